/*
 * Records one channel of audio input while tracking its pitch, then turns the pitches into a note
 * score that sample instruments replay in several accompaniment styles. start builds the GUI,
 * opens the JSyn device, sets up the JMSL clock and scheduler, the instruments, the mixer and the
 * input chain, in that order, all while holding the JMSL class lock. The record button sends the
 * raw input to a recording thread and the filtered input to a pitch-detecting job. The stop button
 * collects both results and builds scoreMusicShape and figureMusicShape. Each playback button
 * empties the shared ParallelCollection mySong, fills it with shapes taken from the score or the
 * recorded samples, and launches it at the current JMSL time.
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

import landeRel.ProcessPitchArray;
import landeRel.ReduceScore;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JPanel;

import melnovex.JSynMelnovexFilter;

import jsyn.ui.JSynAudioFloatInputStream;
import jsyn.ui.YinMusicJob;

/**
 * A single-channel recording applet that detects pitches.
 */ 
public class FINAL_DAFNARecordingPitchDetectionApplet extends JApplet {

	/**
	 * When true, initSignalSource feeds a SineOscillator instead of the line input and skips the
	 * low-pass chain, so signalSourceFiltered is never assigned.
	 */
	private static boolean TEST_USING_SINEOSC = false;
	/**
	 * Gates the pitch-detection half of startRecording and stopRecording, plus the score melody in
	 * the accompanied playback; the audio recording runs either way.
	 */
	private static boolean ENABLE_PITCH_DETECTION = true;
	private static final long serialVersionUID = 1L;

	JButton startRecordingButton, stopRecordingButton, playBackAccompaniedButton,
	imitationButton, chordsButton, reducedScoreButton, droneNoteButton, retrievedScoreButton, 
	fullEnsembleButton; 

	JPanel recordPanel, playBackPanel, instrumentationPanel ;
	JButton nickPlaybackButton;
	/**
	 * Raw pitch estimates from the detecting job, filled by stopRecording and passed through
	 * ProcessPitchArray there.
	 */
	public double[] pitchArray;
	/**
	 * Recorded mono samples copied from the recording thread in stopRecording.
	 */
	public short[] improvisedShortArray;

	SamplePlayingInstrument improvisedAudio_SamplePlayingInstrument;
	SamplePlayingInstrument qanoun_SamplePlayingInstrument, oud_SamplePlayingInstrument;
	SamplePlayingInstrument ContraBass_SamplePlayingInstrument;
	SamplePlayingInstrument Accordion_SamplePlayingInstrument;
	SamplePlayingInstrument nay_SamplePlayingInstrument;
	SamplePlayingInstrument droneNote_SamplePlayingInstrument;
	JSynUnitVoiceInstrument delayIns;
	JSynUnitVoiceInstrument melnovexIns;
	/**
	 * Stays null until a recording has been stopped with pitch detection on; the imitation,
	 * chords, reduced-score and full-ensemble handlers return early while it is null.
	 */
	MusicShape scoreMusicShape;
	MusicList scoreList;
	/**
	 * Figures split from the cleaned score at the end of stopRecording; the button handlers
	 * re-parse the score themselves rather than reading this field.
	 */
	MusicShape [] figureMusicShape;
	JSynRecordingThread jSynRecordingThread;
	final YinMusicJob pitchDetectingMusicJob = new YinMusicJob();
	JSynAudioFloatInputStream myJSynAudioFloatInputStream;
	FilterLowPass lowPassFilter;
	FilterLowPass lowPassFilter2;
	UnitOutputPort signalSource;
	UnitOutputPort signalSourceFiltered;  
	LineIn lineIn;
	SineOscillator sineOsc;
	JMSLMixerContainer mixer;
	/**
	 * Shared by every playback handler: each one calls removeAll, adds its own shapes, then
	 * launches the collection.
	 */
	ParallelCollection mySong = new ParallelCollection();

	@Override
	public void start() {
		// The order matters: initMusicDevices replaces JMSL.clock before initJMSL sets its
		// advance, buildMixer adds instruments that buildInstruments must already have created,
		// and initSignalSource adds units to the device opened earlier.
		synchronized (JMSL.class) {
			buildGUI();
			initMusicDevices();
			initJMSL();
			buildInstruments();
			buildMixer();
			initSignalSource();
			if (ENABLE_PITCH_DETECTION) initYin();

		}
	}
		/**
		 * Each sample instrument follows the same steps: set the base path, set a playback mode,
		 * register one sample file with the pitch it is taken to sound at, then
		 * buildFromAttributes. The delay and filter voice instruments are then given some of these
		 * instruments' outputs as signal sources, so the sample instruments have to be built
		 * first.
		 */
		private void buildInstruments() {
		qanoun_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/demo/eclipse_projects/");
		qanoun_SamplePlayingInstrument.setPlaybackMode(0);
		// Registers the qanoun sample at pitch 60; the oud sample is registered at 71 and the nay
		// sample at 72.
		qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/qanoun_c4.wav", 60);
		qanoun_SamplePlayingInstrument.buildFromAttributes();

		improvisedAudio_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/demo/eclipse_projects/");
		improvisedAudio_SamplePlayingInstrument.setPlaybackMode(0);
		improvisedAudio_SamplePlayingInstrument.addSamplePitch("SAMPLES/vcl_c4.wav", 60);
		improvisedAudio_SamplePlayingInstrument.buildFromAttributes();

		oud_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/demo/eclipse_projects/");
		oud_SamplePlayingInstrument.setPlaybackMode(0);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/oud_B_accurate.wav", 71);
		oud_SamplePlayingInstrument.buildFromAttributes();

		ContraBass_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/demo/eclipse_projects/");
		ContraBass_SamplePlayingInstrument.setPlaybackMode(2);
		ContraBass_SamplePlayingInstrument.addSamplePitch("SAMPLES/cs4.wav", 61);
		ContraBass_SamplePlayingInstrument.buildFromAttributes();

		Accordion_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/demo/eclipse_projects/");
		Accordion_SamplePlayingInstrument.setPlaybackMode(2);
		Accordion_SamplePlayingInstrument.addSamplePitch("SAMPLES/vcl_c4.wav", 60); 
		Accordion_SamplePlayingInstrument.buildFromAttributes();

		nay_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/demo/eclipse_projects/");
		nay_SamplePlayingInstrument.setPlaybackMode(2);
		nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/Kaval_c5_amplified.wav", 72);
		nay_SamplePlayingInstrument.buildFromAttributes();				

		droneNote_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/demo/eclipse_projects/");
		droneNote_SamplePlayingInstrument.setPlaybackMode(2);
		droneNote_SamplePlayingInstrument.addSamplePitch("SAMPLES/droneNoteSample.wav", 60); 
		droneNote_SamplePlayingInstrument.buildFromAttributes();


		// Four-voice instrument whose voices are MultiDelay_New units, chosen by class name.
		delayIns = new JSynUnitVoiceInstrument();
		delayIns.setPolyphony(4);
		String className = MultiDelay_New.class.getName();
		delayIns.setUnitVoiceClassName(className);
		delayIns.buildFromAttributes();
		// Keeps only the simple class name, so "delay.MultiDelay_New" becomes "MultiDelay_New".
		String instrumentName = className.substring(className.lastIndexOf(".") + 1);
		delayIns.setName(instrumentName);
		// The qanoun, oud and contrabass outputs become inputs of the delay instrument.
		delayIns.addSignalSource(qanoun_SamplePlayingInstrument.getOutput());
		delayIns.addSignalSource(oud_SamplePlayingInstrument.getOutput());  
		delayIns.addSignalSource(ContraBass_SamplePlayingInstrument.getOutput()); 


		// Built like delayIns but with JSynMelnovexFilter voices, fed by the improvised-audio and
		// qanoun outputs. It is not added to the mixer below.
		melnovexIns = new JSynUnitVoiceInstrument();
		melnovexIns.setPolyphony(4);
		String className2 = JSynMelnovexFilter.class.getName();
		melnovexIns.setUnitVoiceClassName(className2);
		melnovexIns.buildFromAttributes();
		String instrumentName2 = className2.substring(className2.lastIndexOf(".") + 1);
		melnovexIns.setName(instrumentName2);
		melnovexIns.addSignalSource(improvisedAudio_SamplePlayingInstrument.getOutput());
		melnovexIns.addSignalSource(qanoun_SamplePlayingInstrument.getOutput());
	}

		/**
		 * The mixer is started before instruments are added. Only instruments listed here get
		 * controls in the pan/amp panel that the full-ensemble button shows.
		 */
		private void buildMixer() {
		mixer = new JMSLMixerContainer();
		mixer.start();
		mixer.addInstrument(improvisedAudio_SamplePlayingInstrument);
		mixer.addInstrument(qanoun_SamplePlayingInstrument);
		mixer.addInstrument(oud_SamplePlayingInstrument);  
		mixer.addInstrument(ContraBass_SamplePlayingInstrument);  
		mixer.addInstrument(Accordion_SamplePlayingInstrument);
		mixer.addInstrument(nay_SamplePlayingInstrument); 
		mixer.addInstrument(droneNote_SamplePlayingInstrument); 
		mixer.addInstrument(delayIns);
	}

	/**
	 * Sets signalSource, which the recording thread reads, and in line-input mode also sets
	 * signalSourceFiltered, which the pitch detector reads.
	 */
	private void initSignalSource() {
		if (TEST_USING_SINEOSC) {
			sineOsc = new SineOscillator();
			JSynMusicDevice.instance().add(sineOsc);
			signalSource = sineOsc.output;
			System.out.println("testing using SineOsc as signal source");
		}
		else {
			lineIn = new LineIn();
			JSynMusicDevice.instance().add(lineIn);
			signalSource = lineIn.output;
			lowPassFilter = new FilterLowPass();
			JSynMusicDevice.instance().add(lowPassFilter);

			lowPassFilter2 = new FilterLowPass();
			JSynMusicDevice.instance().add(lowPassFilter2);

			// Two low-pass stages in series, the first at 4000 and the second at 1000, each with Q
			// 1.0 and amplitude 0.7. The detector therefore sees a band-limited, attenuated copy
			// of the input.
			lowPassFilter.frequency.set(4000.0);
			lowPassFilter.Q.set(1.0D);
			lowPassFilter.amplitude.set(0.7D);

			lowPassFilter2.frequency.set(1000.0);
			lowPassFilter2.Q.set(1.0D);
			lowPassFilter2.amplitude.set(0.7D);

			// Only the filter chain hangs off lineIn.output; the recording thread taps the same
			// output unfiltered in startRecording.
			lineIn.output.connect(lowPassFilter.input);
			lowPassFilter.output.connect(lowPassFilter2.input);	

			signalSourceFiltered = lowPassFilter2.output;

		}
	}

	private void initYin() {  

	}
	
	/**
	 * Creates a new recording thread on every press, so an earlier take is replaced. With
	 * detection on, it wires the filtered signal into a fresh float input stream and launches the
	 * Yin job at the current JMSL time.
	 */
	private void startRecording() {

		jSynRecordingThread = new JSynRecordingThread(); 
		// The recording thread is connected to the device's synthesizer and to the unfiltered
		// signalSource.
		jSynRecordingThread.connectSignalSource(JSynMusicDevice.instance().getSynthesizer(),this.signalSource);
		jSynRecordingThread.start(); 
		if (ENABLE_PITCH_DETECTION) {
			myJSynAudioFloatInputStream = new JSynAudioFloatInputStream(JSynMusicDevice.instance().getSynthesizer());
			this.signalSourceFiltered.connect(myJSynAudioFloatInputStream.getInput());        
			pitchDetectingMusicJob.setMyJSynAudioFloatInputStream(myJSynAudioFloatInputStream);    
			// Clears pitches left from a previous take before the job starts adding new ones.
			pitchDetectingMusicJob.pitchArrayList.clear();
			pitchDetectingMusicJob.launch(JMSL.now());
		}
	}

	/**
	 * Collects both results of a take, then derives the score. Pitch data goes through
	 * postProcessPitchArray, then pitchArray2WeightedNotesArray, then
	 * WeightedNotesArray2MusicShape. Zero-amplitude notes are turned into rests, the trailing
	 * rests are collapsed, and the score is split into figures.
	 */
	private void stopRecording() {
		pitchDetectingMusicJob.killYin();
		// The pitch array is read right after the job is killed, so it holds what was gathered up
		// to that point.
		pitchArray =  pitchDetectingMusicJob.getpitchArray();      
		if (ENABLE_PITCH_DETECTION) this.signalSourceFiltered.disconnect(myJSynAudioFloatInputStream.getInput());
		// The recorded samples are fetched only after the thread is stopped.
		jSynRecordingThread.stop(); 
		improvisedShortArray = jSynRecordingThread.getImprovisedShortArray();	 
		
		if (ENABLE_PITCH_DETECTION) {
			double[] myArray = ProcessPitchArray.postProcessPitchArray(pitchArray);
			System.out.println("About to call pitchArray2WeightedNotesArray()");
			double[] myWeightedNotesArray = ProcessPitchArray.pitchArray2WeightedNotesArray(myArray);
			scoreMusicShape = ProcessPitchArray.WeightedNotesArray2MusicShape(myWeightedNotesArray, 0.04644); 
			// Dimension 2 is amplitude and dimension 1 is pitch, and set takes the value first. So
			// an element with amplitude 0 gets pitch 0, for example (0.5, 64, 0, 0.4) becomes
			// (0.5, 0, 0, 0.4). Each playback handler repeats this on its own shapes.
			for (int r=0; r<scoreMusicShape.size(); r++) {
				if (scoreMusicShape.get(r, 2) == 0) scoreMusicShape.set(0, r, 1);
			}
			
			// Stops at one element, since it reads index size-2. Pitches ..., 62, 0, 0, 0
			// become ..., 62, 0: removing size-2 keeps the final zero-pitch element, so its
			// duration still ends the shape.
			while (scoreMusicShape.size() > 1 && scoreMusicShape.get(scoreMusicShape.size()-1, 1) == 0 && scoreMusicShape.get(scoreMusicShape.size()-2, 1) == 0) 
			{  // collapse consecutive trailing zero-pitch elements into one
				scoreMusicShape.remove(scoreMusicShape.size()-2);
				System.out.println("one zero has been removed!!!!");
			}
			// The result is kept in figureMusicShape, which is not read elsewhere in this class.
			figureMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
		}

	}

		/**
		 * Relies on JMSL.clock having been set by initMusicDevices. It starts a new EventScheduler
		 * and sets the clock advance to 0.2.
		 */
		private void initJMSL()
	{
		JMSL.scheduler = new EventScheduler();
		JMSL.scheduler.start();
		JMSL.clock.setAdvance(0.2);
	}

	/**
	 * The clock is replaced before the JSyn device is opened.
	 */
	private void initMusicDevices()
	{
		JMSL.clock = new DefaultMusicClock();
		initJSyn2MusicDevice();
	}

		/**
		 * The shared JSynMusicDevice is given a new AWT Frame through edit and then opened. Later
		 * units and the synthesizer are all taken from this same instance.
		 */
		private void initJSyn2MusicDevice()
	{
		MusicDevice dev = JSynMusicDevice.instance();
		dev.edit(new Frame());
		dev.open();
	}

	/**
	 * Flips between 1 and -1. It starts at 1, so the first call gives -1 and shows the stop
	 * button, and the second gives 1 and shows the record button again.
	 */
	int toggle  = 1 ;
	/**
	 * Uses only toggle to decide which button to show. validate and repaint are needed so the
	 * swapped button appears after the panel changes.
	 */
	private void swapButton(JButton button) {
		toggle *= -1;
		if ( toggle == -1) {
			recordPanel.remove(this.startRecordingButton);
			recordPanel.add(this.stopRecordingButton);
		}
		else {
			recordPanel.remove(this.stopRecordingButton);
			recordPanel.add(this.startRecordingButton);
		}
		validate();
		repaint();
	}

	/**
	 * Builds three panels for the North, Center and South of the applet's content pane. It then
	 * attaches every button's listener, each one working on the shared fields above.
	 */
	private void buildGUI() {

		recordPanel = new JPanel();
		recordPanel.setBackground(Color.yellow);
		startRecordingButton = new JButton("record");
		startRecordingButton.setBackground(Color.green);
		stopRecordingButton = new JButton("stop");
		stopRecordingButton.setBackground(Color.red);
			recordPanel.add(startRecordingButton);

		playBackPanel = new JPanel();
		playBackPanel.setBackground(Color.red);
		playBackAccompaniedButton =  new JButton("play back with accompaniment");
		playBackAccompaniedButton.setBackground(Color.green);
		// A JPanel's default FlowLayout places buttons in the order they are added, so the
		// position strings here and below do not choose an edge.
		playBackPanel.add("North", playBackAccompaniedButton);
	    nickPlaybackButton =  new JButton("test playback");
	    playBackPanel.add("South", nickPlaybackButton);

			instrumentationPanel = new JPanel();
			instrumentationPanel.setBackground(Color.blue);
		    imitationButton =  new JButton("imitation");
		    imitationButton.setBackground(Color.green);
		    instrumentationPanel.add("East", imitationButton);
		    chordsButton =  new JButton("chords");
		    chordsButton.setBackground(Color.green);
		    instrumentationPanel.add("West", chordsButton);
		    reducedScoreButton =  new JButton("reducedScore");
		    reducedScoreButton.setBackground(Color.green);
		    instrumentationPanel.add("Center", reducedScoreButton);
		    retrievedScoreButton =  new JButton("retrievedScrore");
		    retrievedScoreButton.setBackground(Color.green);
		    instrumentationPanel.add("North", retrievedScoreButton);
		    droneNoteButton =  new JButton("droneNote");
		    droneNoteButton.setBackground(Color.green);
			instrumentationPanel.add("South", droneNoteButton);
		    fullEnsembleButton =  new JButton("fullEnsemble");
		    fullEnsembleButton.setBackground(Color.green);
			instrumentationPanel.add("South", fullEnsembleButton);
		

		// Each figure goes through Imitation.simpleImitation, has its zero-amplitude notes turned
		// into rests, is assigned to the oud, and is added to mySong.
		imitationButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						System.out.println("imitationButton ");
						if (scoreMusicShape == null) return;
						mySong.removeAll();
						// Figures parsed afresh from the score, so every press starts from them.
						MusicShape[] imitationMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
						for (int i=0; i<imitationMusicShape.length; i++) {
							imitationMusicShape[i] = Imitation.simpleImitation(imitationMusicShape[i]);  
							for (int j=0; j<imitationMusicShape[i].size(); j++) {
								if (imitationMusicShape[i].get(j, 2) == 0) imitationMusicShape[i].set(0, j, 1);
							}
							imitationMusicShape[i].setInstrument(oud_SamplePlayingInstrument);
							mySong.add(imitationMusicShape[i]);
						}
						mySong.launch(JMSL.now());
					}
				});
		
		chordsButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						System.out.println("chordsButton ");
						if (scoreMusicShape == null) return;
	
						// Each figure is thinned by three ReduceScore passes in a fixed order. The
						// result is then passed to ChordalAccompaniment, turned into rests where
						// amplitude is 0, and played on the accordion instrument.
						mySong.removeAll();  
						MusicShape [] chordMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
						for (int i=0; i<chordMusicShape.length; i++) {

							chordMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(chordMusicShape[i]);
							chordMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(chordMusicShape[i]);
							chordMusicShape[i] = ReduceScore.eliminateInternalNotes(chordMusicShape[i]);
							chordMusicShape[i] = ChordalAccompaniment.simpleChordalAccompaniment(chordMusicShape[i]);
							for (int j=0; j<chordMusicShape[i].size(); j++) {
								if (chordMusicShape[i].get(j, 2) == 0) chordMusicShape[i].set(0, j, 1);
							}
							chordMusicShape[i].setInstrument(Accordion_SamplePlayingInstrument);
							mySong.add(chordMusicShape[i]);
						}
						mySong.launch(JMSL.now());
					}
				});

		// Applies the same three reduction passes as the chords handler and prints each figure.
		// The figures play on the contrabass with no chord step.
		reducedScoreButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						System.out.println("reducedScoreButton ");
						if (scoreMusicShape == null) return;
						mySong.removeAll();
						MusicShape [] reducedMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
						for (int i=0; i<reducedMusicShape.length; i++) {
							reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);
							reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
							reducedMusicShape[i] = ReduceScore.eliminateInternalNotes(reducedMusicShape[i]);
							System.out.println("reducedScore MusicShape " + i);
							reducedMusicShape[i].print();
							for (int j=0; j<reducedMusicShape[i].size(); j++) {
								if (reducedMusicShape[i].get(j, 2) == 0) reducedMusicShape[i].set(0, j, 1);
							}
							reducedMusicShape[i].setInstrument(ContraBass_SamplePlayingInstrument);
							mySong.add(reducedMusicShape[i]);
						}
						mySong.launch(JMSL.now());
					}
				});


		droneNoteButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						System.out.println("droneNoteButton ");
						mySong.removeAll();
						// One element of duration 10.1, pitch 60, amplitude 0.77 and hold 10.1,
						// played on the drone sample. It is the only handler that does not need a
						// recorded score.
						MusicShape droneNoteMusicShape = new MusicShape(4);
						droneNoteMusicShape.add(10.1, 60, 0.77, 10.1);
						droneNoteMusicShape.setInstrument(droneNote_SamplePlayingInstrument);
						mySong.add(droneNoteMusicShape);
						mySong.launch(JMSL.now());
					}
				});


	// The button swap happens before recording starts, so the stop button is already visible while
	// the thread is running.
	startRecordingButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					System.out.println("start recording");
					swapButton(stopRecordingButton);
					startRecording();
				}
			});
	stopRecordingButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					System.out.println("stop recording");
					swapButton(startRecordingButton);
					stopRecording();
				}
			});

	// mySong is emptied before the null check, so a press before any recording still stops the
	// collection from replaying old shapes.
	playBackAccompaniedButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					System.out.println("playBackVocalButton");
					mySong.removeAll(); 
					if (jSynRecordingThread == null) return;
					short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
					System.out.println("hehehe!!! " + "ImprovisedShortArray.length= " + tempArray.length);
					improvisedAudio_SamplePlayingInstrument.clear();
					int channelsPerFrame = 1;
					// The freshly recorded samples replace the instrument's old sample, registered
					// at pitch 50 with one channel per frame.
					improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50, channelsPerFrame);  
					// The one-note melody is sized from the sample count, together with 44100 and
					// 3.0. The full-ensemble handler passes 0.9 instead of 3.0.
					MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 3.0);
					improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
					mySong.add(improviserMusicShape);
					if (ENABLE_PITCH_DETECTION) {
						scoreList = BuildSong.buildMelody(scoreMusicShape, qanoun_SamplePlayingInstrument);
						// With detection on, the score is also played on the qanoun alongside the
						// recording.
						mySong.add(scoreList);   System.out.println("***************** score Music shape **************** ");scoreMusicShape.print(); }
					mySong.launch(JMSL.now());
					validate();
					repaint();
				}	
			});


	// Layers five parts into mySong: the recording, the score on the qanoun, a delayed copy of the
	// score on the nay, the reduced figures on the contrabass, and imitations on the oud.
	fullEnsembleButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					System.out.println("fullEnsembleButton ");
					if (scoreMusicShape == null) return;
					mySong.removeAll(); 
					short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
					improvisedAudio_SamplePlayingInstrument.clear();
					int channelsPerFrame = 1;
					improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50, channelsPerFrame);  
					MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 0.9);
					improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
					mySong.add(improviserMusicShape);
					scoreList = BuildSong.buildMelody(scoreMusicShape, qanoun_SamplePlayingInstrument);
					mySong.add(scoreList);
					// next, to set-up playing scoreMusicShape with nay in addition
					MusicShape delayedScore = new MusicShape(4);
					// The data is copied so that the leading rest inserted next changes only the
					// nay copy, not scoreMusicShape.
					delayedScore.copyDataFrom(scoreMusicShape);
					// Leading element: duration 0.30, pitch 0, amplitude 0, hold 0.25. It makes
					// the nay line enter 0.30 later than the qanoun.
					delayedScore.insert(new double[]{0.30, 0,0,0.25}, 0);
					delayedScore.setInstrument(nay_SamplePlayingInstrument);
					mySong.add(delayedScore);			
					//add accompany + imitation to song
			
					MusicShape [] reducedMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
					for (int i=0; i<reducedMusicShape.length; i++) {
						reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);
						reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
						reducedMusicShape[i] = ReduceScore.eliminateInternalNotes(reducedMusicShape[i]);
						System.out.println("reducedScore MusicShape " + i);
						reducedMusicShape[i].print();
						for (int j=0; j<reducedMusicShape[i].size(); j++) {
							if (reducedMusicShape[i].get(j, 2) == 0) reducedMusicShape[i].set(0, j, 1);
						}
						reducedMusicShape[i].setInstrument(ContraBass_SamplePlayingInstrument);
						mySong.add(reducedMusicShape[i]);
					}
					// This is the same array as reducedMusicShape, so imitation starts from the
					// already reduced figures. Replacing its slots does not remove the contrabass
					// shapes already added to mySong.
					MusicShape [] imitationMusicShape = reducedMusicShape;
					for (int i=0; i<imitationMusicShape.length; i++) {
						imitationMusicShape[i] = Imitation.simpleImitation(imitationMusicShape[i]);  
						for (int j=0; j<imitationMusicShape[i].size(); j++) {
							if (imitationMusicShape[i].get(j, 2) == 0) imitationMusicShape[i].set(0, j, 1);
						}
						imitationMusicShape[i].setInstrument(oud_SamplePlayingInstrument);
						mySong.add(imitationMusicShape[i]);
					}
					
					mySong.launch(JMSL.now());
					// After launch, the mixer's pan/amp control panel is added to the East side of
					// the applet, followed by validate and repaint so it appears.
					add ("East", mixer.getPanAmpControlPanel()); 
					validate();
					repaint();
				}
			});

	// The content pane's BorderLayout takes these three panels at North, Center and South, leaving
	// East for the mixer panel.
	add("North", recordPanel);
	add ("Center", playBackPanel);
	add ("South", instrumentationPanel);
}

}
