package com.softsynth.jmsl.score.util;

/** One MEASURE line of a raw JScore file: measure number (-1 = append) and time signature. */
public class MeasureHolder {
	private int measureNumber;
	private int num;
	private int den;

	public MeasureHolder(int measureNumber, int num, int den) {
		this.measureNumber = measureNumber;
		this.num = num;
		this.den = den;
	}

	public int getMeasureNumber() {
		return measureNumber;
	}

	public int getNum() {
		return num;
	}

	public int getDen() {
		return den;
	}
}
