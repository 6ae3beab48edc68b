/*
 * Records a voice from the audio line input, turns its detected pitches into a score, and plays
 * that score back on sampled instruments alongside the recording. start runs once, under a lock on
 * the JMSL class, and in order builds the Swing panels, opens the JSyn device, starts the JMSL
 * scheduler, loads the sample instruments, wires a mixer and connects the input signal. Pressing
 * record swaps in a stop button and starts a recording thread plus a pitch-detection job. Stopping
 * collects both results and derives scoreMusicShape and scoreMusicShape_doubledAmplitude from
 * them. Each playback button then fills the shared ParallelCollection mySong with parts taken from
 * those shapes and the raw recording, and launches them at the current JMSL time.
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
import javax.swing.SwingConstants;

import jsyn.ui.JSynAudioFloatInputStream;
import jsyn.ui.YinMusicJob;

/**
 * Keeps all audio, score and widget state in fields. The setup methods fill these fields, and the
 * button listeners read them on the Swing event thread.
 */
public class IntegratedApplet_new_arabic extends JApplet {

	/**
	 * When true, a sine oscillator replaces the line input, and the filters and
	 * signalSourceFiltered are not built.
	 */
	private static boolean TEST_USING_SINEOSC = false;
	/**
	 * When false, startRecording launches no pitch job and stopRecording builds no score.
	 * scoreMusicShape then stays null, so every playback button except the drone returns at once.
	 */
	private static boolean ENABLE_PITCH_DETECTION = true;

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

	/**
	 * Shared constraints for recordPanel. buildGUI and swapButton both overwrite its fields, so
	 * any field one of them does not reset carries over to the next add.
	 */
	GridBagConstraints c;
	JRadioButton maleButton;
	JRadioButton femaleButton;
	/**
	 * Created in buildGUI. stopRecording reads the chosen gender from it, so buildGUI must run
	 * before a take can stop.
	 */
	RadioListener myListener = null;
	JLabel genderLabel;

	String gender = "isMale";


	/**
	 * Raw detected pitches, filled by stopRecording from the pitch job before post-processing.
	 */
	public double pitchArray[] ;
	/**
	 * Samples of the last take, filled by stopRecording. The playback handlers read the thread
	 * again instead of this field.
	 */
	public short[] improvisedShortArray;
	/**
	 * The playback handlers clear it and load the latest recording into it on every press.
	 */
	SamplePlayingInstrument improvisedAudio_SamplePlayingInstrument;
	SamplePlayingInstrument qanoun_SamplePlayingInstrument;
	SamplePlayingInstrument oud_SamplePlayingInstrument;
	SamplePlayingInstrument violin_SamplePlayingInstrument;
	SamplePlayingInstrument Accordion_SamplePlayingInstrument;
	SamplePlayingInstrument nay_SamplePlayingInstrument;
	SamplePlayingInstrument droneNote_SamplePlayingInstrument;
	JSynUnitVoiceInstrument delayIns;

	/**
	 * Score of the latest take, with pitch in dimension 1 and amplitude in dimension 2. It is null
	 * until the first stop, and every playback handler except the drone checks for that.
	 */
	MusicShape scoreMusicShape;
	/**
	 * Second score built from the same weighted notes, with amplitudes doubled and high pitches
	 * folded down. Only the qanoun melody plays it.
	 */
	MusicShape scoreMusicShape_doubledAmplitude;
	MusicList scoreList;
	MusicShape[] figureMusicShape;
	MusicShape[] figureMusicShape_copy;

	JSynRecordingThread jSynRecordingThread;
	/**
	 * Created once and reused for every take. startRecording clears its pitch list before each
	 * launch.
	 */
	final YinMusicJob pitchDetectingMusicJob = new YinMusicJob();

	JSynAudioFloatInputStream myJSynAudioFloatInputStream;

	FilterLowPass lowPassFilter;
	FilterLowPass lowPassFilter2;

	/**
	 * Unfiltered source tapped by the recording thread.
	 */
	UnitOutputPort signalSource;
	/**
	 * Output of the second low-pass filter, which the pitch detector reads. It is set only on the
	 * line-input path.
	 */
	UnitOutputPort signalSourceFiltered;

	LineIn lineIn;
	SineOscillator sineOsc;

	JMSLMixerContainer mixer;

	/**
	 * Reused by every playback button. Each press empties it, adds new parts and launches them so
	 * they start together.
	 */
	ParallelCollection mySong = new ParallelCollection();

	/**
	 * Makes a repeated start call return without building the GUI, devices or instruments a second
	 * time.
	 */
	private boolean initialized = false;


	@Override
	public void start() {
		// The lock serializes setup of the static JMSL clock and scheduler when more than one
		// instance calls start in the same runtime.
		synchronized (JMSL.class) {
			if (initialized) {
				return;
			}
			// Set before setup begins, so an exception part-way through still blocks a later
			// retry.
			initialized = true;
			buildGUI();

			// The JSyn device is opened here, before initSignalSource adds its units to that same
			// instance.
			initMusicDevices();

			initJMSL();
			// Instruments must exist before buildMixer, which adds each one to the mixer.
			buildInstruments();

			buildMixer();

			initSignalSource();

			if (ENABLE_PITCH_DETECTION) {
				initYin();
			}

		}
	}

	/**
	 * Builds seven sample instruments and one delay voice. Each block gives a base directory and a
	 * playback mode, maps sample files to pitch numbers, calls buildFromAttributes and sets a
	 * display name.
	 */
	private void buildInstruments() {

		qanoun_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
		qanoun_SamplePlayingInstrument.setPlaybackMode(0);
		// Qanoun files sit six pitch steps apart from 41 to 71, with 76 at the top. A note at 44
		// therefore lies between the files mapped at 41 and 47.
		qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/sampled_qanoun/KANUNF2.wav", 41);
		qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/sampled_qanoun/KANUNB2.wav", 47);
		qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/sampled_qanoun/KANUNF3.wav", 53);
		qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/sampled_qanoun/KANUNB3.wav", 59);
		qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/sampled_qanoun/KANUNF4.wav", 65);
		qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/sampled_qanoun/KANUNB4.wav", 71);
		qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/sampled_qanoun/KANUNE5.wav", 76);
		qanoun_SamplePlayingInstrument.buildFromAttributes();
		qanoun_SamplePlayingInstrument.setName("Qanoun");

		improvisedAudio_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
		improvisedAudio_SamplePlayingInstrument.setPlaybackMode(0);
		// The first playback press clears this file sample and loads the latest recording in its
		// place.
		improvisedAudio_SamplePlayingInstrument.addSamplePitch("SAMPLES/vcl_c4.wav", 60);
		improvisedAudio_SamplePlayingInstrument.buildFromAttributes();
		improvisedAudio_SamplePlayingInstrument.setName("Vocal (improvisor)");

		oud_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
		oud_SamplePlayingInstrument.setPlaybackMode(0);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/sampled_oud/OUD_D#2_tuned.wav", 51);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/sampled_oud/OUD_A2_tuned.wav", 57);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/sampled_oud/OUD_D#3_tuned.wav", 63);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/sampled_oud/OUD_A3_tuned.wav", 69);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/sampled_oud/OUD_D#4_tuned.wav", 75);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/sampled_oud/OUD_G4_tuned.wav", 79);
		oud_SamplePlayingInstrument.buildFromAttributes();
		oud_SamplePlayingInstrument.setName("Oud");

		violin_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
		// The violin, nay and drone instruments use playback mode 2; the other sample instruments
		// use mode 0.
		violin_SamplePlayingInstrument.setPlaybackMode(2);
		violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/siedlaczek/vln_bowed/cs3.wav", 49);
		violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/siedlaczek/vln_bowed/g3.wav", 55);
		violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/siedlaczek/vln_bowed/cs4.wav", 61);
		violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/siedlaczek/vln_bowed/g4.wav", 67);
		violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/siedlaczek/vln_bowed/cs5.wav", 73);
		violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/siedlaczek/vln_bowed/g5.wav", 79);
		violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/siedlaczek/vln_bowed/c6.wav", 84);
		violin_SamplePlayingInstrument.buildFromAttributes();
		violin_SamplePlayingInstrument.setName("Violin");

		// Loads a single sample mapped at 60, is named Piano, and plays the chordsButton parts.
		Accordion_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
		Accordion_SamplePlayingInstrument.setPlaybackMode(0);
		Accordion_SamplePlayingInstrument.addSamplePitch("SAMPLES/Piano_c4.wav", 60);
		Accordion_SamplePlayingInstrument.buildFromAttributes();
		Accordion_SamplePlayingInstrument.setName("Piano");

		nay_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
		nay_SamplePlayingInstrument.setPlaybackMode(2);
		nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/nay/Blend_C4_final.wav", 48);
		nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/nay/Blend_G4_final.wav", 55);
		nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/nay/Blend_C5_final.wav", 60);
		nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/nay/Blend_G5_final.wav", 67);
		nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/nay/Blend_C6_final.wav", 72);
		nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/nay/Blend_G6_final.wav", 79);
		nay_SamplePlayingInstrument.buildFromAttributes();
		nay_SamplePlayingInstrument.setName("Nay");

		droneNote_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
		droneNote_SamplePlayingInstrument.setPlaybackMode(2);
		droneNote_SamplePlayingInstrument.addSamplePitch("SAMPLES/droneNoteSample.wav", 60);
		droneNote_SamplePlayingInstrument.buildFromAttributes();
		droneNote_SamplePlayingInstrument.setName("Drone Note");


		// Four voices of the MultiDelay_New unit voice class.
		delayIns = new JSynUnitVoiceInstrument();
		delayIns.setPolyphony(4);
		String className = MultiDelay_New.class.getName();
		delayIns.setUnitVoiceClassName(className);
		delayIns.buildFromAttributes();
		// Keeps the text after the last dot, so delay.MultiDelay_New gives MultiDelay_New.
		String instrumentName = className.substring(className.lastIndexOf(".") + 1);
		delayIns.setName(instrumentName);
		// Five instrument outputs feed the delay. The Accordion and drone instruments are not
		// routed to it.
		delayIns.addSignalSource(improvisedAudio_SamplePlayingInstrument.getOutput());
		delayIns.addSignalSource(qanoun_SamplePlayingInstrument.getOutput());
		delayIns.addSignalSource(oud_SamplePlayingInstrument.getOutput());
		delayIns.addSignalSource(violin_SamplePlayingInstrument.getOutput());
		delayIns.addSignalSource(nay_SamplePlayingInstrument.getOutput());

	}

	private void buildMixer() {
		mixer = new JMSLMixerContainer();
		mixer.start();
		// Fader indices follow the add order: 0 improvised, 1 qanoun, 2 oud, 3 violin, 4 nay, 5
		// Accordion, 6 drone, 7 delay.
		mixer.addInstrument(improvisedAudio_SamplePlayingInstrument);
		mixer.addInstrument(qanoun_SamplePlayingInstrument);
		mixer.addInstrument(oud_SamplePlayingInstrument);
		mixer.addInstrument(violin_SamplePlayingInstrument);
		mixer.addInstrument(nay_SamplePlayingInstrument);
		mixer.addInstrument(Accordion_SamplePlayingInstrument);
		mixer.addInstrument(droneNote_SamplePlayingInstrument);
		mixer.addInstrument(delayIns);
		// Each call sets a pan and then an amplitude on one fader. The delay at 7 is held low at
		// 0.03, and faders 5 and 6 are not changed here.
		mixer.panAmpChange(7, 0.5, 0.03);
		mixer.panAmpChange(3, 0.59, 0.58);
		mixer.panAmpChange(4, 0.68, 0.69);
		mixer.panAmpChange(2, 0.42, 0.6);
		mixer.panAmpChange(1, 0.32, 0.5);
		mixer.panAmpChange(0, 0.5, 0.83);
		// The pan and amplitude controls go along the bottom of the applet. Because buildGUI runs
		// first, the split pane is already in the centre.
		add("South", mixer.getPanAmpControlPanel());
	}
	/**
	 * Sets signalSource, used for recording, on both paths. signalSourceFiltered, used for pitch
	 * detection, is set only on the line-input path.
	 */
	private void initSignalSource() {
		if (TEST_USING_SINEOSC) {
			sineOsc = new SineOscillator();
			JSynMusicDevice.instance().add(sineOsc);


			signalSource = sineOsc.output;
			System.out.println("testing using SineOsc as signal source");
		} else {
			lineIn = new LineIn();
			JSynMusicDevice.instance().add(lineIn);

			signalSource = lineIn.output;

			// Create filters.
			lowPassFilter = new FilterLowPass();
			JSynMusicDevice.instance().add(lowPassFilter);

			lowPassFilter2 = new FilterLowPass();
			JSynMusicDevice.instance().add(lowPassFilter2);

			// Set frequency, Q, and amplitude for the filters.
			lowPassFilter.frequency.set(1650.0);
			// Both filters use Q 0.06 and amplitude 1.15, with cutoffs of 1650 and 1550 Hz.
			// Connected in series, they shape what the pitch detector hears but not what is
			// recorded.
			lowPassFilter.Q.set(0.06);
			lowPassFilter.amplitude.set(1.15);
			lowPassFilter2.frequency.set(1550.0);
			lowPassFilter2.Q.set(0.06);
			lowPassFilter2.amplitude.set(1.15);

			// Connect line in ==> filter ==> second filter.
			lineIn.output.connect(lowPassFilter.input);
			lowPassFilter.output.connect(lowPassFilter2.input);

			signalSourceFiltered = lowPassFilter2.output;
		}
	}

	private void initYin() {
	}

	/**
	 * Starts a new recording thread on the raw source. With detection on, it also starts the pitch
	 * job on the filtered source, so both run over the same take.
	 */
	private void startRecording() {



		jSynRecordingThread = new JSynRecordingThread();
		// The thread reads from the device's synthesizer through signalSource, which is
		// unfiltered.
		jSynRecordingThread.connectSignalSource(JSynMusicDevice.instance().getSynthesizer(), signalSource);
		jSynRecordingThread.start();


		if (ENABLE_PITCH_DETECTION) {
			// A new float stream is made for each take and connected to the filtered output before
			// the job receives it and is launched.
			myJSynAudioFloatInputStream = new JSynAudioFloatInputStream(JSynMusicDevice.instance().getSynthesizer());
			signalSourceFiltered.connect(myJSynAudioFloatInputStream.getInput());
			pitchDetectingMusicJob.setMyJSynAudioFloatInputStream(myJSynAudioFloatInputStream);
			// Clearing empties the pitch list before this take's detection begins.
			pitchDetectingMusicJob.pitchArrayList.clear();
			pitchDetectingMusicJob.launch(JMSL.now());
		}
	}

	/**
	 * Stops the pitch job and reads its pitches before stopping the recording thread, then builds
	 * both score shapes in several passes and splits the score into figures.
	 */
	private void stopRecording() {
		pitchDetectingMusicJob.killYin();
		pitchArray =pitchDetectingMusicJob.getpitchArray();
		jSynRecordingThread.stop();
		improvisedShortArray = jSynRecordingThread.getImprovisedShortArray();


		if (ENABLE_PITCH_DETECTION) {

			// Raw pitches are post-processed and weighted into notes. Both shapes are then built
			// from the same weighted array with the same 0.04644 argument, so they start with
			// equal rows.
			double[] myArray = ProcessPitchArray.postProcessPitchArray(pitchArray);
			System.out.println("About to call pitchArray2WeightedNotesArray()");
			double[] myWeightedNotesArray = ProcessPitchArray.pitchArray2WeightedNotesArray(myArray);

			scoreMusicShape = ProcessPitchArray.WeightedNotesArray2MusicShape(myWeightedNotesArray, 0.04644);

			// For the female choice, every pitch in dimension 1 drops by 12; for example, 64
			// becomes 52.
			if ( myListener.getGender() == "isFemale" ) {
				for ( int i = 0; i < scoreMusicShape.size(); i++ ){
					scoreMusicShape.set( (scoreMusicShape.get(i,1)-12) , i, 1 );
				}
			}
			else {
				String actionCommand = myListener.getGender();
			}

			scoreMusicShape_doubledAmplitude = ProcessPitchArray.WeightedNotesArray2MusicShape(myWeightedNotesArray, 0.04644);

			// Amplitude in dimension 2 doubles, for example 0.3 to 0.6. Any pitch above 72 falls
			// by 12, so 74 becomes 62 while 72 stays.
			for ( int i = 0; i < scoreMusicShape_doubledAmplitude.size(); i++ ){
				scoreMusicShape_doubledAmplitude.set( (scoreMusicShape_doubledAmplitude.get(i,2)*2), i, 2);

				if ( scoreMusicShape_doubledAmplitude.get(i, 1) > 72 ) {
					scoreMusicShape_doubledAmplitude.set(  ( scoreMusicShape_doubledAmplitude.get(i, 1) - 12 ), i, 1  );
				}
			}


			// This shift runs after the fold above. A detected 74 therefore ends at 50 for the
			// female choice and at 62 for the male one.
			if ( myListener.getGender() == "isFemale" ) {
				System.out.println("the user is female so the pitch for qanoun is -12");

				for ( int i = 0; i < scoreMusicShape_doubledAmplitude.size(); i++ ) {

					scoreMusicShape_doubledAmplitude.set( (scoreMusicShape_doubledAmplitude.get(i,1)-12) , i, 1 );
				}
			}
			else if ( myListener.getGender() == "isMale" ) {
				System.out.println("the user is male so the pitch for qanoun is left as it was");
			}


			// zero the pitch of silent notes
			for ( int r = 0; r < scoreMusicShape.size(); r++) {
				// A row with amplitude 0 gets pitch 0, which the trailing-rest loops below test
				// for.
				if ( scoreMusicShape.get(r, 2) == 0 ) {
					scoreMusicShape.set(0, r, 1);

				}
			}

			// zero the pitch of silent notes
			for ( int r = 0; r < scoreMusicShape_doubledAmplitude.size(); r++) {
				if ( scoreMusicShape_doubledAmplitude.get(r, 2) == 0 ) {
					scoreMusicShape_doubledAmplitude.set(0, r, 1);

				}
			}


			// eliminate the zeros in back
			while (    scoreMusicShape.size() > 1 && ( scoreMusicShape.get(scoreMusicShape.size()-1, 1) == 0.0 ) && ( scoreMusicShape.get(scoreMusicShape.size()-2, 1) == 0.0 )       )  {
				// While the last two rows both have pitch 0, the second-to-last is removed, which
				// leaves a single final rest. Pitches 60,0,0,0 become 60,0,0 and then 60,0. The
				// size check keeps the index size-2 in range.
				scoreMusicShape.remove(  scoreMusicShape.size()-(2)  );

			}


			// eliminate the zeros in back
			while ( scoreMusicShape_doubledAmplitude.size() > 1 && (    ( scoreMusicShape_doubledAmplitude.get(scoreMusicShape_doubledAmplitude.size()-1, 1)) == 0.0 ) && ( scoreMusicShape_doubledAmplitude.get(scoreMusicShape_doubledAmplitude.size()-2, 1) == 0.0 )       )  {
				// Applies the same trim to the doubled shape, which keeps its own row count from
				// here on.
				scoreMusicShape_doubledAmplitude.remove(  scoreMusicShape_doubledAmplitude.size()-(2)  );

			}



			// Break the score into figures segmented by rests
			figureMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);

			// A second parse of the same score, kept apart from figureMusicShape. The
			// playback handlers parse their own figures, so neither stored array is changed in
			// place.
			figureMusicShape_copy = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
		}


	}

	/**
	 * Marks JMSL as running in an applet and gives it the code base. It then stores a new event
	 * scheduler in the shared static field, starts it, and sets the clock's advance to 0.2 s.
	 */
	private void initJMSL() {
		JMSL.setIsApplet(true);
		JMSL.setCodeBase(getCodeBase());

		// create and start the simple JMSL scheduler
		JMSL.scheduler = new EventScheduler();
		JMSL.scheduler.start();

		// Schedule events further ahead.
		JMSL.clock.setAdvance(.2);
	}

	private void initMusicDevices() {
		// The clock is replaced here, before initJMSL sets its advance.
		JMSL.clock = new DefaultMusicClock();
		initJSyn2MusicDevice();
	}

	private void initJSyn2MusicDevice() {
		// Use JSyn2 as the MusicDevice.
		MusicDevice dev = JSynMusicDevice.instance();
		dev.edit(new Frame()); // open a device editor panel for control
		// Opened once. initSignalSource and startRecording both fetch this same instance to add
		// units and reach its synthesizer.
		dev.open();
	}

	/**
	 * Starts at 1, so the first swap, when recording begins, shows the stop button.
	 */
	int toggle = 1;

	/**
	 * Flips toggle between 1 and -1 and places the matching record button in cell 0,0 of
	 * recordPanel, two columns wide, where buildGUI first put the start button. The constraint's
	 * fill is not reset, so it keeps the last value buildGUI set.
	 */
	private void swapButton(JButton b) {
		toggle *= -1;
		if (toggle == -1) {
			recordPanel.remove(startRecordingButton);
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 2;
			c.insets = new Insets(27,  5, 0, 0);
			recordPanel.add(stopRecordingButton, c);
		} else {
			recordPanel.remove(stopRecordingButton);
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 2;
			c.insets = new Insets(27,  5, 0, 0);
			recordPanel.add(startRecordingButton, c);
		}
		// validate and repaint make the button exchange visible at once.
		validate();
		repaint();
	}

	/**
	 * Builds the two panels and wires every listener. The listeners capture con, lbl and lbl2 from
	 * this method and read the score fields at the moment of each press.
	 */
	private void buildGUI() {


		/* the record/automatic play/drone note panel */
		recordPanel = new JPanel();
		recordPanel.setBackground(Color.LIGHT_GRAY);
		recordPanel.setLayout(new GridBagLayout());
		c = new GridBagConstraints();

		startRecordingButton = new JButton(" تسجيل ");
		startRecordingButton.setFont(new Font("Serif", Font.BOLD, 25));

		stopRecordingButton = new JButton ("  توقف  ");
		stopRecordingButton.setBackground(Color.red);
		stopRecordingButton.setFont(new Font("Serif", Font.BOLD, 25));

		droneNoteButton = new JButton("استمع للمقام");
		droneNoteButton.setFont(new Font("Dialog", Font.BOLD, 15));

		genderLabel = new JLabel("                    أنا:");
		genderLabel.setFont(new Font("Serif", Font.BOLD, 9));

		// stopRecording compares myListener.getGender() with the action commands isMale and
		// isFemale. Male is selected at start.
		maleButton = new JRadioButton("ذكر");
		maleButton.setActionCommand("isMale");
		maleButton.setSelected(true);
		maleButton.setFont(new Font("Serif", Font.BOLD, 9));
		JRadioButton femaleButton = new JRadioButton("أنثى");
		femaleButton.setActionCommand("isFemale");
		femaleButton.setFont(new Font("Serif", Font.BOLD, 9));
		// The group keeps exactly one of the two radio buttons selected after either is chosen.
		ButtonGroup group = new ButtonGroup();
		group.add(maleButton);
		group.add(femaleButton);
		myListener = new RadioListener();
		maleButton.addActionListener(myListener);
		femaleButton.addActionListener(myListener);


		// The next line overrides the column and insets. The drone button therefore lands at
		// column 2 but keeps the width of 2 set here.
		c.fill = GridBagConstraints.HORIZONTAL; c.gridx = 0; c.gridy = 0; c.gridwidth = 2;
		c.insets = new Insets(27,  5, 0, 0);
		c.fill = GridBagConstraints.HORIZONTAL; c.gridx = 2; c.gridy = 0; c.insets = new Insets( 27,5,0,5 );
		recordPanel.add(droneNoteButton, c);


		// The start button takes columns 0 and 1 of row 0, and swapButton reuses this cell.
		c.fill = GridBagConstraints.HORIZONTAL; c.gridx = 0; c.gridy = 0; c.gridwidth = 2;
		c.insets = new Insets(27,  5, 0, 0);
		recordPanel.add(startRecordingButton, c);

		// Row 1 holds the label at column 2, male at column 1 and female at column 0. The female
		// button's 140-pixel left inset pushes it toward the male button.
		c.fill = GridBagConstraints.HORIZONTAL; c.gridx = 2; c.gridy = 1; c.gridwidth = 1;
		c.insets = new Insets(5,  0, 0, 0);	recordPanel.add(genderLabel, c);

		c.fill = GridBagConstraints.HORIZONTAL;	c.gridx = 1; c.gridy = 1;
		c.insets = new Insets(4,  4, 0, 4);	recordPanel.add(maleButton, c);

		c.fill = GridBagConstraints.HORIZONTAL;	c.gridx = 0; c.gridy = 1;
		c.insets = new Insets(4,  140, 0, 3); recordPanel.add(femaleButton, c);






		/* the instrumentation panel */
		instrumentationPanel = new JPanel();
		instrumentationPanel.setBackground(Color.LIGHT_GRAY);
		instrumentationPanel.setLayout(new GridBagLayout());
		// Kept local but captured by the listeners, which reuse it to re-add buttons and labels.
		// The playback handlers set only gridx and gridy, so fill and insets carry over from its
		// previous use.
		GridBagConstraints con = new GridBagConstraints();

		// Buttons fill row 0 from column 4 down to 0. The start-recording listener puts them back
		// in these same cells.
		fullEnsembleButton = new JButton("الموّال مع الفرقة الموسيقية");
		fullEnsembleButton.setFont(new Font("Serif", Font.BOLD, 25));
		con.fill = GridBagConstraints.HORIZONTAL;	con.gridx = 4; con.gridy = 0;
		con.insets = new Insets( 5,0,0,5 );
		instrumentationPanel.add(fullEnsembleButton, con);

		imitationButton = new JButton("    عود    ");
		imitationButton.setFont(new Font("Dialog", Font.BOLD, 15));

		con.fill = GridBagConstraints.HORIZONTAL;
		con.gridx = 3; con.gridy = 0;
		con.insets = new Insets( 5,0,0,5 );
		instrumentationPanel.add(imitationButton, con);


		chordsButton = new JButton("   بيانو   ");
		chordsButton.setFont(new Font("Dialog", Font.BOLD, 15));

		con.fill = GridBagConstraints.HORIZONTAL;
		con.gridx = 2; con.gridy = 0;
		con.insets = new Insets(5,0,0,5);
		instrumentationPanel.add(chordsButton, con);

		reducedScoreButton = new JButton("   كمان   ");
		reducedScoreButton.setFont(new Font("Dialog", Font.BOLD, 15));

		con.fill = GridBagConstraints.HORIZONTAL;
		con.gridx = 1; con.gridy = 0;
		con.insets = new Insets( 5,0,0,5 );
		instrumentationPanel.add(reducedScoreButton, con);

		retrievedScoreButton = new JButton("   قانون   ");
		retrievedScoreButton.setFont(new Font("Dialog", Font.BOLD, 15));

		con.fill = GridBagConstraints.HORIZONTAL;
		con.gridx = 0; con.gridy = 0;
		con.insets = new Insets(  5,6,0,5 );
		instrumentationPanel.add(retrievedScoreButton, con);




		Font bigFont = new Font ("Helvetica",Font.ITALIC,19);

		// Each playback button changes lbl's text, while lbl2 keeps this text. Both labels take
		// the place of the buttons after a playback press.
		final JLabel2D lbl = new JLabel2D("لمعاودة الغناء، انقر على (تسجيل)", SwingConstants.CENTER);

		lbl.setFont(bigFont);

		lbl.setOutlineColor(Color.black);
		lbl.startAnimation(150);
		lbl.setEffectIndex(4);

		// One cyclic black-to-cyan gradient is shared by both labels.
		GradientPaint gp =
				new GradientPaint(0f, 0f, Color.black, 100f, 50f, Color.cyan, true);
		lbl.setGradient(gp);


		final JLabel2D lbl2 = new JLabel2D("لمعاودة الغناء، انقر على (تسجيل)", SwingConstants.CENTER);

		lbl2.setFont(bigFont);

		lbl2.setOutlineColor(Color.black);
		lbl2.startAnimation(150);
		lbl2.setEffectIndex(4);
		lbl2.setGradient(gp);




		//Create a split pane with the two panels in it.
		JSplitPane splitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				instrumentationPanel, recordPanel);

		// Requests the divider at 0.8 of the split pane's width, giving the larger side to the
		// instrumentation panel.
		splitpane.setDividerLocation(0.8);



		retrievedScoreButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				System.out.println("retrievedScoreButton ");
				// scoreMusicShape is only set after a take stops, so a non-null score also means
				// jSynRecordingThread exists for the reads below.
				if (scoreMusicShape == null) return;
				instrumentationPanel.removeAll();
				lbl.setText("استمتع بالاستماع  للموّال مع مرافقة آلة القانون!!!");


				// lbl2 goes in row 1 under lbl, both in column 4, using whatever fill and insets
				// con last held.
				con.gridx = 4; con.gridy = 1; instrumentationPanel.add(lbl2, con);
				con.gridx = 4; con.gridy = 0; instrumentationPanel.add(lbl, con);
				instrumentationPanel.revalidate(); instrumentationPanel.repaint();

				// Emptying mySong drops the parts of any earlier press, so only this press's parts
				// launch.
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

				scoreList = BuildSong.buildMelody(scoreMusicShape_doubledAmplitude, qanoun_SamplePlayingInstrument);

				scoreList.setInstrument(qanoun_SamplePlayingInstrument);
				mySong.add(scoreList);


				// Read again from the thread, so the latest take is the one played.
				short[] tempArray = jSynRecordingThread.getImprovisedShortArray();

				// Clearing first makes the new take the instrument's only sample, mapped at pitch
				// 50 with one channel per frame.
				improvisedAudio_SamplePlayingInstrument.clear();

				int channelsPerFrame = 1; // mono

				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50, channelsPerFrame );

				// Builds one note that spans the whole take from its frame count. The
				// single-instrument handlers pass 1.12 here; the full ensemble passes 1.16.
				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(
						improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 1.12 );

				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);

				mySong.add(improviserMusicShape);


				// All parts of mySong start together at the current JMSL time.
				mySong.launch( JMSL.now() );
			}

		});


		/*
		 * code for the imitationButton
		 */
		imitationButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				System.out.println("imitationButton ");
				if (scoreMusicShape == null) return;
				instrumentationPanel.removeAll();
				lbl.setText("استمتع بالاستماع  للموّال مع مرافقة آلة العود!!!");
				con.gridx = 4; con.gridy = 1; instrumentationPanel.add(lbl2, con);
				con.gridx = 4; con.gridy = 0; instrumentationPanel.add(lbl, con);
				instrumentationPanel.revalidate(); instrumentationPanel.repaint();


				mySong.removeAll();

				// This parses fresh figures from the score, so simpleImitation's result stays
				// local to this press.
				MusicShape[] imitationMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);

				for (int i = 0; i < imitationMusicShape.length; i++) {


					imitationMusicShape[i] = Imitation.simpleImitation(imitationMusicShape[i]);


					// zero the pitch of silent notes
					for ( int j = 0; j < imitationMusicShape[i].size(); j++) {
						if ( imitationMusicShape[i].get(j, 2) == 0 ) {
							imitationMusicShape[i].set(0, j, 1);

						}
					}


					// The first row's duration becomes the start delay, and that row is then
					// removed. A figure whose first row lasts 1.5 waits 1.5 before its second row
					// plays. The last row is also dropped.
					imitationMusicShape[i].setStartDelay( imitationMusicShape[i].get(0, 0) );

					imitationMusicShape[i].remove( 0 );

					imitationMusicShape[i].remove(   imitationMusicShape[i].size()-(1)  );


					imitationMusicShape[i].setInstrument(oud_SamplePlayingInstrument);

					mySong.add(imitationMusicShape[i]);
				}


				short[] tempArray = jSynRecordingThread.getImprovisedShortArray();

				improvisedAudio_SamplePlayingInstrument.clear();

				int channelsPerFrame = 1; // mono

				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50, channelsPerFrame );

				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(
						improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 1.12 );

				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);

				mySong.add(improviserMusicShape);


				mySong.launch( JMSL.now() );

			}
		});




		/*
		 * code for the chordsButton
		 */

		chordsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				System.out.println("chordsButton ");
				if (scoreMusicShape == null) return;
				instrumentationPanel.removeAll();
				lbl.setText("استمتع بالاستماع  للموّال مع مرافقة آلة البيانو!!!");
				con.gridx = 4; con.gridy = 1; instrumentationPanel.add(lbl2, con);
				con.gridx = 4; con.gridy = 0; instrumentationPanel.add(lbl, con);
				instrumentationPanel.revalidate(); instrumentationPanel.repaint();

				mySong.removeAll();

				// This parses fresh figures from the score, so the reduced and chorded figures
				// stay local to this press.
				MusicShape[] chordMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);

				for (int i = 0; i < chordMusicShape.length; i++) {

					chordMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(chordMusicShape[i]);
					chordMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(chordMusicShape[i]);
					chordMusicShape[i] = ReduceScore.eliminateInternalNotes(chordMusicShape[i]);
					// Chords are built on the reduced figure, so they follow only the notes the
					// reductions keep.
					chordMusicShape[i] = ChordalAccompaniment.simpleChordalAccompaniment(chordMusicShape[i]);


					// zero the pitch of silent notes
					for ( int j = 0; j < chordMusicShape[i].size(); j++) {
						if ( chordMusicShape[i].get(j, 2) == 0 ) {
							chordMusicShape[i].set(0, j,  1);

						}
					}


					// The start delay is the third row's duration, read before the first three
					// rows are removed. With durations 0.5, 0.5, 2.0 the figure waits 2.0.
					chordMusicShape[i].setStartDelay( chordMusicShape[i].get(   2, 0) );

					// remove the first three entries
					chordMusicShape[i].remove( 0 );
					chordMusicShape[i].remove( 0 );
					chordMusicShape[i].remove( 0 );



					// This instrument carries the piano sample.
					chordMusicShape[i].setInstrument(Accordion_SamplePlayingInstrument);

					mySong.add(chordMusicShape[i]);
				}

				short[] tempArray = jSynRecordingThread.getImprovisedShortArray();

				improvisedAudio_SamplePlayingInstrument.clear();

				int channelsPerFrame = 1; // mono


				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50, channelsPerFrame );

				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(
						improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 1.12 );

				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);

				mySong.add(improviserMusicShape);


				mySong.launch( JMSL.now() );


			}
		});



		/*
		 * code for the reducedScoreButton
		 */
		reducedScoreButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				System.out.println("reducedScoreButton ");
				if (scoreMusicShape == null) return;
				instrumentationPanel.removeAll();
				lbl.setText("استمتع بالاستماع  للموّال مع مرافقة آلة الكمان!!!");
				con.gridx = 4; con.gridy = 1; instrumentationPanel.add(lbl2, con);
				con.gridx = 4; con.gridy = 0; instrumentationPanel.add(lbl, con);
				instrumentationPanel.revalidate(); instrumentationPanel.repaint();


				mySong.removeAll();

				// This parses fresh figures from the score, so repeated presses start from
				// unreduced figures.
				MusicShape[] reducedMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);

				for (int i = 0; i < reducedMusicShape.length; i++) {

					reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);
					reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
					reducedMusicShape[i] = ReduceScore.eliminateInternalNotes(reducedMusicShape[i]);



					// zero the pitch of silent notes
					for ( int j = 0; j < reducedMusicShape[i].size(); j++) {
						if ( reducedMusicShape[i].get(j, 2) == 0 ) {
							reducedMusicShape[i].set(0, j,  1);

						}
					}


					reducedMusicShape[i].setStartDelay( reducedMusicShape[i].get(   0, 0) );

					reducedMusicShape[i].remove( 0 );

					// A figure that held one row is empty after the first removal, and this check
					// then skips removing a last row.
					if ( reducedMusicShape[i].size() != 0 ) {
						reducedMusicShape[i].remove(   reducedMusicShape[i].size()-(1)  );
					}



					reducedMusicShape[i].setInstrument(violin_SamplePlayingInstrument);

					mySong.add(reducedMusicShape[i]);
				}

				short[] tempArray = jSynRecordingThread.getImprovisedShortArray();

				improvisedAudio_SamplePlayingInstrument.clear();

				int channelsPerFrame = 1; // mono

				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50, channelsPerFrame );

				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(
						improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 1.12 );

				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);

				mySong.add(improviserMusicShape);


				mySong.launch( JMSL.now() );
			}
		});

		/*
		 * code for the droneNoteButton
		 */
		droneNoteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				System.out.println("droneNoteButton ");

				mySong.removeAll();
				MusicShape droneNoteMusicShape = new MusicShape(4);

				droneNoteMusicShape.add(10.1, 60, 0.77, 10.1 );
				droneNoteMusicShape.setInstrument(droneNote_SamplePlayingInstrument);

				mySong.add(droneNoteMusicShape);
				mySong.launch( JMSL.now() );
			}
		});


		/*
		 * code for the startRecordingButton
		 */
		startRecordingButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				System.out.println("start recording");

				con.gridx = 4; con.gridy = 0;
				con.insets = new Insets(5,  0, 0, 5);
				instrumentationPanel.add(fullEnsembleButton, con);

				con.gridx = 3; con.gridy = 0;
				con.insets = new Insets(5,  0, 0, 5);
				instrumentationPanel.add(imitationButton, con);


				con.gridx = 2; con.gridy = 0;
				con.insets = new Insets(5,  0, 0, 5);
				instrumentationPanel.add(chordsButton, con);

				con.gridx = 1; con.gridy = 0;
				con.insets = new Insets(5,  0, 0, 5);
				instrumentationPanel.add(reducedScoreButton, con);

				con.gridx = 0; con.gridy = 0;
				con.insets = new Insets(5,  6, 0, 5);
				instrumentationPanel.add(retrievedScoreButton, con);

				// Removing a label that is not in the panel leaves the panel unchanged.
				instrumentationPanel.remove(lbl);
				instrumentationPanel.remove(lbl2);
				instrumentationPanel.revalidate(); instrumentationPanel.repaint();

				swapButton( stopRecordingButton );
				startRecording();
			}
		});

		/*
		 * code for the stopRecordingButton
		 */
		stopRecordingButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				System.out.println("stop recording");

				swapButton( startRecordingButton );
				stopRecording();
			}
		});


		/*
		 * code for the fullEnsembleButton
		 */
		fullEnsembleButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				System.out.println("fullEnsembleButton ");
				if (scoreMusicShape == null) return;
				instrumentationPanel.removeAll();
				lbl.setText("استمتع بالاستماع  للموّال مع مرافقة فرقة التخت العربي!!!");
				con.gridx = 4; con.gridy = 1; instrumentationPanel.add(lbl2, con);
				con.gridx = 4; con.gridy = 0; instrumentationPanel.add(lbl, con);
				instrumentationPanel.revalidate(); instrumentationPanel.repaint();


				mySong.removeAll();

				short[] tempArray = jSynRecordingThread.getImprovisedShortArray();

				improvisedAudio_SamplePlayingInstrument.clear();

				int channelsPerFrame = 1; // mono

				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50, channelsPerFrame );

				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(
						improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 1.16 );


				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);

				mySong.add(improviserMusicShape);



				scoreList = BuildSong.buildMelody(scoreMusicShape_doubledAmplitude, qanoun_SamplePlayingInstrument);

				scoreList.setInstrument(qanoun_SamplePlayingInstrument);
				mySong.add(scoreList);



				// This aliases scoreMusicShape rather than copying it, so the 0.35 s start delay
				// set below is set again, not added, on each press.
				MusicShape delayedScore = scoreMusicShape;

				// The first value, 0.35 s, becomes the start delay. It starts the nay 0.35 s
				// after the qanoun line.
				double[] delaying = {0.35, 0, 0 , 0.35 };
				delayedScore.setStartDelay(delaying[0]);
				// Because the shape itself is added, it keeps the nay instrument after this press.
				// The other handlers parse new figures from it, so they are not affected.
				delayedScore.setInstrument(nay_SamplePlayingInstrument);
				mySong.add(delayedScore);



				// This parses fresh figures from the score, so the reductions stay local to this
				// press.
				MusicShape[] reducedMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);

				// Same violin processing as the reducedScoreButton handler.
				for (int i = 0; i < reducedMusicShape.length; i++) {

					reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);
					reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
					reducedMusicShape[i] = ReduceScore.eliminateInternalNotes(reducedMusicShape[i]);



					// zero the pitch of silent notes
					for ( int j = 0; j < reducedMusicShape[i].size(); j++) {
						if ( reducedMusicShape[i].get(j, 2) == 0 ) {
							reducedMusicShape[i].set(0, j,  1);

						}
					}


					reducedMusicShape[i].setStartDelay( reducedMusicShape[i].get(   0, 0) );

					reducedMusicShape[i].remove( 0 );

					if ( reducedMusicShape[i].size() != 0 ) {
						reducedMusicShape[i].remove(   reducedMusicShape[i].size()-(1)  );
					}

					reducedMusicShape[i].setInstrument(violin_SamplePlayingInstrument);

					mySong.add(reducedMusicShape[i]);
				}

				// The oud part comes from its own parse of the score. The reductions applied
				// above therefore never reach the imitation.
				MusicShape[] imitationMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);

				// Same oud processing as the imitationButton handler.
				for (int i = 0; i < imitationMusicShape.length; i++) {


					imitationMusicShape[i] = Imitation.simpleImitation(imitationMusicShape[i]);



					// zero the pitch of silent notes
					for ( int j = 0; j < imitationMusicShape[i].size(); j++) {
						if ( imitationMusicShape[i].get(j, 2) == 0 ) {
							imitationMusicShape[i].set(0, j, 1);

						}
					}


					imitationMusicShape[i].setStartDelay( imitationMusicShape[i].get(0, 0) );

					imitationMusicShape[i].remove( 0 );

					imitationMusicShape[i].remove(   imitationMusicShape[i].size()-(1)  );


					imitationMusicShape[i].setInstrument(oud_SamplePlayingInstrument);

					mySong.add(imitationMusicShape[i]);
				}




				mySong.launch( JMSL.now() );
				// Refreshes the whole applet after the panel contents change.
				validate();
				repaint();
			}
		});


		add(splitpane, BorderLayout.CENTER);
	}
}
