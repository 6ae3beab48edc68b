/*
 * An applet that plays a fixed list of notes through a single sampled instrument and shows them in
 * an editor. init fills a four-column MusicShape, one row per note. start then, while holding the
 * JMSL class lock, creates the clock, opens the sound device, starts a mixer, builds the
 * instrument, attaches the shape to it and launches it inside a ParallelCollection. stop ends the
 * collection and shuts the scheduler and devices down.
 */
package landeRel;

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

public class TestNewPlayableSimplejava extends  Applet
{
	private static final long serialVersionUID = 1L;
	JMSLMixerContainer mixer;
	SamplePlayingInstrument qanoun_SamplePlayingInstrument, improvisedAudio_SamplePlayingInstrument;
	
	/* creation of music shape */
	MusicShape improvisedMusicShape = new MusicShape ( 4 );
	
		
	/* declaration of music-list */
	MusicList musicList; 
	
	/* declaration of parallel collection (song) */
	ParallelCollection mySong;
	
	
	@Override
	public void init()
	{
		/* 2nd part of the 1st improvised bar notes */		
		improvisedMusicShape.add(	0.27864, 		0,		0.6, 0.167184 );
		improvisedMusicShape.add(	0.69660, 		62,		0.6, 0.417960 );
		improvisedMusicShape.add(	0.27864, 		62, 	0.6, 0.167184 );	
		improvisedMusicShape.add(	0.23220000000000002, 	69, 	0.6, 0.13932 );		
		improvisedMusicShape.add(	0.23220000000000002, 	66, 	0.6, 0.13932 );
		improvisedMusicShape.add(	0.51084000000000010, 	69, 	0.6, 0.30650400000000005 );		
		improvisedMusicShape.add(	0.51084000000000010, 	67, 	0.6, 0.30650400000000005 );		
		improvisedMusicShape.add(	0.18576,				69, 	0.6, 0.111456 );
		improvisedMusicShape.add(	0.37152,				67,		0.6, 0.222912 );
		improvisedMusicShape.add(	0.68948000000000010,	69,		0.6, 0.41368800000000006 );
		improvisedMusicShape.add(	0.51084000000000010,	67, 	0.6, 0.30650400000000005 );		
		improvisedMusicShape.add(	1.53252,				66, 	0.6,	0.919512 );	
		improvisedMusicShape.add(	0.27864, 				67,		0.6, 0.167184 );
		improvisedMusicShape.add(	0.32508000000000004,	66,		0.6, 0.19504800000000003 );
		improvisedMusicShape.add(	0.18576,				69,		0.6, 0.111456 );
		improvisedMusicShape.add(	1.43964,				70,		0.6, 0.863784 );	
		improvisedMusicShape.add(	0.32508000000000004,	69,		0.6, 0.19504800000000003 );
		improvisedMusicShape.add(	0.23220000000000002,	67,		0.6, 0.13932 );		
		improvisedMusicShape.add(	0.37152,				66, 	0.6, 0.222912 );	
		improvisedMusicShape.add(	0.97524,				62, 	0.6, 0.585144 );	
		improvisedMusicShape.add(	0.37152,				0, 		0.6, 0.222912 );	
		improvisedMusicShape.add(	0, 						0, 		0.6, 0 );
	}



	@Override
	public void start()
	{
		// Each step depends on the one before it: the clock must exist before initJMSL sets its
		// advance, the mixer before an instrument is added to it, the instrument before buildSong
		// assigns it, and mySong before launchSong.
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
		// Sets the advance on the clock just created in initMusicDevices, so that call has to run
		// first.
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
		// Registers this one sample file as the sample for pitch 60.
		qanoun_SamplePlayingInstrument.addSamplePitch( "vcl_c4.wav", 60 );
		qanoun_SamplePlayingInstrument.buildFromAttributes();
		// Relies on buildMixer having already created and started the mixer.
		mixer.addInstrument( qanoun_SamplePlayingInstrument );	
	}
	
	void buildSong()
	{
		improvisedMusicShape.setName( "improvisedMusicShape" );
		improvisedMusicShape.useStandardDimensionNameSpace();
		improvisedMusicShape.setInstrument( qanoun_SamplePlayingInstrument );
		mySong = new ParallelCollection();
		// The shape itself is the song's only child, so its rows are played as they are.
		mySong.add( improvisedMusicShape );
		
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
			// finishAll is followed by waitForDone so the collection has stopped before the
			// scheduler and devices are closed.
			mySong.finishAll();

			try 
			{
				mySong.waitForDone();
				
			} 
			catch (InterruptedException e) 
			{
				// An interruption is only printed, and shutdown carries on.
				e.printStackTrace();
			}
			JMSL.scheduler.stop();
			JMSL.closeMusicDevices();
		}
	}


}
