package com.softsynth.jmsl.midi;

import com.softsynth.jmsl.JMSL;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;

/** Javasound Midi interface.
 */
public class MidiIO_JavaSound extends MidiIO
{
	Synthesizer synthesizer;
	Soundbank soundbank;
	Instrument instruments[];
	/**
	 * Holds one ChannelData per synthesizer channel, indexed by the status low nibble, and is
	 * built only when a default soundbank exists. cc is the channel addressed most recently.
	 */
	ChannelData channels[];
	ChannelData cc;
	/**
	 * When true, immediate notes and program changes are not played and timed messages are not
	 * scheduled.
	 */
	boolean quiet;

	/** Open Specific devices for input and output by an integer index. */
	public void openDevices( int inputIndex, int outputIndex )
	{
		try 
		{
			// Lists every device to standard output before the synthesizer is opened.
			MidiDevice.Info[] infos = MidiSystem.getMidiDeviceInfo();
			int i;
			for( i=0; i<infos.length; i++ )
			{
				System.out.println("Device " + i + " = " + infos[i]);
				MidiDevice device = MidiSystem.getMidiDevice( infos[i]);
				System.out.println("getMicrosecondPosition="+device.getMicrosecondPosition());
			}
			// A synthesizer kept from an earlier open is reused.
			if( synthesizer == null )
			{
				synthesizer = MidiSystem.getSynthesizer();
			}
			if( synthesizer == null )
			{
				System.out.println("getSynthesizer() failed!");
				return;
			}
			synthesizer.open();
		}
		catch( Exception e )
		{
			e.printStackTrace();
			// On failure nothing below runs, so the note methods print a warning and return.
			return;
		}
		
		// Without a default soundbank no channels are built and every note call is skipped with a
		// message.
		if( synthesizer.getDefaultSoundbank() != null )
		{
			instruments = synthesizer.getDefaultSoundbank().getInstruments();
			
			synthesizer.loadInstrument(instruments[0]);
			
			MidiChannel channels[] = synthesizer.getChannels();
			
			this.channels = new ChannelData[ channels.length ];
			for( int i=0; i<this.channels.length; i++ )
			{
				this.channels[i] = new ChannelData( channels[i], i );
			}
			
			cc = this.channels[0];
		}
		else
		{
			System.out.println("Soundbank is NULL!");
		}
	}
	
	/** Close Devices */
	public void closeDevices()
	{
		if( synthesizer != null ) synthesizer.close();
		synthesizer = null;
		instruments = null;
		channels = null;
	}

	public void setQuiet(boolean b)
	{
		quiet = b;
	}

	void jsNoteOn( int channel, int pitch, int velocity )
	{
		if( channels == null )
		{
			System.out.println("No channels.  Probably could not locate SoundBank");
			return;
		}
		cc = channels[channel];
		if( !quiet ) cc.channel.noteOn( pitch, velocity );
	}

	void jsNoteOff( int channel, int pitch, int velocity )
	{
		if( channels == null )
		{
			System.out.println("No channels.  Probably could not locate SoundBank");
			return;
		}
		cc = channels[channel];
		if( !quiet ) cc.channel.noteOff( pitch, velocity );
	}

	void jsProgramChange( int channel, int patch )
	{
		if( channels == null )
		{
			System.out.println("No channels.  Probably could not locate SoundBank");
			return;
		}
		cc = channels[channel];
		if( !quiet ) cc.channel.programChange( patch );
	}

	/**
	 * Send a MIDI message immediately. Only Note On, Note Off and Program Change are handled.
	 * Bytes are expected to be in range 0-127.
	 */
	public void sendMessage( int status, int data1, int data2 )
	{
		// The status low nibble, 0 to 15, is the channel and indexes channels directly.
		int channel = (status&0x0F);
		
		// Other message types, such as control change and pitch bend, are ignored.
		switch( status & 0xF0 )
		{
		case NOTE_ON:
			jsNoteOn( channel, data1, data2 );
			break;
		case NOTE_OFF:
			jsNoteOff( channel, data1, data2  );
			break;
		case PROGRAM_CHANGE:
			jsProgramChange( channel, data1 );
			break;
		}
	}
	
	/**
	 * Schedule a MIDI message to be sent at the specified time.
	 * Bytes are expected to be in range 0-127.
	 */
	public void sendMessage( double timeStamp, int status, int data1, int data2 )
	{
		// quiet is checked here when scheduling and again when the message plays.
		if( !quiet ) scheduleMessage( timeStamp, status, data1, data2);
	}
	
	/** Get an array of names of MIDI devices that can be used as input. */
	public String[] getInputDeviceNames()
	{
		String[] names = new String[1];
		names[0] = "Unimplemented";
		return names;
	}
	
	/** Get an array of names of MIDI devices that can be used as output. */
	public String[] getOutputDeviceNames()
	{
		String[] names = new String[1];
		names[0] = "Unimplemented";
		return names;
	}


	/** This is where we should setup an input listener. */
	void startListening()
	{
	}
	
	/** This is where we should shut down an input listener. */
	void stopListening()
	{
	}

	boolean alreadyWarned = false;

	/** Send system exclusive. */
	public void sysex(double timeStamp, byte [] data)
	{
		// Warns once per instance, and the data is dropped.
		if (!alreadyWarned)
		{
			System.out.println("Sysex not supported by MidiIO_JavaSound");
			alreadyWarned = true;
		}
	}
	
	public static void main(String[] args)
	{
		MidiIO_JavaSound midi = new MidiIO_JavaSound();
		midi.openDevices(0,1);

		int channel = 1;
		// Here channel 1 is status nibble 1, the second entry of channels.
		midi.sendMessage( JMSL.now()+1.000, PROGRAM_CHANGE+channel, 12, 0 );
		midi.sendMessage( JMSL.now()+2.000, NOTE_ON+channel, 0x41, 120 );
		midi.sendMessage( JMSL.now()+3.000, NOTE_OFF+channel, 0x41, 0 );
		
		try
		{
			Thread.sleep(5000);
		}
		catch( InterruptedException e )
		{
		}
				
		midi.closeDevices();
		
		System.exit(0);
	}

}
