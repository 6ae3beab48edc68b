package com.softsynth.jmsl.score.jsyn;

import com.softsynth.jsyn.SynthCircuit;
import com.softsynth.jsyn.SynthException;
import com.softsynth.jsyn.util.BussedVoiceAllocator;

/**
 * Voice allocator whose voices are VariableRateSampleReaderVib circuits, each passed through
 * addVoiceToMix before being handed out.
 */
public class VariableRateSampleReaderVibAllocator extends BussedVoiceAllocator
{
	public VariableRateSampleReaderVibAllocator(int N)
	{
		super(N);
	}
	
	/** This routine is called by the VoiceAllocator to generate a voice*/
	public SynthCircuit makeVoice()
		throws SynthException
	{
		VariableRateSampleReaderVib voice = new VariableRateSampleReaderVib();
		
		return  addVoiceToMix(  voice  );
	}
}
