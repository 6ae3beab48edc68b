/*
 * Plays a WAV file through the two-line delay circuit, with delay times 0.33 and 0.2 and feedback
 * 0.35 and 0.25. The file's samples go unchanged to output channel 0 and through the delay to
 * channel 1. A window keeps the program running until it is closed, which stops the engine and
 * exits.
 */
package delay;

import com.belsavo.data.FloatSample;
import com.belsavo.engine.SynthesisEngine;
import com.belsavo.unitgen.LineOut;
import com.belsavo.unitgen.VariableRateMonoReader;
import com.belsavo.util.SampleLoader;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

public class TestMultiDelay_New {

	public static void main(String args[] ) {
		SynthesisEngine synth = new SynthesisEngine();
        synth.start();
		
        // Make a instance of my multisc delay and lineout
        MultiDelay_New myMultiDelay = new MultiDelay_New();
        LineOut lineOut = new LineOut();
		
		// Sampler to play samples like a synthesizer.
		VariableRateMonoReader samplePlayer = new VariableRateMonoReader();

		// Create a sample and fill it with data.
		FloatSample sample = null;
		try {
			sample = SampleLoader
					.loadFloatSample(new File(
							"C:/Users/someuser/Desktop/assignments Spring 2012/Private Composition Java/low pass and downsample/for an amplified noisy portion/Original.wav"));
		} catch (IOException e) {
			// If the file cannot be read, the engine is stopped and main returns, because every
			// later step uses the sample.
			e.printStackTrace();
			synth.stop();
			return;
		}
        
		// sets the delay times
		myMultiDelay.delay.set (0.33);
		myMultiDelay.delay2.set (0.2);
				
		// feedback/decay rates
		myMultiDelay.feedback.set(0.35);
		myMultiDelay.feedback2.set(0.25);
		
		System.out.println(sample.getNumFrames());

        // Connect sample reader and lineout unit
		samplePlayer.output.connect (myMultiDelay.input);
		samplePlayer.output.connect (lineOut.input);
		// Channel 0 of the line out gets the dry signal straight from the player, and channel 1
		// gets the delayed one.
		myMultiDelay.output.connect (0, lineOut.input, 1);
        
		synth.add(myMultiDelay);
        synth.add(lineOut);        
		synth.add(samplePlayer);

        lineOut.start();
		
		// Reading at the file's own frame rate plays it at its recorded speed.
		samplePlayer.rate.set(sample.getFrameRate());
		System.out.println("sample frame rate is " + sample.getFrameRate());
		samplePlayer.amplitude.set (0.5);
		// Queuing the sample on the player starts it playing into both the delay and the line out.
		samplePlayer.dataQueue.queue(sample);
		
        Frame f = new Frame( "Test" );
        f.setSize( 300 , 200 );
        f.addWindowListener( new WindowAdapter() {
            public void windowClosing( WindowEvent e ) { synth.stop();
                System.exit( 0 );
            }
        } );
        f.setVisible( true );
	}
}
