/*
 * Stand-in for jLabel.JLabel2D, an outside Swing component (no registry serves it): a JLabel that
 * paints its text as a shape, filled with its colour or a gradient, with an outline and a shadow
 * as its effect index selects; the animation slides the gradient along the text.
 */
package jLabel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class JLabel2D extends JLabel {

	/** Effects: plain, outlined, shadowed, outlined and shadowed, gradient-filled and outlined. */
	public static final int EFFECT_PLAIN = 0;
	public static final int EFFECT_OUTLINE = 1;
	public static final int EFFECT_SHADOW = 2;
	public static final int EFFECT_OUTLINE_SHADOW = 3;
	public static final int EFFECT_GRADIENT_OUTLINE = 4;

	static final int SHADOW_OFFSET = 2;

	Color outlineColor = Color.black;
	Color shadowColor = Color.gray;
	GradientPaint gradient;
	int effectIndex = EFFECT_PLAIN;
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

	public void setEffectIndex(int index) {
		effectIndex = index;
		repaint();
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
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		String text = getText();
		if (text == null || text.length() == 0)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		FontMetrics fm = g2.getFontMetrics(getFont());
		Insets in = getInsets();
		int textWidth = fm.stringWidth(text);
		int x;
		int align = getHorizontalAlignment();
		if (align == SwingConstants.LEFT || align == SwingConstants.LEADING)
			x = in.left;
		else if (align == SwingConstants.RIGHT || align == SwingConstants.TRAILING)
			x = getWidth() - in.right - textWidth - SHADOW_OFFSET;
		else
			x = (getWidth() - textWidth) / 2;
		int y = (getHeight() - fm.getHeight()) / 2 + fm.getAscent();
		Shape shape = getFont().createGlyphVector(g2.getFontRenderContext(), text).getOutline(x, y);

		boolean shadow = effectIndex == EFFECT_SHADOW || effectIndex == EFFECT_OUTLINE_SHADOW;
		boolean outline = effectIndex == EFFECT_OUTLINE || effectIndex == EFFECT_OUTLINE_SHADOW
				|| effectIndex == EFFECT_GRADIENT_OUTLINE;
		if (shadow) {
			g2.setColor(shadowColor);
			g2.fill(AffineTransform.getTranslateInstance(SHADOW_OFFSET, SHADOW_OFFSET).createTransformedShape(shape));
		}
		if (effectIndex == EFFECT_GRADIENT_OUTLINE && gradient != null) {
			g2.setPaint(new GradientPaint(
					(float) gradient.getPoint1().getX() + gradientShift, (float) gradient.getPoint1().getY(),
					gradient.getColor1(),
					(float) gradient.getPoint2().getX() + gradientShift, (float) gradient.getPoint2().getY(),
					gradient.getColor2(), gradient.isCyclic()));
		} else {
			g2.setColor(getForeground());
		}
		g2.fill(shape);
		if (outline) {
			g2.setColor(outlineColor);
			g2.setStroke(new BasicStroke(1f));
			g2.draw(shape);
		}
		g2.dispose();
	}
}
