package com.softsynth.jmsl.score;

import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.view.PanAmpPanel;

import java.awt.Component;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Panel of faders mixing the audio of an Orchestra's instruments. Each fader is a child
 * component; subclasses build the faders and the audio units behind them.
 */
public abstract class MixerPanel extends Panel {

	/** Build faders and mixer for the orchestra, keeping the settings of existing faders. */
	public abstract void build(Orchestra orch);

	/** Route an instrument's output to the given fader. */
	public abstract void connect(Instrument ins, int faderNumber);

	public abstract void start();

	public abstract void stop();

	/** Release the audio units and remove the faders. */
	public abstract void free();

	private Vector faders = new Vector();

	/** Add a fader panel; its component goes into this panel. */
	public Component add(PanAmpPanel fader) {
		faders.addElement(fader);
		return add(fader.getComponent());
	}

	public PanAmpPanel getFader(int i) {
		return (PanAmpPanel) faders.elementAt(i);
	}

	public void removeAll() {
		faders.removeAllElements();
		super.removeAll();
	}

	public int getNumFaders() {
		return faders.size();
	}

	/** Connect every connectable instrument of the orchestra to consecutive faders. */
	public void connectAll(Orchestra orch) {
		int fader = 0;
		for (Enumeration e = orch.elements(); e.hasMoreElements();) {
			Instrument ins = (Instrument) e.nextElement();
			if (fader >= getNumFaders())
				break;
			boolean connectable = !(ins instanceof JMSLScoreInstrument) || ((JMSLScoreInstrument) ins).isConnectable();
			if (connectable)
				connect(ins, fader++);
		}
	}

	/** Rebuild for a changed orchestra and reconnect its instruments. */
	public void newOrchestra(Orchestra orch) {
		build(orch);
		connectAll(orch);
		validate();
	}

	/** Label a fader with an instrument name. */
	public void setInsName(String name, int faderNumber) {
		if (faderNumber < getNumFaders())
			getFader(faderNumber).setFaderName(name);
	}
}
