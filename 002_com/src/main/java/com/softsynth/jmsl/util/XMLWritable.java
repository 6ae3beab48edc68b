package com.softsynth.jmsl.util;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * An object that writes itself as XML.
 */
public interface XMLWritable {

	public void writeXML(PrintWriter out) throws IOException;
}
