/*
 * Names each bowed string instance from a class-wide counter and loads twenty-three samples from
 * kawai_k1m/bowedstring. Each file is paired with the number in its file name, running from 37 to
 * 103 in steps of 3. reload and buildFromAttributes both repeat the whole load. The main method
 * builds one instrument and writes it as XML through SimpleXMLSaver.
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
 * Instrument class for playing the Kawai K1m bowed string samples.
 */
public class K1mBowedString extends TransposingSampleSustainingIns {
	static int insNum = 0;

	public K1mBowedString() {
		super();
		name = "K1mBowedString_" + insNum++;
	}

	public K1mBowedString(String instDir) {
		super(instDir);
		// insNum is static, so names count up across all instances in the JVM: K1mBowedString_0,
		// then _1.
		name = "K1mBowedString_" + insNum++;
	}

	public void loadSamples() {
		try {
			loadSample("kawai_k1m/bowedstring/bow37.wav", 37);
			loadSample("kawai_k1m/bowedstring/bow40.wav", 40);
			loadSample("kawai_k1m/bowedstring/bow43.wav", 43);
			loadSample("kawai_k1m/bowedstring/bow46.wav", 46);
			loadSample("kawai_k1m/bowedstring/bow49.wav", 49);
			loadSample("kawai_k1m/bowedstring/bow52.wav", 52);
			loadSample("kawai_k1m/bowedstring/bow55.wav", 55);
			loadSample("kawai_k1m/bowedstring/bow58.wav", 58);
			loadSample("kawai_k1m/bowedstring/bow61.wav", 61);
			loadSample("kawai_k1m/bowedstring/bow64.wav", 64);
			loadSample("kawai_k1m/bowedstring/bow67.wav", 67);
			loadSample("kawai_k1m/bowedstring/bow70.wav", 70);
			loadSample("kawai_k1m/bowedstring/bow73.wav", 73);
			loadSample("kawai_k1m/bowedstring/bow76.wav", 76);
			loadSample("kawai_k1m/bowedstring/bow79.wav", 79);
			loadSample("kawai_k1m/bowedstring/bow82.wav", 82);
			loadSample("kawai_k1m/bowedstring/bow85.wav", 85);
			loadSample("kawai_k1m/bowedstring/bow88.wav", 88);
			loadSample("kawai_k1m/bowedstring/bow91.wav", 91);
			loadSample("kawai_k1m/bowedstring/bow94.wav", 94);
			loadSample("kawai_k1m/bowedstring/bow97.wav", 97);
			loadSample("kawai_k1m/bowedstring/bow100.wav", 100);
			loadSample("kawai_k1m/bowedstring/bow103.wav", 103);
		} catch (IOException e) {
			// All loads share one try block, so a failure at, say, bow70 skips bow73 through
			// bow103; the error is printed rather than thrown.
			System.out
					.println("K1mbowedstring IOError in loadSamples: " + e);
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
		// The engine is started before the instrument loads its samples and is stopped by the
		// window listener when the frame closes.
		Synth.startEngine(0);
		K1mBowedString ins = new K1mBowedString("H:/jmslscoresamples/");
		ins.buildFromAttributes();
		try {
			PrintWriter pout = new PrintWriter(new BufferedOutputStream(
					new FileOutputStream("K1mBowedString.xml")));
			// The saver serialises the instrument under the element name jmslscoreinstrument.
			new SimpleXMLSaver(ins, "jmslscoreinstrument").writeXML(pout);
			pout.close();
		} catch (Exception e) {
			System.out.println("ERROR in main: " + e);
		}
	}
}
