package com.softsynth.jmsl.score.util;

/** One CLEF line of a raw JScore file: measure, staff and clef name (TREBLE, ALTO, TENOR, BASS, PERCUSSION). */
public class ClefHolder {
	private int measure;
	private int staff;
	private String clefName;

	public ClefHolder(int measure, int staff, String clefName) {
		this.measure = measure;
		this.staff = staff;
		this.clefName = clefName;
	}

	public int getMeasure() {
		return measure;
	}

	public int getStaff() {
		return staff;
	}

	public String getClefName() {
		return clefName;
	}
}
