package com.softsynth.jmsl.score;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicJob;
import com.softsynth.jmsl.PlayLurker;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

/** NoteFlasher flashes notes yellow as they are played, flashLatency
after the play time. Halfway through the note the notehead gets its
color back: its own notehead color (black if it has none), or, if the
note is in some unusual class -- such as selected or overflow-marked --
the color indicative of that class.
 */
public class NoteFlasher implements PlayLurker {

    Score score;
    boolean enabled;
    boolean flashing = true;
    double lastFlashTime;
    Vector flashes;
    static double flashLatency = 0.05; 

    public NoteFlasher(Score score) {
        this.score = score; 
        lastFlashTime = -1.0;  
        NoteheadFlashScheduler.setScheduler( JMSL.scheduler);
        flashes = new Vector();
        enabled = false;

    }

   
    public static void setFlashLatency(double t) {flashLatency = t;}
    public static double getFlashLatency() {return flashLatency;}
	
    public static void openControlFrame() {
	NoteFlasherControlFrame myj = new NoteFlasherControlFrame();
	myj.pack(); 
	myj.setVisible(true); 
    }

    
    void setEnabled(boolean e) { 
	enabled = e;
    }

    public void notifyPlayLurker(double thisTime, MusicJob musicJob, int partNum) {
	if (!enabled) return; 

	Note note = ((Track) musicJob).getNote(partNum);
	Track noteTrack = note.getTrack(); 
	double timeStretch = noteTrack.timeStretch(); 

	if (! flashing) return;
	if (true) {
	    NoteheadFlashScheduler.postNoteheadFlash(flashLatency + thisTime, JMSL.scheduler, score, note, Color.yellow); 
	    
	    /* Restore the notehead's color halfway through the note. */ 
	    Color noteheadColor = Color.black; 
	    if (note.getNoteheadColor() != null) noteheadColor = note.getNoteheadColor();
	    if (note.getSelected() && note.getOverflow()) noteheadColor = Color.cyan; 
	    else if (note.getSelected()) noteheadColor= note.getScore().getSelectionBuffer().getColorOfSelectedNotes();
	    else if (note.getOverflow()) noteheadColor = Color.pink; 
	    
	    NoteheadFlashScheduler.postNoteheadFlash(flashLatency + thisTime + ((note.getDurationData() * timeStretch) * 0.5), JMSL.scheduler, score, note, noteheadColor); 
	}
    }

    /** Draw the notehead (or, for a rest, the rest) in the given color at
	the note's drawing anchor, if the note's measure has been rendered.
	Returns whether it was drawn.
    */
    static boolean flashNote(Score score, Note note, Color color) {
	boolean didDraw = false;
	int nbr = note.getTrack().getStaff().getMeasure().getMeasureIndex();	
	if (score.getScorePainter().measureRendered(nbr)) {
	    didDraw = true;
	    Graphics graphics = score.getScoreCanvas().getGraphics();
	    double x = note.getDrawingAnchor().getX();
	    double y = note.getDrawingAnchor().getY();
	    double zoom = score.getScoreLayoutManager().getZoom();
	    if (! note.isRest()) 
		NoteRenderer.drawNoteHead(graphics, x, y, zoom, note, color);
	    else
		NoteRenderer.renderRestWithColor(graphics, x, y, zoom, note, color);
	}
	return didDraw;
    }
}
