/*
 * Builds a live pitch-monitoring demo. Audio from the line input feeds a
 * JSynAudioFloatInputStream, and a YinMusicJob scheduled by JMSL runs Yin over that stream and
 * stores each detected pitch. A second MusicJob polls the stored value and prints it, and it is
 * this printing job that ends detection by calling killYin from its stop method. A Swing window
 * keeps the program alive and exits the process when it is closed.
 */
package jsyn.ui;

import com.belsavo.engine.SynthesisEngine;
import com.belsavo.unitgen.LineIn;
import com.belsavo.unitgen.LineOut;
import com.belsavo.unitgen.SineOscillator;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicJob;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class JSynTestYinMusicJobPitchDetector {

	public static void main(String[] args) {
		final SynthesisEngine synth;
		synth = new SynthesisEngine();
        // Runs at 44100 Hz with two input and two output channels, so the line input has channels
        // to read from.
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
        // The stream writer inside the float stream receives the line input, so Yin analyses live
        // input rather than the oscillator.
        lineIn.output.connect(  myJSynAudioFloatInputStream.getInput()  );
        lineIn.start();   
        
        final YinMusicJob pitchDetectingMusicJob = new YinMusicJob();
        pitchDetectingMusicJob.setMyJSynAudioFloatInputStream(myJSynAudioFloatInputStream);
        pitchDetectingMusicJob.launch(JMSL.now());
        
        MusicJob myPiece = new MusicJob(){
        	@Override
        	public double repeat(double playTime) {
				System.out.println("I am playing music, current pitch is " + pitchDetectingMusicJob.getDetectedPitch());
				return  playTime + 0.05; // repeat every 50ms
			}
			@Override
			public double stop(double playTime) { 
				pitchDetectingMusicJob.killYin();
				return playTime;
			}
		};
        // 100 repeats spaced 0.05 s apart give about 5 seconds of printing before stop runs and
        // detection is killed.
        myPiece.setRepeats(100);
        myPiece.launch(JMSL.now());
        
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
