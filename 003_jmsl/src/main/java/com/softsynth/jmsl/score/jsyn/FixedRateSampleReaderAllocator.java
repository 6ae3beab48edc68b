/*
 * Voice allocator for up to maxVoices fixed-rate sample readers; each voice it makes is added to
 * the allocator's shared mix output.
 */
package com.softsynth.jmsl.score.jsyn;

import com.softsynth.jsyn.SynthCircuit;
import com.softsynth.jsyn.SynthException;
import com.softsynth.jsyn.util.BussedVoiceAllocator;

public class FixedRateSampleReaderAllocator extends BussedVoiceAllocator
{
	public FixedRateSampleReaderAllocator(int maxVoices)
	{	
		super(maxVoices);
	}
	
	public SynthCircuit makeVoice() throws SynthException
	{
		return addVoiceToMix(new FixedRateSampleReader());
	}
}
