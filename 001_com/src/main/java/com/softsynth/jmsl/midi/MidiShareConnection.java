/*
 * Bridges this program and the MidiShare bus in both directions. Outgoing status/data triples and
 * sysex byte arrays become MidiShare events of type 1 to 7 or 17, sent at once or at a date from
 * the owning MidiIO_MidiShare. Incoming events arrive in ReceiveAlarm, are rebuilt into raw MIDI
 * bytes and handed back to that owner. The constructor sets the ports, and Open then configures
 * the event filter from inputPort, so both must be set before Open is called.
 */
package com.softsynth.jmsl.midi;

import com.softsynth.jmsl.JMSL;

import grame.midishare.Midi;
import grame.midishare.MidiAppl;
import grame.midishare.MidiException;

/** Sends outgoing MIDI messages to the MidiShare bus and forwards
 * events received from the MidiShare bus to a MidiIO_MidiShare.
 */
//==========================================================
class MidiShareConnection extends MidiAppl
{
	MidiIO_MidiShare io;
	int inputPort;
	int outputPort;
	/**
	 * Log prefixes: index 0 is printed with an unsupported outgoing command, and indexes 1 and 2
	 * are printed for incoming event types 0 and 15.
	 */
	private static String[] logMessages = {
decode(""),
decode(""),
decode("")
	};

//..........................................................
	/** Reverses the XOR scrambling of a stored string. */
	private static String decode(String scrambled)
	{
		// Each character is XORed with one of five masks chosen by its position modulo 5, so
		// applying the same masks twice restores the input.
		char[] chars = scrambled.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0: mask = 94; break;
				case 1: mask = 57; break;
				case 2: mask = 20; break;
				case 3: mask = 91; break;
				default: mask = 37; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

//..........................................................
	public MidiShareConnection( MidiIO_MidiShare mio, int inputPort,
			int outputPort )
	{
		super();
		io = mio;
		this.inputPort = inputPort;
		this.outputPort = outputPort;
	}

//..........................................................
	@Override
	public void Open(String name) throws MidiException
	{
		// The superclass is opened before the filter is configured; inputPort is read from the
		// field the constructor set.
		super.Open(name);
		configureFilter();
	}

//..........................................................
	void configureFilter()
	{

		int ref;
		int port;
		int chan;
		// The AcceptType loop uses its counter as an event type, so it accepts types 0 to 255.
		// After that, only inputPort passes the port test and type 15 is turned off again.
		ref = filter;

		/* First, reject all ports and accept all event types */
		for (port = 0; port < 256; port++)
		{
			Midi.AcceptPort( ref, port, 0);
			Midi.AcceptType( ref, port, 1);
		}
		/* then, we'll accept all the channels */
		for (chan = 0; chan < 16; chan++)
			Midi.AcceptChan(ref,chan,1);
		/* finally, accept the input port only and reject event type 15 */
		Midi.AcceptPort( ref, inputPort, 1);
		Midi.AcceptType( ref, 15, 0);
	}

//..........................................................
	void sendKeyOn(int date, int channel, int number, int value)
	{
		int evRef;
		// Type 1 is the same code that ReceiveAlarm treats as a note on. NewEv returning 0 means
		// no event was allocated, and the note is then dropped without any report.
		evRef = Midi.NewEv(1);
		if( evRef != 0)
		{
          Midi.SetChan( evRef, channel );		// in MidiShare, channels are numbered from 0 to 15
		  Midi.SetPort( evRef, outputPort );
		  Midi.SetField( evRef, 0, number );
		  Midi.SetField( evRef, 1, value );
		  // A date of -1 means send immediately; any other date schedules the event on the
		  // MidiShare clock.
		  if( date != -1) Midi.SendAt( refnum, evRef, date );
		  else Midi.SendIm( refnum, evRef );
		}
	}
//..........................................................
	void sendKeyOff(int date, int channel, int number, int value)
	{
		int evRef;
		evRef = Midi.NewEv(2);
		if(evRef!=0)
		{
        Midi.SetChan( evRef, channel );		// in MidiShare, channels are numbered from 0 to 15
		Midi.SetPort( evRef, outputPort );
		Midi.SetField( evRef, 0, number );
		Midi.SetField( evRef, 1, value );
		// Same pattern as sendKeyOn, with event type 2: the key number goes in field 0 and the
		// velocity in field 1.
		if(date != -1) Midi.SendAt( refnum, evRef, date );
		else Midi.SendIm( refnum, evRef );
		}
	}

//..........................................................
	void sendKeyPress(int date, int channel, int number, int value)
	{
		int evRef;
		evRef = Midi.NewEv(3);
		if(evRef!=0)
		{
        Midi.SetChan( evRef, channel );		// in MidiShare, channels are numbered from 0 to 15
		Midi.SetPort( evRef, outputPort );
		Midi.SetField( evRef, 0, number );
		Midi.SetField( evRef, 1, value );
		if(date != -1) Midi.SendAt( refnum, evRef, date );
		else Midi.SendIm( refnum, evRef );
		}
	}

//..........................................................
	void sendControlChange(int date, int channel, int number, int value)
	{
		int evRef;
		evRef = Midi.NewEv(4);
		if(evRef!=0)
		{
        Midi.SetChan( evRef, channel );		// in MidiShare, channels are numbered from 0 to 15
		Midi.SetPort( evRef, outputPort );
		Midi.SetField( evRef, 0, number );
		Midi.SetField( evRef, 1, value );
		// Controller number and value fill fields 0 and 1 of a type 4 event, so they arrive in the
		// same order forwardControlChange reads them back.
		if(date != -1) Midi.SendAt( refnum, evRef, date );
		else Midi.SendIm( refnum, evRef );
		}
	}

//..........................................................
	void sendProgramChange(int date, int channel, int number)
	{
		int evRef;
		evRef = Midi.NewEv(5);
		if(evRef!=0)
		{
        Midi.SetChan( evRef, channel );		// in MidiShare, channels are numbered from 0 to 15
		Midi.SetPort( evRef, outputPort );
		Midi.SetField( evRef, 0, number );
		// Program change and channel pressure carry a single field, so they take no second data
		// byte.
		if(date != -1) Midi.SendAt( refnum, evRef, date );
		else Midi.SendIm( refnum, evRef );
		}
	}

//..........................................................
	void sendChannelPress(int date, int channel, int number)
	{
		int evRef;
		evRef = Midi.NewEv(6);
		if(evRef!=0)
		{
        Midi.SetChan( evRef, channel );		// in MidiShare, channels are numbered from 0 to 15
		Midi.SetPort( evRef, outputPort );
		Midi.SetField( evRef, 0, number );
		if(date != -1) Midi.SendAt( refnum, evRef, date );
		else Midi.SendIm( refnum, evRef );
		}
	}

//..........................................................
	void sendPitchBend(int date, int channel, int number, int value)
	{
		int evRef;
		evRef = Midi.NewEv(7);
		if(evRef!=0)
		{
        Midi.SetChan( evRef, channel );		// in MidiShare, channels are numbered from 0 to 15
		Midi.SetPort( evRef, outputPort );
		Midi.SetField( evRef, 0, number );
		Midi.SetField( evRef, 1, value );
		// data1 and data2 go into fields 0 and 1 unchanged, in the same order forwardPitchBend
		// reads them as MSB and LSB.
		if(date != -1) Midi.SendAt( refnum, evRef, date );
		else Midi.SendIm( refnum, evRef );
		}
	}

//..........................................................
	public void sendMessage(int command, int data1, int data2)
	{
		int channel;
		// The low nibble is the channel and the high nibble picks the event. For example, command
		// 0x93 gives channel 3 and goes to sendKeyOn.
		channel = command & 0xF;
		switch(command & 0xF0)
		{
			case 0x80:
				sendKeyOff(-1, channel, data1, data2);
				break;
			case 0x90:
				sendKeyOn(-1, channel, data1, data2);
				break;
			case 0xA0:
				sendKeyPress(-1, channel, data1, data2);
				break;
			case 0xB0:
				sendControlChange(-1, channel, data1, data2);
				break;
			case 0xC0:
				sendProgramChange(-1, channel, data1);
				break;
			case 0xD0:
				sendChannelPress(-1, channel, data1);
				break;
			case 0xE0:
				sendPitchBend(-1, channel, data1, data2);
				break;
			default:
				JMSL.out.println( logMessages[0] + command );
		}
	}

//..........................................................
	public void sendMessage(double time, int command, int data1, int data2)
	{
		int channel;
		int date;
		// The time is converted by the owner's timeToDate; if that returns -1, the send methods
		// fall back to immediate sending.
		date = io.timeToDate(time);
		channel = command & 0xF;
		switch(command & 0xF0)
		{
			case 0x80:
				sendKeyOff(date, channel, data1, data2);
				break;
			case 0x90:
				sendKeyOn(date, channel, data1, data2);
				break;
			case 0xA0:
				sendKeyPress(date, channel, data1, data2);
				break;
			case 0xB0:
				sendControlChange(date, channel, data1, data2);
				break;
			case 0xC0:
				sendProgramChange(date, channel, data1);
				break;
			case 0xD0:
				sendChannelPress(date, channel, data1);
				break;
			case 0xE0:
				sendPitchBend(date, channel, data1, data2);
				break;
			default:
				JMSL.out.println( logMessages[0] + command );
		}
	}

//..........................................................
	public void sysex(double time, byte[] data)
	{
		int i;
		int date;
		int evRef;

		// 17 is the MidiShare system exclusive event type
		evRef = Midi.NewEv( 17 );
		if( evRef != 0 )
		{
			  date = io.timeToDate(time);

			  Midi.SetPort( evRef, outputPort );

			  // One field is added for each byte in order. No channel is set, only the output
			  // port.
			  for( i=0; i<data.length; i++ )
			  {
			      Midi.AddField( evRef, data[i] );
			  }

			  if( date != -1 )
			  {
			      Midi.SendAt( refnum, evRef, date );
			  }
			  else
			  {
			      Midi.SendIm( refnum, evRef );
			  }
		}
	}
//---------------------------------------------
	void forwardNoteOn ( int ev )
	{
		byte[] bytes = new byte[3];
		int time = Midi.GetDate( ev );
        int channel = Midi.GetChan( ev );
        int pitch = Midi.GetField( ev, 0 );
        int velocity = Midi.GetField( ev, 1 );
		// The MIDI status byte is rebuilt from type and channel. For example, channel 3 gives 0x90
		// | 3 = 0x93, which the byte cast stores as -109.
		bytes[0] = (byte) (0x90 | channel);			/* Note On */
		bytes[1] = (byte) pitch;
		bytes[2] = (byte) velocity;
		io.receiveMessage(time,bytes);
	}
//---------------------------------------------
	void forwardNoteOff ( int ev )
	{
		byte[] bytes = new byte[3];
		int time = Midi.GetDate( ev );
        int channel = Midi.GetChan( ev );
        int pitch = Midi.GetField( ev, 0 );
        int velocity = Midi.GetField( ev, 1 );
		bytes[0] = (byte) (0x80 | channel);			/* Note Off */
		bytes[1] = (byte) pitch;
		bytes[2] = (byte) velocity;
		io.receiveMessage(time,bytes);
	}
//---------------------------------------------
	void forwardPolyAftertouch ( int ev )
	{
		byte[] bytes = new byte[3];
		int time = Midi.GetDate( ev );
        int channel = Midi.GetChan( ev );
        int pitch = Midi.GetField( ev, 0 );
        int pressure = Midi.GetField( ev, 1 );
		bytes[0] = (byte) (0xA0 | channel);			/* Aftertouch */
		bytes[1] = (byte) pitch;
		bytes[2] = (byte) pressure;
		io.receiveMessage(time,bytes);
	}
//---------------------------------------------
	void forwardControlChange ( int ev )
	{
		byte[] bytes = new byte[3];
		int time = Midi.GetDate( ev );
        int channel = Midi.GetChan( ev );
        int controller = Midi.GetField( ev, 0 );
        int value = Midi.GetField( ev, 1 );
		bytes[0] = (byte) (0xB0 | channel);			/* Controller Change */
		bytes[1] = (byte) controller;
		bytes[2] = (byte) value;
		io.receiveMessage(time,bytes);
	}
//---------------------------------------------
	void forwardProgramChange ( int ev )
	{
		byte[] bytes = new byte[3];
		int time = Midi.GetDate( ev );
		int channel = Midi.GetChan( ev );
		int program = Midi.GetField( ev, 0 );
		bytes[0] = (byte) (0xC0 | channel);			/* Program Change */
		bytes[1] = (byte) program;
		// The third byte is padded with 0, so every forwarded channel message is a 3-byte array;
		// MidiParser.parseMessage reads only two of them for this status.
		bytes[2] = 0;
		io.receiveMessage(time,bytes);
	}
//---------------------------------------------
	void forwardChannelAftertouch ( int ev )
	{
		byte[] bytes = new byte[3];
		int time = Midi.GetDate( ev );
		int channel = Midi.GetChan( ev );
		int pressure = Midi.GetField( ev, 0 );
		bytes[0] = (byte) (0xD0 | channel);			/* Aftertouch */
		bytes[1] = (byte) pressure;
		// Padded to three bytes like the program change, even though only the pressure is
		// meaningful.
		bytes[2] = 0;
		io.receiveMessage(time,bytes);
	}
//---------------------------------------------
	void forwardPitchBend ( int ev )
	{
		byte[] bytes = new byte[3];
		int time = Midi.GetDate( ev );
        int channel = Midi.GetChan( ev );
        int MSB = Midi.GetField( ev, 0 );
        int LSB = Midi.GetField( ev, 1 );
		bytes[0] = (byte) (0xE0 | channel);			/* Pitch Bend */
		bytes[1] = (byte) MSB;
		bytes[2] = (byte) LSB;
		io.receiveMessage(time,bytes);
	}
//---------------------------------------------
	void forwardSysEx ( int ev )
	{
		int time = Midi.GetDate( ev );
        // The array length comes from the event's field count, so an event with no fields forwards
        // an empty array.
        int length = Midi.CountFields( ev );
        byte[] bytes = new byte [length];
        int i;
		for(i=0; i<length; i++)
        {
          // Each field is narrowed to a byte, keeping only its low 8 bits.
          bytes[i] = (byte) Midi.GetField( ev, i);
		}
		io.receiveSysEx(time,bytes);
	}
//---------------------------------------------
	public void ReceiveAlarm (int ev)		// override Receive Alarm method
	{
		// Dispatches on the MidiShare event type. Types 1 to 7 and 17 match the types the send
		// methods create, and other types are only logged or ignored.
		switch( Midi.GetType( ev ) )
		{
			case 0 : JMSL.out.println(logMessages[1]); break;
			case 1 :
			    forwardNoteOn(ev); break;
			case 2 :
			    forwardNoteOff(ev); break;
			case 3 :
			    forwardPolyAftertouch(ev); break;
			case 4 :
			    forwardControlChange(ev); break;
			case 5 :
			    forwardProgramChange(ev); break;
			case 6 :
			    forwardChannelAftertouch(ev); break;
			case 7 :
			    forwardPitchBend(ev); break;
			case 17 :
			    forwardSysEx(ev); break;
			case 15 : System.out.println(logMessages[2]); break;
			default : break;
		}
		// The event is freed after every dispatch, including ignored types. The forward methods
		// therefore copy all fields into arrays before this point, and must not keep ev.
		Midi.FreeEv(ev);
	}
}
