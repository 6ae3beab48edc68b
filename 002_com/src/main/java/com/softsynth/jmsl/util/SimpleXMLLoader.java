package com.softsynth.jmsl.util;

import com.softsynth.jmsl.score.NewXMLObjectListener;
import com.softsynth.jmsl.score.util.AttributeBuildable;
import com.softsynth.util.XMLListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads back an object written by SimpleXMLSaver: one element whose attributes
 * are the class name (a class of the program, not of the Java platform) and the
 * bean properties. The object is made with its
 * no-argument constructor and the properties are set through its setters.
 * Nested elements go to the object's handleSpecialTag() if it implements
 * HandleSpecialXMLTag. When the element ends the object is passed to the
 * NewXMLObjectListener, if one is set.
 */
public class SimpleXMLLoader implements XMLListener {
	private NewXMLObjectListener objectListener;
	private Object object;
	private String rootName;
	private int depth = 0;

	public void setObjectListener(NewXMLObjectListener listener) {
		objectListener = listener;
	}

	/** @return the object read, null before its element was read */
	public Object getObject() {
		return object;
	}

	public Object loadXML(String fileName) throws IOException {
		InputStream in = new FileInputStream(fileName);
		try {
			return loadXML(in);
		} finally {
			in.close();
		}
	}

	/** Parses the stream with the JDK's SAX parser and returns the object read. */
	public Object loadXML(InputStream in) throws IOException {
		object = null;
		depth = 0;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.newSAXParser().parse(in, new DefaultHandler() {
				public void startElement(String uri, String localName, String qName, Attributes atts) {
					Hashtable hash = new Hashtable();
					for (int i = 0; i < atts.getLength(); i++)
						hash.put(atts.getQName(i), atts.getValue(i));
					beginElement(qName, hash, false);
				}

				public void endElement(String uri, String localName, String qName) {
					SimpleXMLLoader.this.endElement(qName);
				}
			});
		} catch (SAXException e) {
			throw new IOException("XML error: " + e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			throw new IOException(e.toString(), e);
		}
		return object;
	}

	public void beginElement(String name, Hashtable attributes, boolean empty) {
		if (depth == 0) {
			rootName = name;
			object = createObject(name, attributes);
		} else if (object instanceof HandleSpecialXMLTag) {
			((HandleSpecialXMLTag) object).handleSpecialTag(name, attributes);
		}
		if (!empty)
			depth++;
		else if (depth == 0)
			finish();
	}

	public void foundContent(String content) {
	}

	public void endElement(String name) {
		depth--;
		if (depth == 0)
			finish();
	}

	private void finish() {
		if (object instanceof AttributeBuildable)
			((AttributeBuildable) object).buildFromAttributes();
		if (objectListener != null)
			objectListener.handleNewXMLObject(rootName, object);
	}

	/**
	 * The class is the value of the attribute that names a loadable class of the
	 * program or its plug-ins (none of the Java platform's) and is no property
	 * of it; every other attribute is a property.
	 */
	Object createObject(String name, Hashtable attributes) {
		Class beanClass = null;
		String classKey = null;
		// A property may also hold a class name (e.g. a voice class): of the candidates, take the
		// class that has setters for the most of the other attributes.
		int bestSetters = -1;
		for (Enumeration e = attributes.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			try {
				Class c = JMSLClassLoader.load((String) attributes.get(key));
				ClassLoader cl = c.getClassLoader();
				if (cl != null && cl != ClassLoader.getPlatformClassLoader() && findSetter(c, key) == null) {
					int setters = 0;
					for (Enumeration k = attributes.keys(); k.hasMoreElements();)
						if (findSetter(c, (String) k.nextElement()) != null)
							setters++;
					if (setters > bestSetters) {
						beanClass = c;
						classKey = key;
						bestSetters = setters;
					}
				}
			} catch (Throwable t) {
			}
		}
		if (beanClass == null)
			throw new XMLLoaderException("No class named in element " + name);
		Object bean;
		try {
			bean = beanClass.newInstance();
		} catch (Exception e) {
			throw new XMLLoaderException("Cannot make a " + beanClass.getName() + ": " + e, e);
		}
		for (Enumeration e = attributes.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.equals(classKey))
				continue;
			Method setter = findSetter(beanClass, key);
			if (setter == null) {
				System.err.println("SimpleXMLLoader: no setter for " + key + " in " + beanClass.getName());
				continue;
			}
			try {
				setter.invoke(bean, new Object[] { convert(setter.getParameterTypes()[0], (String) attributes.get(key)) });
			} catch (Exception ex) {
				throw new XMLLoaderException("Cannot set " + key + " of " + beanClass.getName() + ": " + ex, ex);
			}
		}
		return bean;
	}

	/**
	 * The one-argument setter of the property; among overloads the one taking
	 * what the getter returns.
	 */
	static Method findSetter(Class c, String property) {
		Method[] methods = c.getMethods();
		Class getterType = null;
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			if (m.getParameterTypes().length == 0
					&& (m.getName().equalsIgnoreCase("get" + property) || m.getName().equalsIgnoreCase("is" + property)))
				getterType = m.getReturnType();
		}
		Method found = null;
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			if (m.getParameterTypes().length == 1 && m.getName().equalsIgnoreCase("set" + property)) {
				if (found == null || m.getParameterTypes()[0] == getterType)
					found = m;
			}
		}
		return found;
	}

	static Object convert(Class type, String s) {
		if (type == String.class || type == Object.class)
			return s;
		if (type == int.class || type == Integer.class)
			return Integer.valueOf(s.trim());
		if (type == double.class || type == Double.class)
			return Double.valueOf(s.trim());
		if (type == float.class || type == Float.class)
			return Float.valueOf(s.trim());
		if (type == long.class || type == Long.class)
			return Long.valueOf(s.trim());
		if (type == short.class || type == Short.class)
			return Short.valueOf(s.trim());
		if (type == byte.class || type == Byte.class)
			return Byte.valueOf(s.trim());
		if (type == boolean.class || type == Boolean.class)
			return Boolean.valueOf(s.trim());
		if (type == char.class || type == Character.class)
			return Character.valueOf(s.length() > 0 ? s.charAt(0) : '\0');
		throw new IllegalArgumentException("Cannot read a " + type.getName() + " from text");
	}
}
