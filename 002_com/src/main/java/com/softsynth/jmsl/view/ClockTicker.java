package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVLabel;
import com.softsynth.jmsl.MusicJob;

/**
 * Ticks once per second, showing on a PVLabel the time left (counting down)
 * or the time elapsed, as hh:mm:ss.
 */
public class ClockTicker extends MusicJob {
	private double totalDuration;
	private PVLabel label;
	private boolean countDown = true;

	public ClockTicker(double dur, PVLabel label) {
		totalDuration = dur;
		this.label = label;
		double pause = 1.0;
		setRepeatPause(pause);
		setRepeats((int) (dur / pause) + 1);
	}

	static String format(double dur) {
		int idur = (int) dur;
		int hours = idur / 3600;
		int minutes = (idur % 3600) / 60;
		int seconds = idur % 60;
		return twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(seconds);
	}

	private static String twoDigits(int i) {
		return (i < 10 ? "0" : "") + i;
	}

	/** Counting up has no end, so it repeats without limit. */
	public void setCountDown(boolean countDown) {
		this.countDown = countDown;
		if (!countDown)
			setRepeats(Integer.MAX_VALUE);
	}

	public double repeat(double playTime) {
		double elapsed = getRepeatCount() * getRepeatPause();
		label.setText(format(countDown ? totalDuration - elapsed : elapsed));
		return playTime;
	}
}
