/*
 * Records a live vocal improvisation from the line input, detects its pitch, and plays the
 * recording back with sampled instruments that follow the detected notes. start() builds the GUI,
 * opens the JSyn device, sets up the JMSL clock and scheduler, loads the sample instruments into a
 * mixer and a delay, and wires the line input through two low-pass filters. The Record button
 * starts a recording thread on the raw input and a pitch-detecting job on the filtered input. Stop
 * ends both and turns the pitch track into scoreMusicShape and a copy with doubled amplitude. Each
 * playback button then empties the shared ParallelCollection mySong, refills it with the raw take
 * as a one-note sample plus parts derived from the score, and launches it. The playback buttons
 * other than the drone button do nothing until a take with pitch detection has been stopped.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

import jsyn.ui.JSynAudioFloatInputStream;
import jsyn.ui.YinMusicJob;

/**
 * All state lives in instance fields shared by the setup methods, the recording methods and the
 * anonymous button listeners. The listeners run on the Swing event thread and read what
 * stopRecording() left behind.
 */
public class IntegratedApplet_new extends JApplet {

	/**
	 * Chooses the source in initSignalSource(): true uses a sine oscillator, false uses the line
	 * input with its two filters. Only the false branch sets signalSourceFiltered, which
	 * startRecording() connects to the pitch detector.
	 */
	private static boolean TEST_USING_SINEOSC = false;
	/**
	 * When false, initYin() is skipped, startRecording() launches no pitch job, and
	 * stopRecording() builds no score. scoreMusicShape then stays null, so every score-based
	 * button returns at once.
	 */
	private static boolean ENABLE_PITCH_DETECTION = true;
	private static final long serialVersionUID = 1L;
	 
	/**
	 * Record and stop never show together, because swapButton() removes one from recordPanel and
	 * adds the other.
	 */
	JButton startRecordingButton, stopRecordingButton,
	imitationButton, chordsButton, reducedScoreButton, droneNoteButton, retrievedScoreButton,
	fullEnsembleButton;
	JPanel recordPanel;
	JPanel playBackPanel;
	/**
	 * Alternates between the five playback buttons and the two animated labels. Each playback
	 * handler empties it and adds the labels; the Record handler adds the buttons back and removes
	 * the labels.
	 */
	JPanel instrumentationPanel;
	// **************************************************

	public double pitchArray[];
	/**
	 * Samples copied from the recording thread at stop. The playback handlers declare a local of
	 * the same name and read the thread again instead of using this field.
	 */
	public short improvisedShortArray[];
	
	// **************************************************

	SamplePlayingInstrument improvisedAudio_SamplePlayingInstrument;
	
	/**
	 * The button handlers fix which instrument plays which part: qanoun the retrieved score, oud
	 * the imitation, violin the reduced score, and the one named Piano the chords. Nay plays the
	 * delayed copy in the full ensemble, and the drone plays only from its own button.
	 */
	SamplePlayingInstrument qanoun_SamplePlayingInstrument;
	SamplePlayingInstrument oud_SamplePlayingInstrument;
	SamplePlayingInstrument violin_SamplePlayingInstrument;
	SamplePlayingInstrument Accordion_SamplePlayingInstrument;
	SamplePlayingInstrument nay_SamplePlayingInstrument;
	SamplePlayingInstrument droneNote_SamplePlayingInstrument;

	/**
	 * Polyphonic unit-voice instrument that runs MultiDelay_New. Five of the sample instruments
	 * feed their outputs into it as extra signal sources.
	 */
	JSynUnitVoiceInstrument delayIns;

	/**
	 * scoreMusicShape is the cleaned score from stopRecording() and the source that every playback
	 * figure is parsed from. Its doubled-amplitude twin skips the cleaning loops and feeds only
	 * the qanoun melody. Both are null until a take with pitch detection has been stopped.
	 */
	MusicShape scoreMusicShape, scoreMusicShape_doubledAmplitude;
	/**
	 * Replaced by BuildSong.buildMelody() on each press of the retrieved-score or full-ensemble
	 * button.
	 */
	MusicList scoreList;

	/**
	 * Figures parsed from the score at stop time. The button handlers parse their own arrays from
	 * scoreMusicShape rather than reading these.
	 */
	MusicShape figureMusicShape[];
	MusicShape figureMusicShape_copy[];
	
	// **************************************************

	JSynRecordingThread jSynRecordingThread;

	/**
	 * Created once and reused for every take, so startRecording() must clear its pitchArrayList
	 * before each launch.
	 */
	final YinMusicJob pitchDetectingMusicJob = new YinMusicJob();
	/**
	 * A new stream is created for each take on the JSyn synthesizer. The filtered line input feeds
	 * its input, and the pitch job reads from it.
	 */
	JSynAudioFloatInputStream myJSynAudioFloatInputStream;
	/**
	 * Two low-pass filters in series between the line input and the pitch detector. The recording
	 * thread bypasses them.
	 */
	FilterLowPass lowPassFilter, lowPassFilter2;
	/**
	 * The unfiltered source, either the line input or the sine oscillator in test mode. The
	 * recording thread records from this port.
	 */
	UnitOutputPort signalSource;
	/**
	 * Output of the second low-pass filter, fed to the pitch detector. It is assigned only in the
	 * line-input branch.
	 */
	UnitOutputPort signalSourceFiltered;
	LineIn lineIn;
	SineOscillator sineOsc;

	/**
	 * Holds the instruments in the order they are added. panAmpChange() in buildMixer() addresses
	 * them by that index.
	 */
	JMSLMixerContainer mixer;

	/**
	 * The single collection that every playback button clears, refills and launches, so a new
	 * press replaces the previous arrangement's contents.
	 */
	ParallelCollection mySong = new ParallelCollection();

	/**
	 * Its sign flips on each swapButton() call: 1 means Record is showing and -1 means Stop is
	 * showing.
	 */
	int toggle = 1;

	// ****************************************************************
	// Core Java methods
	// ****************************************************************

	public void start() {
		// All setup runs while holding the JMSL class lock, and the order matters.
		// initMusicDevices() creates JMSL.clock, which initJMSL() then configures.
		// buildInstruments() must come before buildMixer(), which adds those instruments.
		// initSignalSource() adds units to the JSyn device that was opened earlier.
		synchronized (JMSL.class) {
			
				// Runs first and puts the split pane in the applet's center. buildMixer() later
				// adds the mixer panel to the south edge.
				buildGUI();

				// Create the MusicDevices
				initMusicDevices();

				initJMSL();

				// Build the instruments that will be used
				buildInstruments();

				buildMixer();

				// Create unit generators for the signal path
				initSignalSource();

				if (ENABLE_PITCH_DETECTION == true) {
					initYin();
				}
			
		}

	}

	// ****************************************************************

	private void buildInstruments() {

		// **********************************************************************
		qanoun_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/example_user/eclipse_projects/");
		qanoun_SamplePlayingInstrument
				.setPlaybackMode(0);

		// One path variable is reused for every registration. Java passes each String reference at
		// call time, so reassigning the variable later does not change the samples already added.
		String audioSampleFileRelativePath;
		audioSampleFileRelativePath = "SAMPLES/performer_qanoun/PLAYERKANUNF2.wav";
		// The qanoun samples sit at ascending pitches 41, 47, 53, 59, 65 and 71, each six apart,
		// then 76, five above the last.
		qanoun_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath,
				41);
		audioSampleFileRelativePath = "SAMPLES/performer_qanoun/PLAYERKANUNB2.wav";
		qanoun_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath,
				47);
		audioSampleFileRelativePath = "SAMPLES/performer_qanoun/PLAYERKANUNF3.wav";
		qanoun_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath,
				53);
		audioSampleFileRelativePath = "SAMPLES/performer_qanoun/PLAYERKANUNB3.wav";
		qanoun_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath,
				59);
		audioSampleFileRelativePath = "SAMPLES/performer_qanoun/PLAYERKANUNF4.wav";
		qanoun_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath,
				65);
		audioSampleFileRelativePath = "SAMPLES/performer_qanoun/PLAYERKANUNB4.wav";
		qanoun_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath,
				71);
		audioSampleFileRelativePath = "SAMPLES/performer_qanoun/PLAYERKANUNE5.wav";
		qanoun_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath,
				76);

		// Called only after all seven qanoun samples are registered.
		qanoun_SamplePlayingInstrument.buildFromAttributes();

		String instrumentName = "Qanoun";
		qanoun_SamplePlayingInstrument.setName(instrumentName);
		

		// *****************************************************************************
		improvisedAudio_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/example_user/eclipse_projects/");

		// The take's own sample is swapped in later. Each playback handler calls clear() and loads
		// the recording at pitch 50 instead of this pitch-60 file.
		improvisedAudio_SamplePlayingInstrument.setPlaybackMode(0);

		audioSampleFileRelativePath = "SAMPLES/vcl_c4.wav";
		improvisedAudio_SamplePlayingInstrument.addSamplePitch(
				audioSampleFileRelativePath, 60);

		improvisedAudio_SamplePlayingInstrument.buildFromAttributes();
		instrumentName = "Vocal (improvisor)";
		improvisedAudio_SamplePlayingInstrument.setName(instrumentName);
		

		// ********************************************************************************************
		oud_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/example_user/eclipse_projects/");
		oud_SamplePlayingInstrument.setPlaybackMode(0);

		audioSampleFileRelativePath = "SAMPLES/performer_oud/OUD_D#2_tuned.wav";
		// Six oud samples from 51 to 79, spaced six apart until the last step of four.
		oud_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath, 51);
		audioSampleFileRelativePath = "SAMPLES/performer_oud/OUD_A2_tuned.wav";
		oud_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath, 57);
		audioSampleFileRelativePath = "SAMPLES/performer_oud/OUD_D#3_tuned.wav";
		oud_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath, 63);
		audioSampleFileRelativePath = "SAMPLES/performer_oud/OUD_A3_tuned.wav";
		oud_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath, 69);
		audioSampleFileRelativePath = "SAMPLES/performer_oud/OUD_D#4_tuned.wav";
		oud_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath, 75);
		audioSampleFileRelativePath = "SAMPLES/performer_oud/OUD_G4_tuned.wav";
		oud_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath,
				79);

		oud_SamplePlayingInstrument.buildFromAttributes();

		instrumentName = "Oud";
		oud_SamplePlayingInstrument.setName(instrumentName);
		

		// ***********************************************************************************************************
		// ***********************************************************************************************************
		
		violin_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/example_user/eclipse_projects/");
		// Violin, nay and the drone use playback mode 2; the other sample instruments use mode 0.
		violin_SamplePlayingInstrument
				.setPlaybackMode(2);

		audioSampleFileRelativePath = "SAMPLES/siedlaczek/vln_bowed/cs3.wav";
		// Seven violin samples from 49 to 84.
		violin_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath, 49);
		audioSampleFileRelativePath = "SAMPLES/siedlaczek/vln_bowed/g3.wav";
		violin_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath, 55);
		audioSampleFileRelativePath = "SAMPLES/siedlaczek/vln_bowed/cs4.wav";
		violin_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath, 61);
		audioSampleFileRelativePath = "SAMPLES/siedlaczek/vln_bowed/g4.wav";
		violin_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath, 67);
		audioSampleFileRelativePath = "SAMPLES/siedlaczek/vln_bowed/cs5.wav";
		violin_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath, 73);
		audioSampleFileRelativePath = "SAMPLES/siedlaczek/vln_bowed/g5.wav";
		violin_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath, 79);
		audioSampleFileRelativePath = "SAMPLES/siedlaczek/vln_bowed/c6.wav";
		violin_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath, 84);
			
		violin_SamplePlayingInstrument.buildFromAttributes();
		instrumentName = "Violin";
		violin_SamplePlayingInstrument.setName(instrumentName);
		

		// This field, given the name Piano below, holds a single sample at 60 and plays the
		// chords.
		Accordion_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/example_user/eclipse_projects/");

		Accordion_SamplePlayingInstrument
				.setPlaybackMode(0);

		audioSampleFileRelativePath = "SAMPLES/Piano_c4.wav";
		Accordion_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath, 60);

		Accordion_SamplePlayingInstrument.buildFromAttributes();
		instrumentName = "Piano";
		Accordion_SamplePlayingInstrument.setName(instrumentName);
		

		// *****************************************************************************
		// *****************************************************************************

		nay_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/example_user/eclipse_projects/");

		nay_SamplePlayingInstrument.setPlaybackMode(2);

		audioSampleFileRelativePath = "SAMPLES/nay/Blend_C4_final.wav";
		// Six nay samples from 60 to 91.
		nay_SamplePlayingInstrument	.addSamplePitch(audioSampleFileRelativePath, 60);
		audioSampleFileRelativePath = "SAMPLES/nay/Blend_G4_final.wav";
		nay_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath, 67);
		audioSampleFileRelativePath = "SAMPLES/nay/Blend_C5_final.wav";
		nay_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath, 72);

		audioSampleFileRelativePath = "SAMPLES/nay/Blend_G5_final.wav";
		nay_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath, 79);
		audioSampleFileRelativePath = "SAMPLES/nay/Blend_C6_final.wav";
		nay_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath, 84);
		audioSampleFileRelativePath = "SAMPLES/nay/Blend_G6_final.wav";
		nay_SamplePlayingInstrument.addSamplePitch(audioSampleFileRelativePath, 91);

		nay_SamplePlayingInstrument.buildFromAttributes();
		instrumentName = "Nay";
		nay_SamplePlayingInstrument.setName(instrumentName);
		
		// **************************
		
		droneNote_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/example_user/eclipse_projects/");

		droneNote_SamplePlayingInstrument.setPlaybackMode(2);

		audioSampleFileRelativePath = "SAMPLES/droneNoteSample.wav";
		// The drone handler plays pitch 60, the only pitch registered here.
		droneNote_SamplePlayingInstrument	.addSamplePitch(audioSampleFileRelativePath, 60);
		
		droneNote_SamplePlayingInstrument.buildFromAttributes();
		instrumentName = "Drone Note";
		droneNote_SamplePlayingInstrument.setName(instrumentName);
		
		
		// *****************************************************************************
		// *****************************************************************************
		
		delayIns = new JSynUnitVoiceInstrument();
		// Up to four delay voices at once.
		int polyphony = 4;
		delayIns.setPolyphony(polyphony);

		// The fully qualified name includes the package name
		String className = MultiDelay_New.class.getName();

		// The class literal supplies the name, so moving or renaming MultiDelay_New carries
		// through here.
		delayIns.setUnitVoiceClassName(className);
		delayIns.buildFromAttributes();

		// This substring extracts the name of the class without the
		// package name.
		instrumentName = className.substring(className.lastIndexOf(".") + 1);
		// The class lives in package delay, so its name is delay.MultiDelay_New. The last dot is
		// at index 5, and the substring from index 6 gives MultiDelay_New.
		delayIns.setName(instrumentName);
		

		// ********************************************************************
		// Connect the instruments to the delay effect
		// ********************************************************************
		delayIns.addSignalSource(improvisedAudio_SamplePlayingInstrument.getOutput());
		// Together with the line above, five instruments feed the delay; the one named Piano and
		// the drone do not.
		delayIns.addSignalSource(qanoun_SamplePlayingInstrument.getOutput());
		delayIns.addSignalSource(oud_SamplePlayingInstrument.getOutput());
		delayIns.addSignalSource(violin_SamplePlayingInstrument.getOutput());
		delayIns.addSignalSource(nay_SamplePlayingInstrument.getOutput());
		
		

	}

	private void buildMixer() {

		mixer = new JMSLMixerContainer();
		// The mixer is started before any instrument is added.
		mixer.start();

		mixer.addInstrument(improvisedAudio_SamplePlayingInstrument);
		mixer.addInstrument(qanoun_SamplePlayingInstrument);
		mixer.addInstrument(oud_SamplePlayingInstrument);
		mixer.addInstrument(violin_SamplePlayingInstrument);
		mixer.addInstrument(nay_SamplePlayingInstrument);
		mixer.addInstrument(Accordion_SamplePlayingInstrument);

		mixer.addInstrument(droneNote_SamplePlayingInstrument);
		
		mixer.addInstrument(delayIns);

		// Fader indices follow the addInstrument order: 0 is the improvised voice, 1 qanoun, 2
		// oud, 3 violin, 4 nay, 5 Piano, 6 drone and 7 the delay. Each call passes a pan and then
		// an amplitude, so the delay gets pan 0.5 at amplitude 0.03. Indices 5 and 6 keep the
		// mixer's defaults.
		mixer.panAmpChange(7, 0.5, 0.03);

		mixer.panAmpChange(3, 0.59, 0.55);
		mixer.panAmpChange(4, 0.68, 0.79);
		mixer.panAmpChange(2, 0.42, 0.6);
		mixer.panAmpChange(1, 0.32, 0.49);
		mixer.panAmpChange(0, 0.5, 0.83);
		
		
		
		// *****************************************************************************

		add(BorderLayout.SOUTH, mixer.getPanAmpControlPanel());

	}

	private void initSignalSource() {
		// Both branches add their unit generators to the same JSyn device instance. The test
		// branch leaves lineIn, the filters and signalSourceFiltered unset.
		if (TEST_USING_SINEOSC == true) {
			sineOsc = new SineOscillator();
			JSynMusicDevice.instance().add(sineOsc);
			signalSource = sineOsc.output;
			System.out.println("testing using SineOsc as signal source");
		}

		else {

			
			lineIn = new LineIn();
			JSynMusicDevice.instance().add(lineIn);
			signalSource = lineIn.output;

			// *******************************************************************
			// *******************************************************************

			lowPassFilter = new FilterLowPass();
			JSynMusicDevice.instance().add(lowPassFilter);

			lowPassFilter2 = new FilterLowPass();
			JSynMusicDevice.instance().add(lowPassFilter2);

			// Both stages use Q 0.06 and amplitude 1.15, with cutoffs of 1650 and 1550. The signal
			// reaching the pitch detector is therefore low-passed twice and scaled by 1.15 × 1.15
			// ≈ 1.32.
			lowPassFilter.frequency.set(1650.0);
			lowPassFilter.Q.set(0.06);
			lowPassFilter.amplitude.set(1.15);

			lowPassFilter2.frequency.set(1550.0);
			lowPassFilter2.Q.set(0.06);
			lowPassFilter2.amplitude.set(1.15);

			// The chain runs line input, filter 1, filter 2. signalSource remains the unfiltered
			// line output used for recording.
			lineIn.output.connect(lowPassFilter.input);
			lowPassFilter.output.connect(lowPassFilter2.input);

			signalSourceFiltered = lowPassFilter2.output;
		}

	}

	private void initYin() {

	}

	private void startRecording() {

		// A fresh thread is made for each take. It records the unfiltered source, so the replayed
		// take has no filtering.
		jSynRecordingThread = new JSynRecordingThread();
		jSynRecordingThread.connectSignalSource(JSynMusicDevice.instance().getSynthesizer(), signalSource);
		jSynRecordingThread.start();

		if (ENABLE_PITCH_DETECTION == true) {
			myJSynAudioFloatInputStream = new JSynAudioFloatInputStream(
					JSynMusicDevice.instance().getSynthesizer());

			// The pitch path takes the filtered signal, while the recording takes the raw one.
			signalSourceFiltered.connect(myJSynAudioFloatInputStream.getInput());
			pitchDetectingMusicJob
					.setMyJSynAudioFloatInputStream(myJSynAudioFloatInputStream);
			// Cleared so the reused job starts this take with an empty list instead of appending
			// to the last one.
			pitchDetectingMusicJob.pitchArrayList.clear();
			// Launched at the current JMSL time, so detection begins when Record is pressed.
			pitchDetectingMusicJob.launch(JMSL.now());
		}

	}

	private void stopRecording() {

		
		// Each producer is stopped before its result is read: the pitch job before
		// getpitchArray(), and the recording thread before getImprovisedShortArray().
		pitchDetectingMusicJob.killYin();
		pitchArray = pitchDetectingMusicJob.getpitchArray();
		jSynRecordingThread.stop();
		improvisedShortArray = jSynRecordingThread.getImprovisedShortArray();
		
		// ********************************************************
		
		if (ENABLE_PITCH_DETECTION == true) {

			// The chain post-processes the raw pitch track, converts it to weighted notes, and
			// then turns those into MusicShapes, passing 0.04644 as the second argument.
			double myArray[] = ProcessPitchArray.postProcessPitchArray(pitchArray);
			
			System.out.println("About to call pitchArray2WeightedNotesArray()");
			
			double myWeightedNotesArray[] = ProcessPitchArray.pitchArray2WeightedNotesArray(myArray);

			// ******************************************************************************
			
			scoreMusicShape =  ProcessPitchArray.WeightedNotesArray2MusicShape(myWeightedNotesArray, 0.04644);
			// A second, separate call on the same weighted notes. The loops below change the two
			// shapes differently.
			scoreMusicShape_doubledAmplitude =  ProcessPitchArray.WeightedNotesArray2MusicShape(myWeightedNotesArray, 0.04644);
		    
			// Doubles column 2 of every row, so 0.3 becomes 0.6 and 0 stays 0. Only this copy
			// reaches the qanoun melody.
			for (int i=0; i<scoreMusicShape_doubledAmplitude.size(); i++) {
				scoreMusicShape_doubledAmplitude.set(scoreMusicShape_doubledAmplitude.get(i, 2)*2 , i, 2);
			}
			
			// Where column 2 is zero, column 1 is set to zero as well, so a row [d, 62, 0, h]
			// becomes [d, 0, 0, h]. The trailing-row trim below tests column 1 for exactly this
			// zero.
			for (int r = 0; r < scoreMusicShape.size(); r++) {
				if (scoreMusicShape.get(r, 2) == 0d) {
					scoreMusicShape.set((double) 0, r, 1); 
				}
			}
		
			// Collapses a run of trailing silent rows into one, keeping the final row. Pitches
			// [..., 62, 0, 0, 0] become [..., 62, 0]. The test reads the last two rows only while
			// the shape has at least two rows.
			while (scoreMusicShape.size() > 1 && scoreMusicShape.get(scoreMusicShape.size() -1, 1) == 0d && scoreMusicShape.get(scoreMusicShape.size() -2, 1) == 0d)	{
				scoreMusicShape.remove(scoreMusicShape.size() -2);
				System.out.println("one zero has been removed!!!!");
			}
			
			// *************************************************************************
			// ***** imitation process
			
			figureMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
			
			// A second parse of the same score, kept as a separate array.
			figureMusicShape_copy = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
			
		}

	}

	private void initJMSL() {
		// A fresh scheduler is installed and started. setAdvance() then reads JMSL.clock, which
		// initMusicDevices() must already have created.
		JMSL.scheduler = new EventScheduler();
		JMSL.scheduler.start();
		JMSL.clock.setAdvance(.2);

	}

	private void initMusicDevices() {
		// The clock is replaced before initJMSL() configures it and before the JSyn device opens.
		JMSL.clock = new DefaultMusicClock();

		

		initJSyn2MusicDevice();

	}

	private void initJSyn2MusicDevice() {
		// Every unit generator and stream in this class attaches to the shared instance returned
		// here.
		MusicDevice dev = JSynMusicDevice.instance();
		// edit() receives a new Frame before the device is opened.
		dev.edit(new Frame());
		dev.open();
	}

	// ****************************************************************
	// Utility methods
	// ****************************************************************
	private void swapButton(JButton b) {
		// toggle alone decides which button appears. Starting from 1, the first call flips it to
		// -1 and shows Stop; the next flips it back to 1 and shows Record.
		toggle = toggle * -1;

		if (toggle == -1) {
			recordPanel.remove(startRecordingButton);
			recordPanel.add(stopRecordingButton);

		}

		else {
			recordPanel.remove(stopRecordingButton);
			recordPanel.add(startRecordingButton);
		}

		// validate() and repaint() make the swapped button appear at once.
		validate();
		repaint();
	}

	// ****************************************************************
	// GUI
	// ****************************************************************

	private void buildGUI() {

		recordPanel = new JPanel();
		recordPanel.setBackground(Color.LIGHT_GRAY);
		startRecordingButton = new JButton("     Record     ");
		startRecordingButton.setFont(new Font("Serif", Font.BOLD, 20));
		stopRecordingButton = new JButton("      stop      ");
		stopRecordingButton.setBackground(Color.red);
		stopRecordingButton.setFont(new Font("Serif", Font.BOLD, 20));
		droneNoteButton = new JButton("drone note");
		droneNoteButton.setFont(new Font("Dialog", Font.BOLD, 13));
		recordPanel.add(BorderLayout.SOUTH,droneNoteButton);
		
		// Only Record is added at first. Stop is created above but enters the panel through
		// swapButton().
		recordPanel.add(startRecordingButton);
		
		// ********************************************************************************
		// ********************************************************************************
		// ********************************************************************************
		
		
		instrumentationPanel = new JPanel();
		instrumentationPanel.setBackground(Color.LIGHT_GRAY);
		fullEnsembleButton = new JButton("Play full ensemble");
		fullEnsembleButton.setFont(new Font("Serif", Font.BOLD, 20));
		// The five playback buttons are added here. The Record handler re-adds them after a
		// playback press has replaced them with labels.
		instrumentationPanel.add(BorderLayout.SOUTH, fullEnsembleButton);
		
		imitationButton = new JButton("   imitation   ");
		instrumentationPanel.add(BorderLayout.EAST, imitationButton);
		
		chordsButton = new JButton("    chords    ");
		instrumentationPanel.add(BorderLayout.WEST, chordsButton);
		
		reducedScoreButton = new JButton(" reduced score ");
		instrumentationPanel.add(BorderLayout.CENTER, reducedScoreButton);
		
		retrievedScoreButton = new JButton("retrieved score");
		instrumentationPanel.add(BorderLayout.NORTH, retrievedScoreButton);
		
		Font bigFont = new Font("Helvetica", Font.ITALIC, 17);
		
	
		// Declared final so the anonymous listeners below can capture it. Each playback handler
		// sets lbl's text, while lbl2 keeps the starting text.
		final JLabel2D lbl = new JLabel2D("to start over, click Record", SwingConstants.CENTER);
	  
	    
		lbl.setFont(bigFont);
	    lbl.setOutlineColor(Color.black);
	    lbl.startAnimation(150);
	    
	    lbl.setEffectIndex(4);
	    // One cyclic gradient from black at (0,0) to cyan at (100,50), shared by both labels.
	    GradientPaint gp = new GradientPaint(0, 0, Color.black, 100, 50, Color.cyan, true);
	    lbl.setGradient(gp);    
	    

		final JLabel2D lbl2 = new JLabel2D("to start over, click Record", SwingConstants.CENTER);
		lbl2.setFont(bigFont);
	    lbl2.setOutlineColor(Color.black);
	    lbl2.startAnimation(150);
	    lbl2.setEffectIndex(4);
        lbl2.setGradient(gp);

		// **************************************************************
		// **************************************************************
		// **************************************************************

		JSplitPane splitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				recordPanel, instrumentationPanel);

		// Retrieved score: plays the doubled-amplitude score on the qanoun alongside the raw take.
		retrievedScoreButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				System.out.println("retrievedScoreButton ");
				// Returns before touching the panel or mySong when no score exists yet, so
				// pressing this before any take does nothing.
				if (scoreMusicShape == null) return;
				instrumentationPanel.removeAll();
				
				lbl.setText("enjoy listening to your improvisation with qanoun playing the retrieved score!!!");
				
				instrumentationPanel.add(lbl);
				instrumentationPanel.add(lbl2);
				
				instrumentationPanel.revalidate();
				instrumentationPanel.repaint();
				
				
				

				// Drops the previous arrangement's parts from the shared collection before adding
				// new ones.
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
				
				// ************************************************

				System.out.println();
				System.out.println();
				System.out.println();
				
				// The qanoun is passed to buildMelody() and set again on the returned list.
				scoreList  = BuildSong.buildMelody(scoreMusicShape_doubledAmplitude, qanoun_SamplePlayingInstrument);
				scoreList.setInstrument(qanoun_SamplePlayingInstrument);
				mySong.add(scoreList);
				
				// Reads the thread's samples again instead of the field filled at stop.
				short improvisedShortArray[] = jSynRecordingThread.getImprovisedShortArray();
				
				// Cleared first so only the latest take is loaded. The take goes in as one mono
				// sample at pitch 50.
				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(improvisedShortArray, 50, channelsPerFrame);
				
				// Passes the take's length in samples, the rate 44100 and 1.12. For example,
				// 441000 samples at 44100 per second make 10 seconds of audio.
				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument, improvisedShortArray.length, 44100, 1.12);
				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
				mySong.add(improviserMusicShape);
				
				
				
				// ParallelCollection starts all its parts together at the current JMSL time; each
				// part's start delay offsets it from that point.
				mySong.launch(JMSL.now());

			}
		});

		// Imitation: each parsed figure is imitated on the oud alongside the raw take.
		imitationButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				System.out.println("imitationButton ");
				if (scoreMusicShape == null) return;
				instrumentationPanel.removeAll();
				
				
				lbl.setText("enjoy listening to your improvisation with oud imitation!!!");
				
				instrumentationPanel.add(lbl);
				instrumentationPanel.add(lbl2);
				instrumentationPanel.revalidate();
				instrumentationPanel.repaint();

				mySong.removeAll();
				
				// Parsed afresh from scoreMusicShape, so each press starts from the detected figures.
				MusicShape []imitationMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);

				for (int i = 0; i < imitationMusicShape.length; i++) {

					// Each figure is replaced by its imitation before the rest marking and
					// trimming below.
					imitationMusicShape[i] = Imitation.simpleImitation(imitationMusicShape[i]);
					
										
					// The same rest marking as in stopRecording(): column 1 becomes 0 wherever
					// column 2 is 0.
					for (int j=0; j<imitationMusicShape[i].size(); j++) {
						if (imitationMusicShape[i].get(j,2) == 0d) {
							imitationMusicShape[i].set(0d, j, 1);
						}
					}
					
					// The first row's column 0 becomes the start delay and that row is removed,
					// then the last row is removed too. A five-row imitation therefore plays its
					// middle three rows after the first row's column 0 value. This unguarded
					// removal needs at least two rows.
					imitationMusicShape[i].setStartDelay(imitationMusicShape[i].get(0, 0));
					imitationMusicShape[i].remove(0);
					imitationMusicShape[i].remove(imitationMusicShape[i].size() - 1);
					imitationMusicShape[i].setInstrument(oud_SamplePlayingInstrument);
					mySong.add(imitationMusicShape[i]);
					
				}
				
				short improvisedShortArray[] = jSynRecordingThread.getImprovisedShortArray();
				
				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(improvisedShortArray, 50, channelsPerFrame);
				
				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument, improvisedShortArray.length, 44100, 1.12);
				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
				mySong.add(improviserMusicShape);
				
				
				
				
				

				// Launched with every oud figure and the take.
				mySong.launch(JMSL.now());
			}
		});

		
		// Chords: each figure is reduced, turned into a chordal accompaniment, and played on the
		// instrument named Piano.
		chordsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				System.out.println("chordsButton ");
				if (scoreMusicShape == null) return;
				instrumentationPanel.removeAll();
				
				lbl.setText("enjoy listening to your improvisation with Piano Chords!!!");
				
				instrumentationPanel.add(lbl);
				instrumentationPanel.add(lbl2);
				instrumentationPanel.revalidate();
				instrumentationPanel.repaint();

				mySong.removeAll();
				
				MusicShape []chordMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);

				for (int i = 0; i < chordMusicShape.length; i++) {
					
					// The three reductions run in this order; the result then goes to
					// simpleChordalAccompaniment().
					chordMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(chordMusicShape[i]);
					
					chordMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(chordMusicShape[i]);
					
					chordMusicShape[i] = ReduceScore.eliminateInternalNotes(chordMusicShape[i]);
					
					// **************************************************************************************************
					//  CHORDS!!!!!!!!!!!!
					// **************************************************************************************************
					
					chordMusicShape[i] = ChordalAccompaniment.simpleChordalAccompaniment(chordMusicShape[i]);

										
					for (int j=0; j<chordMusicShape[i].size(); j++) {
						if (chordMusicShape[i].get(j,2) == 0d) {
							chordMusicShape[i].set(0d, j, 1);
						}
					}
					
					// Row 2's column 0 becomes the start delay, then the first three rows are
					// removed. Playback begins at the old row 3, so a four-row accompaniment plays
					// one row. The accompaniment needs at least three rows.
					chordMusicShape[i].setStartDelay(chordMusicShape[i].get(2, 0));
					chordMusicShape[i].remove(0);
					chordMusicShape[i].remove(0);
					chordMusicShape[i].remove(0);
					chordMusicShape[i].setInstrument(Accordion_SamplePlayingInstrument);
					mySong.add(chordMusicShape[i]);
					
				}
				
				short improvisedShortArray[] = jSynRecordingThread.getImprovisedShortArray();
				
				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(improvisedShortArray, 50, channelsPerFrame);
				
				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument, improvisedShortArray.length, 44100, 1.12);
				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
				mySong.add(improviserMusicShape);
				
				
				
				
				
				
				mySong.launch(JMSL.now());
			}
		});
		
		
		
		// Reduced score: each figure is reduced and played on the violin alongside the take.
		reducedScoreButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				System.out.println("reducedScoreButton ");
				if (scoreMusicShape == null) return;
				instrumentationPanel.removeAll();
				
				lbl.setText("enjoy listening to your improvisation with violin playing a reduced score!!!");
				
				instrumentationPanel.add(lbl);
				instrumentationPanel.add(lbl2);
				
				instrumentationPanel.revalidate();
				instrumentationPanel.repaint();	

				mySong.removeAll();
				
				MusicShape []reducedMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);

				for (int i = 0; i < reducedMusicShape.length; i++) {
					
					reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);
					
					reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
					
					// The same three reductions as the chords handler, without the accompaniment
					// step.
					reducedMusicShape[i] = ReduceScore.eliminateInternalNotes(reducedMusicShape[i]);
					

										
					for (int j=0; j<reducedMusicShape[i].size(); j++) {
						if (reducedMusicShape[i].get(j,2) == 0d) {
							reducedMusicShape[i].set(0d, j, 1);
						}
					}
					
					// The first row's column 0 becomes the start delay, and that row is removed.
					reducedMusicShape[i].setStartDelay(reducedMusicShape[i].get(0, 0));
					reducedMusicShape[i].remove(0);
					// The guard keeps a figure emptied by the first removal away from remove(-1).
					// A one-row figure therefore plays nothing after its delay.
					if (reducedMusicShape[i].size() != 0) {
					reducedMusicShape[i].remove(reducedMusicShape[i].size() - 1);
					}
					reducedMusicShape[i].setInstrument(violin_SamplePlayingInstrument);
					mySong.add(reducedMusicShape[i]);
					
				}
				
				short improvisedShortArray[] = jSynRecordingThread.getImprovisedShortArray();
				
				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(improvisedShortArray, 50, channelsPerFrame);
				
				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument, improvisedShortArray.length, 44100, 1.12);
				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
				mySong.add(improviserMusicShape);
				
				
				
				
				
				
				mySong.launch(JMSL.now());
			}
		});
		
		
		// Has no score check, so the drone can play before any take. It replaces whatever mySong
		// held with one note.
		droneNoteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				System.out.println("droneNoteButton ");
				mySong.removeAll();
				
				MusicShape droneNoteMusicShape = new MusicShape(4);
				// The single row holds 10.1 in columns 0 and 3, 60 in column 1 and 0.77 in column
				// 2. Pitch 60 is the drone's one registered sample pitch.
				droneNoteMusicShape.add(10.1, 60d, 0.77, 10.1);
				
				
				
				
				droneNoteMusicShape.setInstrument(droneNote_SamplePlayingInstrument);
				mySong.add(droneNoteMusicShape);
				
				
				
				
				mySong.launch(JMSL.now());
			}
		});
		
		
		
		// **************************************************************
		// **************************************************************
		
		
		startRecordingButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				System.out.println("start recording");
				
				// Restores the five playback buttons and removes the labels. Re-adding a button
				// already in the panel is harmless, because Container.add first removes a
				// component from its current parent.
				instrumentationPanel.add(BorderLayout.SOUTH, fullEnsembleButton);

				
				instrumentationPanel.add(BorderLayout.EAST, imitationButton);
				
				instrumentationPanel.add(BorderLayout.WEST, chordsButton);
				
				instrumentationPanel.add(BorderLayout.CENTER, reducedScoreButton);
				
				instrumentationPanel.add(BorderLayout.NORTH, retrievedScoreButton);
				
				instrumentationPanel.remove(lbl);
				instrumentationPanel.remove(lbl2);
				
				instrumentationPanel.revalidate();
				instrumentationPanel.repaint();	
				

				// Record is swapped for Stop before the take begins.
				swapButton(stopRecordingButton);
				startRecording();
			}
		});

		// **************************************************************
		// **************************************************************

		stopRecordingButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				System.out.println("stop recording");
				// Stop is swapped back for Record before stopRecording() builds the score.
				swapButton(startRecordingButton);
				stopRecording();
			}
		});

		
		// ************************************************************************************************
		// ************************************************************************************************
		
		fullEnsembleButton.addActionListener(new ActionListener() {
			// Full ensemble: the take, the qanoun melody, a delayed nay copy, the violin
			// reductions and the oud imitations all play together.
			public void actionPerformed(ActionEvent ev) {
				System.out.println("fullEnsembleButton ");
				if (scoreMusicShape == null) return;
				instrumentationPanel.removeAll();
				
				lbl.setText("enjoy listening to your improvisation with Arab takht ensemble!!!");

				
				instrumentationPanel.add(lbl);
				instrumentationPanel.add(lbl2);
				instrumentationPanel.revalidate();
				instrumentationPanel.repaint();	

				mySong.removeAll();
								
				short improvisedShortArray[] = jSynRecordingThread.getImprovisedShortArray();
				
				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(improvisedShortArray, 50, channelsPerFrame);
				
				// Passes 1.16 here, where the other handlers pass 1.12.
				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument, improvisedShortArray.length, 44100, 1.16);
				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
				mySong.add(improviserMusicShape);
				
				
				// The qanoun plays the doubled-amplitude score, as in the retrieved-score handler.
				scoreList  = BuildSong.buildMelody(scoreMusicShape_doubledAmplitude, qanoun_SamplePlayingInstrument);
				scoreList.setInstrument(qanoun_SamplePlayingInstrument);
				mySong.add(scoreList);
				
				// A copy of scoreMusicShape, so the inserted row stays out of the stored score.
				MusicShape delayedScore = new MusicShape(4);
				delayedScore.copyDataFrom(scoreMusicShape);
				
				// The inserted row holds 0.35 in columns 0 and 3 and 0 in columns 1 and 2. The nay
				// copy's original rows therefore begin one row later than in the qanoun part.
				double [] delaying = {0.35, 0, 0, 0.35};
				delayedScore.insert(delaying, 0);
				delayedScore.setInstrument(nay_SamplePlayingInstrument);
				
				mySong.add(delayedScore);
				
				

				
				// Reduction and imitation below each parse their own figures, so neither feeds the other.
				MusicShape []reducedMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);

				// Reduces and trims the violin figures exactly as the reduced-score handler does,
				// including the empty-figure guard.
				for (int i = 0; i < reducedMusicShape.length; i++) {
					
					reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);
					
					reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
					
					reducedMusicShape[i] = ReduceScore.eliminateInternalNotes(reducedMusicShape[i]);
					

										
					for (int j=0; j<reducedMusicShape[i].size(); j++) {
						if (reducedMusicShape[i].get(j,2) == 0d) {
							reducedMusicShape[i].set(0d, j, 1);
						}
					}
					
					reducedMusicShape[i].setStartDelay(reducedMusicShape[i].get(0, 0));
					reducedMusicShape[i].remove(0);
					if (reducedMusicShape[i].size() != 0) {
					reducedMusicShape[i].remove(reducedMusicShape[i].size() - 1);
					}
					reducedMusicShape[i].setInstrument(violin_SamplePlayingInstrument);
					mySong.add(reducedMusicShape[i]);
					
				}
				
				MusicShape []imitationMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);

				// Imitates and trims the oud figures exactly as the imitation handler does.
				for (int i = 0; i < imitationMusicShape.length; i++) {

					imitationMusicShape[i] = Imitation.simpleImitation(imitationMusicShape[i]);
					
										
					for (int j=0; j<imitationMusicShape[i].size(); j++) {
						if (imitationMusicShape[i].get(j,2) == 0d) {
							imitationMusicShape[i].set(0d, j, 1);
						}
					}
					
					imitationMusicShape[i].setStartDelay(imitationMusicShape[i].get(0, 0));
					imitationMusicShape[i].remove(0);
					imitationMusicShape[i].remove(imitationMusicShape[i].size() - 1);
					imitationMusicShape[i].setInstrument(oud_SamplePlayingInstrument);
					mySong.add(imitationMusicShape[i]);
					
				}
				

				// All parts start together, and validate() and repaint() refresh the applet after
				// the panel change.
				mySong.launch(JMSL.now());
				validate();
				repaint();
			}
		});
		
		
		// The split pane fills the applet's center, with the record controls on the left and the
		// playback controls on the right.
		add(splitpane, BorderLayout.CENTER);
	}

}
