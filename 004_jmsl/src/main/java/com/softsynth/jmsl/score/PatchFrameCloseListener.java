/*
 * On a close request, hides and then disposes the patch frame held by the given score frame; the
 * frame is looked up at close time, not when the listener is built.
 */
package com.softsynth.jmsl.score;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PatchFrameCloseListener extends WindowAdapter {

    private final ScoreFrame scoreFrame;

    PatchFrameCloseListener(ScoreFrame scoreFrame) {
        this.scoreFrame = scoreFrame;
    }

    public void windowClosing(WindowEvent we) {
        scoreFrame.patchFrame.setVisible(false);
        scoreFrame.patchFrame.dispose();
    }
}
