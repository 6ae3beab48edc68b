package com.softsynth.jmsl.score.jsyn;

import com.softsynth.jsyn.AddUnit;
import com.softsynth.jsyn.SineOscillator;
import com.softsynth.jsyn.SynthCircuit;
import com.softsynth.jsyn.SynthInput;

/**
 * Two operator FM: a sine modulator (modfrequency, modamplitude) is added to the carrier frequency
 * (carfrequency) of a sine carrier whose amplitude is caramplitude.
 */
public class FMCircuit extends SynthCircuit
{
	SineOscillator modulator;
	SineOscillator carrier;
	AddUnit freqSum;

	public SynthInput carfrequency;
	public SynthInput caramplitude;
	public SynthInput modfrequency;
	public SynthInput modamplitude;

	public FMCircuit()
	{
		add(modulator = new SineOscillator());
		add(carrier = new SineOscillator());
		add(freqSum = new AddUnit());
		modulator.output.connect(freqSum.inputB);
		freqSum.output.connect(carrier.frequency);
		addPort(carfrequency = freqSum.inputA, "carfrequency");
		addPort(caramplitude = carrier.amplitude, "caramplitude");
		addPort(modfrequency = modulator.frequency, "modfrequency");
		addPort(modamplitude = modulator.amplitude, "modamplitude");
		addPort(output = carrier.output, "output");
	}
}
