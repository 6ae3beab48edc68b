/*
 * Captures two seconds of a 500 Hz sine oscillator and pitch-shifts the first second by a factor
 * of 1.2. It then plays the shifted phrase and the full capture side by side. Data flows from the
 * oscillator through a MonoStreamWriter and an AudioFifo into userArray, then through the pitch
 * shifter into phraseArray. From there it goes into FloatSample buffers, queued on two readers
 * that feed the two LineOut channels. Closing the window stops the engine and exits.
 */
package com.bralevia.smbpitchshift;

import com.belsavo.data.FloatSample;
import com.belsavo.engine.SynthesisEngine;
import com.belsavo.io.AudioFifo;
import com.belsavo.unitgen.LineIn;
import com.belsavo.unitgen.LineOut;
import com.belsavo.unitgen.MonoStreamWriter;
import com.belsavo.unitgen.SineOscillator;
import com.belsavo.unitgen.VariableRateMonoReader;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class TestPitchShift_LineIn_Nick {
	public static void main(String args[]) {
		
		// Set DUR_IN_SECONDS to the length of audio needed
		float DUR_IN_SECONDS = 2;
		
		// DUR_IN_SAMPLES is the size of the array in samples.
		final int DUR_IN_SAMPLES = 44100*(int)DUR_IN_SECONDS;
		
		// Initialize the myPitchShiftClass
		PitchShift myPitchShiftClass = new PitchShift(1024);
		
		// Holds 88200 values, 44100 per second times 2 seconds. The float duration is truncated to
		// an int first, so a duration of 2.5 would still give 88200.
		double userArray[] = new double[DUR_IN_SAMPLES];
		int numInputChannels = 2;
		int numOutputChannels = 2;

		final SynthesisEngine synth = new SynthesisEngine();
		// Runs at 44100 frames per second with two input and two output channels, the same rate
		// the sample counts and reader rates below assume.
		synth.start(44100, -1, numInputChannels, -1, numOutputChannels);

		LineIn lineIn;
		synth.add(lineIn = new LineIn());
		lineIn.start();

		MonoStreamWriter streamWriter;
		synth.add(streamWriter = new MonoStreamWriter());

		SineOscillator osc;
		synth.add(osc = new SineOscillator());
		osc.amplitude.set(0.5);
		osc.frequency.set(500);
		// The stream writer is fed by the oscillator while lineIn's output stays unconnected, so
		// the captured values are a 500 Hz tone of amplitude 0.5.
		osc.output.connect( streamWriter.input );
		
		
		AudioFifo fifo = new AudioFifo();
		// With read waiting enabled, the loop below can wait on the writer for each value instead
		// of reading ahead of it.
		fifo.setReadWaitEnabled( true );
		fifo.allocate(0x8000);
		streamWriter.setOutputStream( fifo );
		streamWriter.start();

		for(int i=0; i<DUR_IN_SAMPLES; i++) {
			userArray[i] = (double)fifo.read(); 
		}
		streamWriter.stop();


		System.out.println("userArray length=" + userArray.length);
		System.out.println();

		// The phrase covers samples 0 to 44100, the first second of the capture.
		int phraseStart = 0;
		int phraseEnd = 44100;
		int phraseLength = phraseEnd-phraseStart;
		double phraseArray[] = new double[phraseLength];
		System.arraycopy(userArray,phraseStart,phraseArray,0,phraseLength);
		System.out.println("phraseArray");
		System.out.println();
        
        double pitchShiftFactor = 1.2;	
        myPitchShiftClass.setPitchShift(pitchShiftFactor);
		// userArray is passed as the input and phraseArray as the output, with start 0 and length
		// 44100.
		myPitchShiftClass.smbPitchShift(userArray,phraseArray,phraseStart,phraseLength);
		System.out.println("phraseArray after pitch shift");
		System.out.println(phraseArray[0]);
		System.out.println(phraseArray[1]);
		System.out.println(phraseArray[2]);
		System.out.println(phraseArray.length);
		System.out.println();

		LineOut lineOut = new LineOut();
		synth.add(lineOut);
		lineOut.start();

		VariableRateMonoReader samplePlayer_phrase = new VariableRateMonoReader();
		synth.add(samplePlayer_phrase);
		VariableRateMonoReader samplePlayer_user = new VariableRateMonoReader();
		synth.add(samplePlayer_user);

		FloatSample sample_phrase = new FloatSample(phraseArray.length);
		FloatSample sample_user = new FloatSample(userArray.length);

		float phraseArray_float[] = new float[phraseArray.length];
		// FloatSample takes float data, so each double is narrowed to float before writing.
		for(int i=0;i<phraseArray.length;i++) phraseArray_float[i] = (float)phraseArray[i];

		float userArray_float[] = new float[userArray.length];
		for(int i=0;i<userArray.length;i++) userArray_float[i] = (float)userArray[i];

		sample_phrase.write(phraseArray_float);
		sample_user.write(userArray_float);

		// The shifted phrase goes to output channel 0 and the unshifted capture to channel 1, so
		// the two can be compared left against right.
		samplePlayer_phrase.output.connect( 0, lineOut.input, 0 );
		samplePlayer_user.output.connect( 0, lineOut.input, 1 );

		// A rate of 44100 matches the engine rate, so each sample plays back at its captured
		// speed.
		samplePlayer_phrase.rate.set(44100);
		samplePlayer_user.rate.set(44100);
		samplePlayer_phrase.amplitude.set(0.9);
		samplePlayer_user.amplitude.set(0.9);
		samplePlayer_phrase.dataQueue.queue(sample_phrase, 0, phraseArray.length);
		samplePlayer_user.dataQueue.queue(sample_user, 0, userArray.length);

		Frame f = new Frame("Test!!!");
		f.setSize(300, 200);
		// Closing the window stops the engine, printing any exception it throws, then ends the
		// process.
		f.addWindowListener( new WindowAdapter()
		{ public void windowClosing( WindowEvent e )
		{
			System.out.println("exiting1");
			try {
				synth.stop();
			} catch( Exception ex ) {
				ex.printStackTrace();
			}
			System.out.println("exiting2");
			System.exit( 0 );
			System.out.println("exiting3 we have a serious problem!");

		}});
		f.setVisible(true);
	}
}
