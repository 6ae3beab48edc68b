package com.softsynth.jmsl.score;

import com.softsynth.jmsl.Composable;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.Playable;

/**
 * Start playable of each Measure while a Score plays: it moves the control panel's measure
 * bar and, if the score turns pages and the measure is not on screen, lays out and draws
 * the page starting with it at the measure's play time.
 */
public class MeasureNumberNotify implements Playable {
	private final Score score;

	public MeasureNumberNotify(Score score) {
		this.score = score;
	}

	public double play(double time, Composable parent) {
		if (!(parent instanceof Measure))
			return time;
		int index = ((Measure) parent).getMeasureIndex();
		if (score.getControlPanel() != null)
			score.getControlPanel().setMeasureBar(index + 1);
		ScoreLayoutManager lm = score.getScoreLayoutManager();
		if (score.getTurnPages() && score.isRenderAllowed() && score.getScoreCanvas() != null
				&& !lm.measureDisplayed(index)) {
			Measure m0 = score.getMeasure(index);
			int count = lm.layoutMeasures(index);
			java.awt.Graphics g = score.getScoreCanvas().getOffscreenGraphics();
			if (g != null && m0 != null)
				JMSL.scheduler.post(new ScorePlayEvent(time, score, score.getScorePainter(), g, index, index + count,
						lm.getZoom()));
		}
		return time;
	}
}
