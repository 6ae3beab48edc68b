/*
 * Records live input from the line-in port on a separate thread, can run pitch detection on a
 * low-pass-filtered copy of the same input, and plays the take back together with a score built
 * from the detected pitches. start() sets up the clock, scheduler, audio device, sample
 * instruments, mixer and signal chain in a fixed order. The record and stop buttons then
 * alternate, each one swapping itself out of the panel for the other. Stopping stores the recorded
 * samples and the pitch array in fields. The accompanied-playback button turns them into two
 * MusicShapes that are launched together in one ParallelCollection.
 */
package myapplet;

import Orchestra.BuildSong;

import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.FilterLowPass;
import com.belsavo.unitgen.LineIn;
import com.belsavo.unitgen.SineOscillator;
import com.softsynth.jmsl.DefaultMusicClock;
import com.softsynth.jmsl.EventScheduler;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.MusicDevice;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;

import landeRel.ProcessPitchArray;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JPanel;

import jsyn.ui.JSynAudioFloatInputStream;
import jsyn.ui.YinMusicJob;

public class DAFNARecordingPitchDetectionApplet extends JApplet
{
	/**
	 * When true, a sine oscillator replaces the line input; only the line-input branch of
	 * initSignalSource sets signalSourceFiltered.
	 */
	private static boolean TEST_USING_SINEOSC = false;
	/**
	 * Controls three steps: creating the float stream, launching the Yin job when recording
	 * starts, and building the score shape at playback.
	 */
	private static boolean ENABLE_PITCH_DETECTION = true;

//---------------------------------------------------------------------------
	private static final long serialVersionUID = 1L;
	JButton startRecordingButton; 
	JButton stopRecordingButton; 
	
	JButton playBackAccompaniedButton; 

	JPanel recordPanel;
	JPanel playBackPanel;
	
	//test
	JButton nickPlaybackButton;
	//
	
	public double[] pitchArray;

	/**
	 * stopRecording copies the last take here from the recording thread; the playback handler
	 * reads the thread directly instead.
	 */
	public short[] improvisedShortArray;

	/**
	 * Its sample is cleared and replaced with the recorded take on each accompanied playback.
	 */
	SamplePlayingInstrument improvisedAudio_SamplePlayingInstrument;
	SamplePlayingInstrument qanoun_SamplePlayingInstrument;

	// music recording
	JSynRecordingThread jSynRecordingThread;
	
	// pitch detection
	final YinMusicJob pitchDetectingMusicJob = new YinMusicJob(); // instantiate a YinMusicJob object
	JSynAudioFloatInputStream myJSynAudioFloatInputStream ;

 	FilterLowPass lowPassFilter;
	/**
	 * The raw port is what gets recorded, while the filtered port feeds pitch detection.
	 */
	UnitOutputPort signalSource ;
	UnitOutputPort signalSourceFiltered ;

	LineIn lineIn;
	SineOscillator sineOsc; // signal source

	JMSLMixerContainer mixer;
	
	// score related
	ParallelCollection mySong = new ParallelCollection();


//===========================================================================
	public void start()
	{
			// Locks on the JMSL class while the global clock and scheduler are replaced. The order
			// matters: the clock exists before initJMSL sets its advance, and the device is open
			// before units are added to it. The instruments are built before the mixer adds them.
			synchronized( JMSL.class )
			{
				buildGUI();
				initMusicDevices();
				initJMSL();
				buildInstruments();
				buildMixer();
				initSignalSource();
				
				if ( ENABLE_PITCH_DETECTION )
				{
					initYin();
				}
			}
	}
	
		
	private void buildInstruments()
	{
		
		// instantiate the qanoun sample player
		qanoun_SamplePlayingInstrument = new SamplePlayingInstrument( "C:/Users/musician/eclipse_projects/SAMPLES/" );
		// Each player maps one sample file to pitch 60, and buildFromAttributes is called only
		// after the mode and sample are set.
		qanoun_SamplePlayingInstrument.setPlaybackMode(0);
		qanoun_SamplePlayingInstrument.addSamplePitch("qanoun_c4.wav",60);
		qanoun_SamplePlayingInstrument.buildFromAttributes();

		// instantiate the improvised audio sample player
		improvisedAudio_SamplePlayingInstrument = new SamplePlayingInstrument( "C:/Users/musician/eclipse_projects/SAMPLES/"  );
		improvisedAudio_SamplePlayingInstrument.setPlaybackMode(0);
		improvisedAudio_SamplePlayingInstrument.addSamplePitch("vcl_c4.wav",60);
		improvisedAudio_SamplePlayingInstrument.buildFromAttributes();
	}

	// Initialize the signal that will be monitored by Yin
	private void initSignalSource()
	{
		if ( TEST_USING_SINEOSC )
		{
			sineOsc = new SineOscillator();
			JSynMusicDevice.instance().add(sineOsc);
			signalSource = sineOsc.output;
			System.out.println("testing using SineOsc as signal source" );
		}
		else
		{
			// Only the filtered copy reaches the pitch detector; the recorder taps the unfiltered
			// line output.
			lineIn = new LineIn();
			JSynMusicDevice.instance().add(lineIn);
			signalSource = lineIn.output;
			
			lowPassFilter = new FilterLowPass();
			JSynMusicDevice.instance().add( lowPassFilter );
			lowPassFilter.frequency.set( 1500.0 );
			lowPassFilter.Q.set( 1 );
			lowPassFilter.amplitude.set( 0.4 );
			
			lineIn.output.connect( lowPassFilter.input);
			signalSourceFiltered = lowPassFilter.output;
		}
	}
			

	private void initYin() // nothing to set up here; the pitch detection job is configured when recording starts
	{
	}


	private void startRecording() // start recording and potentially pitch detection
	{

		// A new recorder is made for each take, and its stream writer and FIFO are wired before
		// start() so that the run loop has a source to read.
		jSynRecordingThread = new JSynRecordingThread();
		jSynRecordingThread.connectSignalSource( JSynMusicDevice.instance().getSynthesizer(), signalSource);
		jSynRecordingThread.start();

		if ( ENABLE_PITCH_DETECTION )
		{
			// A new float stream is made for each take and fed from the filtered port. The
			// detector's pitch list is cleared so that the later pitchArray covers only this take.
			myJSynAudioFloatInputStream = new JSynAudioFloatInputStream( JSynMusicDevice.instance().getSynthesizer() );
			signalSourceFiltered.connect( myJSynAudioFloatInputStream.getInput() );
			pitchDetectingMusicJob.setMyJSynAudioFloatInputStream( myJSynAudioFloatInputStream );
			pitchDetectingMusicJob.pitchArrayList.clear();		
			pitchDetectingMusicJob.launch(JMSL.now());
		}

	}
	
	private void stopRecording() // stop recording and pitch detection
	{
			// The Yin job is stopped and its pitches are read before the filtered port is
			// disconnected from its input stream.
			pitchDetectingMusicJob.killYin();
			pitchArray = pitchDetectingMusicJob.getpitchArray();
			if ( ENABLE_PITCH_DETECTION )
			{
				signalSourceFiltered.disconnect( myJSynAudioFloatInputStream.getInput() );
			}

		// stop() only clears the loop flag of the thread; getImprovisedShortArray returns whatever
		// array that thread last stored.
		jSynRecordingThread.stop();
		improvisedShortArray = jSynRecordingThread.getImprovisedShortArray();

	}
	
	private void initJMSL()
	{
		JMSL.scheduler = new com.softsynth.jmsl.EventScheduler();
		JMSL.scheduler.start();
		// Sets the clock's advance to 0.2 seconds, which relies on initMusicDevices having created
		// the clock first.
		JMSL.clock.setAdvance(.2);
	}
	
	private void initMusicDevices()
	{
		JMSL.clock = new DefaultMusicClock();
		initJSyn2MusicDevice();
	}
	
	private void initJSyn2MusicDevice()
	{
		MusicDevice dev = JSynMusicDevice.instance();
		// The device's edit dialog is shown on a new Frame before the device is opened.
		dev.edit(new Frame());
		dev.open();
	}
	
	private void buildMixer()
	{
		mixer = new JMSLMixerContainer();
		mixer.start();
		
		mixer.addInstrument( improvisedAudio_SamplePlayingInstrument );
		mixer.addInstrument( qanoun_SamplePlayingInstrument );
	}
	
	/**
	 * Starts at 1, and each swapButton call flips its sign. The first call gives -1, which shows
	 * the stop button; the second gives 1, which shows record again.
	 */
	int toggle = 1;
	
	
	private void swapButton( JButton button )
	{
		toggle *= -1;
		if ( toggle == -1 )
		{
			recordPanel.remove( startRecordingButton );
			recordPanel.add( stopRecordingButton  );
		}
		else
		{
			recordPanel.remove( stopRecordingButton );
			recordPanel.add( startRecordingButton );
		}
		// Re-lays out the panel after one component has been removed and another added.
		validate();
		repaint();
	}
	
	
	private void buildGUI()
	{
		
		// build the record panel and the 2 associated buttons and logic
		recordPanel = new JPanel();
		recordPanel.setBackground( Color.yellow );
		startRecordingButton = new JButton("record");
		startRecordingButton.setBackground(Color.green);
		stopRecordingButton = new JButton("stop");
  	stopRecordingButton.setBackground( Color.red );
		
		recordPanel.add( startRecordingButton );

		// build the playback panel that holds 2 playback buttons
		playBackPanel = new JPanel();
		playBackPanel.setBackground( Color.red );
		playBackAccompaniedButton = new JButton("play back with accompaniment");
		playBackAccompaniedButton.setBackground( Color.green );
		
		playBackPanel.add("North",playBackAccompaniedButton);

   	//test--------------------------
   	nickPlaybackButton = new JButton("test playback");
    playBackPanel.add("South",nickPlaybackButton);
   	nickPlaybackButton.addActionListener( new ActionListener()
		{
   		SamplePlayingInstrument instrument;
   		public void actionPerformed( ActionEvent event )
   		{
   			System.out.println("start some playback");
   			
   			// Uses four dimensions per element in JMSL's default order. Each add gives duration 1,
   			// pitch 60+i, amplitude 0.7 and hold 0.8, so the three notes rise 60, 61, 62.
   			MusicShape s = new MusicShape(4);
   			for( int i = 0; i < 3; i++)
   			{
   				s.add(1,60+i,0.7,0.8);
   			}
   			// The first click builds the instrument and adds it to the mixer.
   			if ( instrument == null )
   			{
   			instrument = new SamplePlayingInstrument( );
   			instrument.setPlaybackMode(2);
   			instrument.setDirectory( new File( "C:/Users/musician/eclipse_projects/SAMPLES/" )  );
   			instrument.addSamplePitch("qanoun_c4.wav",60);
   			instrument.buildFromAttributes();
   			
   			mixer.addInstrument( instrument );
   			}
   			
   			s.setInstrument( instrument );
   			s.launch(JMSL.now());
   		}
   	});
   	// -------------------- test
		
		
		// set the behavior of the buttons
		startRecordingButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ev )
   		{
				System.out.println( "start recording" );
				
				// The panel swaps to the stop button before recording begins.
				swapButton( stopRecordingButton );
				
				startRecording();
			}
		});
		stopRecordingButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ev )
   		{
				System.out.println( "stop recording" );
				
				swapButton( startRecordingButton );
					
				stopRecording();
			}
		});
	
	
	playBackAccompaniedButton.addActionListener( new ActionListener()
	{
		public void actionPerformed( ActionEvent ev )
   	{
			System.out.println( "playBackVocalButton" );

			// reset the ParallelCollection
			mySong.removeAll();

// add improvisation music shape to song collection
// ------------------------------------------------			
			
			if ( jSynRecordingThread == null )
			{
				// Nothing plays until a first take exists, and mySong has already been emptied by
				// then.
				return;
			}
			short[] tempArray = jSynRecordingThread.getImprovisedShortArray(); 
			System.out.println("hehehe!!! ImprovisedShortArray.length= " + tempArray.length );
			
			// The previous take is dropped, and the new samples are loaded as one channel at pitch
			// 50.
			improvisedAudio_SamplePlayingInstrument.clear(); // suppress previous sample
			int channelsPerFrame = 1;
			improvisedAudio_SamplePlayingInstrument.addSamplePitch( tempArray, 50, channelsPerFrame ); // add the improvisation sample to the instrument at pitch 50
	
			// The note length comes from the sample count at 44100 samples per second.
			MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument( improvisedAudio_SamplePlayingInstrument,
					tempArray.length, 44100, 1.5 );
			improviserMusicShape.setInstrument( improvisedAudio_SamplePlayingInstrument );
			mySong.add( improviserMusicShape );
// ------------------------------------------------

		
// add score music shape to song collection
// ------------------------------------------------		
		
				
			if ( ENABLE_PITCH_DETECTION )
			{
		// post process the raw stream of detected pitch

				double[] myArray = ProcessPitchArray.postProcessPitchArray( pitchArray ); 

		// reduce the post processed pitch array to a weighted note array
				System.out.println("About to call pitchArray2WeightedNotesArray()");
				// Raw per-frame pitches are post-processed, then reduced to weighted notes, and
				// then converted into a shape.
				double[] myWeightedNotesArray = ProcessPitchArray.pitchArray2WeightedNotesArray( myArray );
		
		// build a MusicShape out of the weighted note array
				MusicShape scoreMusicShape = ProcessPitchArray.WeightedNotesArray2MusicShape( myWeightedNotesArray, 0.04644 );			
				// collapse trailing zero-pitch notes so only the final one remains
				while ( (scoreMusicShape.size() > 1) &&
								(scoreMusicShape.get(scoreMusicShape.size()-1,1) == 0) &&
								( scoreMusicShape.get(scoreMusicShape.size()-2,1) == 0) )
				{
					// Dimension 1 holds pitch. While the last two notes both have pitch 0, the
					// second-to-last one is removed. For example, pitches 62, 0, 0, 0 become 62, 0
					// after two passes, and a one-note shape is never touched.
					scoreMusicShape.remove(scoreMusicShape.size()-2);
					System.out.println("one zero has been removed!!!!");
				}
				
				// The score plays on the qanoun sampler, in parallel with the recorded take.
				scoreMusicShape.setInstrument( qanoun_SamplePlayingInstrument );	
				mySong.add( scoreMusicShape );
			
				System.out.println("***************** score Music shape **************** ");
				scoreMusicShape.print();  
			}
// ------------------------------------------------		

	
// launch song
// ------------------------------------------------			
			mySong.launch(JMSL.now());
			
			validate();
			repaint();
		}
	});
	
	
		// The content pane places the record controls at the top and the playback controls in the
		// center.
		add("North",recordPanel);
		add("Center",playBackPanel);
	}

}
