/*
 * Fills one StaffLineVisibilityBean from XML attribute pairs, with names matched without regard to
 * case. Unknown names are ignored, and missing ones keep the bean's defaults of index 0 and
 * visible true. create returns that same bean.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.XMLCreatable;

/** Builds a StaffLineVisibilityBean from XML attributes. */
public class StaffLineVisibilityXMLHandler implements XMLCreatable {
	private StaffLineVisibilityBean bean = new StaffLineVisibilityBean();

	public void handleAttribute(String name, String value) {
		if (name.equalsIgnoreCase("staffindex"))
			bean.setStaffIndex(XMLString.stoi(value));
		else if (name.equalsIgnoreCase("stafflineindex"))
			bean.setStaffLineIndex(XMLString.stoi(value));
		else if (name.equalsIgnoreCase("visible"))
			bean.setVisible(XMLString.stob(value));
		else if (name.equalsIgnoreCase("ledgerlinesvisible"))
			bean.setLedgerLinesVisible(XMLString.stob(value));
	}

	public Object create() {
		return bean;
	}
}
