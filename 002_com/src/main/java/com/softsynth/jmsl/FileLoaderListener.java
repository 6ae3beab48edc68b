package com.softsynth.jmsl;

/** Told when JMSL starts and ends loading a file. */
public interface FileLoaderListener
{
	public void fileLoading( String path );
	public void fileDoneLoading( String path );
}
