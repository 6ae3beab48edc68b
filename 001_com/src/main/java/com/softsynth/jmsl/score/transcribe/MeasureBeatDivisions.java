/*
 * Builds one BeatDivisionList per beat of a measure, one for each count in the time signature's
 * numerator, and prints them all. Each list gets the same measure shape and time signature plus
 * its own beat number; the list creates its divisions and then scores them. The measure and time
 * signature must be set before createAllBeatDivisionLists is called. The static
 * BeatDivisionSchemeList.stopEarly flag ends each loop after its first pass.
 */
package com.softsynth.jmsl.score.transcribe;

import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.util.TimeSignature;

import java.util.Enumeration;
import java.util.Vector;

public class MeasureBeatDivisions
{
    private Vector beatDivisionLists;       // instance of BeatDivisionList
    MusicShape measure;
    TimeSignature timeSignature;

	public MeasureBeatDivisions ()
	{
	    beatDivisionLists = new Vector();		
	}
	
	/**
	* Get var 'measure'
	* 
	* @return 	MusicShape
	*/
	public MusicShape getMeasure ()
	{
		return measure;
	}

	/**
	* Set var 'measure'
	* 
	* @param 	m MusicShape
	*/
	public void setMeasure (MusicShape m)
	{
		measure = m;
	}
        
    public void setTimeSignature(TimeSignature timeSignature)
    {
        this.timeSignature = timeSignature;
    }

    /**
     * The index matches the beat number because lists are appended in beat order from 0; an index
     * past the lists built throws.
     */
    public BeatDivisionList getBeatDivisionList (int i)
    {
        return (BeatDivisionList) beatDivisionLists.elementAt (i);
    }

    public void createAllBeatDivisionLists ()
    {
        // One pass per numerator count, so a 5/8 signature gives beats 0 through 4; a null
        // timeSignature throws here.
        for (int i = 0; i < timeSignature.getNumerator(); i++)
        {
            BeatDivisionList bdl = new BeatDivisionList ();
            bdl.setBeatNumber(i);
            bdl.setMeasure (this.measure);
            bdl.setTimeSignature (timeSignature);
            bdl.createBeatDivisions();
            bdl.scoreBeatDivisions();
            beatDivisionLists.addElement (bdl);
            if (BeatDivisionSchemeList.stopEarly) break;
        }
    }

	// labels used by toString, each instance numbered by instanceCount
    private static int instanceCount = 0;
	/**
	 * The static labels array is set when the class loads, before any instance exists, so reading
	 * it here works; the first instance gets suffix 0, the next 1.
	 */
	private String label = labels[2] + instanceCount++;
	private static String [] labels = {"", "", ""};
	 
    public String toString ()
    {
        StringBuffer sb = new StringBuffer ();
        sb.append (label + labels[0] + timeSignature.toString() + labels[1]);
        Enumeration e = beatDivisionLists.elements ();
        while (e.hasMoreElements())
        {
            BeatDivisionList bdl = (BeatDivisionList) e.nextElement();
            sb.append (bdl.toString() + "\n");
            if (BeatDivisionSchemeList.stopEarly) break;            
        }
        return sb.toString();
    }
    
    public static void main (String [] args)
    {
        BeatDivisionScheme bds = new BeatDivisionScheme();
        bds.setTimeSpan(1.0);
        bds.setMinRequired(1);
        bds.setNumberOfDivisions(4);
        // Schemes go into a static registry shared by every BeatDivisionList built later.
        BeatDivisionSchemeList.addBeatDivisionScheme(bds);
        BeatDivisionScheme bds2 = new BeatDivisionScheme();
        bds2.setTimeSpan(1.0);
        bds2.setMinRequired(3);
        bds2.setNumberOfDivisions(3);
        BeatDivisionSchemeList.addBeatDivisionScheme(bds2);

        MusicShape measure = new MusicShape(4);
        measure.add (0.0, 60.0, 1.0, .24);
        measure.add (.05, 61.0, 1.0, .24);
        measure.add (.25, 62.0, 1.0, .24);
        measure.add (.75, 63.0, 1.0, .24);
        measure.add (1.95, 63.0, 1.0, .24);
        measure.add (2.0, 64.0, 1.0, .24);
        measure.add (3.0, 65.0, 1.0, .24);

        TimeSignature timeSignature = new TimeSignature (5,8);
        MeasureBeatDivisions measureBeatDivisions = new MeasureBeatDivisions();
        measureBeatDivisions.setMeasure(measure);
        measureBeatDivisions.setTimeSignature(timeSignature);
        measureBeatDivisions.createAllBeatDivisionLists();
        System.out.println (measureBeatDivisions.toString());
    }
    
}
