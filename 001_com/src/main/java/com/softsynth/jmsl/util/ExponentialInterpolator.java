/*
 * Maps x onto an exponential curve that rises from floor at minx to maxy at maxx, with steepness
 * controlling the curvature. setInterp stores the bounds and derives scale from the current
 * steepness, and interp then reads minx, span, scale and floor. Because scale depends on
 * steepness, setSteepness re-runs setInterp through recompute using the saved bounds. main prints
 * twenty samples taken at random x.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.JMSLRandom;

public class ExponentialInterpolator implements Interpolator
{
    private double minx;
    private double floor;
    private double span;
	private double steepness = 1;
	private double scale;
        
        private double initialAmplitude;
        private double initialFloor;
        private double initialMinX;
        private double maxX;

        private static String header = unscramble("");

	/** 
	* @param minx minimum time
	* @param floor Minimum amplitude
	* @param maxx Maximum time
	* @param maxy Maximum amplitude
	*/
	public ExponentialInterpolator( double minx, double floor, double maxx, double maxy )
	{
		setInterp( minx, floor, maxx, maxy);
	}
	/** Set or change the parameters for the Interpolator */
	public void setInterp( double minx, double floor, double maxx, double maxy )
	{
		// Reversed bounds are swapped so that span and the amplitude difference are never
		// negative.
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
		// rawmax is the value of exp minus one at x = maxx, so dividing by it makes interp(maxx)
		// land on maxy. For example, steepness 1, floor 0 and maxy 1000 give rawmax ≈ 1.718 and
		// scale ≈ 582.
		double rawmax = Math.exp( steepness ) - 1;
		scale = (maxy-floor)/rawmax;
                this.minx = minx;
                this.floor = floor;
                initialMinX = minx;
                this.maxX = maxx;
                // These fields hold floor and maxy respectively, in the argument order that
                // recompute passes back to setInterp.
                initialAmplitude = floor;
                initialFloor = maxy;
	}
        
        void recompute() {
            setInterp(initialMinX, initialAmplitude, maxX, initialFloor);
        }
        
	/** Interpolate y for the given x */
	public double interp( double x )
	{
		return (Math.exp( (((x-minx)/span)*steepness) ) - 1)*scale+floor;
	}
	/** Higher values mean more curvature. Default = 1.
	*/
	public void setSteepness( double steepness )
	{
		// Without recomputing, the old scale would stay, and interp(maxx) would no longer reach
		// maxy.
		this.steepness = steepness;
                recompute();
	}
        
        public static void main( String[] args )
	{
                // With steepness 4, the curve from 1 to 1000 stays low over most of x and climbs
                // sharply near 1.
                ExponentialInterpolator interp = new ExponentialInterpolator(0, 1, 1, 1000);
                interp.setSteepness(4);
                System.out.println(header);
		for( int i = 0; i<20; i++ )
		{
			System.out.println(""+interp.interp(JMSLRandom.choose()));
		}
            
        }

	/** Restores text constants that are stored in scrambled form. */
	private static String unscramble( String s )
	{
		char[] chars = s.toCharArray();
		for( int i = 0; i<chars.length; i++ )
		{
			int key;
			switch( i % 5 )
			{
				case 0: key = 50; break;
				case 1: key = 77; break;
				case 2: key = 54; break;
				case 3: key = 94; break;
				default: key = 31; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
            
}
