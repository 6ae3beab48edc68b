package com.softsynth.jmsl.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * A bean that writes elements of its own inside the element SimpleXMLSaver
 * writes for it, and reads them back when SimpleXMLLoader meets them.
 */
public interface HandleSpecialXMLTag {

	/** Write the nested elements. */
	public void writeSpecialXMLTags(PrintWriter out) throws IOException;

	/** @return true if the element was handled */
	public boolean handleSpecialTag(String name, Hashtable attributes);
}
