package com.softsynth.jmsl.jsyn;

import com.softsynth.jmsl.InstrumentAdapter;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.util.PlayTimeDoubleArrayPair;
import com.softsynth.jsyn.SynthException;
import com.softsynth.jsyn.SynthNote;
import com.softsynth.jsyn.SynthOutput;

/**
 * Instrument that plays SynthNotes, taking data[1] as the frequency in Hz, data[2] as the amplitude
 * and data[3] as the hold time. It plays either one SynthNote or, when polyphonic, the voices of a
 * voice allocator.
 */
public class FreqSynthNoteInstrument extends InstrumentAdapter implements JSynInstrument {
	protected static int insNum = 0;

	protected SynthNote synthNote;
	protected BussedVoiceAllocatorMultiOut allocator;
	protected boolean polyphonic = false;
	protected AllocatedSynthVoiceLookup allocatedSynthNoteLookup = new AllocatedSynthVoiceLookup();
	private int maxVoices = 8;

	public FreqSynthNoteInstrument() {
		setMusicDevice(JSynMusicDevice.instance());
	}

	/** Plays the one given note. */
	public FreqSynthNoteInstrument(SynthNote synthNote) throws SynthException {
		this();
		this.synthNote = synthNote;
		maxVoices = 1;
	}

	/** Plays the voices handed out by the allocator. */
	public FreqSynthNoteInstrument(BussedVoiceAllocatorMultiOut voiceAllocator) throws SynthException {
		this();
		setAllocator(voiceAllocator);
	}

	public BussedVoiceAllocatorMultiOut getAllocator() {
		return allocator;
	}

	public void setAllocator(BussedVoiceAllocatorMultiOut voiceAllocator) {
		allocator = voiceAllocator;
		polyphonic = true;
		maxVoices = voiceAllocator.getMaxVoices();
	}

	public int getMaxVoices() {
		return maxVoices;
	}

	/** Takes effect when the allocator is next built. */
	public void setMaxVoices(int maxVoices) {
		this.maxVoices = maxVoices;
	}

	public SynthOutput getOutput() {
		return polyphonic ? allocator.getOutput() : synthNote.output;
	}

	public SynthOutput getOutput(int index) {
		return polyphonic ? allocator.getOutput(index) : synthNote.output;
	}

	public int getNumOutputs() {
		return polyphonic ? allocator.getNumOutputs() : synthNote.output.getNumParts();
	}

	/** Starts a note, taking a voice when polyphonic. Returns the note, or null for a rest. */
	public Object on(double time, double timeStretch, double[] data) {
		if ((data[2] == 0.0) || (data[1] == 0.0))
			return null;
		int nativeTime = (int) JMSL.clock.timeToNative(time);
		if (polyphonic) {
			synthNote = (SynthNote) allocator.steal(nativeTime);
			if (synthNote == null)
				throw new SynthException("no voice to steal in " + getName());
		}
		synthNote.noteOn(nativeTime, data[1], data[2]);
		allocatedSynthNoteLookup.put(synthNote, new PlayTimeDoubleArrayPair(time, data));
		return synthNote;
	}

	/** Releases the note started by on() with this data and frees its voice. */
	public Object off(double time, double timeStretch, double[] data) {
		SynthNote n = (SynthNote) allocatedSynthNoteLookup.retrieveSynthNoteForUpdate(this, data);
		if (n != null) {
			int nativeTime = (int) JMSL.clock.timeToNative(time);
			n.noteOff(nativeTime);
			if (polyphonic)
				allocator.free(nativeTime, n);
			allocatedSynthNoteLookup.remove(n);
		}
		return n;
	}

	/** Changes the frequency and amplitude of the sounding note with this data. */
	public double update(double time, double timeStretch, double[] data) {
		SynthNote n = (SynthNote) allocatedSynthNoteLookup.retrieveSynthNoteForUpdate(this, data);
		if (n != null) {
			int nativeTime = (int) JMSL.clock.timeToNative(time);
			n.amplitude.set(nativeTime, data[2]);
			n.frequency.set(nativeTime, data[1]);
		}
		return time + data[0] * timeStretch;
	}

	/** Starts a note at time and releases it after the hold time data[3]; a zero amplitude or pitch is a rest. */
	public double play(double time, double timeStretch, double[] data) {
		if ((data[2] != 0.0) && (data[1] != 0.0)) {
			on(time, timeStretch, data);
			off(time + data[3] * timeStretch, timeStretch, data);
		}
		return time + data[0] * timeStretch;
	}
}
