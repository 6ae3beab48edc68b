package com.softsynth.jmsl.score.justify;

import java.awt.geom.Point2D;

/** Something the Justifier can place horizontally: it has a start time, a duration and spacings. */
public interface Justifiable
{
	public double getDuration();

	public double getStartTime();

	public void setStartTime(double startTime);

	public int getTuplet();

	public void setXLocation(double location);

	public Point2D getLocation();

	public double getDurationalSpacing();

	public void setDurationalSpacing(double spacing);

	public double getTextualSpacing();

	public void setTextualSpacing(double spacing);

	public void calcTextualSpacingBeforeAndAfter();

	public double getTextSpaceBefore();

	public double getTextSpaceAfter();
}
