package jmsl.jsyn2;

import com.bralevia.smbpitchshift.PitchShift;
import com.belsavo.Synthesizer;
import com.belsavo.engine.SynthesisEngine;
import com.belsavo.io.AudioFifo;
import com.belsavo.ports.ConnectableOutput;
import com.belsavo.unitgen.MonoStreamWriter;
import com.belsavo.unitgen.SineOscillator;
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;

/**
 * 
 * Records a signal source through a MonoStreamWriter into a double[],
 * runs smbPitchShift on a phrase of it, then scales it up to a short[],
 * which is returned
 * 
 **/
public class PitchShifter {
	
	/**
	 * Connected to the signal source once in the constructor and reused by every sampleAndShift
	 * call.
	 */
	private MonoStreamWriter streamWriter;
	
	public PitchShifter(ConnectableOutput signalSource) {
		// This constructor adds the writer to the JSynMusicDevice synthesizer; the other one uses
		// the synth it is given.
		JSynMusicDevice.instance().add(streamWriter = new MonoStreamWriter());
		signalSource.connect(streamWriter.input);
	}
	
	public PitchShifter(Synthesizer synth, ConnectableOutput signalSource) {
		synth.add(streamWriter = new MonoStreamWriter());
		signalSource.connect(streamWriter.input);
	}
	
	public short[] sampleAndShift(double phraseStartSec, double phraseEndSec, double durInSeconds, double pitchShiftFactor) {

		// Assumes a 44100 Hz frame rate: 4.0 seconds gives 176400 samples.
		int durInSamples = (int) (44100.0 * durInSeconds);
		PitchShift myPitchShiftClass = new PitchShift(1024);		
		double[] userArray = new double[durInSamples]; //making double array that pitch shifter can take

		AudioFifo fifo = new AudioFifo();		
		// With read wait enabled, fifo.read() blocks until the writer has produced data, so the
		// loop below takes about durInSeconds of real time.
		fifo.setReadWaitEnabled(true);
		fifo.allocate(32768);
		streamWriter.setOutputStream(fifo);

		streamWriter.start();	
		for (int i = 0; i < durInSamples; i++) {
			userArray[i] = fifo.read();
		}
		streamWriter.stop();

		// Example: 1.0 to 2.0 seconds gives start 44100 and length 44100. The phrase must lie
		// inside the recording and end after it starts.
		int phraseLengthInSamples = (int) ((phraseEndSec - phraseStartSec) * 44100.0);
		int phraseStartInSamples = (int) (44100.0 * phraseStartSec);
		double[] phraseArray = new double[phraseLengthInSamples];
		
		//getting section to be pitch shifted & doing it
		System.arraycopy(userArray, phraseStartInSamples, phraseArray, 0, phraseLengthInSamples);
		myPitchShiftClass.setPitchShift(pitchShiftFactor); //smb method needs this additional call
		// Input and output are the same array, so the phrase is shifted in place.
		myPitchShiftClass.smbPitchShift(phraseArray, phraseArray, 0, phraseArray.length);		
		//putting the shifted phrase back in place
		System.arraycopy(phraseArray, 0, userArray, phraseStartInSamples, phraseLengthInSamples);

		//copying double[] userArray to float[] userArray_float
		float[] userArray_float = new float[userArray.length];
		for (int i = 0; i < userArray.length; i++) {
			userArray_float[i] = (float) userArray[i];
		}
		
		//turning userArray (double[]) into userArray_short (short[])
		short[] userArray_short = new short[userArray.length];
		for (int i = 0; i < userArray.length; i++) {	
			// Expects samples in -1.0 to 1.0, scaled to the short range: 0.5 becomes 16383.
			userArray_short[i] = (short) (userArray[i] * 32767.0);
		}

		return userArray_short;
	}
	public static void main(String[] args) {
		
		long millisBefore = System.currentTimeMillis();

		double phraseStart = 1.0;
		double phraseEnd = 2.0;
		double durInSeconds = 4;
		double pitchShiftFactor = 1.5;

		SynthesisEngine synth = new SynthesisEngine();
		synth.start(); //starting Synthesis Engine (part of Jsyn)
		SineOscillator osc = new SineOscillator();	
		//sine wave used as the test signal source
		
		synth.add(osc);
		osc.start();
		// Uses the constructor that takes a synth, because this demo starts its own engine instead
		// of the JSynMusicDevice one.
		PitchShifter pitchShifter = new PitchShifter(synth, osc.output);
		short[] myshort = pitchShifter.sampleAndShift(phraseStart, phraseEnd, durInSeconds, pitchShiftFactor);

		long millisAfter = System.currentTimeMillis();
		
		for (int i = 0; i < myshort.length; i++) {
			System.out.println(i + ") " + myshort[i]);	
		}
		
		System.out.println("That took " + (millisAfter - millisBefore) + " millis");
	}
}
