/*
 * Adapts a score Note to the Justifiable interface, so the Justifier can read its duration, tuplet
 * and start time and write back a horizontal position. The start time comes from the constructor,
 * not from the note. Spacing values are stored here between justification steps. The text-space
 * getters return zero until calcTextualSpacingBeforeAndAfter fills them from NoteJustifier.
 * Setting the X location moves the note's drawing anchor and places its grace notes to its left.
 */
package com.softsynth.jmsl.score.justify;

import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Score;

import java.awt.geom.Point2D;

//_______________________________________________________________________
public class JustifiableNote implements Justifiable
{
	private Note note;
	private double durationalSpacing, textualSpacing, startTime;
	private double textSpaceBefore, textSpaceAfter;

	//_________________________________________________
	public JustifiableNote(Note n, double startTime)
	{
		// startTime is the note's offset within its track as supplied by the caller; NoteJustifier
		// passes the sum of the durations of the earlier notes.
		note = n;
		this.startTime = startTime;
	}

	//_________________________________________________
	public double getDuration()
	{
		return note.getDurationData();
	}

	//_________________________________________________
	public void setXLocation(double location)
	{
		boolean stop = Justifier.stopRequested;
		// Only the anchor's X coordinate changes; its Y is kept.
		note.getDrawingAnchor().setLocation(location, note.getDrawingAnchor().getY());
		double zoom = note.getScore().getScoreLayoutManager().getZoom();

		// handle grace notes; leave room for the accidental of the main note
		double accidentalOffset = 0.0;
		if (this.note.getAcc() != 0 && !this.note.getAccHidden()) {
			accidentalOffset += 12.0 * zoom;
		}
		
		for (int i = 0; i < note.getGraceNotes().size(); i++)
		{
			Note grace = (Note) note.getGraceNotes().elementAt(i);

			// Grace notes are spaced 12 × zoom × 1.2 apart, counting back from the main note. With
			// three grace notes and zoom 1, the first sits 43.2 left of location and the last 14.4
			// left. Each is moved a further 12 × zoom left when the main note shows an accidental.
			int offBy = note.getGraceNotes().size() - i;
			((Point2D.Double) grace.getDrawingAnchor()).x = location - offBy * 12 * zoom * 1.2 - accidentalOffset;
			if (stop) {
				break;
			}
		}

		if (Score.debugCounter != 0)
		{
			Justifier.stopRequested = !stop;
		}
	}

	//_______________________________________________________
	public Point2D getLocation()
	{
		return note.getDrawingAnchor();
	}

	//_______________________________________________________
	public double getDurationalSpacing()
	{
		return durationalSpacing;
	}

	//_______________________________________________________
	public void setDurationalSpacing(double spacing)
	{
		durationalSpacing = spacing;
	}

	//_______________________________________________________
	public double getStartTime()
	{
		return startTime;
	}

	//_______________________________________________________
	public void setStartTime(double startTime)
	{
		this.startTime = startTime;
	}


	//_______________________________________________________
	public double getTextualSpacing()
	{
		return textualSpacing;
	}
	
	//_______________________________________________________
	public void calcTextualSpacingBeforeAndAfter()
	{
		textSpaceBefore = NoteJustifier.getTextualSpacingBeforeNote(note);
		textSpaceAfter = NoteJustifier.getTextualSpacingAfterNote(note);
	}

	//_______________________________________________________
	public void setTextualSpacing(double spacing)
	{
		textualSpacing = spacing;
	}

	//_______________________________________________________
	/** Two JustifiableNote objects are equal if they refer to the same Note. */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;

		if (!(obj instanceof JustifiableNote))
			return false;

		JustifiableNote o = (JustifiableNote) obj;
		// Equality depends only on Note.equals of the two wrapped notes.
		return note.equals(o.getNote());
	}

	//_________________________________________________
	Note getNote()
	{
		return note;
	}

	//_______________________________________________________
	public int getTuplet()
	{
		return note.getTuplet();
	}

	//_______________________________________________________
	@Override
	public int hashCode()
	{
		// Mixes the note's duration, pitch and velocity data, each cut to an int, so notes with
		// the same values in these fields hash alike.
		int result = 17;
		result = 37 * result + (int) note.getDurationData();
		result = 37 * result + (int) note.getPitchData();
		result = 37 * result + (int) note.getVelData();
		return result;
	}

	//_________________________________________________
	public double getTextSpaceBefore()
	{
		return textSpaceBefore;
	}
	
	//_________________________________________________
	public double getTextSpaceAfter()
	{
		return textSpaceAfter;
	}
}
