package daltaZa;

import com.belsavo.engine.SynthesisEngine;
import com.belsavo.midi.MidiConstants;
import com.belsavo.unitgen.LineIn;
import com.belsavo.unitgen.PitchDetector;
import com.softsynth.jmsl.JMSL;

/** Use a JSyn PitchDetector to detect pitch of live audio. */
public class DaltaZaDetector {

	public static void main(String[] args) {

		final SynthesisEngine synth;
		final LineIn lineIn;
		final PitchDetector myPitchDetector;

		synth = new SynthesisEngine();

		synth.add(  lineIn  = new LineIn()  );
		synth.add(  myPitchDetector = new PitchDetector()  );

		// Only channel 0 of the line input reaches the detector.
		lineIn.output.connect(  0,  myPitchDetector.input,  0  );

		final int numInputChannels = 2;
		final int numOutputChannels = 2;

		final int audioRefreshRate = 44100;
		synth.start(audioRefreshRate, -1, numInputChannels, -1, numOutputChannels );
		myPitchDetector.start();	    

		final double seconds = 4;
		final double pitchDetectionsPerSecond = 10;

		// 4 s * 10 per second = 40 readings, about 100 ms apart.
		for (int i = 0; i < seconds * pitchDetectionsPerSecond; i++) {
			double confidence = myPitchDetector.confidence.getValue();
			double period = myPitchDetector.period.getValue();
			// With a period of 100 frames at 44100 Hz, freq is 441 Hz.
			double freq = synth.getFrameRate() / period; 

			// MIDI pitch number, where 440 Hz is 69.
			double pitch = MidiConstants.convertFrequencyToPitch(freq);
			double input = lineIn.output.get();
			// The frame rate is in samples per second and PitchDetector returns
			// the period in frames, so frame rate / period is the frequency in Hz.

			// Display the calculated pitch and input.
			System.out.println("pitch= " + pitch + "    confidence= " + confidence + 
					"    time=" + JMSL.now() + "    input=" + input);
			try {
				// 1000.0 / 10 = 100 ms between readings.
				Thread.sleep(   (int) (  1000.0 / pitchDetectionsPerSecond  )  );
			} catch (InterruptedException e) { }
		}

		lineIn.stop();

		try { 
			double time = synth.getCurrentTime();
			// Waits 4 s of engine time after the line input stops, before the engine is shut down.
			synth.sleepUntil( time +  4.0 );
		} catch (InterruptedException e) { 
			e.printStackTrace();
		}
		synth.stop();
		System.exit(0);
		System.out.println("byebye");
		
		
	}

}
