/*
 * Checks that SimpleXMLLoader rebuilds a bean from XML whose root element names its class in a
 * class or c attribute and gives bean properties as capitalised attributes. One test loads from a
 * temporary file and from a byte stream. Another makes the loader the XMLReader listener, so
 * nested tags reach the bean's handleSpecialTag and the finished object reaches the
 * NewXMLObjectListener; it then reloads the same text from a file. The remaining tests expect
 * XMLLoaderException for java.util.Date, a missing class or an unparsable number, and IOException
 * for cut-off input.
 */
package com.softsynth.jmsl.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.softsynth.jmsl.score.NewXMLObjectListener;
import com.softsynth.jmsl.score.util.AttributeBuildable;
import com.softsynth.util.XMLReader;

/**
 * SimpleXMLLoader, reading back: an element in the form SimpleXMLSaver writes (class and bean properties as
 * attributes, nested elements of the bean's own, a closing tag) becomes the same object again, from
 * a file (as JSynInsFromClassName loads "beano.xml") and through XMLReader with an object listener.
 */
public class SimpleXMLLoaderTest {
	/**
	 * Gives each test a fresh folder, removed afterwards; write() creates its files there.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A bean with its own nested elements; one property holds a class name too. */
	public static class Voice implements HandleSpecialXMLTag, AttributeBuildable {
		/**
		 * name, channel and voiceClass are filled through the setters from the Name, Channel and
		 * VoiceClass attributes; the test reads the fields directly.
		 */
		String name;
		int channel;
		String voiceClass;
		/**
		 * Each nested tag adds its tag name joined to its pitch text, so <note pitch="62"/> gives
		 * "note62".
		 */
		List<String> notes = new ArrayList<String>();
		/**
		 * Set only by buildFromAttributes, so the test can see that the loader called it.
		 */
		boolean built;

		public String getName() { return name; }
		public void setName(String n) { name = n; }
		public int getChannel() { return channel; }
		public void setChannel(int c) { channel = c; }
		public String getVoiceClass() { return voiceClass; }
		public void setVoiceClass(String c) { voiceClass = c; }
		public void writeSpecialXMLTags(java.io.PrintWriter out) { }
		/**
		 * Returns true for every tag, claiming each nested element for this bean.
		 */
		public boolean handleSpecialTag(String tag, Hashtable attributes) {
			notes.add(tag + attributes.get("pitch"));
			return true;
		}
		public void buildFromAttributes() { built = true; }
	}

	/**
	 * VoiceClass holds a class name as a plain string property, and the test expects it back as
	 * that string. The pitches "62" and "65.5" are kept as text.
	 */
	private static final String VOICE = "<?xml version=\"1.0\"?>\n"
			+ "<jmslscoreinstrument class=\"" + Voice.class.getName() + "\" Name=\"oud\" Channel=\"3\" "
			+ "VoiceClass=\"" + DemoBean.class.getName() + "\" >\n"
			+ "<note pitch=\"62\"/>\n<note pitch=\"65.5\"/>\n</jmslscoreinstrument>\n";

	/**
	 * The writer is closed before returning, so the text is on disk before loadXML reads the path.
	 */
	private File write(String xml) throws IOException {
		File f = tmp.newFile();
		FileWriter w = new FileWriter(f);
		w.write(xml);
		w.close();
		return f;
	}

	@Test(timeout = 30000)
	public void demoBeanFromFile() throws Exception {
		// Level "0.25" must become a double and Enabled "false" a boolean, as toString shows.
		File f = write("<jmslscoreinstrument class=\"com.softsynth.jmsl.util.DemoBean\" Count=\"7\" "
				+ "Enabled=\"false\" Level=\"0.25\" Name=\"violin\" >\n</jmslscoreinstrument>\n");
		DemoBean b = (DemoBean) new SimpleXMLLoader().loadXML(f.getPath());
		assertEquals("DemoBean name=violin, count=7, level=0.25, enabled=false", b.toString());
		// Uses the short c attribute and a self-closing element; ChVal "X" must become a char.
		FunkyBean funky = (FunkyBean) new SimpleXMLLoader().loadXML(new ByteArrayInputStream(
				"<bean c=\"com.softsynth.jmsl.util.FunkyBean\" IntVal=\"101\" ChVal=\"X\"/>".getBytes()));
		assertEquals(101, funky.getIntVal());
		assertEquals('X', funky.getChVal());
	}

	@Test(timeout = 30000)
	public void nestedTagsAndListenerThroughXMLReader() throws Exception {
		SimpleXMLLoader loader = new SimpleXMLLoader();
		final List<Object> told = new ArrayList<Object>();
		// Records the name, then the object, so each announcement adds two entries.
		loader.setObjectListener(new NewXMLObjectListener() {
			public void handleNewXMLObject(String name, Object obj) {
				told.add(name);
				told.add(obj);
			}
		});
		XMLReader r = new XMLReader(new ByteArrayInputStream(VOICE.getBytes("UTF-8")));
		r.setXMLListener(loader);
		r.parse();
		// Two entries mean one announcement, for the root; the nested note tags are not announced
		// as objects.
		assertEquals(2, told.size());
		assertEquals("jmslscoreinstrument", told.get(0));
		Voice v = (Voice) told.get(1);
		assertSame(v, loader.getObject());
		assertEquals("oud", v.name);
		assertEquals(3, v.channel);
		assertEquals(DemoBean.class.getName(), v.voiceClass);
		assertEquals(java.util.Arrays.asList("note62", "note65.5"), v.notes);
		assertTrue(v.built);

		// Reading the same text from a file must give the same notes and built flag.
		Voice again = (Voice) new SimpleXMLLoader().loadXML(write(VOICE).getPath());  // JDK parser
		assertEquals(v.notes, again.notes);
		assertTrue(again.built);
	}

	/** A file may name only the program's classes: a class of the Java platform is refused, not made. */
	@Test(timeout = 30000)
	public void platformClassIsRefused() throws Exception {
		try {
			// Date has a setTime setter, so the refusal comes from the class, not from the Time
			// attribute.
			Object o = new SimpleXMLLoader().loadXML(new ByteArrayInputStream(
					"<bean class=\"java.util.Date\" Time=\"0\"/>".getBytes()));
			fail("made " + o);
		} catch (XMLLoaderException expected) {
		}
	}

	@Test(timeout = 30000)
	public void errors() throws Exception {
		try {
			new SimpleXMLLoader().loadXML(new ByteArrayInputStream("<bean Name=\"x\"/>".getBytes()));
			fail("no class");
		} catch (XMLLoaderException expected) {
		}
		try {
			new SimpleXMLLoader().loadXML(new ByteArrayInputStream(
					"<bean c=\"com.softsynth.jmsl.util.DemoBean\" Count=\"many\"/>".getBytes()));
			fail("not an int");
		} catch (XMLLoaderException expected) {
			assertTrue(expected.getCause() instanceof NumberFormatException);
		}
		try {
			// An unclosed element fails as an IOException, not an XMLLoaderException.
			new SimpleXMLLoader().loadXML(new ByteArrayInputStream("<bean c=\"x\"".getBytes()));
			fail("cut off");
		} catch (IOException expected) {
		}
	}
}
