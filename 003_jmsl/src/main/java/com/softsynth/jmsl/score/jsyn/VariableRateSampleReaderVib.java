/*
 * Puts a sine LFO between the public rate port and the reader: rate feeds scaler.inputA, the LFO
 * plus a constant 1 feeds scaler.inputB, and the product drives reader.rate. With vibratoDepth 0.1
 * the rate swings between 0.9 and 1.1 times its setting.
 */
package com.softsynth.jmsl.score.jsyn;

import com.softsynth.jmsl.jsyn.circuits.VariableRateSampleReader;
import com.softsynth.jsyn.AddUnit;
import com.softsynth.jsyn.MultiplyUnit;
import com.softsynth.jsyn.SineOscillator;
import com.softsynth.jsyn.SynthInput;

/**
 * VariableRateSampleReader with vibrato: the playback rate is scaled by 1 + a sine of vibratoRate (Hz)
 * and vibratoDepth (fraction of the rate).
 */
public class VariableRateSampleReaderVib extends VariableRateSampleReader
{
	SineOscillator lfo;
	AddUnit offset;
	MultiplyUnit scaler;

	public SynthInput vibratoRate;
	public SynthInput vibratoDepth;

	public VariableRateSampleReaderVib()
	{
		super();
		add(lfo = new SineOscillator());
		add(offset = new AddUnit());
		add(scaler = new MultiplyUnit());
		offset.inputA.set(1.0);
		lfo.output.connect(offset.inputB);
		offset.output.connect(scaler.inputB);
		scaler.output.connect(reader.rate);
		// The new rate port starts at the reader's current rate value, so the default speed
		// carries over.
		scaler.inputA.set(reader.rate.get());
		// The inner port takes another name, leaving "rate" to the outer port added next.
		reader.rate.setName("readerRate");
		addPort(rate = scaler.inputA, "rate");
		addPort(vibratoRate = lfo.frequency, "vibratoRate");
		vibratoRate.setup(0.0, 0.0, 20.0);
		addPort(vibratoDepth = lfo.amplitude, "vibratoDepth");
		// With vibratoDepth 0 the LFO outputs 0 and the rate is multiplied by exactly 1.
		vibratoDepth.setup(0.0, 0.0, 1.0);
	}
}
