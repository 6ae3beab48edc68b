/*
 * Plays a wave file through JSyn while feeding the same signal to Yin, collects each detected
 * pitch, and then, once detection has ended, starts a five-note JMSL phrase on a sample-playing
 * instrument. main first sets up the JMSL scheduler, clock and JSyn device. It then wires the
 * sample reader to both the analysis stream and the speakers and calls Yin.processStream, whose
 * handler counts callbacks in the shared static blockNumber and calls Yin.stop near the end of the
 * sample. The analysis stream is stopped and the notes are launched only after processStream
 * returns.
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
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.sound.sampled.UnsupportedAudioFileException;

import jsyn.ui.JSynAudioFloatInputStream;

import ui.Yin;

// Plays a .wav file, detects its pitches with Yin, then plays a short
// sample-based phrase through JMSL.
public class BUGJSynTestYinPitchDetector_WaveFile_Score 
	{	
	/**
	 * Count of pitch callbacks so far, compared with the sample length in 2048-frame blocks to
	 * decide when to stop.
	 */
	public static int blockNumber=0;

	public static double[] pitchArray;
	
	/**
	 * Pitches in callback order, filled by the handler.
	 */
	static ArrayList<Double> pitchArrayList = new ArrayList<Double>();
	static FloatSample improvisedFloatSample= null;
	public static void main(String[] args)
		{	   
		JMSL.scheduler = new EventScheduler();
		JMSL.scheduler.start();
		JMSL.clock = new DefaultMusicClock();
		MusicDevice dev = JSynMusicDevice.instance();
		dev.edit(new Frame());
		dev.open();
		// Events are scheduled 0.2 s ahead of their play time.
		JMSL.clock.setAdvance(0.2);
	    VariableRateMonoReader samplePlayer;
	    samplePlayer = new VariableRateMonoReader();

	    	
		try 
			{
			// If loading fails the error is printed and main returns before the sample is used.
			improvisedFloatSample = SampleLoader.loadFloatSample(new File("C:/Users/Composer/Desktop/cool summer/composer phrase to be analyzed/composer_PlayBackTest_Small.wav"));
			}
		catch (IOException e)
			{
			e.printStackTrace();
			return;
			}
		JSynAudioFloatInputStream myJSynAudioFloatInputStream=
			new JSynAudioFloatInputStream(
				JSynMusicDevice.instance().getSynthesizer());
      // TODO take out this lineOut. can we get data w.o a lineOut or is lineOut only for starting JSyn?
      LineOut lineOut;
			JSynMusicDevice.instance().add( lineOut = new com.belsavo.unitgen.LineOut());
			// One reader output goes to three places, the analysis stream and both line-out
			// channels, so the file is heard in stereo while it is analysed.
			samplePlayer.output.connect(myJSynAudioFloatInputStream.getInput());
			samplePlayer.output.connect(lineOut.input);
			samplePlayer.output.connect( 0, lineOut.input, 1 );
			JSynMusicDevice.instance().add(lineOut);
			JSynMusicDevice.instance().add(samplePlayer);
			lineOut.start();
		// A rate equal to the file's own frame rate plays the sample at its recorded speed.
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
					System.out.println("DetectedPitchHandler.handleDetectedPitch(), " + "time=" + time + ", pitch = " + pitch);
					// stop two blocks before the end of the sample
					if (blockNumber>=improvisedFloatSample.getNumFrames()/2048 -2)
						{
						
						// With a 100000-frame sample, 100000/2048 is 48 by integer division, so
						// the stop is requested once blockNumber reaches 46, on the 47th callback;
						// the counter and the list still advance on that call.
						Yin.stop();
						}
					blockNumber+=1;

					pitchArrayList.add((double) pitch);
					}
				}  );
				// The analysis input is stopped after detection returns and before any notes play.
				myJSynAudioFloatInputStream.stopStream();
				
				// Four values per element, in JMSL's usual order of duration, pitch, amplitude and
				// hold.
				MusicShape newShape= new MusicShape(4);
				
				newShape.add(2,40,.7,2.5);
				newShape.add(2,70,.7,2.5);
				newShape.add(1,90,.7,2.5);
				newShape.add(2.5,120,.7,2.0);
				newShape.add(2,90,.7,2.5);
				
				SamplePlayingInstrument ins=new SamplePlayingInstrument( "C:/Users/Composer/eclipse_projects/SAMPLES/");  //TODO THIS PATH
				ins.setPlaybackMode( 2 );
				ins.setDirectory(new File("C:/Users/Composer/eclipse_projects/SAMPLES/"));
				
				// Only one sample is mapped, at pitch 60, so every note of the shape is played
				// from this recording.
				ins.addSamplePitch( "vcl_c4.wav",  60 );       


				// Comes after the sample mapping so that the built instrument includes the pitch
				// just added.
				ins.buildFromAttributes();
				
				newShape.setInstrument(ins);
				JMSLMixerContainer mixer= new JMSLMixerContainer();
				mixer.start();
				// The instrument is added to a started mixer before launch so that its output is
				// routed when the first note plays.
				mixer.addInstrument(ins);
				newShape.launch(JMSL.now());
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
