package com.bralevia.smbpitchshift;

import com.belsavo.data.FloatSample;
import com.belsavo.engine.SynthesisEngine;
import com.belsavo.io.AudioFifo;
import com.belsavo.unitgen.LineIn;
import com.belsavo.unitgen.LineOut;
import com.belsavo.unitgen.MonoStreamWriter;
import com.belsavo.unitgen.VariableRateMonoReader;
import com.softsynth.jmsl.JMSL;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This program tests the PitchShift class by sampling audio from the line input
 * and pitch shifting a phrase of it.
 */

public class TestPitchShift_LineIn {

	/**
	 * This method samples the audio and then pitch shifts the phrase.
	 * @return The sampled audio from the audio input port as 16-bit samples.
	 */
	static public short[] sampleAndShift() {
		// DurInSeconds determines how long we sample the audio, in seconds. It is cast to an int
		// and multiplied by the sample rate of 44100 to get the length in samples.
		float DurInSeconds = 6f;
		// 44100 * 6 = 264600 samples. The cast drops any fraction, so 6.5 seconds would still give
		// 264600.
		int DurInSamples = 44100*(int)DurInSeconds;
		PitchShift myPitchShiftClass = new PitchShift(1024);
		double userArray[] = new double[DurInSamples];
		int numInputChannels = 2;
		int numOutputChannels = 2;

		// Create a synth for JSyn and then start it. 
		final SynthesisEngine synth = new SynthesisEngine();
		// The sample counts and player rates below all assume this 44100 frame rate; change them
		// together.
		synth.start(44100, -1, numInputChannels, -1, numOutputChannels);

		// Create a LineIn unit generator for the input side of the computer's sound card.
		LineIn lineIn;
		synth.add(lineIn = new LineIn());
		lineIn.start();
		System.out.println("Time when LineIn Starts= "+JMSL.now());

		// Create MonoStreamWriter for writing audio from lineIn in JSyn to the software in JMSL.
		MonoStreamWriter streamWriter;
		synth.add(streamWriter = new MonoStreamWriter());
		lineIn.output.connect(streamWriter.input);

		// Create a stream of audio data via the MonoStreamWriter.  Write the stream into an array via a First-In-First-Out buffer.
		AudioFifo fifo = new AudioFifo();
		// With read wait on, fifo.read() blocks until the writer has produced a value, so the loop
		// below takes about DurInSeconds of real time.
		fifo.setReadWaitEnabled(true);
		// 0x8000 = 32768 values, about 0.74 s of audio at 44100, buffered between the audio thread
		// and the reading loop.
		fifo.allocate(0x8000);  // Note that the actual phrase variable I created in this method is not this big.
		streamWriter.setOutputStream(fifo);
		streamWriter.start();
		System.out.println("Time when streamwriter Starts= "+JMSL.now());

		// Read the audio into an array of type double.
		for(int i=0; i<DurInSamples; i++)
		{
			userArray[i] = fifo.read();
		}

		// Stop the MonoStreamWriter and print out JMSL.now() to the screen.
		streamWriter.stop();
		System.out.println("Time when streamwriter stops= "+JMSL.now());

		System.out.println("userArray length=" + userArray.length);
		System.out.println();

		// Copy a section of userArray into phraseArray via System.arraycopy().
		int phraseStart = 66150;
		// 66150 is 1.5 s and 176400 is 4.0 s, giving 110250 samples (2.5 s). phraseEnd must not
		// exceed DurInSamples, or arraycopy throws IndexOutOfBoundsException.
		int phraseEnd = 176400;
		int phraseLength = phraseEnd-phraseStart;
		double phraseArray[] = new double[phraseLength];
		System.arraycopy(userArray,phraseStart,phraseArray,0,phraseLength);
		System.out.println();

		// Note that phraseArray is passed in both as the input and as the output of smbPitchShift().

		System.out.println("Time before pitchshift= "+JMSL.now());
		// The one parameter I am locking in is the pitchShiftFactor.  Once that is locked in, the code can just call myPitchShiftClass.smbPitchShift().
		double pitchShiftFactor = 1.2;
		myPitchShiftClass.setPitchShift(pitchShiftFactor);
		// The shift is done in place, so the unshifted phrase is no longer kept after this call.
		myPitchShiftClass.smbPitchShift(phraseArray,phraseArray,0,phraseArray.length);
		System.out.println("Time after pitchshift= "+JMSL.now());


		// Create LineOut unit generator. This makes a connection to the computer's audio output.
		LineOut lineOut = new LineOut();
		synth.add(lineOut);

		// Create a sample player for both phraseArray and userArray.
		VariableRateMonoReader samplePlayer_phrase = new VariableRateMonoReader();
		synth.add(samplePlayer_phrase);
		VariableRateMonoReader samplePlayer_user = new VariableRateMonoReader();
		synth.add(samplePlayer_user);

		// Create samples in JSyn for the arrays phraseArray and userArray.
		FloatSample sample_phrase = new FloatSample(phraseArray.length);
		FloatSample sample_user = new FloatSample(userArray.length);

		// Create an array of floats for phraseArray.  This array is called phraseArray_float.
		float phraseArray_float[] = new float[phraseArray.length];

		// Write phraseArray into this array of floats.
		for(int i=0;i<phraseArray.length;i++)
		{
			phraseArray_float[i] = (float)phraseArray[i];
		}

		// Create an array of floats for userArray.  This array is called userArray_float.
		float userArray_float[] = new float[userArray.length];

		// Write userArray into this array of floats.
		for(int i=0;i<userArray.length;i++)
		{
			userArray_float[i] = (float)userArray[i];
		}

		// Convert userArray to an array of shorts, e.g. for writing out to a .wav file.
		short userArray_short[] = new short[userArray.length];

		// Write userArray into userArray_short.  Note that the cast from double to short truncates (double) (userArray[i]*32767.0).
		for(int i=0;i<userArray.length;i++)
		{
			// This assumes samples in -1..1. A larger value wraps rather than clips, e.g. 1.5 *
			// 32767 = 49150 becomes -16386.
			userArray_short[i] = (short) (userArray[i]*32767.0);
			// This prints one line per recorded sample, 264600 lines.
			System.out.println("32767<--max, "+userArray[i]+"  "+userArray_short[i]);
		}

		// Write the arrays of floats into the JSyn samples.
		sample_phrase.write(phraseArray_float);
		sample_user.write(userArray_float);

		// Connect samplePlayers to audio output.
		samplePlayer_phrase.output.connect( 0, lineOut.input, 0 );
		// The shifted phrase plays on output channel 0 and the raw recording on channel 1. The
		// phrase is shorter, so it ends first.
		samplePlayer_user.output.connect( 0, lineOut.input, 1 );

		// Set rates and amplitudes for samplePlayers.
		samplePlayer_phrase.rate.set(44100);
		// A rate equal to the engine rate plays each sample once per frame, at the recorded speed
		// and pitch.
		samplePlayer_user.rate.set(44100);
		samplePlayer_phrase.amplitude.set(0.9);
		samplePlayer_user.amplitude.set(0.9);

		// Queue up sample.
		samplePlayer_phrase.dataQueue.queue(sample_phrase, 0, phraseArray.length);
		samplePlayer_user.dataQueue.queue(sample_user, 0, userArray.length);

		// Start audio output.
		System.out.println("Time just before line out starts= "+JMSL.now());
		// Both queues are filled before output starts, so the two channels begin together.
		lineOut.start();		
		System.out.println("Time just after line out starts= "+JMSL.now());

		// Close window to stop synth and exit program.
		Frame f = new Frame("Test!!!");
		f.setSize(300, 200);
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
		// The method returns while playback continues. The program only ends when this window is
		// closed.
		f.setVisible(true);

		// Return the userArray_short.  This is the sampled audio as 16-bit samples.
		return userArray_short;
	}

	//MAIN METHOD
	public static void main(String args[]) {

		short myshort[] = sampleAndShift();

		// The following for loop is to test out that we actually got the correct short object out of the sampleAndShift() method.
		for(int i=0;i<myshort.length;i++)
		{
			System.out.println(myshort[i]);
		}
	}
}
