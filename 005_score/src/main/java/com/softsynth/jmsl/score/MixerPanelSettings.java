package com.softsynth.jmsl.score;

import com.softsynth.jmsl.PanAmpPair;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Pan and amplitude of each fader of a mixer, as read from or written to XML.
 */
public class MixerPanelSettings {
	private Vector settings = new Vector();

	/** @param pairs Vector of PanAmpPair */
	public void setSettings(Vector pairs) {
		settings = pairs == null ? new Vector() : pairs;
	}

	public Vector getSettings() {
		return settings;
	}

	public void writeXML(PrintWriter out) {
		out.println("<mixerpanelsettings>");
		for (Enumeration e = settings.elements(); e.hasMoreElements();)
			out.println(((PanAmpPair) e.nextElement()).toXML());
		out.println("</mixerpanelsettings>");
	}

	public String toString() {
		StringBuffer b = new StringBuffer("MixerPanelSettings:");
		for (Enumeration e = settings.elements(); e.hasMoreElements();)
			b.append("\n  ").append(e.nextElement());
		return b.toString();
	}
}
