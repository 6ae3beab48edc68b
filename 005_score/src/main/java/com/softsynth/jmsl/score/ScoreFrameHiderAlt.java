/*
 * Handles closing the same way as ScoreFrameHider: a window-closing event makes the ScoreFrame's
 * popupWindow visible and then disposes it.
 */
package com.softsynth.jmsl.score;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ScoreFrameHiderAlt extends WindowAdapter {
    final ScoreFrame frame;
    
    ScoreFrameHiderAlt(ScoreFrame f) {
        frame = f;
    }
    
    @Override
    public void windowClosing(WindowEvent e) {
        frame.popupWindow.setVisible(true);
        frame.popupWindow.dispose();
    }
}
