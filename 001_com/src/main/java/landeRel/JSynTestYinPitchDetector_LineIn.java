/*
 * Starts a JSyn engine at 44100 Hz with two input and two output channels, routes the line input
 * both to the speakers and to an analysis stream, and prints each pitch that Yin reports. The
 * handler has no stop condition, so printing continues for as long as processStream keeps running.
 */
package landeRel;

import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;

import jsyn.ui.JSynAudioFloatInputStream;

import ui.Yin;

// Prints the pitches Yin detects on the line input.
public class JSynTestYinPitchDetector_LineIn 
{ 
	public static void main(String[] args) 
		{
		com.belsavo.engine.SynthesisEngine synth=
			new com.belsavo.engine.SynthesisEngine();
		int numInputChannels =2;
		int numOutputChannels =2;
		synth.start(44100,
			-1,numInputChannels,-1,numOutputChannels);

		com.belsavo.unitgen.LineIn lineIn;
		synth.add(lineIn=new com.belsavo.unitgen.LineIn());
		lineIn.start();
		JSynAudioFloatInputStream myJSynAudioFloatInputStream=
				new JSynAudioFloatInputStream(synth);  
		lineIn.output.connect(myJSynAudioFloatInputStream.getInput());
	
		com.belsavo.unitgen.LineOut lout;
		synth.add( lout = new com.belsavo.unitgen.LineOut() );
		// Monitoring path, so the input is also heard on the output.
		lineIn.output.connect(lout.input);
		lout.start();
		
		try
			{
			Yin.processStream(myJSynAudioFloatInputStream,
			new Yin.DetectedPitchHandler() 
				{
				public void handleDetectedPitch(float time, float pitch) 
					{
					System.out.println(pitch);
					}
				} 
			); 
			} 
		catch (UnsupportedAudioFileException e)
			{
			e.printStackTrace();
			}
		 catch (IOException e) 
			{
			e.printStackTrace();
			} 
		}
}
