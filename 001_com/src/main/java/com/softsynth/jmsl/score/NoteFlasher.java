package com.softsynth.jmsl.score;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicJob;
import com.softsynth.jmsl.PlayLurker;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

/** Flash notes in Score. Note the mechanism of flashing notes currently opens the
 * Graphics object directly. This assumes a good deal about the Score at any given moment. Specifically,
 * it assumes that <code>Measure.draw</code> has been called, so that the Graphics clip has been set.
 */
public class NoteFlasher implements PlayLurker
	{
	Score score;
	boolean enabled;
	boolean flashEnabled=true;
	double lastFlashTime;
	Vector flashes;
	static double flashLatency = 0.05;
	public NoteFlasher (Score s)
		{
		score = s;
		NoteheadFlashEvent.setScheduler(JMSL.scheduler);
		lastFlashTime = -1.0;
		flashes = new Vector();
		enabled = false;
		}
	public static void setFlashLatency(double ms)
		{
		flashLatency = ms;
		}
	public static double getFlashLatency()
		{
		return flashLatency;
		}
	public static void openControlFrame()
		{
		FlashLatencyControlFrame f = new FlashLatencyControlFrame();
		f.pack();
		f.setVisible(true);
		}
	void setEnabled (boolean state)
		{
		enabled = state;
		}
/** Casts the job to a Track to find the note being played. */
	public void notifyPlayLurker (double time, MusicJob m, int note)
		{
		if (!enabled) return;
		Note n = ((Track) m).getNote(note);
		
		double timeStretch = n.getTrack().timeStretch();
	
			if (flashEnabled)
			{
			NoteheadFlashEvent.postNoteheadFlash(time+flashLatency, JMSL.scheduler, score, n, Color.yellow);
	
			// Flash yellow now, then restore the notehead's color halfway through the note.
			Color endColor = Color.black;
			
			if (n.getNoteheadColor() != null)
			{
			  endColor = n.getNoteheadColor();
			}
				
			if (n.getSelected() && n.getOverflow())
			{
				endColor = Color.cyan;
			}
			
			else if (n.getSelected())
			{
				endColor = n.getScore().getSelectionBuffer().getColorOfSelectedNotes(); 
			}
			else if (n.getOverflow())
			{
				endColor = Color.pink;
			}
					
			NoteheadFlashEvent.postNoteheadFlash(time+flashLatency+n.getDurationData()*timeStretch*0.5, JMSL.scheduler, score, n, endColor);
			}			
		}
		
	static boolean flashNote(Score score, Note line, Color color)
		{
		int mi = line.getTrack().getStaff().getMeasure().getMeasureIndex();
		boolean done = score.getScorePainter().measureRendered(mi);
		if (done)
			{
			Graphics g = score.getScoreCanvas().getGraphics();
	   		double lineStartX = line.getDrawingAnchor().getX();
			double lineStartY = line.getDrawingAnchor().getY();
			
			double zoom = score.getScoreLayoutManager().getZoom();

			if (!line.isRest())
				{
				NoteRenderer.drawNoteHead(g, lineStartX, lineStartY, zoom, line, color);
				}
			else
				{
				NoteRenderer.drawRest(g, lineStartX, lineStartY, zoom, line, color);
				}
			g.dispose();
			}
		return done;
		}

		/** Flash a note's head (or rest) yellow. */
	static void flash(Score score, Note note)
		{
		flashNote(score, note, Color.yellow);
		}
}
