/*
 * Exits the JVM with status 0 as soon as a window starts closing.
 */
package com.softsynth.jmsl.score.view;

/** internal utility class */
class AppExitWindowAdapter extends java.awt.event.WindowAdapter {
    @Override
    public void windowClosing(java.awt.event.WindowEvent evt) {
        System.exit(0);
    }
}
