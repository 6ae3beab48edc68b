/*
 * Forwards a window-closing event to quit on the ScoreFrameJavaSound passed at construction, so
 * closing the window quits it.
 */
package com.softsynth.jmsl.score;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class JavaSoundFrameCloseListener extends WindowAdapter {
    private final ScoreFrameJavaSound sound;
    
    JavaSoundFrameCloseListener(ScoreFrameJavaSound p) {
        sound = p;
    }
    
    @Override
    public void windowClosing(WindowEvent e) {
        sound.quit();
    }
}
