package com.softsynth.jmsl.score.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Exits the BeamGrouper demo when its window is closed. */
class BeamGrouperWindowCloser extends WindowAdapter
{
    public void windowClosing(WindowEvent e)
    {
        System.exit(0);
    }
}
