package com.softsynth.jmsl.util;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.util.Vector;

import javax.swing.JFrame;

import org.junit.Assume;
import org.junit.Test;

import com.lorvolix.portview.PortView;
import com.lorvolix.portview.ViewFactory;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.jsyn.circuits.BrassSynthNote;
import com.softsynth.jsyn.Synth;

/**
 * BeanInspector and the saving half of SimpleXMLSaver. util.BeanInspector (used by util.BeanEditor and SimpleXMLSaver)
 * sorts methods by a prefix kept in its hidden label table, so inspecting any bean stops with a
 * NullPointerException there. score.util.BeanInspector (used by score.util.BeanEditor) pairs
 * accessors with mutators of the same property and type, and its AccMutHolder sets values from
 * the text typed in the editor's rows.
 */
public class BeanInspectorTest {

	private static void assertStopsInInspector(NullPointerException e) {
		boolean inInspector = false;
		for (StackTraceElement f : e.getStackTrace())
			inInspector |= f.getClassName().equals(BeanInspector.class.getName())
					&& f.getMethodName().equals("buildAccessorsAndMutators");
		assertTrue(inInspector);
	}

	/** util.BeanInspector.main, SimpleXMLSaver.main (FunkyBean), BeanEditor.main (DemoBean). */
	@Test(timeout = 30000)
	public void inspectorAndSaverStopAtHiddenPrefix() throws Exception {
		BeanInspector bi = new BeanInspector();
		bi.setClassName(BrassSynthNote.class.getName());
		try {
			bi.buildAccessorsAndMutators();
			fail("accessor prefix is hidden");
		} catch (NullPointerException e) {
			assertStopsInInspector(e);
		}
		FunkyBean o = new FunkyBean();
		o.setIntVal(101);
		o.setChVal('X');
		try {
			new SimpleXMLSaver(o, "jmslscoreinstrument");
			fail("saver inspects the bean first");
		} catch (NullPointerException e) {
			assertStopsInInspector(e);
		}
		try {
			new BeanInspector().setClassName("com.softsynth.jmsl.util.NoSuchBean");
			fail("unknown class");
		} catch (ClassNotFoundException expected) {
		}
	}

	/** util.BeanEditor.main: the dialog is made first (needs a display), then the inspector stops. */
	@Test(timeout = 30000)
	public void beanEditorStopsInInspector() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		ViewFactory saved = PortView.getViewFactory();
		PortView.setViewFactory(new ViewFactorySwing());
		JFrame owner = new JFrame();
		try {
			new BeanEditor(owner, null, new DemoBean());
			fail("inspector stops");
		} catch (NullPointerException e) {
			assertStopsInInspector(e);
		} finally {
			owner.dispose();
			PortView.setViewFactory(saved);
		}
	}

	/** score.util.BeanInspector.main on the brass note (its main names a class this copy keeps in
	 *  com.softsynth.jmsl.jsyn.circuits), then what an edit row does with the pair found. */
	@Test(timeout = 30000)
	public void scoreInspectorPairsAndSetsFromText() throws Exception {
		Synth.startEngine(0);
		try {
			com.softsynth.jmsl.score.util.BeanInspector bi = new com.softsynth.jmsl.score.util.BeanInspector();
			bi.setClassName(BrassSynthNote.class.getName());
			bi.buildAccessorsAndMutators();
			bi.pruneMethods();
			Vector holders = bi.getAccMutHolders();
			assertEquals(1, holders.size());       // getNumPorts has no setter, setStage two arguments
			com.softsynth.jmsl.score.util.AccMutHolder h = (com.softsynth.jmsl.score.util.AccMutHolder) holders.get(0);
			assertEquals("ModIndex", h.getProperty());
			BrassSynthNote note = new BrassSynthNote();
			assertEquals("5.0", h.getCurrentValueAsString(note));
			h.setCurrentValueFromString(note, "7.5");
			assertEquals(7.5, note.getModIndex(), 0);
			try {
				h.setCurrentValueFromString(note, "loud");
				fail("not a number");
			} catch (NumberFormatException expected) {
			}
			bi.pruneMethods();                     // built again from scratch
			assertEquals(1, bi.getAccMutHolders().size());
		} finally {
			Synth.stopEngine();
		}
	}
}
