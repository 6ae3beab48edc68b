/*
 * Fills one ScoreAnnotation from XML attribute pairs; only "text", matched without regard to case,
 * is used, with its quotes decoded.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.XMLCreatable;

/** Builds a ScoreAnnotation from XML attributes. */
public class ScoreAnnotationXMLHandler implements XMLCreatable {
	private ScoreAnnotation annotation = new ScoreAnnotation();

	public void handleAttribute(String name, String value) {
		if (name.equalsIgnoreCase("text"))
			annotation.setText(XMLString.decodeQuotes(value));
	}

	public Object create() {
		return annotation;
	}
}
