package com.softsynth.jmsl.util;

import com.softsynth.jmsl.score.OrchPatch;
import com.softsynth.jmsl.score.XMLString;

import java.io.PrintWriter;

/**
 * Connection from one index to another (a signal source to a processor, an
 * instrument to another). The name is the tag it is written with.
 */
public class Patch extends OrchPatch {
	String name = "patch";

	public Patch() {
	}

	public Patch(int fromIndex, int toIndex) {
		super(fromIndex, toIndex);
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Writes one empty element, e.g. &lt;patch FROMINDEX="0" TOINDEX="2" /&gt; */
	public void writeXML(PrintWriter out) {
		XMLString s = new XMLString();
		s.startElement(name, false);
		s.addAttribute("FROMINDEX", String.valueOf(getFromIndex()));
		s.addAttribute("TOINDEX", String.valueOf(getToIndex()));
		s.endElement(null, false);
		out.println(s);
	}
}
