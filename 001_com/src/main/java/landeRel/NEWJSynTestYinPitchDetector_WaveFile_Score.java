/*
 * Plays a fixed wave file through JSyn while streaming the same signal into a Yin pitch detector,
 * collects one pitch per detection callback, and turns that pitch list into a MusicShape score
 * through ProcessPitchArray. ReduceScore then splits the score into figures. Each figure is
 * thinned and given chordal accompaniment, and the whole line plus every figure are launched
 * together in one ParallelCollection on two sample instruments. Static fields carry the detection
 * state between the handler callbacks and main, and keep the loaded sample and its 16-bit copy
 * after main returns.
 */
package landeRel;

import com.belsavo.data.FloatSample;
import com.belsavo.unitgen.LineOut;
import com.belsavo.unitgen.VariableRateMonoReader;
import com.belsavo.util.SampleLoader;
import com.softsynth.jmsl.DefaultMusicClock;
import com.softsynth.jmsl.EventScheduler;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.MusicDevice;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;

import galleRix.ChordalAccompaniment;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.sound.sampled.UnsupportedAudioFileException;

import jsyn.ui.JSynAudioFloatInputStream;

import ui.Yin;

/*
 * for MIR
 *
 */


public class NEWJSynTestYinPitchDetector_WaveFile_Score 
{
	/**
	 * Counts handler callbacks so far and is compared against the file's block count to decide
	 * when to stop detection; main never resets it, so a second run starts from the previous
	 * count.
	 */
	public static int blockNumber = 0;
	/**
	 * Primitive copy of pitchArrayList, filled only after Yin.processStream returns, so it stays
	 * null until then.
	 */
	public static double[] pitchArray;
	
	/**
	 * Receives one pitch per detection callback, in callback order.
	 */
	static ArrayList<Double> pitchArrayList = new ArrayList<Double>();

	static FloatSample improvisedFloatSample = null;
	
	/**
	 * 16-bit copy of the loaded sample, filled in main before detection starts.
	 */
	static short[] improvisedShortArray;

	public static void main(String[] args)
	{
		   // A scheduler and clock are installed on JMSL before the device opens, and setAdvance
		   // below acts on the clock created here.
		   JMSL.scheduler = new EventScheduler();
		   JMSL.scheduler.start();
		   
	      
		   JMSL.clock = new DefaultMusicClock();
		   
		   MusicDevice dev = JSynMusicDevice.instance();
		   dev.edit( new Frame());
		   dev.open();
		   // Events are scheduled 0.2 seconds ahead of their time.
		   JMSL.clock.setAdvance(0.2);


		   VariableRateMonoReader samplePlayer = new VariableRateMonoReader();

	    // If loading fails, the stack trace is printed and main returns before any audio or
	    // detection is set up.
	    try 
	    {
	    	improvisedFloatSample = SampleLoader.loadFloatSample( new File("C:/Users/composer/Desktop/cool summer/phrase to be analyzed/PlayBackTest_Small_with_rest.wav"));
	    } 
	    catch (IOException e1) 
	    {
	      e1.printStackTrace();	    
	      return;
	    }
	    
	    // Sized to the frame count, so read copies the sample into it from frame 0.
	    float [] improvisedFloatArray = new float[improvisedFloatSample.getNumFrames()];
	    
	    improvisedFloatSample.read(improvisedFloatArray);
	    
	    // convert the float samples to 16-bit values
	    improvisedShortArray = new short[improvisedFloatArray.length];
	    for (int i=0 ; i<improvisedFloatArray.length; i++)
	    {
	    	// Scaling by 32767 maps input in [-1.0, 1.0] to [-32767, 32767]; for example, 0.5
	    	// gives 16383.5, which the cast truncates to 16383.
	    	improvisedShortArray[i] = (short)(improvisedFloatArray[i]*32767);
	    }
	    

	        // Bridges the synthesizer's signal to Yin: whatever is connected to its input is what
	        // the detector analyses.
	        JSynAudioFloatInputStream myJSynAudioFloatInputStream = new JSynAudioFloatInputStream(JSynMusicDevice.instance().getSynthesizer());	           
	        
	        LineOut lineOut;
		    JSynMusicDevice.instance().add(lineOut = new LineOut());

			System.out.println("number of frames (samples) in the audiofile = " + improvisedFloatSample.getNumFrames());
		    
		    // The player feeds both the detector stream and the line output, so the file is heard
		    // while it is analysed; the two connects to lineOut send the single output to channels
		    // 0 and 1.
		    samplePlayer.output.connect(myJSynAudioFloatInputStream.getInput());
		    
		    samplePlayer.output.connect( lineOut.input );
		    samplePlayer.output.connect( 0, lineOut.input, 1 );

		    JSynMusicDevice.instance().add(lineOut);
		    JSynMusicDevice.instance().add(samplePlayer);
		    
	        lineOut.start();
		    // A rate equal to the file's frame rate plays the file at its recorded speed.
		    samplePlayer.rate.set( improvisedFloatSample.getFrameRate() );	
		    System.out.println("the audiofile frame rate is " + improvisedFloatSample.getFrameRate());
		    samplePlayer.amplitude.set( 0.5);
	        // Queues the whole sample once; playback, and with it the detector's input, begins
	        // here.
	        samplePlayer.dataQueue.queue( improvisedFloatSample );

	        try 
	        {
	        	// The handler runs once per detection result; once processStream returns, the
	        	// stream is stopped and the collected pitches are copied into pitchArray.
	        	Yin.processStream(myJSynAudioFloatInputStream, new Yin.DetectedPitchHandler() 
	        	{

				@Override
				public void handleDetectedPitch(float time,	float pitch) 
				{
					System.out.println("DetectedPitchHandler.handleDetectedPitch(), time=" + time + ", pitch = " + pitch);					
				
					// stop detection near the last 2048-frame block
					if (blockNumber>= ( (improvisedFloatSample.getNumFrames()/2048) -2))
					{	
						// The threshold is frames/2048 - 2 with integer division: 44100 frames
						// give 21 - 2 = 19, so stop is requested on the callback where blockNumber
						// is 19, and that callback's pitch is still added below; files under 4096
						// frames give a threshold of 0 or less and stop on the first callback.
						Yin.stop();
					}
					
					blockNumber++;
					
					pitchArrayList.add((double)pitch);
					
				}
	        		
	        	});
	        	
	        	myJSynAudioFloatInputStream.stopStream();
	        	
	        	// Unboxes the list so the ProcessPitchArray steps receive a double[].
	        	pitchArray = new double[pitchArrayList.size()];
	        	
	        	for (int i=0; i<pitchArrayList.size(); i++)
	        	{
	        		pitchArray[i] = pitchArrayList.get(i);
	        	}
	        	
	        	// The pitch list is post-processed, turned into a weighted notes array, then into
	        	// a MusicShape, with 0.04644 given to that last conversion.
	        	double[] myArray = ProcessPitchArray.postProcessPitchArray(pitchArray);
	        	
	        	double [] myWeightedNotesArray = ProcessPitchArray.pitchArray2WeightedNotesArray(myArray);
	        	
	        	MusicShape improvisedMusicShape = ProcessPitchArray.WeightedNotesArray2MusicShape(myWeightedNotesArray, 0.04644);
	        	

	        	// Collapses a run of trailing zero-pitch notes to one by removing the
	        	// second-to-last row while the last two both have pitch 0: pitches 60, 0, 0, 0
	        	// become 60, 0, 0 and then 60, 0; the size check keeps size()-2 at 0 or above.
	        	while ( improvisedMusicShape.size() > 1 && (improvisedMusicShape.get(improvisedMusicShape.size()-1, 1)==0) && (improvisedMusicShape.get(improvisedMusicShape.size()-2, 1)==0))
	        	{
	        		improvisedMusicShape.remove(improvisedMusicShape.size()-2);
	        		System.out.println("one zero has been removed!!!!");
	        	}
	        	
    	        // Two instruments, each built from one sample file in the given directory: ins
    	        // maps its sample to pitch 74 and ins2 maps its own sample to pitch 60, with
    	        // buildFromAttributes called only after the sample is added.
    	        SamplePlayingInstrument ins =  new SamplePlayingInstrument("C:/Users/composer/eclipse_projects/");
    	        ins.setPlaybackMode(2);

    	        File dir2 = new File("C:/Users/composer/eclipse_projects/");
    		    ins.setDirectory(dir2);
    		    ins.addSamplePitch("SAMPLES/violin_d5.wav", 74);

    		    
    	        ins.buildFromAttributes();

    	        SamplePlayingInstrument ins2 =  new SamplePlayingInstrument("C:/Users/composer/eclipse_projects/");
    	        ins2.setPlaybackMode(2);

    	        File dir3 = new File("C:/Users/composer/eclipse_projects/");
    		    ins2.setDirectory(dir3);
    		    ins2.addSamplePitch("SAMPLES/qanoun_c4.wav", 60);

    		    
    	        ins2.buildFromAttributes();


    	        

    	   		ParallelCollection mySong = new ParallelCollection();

	        	// notes with zero amplitude get pitch 0
	        	for ( int r=0; r<improvisedMusicShape.size(); r++)
	        	{
	        		if (improvisedMusicShape.get(r, 2)==0)
	        		{
	        			improvisedMusicShape.set(0, r, 1);
	        		}
	        	}


    		    // The full transcribed line is the first member of mySong and plays on ins
    		    // alongside the figures added below.
    		    mySong.add(improvisedMusicShape);
	        	improvisedMusicShape.setInstrument(ins);
	        	
	        	// Splits the shape into figures; each one is processed on its own and then added
	        	// to mySong.
	        	MusicShape[] figureMusicShape = ReduceScore.ParseScore2SeveralFigures(improvisedMusicShape);

	        	int toggle = 1;
	        	for (int i=0 ; i<figureMusicShape.length; i++)
    	        {
        	        // The three reduction passes run in this order, each on the previous result,
        	        // before the accompaniment is added.
        	        figureMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(figureMusicShape[i]);
        			figureMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(figureMusicShape[i]);    	        	
		        	figureMusicShape[i] = ReduceScore.eliminateInternalNotes(figureMusicShape[i]);
		        	

					figureMusicShape[i] = ChordalAccompaniment.simpleChordalAccompaniment(figureMusicShape[i]);

    	        	
						// Zero-amplitude rows get pitch 0 again here because this loop runs on the
						// shape returned by the accompaniment step, not on the one cleaned
						// earlier.
						for ( int j=0; j<figureMusicShape[i].size(); j++)
						{
		        			if (figureMusicShape[i].get(j, 2)==0)
		        			{
		        				figureMusicShape[i].set(0, j, 1);
		        			}
						}

				        System.out.println();
				        System.out.println();
				        System.out.println("NOW: I AM PRINTING  ChordalAccompaniment FIGURE NUMBER " + i);
				        figureMusicShape[i].print();
				        System.out.println("NOW: I FINISHED PRINTING  ChordalAccompaniment FIGURE NUMBER " + i);
				        System.out.println();
				        System.out.println();


		        	// toggle alternates 1, -1, 1 from figure to figure, but both branches assign
		        	// ins2, so every figure plays on the second instrument.
		        	if (toggle == 1)
		        	{

		        	figureMusicShape[i].setInstrument(ins2);		        

		        	}

		        	else
		        	{
		        	figureMusicShape[i].setInstrument(ins2);		        
		        	}

        	        mySong.add(figureMusicShape[i]);
    	        	
    			    System.out.println("i now is " + i);

    			    System.out.println("figureMusicShape[" + i + "].size()=" + figureMusicShape[i]);
    	        	toggle = toggle*(-1);
    			    
	        	}
	        	
        	    // Both instruments join the mixer before the song launches at the current JMSL
        	    // time, so the whole line and every figure start together.
        	    JMSLMixerContainer mixer = new JMSLMixerContainer();
    		    mixer.start();
    		    mixer.addInstrument( ins );
    		    mixer.addInstrument( ins2 );
    		    
    		    mySong.launch(JMSL.now());	
    		    
	        } 
	        catch (UnsupportedAudioFileException e) 
	        {
				// A failure of either type anywhere in the block skips every step after it,
				// including the launch.
				e.printStackTrace();
			} 
	        catch (IOException e) 
	        {
				e.printStackTrace();
			}
	        
	      

	}
		
}
