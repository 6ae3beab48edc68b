/*
 * On window closing, acts on the ScoreFrame's popupWindow rather than on the closing window
 * itself: it sets it visible, then disposes it.
 */
package com.softsynth.jmsl.score;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ScoreFrameHider extends WindowAdapter {
    final ScoreFrame frame;
    
    ScoreFrameHider(ScoreFrame f) {
        frame = f;
    }
    
    @Override
    public void windowClosing(WindowEvent e) {
        frame.popupWindow.setVisible(true);
        frame.popupWindow.dispose();
    }
}
