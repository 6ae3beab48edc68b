package com.softsynth.jmsl;

/** A Namable that is nothing but its name. */
public class GenericNamable implements Namable
{
	private String name;

	public GenericNamable() {}

	public GenericNamable( String name ) { this.name = name; }

	public String getName() { return name; }
	public void setName( String name ) { this.name = name; }
	public String toString() { return name; }
}
