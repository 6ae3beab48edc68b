/*
 * Holds one static Vector of BeatDivisionScheme objects that every caller in the process shares.
 * addBeatDivisionScheme appends to it, getBeatDivisionSchemes hands out the Vector itself, and
 * defaultSetup replaces its contents with a fixed set of ten schemes. Because the list is static,
 * schemes added by any caller pile up until defaultSetup clears them.
 */
package com.softsynth.jmsl.score.transcribe;

import java.util.Vector;

/**
* List of all beat divisions to choose from.
*
* @see BeatDivisionList
* @see BeatDivision
* @see BeatDivisionScheme
*/


public class BeatDivisionSchemeList {

	/**
	 * Order of insertion is kept; duplicates are not checked, so adding the same scheme twice
	 * lists it twice.
	 */
	private static Vector beatDivisionSchemes = new Vector();

    public static void addBeatDivisionScheme(BeatDivisionScheme bds) {
    	beatDivisionSchemes.addElement(bds);
    }
    
    /**
     * The live Vector is returned, so additions or removals by the caller are seen by every other
     * user of this class.
     */
    public static Vector getBeatDivisionSchemes() {
    	return beatDivisionSchemes;
    }
    
    //a basic default set-up
    public static void defaultSetup() {
        // Clearing first lets defaultSetup be called repeatedly without duplicating schemes, but
        // it also discards anything added earlier through addBeatDivisionScheme.
        beatDivisionSchemes.removeAllElements();
        
        // First scheme: one-beat span with a minimum span of 0.25 and conformToBeat set; its
        // minimum count and division count are marked as dummy values.
        BeatDivisionScheme bds = new BeatDivisionScheme();
        bds.setTimeSpan(1.0);
        bds.setMinTimeSpan(0.25);
        bds.setMinRequired(0); // dummy
        bds.setNumberOfDivisions(4); // dummy
        bds.setMinTimeSpan(.25);
        bds.setConformToBeat(true);
        addBeatDivisionScheme(bds);
        
        // Three-way divisions follow over spans of 1, 2 and 4 beats, needing at least 2, 2 and 3
        // notes respectively.
        bds = new BeatDivisionScheme();
        bds.setTimeSpan(1.0);
        bds.setMinTimeSpan(1.0);
        bds.setMinRequired(2);
        bds.setNumberOfDivisions(3);
        addBeatDivisionScheme(bds);
        
        bds = new BeatDivisionScheme();
        bds.setTimeSpan(2.0);
        bds.setMinTimeSpan(2.0);
        bds.setMinRequired(2);
        bds.setNumberOfDivisions(3);
        addBeatDivisionScheme(bds);
        
        bds = new BeatDivisionScheme();
        bds.setTimeSpan(4.0);
        bds.setMinTimeSpan(4.0);
        bds.setMinRequired(3);
        bds.setNumberOfDivisions(3);
        addBeatDivisionScheme(bds);
        
        // The remaining six schemes give 5, 6 and 7 divisions, each over spans of 1 and 2 beats,
        // with minRequired one less than the division count, so a 5-division scheme needs at least
        // 4 notes.
        bds = new BeatDivisionScheme();
        bds.setTimeSpan(1.0);
        bds.setMinTimeSpan(1.0);
        bds.setMinRequired(4);
        bds.setNumberOfDivisions(5);
        addBeatDivisionScheme(bds);

        bds = new BeatDivisionScheme();
        bds.setTimeSpan(2.0);
        bds.setMinTimeSpan(2.0);
        bds.setMinRequired(4);
        bds.setNumberOfDivisions(5);
        addBeatDivisionScheme(bds);

        bds = new BeatDivisionScheme();
        bds.setTimeSpan(1.0);
        bds.setMinTimeSpan(1.0);
        bds.setMinRequired(5);
        bds.setNumberOfDivisions(6);
        addBeatDivisionScheme(bds);

        bds = new BeatDivisionScheme();
        bds.setTimeSpan(2.0);
        bds.setMinTimeSpan(2.0);
        bds.setMinRequired(5);
        bds.setNumberOfDivisions(6);
        addBeatDivisionScheme(bds);

        bds = new BeatDivisionScheme();
        bds.setTimeSpan(1.0);
        bds.setMinTimeSpan(1.0);
        bds.setMinRequired(6);
        bds.setNumberOfDivisions(7);
        addBeatDivisionScheme(bds);

        bds = new BeatDivisionScheme();
        bds.setTimeSpan(2.0);
        bds.setMinTimeSpan(2.0);
        bds.setMinRequired(6);
        bds.setNumberOfDivisions(7);
        addBeatDivisionScheme(bds);
    }
}
