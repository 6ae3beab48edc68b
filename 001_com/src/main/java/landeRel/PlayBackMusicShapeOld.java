/*
 * Applet whose init runs the detector class's main, reads that class's static pitch array, and
 * passes it through ProcessPitchArray to get a transcribed MusicShape, which is cloned into melody
 * and printed as a transcription. start then takes the JMSL class lock and sets up the clock,
 * device, mixer and one sample instrument. It appends three fixed notes to melody and plays melody
 * as a MusicList of pitch-bending, amplitude-modulated events while showing it in an editor. stop
 * finishes and waits for that list before shutting down the scheduler and devices.
 */
package landeRel;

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

/*
 * Test class for testing whether jmsl is working or not.
 */
public class PlayBackMusicShapeOld extends Applet 
{
	private static final long serialVersionUID = 1L;
	JMSLMixerContainer mixer;
	SamplePlayingInstrument mySamplePlayingInstrument;
	MusicShape melody = new MusicShape(4);
	ParallelCollection mySong;
	MusicList musicList;
	/**
	 * Set from the detector class's static pitchArray in init, so init relies on that main having
	 * filled it.
	 */
	public static double[] thePitchArray;

	
	@Override
	public void init() 
	{
		JSynTestYinPitchDetector_WaveFile_Score.main(null); // creates the pitch array
		
	    thePitchArray = JSynTestYinPitchDetector_WaveFile_Score.pitchArray;
	    
	    double[] myArray = new double[thePitchArray.length];
	    
        myArray = ProcessPitchArray.postProcessPitchArray(thePitchArray);
        
	    for (int i=0; i<myArray.length; i++)
	    {
	    	System.out.println("THE POSTPROCESSED ARRAY " + i + "= " + myArray[i]);
	    	
	    }
	    
	    double[] myWeightedNotesArray = new double[0];
    	myWeightedNotesArray = ProcessPitchArray.pitchArray2WeightedNotesArray(myArray);


    	// Reads two entries per step, so the weighted array is taken to have even length: 6
    	// entries print as the pairs (0,1), (2,3) and (4,5).
    	for (int i=0 ; i<myWeightedNotesArray.length; i+=2 )
    	{
    		System.out.println("Improved Weighted ARRAY(" + i + ") =" + myWeightedNotesArray[i] + " Improved Weighted ARRAY(" + (i+1) + ") =" + myWeightedNotesArray[i+1]);
    	}
	    
		
		MusicShape improvisedMusicShape = new MusicShape(4);
        improvisedMusicShape = ProcessPitchArray.WeightedNotesArray2MusicShape(myWeightedNotesArray, 0.04644);
		
       melody = (MusicShape) improvisedMusicShape.clone();
        
	    for (int i=0 ; i<improvisedMusicShape.size() ; i++)
	    {
	        System.out.println("pitch = " + improvisedMusicShape.get(i,1) + "   duration = " + improvisedMusicShape.get(i,0));
	    }

	    System.out.println("numberOfBlocks= " + ProcessPitchArray.getNumberOfBlocks()+ "   numberOfNotes=" + ProcessPitchArray.numberOfNotes);
	    
	    ProcessPitchArray.musicShape2Transcription(improvisedMusicShape);



		
	}

	
	@Override
	public void start() 
	{
		// The steps run in a fixed order: the clock must exist before initJMSL sets its advance,
		// the mixer before buildInstrument adds to it, and the instrument before buildSong assigns
		// it; stop takes the same lock on JMSL.class.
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
    	   // The editor component is added to the applet and shows melody after buildSong has
    	   // appended its notes.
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
		// One sample is registered at pitch 60, and the instrument is built before it is added to
		// the mixer.
		mySamplePlayingInstrument  = new SamplePlayingInstrument("C:/Users/composer/eclipse_projects/SAMPLES/");
		
		mySamplePlayingInstrument.addSamplePitch("vcl_c4.wav", 60 );
		
		mySamplePlayingInstrument.buildFromAttributes();
		
	    mixer.addInstrument( mySamplePlayingInstrument );

	}
	
	void buildSong() 
	{
	    // the melody: a MusicShape holding a sequence of notes
	    melody.setName("Melody");  
	    melody.useStandardDimensionNameSpace();
	    
	    melody.setInstrument(mySamplePlayingInstrument);
	    
	    // The dimensions are duration, pitch, amplitude and hold; these three notes are appended
	    // after the transcribed notes cloned into melody in init.
	    melody.add(2.0, 60.0, 0.3, 2);
	    melody.add(2.0, 62.0, 0.5, 2);	
	    melody.add(2.0, 64.0, 0.9, 2);
		
	    // Both envelope classes receive melody here, and the loop below asks each of them for a
	    // shape by note index.
	    PitchBendEnvelope.setMelodyMusicShape(melody);
	    
	    
	    AmpBendEnvelope.setMelodyMusicShape(melody);
	    
	    
	    // a musicList where every element represents an articulation module
	    musicList = new MusicList();
	    
	    musicList.setInstrument(mySamplePlayingInstrument);

	    PitchBendingAmpModSamplePlayable event = new PitchBendingAmpModSamplePlayable();

	    // One event per melody row, appended in melody order: it takes the row's data plus a
	    // pitch-bend shape and an amplitude shape, both generated for index i with -1 as the
	    // second argument.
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
		
	}

	private void launchSong() 
	{  
	    // Only musicList is launched, at the current JMSL time.
	    musicList.launch( JMSL.now() );
    
	}
	
		
	@Override
	public void stop() 
	{
		   synchronized( JMSL.class )
		   {
		      // finishAll followed by waitForDone lets the list end before the scheduler stops and
		      // the devices close; an interrupt only prints its trace, and shutdown continues.
		      musicList.finishAll();
		      try
		      {
		         musicList.waitForDone();
		      } catch (InterruptedException e)
		      {
		         e.printStackTrace();
		      }
		      
		      JMSL.scheduler.stop();
		      JMSL.closeMusicDevices();
		   }
		   
	}

}
