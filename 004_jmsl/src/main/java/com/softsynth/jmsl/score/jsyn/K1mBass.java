/*
 * Names each bass instance from a class-wide counter and loads seventeen bass samples from the
 * kawai_k1m/bass folder. Each file is paired with the number in its file name, from 37 to 85 in
 * steps of 3. reload and buildFromAttributes both repeat the full load. The main method opens a
 * window that stops the engine on close, starts the engine, builds one instrument and saves it as
 * XML under the element name jmslscoreinstrument.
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
 * Instrument class for playing the Kawai K1m bass samples.
 */
public class K1mBass extends TransposingSamplePlayingInstrument {
	static int insNum = 0;

	public K1mBass() {
		super();
		// The counter is static, so the second bass made in one run is named K1mBass_1.
		name = "K1mBass_" + insNum++;
	}

	public K1mBass(String instDir) {
		super(instDir);
		name = "K1mBass_" + insNum++;
	}

	public void loadSamples() {
		try {
			loadSample("kawai_k1m/bass/bass37.wav", 37);
			loadSample("kawai_k1m/bass/bass40.wav", 40);
			loadSample("kawai_k1m/bass/bass43.wav", 43);
			loadSample("kawai_k1m/bass/bass46.wav", 46);
			loadSample("kawai_k1m/bass/bass49.wav", 49);
			loadSample("kawai_k1m/bass/bass52.wav", 52);
			loadSample("kawai_k1m/bass/bass55.wav", 55);
			loadSample("kawai_k1m/bass/bass58.wav", 58);
			loadSample("kawai_k1m/bass/bass61.wav", 61);
			loadSample("kawai_k1m/bass/bass64.wav", 64);
			loadSample("kawai_k1m/bass/bass67.wav", 67);
			loadSample("kawai_k1m/bass/bass70.wav", 70);
			loadSample("kawai_k1m/bass/bass73.wav", 73);
			loadSample("kawai_k1m/bass/bass76.wav", 76);
			loadSample("kawai_k1m/bass/bass79.wav", 79);
			loadSample("kawai_k1m/bass/bass82.wav", 82);
			loadSample("kawai_k1m/bass/bass85.wav", 85);
		} catch (IOException e) {
			// One try covers every load, so after a failed file the later ones are skipped; the
			// error is only printed, and the instrument keeps whatever loaded before it.
			System.out.println("K1mbass IOError in loadSamples: " + e);
		}
	}

	public void reload() {
		loadSamples();
	}

	// rebuilds the instrument by loading its samples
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
		K1mBass ins = new K1mBass("H:/jmslscoresamples/");
		ins.buildFromAttributes();
		try {
			PrintWriter pout = new PrintWriter(new BufferedOutputStream(
					new FileOutputStream("K1mBass.xml")));
			new SimpleXMLSaver(ins, "jmslscoreinstrument").writeXML(pout);
			pout.close();
		} catch (Exception e) {
			System.out.println("ERROR in main: " + e);
		}
	}
}
