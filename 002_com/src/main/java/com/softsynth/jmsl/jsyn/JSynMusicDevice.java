/*
 * Keeps one shared device that starts and stops the engine. The setters only store the flags,
 * frame rate and device IDs, and open() passes them to the engine, installs a SynthClock as the
 * scheduler clock and registers the device. The settings must therefore be set before open(),
 * because a second open() on an open device does nothing.
 */
package com.softsynth.jmsl.jsyn;

import com.softsynth.jmsl.EditListener;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicDevice;
import com.softsynth.jmsl.view.JSynInitDialog;
import com.softsynth.jsyn.Synth;

import java.awt.Frame;
import java.util.Vector;

/**
 * MusicDevice for the first synthesis engine. open() starts the engine with the chosen flags,
 * frame rate and audio devices and installs a SynthClock as JMSL.clock; close() stops the engine.
 */
public class JSynMusicDevice implements MusicDevice {
	/**
	 * Created by the first instance() call; the private constructor makes every caller share it.
	 */
	private static JSynMusicDevice sharedInstance;

	private int flags = 0;
	private double frameRate = 44100.0;
	private int inputDeviceID = -1;
	private int outputDeviceID = -1;
	private boolean editEnabled = true;
	private boolean open = false;
	private Vector editListeners = new Vector();

	private JSynMusicDevice() {
	}

	/**
	 * Synchronized so that two threads making the first call at once cannot create two instances.
	 */
	public static synchronized JSynMusicDevice instance() {
		if (sharedInstance == null)
			sharedInstance = new JSynMusicDevice();
		return sharedInstance;
	}

	public static String getSynthVersion() {
		return Synth.getVersion();
	}

	public boolean open() {
		// Without a license that covers the engine, shows the license type and fails before the
		// engine is touched.
		if (!JMSL.licenseSupportsJSyn()) {
			JMSL.alert(String.valueOf(JMSL.getLicenseType()));
			return false;
		}
		// Repeated open() calls return true without restarting the engine or replacing the clock.
		if (!open) {
			Synth.startEngine(flags, frameRate, inputDeviceID, outputDeviceID);
			JMSL.clock = new SynthClock();
			JMSL.addMusicDevice(this);
			open = true;
		}
		return true;
	}

	public boolean close() {
		// Only an open device stops the engine; close() returns true either way.
		if (open) {
			Synth.stopEngine();
			open = false;
		}
		return true;
	}

	/** Shows the engine setup dialog, then tells the edit listeners. */
	public void edit(Frame parent) {
		// The listeners are told even when editing is disabled and no dialog appears.
		if (editEnabled) {
			new JSynInitDialog(parent, this).setVisible(true);
		}
		for (int i = 0; i < editListeners.size(); i++)
			((EditListener) editListeners.elementAt(i)).objectEdited(this);
	}

	public void addEditListener(EditListener listener) {
		editListeners.addElement(listener);
	}

	public void removeEditListener(EditListener listener) {
		editListeners.removeElement(listener);
	}

	public void setEditEnabled(boolean state) {
		editEnabled = state;
	}

	public boolean getEditEnabled() {
		return editEnabled;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setFrameRate(double frameRate) {
		this.frameRate = frameRate;
	}

	public void setInputDeviceID(int inputDeviceID) {
		this.inputDeviceID = inputDeviceID;
	}

	public void setOutputDeviceID(int outputDeviceID) {
		this.outputDeviceID = outputDeviceID;
	}

	public String toString() {
		return getClass().getName();
	}
}
