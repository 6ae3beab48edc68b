/*
 * Feeds XML through XMLReader into a recording XMLListener that turns each callback into a short
 * string, so whole event sequences can be compared as lists. XMLPrinter.main is also run on a
 * small file with System.out captured, to check the indented text it prints before it stops.
 * Malformed or cut-off input is checked for the exception type and, where needed, for the method
 * that throws it.
 */
package com.softsynth.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * XMLPrinter.main pretty-prints a file read by XMLReader until the first closing tag, whose
 * text prefix is a hidden string; XMLReader's parsing rules and error paths, as the score and
 * instrument loaders meet them.
 */
public class XMLReaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Records what the reader reports. */
	static class Recorder implements XMLListener {
		List<String> events = new ArrayList<String>();

		public void beginElement(String name, Hashtable attributes, boolean empty) {
			// Attributes go through a TreeMap so they print sorted by name, whatever the Hashtable
			// order; a trailing slash marks an empty element.
			events.add("<" + name + new java.util.TreeMap(attributes) + (empty ? "/" : ""));
		}
		public void foundContent(String content) {
			events.add("'" + content + "'");
		}
		public void endElement(String name) {
			events.add("</" + name);
		}
	}

	private static List<String> parse(String xml) throws Exception {
		XMLReader r = new XMLReader(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		Recorder rec = new Recorder();
		r.setXMLListener(rec);
		r.parse();
		return rec.events;
	}

	@Test(timeout = 30000)
	public void printerMainStopsAtFirstClosingTag() throws Exception {
		File f = tmp.newFile("orchestra.xml");
		FileWriter w = new FileWriter(f);
		w.write("<orchestra size=\"1\">\n  <instrument name=\"oud\" channel=\"3\"/>\n</orchestra>\n");
		w.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream saved = System.out;
		// Output is captured here and put back in the finally block, so later tests print normally
		// even when main throws.
		System.setOut(new PrintStream(out, true));
		try {
			XMLPrinter.main(new String[] {f.getPath()});
			fail("closing tag prefix is hidden");
		} catch (NullPointerException e) {
			boolean inEnd = false;
			for (StackTraceElement t : e.getStackTrace())
				inEnd |= t.getClassName().equals(XMLPrinter.class.getName()) && t.getMethodName().equals("endElement");
			assertTrue(inEnd);
		} finally {
			System.setOut(saved);
		}
		String printed = out.toString();
		assertTrue(printed, printed.startsWith("orchestra"));
		// A child element prints on its own line indented four spaces, and what follows it is
		// indented eight.
		assertTrue(printed, printed.contains("\n    instrument\n        "));   // indented a level
		assertTrue(printed, printed.contains("oud"));
	}

	@Test(timeout = 30000)
	public void elementsAttributesAndContent() throws Exception {
		// The XML declaration and the comment give no events. Single-quoted values, spaces around
		// '=' and entities are accepted, content keeps its spaces, and the newline after the root
		// gives nothing.
		assertEquals(java.util.Arrays.asList("<score{title=A b}", "<staff{n=1}/", "' x < y & z '", "</score"),
				parse("<?xml version=\"1.0\"?>\n<!-- c -->\n<score title='A b'>\n <staff n = \"1\" />"
						+ " x &lt; y &amp; z </score>\n"));
	}

	@Test(timeout = 30000)
	public void characterReferenceAbove16BitsBecomesSurrogatePair() throws Exception {
		// U+1D11E minus 0x10000 is 0xD11E. Its top 10 bits, 0x34, and its low 10 bits, 0x11E,
		// added to 0xD800 and 0xDC00 give D834 DD1E.
		assertEquals(java.util.Arrays.asList("<a{}", "'\uD834\uDD1E'", "</a"), parse("<a>&#x1D11E;</a>"));
	}

	@Test(timeout = 30000)
	public void malformedInputIsRefused() throws Exception {
		// An attribute without a value, an unquoted value and text after the root element each
		// give a StreamCorruptedException; input cut off inside a value gives an EOFException.
		String[] bad = {"<a b c=\"1\"/>", "<a b=1/>", "<a/> text"};
		for (String xml : bad) {
			try {
				parse(xml);
				fail(xml);
			} catch (StreamCorruptedException expected) {
			}
		}
		try {
			parse("<a b=\"1");
			fail("cut off");
		} catch (EOFException expected) {
		}
		try {
			parse("<a b=\"caf\u00e9\"/>");              // UTF-8 decoding names a hidden charset
			fail("hidden charset name");
		} catch (NullPointerException e) {
			boolean inRead = false;
			for (StackTraceElement t : e.getStackTrace())
				inRead |= t.getClassName().equals(XMLReader.class.getName()) && t.getMethodName().equals("readChar");
			assertTrue(inRead);
		}
	}
}
