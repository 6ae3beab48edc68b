package com.softsynth.jmsl.util;

import com.softsynth.jmsl.score.XMLString;

import java.io.PrintWriter;

/**
 * Connection from one index to another (a signal source to a processor, an
 * instrument to another). The name is the tag it is written with.
 */
public class Patch implements XMLWritable, XMLCreatable {
	int fromIndex, toIndex;
	String name = "patch";

	public Patch() {
	}

	public Patch(int fromIndex, int toIndex) {
		this.fromIndex = fromIndex;
		this.toIndex = toIndex;
	}

	public void setFromIndex(int v) {
		fromIndex = v;
	}

	public void setToIndex(int v) {
		toIndex = v;
	}

	public int getFromIndex() {
		return fromIndex;
	}

	public int getToIndex() {
		return toIndex;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Patches with the same indices are equal. */
	public boolean equals(Object obj) {
		if (!(obj instanceof Patch))
			return false;
		Patch p = (Patch) obj;
		return p.fromIndex == fromIndex && p.toIndex == toIndex;
	}

	public int hashCode() {
		return 31 * fromIndex + toIndex;
	}

	public String toString() {
		return "Patch " + name + ", from=" + fromIndex + ", to=" + toIndex;
	}

	public void handleAttribute(String attName, String value) {
		if (attName.equalsIgnoreCase("FROMINDEX"))
			setFromIndex(XMLString.stoi(value));
		if (attName.equalsIgnoreCase("TOINDEX"))
			setToIndex(XMLString.stoi(value));
	}

	public Object create() {
		return this;
	}

	/** Writes one empty element, e.g. &lt;patch FROMINDEX="0" TOINDEX="2" /&gt; */
	public void writeXML(PrintWriter out) {
		XMLString s = new XMLString();
		s.startElement(name, false);
		s.addAttribute("FROMINDEX", String.valueOf(fromIndex));
		s.addAttribute("TOINDEX", String.valueOf(toIndex));
		s.endElement(null, false);
		out.println(s);
	}
}
