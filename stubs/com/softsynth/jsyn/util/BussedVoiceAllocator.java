// Stand-in for the first synthesis engine's bussed voice allocator: every voice is mixed through a bus
// writer into one bus reader, whose output is the allocator's output.
package com.softsynth.jsyn.util;

import com.softsynth.jsyn.BusReader;
import com.softsynth.jsyn.BusWriter;
import com.softsynth.jsyn.SynthCircuit;
import com.softsynth.jsyn.SynthOutput;

public abstract class BussedVoiceAllocator extends VoiceAllocator
{
	private final BusReader busReader;
	public SynthOutput output;

	public BussedVoiceAllocator(int maxVoices)
	{
		super(maxVoices);
		busReader = new BusReader();
		output = busReader.output;
		busReader.start();
	}

	/** Connects the voice's output to the shared bus and returns the voice. */
	public SynthCircuit addVoiceToMix(SynthCircuit voice)
	{
		BusWriter writer = new BusWriter();
		voice.output.connect(0, writer.input, 0);
		writer.busOutput.connect(busReader.busInput);
		voice.add(writer);
		writer.start();
		return voice;
	}
}
