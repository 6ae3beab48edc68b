package com.softsynth.jmsl.score.jsyn;

/**
A SampleRegion holds the sustain and release region info of a sample.
It automatically calculates (non-editable) additional values from the editable ones.
*/
public class SampleRegion	{
	/**
	 * All five values are fixed by the constructor; the two lengths are derived from the starts
	 * and numFrames and are never recomputed.
	 */
	int numFrames;
	int sustainStart, releaseStart;
	int sustainLength, releaseLength;

/**
@param sustainStart (in num frames from 0)
@param releaseStart
@param numFrames length of sample
*/
	public SampleRegion( int sustainStart, int releaseStart, int numFrames )	{
		this.sustainStart = sustainStart;
		this.releaseStart = releaseStart;
		// The count includes both sustainStart and releaseStart. For example, 100 and 400 give 301
		// frames.
		this.sustainLength = releaseStart-sustainStart+1;
		// The count runs from releaseStart to the end of the sample. For example, 1000 frames with
		// releaseStart 400 gives 600.
		this.releaseLength = numFrames-releaseStart;
		this.numFrames = numFrames;
	}
	
	
	public int getNumFrames()	{ return numFrames; }
	public int getSustainStart()	{ return sustainStart; }
	public int getSustainLength()	{ return sustainLength; }
	public int getReleaseStart()	{ return releaseStart; }
	public int getReleaseLength()	{ return releaseLength; }
	/**
	 * rate is in frames per second. For example, 88200 frames at 44100.0 gives 2.0 seconds.
	 */
	public double getDuration(double rate)	{ return (numFrames/rate); }
	public double getSustainStartSec(double rate)	{ return (sustainStart/rate); }
	public double getSustainLengthSec(double rate)	{ return (sustainLength/rate); }
	public double getReleaseStartSec(double rate)	{ return (releaseStart/rate); }
	public double getReleaseLengthSec(double rate)	{ return (releaseLength/rate); }

	/**
	Nicely formatted display of all info.
	*/
	public String toString()	{
		String s = new String( "Num frames = "+numFrames );
		s = new String( s+"\n"+" Sustain start = "+getSustainStart()+", num frames = "+getSustainLength() );
		s = new String( s+"\n"+" Release start = "+getReleaseStart()+", num frames = "+getReleaseLength() );
		return s;
	}
	
}
