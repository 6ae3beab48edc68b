package com.softsynth.jmsl.score.transcribe;

/**
 * Defines a subdivision rule. It contains rules about
 * what the data should look like and may be in a measure and 
 * contains the rule for how many subdivisions the data
 * should be subsequently divided into.
 *
 * @see BeatDivision
 * @see BeatDivisionList
 * @see BeatDivisionSchemeList
 */

public class BeatDivisionScheme {

	/**
	 * Fields start at 0 and 0.0 until their setters run. No setter checks its range, so zero or
	 * negative values pass through unchanged.
	 */
	private int numberOfDivisions, minRequired;
	private double timeSpan, minTimeSpan;
    private boolean conformToBeat = false;
	
	//divide into how many parts
	public void setNumberOfDivisions(int n) { numberOfDivisions = n; }
	public int getNumberOfDivisions() { return numberOfDivisions; }
	
    public void setConformToBeat(boolean conform) { conformToBeat = conform; }
    public boolean getConformToBeat() { return conformToBeat; }
    
	/* Time span: e.g., for a beat of length 3.0, the scheme
	is applied to three overlapping time spans:  from 0.0 to 1.0,
	from 1.0 to 2.0, and from 2.0 to 3.0, where "timeSpan" == 1.0.
	In general, timespan = x, for a beat of length x, will result 
	in x copies of the scheme, each covering a window of length x */
	public void setTimeSpan(double span) { timeSpan = span; }
	public double getTimeSpan() { return timeSpan; }

	/* minimum time span required.  If the scheme compares min 4.0
	to time span 1.0, this rule is ignored.  if instead scheme compares
	4.0 to this value, then the scheme is applied to the beat of
	length 4.0. */
	public void setMinTimeSpan(double span) { minTimeSpan = span; }
	public double getMinTimeSpan() { return minTimeSpan; }

	//how many notes must there be to use this scheme
	public void setMinRequired(int n) { minRequired = n; }
	public int getMinRequired() { return minRequired; }
	
	/**
	 * Only divisions, min required and time span are printed; minTimeSpan and conformToBeat are
	 * left out.
	 */
	public String toString() {
		return new StringBuffer("Divisions: ").append(getNumberOfDivisions()).
		append(", min required: ").append(getMinRequired()).append(", time span: ").append(getTimeSpan()).toString();
	}
	
	/**
	 * This only builds a scheme with three divisions, a minimum of three notes and a span of 1.0.
	 * It prints and registers nothing.
	 */
	public static void main(String args[]) {
		BeatDivisionScheme bds = new BeatDivisionScheme();
		int minreq = 3, divs = 3;
		bds.setMinRequired(minreq);  bds.setNumberOfDivisions(divs);
		double tspan = 1.0;
		bds.setTimeSpan(tspan);
	}
}
