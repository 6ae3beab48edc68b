package com.softsynth.jmsl.score;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Pan and amplitude of each fader of a mixer, as read from XML.
 */
public class MixerPanelSettings {
	private Vector settings = new Vector();

	/** @param pairs Vector of PanAmpPair */
	public void setSettings(Vector pairs) {
		settings = pairs == null ? new Vector() : pairs;
	}

	public String toString() {
		StringBuffer b = new StringBuffer("MixerPanelSettings:");
		for (Enumeration e = settings.elements(); e.hasMoreElements();)
			b.append("\n  ").append(e.nextElement());
		return b.toString();
	}
}
