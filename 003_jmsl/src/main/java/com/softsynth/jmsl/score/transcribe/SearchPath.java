/*
 * Accumulates a sequence of BeatDivision choices that make up one candidate way to divide a
 * measure. addBeatDivision appends a division, adds its score to the running total and advances
 * nextLegalBeat by the number of beats the division covers. As a result the score is always the
 * sum over the divisions, and nextLegalBeat is the sum of their beat counts unless
 * setNextLegalBeat overwrites it. clone rebuilds a path by replaying those additions, so one path
 * can be extended several ways without changing the original. Each instance gets a name from a
 * static counter for printing.
 */
package com.softsynth.jmsl.score.transcribe;

import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.util.TimeSignature;

import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * One instance represents a complete path through
 * the search in the heuristic-search algorithm.
 * <li>As beat scores are added, the path successively transitions
 *   from one beat to another.
 * <li>Path transitions -- or edges -- are specified by beats,
 *  and associated with these beat transition edges are weights,
 *  e.g., scores (see BeatDivision), and so direct graph search methods
 *  can find the lowest path.
 *
 * @see HeuristicSearch
 * @see SearchPathList
 * @see BeatDivision
 * @see BeatDivisionList
 * @see BeatDivisionScheme
 * @see BeatDivisionSchemeList
 * @see MeasureBeatDivisions
 */


 public class SearchPath implements Cloneable {

    /**
     * Divisions are kept in the order added and are held by reference; clones share the same
     * BeatDivision objects.
     */
    private Vector beatDivisions = new Vector();
	private double score;
	/**
	 * First beat not yet covered by this path; it starts at 0 and can also be set directly.
	 */
	private int nextLegalBeat;
	/**
	 * Shared by all instances; every new path, including each clone, takes the next number.
	 */
	private static int searchPathNumber = 0;
	private String name = new StringBuffer("SearchPath_").append(searchPathNumber++).toString();	
	
	public void setNextLegalBeat(int i) { nextLegalBeat = i; }
	
	public int getNextLegalBeat() { return nextLegalBeat; }
	
	public void addBeatDivision(BeatDivision bd) {
		beatDivisions.addElement(bd);
		updateScore(bd);
		updateNextLegalBeat(bd);
	}
	
	private void updateNextLegalBeat(BeatDivision bd) {
		// For example, a nextLegalBeat of 1 plus a division covering 2 beats gives 3.
		setNextLegalBeat(getNextLegalBeat() + bd.getNumberOfBeats());
	}
	
	public double getScore() { return score; }
		
	private void updateScore(BeatDivision bd) { score += bd.getScore(); }
	
	/**
	 * The new path starts with a score of 0 and a nextLegalBeat of 0. Replaying each division
	 * rebuilds the same score, and nextLegalBeat is then copied across because it may have been
	 * set directly. The Vector is new, so adding to the clone leaves this path's list unchanged.
	 */
	public Object clone() throws CloneNotSupportedException {
		SearchPath sp = new SearchPath();
        Enumeration e = beatDivisions.elements();
        while (e.hasMoreElements()) {
        	sp.addBeatDivision((BeatDivision)e.nextElement());
        }
		sp.setNextLegalBeat(getNextLegalBeat());
		return sp;
	}
			
	public String getName() { return name; }
	
    /**
     * One header line with the name, score and next legal beat, followed by one indexed line per
     * division.
     */
    public String toString() {
        StringBuffer dst = new StringBuffer();
        dst.append(new StringBuffer(String.valueOf(getName())).append(", score = ").append(getScore()).append(", next legal beat: ").append(getNextLegalBeat()).append("\n").toString());
        int i = 0;
        Enumeration e = beatDivisions.elements();
        while (e.hasMoreElements()) {
            BeatDivision bd = (BeatDivision)e.nextElement();
            dst.append(new StringBuffer("\t").append(i).append(", ").append(bd.toString()).append("\n").toString());
            i++;
        }
        return dst.toString();
    }
  

    /**
     * For each division, lists its beat number followed by the time points it prints.
     */
    public String getTimePointIndexListing() {
        StringBuffer searchPathTimePointIndexListing = new StringBuffer();
        int i = 0;
        Enumeration e = beatDivisions.elements();
        while (e.hasMoreElements()) {
            BeatDivision bd = (BeatDivision)e.nextElement();
            searchPathTimePointIndexListing.append(new StringBuffer("BEAT ").append(bd.getBeatNumber()).append("\n").append(bd.printTimePoints()).append("\n").toString());
            i++;
        }
        return searchPathTimePointIndexListing.toString();
    }
    
    /**
     * The live Vector is returned; adding to it directly bypasses the score and beat updates that
     * addBeatDivision makes.
     */
    public Vector getBeatDivisions() { return beatDivisions; }

    /**
     * Builds a path from two scored divisions and overrides its next legal beat, then clones and
     * extends the clone to show that the original's divisions and score are left as they were.
     */
    public static void main(String args[]) {	
        MusicShape ms = new MusicShape(4);
        ms.add(0., 60., 1., 0.24);
        ms.add(.05, 61., 1., 0.24);
        ms.add(.66, 62., 1., 0.24);
        ms.add(.75, 63., 1., 0.24);
        ms.add(1.95, 63., 1., 0.24);
        ms.add(2., 64., 1., 0.24);
        ms.add(3.0, 65., 1., 0.24);
        
        BeatDivisionScheme bds1 = new BeatDivisionScheme();
        bds1.setMinRequired(2);
        bds1.setNumberOfDivisions(3);
        bds1.setTimeSpan(1.0);
        
        BeatDivisionScheme bds2 = new BeatDivisionScheme();
        bds2.setMinRequired(3);
        bds2.setNumberOfDivisions(3);
        bds2.setTimeSpan(2.0);
        
        BeatDivision bd1 = new BeatDivision();
        bd1.setBeatDivisionScheme(bds1);
        bd1.setBeatNumber(0);
        bd1.setMeasure(ms);
        bd1.setTimeSignature(new TimeSignature(4,4));
        bd1.calculateScore();
        
        BeatDivision bd2 = new BeatDivision();
        bd2.setBeatDivisionScheme(bds2);
        bd2.setBeatNumber(0);
        bd2.setMeasure(ms);
        bd2.setTimeSignature(new TimeSignature(4,4));
        bd2.calculateScore();
        
        SearchPath sp = new SearchPath();

        sp.addBeatDivision(bd1);
        sp.addBeatDivision(bd2);
        sp.setNextLegalBeat(3);
        
        System.out.print(sp.toString());
        
        try {
            SearchPath sp2 = (SearchPath)sp.clone();
            System.out.print(sp2.toString());
            sp2.addBeatDivision(bd1);
            sp2.setNextLegalBeat(4);
            System.out.println("AFTER add");
            System.out.print(sp.toString());
            System.out.print(sp2.toString());
        } catch (CloneNotSupportedException e) {
            System.out.println(new StringBuffer("Error: ").append(e).toString());
        }
    }
    
}
