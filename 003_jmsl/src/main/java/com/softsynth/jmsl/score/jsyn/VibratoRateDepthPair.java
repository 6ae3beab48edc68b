/*
 * Pairs a vibrato rate with a depth, with plain getters and no checks on either value.
 */
package com.softsynth.jmsl.score.jsyn;

class VibratoRateDepthPair
{
	double rate;
	double depth;
	
	public VibratoRateDepthPair(double rate, double depth)
	{
		this.rate = rate;
		this.depth = depth;
	}
	
	double getRate()
	{
		return rate;
	}
	
	double getDepth()
	{
		return depth;
	}
}
