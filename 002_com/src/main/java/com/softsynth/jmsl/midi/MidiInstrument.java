/*
 * Plays notes on one MIDI channel through the shared JMSL.midi device, adding the instrument's
 * transposition to each pitch and truncating pitch and velocity to ints. open sends a Program
 * Change for the stored program unless it is -1. In sparse mode a 128-entry table records the last
 * program sent per channel, so later opens with the same program on that channel send nothing. The
 * sparse flag and the table are static and shared by all instances. main wires two instruments
 * into a mixer and plays them in parallel as a demo.
 */
package com.softsynth.jmsl.midi;

import com.lorvolix.portview.PVFrame;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.InstrumentAdapter;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.MusicDevice;
import com.softsynth.jmsl.MusicJob;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.NoteInterpreter;
import com.softsynth.jmsl.NoteOnOff;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.view.PVFrameAdapter;

import java.awt.Frame;
import java.io.IOException;

/***
 * MIDI Channel synth. Define an instrument by instantiating MidiInstrument(channel) and then call
 * setProgram() to set the program number of the instrument.
 * 
 */
public class MidiInstrument extends InstrumentAdapter implements NoteOnOff {
	/**
	 * Passed unchanged to the MIDI device; nothing here checks its range.
	 */
	int channel = 1;
	/**
	 * -1 means no program is set, so open sends no Program Change.
	 */
	protected int program = -1;
	/**
	 * Indexed by channel; allocated with 128 entries and filled with -1 in the static initializer,
	 * so at first every real program counts as different.
	 */
	private static int[] channelPrograms;
	/**
	 * Shared by all instances and bumped on each no-argument construction to give default names
	 * distinct suffixes.
	 */
	static int instanceCount5 = 0;
	private static boolean sparseProgramChange = false;

	public MidiInstrument() {
		super();
		// Post-increment: the first instance gets suffix 0, the next 1, and so on.
		name = stringTable[0].concat(String.valueOf(instanceCount5++));
		setInterpreter(new NoteInterpreter());
		setMixerClassName(stringTable[5]);
		setDimensionNameSpace(MidiDimensionNameSpace.instance());
	}

	public MidiInstrument(int channel) {
		// Chaining to this() sets name, interpreter, mixer class and dimension name space before
		// the channel is stored.
		this();
		this.channel = channel;
	}

	public MidiInstrument(int channel, int program) {
		this(channel);
		this.program = program;
	}

	@Override
	public double open(double time) throws InterruptedException {
		if (getProgram() != -1) {
			// Channels outside 0..127 are not tracked, so in sparse mode they never get a Program
			// Change from open.
			boolean trackingPrograms = (isSparseProgramChange() && (getChannel() >= 0) && (getChannel() < channelPrograms.length));
			// in sparse mode only a tracked channel whose program differs gets a Program Change
			if (!isSparseProgramChange() || (trackingPrograms && (channelPrograms[getChannel()] != getProgram()))) {
				// Example: in sparse mode with channel 1 holding 13, opening another instrument on
				// channel 1 with program 13 sends nothing, while program 22 sends and records 22.
				JMSL.midi.programChange(time, getChannel(), getProgram());
				if (trackingPrograms) {
					channelPrograms[getChannel()] = getProgram();
				}
			}
		}
		// Returns the given time unchanged, so opening adds no delay for the caller.
		return time;
	}

	private static boolean isSparseProgramChange() {
		return sparseProgramChange;
	}

	/**
	 * Sets whether {@link MidiInstrument} keeps track of the program sent to each channel and skips a Program Change
	 * message when that channel already has the program.
	 * 
	 * @param trackMIDIProgramChange boolean indicating whether {@link MidiInstrument} should track Program Change on output channels and 
	 *        avoid sending redundant Program Change messages.
	 */
	public static void useSparseMIDIProgramChange(boolean trackMIDIProgramChange) {
		// Does not reset the table; call clearMIDIProgramChangeTracker to forget programs sent
		// earlier.
		sparseProgramChange = trackMIDIProgramChange;
	}

	/**
	 * Invoke in order to clear the MIDI Program Change tracker table.
	 * @see MidiInstrument#useSparseMIDIProgramChange
	 */
	public static void clearMIDIProgramChangeTracker() {
		// After this, the next sparse open on any tracked channel sends its Program Change unless
		// its program is -1.
		for (int ch = 0; ch < channelPrograms.length; ++ch) {
			channelPrograms[ch] = -1;
		}
	}
	
	public void setProgram(int program) {
		// Takes effect at the next open; nothing is sent here.
		this.program = program;
	}

	public int getProgram() {
		return program;
	}

	@Override
	public double close(double time) throws InterruptedException {
		return time;
	}

	@Override
	public Object getOutput() {
		// The instrument is its own single output, matching getNumOutputs of 1; getOutput(index)
		// ignores the index.
		return this;
	}

	@Override
	public Object getOutput(int index) {
		return getOutput();
	}

	@Override
	public int getNumOutputs() {
		return 1;
	}

	@Override
	public MusicDevice getMusicDevice() {
		return JMSL.midi;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int chan) {
		channel = chan;
	}

	@Override
	public Object on(double time, double duration, double[] pitchvelduration) {
		// Only elements 1 and 2 are read, as pitch and velocity, so the array needs at least three
		// elements.
		noteOn(time, pitchvelduration[1], pitchvelduration[2]);
		return null;
	}

	@Override
	public Object off(double time, double duration, double[] pitchvelduration) {
		noteOff(time, pitchvelduration[1], pitchvelduration[2]);
		return null;
	}

	@Override
	public double noteOn(double when, double pitch, double velocity) {
		// Transposition is added before the cast: pitch 60.0 with transposition 2.5 sends 62, and
		// velocity 80.9 sends 80.
		JMSL.midi.noteOn(when, channel, (int) (pitch + getTransposition()), (int) velocity);
		return when;
	}

	@Override
	public double noteOff(double when, double pitch, double velocity) {
		// Uses the same transposed, truncated pitch as noteOn, so the off matches the sounding
		// note.
		JMSL.midi.noteOff(when, channel, (int) (pitch + getTransposition()), (int) velocity);
		return when;
	}

	public void print() {
		JMSL.out.println(stringTable[4] + name);
		JMSL.out.println(stringTable[6] + channel);
	}

	public static void main(String[] args) {
		MidiInstrument.useSparseMIDIProgramChange(true);
		System.out.println(stringTable[2] + System.getProperty(stringTable[7]));

		JMSL.setViewFactory(new ViewFactorySwing());

		PVFrame frame = new PVFrameAdapter(stringTable[3]);
		frame.addWindowListener(new MidiFrameCloser());
		
		try {
			MidiIOFactory factory = new MidiIOFactory();
			String deviceName = stringTable[9];
			// On IOException the trace is printed and execution goes on with whatever JMSL.midi
			// already held.
			JMSL.midi = factory.getMidiIO(deviceName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		JMSL.midi.edit((Frame) frame.getComponent());
		JMSL.midi.open();

		// Program 13 goes out on channel 1 when the instrument is opened, not here.
		MidiInstrument midiInstr1 = new MidiInstrument(1, 13);
		midiInstr1.setName(stringTable[8]);
		midiInstr1.print();

		MusicShape mShape1 = new MusicShape(4);
		mShape1.add(1.0, 84.0, 64.0, 1.0);
		mShape1.add(1.0, 52.0, 64.0, 1.5);
		mShape1.add(1.0, 74.0, 64.0, 0.8);
		mShape1.add(1.0, 46.0, 80.0, 0.8);
		mShape1.setInstrument(midiInstr1);
		mShape1.setTimeStretch(0.5);

		MidiInstrument midiInstr2 = new MidiInstrument(2, 22);
		midiInstr2.setName(stringTable[1]);

		MusicShape mShape2 = new MusicShape(4);
		mShape2.add(0.0, 86.0, 64.0, 2.0);
		mShape2.add(0.0, 40.0, 64.0, 1.5);
		mShape2.add(1.0, 72.0, 64.0, 0.8);
		mShape2.add(1.0, 44.0, 80.0, 0.8);
		mShape2.setInstrument(midiInstr2);
		mShape2.setRepeats(2);
		mShape2.setTimeStretch(2.2);

		JMSLMixerContainer mixer = new JMSLMixerContainer();
		mixer.start();
		mixer.addInstrument(midiInstr1, 0.0, 0.5);
		mixer.addInstrument(midiInstr2, 1.0, 0.5);
		frame.add(mixer.getPanAmpControlPanel());

		frame.pack();
		frame.setVisible(true);

		ParallelCollection pc = new ParallelCollection(mShape1, mShape2);
		pc.setRepeats(100);
		// Starts one second after now and repeats the parallel pair 100 times.
		pc.launch(JMSL.now() + 1.0);
		if (MusicJob.isDisabled()) {
			MidiIO.setJobs(new MusicJob[1]);
		}
	}

	// Decodes the obfuscated string table, then sets up the program tracker.
	static {
		String[] strings = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 8;
		int pos = -1;
		int key = 112;
		boolean lastPart = false;
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 107;
					break;
				case 1:
					mask = 2;
					break;
				case 2:
					mask = 7;
					break;
				case 3:
					mask = 124;
					break;
				case 4:
					mask = 52;
					break;
				case 5:
					mask = 56;
					break;
				default:
					mask = 39;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			strings[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
			} else if (!lastPart) {
				packed = "";
				packedLength = "".length();
				chunkLength = 7;
				pos = -1;
				key = 119;
				lastPart = true;
			} else {
				break;
			}
		}
		stringTable = strings;
		// Must be allocated before the clear call, which loops over its length.
		channelPrograms = new int[128];
		clearMIDIProgramChangeTracker();
	}

	/**
	 * Assigned once in the static initializer above; Java allows that assignment before the
	 * declaration.
	 */
	private static final String[] stringTable;

}
