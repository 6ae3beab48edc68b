package landeRel;

import com.bralevia.smbpitchshift.PitchShift;
import com.belsavo.engine.SynthesisEngine;
import com.belsavo.io.AudioFifo;
import com.belsavo.unitgen.LineIn;
import com.belsavo.unitgen.LineOut;
import com.belsavo.unitgen.MonoStreamWriter;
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
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import jsyn.ui.JSynAudioFloatInputStream;
import jsyn.ui.YinMusicJob;

public class PlayBackWithAccompanimentLineIn extends Applet implements ActionListener {
	Panel panel0;
	Panel panel1;
	Panel panel2;
	Panel panel3;
	Button recordButton;
	Button PlaybackButton;
	Button loudnessButton;
	Label recordLabel;
	Label PlaybackLabel;
	Label parameterLabel;

	int toogle = 1; // -1 while recording, 1 otherwise

	Button button2;
	Label label0;
	Label Label2;
	TextArea TextArea1;
	TextField TextField1;
	String String1;
	private static final long serialVersionUID = 1L;
	JMSLMixerContainer mixer;
	SamplePlayingInstrument qanoun_SamplePlayingInstrument;
	SamplePlayingInstrument improvisedAudio_SamplePlayingInstrument;
	SamplePlayingInstrument ThePitshShiftedGestures_SamplePlayingInstrument;
	MusicShape melody = new MusicShape(4); // contains both pitches and
													// durations
	ParallelCollection mySong;
	MusicList musicList;// this list will contain events of type PitchBendingAmpModSamplePlayable
	public static double[] thePitchArray;

	public static short[] theImprovisedShortArray;
	public static short [] thePitchShiftedShortArray; 	
	static ArrayList<Double> pitchArrayList = new ArrayList<Double>();
	public static double[] pitchArray;	
	static ArrayList<Short> improvisedShortArrayList = new ArrayList<Short>(); 
	static short[] improvisedShortArray ;	
	double startingTime;
	double endingTime;

	// for JSyn Streaming System
	SynthesisEngine synth;
	LineIn lineIn;
	
	LineOut lout;
	MonoStreamWriter streamWriter;
	final YinMusicJob pitchDetectingMusicJob = new YinMusicJob();
	AudioFifo fifo;

	public void init() {
		setBackground(Color.cyan);
		label0 = new Label("Welcome to     M A W W A L     Applet");

		panel0 = new Panel();
		panel0.setLayout(new BorderLayout());
		panel0.add("North", label0);
		add("North", panel0);

		panel1 = new Panel();
		panel1.setLayout(new GridLayout(2, 1));

		recordLabel = new Label("click to record your vocal improvisation");
		panel1.add(recordLabel);

		recordButton = new Button("RECORD");
		recordButton.addActionListener(this); 
		panel1.add(recordButton);

		add("Center", panel1);

		panel2 = new Panel();
		panel2.setLayout(new GridLayout(2, 1));

		PlaybackLabel = new Label("click to playback your vocal improvisation with instrumental improvisation");
		panel2.add(PlaybackLabel);
		PlaybackButton = new Button("playback with accompaniment");
		PlaybackButton.addActionListener(this);
		// added button to the panel
		panel2.add(PlaybackButton);
		// attached the panel to the applet

		add("Center", panel2);

		panel3 = new Panel();
		panel3.setLayout(new GridLayout(3, 1));
		parameterLabel = new Label("enter the accompaniment relative loudness  from 0 to 1");
		panel3.add(parameterLabel);
		loudnessButton = new Button("set loudness");
		loudnessButton.addActionListener(this);
		panel3.add(loudnessButton);

		add("South", panel3);
	}

	

	public void start() {
		// Setup runs under the JMSL class lock, which stop() also takes, so device setup and
		// shutdown do not interleave.
		synchronized (JMSL.class) {
			initMusicDevices();
			initJMSL();
			buildMixer();
			buildStreamingAndPitchDetectingSystem();
			buildMusicShapeEditor();
		}
	}

	private void buildStreamingAndPitchDetectingSystem() {

		 /////////////////////////////////////
		 // 
		 // This method builds and starts streaming from Line in to a FIFO
		 //
		 //////////////////////////////////// 
		 //
		 synth = new SynthesisEngine();		 
	      //Set the audio IO parameters.
		 int numInputChannels = 2;
	     int numOutputChannels=2;
	     // Arguments are frame rate, input device, input channels, output device and output
	     // channels; -1 selects the default device.
	     synth.start( 44100, -1,
	    		 numInputChannels, -1, numOutputChannels);
	      // This local shadows the field lineIn, so the field is not assigned here; the same holds
	      // for lout below.
	      LineIn lineIn = new LineIn(); 
	      synth.add( lineIn );
	      lineIn.start();
		 System.out.println("Time when LineIn Starts= "+ JMSL.now() );
	      JSynAudioFloatInputStream myJSynAudioFloatInputStream =
				new	JSynAudioFloatInputStream( synth );		  
		 lineIn.output.connect( myJSynAudioFloatInputStream.getInput() ); 		
		 // To act as a stream writer
		 streamWriter = new MonoStreamWriter();
		 synth.add( streamWriter );
		 lineIn.output.connect( streamWriter.input );
	        fifo = new AudioFifo();
	        fifo.setReadWaitEnabled(true); // reads block until data is available
	        // Capacity is 32768 samples, about 0.74 s at 44100 Hz.
	        fifo.allocate(32768);
	        // Nothing reaches the fifo until streamWriter.start() is called by the RECORD click.
	        streamWriter.setOutputStream( fifo );
	      // Add a LineOut so we can actually hear something.
	      LineOut lout;
	      synth.add( lout = new LineOut() );
	      lineIn.output.connect( lout.input );
	    // The pitch detector reads the same line-in signal through this stream.
	    pitchDetectingMusicJob.setMyJSynAudioFloatInputStream(myJSynAudioFloatInputStream);
	}

	private void buildMusicShapeEditor() {
		MusicShapeEditor se = new MusicShapeEditor();
		se.addMusicShape(melody);
		add(se.getComponent());
	}

	private void initJMSL() {
		JSynMusicDevice.instance().open();
		JMSL.clock.setAdvance(0.2); 
	}

	private void initMusicDevices() {
		JMSL.clock = new DefaultMusicClock();// this will determine the time described in the timeline
	}

	private void buildMixer() {
		mixer = new JMSLMixerContainer();
		 mixer.start() ;
	}

	/**
	 * theImprovisedShortArray and thePitchShiftedShortArray must already hold audio when this is
	 * called. Each call adds three new instruments to the mixer.
	 */
	private void buildInstrument() {

		qanoun_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/sampleuser/eclipse_projects/SAMPLES/"); 
		qanoun_SamplePlayingInstrument.addSamplePitch("vcl_c44.wav", 60);
		qanoun_SamplePlayingInstrument.buildFromAttributes();
		mixer.addInstrument(qanoun_SamplePlayingInstrument);
		////////////////////////////////////////
		//
				// add the instrument playing the recorded improvisation
				improvisedAudio_SamplePlayingInstrument = new SamplePlayingInstrument(
						"C:/Users/sampleuser/eclipse_projects/SAMPLES/");
				// theImprovisedShortArray is given dynamically by the user's recording
				int channelsPerFrame = 1; // for Mono
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(
						theImprovisedShortArray, 60 ,channelsPerFrame);
				// built only after recording and computing
				improvisedAudio_SamplePlayingInstrument.buildFromAttributes();
				mixer.addInstrument(improvisedAudio_SamplePlayingInstrument);
		//////////////////////////		
				// Adding ThePitshShiftedGestures_SamplePlayingInstrument
	        ThePitshShiftedGestures_SamplePlayingInstrument = new SamplePlayingInstrument(
					"C:/Users/sampleuser/eclipse_projects/SAMPLES/");
			int channelsPerFrame_Gesture = 1; // for Mono			
	        ThePitshShiftedGestures_SamplePlayingInstrument.addSamplePitch(
	        		thePitchShiftedShortArray, 50, channelsPerFrame_Gesture);
	        // instrument will be built dynamically
	        ThePitshShiftedGestures_SamplePlayingInstrument.buildFromAttributes();
	        mixer.addInstrument(ThePitshShiftedGestures_SamplePlayingInstrument);	        
	}
	   /**
	    * Must run after buildInstrument, because each shape is bound to an instrument built there.
	    */
	   void buildSong() {
		MusicShape improviserAudio = new MusicShape(4);		
		// The sample count is divided by the 44100 Hz frame rate to give seconds.
		double fileDurationInSeconds = theImprovisedShortArray.length / 44100.0;
		System.out.println("fileDurationInSeconds is computed to"+ fileDurationInSeconds);			
		System.out.println("fileDurationInSeconds is computed to"+ fileDurationInSeconds);			
		// The four dimensions are duration, pitch, amplitude and hold. Pitch 60 matches the pitch
		// the sample was registered at in buildInstrument, so the recording plays back at its
		// stored rate.
		improviserAudio.add(fileDurationInSeconds, 60.0, 1.1, fileDurationInSeconds);
		improviserAudio.setInstrument(improvisedAudio_SamplePlayingInstrument);		
		//
		// add ThePitshShiftedGestures
		MusicShape ThePitshShiftedGestures = new MusicShape(4);
		//
		double ThePitshShiftedGesturesDurationInSeconds = thePitchShiftedShortArray.length / 44100.0;
		// Pitch 50 matches the pitch used by addSamplePitch for the gesture sample, so the shifted
		// audio is not transposed again.
		ThePitshShiftedGestures.add(ThePitshShiftedGesturesDurationInSeconds, 50.0, 1.2, ThePitshShiftedGesturesDurationInSeconds );
		System.out.println( "ThePitshShiftedGesturesDurationInSeconds="+ 
				ThePitshShiftedGesturesDurationInSeconds);
		//		
		ThePitshShiftedGestures.setInstrument(ThePitshShiftedGestures_SamplePlayingInstrument);
		//
		melody.setName("Melody");
        melody.useStandardDimensionNameSpace();	
        melody.setInstrument(qanoun_SamplePlayingInstrument);
		PitchBendEnvelope.setMelodyMusicShape(melody); // connecting the pitch bend envelope to the given melody
		AmpBendEnvelope.setMelodyMusicShape(melody);

		musicList = new MusicList();
		// only one sampled instrument is used, so the musicList is connected to it once
		musicList.setInstrument(qanoun_SamplePlayingInstrument);

		PitchBendingAmpModSamplePlayable event = new PitchBendingAmpModSamplePlayable();
		// Each melody entry becomes one event. The index i makes the bend and amplitude shapes
		// belong to the same note as melody.get(i).
		for (int i = 0; i < melody.size(); i++) {
			event = new PitchBendingAmpModSamplePlayable();
			event.setData(melody.get(i));
			MusicShape pitchbendMusicShape= new MusicShape(2) ; 
			pitchbendMusicShape =	PitchBendEnvelope.generatePitchBendShape(i, -1);
			event.setPitchBendShape(pitchbendMusicShape);

			MusicShape ampModMusicShape= new MusicShape(2) ;
			ampModMusicShape = AmpBendEnvelope.generateAmpBendShape(i, -1);			
			event.setAmpModMusicShape(ampModMusicShape);

			musicList.add(event);
		}
		 
		// All three parts of the collection start together when it is launched.
		mySong =new ParallelCollection() ;
		mySong.add(musicList);
		  // ADD the improvisedAudio Music Shape to the parallel Collection
		mySong.add(improviserAudio);
		// ADD the ThePitshShiftedGestures Music Shape to the parallel Collection
		mySong.add(ThePitshShiftedGestures);
	}
	private void launchSong() {
		mySong.launch(JMSL.now() );
	}
	public void stop() {
		synchronized (JMSL.class) {
			if (mySong != null) mySong.finishAll() ;
			try {
				// Waits for the collection to finish before the scheduler stops and the devices
				// close.
				if (mySong != null) mySong.waitForDone();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			JMSL.scheduler.stop();
			JMSL.closeMusicDevices();
			synth.stop();
		}
	}

	/*
	 * When a button is clicked on , an event occurs, causing this method
	 * (actionPerformed) to be called. Only the record button is handled:
	 * each click toggles between recording and stopping.
	 */
	@Override
	public void actionPerformed(ActionEvent theEvent) {
		Object source = theEvent.getSource();
		
		 if ( source == recordButton ) {// if  recordButton was clicked then record the audio

			 // toogle starts at 1 and flips sign on every click. A value of -1 after the flip
			 // means a new recording starts; 1 means the current recording is being stopped.
			 toogle = toogle*-1 ;
			 if(toogle != -1 ){// if the system is currently recording 
				 // i.e. the system is recording and when you click on the button, the system will stop recording 
				 // and build the song			 
				 System.out.println("YOU CLICKED STOP!!!");
				 System.out.println("YOU CLICKED STOP!!!");
				 recordButton.setLabel("RECORD");	
				 
				 
				 endingTime = JMSL.now();
				  // kill Yin and stop driving the JSynAudioFloatInputStream
				 pitchDetectingMusicJob.killYin();
				 // Stopping the writer keeps samples taken after endingTime out of the fifo.
				 streamWriter.stop();
				 
				 //then compute the length of the recorded array as follows:
				 double improvisationDuration= endingTime - startingTime ;
				 // Runs until improvisationDuration * 44100 samples have been read, e.g. 2.5 s
				 // gives 110250 samples, or until the fifo holds no more samples, since the
				 // writer is already stopped. Each
				 // float is scaled by Short.MAX_VALUE, so 0.5 becomes 16383.
				 improvisedShortArrayList.clear();
				 for(int i=0; i < improvisationDuration * 44100.0 && fifo.available() > 0 ;i++){
					 improvisedShortArrayList.add(  (short) (fifo.read() * Short.MAX_VALUE )  );
				   }			 
				 improvisedShortArray = new short[improvisedShortArrayList.size()];
				 theImprovisedShortArray = improvisedShortArray;
				 for(int i=0;i<improvisedShortArrayList.size(); i++){
					 improvisedShortArray[i] = improvisedShortArrayList.get(i);
			     }	
				 pitchArrayList =
				 pitchDetectingMusicJob.getpitchArrayList(); // retrieving the detected pitches
				 
				 pitchArray = new double [pitchArrayList.size()];
				 thePitchArray = pitchArray;
				 for(int i=0;i<pitchArrayList.size(); i++){
					 pitchArray[i] = pitchArrayList.get(i);
				 }
				 
				 
				 System.out.println( "I saved thePitchArray and theImprovisedShortArray, their lengths is: " + 
				 					thePitchArray.length +"  and  " + theImprovisedShortArray);
				 
				// step 1- run pitchshift
					
				double [] theImprovisedDoubleArray = new double 
													[theImprovisedShortArray.length];
				
				// Maps shorts into roughly -1..1 for the pitch shifter; -32768 maps slightly below
				// -1.
				for(int i=0;i < theImprovisedDoubleArray.length ; i++) {
					theImprovisedDoubleArray[i] = (double) theImprovisedShortArray[i] * 1.0
												/ Short.MAX_VALUE;
					}
				// A shift factor of 4 is a frequency ratio of 4, which is two octaves (24
				// semitones) up.
				PitchShift thePitchShiftInstance= new PitchShift( 1024 );
				double pitchShiftFactor = 4;
		        thePitchShiftInstance.setPitchShift( pitchShiftFactor );
		        double [] thePitchShiftedDoubleArray = new double 
		        									[theImprovisedDoubleArray.length];
		        System.out.println();		        
		        System.out.println("The system is performing PitchShifting" );	
		        thePitchShiftInstance.smbPitchShift(theImprovisedDoubleArray ,
		        		thePitchShiftedDoubleArray, 0, theImprovisedDoubleArray.length);		        
		        System.out.println("The system is performing PitchShifting" );
		        
		        thePitchShiftedShortArray = new short[thePitchShiftedDoubleArray.length];
		        for(int i=0; i < thePitchShiftedDoubleArray.length ; i++) {
		        	
		        	// Inverse of the scaling applied before pitch shifting.
		        	thePitchShiftedShortArray[i]  = (short) ( thePitchShiftedDoubleArray[i] 
		        			 * Short.MAX_VALUE );	        			
		        	}
		        
		        
				 // step  1 : modify pitchArray to array then to weighted arrays and
				 // step  2 : convert the weighted arrays to a MusicShape
				// 1- step 1.0: post process the array
		        double [] myArray = new double [thePitchArray.length];
				myArray = ProcessPitchArray.postProcessPitchArray( thePitchArray );								 
				//step 1.1- convert array to weightedEventArray
				double [] myWeightedNotesArray = new double[0] ;					 
				myWeightedNotesArray = ProcessPitchArray.
											pitchArray2WeightedNotesArray(myArray);						
				
				//step 2.0 - convert weightedEventArray to MusicShape
																	// secondsPerBlock = 0.04644 s			
				MusicShape improvisedMusicShape = new MusicShape(4);		
				improvisedMusicShape = ProcessPitchArray.
								WeightedNotesArray2MusicShape(myWeightedNotesArray, 0.04644);	
				//step 2.1 -  Connect the musicShape to melody
				melody = (MusicShape) improvisedMusicShape.clone();

				System.out.println("numberOfBlocks= "+  ProcessPitchArray.getNumberOfBlocks() +
			  			"   numberOfNotes=" + ProcessPitchArray.numberOfNotes);  
				// step 3 : transcribe the improvised MusicShape
				ProcessPitchArray.musicShape2Transcription(
										improvisedMusicShape );
															
			// then build the instruments and the song, WITHOUT Tuning		 
			 buildInstrument();	
			 buildSong();
			 launchSong();
			 
			 }
			else {// if the system is NOT recording 
			// i.e. the system is NOT recording and when you click on the button, the system will  record.
				System.out.println("YOU CLICKED RECORD!!!");
				System.out.println("YOU CLICKED RECORD!!!");	
				recordButton.setLabel("STOP");	
				// The writer is started before startingTime is taken, so the sample count computed
				// on stop is based on this start time.
				streamWriter.start();
				startingTime = JMSL.now();
			}
		} 
	}
	
}
