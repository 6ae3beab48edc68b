/*
 * Makes one random four-value note and either hands it to the given instrument or, with no
 * instrument, prints it and computes the end time itself.
 */
package com.softsynth.jmsl;

/** InstrumentPlayable with random note data, for testing MusicList. */
class TestPlayable implements InstrumentPlayable
{
	private double[] data;

	TestPlayable()
	{
		data = new double[] { 0.25 * (1 + JMSLRandom.choose(4)), 48 + JMSLRandom.choose(24), 0.5, 0.2 };
	}

	public double play( double time, Composable parent, Instrument ins ) throws InterruptedException
	{
		double stretch = parent.timeStretch();
		if( ins != null ) return ins.play( time, stretch, data );
		JMSL.out.print( parent.getName() + " at " + JMSL.doubleToString( time, 3 ) + " plays " );
		JMSL.printDoubleArray( data );
		// The end time is time plus the stretched duration, e.g. duration 0.5 with stretch 2.0
		// ends 1.0 after time.
		return time + data[0] * stretch;
	}

	public String toString()
	{
		return "TestPlayable " + data[0] + " " + data[1];
	}
}
