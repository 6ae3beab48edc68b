/*
 * Ends the application with exit status 0 when a watched window begins closing.
 */
package com.softsynth.jmsl.score.view;

/** internal utility class */
class ExitOnCloseAdapter extends java.awt.event.WindowAdapter {

    @Override
    public void windowClosing(java.awt.event.WindowEvent e) {
        System.exit(0);
    }

}
