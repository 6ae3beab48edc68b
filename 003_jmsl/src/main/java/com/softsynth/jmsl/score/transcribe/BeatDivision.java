/*
 * Scores how well one candidate subdivision of a beat fits the note times of a measure. Once the
 * scheme, time signature, measure and beat number are set, calculateScore builds evenly spaced
 * time points starting at the beat. It snaps each note's dimension-0 value to the nearest time
 * point within half a step and counts the points that are hit. It then sums the average
 * note-to-point distances into a score where lower is better, and WORST_POSSIBLE_SCORE marks a
 * rejected division. getIndexes, getTimePoints and getCollectedTimePoints read the points that
 * calculateScore built.
 */
package com.softsynth.jmsl.score.transcribe;

import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.util.TimeSignature;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

public class BeatDivision
{
    /**
     * Supplies the time per beat and the total measure time used in every calculation here.
     */
    TimeSignature timeSignature; // dependency
    MusicShape measure;
    private int beatNumber;
    private BeatDivisionScheme beatDivisionScheme;
    private double score;
    private int numTimePointsHit;
    /**
     * Replaced by each calculateScore that passes the first range check; if that check fails, it
     * keeps its old contents, which is null on a new object.
     */
    private Vector timePoints; // of time points
    /** score given to a division that does not qualify */
    public static final double WORST_POSSIBLE_SCORE = 5000;
    /**
     * Multiplying by a factor below 1 lowers a fully hit tuplet's score, which makes it preferred.
     */
    public static final double TUPLET_REWARD_FACTOR = .75;
    /**
     * Shared between getCollectedTimePoints and advanceThroughRests to add up the merged duration.
     */
    double durationOfRestRun; // temp var


    public BeatDivision() {}


    public void setBeatDivisionScheme( BeatDivisionScheme bds )
    {
        beatDivisionScheme = bds;
    }


    public void setTimeSignature( TimeSignature ts )
    {
        timeSignature = ts;
    }


    public void setMeasure( MusicShape measure )
    {
        this.measure = measure;
    }


    public void setBeatNumber( int bn )
    {
        beatNumber = bn;
    }


    public boolean getConformToBeat()
    {
        return beatDivisionScheme.getConformToBeat();
    }


    public int getBeatNumber()
    {
        return beatNumber;
    }


    public int getNumberOfDivisions()
    {
        return beatDivisionScheme.getNumberOfDivisions();
    }


    public int getNumberOfBeats()
    {
        // Otherwise the span is divided by the beat length and truncated: span 2.0 with 1.0 per
        // beat gives 2, and span 1.5 gives 1.
        if( beatDivisionScheme.getConformToBeat() )
            return 1;
        else
        {
            return (int)( beatDivisionScheme.getTimeSpan() / timeSignature.getTimePerBeat() );
        }
    }


    public void calculateScore()
    {
        // if division extended beyond end of measure, discard!
        if( ( beatNumber * timeSignature.getTimePerBeat() + beatDivisionScheme.getMinTimeSpan()  > timeSignature.getTotalTime() ) )
        {
            score = WORST_POSSIBLE_SCORE;
            return;
        }
        // Order is required: points must exist before notes are attached to them, and attachment
        // must finish before hits are counted.
        createTimePoints();
        associateIndexesWithTimePoints();
        calculateNumTimePointsHit();
        // Only tuplets are rejected for too few hits; 4- or 8-division schemes are scored with any
        // number of hits, including zero.
        if( ( numTimePointsHit < beatDivisionScheme.getMinRequired() ) && isTuplet() )
        {
            score = WORST_POSSIBLE_SCORE;
            return;
        }
        scoreTimePoints();
    }


    /** calculate and store number of time points hit on call to calculateScore */
    private void calculateNumTimePointsHit()
    {
        numTimePointsHit = 0;
        for( Enumeration e = timePoints.elements(); e.hasMoreElements(); )
        {
            // A point counts as hit once at least one note index has been snapped to it.
            if( ( (TimePoint)e.nextElement() ).getIndexes().size() > 0 )
                numTimePointsHit++;
        }
    }


    public int getNumTimePointsHit()
    {
        return numTimePointsHit;
    }


    private boolean isTuplet()
    {
        // Only 4 and 8 divisions are plain; any other count, such as 3, 5 or 6, counts as a
        // tuplet.
        if( ( beatDivisionScheme.getNumberOfDivisions() == 4 ) ||
                ( beatDivisionScheme.getNumberOfDivisions() == 8 ) )
            return false;
        else
            return true;
    }


    private void scoreTimePoints()
    {
        score = 0;
        for( Enumeration e = timePoints.elements(); e.hasMoreElements(); )
        {
            TimePoint tp = (TimePoint)e.nextElement();
            double distance;
            int numHits = 0;
            double avg = 0;
            double totalDistance = 0;
            for( Enumeration e2 = ( tp.getIndexes().elements() ); e2.hasMoreElements(); )
            {
                int i = ( (Integer)e2.nextElement() ).intValue();
                distance = Math.abs( measure.get( i, 0 ) - tp.getTimePoint() );
                totalDistance += distance;
                numHits++;
            }
            // Empty points add 0, and a point hit at distances 0.02 and 0.04 adds 0.03.
            if( numHits > 0 )
                avg = totalDistance / numHits;
            score += avg;
        }
        // reward time point groupings that hit all the notes, ie a triplet which works all 3
        if( isTuplet() && ( getTimeSpan() == 1 ) && ( getNumTimePointsHit() == beatDivisionScheme.getNumberOfDivisions() ) )
        {
            score *= TUPLET_REWARD_FACTOR;

        }
    }


    public double getScore()
    {
        return score;
    }


    public double getTimeSpan()
    {
        return beatDivisionScheme.getTimeSpan();
    }


    private void associateIndexesWithTimePoints()
    {
        // Notes farther than half a step from every point are attached to none and take no part in
        // the score.
        for( int i = 0; i < measure.size(); i++ )
        {

            TimePoint tp = findClosestTimePoint( measure.get( i, 0 ) );
            if( tp != null )
                tp.addIndex( i );
        }
    }


    private TimePoint findClosestTimePoint( double d )
    {
        double dist;
        TimePoint closestTimePoint = null;
        double distance = WORST_POSSIBLE_SCORE;
        // Starting at WORST_POSSIBLE_SCORE lets any point closer than that win the first
        // comparison.
        for( Enumeration e = timePoints.elements(); e.hasMoreElements(); )
        {
            TimePoint tp = (TimePoint)e.nextElement();
            dist = Math.abs( tp.getTimePoint() - d );
            // The loop stops at the first point that is not strictly closer, which relies on
            // createTimePoints adding points in ascending time; on a tie the earlier point is
            // kept.
            if( dist < distance )
            {
                closestTimePoint = tp;
                distance = dist;
            }
            else
                break;
        }
        // this note is rejected as being too far from a timepoint to qualify
        if( distance > ( beatDivisionScheme.getTimeSpan() / beatDivisionScheme.getNumberOfDivisions() / 2 ) )
        {
            closestTimePoint = null;
        }
        return closestTimePoint;
    }


    public Vector getIndexes()
    {
        // Indexes come out grouped in time-point order, not in measure order.
        Vector v = new Vector();
        Enumeration e;
        Enumeration e2;
        for( e = timePoints.elements(); e.hasMoreElements(); )
        {
            for( e2 = ( (TimePoint)e.nextElement() ).getIndexes().elements(); e2.hasMoreElements(); )
            {
                v.addElement( e2.nextElement() );
            }
        }
        return v;
    }


    public String printTimePoints()
    {
        StringBuffer sb = new StringBuffer();
        Enumeration e;
        for( e = timePoints.elements(); e.hasMoreElements(); )
        {
            TimePoint tp = (TimePoint)e.nextElement();
            sb.append( tp.toString() + "\n" );
        }
        return sb.toString();
    }


    public Vector getTimePoints()
    {
        return timePoints;
    }


    /** MUST KNOW NUM TIMEPOINTS!! */
    int advanceThroughRests( int i )
    {
        // Adds point i's duration, then keeps absorbing following points while they are empty, and
        // returns the index just past the last point consumed; i must be a valid index.
        boolean run = true;
        TimePoint tp;
        while( run )
        {
            tp = (TimePoint)timePoints.elementAt( i );
            durationOfRestRun += tp.getDuration();
            i++;
            if( ( i < timePoints.size() ) && ( ( (TimePoint)timePoints.elementAt( i ) ).isEmpty() ) )
                run = true;
            else
                run = false;
        }
        return i;
    }


    /** ONLY CALL THIS AFTER CREATETIMEPOINTS */
    public Vector getCollectedTimePoints()
    {
        Vector v = new Vector();
        TimePoint tp;
        for( int i = 0; i < timePoints.size(); i++ )
        {
            tp = (TimePoint)timePoints.elementAt( i );
            durationOfRestRun = 0;
            // With durations of 0.25 and the hit pattern hit, empty, empty, hit, this yields two
            // points lasting 0.75 and 0.25; a leading empty point is kept as its own rest group.
            i = advanceThroughRests( i ) - 1;        // subtract because for loop adds 1
            // The merged duration is written into the stored TimePoint, so the vector in
            // timePoints is changed as well.
            tp.setDuration( durationOfRestRun );
            v.addElement( tp );
        }
        return v;
    }


    public String toString()
    {
        StringBuffer sb = new StringBuffer( "BeatDivision, beat: " + beatNumber + ", " + beatDivisionScheme.toString() );
        sb.append( ", divisions hit: " + getNumTimePointsHit() );
        sb.append( ", score: " + score );
        return sb.toString();
    }


    private void createTimePoints()
    {
        timePoints = new Vector();
        double timeStep = beatDivisionScheme.getTimeSpan() / beatDivisionScheme.getNumberOfDivisions();
        double timePoint;
        int divisions = beatDivisionScheme.getNumberOfDivisions();
        if( beatDivisionScheme.getConformToBeat() )
        {
            // Only the steps that fit within one beat are kept, truncated: 1.0 per beat with a
            // step of 0.25 gives 4 points even if the scheme's span is longer.
            divisions = (int)( timeSignature.getTimePerBeat() / timeStep );
        }
        for( int i = 0; i < divisions; i++ )
        {
            // Example: beat 2, 1.0 per beat and step 0.25 give points at 2.0, 2.25, 2.5 and 2.75.
            timePoint = ( i * timeStep ) + ( beatNumber * timeSignature.getTimePerBeat() );
            // Each point starts with one step as its duration; getCollectedTimePoints may later
            // enlarge it.
            TimePoint tp = new TimePoint( timePoint, timeStep );
            timePoints.addElement( tp );
        }
    }


    /** test routine */
    public static void main( String args[] )
    {
        Frame f = new Frame();
        f.addWindowListener( new WindowAdapter()
                {

                    public void windowClosing( WindowEvent e )
                    {
                        System.exit( 0 );
                    }
                } );

        f.setSize( 100, 200 );
        f.setVisible( true );

        MusicShape ms = new MusicShape( 4 );
        ms.add( .25, 60, 1, .24 );
        ms.add( .75, 62, 1, .24 );

        BeatDivisionScheme bds = new BeatDivisionScheme();
        bds.setMinRequired( 1 );
        bds.setNumberOfDivisions( 4 );
        bds.setTimeSpan( 1 );
        bds.setConformToBeat( true );

        BeatDivision bd = new BeatDivision();
        bd.setBeatDivisionScheme( bds );
        bd.setBeatNumber( 0 );
        bd.setMeasure( ms );
        bd.setTimeSignature( new TimeSignature( 4, 8 ) );

        // Must run before the printing calls below, since they read the time points it builds.
        bd.calculateScore();
        System.out.println( bd.printTimePoints() );
        for( Enumeration e = bd.getIndexes().elements(); e.hasMoreElements(); )
        {
            System.out.println( "index " + ( (Integer)e.nextElement() ).intValue() );
        }
        System.out.println( "SCORE: " + bd.getScore() );
        System.out.println( "NUM TIME POINTS HIT: " + bd.getNumTimePointsHit() );
        System.out.println( "Number of beats in this divisions: " + bd.getNumberOfBeats() );

        System.out.println( "Collected time points:" );
        for( Enumeration e = bd.getCollectedTimePoints().elements(); e.hasMoreElements(); )
        {
            TimePoint tp = (TimePoint)e.nextElement();
            System.out.println( tp.toString() );
        }
    }
}
