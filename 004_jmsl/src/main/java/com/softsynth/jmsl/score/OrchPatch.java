/*
 * Holds a pair of instrument indices, labelled output and input by toString, and reads and writes
 * them as the attributes of an empty orchpatch XML element. Equality compares both indices, so
 * Vector lookups and removals match patches by value.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.XMLCreatable;

import com.softsynth.jmsl.util.XMLWritable;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class OrchPatch implements XMLWritable, XMLCreatable {
	int fromIndex, toIndex;

	public OrchPatch() {
	}

	public OrchPatch(int fromIndex, int toIndex) {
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

	public boolean equals(Object obj) {
		return ((OrchPatch) obj).getFromIndex() == getFromIndex()
				&& ((OrchPatch) obj).getToIndex() == getToIndex();
	}

	public String toString() {
		return "OrchPatch, output ins index=" + fromIndex
				+ ", input ins index=" + toIndex;
	}

	// XML

	public void handleAttribute(String name, String value) {
		// Attribute names match regardless of case, and unknown names are ignored; a non-integer
		// value throws NumberFormatException from stoi.
		if (name.equalsIgnoreCase("FROMINDEX"))
			setFromIndex(XMLString.stoi(value));
		if (name.equalsIgnoreCase("TOINDEX"))
			setToIndex(XMLString.stoi(value));
	}

	/**
	 * Returns the object whose attributes were just set rather than a new one.
	 */
	public Object create() {
		return this;
	}

	public void writeXML(PrintWriter out) throws IOException {
		XMLString s = new XMLString();
		s.startElement("orchpatch", false);
		s.addAttribute("FROMINDEX", getFromIndex() + "");
		s.addAttribute("TOINDEX", getToIndex() + "");
		s.endElement(null, false);
		out.println(s);
	}

	public static void main(String args[]) {
		Vector v = new Vector();
		v.addElement(new OrchPatch(0, 2));
		v.addElement(new OrchPatch(0, 2));
		// Prints false because no element has from index 1, then size 2; removeElement drops only
		// the first equal patch, leaving size 1.
		System.out.println(v.contains(new OrchPatch(1, 2)) + "");
		System.out.println(v.size() + " size");
		v.removeElement(new OrchPatch(0, 2));
		System.out.println(v.size() + " size");
	}
}
