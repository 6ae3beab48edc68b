/*
 * Stores a track element's index, read from "index" or "trackindex", and its rest adjustment, with
 * case ignored. create returns the handler itself so the loader can use the getters. Values never
 * set stay 0.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.XMLCreatable;

/** Reads the attributes of a track element; the loader asks for its values. */
public class TrackXMLHandler implements XMLCreatable {
	private int trackIndex;
	private double multitrackRestAdjustmentY;

	public void handleAttribute(String name, String value) {
		if (name.equalsIgnoreCase("index") || name.equalsIgnoreCase("trackindex"))
			trackIndex = XMLString.stoi(value);
		else if (name.equalsIgnoreCase("multitrackrestadjustmenty"))
			multitrackRestAdjustmentY = XMLString.stod(value);
	}

	public Object create() {
		return this;
	}

	public int getTrackIndex() { return trackIndex; }
	public double getMultitrackRestAdjustmentY() { return multitrackRestAdjustmentY; }
}
