/*
 * Names each drum machine instance from a class-wide counter and loads nine drum samples from an
 * hr16 folder under the instrument directory, pairing each file with a fixed number. Both reload
 * and buildFromAttributes simply reload the full sample set. The main method starts the synthesis
 * engine, builds one instrument and writes it as XML.
 */
package com.softsynth.jmsl.score.jsyn;

import com.softsynth.jmsl.util.SimpleXMLSaver;
import com.softsynth.jsyn.Synth;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Instrument class for playing the Alesis HR 16 drum machine samples
 */
public class AlesisDrumMachine extends SimpleSamplePlayingInstrument {
	/**
	 * Shared by all instances: the first gets suffix _0, the next _1.
	 */
	static int insNum = 0;

	public AlesisDrumMachine() {
		super();
		name = "Alesis HR 16_" + insNum++;
	}

	public AlesisDrumMachine(String instDir) {
		super(instDir);
		name = "Alesis HR 16_" + insNum++;
	}

	public void loadSamples() {
		try {
			loadSample("hr16/AlesisKick.wav", 62);
			loadSample("hr16/AlesisSnare.wav", 72);
			loadSample("hr16/AlesisFloorTom.wav", 69);
			loadSample("hr16/AlesisRackTom2.wav", 74);
			loadSample("hr16/AlesisRackTom1.wav", 76);
			loadSample("hr16/AlesisClosedHihat.wav", 79);
			loadSample("hr16/AlesisHalfOpenHihat.wav", 81);
			loadSample("hr16/AlesisRide.wav", 83);
			loadSample("hr16/AlesisCrash.wav", 84);
		} catch (IOException e) {
			// Unlike the K1m instruments, a missing or unreadable file stops the remaining loads
			// and surfaces as an unchecked exception.
			throw new RuntimeException("AlesisDrumMachine IOError in loadSamples: "
					+ e);
		}
	}

	public void reload() {
		loadSamples();
	}

	public void buildFromAttributes() {
		loadSamples();
	}

	public static void main(String args[]) {
		Frame f = new Frame("test ins writing");
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window stops the engine before the VM exits.
				Synth.stopEngine();
				System.exit(0);
			}
		});
		f.setSize(300, 200);
		f.setVisible(true);
		Synth.startEngine(0);
		AlesisDrumMachine ins = new AlesisDrumMachine("E:/jmslscoresamples/");
		ins.buildFromAttributes();
		try {
			PrintWriter pout = new PrintWriter(new BufferedOutputStream(
					new FileOutputStream("AlesisDrumMachine.xml")));
			new SimpleXMLSaver(ins, "jmslscoreinstrument").writeXML(pout);
			pout.close();
		} catch (Exception e) {
			System.out.println("ERROR in main: " + e);
		}
	}
}
