/*
 * Hides and disposes the ScoreRenderDelayFrame when its window is being closed.
 */
package com.softsynth.jmsl.score.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Hides and disposes a ScoreRenderDelayFrame when it is closed. */
class ScoreRenderDelayWindowCloser extends WindowAdapter
{
    private final ScoreRenderDelayFrame frame;

    ScoreRenderDelayWindowCloser(ScoreRenderDelayFrame frame)
    {
        this.frame = frame;
    }

    public void windowClosing(WindowEvent e)
    {
        // Hidden before it is disposed.
        frame.setVisible(false);
        frame.dispose();
    }
}
