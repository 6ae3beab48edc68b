/*
 * Lays out the notes of one measure horizontally. justify wraps every note of each rendered staff
 * and track in a JustifiableNote, with a start time equal to the summed durations of the earlier
 * notes in its track. It then runs a Justifier over a width derived from the measure and shifts
 * the result into the measure. Finally it copies each chord root's X to its interval notes.
 * JustifiableNote calls the static spacing helpers back while the Justifier computes textual
 * spacing.
 */
package com.softsynth.jmsl.score.justify;

import com.softsynth.jmsl.score.AccidentalPlacementCalculator;
import com.softsynth.jmsl.score.Measure;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.Staff;
import com.softsynth.jmsl.score.Track;

import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.Vector;

//_______________________________________________________________________
public class NoteJustifier
{
	public final static double MIN_SPACE_A_NOTE_NEEDS = 100;

	private Measure measure;
	private Vector justifiables;

	private double zoom = 1;

	//_________________________________________________
	public NoteJustifier(Measure m)
	{
		measure = m;
		// Zoom is read once here; later zoom changes do not reach this instance.
		zoom = measure.getScore().getScoreLayoutManager().getZoom();
	}

	//_________________________________________________
	public void justify()
	{
		boolean stop = Justifier.stopRequested;
		collectJustifiableNotes();

		// scale down the width taken when there's less to be drawn
		double width = zoom * measure.getNoteAreaWidth() * Math.min(1, measure.getMaxDuration()
										/ measure.getTimeSig().getTotalTime());

		// Width example: with note area 400, zoom 1, max duration 2 and time-signature total 4,
		// the Justifier gets 400 × 0.5 = 200. A ratio of 1 or more keeps the full 400.
		Justifier j = new Justifier(justifiables, width);
		j.justify();

		// Justified positions start at zero, so they are moved by the zoomed left margin plus the
		// measure anchor's X.
		j.shift(measure.getLeftMargin() * zoom + measure.getDrawingAnchor().getX());

		// sync chord intervals to their root note
		Enumeration e = justifiables.elements();
		while (e.hasMoreElements())
		{
			Note note = ((JustifiableNote) e.nextElement()).getNote();

			if (note.isChord())
			{
				// Each interval note of a chord takes the root's X, so the chord's noteheads line
				// up vertically.
				Enumeration e1 = note.getIntervals().elements();
				while (e1.hasMoreElements())
				{
					((Point2D.Double) ((Note) e1.nextElement()).getDrawingAnchor()).x = note.getDrawingAnchor()
														.getX();
					if (stop)
					{
						Score.debugCounter++;
						break;
					}
				}
			}

			if (stop)
			{
				break;
			}
		}
	}

	//_________________________________________________
	private void collectJustifiableNotes()
	{
		boolean stop = Justifier.stopRequested;
		justifiables = new Vector();

		// Staves run from the score's first staff to render up to the measure's size. Notes from
		// different tracks that start at the same time meet at one start time in the Justifier.
		for (int i = measure.getScore().getFirstStaffToRender(); i < measure.size(); i++)
		{
			Staff staff = measure.getStaff(i);

			for (int j = 0; j < staff.size(); j++)
			{
				addTrackNotes(staff.getTrack(j));
				if (stop)
				{
					break;
				}
			}

			if (stop)
			{
				break;
			}
		}
	}

	//_________________________________________________
	private void addTrackNotes(Track track)
	{
		// Start time restarts at zero for each track. Durations 1, 0.5, 0.5 give start times 0, 1,
		// 1.5.
		double startTime = 0;

		for (Enumeration e = track.elements(); e.hasMoreElements();)
		{
			Note note = (Note) e.nextElement();
			justifiables.addElement(new JustifiableNote(note, startTime));

			startTime += note.getDurationData();
			if (Justifier.stopRequested)
			{
				break;
			}
		}
	}

	//________________________________________
	/** returns the space needed after the given note, including its dots */

	public static double getTextualSpacingAfterNote(Note note)
	{
		final int dotWidth = 1;
		final double baseWidth = 12;
		int numDots = note.getNumDots();

		if (note.isChord())
		{
			for (Enumeration e = note.getIntervals().elements(); e.hasMoreElements();)
			{
				numDots = Math.max(numDots, ((Note) e.nextElement()).getNumDots());
				if (Justifier.stopRequested)
				{
					break;
				}
			}
		}

		// Result is 12 plus one per dot, using the most dots among the root and its chord
		// intervals; an interval with two dots gives 14.
		return baseWidth + numDots * dotWidth;
	}
	
	//________________________________________
	/** returns the space needed before the given note, for its accidentals */

	public static double getTextualSpacingBeforeNote(Note note)
	{
		int leftmostAccidentalOffset = AccidentalPlacementCalculator.getLeftmostAccidentalOffset(note);
		boolean noteHasAccidental = false;
		
		if (note.isChord())
		{
			for (Enumeration e = note.getIntervals().elements(); e.hasMoreElements();)
			{
				Note intervalNote = (Note) e.nextElement();
				if (note.getAcc() != 0 && !note.getAccHidden())
					noteHasAccidental = true;
				if (Justifier.stopRequested)
					break;
			}
		}
		
		if (note.getAcc() != 0 && !note.getAccHidden())
			noteHasAccidental = true;
			
		// Space before is the magnitude of the leftmost accidental offset from
		// AccidentalPlacementCalculator, so a negative offset of −8 still yields 8.
		return 0 + Math.abs(leftmostAccidentalOffset);
	}
}
