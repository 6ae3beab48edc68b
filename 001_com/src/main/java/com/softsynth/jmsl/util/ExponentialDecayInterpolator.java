package com.softsynth.jmsl.util;

/**
 *  Apply an exponential decay curve to the sequence.
*/
public class ExponentialDecayInterpolator implements Interpolator
{
    private double minx;
    private double amp;
    private double span;
	private double steepness = 32;
	private double floor;
        
        private double initialAmplitude;
        private double initialFloor;
        private double initialMinX;
        private double maxX;

	/** 
	* @param minx minimum time
	* @param maxy Maximum amplitude
	* @param maxx Maximum time
	*  @param floor Minimum amplitude
	*/
	// TODO param order not same as ExponentialInterpolator
	public ExponentialDecayInterpolator( double minx, double maxy, double maxx, double floor )
	{
		setInterp( minx, maxy, maxx, floor);
	}
	/** Set or change the parameters for the Interpolator */
	public void setInterp( double minx, double maxy, double maxx, double floor )
	{
		if( minx > maxx )
		{
			double temp = minx;
			minx = maxx;
			maxx = temp;
		}
		if( floor > maxy )
		{
			double temp = floor;
			floor = maxy;
			maxy = temp;
		}
		double range = maxx-minx;
		this.span = range;
		this.amp = maxy - floor;
                this.minx = minx;
                this.floor = floor;
                initialMinX = minx;
                this.maxX = maxx;
                initialAmplitude = maxy;
                initialFloor = floor;
	}
        
        void recompute() {
            setInterp(initialMinX, initialAmplitude, maxX, initialFloor);
        }
	/** Interpolate y for the given x */
	public double interp( double x )
	{
		return ((1.0/Math.exp( (((x-minx)/span)*steepness) ))*amp)+floor;
	}
	/** Higher values make the decay steeper.
	* Default = 32.
	*/
	public void setSteepness( double steepness )
	{
		this.steepness = steepness;
                recompute();
	}
}
