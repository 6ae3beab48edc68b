/*
 * Checks the pitch history kept by YinMusicJob. Line input is routed into a
 * JSynAudioFloatInputStream, and the job is launched to run Yin over it. After a three-second
 * wait, the main thread prints every pitch collected so far with its index. The detection job is
 * never killed here; a Swing window keeps the program running until it is closed, which exits the
 * process.
 */
package jsyn.ui;

import com.belsavo.engine.SynthesisEngine;
import com.belsavo.unitgen.LineIn;
import com.belsavo.unitgen.LineOut;
import com.belsavo.unitgen.SineOscillator;
import com.softsynth.jmsl.JMSL;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JFrame;

public class testMusicJobPitchArrayList {

	public static void main(String[] args) {
		final SynthesisEngine synth;
		synth = new SynthesisEngine();
        // 44100 Hz with two input and two output channels; the line input needs input channels for
        // the detector to receive audio.
        synth.start( 44100, -1, 2, -1, 2 );
        
        final LineOut lout;
        synth.add(  lout = new LineOut()  );
        lout.start();
        
        final SineOscillator osc;
        synth.add(  osc = new SineOscillator() );
        osc.frequency.set( 200.0 );
        osc.output.connect(lout.input);
        
        JSynAudioFloatInputStream myJSynAudioFloatInputStream = new JSynAudioFloatInputStream(synth);
        final LineIn lineIn;
        synth.add(  lineIn  = new LineIn()  );
        lineIn.output.connect(  myJSynAudioFloatInputStream.getInput()  );
        lineIn.start();   
        
        final YinMusicJob pitchDetectingMusicJob = new YinMusicJob();
        pitchDetectingMusicJob.setMyJSynAudioFloatInputStream(myJSynAudioFloatInputStream);
        pitchDetectingMusicJob.launch(JMSL.now());
        
        try {
			// Gives the job about 3 seconds to fill its list before the main thread reads it.
			Thread.sleep(3000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
        
        ArrayList<Double> pitchArrayList = pitchDetectingMusicJob.getpitchArrayList();
        for (int i = 0; i < pitchArrayList.size(); i++) {
			System.out.println("pitchArrayList " + i + " " + pitchArrayList.get(i));
		}
       
		JFrame jf = new JFrame("My piece, close to exit");
		jf.setSize(300,200);
		jf.addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent e){
				 System.exit(0);
			}
		});
		jf.setVisible(true);
	}
}
