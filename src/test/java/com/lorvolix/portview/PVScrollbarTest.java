package com.lorvolix.portview;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lorvolix.portview.awt.PVScrollbarCanvasAWT;
import com.lorvolix.portview.awt.ViewFactoryAWT;
import com.lorvolix.portview.swing.PVScrollbarCanvasSwing;
import com.lorvolix.portview.swing.ViewFactorySwing;

/**
 * PVScrollbar.main's scrollbar (50 in 0..100, 200 px, page 10, line 1) and its label updater,
 * through both view factories; the label is made only where the factory can make one without a
 * display. Clicks go through the component as mouse events; the thumb is placed by painting.
 */
public class PVScrollbarTest {
	private ViewFactory saved;

	@Before
	public void save() {
		saved = PortView.getViewFactory();
	}

	@After
	public void restore() {
		PortView.setViewFactory(saved);
	}

	private static void mouse(Component c, int id, int x) {
		c.dispatchEvent(new MouseEvent(c, id, 0L, 0, x, 10, 1, false));
	}

	private void clickAndDrag(ViewFactory factory, Class<?> canvasClass) {
		PortView.setViewFactory(factory);
		final List<Integer> seen = new ArrayList<Integer>();
		PVScrollbar scroller = new PVScrollbar(50, 0, 100);
		scroller.addPVScrollbarListener(new PVScrollbarListener() {
			public void notifyScrollbarValueChanged(PVScrollbar s) {
				seen.add(s.getValue());
			}
		});
		PVLabel label = null;
		if (factory instanceof ViewFactorySwing || !GraphicsEnvironment.isHeadless()) {
			label = factory.createLabel(null);          // main's text is a hidden string
			scroller.addPVScrollbarListener(new LabelUpdater(label));
		}
		scroller.setSize(200, 30);
		scroller.setPageIncrement(10);
		scroller.setLineIncrement(1);
		Component c = scroller.getComponent();
		assertTrue(canvasClass.isInstance(c));
		assertEquals(200, c.getWidth());
		c.paint(new BufferedImage(200, 30, BufferedImage.TYPE_INT_RGB).getGraphics());  // thumb 95..105

		mouse(c, MouseEvent.MOUSE_PRESSED, 5);          // left arrow: one line back
		mouse(c, MouseEvent.MOUSE_PRESSED, 190);        // right arrow: one line on
		mouse(c, MouseEvent.MOUSE_PRESSED, 60);         // track left of the thumb: a page back
		mouse(c, MouseEvent.MOUSE_PRESSED, 150);        // track right of the thumb: a page on
		assertEquals(java.util.Arrays.asList(49, 50, 40, 50), seen);

		mouse(c, MouseEvent.MOUSE_PRESSED, 100);        // on the thumb: drag it
		mouse(c, MouseEvent.MOUSE_DRAGGED, 55);         // (55 - 25) / 150 of the range
		assertEquals(20, scroller.getValue());
		mouse(c, MouseEvent.MOUSE_DRAGGED, 400);        // past the end: the maximum
		assertEquals(100, scroller.getValue());
		mouse(c, MouseEvent.MOUSE_RELEASED, 400);
		mouse(c, MouseEvent.MOUSE_DRAGGED, 25);         // released: no more dragging
		assertEquals(100, scroller.getValue());
		mouse(c, MouseEvent.MOUSE_PRESSED, 190);        // at the maximum a step stays there
		assertEquals(100, scroller.getValue());
		if (label != null)
			assertEquals("100", label.getText());

		scroller.setValue(0);
		try {
			scroller.setValue(101);
			fail("out of range");
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(0, scroller.getValue());
	}

	@Test(timeout = 30000)
	public void swingScrollbarStepsPagesAndDrags() {
		clickAndDrag(new ViewFactorySwing(), PVScrollbarCanvasSwing.class);
	}

	@Test(timeout = 30000)
	public void awtScrollbarStepsPagesAndDrags() {
		clickAndDrag(new ViewFactoryAWT(), PVScrollbarCanvasAWT.class);
	}

	/** The widgets the editors build: a choice with an item put first, a radio group (Swing). */
	@Test(timeout = 30000)
	public void swingChoiceAndRadioGroup() {
		ViewFactory f = new ViewFactorySwing();
		PVChoice choice = f.createChoice();
		choice.addChoiceItem("b");
		choice.addChoiceItem("c", false);
		choice.addChoiceItem("a", true);
		assertEquals(3, choice.getItemCount());
		assertEquals("a", ((JComboBox) choice.getComponent()).getItemAt(0));
		choice.selectChoiceItem("c");
		assertEquals(2, choice.getSelectedIndex());
		PVRadioGroup group = f.createRadioGroup();
		PVCheckbox one = f.createCheckbox("one", group, true);
		PVCheckbox two = f.createCheckbox("two", group, false);
		((AbstractButton) two.getComponent()).doClick(0);
		assertTrue(two.getState());
		assertFalse(one.getState());
	}
}
