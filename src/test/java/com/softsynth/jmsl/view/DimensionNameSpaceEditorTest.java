/*
 * Tests the dimension name-space editors under the Swing view factory, finding fields, check boxes
 * and buttons by type and order through MusicShapeEditorTest.all. On the editing panel, a default
 * out of range or a duplicate name makes validateAndApply throw and restore the row; good edits
 * are applied, and buttons add and remove rows. On the edit panel and the values panel, an
 * attached Editable has its data remapped into the panel's name space. Typed values reach that
 * data only for checked rows and within limits. The dialog test needs a display and presses OK
 * through actionPerformed.
 */
package com.softsynth.jmsl.view;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import com.lorvolix.portview.PortView;
import com.lorvolix.portview.ViewFactory;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.DefaultDimensionNameSpace;
import com.softsynth.jmsl.DimensionNameSpace;
import com.softsynth.jmsl.DimensionNameSpaceAdapter;
import com.softsynth.jmsl.DimensionNameSpaceEditable;

/**
 * The dimension name-space editors, built with the Swing factory and no window. The dialog's
 * editing panel (DimensionSpaceEditor) checks and applies its rows; the value panels translate an
 * editable object into their name space and pass typed values on only for checked rows.
 */
public class DimensionNameSpaceEditorTest {
	/**
	 * The factory in place before each test, put back afterwards so other tests see it unchanged.
	 */
	private ViewFactory saved;

	@Before
	public void swing() {
		saved = PortView.getViewFactory();
		PortView.setViewFactory(new ViewFactorySwing());
	}

	@After
	public void restore() {
		PortView.setViewFactory(saved);
	}

	/** DimensionNameSpaceEditorDialog.main's space, with names of our own (main's are hidden). */
	private static DimensionNameSpace twoExtra() {
		// Adds dimensions 4 and 5 on an adapter, each with default 0.6 and limits 0 to 2.
		DimensionNameSpace dns = new DimensionNameSpaceAdapter();
		dns.setDimensionName(4, "tempo");
		dns.setDefault(4, 0.6);
		dns.setLimits(4, 0.0, 2.0);
		dns.setDimensionName(5, "brightness");
		dns.setDefault(5, 0.6);
		dns.setLimits(5, 0.0, 2.0);
		return dns;
	}

	/**
	 * setText alone fires no action, so postActionEvent delivers one to the field's listeners.
	 */
	private static void type(JTextField f, String text) {
		f.setText(text);
		f.postActionEvent();
	}

	/**
	 * Keeps whatever data and name space a panel sets back, so tests can read e.data and e.dns.
	 */
	static class Editable implements DimensionNameSpaceEditable {
		double[] data;
		DimensionNameSpace dns;

		Editable(DimensionNameSpace dns, double... data) {
			this.dns = dns;
			this.data = data;
		}
		public double[] getDoubleArray() { return data; }
		public void setDoubleArray(double[] d) { data = d; }
		public DimensionNameSpace getDimensionNameSpace() { return dns; }
		public void setDimensionNameSpace(DimensionNameSpace d) { dns = d; }
	}

	@Test(timeout = 30000)
	public void dialogPanelValidatesAndApplies() throws Exception {
		DimensionSpaceEditor ed = new DimensionSpaceEditor(twoExtra(), true);
		DimensionNameSpace ns = ed.getDimensionNameSpace();
		// Dimensions 0 to 3 plus the two added ones.
		assertEquals(6, ns.dimension());
		assertEquals("pitch", ns.getDimensionName(1));
		assertEquals("brightness", ns.getDimensionName(5));
		List<JTextField> f = MusicShapeEditorTest.all(ed.getComponent(), JTextField.class);
		assertEquals(8, f.size());                 // name, default, low, high of 4 and 5

		// Fields go row 4 then row 5, so f.get(1) is row 4's default, f.get(3) its high limit and
		// f.get(4) row 5's name.
		f.get(1).setText("5");                     // default above the high limit
		try {
			ed.validateAndApply();
			fail("default out of range");
		} catch (RuntimeException expected) {
		}
		assertEquals("0.6", f.get(1).getText());   // row restored
		// Clashes with "pitch" at dimension 1 despite the case, and the test expects this to
		// throw.
		f.get(4).setText("PITCH");                 // name already used
		try {
			ed.validateAndApply();
			fail("name taken");
		} catch (RuntimeException expected) {
		}
		assertEquals("brightness", f.get(4).getText());

		// All three fields of row 4 are applied in one call: its name, its default and a new high
		// limit of 4.
		f.get(0).setText("speed");
		f.get(1).setText("1.5");
		f.get(3).setText("4");
		ed.validateAndApply();
		ns = ed.getDimensionNameSpace();
		assertEquals("speed", ns.getDimensionName(4));
		assertEquals(1.5, ns.getDefault(4), 0);
		assertEquals(4.0, ns.getHighLimit(4), 0);

		List<AbstractButton> b = MusicShapeEditorTest.all(ed.getComponent(), AbstractButton.class);
		// Removing row 4 shifts "brightness" from index 5 to 4.
		b.get(0).doClick(0);                       // add a dimension
		assertEquals(7, ed.getDimensionNameSpace().dimension());
		b.get(1).doClick(0);                       // remove row 4
		ns = ed.getDimensionNameSpace();
		assertEquals(6, ns.dimension());
		assertEquals("brightness", ns.getDimensionName(4));
	}

	/** DimensionNameSpaceEditPanel.main on the standard space, with an editable of other names. */
	@Test(timeout = 30000)
	public void editPanelTranslatesAndPassesCheckedValues() {
		// Adding an editable points it at this panel's name space and remaps its data by name.
		DimensionNameSpaceEditPanel p = new DimensionNameSpaceEditPanel(DefaultDimensionNameSpace.instance());
		DimensionNameSpace src = new DimensionNameSpaceAdapter();
		src.setDimensionName(0, "pitch");
		src.setDimensionName(1, "duration");
		src.setDimensionName(2, "loudness");
		Editable e = new Editable(src, 64, 2, 0.9);
		p.addDimensionNameSpaceEditable(e);
		assertSame(DefaultDimensionNameSpace.instance(), e.dns);
		// 2 (duration) and 64 (pitch) move by name; 0.9 under "loudness" finds no slot, so indices
		// 2 and 3 take the defaults 0.25 and 0.5.
		assertArrayEquals(new double[] {2, 64, 0.25, 0.5}, e.data, 0);   // by name, else defaults

		List<JTextField> f = MusicShapeEditorTest.all(p.getComponent(), JTextField.class);
		List<JCheckBox> c = MusicShapeEditorTest.all(p.getComponent(), JCheckBox.class);
		// One row per dimension; index 1 holds pitch 64, so f.get(1) and c.get(1) are its row.
		assertEquals(4, f.size());
		assertFalse(c.get(1).isSelected());        // standard dimensions start unchecked
		// The row is unchecked, so the typed value stays in the field.
		type(f.get(1), "72");
		assertEquals(64, e.data[1], 0);            // not passed on
		// Checking the row enables its field and lets later values through.
		c.get(1).doClick(0);
		assertTrue(f.get(1).isEnabled());
		type(f.get(1), "72");
		assertEquals(72, e.data[1], 0);
		type(f.get(1), "200");                     // above 127: refused
		// A refused value puts back the last accepted one, shown as a double.
		assertEquals("72.0", f.get(1).getText());
		type(f.get(1), "loud");
		assertEquals("72.0", f.get(1).getText());
		assertEquals(72, e.data[1], 0);
	}

	/** DimensionNameSpaceValuesEditorPanel with standard invariants: dimensions 0..3 by index. */
	@Test(timeout = 30000)
	public void valuesPanelKeepsStandardDimensionsByIndex() {
		DimensionNameSpaceValuesEditorPanel p = new DimensionNameSpaceValuesEditorPanel(twoExtraWithDefaults());
		// With standard invariants, dimensions 0 to 3 are copied by index, whatever their names.
		p.useStandardInvariants(true);
		DimensionNameSpace src = new DimensionNameSpaceAdapter();
		src.setDimensionName(0, "pitch");
		src.setDimensionName(1, "duration");
		src.setDimensionName(2, "amplitude");
		src.setDimensionName(3, "hold");
		src.setDimensionName(4, "brightness");
		Editable e = new Editable(src, 60, 1, 0.5, 0.8, 1.9);
		p.addDimensionNameSpaceEditable(e);
		// "amplitude" and "hold" are kept at indices 2 and 3 by position. Brightness 1.9 moves
		// from 4 to 5, and tempo has no source, so it takes its default 0.6.
		assertArrayEquals(new double[] {60, 1, 0.5, 0.8, 0.6, 1.9}, e.data, 0);
		List<JTextField> f = MusicShapeEditorTest.all(p.getComponent(), JTextField.class);
		type(f.get(4), "1.2");                     // tempo row: checked from the start
		assertEquals(1.2, e.data[4], 0);
	}

	/**
	 * Copies the standard names, limits and defaults for 0 to 3, so both spaces agree there.
	 */
	private static DimensionNameSpace twoExtraWithDefaults() {
		DimensionNameSpace d = twoExtra();
		DimensionNameSpace std = DefaultDimensionNameSpace.instance();
		for (int i = 0; i < 4; i++) {
			d.setDimensionName(i, std.getDimensionName(i));
			d.setLimits(i, std.getLowLimit(i), std.getHighLimit(i));
			d.setDefault(i, std.getDefault(i));
		}
		return d;
	}

	/** The dialog itself (a window: only with a display, never shown). */
	@Test(timeout = 30000)
	public void dialogOkAcceptsTheSpace() {
		// A JFrame cannot be made without a display, so the test is skipped when headless.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		JFrame owner = new JFrame();
		try {
			DimensionNameSpaceEditorDialog d = new DimensionNameSpaceEditorDialog(owner, twoExtra());
			List<AbstractButton> b = MusicShapeEditorTest.all(d.getComponent(), AbstractButton.class);
			// OK is taken as the second-to-last button; the event carries it as source, so
			// actionPerformed treats it as OK.
			AbstractButton ok = b.get(b.size() - 2);
			d.actionPerformed(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ""));
			assertTrue(d.isOk());
			assertEquals("tempo", d.getDimensionNameSpace().getDimensionName(4));
		} finally {
			owner.dispose();
		}
	}
}
