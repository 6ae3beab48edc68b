/*
 * Drives the audio setup views with the Swing view factory installed around each test. The device
 * selector is built on its own, the init and polyphonic instrument dialogs only when a display
 * exists, and PanAmpPanel construction is checked for where it stops. Buttons are collected from
 * the component tree depth first, so tests address them by index, and the dialogs are built but
 * never shown.
 */
package com.softsynth.jmsl.view;

import static org.junit.Assert.*;

import com.lorvolix.portview.ViewFactory;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.PanAmpListener;
import com.softsynth.jmsl.jsyn.JSynMusicDevice;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The device selector, the engine init dialog and the polyphonic instrument dialog, built with
 * the Swing view factory their mains use (dialogs only where a display exists; never shown).
 * PanAmpPanel stops on a null hidden label.
 */
public class SetupDialogTest {
	ViewFactory saved;

	@Before
	public void swing() {
		saved = JMSL.getViewFactory();
		JMSL.setViewFactory(new ViewFactorySwing());
	}

	@After
	public void restore() {
		JMSL.setViewFactory(saved);
	}

	/**
	 * Walks the tree depth first and collects buttons in layout order. Buttons whose parent is a
	 * JComboBox, such as its arrow, are left out so they do not shift the indices the init dialog
	 * test relies on.
	 */
	static List<AbstractButton> buttons(Container c, List<AbstractButton> out) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && !(k.getParent() instanceof javax.swing.JComboBox))
				out.add((AbstractButton) k);
			if (k instanceof Container)
				buttons((Container) k, out);
		}
		return out;
	}

	@Test(timeout = 30000)
	public void deviceSelectorListsDevicesWithChannels() {
		JSynDeviceSelector in = new JSynDeviceSelector("Input", JSynDeviceSelector.INPUT_MODE);
		assertEquals(1, in.getItemCount());
		assertEquals(0, in.getSelectedDeviceID());
		// A negative device index gives zero channels rather than failing.
		assertEquals(0, in.getNumChannels(-1));
		assertEquals(2, new JSynDeviceSelector("Output", JSynDeviceSelector.OUTPUT_MODE).getNumChannels(0));
	}

	@Test(timeout = 30000)
	public void initDialogChoicesSetTheDeviceFlags() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		JSynMusicDevice dev = JSynMusicDevice.instance();
		JSynInitDialog d = new JSynInitDialog(new Frame(), dev);
		List<AbstractButton> b = buttons((Container) d.getComponent(), new ArrayList<AbstractButton>());
		// duplex, default flags, input only; then 44.1k, 22.05k; then toggle and close
		b.get(0).doClick();
		assertEquals(96, dev.getFlags());
		b.get(2).doClick();
		assertEquals(32, dev.getFlags());
		b.get(1).doClick();
		assertEquals(0, dev.getFlags());
		d.dispose();
	}

	@Test(timeout = 30000)
	public void polyphonicDialogReadsClassAndVoices() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PolyphonicInstrumentDialog pid = new PolyphonicInstrumentDialog(new Frame(), "Instrument");
		pid.setClassName("com.softsynth.jsyn.circuits.FilteredSawtoothBL");
		assertEquals("com.softsynth.jsyn.circuits.FilteredSawtoothBL", pid.getClassName());
		((JTextField) pid.voicesField.getComponent()).setText("4");
		assertEquals(4, pid.getNumVoices());
		((JTextField) pid.voicesField.getComponent()).setText("many");
		assertEquals(8, pid.getNumVoices());
		// ok() stays false until the OK button is clicked.
		assertFalse(pid.ok());
		((AbstractButton) pid.okButton.getComponent()).doClick();
		assertTrue(pid.ok());
	}

	@Test(timeout = 30000)
	public void panAmpPanelStopsOnNullAmpLabel() {
		PanAmpListener l = new PanAmpListener() {
			public void panAmpChange(int index, double pan, double amp) {
			}

			public void muteChange(int index, boolean on) {
			}

			public void soloChange(int index, boolean on) {
			}
		};
		try {
			new PanAmpPanel(0.5, .25, l);
			fail("the amp label text is a hidden string");
		} catch (NullPointerException e) {
			// Only the first stack frame from the com.softsynth packages is checked, and then the
			// loop stops; frames from other packages above it are skipped.
			for (StackTraceElement s : e.getStackTrace())
				if (s.getClassName().startsWith("com.softsynth")) {
					assertEquals("getAmpText", s.getMethodName());
					break;
				}
		}
	}
}
