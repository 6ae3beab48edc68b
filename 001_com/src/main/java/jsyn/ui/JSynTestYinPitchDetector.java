/*
 * Runs Yin pitch detection on a 200 Hz sine. The oscillator feeds both the line output and a
 * JSynAudioFloatInputStream, and Yin.processStream reads that stream and hands each result to an
 * anonymous handler that prints it.
 */
package jsyn.ui;

import com.belsavo.engine.SynthesisEngine;
import com.belsavo.unitgen.LineOut;
import com.belsavo.unitgen.SineOscillator;

import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;

import ui.Yin;

public class JSynTestYinPitchDetector {

	public static void main(String[] args) {
		final SynthesisEngine synth;
		synth = new SynthesisEngine();
        synth.start();
        
        final SineOscillator osc;
        synth.add(  osc = new SineOscillator() );
        osc.frequency.set( 200.0 );
        osc.start();

        final JSynAudioFloatInputStream myJSynAudioFloatInputStream = new JSynAudioFloatInputStream(synth);
        // Connecting before processStream starts means the blocking reads in
        // JSynAudioFloatInputStream have samples to return.
        osc.output.connect(myJSynAudioFloatInputStream.getInput() );
        
        final LineOut lout;
        synth.add(  lout = new LineOut()  );
        lout.start();
        osc.output.connect(lout.input);
 	
		try {
			Yin.processStream(myJSynAudioFloatInputStream, new Yin.DetectedPitchHandler(){
				// Counts results equal to -1 across all calls; when the sixth such result arrives,
				// the whole process exits.
				int numFails = 0;

				@Override
				public void handleDetectedPitch(float time, float pitch) {
					System.out.println("DetectedPitchHandler.handleDetectedPitch(), time=" + time + ", pitch = " + pitch);
					if(pitch == -1) numFails++;
					if(numFails > 5){
						System.err.println("too many fails, killing everything off now for debug");
						System.exit(0);
					}
					
				}
				
			});
		} catch (UnsupportedAudioFileException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
	}

}
