package com.softsynth.jmsl.score;

import com.softsynth.jmsl.JMSL;

/** Prints the progress of a score load. */
public class DefaultScoreLoaderListener implements ScoreLoaderListener {
	public void scoreLoaderMessage(String message) {
		JMSL.out.println(message);
	}

	public void endOfScore() {
		JMSL.out.println("Score loaded");
	}
}
