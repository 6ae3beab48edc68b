/*
 * Streams a 400 Hz sine from the synthesizer through a stream writer into a FIFO, copies 44100
 * samples from it into an array, and prints that copy's time next to an empty loop of the same
 * length.
 */
package simple;

import com.belsavo.JSyn;
import com.belsavo.Synthesizer;
import com.belsavo.io.AudioFifo;
import com.belsavo.unitgen.MonoStreamWriter;
import com.belsavo.unitgen.SineOscillator;

/**
 * Record a sine wave to an array and time how long reading it from the FIFO takes.
 */

public class RecordSineToArray {

	public static void main(String[] args) {
        Synthesizer synth = JSyn.createSynthesizer();
	    synth.start();

		SineOscillator osc = new SineOscillator();
		synth.add(osc);
		osc.amplitude.set(100.0);
		osc.frequency.set(400.0);

		MonoStreamWriter streamWriter = new MonoStreamWriter();
		synth.add(streamWriter);

		osc.output.connect(streamWriter.input);

		AudioFifo fifo = new AudioFifo();

		// With waiting on reads enabled, the capture loop's time can include waiting for the
		// writer to produce samples.
		fifo.setReadWaitEnabled(true);
		// 32768 is below the 44100 captured, so reads must drain the FIFO while the writer still
		// fills it.
		fifo.allocate(32768);
		streamWriter.setOutputStream(fifo);
		streamWriter.start();

		int NUM_SAMPLES_TO_CAPTURE = 44100;

		// The empty loop gives a baseline for the loop's own overhead.
		long timeBeforeEmptyLoop = System.currentTimeMillis();
		for (int i = 0; i < NUM_SAMPLES_TO_CAPTURE; i++) {
			
		}
		long timeAfterEmptyLoop = System.currentTimeMillis();

		System.out.println("Empty loop took " + (timeAfterEmptyLoop - timeBeforeEmptyLoop) + " millis");
		
		double arr[] = new double[NUM_SAMPLES_TO_CAPTURE];

		long timeBeforeFifoLoop = System.currentTimeMillis();
		
		for (int i = 0; i < NUM_SAMPLES_TO_CAPTURE; i++) {
			double sample = fifo.read();
			arr[i] = sample;

		}

		long timeAfterFifoLoop = System.currentTimeMillis();

		System.out.println("fifo loop took " + (timeAfterFifoLoop - timeBeforeFifoLoop) + " millis");
		
		// Stops the writer before the synthesizer.
		streamWriter.stop();
		
		synth.stop();
		System.exit(0);
	}
}
