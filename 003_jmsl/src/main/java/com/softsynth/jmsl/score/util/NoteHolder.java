/*
 * Immutable record of one parsed note: the constructor stores all nine values as given and the
 * getters return them unchanged, so the code that builds it decides the units and ranges.
 */
package com.softsynth.jmsl.score.util;

/**
 * One NOTE or INTERVAL line of a raw JScore file, with duration in quarters and velocity
 * already scaled to 0..1.
 */
public class NoteHolder {
	private int measure;
	private int staff;
	private double dur;
	private int pitch;
	private double vel;
	private boolean tiedOut;
	private boolean beamedOut;
	private int noteStyle;
	/**
	 * True when the record came from an INTERVAL line, false for a NOTE line; isInterval is how
	 * readers of the record tell the two apart.
	 */
	private boolean interval;

	public NoteHolder(int measure, int staff, double dur, int pitch, double vel, boolean tiedOut,
			boolean beamedOut, int noteStyle, boolean interval) {
		this.measure = measure;
		this.staff = staff;
		this.dur = dur;
		this.pitch = pitch;
		this.vel = vel;
		this.tiedOut = tiedOut;
		this.beamedOut = beamedOut;
		this.noteStyle = noteStyle;
		this.interval = interval;
	}

	public int getMeasure() {
		return measure;
	}

	public int getStaff() {
		return staff;
	}

	public double getDur() {
		return dur;
	}

	public int getPitch() {
		return pitch;
	}

	public double getVel() {
		return vel;
	}

	public boolean getTiedOut() {
		return tiedOut;
	}

	public boolean getBeamedOut() {
		return beamedOut;
	}

	public boolean isInterval() {
		return interval;
	}
}
