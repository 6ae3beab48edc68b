/*
 * Records a live improvisation, extracts a note score from it by pitch tracking, and plays the
 * recording back with accompaniments built from that score. The constructor opens the JSyn device
 * and the JMSL clock and scheduler, builds the sample instruments and mixer, and wires the input
 * chain. "Record" swaps in "Stop" and starts a recording thread plus a pitch-tracking job. "Stop"
 * ends both and turns the pitch array into two MusicShape scores. Each playback button splits the
 * score into figures, transforms them, assigns instruments and launches them with the recorded
 * audio through the shared ParallelCollection mySong.
 */
package myapplet;

import Orchestra.BuildSong;

import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.FilterHighPass;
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
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;

import jsyn.ui.JSynAudioFloatInputStream;
import jsyn.ui.YinMusicJob;

/**
 The "Record" button starts recording the improvisation and at the same time
 performs pitch tracking. "Record" changes to "Stop" as the system records.
 Once stopped, the system processes the recorded audio and the score extracted
 from it. The playback option buttons in the instrumentation panel then play
 the improvisation together with different accompaniments.
 The improviser's gender (male/female) is chosen with one of the 2 radio buttons.
 */
public class IntegratedApplication_new_1_0 extends Frame
{
	//Modes for testing this App.--------------------------------------
	private static boolean TEST_USING_SINEOSC = false; // true if want a synthetic sine wave instead of a live mic. signal
	/**
	 * Static and non-final, so both test modes can be switched here before the constructor reads
	 * them in initSignalSource and startRecording.
	 */
	private static boolean ENABLE_PITCH_DETECTION = true; //pitch detection must be on during live mic. run
	private static final long serialVersionUID = 1L;
	//GUI Objects ------------------------------------
	JButton startRecordingButton;
	JButton stopRecordingButton;
	JButton imitationButton;
	JButton chordsButton;
	JButton reducedScoreButton;
	JButton droneNoteButton;
	JButton retrievedScoreButton;
	JButton fullEnsembleButton;
	JPanel recordPanel; // for record/stop buttons
	JPanel playBackPanel;
	JPanel instrumentationPanel; // for the playback option buttons
	/**
	 * Shared with swapButton, which reuses it to put the swapped button back into the same cell,
	 * so its last settings leak between the two methods.
	 */
	GridBagConstraints c;
	//
	JRadioButton maleButton;
	JRadioButton femaleButton;
	RadioListener myListener = null;
	JLabel genderLabel;
	/**
	 * Holds the action command of the last chosen radio button; it starts as "isMale" to match the
	 * male button being selected at startup.
	 */
	String gender = "isMale";
	/**
	 * Filled by stopRecording from the pitch-tracking job, then post-processed into the score.
	 */
	public double[] pitchArray;
	/**
	 * Raw recorded samples as returned by the recording thread after it stops.
	 */
	public short[] improvisedShortArray;
	//
	SamplePlayingInstrument improvisedAudio_SamplePlayingInstrument;
	SamplePlayingInstrument qanoun_SamplePlayingInstrument; // "Qanoun"
	SamplePlayingInstrument oud_SamplePlayingInstrument;
	SamplePlayingInstrument violin_SamplePlayingInstrument;
	SamplePlayingInstrument Accordion_SamplePlayingInstrument;
	SamplePlayingInstrument nay_SamplePlayingInstrument;
	SamplePlayingInstrument droneNote_SamplePlayingInstrument;
	/**
	 * Multi-voice delay that takes the outputs of five of the sample instruments as signal
	 * sources.
	 */
	JSynUnitVoiceInstrument delayIns;
	//
	MusicShape scoreMusicShape;
	/**
	 * Built from the same weighted notes as scoreMusicShape but edited separately, so changes to
	 * one never reach the other.
	 */
	MusicShape scoreMusicShape_doubledAmplitude; // played by the qanoun
	MusicList scoreList;
	/**
	 * Figures parsed from the score at the end of stopRecording.
	 */
	MusicShape[] figureMusicShape;
	MusicShape[] figureMusicShape_copy;
	//
	JSynRecordingThread jSynRecordingThread;

	/**
	 * Reused for every recording; its pitch list is cleared at each start so earlier takes do not
	 * carry over.
	 */
	final YinMusicJob pitchDetectingMusicJob = new YinMusicJob();

	JSynAudioFloatInputStream myJSynAudioFloatInputStream;

	/**
	 * High-pass followed by two low-pass stages band-limit the line input before it reaches pitch
	 * detection.
	 */
	FilterHighPass highPassFilter;
	FilterLowPass lowPassFilter;
	FilterLowPass lowPassFilter2;
	/**
	 * Unfiltered input that the recording thread captures.
	 */
	UnitOutputPort signalSource;
	/**
	 * Filtered end of the chain that feeds the pitch detector.
	 */
	UnitOutputPort signalSourceFiltered;
	LineIn lineIn;
	SineOscillator sineOsc;

	/**
	 * Instrument indexes in this mixer follow the order of addInstrument calls in buildMixer.
	 */
	JMSLMixerContainer mixer;
	
	/**
	 * One collection reused for every playback; each handler empties it before adding new parts.
	 */
	ParallelCollection mySong = new ParallelCollection();
 	
	/**
	 * Flips between 1 and -1 in swapButton; 1 means Record is showing, -1 means Stop is showing.
	 */
	int toggle = 1;

	//--------------------------------------------------------
	public IntegratedApplication_new_1_0()
	{
		// constructor
		synchronized (JMSL.class)
		{
			//functions to initialize the synthesis environment:

			buildGUI();

			// Must run before initJMSL, because it creates JMSL.clock and initJMSL then sets the
			// advance on that clock.
			initMusicDevices();

			initJMSL(); // The music clock and schedular

			// Must run before buildMixer, which adds these instruments to the mixer.
			buildInstruments(); // all JSyn Sample Playing instruments

			buildMixer();//add to mixer and show its Control Panel

			// Adds units to the JSyn device, so the device has to be opened first by
			// initMusicDevices.
			initSignalSource(); //Signal Source that goes to the Digital Synth

			if (ENABLE_PITCH_DETECTION)
				initYin();
		}
	}

	//--------------------------------------------------------
	public static void main(String[] args)
	{
		//creates and opens window
		IntegratedApplication_new_1_0 f = new IntegratedApplication_new_1_0();
		// The window is sized and shown only after the constructor has finished building the GUI
		// and the audio setup.
		f.setSize(983, 305);
		f.setVisible(true);
		f.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Closing the window ends the whole process, including the scheduler and audio
				// threads.
				System.exit(0);
			}
		});
	}

	//--------------------------------------------------------
	//---------building synthesis instruments--------
	private void buildInstruments()
	{
		//--------- qanoun -------------
		qanoun_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/composer/eclipse_projects/");
		// Each sample instrument takes a root folder, a playback mode and a set of files keyed to
		// MIDI pitches, and is built only after every sample is added.
		qanoun_SamplePlayingInstrument
				.setPlaybackMode(0);
		// Qanoun samples sit at MIDI 41 to 76, mostly six semitones apart, so each note is played
		// from a nearby sample.
		qanoun_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/sampled_qanoun/SAMPLEKANUNF2.wav", 41);
		qanoun_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/sampled_qanoun/SAMPLEKANUNB2.wav", 47);
		qanoun_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/sampled_qanoun/SAMPLEKANUNF3.wav", 53);
		qanoun_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/sampled_qanoun/SAMPLEKANUNB3.wav", 59);
		qanoun_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/sampled_qanoun/SAMPLEKANUNF4.wav", 65);
		qanoun_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/sampled_qanoun/SAMPLEKANUNB4.wav", 71);
		qanoun_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/sampled_qanoun/SAMPLEKANUNE5.wav", 76);
		qanoun_SamplePlayingInstrument.buildFromAttributes();
		qanoun_SamplePlayingInstrument.setName("Qanoun");

		// ---------improvised audio --------------
		improvisedAudio_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/composer/eclipse_projects/");
		// addSamplePitch is called before buildFromAttributes

		improvisedAudio_SamplePlayingInstrument.setPlaybackMode(
				0);
		// A placeholder sample keyed to MIDI 60; the playback handlers clear it and load the
		// recorded audio instead.
		improvisedAudio_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/vcl_c4.wav", 60);

		improvisedAudio_SamplePlayingInstrument.buildFromAttributes();
		improvisedAudio_SamplePlayingInstrument.setName("Vocal (improvisor)");

		// -----------------------oud--------------
		oud_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/composer/eclipse_projects/");
		// Oud samples run from MIDI 51 to 79, six semitones apart except the last step of four.
		oud_SamplePlayingInstrument
				.setPlaybackMode(0);
		oud_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/sampled_oud/OUD_D#2_tuned.wav", 51);
		oud_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/sampled_oud/OUD_A2_tuned.wav", 57);
		oud_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/sampled_oud/OUD_D#3_tuned.wav", 63);
		oud_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/sampled_oud/OUD_A3_tuned.wav", 69);
		oud_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/sampled_oud/OUD_D#4_tuned.wav", 75);
		oud_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/sampled_oud/OUD_G4_tuned.wav", 79);
		oud_SamplePlayingInstrument.buildFromAttributes();
		oud_SamplePlayingInstrument.setName("Oud");

		// -----------------------violin_SamplePlayingInstrument----
		violin_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/composer/eclipse_projects/");
		// The violin, nay and drone use playback mode 2, while the qanoun, oud, improvised audio
		// and piano use mode 0.
		violin_SamplePlayingInstrument
				.setPlaybackMode(2);
		violin_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/siedlaczek/vln_bowed/cs3.wav", 49);
		violin_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/siedlaczek/vln_bowed/g3.wav", 55);
		violin_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/siedlaczek/vln_bowed/cs4.wav", 61);
		violin_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/siedlaczek/vln_bowed/g4.wav", 67);
		violin_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/siedlaczek/vln_bowed/cs5.wav", 73);
		violin_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/siedlaczek/vln_bowed/g5.wav", 79);
		violin_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/siedlaczek/vln_bowed/c6.wav", 84);
		violin_SamplePlayingInstrument.buildFromAttributes();
		violin_SamplePlayingInstrument.setName("Violin");

		// ----------------- Accordion_SamplePlayingInstrument (piano)-------
		Accordion_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/composer/eclipse_projects/");
		// A single sample keyed to MIDI 60 covers every pitch this instrument plays, and it is
		// named "Piano" in the mixer.
		Accordion_SamplePlayingInstrument.setPlaybackMode(
				0);
		Accordion_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/Piano_c4.wav", 60);
		Accordion_SamplePlayingInstrument.buildFromAttributes();
		Accordion_SamplePlayingInstrument.setName("Piano");

		// ----------------- nay -------
		nay_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/composer/eclipse_projects/");
		nay_SamplePlayingInstrument
				.setPlaybackMode(2);
		// Nay samples alternate between C and G keys, from MIDI 48 to 79.
		nay_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/nay/Blend_C4_final.wav", 48);
		nay_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/nay/Blend_G4_final.wav", 55);
		nay_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/nay/Blend_C5_final.wav", 60);
		 nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/nay/Blend_G5_final.wav",
		 67);
		 nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/nay/Blend_C6_final.wav",
		 72);
		 nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/nay/Blend_G6_final.wav",
		 79);

		nay_SamplePlayingInstrument.buildFromAttributes();
		nay_SamplePlayingInstrument.setName("Nay");
		// ----------------- drone_SamplePlayingInstrument -------
		droneNote_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/composer/eclipse_projects/");
		droneNote_SamplePlayingInstrument
				.setPlaybackMode(2);
		// Keyed to MIDI 60, which is the pitch the tuning button plays.
		droneNote_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/droneNoteSample.wav", 60);
		droneNote_SamplePlayingInstrument.buildFromAttributes();
		droneNote_SamplePlayingInstrument.setName("Drone Note");

		// ---------delayIns-------------------------------------
		delayIns = new JSynUnitVoiceInstrument();
		// Up to four delay voices may sound at once.
		delayIns.setPolyphony(4);
		String className = delay.MultiDelay_New.class.getName();
		// tell the instrument which unit voice to use
		delayIns.setUnitVoiceClassName(className);
		delayIns.buildFromAttributes();
		// Keeps only the simple class name, e.g. "delay.MultiDelay_New" becomes "MultiDelay_New".
		String instrumentName = className
				.substring(className.lastIndexOf(".") + 1);
		delayIns.setName(instrumentName);

		// Only these five instruments feed the delay; the piano and the drone are not sent to it.
		delayIns.addSignalSource(improvisedAudio_SamplePlayingInstrument.getOutput());
		delayIns.addSignalSource(qanoun_SamplePlayingInstrument.getOutput());
		delayIns.addSignalSource(oud_SamplePlayingInstrument.getOutput());
		delayIns.addSignalSource(violin_SamplePlayingInstrument.getOutput());
		delayIns.addSignalSource(nay_SamplePlayingInstrument.getOutput());
	}

	//--------------------------------------------------------
	private void buildMixer()
	{
		// The mixer is started before any instrument is added to it.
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

		// set pan and volume, indexes follow the order the instruments were added
		mixer.panAmpChange(7, 0.5, 0.03); // delay
		// Pan and amplitude are set only for indexes 0 to 4 and 7; the piano (5) and drone (6)
		// keep whatever the mixer gives them by default.
		mixer.panAmpChange(3, 0.59, 0.58); // violin
		mixer.panAmpChange(4, 0.68, 0.69); // nay  
		mixer.panAmpChange(2, 0.42, 0.6); // oud
		mixer.panAmpChange(1, 0.32, 0.5); // qanoun
		mixer.panAmpChange(0, 0.5, 0.83); // improvised audio

		// A Frame uses BorderLayout, so the slider panel sits along the bottom edge and the split
		// pane fills the centre.
		add("South", mixer.getPanAmpControlPanel()); // shows sliders from the mixer 
	}

	//--------------------------------------------------------
	private void initSignalSource()
	{
		// In sine mode the filter chain is not built, so only signalSource is set and
		// signalSourceFiltered stays null.
		if (TEST_USING_SINEOSC)
		{
			sineOsc = new SineOscillator();
			JSynMusicDevice.instance().add(sineOsc);
			signalSource = sineOsc.output;
			System.out.println("testing using SineOsc as signal source");
		}
		else
		{
			// Each unit is added to the JSyn device so that it is part of the running synthesis.
			lineIn = new LineIn();
			JSynMusicDevice.instance().add(lineIn);
			signalSource = lineIn.output;
			highPassFilter = new FilterHighPass();
			JSynMusicDevice.instance().add(highPassFilter);
			lowPassFilter = new FilterLowPass();
			JSynMusicDevice.instance().add(lowPassFilter);
			lowPassFilter2 = new FilterLowPass();
			JSynMusicDevice.instance().add(lowPassFilter2);

			// band-limit the input before it goes to pitch detection
			highPassFilter.frequency.set(75.0);
			highPassFilter.Q.set(0.06);
			highPassFilter.amplitude.set(1.1);
			lowPassFilter.frequency.set(1850.0);
			lowPassFilter.Q.set(0.06);
			lowPassFilter.amplitude.set(1.15);

			lowPassFilter2.frequency.set(1650.0);
			lowPassFilter2.Q.set(0.06);
			lowPassFilter2.amplitude.set(1.15);

			// Signal path: input, then high-pass, then first low-pass, then second low-pass.
			signalSource.connect(highPassFilter.input);
			highPassFilter.output.connect(lowPassFilter.input);
			lowPassFilter.output.connect(lowPassFilter2.input);

			signalSourceFiltered = lowPassFilter2.output;
		}
	}

	//--------------------------------------------------------
	private void initYin()
	{

	}

	//--------------------------------------------------------
	private void startRecording()
	{
		// A new recording thread is made on each start, so each take begins with an empty buffer.
		jSynRecordingThread = new JSynRecordingThread();
		// The recorder takes the unfiltered input, so the saved audio keeps its full bandwidth.
		jSynRecordingThread.connectSignalSource(
				JSynMusicDevice.instance().getSynthesizer(), signalSource);
		jSynRecordingThread.start();

		if (ENABLE_PITCH_DETECTION)
		{
			// A fresh float stream is attached to the filtered signal for each take and handed to
			// the reused pitch job.
			myJSynAudioFloatInputStream = new JSynAudioFloatInputStream(
					JSynMusicDevice.instance().getSynthesizer());
			signalSourceFiltered.connect(myJSynAudioFloatInputStream.getInput());
			pitchDetectingMusicJob
					.setMyJSynAudioFloatInputStream(myJSynAudioFloatInputStream);
			pitchDetectingMusicJob.pitchArrayList.clear();
			// Pitch tracking starts at the current JMSL time, in step with the recording thread.
			pitchDetectingMusicJob.launch(JMSL.now());
		}

	}

	//--------------------------------------------------------
	private void stopRecording()
	{
		// The pitch job is stopped before its array is read, so the array holds the whole take.
		pitchDetectingMusicJob.killYin();
		pitchArray = pitchDetectingMusicJob.getpitchArray();

		jSynRecordingThread.stop();

		// The recorded samples are fetched only after the thread has been stopped.
		improvisedShortArray = jSynRecordingThread.getImprovisedShortArray();

		if (ENABLE_PITCH_DETECTION)
		{

			// Pipeline: raw pitch track, then post-processed pitches, then weighted notes, then a
			// MusicShape whose columns are duration, pitch and amplitude.
			double[] myArray = ProcessPitchArray.postProcessPitchArray(pitchArray);

			System.out.println("About to call pitchArray2WeightedNotesArray()");

			double[] myWeightedNotesArray = ProcessPitchArray.pitchArray2WeightedNotesArray(myArray);

			scoreMusicShape = ProcessPitchArray.WeightedNotesArray2MusicShape(
					myWeightedNotesArray, 0.04644);
			
			
      // adjust pitch to gender (female): one octave drop
						
			if (myListener.getGender() == "isFemale"){
			// Subtracts 12 from the pitch column of every element, e.g. 67 becomes 55.
			for (int i = 0; i < scoreMusicShape.size(); i++)
				scoreMusicShape.set(scoreMusicShape.get(i, 1) - 12, i, 1);
 			}
			else {
				myListener.getGender();
			} 
			
		     
		// score for the qanoun
			scoreMusicShape_doubledAmplitude = ProcessPitchArray.WeightedNotesArray2MusicShape(
					myWeightedNotesArray, 0.04644);
			// double the amplitude, drop pitches above C5 by one octave
			for (int i = 0; i < scoreMusicShape_doubledAmplitude.size(); i++){
				// Amplitude column is doubled, e.g. 0.4 becomes 0.8.
				scoreMusicShape_doubledAmplitude.set(scoreMusicShape_doubledAmplitude.get(i, 2) *2, i, 2); 
				// This test runs before the gender drop, so it sees the unshifted pitch: 74
				// becomes 62, and a female singer's 74 ends at 50; 72 is not changed here.
				if (scoreMusicShape_doubledAmplitude.get(i, 1) > 72)
					scoreMusicShape_doubledAmplitude.set(scoreMusicShape_doubledAmplitude.get(i, 1) - 12, i, 1);
			}
						
			// The gender drop is applied to the qanoun copy on its own pass, after the C5 fold
			// above.
			if (myListener.getGender() == "isFemale"){
				System.out.println("the user is female so the pitch for qanoun is -12");
				for (int i = 0; i < scoreMusicShape_doubledAmplitude.size(); i++)
					scoreMusicShape_doubledAmplitude.set(scoreMusicShape_doubledAmplitude.get(i, 1) - 12, i, 1); // one octave drop
			}
			else
			if (myListener.getGender() == "isMale")
				System.out.println("the user is male so the pitch for qanoun is left as it was");

			// make explicit rests for pitches of amps == 0
			for (int r = 0; r < scoreMusicShape.size(); r++)
			{
				// Runs after the octave shifts, so every silent element ends with pitch 0 whatever
				// shift it had before.
				if (scoreMusicShape.get(r, 2) == 0)
					scoreMusicShape.set(0, r, 1);
			}
				
			for (int r = 0; r < scoreMusicShape_doubledAmplitude.size(); r++)
			{
				if (scoreMusicShape_doubledAmplitude.get(r, 2) == 0)
					scoreMusicShape_doubledAmplitude.set(0, r, 1);
			}

			// collapse trailing rests
			while (scoreMusicShape.size() > 1 && scoreMusicShape.get(scoreMusicShape.size() - 1, 1) == 0
					&& scoreMusicShape.get(scoreMusicShape.size() - 2, 1) == 0)
			{
				// Removes the second-to-last element while the last two are both rests, leaving a
				// single final rest: pitches 60, 0, 0, 0 become 60, 0, 0 and then 60, 0; the rest
				// kept is always the last one, with its own duration.
				scoreMusicShape.remove(scoreMusicShape.size() - 2);
			}
			
			
			while (scoreMusicShape_doubledAmplitude.size() > 1
					&& scoreMusicShape_doubledAmplitude.get(scoreMusicShape_doubledAmplitude.size() - 1, 1) == 0
					&& scoreMusicShape_doubledAmplitude.get(scoreMusicShape_doubledAmplitude.size() - 2, 1) == 0)
			{
				scoreMusicShape_doubledAmplitude.remove(scoreMusicShape_doubledAmplitude.size() - 2);
			}

			//---------------------------------------
			figureMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
			// Parsed twice on purpose. The playback handlers parse their own figures from
			// scoreMusicShape, so neither stored array is changed in place.
			figureMusicShape_copy = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
 		}

	}

	//--------------------------------------------------------
	private void initJMSL()
	{
		// A new scheduler is created and started each time the constructor runs, replacing
		// JMSL.scheduler.
		JMSL.scheduler = new EventScheduler();
		JMSL.scheduler.start();
		// Sets the clock's advance, the time by which JMSL schedules events ahead of when they
		// sound.
		JMSL.clock.setAdvance(0.2);
	}

	//--------------------------------------------------------
	private void initMusicDevices()
	{
		JMSL.clock = new DefaultMusicClock();
		initJSyn2MusicDevice();
	}

	//--------------------------------------------------------
	private void initJSyn2MusicDevice()
	{
		// The device is given a new Frame for its edit step and then opened; later calls add units
		// to this same instance.
		MusicDevice dev = JSynMusicDevice.instance();
		dev.edit(new Frame());
		dev.open();
	}

	//--------------------------------------------------------
	private void swapButton(JButton b)
	{
		// Which button is shown depends only on toggle, not on the argument, so start and stop
		// calls must alternate; the first call goes from 1 to -1 and shows Stop.
		toggle = toggle * -1;
		if (toggle == -1)
		{
			recordPanel.remove(startRecordingButton);
			// Same cell and insets that buildGUI used for the Record button, so the swap keeps the
			// layout.
			c.gridx = 1;
			c.gridy = 0;
			c.gridwidth = 2;
			c.insets = new Insets(27, 3, 0, 7);
			recordPanel.add(stopRecordingButton, c);
		}
		else
		{
			recordPanel.remove(stopRecordingButton);
			c.gridx = 1;
			c.gridy = 0;
			c.gridwidth = 2;
			c.insets = new Insets(27, 3, 0, 7);
			recordPanel.add(startRecordingButton, c);
		}
		// The panel is already visible, so validate and repaint are needed for the swap to show.
		validate();
		repaint();
	}

	//--------------------------------------------------------
	//-----------------------GUI----------------------
	private void buildGUI()
	{
		recordPanel = new JPanel();
		recordPanel.setBackground(Color.LIGHT_GRAY);
		recordPanel.setLayout(new GridBagLayout());
		// Stored in the field so swapButton can reuse it later.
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
		// Action commands are the exact strings that RadioListener stores in gender and that
		// stopRecording compares against.
		maleButton.setActionCommand("isMale");
		maleButton.setSelected(true);
		maleButton.setFont(new Font("Serif", Font.BOLD, 9));

		// The female button is held only in this local variable and in the group; it is reached
		// again only through its listener.
		JRadioButton femaleButton = new JRadioButton("female");
		femaleButton.setActionCommand("isFemale");
		femaleButton.setFont(new Font("Serif", Font.BOLD, 9));

		// Group the radio buttons.
		ButtonGroup group = new ButtonGroup();
		group.add(maleButton);
		group.add(femaleButton);

		// Register a listener for the radio buttons.
		myListener = new RadioListener();
		maleButton.addActionListener(myListener);
		femaleButton.addActionListener(myListener);

		// 1st line of buttons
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

		// 2nd line:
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

		//-------------------------------------------
		instrumentationPanel = new JPanel();
		instrumentationPanel.setBackground(Color.LIGHT_GRAY);
		instrumentationPanel.setLayout(new GridBagLayout());
		// Local constraints captured by the listeners below, which reuse them to lay out labels
		// and buttons again.
		GridBagConstraints con = new GridBagConstraints();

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

		Font bigFont = new Font("Helvetica", Font.ITALIC, 19);
		// lbl's text is replaced by each playback handler; lbl2 keeps the prompt to start over.
		final JLabel2D lbl = new JLabel2D("to start over, click Record",
				JLabel.CENTER);
		lbl.setFont(bigFont);
		lbl.setOutlineColor(Color.black);
		lbl.startAnimation(150);
		lbl.setEffectIndex(4);
		// The cyclic gradient repeats every 100 by 50 pixels; both labels share this one paint
		// object.
		GradientPaint gp = new GradientPaint(0.0f, 0.0f, Color.black, 100.0f,
				50.0f, Color.cyan, true);
		lbl.setGradient(gp);

		final JLabel2D lbl2 = new JLabel2D("to start over, click Record",
				JLabel.CENTER);
		lbl2.setFont(bigFont);
		lbl2.setOutlineColor(Color.black);
		lbl2.startAnimation(150);
		lbl2.setEffectIndex(4);
		lbl2.setGradient(gp);

		// Record controls on the left and playback options on the right.
		JSplitPane splitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				recordPanel, instrumentationPanel);

		retrievedScoreButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				System.out.println("retrievedScoreButton ");
				// Nothing plays until a recording has been stopped and turned into a score.
				if (scoreMusicShape == null)
					return;
				// The playback buttons are swapped for the two labels; the Record handler puts the
				// buttons back.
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
				
				// Drops the parts of any earlier playback so they are not launched again.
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
				
				// The qanoun plays the doubled-amplitude copy, so its edits (octave fold, louder
				// notes) are heard here and nowhere else.
				scoreList = BuildSong.buildMelody(scoreMusicShape_doubledAmplitude , qanoun_SamplePlayingInstrument);
				
				scoreList.setInstrument(qanoun_SamplePlayingInstrument); // set instrument then add
				
				mySong.add(scoreList);
					
					// The latest recording becomes the instrument's only sample, keyed to pitch
					// 50, and is played as one note lasting the whole sample.
					short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
	    			improvisedAudio_SamplePlayingInstrument.clear();
					int channelsPerFrame = 1;
					improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50,
							channelsPerFrame); 
					MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(
							improvisedAudio_SamplePlayingInstrument,
							tempArray.length, // duration of entire sample in frames
							44100, //sample frame rate
							1.12);
					improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
					mySong.add(improviserMusicShape);
	    								
				// All parts start together at the current JMSL time, so they line up with each
				// other.
				mySong.launch(JMSL.now());
			}
		});

		imitationButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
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

				// A fresh parse, so changes made to these figures do not reach scoreMusicShape or
				// the stored figure arrays.
				MusicShape[] imitationMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
				for (int i = 0; i < imitationMusicShape.length; i++)
				{
					imitationMusicShape[i] = Imitation
							.simpleImitation(imitationMusicShape[i]);

					for (int j = 0; j < imitationMusicShape[i].size(); j++)
					{// make explicit rests for pitches of amps == 0
						if (imitationMusicShape[i].get(j, 2) == 0)
							imitationMusicShape[i].set(0, j, 1);
					}

					// The first element's duration becomes the figure's start delay and that
					// element is removed, e.g. a first duration of 1.5 makes the figure begin 1.5
					// after launch; the last element is then dropped too.
					imitationMusicShape[i]
							.setStartDelay(imitationMusicShape[i].get(0, 0));
					// With the start delay already taken, this element would otherwise add its
					// duration a second time.
					imitationMusicShape[i].remove(0);
					imitationMusicShape[i]
							.remove(imitationMusicShape[i].size() - 1);
					imitationMusicShape[i]
							.setInstrument(oud_SamplePlayingInstrument);

					mySong.add(imitationMusicShape[i]);
				}
				
				short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
    			improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50,
						channelsPerFrame); 
				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(
						improvisedAudio_SamplePlayingInstrument,
						tempArray.length, // duration of entire sample in frames
						44100, //sample frame rate
						1.12);
				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
				mySong.add(improviserMusicShape);
				
				mySong.launch(JMSL.now());
			}
		});

		chordsButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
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

				MusicShape[] chordMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
				for (int i = 0; i < chordMusicShape.length; i++)
				{
					// Three reduction passes thin each figure before chords are built on what is
					// left.
					chordMusicShape[i] = ReduceScore
							.eliminateNotesSandwichedBetweenSimilarNotes(chordMusicShape[i]);
					chordMusicShape[i] = ReduceScore
							.eliminateNotesSandwichedBetweenDifferentNotes(chordMusicShape[i]);
					chordMusicShape[i] = ReduceScore
							.eliminateInternalNotes(chordMusicShape[i]);
					chordMusicShape[i] = ChordalAccompaniment
							.simpleChordalAccompaniment(chordMusicShape[i]);

					for (int j = 0; j < chordMusicShape[i].size(); j++)
					{// make explicit rests for pitches of amps == 0
						if (chordMusicShape[i].get(j, 2) == 0)
							chordMusicShape[i].set(0, j, 1);
					}
					// The start delay comes from element 2, and the three remove(0) calls drop
					// elements 0, 1 and 2 in order, each shifting the rest down by one.
					chordMusicShape[i]
							.setStartDelay(chordMusicShape[i].get(2, 0));
					chordMusicShape[i].remove(0);
					chordMusicShape[i].remove(0);
					chordMusicShape[i].remove(0);
					chordMusicShape[i]
							.setInstrument(Accordion_SamplePlayingInstrument);
					mySong.add(chordMusicShape[i]);
				}
				
				short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
    			improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50,
						channelsPerFrame); 
				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(
						improvisedAudio_SamplePlayingInstrument,
						tempArray.length, // duration of entire sample in frames
						44100, //sample frame rate
						1.12);
				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
				mySong.add(improviserMusicShape);
    								
				mySong.launch(JMSL.now());
			}
		});

		reducedScoreButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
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

				MusicShape[] reducedMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
				for (int i = 0; i < reducedMusicShape.length; i++)
				{
					reducedMusicShape[i] = ReduceScore
							.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);
					reducedMusicShape[i] = ReduceScore
							.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
					reducedMusicShape[i] = ReduceScore
							.eliminateInternalNotes(reducedMusicShape[i]);

					for (int j = 0; j < reducedMusicShape[i].size(); j++)
					{// make explicit rests for pitches of amps == 0
						if (reducedMusicShape[i].get(j, 2) == 0)
							reducedMusicShape[i].set(0, j, 1);
					}
					reducedMusicShape[i]
							.setStartDelay(reducedMusicShape[i].get(0, 0));
					reducedMusicShape[i].remove(0);
					// The last element is removed only when something is left, since remove on an
					// empty shape would be given index -1.
					if (reducedMusicShape[i].size() != 0)
						reducedMusicShape[i]
								.remove(reducedMusicShape[i].size() - 1);
					reducedMusicShape[i]
							.setInstrument(violin_SamplePlayingInstrument);
					mySong.add(reducedMusicShape[i]);
				}

				short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
    			improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50,
						channelsPerFrame); 
				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(
						improvisedAudio_SamplePlayingInstrument,
						tempArray.length, // duration of entire sample in frames
						44100, //sample frame rate
						1.12);
				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
				mySong.add(improviserMusicShape);
    								
				mySong.launch(JMSL.now());
			}
		});

		droneNoteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				System.out.println("droneNoteButton ");
				mySong.removeAll();

				// A four-column shape: duration, pitch, amplitude and hold.
				MusicShape droneNoteMusicShape = new MusicShape(4);

				// Note
				droneNoteMusicShape.add(10.1, 60,
						0.77, 10.1);
				droneNoteMusicShape
						.setInstrument(droneNote_SamplePlayingInstrument);
				// The tuning note has no score check, so it plays before any recording and
				// replaces whatever mySong held.
				mySong.add(droneNoteMusicShape);
				mySong.launch(JMSL.now());
			}
		});
		//
		startRecordingButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				System.out.println("start recording");
				// Puts the five playback buttons back in their original cells, in case a playback
				// handler removed them, and takes the labels away.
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

				// The GUI is swapped before recording starts so Stop is shown while the take runs.
				swapButton(stopRecordingButton);
				startRecording();
			}
		});

		//
		stopRecordingButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				System.out.println("stop recording");

				// Processing in stopRecording runs on the event thread, so the window waits until
				// the score is ready.
				swapButton(startRecordingButton);
				stopRecording();
			}
		});

		fullEnsembleButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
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

				short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
    			improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50,
						channelsPerFrame); 
				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(
						improvisedAudio_SamplePlayingInstrument,
						tempArray.length, // duration of entire sample in frames
						44100, //sample frame rate
						1.16);
				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
				mySong.add(improviserMusicShape);

				// The qanoun plays the same doubled-amplitude score as the retrieved-score option.
				scoreList = BuildSong.buildMelody(scoreMusicShape_doubledAmplitude, qanoun_SamplePlayingInstrument);
				scoreList.setInstrument(qanoun_SamplePlayingInstrument); // set instrument then add
				mySong.add(scoreList);

				// the nay plays the original score, delayed by 0.35
				MusicShape delayedScore = scoreMusicShape;
				double[] delaying = { .35, 0, 0, .35 };
				// Columns are duration, pitch, amplitude and hold. The 0.35 duration becomes the
				// start delay that pushes the nay back by 0.35. delayedScore is the same
				// object as scoreMusicShape, so the start delay is set on that shape.
				delayedScore.setStartDelay(delaying[0]); // before first element
				delayedScore.setInstrument(nay_SamplePlayingInstrument); // set instrument then add
				mySong.add(delayedScore);

				// Violin figures are reduced as in the reduced-score handler, with the same
				// first-element start delay and the same guard on the last removal.
				MusicShape[] reducedMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
				for (int i = 0; i < reducedMusicShape.length; i++)
				{
					reducedMusicShape[i] = ReduceScore
							.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);
					reducedMusicShape[i] = ReduceScore
							.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
					reducedMusicShape[i] = ReduceScore
							.eliminateInternalNotes(reducedMusicShape[i]);

					for (int j = 0; j < reducedMusicShape[i].size(); j++)
					{// make explicit rests for pitches of amps == 0
						if (reducedMusicShape[i].get(j, 2) == 0)
							reducedMusicShape[i].set(0, j, 1);
					}
					reducedMusicShape[i]
							.setStartDelay(reducedMusicShape[i].get(0, 0));
					reducedMusicShape[i].remove(0);
					if (reducedMusicShape[i].size() != 0)
						reducedMusicShape[i]
								.remove(reducedMusicShape[i].size() - 1);
					reducedMusicShape[i]
							.setInstrument(violin_SamplePlayingInstrument);
					mySong.add(reducedMusicShape[i]);
				}

				// This is a second parse of the same score, so the imitation pass starts here
				// from figures that have not been reduced.
				MusicShape[] imitationMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
				for (int i = 0; i < imitationMusicShape.length; i++)
				{
					imitationMusicShape[i] = Imitation
							.simpleImitation(imitationMusicShape[i]);

					for (int j = 0; j < imitationMusicShape[i].size(); j++)
					{// make explicit rests for pitches of amps == 0
						if (imitationMusicShape[i].get(j, 2) == 0)
							imitationMusicShape[i].set(0, j, 1);
					}

					imitationMusicShape[i]
							.setStartDelay(imitationMusicShape[i].get(0, 0));
					imitationMusicShape[i].remove(0);
					imitationMusicShape[i]
							.remove(imitationMusicShape[i].size() - 1);
					imitationMusicShape[i]
							.setInstrument(oud_SamplePlayingInstrument);

					mySong.add(imitationMusicShape[i]);
				}

				mySong.launch(JMSL.now());
				// Lays out the whole frame again after the panel's contents changed.
				validate();
				repaint();
			}
		});

		add(splitpane, BorderLayout.CENTER);

        
	}

	/**
	 * Inner class, so it writes straight to the outer gender field; both radio buttons share this
	 * one instance.
	 */
	class RadioListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Stores "isMale" or "isFemale", the only action commands set on the two buttons.
			gender = e.getActionCommand();
		}
		
		public String getGender()
		{
			return gender;
		}
		
	}
	
}
