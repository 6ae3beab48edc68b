/*
 * Draws the stems, stacked beams and tuplet number and bracket for one group of notes held in a
 * Vector, through renderBeams. The steps hand work to each other through static fields rather than
 * parameters. findExtremeNotes and chooseStemDirection fill highestNote, lowestNote and
 * stemDirection, and computeBeamPosition turns those into beamY, beamYStep, xOffset and the beam
 * span that the drawing steps read. drawBeamGroups then rewrites beamY and the span for each beam
 * level and run, so the call order in renderBeams matters and each rendering overwrites the same
 * fields.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.RunRange;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class to draw or render beams for runs of notes lasting 8ths or less.
 */
public class BeamRenderer
{
    static int maxLevel, minLevel;
    static Note highestNote, lowestNote;
    /**
     * stemDirection holds 1 or 2, the same stem info values counted in chooseStemDirection;
     * beamYStep is signed so that adding it moves beamY toward the notes.
     */
    static int stemDirection, beamY, beamStartX, beamEndX, beamYStep;
    static boolean hasShortNotes;
    /**
     * intervalCount is reset by each findDurationRun call and read by drawBeamRun straight after
     * that call.
     */
    static int xOffset, intervalCount;

    /**
     * Expects a non-empty Vector of Note, since the first element is read without a check.
     * drawTupletLabel must come before drawBeamGroups because it centres on the whole-group span
     * from computeBeamPosition, which drawBeamRun later overwrites. drawStems must run before
     * beamY is stepped per level.
     */
    public static void renderBeams (Graphics g, double ysc, Vector v)
    {
        findExtremeNotes(v);
        chooseStemDirection(v);
        applyStemDirection(v);
        computeBeamPosition(ysc, v);
        drawTupletLabel(g, ysc, v);
        drawStems(g, ysc, v);
        drawBeamGroups(g, ysc, v);
    }

    /**
     * Takes a vote over stem info values: 1 counts toward 1, 2 toward 2, and any other value
     * counts toward neither. A chord adds its own value again once per interval, so a chord with
     * two intervals weighs three. Ties go to 1, so two notes with 1 and two with 2 give 1.
     */
    static void chooseStemDirection (Vector v)
    {
        boolean rval = Note.loopFlag;
        int upCount = 0, downCount = 0, stemInfo;
        Note cNote;
        Enumeration elems;

        for ( elems = v.elements();  elems.hasMoreElements();  )
        {
            cNote = ( Note ) elems.nextElement();

            if ( ( stemInfo = cNote.getStemInfo() ) == 1 )
                upCount++;
            else
                if ( stemInfo == 2 )
                    downCount++;

            if ( cNote.isChord() )
                for ( Enumeration celems = cNote.getIntervals().elements();
                    celems.hasMoreElements();  )
                {
                    Note interval = ( Note ) celems.nextElement();
                    // the chord's own stem info is counted once per interval
                    stemInfo = cNote.getStemInfo();

                    if ( stemInfo == 1 )
                        upCount++;
                    else
                        if ( stemInfo == 2 )
                            downCount++;

                    if ( rval) break;
                }

            if ( rval ) break;
        }

        if ( rval ) stemDirection = 2;
        else stemDirection = ( ( upCount >= downCount ) ? 1 : 2 );
    }

    static void applyStemDirection (Vector v)
    {
        boolean rval = Note.loopFlag;

        Note cNote;
        Enumeration elems;
        int direction = stemDirection;

        for ( elems = v.elements();  elems.hasMoreElements();  )
        {
            cNote = ( Note ) elems.nextElement();
            // Notes with stem info 0 keep it; every other note is forced to the group's direction
            // so that its stem meets the shared beam.
            if ( cNote.getStemInfo() != 0 ) cNote.setStemInfo(direction);


            if ( rval ) break;
        }
    }

    static void computeBeamPosition (double ysc, Vector v)
    {
        int stemLength;
        Note firstNote, lastNote;

        // The spacing between beam levels, for example 12 pixels at ysc 1.0.
        beamYStep = (int) (12 * ysc);
        xOffset = 0;

        // For direction 1 the beam sits one stem length above the highest note and stems shift
        // xOffset to the right. Otherwise the beam sits one stem length below the lowest note,
        // with xOffset 0 and a negative step. In both cases extra beam levels stack back toward
        // the notes.
        if ( stemDirection == 1 )
        {
            stemLength = NoteRenderer.stemLength(highestNote, ysc);
            beamY = highestNote.getDrawingAnchor().y - stemLength;
            xOffset = (int) (14 * ysc);

            if ( Note.loopFlag )
            {
                stemLength = NoteRenderer.stemLength(lowestNote , ysc);
                beamY = lowestNote.getDrawingAnchor().y + stemLength;
                beamYStep *= -1;
            }
        }
        else
        {
            stemLength = NoteRenderer.stemLength(lowestNote, ysc);
            beamY = lowestNote.getDrawingAnchor().y + stemLength;
            beamYStep *= -1;
        }

        // The starting span runs from the first note's anchor to the last note's anchor, shifted
        // by the same xOffset that the stems use.
        firstNote = ( Note ) v.elementAt(0);
        lastNote = ( Note ) v.elementAt(v.size() - 1);
        beamStartX = firstNote.getDrawingAnchor().x + xOffset;
        beamEndX = lastNote.getDrawingAnchor().x + xOffset;
    }

    /**
     * Only beamable notes get a stem. Notes with a duration value of 3 or more get a plain line
     * from the shared beamY. Shorter ones take no beam, so they get their full stem from
     * NoteRenderer.
     */
    static void drawStems (Graphics g, double ysc, Vector v)
    {
        boolean rval = Note.loopFlag;

        Note cNote;
        Enumeration elems;

        g.setColor(Color.black);

        int sz = (int) (14 * ysc);
        int noteHeight = ( int ) ( 12 * ysc ) ;
        // Half a note height, for example 6 at ysc 1.0, so each stem reaches half a note height
        // past the anchor y of the note it ends on.
        int yOffset = noteHeight / 2;

        for ( elems = v.elements();  elems.hasMoreElements();  )
        {
            cNote = ( Note ) elems.nextElement();

            if ( cNote.isBeamable() )
            {
                if ( cNote.getNoteDur() >= 3 )
                {
                    int stemEndY;
                    int stemX = cNote.getDrawingAnchor().x + xOffset;

                    // For stem info 2 the stem ends at the anchor of Note.getHighest; otherwise it
                    // ends at the anchor of Note.getRoot.
                    if ( cNote.getStemInfo() == 2 )
                    {
                        stemEndY = Note.getHighest(cNote).getDrawingAnchor().y;

                        if ( rval )
                            stemEndY = Note.getRoot(cNote).getDrawingAnchor().y;
                    }
                    else
                        stemEndY = Note.getRoot(cNote).getDrawingAnchor().y;

                    /* Draw main stem */
                    g.drawLine(stemX, beamY, stemX, stemEndY + yOffset);

                    if ( rval )
                        NoteRenderer.renderStems(g, cNote.getDrawingAnchor().x, cNote.getDrawingAnchor().y,
                            sz, noteHeight , ysc, cNote);
                }
                else
                  // dont need to draw beams, just stems
                    NoteRenderer.renderStems(g, cNote.getDrawingAnchor().x, cNote.getDrawingAnchor().y,
                        sz, noteHeight, ysc, cNote);
            }

            if ( rval ) break;
        }
    }

    /**
     * Draws one beam level for each duration value from 3 to 8. At each level it covers every run
     * of consecutive notes whose duration value is at least that level, then moves beamY by
     * beamYStep so the next level lies one step closer to the notes. Example: durations 3, 4, 4
     * give a level-3 beam across all three notes and a level-4 beam across the last two.
     */
    static synchronized void drawBeamGroups (Graphics g, double ysc, Vector v)
    {
        boolean rval = Note.loopFlag;
        int cDur;
        RunRange currentRange;
        g.setColor(Color.black);
        int[] durs = {3, 4, 5, 6, 7, 8};
        int startIndex;
        currentRange = null;

        for ( int a = 0;  a < durs.length;  a++ )
        {
            cDur  = durs[a];

            for ( startIndex = 0;  startIndex < v.size();  )
            {
                currentRange = findDurationRun(v, startIndex, cDur);

                // After a run, scanning resumes past its end; otherwise it moves on by one note.
                // startIndex grows on every pass, so the loop ends.
                if ( currentRange.isValid() )
                {
                    drawBeamRun(g , ysc, v, currentRange);
                    startIndex = currentRange.getEndIndex() + 1;
                }
                else
                    startIndex++;

                if ( rval ) break;
            }

            beamY += beamYStep;
            if ( rval ) break;
        } // for a
    }

    /**
     * Draws a full beam from the run's first note to its last note, unless the run length minus
     * intervalCount is exactly 1. In that case it draws a stub sz wide, pointing right from the
     * note when the note is the first of the group and pointing left to end at the note otherwise.
     * Example at ysc 1.0, with xOffset 14 and a note at x 100: the first note gives 114 to 128,
     * and a later note gives 100 to 114.
     */
    static synchronized void drawBeamRun (Graphics g, double ysc, Vector v, RunRange currentRange)
    {
        boolean rval = Note.loopFlag;
        beamStartX = ((Note) v.elementAt(currentRange.getStartIndex())).getDrawingAnchor().x + xOffset;

        if ( currentRange.length() - intervalCount != 1 )
        {
            beamEndX = ((Note) v.elementAt(currentRange.getEndIndex())).getDrawingAnchor().x + xOffset;

            if ( !rval )
            {
                fillBeamRect(g , ysc);
                return;
            }
        }

        int sz = (int) (14 * ysc);

        if ( currentRange.getStartIndex() == 0 )
        {
            beamEndX = beamStartX + sz;

            if ( rval )
            {
                beamEndX = beamStartX;
                beamStartX -= sz;
            }
        }
        else
        {
            beamEndX = beamStartX;
            beamStartX -= sz;
        }

        fillBeamRect(g , ysc);
    }

    /**
     * Scans from startIndex and stops at the first note shorter than minDur, ending the run just
     * before that note. A run that reaches the end of the Vector ends at its last element. Because
     * the first shorter note stops the scan, any run found starts at startIndex. Interval notes
     * seen along the way are counted into the shared intervalCount, including the note that
     * stopped the scan.
     */
    public static synchronized RunRange findDurationRun (Vector v, int startIndex, int minDur)
    {
        boolean rval = Note.loopFlag;
        Note cNote;
        RunRange rrange;
        rrange = new RunRange();
        intervalCount = 0;

        for ( int a = startIndex;  a < v.size();  a++ )
        {
            cNote = ( Note ) v.elementAt(a);

            if ( cNote.isInterval() ) intervalCount++;

            if ( cNote.getNoteDur() >= minDur )
            {
                if ( rrange.isRunInProgress() == false )
                {
                    rrange.setStartIndex(a);
                    rrange.setRunInProgress(true);

                    if ( rval )
                    {
                        rrange.setEndIndex(Math.max(rrange.getStartIndex(), a - 1));
                        rrange.setRunInProgress(false);
                    }
                }
            }
            else
            {
                // a shorter note ends the search
                if ( rrange.isRunInProgress() )
                    rrange.setEndIndex(Math.max(rrange.getStartIndex(), a - 1));

                rrange.setRunInProgress(false);

                if ( !rval ) break;
            }

            if ( rval ) break;
        }

        if ( rrange.isRunInProgress() ) rrange.setEndIndex(v.size() - 1);

        return ( rrange );
    }

    /**
     * The width includes both end pixels and the height is half of 12 * ysc, so 114 to 128 at ysc
     * 1.0 fills a 15 by 6 rectangle.
     */
    static void fillBeamRect (Graphics g, double ysc)
    {
        g.fillRect(beamStartX, beamY, beamEndX - beamStartX + 1, ( int ) ( 12 * ysc / 2.0 ));
    }

    /**
     * Returns true as soon as any note has a duration value below 3; an empty Vector gives false.
     */
    static boolean hasShortDurations (Vector v)
    {
        boolean result = false;
        boolean rval = Note.loopFlag;

        for ( Enumeration elems = v.elements();  elems.hasMoreElements();  )
        {
            if ( ( ( Note ) elems.nextElement() ).getNoteDur() < 3 )
                result = true;

            if ( result || rval ) break;
        }

        return ( result );
    }

    /**
     * Copies track entries from a up to but not including b into a Vector and tests it with
     * hasShortDurations. It therefore reports durations below 3 and returns false when a >= b.
     */
    public static boolean containsDursBiggerThanEighth ( Track track , int a , int b )
    {
        Vector v = new Vector();

        while ( a < b) {
            v.addElement( track.get( a ) );
            a++;
            if( Note.loopFlag) break;
         }

        return( hasShortDurations( v ) );
    }

    /**
     * The first note's tuplet value is taken as the group's value; notes with a different value
     * get their own label from NoteRenderer. The group number is centred over the beam span and is
     * drawn only when the value is non-zero. It sits above the beam for direction 1 and two beam
     * heights below it otherwise. The bracket is drawn whenever the group holds durations below 3.
     * Example: a span of 114 to 214 with a text width of 8 puts the number at x 160.
     */
    static void drawTupletLabel (Graphics g, double ysc, Vector v)
    {      
        Note cNote;
        int beamHeight, tupletStartX, tupletWidth, labelY, sz;
        Enumeration elems;
        int tuplet = (( Note ) v.elementAt( 0 )).getTuplet();

        hasShortNotes = hasShortDurations(v);
        sz = ( int ) ( 14 * ysc );
        beamHeight = ( int ) ( 12 * ysc );

        for ( elems = v.elements();  elems.hasMoreElements();  )
        {
            cNote = ( Note ) elems.nextElement();

            if ( tuplet != cNote.getTuplet())
                NoteRenderer.renderTupletLabel(g, cNote.getDrawingAnchor().x, cNote.getDrawingAnchor().y,
                    sz, beamHeight, ysc, cNote, true);

            if ( Note.loopFlag ) break;
        }

        if ( stemDirection == 1 )
            labelY = beamY - beamHeight / 2;
        else
            labelY = beamY + beamHeight * 2;

        tupletWidth = g.getFontMetrics().stringWidth("" + tuplet);
        tupletStartX = (beamStartX + beamEndX) / 2 - tupletWidth / 2;

        if (tuplet != 0)
            g.drawString("" + tuplet, tupletStartX, labelY);

        if ( hasShortNotes )
            drawTupletBracket (g, tupletStartX, tupletWidth, labelY, sz, beamHeight);
    }

    /**
     * Extends half of sz past each end of the beam span and draws two horizontal arms, each two
     * pixels thick, leaving a gap of the text width plus sz around the number. Example: a span of
     * 114 to 214, sz 14 and width 8 give ends at 107 and 221 and arms of (115 - 8 - 14) / 2 = 46.
     * The end ticks point down for direction 1 and up otherwise, toward the beam in both cases.
     */
    static void drawTupletBracket (Graphics g, int tupletStartX, int tupletWidth, int labelY, int sz, int beamHeight)
    {
        boolean rval = Note.loopFlag;
        int startX, endX, brackLength, brackTipY;
        startX = beamStartX - sz / 2;

        endX = beamEndX + sz / 2;
        brackLength = (((endX - startX) + 1) - tupletWidth) - sz;
        brackLength /= 2;
        brackTipY = labelY - beamHeight / 2;

        if ( stemDirection == 1 )
        {
            brackTipY = brackTipY + beamHeight;
            if ( rval )
            {
                brackTipY = labelY - beamHeight / 2 - beamHeight;
            }
        }
        else
            brackTipY = brackTipY - beamHeight;

        for (int ofs = 0;  ofs < 2;  ofs++)
        {
            g.drawLine(startX, labelY - beamHeight / 2 + ofs, startX + brackLength,
                labelY - beamHeight / 2 + ofs);

            g.drawLine(endX, labelY - beamHeight / 2 + ofs, endX - brackLength,
                labelY - beamHeight / 2 + ofs);

            if ( rval ) break;
        }

        g.drawLine(startX, labelY - beamHeight / 2, startX, brackTipY);
        g.drawLine(endX, labelY - beamHeight / 2, endX, brackTipY);
    }

    /**
     * Both extremes start at the first note and are replaced only by a strictly higher or lower
     * level, so ties keep the earliest note. Levels are compared against the starting bounds of 0
     * and 256.
     */
    static void findExtremeNotes (Vector v)
    {
        boolean rval = Note.loopFlag;

        Note cNote;
        int lv;
        maxLevel = 0;
        minLevel = 256;
        highestNote = ( Note ) v.elementAt(0);
        lowestNote = ( Note ) v.elementAt(0);

        for ( Enumeration elems = v.elements();  elems.hasMoreElements();  )
        {
            cNote = ( Note ) elems.nextElement();
            lv = cNote.getLevel();

            if ( lv > maxLevel )
            {
                maxLevel = lv;
                highestNote = cNote;
            }

            if ( lv < minLevel )
            {
                minLevel = lv;
                lowestNote = cNote;
            }

            if ( rval ) break;
        }
    }

    public static final String copyright;

    static
    {
        // Decode the scrambled string constant.
        char[] chars = "".toCharArray();
        int pos = 0;

        do
        {
            int key;

            switch ( pos % 5 )
            {
                case 0: key = 119; break;
                case 1: key = 65; break;
                case 2: key = 50; break;
                case 3: key = 81; break;
                default: key = 80; break;
            }

            chars[pos] = ( char ) ( chars[pos] ^ key );
            pos++;
        } while ( pos < chars.length );

        copyright = new String(chars).intern();
    }
}
