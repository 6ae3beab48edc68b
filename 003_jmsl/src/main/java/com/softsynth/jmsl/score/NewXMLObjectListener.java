/*
 * Callback that receives each object built from XML, with its element name.
 */
package com.softsynth.jmsl.score;

public interface NewXMLObjectListener
{
	public void handleNewXMLObject (String name, Object obj);

}
