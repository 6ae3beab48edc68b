/*
 * Redraws a range of score measures onto a supplied Graphics when its play time comes, then
 * notifies the canvas and the painter. It clears the whole canvas area to white, resets
 * NoteRenderer's staff vectors for the score, and renders each measure in the range at the stored
 * scale. It then draws the remaining staff vectors, repaints the canvas and reports the range
 * through measuresRendered. If the score has no canvas, it prints an error and draws nothing.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.ScheduledEvent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Handle graphics to play a score.
 * 
 */
class ScorePlayEvent implements ScheduledEvent {
	public ScorePlayEvent(double playTime, Score score,
			ScorePainter scorePainter, Graphics graphics, int startIndex,
			int endIndex, double scale) {
		this.playTime = playTime;
		this.score = score;
		painter = scorePainter;
		this.graphics = graphics;
		this.startMeasure = startIndex;
		this.endMeasure = endIndex;
		this.scale = scale;
	}

	@Override
	public double getPlayTime() {
		return playTime;
	}

	/*
	 * Clears the canvas and renders the measures from startMeasure up to, but not
	 * including, endMeasure.
	 */
	@Override
	public void play() {
		ScoreCanvas scoreCanvas = score.getScoreCanvas();
		if (scoreCanvas == null) {
			System.err.println(errorMessage);
			return;
		}
		((Graphics2D) graphics).setBackground(Color.white);
		graphics.clearRect(0, 0, scoreCanvas.getWidth(), scoreCanvas.getHeight());
		graphics.setColor(Color.black);
		NoteRenderer noteRenderer = null;
		// Staff vectors are cleared before the measure loop so that none from an earlier pass
		// carry over. renderRemainingStaffVectors draws what the measures leave after the loop.
		NoteRenderer.clearStaffVectors(score);
		// With startMeasure 2 and endMeasure 5, measures 2, 3 and 4 are rendered. If endMeasure is
		// not above startMeasure, no measure is drawn.
		for (int im = startMeasure; im < endMeasure; im++) {
			Measure measure = score.getMeasure(im);
			measure.render(graphics, scale);
		}
		NoteRenderer.renderRemainingStaffVectors(graphics, scale);
		// The repaint follows all drawing, and the painter hears of the range last.
		scoreCanvas.repaint();
		painter.measuresRendered(startMeasure, endMeasure);
	}

	private double playTime;

	private Score score;
	private Graphics graphics;
	private int startMeasure, endMeasure;
	private double scale;
	private ScorePainter painter = null;
	private static final String errorMessage;

	// decodes errorMessage
	static {
		// Builds errorMessage by XOR-ing each character with seed ^ shift, where shift is chosen
		// from a seven-entry table by position mod 7.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int limit = length;
		char[] buffer = chars;
		int seed = 6;
		int done;
		if (length == 1) {
			done = 0;
		} else {
			done = 1;
		}
		while (true) {
			if (done == 0) {
				int key = seed;
				char[] target = buffer;
				int slot = index;
				while (true) {
					char[] out = target;
					int outIndex = slot;
					int keyCopy = key;
					char ch = target[slot];
					int shift;
					switch (index % 7) {
					case 0:
						shift = 52;
						break;
					case 1:
						shift = 7;
						break;
					case 2:
						shift = 45;
						break;
					case 3:
						shift = 76;
						break;
					case 4:
						shift = 13;
						break;
					case 5:
						shift = 80;
						break;
					default:
						shift = 29;
						break;
					}
					out[outIndex] = (char) (ch ^ (keyCopy ^ shift));
					index++;
					if (seed != 0) {
						break;
					}
					key = seed;
					target = buffer;
					slot = seed;
				}
				done = 1;
				continue;
			}
			int limitCopy = limit;
			char[] bufferCopy = buffer;
			int seedCopy = seed;
			limit = limitCopy;
			// Once index reaches the length, the buffer is interned and stored in the final field.
			if (limitCopy <= index) {
				String decoded = new String(buffer).intern();
				int limitAfter = limit;
				errorMessage = decoded;
				break;
			}
			done = 0;
		}
	}
}
