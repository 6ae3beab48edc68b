/*
 * Stand-in for jLabel.JLabel2D, an outside Swing component (no registry serves it): a JLabel that
 * paints its text centred as a shape, filled with a gradient and outlined (effect index 4, the one
 * effect the program uses); the animation slides the gradient along the text.
 */
package jLabel;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

public class JLabel2D extends JLabel {

	Color outlineColor = Color.black;
	GradientPaint gradient;
	float gradientShift;
	Timer timer;

	public JLabel2D(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}

	public void setOutlineColor(Color c) {
		outlineColor = c;
		repaint();
	}

	public void setGradient(GradientPaint gp) {
		gradient = gp;
		repaint();
	}

	/** The program only selects effect 4 (gradient fill with outline), which is what this label paints. */
	public void setEffectIndex(int index) {
	}

	/**
	 * Slides the gradient along the text by a few pixels every delay milliseconds.
	 */
	public void startAnimation(int delay) {
		if (timer != null)
			timer.stop();
		timer = new Timer(delay, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gradientShift += 4;
				repaint();
			}
		});
		timer.start();
	}

	protected void paintComponent(Graphics g) {
		String text = getText();
		if (text == null || text.length() == 0)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		FontMetrics fm = g2.getFontMetrics(getFont());
		int x = (getWidth() - fm.stringWidth(text)) / 2;
		int y = (getHeight() - fm.getHeight()) / 2 + fm.getAscent();
		Shape shape = getFont().createGlyphVector(g2.getFontRenderContext(), text).getOutline(x, y);
		if (gradient != null) {
			g2.setPaint(new GradientPaint(
					(float) gradient.getPoint1().getX() + gradientShift, (float) gradient.getPoint1().getY(),
					gradient.getColor1(),
					(float) gradient.getPoint2().getX() + gradientShift, (float) gradient.getPoint2().getY(),
					gradient.getColor2(), gradient.isCyclic()));
		} else {
			g2.setColor(getForeground());
		}
		g2.fill(shape);
		g2.setColor(outlineColor);
		g2.draw(shape);
		g2.dispose();
	}
}
