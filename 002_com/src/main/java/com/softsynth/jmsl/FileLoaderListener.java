package com.softsynth.jmsl;

/** Told when a file starts and ends loading. */
public interface FileLoaderListener
{
	public void fileLoading( String path );
	public void fileDoneLoading( String path );
}
