/*
 * Turns a note's pitch into a frequency through the instrument's Tuning, so any equal or custom
 * tuning can drive a frequency-based SynthNote. on() picks a voice, taking a new one from the
 * allocator when polyphonic, starts it, and records its start time and data in
 * allocatedSynthNoteLookup. update() uses that record to find the same voice again and change its
 * amplitude and frequency. The string table built at class load supplies the default name and the
 * error and window text.
 */
package com.softsynth.jmsl.jsyn;

import com.softsynth.jmsl.DefaultDimensionNameSpace;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.MusicDevice;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.jsyn.circuits.AutopanningSawtooth;
import com.softsynth.jmsl.util.PlayTimeDoubleArrayPair;
import com.softsynth.jmsl.util.Tunable;
import com.softsynth.jmsl.util.Tuning;
import com.softsynth.jmsl.util.TuningET;
import com.softsynth.jsyn.SynthException;
import com.softsynth.jsyn.SynthNote;

import java.awt.Frame;

/**
 * This is a SynthNote wrapper for a single note synth.
 * <p>
 * The pitches it plays are converted to frequencies with its Tuning.
 * 
 */
public class TunedSynthNoteInstrument extends FreqSynthNoteInstrument
		implements Tunable {
	protected Tuning tuning;

	/**
	 * Each instance made this way gets 12-tone equal tuning and a name ending in the current
	 * insNum, which is then incremented.
	 */
	public TunedSynthNoteInstrument() {
		setTuning(new TuningET(12));
		setName(strings[2] + insNum++);
		setDimensionNameSpace(DefaultDimensionNameSpace.instance());
	}

	/**
	 * The given tuning is stored as is; if it is null, call buildTuning before playing, since on
	 * and update both call tuning.getFrequency.
	 */
	public TunedSynthNoteInstrument(SynthNote synthNote, Tuning t)
			throws SynthException {
		super(synthNote);
		this.tuning = t;
	}

	/**
	 * Uses the given allocator to get the synth notes.
	 * 
	 * @param voiceAllocator
	 * @throws SynthException
	 */
	public TunedSynthNoteInstrument(BussedVoiceAllocatorMultiOut voiceAllocator, Tuning t)
			throws SynthException {
		super(voiceAllocator);
		this.tuning = t;
	}

	public TunedSynthNoteInstrument(BussedVoiceAllocatorMultiOut voiceAllocator)
			throws SynthException {
		this(voiceAllocator, new TuningET(12));

	}

	public void setTuning(Tuning t) {
		tuning = t;
	}

	public Tuning getTuning() {
		return tuning;
	}

	/** Gives the instrument the default 12 tone equal tuning if it has none. */
	public void buildTuning() {
		if (tuning == null)
			tuning = new TuningET(12);
	}

	/**
	 * ddd[1] is the pitch and ddd[2] the velocity. A zero velocity or zero pitch is treated as a
	 * rest: no voice is started and the current synthNote is returned.
	 */
	public Object on(double time, double dt, double[] ddd) {
		double frequency = tuning.getFrequency(ddd[1] + getTransposition());
		double velocity = ddd[2];
		if ((velocity != 0.0) && (ddd[1] != 0)) {
			int nativeTime = (int) JMSL.clock.timeToNative(time);
			if (polyphonic) {
				// The voice is taken at the note's native start time; a null result means no voice
				// could be had, and the note fails with a SynthException.
				synthNote = (SynthNote) allocator.steal(nativeTime);
				if (synthNote == null)
					throw new SynthException(strings[1]);
			}
			synthNote.noteOn(nativeTime, frequency, velocity);
			// Storing the time and data keyed by the voice is what lets update() find this voice
			// later.
			allocatedSynthNoteLookup.put(synthNote,
					new PlayTimeDoubleArrayPair(time, ddd));
		}
		return synthNote;
	}

	/**
	 * Returns the next event time as duration ddd[0] times dt; for example, ddd[0] = 4 with dt =
	 * 0.5 gives time + 2.
	 */
	public double update(double time, double dt, double[] ddd) {
		SynthNote n = (SynthNote) allocatedSynthNoteLookup
				.retrieveSynthNoteForUpdate(this, ddd);
		if (n != null) {
			int nativeTime = (int) JMSL.clock.timeToNative(time);
			n.amplitude.set(nativeTime, ddd[2]);
			double frequency = tuning.getFrequency(ddd[1] + getTransposition());
			n.frequency.set(nativeTime, frequency);
		}
		return time + ddd[0] * dt;
	}

	/**
	 * Simple demo of JSyn with MusicDevice
	 * 
	 */
	public static void main(String[] args) {
		Frame f = new Frame(strings[0]);
		f.addWindowListener(new FrameCloseListener());
		f.setSize(300, 200);
		f.setVisible(true);

		MusicDevice md = JSynMusicDevice.instance();
		md.edit(f);
		md.open();

		JMSL.clock.setAdvance(.5);

		// Each row is duration, pitch, amplitude and hold, matching the ddd indices read in on().
		MusicShape ms = new MusicShape(4);
		ms.add(.5, 70, .5, 4);
		// 79.4 is passed unrounded to the 13-step tuning, so fractional pitches fall between its
		// steps.
		ms.add(.5, 79.4, .4, 4);
		ms.add(.5, 82, .3, 4);
		ms.add(5, 79, .25, 4);

		TuningET setOfPitches = new TuningET(13);

		String className = AutopanningSawtooth.class.getName();
		BVAClassName l = new BVAClassName(8, className);

		TunedSynthNoteInstrument fsni = new TunedSynthNoteInstrument(l,
				setOfPitches);
		JMSLMixerContainer fmc = new JMSLMixerContainer();
		fmc.start();
		fmc.addInstrument(fsni);

		f.add(fmc.getPanAmpControlPanel());
		f.pack();
		ms.setInstrument(fsni);
		ms.setRepeats(3);
		ms.launch(JMSL.now() + .5);

	}

    private static final String[] strings;

    // decodes the string table
    static {
        // Each chunk's characters are XORed with a mask that cycles by index mod 7, combined with
        // 57; the character after each chunk gives the next chunk's length.
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 25;
        int position = -1;
        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 115;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 44;
                    break;
                default:
                    mask = 33;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (57 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encodedLength)
                break;
            chunkLength = encoded.charAt(position);
        }
        strings = decoded;
    }
}
