package com.softsynth.jmsl.jsyn;

import com.softsynth.jmsl.score.util.AttributeBuildable;

/**
 * Ring modulation instrument with a settable modulation index and decay half life, which are passed
 * to the ports of its voices.
 */
public class RingMod extends TunedSynthNoteInstrument implements AttributeBuildable {
	double modIndex = 1.0;
	double halfLife = 0.5;

	public RingMod() {
		super();
		setName("RingMod_" + insNum++);
	}

	public RingMod(int maxVoices, double modIndex, double halfLife) {
		this();
		setmodIndex(modIndex);
		setHalfLife(halfLife);
		setMaxVoices(maxVoices);
		buildFromAttributes();
	}

	public double getmodIndex() {
		return modIndex;
	}

	public void setmodIndex(double modIndex) {
		this.modIndex = modIndex;
	}

	public double getHalfLife() {
		return halfLife;
	}

	public void setHalfLife(double halfLife) {
		this.halfLife = halfLife;
	}

	public String toString() {
		return getName() + ", modIndex=" + modIndex + ", halfLife=" + halfLife + ", voices=" + getMaxVoices();
	}

	/** Builds the voices, or passes the new settings to the voices already built. */
	public void buildFromAttributes() {
		if (getAllocator() == null) {
			setAllocator(new RingModInstrument(getMaxVoices(), this));
		} else {
			((RingModInstrument) getAllocator()).updateVoices();
		}
	}
}
