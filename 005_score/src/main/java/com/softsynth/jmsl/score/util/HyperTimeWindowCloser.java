package com.softsynth.jmsl.score.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Exits the HyperTimePlayback demo when its window is closed. */
class HyperTimeWindowCloser extends WindowAdapter
{
    public void windowClosing(WindowEvent e)
    {
        System.exit(0);
    }
}
