package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.score.Score;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Button action: plays the score as fast as possible with a HyperTimePlayback. */
class PlayHyperSpeedListener implements ActionListener
{
    private final HyperTimePlayback playback = new HyperTimePlayback();

    PlayHyperSpeedListener(Score score)
    {
        playback.setScore(score);
    }

    public void actionPerformed(ActionEvent e)
    {
        playback.playScoreAtHyperSpeed();
    }
}
