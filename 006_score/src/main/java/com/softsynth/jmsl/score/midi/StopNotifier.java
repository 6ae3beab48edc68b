/*
 * A Playable that, when played, calls notifyStop on its WriteScoreMidiFile and returns the given
 * time unchanged, so it takes no time in the schedule.
 */
package com.softsynth.jmsl.score.midi;

import com.softsynth.jmsl.Composable;
import com.softsynth.jmsl.Playable;

class StopNotifier implements Playable {
    WriteScoreMidiFile writer;

    public StopNotifier( WriteScoreMidiFile writer )
    {
        this.writer = writer;
    }

    public double play(double performanceTime, Composable shape)
    {
        writer.notifyStop();
        return performanceTime;
    }

}
