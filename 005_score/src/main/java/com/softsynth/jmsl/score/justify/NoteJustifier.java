/*
 * Lays out the notes of one measure horizontally. justify first gathers the notes of every
 * rendered staff's tracks, tagging each with its start time as the sum of the durations before it
 * in its track. It hands them to a Justifier over a width scaled by the score zoom and by how full
 * the measure is, then shifts the result to the measure's drawing position. Finally it adds each
 * note's own layout shift and copies a chord root's x to its intervals. The two static helpers
 * give the space a note needs after and before its anchor.
 */
package com.softsynth.jmsl.score.justify;

import com.softsynth.jmsl.score.AccidentalPlacementCalculator;
import com.softsynth.jmsl.score.Measure;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Staff;
import com.softsynth.jmsl.score.Track;

import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class applies horizontal justification to the notes in a measure. It
 * delegates positioning to a general purpose Justifier, and then shifts the
 * notes by each note's layout shift.
 * 
 * @see Justifier
 */
public class NoteJustifier
{
    //----------------------------------------------------
    // CONSTANTS
    //----------------------------------------------------

    /**
     * Minimum space for a note.
     */
    public static final double MIN_SPACE_A_NOTE_NEEDS = 100.0;

    //----------------------------------------------------
    // INSTANCE VARIABLES
    //----------------------------------------------------

    private Measure  measure;
    /**
     * Rebuilt by collectNotes on each justify call, with one JustifiableNote per collected note.
     */
    private Vector   justifiables;
    /**
     * Read once in the constructor, so later zoom changes are not seen by this instance.
     */
    private double   zoom                      = 1.0;

    //----------------------------------------------------
    // CONSTRUCTORS
    //----------------------------------------------------

    public NoteJustifier(Measure _measure)
    {
        measure = _measure;
        zoom = measure.getScore().getScoreLayoutManager().getZoom();
    }

    //----------------------------------------------------
    // PUBLIC METHODS
    //----------------------------------------------------

    public void justify()
    {
        collectNotes();

        double  jwidth = measure.getNoteAreaWidth() * zoom;

        // Scales by how full the measure is: a measure whose longest track holds 2 beats of a
        // 4-beat signature gets half its note area, and an overfull one is capped at the full
        // width by min(1.0, ...).
        jwidth *= Math.min( 1.0, measure.getMaxDuration() / measure.getTimeSig().getTotalTime() );

        Justifier justifier = new Justifier( justifiables, jwidth );
        justifier.justify();

        // Moves every justified position by the zoomed left margin plus the measure's anchor x, so
        // notes land at the measure's drawing position.
        justifier.shift( measure.getLeftMargin() * zoom + measure.getDrawingAnchor().getX() );

        for ( Enumeration e = justifiables.elements(); e.hasMoreElements(); )
        {
            Note    note = ((JustifiableNote)e.nextElement()).getNote();

            // The layout shift is added only after justification and the shift to the measure
            // position, so it offsets the note from its justified column.
            note.getDrawingAnchor().setLocation( note.getDrawingAnchor().getX() + note.getLayoutShiftX(),
                                                 note.getDrawingAnchor().getY() );

            // Chord intervals take the root's final x, including its layout shift; the cast below
            // requires each interval's anchor to be a Point2D.Double.
            if ( note.isChord() )
            {
                for ( Enumeration f = note.getIntervals().elements(); f.hasMoreElements(); )
                {
                    Note    note_part = (Note)f.nextElement();

                    ((Point2D.Double)note_part.getDrawingAnchor()).x = note.getDrawingAnchor().getX();
                }
            }
        }
    }

    //----------------------------------------------------
    // PRIVATE METHODS
    //----------------------------------------------------

    private void collectNotes()
    {
        justifiables = new Vector();

        // Staves before the score's first rendered staff are skipped, so their notes are not
        // justified.
        for ( int k = measure.getScore().getFirstStaffToRender(); k < measure.size(); k++ )
        {
            Staff   staff = measure.getStaff(k);

            for ( int i = 0; i < staff.size(); i++ )
                collectTrackNotes( staff.getTrack(i) );
        }
    }

    private void collectTrackNotes(Track _track)
    {
        // Running start time within the track: durations 1, 0.5 and 1 give offsets 0, 1 and 1.5.
        double  duration = 0;

        for ( Enumeration e = _track.elements(); e.hasMoreElements(); )
        {
            Note    note = (Note)e.nextElement();

            justifiables.addElement( new JustifiableNote(note, duration) );

            duration += note.getDurationData();
        }
    }

    /**
     * Returns the distance after a note's anchor that the note needs within the measure,
     * allowing for its dots.
     */
    public static double getTextualSpacingAfterNote(Note _note)
    {
        // Base space of 12 plus one unit per dot, using the most dots on the root or any chord
        // interval; for example, a chord whose intervals have up to 2 dots gets 14.
        double  space = 12.0;
        int     numdots = _note.getNumDots();

        if ( _note.isChord() )
        {
            for ( Enumeration e = _note.getIntervals().elements(); e.hasMoreElements(); )
                numdots = Math.max( numdots, ((Note)e.nextElement()).getNumDots() );
        }

        space += (2 - 1) * numdots;

        return space;
    }

    /**
     * Returns the distance before a note's anchor that the note's leftmost accidental
     * needs within the measure.
     */
    public static double getTextualSpacingBeforeNote(Note _note)
    {
        double  space = 0;
        // Only the magnitude of this offset contributes to the returned space.
        int		offset = AccidentalPlacementCalculator.getLeftmostAccidentalOffset(_note);
        boolean acc_flag = false;

        if ( _note.isChord() )
        {
            for ( Enumeration e = _note.getIntervals().elements(); e.hasMoreElements(); )
            {
                Note    interval = (Note)e.nextElement();

                if ( _note.getAcc() != 0 && !_note.getAccHidden() )
                {
                    acc_flag = true;
                }
            }
        }

        if ( _note.getAcc() != 0 && !_note.getAccHidden() )
        {
            acc_flag = true;
        }

        // Space for the leftmost accidental.
        space += Math.abs( offset );

        return space;
    }
}
