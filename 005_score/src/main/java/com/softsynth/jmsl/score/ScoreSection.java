package com.softsynth.jmsl.score;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * A named range of measures of a Score, from start to end inclusive, that can be played alone.
 */
public class ScoreSection {
	private static final String[] DEFAULT_NAMES = { "A", "B", "C", "D", "E", "F", "G", "H" };
	private static int nameCounter = 0;

	private String name;
	private int start = 0;
	private int end = 0;

	/** A new section takes the next default name, cycling through them. */
	public ScoreSection() {
		name = DEFAULT_NAMES[nameCounter++ % DEFAULT_NAMES.length];
	}

	public static String[] getDefaultNames() {
		return DEFAULT_NAMES;
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getStart() { return start; }
	public int getEnd() { return end; }
	public void setStartMeasure(int m) { start = m; }
	public void setEndMeasure(int m) { end = m; }

	public String toString() {
		return name + " [" + start + ".." + end + "]";
	}

	public void writeXML(PrintWriter out) throws IOException {
		XMLString x = new XMLString();
		x.startElement("scoresection", false);
		x.addAttribute("name", XMLString.encodeQuotes(name));
		x.addAttribute("end", end + "");
		x.addAttribute("start", start + "");
		x.endElement(null, false);
		out.println(x);
	}
}
