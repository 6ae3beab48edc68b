/*
 * Connects JMSL to MidiShare in both directions. Outgoing status/data triples and sysex byte
 * arrays become MidiShare events stamped with outPort. Each is sent at once, or at a date obtained
 * from midiIO.timeToDate. Incoming events arrive in ReceiveAlarm, are rebuilt into raw MIDI bytes
 * and handed back to midiIO, and each is freed after dispatch. Open registers the application and
 * then installs a filter that limits reception to inPort. All sends go through the application's
 * refnum.
 */
package com.softsynth.jmsl.midi;

import com.softsynth.jmsl.JMSL;

class MidiShareSender extends grame.midishare.MidiAppl {
        /**
         * Receives incoming channel messages and sysex, and converts JMSL times to MidiShare dates
         * for timed sends.
         */
        MidiIO_MidiShare midiIO;
	/**
	 * The only port whose incoming events pass the filter built in configureFilter.
	 */
	int inPort;
        /**
         * Port stamped on every outgoing event, both channel messages and sysex.
         */
        int outPort;
	
	/**
	 * Texts decoded once at class load. Index 0 is printed with an unsupported status, index 1
	 * when a type 15 event arrives, and index 2 when a type 0 event arrives.
	 */
	private static String messages[] = 
	{ decode(""), decode(""), decode("") };

        public MidiShareSender( MidiIO_MidiShare midiIO, int inPort, int outPort )
        {
                this.midiIO = midiIO;
		this.inPort = inPort;
		this.outPort = outPort;
        }

	// XOR decoding of the stored texts
	private static String decode( String s )
	{
		// Each character is XORed with a key chosen by its index modulo 5, so the five keys repeat
		// every five characters; index 7 falls on case 2. Applying the same XOR twice restores the
		// input, so one routine both encodes and decodes.
		char[] chars = s.toCharArray();
		for( int i=0; i<chars.length; i++ )
		{
			int key;
			switch( i % 5 )
			{
				case 0:
					key = 3;
					break;
				case 1:
					key = 7;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 94;
					break;
				default:
					key = 87;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning lets equal decoded texts share one String instance.
		return new String(chars).intern();
	}

        public void Open( String name ) throws grame.midishare.MidiException
        {
                // If super.Open throws, the exception propagates and configureFilter is never
                // reached.
                super.Open(name);
                
                /* Install a filter */
		configureFilter();
	}

       void configureFilter()
        {
		/* Reject all ports by default */
		for( int i=0; i<256; i++ )
                {
			// This blanket pass must run first so the single-port and single-type calls below
			// override it. Reversing the order would reject inPort again and re-accept type 15.
			grame.midishare.Midi.AcceptPort(filter,i,0);
			grame.midishare.Midi.AcceptType(filter,i,1);
		}
		/* Accept all channels from my own input port, but not event type 15 */
		for( int i=0; i<16; i++ )
                {
			grame.midishare.Midi.AcceptChan(filter,i,1);
		}
		grame.midishare.Midi.AcceptPort(filter,inPort,1);
		grame.midishare.Midi.AcceptType(filter,15,0);
	}
	
	/* MidiSend routines that assume 0-based port or channel numbers. */
	void sendNoteOn( int date, int chan, int pitch, int velocity ) {
		// A zero handle means no event could be allocated; the note is then dropped without any
		// report.
		int e = grame.midishare.Midi.NewEv( 1 );
		if( e != 0 ) {
			grame.midishare.Midi.SetChan(e, chan );
			grame.midishare.Midi.SetPort(e, outPort );
			grame.midishare.Midi.SetField(e, 0, pitch );
			grame.midishare.Midi.SetField(e, 1, velocity );
			// A date of -1 sends the event immediately; any other value schedules it at that
			// MidiShare date.
			if( date != -1)
				grame.midishare.Midi.SendAt( refnum, e, date );
			else
				grame.midishare.Midi.SendIm( refnum, e );
		}
	}

	void sendNoteOff( int date, int chan, int pitch, int velocity ) {
		int e = grame.midishare.Midi.NewEv( 2 );
		if( e != 0 ) {
			grame.midishare.Midi.SetChan(e, chan );
			grame.midishare.Midi.SetPort(e, outPort );
			grame.midishare.Midi.SetField(e, 0, pitch );
			grame.midishare.Midi.SetField(e, 1, velocity );
			if( date != -1)
				grame.midishare.Midi.SendAt( refnum, e, date );
			else
				grame.midishare.Midi.SendIm( refnum, e );
		}
	}

	void sendPolyphonicAftertouch( int date, int chan, int pitch, int pressure ) {
		int e = grame.midishare.Midi.NewEv( 3 );
		if( e != 0 ) {
			grame.midishare.Midi.SetChan(e, chan );
			grame.midishare.Midi.SetPort(e, outPort );
			grame.midishare.Midi.SetField(e, 0, pitch );
			grame.midishare.Midi.SetField(e, 1, pressure );
			if( date != -1)
				grame.midishare.Midi.SendAt( refnum, e, date );
			else
				grame.midishare.Midi.SendIm( refnum, e );
		}
	}
	
	void sendControlChange( int date, int chan, int control, int value ) {
		int e = grame.midishare.Midi.NewEv( 4 );
		if( e != 0 ) {
			grame.midishare.Midi.SetChan(e, chan );
			grame.midishare.Midi.SetPort(e, outPort );
			grame.midishare.Midi.SetField(e, 0, control );
			grame.midishare.Midi.SetField(e, 1, value );
			if( date != -1)
				grame.midishare.Midi.SendAt( refnum, e, date );
			else
				grame.midishare.Midi.SendIm( refnum, e );
		}
	}

	/**
	 * Program change carries one data value, so only field 0 is set; sendChannelAftertouch below
	 * does the same.
	 */
	void sendProgramChange( int date, int chan, int program ) {
		int e = grame.midishare.Midi.NewEv( 5 );
		if( e != 0 ) {
			grame.midishare.Midi.SetChan(e, chan );
			grame.midishare.Midi.SetPort(e, outPort );
			grame.midishare.Midi.SetField(e, 0, program );
			if( date != -1)
				grame.midishare.Midi.SendAt( refnum, e, date );
			else
				grame.midishare.Midi.SendIm( refnum, e );
		}
	}

	void sendChannelAftertouch( int date, int chan, int pressure ) {
		int e = grame.midishare.Midi.NewEv( 6 );
		if( e != 0 ) {
			grame.midishare.Midi.SetChan(e, chan );
			grame.midishare.Midi.SetPort(e, outPort );
			grame.midishare.Midi.SetField(e, 0, pressure );
			if( date != -1)
				grame.midishare.Midi.SendAt( refnum, e, date );
			else
				grame.midishare.Midi.SendIm( refnum, e );
		}
	}

	/**
	 * Pitch bend is stored low part in field 0 and high part in field 1, the same order
	 * forwardPitchBend reads them back.
	 */
	void sendPitchBend( int date, int chan, int lsb, int msb ) {
		int e = grame.midishare.Midi.NewEv( 7 );
		if( e != 0 ) {
			grame.midishare.Midi.SetChan(e, chan );
			grame.midishare.Midi.SetPort(e, outPort );
			grame.midishare.Midi.SetField(e, 0, lsb );
			grame.midishare.Midi.SetField(e, 1, msb );
			if( date != -1)
				grame.midishare.Midi.SendAt( refnum, e, date );
			else
				grame.midishare.Midi.SendIm( refnum, e );
		}
	}

	public void sendMessage( int status, int data1, int data2 )
	{
		// The high nibble selects the message type and the low nibble the 0-based channel. For
		// example, status 0x93 gives command 0x90 and channel 3, so sendNoteOn runs on channel 3.
		// Every call here passes date -1, so each event is sent immediately.
		int midiCommand = (status&0xF0);
		int midiChannel = (status&0x0F);
		switch( midiCommand )
		{
			case 0x80:
				sendNoteOff(-1, midiChannel, data1, data2 );
				break;
			case 0x90:
				sendNoteOn(-1, midiChannel, data1, data2 );
				break;
			case 0xA0:
				sendPolyphonicAftertouch(-1, midiChannel, data1, data2 );
				break;
			case 0xB0:
				sendControlChange(-1, midiChannel, data1, data2 );
				break;
			case 0xC0:
				sendProgramChange(-1, midiChannel, data1 );
				break;
			case 0xD0:
				sendChannelAftertouch(-1, midiChannel, data1 );
				break;
			case 0xE0:
				sendPitchBend(-1, midiChannel, data1, data2 );
				break;
			// Statuses below 0x80 or from 0xF0 up, such as 0xF8, land here and are only printed.
			default:
				JMSL.out.println( messages[0] + status );
				break;
		}
	}

/** Sending MIDI Messages */
	public void sendMessage( double time, int status, int data1, int data2 )
	{
		int midiCommand = (status&0xF0);
		int midiChannel = (status&0x0F);
		// If timeToDate returns -1, the event is sent immediately, exactly as the untimed overload
		// does.
		int date = midiIO.timeToDate( time );
		switch( midiCommand )
		{
			case 0x80:
				sendNoteOff( date, midiChannel, data1, data2 );
				break;
			case 0x90:
				sendNoteOn( date, midiChannel, data1, data2 );
				break;
			case 0xA0:
				sendPolyphonicAftertouch( date, midiChannel, data1, data2 );
				break;
			case 0xB0:
				sendControlChange( date, midiChannel, data1, data2 );
				break;
			case 0xC0:
				sendProgramChange( date, midiChannel, data1 );
				break;
			case 0xD0:
				sendChannelAftertouch( date, midiChannel, data1 );
				break;
			case 0xE0:
				sendPitchBend( date, midiChannel, data1, data2 );
				break;
			default:
				JMSL.out.println( messages[0] + status );
				break;
		}
	}

	public void sysex( double time, byte[] theBytes )
        {
		int date, i;
		// The date is computed only after an event is allocated. Each array byte is appended as
		// one field, in array order.
		int e = grame.midishare.Midi.NewEv( 17 );
		if( e != 0 ) {
			date = midiIO.timeToDate( time );
			grame.midishare.Midi.SetPort( e, outPort );
			for( i=0; i<theBytes.length; i++ )
			{
				grame.midishare.Midi.AddField( e, theBytes[ i ] );
			}
			if( date != -1) {
				grame.midishare.Midi.SendAt( refnum, e, date );
			} else {
				grame.midishare.Midi.SendIm( refnum, e );
			}
		}
	}


	// called when we receive a MIDI alarm from the MidiShare manager
	void forwardNoteOn(int ptr)
	{
		// Rebuilds a 3-byte note-on; for example, channel 2 gives status 0x92. The MidiShare date
		// is passed on unchanged.
		byte bytes[] = new byte[3];
		int date = grame.midishare.Midi.GetDate(ptr);
		int channel = grame.midishare.Midi.GetChan(ptr);
		int pitch = grame.midishare.Midi.GetField(ptr,0);
		int velocity = grame.midishare.Midi.GetField(ptr,1);
		bytes[ 0 ] = (byte) (0x90 | channel );
		bytes[ 1 ] = (byte) pitch;
		bytes[ 2 ] = (byte) velocity;
		
		midiIO.receiveMessage( date, bytes );
	}

	void forwardNoteOff(int ptr)
	{
		byte bytes[] = new byte[3];
		int date = grame.midishare.Midi.GetDate(ptr);
		int channel = grame.midishare.Midi.GetChan(ptr);
		int pitch = grame.midishare.Midi.GetField(ptr,0);
		int velocity = grame.midishare.Midi.GetField(ptr,1);
		
		bytes[ 0 ] = (byte) (0x80 | channel );
		bytes[ 1 ] = (byte) pitch;
		bytes[ 2 ] = (byte) velocity;
		midiIO.receiveMessage( date, bytes );
	}
	
	void forwardPolyphonicAftertouch(int ptr)
	{
		byte bytes[] = new byte[3];
		int date = grame.midishare.Midi.GetDate(ptr);
		int channel = grame.midishare.Midi.GetChan(ptr);
		int pitch = grame.midishare.Midi.GetField(ptr,0);
		int pressure = grame.midishare.Midi.GetField(ptr,1);
		
		bytes[ 0 ] = (byte) (0xA0 | channel );
		bytes[ 1 ] = (byte) pitch;
		bytes[ 2 ] = (byte) pressure;
		midiIO.receiveMessage( date, bytes );
	}
	
	void forwardControlChange(int ptr)
	{
		byte bytes[] = new byte[3];
		int date = grame.midishare.Midi.GetDate(ptr);
		int channel = grame.midishare.Midi.GetChan(ptr);
		int control = grame.midishare.Midi.GetField(ptr,0);
		int value = grame.midishare.Midi.GetField(ptr,1);
		
		bytes[ 0 ] = (byte) (0xB0 | channel );
		bytes[ 1 ] = (byte) control;
		bytes[ 2 ] = (byte) value;
		midiIO.receiveMessage( date, bytes );
	}
	
	void forwardProgramChange(int ptr)
	{
		byte bytes[] = new byte[3];
		int date = grame.midishare.Midi.GetDate(ptr);
		int channel = grame.midishare.Midi.GetChan(ptr);
		int program = grame.midishare.Midi.GetField(ptr,0);
		
		// Program change has one data byte, but the array keeps length 3 with a zero pad. As a
		// result, receiveMessage gets three bytes from every forwarder except forwardSysEx.
		bytes[ 0 ] = (byte) (0xC0 | channel );
		bytes[ 1 ] = (byte) program;
		bytes[ 2 ] = (byte) 0;
		midiIO.receiveMessage( date, bytes );
	}
	
	void forwardChannelAftertouch(int ptr)
	{
		byte bytes[] = new byte[3];
		int date = grame.midishare.Midi.GetDate(ptr);
		int channel = grame.midishare.Midi.GetChan(ptr);
		int pressure = grame.midishare.Midi.GetField(ptr,0);
		
		bytes[ 0 ] = (byte) (0xD0 | channel );
		bytes[ 1 ] = (byte) pressure;
		bytes[ 2 ] = (byte) 0;
		midiIO.receiveMessage( date, bytes );
	}
	
	void forwardPitchBend(int ptr)
	{
		byte bytes[] = new byte[3];
		int date = grame.midishare.Midi.GetDate(ptr);
		int channel = grame.midishare.Midi.GetChan(ptr);
		int lsb = grame.midishare.Midi.GetField(ptr,0);
		int msb = grame.midishare.Midi.GetField(ptr,1);
		
		bytes[ 0 ] = (byte) (0xE0 | channel );
		bytes[ 1 ] = (byte) lsb;
		bytes[ 2 ] = (byte) msb;
		midiIO.receiveMessage( date, bytes );
	}
	
	void forwardSysEx(int ptr)
	{
		int date = grame.midishare.Midi.GetDate(ptr);
		// The array length equals the event's field count, so a sysex event with no fields
		// forwards an empty array.
		int nbytes = grame.midishare.Midi.CountFields( ptr );
		byte bytes[] = new byte[ nbytes ];
		
		for( int i=0; i<nbytes; i++ )
		{
			// Each field is narrowed to its low 8 bits.
			bytes[ i ] = (byte) grame.midishare.Midi.GetField(ptr,i);
		}
		midiIO.receiveSysEx( date, bytes );
	}

	// dispatch on the MidiShare event type code
	public void ReceiveAlarm( int ptr )
	{
		// The type codes match those used by the send methods: 1 is note-on through 7 pitch bend,
		// and 17 is sysex. Any other unlisted type falls to default and is ignored.
		switch( grame.midishare.Midi.GetType( ptr ) )
		{
			case 0:
				JMSL.out.println( messages[2] );
				break;
			case 1:
				forwardNoteOn( ptr );
				break;
			case 2:
				forwardNoteOff( ptr );
				break;
			case 3:
				forwardPolyphonicAftertouch( ptr );
				break;
			case 4:
				forwardControlChange( ptr );
				break;
			case 5:
				forwardProgramChange( ptr );
				break;
			case 6:
				forwardChannelAftertouch( ptr );
				break;
			case 7:
				forwardPitchBend( ptr );
				break;
			case 15:
				// Unlike the other messages, this one is printed to System.out rather than
				// JMSL.out.
				System.out.println( messages[1] );
				break;
			case 17:
				forwardSysEx( ptr );
				break;
			default:
				break;
		}
		// Every event is freed after the switch, whatever its type, so no forwarder may keep ptr
		// after it returns.
		grame.midishare.Midi.FreeEv(ptr);
	}
}
