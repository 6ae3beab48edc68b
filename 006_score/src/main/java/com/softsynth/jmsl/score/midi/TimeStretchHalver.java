/*
 * When played, halves the shape's time stretch, sets its instrument's transposition to 0 and
 * returns the time unchanged; the cast requires the shape to be a MusicShape.
 */
package com.softsynth.jmsl.score.midi;

import com.softsynth.jmsl.Composable;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.Playable;

class TimeStretchHalver implements Playable {
    public double play(double performanceTime, Composable shape)
            throws InterruptedException {
        shape.setTimeStretch(shape.getTimeStretch() * .5);
        ((MusicShape) shape).getInstrument().setTransposition(0.0);
        return performanceTime;
    }

}
