package com.softsynth.jmsl.view;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import com.lorvolix.portview.PortView;
import com.lorvolix.portview.ViewFactory;
import com.lorvolix.portview.awt.ViewFactoryAWT;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.util.CopyMusicShapeEditorOperator;
import com.softsynth.jmsl.util.HalfCosineInterpolator;
import com.softsynth.jmsl.util.Interpolator;

/**
 * The MusicShapeEditor as HalfCosineInterpolator.main fills it, and the operator buttons
 * (retrograde, scramble, scale, zoom, copy/paste) on a range picked with the mouse. Built with the
 * Swing factory, whose components need no display (no window is opened). With Swing, adding a shape
 * stops on the hidden separator of the dimension choice items (strings[23]), and painting the graph
 * stops on the hidden label of the zoom-reset button (labels[2]) before the graph is scaled. The
 * canvas holds the shape by then, so the operators are tried on that editor, with the graph scaled
 * as painting would scale it. The AWT path (the mains' default factory) runs only with a display.
 */
public class MusicShapeEditorTest {
	private ViewFactory saved;
	private MusicShapeEditor editor;
	private MusicShape shape;
	private Component canvas;

	@Before
	public void setUp() {
		saved = PortView.getViewFactory();
		PortView.setViewFactory(new ViewFactorySwing());
		MusicShapeEditor.clearBuffer();
		// HalfCosineInterpolator.main: 21 points from -10 to 10
		Interpolator interp = new HalfCosineInterpolator(0, -10, 20, 10);
		shape = new MusicShape(1);
		for (int i = 0; i < 21; i++)
			shape.add(interp.interp(i));
		editor = new MusicShapeEditor();
		canvas = all(editor.getComponent(), MusicShapeEditorCanvasSwing.class).get(0);
	}

	@After
	public void tearDown() {
		MusicShapeEditor.clearBuffer();
		PortView.setViewFactory(saved);
	}

	/** MusicShapeEditor.addMusicShape with the Swing factory: the combo box selects the first
	 *  dimension item as it is added, and itemStateChanged cannot read its index back. */
	private void addShapeStopsAtHiddenSeparator() {
		try {
			editor.addMusicShape(shape);
			fail("dimension item should not parse");
		} catch (NumberFormatException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("0null"));
			boolean inEditor = false;
			for (StackTraceElement f : e.getStackTrace())
				inEditor |= f.getClassName().equals(MusicShapeEditor.class.getName())
						&& f.getMethodName().equals("itemStateChanged");
			assertTrue(inEditor);
		}
		assertSame(shape, editor.getMusicShape());
	}

	static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				found.addAll(all(child, type));
		return found;
	}

	private void click(String label) {
		for (AbstractButton b : all(editor.getComponent(), AbstractButton.class))
			if (label.equals(b.getText())) {
				b.doClick(0);
				return;
			}
		fail("no button " + label);
	}

	/** Scale the graph as painting does after its button labels, then drag in the strip below the
	 *  graph from one element to another. */
	private void selectRange(int from, int to) {
		MusicShapeEditorCanvas c = ((MusicShapeEditorCanvasSwing) canvas).getParentCanvas();
		c.refreshScale();
		double xScale = c.xScale;
		mouse(MouseEvent.MOUSE_PRESSED, (int) (from * xScale), 210);
		mouse(MouseEvent.MOUSE_DRAGGED, (int) (to * xScale), 210);
		mouse(MouseEvent.MOUSE_RELEASED, (int) (to * xScale), 210);
	}

	private void mouse(int id, int x, int y) {
		canvas.dispatchEvent(new MouseEvent(canvas, id, 0L, 0, x, y, 1, false));
	}

	private double[] values() {
		double[] v = new double[shape.size()];
		for (int i = 0; i < v.length; i++)
			v[i] = shape.get(i, 0);
		return v;
	}

	@Test(timeout = 30000)
	public void halfCosineShapeStopsAtHiddenLabelsThenRetrograde() {
		assertEquals(21, shape.size());
		assertEquals(-10.0, shape.get(0, 0), 1e-9);
		assertEquals(0.0, shape.get(10, 0), 1e-9);
		assertEquals(10.0, shape.get(20, 0), 1e-9);
		assertEquals(-10 + 10 * (1 - Math.cos(Math.PI / 4)), shape.get(5, 0), 1e-9);
		addShapeStopsAtHiddenSeparator();
		try {
			canvas.paint(new BufferedImage(600, 220, BufferedImage.TYPE_INT_RGB).getGraphics());
			fail("zoom button label is hidden");
		} catch (NullPointerException e) {
			boolean inButtons = false;
			for (StackTraceElement f : e.getStackTrace())
				inButtons |= f.getMethodName().equals("drawZoomButtons");
			assertTrue(inButtons);
		}

		click("Retrograde");                       // no range picked yet: nothing happens
		assertEquals(-10.0, shape.get(0, 0), 1e-9);

		double[] before = values();
		selectRange(5, 2);                         // dragged right to left
		assertEquals(2, editor.getRangeStartIndex());
		assertEquals(5, editor.getRangeEndIndex());
		click("Retrograde");
		double[] after = values();
		for (int i = 0; i < 21; i++)
			assertEquals(before[(i >= 2 && i <= 5) ? 7 - i : i], after[i], 0);
	}

	@Test(timeout = 30000)
	public void scrambleScaleZoomAndPaste() {
		addShapeStopsAtHiddenSeparator();
		double[] before = values();
		selectRange(3, 8);
		click("Scramble");
		double[] scrambled = values();
		double sumBefore = 0, sumAfter = 0;
		for (int i = 0; i < 21; i++) {
			if (i >= 3 && i <= 8) {
				sumBefore += before[i];
				sumAfter += scrambled[i];
			} else
				assertEquals(before[i], scrambled[i], 0);
		}
		assertEquals(sumBefore, sumAfter, 1e-9);

		JTextField v2 = all(editor.getComponent(), JTextField.class).get(1);
		v2.setText("2");
		click("Scale V2");
		for (int i = 3; i <= 8; i++)
			assertEquals(2 * scrambled[i], shape.get(i, 0), 1e-9);
		click("Scale 1/V2");
		for (int i = 3; i <= 8; i++)
			assertEquals(scrambled[i], shape.get(i, 0), 1e-9);

		click("Zoom");
		MusicShapeEditorCanvas c = ((MusicShapeEditorCanvasSwing) canvas).getParentCanvas();
		assertEquals(3, c.getStartIndex());
		assertEquals(8, c.getEndIndex());

		new CopyMusicShapeEditorOperator().operate(editor, shape);   // its button label is hidden
		assertEquals(1, MusicShapeEditor.bufferSize());
		assertEquals(6, MusicShapeEditor.fromBuffer(0).size());
		editor.reset();
		selectRange(0, 0);
		click("Paste");                            // inserted before element 0
		assertEquals(27, shape.size());
		assertEquals(scrambled[3], shape.get(0, 0), 1e-9);
		assertEquals(scrambled[8], shape.get(5, 0), 1e-9);
		assertEquals(before[0], shape.get(6, 0), 1e-9);
		assertEquals(26, c.getEndIndex());         // the editor shows all again
		selectRange(0, 1);
		click("Paste over");                       // elements 0 and 1 replaced by the six
		assertEquals(31, shape.size());
		assertEquals(scrambled[3], shape.get(0, 0), 1e-9);
		assertEquals(scrambled[5], shape.get(2, 0), 1e-9);
	}

	/** MusicShapeEditorCanvas.setEndIndex after the graph was scaled: the next scaling spreads the
	 *  new, shorter range over the width. */
	@Test(timeout = 30000)
	public void endIndexRescalesGraph() {
		addShapeStopsAtHiddenSeparator();
		MusicShapeEditorCanvas c = ((MusicShapeEditorCanvasSwing) canvas).getParentCanvas();
		c.refreshScale();
		double allTwenty = c.xScale;
		c.setEndIndex(10);
		c.refreshScale();
		assertEquals(2 * allTwenty, c.xScale, 1e-9);
	}

	/** HalfCosineInterpolator.main / MusicShapeEditor.main path with the AWT factory (needs a display). */
	@Test(timeout = 30000)
	public void awtEditorShowsShapeAndItsDimension() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PortView.setViewFactory(new ViewFactoryAWT());
		MusicShapeEditor awt = new MusicShapeEditor();
		awt.addMusicShape(shape);
		assertSame(shape, awt.getMusicShape());
		assertEquals(1, all(awt.getComponent(), Choice.class).get(1).getItemCount());
		for (Button b : all(awt.getComponent(), Button.class))
			if ("Retrograde".equals(b.getLabel()))
				b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, "Retrograde"));
		assertEquals(-10.0, shape.get(0, 0), 1e-9);   // no range: unchanged
	}
}
