package com.softsynth.jmsl.midi;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicShape;

/**
 * Receive MIDI messages and convert them to a MusicShape that can be
 * manipulated as a score.
 *
 * @see com.softsynth.jmsl.MusicShape
 */
public class MidiNoteRecorder extends MusicShape implements MidiListener
{
	boolean recording = false;
	double startTime;
	boolean passThrough = false;

/** Construct a MusicShape that contains the time, key and velocity coordinates. */
	public MidiNoteRecorder()
	{
		super( 3 );
	}

	synchronized public void startRecording(double time)
	{
		removeAll();
		recording = true;
		startTime = time;
	}

	synchronized public void stopRecording(double time)
	{
		if( size() > 0 )
		{
			// Remove time offset first
			setStartDelay( get(0)[0] - startTime );
			// Turn time into delta times.
			differentiate( time - startTime,  0);
		}
		recording = false;
	}

/** Set whether the incoming NoteOn and NoteOff messages will be sent
 back out the MIDI output. */
	public void setThru( boolean onOff )
	{
		passThrough = onOff;
	}

	public void handleNoteOn (double time, int channel, int keyNum, int velocity)
	{
		if( passThrough ) JMSL.midi.noteOn( channel, keyNum, velocity );
		if( recording ) add( time, keyNum, velocity );
	}

	public void handleNoteOff (double time, int channel, int keyNum, int velocity)
	{
		if( passThrough ) JMSL.midi.noteOff( channel, keyNum, velocity );
		if( recording ) add( time, keyNum, 0.0 );
	}

	public void handlePolyphonicAftertouch (double time, int channel, int keyNum, int pressure){}
	public void handleControlChange (double time, int channel, int controller, int value){}
	public void handleProgramChange (double time, int channel, int program){}
	public void handleChannelAftertouch (double time, int channel, int pressure){}
	public void handlePitchBend (double time, int channel, int MSB, int LSB ){}

	public void handleSysEx (double time, byte[] data){}
}
