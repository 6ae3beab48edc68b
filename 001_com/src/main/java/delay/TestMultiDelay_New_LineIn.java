/*
 * Sends live audio input through the two-line delay circuit and plays the delayed result on both
 * output channels. The delay times are 0.3 and 0.18 and the feedback values 0.3 and 0.2. The
 * engine runs at 44100 frames per second with two input and two output channels, and closing the
 * window stops it and exits.
 */
package delay;

import com.belsavo.engine.SynthesisEngine;
import com.belsavo.unitgen.LineIn;
import com.belsavo.unitgen.LineOut;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class TestMultiDelay_New_LineIn {

	public static void main(String args[]) {
		SynthesisEngine synth = new SynthesisEngine();
		int numInputChannels = 2;
		int numOutputChannels = 2;
		synth.start(44100, -1, numInputChannels, -1, numOutputChannels);

		// Make a instance of my multisc delay and lineout
		MultiDelay_New myMultiDelay = new MultiDelay_New();
		LineOut lineOut = new LineOut();

		LineIn lineIn = new LineIn();
		synth.add(lineIn);
		lineIn.start();

		// sets the delay times
		myMultiDelay.delay.set(0.3);
		myMultiDelay.delay2.set(0.18);

		// feedback/decay rates
		myMultiDelay.feedback.set(0.3);
		myMultiDelay.feedback2.set(0.2);

		// Connect audio input to the delay
		lineIn.output.connect(myMultiDelay.input);

		//LineOut
		myMultiDelay.output.connect(0, lineOut.input, 0);
		// The single delay output feeds both line-out channels, so the two carry the same signal.
		myMultiDelay.output.connect(0, lineOut.input, 1);

		synth.add(myMultiDelay);
		synth.add(lineOut);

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
