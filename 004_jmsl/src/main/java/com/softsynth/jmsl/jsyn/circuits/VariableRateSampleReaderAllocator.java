package com.softsynth.jmsl.jsyn.circuits;

import com.softsynth.jsyn.SynthCircuit;
import com.softsynth.jsyn.SynthException;
import com.softsynth.jsyn.util.BussedVoiceAllocator;

/** Voice allocator whose voices are VariableRateSampleReaders mixed to its output. */
public class VariableRateSampleReaderAllocator extends BussedVoiceAllocator {
	public VariableRateSampleReaderAllocator(int maxVoices) {
		super(maxVoices);
	}

	public SynthCircuit makeVoice() throws SynthException {
		return addVoiceToMix(new VariableRateSampleReader());
	}
}
