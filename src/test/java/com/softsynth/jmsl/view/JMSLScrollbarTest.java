package com.softsynth.jmsl.view;

import static org.junit.Assert.*;

import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * JMSLScrollbar.main's scrollbars (50 in 0..100, 300 x 35, page 10, line 1), clicked and
 * dragged through mouse events; the processor hears every change. The image the shown window's
 * peer would give for double buffering is given here without a window.
 */
public class JMSLScrollbarTest {

	private static void mouse(JMSLScrollbar s, int id, int x) {
		s.dispatchEvent(new MouseEvent(s, id, 0L, 0, x, 10, 1, false));
	}

	@Test(timeout = 30000)
	public void arrowsTrackAndThumb() {
		final List<Integer> seen = new ArrayList<Integer>();
		JMSLScrollbar s = new JMSLScrollbar(new JMSLScrollbarProcessor() {
			public void JMSLScrollbarValueChanged(JMSLScrollbar scrollbar) {
				seen.add(scrollbar.getValue());
			}
		}, 50, 0, 100) {
			public Image createImage(int w, int h) {
				return new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			}
		};
		s.setSize(300, 35);
		s.setPageIncrement(10);
		s.setLineIncrement(1);
		s.paint(new BufferedImage(300, 35, BufferedImage.TYPE_INT_RGB).getGraphics()); // thumb 145..155

		mouse(s, MouseEvent.MOUSE_PRESSED, 10);      // left arrow
		mouse(s, MouseEvent.MOUSE_PRESSED, 290);     // right arrow
		mouse(s, MouseEvent.MOUSE_PRESSED, 100);     // track left of the thumb
		mouse(s, MouseEvent.MOUSE_PRESSED, 200);     // track right of the thumb
		assertEquals(Arrays.asList(49, 50, 40, 50), seen);

		mouse(s, MouseEvent.MOUSE_PRESSED, 150);     // thumb
		mouse(s, MouseEvent.MOUSE_DRAGGED, 75);      // (75 - 25) / 250 of the range
		assertEquals(20, s.getValue());
		mouse(s, MouseEvent.MOUSE_DRAGGED, 0);       // before the track: the minimum
		assertEquals(0, s.getValue());
		mouse(s, MouseEvent.MOUSE_PRESSED, 10);      // at the minimum a step stays there
		assertEquals(0, s.getValue());
		mouse(s, MouseEvent.MOUSE_RELEASED, 10);
		mouse(s, MouseEvent.MOUSE_DRAGGED, 200);     // not dragging any more
		assertEquals(0, s.getValue());

		s.setValue(100);                             // what main's button does for each bar
		try {
			s.setValue(-1);
			fail("out of range");
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(100, s.getValue());
	}

	/** A scrollbar sized by its panel's layout manager: the right arrow sits at the new right
	 *  edge, and a press there steps the value up. */
	@Test(timeout = 30000)
	public void rightArrowFollowsLayoutWidth() {
		JMSLScrollbar s = new JMSLScrollbar(null, 50, 0, 100);
		Panel panel = new Panel(new GridLayout(1, 1));
		panel.add(s);
		panel.setSize(300, 35);
		panel.doLayout();
		assertEquals(300, s.getWidth());
		mouse(s, MouseEvent.MOUSE_PRESSED, 290);
		assertEquals(51, s.getValue());
	}
}
