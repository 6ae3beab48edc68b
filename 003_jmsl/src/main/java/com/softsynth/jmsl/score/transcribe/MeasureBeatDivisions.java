/*
 * Builds and keeps one BeatDivisionList per beat of a measure. A caller sets the measure and time
 * signature, then calls createAllBeatDivisionLists, which gives each beat its own list, has that
 * list create and then score its divisions, and appends it in beat order. getBeatDivisionList(i)
 * afterwards returns the list for beat i. Each instance takes a name from a static counter for use
 * in toString.
 */
package com.softsynth.jmsl.score.transcribe;

import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.score.TimeSignature;

import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * Creates a BeatDivisionList for a given measure
 * on a per-beat basis.
 *
 * @see HeuristicSearch
 * @see SearchPath
 * @see SearchPathList
 * @see BeatDivisionList
 * @see BeatDivision
 */

public class MeasureBeatDivisions {

    /**
     * Indexed by beat number from 0; it is only ever appended to, so a second call to
     * createAllBeatDivisionLists adds a second set after the first instead of replacing it.
     */
    private Vector beatDivisionLists = new Vector();
    MusicShape measure;
    TimeSignature timeSignature;
    
    /**
     * Shared across all instances; each new object takes the current value and then increments it,
     * so names run MeasureBeatDivisions_0, _1 and so on in creation order.
     */
    private static int measureInstance = 0;
    private String measureBeatDivisionsName = new StringBuffer("MeasureBeatDivisions_").append(measureInstance++).toString();


	public MusicShape getMeasure() { return measure; }
	public void setMeasure(MusicShape ms) { measure = ms; }
	
	public void setTimeSignature(TimeSignature ts) { timeSignature = ts; }

    /**
     * An index at or past the number of lists built throws ArrayIndexOutOfBoundsException from
     * Vector.elementAt.
     */
    public BeatDivisionList getBeatDivisionList(int i) {
        return (BeatDivisionList)beatDivisionLists.elementAt(i);
    }


	//measure --> one BeatDivisionList for each beat
	public void createAllBeatDivisionLists() {
		// Only the numerator decides the beat count: a 5/8 signature yields five lists, for beats
		// 0 through 4.
		for (int i = 0; i < timeSignature.getNumerator(); i++) {
			BeatDivisionList bdl = new BeatDivisionList();
			bdl.setBeatNumber(i);
			bdl.setMeasure(measure);
			bdl.setTimeSignature(timeSignature);
            // Divisions must exist before they can be scored, so creation comes before scoring.
            bdl.createBeatDivisions();
			bdl.scoreBeatDivisions();
			beatDivisionLists.addElement(bdl);
		}
	}
	
    /**
     * Produces a header with the name and time signature, then one line per beat list.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(new StringBuffer(String.valueOf(measureBeatDivisionsName)).append(", [").append(timeSignature.toString()).append("]\n").toString());
        Enumeration e = beatDivisionLists.elements();
        while (e.hasMoreElements()) {
            BeatDivisionList bdl = (BeatDivisionList)e.nextElement();
            sb.append(new StringBuffer(String.valueOf(bdl.toString())).append("\n").toString());
        }
        return sb.toString();
    }


	/**
	 * Registers two schemes in the shared static list, then builds and prints beat lists for a
	 * seven-note measure in 5/8.
	 */
	public static void main(String args[]) {
			BeatDivisionScheme bds = new BeatDivisionScheme();
			double tspan = 1.0;
			int minreq = 1, divs = 4;
			bds.setTimeSpan(tspan); bds.setMinRequired(minreq); bds.setNumberOfDivisions(divs);
			BeatDivisionSchemeList.addBeatDivisionScheme(bds);
			
			bds = new BeatDivisionScheme();
			tspan = 1.0;
			minreq = 3; divs = 3;
			bds.setTimeSpan(tspan); bds.setMinRequired(minreq); bds.setNumberOfDivisions(divs);
			BeatDivisionSchemeList.addBeatDivisionScheme(bds);
							
			MusicShape ms = new MusicShape(4);
			ms.add(0.0, 60., 1., 0.24);
			ms.add(0.05, 61., 1., 0.24);
			ms.add(0.25, 62., 1., 0.24);
			ms.add(0.75, 63., 1., 0.24);
			ms.add(1.95, 63., 1., 0.24);
			ms.add(2., 64., 1., 0.24);
			ms.add(3.0, 65., 1., 0.24);
			
			TimeSignature ts = new TimeSignature(5,8);
			
			MeasureBeatDivisions x = new MeasureBeatDivisions();
			x.setMeasure(ms); 
			x.setTimeSignature(ts);
			x.createAllBeatDivisionLists();
			
			System.out.println(x.toString());
	}
}
