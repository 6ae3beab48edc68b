package com.softsynth.jmsl.score;

/** Plugin that reports on a Score, listed in the ScoreFrame menus. */
public interface ScoreReporter {
	public String getName();

	/** @return the report text */
	public String operate(Score score);
}
