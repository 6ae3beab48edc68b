package com.softsynth.jmsl.score;

/** Told when a ScoreCommand is registered with the ScoreCommandCenter. */
public interface ScoreCommandAddedListener {
	public void notifyScoreCommandAdded(ScoreCommand command, int keyCode);
}
