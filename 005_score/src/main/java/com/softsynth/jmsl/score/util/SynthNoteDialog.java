package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.view.PolyphonicInstrumentDialog;

import java.awt.Frame;

/**
 * Modal dialog asking for the class name of a first-engine SynthNote and the number of voices to
 * allocate; used by ScoreFrame to import SynthNotes and signal processors.
 */
public class SynthNoteDialog extends PolyphonicInstrumentDialog {

	public SynthNoteDialog(Frame parent, String title, int numVoices) {
		super(parent, title, numVoices);
	}

	public SynthNoteDialog(Frame parent, String title) {
		super(parent, title);
	}
}
