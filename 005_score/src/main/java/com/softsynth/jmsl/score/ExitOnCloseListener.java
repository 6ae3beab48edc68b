/*
 * Ends the whole JVM with status 0 when the watched window is closing.
 */
package com.softsynth.jmsl.score;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnCloseListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        System.exit(0);
    }
}
