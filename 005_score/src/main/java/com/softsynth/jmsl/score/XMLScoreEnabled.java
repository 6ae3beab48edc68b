package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.XMLCreatable;

/** An instrument that can be rebuilt from score XML. */
public interface XMLScoreEnabled {
	public XMLCreatable getXMLCreatable();
}
