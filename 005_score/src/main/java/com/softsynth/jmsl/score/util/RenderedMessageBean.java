package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.score.Score;

import java.awt.Graphics;
import java.awt.geom.Point2D;

/**
 * A user bean that draws something of its own when the Note or Staff it is added to
 * (addUserBean) is rendered.
 */
public interface RenderedMessageBean {
	/**
	 * @param score the score being rendered
	 * @param target the Note or Staff that holds this bean
	 * @param g graphics to draw into
	 * @param anchor drawing anchor of the target
	 * @param zoom current zoom of the score
	 */
	public void execute(Score score, Object target, Graphics g, Point2D anchor, double zoom);
}
