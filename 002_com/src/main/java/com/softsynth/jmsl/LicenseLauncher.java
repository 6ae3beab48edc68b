package com.softsynth.jmsl;

/** MusicJob that prints the licence type when it starts. */
class LicenseLauncher extends MusicJob
{
	public double start( double time ) throws InterruptedException
	{
		System.out.println( "Licence type: " + JMSL.getLicenseType() );
		return time;
	}
}
