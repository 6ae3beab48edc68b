// Stand-in helper for the second synthesis engine's library voices: an oscillator through a filter,
// gated by an envelope, with frequency and amplitude ports and a few presets of its other ports.
package com.belsavo.instruments;

import com.belsavo.ports.UnitInputPort;
import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.Circuit;
import com.belsavo.unitgen.EnvelopeDAHDSR;
import com.belsavo.unitgen.FilterLowPass;
import com.belsavo.unitgen.UnitOscillator;
import com.belsavo.unitgen.UnitVoice;
import com.softsynth.shared.time.TimeStamp;

abstract class VoiceCircuit extends Circuit implements UnitVoice
{
	public UnitInputPort frequency;
	public UnitInputPort amplitude;
	protected final EnvelopeDAHDSR envelope;
	protected final FilterLowPass filter;
	private final UnitInputPort[] presetPorts;
	private final double[][] presets;

	/** @param presets one row per preset, one value per preset port */
	VoiceCircuit(UnitOscillator oscillator, String[] presetPortNames, double[][] presets)
	{
		add(oscillator);
		add(envelope = new EnvelopeDAHDSR());
		add(filter = new FilterLowPass());
		oscillator.output.connect(filter.input);
		envelope.output.connect(oscillator.amplitude);
		addPort(frequency = oscillator.frequency, "frequency");
		addPort(amplitude = envelope.amplitude, "amplitude");
		amplitude.setup(0.0, 0.5, 1.0);
		this.presets = presets;
		presetPorts = new UnitInputPort[presetPortNames.length];
		for (int i = 0; i < presetPortNames.length; i++)
		{
			UnitInputPort port = new UnitInputPort(presetPortNames[i], presets[0][i]);
			port.setup(0.0, presets[0][i], 4.0 * Math.max(1.0, presets[0][i]));
			addPort(presetPorts[i] = port);
		}
	}

	public UnitOutputPort getOutput()
	{
		return filter.output;
	}

	public void noteOn(double freq, double amp, TimeStamp timeStamp)
	{
		frequency.set(freq, timeStamp);
		amplitude.set(amp, timeStamp);
		envelope.input.on(timeStamp);
	}

	public void noteOff(TimeStamp timeStamp)
	{
		envelope.input.off(timeStamp);
	}

	public void usePreset(int presetIndex)
	{
		double[] values = presets[presetIndex % presets.length];
		for (int i = 0; i < presetPorts.length; i++)
		{
			presetPorts[i].set(values[i]);
		}
	}

}
