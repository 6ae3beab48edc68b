/*
 * Records a sung or played phrase, tracks its pitch, turns the pitch track into a note score, and
 * plays the recording back together with sampled instruments built from that score. start() runs
 * its setup once, in this order: GUI, JSyn audio device and JMSL clock, JMSL scheduler, sample
 * instruments, mixer, then the input signal chain. The Record button starts a recording thread and
 * the pitch-detection job; Stop collects the samples and pitch track and builds scoreMusicShape
 * and scoreMusicShape_doubledAmplitude. Each playback button empties the shared ParallelCollection
 * mySong, adds parts derived from those scores plus the recording as a one-note sample part, and
 * launches them together at the current JMSL time.
 */
package myapplet;

import Orchestra.BuildSong;

import com.belsavo.data.FloatSample;
import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.FilterLowPass;
import com.belsavo.unitgen.LineIn;
import com.belsavo.unitgen.LineOut;
import com.belsavo.unitgen.SineOscillator;
import com.belsavo.unitgen.VariableRateMonoReader;
import com.belsavo.util.SampleLoader;
import com.softsynth.jmsl.DefaultMusicClock;
import com.softsynth.jmsl.EventScheduler;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.MusicDevice;
import com.softsynth.jmsl.MusicList;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;
import com.softsynth.jmsl.jsyn2.JSynUnitVoiceInstrument;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;

import galleRix.ChordalAccompaniment;
import galleRix.Imitation;

import delay.MultiDelay_New;

import jLabel.JLabel2D;

import landeRel.ProcessPitchArray;
import landeRel.ReduceScore;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;

import jsyn.ui.JSynAudioFloatInputStream;
import jsyn.ui.YinMusicJob;

/**
* An improvisation system that analyzes the pitch contour, harmonizes, and retrieves the score of a user's improvised melodies.
*/
public class IntegratedApplet_new_1_0_WavFile extends JApplet {
	
	/**
	 * Holds the phrase loaded from disk when TEST_USING_SINEOSC is true. It is queued into
	 * samplePlayer again on every Record, so each take replays the same phrase from its start.
	 */
	static FloatSample improvisedFloatSample = null;
//VARIABLES & OBJECTS DECLARATION:
//
		VariableRateMonoReader samplePlayer;
		LineOut lineOut;
		/**
		 * Flat list filled by the reduced-score button: for each reduced figure, pitch then
		 * duration for every row, followed by the pair -1.5, 0.01 after the figure. Cleared before
		 * each refill.
		 */
		ArrayList<Double> allRereducedFiguresArraylist = new ArrayList<Double>();
		/**
		 * Same layout as the list above, filled from the figures with only their first and last
		 * rows stripped.
		 */
		ArrayList<Double> allRetrievedFiguresArraylist = new ArrayList<Double>();
		/**
		 * When true, input comes from a wav phrase played by a VariableRateMonoReader; when false,
		 * from LineIn. Both startRecording and initSignalSource branch on it.
		 */
		private static boolean TEST_USING_SINEOSC = true; //TODO change to false when testing with accoustic input
			/**
			 * When false, startRecording launches no pitch job and stopRecording builds no score,
			 * so scoreMusicShape stays null and the score-based playback buttons return at once.
			 */
			private static boolean ENABLE_PITCH_DETECTION = true; //TODO change to false when testing with only jsyn	
	private static final long serialVersionUID = 1L;
	JButton startRecordingButton; 
	JButton stopRecordingButton;
	JButton imitationButton;
	JButton chordsButton;
	JButton reducedScoreButton;
	JButton droneNoteButton;
	JButton retrievedScoreButton;
	JButton fullEnsembleButton;
	JPanel recordPanel;
	JPanel playBackPanel;
	JPanel instrumentationPanel;
	GridBagConstraints c;
	JRadioButton maleButton;
	JRadioButton femaleButton; 
 	/**
 	 * Set in buildGUI and shared by both gender radio buttons; stopRecording asks it for the
 	 * selected gender to decide the octave shift.
 	 */
 	RadioListener myListener = null;
 	JLabel genderLabel;
 	/**
 	 * Matches the action command of the male radio button, which starts selected.
 	 */
 	String gender = "isMale";
 	
 	/**
 	 * Raw pitch track taken from the detection job at Stop and passed to
 	 * ProcessPitchArray.postProcessPitchArray.
 	 */
 	public double[] pitchArray;
	
 	/**
 	 * Copy of the recorded samples taken at Stop; the playback handlers fetch the array from
 	 * jSynRecordingThread again instead of reading this field.
 	 */
 	public short[] improvisedShortArray; 

		/**
		 * Its sample is replaced in each playback handler, which clears the instrument and loads
		 * the latest recording tagged with pitch 50.
		 */
		SamplePlayingInstrument improvisedAudio_SamplePlayingInstrument;
		SamplePlayingInstrument qanoun_SamplePlayingInstrument;
		SamplePlayingInstrument oud_SamplePlayingInstrument;
		SamplePlayingInstrument violin_SamplePlayingInstrument;
		SamplePlayingInstrument Accordion_SamplePlayingInstrument;
		SamplePlayingInstrument nay_SamplePlayingInstrument;
		SamplePlayingInstrument droneNote_SamplePlayingInstrument;	
		
		/**
		 * Polyphonic instrument whose voices are MultiDelay_New units; buildInstruments feeds it
		 * the outputs of five sample instruments.
		 */
		JSynUnitVoiceInstrument delayIns;
		
	/**
	 * Note score from the pitch track, one row per note with dimensions duration, pitch, amplitude
	 * and hold. Null until the first Stop with pitch detection, which is what the playback buttons
	 * test.
	 */
	MusicShape scoreMusicShape;
	/**
	 * Same notes as scoreMusicShape but with amplitudes doubled and pitches above 72 folded down
	 * an octave; the qanoun melody is built from it.
	 */
	MusicShape scoreMusicShape_doubledAmplitude;

	MusicList scoreList;
	/**
	 * Figures that ReduceScore.ParseScore2SeveralFigures splits scoreMusicShape into. Handlers
	 * overwrite the entries in place, which is why each handler parses the score again before
	 * editing.
	 */
	MusicShape[] figureMusicShape;
	MusicShape[] figureMusicShape_copy;
	MusicShape[] figureMusicShape_light;
	
	/**
	 * A new thread is created on each Record; the playback handlers read the recording from
	 * whichever thread was created last.
	 */
	JSynRecordingThread jSynRecordingThread; 
	
	/**
	 * One job for the whole applet, launched again on each Record after its pitch list is cleared.
	 */
	final YinMusicJob pitchDetectingMusicJob = new YinMusicJob();
	JSynAudioFloatInputStream myJSynAudioFloatInputStream;
	
	FilterLowPass lowPassFilter;
	FilterLowPass lowPassFilter2;
	/**
	 * Unfiltered input, either the file player's output or LineIn's output; the recording thread
	 * and LineOut read this port.
	 */
	UnitOutputPort signalSource;
	/**
	 * Output of the second lowpass filter; only the pitch detector's input stream is connected to
	 * it.
	 */
	UnitOutputPort signalSourceFiltered;	
	LineIn lineIn;
	SineOscillator sineOsc;
	JMSLMixerContainer mixer; 
	
	
	/**
	 * Shared container of playback parts. Every playback handler calls removeAll before adding
	 * parts, so a new button press replaces the previous arrangement instead of adding to it.
	 */
	ParallelCollection mySong= new ParallelCollection( );
	/**
	 * +1 while the Record button is shown, -1 while Stop is shown; swapButton flips the sign on
	 * each call.
	 */
	int toggle = 1 ;
	/**
	 * Guards against running setup a second time when the applet container calls start() again.
	 */
	private boolean started = false;

//METHODS:	
@Override
public void start(){
	// The first start() replaces the static JMSL scheduler and clock. Holding the JMSL class lock keeps
	// other code that locks on JMSL.class out during setup. The order matters: the device is
	// opened before instruments and signal units are added to it, and the mixer is built only
	// after the instruments exist.
	synchronized( JMSL.class ) {
		if (started) return;
		started = true;
		//build
		buildGUI();
		//init
		initMusicDevices();
		// Must follow initMusicDevices, which creates JMSL.clock; initJMSL sets the advance on
		// that clock.
		initJMSL();
		// Runs after the device is opened in initMusicDevices, and before buildMixer, which adds
		// these instruments to the mixer.
		buildInstruments();
		buildMixer();
		// Adds filter and I/O units to the JSyn device, so it also depends on the device being
		// open.
		initSignalSource();
      	
		if (ENABLE_PITCH_DETECTION){
			initYin();
	      	}
		}// end synchronized
	}

	
/**
 * Each SamplePlayingInstrument is given a base sample directory and a playback mode, then a list
 * of wav files, each tagged with the MIDI pitch it sounds, and buildFromAttributes is called only
 * after all samples are listed. The qanoun set steps by six semitones, 41, 47, 53, 59, 65, 71,
 * then ends on 76.
 */
private void buildInstruments() { //TODO suggest ins list and make sure you have the latest audios
	//			qanoun				
						qanoun_SamplePlayingInstrument= new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
						qanoun_SamplePlayingInstrument.setPlaybackMode(0);

							qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_qanoun/KANUNF2.wav", 41);
							qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_qanoun/KANUNB2.wav", 47);
							qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_qanoun/KANUNF3.wav", 53);
							qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_qanoun/KANUNB3.wav", 59);
							qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_qanoun/KANUNF4.wav", 65);
							qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_qanoun/KANUNB4.wav", 71);
							qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_qanoun/KANUNE5.wav", 76);
			
							// Called after the addSamplePitch calls so the built instrument
							// includes every listed sample; the same order is kept for each
							// instrument below.
							qanoun_SamplePlayingInstrument.buildFromAttributes();
							qanoun_SamplePlayingInstrument.setName("Qanoun");
					
	//			Improvisation (recorded) 				
						improvisedAudio_SamplePlayingInstrument= new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
						improvisedAudio_SamplePlayingInstrument.setPlaybackMode(0);
						
							// One sample at pitch 60; the playback handlers clear it and load the
							// recording in its place.
							improvisedAudio_SamplePlayingInstrument.addSamplePitch("SAMPLES/vcl_c4.wav", 60);
							
							improvisedAudio_SamplePlayingInstrument.buildFromAttributes();
							improvisedAudio_SamplePlayingInstrument.setName("Vocal (improvisor)");

	//			oud									
						oud_SamplePlayingInstrument= new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
						oud_SamplePlayingInstrument.setPlaybackMode(0); 
						
							// Oud samples alternate six semitones apart, 51, 57, 63, 69, 75, with
							// a top sample at 79.
							oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_oud/OUD_D#2_tuned.wav", 51);
							oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_oud/OUD_A2_tuned.wav", 57); 
							oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_oud/OUD_D#3_tuned.wav", 63);
							oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_oud/OUD_A3_tuned.wav", 69);
							oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_oud/OUD_D#4_tuned.wav", 75);	
							oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_oud/OUD_G4_tuned.wav", 79);
										
							oud_SamplePlayingInstrument.buildFromAttributes();						
							oud_SamplePlayingInstrument.setName("Oud");					
	//			Violin					
						violin_SamplePlayingInstrument= new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
						violin_SamplePlayingInstrument.setPlaybackMode(2);
						
							// Violin samples step by six semitones from 49 to 79 with a top sample
							// at 84.
							violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/siedlaczek/vln_bowed/cs3.wav", 49);
							violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/siedlaczek/vln_bowed/g3.wav", 55);
							violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/siedlaczek/vln_bowed/cs4.wav", 61);
							violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/siedlaczek/vln_bowed/g4.wav", 67);
							violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/siedlaczek/vln_bowed/cs5.wav", 73);
							violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/siedlaczek/vln_bowed/g5.wav", 79);
							violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/siedlaczek/vln_bowed/c6.wav", 84);	
							
							violin_SamplePlayingInstrument.buildFromAttributes();
							violin_SamplePlayingInstrument.setName("Violin");
				
	//			chords									
						Accordion_SamplePlayingInstrument= new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
						Accordion_SamplePlayingInstrument.setPlaybackMode(0);
							
							Accordion_SamplePlayingInstrument.addSamplePitch("SAMPLES/Piano_c4.wav", 60);
							
							Accordion_SamplePlayingInstrument.buildFromAttributes();
							Accordion_SamplePlayingInstrument.setName("Piano");
				
	//			nay											
						nay_SamplePlayingInstrument= new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
						nay_SamplePlayingInstrument.setPlaybackMode(2);
										
							// Nay samples alternate seven and five semitones apart: 48, 55, 60,
							// 67, 72, 79.
							nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/nay/Blend_C4_final.wav", 48);
							nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/nay/Blend_G4_final.wav", 55);
							nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/nay/Blend_C5_final.wav", 60);
							nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/nay/Blend_G5_final.wav", 67);
							nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/nay/Blend_C6_final.wav", 72);
							nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/nay/Blend_G6_final.wav", 79);

							nay_SamplePlayingInstrument.buildFromAttributes();
							nay_SamplePlayingInstrument.setName("Nay");			
					
	//			droneNote
						droneNote_SamplePlayingInstrument= new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
						droneNote_SamplePlayingInstrument.setPlaybackMode(2);

							// Single sample at pitch 60; the tuning button plays exactly this
							// pitch, so the drone sounds at the sample's own pitch.
							droneNote_SamplePlayingInstrument.addSamplePitch("SAMPLES/droneNoteSample.wav", 60);
					
							droneNote_SamplePlayingInstrument.buildFromAttributes();
							droneNote_SamplePlayingInstrument.setName("Drone Note");
					
	//			delay
					delayIns = new JSynUnitVoiceInstrument();
					// Up to four MultiDelay_New voices can sound at once.
					delayIns.setPolyphony(4);
					String className= MultiDelay_New.class.getName(); 
							delayIns.setUnitVoiceClassName( className );
					delayIns.buildFromAttributes();		
					// The display name is the class name without its package: for
					// "delay.MultiDelay_New" the last dot is at index 5, so substring(6) gives
					// "MultiDelay_New". With no dot, lastIndexOf returns -1 and substring(0) keeps
					// the whole name.
					int loc = className.lastIndexOf( "." );
					String instrumentName  = className.substring( loc + 1 );
					delayIns.setName( instrumentName ); 
					
					// Routes the improvised, qanoun, oud, violin and nay outputs into the delay;
					// the piano and drone instruments are not routed here.
					delayIns.addSignalSource(improvisedAudio_SamplePlayingInstrument .getOutput() );
					delayIns.addSignalSource(qanoun_SamplePlayingInstrument .getOutput() );
					delayIns.addSignalSource(oud_SamplePlayingInstrument .getOutput() );
					delayIns.addSignalSource(violin_SamplePlayingInstrument .getOutput() );
					delayIns.addSignalSource(nay_SamplePlayingInstrument .getOutput() );
					
	} // end buildInstruments()

/**
 * The mixer is started before instruments are added. Faders are indexed in the order of
 * addInstrument: 0 improvised, 1 qanoun, 2 oud, 3 violin, 4 nay, 5 piano, 6 drone, 7 delay, and
 * panAmpChange takes a fader index, a pan and an amplitude.
 */
private void buildMixer() {
	mixer = new JMSLMixerContainer(); 	
		mixer.start();
			mixer.addInstrument(improvisedAudio_SamplePlayingInstrument);
			mixer.addInstrument( qanoun_SamplePlayingInstrument);
			mixer.addInstrument( oud_SamplePlayingInstrument);			
			mixer.addInstrument( violin_SamplePlayingInstrument);
			mixer.addInstrument(nay_SamplePlayingInstrument );
			mixer.addInstrument( Accordion_SamplePlayingInstrument);			
			mixer.addInstrument( droneNote_SamplePlayingInstrument );
			mixer.addInstrument(delayIns );

			// Delay fader panned centre at 0.5 with amplitude 0.03; faders 5 and 6 keep their
			// default settings because no call below touches them.
			mixer.panAmpChange(7,.5, .03);
			
			mixer.panAmpChange(3,.59, .58);
			mixer.panAmpChange(4,.68, .69);
			mixer.panAmpChange(2,.42, .6);
			mixer.panAmpChange(1,.32, .5);
			// The improvised recording gets the highest amplitude, 0.83, panned centre.
			mixer.panAmpChange(0,.5, .83);
			
			// Puts the fader panel below the split pane that buildGUI adds at CENTER.
			add("South", mixer.getPanAmpControlPanel());
}// end buildMixer()

private void initSignalSource(){
	// Create two lowpass filters in series and connect the signal source (improvised input) to them.
	// The filtered signal is used for pitch detection.
	if( TEST_USING_SINEOSC){
				// The reader's output becomes signalSource; nothing plays until startRecording
				// queues the sample into its dataQueue.
				samplePlayer = new VariableRateMonoReader();
			    try {
					improvisedFloatSample = SampleLoader.loadFloatSample(
							new File("C:/Users/user/Desktop/singing phrase 44100 mono.wav"));
					
				} catch (IOException e) {
					
					e.printStackTrace();
					// Without the phrase an empty sample keeps the player silent at the default rate.
					improvisedFloatSample = new FloatSample(0);
				}
			    signalSource = samplePlayer.output;
			    
			    	JSynMusicDevice.instance().add(samplePlayer);
			    	// Setting the read rate to the sample's own frame rate plays it at its
			    	// original speed and pitch; a 44100 Hz file is read at 44100 frames per
			    	// second.
			    	samplePlayer.rate.set(improvisedFloatSample.getFrameRate());
			    	samplePlayer.amplitude.set(1);
			    	JSynMusicDevice.instance().add(lineOut = new LineOut());
					
				}else{
					// Live input branch: LineIn's output is used directly as signalSource.
					lineIn = new LineIn();
					JSynMusicDevice.instance().add( lineIn );
					signalSource = lineIn.output;
					JSynMusicDevice.instance().add(lineOut = new LineOut());
				}
			
			   lowPassFilter = new com.belsavo.unitgen.FilterLowPass();
			   JSynMusicDevice.instance().add( lowPassFilter );
			   
				lowPassFilter2 = new com.belsavo.unitgen.FilterLowPass();
				   JSynMusicDevice.instance().add( lowPassFilter2 );
				   
				   // Both filters use Q 0.06 and gain 1.15, with cutoffs 1650 and 1550 Hz. In
				   // series the gain multiplies, 1.15 × 1.15 = 1.3225, and content above roughly
				   // 1.5 kHz is cut twice before pitch detection.
				   lowPassFilter.frequency.set( 1650 );
				   lowPassFilter.Q.set( 0.06 );
				   lowPassFilter.amplitude.set(1.15);
				   
				   lowPassFilter2.frequency.set( 1550 );
				   lowPassFilter2.Q.set( 0.06 );
				   			lowPassFilter2.amplitude.set(1.15);
			   
			   // Chain order is source → first filter → second filter; signalSourceFiltered is
			   // taken from the end of that chain.
			   signalSource.connect( lowPassFilter.input );
			   
			   lowPassFilter.output.connect( lowPassFilter2.input );
			   
			   signalSourceFiltered = lowPassFilter2.output;		
			   
			   // The unfiltered signal is also sent to the output so the input is heard without
			   // the filtering applied for detection.
			   signalSource.connect(lineOut.input);
		// Send the unfiltered signal to the left and right input of the audio output.
			        signalSource.connect( 0, lineOut.input, 1 );
			 // Starting the LineOut makes the synthesizer pull audio through the units connected
			 // to it.
			 lineOut.start();   
				
}// end initSignalSource()

private void initYin() {
	
	}// end initYin()



/**
 * In file mode the phrase is queued first so it plays from the start. A fresh recording thread is
 * attached to signalSource. With pitch detection on, a new input stream is created, fed the
 * filtered signal and given to the job, whose pitch list is cleared before launch so a new take
 * does not append to the previous pitches.
 */
private void startRecording(){
	if(TEST_USING_SINEOSC){
		// Queuing plays the sample once through the reader; each Record queues it again.
		samplePlayer.dataQueue.queue(improvisedFloatSample);   
			}
    jSynRecordingThread = new JSynRecordingThread();
	jSynRecordingThread.connectSignalSource( JSynMusicDevice.instance().getSynthesizer(),  signalSource);
	jSynRecordingThread.start();
	if (ENABLE_PITCH_DETECTION){				
		myJSynAudioFloatInputStream = new JSynAudioFloatInputStream( JSynMusicDevice.instance().getSynthesizer() );
//		 Connect the filtered signal to the pitch detector's input.
		signalSourceFiltered.connect( myJSynAudioFloatInputStream.getInput() );
		pitchDetectingMusicJob.setMyJSynAudioFloatInputStream( myJSynAudioFloatInputStream );
		pitchDetectingMusicJob.pitchArrayList.clear();	//TODO the pitchArrayList.clear() might better be called after you launch another yin job [by clicking on start recording button again after the ensemble has finished playing]
			pitchDetectingMusicJob.launch( JMSL.now() );
			}
}// end startRecording()

/**
 * The pitch job is stopped before its array is read and the thread before its samples are read, so
 * each result covers the whole take. The pitch track then goes through post-processing, conversion
 * to weighted notes, and conversion to a MusicShape.
 */
private void stopRecording(){	
	pitchDetectingMusicJob.killYin();
		pitchArray = pitchDetectingMusicJob.getpitchArray();
			jSynRecordingThread.stop();						
				improvisedShortArray = jSynRecordingThread.getImprovisedShortArray();
			
 	
 	if(ENABLE_PITCH_DETECTION){
 		double [] myArray = ProcessPitchArray.postProcessPitchArray( pitchArray );
 		System.out.println("About to call pitchArray2WeightedNotesArray()");
 			double [] myWeightedNotesArray = ProcessPitchArray.pitchArray2WeightedNotesArray( myArray );
 		
				// Both score shapes below are built from the same weighted-notes array with this
				// value, so they start with identical rows.
				double notesPerSec = 0.04644 ;
				scoreMusicShape = ProcessPitchArray.WeightedNotesArray2MusicShape( myWeightedNotesArray, notesPerSec );
	
						// For the female setting every pitch (dimension 1) drops an octave, e.g.
						// 69 becomes 57; the male setting, or any other value, leaves pitches
						// unchanged.
						if(myListener.getGender()== "isFemale"){
								for( int i = 0; i< scoreMusicShape.size(); i++ )
								     scoreMusicShape.set( scoreMusicShape.get(i, 1) - 12, i, 1 );
								}else if(myListener.getGender()== "isMale"){
										;//the pitchs are normal
										}		
 		// Built again from the array instead of copied from scoreMusicShape, so the octave shift
 		// just applied does not carry over; this shape gets its own shift below.
 		scoreMusicShape_doubledAmplitude = ProcessPitchArray.WeightedNotesArray2MusicShape( myWeightedNotesArray, notesPerSec );
		for ( int i = 0; i< scoreMusicShape_doubledAmplitude.size(); i++ ){
		     		// Doubles amplitude (dimension 2) and folds pitches above 72 down an octave: a
		     		// row with pitch 76 and amplitude 0.3 becomes pitch 64 and amplitude 0.6,
		     		// while pitch 72 stays.
		     		scoreMusicShape_doubledAmplitude.set( scoreMusicShape_doubledAmplitude.get(i, 2)*2, i, 2 );
						if( scoreMusicShape_doubledAmplitude.get(i, 1) > 72){
								scoreMusicShape_doubledAmplitude.set( scoreMusicShape_doubledAmplitude.get(i, 1) - 12, i, 1 );
										}
					}		
		
						// The female shift applies on top of the fold, so pitch 76 ends at 52 and
						// pitch 60 ends at 48.
						if(myListener.getGender()== "isFemale"){
								System.out.println("the user is female so the pitch for qanoun is -12");
								for( int i = 0; i< scoreMusicShape_doubledAmplitude.size(); i++ )
							     scoreMusicShape_doubledAmplitude.set( scoreMusicShape_doubledAmplitude.get(i, 1) - 12, i, 1 );
								}else if(myListener.getGender()== "isMale"){
											;//the pitchs are normal
											System.out.println("the user is male so the pitch for qanoun is left as it was");
											}		
			
		// Rows with zero amplitude get pitch 0 so silent rows read as rests in the end trimming
		// and figure parsing below.
		for (int r = 0; r < scoreMusicShape.size(); r++)
				if(scoreMusicShape.get(r,2)==0) scoreMusicShape.set (0, r, 1);
								
		for (int r = 0; r < scoreMusicShape_doubledAmplitude.size(); r++)
				if(scoreMusicShape_doubledAmplitude.get(r,2)==0) scoreMusicShape_doubledAmplitude.set (0, r, 1);
					
/////	Removing zero-pitch artifacts at the end of scores:		
		while ((scoreMusicShape.size() > 1) && (scoreMusicShape.get(scoreMusicShape.size()-1, 1)==0 ) && (scoreMusicShape.get(scoreMusicShape.size()-2, 1)==0  ))
					scoreMusicShape.remove(scoreMusicShape.size()-2 );

		// As in the loop above, while the last two rows both have pitch 0 the second-to-last is
		// removed, leaving one trailing rest: pitches 62, 0, 0, 0 become 62, 0. The size > 1 test
		// keeps size-2 a valid index.
		while ((scoreMusicShape_doubledAmplitude.size() > 1) && (scoreMusicShape_doubledAmplitude.get(scoreMusicShape_doubledAmplitude.size()-1, 1)==0 ) && (scoreMusicShape_doubledAmplitude.get(scoreMusicShape_doubledAmplitude.size()-2, 1)==0  ))
					scoreMusicShape_doubledAmplitude.remove(scoreMusicShape_doubledAmplitude.size()-2 );
					
		// Three separate parses so each array holds its own figures.
		figureMusicShape = ReduceScore.ParseScore2SeveralFigures( scoreMusicShape );	
			
		figureMusicShape_copy = ReduceScore.ParseScore2SeveralFigures( scoreMusicShape );	
			
		figureMusicShape_light = ReduceScore.ParseScore2SeveralFigures( scoreMusicShape );	
		
	}
	}

/**
 * Replaces the static JMSL scheduler with a new started one; relies on JMSL.clock having been
 * created in initMusicDevices.
 */
private void initJMSL() {
	JMSL.scheduler = new EventScheduler();
	JMSL.scheduler. start();
//	Shorten the default clock advance so that playback starts sooner.
	JMSL.clock.setAdvance( 0.2 ); 
	}// end initJMSL()

/**
 * The clock is created before the audio device is opened.
 */
private void initMusicDevices(){
	JMSL.clock = new DefaultMusicClock();
    	    initJSyn2MusicDevice(); //TODO maybe it is better to call initJSyn2MusicDevice() from start()
    	    }// end initMusicDevices()

/**
 * edit shows the device's settings dialog, parented on a new Frame, before open() starts the
 * device.
 */
private void initJSyn2MusicDevice(){
	MusicDevice dev = JSynMusicDevice.instance();
		dev. edit(new Frame());
		dev. open();
		}// end initJSyn2MusicDevice()
	
/**
 * Flips toggle and shows the other button in the same grid cell (column 1, row 0, two columns
 * wide). Starting from toggle = 1, the first call gives -1 and replaces Record with Stop; the next
 * gives 1 and restores Record. validate and repaint make the swap visible.
 */
private void swapButton(JButton b) {
			toggle *= -1;
			if (toggle == -1){
				
			recordPanel.remove(startRecordingButton);
			
						c.gridx = 1;
						c.gridy = 0;
						c.gridwidth = 2;
						c.insets = new Insets(27, 3, 0, 7);
				recordPanel.add(stopRecordingButton, c);
			}else{
				recordPanel.remove(stopRecordingButton);
				
						c.gridx = 1;
						c.gridy = 0;
						c.gridwidth = 2;
						c.insets = new Insets(27, 3, 0, 7);
				recordPanel.add(startRecordingButton, c);
			}
			validate();
			repaint();
}

/**
 * Builds a record panel (tuning button, Record/Stop, gender choice) and an instrumentation panel
 * (five playback buttons) inside a horizontal split pane, and wires every button listener. The
 * score-based playback handlers swap their buttons for two animated labels; the Record handler
 * puts the buttons back.
 */
private void buildGUI(){

					recordPanel = new JPanel();
				 recordPanel.setBackground(Color.LIGHT_GRAY);
				 recordPanel.setLayout(new GridBagLayout());
					 
				 c = new GridBagConstraints();
				  startRecordingButton = new JButton("Record");				  	
							startRecordingButton.setFont(new Font("Serif", Font.BOLD,21));
				  stopRecordingButton=new JButton("Stop"); 
				  			stopRecordingButton.setBackground(Color.red);
				  			stopRecordingButton.setFont(new Font("Serif", Font.BOLD,21));
				  droneNoteButton = new JButton("tuning");
				  genderLabel = new JLabel("                                    I'm:");
				         	genderLabel.setFont(new Font("Serif", Font.BOLD,9));
						maleButton = new JRadioButton("male ");
									maleButton.setActionCommand("isMale");
										maleButton.setSelected(true);
									  maleButton.setFont(new Font("Serif", Font.BOLD,9));
						 JRadioButton femaleButton = new JRadioButton("female");
										femaleButton.setActionCommand("isFemale");
										femaleButton.setFont(new Font("Serif", Font.BOLD,9));
										
								// The group makes the two gender choices exclusive; both report to
								// the same listener.
								ButtonGroup group = new ButtonGroup();
						        group.add(maleButton);
						        group.add(femaleButton);
						        myListener = new RadioListener();
					            maleButton.addActionListener(myListener);
					            femaleButton.addActionListener(myListener);
												
				 
				  		// Row 0 holds the tuning button in column 0 and Record in columns 1–2; row
				  		// 1 holds the label, male and female choices.
				  		c.fill = GridBagConstraints.HORIZONTAL;
				  		c.gridx = 0;
				  		c.gridy = 0;
				  		c.gridwidth = 1;
				  			c.insets = new Insets(27, 5, 0, 5);
				  		recordPanel.add(droneNoteButton, c);
							  
				  		c.fill = GridBagConstraints.HORIZONTAL;
				  		c.gridx = 1;
				  		c.gridy = 0;
				  		c.gridwidth = 2;
				  		c.insets = new Insets(27, 3, 0, 7);
				  		recordPanel.add(startRecordingButton, c);
				  
						  					
						c.fill = GridBagConstraints.HORIZONTAL;
						c.gridx = 0;
						c.gridy = 1;
						c.gridwidth = 1;
							c.insets = new Insets(5, 0, 0, 0);
						recordPanel.add(genderLabel, c);							
			  
			  			c.fill = GridBagConstraints.HORIZONTAL;
			  			c.gridx = 1;
			  			c.gridy = 1;
			  			c.insets = new Insets(4, 10, 0, 4);
			  			recordPanel.add(maleButton, c);
			  			
			  			c.fill = GridBagConstraints.HORIZONTAL;
			  			c.gridx = 2;
			  			c.gridy = 1;
			  			c.insets = new Insets(4, 3, 0, 70);
			  			recordPanel.add(femaleButton, c);
			  			
			  			
		  			instrumentationPanel = new JPanel();
							  instrumentationPanel.setBackground(Color.LIGHT_GRAY);
							  instrumentationPanel.setLayout(new GridBagLayout());
				  		// This constraints object is reused by the handlers below, which set only
				  		// gridx and gridy before adding the labels, so the labels take the fill
				  		// and insets left by its last use.
				  		GridBagConstraints con = new GridBagConstraints();
			  		 fullEnsembleButton = new JButton("Play full Arab ensemble");
						  			fullEnsembleButton.setFont(new Font("Serif", Font.BOLD,21)); 
						  			
  					  		con.fill = GridBagConstraints.HORIZONTAL;
  					  		con.gridx = 0;
  					  		con.gridy = 0;
  					  		con.insets = new Insets(5, 5, 0, 5);
  					  	instrumentationPanel.add(fullEnsembleButton, con);	
  					  		
						 imitationButton = new JButton("imitation");
  					  	con.fill = GridBagConstraints.HORIZONTAL;
  					  	con.gridx = 1;
  					  	con.gridy = 0;
  					  		con.insets = new Insets(5, 0, 0, 5);
			  		instrumentationPanel.add(imitationButton, con);	

			  		chordsButton = new JButton("chords");
  					  	con.fill = GridBagConstraints.HORIZONTAL;
  					  	con.gridx = 2;
  					  	con.gridy = 0;
  					  		con.insets = new Insets(5, 0, 0, 5);
			  		instrumentationPanel.add(chordsButton, con);	
			  		
			  		reducedScoreButton = new JButton("reduced score");
  					  	con.fill = GridBagConstraints.HORIZONTAL;
  					  	con.gridx = 3;
  					  	con.gridy = 0;
  					  		con.insets = new Insets(5, 0, 0, 5);
			  		instrumentationPanel.add(reducedScoreButton, con);
			  		
			  		 retrievedScoreButton = new JButton("retrieved score");
 					  	con.fill = GridBagConstraints.HORIZONTAL;
 					  	con.gridx = 4;
 					  	con.gridy = 0;
 					  		con.insets = new Insets(5, 0, 0, 5);
			  		instrumentationPanel.add(retrievedScoreButton, con);	
			  		
			  	 Font bigFont = new Font("Helvetica", Font.ITALIC, 19);
			  	 // Two labels share the font and gradient; the handlers place them in column 4,
			  	 // rows 0 and 1, after clearing the button panel.
			  	 JLabel2D lbl = new JLabel2D("to start over, click Record", 0  );
				 	lbl.setFont(bigFont);
				 	lbl.setOutlineColor(Color.black);
				 	lbl.startAnimation(150);
				 	lbl.setEffectIndex(4);
				 	// Cyclic gradient from black at the origin to cyan at (100, 50), repeating
				 	// beyond that point.
				 	GradientPaint gp = new GradientPaint(0.0f, 0.0f, Color.black, 100, 50, Color.cyan, true);
				 	lbl.setGradient(gp);
				 	
				 	 JLabel2D lbl2 = new JLabel2D( "to start over, click Record", 0  );
				 	lbl2.setFont(bigFont);
				 	lbl2.setOutlineColor(Color.black);
				 	lbl2.startAnimation(150);
				 	lbl2.setEffectIndex(4);
				 	lbl2.setGradient(gp);
				 	
				 		
				 		JSplitPane splitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, recordPanel, instrumentationPanel);
				 	
				 	// Plays the qanoun melody built from the doubled-amplitude score alongside the
				 	// recording.
				 	retrievedScoreButton.addActionListener(new ActionListener() {
				 		 @Override
				 		 public void actionPerformed(ActionEvent ev) {
				 			 System.out.println("retrievedScoreButton ");
				 			 if (scoreMusicShape == null) return;
				 			instrumentationPanel.removeAll();
				 	lbl.setText("Enjoy listening to your improvisation with qanoun playing the retrieved score!!");
				 	
			        			   con.gridx = 4;
			        			   con.gridy = 1;
			        			   instrumentationPanel.add(lbl2, con); 
			      	  				con.gridx = 4;
			      	  				con.gridy = 0;
			            			instrumentationPanel.add(lbl, con); 
						instrumentationPanel.revalidate();
						instrumentationPanel.repaint();
						     mySong.removeAll();
						    	
	
System.out.println();  System.out.println();  System.out.println();
System.out.println("scoreMusicShape_doubledAmplitude is: "); scoreMusicShape_doubledAmplitude.print();
System.out.println();  System.out.println();
System.out.println("scoreMusicShape (original) is: "); scoreMusicShape.print();
System.out.println();  System.out.println(); System.out.println();
					    	// The melody list is built from scoreMusicShape_doubledAmplitude, so
					    	// it has the folded pitches and doubled amplitudes.
					    	scoreList=BuildSong.buildMelody(scoreMusicShape_doubledAmplitude,qanoun_SamplePlayingInstrument);	
			    			scoreList.setInstrument(qanoun_SamplePlayingInstrument);
							mySong.add(scoreList );
							
						/////improvised score:
					    	short[]tempArray= jSynRecordingThread.getImprovisedShortArray();
						// Clearing first leaves only the current recording in the instrument; it
						// is loaded as one mono sample (one channel per frame) tagged with pitch
						// 50.
						improvisedAudio_SamplePlayingInstrument.clear()  ;

						int channelsPerFrame=1;
								improvisedAudio_SamplePlayingInstrument.addSamplePitch( tempArray, 50,  channelsPerFrame);
								
						// One note spanning the recording, sized from its sample count, so the
						// whole take plays as a single sample event.
						MusicShape improviserMusicShape=BuildSong.buildOneNoteMelodyForRunTimeInstrument( improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 1.12);	
							improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
								mySong.add( improviserMusicShape);
								
							 // All parts in mySong start at the same JMSL time.
							 mySong.launch(JMSL.now());
								
						     }  
					});
		             
			   		// Each figure is passed through Imitation.simpleImitation and becomes its own
			   		// oud part. The first row's duration becomes the part's start delay and that
			   		// row is dropped, then the last row is dropped: durations 1.5, 0.3, 0.4, 0.2
			   		// give a 1.5 s delay and play the 0.3 and 0.4 rows.
			   		imitationButton.addActionListener(new ActionListener() {
			   			
			   		 @Override
			   		 public void actionPerformed(ActionEvent ev) {
			   			 System.out.println("imitationButton ");
			   			 if (scoreMusicShape == null) return;
			   			 
			   			 instrumentationPanel.removeAll();
				 	lbl.setText("Enjoy listening to your improvisation with oud imitation!!!");
				 	
			        			   con.gridx = 4;
			        			   con.gridy = 1;
			        			   instrumentationPanel.add(lbl2, con); 
			      	  				con.gridx = 4;
			      	  				con.gridy = 0;
			            			instrumentationPanel.add(lbl, con); 
						instrumentationPanel.revalidate();
						instrumentationPanel.repaint();
						     mySong.removeAll();
						     
						     figureMusicShape = ReduceScore.ParseScore2SeveralFigures( scoreMusicShape );
						     // Same array object as figureMusicShape, so replacing entries here
						     // also replaces them in that field.
						     MusicShape imitationMusicShape[]=figureMusicShape;
						     for ( int i=0; i<imitationMusicShape.length; i++ ){
						    	 		imitationMusicShape[i] = Imitation.simpleImitation(imitationMusicShape[i]);
								for( int j=0; j<imitationMusicShape[i].size(); j++)
								  		if (imitationMusicShape[i].get(j,2)==0) imitationMusicShape[i].set(0,j,1);
							    		imitationMusicShape[i].setStartDelay(imitationMusicShape[i].get(0,0));
									imitationMusicShape[i].remove(0);
								imitationMusicShape[i].remove(imitationMusicShape[i].size()-1);
							imitationMusicShape[i].setInstrument(oud_SamplePlayingInstrument);mySong.add(imitationMusicShape[i]);	}
					///improvised score:
			    	short[]tempArray= jSynRecordingThread.getImprovisedShortArray();
					improvisedAudio_SamplePlayingInstrument.clear()  ;
						int channelsPerFrame=1;
								improvisedAudio_SamplePlayingInstrument.addSamplePitch( tempArray, 50,  channelsPerFrame);
						MusicShape improviserMusicShape=BuildSong.buildOneNoteMelodyForRunTimeInstrument( improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 1.12);	
							improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
								mySong.add( improviserMusicShape);
								
						mySong.launch(JMSL.now());
			   			 
						     }  
					});
		             
			   		// Each figure is reduced by three elimination passes, turned into a chord part
			   		// by ChordalAccompaniment, and played on the piano instrument. The start delay
			   		// comes from row 2's duration, then rows 0 to 2 are dropped.
			   		chordsButton.addActionListener(new ActionListener() {
				 		 @Override
				 		 public void actionPerformed(ActionEvent ev) {
				 			 System.out.println("chordsButton ");
				 			 if (scoreMusicShape == null) return;
				 			 instrumentationPanel.removeAll();
				 	lbl.setText("Enjoy listening to your improvisation with Piano Chords!!!");
				 	
			        			   con.gridx = 4;
			        			   con.gridy = 1;
			        			   instrumentationPanel.add(lbl2, con); 
			      	  				con.gridx = 4;
			      	  				con.gridy = 0;
			            			instrumentationPanel.add(lbl, con); 
						instrumentationPanel.revalidate();
						instrumentationPanel.repaint();
						     mySong.removeAll();
						/////eliminating notes for chords:
						     figureMusicShape = ReduceScore.ParseScore2SeveralFigures( scoreMusicShape );
						     MusicShape chordMusicShape[]=figureMusicShape;
						     for ( int i=0; i<chordMusicShape.length; i++ ){
						    		    chordMusicShape [i]=ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(chordMusicShape[i ]);
										chordMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(chordMusicShape[i]);
										chordMusicShape[i] = ReduceScore.eliminateInternalNotes(chordMusicShape[i]);
										////applying chords:
										chordMusicShape[i] = ChordalAccompaniment.simpleChordalAccompaniment (chordMusicShape[i]);
										// The loop body is only the if statement; setStartDelay on
										// the following line runs once per figure, after all rests
										// are marked.
										for( int j=0; j<chordMusicShape[i].size(); j++)
								    		if (chordMusicShape[i].get(j,2)==0) chordMusicShape[i].set(0,j,1);chordMusicShape[i].setStartDelay(chordMusicShape[i].get(2,0));
										// Three removals at index 0 drop the first three rows,
										// each shift moving the next row to the front.
										chordMusicShape[i].remove(0);
										chordMusicShape[i].remove(0);chordMusicShape[i].remove(0);
									chordMusicShape[i].setInstrument(Accordion_SamplePlayingInstrument);mySong.add(chordMusicShape[i]);	}
						     //   					improvised score:
					    	short[]tempArray= jSynRecordingThread.getImprovisedShortArray();
							improvisedAudio_SamplePlayingInstrument.clear()  ;
								int channelsPerFrame=1; 
										improvisedAudio_SamplePlayingInstrument.addSamplePitch( tempArray, 50,  channelsPerFrame);
								MusicShape improviserMusicShape=BuildSong.buildOneNoteMelodyForRunTimeInstrument( improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 1.12);	
									improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
										mySong.add( improviserMusicShape);
										
							 mySong.launch(JMSL.now());
							     }  
					});
		             
			   		// Plays each reduced figure as a violin part with the first row's duration as
			   		// its start delay, then rebuilds and prints the two flattened figure lists.
			   		reducedScoreButton.addActionListener(new ActionListener() {
				 		 @Override
				 		 public void actionPerformed(ActionEvent ev) {
				 			 System.out.println("reducedScoreButton ");
				 			 if (scoreMusicShape == null) return;
				 			 instrumentationPanel.removeAll();
				 	lbl.setText("Enjoy listening to your improvisation with violin playing a reduced score!!!");
			        			   con.gridx = 4;
			        			   con.gridy = 1;
			        			   instrumentationPanel.add(lbl2, con); 
			      	  				con.gridx = 4;
			      	  				con.gridy = 0;
			            			instrumentationPanel.add(lbl, con); 
						instrumentationPanel.revalidate();
						instrumentationPanel.repaint();
						     mySong.removeAll();
						     figureMusicShape = ReduceScore.ParseScore2SeveralFigures( scoreMusicShape );
						     MusicShape reducedMusicShape[]=figureMusicShape;
						     for ( int i=0; i<reducedMusicShape.length; i++ ){
						    		    reducedMusicShape [i]=ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i ]);
										reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
									reducedMusicShape[i] = ReduceScore.eliminateInternalNotes(reducedMusicShape[i]);
									
									// As with the chords, only the if is inside the loop; the
									// start delay is set once from row 0 before that row is
									// removed.
									for( int j=0; j<reducedMusicShape[i].size(); j++ )
								    		if (reducedMusicShape[i].get(j,2)==0) reducedMusicShape[i].set(0,j,1);reducedMusicShape[i].setStartDelay(reducedMusicShape[i].get(0,0));
										reducedMusicShape[i].remove(0);
									// The size check keeps an empty figure from being indexed at
									// -1 when its last row is removed.
									if( reducedMusicShape[i].size()!=0) reducedMusicShape[i].remove(reducedMusicShape[i].size()-1);
										
									reducedMusicShape[i].setInstrument(violin_SamplePlayingInstrument);mySong.add(reducedMusicShape[i]);
									}
						allRereducedFiguresArraylist.clear();
						System.out.println( "reducedMusicShape.length=" );
						for (int a=0; a<reducedMusicShape.length;a++){
							System.out.println("reducedMusicShape.print()=");
								reducedMusicShape[a].print();
							for (int b=0; b<reducedMusicShape[a].size(); b++){
								// Pitch is added before duration for each row. Figures with rows
								// (62, 0.5), (64, 0.25) and (60, 1.0) give 62, 0.5, 64, 0.25,
								// -1.5, 0.01, 60, 1.0, -1.5, 0.01.
								allRereducedFiguresArraylist.add(reducedMusicShape[a].get(b, 1));
									allRereducedFiguresArraylist.add(reducedMusicShape[a].get(b, 0));
							}
						 allRereducedFiguresArraylist.add(-1.5);//sep
						 allRereducedFiguresArraylist.add(0.01);
						}System.out.println("allReducedFiguresArraylist");
						for( int z=0;z<allRereducedFiguresArraylist.size(); z++ )
							System.out.println(allRereducedFiguresArraylist.get(z));
						
/////		retireved score:
						figureMusicShape_light = ReduceScore.ParseScore2SeveralFigures( scoreMusicShape );
						allRetrievedFiguresArraylist.clear();
						for ( int i=0; i<figureMusicShape_light.length; i++ ){
							figureMusicShape_light[i].remove(0);
								if( figureMusicShape_light[i].size()!=0) figureMusicShape_light[i].remove(figureMusicShape_light[ i ].size()-1);
						}
						System.out.println("figureMusicShape_light.length="+figureMusicShape_light.length);
						for (int a=0; a<figureMusicShape_light.length;a++){
							System.out.println("figureMusicShape_light["+a+"].size()="+figureMusicShape_light[a].size());
							
							System.out.println("figureMusicShape_light.print()=");
							figureMusicShape_light[a].print();
							for (int b=0; b<figureMusicShape_light[a].size(); b++){
								allRetrievedFiguresArraylist.add(figureMusicShape_light[a].get(b, 1));
									allRetrievedFiguresArraylist.add(figureMusicShape_light[a].get(b, 0));
							}
							allRetrievedFiguresArraylist.add(-1.5);//sep
							allRetrievedFiguresArraylist.add(0.01);
						}
						System.out.println("allRetrievedFiguresArraylist");
						for( int z=0;z<allRetrievedFiguresArraylist.size(); z++ )
							System.out.println(allRetrievedFiguresArraylist.get(z));
			    			
						///improvised score:
				    	short[]tempArray= jSynRecordingThread.getImprovisedShortArray();
						improvisedAudio_SamplePlayingInstrument.clear()  ;
						int channelsPerFrame=1; 
								improvisedAudio_SamplePlayingInstrument.addSamplePitch( tempArray, 50,  channelsPerFrame);
						MusicShape improviserMusicShape=BuildSong.buildOneNoteMelodyForRunTimeInstrument( improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 1.12);	
						improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
							mySong.add( improviserMusicShape);
								
						mySong.launch(JMSL.now());
				 }
					});
		             
			   		// Needs no recording: plays one row of duration 10.1, pitch 60, amplitude 0.77
			   		// and hold 10.1 on the drone instrument.
			   		droneNoteButton.addActionListener(new ActionListener() {
				 		 @Override
				 		 public void actionPerformed(ActionEvent ev) {
				 			 System.out.println("droneNoteButton ");
					    			mySong.removeAll();
							MusicShape droneNoteMusicShape = new MusicShape(4);
								droneNoteMusicShape.add(10.1, 60, .77, 10.1);
							droneNoteMusicShape.setInstrument(droneNote_SamplePlayingInstrument);
				    		mySong.add(droneNoteMusicShape);
						mySong.launch(JMSL.now());
				 }
					});
		             
			   	   	// Restores the five playback buttons in row 0, columns 0 to 4, removes the
			   	   	// labels, shows Stop and begins recording.
			   	   	startRecordingButton.addActionListener(new ActionListener() {
			   	 		 @Override
			   	 		 public void actionPerformed(ActionEvent ev) {	  
			   	 			 System.out.println("start recording");
			    			 
			    			 con.gridx = 0;
						 	  con.gridy = 0;
						 		  con.insets = new Insets(5, 5, 0, 5);
				        	 instrumentationPanel.add(fullEnsembleButton , con);
				        	con.gridx = 1;
				 			 con.gridy = 0;
				 			 con.insets = new Insets(5, 0, 0, 5);
						instrumentationPanel.add(imitationButton, con); 
			        	con.gridx = 2;
		  	  				con.gridy = 0;
		  	  				con.insets = new Insets(5, 0, 0, 5);
		            	instrumentationPanel.add(chordsButton, con);
		            	  con.gridx = 3;
		  	  				con.gridy = 0;
		  	  				con.insets = new Insets(5, 0, 0, 5);
			    			 instrumentationPanel.add(reducedScoreButton, con);
				 			  con.gridx = 4;
				 	  			  con.gridy = 0;
				 	  			 con.insets = new Insets(5, 0, 0, 5);
						instrumentationPanel.add(retrievedScoreButton, con);
						instrumentationPanel.remove( lbl);
						instrumentationPanel.remove( lbl2);
								instrumentationPanel.revalidate();
								instrumentationPanel.repaint();
						 
						 			swapButton (stopRecordingButton);
						 			startRecording();	
						}
				  		});
			   	 		// Restores the Record button, then stops recording and builds the score.
			   	 		stopRecordingButton.addActionListener(new ActionListener() {
			   		   	 		 @Override
			   		   	 		 public void actionPerformed(ActionEvent ev) {
			   		   	 		 	System.out.println("stop recording");
			   		   	 		swapButton(startRecordingButton);
			   		   	 		stopRecording();
			   		                	}
			   		      });	
			   	 
			   	 		// Layers the recording, the qanoun melody, a nay copy of the score delayed
			   	 		// 0.35 s, the violin reduced figures and the oud imitation figures, all
			   	 		// launched together. The recording note here is built with 1.16 instead of
			   	 		// the 1.12 used by the other buttons.
			   	 		fullEnsembleButton.addActionListener(new ActionListener() {
					 		 @Override
					 		 public void actionPerformed(ActionEvent ev) {
					 			 System.out.println("fullEnsembleButton ");
					 			 if (scoreMusicShape == null) return;
					 			 instrumentationPanel.removeAll();
							 	lbl.setText("Enjoy listening to your improvisation with Arab takht ensemble!!!");
				        			   con.gridx = 4;
				        			   con.gridy = 1;
				        			   instrumentationPanel.add(lbl2, con); 
				      	  				con.gridx = 4;
				      	  				con.gridy = 0;
				            			instrumentationPanel.add(lbl, con); 
							instrumentationPanel.revalidate();
							instrumentationPanel.repaint();
							
			   		     mySong.removeAll();
							 
					 	///improvised score:
			    					    	short[]tempArray= jSynRecordingThread.getImprovisedShortArray();
			    						improvisedAudio_SamplePlayingInstrument.clear()  ;
			    							int channelsPerFrame=1;
			    									improvisedAudio_SamplePlayingInstrument.addSamplePitch( tempArray, 50,  channelsPerFrame);
			    						MusicShape improviserMusicShape=BuildSong.buildOneNoteMelodyForRunTimeInstrument( improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 1.16);	
			    							improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
			    								mySong.add( improviserMusicShape);
			    								
							 	//score:
							    	scoreList=BuildSong.buildMelody(scoreMusicShape_doubledAmplitude,qanoun_SamplePlayingInstrument);	
					    			scoreList.setInstrument(qanoun_SamplePlayingInstrument);
									mySong.add( scoreList );
							 	//nay:
	
						    		MusicShape delayedScore=new MusicShape(4); delayedScore.copyDataFrom(scoreMusicShape);
						    					double [] delaying={0.35,0,0,0.35};
						    					// Inserts a silent row (duration 0.35, pitch 0,
						    					// amplitude 0, hold 0.35) at the front. The nay part
						    					// then enters 0.35 s after the qanoun. delayedScore
						    					// is a copy of scoreMusicShape, so the row does not
						    					// land in that shape.
						    					delayedScore.insert( delaying , 0);
						    					delayedScore.setInstrument(nay_SamplePlayingInstrument);mySong.add(delayedScore);
						    					
						    			figureMusicShape = ReduceScore.ParseScore2SeveralFigures( scoreMusicShape );
						    			MusicShape reducedMusicShape[]=figureMusicShape;
						    			for ( int i=0; i<reducedMusicShape.length; i++ ){
						    		    		reducedMusicShape [i]=ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i ]);
								    	
												reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
											reducedMusicShape[i] = ReduceScore.eliminateInternalNotes(reducedMusicShape[i]);
											
											for( int j=0; j<reducedMusicShape[i].size(); j++ )
										    		if (reducedMusicShape[i].get(j,2)==0) reducedMusicShape[i].set(0,j,1);reducedMusicShape[i].setStartDelay(reducedMusicShape[i].get(0,0));
												reducedMusicShape[i].remove(0);
											if( reducedMusicShape[i].size()!=0) reducedMusicShape[i].remove(reducedMusicShape[i].size()-1);
												
											reducedMusicShape[i].setInstrument(violin_SamplePlayingInstrument);mySong.add(reducedMusicShape[i]);
											}
					 	 //oud imitation:  
										
						figureMusicShape_copy = ReduceScore.ParseScore2SeveralFigures( scoreMusicShape );
						MusicShape imitationMusicShape[]=figureMusicShape_copy;
						for ( int i=0; i<imitationMusicShape.length; i++ ){
							imitationMusicShape[i] = Imitation.simpleImitation(imitationMusicShape[i]);
									for( int j=0; j<imitationMusicShape[i].size(); j++ )
									 		if (imitationMusicShape[i].get(j,2)==0) imitationMusicShape[i].set(0,j,1);imitationMusicShape[i].setStartDelay(imitationMusicShape[i].get(0,0));
						    		imitationMusicShape[i].remove(0);
								imitationMusicShape[i].remove(imitationMusicShape[i].size()-1);
							imitationMusicShape[i].setInstrument(oud_SamplePlayingInstrument);mySong.add(imitationMusicShape[i]);
						}
							 mySong.launch(JMSL.now());
					 validate();
						repaint();
					            }  
					});
					
				// The split pane fills the centre; buildMixer later adds the fader panel at the
				// south edge.
				add(splitpane, BorderLayout.CENTER );
	} // end buildGUI()
}
