package com.softsynth.jmsl.score;

/**
 * Abstract class for a transformation that works on the notes of one CopyBuffer and leaves
 * the result in the same buffer.
 *
 * @see BinaryCopyBufferTransform
 */
public abstract class UnaryCopyBufferTransform {
	private String name = getClass().getName();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public abstract void operate(CopyBuffer buffer);
}
