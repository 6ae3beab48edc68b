package com.softsynth.jmsl.score;

/**
 * AWT score canvas that can print its score (Java 1.2 and later).
 */
public class PrintableScoreCanvasAWT extends ScoreCanvasAWT {
	public void handlePrint(Score score) {
		new ScorePrinter().handlePrint(score);
	}
}
