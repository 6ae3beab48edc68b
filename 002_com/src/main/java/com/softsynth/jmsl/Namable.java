package com.softsynth.jmsl;

/** Something with a name. */
public interface Namable
{
	public String getName();
}
