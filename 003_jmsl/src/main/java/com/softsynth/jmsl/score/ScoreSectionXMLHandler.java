/*
 * Collects a score section's name, start and end from XML attributes, matched case-insensitively,
 * into one ScoreSection that create returns as is.
 */
package com.softsynth.jmsl.score;

/**
 * Builds a score section from its XML attributes
 *
 */
public class ScoreSectionXMLHandler implements XMLCreatable
{
	ScoreSection ss = new ScoreSection();

	public void handleAttribute(String atrName, String value)
	{
		if (atrName.equalsIgnoreCase("NAME")) ss.setName(value);
		if (atrName.equalsIgnoreCase("START")) ss.setStart(XMLString.stoi(value));
		if (atrName.equalsIgnoreCase("END")) ss.setEnd(XMLString.stoi(value));
	}

	public Object create()
	{
		return ss;
	}
}
