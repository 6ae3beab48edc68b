package com.softsynth.util;

import java.util.Hashtable;

/**
 * Receives the parts of an XML document from XMLReader.
 */
public interface XMLListener {

	/**
	 * @param attributes attribute names mapped to their values
	 * @param empty true for an element without content, e.g. &lt;a x="1"/&gt;; no
	 *            endElement() follows it
	 */
	public void beginElement(String name, Hashtable attributes, boolean empty);

	public void foundContent(String content);

	public void endElement(String name);
}
