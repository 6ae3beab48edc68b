package landeRel;

import com.lorsarex.articulation.PitchBendingAmpModSamplePlayable;
import com.softsynth.jmsl.DefaultMusicClock;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.JMSLRandom;
import com.softsynth.jmsl.MusicList;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;
import com.softsynth.jmsl.util.LinearInterpolator;
import com.softsynth.jmsl.util.MultiInterpolator;
import com.softsynth.jmsl.view.MusicShapeEditor;

import java.applet.Applet;

public class TestNewPlayableNoPitchBendAmpMod extends  Applet
{
	private static final long serialVersionUID = 1L;
	JMSLMixerContainer mixer;
	SamplePlayingInstrument qanoun_SamplePlayingInstrument, improvisedAudio_SamplePlayingInstrument;
	
	/* creation of music shape */
	MusicShape improvisedMusicShape = new MusicShape ( 4 );
	
	/* definition of internal one-note music-shape bend amplitude envelope */
	static double [] noAmplitdeModulationEnvelopeData = { 1, 1, 2, 2 };
	
	/* definition of internal one-note music-shape bend pitch envelope */
	static double [] noPitchBendEnvelopeData = { 0, 1, 2, 3 };
	static MultiInterpolator ampBendInterpolator;
	
	/* declaration of music-list */
	MusicList musicList; 
	
	/* declaration of parallel collection (song) */
	ParallelCollection mySong;
	
	/* code to place all pitch modulation data to zero */
	private static double[] noPitchBendEnvelopeData ( double duration ) 
	{
		// Overwrites and returns the shared static array, so every caller gets the same array, and
		// a later call changes what an earlier call returned. The result [0, 0, duration, 0] is a
		// flat zero line from time 0 to duration.
		noPitchBendEnvelopeData[ 0 ] = 0;
		noPitchBendEnvelopeData[ 1 ] = 0;
		noPitchBendEnvelopeData[ 2 ] = duration;
		noPitchBendEnvelopeData[ 3 ] = 0;
		return noPitchBendEnvelopeData;
	}
	
	/* code to place all amplitude modulation data to the current amplitude */
	private static double [] noAmplitdeModulationEnvelopeData ( double duration, double currentAmp ) 
	{
		// Same shared-array rule as the pitch helper. The result [0, amp, duration, amp] holds
		// currentAmp flat from 0 to duration, for example [0, 0.7, 0.27864, 0.7].
		noAmplitdeModulationEnvelopeData[ 0 ] = 0;
		noAmplitdeModulationEnvelopeData[ 1 ] = currentAmp;
		noAmplitdeModulationEnvelopeData[ 2 ] = duration;
		noAmplitdeModulationEnvelopeData[ 3 ] = currentAmp;
		
		return noAmplitdeModulationEnvelopeData;
	}

	/**	A function to convert [i, e] arrays into interpolator objects
	*   @param 	envelopeData the envelope array to be converted into interpolator object
	*   @return the interpolator out of the envelope given as an input
	*/
	public static MultiInterpolator data2interpolator( double [] envelopeData )
	{
		// Reads the array as (time, value) points, and each neighbouring pair of points becomes
		// one linear segment over its time span. Four values give one segment and six give two.
		// Fewer than four give an interpolator with no segments, and an odd trailing value is
		// ignored.
		MultiInterpolator myMultiInterpolator = new MultiInterpolator();
		
		/* for loop for converting envelopeData to interpolator */
		for ( int i = 0; 
			  i < envelopeData.length - 3;
			  i = i + 2)
		{			
			/* LinearInterpolator */
			JMSLRandom.randomize();
			LinearInterpolator myLinearInterpolator = new LinearInterpolator ( envelopeData[ i ],
						  															envelopeData[ i + 1 ],
						  															envelopeData[ i + 2 ],
						  															envelopeData[ i + 3 ] 
						  															);
			myMultiInterpolator.addInterpolator ( myLinearInterpolator,	envelopeData[ i ],
																		envelopeData[ i + 2 ] 
															   			);
		}
		return myMultiInterpolator; 
	}
	
	/* 
	* A function to compute the Amp and the Pitch modulation envelopes
	*/
	
	/** generating a list of pairs of [Pitch] or [Amplitude] envelopes for each note.
	*   @param	 someEnvelopeData [i, e] array under process to be transformed into 
	*   		Music Shape object
	*   @param  duration note duration
	*   @param	 amp current amp of the note under process
	*   @return the envelope sampled every 0.05 and scaled by amp
	*/
	
	private static MusicShape bendNote( double[] someEnvelopeData, 
											  double duration,
											  double amp
											  )
	{
		// Samples the envelope from time 0 in 0.05 steps while below duration, each sample 0.05
		// long and multiplied by amp. A duration of 0.27864 gives six samples (0 to 0.25), and a
		// duration of 0 gives an empty shape. Because the steps are summed in floating point, a
		// duration near a multiple of 0.05 may gain or lose one sample.
		MusicShape generatedMusicShape;
		generatedMusicShape = new MusicShape ( 2 );
		// Replaces the static interpolator on every call.
		ampBendInterpolator = data2interpolator( someEnvelopeData );

		/* for loop to discretize the input given interpolator */
		for ( double i = 0; 
			  i < duration;
			  i = i + 0.05 ) 
		{
			generatedMusicShape.add(	0.05,	// duration 
											ampBendInterpolator.interp( i ) * amp	// Pitch 
								  );
		}
		return generatedMusicShape; 
	}
		
	
	
	@Override
	public void init()
	{
		/* 2nd part of the 1st improvised bar notes */		
		improvisedMusicShape.add(	0.27864, 0, 0.7, 0.27864 );
		improvisedMusicShape.add(	0.69660, 62, 0.7, 0.69660 );
		improvisedMusicShape.add(	0.27864, 62, 0.7, 0.27864 );		
		improvisedMusicShape.add(	0.23220000000000002, 69, 0.7, 0.23220000000000002 );		
		improvisedMusicShape.add(	0.23220000000000002, 66, 0.7, 0.23220000000000002 );
		improvisedMusicShape.add(	0.51084000000000010, 69, 0.7, 0.51084000000000010 );		
		improvisedMusicShape.add(	0.51084000000000010, 67, 0.7, 0.51084000000000010 );		
		improvisedMusicShape.add(	0.18576, 69, 0.7, 0.18576 );
		improvisedMusicShape.add(	0.37152, 67, 0.7, 0.37152 );
		improvisedMusicShape.add(	0.7894800000000001, 69, 0.7, 0.7894800000000001 );
		improvisedMusicShape.add(	0.51084000000000010, 67, 0.7, 0.51084000000000010 );		
		improvisedMusicShape.add(	1.53252, 66, 0.7, 1.53252 );	
		improvisedMusicShape.add(	0.27864, 67, 0.7, 0.27864 );
		improvisedMusicShape.add(	0.32508000000000004, 66, 0.7, 0.32508000000000004 );
		improvisedMusicShape.add(	0.18576, 69, 0.7, 0.18576 );
		improvisedMusicShape.add(	1.43964, 70, 0.7, 1.43964 );	
		improvisedMusicShape.add(	0.32508000000000004, 69, 0.7, 0.32508000000000004 );
		improvisedMusicShape.add(	0.23220000000000002, 67, 0.7, 0.23220000000000002 );		
		improvisedMusicShape.add(	0.37152, 66, 0.7, 0.37152 );	
		improvisedMusicShape.add(	0.97524, 62, 0.7, 0.97524 );	
		improvisedMusicShape.add(	0.37152, 0, 0.7, 0.37152 );	
		improvisedMusicShape.add(	0, 0, 0.7, 0 );
	}



	@Override
	public void start()
	{
		// Holds the same lock as stop, so setup and shutdown never interleave. The mixer must
		// exist before buildInstrument adds to it, and the instrument before buildSong assigns it.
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
		
		se.addMusicShape ( improvisedMusicShape );
		
		add ( se.getComponent () );
	}
	private void initJMSL()
	{
		/* launch the awake sound engine */
		JSynMusicDevice.instance().open();
		JMSL.clock.setAdvance( 0.2 );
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
		qanoun_SamplePlayingInstrument = new SamplePlayingInstrument( "C:/Users/user/eclipse_projects/SAMPLES/" );
		qanoun_SamplePlayingInstrument.addSamplePitch( "vcl_c4.wav", 60 );
		qanoun_SamplePlayingInstrument.buildFromAttributes();
		mixer.addInstrument( qanoun_SamplePlayingInstrument );	
	}
	
	void buildSong()
	{
		improvisedMusicShape.setName( "improvisedMusicShape" );
		improvisedMusicShape.useStandardDimensionNameSpace();
		improvisedMusicShape.setInstrument( qanoun_SamplePlayingInstrument );
		
		musicList = new MusicList();
		musicList.setInstrument( qanoun_SamplePlayingInstrument );
		
		PitchBendingAmpModSamplePlayable event = new PitchBendingAmpModSamplePlayable ();
		double [] myNoPitchBendEnvelopeData = new double [ 4 ];
		double [] myNoAmplitdeModulationEnvelopeData = new double [ 4 ];
		for ( int i = 0; 
			  i < improvisedMusicShape.size();
			  i++ )	
		{
			event = new PitchBendingAmpModSamplePlayable();
			event.setData( improvisedMusicShape.get( i ));
			MusicShape pitchbendMusicShape = new MusicShape ( 2 );
			// Dimension 0 is read as the note duration and dimension 2 as its amplitude. The
			// returned array is used by bendNote before this helper is called again.
			myNoPitchBendEnvelopeData = noPitchBendEnvelopeData
					    (
					    	improvisedMusicShape.get( i, 0 )
					    );
			
			pitchbendMusicShape = bendNote
	  				(
	  					myNoPitchBendEnvelopeData, 
	  					improvisedMusicShape.get( i, 0 ),
	  					improvisedMusicShape.get( i, 2 )
	  				);
			
			event.setPitchBendShape( pitchbendMusicShape );
			
			/* code to compute no-Amp Modulation envelop and register it to event */
			MusicShape ampModMusicShape = new MusicShape ( 2 );
			// The amplitude envelope already holds amp, so bendNote scales it by 1 and each
			// sample is amp, for example 0.7.
			myNoAmplitdeModulationEnvelopeData = noAmplitdeModulationEnvelopeData 
				   ( 
						improvisedMusicShape.get( i, 0 ),
						improvisedMusicShape.get( i, 2 )
					);	
			ampModMusicShape = bendNote
	  				(
	  					myNoAmplitdeModulationEnvelopeData, 
	  					improvisedMusicShape.get( i, 0 ),
	  					1
	  				);
			
			event.setAmpModMusicShape( ampModMusicShape );
						  
			musicList.add( event );
		}	
		
		mySong = new ParallelCollection();
		mySong.add( musicList );
		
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
			// Waits for the song to finish before stopping the scheduler and closing devices. An
			// interrupt only prints the trace, and shutdown continues.
			mySong.finishAll();

			try 
			{
				mySong.waitForDone();
				
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			JMSL.scheduler.stop();
			JMSL.closeMusicDevices();
		}
	}


}
