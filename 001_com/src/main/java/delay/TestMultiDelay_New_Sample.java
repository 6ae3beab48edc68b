/*
 * Feeds a swept sine tone into the two-line delay circuit, with delay times 0.5 and 1.5 and
 * feedback 0.1 on each loop. The dry tone goes to output channel 0 and the delayed tone to channel
 * 1. Closing the window stops the engine and exits.
 */
package delay;

import com.belsavo.engine.SynthesisEngine;
import com.belsavo.unitgen.LineOut;
import com.belsavo.unitgen.SineOscillator;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class TestMultiDelay_New_Sample {

	public static void main(String args[]) {
		SynthesisEngine synth = new SynthesisEngine();
		synth.start();
		
		// Make a instance of my multisc delay and lineout
		MultiDelay_New myMultiDelay = new MultiDelay_New();
		LineOut lineOut = new LineOut();
		SineOscillator osc = new SineOscillator();
		SineOscillator osc2 = new SineOscillator();
		
		osc.amplitude.set(0.5);
		osc2.frequency.set(0.3);
		osc2.amplitude.set(700.0);
		// The first oscillator's frequency follows the second one's output, which swings with
		// amplitude 700 at 0.3 Hz, so the tone sweeps slowly up and down.
		osc2.output.connect(osc.frequency);
		
		// sets the delay times
		myMultiDelay.delay.set(0.5);
		myMultiDelay.delay2.set(1.5);

		// feedback/decay rates
		myMultiDelay.feedback.set(0.1);
		myMultiDelay.feedback2.set(0.1);

		// Connect oscillator to the delay
		osc.output.connect(myMultiDelay.input);

		//LineOut
		osc.output.connect(lineOut.input);
		myMultiDelay.output.connect(0, lineOut.input, 1);

		synth.add(myMultiDelay);
		synth.add(lineOut);
		
		synth.add(osc);
		synth.add(osc2);

		lineOut.start();

		Frame f = new Frame("Test");
		f.setSize(300, 200);
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				synth.stop();
				System.exit(0);
			}
		});
		f.setVisible(true);
	}
}
