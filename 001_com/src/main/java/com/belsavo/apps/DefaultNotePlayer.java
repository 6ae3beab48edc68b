/*
 * Turns timed note requests into voice-allocator calls. Each noteOnFor call takes a fresh 7-bit
 * tag and sends a note-on at the start time and a matching note-off at start plus duration, both
 * wrapped in TimeStamp objects. The three-argument form uses an amplitude of 0.20.
 */
package com.belsavo.apps;

import com.belsavo.Synthesizer;
import com.belsavo.score.NotePlayer;
import com.belsavo.util.VoiceAllocator;
import com.softsynth.shared.time.TimeStamp;

public class DefaultNotePlayer implements NotePlayer
{
	private VoiceAllocator allocator;
	private Synthesizer synth;
	private byte nextTag = 1;

	public DefaultNotePlayer( Synthesizer synth, VoiceAllocator allocator )
	{
		this.synth = synth;
		this.allocator = allocator;
	}

	public synchronized void noteOnFor( double pitch, double time, double duration )
	{
		noteOnFor( pitch, 0.20, time, duration );
	}

	public void waitUntil( double time ) throws InterruptedException
	{
		/* Wake up 0.4 seconds before the given time so that notes
		 * can be scheduled ahead of when they should sound.
		 */
		synth.sleepUntil( time - 0.40 );
	}

	public void noteOn( byte tag, double pitch, double amplitude, double time )
	{
		TimeStamp timeStamp = new TimeStamp(time);
		allocator.noteOn( tag, pitch, amplitude, timeStamp );

	}

	public void noteOff( byte tag, double pitch, double amplitude, double time )
	{
		allocator.noteOff( tag, new TimeStamp(time) );
	}

	public void noteOnFor( double pitch, double amplitude, double time, double duration )
	{
		byte tag = nextNoteNumber();
		noteOn( tag, pitch, amplitude, time );
		noteOff( tag, pitch, amplitude, time + duration );
	}

	private byte nextNoteNumber()
	{
		// Masking with 0x7F keeps tags in 0 to 127. Starting from 1, the first tag handed out is
		// 2, and after 127 the sum 128 masks to 0, so tags repeat every 128 notes.
		nextTag = (byte) ((nextTag + 1) & 0x7F);
		return nextTag;
	}

}
