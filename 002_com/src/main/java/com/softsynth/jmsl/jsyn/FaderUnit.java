package com.softsynth.jmsl.jsyn;

import com.softsynth.jsyn.BusWriter;
import com.softsynth.jsyn.MultiplyUnit;
import com.softsynth.jsyn.SynthCircuit;
import com.softsynth.jsyn.SynthInput;

/**
 * One mixer channel: the input is muted or passed, then scaled by a left and a right gain and sent to
 * the left and right busses.
 */
public class FaderUnit extends SynthCircuit {
	public SynthInput input;
	public SynthInput leftGain;
	public SynthInput rightGain;
	public BusWriter leftBusWriter;
	public BusWriter rightBusWriter;
	private MultiplyUnit muteUnit;
	private MultiplyUnit leftUnit;
	private MultiplyUnit rightUnit;

	public FaderUnit() {
		add(muteUnit = new MultiplyUnit());
		add(leftUnit = new MultiplyUnit());
		add(rightUnit = new MultiplyUnit());
		add(leftBusWriter = new BusWriter());
		add(rightBusWriter = new BusWriter());
		addPort(input = muteUnit.inputA, "input");
		addPort(leftGain = leftUnit.inputB, "leftGain");
		addPort(rightGain = rightUnit.inputB, "rightGain");
		muteUnit.inputB.set(1.0);
		leftGain.set(0.5);
		rightGain.set(0.5);
		muteUnit.output.connect(leftUnit.inputA);
		muteUnit.output.connect(rightUnit.inputA);
		leftUnit.output.connect(leftBusWriter.input);
		rightUnit.output.connect(rightBusWriter.input);
	}

	public void mute(boolean muted) {
		muteUnit.inputB.set(muted ? 0.0 : 1.0);
	}
}
