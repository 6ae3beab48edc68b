package com.softsynth.jmsl.score;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicJob;
import com.softsynth.jmsl.PlayLurker;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Highlights notes as tracks play by XOR-drawing an orange disc over each one. Drawing the same
 * disc again erases it, so every flash needs a second matching draw.
 */
public class NoteFlasher implements PlayLurker
{
	Score score;
	boolean flashFlag, useEventScheduler = true;
	double lastPlayTime; // some ugliness to determine when all notes have finished playing, so we can turn them off.
	Vector notesToTurnOff;
	static double flashLatency=0.3;
	
	public NoteFlasher (Score s)
	{
		score = s;
		// Every new flasher hands JMSL.scheduler to FlashScheduler.
		FlashScheduler.setScheduler (JMSL.scheduler);
		lastPlayTime = -1;
		notesToTurnOff = new Vector ();
		flashFlag = false;
	}
	
	/**
	 * Static, so it is shared by all flashers. It is used only in event-scheduler mode.
	 */
	public static void setFlashLatency (double l)
	{
		flashLatency = l;
	}
	
	public static double getFlashLatency ()
	{
		return flashLatency;
	}

	public static void openControlFrame ()
	{
		FlashLatencyControlFrame controlFrame = new FlashLatencyControlFrame ();
		controlFrame.pack ();
		controlFrame.setVisible (true);
	}

	void setFlashFlag (boolean f)
	{
		flashFlag = f;
	}
	/**
	 * Does nothing until setFlashFlag(true) is called. The job is cast to Track.
	 */
	public void notify (double when, MusicJob job, int slot)
	{
		if (!flashFlag)
			return;
		
		Note n = ((Track)job).getNote (slot);
		double timeStretch = n.getTrack ().timeStretch ();
		if (!useEventScheduler)
		{
			boolean flashingWentOK = flash (score, n);
			// Notes flashed at one play time are erased by drawing them again at the next
			// different time.
			if (when != lastPlayTime) // callback happened at a new time.
			{ // so the notes flashed last time should be turned off this time (and should all be at the same time).
				lastPlayTime = when;
				Enumeration e = notesToTurnOff.elements();
				while (e.hasMoreElements())
				{
					Note currN = (Note)e.nextElement();
					flash (score, currN);
				}
				notesToTurnOff.removeAllElements ();
				if (flashingWentOK)
					notesToTurnOff.addElement (n);
			} else if (flashingWentOK) 
				notesToTurnOff.addElement (n);
		} else // use event scheduler: flash on, then off halfway through the note
		{
			// Drawn flashLatency after the clock advance and play time. It is erased half the
			// stretched duration later: duration 1.0 with stretch 2 erases 1.0 later.
			FlashScheduler.drawXOR (JMSL.clock.getAdvance()+flashLatency+when, JMSL.scheduler, score, n);
			FlashScheduler.drawXOR (JMSL.clock.getAdvance()+flashLatency+when+(n.getDurationData () * timeStretch *0.5), JMSL.scheduler, score, n);
		}
	}



	/**
	 * Draws only when the note's measure is rendered, and returns whether it drew. The disc is 14
	 * by 12 scaled by zoom, at the note's anchor.
	 */
	static boolean flash (Score score, Note n)// no stretched time considerations.
	{
			int	mIndex = n.getTrack ().getStaff ().getMeasure ().getMeasureIndex ();
			boolean measureIsRendered = (score.getScorePainter ().measureRendered (mIndex));
			if (measureIsRendered)
			{
				Graphics g = score.getScoreCanvas ().getGraphics ();
				int x = n.getDrawingAnchor ().x;
				int y = n.getDrawingAnchor ().y;
				double zoom=score.getScoreLayoutManager ().getZoom ();
				g.setXORMode (Color.orange);
				g.fillArc (x, y, (int)(14*zoom), (int)(12*zoom), 0, 360); // filled, so there is no outline
				g.setPaintMode ();
				g.dispose ();
			}
	return measureIsRendered;
	}
}
