package com.softsynth.jmsl.score;

/** Operation on a whole Score that leaves a textual result. */
public interface ScoreOperator {
	public String getName();

	public void operate(Score score);

	public String getResultString();
}
