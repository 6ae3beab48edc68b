/*
 * Serializes an object's bean properties as attributes of one XML element, then optional nested
 * content the object writes itself, then a closing tag. The constructor inspects the object's
 * runtime class once through a BeanInspector, building and pruning its accessor and mutator pairs.
 * writeXML later reads each pair's current value from the same target, so the saver only works for
 * the object it was built with. With a null target no inspector is built, and writeXML prints a
 * diagnostic and writes nothing.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.score.XMLString;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;

/**
 * Writes out the state of the Object o as one XML element named rootTag,
 * whose attributes are the class name and the bean properties of the Object.
 */

public class SimpleXMLSaver
{
	Object target;
	BeanInspector inspector;
	String rootTag;

	/**
	 * A ClassNotFoundException raised while the inspector resolves the class name is rethrown as
	 * IOException, so callers handle one failure type.
	 */
	public SimpleXMLSaver(Object o, String rootTag) throws IOException
	{
		try {
			target = o;
			this.rootTag = rootTag;
			if(o != null){
				String className = o.getClass().getName();
				inspector = new BeanInspector();
				inspector.setClassName(className);
				inspector.buildAccessorsAndMutators();
				inspector.pruneMethods();
			}
		}
		catch (ClassNotFoundException e) {
			throw(new IOException(SimpleXMLSaver.strings[5] + e));
		}
	}

	public void writeXML(PrintWriter out) throws IOException
	{
		try {
		
			// This guard must come first: with a null target the inspector was never built. The
			// message depends on which check failed, and it goes to standard error instead of
			// being thrown.
			if((target==null)||(target.getClass()==null || target.getClass().getName() == null)) {
				String msg  = "";
				if(target==null) {
					msg = SimpleXMLSaver.strings[4];
				}
				else if (target.getClass()==null) {
					msg = SimpleXMLSaver.strings[6] + target;
				}
				else if (target.getClass().getName()==null) {
					msg = SimpleXMLSaver.strings[1] + target + SimpleXMLSaver.strings[2] + target.getClass();
				}
					System.err.println(SimpleXMLSaver.strings[11] + msg);
				return;
			}

			// create root tag

			XMLString xml=new XMLString();
			xml.startElement(rootTag, false);
			// The first attribute holds the fully qualified runtime class name, ahead of every
			// property attribute.
			xml.addAttribute(SimpleXMLSaver.strings[3], target.getClass().getName());

			// add tags
			{
				Enumeration holders = inspector.getAccMutHolders().elements();
				while(holders.hasMoreElements()) {
					AccMutHolder h = (AccMutHolder)holders.nextElement();
					String ac = h.getProperty();
					// The value is read by invoking the holder's accessor on target. Reflection
					// failures arrive as IllegalAccessException or InvocationTargetException and
					// are turned into IOException at the end of the method.
					String value = h.getCurrentValueAsString(target);
					xml.addAttribute(ac, value);
				}
				xml.endElement(null, true);  // self closing 
			}

			//print 
			out.println(xml);

			// add Special tags
			try {
				// The class named by table entry 12 is loaded through JMSLClassLoader. A target
				// assignable to it is cast to HandleSpecialXMLTag and writes its extra tags
				// straight to out. Any exception here is printed and swallowed, so the closing tag
				// is still written.
				if((target != null) && JMSLClassLoader.load(SimpleXMLSaver.strings[12]).isAssignableFrom(target.getClass())){
					((HandleSpecialXMLTag)target).writeSpecialXMLTags(out);
				}
			}
			catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			//close tag
			XMLString xml2=new XMLString();
			// A separate XMLString emits the closing rootTag on its own line, after any special
			// tags.
			xml2.endElement(rootTag, true);
			out.println(xml2);
		}
		catch (IllegalAccessException e) {
			throw(new IOException(SimpleXMLSaver.strings[10] + e));
		}
		catch (InvocationTargetException e) {
			throw(new IOException(SimpleXMLSaver.strings[8] + e));
		}
	}

	/**
	 * Demo: sets two properties on a FunkyBean and saves it to the file named by table entry 0.
	 * IOException is reported on standard output instead of propagating.
	 */
	public static void main(String[] args)
	{
		try {
			FunkyBean o  = new FunkyBean();
			o.setIntVal(101);
			o.setChVal('X');
			PrintWriter out = new PrintWriter(new FileOutputStream(SimpleXMLSaver.strings[0]));
			SimpleXMLSaver saver = new SimpleXMLSaver(o,  SimpleXMLSaver.strings[7]);
			saver.writeXML(out);
			out.close();
			System.out.println(SimpleXMLSaver.strings[9]);
		}
		catch (IOException e) {
			System.out.println(SimpleXMLSaver.strings[13] + e);
		}
	}
	private static final String[] strings;
	// decodes the string table
	static
	{
		String[] ss = new String[14];
		int count = 0;
		String s = "";
		int length = s.length();
		int partLength = 9;
		int pos = -1;
		int key = 77;
		boolean secondString = false;
		while (s.length() > 0) {
			pos++;
			String part = s.substring(pos, pos + partLength);
			char[] chars = part.toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 63;
					break;
				case 1:
					mask = 75;
					break;
				case 2:
					mask = 125;
					break;
				case 3:
					mask = 66;
					break;
				case 4:
					mask = 55;
					break;
				case 5:
					mask = 74;
					break;
				default:
					mask = 5;
				}
				// Each character is XORed with key ^ mask, and mask cycles through seven values by
				// j % 7. After each part, the character at pos gives the next part's length. When
				// the first source runs out, a second one is read with key 39 and a first part
				// length of 43, and the loop ends after it.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			ss[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < length) {
				partLength = s.charAt(pos);
				continue;
			}
			if (secondString)
				break;
			s = "";
			length = s.length();
			partLength = 43;
			pos = -1;
			key = 39;
			secondString = true;
		}
		strings = ss;
	}
}
