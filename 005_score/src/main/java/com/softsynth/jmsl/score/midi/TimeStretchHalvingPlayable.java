/*
 * When played, halves the composable's time stretch (1.0 becomes 0.5) and sets its instrument's
 * transposition to 0. It returns launchTime unchanged, so it takes no time.
 */
package com.softsynth.jmsl.score.midi;

import com.softsynth.jmsl.Composable;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.Playable;

class TimeStretchHalvingPlayable implements Playable {

	public double play(double launchTime, Composable composable) throws InterruptedException {
		composable.setTimeStretch(0.5 * composable.getTimeStretch());
		
		((MusicShape) composable).getInstrument().setTransposition(0.0);
		
		return launchTime;
	}

}
