/*
 * Turns a window-closing event into a call to quit on the ScoreFrame supplied at construction.
 */
package com.softsynth.jmsl.score;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ScoreFrameQuitListener extends WindowAdapter {
    private final ScoreFrame frame;
    
    ScoreFrameQuitListener(ScoreFrame f) {
        frame = f;
    }
    
    @Override
    public void windowClosing(WindowEvent e) {
        frame.quit();
    }
}
