/*
 * Detects pitches on the line input with Yin, stores them in a fixed-size array and in a list, and
 * after detection ends hands them to ProcessPitchArray. The handler requests a stop on its 104th
 * callback, when blockNumber has reached 103.
 */
package landeRel;

import java.io.IOException;
import java.util.ArrayList;

import javax.sound.sampled.UnsupportedAudioFileException;

import jsyn.ui.JSynAudioFloatInputStream;

import ui.Yin;

public class JSynTestYinPitchDetector_LineIn_ScoreOLD 
{

	public static int blockNumber=0;

	/**
	 * Fixed capacity of 672 pitches, shared by the handler and the copy loop.
	 */
	public static double[] pitchArray = new double[672];
	
	static ArrayList<Double> pitchArrayList = new ArrayList<Double>();
	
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
		lineIn.output.connect(lout.input);
		lout.start();
		
		try
			{
		
			Yin.processStream(myJSynAudioFloatInputStream, 
					new Yin.DetectedPitchHandler() 
						{
						public void handleDetectedPitch(float time,float pitch)
							{
						System.out.println("DetectedPitchHandler.handleDetectedPitch(), " + "time=" + time + ", pitch = " + pitch);
							if (blockNumber>=103)
								{
								Yin.stop();
								}
							blockNumber++;
							// The counter is increased before the store, so the first pitch lands
							// at index 1; the copy loop below then rewrites the array from index 0
							// in list order.
							pitchArray[blockNumber]=pitch;
							pitchArrayList.add((double) pitch);
								}
							}
					);

			for(int i = 0; i < pitchArrayList.size(); i++)
			{
				pitchArray[i] = pitchArrayList.get(i);

			}
				// blockNumber equals the number of callbacks, which is also the size of the list.
				ProcessPitchArray.numberOfBlocks = blockNumber;
				ProcessPitchArray.thePitchArray = pitchArray;
			
				ProcessPitchArray.main(null);
			}
			catch (UnsupportedAudioFileException e1)
			{
			e1.printStackTrace();
			}
			catch (IOException e1)
			{
			e1.printStackTrace();
			}

	
}
}
