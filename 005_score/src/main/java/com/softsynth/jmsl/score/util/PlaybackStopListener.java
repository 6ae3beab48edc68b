package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.Composable;
import com.softsynth.jmsl.Playable;

/** Stop playable of a HyperTimePlayback: tells it that playback has stopped. */
class PlaybackStopListener implements Playable
{
    private final HyperTimePlayback playback;

    PlaybackStopListener(HyperTimePlayback playback)
    {
        this.playback = playback;
    }

    public double play(double time, Composable parent)
    {
        playback.notifyStop();
        return time;
    }
}
