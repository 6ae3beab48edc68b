/*
 * An Orchestra of MIDI instruments that reports orchestra type 1. Its first construction in the
 * process opens a MIDI setup dialog. A static flag shared by all instances keeps later
 * constructions from showing it again. main builds a three-instrument orchestra on channels 1 to 3
 * and saves it as XML.
 */
package com.softsynth.jmsl.score.midi;

import com.softsynth.jmsl.score.Orchestra;
import com.softsynth.jmsl.view.MidiInitDialog;

import java.awt.Frame;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/** Creates a JMSL Orchestra based on Midi Instruments */
public class MidiOrchestra extends Orchestra {
	/**
	 * Static, so it applies process-wide; setting it back to false makes the next construction
	 * show the dialog again.
	 */
	static boolean midiInited = false;
	
	public MidiOrchestra() {
		if( !getMidiInited() ) {
			(new MidiInitDialog(new Frame())).setVisible(true);
			setMidiInited(true);
		}
	}
	/** public accessor */
	static public boolean getMidiInited() {
		return midiInited;
	}
	/** public accessor */
	static public void setMidiInited(boolean inited) {
		midiInited = inited;
	}
	
	public int getOrchestraType() {
		// Type 1, the same code that MidiScoreInstrument returns as its instrument type.
		return 1;
	}
	
	public static void main(String[] args) {
		try {
			Orchestra orch = new MidiOrchestra();
			orch.addInstrument(new MidiScoreInstrument(1));
			orch.addInstrument(new MidiScoreInstrument(2));
			orch.addInstrument(new MidiScoreInstrument(3));
			PrintWriter out = new PrintWriter(new FileOutputStream("midiorchestra.xml"));
			orch.writeXML(out);
			out.close();
		}
		catch(Exception ex) {
			System.out.println("ERROR in main(): "+ex);
		}
	}
}
