package com.softsynth.jmsl.midi;

import com.softsynth.jmsl.EditListener;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicDevice;
import com.softsynth.jmsl.MusicJob;
import com.softsynth.jmsl.ScheduledEvent;
import com.softsynth.jmsl.view.MidiInitDialog;

import java.awt.Frame;
import java.util.Vector;

/**
 * Abstract base class for Midi I/O. Implemented on top of MidiShare by
 * MidiIO_MidiShare. Provides basic operations.
 */
public abstract class MidiIO implements MusicDevice {

	/**
	 * Registered MidiParsers. Its size decides when startListening and stopListening run.
	 */
	Vector parsers;
	private boolean quiet;
	private static MusicJob[] jobs;

	/** Names of the devices that open() looks up, null for none chosen. */
	String preferredInDevName;
	String preferredOutDevName;
	/** Device indexes that open() passes to openDevices(); -1 input means no input. */
	int inDeviceIndex = -1;
	int outDeviceIndex = 0;
	private boolean editEnabled = true;
	private final MidiLogger midiLogger = new MidiLogger();

	// -------------------------------------------------------------------
	// Miscellaneous
	// -------------------------------------------------------------------

	/** If true, then all Midi output calls will be ignored. */
	public void setQuiet( boolean b ) {
		quiet = b;
	}

	/**
	 * Return value that was set with [quiet].
	 * 
	 * @see setQuiet
	 */
	public boolean getQuiet() {
		return quiet;
	}

	/** Create internal mechanism for communicating with Midi unit. Return false on failure. */
	public abstract boolean openDevices( int inputNum, int outputNum );

	/** Close mechanism. */
	public abstract boolean closeDevices();

	public static MusicJob[] getJobs() {
		return jobs;
	}

	public static void setJobs( MusicJob[] newJobs ) {
		jobs = newJobs;
	}

	/** Choose the input device by name; open() uses it. */
	public void setInDevice( String name ) {
		preferredInDevName = name;
	}

	/** Choose the output device by name; open() uses it. */
	public void setOutDevice( String name ) {
		preferredOutDevName = name;
	}

	public String getPreferredInDevName() {
		return preferredInDevName;
	}

	public String getPreferredOutDevName() {
		return preferredOutDevName;
	}

	/** Choose the input device by its index in getInputDeviceNames(), -1 for none. */
	public void setInDevice( int index ) {
		inDeviceIndex = index;
	}

	/** Choose the output device by its index in getOutputDeviceNames(). */
	public void setOutDevice( int index ) {
		outDeviceIndex = index;
	}

	private static int indexOfName( String name, String[] names ) {
		for (int i = 0; (names != null) && (i < names.length); i++) {
			if (name.equalsIgnoreCase( names[i] ))
				return i;
		}
		return -1;
	}

	/** Set the input device index from the preferred input device name, if one is set. */
	protected void setInDevFromName() {
		if (preferredInDevName != null)
			setInDevice( indexOfName( preferredInDevName, getInputDeviceNames() ) );
	}

	/** Set the output device index from the preferred output device name, if it is found. */
	protected void setOutDevFromName() {
		if (preferredOutDevName != null) {
			int index = indexOfName( preferredOutDevName, getOutputDeviceNames() );
			if (index != -1)
				setOutDevice( index );
		}
	}

	/**
	 * Align the device clock with the scheduler clock. Called by open(); back ends whose
	 * device keeps its own time override it.
	 */
	public void synchClocks() {
	}

	/** Open the chosen devices. Return false if they could not be opened. */
	public boolean open() {
		setInDevFromName();
		setOutDevFromName();
		boolean opened = openDevices( inDeviceIndex, outDeviceIndex );
		if (opened) {
			synchClocks();
			JMSL.addMusicDevice( this );
		}
		return opened;
	}

	public boolean close() {
		return closeDevices();
	}

	/** Let the user choose the devices in a dialog, if editing is enabled. */
	public void edit( Frame parent ) {
		if (editEnabled)
			new MidiInitDialog( parent ).setVisible( true );
	}

	public void setEditEnabled( boolean state ) {
		editEnabled = state;
	}

	public boolean getEditEnabled() {
		return editEnabled;
	}

	/** Edit listeners are not notified by this device. */
	public void addEditListener( EditListener listener ) {
	}

	public void removeEditListener( EditListener listener ) {
	}

	protected void logMessage( double timeStamp, int status, int data1, int data2 ) {
		midiLogger.log( timeStamp, status, data1, data2 );
	}
	
	public abstract void sendMessage( int status, int data1, int data2 );

	public abstract void sendMessage( double timeStamp, int status, int data1, int data2 );

	/** Get the Midi input devices as an array of strings */
	public abstract String[] getInputDeviceNames();

	public abstract String[] getOutputDeviceNames();
	
	/** Activate listener if not already active. */
	abstract void startListening();

	/** Deactivate listener. */
	abstract void stopListening();

	// -------------------------------------------------------------------
	// ScheduledMidiMessage
	// -------------------------------------------------------------------

	class ScheduledMidiMessage implements ScheduledEvent {
		double timeStamp;
		int status, data1, data2;

		ScheduledMidiMessage(double timeStamp, int status, int data1, int data2) {
			this.timeStamp = timeStamp;
			this.status = status;
			this.data1 = data1;
			this.data2 = data2;
		}

		public double getPlayTime() {
			return timeStamp;
		}

		/**
		 * Sends with no time stamp when the scheduler plays the event, so timing comes from
		 * getPlayTime.
		 */
		public void play() {
			sendMessage( status, data1, data2 );
		}

		public String toString() {
			return (new String( "ScheduledMidiMessage: " + timeStamp + ", " + Integer.toHexString( status ) + ", "
					+ data1 + ", " + data2 ));
		}
	}

	// -------------------------------------------------------------------
	// Status Bytes
	// -------------------------------------------------------------------

	/** A raw status byte for a NoteOff message. */
	public final static int NOTE_OFF = 0x80;

	/** A raw status byte for a NoteOn message. */
	public final static int NOTE_ON = 0x90;

	/** A raw status byte for a PolyphonicAftertouch message. */
	public final static int POLYPHONIC_AFTERTOUCH = 0xA0;

	/** A raw status byte for a ControlChange message. */
	public final static int CONTROL_CHANGE = 0xB0;

	/** A raw status byte for a ProgramChange message. */
	public final static int PROGRAM_CHANGE = 0xC0;

	/** A raw status byte for a ChannelAftertouch message. */
	public final static int CHANNEL_AFTERTOUCH = 0xD0;

	/** A raw status byte for a PitchBend message. */
	public final static int PITCH_BEND = 0xE0;

	/**
	 * Midpoint of the 14-bit range 0 to 16383. It splits into msb 64 and lsb 0.
	 */
	public final static int PITCH_BEND_CENTER = 8192;

	// -------------------------------------------------------------------
	// Class Creation Methods
	// -------------------------------------------------------------------

	/** Create the MidiShare based MidiIO. */
	public static MidiIO createMidiIO() {
		return (new MidiIO_MidiShare());
	}

	public MidiIO() {
		parsers = new Vector();
	}

	/** Return Vector of MidiParsers. */
	public Vector getMidiParser() {
		// Returns the live Vector, not a copy. Adding or removing through it does not start or
		// stop listening.
		return (parsers);
	}

	// -------------------------------------------------------------------
	// Scheduling Midi
	// -------------------------------------------------------------------

	public void scheduleMessage(double timeStamp, int status, int data1, int data2) {
		// JMSL.scheduler calls play on this event at timeStamp.
		ScheduledMidiMessage sme = new ScheduledMidiMessage( timeStamp, status, data1, data2 );
		JMSL.scheduler.post( sme );
	}

	// -------------------------------------------------------------------
	// Sending Midi
	// -------------------------------------------------------------------

	/**
	 * Send Midi ProgramChange message for channel and program number. Channel
	 * values are 1 through 16.
	 */
	public void programChange(int channel, int program) {
		if (getQuiet())
			return;
		// Channels 1 to 16 become the low nibble 0 to 15, so channel 10 gives 0xC9. A channel
		// outside that range changes the message type: channel 17 gives 0xD0.
		sendMessage( PROGRAM_CHANGE + (channel - 1), program, 0 );
	}

	/**
	 * Send Midi ProgramChange message for channel and program number. Channel
	 * values are 1 through 16.
	 * 
	 * @param timeStamp
	 *            When to send it, in seconds.
	 */
	public void programChange(double timeStamp, int channel, int program) {
		if (getQuiet())
			return;
		sendMessage( timeStamp, PROGRAM_CHANGE + (channel - 1), program, 0 );
	}

	/**
	 * Send Midi ControlChange message. Channel values are 1 through 16.
	 * Controller is 0 to 127. Value is 0 to 127.
	 */
	public void control(int channel, int controller, int value) {
		if (getQuiet())
			return;
		sendMessage( CONTROL_CHANGE + (channel - 1), controller, value );
	}

	/**
	 * Send Midi ControlChange message. Channel values are 1 through 16.
	 * Controller is 0 to 127. Value is 0 to 127.
	 * 
	 * @param timeStamp
	 *            When to send it, in seconds.
	 */
	public void control(double timeStamp, int channel, int controller, int value) {
		if (getQuiet())
			return;
		sendMessage( timeStamp, CONTROL_CHANGE + (channel - 1), controller, value );
	}

	// -------------------------------------------------------------------
	// Continuous Controller
	// -------------------------------------------------------------------

	/**
	 * Generic 14-bit Midi continuous controller. Sends the msb to the
	 * controller and the lsb to controller + 32.
	 */
	public void controlContinuous(int channel, int controller, int value) {
		if (getQuiet())
			return;
		// Splits a 14-bit value into two 7-bit halves: 1000 gives msb 7 and lsb 104. Bits above
		// the 14th are dropped, so values should stay within 0 to 16383.
		int max = 0x7F;
		int msb = (value >> 7) & max;
		int lsb = value & max;
		sendMessage( CONTROL_CHANGE + (channel - 1), controller, msb );
		// msb goes first, then lsb on controller + 32. Controller should be 0 to 31; above 95 the
		// lsb controller number passes 127.
		sendMessage( CONTROL_CHANGE + (channel - 1), controller + 32, lsb );
	}

	/**
	 * For use with controller 0-31. Schedule in realTime.
	 * 
	 * @param timeStamp
	 *            When to send it, in seconds.
	 */
	public void controlContinuous(double timeStamp, int channel, int controller, int value) {
		if (getQuiet())
			return;
		// Same split as the untimed version; both messages share one time stamp.
		int max = 0x7F;
		int msb = (value >> 7) & max;
		int lsb = value & max;

		sendMessage( timeStamp, CONTROL_CHANGE + (channel - 1), controller, msb );
		sendMessage( timeStamp, CONTROL_CHANGE + (channel - 1), controller + 32, lsb );
	}

	// -------------------------------------------------------------------
	// Specific Controllers
	// -------------------------------------------------------------------

	/**
	 * Send special ControlChange message telling all notes to turn off. Works
	 * with most Midi synthesizers.
	 */
	public void allNotesOff(int channel) {
		if (getQuiet())
			return;
		control( channel, 123, 0 );
	}

	/**
	 * Send ControlChange message telling all notes to turn off.
	 * 
	 * @param timeStamp
	 *            When to send it, in seconds.
	 */
	public void allNotesOff(double timeStamp, int channel) {
		if (getQuiet())
			return;
		control( timeStamp, channel, 123, 0 );
	}

	/**
	 * @param pitchBend
	 *            Range is 0 to 16383. 8192 is center pitch. 0 will be maximum
	 *            negative bend. 16383 will be maximum positive bend.
	 */
	public void bendPitch(int channel, int pitchBend) {
		if (getQuiet())
			return;
		int max = 0x7F;
		int msb = (pitchBend >> 7) & max;
		int lsb = pitchBend & max;
		// PitchBend carries lsb in the first data byte and msb in the second.
		sendMessage( PITCH_BEND + (channel - 1), lsb, msb );

	}

	/**
	 * Send PitchBend message. Range is 0 to 16383, 8192 is center pitch.
	 * 
	 * @param timeStamp
	 *            When to send it, in seconds.
	 */
	public void bendPitch(double timeStamp, int channel, int value) {
		if (getQuiet())
			return;
		int max = 0x7F;
		int msb = (value >> 7) & max;
		int lsb = value & max;
		sendMessage( timeStamp, PITCH_BEND + (channel - 1), lsb, msb );
	}

	// -------------------------------------------------------------------
	// NoteOn/NoteOff
	// -------------------------------------------------------------------

	public void noteOn(int channel, int pitch, int velocity) {
		if (getQuiet())
			return;
		sendMessage( NOTE_ON + (channel - 1), pitch, velocity );
	}

	public void noteOn(double timeStamp, int channel, int pitch, int velocity) {
		if (getQuiet())
			return;
		sendMessage( timeStamp, NOTE_ON + (channel - 1), pitch, velocity );
	}

	public void noteOff(int channel, int pitch, int velocity) {
		if (getQuiet())
			return;
		sendMessage( NOTE_OFF + (channel - 1), pitch, velocity );
	}

	public void noteOff(int channel, int pitch) {
		// Sends a NoteOff with velocity 0.
		noteOff( channel, pitch, 0 );
	}

	public void noteOff(double timeStamp, int channel, int pitch, int velocity) {
		if (getQuiet())
			return;
		sendMessage( timeStamp, NOTE_OFF + (channel - 1), pitch, velocity );
	}

	public void noteOff(double timeStamp, int channel, int pitch) {
		noteOff( timeStamp, channel, pitch, 0 );
	}

	// -------------------------------------------------------------------
	// Manufacturer SysEx
	// -------------------------------------------------------------------

	/**
	 * Send manufacturer-specific byte code to MIDI synthesizer. For more
	 * information, consult the documentation for your specific Midi synth.
	 * 
	 * @param data
	 *            must include surrounding Start Of Sysex and End Of Sysex bytes
	 */
	public void sysex(byte[] data) {
		if (getQuiet())
			return;
		// Uses the current real time as the time stamp. The quiet check here runs before the timed
		// version is reached.
		sysex( JMSL.realTime(), data );
	}

	/**
	 * Send manufacturer-specific byte code to MIDI synthesizer. For more
	 * information, consult the documentation for your specific Midi synth.
	 * 
	 * @param data
	 *            must include surrounding Start Of Sysex and End Of Sysex bytes
	 * @param timeStamp
	 *            When to send it, in seconds.
	 */
	public abstract void sysex(double timeStamp, byte[] data);

	// -------------------------------------------------------------------
	// MidiParsers
	// -------------------------------------------------------------------

	/**
	 * Enqueue a MidiParser into the local Vector of parsers. Listening starts
	 * when the first parser is added.
	 */
	public void addMidiParser(MidiParser parser) {
		// Vector allows duplicates, so a parser added twice is held twice and must be removed
		// twice.
		parsers.addElement( parser );
		// Listening starts only when the count goes from 0 to 1.
		if (parsers.size() == 1)
			startListening();
	}

	/**
	 * Removed MidiParser from local Vector of parsers. Listening stops when
	 * the last parser is removed.
	 * 
	 * @see addMidiParser
	 */
	public void removeMidiParser(MidiParser parser) {
		// removeElement drops only the first match. Removing an absent parser changes nothing, yet
		// stopListening still runs if the Vector is empty.
		parsers.removeElement( parser );
		if (parsers.size() == 0)
			stopListening();
	}

	// -------------------------------------------------------------------
	// Testing
	// -------------------------------------------------------------------

	public void test1() {
		// Blocks the calling thread for about one second in total.
		programChange( 1, 3 );
		noteOn( 1, 65, 127 );
		try {
			Thread.sleep( 500 );
		} catch (Exception e) {
		};
		noteOff( 1, 65 );

		programChange( 1, 17 );
		noteOn( 1, 55, 127 );
		try {
			Thread.sleep( 500 );
		} catch (Exception e) {
		};
		noteOff( 1, 55 );
	}

	public void test2() {
		double realTime = JMSL.now();
		programChange( realTime, 1, 72 );
		// Calls run out of time order, with 3.0 before 2.0. The time stamps, not the call order,
		// decide when notes play.
		noteOn( realTime + 1., 1, 60, 64 );
		noteOff( realTime + 1.5, 1, 60 );
		noteOn( realTime + 3., 1, 60 + 7, 64 );
		noteOff( realTime + 3.5, 1, 60 + 7 );
		noteOn( realTime + 2., 1, 60 + 4, 64 );
		noteOff( realTime + 2.5, 1, 60 + 4 );
	}

	private double test3Bendem(double timeStamp, int count, int inc) {
		// The largest 14-bit value, 16383.
		controlContinuous( timeStamp, 1, 7, (1 << 14) - 1 );
		for( int i = 0; i < 5; i++ ) {
			noteOn( timeStamp, 1, 60 + (3 * i), 64 );
			timeStamp += 0.25;
		}
		timeStamp += 0.5;
		int q = 8192;
		// With count 20 and inc 409, bends rise from 8192 to 15963. With -409 they fall to 421,
		// then return to center.
		for (int i = 0; i < count; i++) {
			bendPitch( timeStamp, 1, q );
			timeStamp += 0.25;
			q += inc;
		}
		bendPitch( timeStamp, 1, 8192 );

		int maxj = 30;
		int maxVol = (1 << 14) - 1;
		int vol = maxVol;
		for (int j = 0; j < maxj; j++) {
			controlContinuous( timeStamp, 1, 7, vol );
			timeStamp += 0.25;
			// maxVol / maxj is the integer 546, so volume steps down from 16383 to 549 and never
			// reaches 0.
			vol -= maxVol / maxj;
		}

		allNotesOff( timeStamp, 1 );

		controlContinuous( timeStamp, 1, 7, (1 << 14) - 1 );
		timeStamp += 0.5;
		// Returns the time of the last event plus 0.5, so test3 can chain calls back to back.
		return (timeStamp);
	}

	public void test3() {
		double realTime = JMSL.now();
		programChange( realTime, 1, 40 );
		realTime += 0.5;
		// Bends down first, then up, starting after the first sequence ends.
		realTime = test3Bendem( realTime, 20, -409 );
		realTime = test3Bendem( realTime, 20, 409 );
	}

	public static void main(String args[]) {
	}

};
