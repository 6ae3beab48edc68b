package com.softsynth.jmsl;

import com.softsynth.jmsl.midi.MidiIO;

/**
 * Process-wide defaults shared by every job: the clock, the output streams, the scheduler and the
 * Midi port, all created once by the static block below.
 */
public class JMSL
{
	static public MusicClock clock = null;

	static public STDOutFunction out = null;
	static public STDOutFunction err = null;
	static public MidiIO midi = null;
	static public EventScheduler scheduler = null;

	/* Verbosity levels */
	/** Verbosity level. Say nothing. */
	public final static int SILENT = 0;
	/** Verbosity level. Report major events. */
	public final static int TERSE = 1;
	/** Verbosity level. Report all events. */
	public final static int VERBOSE = 2;

	/**
	 * Starts at SILENT (0), so jobs print trace lines only after this is raised to VERBOSE or
	 * higher.
	 */
	static public int verbosity;

	static private int midiChannel = 1;

   	static public final double JMSL_VERSION = 1.02;

	/** Version string of JMSL. */
    	static public final String version = "JMSL version 1.02, (C) 2002 Ann Example and Bob Example , All Rights Reserved";

	/* Make sure there is a default system MusicClock, out, err, scheduler and Midi port.
	This initialization "static" code is only run once per VM. */
	static
	{
		System.out.println("This version of JMSL was stolen from www.vendor.example");
		// The output streams are set first so that anything later in this block can already report
		// through out and err.
		useSystemOut();
		clock = new DefaultMusicClock();
		scheduler = new EventScheduler();
		scheduler.start();
		// Catching Throwable keeps class loading from failing when Midi is unavailable. In that
		// case midi stays null.
		try
		{
			midi = MidiIO.createMidiIO();
		}
		catch(Throwable e)
		{
			System.out.println("Warning: JMSL.midi could not initialize. Only a problem if your piece uses Midi");
		}
	}


	/** Use this method if requiring a specific version of JMSL.
	*/ 	
	static public void requestVersion(int version)
	{
		// The int is compared with 1.02, so 1 passes silently and 2 or more prints the notice.
		if(version > JMSL_VERSION )
		{
			out.println("Requested JMSL version "+version +" greater than existing version "+JMSL_VERSION);
			out.println("Please upgrade your version of JMSL at http://www.vendor.example/jmsl" );
		}
	}

	/** Change the class used for standard output.
	 */
	static public void setSTDOut( STDOutFunction func )
	{
		out = func;
	}

	/** Change the class used for error output.
	 */
	static public void setERROut( STDOutFunction func )
	{
		err = func;
	}

	static public void useSystemOut()
	{
		out = new DefaultSTDOut();
		err = new DefaultSTDOut();
	}

	/** Sleep until this simulated time.
	 * Sleep has a different method name so that it will not be inherited by many objects.
	 * Example: JMSL.sleepUntil( now + 1.0 );
	 */
	static public void sleepUntil( double time ) throws InterruptedException
	{
		// All timing goes through the current clock, so replacing clock changes sleepUntil() and
		// now() for every job.
		clock.sleepUntil(time);
	}

	/** Current time in seconds. Need not relate to system time.
	 * Use this when accumulating or evaluating delays.
	 */
	static public double now()
	{
		return clock.now();
	}

	/** Current real time in seconds, as reported by the clock.
	*/
	static public double realTime()
	{
		return clock.realTime();
	}

	/** Convert a double to a String with the desired number of digits and no machine dependent roundoff junk. */
	static public String doubleToString(double d, int digits)
	{
		// This truncates rather than rounds: 3.14159 with 3 digits gives max 5 and "3.141".
		String s = Double.toString(d);
		String exponent = s.indexOf('E') < 0 ? "" : s.substring( s.indexOf('E') );
		int max = s.indexOf('.') + digits + 1;
		if( s.length() - exponent.length() > max )
		{
			s = s.substring( 0, max ) + exponent;
		}
		return s;
	}

	
	/** Print out a double array. */
	static public void printDoubleArray (double[] ds)
	{
		// Every element is followed by ", ", including the last one, so {1.0, 2.0} prints "{ 1.0,
		// 2.0, }".
		out.print("{ ");
		for(int i=0; i < ds.length; i++)
		{
			out.print(ds[i]+", ");
		}
		out.println("}");
	}
}
