package com.softsynth.jmsl.score;

import java.io.IOException;
import java.io.PrintWriter;

/** Free text attached to a Score (programme notes, performance remarks), saved with it. */
public class ScoreAnnotation {
	private String text = "";

	public ScoreAnnotation() {
	}

	public ScoreAnnotation(String text) {
		this.text = text;
	}

	public String getText() { return text; }
	public void setText(String text) { this.text = text; }

	public void writeXML(PrintWriter out) throws IOException {
		XMLString x = new XMLString();
		x.startElement("scoreannotation", false);
		x.addAttribute("text", XMLString.encodeQuotes(text));
		x.endElement(null, false);
		out.println(x);
	}

	public String toString() {
		return text;
	}
}
