package com.softsynth.jmsl.score;

import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.util.JMSLClassLoader;
import com.softsynth.jmsl.util.Patch;
import com.softsynth.jmsl.util.SimpleXMLLoader;
import com.softsynth.util.XMLListener;
import com.softsynth.util.XMLReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reads an Orchestra as Orchestra.writeXML writes it: an element naming the orchestra class,
 * holding one element per instrument (read by a SimpleXMLLoader) and one per patch. When the
 * orchestra element closes, the orchestra goes to the NewXMLObjectListener, if any.
 */
public class OrchestraXMLLoader implements XMLListener, NewXMLObjectListener {
	private XMLReader reader;
	private NewXMLObjectListener listener;
	private Orchestra orchestra;
	private String rootName;
	private int depth = 0;

	public OrchestraXMLLoader() {
	}

	public OrchestraXMLLoader(XMLReader reader, NewXMLObjectListener listener) {
		this.reader = reader;
		this.listener = listener;
	}

	public Orchestra loadXML(String filename) throws IOException {
		FileInputStream in = new FileInputStream(filename);
		try {
			reader = new XMLReader(in);
			reader.setXMLListener(this);
			reader.parse();
			reader.close();
		} finally {
			in.close();
		}
		return orchestra;
	}

	/** The class named by one of the attribute values, if it is a subclass of base. */
	private static Class namedClass(Hashtable attributes, Class base) {
		for (Enumeration e = attributes.elements(); e.hasMoreElements();) {
			try {
				Class c = JMSLClassLoader.load((String) e.nextElement());
				if (base.isAssignableFrom(c))
					return c;
			} catch (Throwable t) {
			}
		}
		return null;
	}

	public void beginElement(String name, Hashtable attributes, boolean isEmpty) {
		if (depth == 0) {
			rootName = name;
			Class c = namedClass(attributes, Orchestra.class);
			try {
				orchestra = c != null ? (Orchestra) c.newInstance() : new Orchestra();
			} catch (Exception e) {
				System.err.println("OrchestraXMLLoader: cannot make " + c + ": " + e);
				orchestra = new Orchestra();
			}
		} else if (namedClass(attributes, Instrument.class) != null) {
			SimpleXMLLoader beanLoader = new SimpleXMLLoader();
			beanLoader.setObjectListener(this);
			reader.setXMLListener(beanLoader);
			beanLoader.beginElement(name, attributes, isEmpty);
			return;
		} else {
			Patch patch = new Patch();
			for (Enumeration e = attributes.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				patch.handleAttribute(key, (String) attributes.get(key));
			}
			orchestra.addOrchPatch(patch);
		}
		if (!isEmpty)
			depth++;
		else if (depth == 0)
			finish();
	}

	/** An instrument read by the SimpleXMLLoader. */
	public void handleNewXMLObject(String name, Object obj) {
		if (obj instanceof Instrument)
			orchestra.addInstrument((Instrument) obj);
		reader.setXMLListener(this);
	}

	public void foundContent(String content) {
	}

	public void endElement(String name) {
		depth--;
		if (depth == 0)
			finish();
	}

	private void finish() {
		if (listener != null)
			listener.handleNewXMLObject(rootName, orchestra);
	}
}
