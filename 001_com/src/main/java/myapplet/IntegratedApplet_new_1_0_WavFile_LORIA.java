/*
 * Records a sung improvisation, tracks its pitch over time, turns the pitches into a score, and
 * plays the recording back with accompaniment on sampled instruments. start() runs setup in a
 * fixed order: it builds the GUI, opens the JSyn device and the JMSL scheduler, creates the
 * instruments and the mixer, and wires the signal source through filters. The Record button starts
 * a recording thread and a pitch-tracking job. Stop ends both and derives scoreMusicShape and
 * scoreMusicShape_doubledAmplitude from the pitch array. Each playback button then empties the
 * shared collection mySong, fills it with the recording plus parts built from those scores, and
 * launches it.
 */
package myapplet;

import Orchestra.BuildSong;

import com.belsavo.data.FloatSample;
import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.FilterHighPass;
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

import landeRel.ProcessPitchArray_LORIA;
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
import javax.swing.SwingConstants;

import jsyn.ui.JSynAudioFloatInputStream;
import jsyn.ui.YinMusicJob;

/**
 * Swing applet that holds all the audio, scheduling and GUI state. The score-based button handlers
 * read the scores that stopRecording writes and the recording held by jSynRecordingThread, so they
 * return early until one Record and Stop cycle has finished.
 */
public class IntegratedApplet_new_1_0_WavFile_LORIA extends JApplet {

	double myWeightedNotesArray_After_DoubleCheck[];

	/**
	 * Phrase played as the test input. It is static, so every instance of the applet shares it. It
	 * becomes an empty sample when loading fails.
	 */
	static FloatSample improvisedFloatSample = null;

	/**
	 * Plays improvisedFloatSample into signalSource in test mode. It is created only when
	 * TEST_USING_SINEOSC is true.
	 */
	VariableRateMonoReader samplePlayer;
	/**
	 * Created only in the test branch of initSignalSource.
	 */
	LineOut lineOut;
	/**
	 * Filled by the reduced score handler with a pitch and then a duration for every note left in
	 * the violin figures. Nothing in this class clears it, so each click adds to what earlier
	 * clicks left.
	 */
	ArrayList<Double> allRereducedFiguresArraylist = new ArrayList<Double>();
	/**
	 * Filled by the reduced score handler with pitch and duration pairs from the trimmed figures
	 * in figureMusicShape_light. It grows on every click in the same way.
	 */
	ArrayList<Double> allRetrievedFiguresArraylist = new ArrayList<Double>();

	/**
	 * When true, the input is the prerecorded file played through samplePlayer. When false, it is
	 * the audio line input.
	 */
	private static boolean TEST_USING_SINEOSC = true; // boolean variable to enable or disable simulation
	/**
	 * Gates the filtered pitch-tracking stream in startRecording and the score building in
	 * stopRecording.
	 */
	private static boolean ENABLE_PITCH_DETECTION = true;

	private static final long serialVersionUID = 1L;

	/**
	 * startRecordingButton and stopRecordingButton take turns in the same grid cell, and
	 * swapButton switches between them.
	 */
	JButton startRecordingButton, stopRecordingButton, imitationButton, chordsButton, reducedScoreButton,
			droneNoteButton, retrievedScoreButton, fullEnsembleButton;

	JPanel recordPanel, playBackPanel, instrumentationPanel;
	/**
	 * Shared by buildGUI and swapButton. swapButton resets every field it relies on because
	 * buildGUI leaves other values in this object.
	 */
	GridBagConstraints c;
	JRadioButton maleButton, femaleButton;
	/**
	 * Its gender choice decides in stopRecording whether the scores move down an octave.
	 */
	RadioListener myListener = null;
	JLabel genderLabel;
	String gender = "isMale";

	/**
	 * Detected pitch by Yin
	 */
	public double[] pitchArray;
	/**
	 * Improvised recorded signal in short array format
	 */
	public short[] improvisedShortArray;

	/**
	 * Each instrument maps sample files to the pitches they sound. buildInstruments fills them
	 * before buildMixer adds them, and every playback handler reloads improvisedAudio with the
	 * current recording.
	 */
	SamplePlayingInstrument improvisedAudio_SamplePlayingInstrument, qanoun_SamplePlayingInstrument,
			oud_SamplePlayingInstrument, violin_SamplePlayingInstrument, Accordion_SamplePlayingInstrument,
			nay_SamplePlayingInstrument, droneNote_SamplePlayingInstrument;

	/**
	 * Polyphonic effect instrument that takes five of the sample instruments as its signal
	 * sources.
	 */
	JSynUnitVoiceInstrument delayIns;

	/**
	 * Scores derived in stopRecording, with column 0 as duration, 1 as pitch and 2 as amplitude.
	 * scoreMusicShape drives the imitations, chords, reductions and the nay part; the
	 * doubled-amplitude copy drives the qanoun.
	 */
	MusicShape scoreMusicShape, scoreMusicShape_doubledAmplitude;
	MusicList scoreList;
	/**
	 * Figure arrays parsed from scoreMusicShape after each Stop. The reduced score handler parses
	 * figureMusicShape_light again and trims it.
	 */
	MusicShape figureMusicShape[], figureMusicShape_copy[], figureMusicShape_light[];

	// Recording improvisation
	JSynRecordingThread jSynRecordingThread;
	// Detects pitch over time by analyzing grains of sound playing in JMSLs
	// MusicJobs.
	final YinMusicJob pitchDetectingMusicJob = new YinMusicJob();
	/**
	 * The stream currently fed by signalSourceFiltered. It is kept so that the next take can
	 * disconnect it first.
	 */
	JSynAudioFloatInputStream myJSynAudioFloatInputStream;

	FilterHighPass highPassFilter;
	FilterLowPass lowPassFilter, lowPassFilter2;
	/**
	 * signalSource is the raw input sent to the recorder and the line out. signalSourceFiltered is
	 * the end of the filter chain and is used only for pitch tracking.
	 */
	UnitOutputPort signalSource, signalSourceFiltered;
	LineIn lineIn;
	SineOscillator sineOsc;

	/**
	 * Set only by buildMixer, and start() treats a non-null value as a sign that setup has already
	 * run.
	 */
	JMSLMixerContainer mixer;
	/**
	 * One collection reused by every playback button. Each handler empties it before adding parts,
	 * so only the latest arrangement is in it.
	 */
	ParallelCollection mySong;

	/**
	 * 1 while Record is showing and -1 while Stop is showing; swapButton flips the sign.
	 */
	int toggle;

	/**
	 * Creates the shared song once and marks Record as the visible button. Audio and GUI setup
	 * wait for start().
	 */
	public IntegratedApplet_new_1_0_WavFile_LORIA() {
		mySong = new ParallelCollection();
		toggle = 1;
	}

	/**
	 * Runs setup only once. The lock on JMSL.class and the mixer check make any later call return
	 * at once. The order matters: the GUI must exist before buildMixer adds its panel, the clock
	 * and the JSyn device must exist before initJMSL and before initSignalSource adds its units,
	 * and the instruments must exist before the mixer adds them.
	 */
	public void start() {
		synchronized (JMSL.class) {
			if (mixer != null)
				return;
			buildGUI();
			initMusicDevices();
			initJMSL();
			buildInstruments();
			buildMixer();
			initSignalSource();
			if (ENABLE_PITCH_DETECTION)
				initYin();
		}
	}

	/**
	 * Loads every sample instrument from files under a common base folder, where each
	 * addSamplePitch ties one file to the pitch it sounds. buildFromAttributes runs only after all
	 * pitches for that instrument are added. The method then builds the delay effect on top of the
	 * instruments' outputs.
	 */
	private void buildInstruments() {

		qanoun_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/user/eclipse_projects/");
		qanoun_SamplePlayingInstrument.setPlaybackMode(0);
		qanoun_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/player_qanoun/PLAYERKANUNF2.wav", 41); // F2
		qanoun_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/player_qanoun/PLAYERKANUNB2.wav", 47); // B2
		qanoun_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/player_qanoun/PLAYERKANUNF3.wav", 53); // F3
		qanoun_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/player_qanoun/PLAYERKANUNB3.wav", 59); // B3
		qanoun_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/player_qanoun/PLAYERKANUNF4.wav", 65); // F4
		qanoun_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/player_qanoun/PLAYERKANUNB4.wav", 71); // B4
		qanoun_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/player_qanoun/PLAYERKANUNE5.wav", 76); // E5

		qanoun_SamplePlayingInstrument.buildFromAttributes();
		qanoun_SamplePlayingInstrument.setName("Qanoun");

		improvisedAudio_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/user/eclipse_projects/");
		improvisedAudio_SamplePlayingInstrument.setPlaybackMode(0);
		improvisedAudio_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/vcl_c4.wav", 60); // C4
		improvisedAudio_SamplePlayingInstrument.buildFromAttributes();
		improvisedAudio_SamplePlayingInstrument.setName("Vocal (improvisor)");

		oud_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/user/eclipse_projects/");
		oud_SamplePlayingInstrument.setPlaybackMode(0);

		oud_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/player_oud/OUD_D#2_tuned.wav", 51);
		oud_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/player_oud/OUD_A2_tuned.wav", 57);
		oud_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/player_oud/OUD_D#3_tuned.wav", 63);
		oud_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/player_oud/OUD_A3_tuned.wav", 69);
		oud_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/player_oud/OUD_D#4_tuned.wav", 75);
		oud_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/player_oud/OUD_G4_tuned.wav", 79);
		oud_SamplePlayingInstrument.buildFromAttributes();
		oud_SamplePlayingInstrument.setName("Oud");

		/**********--bowed violin--***********/
		violin_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/user/eclipse_projects/");
		violin_SamplePlayingInstrument.setPlaybackMode(2);
		violin_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/siedlaczek/vln_bowed/cs3.wav", 49); // C#3
		violin_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/siedlaczek/vln_bowed/g3.wav", 55); // G3
		violin_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/siedlaczek/vln_bowed/cs4.wav", 61); // C#4
		violin_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/siedlaczek/vln_bowed/g4.wav", 67); // G4
		violin_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/siedlaczek/vln_bowed/cs5.wav", 73); // C#5
		violin_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/siedlaczek/vln_bowed/g5.wav", 79); // G5
		violin_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/siedlaczek/vln_bowed/c6.wav", 84); // C6

		violin_SamplePlayingInstrument.buildFromAttributes();
		violin_SamplePlayingInstrument.setName("Violin");

		Accordion_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/user/eclipse_projects/");
		Accordion_SamplePlayingInstrument.setPlaybackMode(0);
		Accordion_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/Piano_c4.wav", 60); // C4
		Accordion_SamplePlayingInstrument.buildFromAttributes();
		Accordion_SamplePlayingInstrument.setName("Piano");

		nay_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/user/eclipse_projects/");
		nay_SamplePlayingInstrument.setPlaybackMode(2);
		nay_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/nay/Blend_C4_final.wav", 48);
		nay_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/nay/Blend_G4_final.wav", 55);
		nay_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/nay/Blend_C5_final.wav", 60);
		nay_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/nay/Blend_G5_final.wav", 67);
		nay_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/nay/Blend_C6_final.wav", 72);
		nay_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/nay/Blend_G6_final.wav", 79);

		nay_SamplePlayingInstrument.buildFromAttributes();
		nay_SamplePlayingInstrument.setName("Nay");

		/**********-- Drone Note --***********/
		droneNote_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/user/eclipse_projects/");
		droneNote_SamplePlayingInstrument.setPlaybackMode(2);
		droneNote_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/droneNoteSample.wav", 60); // C4

		droneNote_SamplePlayingInstrument.buildFromAttributes();
		droneNote_SamplePlayingInstrument.setName("Drone Note");

		// Allows up to four voices. The voice class is set by name and built before the sources
		// are attached.
		delayIns = new JSynUnitVoiceInstrument();
		delayIns.setPolyphony(4);

		String className = MultiDelay_New.class.getName();
		delayIns.setUnitVoiceClassName(className);
		delayIns.buildFromAttributes();
		// Names the delay instrument after the text following the last dot of the class name:
		// delay.MultiDelay_New gives MultiDelay_New.
		String instrumentName = className.substring(className.lastIndexOf(".")
				+ 1);
		delayIns.setName(instrumentName);

		// ADDING THE SOURCES FOR THE DELAY EFFECT
		delayIns.addSignalSource(improvisedAudio_SamplePlayingInstrument.getOutput());
		delayIns.addSignalSource(qanoun_SamplePlayingInstrument.getOutput());
		delayIns.addSignalSource(oud_SamplePlayingInstrument.getOutput());
		delayIns.addSignalSource(violin_SamplePlayingInstrument.getOutput());
		delayIns.addSignalSource(nay_SamplePlayingInstrument.getOutput());
	}

	/**
	 * Adds the eight instruments to a started mixer, sets pan and amplitude on some channels, and
	 * shows the mixer's control panel at the bottom of the applet. It must run after
	 * buildInstruments because it adds those objects.
	 */
	private void buildMixer() {

		// Mixer setup and instrumentation:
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

		// Setting the panning and the audio amplitude of the mixer channels
		mixer.panAmpChange(7, .5, 0.03);
		// Channel numbers follow the addInstrument order above: 7 is the delay, 3 the violin, 4
		// the nay, 2 the oud, 1 the qanoun and 0 the improvised voice. Channels 5 and 6 keep the
		// mixer's defaults.
		mixer.panAmpChange(3, .59, 0.58);
		mixer.panAmpChange(4, .68, 0.69);
		mixer.panAmpChange(2, 0.42, 0.6);
		mixer.panAmpChange(1, 0.32, 0.5);
		mixer.panAmpChange(0, 0.5, 0.83);

		// JApplet.add with "South" places the panel in the south region of the content pane's
		// BorderLayout.
		add("South", mixer.getPanAmpControlPanel());
	}

	/**
	 * Chooses the input and sends it to the line out in stereo. It also runs the input through a
	 * high-pass filter and then two low-pass filters, whose output feeds pitch tracking. Each unit
	 * is added to the JSyn device opened in initMusicDevices before it is connected.
	 */
	private void initSignalSource() {
		if (TEST_USING_SINEOSC) {

			// The reader stays silent until startRecording queues the sample.
			samplePlayer = new VariableRateMonoReader();
			try {
				improvisedFloatSample = SampleLoader.loadFloatSample(new File("C:/Users/user/Desktop/mawaweel for france/july 2017 recordings last/Singer Kurd Re July 2017/R audio kurd re 4.wav"));
			} catch (IOException e) {
				e.printStackTrace();
				// Without the phrase an empty sample keeps the player silent at the default rate.
				improvisedFloatSample = new FloatSample(0);
			}
			signalSource = samplePlayer.output;
			JSynMusicDevice.instance().add(samplePlayer);
			// Playing at the file's own frame rate keeps its speed and pitch unchanged.
			samplePlayer.rate.set(improvisedFloatSample.getFrameRate());
			samplePlayer.amplitude.set(1.0);

			JSynMusicDevice.instance().add(lineOut = new LineOut());
		}

		else {
			lineIn = new LineIn();
			JSynMusicDevice.instance().add(lineIn);
			signalSource = lineIn.output;
		}
		highPassFilter = new FilterHighPass();
		JSynMusicDevice.instance().add(highPassFilter);
		lowPassFilter = new FilterLowPass();
		JSynMusicDevice.instance().add(lowPassFilter);
		lowPassFilter2 = new FilterLowPass();
		JSynMusicDevice.instance().add(lowPassFilter2);

		// These settings narrow the band to roughly 75 Hz to 1700 Hz for pitch tracking. Each
		// filter amplitude above 1 slightly boosts that stage.
		highPassFilter.frequency.set(75);
		highPassFilter.Q.set(0.06);
		highPassFilter.amplitude.set(1.10);
		lowPassFilter.frequency.set(1900.0);
		lowPassFilter.Q.set(0.06);
		lowPassFilter.amplitude.set(1.15);
		lowPassFilter2.frequency.set(1700.0);
		lowPassFilter2.Q.set(0.06);
		lowPassFilter2.amplitude.set(1.15);

		// The recorder and the line out take the unfiltered signal; only pitch tracking takes the
		// filtered one.
		signalSource.connect(highPassFilter.input);
		highPassFilter.output.connect(lowPassFilter.input);
		lowPassFilter.output.connect(lowPassFilter2.input);
		signalSourceFiltered = lowPassFilter2.output;

		signalSource.connect(lineOut.input);
		signalSource.connect(0, lineOut.input, 1); // mono-to-stereo
		lineOut.start();
	}

	private void initYin() {

	}

	/**
	 * Starts one take. In test mode the file is queued into samplePlayer so it plays from its
	 * start. A fresh recording thread records the raw signal. With pitch detection on, a fresh
	 * stream and the shared Yin job track the filtered signal from the current time. The Record
	 * handler calls this after swapButton.
	 */
	private void startRecording() {

		if (TEST_USING_SINEOSC)
			samplePlayer.dataQueue.queue(improvisedFloatSample);

		// A new thread for each take; the playback handlers later read the last take from it.
		jSynRecordingThread = new JSynRecordingThread();
		jSynRecordingThread.connectSignalSource(JSynMusicDevice.instance()
				.getSynthesizer(), signalSource);

		jSynRecordingThread.start();

		if (ENABLE_PITCH_DETECTION) {
			// Disconnects the previous take's stream so the filtered signal feeds only the new
			// one.
			if (myJSynAudioFloatInputStream != null)
				signalSourceFiltered.disconnect(myJSynAudioFloatInputStream
						.getInput());
			myJSynAudioFloatInputStream = new JSynAudioFloatInputStream(
					JSynMusicDevice.instance().getSynthesizer());
			signalSourceFiltered.connect(myJSynAudioFloatInputStream
					.getInput());

			pitchDetectingMusicJob
					.setMyJSynAudioFloatInputStream(myJSynAudioFloatInputStream);
			// The job is reused across takes, so its earlier pitches are cleared before it is
			// launched.
			pitchDetectingMusicJob.pitchArrayList.clear();
			pitchDetectingMusicJob.launch(JMSL.now());
		}

	}

	/**
	 * Ends the take and turns its pitch track into scores. The Yin job stops before its pitch
	 * array is read, and the recording thread stops before its samples are taken. With pitch
	 * detection on, the array is post-processed, turned into weighted notes, and then into a score
	 * using a block length of secondsPerBlock. Both scores are then adjusted for gender, register,
	 * pauses and trailing silence, and split into figures.
	 */
	private void stopRecording() {
		pitchDetectingMusicJob.killYin();
		pitchArray = pitchDetectingMusicJob.getpitchArray();

		jSynRecordingThread.stop(); // Stop the improvised recording
		improvisedShortArray = jSynRecordingThread
				.getImprovisedShortArray(); // Get the recorded improvisation

		if (ENABLE_PITCH_DETECTION) {

			double myArray[] = ProcessPitchArray_LORIA.postProcessPitchArray(pitchArray);

			System.out.println("About to call pitchArray2WeightedNotesArray()");

			double myWeightedNotesArray[] = ProcessPitchArray_LORIA
					.pitchArray2WeightedNotesArray(myArray);

			double secondsPerBlock = 0.04644;
			scoreMusicShape = ProcessPitchArray_LORIA
					.WeightedNotesArray2MusicShape(myWeightedNotesArray, secondsPerBlock);

			// one octave down for a female voice
			if (myListener.getGender() == "isFemale") {
				for (int i = 0; i < scoreMusicShape.size(); i++) {
					scoreMusicShape.set(scoreMusicShape.get(i, 1) - 12, i, 1);
				}
			} else {
				myListener.getGender();
			}

			// second score built from the same notes; its amplitudes are doubled below
			scoreMusicShape_doubledAmplitude = ProcessPitchArray_LORIA.WeightedNotesArray2MusicShape(myWeightedNotesArray, secondsPerBlock);

			// A note at pitch 76 with amplitude 0.3 becomes pitch 64 with amplitude 0.6. A note at
			// 72 stays where it is, since the test is strictly greater than 72.
			for (int i = 0; i < scoreMusicShape_doubledAmplitude.size(); i++) {
				// Increasing the loudness of the generated accompaniment by
				// increasing the amplitude of the notes
				scoreMusicShape_doubledAmplitude.set(scoreMusicShape_doubledAmplitude.get(i, 2) * 2, i, 2);
				// notes above 72 are moved one octave down
				if (scoreMusicShape_doubledAmplitude.get(i, 1) > 72) {
					scoreMusicShape_doubledAmplitude.set(scoreMusicShape_doubledAmplitude.get(i, 1) - 12, i, 1);
				}
			}

			// for a female voice the qanoun score also goes one octave down
			if (myListener.getGender() == "isFemale") {
				System.out.println("the user is female so the pitch for qanoun is -12");
				// This runs after the register drop, so for a female voice 76 ends at 52 and 70
				// ends at 58.
				for (int i = 0; i < scoreMusicShape_doubledAmplitude.size(); i++) {
					scoreMusicShape_doubledAmplitude.set(
							scoreMusicShape_doubledAmplitude.get(i, 1) - 12, i, 1);
				}
			} else if (myListener.getGender() == "isMale") {
				System.out.println("the user is male so the pitch for qanoun is left as it was");
			}

			// notes with amplitude zero become pauses (pitch zero)
			for (int r = 0; r < scoreMusicShape.size(); r++) {
				// This runs after every octave shift, so a silent row always ends at pitch 0
				// whatever shift it received.
				if (scoreMusicShape.get(r, 2) == 0) {
					scoreMusicShape.set(0, r, 1);
				}
			}

			// Same rule for the qanoun score.
			for (int r = 0; r < scoreMusicShape_doubledAmplitude.size(); r++) {
				if (scoreMusicShape_doubledAmplitude.get(r, 2) == 0) {
					scoreMusicShape_doubledAmplitude.set(0, r, 1);
				}
			}

			// a score holding a single pause gets a tiny nonzero pitch
			if (scoreMusicShape.size() < 2 && scoreMusicShape.get(0, 1) == 0) {
				scoreMusicShape.set(0.02, 0, 1);
			}

			// remove extra pauses at the end of scoreMusicShape:
			// two successive pauses are collapsed into one
			while (scoreMusicShape.get(scoreMusicShape.size() - 1, 1) == 0
					&& scoreMusicShape.size() > 1
					&& scoreMusicShape.get(scoreMusicShape.size() - 2, 1) == 0) {
				// Removing the next-to-last row keeps the final pause's duration: pitches 62, 0
				// (0.2 s), 0 (0.3 s) become 62, 0 (0.3 s). The loop stops when the last two rows
				// are not both pauses or when only one row is left.
				scoreMusicShape.remove(scoreMusicShape.size() - 2);
			}

			// apply similar filter to scoreMusicShape_doubledAmplitude
			if (scoreMusicShape_doubledAmplitude.size() < 2 && scoreMusicShape_doubledAmplitude.get(0, 1) == 0) {
				scoreMusicShape_doubledAmplitude.set(0.02, 0, 1);
			}
			// remove extra pauses at the end of
			// scoreMusicShape_doubledAmplitude
			while (scoreMusicShape_doubledAmplitude.get(
					scoreMusicShape_doubledAmplitude.size() - 1, 1) == 0
					&& scoreMusicShape_doubledAmplitude.size() > 1
					&& scoreMusicShape_doubledAmplitude.get(
							scoreMusicShape_doubledAmplitude.size() - 2, 1) == 0) {
				scoreMusicShape_doubledAmplitude
						.remove(scoreMusicShape_doubledAmplitude.size() - 2);
			}

			// extract the figures from scoreMusicShape only (and not from
			// scoreMusicShape_doubledAmplitude); three separate copies are built
			figureMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
			figureMusicShape_copy = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
			figureMusicShape_light = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
		}
	}

	/**
	 * Starts a new event scheduler and sets the clock's advance to 0.2 seconds, so events are
	 * dispatched that far ahead of their time. It needs the JMSL.clock created in
	 * initMusicDevices, which start() calls first.
	 */
	private void initJMSL() {
		JMSL.scheduler = new EventScheduler();
		JMSL.scheduler.start();
		JMSL.clock.setAdvance(0.2);
	}

	/**
	 * Installs a fresh default clock before JSyn is opened.
	 */
	private void initMusicDevices() {
		JMSL.clock = new DefaultMusicClock();
		initJSyn2MusicDevice();
	}

	/**
	 * Gets the JSyn device singleton, shows its control panel in a new Frame, and opens the
	 * device. Every unit added later goes to this device.
	 */
	private void initJSyn2MusicDevice() {
		MusicDevice dev = JSynMusicDevice.instance(); // Initialize JSyn
														// Synthesizer engine.
		dev.edit(new Frame()); // Open the Synthesizer control panel.
		dev.open(); // Open the Synthesizer.
	}

	// swap the button between start&stop recording after each push
	private void swapButton(JButton b) {

		// toggle starts at 1. The first call makes it -1 and shows Stop; the next call makes it 1
		// again and shows Record.
		toggle = toggle * (-1);

		if (toggle == -1) {
			recordPanel.remove(startRecordingButton);
			// c is shared with buildGUI, so every constraint is reset here to the cell that Record
			// occupies.
			c.gridx = 1;
			c.gridy = 0;
			c.gridwidth = 2;
			c.insets = new Insets(27, 3, 0, 7);
			recordPanel.add(stopRecordingButton, c);
		} else {
			recordPanel.remove(stopRecordingButton);
			c.gridx = 1;
			c.gridy = 0;
			c.gridwidth = 2;
			c.insets = new Insets(27, 3, 0, 7);
			recordPanel.add(startRecordingButton, c);
		}

		// Lays out the applet again after the button swap.
		validate();
		repaint();
	}

	/**
	 * Builds the record panel, which holds the tuning, Record/Stop and gender controls, and the
	 * instrumentation panel, which holds five playback buttons. It joins them in a split pane and
	 * registers every button handler. The handlers share the final locals con, lbl and lbl2, and
	 * the score fields written by stopRecording.
	 */
	private void buildGUI() {

		recordPanel = new JPanel();
		recordPanel.setBackground(Color.LIGHT_GRAY);
		recordPanel.setLayout(new GridBagLayout());
		c = new GridBagConstraints();
		startRecordingButton = new JButton("Record");
		startRecordingButton.setFont(new Font("Serif", Font.BOLD, 21));

		stopRecordingButton = new JButton("Stop");
		stopRecordingButton.setBackground(Color.red);
		stopRecordingButton.setFont(new Font("Serif", Font.BOLD, 21));

		droneNoteButton = new JButton("tuning");

		genderLabel = new JLabel("                                    I'm:");
		genderLabel.setFont(new Font("Serif", Font.BOLD, 9));

		maleButton = new JRadioButton("male ");
		// The action commands isMale and isFemale are the same strings the gender checks in
		// stopRecording compare against.
		maleButton.setActionCommand("isMale");
		maleButton.setSelected(true);
		maleButton.setFont(new Font("Serif", Font.BOLD, 9));

		JRadioButton femaleButton = new JRadioButton("female");
		femaleButton.setActionCommand("isFemale");
		femaleButton.setFont(new Font("Serif", Font.BOLD, 9));

		// The group makes the male and female choices exclusive, and male starts selected.
		ButtonGroup group = new ButtonGroup();
		group.add(maleButton);
		group.add(femaleButton);

		// Register a listener for the radio buttons.
		myListener = new RadioListener();
		maleButton.addActionListener(myListener);
		femaleButton.addActionListener(myListener);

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
		// Final so that the handlers below can reuse it when they rebuild the panel.
		final GridBagConstraints con = new GridBagConstraints();

		fullEnsembleButton = new JButton("Play full Arab ensemble");
		fullEnsembleButton.setFont(new Font("Serif", Font.BOLD, 21));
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

		/*************--dynamic labels for instrumentation panel--*************/
		Font bigFont = new Font("Helvetica", Font.ITALIC, 19);

		// Two animated labels replace the buttons while music plays. Each handler changes lbl's
		// text, while lbl2 keeps the prompt to click Record.
		final JLabel2D lbl = new JLabel2D("to start over, click Record", SwingConstants.CENTER);
		lbl.setFont(bigFont);
		lbl.setOutlineColor(Color.black);
		lbl.startAnimation(150);
		lbl.setEffectIndex(4);
		// Gradient from black at (0,0) to cyan at (100,50). The last argument makes it cyclic, so
		// it repeats beyond those points.
		GradientPaint gp = new GradientPaint(0, 0, Color.black, 100, 50,
				Color.cyan, true);
		lbl.setGradient(gp);

		final JLabel2D lbl2 = new JLabel2D("to start over, click Record", SwingConstants.CENTER);
		lbl2.setFont(bigFont);
		lbl2.setOutlineColor(Color.black);
		lbl2.startAnimation(150);
		lbl2.setEffectIndex(4);
		lbl2.setGradient(gp);

		JSplitPane splitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				recordPanel, instrumentationPanel);

		///////////////////////////// INSTRUMENTATION PANEL ///////////////////

		retrievedScoreButton.addActionListener(new ActionListener() {
			// Plays the recording with the qanoun on the doubled-amplitude score. Does nothing
			// until a Stop has produced scoreMusicShape.
			public void actionPerformed(ActionEvent ev) {
				System.out.println("retrievedScoreButton ");
				if (scoreMusicShape == null)
					return;

				// Replaces the buttons with the labels, lbl in row 0 and lbl2 in row 1 of column
				// 4. The Record handler puts the buttons back.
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

				// Drops the parts from any earlier click before new ones are added.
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

				// Building and attaching the qanoun melody
				scoreList = BuildSong.buildMelody(
						scoreMusicShape_doubledAmplitude,
						qanoun_SamplePlayingInstrument);
				scoreList.setInstrument(qanoun_SamplePlayingInstrument);

				mySong.add(scoreList); // qanoun

				// Loading the newly recorded (improvised) sample into the
				// improvisation instrument
				short tempArray[] = jSynRecordingThread
						.getImprovisedShortArray();
				// Clears the previous take from the instrument, then loads the current recording
				// as one mono sample at pitch 50.
				improvisedAudio_SamplePlayingInstrument.clear();

				// the recording is mono
				int channelsPerFrame = 1;
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(
						tempArray, 50, channelsPerFrame);

				// A single note spans the recording; it is built from the recording's frame count
				// and the rate 44100.
				MusicShape improviserMusicShape = BuildSong
						.buildOneNoteMelodyForRunTimeInstrument(
								improvisedAudio_SamplePlayingInstrument,
								tempArray.length, 44100, 1.12);
				improviserMusicShape
						.setInstrument(improvisedAudio_SamplePlayingInstrument);
				mySong.add(improviserMusicShape); // improvisedSample

				// Both parts start together at the current JMSL time.
				mySong.launch(JMSL.now());

			}
		});

		imitationButton.addActionListener(new ActionListener() {
			// Plays the recording with oud imitations of every figure of scoreMusicShape. Does
			// nothing before the first Stop.
			public void actionPerformed(ActionEvent ev) {
				System.out.println("imitationButton ");
				if (scoreMusicShape == null)
					return;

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

				// the oud imitates every figure of the improvisation
				MusicShape imitationMusicShape[] = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);

				for (int i = 0; i < imitationMusicShape.length; i++) {

					// Each figure is imitated, its pauses are zeroed, and then it is trimmed. The
					// first note becomes a start delay of the same length, so later notes keep
					// their times: with a first note 0.5 long, the second still starts at 0.5. The
					// last note is dropped. Each result replaces the element in the array parsed
					// afresh from scoreMusicShape.
					imitationMusicShape[i] = Imitation
							.simpleImitation(imitationMusicShape[i]);
					// notes with amplitude zero become pauses
					for (int r = 0; r < imitationMusicShape[i].size(); r++) {
						if (imitationMusicShape[i].get(r, 2) == 0) {
							imitationMusicShape[i].set(0, r, 1);
						}
					}
					// delay imitations by the duration of the first note
					imitationMusicShape[i].setStartDelay(imitationMusicShape[i]
							.get(0, 0));
					// removing the first note
					imitationMusicShape[i].remove(0);

					// removing the last note
					imitationMusicShape[i].remove(imitationMusicShape[i].size()-1);

					imitationMusicShape[i]
							.setInstrument(oud_SamplePlayingInstrument);

					mySong.add(imitationMusicShape[i]);

				}

				// Loading the newly recorded (improvised) sample into the
				// improvisation instrument
				short tempArray[] = jSynRecordingThread
						.getImprovisedShortArray();
				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(
						tempArray, 50, channelsPerFrame);

				MusicShape improviserMusicShape = BuildSong
						.buildOneNoteMelodyForRunTimeInstrument(
								improvisedAudio_SamplePlayingInstrument,
								tempArray.length, 44100, 1.12);
				improviserMusicShape
						.setInstrument(improvisedAudio_SamplePlayingInstrument);
				mySong.add(improviserMusicShape); // improvisedSample
				mySong.launch(JMSL.now());

			}

		});

		chordsButton.addActionListener(new ActionListener() {
			// Plays the recording with chords, on the instrument named Piano, built from reduced
			// figures of scoreMusicShape. Does nothing before the first Stop.
			public void actionPerformed(ActionEvent ev) {
				System.out.println("chordsButton ");
				if (scoreMusicShape == null)
					return;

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

				MusicShape chordMusicShape[] = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);

				for (int i = 0; i < chordMusicShape.length; i++) {

					// Each figure goes through the three reductions in this order before chords
					// are built from it.
					chordMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(chordMusicShape[i]);
					chordMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(chordMusicShape[i]);
					chordMusicShape[i] = ReduceScore.eliminateInternalNotes(chordMusicShape[i]);

					chordMusicShape[i] = ChordalAccompaniment.simpleChordalAccompaniment(chordMusicShape[i]);

					// notes with amplitude zero become pauses
					for (int r = 0; r < chordMusicShape[i].size(); r++) {
						if (chordMusicShape[i].get(r, 2) == 0) {
							chordMusicShape[i].set(0, r, 1);
						}
					}

					// delay chords by the duration of the third note,
					// then remove the first three notes
					chordMusicShape[i].setStartDelay(chordMusicShape[i].get(2, 0));
					// Needs at least three rows after the chord step. For example, rows with
					// durations 0.2, 0.3 and 0.4 give a start delay of 0.4, and all three rows are
					// removed.
					chordMusicShape[i].remove(0);
					chordMusicShape[i].remove(0);
					chordMusicShape[i].remove(0);

					chordMusicShape[i].setInstrument(Accordion_SamplePlayingInstrument);

					mySong.add(chordMusicShape[i]);

				}

				// Loading the newly recorded (improvised) sample into the
				// improvisation instrument
				short tempArray[] = jSynRecordingThread
						.getImprovisedShortArray();
				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(
						tempArray, 50, channelsPerFrame);

				MusicShape improviserMusicShape = BuildSong
						.buildOneNoteMelodyForRunTimeInstrument(
								improvisedAudio_SamplePlayingInstrument,
								tempArray.length, 44100, 1.12);
				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
				mySong.add(improviserMusicShape); // improvisedSample

				mySong.launch(JMSL.now());

			}
		});

		reducedScoreButton.addActionListener(new ActionListener() {
			// Plays the recording with the violin on reduced figures. It also logs the trimmed
			// figures of scoreMusicShape and collects their note data into the two list fields.
			public void actionPerformed(ActionEvent ev) {
				System.out.println("reducedScoreButton ");
				if (scoreMusicShape == null)
					return;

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

				MusicShape reducedMusicShape[] = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);

				for (int i = 0; i < reducedMusicShape.length; i++) {

					// The reductions run in this fixed order for each figure.
					reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);
					reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
					reducedMusicShape[i] = ReduceScore.eliminateInternalNotes(reducedMusicShape[i]);

					// notes with amplitude zero become pauses
					for (int r = 0; r < reducedMusicShape[i].size(); r++) {
						if (reducedMusicShape[i].get(r, 2) == 0) {
							reducedMusicShape[i].set(0, r, 1);
						}
					}

					// delay reductions by the duration of the first note,
					// then remove the first note
					reducedMusicShape[i].setStartDelay(reducedMusicShape[i].get(0, 0));
					// A figure reduced to two notes keeps none after both trims. The size check
					// below lets a one-note figure end up empty instead of failing on the second
					// removal.
					reducedMusicShape[i].remove(0);

					// removing the last note
					if(reducedMusicShape[i].size()!=0)
					reducedMusicShape[i].remove(reducedMusicShape[i].size()-1); 

					reducedMusicShape[i].setInstrument(violin_SamplePlayingInstrument);

					mySong.add(reducedMusicShape[i]);

				}

				// Trim the first and last note of each figure of
				// figureMusicShape_light and print the result in the console
				figureMusicShape_light = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
				for (int i = 0; i < figureMusicShape_light.length; i++) {

					// The trim acts on figures parsed again from scoreMusicShape on
					// each click.
					figureMusicShape_light[i].remove(0);
					// A one-note figure is already empty after the first removal, so the second
					// removal is skipped.
					if (figureMusicShape_light[i].size() != 0)
						figureMusicShape_light[i].remove(figureMusicShape_light[i].size() - 1);

				}
				System.out.println();
				System.out.println();
				System.out.println("figureMusicShape_light.length="
						+ figureMusicShape_light.length);

				// For a figure with rows (0.3, 62) and (0.5, 64), given as duration and pitch, the
				// list gains 62, 0.3, 64, 0.5.
				for (int a = 0; a < figureMusicShape_light.length; a++) {
					for (int b = 0; b < figureMusicShape_light[a].size(); b++) {
						allRetrievedFiguresArraylist.add(figureMusicShape_light[a].get(b, 1));
						allRetrievedFiguresArraylist.add(figureMusicShape_light[a].get(b, 0));
					}
				}

				System.out.println("allRetrievedFiguresArraylist");
				for (int z = 0; z < allRetrievedFiguresArraylist.size(); z++)
					System.out.println(allRetrievedFiguresArraylist.get(z));


				System.out.println();
				System.out.println();
				System.out.println("reducedMusicShape.length=");

				// Same pitch-then-duration layout for the violin figures, and this list also grows
				// on every click.
				for (int a = 0; a < reducedMusicShape.length; a++) {
					for (int b = 0; b < reducedMusicShape[a].size(); b++) {
						allRereducedFiguresArraylist.add(reducedMusicShape[a].get(b, 1));
						allRereducedFiguresArraylist.add(reducedMusicShape[a].get(b, 0));
					}
				}

				// Loading the newly recorded (improvised) sample into the
				// improvisation instrument
				short tempArray[] = jSynRecordingThread
						.getImprovisedShortArray();
				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(
						tempArray, 50, channelsPerFrame);

				MusicShape improviserMusicShape = BuildSong
						.buildOneNoteMelodyForRunTimeInstrument(
								improvisedAudio_SamplePlayingInstrument,
								tempArray.length, 44100, 1.12);
				improviserMusicShape
						.setInstrument(improvisedAudio_SamplePlayingInstrument);
				mySong.add(improviserMusicShape); // improvisedSample
				mySong.launch(JMSL.now());
			}
		});

		droneNoteButton.addActionListener(new ActionListener() {
			// Plays a single 10.1-second note at pitch 60, amplitude 0.77 and hold 10.1 on the
			// drone instrument. It works before any recording because it uses no score.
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

		startRecordingButton.addActionListener(new ActionListener() {
			// Puts the five playback buttons back in row 0 in their buildGUI cells, removes the
			// labels, swaps to Stop and begins the take.
			public void actionPerformed(ActionEvent ev) {

				System.out.println("start recording");

				con.gridx = 0;
				con.gridy = 0;
				con.insets = new Insets(5, 5, 0, 5);
				instrumentationPanel.add(fullEnsembleButton, con);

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

				instrumentationPanel.remove(lbl);
				instrumentationPanel.remove(lbl2);

				instrumentationPanel.revalidate();
				instrumentationPanel.repaint();

				swapButton(stopRecordingButton); // show the Stop button
				startRecording();

			}
		});

		stopRecordingButton.addActionListener(new ActionListener() {
			// Swaps Record back in, then lets stopRecording build the scores that the playback
			// buttons use.
			public void actionPerformed(ActionEvent ev) {
				System.out.println("stop recording");
				swapButton(startRecordingButton); // show the Record button
				stopRecording();
			}
		});

		fullEnsembleButton.addActionListener(new ActionListener() {
			// Plays the recording together with the qanoun, the nay, the violin reductions and the
			// oud imitations. The recording note here is built with 1.16, where the other buttons
			// pass 1.12.
			public void actionPerformed(ActionEvent ev) {
				System.out.println("fullEnsembleButton ");
				if (scoreMusicShape == null)
					return;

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

				// Loading the newly recorded (improvised) sample into the
				// improvisation instrument
				short tempArray[] = jSynRecordingThread
						.getImprovisedShortArray();
				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(
						tempArray, 50, channelsPerFrame);

				MusicShape improviserMusicShape = BuildSong
						.buildOneNoteMelodyForRunTimeInstrument(
								improvisedAudio_SamplePlayingInstrument,
								tempArray.length, 44100, 1.16);
				improviserMusicShape
						.setInstrument(improvisedAudio_SamplePlayingInstrument);
				mySong.add(improviserMusicShape); // improvisedSample

				// The qanoun plays the doubled-amplitude score, as in the retrieved score handler.
				scoreList = BuildSong.buildMelody(
						scoreMusicShape_doubledAmplitude,
						qanoun_SamplePlayingInstrument);
				scoreList.setInstrument(qanoun_SamplePlayingInstrument);
				mySong.add(scoreList); // qanoun

				// delayedScore is scoreMusicShape itself, so its start delay stays on it and each
				// click sets it to the same value again.
				MusicShape delayedScore = scoreMusicShape;
				// delay the nay so that it starts later
				double delaying[] = new double[] { 0.35, 0, 0, .35 };

				// The first value of delaying is a duration of 0.35, so the nay is silent for 0.35
				// before its first note.
				delayedScore.setStartDelay(delaying[0]);
				delayedScore.setInstrument(nay_SamplePlayingInstrument);
				mySong.add(delayedScore);

				// The violin figures are handled exactly as in the reduced score handler.
				MusicShape reducedMusicShape[] = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);

				for (int i = 0; i < reducedMusicShape.length; i++) {
					reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);
					reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
					reducedMusicShape[i] = ReduceScore.eliminateInternalNotes(reducedMusicShape[i]);

					// notes with amplitude zero become pauses
					for (int r = 0; r < reducedMusicShape[i].size(); r++) {
						if (reducedMusicShape[i].get(r, 2) == 0) {
							reducedMusicShape[i].set(0, r, 1);
						}
					}

					// delay reductions by the duration of the first note,
					// then remove the first note
					reducedMusicShape[i].setStartDelay(reducedMusicShape[i].get(0, 0));
					reducedMusicShape[i].remove(0);

					// removing the last note
					if(reducedMusicShape[i].size()!=0)
					reducedMusicShape[i].remove(reducedMusicShape[i].size()-1); 

					reducedMusicShape[i].setInstrument(violin_SamplePlayingInstrument);

					mySong.add(reducedMusicShape[i]);

				}

				// The oud figures are parsed apart from the violin figures just rewritten.
				MusicShape imitationMusicShape[] = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);

				for (int i = 0; i < imitationMusicShape.length; i++) {

					imitationMusicShape[i] = Imitation.simpleImitation(imitationMusicShape[i]);
					// notes with amplitude zero become pauses
					for (int r = 0; r < imitationMusicShape[i].size(); r++) {
						if (imitationMusicShape[i].get(r, 2) == 0) {
							imitationMusicShape[i].set(0, r, 1);
						}
					}
					// delay imitations by the duration of the first note
					imitationMusicShape[i].setStartDelay(imitationMusicShape[i].get(0, 0));
					// removing the first note
					imitationMusicShape[i].remove(0);

					// removing the last note
					imitationMusicShape[i].remove(imitationMusicShape[i].size() - 1);

					imitationMusicShape[i].setInstrument(oud_SamplePlayingInstrument);

					mySong.add(imitationMusicShape[i]);

				}

				// Every part starts from the current JMSL time, each shifted by its own start
				// delay.
				mySong.launch(JMSL.now());

				validate();
				repaint();
			}
		});

		add(splitpane, BorderLayout.CENTER);
	}

}
