/*
 * Closing the window shuts the application down: MIDI devices and the event log are closed when
 * they exist, and then the score frame quits.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.EventScheduler;
import com.softsynth.jmsl.JMSL;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class QuitCloseListener extends WindowAdapter {

    private final ScoreFrame scoreFrame;

    QuitCloseListener(ScoreFrame scoreFrame) {
        this.scoreFrame = scoreFrame;
    }

    public void windowClosing(WindowEvent we) {
        // An exception while closing devices is only printed, so quit() still runs.
        try {
            if (JMSL.midi != null) JMSL.midi.closeDevices();
            if (EventScheduler.evLog != null) EventScheduler.evLog.close();
        } catch (Exception e) {
            System.out.println("ERROR CLOSING: " + e);
        }
        scoreFrame.quit();
    }
}
