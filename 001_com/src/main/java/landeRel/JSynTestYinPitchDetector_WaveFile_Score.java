/*
 * Loads a wave file, keeps a 16-bit copy of its samples, plays it through JSyn while Yin detects
 * its pitches, and passes the pitch list to ProcessPitchArray. Playback feeds both the analysis
 * stream and the two speaker channels. The handler counts callbacks in blockNumber and requests a
 * stop two 2048-frame blocks before the sample ends. Once processStream returns, the list is
 * copied to pitchArray and ProcessPitchArray's static fields are set before its main is called.
 */
package landeRel;

import com.belsavo.data.FloatSample;
import com.belsavo.unitgen.VariableRateMonoReader;
import com.belsavo.util.SampleLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.sound.sampled.UnsupportedAudioFileException;

import jsyn.ui.JSynAudioFloatInputStream;

import ui.Yin;

// Plays a .wav file, detects its pitches with Yin and hands them to
// ProcessPitchArray.
public class JSynTestYinPitchDetector_WaveFile_Score 
	{	
	public static int blockNumber=0;

	public static double[] pitchArray;
	
	static ArrayList<Double> pitchArrayList = new ArrayList<Double>();
	static FloatSample improvisedFloatSample= null;
	static short [] improvisedShortArray;
	public static void main(String[] args)
		{	   
		com.belsavo.engine.SynthesisEngine synth=
			new com.belsavo.engine.SynthesisEngine();
		int numInputChannels =2;
		int numOutputChannels =2;
		synth.start(44100,
				-1,numInputChannels,-1,numOutputChannels);
		VariableRateMonoReader samplePlayer;
	    samplePlayer = new VariableRateMonoReader();
		try 
			{
			// If loading fails the error is printed and main returns.
			improvisedFloatSample = SampleLoader.loadFloatSample(new File("C:/Users/Composer/Desktop/cool summer/composer phrase to be analyzed/soloviolin.wav"));
			}
		catch (IOException e)
			{
			e.printStackTrace();
			return;
			}
		// One float per frame, read from the sample in full.
		float [] improvisedFloatArray = new float[improvisedFloatSample.getNumFrames()];
		improvisedFloatSample.read(improvisedFloatArray);
		improvisedShortArray = new short[improvisedFloatArray.length];
		for(int i = 0; i < improvisedFloatArray.length; i++)
		{
			// Scales the -1..1 range to shorts; for example 0.25 gives 8191.75, which the cast
			// truncates to 8191.
			improvisedShortArray[i] = (short)(improvisedFloatArray[i]*Short.MAX_VALUE);
		}
		JSynAudioFloatInputStream myJSynAudioFloatInputStream=
				new JSynAudioFloatInputStream(synth);  
		com.belsavo.unitgen.LineOut lineOut;
		synth.add( lineOut = new com.belsavo.unitgen.LineOut() );
		System.out.println("number of frames (samples) in the audiofile = "
					+ improvisedFloatSample.getNumFrames());
		// The reader output goes to the analysis stream and to both line-out channels.
		samplePlayer.output.connect(myJSynAudioFloatInputStream.getInput());
		samplePlayer.output.connect(lineOut.input);
		samplePlayer.output.connect( 0, lineOut.input, 1 );
		synth.add(lineOut);
		synth.add(samplePlayer); 
		lineOut.start();
		// Playing at the file's own frame rate keeps its original speed.
		samplePlayer.rate.set( improvisedFloatSample.getFrameRate() );
		System.out.println("the audiofile frame rate is " + improvisedFloatSample.getFrameRate());
		samplePlayer.amplitude.set( 0.5 );
		samplePlayer.dataQueue.queue( improvisedFloatSample);
		try
			{
			Yin.processStream(myJSynAudioFloatInputStream, new Yin.DetectedPitchHandler() 
				{

				public void handleDetectedPitch(float time,float pitch)
					{
					// stop two blocks before the end of the sample
					if (blockNumber>=improvisedFloatSample.getNumFrames()/2048 -2)
						{
						
						// For a 44100-frame sample, 44100/2048 is 21, so the stop is requested
						// when blockNumber reaches 19, on the 20th callback.
						Yin.stop();
						}
					blockNumber++;

					pitchArrayList.add((double) pitch);
					

					}
				}  );
		
		// Transfer the data back to an array
		pitchArray= new double[pitchArrayList.size()];
		for(int i = 0; i < pitchArrayList.size(); i++)
		{
			pitchArray[i] = pitchArrayList.get(i);

		}
		// blockNumber counts every callback, including the one that requested the stop, so it
		// equals the length of pitchArray.
		ProcessPitchArray.numberOfBlocks = blockNumber;
		ProcessPitchArray.thePitchArray =pitchArray;
		ProcessPitchArray.main(null);

			}
		catch (UnsupportedAudioFileException e)
			{
			e.printStackTrace();
			}
		 catch (IOException e) 
			{
			e.printStackTrace();
			} 
		
		} // close main
	} // Close class
