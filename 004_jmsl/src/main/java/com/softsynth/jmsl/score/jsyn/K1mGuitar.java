/*
 * Names each guitar instance from a class-wide counter and loads seventeen samples from
 * kawai_k1m/guitar. Each file is paired with the number in its file name, from 52 to 100 in steps
 * of 3. reload and buildFromAttributes both redo the full load. The main method starts the engine,
 * builds one guitar from a sample directory and saves it as XML.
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
 * Instrument class for playing the Kawai K1m guitar samples.
 */
public class K1mGuitar extends TransposingSamplePlayingInstrument {
	static int insNum = 0;

	public K1mGuitar() {
		super();
		// The counter is shared by every K1mGuitar, so names run K1mGuitar_0, K1mGuitar_1 and so
		// on.
		name = "K1mGuitar_" + insNum++;
	}

	public K1mGuitar(String instDir) {
		super(instDir);
		name = "K1mGuitar_" + insNum++;
	}

	public void loadSamples() {
		try {
			loadSample("kawai_k1m/guitar/gtr52.wav", 52);
			loadSample("kawai_k1m/guitar/gtr55.wav", 55);
			loadSample("kawai_k1m/guitar/gtr58.wav", 58);
			loadSample("kawai_k1m/guitar/gtr61.wav", 61);
			loadSample("kawai_k1m/guitar/gtr64.wav", 64);
			loadSample("kawai_k1m/guitar/gtr67.wav", 67);
			loadSample("kawai_k1m/guitar/gtr70.wav", 70);
			loadSample("kawai_k1m/guitar/gtr73.wav", 73);
			loadSample("kawai_k1m/guitar/gtr76.wav", 76);
			loadSample("kawai_k1m/guitar/gtr79.wav", 79);
			loadSample("kawai_k1m/guitar/gtr82.wav", 82);
			loadSample("kawai_k1m/guitar/gtr85.wav", 85);
			loadSample("kawai_k1m/guitar/gtr88.wav", 88);
			loadSample("kawai_k1m/guitar/gtr91.wav", 91);
			loadSample("kawai_k1m/guitar/gtr94.wav", 94);
			loadSample("kawai_k1m/guitar/gtr97.wav", 97);
			loadSample("kawai_k1m/guitar/gtr100.wav", 100);
		} catch (IOException e) {
			// Because one try wraps all seventeen calls, a failing file ends loading there; later
			// samples stay unloaded and the error is only printed.
			System.out.println("K1mGuitar IOError in loadSamples: " + e);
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
				// The engine is stopped before the VM exits when the test window closes.
				Synth.stopEngine();
				System.exit(0);
			}
		});
		f.setSize(300, 200);
		f.setVisible(true);
		Synth.startEngine(0);
		K1mGuitar ins = new K1mGuitar("H:/jmslscoresamples/");
		ins.buildFromAttributes();
		try {
			PrintWriter pout = new PrintWriter(new BufferedOutputStream(
					new FileOutputStream("K1mGuitar.xml")));
			new SimpleXMLSaver(ins, "jmslscoreinstrument").writeXML(pout);
			pout.close();
		} catch (Exception e) {
			System.out.println("ERROR in main: " + e);
		}
	}
}
