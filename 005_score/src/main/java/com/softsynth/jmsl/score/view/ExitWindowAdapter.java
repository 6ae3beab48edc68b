/*
 * Shuts down the whole program with status 0 when a window begins closing.
 */
package com.softsynth.jmsl.score.view;

/** internal utility class */
class ExitWindowAdapter extends java.awt.event.WindowAdapter {
    @Override
    public void windowClosing(java.awt.event.WindowEvent we) {
        System.exit(0);
    }
}
