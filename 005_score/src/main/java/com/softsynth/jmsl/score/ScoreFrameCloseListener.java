/*
 * Delegates a window-closing event to the ScoreFrame's handleWindowClosing, leaving the closing
 * policy to that frame.
 */
package com.softsynth.jmsl.score;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ScoreFrameCloseListener extends WindowAdapter {
    private final ScoreFrame frame;
    
    ScoreFrameCloseListener(ScoreFrame f) {
        frame = f;
    }
    
    @Override
    public void windowClosing(WindowEvent e) {
        frame.handleWindowClosing();
    }
}
