/*
 * Builds and scores the candidate beat divisions for one beat of a measure, one BeatDivision per
 * scheme in the shared BeatDivisionSchemeList. The time signature, measure and beat number must be
 * set before createBeatDivisions, because they are copied into each division as it is made.
 * scoreBeatDivisions then runs every division's calculateScore, and the results are read through
 * getBeatDivisions or toString.
 */
package com.softsynth.jmsl.score.transcribe;

import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.score.TimeSignature;

import java.util.Enumeration;
import java.util.Vector;

public class BeatDivisionList
{
    private TimeSignature timeSignature;
    private MusicShape measure;
    private int beatNumber;
    /**
     * Divisions accumulate: calling createBeatDivisions twice appends a second set, one per
     * scheme.
     */
    private Vector beatDivisions = new Vector();


    public void setTimeSignature( TimeSignature ts )
    {
        timeSignature = ts;
    }


    public void setMeasure( MusicShape m )
    {
        measure = m;
    }


    public void setBeatNumber( int bn )
    {
        beatNumber = bn;
    }



    public Vector getBeatDivisions()
    {
        return beatDivisions;
    }


    public void createBeatDivisions()
    {
        BeatDivision bd;
        BeatDivisionScheme bds;
        // The scheme list is static and shared, so schemes added after this call do not reach this
        // list.
        for( Enumeration e = BeatDivisionSchemeList.getBeatDivisionSchemes().elements(); e.hasMoreElements(); )
        {
            bds = (BeatDivisionScheme)e.nextElement();
            bd = new BeatDivision();
            bd.setBeatDivisionScheme( bds );
            bd.setBeatNumber( beatNumber );
            bd.setMeasure( measure );
            bd.setTimeSignature( timeSignature );
            beatDivisions.addElement( bd );
        }
    }


    public void scoreBeatDivisions()
    {
        BeatDivision bd;
        for( Enumeration e = beatDivisions.elements(); e.hasMoreElements(); )
        {
            bd = (BeatDivision)e.nextElement();
            // Each division is scored on its own; those that do not fit get WORST_POSSIBLE_SCORE.
            bd.calculateScore();
        }
    }


    public String toString()
    {
        BeatDivision bd;
        StringBuffer sb = new StringBuffer();
        for( Enumeration e = beatDivisions.elements(); e.hasMoreElements(); )
        {
            bd = (BeatDivision)e.nextElement();
            sb.append( bd.toString() + "\n" );
        }
        return sb.toString();
    }


    public static void main( String[] args )
    {
        BeatDivisionScheme bds = new BeatDivisionScheme();
        bds.setTimeSpan( 1.0 );
        bds.setMinRequired(1 );
        bds.setNumberOfDivisions( 4 );
        // Added to the static list, so every BeatDivisionList created afterwards includes this
        // scheme.
        BeatDivisionSchemeList.addBeatDivisionScheme( bds );

        bds = new BeatDivisionScheme();
        bds.setTimeSpan( 1.0 );
        bds.setMinRequired( 3 );
        bds.setNumberOfDivisions( 3 );
        BeatDivisionSchemeList.addBeatDivisionScheme( bds );

        MusicShape ms = new MusicShape( 4 );
        ms.add( 0, 60, 1, .24 );
        ms.add( 0.05, 61, 1, .24 );
        ms.add( .25, 62, 1, .24 );
        ms.add( .75, 63, 1, .24 );
        // The notes at 1.95 and 2 both lie near the start of beat 2.
        ms.add( 1.95, 63, 1, .24 );
        ms.add( 2, 64, 1, .24 );
        ms.add( 3, 65, 1, .24 );


        TimeSignature ts = new TimeSignature( 4, 4 );


        // Uses the denominator, 4 here, as the beat count, building a fresh list for each beat
        // from 0 to 3.
        for( int a = 0; a < ts.getDenominator(); a++ )
        {
            BeatDivisionList bdl = new BeatDivisionList();
            bdl.setBeatNumber( a );
            bdl.setMeasure( ms );
            bdl.setTimeSignature( ts );
            bdl.createBeatDivisions();
            bdl.scoreBeatDivisions();
            System.out.println( bdl.toString() );
        }
    }
}
