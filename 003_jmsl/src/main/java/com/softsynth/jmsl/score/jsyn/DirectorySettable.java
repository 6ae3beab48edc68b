package com.softsynth.jmsl.score.jsyn;

/**
 * Something that reads its files from a directory which the user can locate, e.g. with a
 * SampleFinderDialog. Directory names end with '/'.
 */
public interface DirectorySettable
{
	public void setDirectory(String dir);
	public String getDirectory();
}
