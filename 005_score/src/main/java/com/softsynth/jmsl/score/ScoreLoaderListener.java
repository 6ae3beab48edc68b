package com.softsynth.jmsl.score;

/** Progress of a ScoreXMLLoader. */
public interface ScoreLoaderListener {
	public void scoreLoaderMessage(String message);

	public void endOfScore();
}
