/*
 * Closes a JustifierBaseControlFrame when its window is closing, hiding it and then disposing it
 * so its window resources are released.
 */
package com.softsynth.jmsl.score.view;

/** internal utility class */
class JustifierFrameCloseListener extends java.awt.event.WindowAdapter {

    final JustifierBaseControlFrame frame;
    
    JustifierFrameCloseListener(JustifierBaseControlFrame fr) {
        super();
        frame = fr;
    }
    
    @Override
    public void windowClosing(java.awt.event.WindowEvent e) {
        frame.setVisible(false);
        frame.dispose();
    }
    
}
