/*
 * Runs a Swing applet that records a sung phrase from line-in, or from a test sine, and tracks its
 * pitch with a Yin job fed by a low-pass-filtered copy of the signal. When the singer stops, the
 * pitch track is turned into note scores held in MusicShape fields. start() builds the GUI, opens
 * the JSyn device, starts the JMSL scheduler, loads sample instruments into a mixer and wires the
 * signal chain, all while holding the JMSL class lock. Five accompaniment buttons each rebuild the
 * shared ParallelCollection mySong from the score and the raw recording, then launch it. These
 * buttons do nothing until a recording has been stopped and scoreMusicShape is set. The tuning
 * button plays a fixed drone note at any time, and Record puts the accompaniment buttons back
 * before starting a new take.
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

import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;

import jsyn.ui.JSynAudioFloatInputStream;
import jsyn.ui.YinMusicJob;

/*
	This program integrates pitch retrieval, accompaniment, and audio retrieval.
	
	The program allows the following:
	1- The performer records a refrain. 
	2- The program detects the pitch of the recording.
	3- The performer decides (using a push button) that the recording is over, and the corresponding retrieved score is built.
	4- 5 different embellishments are used: Full Arab takht ensemble, imitation, chords accompaniment, reduced score, or retrieved score.
	5- The original recording is also played along with the embellishment. 
*/


public class IntegratedApplet_new_1_0  extends JApplet {
	
	// CONSTANTS FOR TESTING
		
	private static boolean TEST_USING_SINEOSC = false; //false = input is the line-in
		
	/** Set to 'true' if you want to enable pitch detection */
	private static boolean ENABLE_PITCH_DETECTION = true;
	
	
	
	private static final long serialVersionUID = 1L;

	// UI stuff
	JButton startRecordingButton, stopRecordingButton,
			imitationButton, chordsButton, reducedScoreButton, droneNoteButton, retrievedScoreButton, fullEnsembleButton;
		
	/**
	 * Panels are fields because the button listeners and swapButton rebuild their contents after
	 * buildGUI has returned.
	 */
	JPanel recordPanel, playBackPanel, instrumentationPanel;
	/**
	 * Shared GridBagConstraints for recordPanel that swapButton reuses; its fields keep whatever
	 * the last add set, so every add resets gridx, gridy, gridwidth and insets first.
	 */
	GridBagConstraints c;
	
	/**
	 * maleButton is selected by default, which matches the initial gender value "isMale".
	 */
	JRadioButton maleButton, femaleButton;
	/**
	 * Stays null until buildGUI creates it; stopRecording reads the chosen gender through it, so
	 * start() must have run before any recording is stopped.
	 */
	RadioListener myListener = null;
	JLabel genderLabel;
	/**
	 * Starts as "isMale", the same action command as the preselected male button.
	 */
	String gender="isMale";
	
	
	// Pitch variables
	public double[] pitchArray;

	// Improvisation variables
	public short[] improvisedShortArray;


	
	// Instruments
	SamplePlayingInstrument 
	improvisedAudio_SamplePlayingInstrument,
	qanoun_SamplePlayingInstrument,
	oud_SamplePlayingInstrument,
	violin_SamplePlayingInstrument,
	Accordion_SamplePlayingInstrument,
	nay_SamplePlayingInstrument,
	droneNote_SamplePlayingInstrument
	;
	/**
	 * Polyphonic unit-voice instrument built from MultiDelay_New; buildInstruments feeds it the
	 * vocal, qanoun, oud, violin and nay outputs, and the mixer treats it as its own channel.
	 */
	JSynUnitVoiceInstrument delayIns;
	
	// Score manipulation variables
	MusicShape scoreMusicShape;
	/**
	 * Second score built from the same weighted notes, with amplitudes doubled and pitches above
	 * 72 dropped an octave; it drives the qanoun part in the retrieved-score and full-ensemble
	 * modes, while scoreMusicShape feeds the other parts.
	 */
	MusicShape scoreMusicShape_doubledAmplitude;
	/**
	 * Holds the qanoun melody returned by BuildSong.buildMelody; it is replaced on every
	 * retrieved-score or full-ensemble request.
	 */
	MusicList scoreList;
	/**
	 * Both arrays are filled in stopRecording by the same call on the trimmed scoreMusicShape.
	 */
	MusicShape[] figureMusicShape, figureMusicShape_copy;
	
	// Jobs
	JSynRecordingThread jSynRecordingThread;
	/**
	 * Created once with the applet and relaunched for every take; startRecording clears its pitch
	 * list and gives it a new input stream before each launch.
	 */
	final YinMusicJob pitchDetectingMusicJob = new YinMusicJob();
	
	// Signal table
	JSynAudioFloatInputStream myJSynAudioFloatInputStream;
	/**
	 * Two low-pass stages in series, set up in initSignalSource, which shape only the copy of the
	 * line-in signal that goes to pitch detection.
	 */
	FilterLowPass lowPassFilter;
	FilterLowPass lowPassFilter2;
	/**
	 * Unfiltered source that the recording thread captures. signalSourceFiltered, the second
	 * filter's output, is assigned only in the line-in branch, and startRecording connects it to
	 * the pitch-detection stream.
	 */
	UnitOutputPort signalSource;
	UnitOutputPort signalSourceFiltered;
	
	
	// JSyn flavour
	LineIn lineIn;
	SineOscillator sineOsc;
	/**
	 * Channel indices in this mixer follow the order of the addInstrument calls in buildMixer.
	 */
	JMSLMixerContainer mixer;	
	/**
	 * One collection reused by every playback button: each handler empties it, adds its parts and
	 * launches it, so a new request replaces the previous arrangement.
	 */
	ParallelCollection mySong = new ParallelCollection();	
	/**
	 * Sign flag for swapButton: 1 while Record is shown and -1 while Stop is shown; each call
	 * negates it.
	 */
	int toggle=1;
	
	/**
	 * Setup order matters. The clock must exist before initJMSL sets its advance, and the device
	 * must be open before instruments and units are added to it. Instruments must exist before
	 * buildMixer adds them. buildMixer places its control panel South after buildGUI has put the
	 * split pane in the centre.
	 */
	@Override
	public void start() {
		// Holding the JMSL class monitor keeps any other code that synchronizes on JMSL.class from
		// interleaving with this setup.
		synchronized (JMSL.class) {
			buildGUI();
			initMusicDevices();
			initJMSL();
			buildInstruments();
			buildMixer();
			
			// Init system
			initSignalSource();
			
			// initYin has an empty body; the Yin job itself is the field initialized when the
			// applet is constructed.
			if (ENABLE_PITCH_DETECTION)
				initYin();
		}
	}

	/**
	 * Builds six sample-playing instruments, then the delay instrument. Each sample instrument is
	 * loaded from a base folder plus relative WAV paths, and each path is paired with the pitch
	 * number the sample is assigned to. buildFromAttributes follows the addSamplePitch calls, and
	 * setName labels the instrument.
	 */
	private void buildInstruments() {
		
		qanoun_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/someuser/eclipse_projects/");
		qanoun_SamplePlayingInstrument.setPlaybackMode(0); 
		// The qanoun gets seven samples: six spaced six semitones apart from 41 to 71, and a last
		// one at 76.
		qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_qanoun/EMREKANUNF2.wav",41); 
		qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_qanoun/EMREKANUNB2.wav",47); 
		qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_qanoun/EMREKANUNF3.wav",53); 
		qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_qanoun/EMREKANUNB3.wav",59); 
		qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_qanoun/EMREKANUNF4.wav",65);
		qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_qanoun/EMREKANUNB4.wav",71);
		qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_qanoun/EMREKANUNE5.wav",76);
		qanoun_SamplePlayingInstrument.buildFromAttributes();
		qanoun_SamplePlayingInstrument.setName("Qanoun");
		
		// The vocal instrument starts with one placeholder sample at 60; every playback handler
		// clears it and loads the recorded take in its place.
		improvisedAudio_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/someuser/eclipse_projects/");
		improvisedAudio_SamplePlayingInstrument.setPlaybackMode(0); 
		improvisedAudio_SamplePlayingInstrument.addSamplePitch("SAMPLES/vcl_c4.wav",60);
		improvisedAudio_SamplePlayingInstrument.buildFromAttributes();
		improvisedAudio_SamplePlayingInstrument.setName("Vocal (improvisor)");
		
		oud_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/someuser/eclipse_projects/");
		oud_SamplePlayingInstrument.setPlaybackMode(0);
		// The oud samples also step by six semitones, 51 to 75, with a top sample at 79.
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_oud/OUD_D#2_tuned.wav",51);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_oud/OUD_A2_tuned.wav",57);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_oud/OUD_D#3_tuned.wav",63);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_oud/OUD_A3_tuned.wav",69);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_oud/OUD_D#4_tuned.wav",75);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_oud/OUD_G4_tuned.wav",79);
		oud_SamplePlayingInstrument.buildFromAttributes();
		oud_SamplePlayingInstrument.setName("Oud");
		
		
		violin_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/someuser/eclipse_projects/");
		// Violin, nay and drone use playback mode 2, while qanoun, oud, vocal and piano use mode
		// 0.
		violin_SamplePlayingInstrument.setPlaybackMode(2);
		violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/siedlaczek/vln_bowed/cs3.wav",49);
		violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/siedlaczek/vln_bowed/g3.wav",55);
		violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/siedlaczek/vln_bowed/cs4.wav",61);
		violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/siedlaczek/vln_bowed/g4.wav",67);
		violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/siedlaczek/vln_bowed/cs5.wav",73);
		violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/siedlaczek/vln_bowed/g5.wav",79);
		violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/siedlaczek/vln_bowed/c6.wav",84);
		violin_SamplePlayingInstrument.buildFromAttributes();
		violin_SamplePlayingInstrument.setName("Violin");
		
		
		// Stored in the Accordion field but loaded with a piano sample and named Piano; the chords
		// mode plays through it.
		Accordion_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/someuser/eclipse_projects/");
		Accordion_SamplePlayingInstrument.setPlaybackMode(0); 
		Accordion_SamplePlayingInstrument.addSamplePitch("SAMPLES/Piano_c4.wav",60);
		Accordion_SamplePlayingInstrument.buildFromAttributes();
		Accordion_SamplePlayingInstrument.setName("Piano");
		
		
		nay_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/someuser/eclipse_projects/");
		nay_SamplePlayingInstrument.setPlaybackMode(2); 
		nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/nay/Blend_C4_final.wav",48);
		nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/nay/Blend_G4_final.wav",55);
		nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/nay/Blend_C5_final.wav",60);
		nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/nay/Blend_G5_final.wav",67);
		nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/nay/Blend_C6_final.wav",72);
		nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/nay/Blend_G6_final.wav",79);
		nay_SamplePlayingInstrument.buildFromAttributes();
		nay_SamplePlayingInstrument.setName("Nay");
		
		
		// The drone instrument has a single sample at 60, the same pitch the tuning button plays.
		droneNote_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/someuser/eclipse_projects/");
		droneNote_SamplePlayingInstrument.setPlaybackMode(2); 
		droneNote_SamplePlayingInstrument.addSamplePitch("SAMPLES/droneNoteSample.wav",60);
		droneNote_SamplePlayingInstrument.buildFromAttributes();
		droneNote_SamplePlayingInstrument.setName("Drone Note");
		
		

		
		// -----------------BUILD DELAY---------------------
		
		// build JSynUnitVoiceInstrument (needed in JMSLMixerContainer)
		delayIns = new JSynUnitVoiceInstrument();
		// Polyphony 4 allows up to four delay voices to sound at once.
		delayIns.setPolyphony(4);
		
		// pass the name of the delay instrument.
		String className = MultiDelay_New.class.getName();
		// The instrument creates its voices from this class name, so MultiDelay_New must stay
		// loadable under its fully qualified name.
		delayIns.setUnitVoiceClassName(className);
		delayIns.buildFromAttributes();// Builds the instrument and sets the default amp and pan
		
		// set instrument name
		String instrumentName = className.substring(className.lastIndexOf(".")+1); // lastIndexOf() method will find the position of the last occurance 
		// of the "." in the class name and substring() is used to get the name of the instrument from the full name
		delayIns.setName(instrumentName);
		
		// connect the instruments of interest to the delay instrument
		delayIns.addSignalSource(improvisedAudio_SamplePlayingInstrument.getOutput());
		// Five outputs feed the delay; the piano and drone outputs are not connected to it.
		delayIns.addSignalSource(qanoun_SamplePlayingInstrument.getOutput());
		delayIns.addSignalSource(oud_SamplePlayingInstrument.getOutput());
		delayIns.addSignalSource(violin_SamplePlayingInstrument.getOutput());
		delayIns.addSignalSource(nay_SamplePlayingInstrument.getOutput());
		
		
	}
		
	/**
	 * Adds instruments in a fixed order that sets their channel index, from 0 for the vocal to 7
	 * for the delay. It then sets pan and amplitude per index and docks the mixer's control panel
	 * at the applet's south edge.
	 */
	private void buildMixer() {
		// Build mixer ---------------------------------------
			mixer = new JMSLMixerContainer();
			mixer.start();
			mixer.addInstrument(improvisedAudio_SamplePlayingInstrument);
			mixer.addInstrument(qanoun_SamplePlayingInstrument);
			mixer.addInstrument(oud_SamplePlayingInstrument);
			mixer.addInstrument(violin_SamplePlayingInstrument);
			mixer.addInstrument(nay_SamplePlayingInstrument);
			mixer.addInstrument(Accordion_SamplePlayingInstrument);
			mixer.addInstrument(droneNote_SamplePlayingInstrument);
			mixer.addInstrument(delayIns);
	
		// configure mixer
			mixer.panAmpChange(7, .5, .03); // delayIns
			// Arguments are index, pan, then amplitude. Reordering the addInstrument calls above
			// would move these settings to other instruments. Indices 5 (piano) and 6 (drone) keep
			// their default settings, and the delay sits at centre pan with amplitude 0.03.
			mixer.panAmpChange(3, .59, .58); // violin_SamplePlayingInstrument
			mixer.panAmpChange(4, .68, .69); // nay_SamplePlayingInstrument
			mixer.panAmpChange(2, .42, .60); // oud_SamplePlayingInstrument
			mixer.panAmpChange(1, .32, .50); // qanoun_SamplePlayingInstrument
			mixer.panAmpChange(0, .50, .83); // improvisedAudio_SamplePlayingInstrument (voice of the user)
	
		
		// add mixer controls
		add("South", mixer.getPanAmpControlPanel());
	}

	/**
	 * Chooses either the sine test source or line-in, and adds each unit to the JSyn device. In
	 * the line-in case it chains two low-pass filters, whose output becomes the pitch-detection
	 * feed.
	 */
	private void initSignalSource() {
		if (TEST_USING_SINEOSC) {
			
			// Testing using sine oscillator ---------------------
			
			sineOsc = new SineOscillator();
			// Each unit is added to the JSyn device singleton that initMusicDevices opened
			// earlier.
			JSynMusicDevice.instance().add(sineOsc);
			signalSource = sineOsc.output;
			System.out.println("testing using SineOsc as signal source");
		} else {
			
			// Use Line-In ---------------------------------------
			
			lineIn = new LineIn();
			JSynMusicDevice.instance().add(lineIn);
			signalSource = lineIn.output;
			
			// Filter input before pitch detection---------------
			
			lowPassFilter = new FilterLowPass();
			JSynMusicDevice.instance().add(lowPassFilter);
			
			
			lowPassFilter2 = new FilterLowPass();
			JSynMusicDevice.instance().add(lowPassFilter2);
			
			// Cutoffs are 1650 and then 1550, each with Q 0.06 and amplitude 1.15, so the chained
			// pair scales the passband by about 1.15 × 1.15 ≈ 1.32.
			lowPassFilter.frequency.set(1650);
			lowPassFilter.Q.set(0.06);
			lowPassFilter.amplitude.set(1.15);
			
			lowPassFilter2.frequency.set(1550);
			lowPassFilter2.Q.set(0.06);
			lowPassFilter2.amplitude.set(1.15);
			
			
			// Only lineIn.output enters the filters; signalSource itself stays unfiltered for the
			// recording thread.
			lineIn.output.connect(lowPassFilter.input);
			lowPassFilter.output.connect(lowPassFilter2.input);
			signalSourceFiltered = lowPassFilter2.output;
			
		}
	}

	// The pitch detecting job is created with the applet; nothing else to set up here
	private void initYin() {
	}

	/**
	 * Starts a new recording thread on the unfiltered source for every take. When pitch detection
	 * is on, it then builds a fresh float stream on the filtered signal and hands it to the Yin
	 * job. Finally it empties the job's previous pitch list and launches the job at the current
	 * JMSL time.
	 */
	private void startRecording() {
		
		// Start jsyn job -----------------------------------------------------
		
		jSynRecordingThread = new JSynRecordingThread();
		jSynRecordingThread.connectSignalSource(JSynMusicDevice.instance().getSynthesizer(), signalSource);
		jSynRecordingThread.start();
		
		if (ENABLE_PITCH_DETECTION)
		{
			
			// Connect filtered signal to the pitch detection input stream
			myJSynAudioFloatInputStream = new JSynAudioFloatInputStream(JSynMusicDevice.instance().getSynthesizer());
			signalSourceFiltered.connect(myJSynAudioFloatInputStream.getInput());
			
			// set input stream for pitch detecting job: pitchDetectingMusicJob
			pitchDetectingMusicJob.setMyJSynAudioFloatInputStream(myJSynAudioFloatInputStream);
			// Clearing first keeps pitches from an earlier take out of this one.
			pitchDetectingMusicJob.pitchArrayList.clear();
			
			// launch job
			pitchDetectingMusicJob.launch(JMSL.now());
		}
	}
	
	/**
	 * Stops the Yin job and the recording thread, then collects their arrays. It turns the pitch
	 * track into two MusicShapes through post-processing, weighting into notes and conversion with
	 * the factor 0.04644. Octave shifts, zeroed pitch on silent rows, trimming of trailing silence
	 * and a split into figures follow. Column 1 of each score is pitch and column 2 is amplitude.
	 */
	private void stopRecording() {

		// Kill pitch detection job, no need for it anymore(!)
		
		pitchDetectingMusicJob.killYin();
		pitchArray = pitchDetectingMusicJob.getpitchArray(); // Get pitch array
		
		// Kill recording job, no need for it anymore (!)
		
		jSynRecordingThread.stop();
		// The raw take is also kept in improvisedShortArray, but the playback handlers read it
		// again from the thread.
		improvisedShortArray = jSynRecordingThread.getImprovisedShortArray(); // Get recorded array
		
		// Post process pitch array
		
		if (ENABLE_PITCH_DETECTION)
		{
			
			double[] myArray = ProcessPitchArray.postProcessPitchArray(pitchArray);
			
			System.out.println("About to call pitchArray2WeightedNotesArray()");
			double[] myWeightedNotesArray = ProcessPitchArray.pitchArray2WeightedNotesArray(myArray);
			scoreMusicShape = ProcessPitchArray.WeightedNotesArray2MusicShape(myWeightedNotesArray, 0.04644); 
			
			// for each note of scoreMusicShape, if I'm a female, subtract 12 to score(i,1)=column 1, row i	
			if(myListener.getGender()=="isFemale"){
				// For a female voice every pitch drops by 12, one octave, so 67 becomes 55; the
				// male branch leaves pitches unchanged.
				for(int i=0; i<scoreMusicShape.size(); i++){
					scoreMusicShape.set(scoreMusicShape.get(i,1)-12, i, 1);
				}
			} else if(myListener.getGender()=="isMale"){
					;		}	
			
			// Built by a second call on the same weighted notes. Each row then gets its amplitude
			// doubled and, if its pitch is above 72, is dropped one octave; amplitude 0.3 and
			// pitch 76 become 0.6 and 64.
			scoreMusicShape_doubledAmplitude = ProcessPitchArray.WeightedNotesArray2MusicShape(myWeightedNotesArray, 0.04644); 
			for(int i=0; i<scoreMusicShape_doubledAmplitude.size(); i++){
				scoreMusicShape_doubledAmplitude.set(2*scoreMusicShape_doubledAmplitude.get(i,2), i, 2); // amplitude doubled in size;
				if(scoreMusicShape_doubledAmplitude.get(i,1)>72){
					scoreMusicShape_doubledAmplitude.set(scoreMusicShape_doubledAmplitude.get(i,1)-12, i, 1);
				}
			}
			// for each note of scoreMusicShape_doubledAmplitude, if I'm a female, subtract 12 to score(i,1)=column 1, row i	
			if(myListener.getGender()=="isFemale"){
				// The female octave drop comes after the test for pitches above 72, so a female
				// row at 76 ends at 52 and one at 73 ends at 49.
				System.out.println("the user is female so the pitch for qanoun is -12");
				for(int i=0; i<scoreMusicShape_doubledAmplitude.size(); i++){
					scoreMusicShape_doubledAmplitude.set(scoreMusicShape_doubledAmplitude.get(i,1)-12, i, 1);
				}}
			else if(myListener.getGender()=="isMale"){
				System.out.println("the user is male so the pitch for qanoun is left as it was");
			}
			
			// Pitch is zeroed on rows with amplitude 0 after the octave shifts, because those
			// shifts also moved silent rows (0 becomes -12 for a female voice). The
			// trailing-silence loops below test pitch, not amplitude.
			for(int r=0; r<scoreMusicShape.size(); r++){
				if (scoreMusicShape.get(r, 2)==0){
					scoreMusicShape.set(0, r, 1); // silence notes cannot have non-zero pitch
				}
			}
			
			for(int r=0; r<scoreMusicShape_doubledAmplitude.size(); r++){
				if (scoreMusicShape_doubledAmplitude.get(r, 2)==0){
					scoreMusicShape_doubledAmplitude.set(0, r, 1); // silence notes cannot have non-zero pitch
				}
			}
			
			// remove silence at the end
			while(scoreMusicShape.size()>1 && scoreMusicShape.get(scoreMusicShape.size()-1, 1)==0 && scoreMusicShape.get(scoreMusicShape.size()-2, 1)==0){
				// While the last two rows both have pitch 0, the second-to-last is removed, so the
				// final silence collapses into one row holding the last row's values. Pitches 62,
				// 0, 0, 0 shrink to 62, 0, and the size check stops at a single row.
				scoreMusicShape.remove(scoreMusicShape.size()-2);
			}
			
			while(scoreMusicShape_doubledAmplitude.size()>1 && scoreMusicShape_doubledAmplitude.get(scoreMusicShape_doubledAmplitude.size()-1, 1)==0 && scoreMusicShape_doubledAmplitude.get(scoreMusicShape_doubledAmplitude.size()-2, 1)==0){
				// The same trim is applied to the doubled-amplitude score.
				scoreMusicShape_doubledAmplitude.remove(scoreMusicShape_doubledAmplitude.size()-2);
			}
			
			// Parse the new score into several ones
			figureMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
			figureMusicShape_copy = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
		}
		
	}

	
	
	/**
	 * Marks JMSL as running in an applet with this applet's code base and replaces the global
	 * scheduler with a new, started one. It then sets an advance of 0.200 on the clock that
	 * initMusicDevices installed, which must already exist.
	 */
	private void initJMSL() {
		JMSL.setIsApplet(true);
		JMSL.setCodeBase(getCodeBase());
		JMSL.scheduler = new EventScheduler();
		JMSL.scheduler.start();
		JMSL.clock.setAdvance(.200);
	}

	private void initMusicDevices() {
		// The clock is installed before the device is opened and before initJMSL configures it.
		JMSL.clock = new DefaultMusicClock();
		initJSyn2MusicDevice();
	}

	private void initJSyn2MusicDevice() {
		// Opens the shared JSyn device singleton after calling edit with a new Frame; everything
		// later added through JSynMusicDevice.instance() uses this device.
		MusicDevice dev = JSynMusicDevice.instance();
		dev.edit(new Frame());
		dev.open();
	}

	// the following function toggles between "Record" and "Stop" 
	private void swapButton(JButton b) {
		//we will either remove a "Start Recording" button and add a "Stop Recording" button 
		//OR remove a "Stop Recording" button and add a "Start Recording" button
		toggle=toggle*-1;
		// toggle starts at 1, so the first call flips it to -1 and shows Stop, and the next call
		// flips it back and shows Record. Which button appears depends only on toggle, and it
		// always goes into the cell at column 1, row 0, width 2, where buildGUI placed Record.
		if(toggle==-1){
			recordPanel.remove(startRecordingButton); 
			c.gridx = 1;
			c.gridy = 0;
			c.gridwidth = 2;
			c.insets=new Insets(27, 3, 0, 7);
			recordPanel.add(stopRecordingButton,c);
			}
		else {
			recordPanel.remove(stopRecordingButton);
			c.gridx = 1;
			c.gridy = 0;
			c.gridwidth = 2;
			c.insets=new Insets(27, 3, 0, 7);
			recordPanel.add(startRecordingButton,c); 
		}
	  
		// validate and repaint make the swapped button appear at once.
		validate();
		repaint();
	}
	
	// Builds the record panel (with the gender radio buttons, used to compensate for the difference in regular tessitura)
	// and the instrumentation panel with the accompaniment buttons.
	private void buildGUI() {

		// Record panel
		recordPanel = new JPanel();
		recordPanel.setBackground(Color.LIGHT_GRAY);
		recordPanel.setLayout(new GridBagLayout());
		c=new GridBagConstraints();
		
		
		startRecordingButton = new JButton("Record");
		startRecordingButton.setFont(new Font("Serif", Font.BOLD, 21));
		
		stopRecordingButton = new JButton("Stop");
		stopRecordingButton.setBackground(Color.red);// set its color to red.
		stopRecordingButton.setFont(new Font("Serif", Font.BOLD, 21));
		
		
		// The tuning button plays the drone note and works before any recording, since its handler
		// needs no score.
		droneNoteButton = new JButton("tuning");
		
		
		genderLabel = new JLabel("                                    I'm:");
		genderLabel.setFont(new Font("Serif", Font.BOLD, 9));
		maleButton = new JRadioButton("male ");
		maleButton.setActionCommand("isMale");
		maleButton.setSelected(true);
		maleButton.setFont(new Font("Serif", Font.BOLD, 9));
		
		final JRadioButton femaleButton = new JRadioButton("female");
		femaleButton.setActionCommand("isFemale");
		femaleButton.setFont(new Font("Serif", Font.BOLD, 9));
        // The ButtonGroup makes the two choices exclusive, and both report their action command,
        // isMale or isFemale, to the same listener.
        ButtonGroup group = new ButtonGroup();
        group.add(maleButton);
        group.add(femaleButton);
		
		// Create a listener object for these RadioButtons.
		myListener = new RadioListener();
		maleButton.addActionListener(myListener);
		femaleButton.addActionListener(myListener);
		
				
		// recordPanel
		c.fill=GridBagConstraints.HORIZONTAL;
		// Row 0 holds the tuning button in column 0 and Record/Stop across columns 1–2; row 1
		// holds the label and the two gender choices.
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=1;
		c.insets=new Insets(27, 5, 0, 5);
		recordPanel.add(droneNoteButton,c);

		c.fill=GridBagConstraints.HORIZONTAL;
		c.gridx=1;
		c.gridy=0;
		c.gridwidth=2;
		c.insets=new Insets(27, 3, 0, 7);
		recordPanel.add(startRecordingButton,c);
		
		c.fill=GridBagConstraints.HORIZONTAL;
		c.gridx=0;
		c.gridy=1;
		c.gridwidth=1;
		c.insets=new Insets(5, 0, 0, 0);
		recordPanel.add(genderLabel,c);
		
		c.fill=GridBagConstraints.HORIZONTAL;
		c.gridx=1;
		c.gridy=1;
		c.insets=new Insets(4, 10, 0, 4);
		recordPanel.add(maleButton,c);
		
		c.fill=GridBagConstraints.HORIZONTAL;
		c.gridx=2;
		c.gridy=1;
		c.insets=new Insets(4, 3, 0, 70);
		recordPanel.add(femaleButton,c); 
		
		
		
		// Instrumentation panel
		instrumentationPanel = new JPanel();
		instrumentationPanel.setBackground(Color.LIGHT_GRAY);
		instrumentationPanel.setLayout(new GridBagLayout()); 
		GridBagConstraints con = new GridBagConstraints();
		
		
		// The five mode buttons sit in row 0, columns 0 to 4; the Record handler re-adds them in
		// the same cells after a mode has replaced them with labels.
		fullEnsembleButton = new JButton("Play full Arab ensemble");
		fullEnsembleButton.setFont(new Font("Serif", Font.BOLD, 21));
		
		
		con.fill=GridBagConstraints.HORIZONTAL;
		con.gridx=0;
		con.gridy=0;
		con.insets=new Insets(5, 5, 0, 5);
		instrumentationPanel.add(fullEnsembleButton,con);
		
		
		imitationButton = new JButton("imitation");
		con.fill=GridBagConstraints.HORIZONTAL;
		con.gridx=1;
		con.gridy=0;
		con.insets=new Insets(5, 0, 0, 5);
		instrumentationPanel.add(imitationButton,con);
		
		chordsButton = new JButton("chords");
		con.fill=GridBagConstraints.HORIZONTAL;
		con.gridx=2;
		con.gridy=0;
		con.insets=new Insets(5, 0, 0, 5);
		instrumentationPanel.add(chordsButton,con);
				
		reducedScoreButton = new JButton("reduced score");
		con.fill=GridBagConstraints.HORIZONTAL;
		con.gridx=3;
		con.gridy=0;
		con.insets=new Insets(5, 0, 0, 5);
		instrumentationPanel.add(reducedScoreButton,con);
		
		retrievedScoreButton = new JButton("retrieved score");
		con.fill=GridBagConstraints.HORIZONTAL;
		con.gridx=4;
		con.gridy=0;
		con.insets=new Insets(5, 0, 0, 5);
		instrumentationPanel.add(retrievedScoreButton,con);

		// Main layout ---------------------------------------------------
		
		
		Font bigFont = new Font("Helvetica", Font.ITALIC, 19);
		// Two animated labels share one font and gradient. Each mode handler sets lbl's text and
		// shows lbl in row 0 and lbl2 in row 1 of column 4; lbl2 keeps the start-over prompt.
		JLabel2D lbl = new JLabel2D("to start over, click Record", JLabel.CENTER);
		lbl.setFont( bigFont );
		lbl.setOutlineColor( Color.black);
		lbl.startAnimation(150);
		lbl.setEffectIndex(4);
		GradientPaint gp;
		// The true flag makes the black-to-cyan gradient repeat beyond its 100 × 50 span.
		gp = new GradientPaint(0, 0, Color.black, 100, 50, Color.cyan, true);
		lbl.setGradient(gp);
		
		JLabel2D lbl2 = new JLabel2D("to start over, click Record", JLabel.CENTER);
		lbl2.setFont( bigFont );
		lbl2.setOutlineColor( Color.black);
		lbl2.startAnimation(150);
		lbl2.setEffectIndex(4);
		lbl2.setGradient(gp);
		
		
		// Record controls sit on the left; the mode buttons, or the labels that replace them, sit
		// on the right.
		JSplitPane splitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,  recordPanel, instrumentationPanel);

		
		// retrieved score on qanoun together with the recorded improvisation
		retrievedScoreButton.addActionListener(
				new ActionListener(){
					// Needs a stopped take. It swaps the buttons for the labels, then plays the
					// doubled-amplitude score on qanoun together with the recording.
					public void actionPerformed(ActionEvent ev){
						System.out.println("retrievedScoreButton ");
						// scoreMusicShape is null until stopRecording builds it, so clicks before
						// the first Stop do nothing; the other mode buttons use the same check.
						if (scoreMusicShape == null) return;
						instrumentationPanel.removeAll();
						
						lbl.setText("Enjoy listening to your improvisation with qanoun playing the retrieved score!!");
						con.gridx=4;
						con.gridy=1;
						instrumentationPanel.add(lbl2,con);

						con.gridx=4;
						con.gridy=0;
						instrumentationPanel.add(lbl,con);
						
						instrumentationPanel.revalidate();
						instrumentationPanel.repaint();

						// Empties the shared collection so only this mode's parts play.
						mySong.removeAll();

						System.out.println();
						System.out.println();
						System.out.println();
						System.out.println("scoreMusicShape_doubledAmplitude is: ");
						scoreMusicShape_doubledAmplitude.print();
						System.out.println();
						System.out.println();
						System.out.println("scoreMusicShape (original) is: ");
						scoreMusicShape.print();
						System.out.println();
						System.out.println();
						System.out.println();
						
						// The qanoun follows the score with doubled amplitudes and high notes
						// dropped, not scoreMusicShape.
						scoreList = BuildSong.buildMelody(scoreMusicShape_doubledAmplitude, qanoun_SamplePlayingInstrument);
						scoreList.setInstrument(qanoun_SamplePlayingInstrument);
						mySong.add(scoreList);
												
			
						// Build improvisation
						short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
						improvisedAudio_SamplePlayingInstrument.clear();
						int channelsPerFrame = 1;
						improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray,50,channelsPerFrame);
						// BuildSong gets the sample count, 44100 and 1.12 to build the single
						// note; the full-ensemble mode passes 1.16 instead.
						MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 1.12);
						improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);

						mySong.add(improviserMusicShape);

						// Launching the parallel collection at JMSL.now() starts all its parts
						// together.
						mySong.launch(JMSL.now());
					}});
		
		imitationButton.addActionListener(
				new ActionListener(){
					// Splits the score into figures, replaces each with Imitation's result, cleans
					// it up, sets it on oud, and plays all of them with the recording.
					public void actionPerformed(ActionEvent ev){
						System.out.println("imitationButton ");
						if (scoreMusicShape == null) return;
						instrumentationPanel.removeAll();
						
						lbl.setText("Enjoy listening to your improvisation with oud imitation!!!");
						con.gridx=4;
						con.gridy=1;
						instrumentationPanel.add(lbl2,con);

						con.gridx=4;
						con.gridy=0;
						instrumentationPanel.add(lbl,con);
						
						instrumentationPanel.revalidate();
						instrumentationPanel.repaint();
						
						mySong.removeAll();

						MusicShape[] imitationMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);

						for (int i = 0; i < imitationMusicShape.length; i++) {
							imitationMusicShape[i] = Imitation.simpleImitation(imitationMusicShape[i]);

							// Clear silence
							for (int j = 0; j < imitationMusicShape[i].size(); j++) {
								// Rows with amplitude 0 get pitch 0.
								if (imitationMusicShape[i].get(j, 2) == 0)
									imitationMusicShape[i].set(0, j, 1);
							}

							// Adjust delay
							imitationMusicShape[i].setStartDelay(imitationMusicShape[i].get(0, 0));

							// Eliminate first and last note (silence)
							imitationMusicShape[i].remove(0);
							// The first row's column 0 becomes the start delay before that row is
							// removed, so the figure keeps its offset; then the last row is
							// removed too. Each imitated figure therefore needs at least two rows
							// here.
							imitationMusicShape[i].remove(imitationMusicShape[i].size() - 1);

							// Every imitated figure plays on oud.
							imitationMusicShape[i].setInstrument(oud_SamplePlayingInstrument);
							mySong.add(imitationMusicShape[i]);
						}

						// Build improvisation
						short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
						improvisedAudio_SamplePlayingInstrument.clear();
						int channelsPerFrame = 1;
						improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray,50,channelsPerFrame);
						MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 1.12);
						improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
						mySong.add(improviserMusicShape);
						
						mySong.launch(JMSL.now());
					}});
		
		chordsButton.addActionListener(
				new ActionListener(){
					// Reduces each figure with three ReduceScore passes, adds chords through
					// ChordalAccompaniment, and plays the result on piano with the recording.
					public void actionPerformed(ActionEvent ev){
						System.out.println("chordsButton ");
						if (scoreMusicShape == null) return;
						instrumentationPanel.removeAll();

						lbl.setText("Enjoy listening to your improvisation with Piano Chords!!!");
						con.gridx=4;
						con.gridy=1;
						instrumentationPanel.add(lbl2,con);

						con.gridx=4;
						con.gridy=0;
						instrumentationPanel.add(lbl,con);
						
						instrumentationPanel.revalidate();
						instrumentationPanel.repaint();
						
						mySong.removeAll();

						MusicShape[] chordMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
						
						for (int i = 0; i < chordMusicShape.length; i++) {
							// The passes run in this order, each taking the previous result: notes
							// sandwiched between similar notes, then between different notes, then
							// internal notes.
							chordMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(chordMusicShape[i]);
							chordMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(chordMusicShape[i]);
							chordMusicShape[i] = ReduceScore.eliminateInternalNotes(chordMusicShape[i]);
							chordMusicShape[i] = ChordalAccompaniment.simpleChordalAccompaniment(chordMusicShape[i]);

							// Clear silence
							for (int j = 0; j < chordMusicShape[i].size(); j++) {
								if (chordMusicShape[i].get(j, 2) == 0)
									chordMusicShape[i].set(0, j, 1);
							}

							// Adjust delay
							chordMusicShape[i].setStartDelay(chordMusicShape[i].get(2, 0));

							// Eliminate the first three notes
							chordMusicShape[i].remove(0);
							// The start delay comes from the third row's column 0, and then the
							// first three rows are removed; each chord figure therefore needs at
							// least three rows here.
							chordMusicShape[i].remove(0);
							chordMusicShape[i].remove(0);

							chordMusicShape[i].setInstrument(Accordion_SamplePlayingInstrument);
							mySong.add(chordMusicShape[i]);
						}
						
						// Build improvisation
						short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
						improvisedAudio_SamplePlayingInstrument.clear();
						int channelsPerFrame = 1;
						improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray,50,channelsPerFrame);
						MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 1.12);
						improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
						mySong.add(improviserMusicShape);
						
						mySong.launch(JMSL.now());
					}});
		
		
		reducedScoreButton.addActionListener(
				new ActionListener(){
					// Runs the same three reduction passes as the chords mode but without the
					// chord step, and plays the figures on violin with the recording.
					public void actionPerformed(ActionEvent ev){
						System.out.println("reducedScoreButton ");
						if (scoreMusicShape == null) return;
						instrumentationPanel.removeAll();

						lbl.setText("Enjoy listening to your improvisation with violin playing a reduced score!!!");
						con.gridx=4;
						con.gridy=1;
						instrumentationPanel.add(lbl2,con);

						con.gridx=4;
						con.gridy=0;
						instrumentationPanel.add(lbl,con);
						
						instrumentationPanel.revalidate();
						instrumentationPanel.repaint();
								
						mySong.removeAll();

						MusicShape[] reducedMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
						
						for (int i = 0; i < reducedMusicShape.length; i++) {							
							reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);
							reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
							reducedMusicShape[i] = ReduceScore.eliminateInternalNotes(reducedMusicShape[i]);

							// Clear silence
							for (int j = 0; j < reducedMusicShape[i].size(); j++) {
								if (reducedMusicShape[i].get(j, 2) == 0)
									reducedMusicShape[i].set(0, j, 1);
							}

							// Adjust delay
							reducedMusicShape[i].setStartDelay(reducedMusicShape[i].get(0, 0));

							// Eliminate first and last note (silence)
							reducedMusicShape[i].remove(0);
							
							// remove(0) can leave a figure empty, and this check then skips the
							// second removal.
							if(reducedMusicShape[i].size()!=0){
								reducedMusicShape[i].remove(reducedMusicShape[i].size() - 1);
							}

							reducedMusicShape[i].setInstrument(violin_SamplePlayingInstrument);
							mySong.add(reducedMusicShape[i]);
						}

						// Build improvisation
						short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
						improvisedAudio_SamplePlayingInstrument.clear();
						int channelsPerFrame = 1;
						improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray,50,channelsPerFrame);
						MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 1.12);
						improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
						mySong.add(improviserMusicShape);
						
						mySong.launch(JMSL.now());
					}});
		
		
		
		droneNoteButton.addActionListener(
				new ActionListener(){
					// Needs no score: it replaces mySong with one note of duration 10.1, pitch 60
					// and amplitude 0.77 on the drone instrument.
					public void actionPerformed(ActionEvent ev){
						System.out.println("droneNoteButton ");
						mySong.removeAll();

						// Four columns, filled by the add call below as duration, pitch, amplitude
						// and hold.
						MusicShape droneNoteMusicShape = new MusicShape(4);

						droneNoteMusicShape.add(10.1, 60, 0.77, 10.1);
						droneNoteMusicShape.setInstrument(droneNote_SamplePlayingInstrument);							
						mySong.add(droneNoteMusicShape);

						mySong.launch(JMSL.now());
					}});	
		
		
		// recordPanel button listener
		startRecordingButton.addActionListener(
			new ActionListener(){
				// Puts the five mode buttons back in their original cells and removes the two
				// labels. It then swaps Record for Stop and begins capture. Adding a button that
				// is already in the panel just moves it to the new constraints.
				public void actionPerformed(ActionEvent ev){
					System.out.println("start recording");
					
					con.gridx=0;
					con.gridy=0;
					con.insets=new Insets(5, 5, 0, 5);
					instrumentationPanel.add(fullEnsembleButton,con);
					
					con.gridx=1;
					con.gridy=0;
					con.insets=new Insets(5, 0, 0, 5);
					instrumentationPanel.add(imitationButton,con);
					
					con.gridx=2;
					con.gridy=0;
					con.insets=new Insets(5, 0, 0, 5);
					instrumentationPanel.add(chordsButton,con);
					
					con.gridx=3;
					con.gridy=0;
					con.insets=new Insets(5, 0, 0, 5);
					instrumentationPanel.add(reducedScoreButton,con);
					
					con.gridx=4;
					con.gridy=0;
					con.insets=new Insets(5, 0, 0, 5);
					instrumentationPanel.add(retrievedScoreButton,con);
					
					instrumentationPanel.remove(lbl);
					instrumentationPanel.remove(lbl2);
					
				
					instrumentationPanel.revalidate();
					instrumentationPanel.repaint();
										
					swapButton(stopRecordingButton);
					startRecording();
	
				}});
		
		
		
		stopRecordingButton.addActionListener(
				new ActionListener(){
					// Swaps Stop back to Record and then builds the score, so a mode button
					// clicked afterwards sees the new scoreMusicShape.
					public void actionPerformed(ActionEvent ev){
						System.out.println("stop recording");
						
						swapButton(startRecordingButton);
						stopRecording();
					}});
		
		
		fullEnsembleButton.addActionListener(
				new ActionListener(){
					// Layers five parts in one collection: the recording, the qanoun score, a nay
					// copy of the score delayed by 0.35, violin reduced figures and oud
					// imitations. It launches them together and relays out the applet.
					public void actionPerformed(ActionEvent ev){
						System.out.println("fullEnsembleButton ");
						if (scoreMusicShape == null) return;
						instrumentationPanel.removeAll();

						lbl.setText("Enjoy listening to your improvisation with Arab takht ensemble!!!");
						con.gridx=4;
						con.gridy=1;
						instrumentationPanel.add(lbl2,con);

						con.gridx=4;
						con.gridy=0;
						instrumentationPanel.add(lbl,con);
						
						instrumentationPanel.revalidate();
						instrumentationPanel.repaint();

						mySong.removeAll();

						// Build improvisation, first
						//
						short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
						improvisedAudio_SamplePlayingInstrument.clear();
						int channelsPerFrame = 1;
						improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray,
																			   50,
																			   channelsPerFrame);
						// This mode passes 1.16 where the single-mode buttons pass 1.12.
						MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 1.16);
						improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
						mySong.add(improviserMusicShape);

						// Build retrieved score
						//
						scoreList = BuildSong.buildMelody(scoreMusicShape_doubledAmplitude, qanoun_SamplePlayingInstrument);
						scoreList.setInstrument(qanoun_SamplePlayingInstrument);
						mySong.add(scoreList);

						
						// Add delayed score on nay
						//
						MusicShape delayedScore = new MusicShape(4);
						// The nay part copies scoreMusicShape, so it carries the female octave
						// shift but not the doubled amplitude or the drop for pitches above 72.
						delayedScore.copyDataFrom(scoreMusicShape);
						double[] delaying = {0.35,0,0,0.35};
						// Inserting the row {0.35, 0, 0, 0.35} at index 0 adds a silent lead-in of
						// duration 0.35, so the nay enters 0.35 after the other parts.
						delayedScore.insert(delaying, 0);
						delayedScore.setInstrument(nay_SamplePlayingInstrument);
						mySong.add(delayedScore);
						
						// Add reduced score
						//
						MusicShape[] reducedMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
						
						// Same reduction and clean-up as the reduced-score mode, also on violin.
						for (int i = 0; i < reducedMusicShape.length; i++) {							
							reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);
							reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
							reducedMusicShape[i] = ReduceScore.eliminateInternalNotes(reducedMusicShape[i]);

							// Clear silence
							for (int j = 0; j < reducedMusicShape[i].size(); j++) {
								if (reducedMusicShape[i].get(j, 2) == 0)
									reducedMusicShape[i].set(0, j, 1);
							}

							// Adjust delay
							reducedMusicShape[i].setStartDelay(reducedMusicShape[i].get(0, 0));

							// Eliminate first and last note (silence)
							reducedMusicShape[i].remove(0);
							
							if(reducedMusicShape[i].size()!=0){
								reducedMusicShape[i].remove(reducedMusicShape[i].size() - 1);
							}

							reducedMusicShape[i].setInstrument(violin_SamplePlayingInstrument);
							mySong.add(reducedMusicShape[i]);
						}
						
						// Add imitation
						//
						MusicShape[] imitationMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);

						// Same imitation steps as the imitation mode, also on oud.
						for (int i = 0; i < imitationMusicShape.length; i++) {
							imitationMusicShape[i] = Imitation.simpleImitation(imitationMusicShape[i]);

							// Clear silence
							for (int j = 0; j < imitationMusicShape[i].size(); j++) {
								if (imitationMusicShape[i].get(j, 2) == 0)
									imitationMusicShape[i].set(0, j, 1);
							}

							// Adjust delay
							imitationMusicShape[i].setStartDelay(imitationMusicShape[i].get(0, 0));

							// Eliminate first and last note (silence)
							imitationMusicShape[i].remove(0);
							imitationMusicShape[i].remove(imitationMusicShape[i].size() - 1);

							imitationMusicShape[i].setInstrument(oud_SamplePlayingInstrument);
							mySong.add(imitationMusicShape[i]);
						}
						
						// validate and repaint after launch show the labels that replaced the
						// buttons.
						mySong.launch(JMSL.now());
						validate();
						repaint();
					}});
		
		
		

		// The split pane fills the centre, and buildMixer later adds the mixer controls at the
		// south edge.
		add(splitpane, BorderLayout.CENTER);
	}
}
