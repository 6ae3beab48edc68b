/*
 * Names each metronome from a class-wide counter and loads two hihat samples paired with 79 and
 * 81. These are the same files and numbers the drum machine uses, but read from the instrument
 * directory itself rather than its hr16 folder. reload and buildFromAttributes both repeat that
 * load, and main builds one metronome and writes it as XML.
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
 * Metronome instrument playing two Alesis hihat samples.
 */
public class Metronome extends SimpleSamplePlayingInstrument {
	static int insNum = 0;

	public Metronome() {
		super();
		name = "Metronome_" + insNum++;
	}

	public Metronome(String instDir) {
		super(instDir);
		name = "Metronome_" + insNum++;
	}

	public void loadSamples() {
		try {
			loadSample("AlesisClosedHihat.wav", 79);
			loadSample("AlesisHalfOpenHihat.wav", 81);
		} catch (IOException e) {
			// If the first file fails, the second is not attempted; the error is printed, not
			// thrown.
			System.out.println("Metronome IOError in loadSamples: " + e);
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
				Synth.stopEngine();
				System.exit(0);
			}
		});
		f.setSize(300, 200);
		f.setVisible(true);
		Synth.startEngine(0);
		Metronome ins = new Metronome("H:/jmslscoresamples/");
		ins.buildFromAttributes();
		try {
			PrintWriter pout = new PrintWriter(new BufferedOutputStream(
					new FileOutputStream("Metronome.xml")));
			new SimpleXMLSaver(ins, "jmslscoreinstrument").writeXML(pout);
			pout.close();
		} catch (Exception e) {
			System.out.println("ERROR in main: " + e);
		}
	}
}
