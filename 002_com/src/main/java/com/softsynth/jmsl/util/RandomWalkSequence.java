/*
 * Produces a bounded random walk. Each call to next returns the current value and then moves it by
 * at most maximumStep, using choose and the current, minimum and maximum fields inherited from
 * RandomSequence.
 */
package com.softsynth.jmsl.util;

/** Random values separated by at most maximumStep. */
public class RandomWalkSequence extends RandomSequence
{
	int maximumStep = 1;
	
	public RandomWalkSequence()
	{
		super();
	}

	/** Return next value. */
	@Override
	public synchronized int next()
	{
		int last = current;
		// Near the top the draw is subtracted from maximum. With maximum 10, current 10 and step
		// 1, stepsAvailable is 2.
		if ((current + maximumStep) > maximum) {
			int stepsAvailable = maximumStep + 1 + (maximum - current);
			current = maximum - choose(stepsAvailable);
		} else if ((current - maximumStep) < minimum) {
			int stepsAvailable = maximumStep + 1 + (current - minimum);
			current = minimum + choose(stepsAvailable);
		}
		else
		{
			int stepsAvailable = (maximumStep * 2) + 1;
			current = current + choose(stepsAvailable) - maximumStep;
		}
		
		// The value before the move is returned, so the first call yields the starting current.
		return last;
	}

	/** Return maximumStep */
	public int getMaximumStep() {
		return maximumStep;
	}

	/** Set maximumStep */
	public void setMaximumStep(int maximumStep) {
		this.maximumStep = maximumStep;
	}
}
