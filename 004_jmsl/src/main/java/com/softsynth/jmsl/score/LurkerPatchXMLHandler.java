package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.Patch;

import com.softsynth.jmsl.util.XMLCreatable;
import com.softsynth.jmsl.score.XMLString;

/**
 * Creates a Patch named "lurkerpatch" from its FROMINDEX and TOINDEX attributes.
 */
public class LurkerPatchXMLHandler implements XMLCreatable
{
	Patch patch; 

	public LurkerPatchXMLHandler()
	{
		super();
		patch = new Patch();
		patch.setName("lurkerpatch");
	}

	/**
	 * This method handles setting up the objects attributes
	 *
	 * @param name the name of the attribute being set
	 * @param val  the value the attribute is being set to
	 */
	public void handleAttribute(String name, String val)
	{
		// Attribute names match case-insensitively; any other attribute is ignored.
		if (name.equalsIgnoreCase("FROMINDEX")){ patch.setFromIndex( XMLString.stoi( val ) );}
		if (name.equalsIgnoreCase("TOINDEX")){ patch.setToIndex( XMLString.stoi( val ) );}
	}

	/**
	 * Returns the patch set up by the handled attributes.
	 *
	 * @return the patch
	 *
	 */
	public Object create()
	{
		// Every call returns the same Patch instance, built in the constructor.
		return patch;
	}
}
