package com.softsynth.jmsl.midi;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.ScheduledEvent;

import java.util.Vector;

/**
 * Base for MIDI back ends. The helper methods take channels 1 to 16 and add channel-1 to the
 * status, so channel 1 uses the low nibble 0.
 */
public abstract class MidiIO
{
	/**
	 * Registered MidiParser objects. The first add starts input listening and removing the last
	 * one stops it.
	 */
	Vector parsers = new Vector();
	
	/**
	 * Deferred message posted to JMSL.scheduler. play() sends it through the enclosing MidiIO's
	 * immediate sendMessage.
	 */
	class ScheduledMidiMessage implements ScheduledEvent
	{
		double timeStamp;
		int status;
		int data1;
		int data2;
		
		ScheduledMidiMessage( double t, int s, int d1, int d2)
		{
			timeStamp = t;
			status = s;
			data1 = d1;
			data2 = d2;
		}
		
		public double getPlayTime()
		{
			return timeStamp;
		}
		
		public void play()
		{		
			sendMessage(status, data1, data2);
		}
		
		public String toString()
		{
			return new String("ScheduledMidiMessage: " + timeStamp + ", " + Integer.toHexString(status) + ", " + data1 + ", " + data2  );
		}
	}
	

	public static final int NOTE_OFF = 0x80;
	public static final int NOTE_ON = 0x90;
	public static final int POLYPHONIC_AFTERTOUCH = 0xA0;
	public static final int CONTROL_CHANGE = 0xB0;
	public static final int PROGRAM_CHANGE = 0xC0;
	public static final int CHANNEL_AFTERTOUCH = 0xD0;
	public static final int PITCH_BEND = 0xE0;
	/**
	 * Center of the 14-bit bend range, 8192, which bendPitch sends as data1 0 and data2 64.
	 */
	public static final int PITCH_BEND_CENTER = 0x2000;

	
	/** Open Specific devices for input and output by an integer index. */
	public abstract void openDevices( int inputIndex, int outputIndex );
	
	/** Close Devices */
	public abstract void closeDevices();
	
	/**
	 * Send a MIDI message immediately.
	 * Bytes are expected to be in range 0-127.
	 */
	public abstract void sendMessage( int status, int data1, int data2 );
	
	/**
	 * Schedule a MIDI message to be sent at the specified time. Timestamps based on realTime.
	 * Bytes are expected to be in range 0-127.
	 */
	public abstract void sendMessage( double timeStamp, int status, int data1, int data2 );
	
	/** Get an array of names of MIDI devices that can be used as input. */
	public abstract String[] getInputDeviceNames();
	
	/** Get an array of names of MIDI devices that can be used as output. */
	public abstract String[] getOutputDeviceNames();
	
	/** This is where we should setup an input listener. */
	abstract void startListening();
	
	/** This is where we should shut down an input listener. */
	abstract void stopListening();

	/** Every MIDI message that is received is passed to all parsers in this vector. */
	public Vector getMidiParser()
	{
		return parsers;
	}
	
	/**
	* Schedule a MIDI message to be sent at the specified time.
	* Timestamps based on realTime.
	* Bytes are expected to be in range 0-127.
	*/
	public void scheduleMessage( double timeStamp, int status, int data1, int data2 )
	{
		ScheduledMidiMessage m = new ScheduledMidiMessage(timeStamp, status, data1, data2);
		JMSL.scheduler.post(m);
	}

	
	/** Change the instrument attached to a channel. */
	public void programChange(int channel, int patch)
	{
		sendMessage( PROGRAM_CHANGE+(channel-1), patch, 0);
	}
	/** Change the instrument attached to a channel. */
	public void programChange(double timeStamp, int channel, int patch)
	{
		sendMessage( timeStamp, PROGRAM_CHANGE+(channel-1), patch, 0);
	}
	/** Send a MIDI Control Change message. */
	public void control(int channel, int controller, int value)
	{
		sendMessage( CONTROL_CHANGE+(channel-1), controller, value);
	}
	/** Send a MIDI Control Change message. */
	public void control(double timeStamp, int channel, int controller, int value)
	{
		sendMessage( timeStamp, CONTROL_CHANGE+(channel-1), controller, value);
	}
	/** Send controller MSB and LSB. */
	public void controlContinuous(int channel, int controller, int value)
	{
		// The value named lsb holds bits 7-13 and goes to controller, and the value named msb
		// holds bits 0-6 and goes to controller+32. For 1000 they are 7 and 104.
		int lsb = (value >> 7) & 0x7F;
		int msb = value & 0x7F;
		sendMessage( CONTROL_CHANGE+(channel-1), controller, lsb );
		sendMessage( CONTROL_CHANGE+(channel-1), controller+32, msb );
	}
	/** Send controller MSB and LSB. */
	public void controlContinuous(double timeStamp, int channel, int controller, int value)
	{
		int lsb = (value >> 7) & 0x7F;
		int msb = value & 0x7F;
		sendMessage( timeStamp, CONTROL_CHANGE+(channel-1), controller, lsb );
		sendMessage( timeStamp, CONTROL_CHANGE+(channel-1), controller+32, msb );
	}
	/** Turn all the notes off. This may not actually turn all the notes off if the channel is
	set to Damper Pedal On. */
	public void allNotesOff(int channel)
	{
		control(channel, 123, 0 );
	}
	/** Turn all the notes off. This may not actually turn all the notes off if the channel is
	set to Damper Pedal On. */
	public void allNotesOff(double timeStamp, int channel)
	{
		control(timeStamp, channel, 123, 0 );
	}
	/** Send a MIDI pitch bend message.
	*@param channel Integer from 1 to 16 corresponding to MIDI channel.
	*@param value 14-bit bend value, 8192 is centered. */
	public void bendPitch(int channel, int value)
	{
		// Only the low 14 bits of value are used: 8192 sends 0 then 64, and 16384 wraps to 0 then
		// 0.
		sendMessage( PITCH_BEND+(channel-1), value & 0x7F, (value >> 7) & 0x7F);
	}
	/** Send a MIDI pitch bend message.
	*@param channel Integer from 1 to 16 corresponding to MIDI channel.
	*@param value 14-bit bend value, 8192 is centered. */
	public void bendPitch(double timeStamp, int channel, int value)
	{
		sendMessage( timeStamp, PITCH_BEND+(channel-1), value & 0x7F, (value >> 7) & 0x7F);
	}
	/** Send a MIDI Note On message. */
	public void noteOn(int channel, int pitch, int velocity)
	{
		sendMessage( NOTE_ON+(channel-1), pitch, velocity );
	}
	/** Send a MIDI Note On message. */
	public void noteOn(double timeStamp, int channel, int pitch, int velocity)
	{
		sendMessage( timeStamp, NOTE_ON+(channel-1), pitch, velocity );
	}
	/** Send a MIDI Note Off message. */
	public void noteOff(int channel, int pitch, int velocity)
	{
		sendMessage( NOTE_OFF+(channel-1), pitch, velocity );
	}
	/** Send a MIDI Note Off message. */
	public void noteOff(int channel, int pitch)
	{
		// Velocity 0 is used when none is given.
		noteOff(channel, pitch, 0);
	}
	/** Send a MIDI Note Off message. */
	public void noteOff(double timeStamp, int channel, int pitch, int velocity)
	{
		sendMessage( timeStamp, NOTE_OFF+(channel-1), pitch, velocity );
	}
	/** Send a MIDI Note Off message. */
	public void noteOff(double timeStamp, int channel, int pitch)
	{
		noteOff(timeStamp, channel, pitch, 0);
	}

	/** Send system exclusive. */
	public void sysex(byte[] sysex)
	{
		// Sends at the current real time through the timed overload.
		sysex( JMSL.realTime(), sysex );
	}
	public abstract void sysex(double timeStamp, byte[] sysex);

	/**
	 * Add a MIDI parser. Note that, all parsers added to the MidiIO's list will
	 * be notified whenever a new MIDI message is received.
	 */
	public void addMidiParser(MidiParser parser)
	{
		parsers.addElement(parser);
		// Only the change from zero to one parser starts listening. Vector accepts duplicates, so
		// a parser added twice is notified twice.
		if (parsers.size() == 1) startListening();
	}
	
	/**
	 * Remove a MIDI parser from the list of parsers that will be notified whenever
	 * a new MIDI message is received.
	 */
	public void removeMidiParser(MidiParser parser)
	{
		parsers.removeElement(parser);
		// removeElement drops only the first occurrence. stopListening runs whenever the list is
		// empty afterwards, even if it was already empty.
		if (parsers.size() == 0) stopListening();
	}
	
	/** Play a couple of notes. */
	public void test1()
	{
		programChange(1, 3);
		noteOn(1, 65, 127);
		// Blocks the calling thread. An interrupt only cuts the pause short.
		try { Thread.sleep(500); } catch(Exception e) { }
		noteOff(1, 65);
		programChange(1, 17);
		noteOn(1, 55, 127);
		try { Thread.sleep(500); } catch(Exception e) { }
		noteOff(1, 55);
	}
	
	/** Play a sequence of notes. */
	public void test2()
	{
		double now = JMSL.now();
		programChange(now, 1, 72);
		noteOn( now+1, 1, 60, 64);
		noteOff( now+1.5, 1, 60);
		noteOn( now+3, 1, 67, 64);
		noteOff( now+3.5, 1, 67);
		// Posted after the 67 note but timed between the 60 and 67 notes.
		noteOn( now+2, 1, 64, 64);
		noteOff( now+2.5, 1, 64);
	}
	/** Play a sequence of notes with pitch bend. */
	private double test3Bendem( double now, int numSteps, int bendStep )
	{
		// 0x3FFF sends 127 on both controller 7 and controller 39.
		controlContinuous(now, 1, 7, 0x3FFF);  //  Set volume to max.
		int i;
		for( i=0; i<5; i++ )
		{
			noteOn( now, 1, 60+3*i, 64);
			now += 0.250;
		}
		// Each call takes 5 notes x 0.25 s, a 0.5 s gap, numSteps bends and 30 volume steps at
		// 0.25 s each, then 0.5 s. With 20 steps that is 14.75 s, and the end time is returned.
		now += 0.5;
		
		int bend = 8192;
		for( i=0; i<numSteps; i++ )
		{
			bendPitch(now, 1, bend );
			now += 0.250;
			// With a step of -0x199 (409) over 20 steps, the last bend sent is 8192 - 19*409 =
			// 421. With +0x199 it is 15963, so both stay within 14 bits.
			bend += bendStep;
		}
		
		bendPitch( now, 1, 8192 );
		
		int volume = 0x3FFF;
		for( i=0; i<30; i++ )
		{
			controlContinuous(now, 1, 7, volume);
			now += 0.250;
			// Volume falls from 16383 to 549 over the 30 sends and never goes negative.
			volume -= 546;
		}

		allNotesOff( now, 1 );
		controlContinuous(now, 1, 7, 0x3FFF);  //  Set volume to max.
		now += 0.5;
		return now;
	}
	
	/** Test a melodic sequence followed by pitch bends. */
	public void test3()
	{
		double now = JMSL.now();
		programChange(now, 1, 40);
		// The second pass starts where the first one ended.
		now = test3Bendem( now+0.5, 20, -0x199 );
		now = test3Bendem( now, 20, 0x199 );
	}
	
	public static void main(String[] args)
	{
	}

}
