/*
 * Applet that runs the detector class's main and uses its static results in three ways: the pitch
 * list becomes a transcribed melody, the 16-bit audio becomes one sample instrument, and a
 * pitch-shifted copy of that audio becomes another. init prepares all the arrays and the melody.
 * start, under the JMSL class lock, builds the clock, device, mixer, three instruments and a
 * ParallelCollection, then launches it. The collection plays the melody as articulated events on
 * the file-based instrument, alongside one long note for each audio layer. stop finishes and waits
 * for the collection before shutting JMSL down.
 */
package landeRel;

import com.bralevia.smbpitchshift.PitchShift;
import com.lorsarex.articulation.AmpBendEnvelope;
import com.lorsarex.articulation.PitchBendEnvelope;
import com.lorsarex.articulation.PitchBendingAmpModSamplePlayable;
import com.softsynth.jmsl.DefaultMusicClock;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.MusicList;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;
import com.softsynth.jmsl.view.MusicShapeEditor;

import java.applet.Applet;

public class PlayBackWithAccompaniment extends Applet 
{
	private static final long serialVersionUID = 1L;
	JMSLMixerContainer mixer;
	SamplePlayingInstrument qanoun_SamplePlayingInstrument;
	SamplePlayingInstrument improvisedAudio_SamplePlayingInstrument;
	/**
	 * Built from thePitchShiftedShortArray and mapped to pitch 50.
	 */
	SamplePlayingInstrument ThePitshShiftedGestures_SamplePlayingInstrument;

	MusicShape melody = new MusicShape(4);
	ParallelCollection mySong;
	MusicList musicList; 
	/**
	 * These three arrays are filled in init and read again in buildInstrument and buildSong, so
	 * start must follow init.
	 */
	public static double[] thePitchArray;
	public static short[] theImprovisedShortArray;
	public static short[] thePitchShiftedShortArray;


	
	@Override
	public void init() 
	{
		JSynTestYinPitchDetector_WaveFile_Score.main(null); // creates the pitch array
		
	    thePitchArray = JSynTestYinPitchDetector_WaveFile_Score.pitchArray;
	    // Taken from the detector's static field, which its main fills before detection; the
	    // length read below requires it to be non-null.
	    theImprovisedShortArray = JSynTestYinPitchDetector_WaveFile_Score.improvisedShortArray;
	    
	    // short to double array conversion
	    double[] theImprovisedDoubleArray = new double[theImprovisedShortArray.length];
		for (int i=0;i<theImprovisedDoubleArray.length;i++)
	    {
			// Dividing by 32767 reverses the detector's scaling: 16383 maps back to about 0.49998.
			theImprovisedDoubleArray[i] = theImprovisedShortArray[i]*1.0/32767;
	    }
		
		// The shifter is built with 1024 and set to a factor of 4.0, then processes the whole
		// buffer from index 0 into an output array of the same length.
		PitchShift thePitchShiftInstance = new PitchShift(1024);
		double pitchShiftFactor = 4.0;
		thePitchShiftInstance.setPitchShift(pitchShiftFactor);
		
		double[] thePitchShiftedDoubleArray = new double[theImprovisedDoubleArray.length];
		
		System.out.println();
		System.out.println("The system is performing PitchShifting");
		thePitchShiftInstance.smbPitchShift(theImprovisedDoubleArray, thePitchShiftedDoubleArray, 0, theImprovisedDoubleArray.length);
		System.out.println("The system is performing PitchShifting");
		
		//convert thePitchShiftedDoubleArray to short thePitchShiftedShortArray
		thePitchShiftedShortArray = new  short[thePitchShiftedDoubleArray.length];
		for (int i=0; i<thePitchShiftedDoubleArray.length;i++)
		{
			// Uses the same 32767 scaling as the detector, so the shifted samples share the 16-bit
			// range of the original.
			thePitchShiftedShortArray[i] = (short)(thePitchShiftedDoubleArray[i]*32767);
		}    
		
	    double[] myArray = new double[thePitchArray.length];
	    
        myArray = ProcessPitchArray.postProcessPitchArray(thePitchArray);
	    
	    double[] myWeightedNotesArray = new double[0];
    	myWeightedNotesArray = ProcessPitchArray.pitchArray2WeightedNotesArray(myArray);

		MusicShape improvisedMusicShape = new MusicShape(4);
        // Same transcription chain the detector uses; melody is cloned from its result.
        improvisedMusicShape = ProcessPitchArray.WeightedNotesArray2MusicShape(myWeightedNotesArray, 0.04644);
		
        melody = (MusicShape) improvisedMusicShape.clone();
      
	    System.out.println("numberOfBlocks= " + ProcessPitchArray.getNumberOfBlocks()+ "   numberOfNotes=" + ProcessPitchArray.numberOfNotes);
	    
	    ProcessPitchArray.musicShape2Transcription(improvisedMusicShape); // Prints out the music score


		
	}

	
	@Override
	public void start() 
	{
		synchronized ( JMSL.class )
		{
		    initMusicDevices();	
			initJMSL();	
	        buildMixer();
	        buildInstrument();
	        buildSong();
	        buildMusicShapeEditor();
	        launchSong();
			
		}


	}
	
	private void buildMusicShapeEditor() 
	{
		   MusicShapeEditor se = new MusicShapeEditor();
    	   se.addMusicShape(melody);
    	   add( se.getComponent() );
	}


	private void initJMSL()
	{
		JSynMusicDevice.instance().open();
		JMSL.clock.setAdvance(0.2);
	
	}
	
	private void initMusicDevices() 
	{
		JMSL.clock = new DefaultMusicClock();
	
	}

	private void buildMixer()
	{
		  mixer = new JMSLMixerContainer();
		  mixer.start();
	
	}
	
	private void buildInstrument() 
	{
		qanoun_SamplePlayingInstrument  = new SamplePlayingInstrument("C:/Users/composer/eclipse_projects/SAMPLES/");
		// The file sample is mapped to pitch 60, and the instrument is named before it is added to
		// the mixer.
		qanoun_SamplePlayingInstrument.addSamplePitch("vcl_c44.wav", 60 );
		qanoun_SamplePlayingInstrument.buildFromAttributes();
		qanoun_SamplePlayingInstrument.setName("Qanoun");
		
	    mixer.addInstrument( qanoun_SamplePlayingInstrument );

		
		improvisedAudio_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/composer/eclipse_projects/SAMPLES/");
	    
		int channelsPerFrame = 1;
		// The original recording is registered as a mono sample at pitch 60, the same pitch as the
		// single note buildSong plays on it.
		improvisedAudio_SamplePlayingInstrument.addSamplePitch(theImprovisedShortArray,60,channelsPerFrame);
		
		improvisedAudio_SamplePlayingInstrument.buildFromAttributes();
	    mixer.addInstrument( improvisedAudio_SamplePlayingInstrument );
	    
		ThePitshShiftedGestures_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/composer/eclipse_projects/SAMPLES/");
		int channelsPerFrame_Gesture = 1;
		// The shifted audio is registered at pitch 50, the pitch of the note that plays it in
		// buildSong.
		ThePitshShiftedGestures_SamplePlayingInstrument.addSamplePitch(thePitchShiftedShortArray,50,channelsPerFrame_Gesture);
		
		ThePitshShiftedGestures_SamplePlayingInstrument.buildFromAttributes();
	    mixer.addInstrument( ThePitshShiftedGestures_SamplePlayingInstrument );
	    

	}
	
	void buildSong() 
	{		

	    MusicShape improviserAudio = new MusicShape(4);
	    
	    // Frame count divided by frame rate gives seconds, so 88200 frames at 44100 give 2.0; the
	    // frame rate comes from the detector's static sample, so that sample must still be loaded.
	    double fileDurationInSeconds = theImprovisedShortArray.length/JSynTestYinPitchDetector_WaveFile_Score.improvisedFloatSample.getFrameRate();
	    System.out.println("fileDurationInSeconds is computed to" + fileDurationInSeconds); 
	    
	    System.out.println("fileDurationInSeconds is computed to" + fileDurationInSeconds);

	    // One note spans the whole recording, with hold equal to duration so the sample is held
	    // for its full length.
	    improviserAudio.add(fileDurationInSeconds, 60.0d, 1.1d, fileDurationInSeconds); // the improviser's audio track
	    improviserAudio.setInstrument(improvisedAudio_SamplePlayingInstrument);
	    
	    //second audio layer
	    MusicShape ThePitshShiftedGestures = new MusicShape(4);
	    
        // The shifted array has the same length as the original, so this duration equals
        // fileDurationInSeconds.
        double ThePitshShiftedGesturesDurationInSeconds = thePitchShiftedShortArray.length/JSynTestYinPitchDetector_WaveFile_Score.improvisedFloatSample.getFrameRate();
        ThePitshShiftedGestures.add(ThePitshShiftedGesturesDurationInSeconds, 50d,1.2d, ThePitshShiftedGesturesDurationInSeconds);
		System.out.println("ThePitshShiftedGesturesDurationInSeconds=" + ThePitshShiftedGesturesDurationInSeconds );

	    
	    ThePitshShiftedGestures.setInstrument(ThePitshShiftedGestures_SamplePlayingInstrument);
	    
	    // the melody: a MusicShape holding a sequence of notes
	    melody.setName("Melody");  
	    melody.useStandardDimensionNameSpace();
	    
	    melody.setInstrument(qanoun_SamplePlayingInstrument);
	    
	    // The envelope classes get melody before the loop asks them for shapes by index; here
	    // melody holds only the transcribed notes.
	    PitchBendEnvelope.setMelodyMusicShape(melody);
	    
	    
	    AmpBendEnvelope.setMelodyMusicShape(melody);
	    
	    
	    // a musicList where every element represents an articulation module
	    musicList = new MusicList();
	    
	    musicList.setInstrument(qanoun_SamplePlayingInstrument);

	    PitchBendingAmpModSamplePlayable event = new PitchBendingAmpModSamplePlayable();

	    // Each row becomes one event carrying the row's data plus pitch-bend and amplitude shapes
	    // generated for index i with -1; events are added in melody order.
	    for (int i=0; i<melody.size(); i++)
	    {
	    	event = new PitchBendingAmpModSamplePlayable();
	    	event.setData(melody.get(i)); 
	    	
	    	MusicShape  pitchbendMusicShape = new MusicShape(2);
	    	pitchbendMusicShape = PitchBendEnvelope.generatePitchBendShape(i,-1);
	    	

	    	event.setPitchBendShape(pitchbendMusicShape);
	    	
	    	MusicShape  ampModMusicShape = new MusicShape(2);
	    	ampModMusicShape = AmpBendEnvelope.generateAmpBendShape(i, -1);
	    	
	    	event.setAmpModMusicShape(ampModMusicShape);

	    	musicList.add(event);

	    }

	    // All three layers are members of one ParallelCollection, so launching it starts the
	    // articulated melody and both audio notes at the same time.
	    mySong = new ParallelCollection();
	    mySong.add(musicList);
	    mySong.add(improviserAudio);
	    mySong.add(ThePitshShiftedGestures);

	}

	private void launchSong() 
	{  
	    mySong.launch( JMSL.now() );

	}
	
		
	@Override
	public void stop() 
	{
		   synchronized( JMSL.class )
		   {
		      // Stopping finishes the whole collection and waits for it before the scheduler and
		      // devices shut down; an interrupt only prints its trace.
		      mySong.finishAll();
		      try
		      {
		         mySong.waitForDone();
		      } catch (InterruptedException e)
		      {
		         e.printStackTrace();
		      }
		      
		      JMSL.scheduler.stop();
		      JMSL.closeMusicDevices();
		   }
		   
	}

}
