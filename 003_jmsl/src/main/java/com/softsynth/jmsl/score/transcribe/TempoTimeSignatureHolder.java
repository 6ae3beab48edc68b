package com.softsynth.jmsl.score.transcribe;

import com.softsynth.jmsl.score.Tempo;
import com.softsynth.jmsl.util.TimeSignature;

/** A Tempo and a TimeSignature for one measure of a transcription, see Transcriber.setTempoTimeSignatures(). */
public class TempoTimeSignatureHolder {
	private Tempo tempo;
	private TimeSignature timeSignature;

	public TempoTimeSignatureHolder(Tempo tempo, TimeSignature timeSignature) {
		this.tempo = tempo;
		this.timeSignature = timeSignature;
	}

	public Tempo getTempo() {
		return tempo;
	}

	public TimeSignature getTimeSignature() {
		return timeSignature;
	}

	public String toString() {
		return "TempoTimeSignatureHolder, " + tempo + ", " + timeSignature;
	}
}
