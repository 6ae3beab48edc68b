package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.score.Score;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Button action: starts normal playback of the score through a HyperTimePlayback. */
class StartPlayingListener implements ActionListener
{
    private final HyperTimePlayback playback = new HyperTimePlayback();

    StartPlayingListener(Score score)
    {
        playback.setScore(score);
    }

    public void actionPerformed(ActionEvent e)
    {
        playback.startPlaying();
    }
}
