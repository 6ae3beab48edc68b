/*
 * Listens for a window-closing event and responds by disposing the PVFrame handed to its
 * constructor along with a ScoreFrame.
 */
package com.softsynth.jmsl.score;

import com.lorvolix.portview.PVFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PVFrameCloser extends WindowAdapter {
	final ScoreFrame frame;
    
    private final PVFrame pvFrame;
	
	PVFrameCloser(ScoreFrame f, PVFrame pvFrame) {
		frame = f;
        this.pvFrame = pvFrame;
	}
	
	@Override
	public void windowClosing(WindowEvent e) {
        pvFrame.dispose();
	}
}
