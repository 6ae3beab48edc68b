/*
 * Stops the WAV recorder panel when its window closes, then hides and disposes that frame.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.score.jsyn.WAVRecorderPanel;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

class RecorderCloseListener extends WindowAdapter {

    private final WAVRecorderPanel recorderPanel;

    private final Frame frame;

    private final ScoreFrame scoreFrame;

    RecorderCloseListener(ScoreFrame scoreFrame, WAVRecorderPanel recorderPanel, Frame frame) {
        this.scoreFrame = scoreFrame;
        this.recorderPanel = recorderPanel;
        this.frame = frame;
    }

    public void windowClosing(WindowEvent we) {
        // The frame is hidden and disposed on both paths; if handleStop throws IOException, the
        // score frame shows an alert first, so a failed stop does not leave the window open.
        try {
            recorderPanel.handleStop();
            frame.setVisible(false);
            frame.dispose();
        } catch (IOException rose) {
            scoreFrame.alert("trouble in recorder stop " + rose);
            frame.setVisible(false);
            frame.dispose();
        }
    }
}
