/*
 * Adapts a score Note to the Justifiable interface so a justifier can space notes. Duration,
 * tuplet and location are read from the wrapped note on each call, while start time and the two
 * spacing values live only in this wrapper. calcTextualSpacingBeforeAndAfter must run before
 * getTextSpaceBefore and getTextSpaceAfter return anything other than their default 0.
 */
package com.softsynth.jmsl.score.justify;

import com.softsynth.jmsl.score.Note;

import java.awt.geom.Point2D;

public class JustifiableNote implements Justifiable {
	private Note note;

	private double durationalSpacing;

	private double textualSpacing;

	private double startTime;

	private double textSpaceBefore;

	private double textSpaceAfter;

	/**
	 * Construct the Justifiable wrapper with a note and known start time.
	 * 
	 * @param n the Note
	 * @param startTimeIn the start time
	 */
	public JustifiableNote(Note n, double startTimeIn) {
		note = n;
		startTime = startTimeIn;
	}

    @Override
	public double getDuration() {
		return note.getDurationData();
	}

    @Override
	public void setXLocation(double x) {
		// Sets X on the Point2D returned by getDrawingAnchor, reusing that point's current Y.
		note.getDrawingAnchor().setLocation(x, note.getDrawingAnchor().getY());
	}

    @Override
	public Point2D getLocation() {
		return note.getDrawingAnchor();
	}

    @Override
	public double getDurationalSpacing() {
		return durationalSpacing;
	}

    @Override
	public void setDurationalSpacing(double dSpacing) {
		durationalSpacing = dSpacing;
	}

    @Override
	public double getStartTime() {
		return startTime;
	}

    @Override
	public void setStartTime(double time) {
		startTime = time;
	}

    @Override
	public double getTextualSpacing() {
		return textualSpacing;
	}

    @Override
	public void calcTextualSpacingBeforeAndAfter() {
		textSpaceBefore = NoteJustifier.getTextualSpacingBeforeNote(note);
		textSpaceAfter = NoteJustifier.getTextualSpacingAfterNote(note);
	}

    @Override
	public void setTextualSpacing(double textSpace) {
		this.textualSpacing = textSpace;
	}

	/**
	 * Return true if obj is a JustifiableNote wrapping an equal Note.
	 * 
	 * @param obj
	 * @return true if the wrapped notes are equal.
	 */
    @Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (!(obj instanceof JustifiableNote)) return false;
		JustifiableNote jn = (JustifiableNote) obj;
		// Equality depends only on the wrapped notes, so wrappers with different start times or
		// spacing still compare equal.
		return note.equals(jn.getNote());
	}

	/**
	 * @return Returns the note.
	 */
	Note getNote() {
		return note;
	}

    @Override
	public int getTuplet() {
		return note.getTuplet();
	}

    @Override
	public int hashCode() {
		// Hashes duration, pitch and velocity, each truncated to int; for example, 1.5, 60.4 and
		// 100 give 37*17+1=630, then 630*37+60=23370, then 23370*37+100=864790.
		int result = 17;
		result = 37 * result + (int) note.getDurationData();
		result = 37 * result + (int) note.getPitchData();
		result = 37 * result + (int) note.getVelData();
		return result;
	}

    @Override
	public double getTextSpaceBefore() {
		return textSpaceBefore;
	}

    @Override
	public double getTextSpaceAfter() {
		return textSpaceAfter;
	}
}
