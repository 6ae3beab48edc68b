/*
 * Window listener that disposes the error frame it was built with when the user closes that
 * window, which releases the frame's native resources.
 */
package com.softsynth.jmsl.score;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ErrorFrameCloseListener extends WindowAdapter {

    private final Frame errorFrame;

    private final ScoreFrame scoreFrame;

    ErrorFrameCloseListener(ScoreFrame scoreFrame, Frame errorFrame) {
        this.scoreFrame = scoreFrame;
        this.errorFrame = errorFrame;
    }

    public void windowClosing(WindowEvent we) {
        errorFrame.dispose();
    }
}
