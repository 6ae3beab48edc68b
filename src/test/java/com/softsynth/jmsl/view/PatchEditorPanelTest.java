/*
 * Builds a PatchEditorPanel with the Swing factory and drives it without a window. It first
 * records the patches, adds named sources and targets, registers a listener and calls build, then
 * finds the buttons by type in the component tree. Check boxes stand for sources, radio buttons
 * for targets and the remaining button for OK. After the clicks, the test reads the shared patch
 * Vector to see which patches were added or removed.
 */
package com.softsynth.jmsl.view;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

import org.junit.After;
import org.junit.Test;

import com.lorvolix.portview.PortView;
import com.lorvolix.portview.ViewFactory;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.GenericNamable;
import com.softsynth.jmsl.util.Patch;

/**
 * PatchEditorPanel.main's grid (sources 0..9, targets 2..5, patches 0-2, 1-2, 7-2, 8-3) built
 * with the Swing factory, no window: the checks follow the chosen target, clicking a source adds
 * or removes its patch, OK tells the listeners.
 */
public class PatchEditorPanelTest {
	/**
	 * Captured when JUnit creates the test instance, before the test swaps in the Swing factory,
	 * so restore puts back whatever factory was set before.
	 */
	private final ViewFactory saved = PortView.getViewFactory();

	@After
	public void restore() {
		PortView.setViewFactory(saved);
	}

	/**
	 * Returns the positions of the selected boxes. The boxes come in source index order, so
	 * positions equal source indices, e.g. [0, 1, 7] for target 2.
	 */
	private static List<Integer> checked(List<JCheckBox> from) {
		List<Integer> on = new ArrayList<Integer>();
		for (int i = 0; i < from.size(); i++)
			if (from.get(i).isSelected())
				on.add(i);
		return on;
	}

	@Test(timeout = 30000)
	public void patchesFollowTargetAndClicks() {
		PortView.setViewFactory(new ViewFactorySwing());
		Vector patches = new Vector();
		patches.addElement(new Patch(0, 2));
		patches.addElement(new Patch(1, 2));
		patches.addElement(new Patch(7, 2));
		patches.addElement(new Patch(8, 3));
		PatchEditorPanel peb = new PatchEditorPanel();
		peb.setPatches(patches);
		for (int i = 9; i >= 0; i--) {       // added out of order: shown by index
			GenericNamable n = new GenericNamable();
			n.setName("item" + i);
			peb.addFrom(n, i);
			if (i >= 2 && i <= 5)
				peb.addTo(n, i);
		}
		final List<PatchEditorPanel> told = new ArrayList<PatchEditorPanel>();
		peb.addPatchEditorListener(new PatchEditorListener() {
			public void patchEditorOK(PatchEditorPanel panel) {
				told.add(panel);
			}
		});
		peb.build();

		List<JCheckBox> from = new ArrayList<JCheckBox>();
		List<JRadioButton> to = new ArrayList<JRadioButton>();
		AbstractButton ok = null;
		// Buttons are sorted by type: any button that is neither a radio button nor a check box is
		// taken as OK, and if there were several the last one would be kept.
		for (AbstractButton b : MusicShapeEditorTest.all(peb.getComponent(), AbstractButton.class)) {
			if (b instanceof JRadioButton)
				to.add((JRadioButton) b);
			else if (b instanceof JCheckBox)
				from.add((JCheckBox) b);
			else
				ok = b;
		}
		assertEquals(10, from.size());
		assertEquals("item0", from.get(0).getText());
		assertEquals(4, to.size());
		assertEquals("item2", to.get(0).getText());
		assertTrue(to.get(0).isSelected());
		assertEquals(java.util.Arrays.asList(0, 1, 7), checked(from));

		to.get(1).doClick(0);                 // target 3
		assertEquals(java.util.Arrays.asList(8), checked(from));
		from.get(4).doClick(0);               // 4 -> 3 added
		from.get(8).doClick(0);               // 8 -> 3 removed
		// Both checks look up a new Patch with the same source and target; one patch added and one
		// removed keep the count at 4.
		assertTrue(patches.contains(new Patch(4, 3)));
		assertFalse(patches.contains(new Patch(8, 3)));
		assertEquals(4, patches.size());
		to.get(0).doClick(0);                 // back to target 2
		assertEquals(java.util.Arrays.asList(0, 1, 7), checked(from));

		ok.doClick(0);
		assertEquals(1, told.size());
		assertSame(peb, told.get(0));
	}
}
