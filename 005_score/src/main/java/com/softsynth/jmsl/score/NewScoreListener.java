package com.softsynth.jmsl.score;

/** Receives a Score made by a new-score dialog. */
public interface NewScoreListener {
	public void notifyNewScore(Score score);
}
