package com.softsynth.jmsl.score;

/** Told after a Score lays out a range of measures. */
public interface ScoreLayoutListener {
	public void notifyScoreLayout(Score score, int startMeasure, int numMeasures);
}
