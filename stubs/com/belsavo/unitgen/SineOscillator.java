// Stand-in for the second synthesis engine's sine oscillator: writes amplitude * sin of its running phase,
// which advances by its frequency each frame.
package com.belsavo.unitgen;

public class SineOscillator extends UnitOscillator
{
	private double currentPhase;

	public void generate(int start, int limit)
	{
		double[] frequencies = frequency.getValues();
		double[] amplitudes = amplitude.getValues();
		double[] outputs = output.getValues();
		for (int i = start; i < limit; i++)
		{
			outputs[i] = amplitudes[i] * Math.sin(2.0 * Math.PI * currentPhase);
			currentPhase += frequencies[i] / getFrameRate();
			currentPhase -= Math.floor(currentPhase);
		}
	}
}
