package myapplet;

import Orchestra.BuildSong;

import com.belsavo.ports.UnitOutputPort;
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

/**
 * Record "dry" audio from a microphone line in and play it back,
 * doing Yin Pitch Detection as well.
 * This is a demonstration using JMSL instruments and MusicShape objects.
 */

public class NEWRecordingPitchDetectionApplet extends JApplet {

	private static boolean TEST_USING_SINEOSC = false;
	private static boolean ENABLE_PITCH_DETECTION = true;
	private static final long serialVersionUID = 1L;
	JButton startRecordingButton, stopRecordingButton, playBackAccompaniedButton;
	JPanel recordPanel, playBackPanel;
	JButton nickPlaybackButton;
	public double[] pitchArray;
	public short[] improvisedShortArray;

	SamplePlayingInstrument improvisedAudio_SamplePlayingInstrument, qanoun_SamplePlayingInstrument;
	JSynRecordingThread jSynRecordingThread;
	final YinMusicJob pitchDetectingMusicJob = new YinMusicJob();
	UnitOutputPort signalSource;
	LineIn lineIn;
	SineOscillator sineOsc;
	JMSLMixerContainer mixer;
	ParallelCollection mySong = new ParallelCollection();

	/**
	 * toggle alternates between 1 and -1. At -1 the stop button is showing and a take is running.
	 */
	int toggle = 1;

	@Override
	public void start() {
		// JMSL.scheduler and JMSL.clock are static and shared by every applet in the JVM, so the
		// whole setup runs under one lock on JMSL.class.
		synchronized (JMSL.class) {
			buildGUI();
			initMusicDevices(); // JSyn2
			initJMSL();
			buildInstruments();
			// buildMixer adds both instrument fields to the mixer, so it has to follow
			// buildInstruments or it would add nulls.
			buildMixer();
			initSignalSource();
			// initYin connects signalSource, so it must run after initSignalSource has set it.
			if (ENABLE_PITCH_DETECTION) initYin();
		}
	}

	/** We only build 2 instruments, one for the improvisation recorded by
	 *  a microphone and another for the playback of a scored melody
	 */
	private void buildInstruments() {
		qanoun_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/SAMPLES/");
		qanoun_SamplePlayingInstrument.setPlaybackMode(0);
		qanoun_SamplePlayingInstrument.addSamplePitch("qanoun_c4.wav", 60);
		qanoun_SamplePlayingInstrument.buildFromAttributes();

		// when we load the RunTimeBuilt Instrument later
		// we will need to have this loaded
		improvisedAudio_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/user/eclipse_projects/SAMPLES/");
		improvisedAudio_SamplePlayingInstrument.setPlaybackMode(0);
		improvisedAudio_SamplePlayingInstrument.addSamplePitch("vcl_c4.wav", 60);
		improvisedAudio_SamplePlayingInstrument.buildFromAttributes();
	}

	/**
	 * Exactly one source ends up in signalSource, chosen by TEST_USING_SINEOSC. Recording and Yin
	 * both read from it.
	 */
	private void initSignalSource() {
		if (TEST_USING_SINEOSC == true) {
			sineOsc = new SineOscillator();
			JSynMusicDevice.instance().add(sineOsc);
			signalSource = sineOsc.output;
			System.out.println("testing using SineOsc as signal source");
		}

		else {
			// create a LineIn object to manage recording resource
			lineIn = new LineIn();
			JSynMusicDevice.instance().add(lineIn);
			signalSource = lineIn.output;
		}
	}

	/**
	 * this creates a stream of the recorded (live) audio,
	 * so that the pitch array can be calculated from it
	 */
	private void initYin() {
		JSynAudioFloatInputStream myJSynAudioFloatInputStream = new JSynAudioFloatInputStream(JSynMusicDevice
				.instance().getSynthesizer());
		signalSource.connect(myJSynAudioFloatInputStream.getInput());
		pitchDetectingMusicJob.setMyJSynAudioFloatInputStream(myJSynAudioFloatInputStream);
	}

	/**
	 * this just fires the JSynRecordingThread and launches the Yin job
	 * so that pitch detection can begin "live"
	 * 
	 */
	private void startRecording() {
		// A fresh thread is made for every take and replaces the previous one in the field.
		// Playback reads from the latest.
		jSynRecordingThread = new JSynRecordingThread();
		jSynRecordingThread.connectSignalSource(JSynMusicDevice.instance().getSynthesizer(), signalSource);
		jSynRecordingThread.start();
		if (ENABLE_PITCH_DETECTION) pitchDetectingMusicJob.launch(JMSL.now());
	}

	/**
	 * Stops the pitch detection and the live recording
	 * and fetches their results.
	 */
	private void stopRecording() {
		// Only reached through the stop button, which is shown just after a start, so
		// jSynRecordingThread is set here.
		pitchDetectingMusicJob.killYin();
		pitchArray = pitchDetectingMusicJob.getpitchArray();

		jSynRecordingThread.stop();
		improvisedShortArray = jSynRecordingThread.getImprovisedShortArray();
	}

	private void initJMSL() {
		JMSL.scheduler = new EventScheduler();
		JMSL.scheduler.start();
		JMSL.clock.setAdvance(.200);
	}// end init JMSL

	private void initMusicDevices() {
		JMSL.clock = new DefaultMusicClock();
		initJSyn2MusicDevice();
	}

	private void initJSyn2MusicDevice() {
		MusicDevice dev = JSynMusicDevice.instance();
		Frame f = new Frame();
		dev.edit(f);
		dev.open();
	}

	private void buildMixer() {
		mixer = new JMSLMixerContainer();
		mixer.start();
		mixer.addInstrument(improvisedAudio_SamplePlayingInstrument);
		mixer.addInstrument(qanoun_SamplePlayingInstrument);
	}

	/**
	 * Flips toggle and shows the record-panel button that matches it. The argument does not decide
	 * which one.
	 */
	private void swapButton(JButton b) {
		toggle *= -1;
		if (toggle == -1) {
			recordPanel.remove(startRecordingButton);
			recordPanel.add(stopRecordingButton);
		} // end if
		else {
			recordPanel.remove(stopRecordingButton);
			recordPanel.add(startRecordingButton);
		} // end else
		// Removing and adding components does not relayout a container already on screen, but
		// validate does.
		validate();
		repaint();
	}

	private void buildGUI() { // record, stop, playback buttons
		// The RECORDPANEL and ALL ITS COMPONENTS
		recordPanel = new JPanel();
		recordPanel.setBackground(Color.yellow);
		// ****Record Button
		startRecordingButton = new JButton("record");
		startRecordingButton.setBackground(Color.green);
		// ****Stop Recording Button
		stopRecordingButton = new JButton("stop");
		stopRecordingButton.setBackground(Color.red);
		// ****Adding COmponents to recordPanel
		recordPanel.add(startRecordingButton);

		// The PLAY BACK PANEL and ALL ITS COMPONENTS
		playBackPanel = new JPanel();
		playBackPanel.setBackground(Color.red);
		// ****playBack Vocal Button
		playBackAccompaniedButton = new JButton("play back with accompaniment");
		playBackAccompaniedButton.setBackground(Color.green);
		// ****Adding COmponents to playBackPanel
		playBackPanel.add("North", playBackAccompaniedButton);
		// test playback button
		nickPlaybackButton = new JButton("test playback");
		playBackPanel.add("South", nickPlaybackButton);
		nickPlaybackButton.addActionListener(new ActionListener() {
			SamplePlayingInstrument instrument;

			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("start some playback");
				// Four dimensions per row. Each add gives 1.0, pitch 60 + i, 0.7 and 0.8, so the
				// three rows carry 60, 61 and 62.
				MusicShape s = new MusicShape(4);
				for (int i = 0; i < 3; i++)
					s.add(1.0, 60 + i, 0.7, 0.8);
				// The instrument is built and added to the mixer on the first click only.
				if (instrument == null) {
					instrument = new SamplePlayingInstrument();
					instrument.setPlaybackMode(2);
					instrument.setDirectory(new File("C:/Users/user/eclipse_projects/SAMPLES/"));
					instrument.addSamplePitch("qanoun_c4.wav", 60);
					instrument.buildFromAttributes();
					mixer.addInstrument(instrument);
				}
				s.setInstrument(instrument);
				s.launch(JMSL.now());
			}
		});

		/*
		 * Action Listener for Start Recording Button.
		 */
		startRecordingButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				System.out.println("start recording");
				swapButton(stopRecordingButton);
				startRecording();
			}
		});

		/*
		 * Action Listener for Stop Recording Button.
		 */

		stopRecordingButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				System.out.println("stop recording");
				swapButton(startRecordingButton);
				stopRecording();
			}
		});

		/**
		 * Action Listener for Playback Button: plays the recording back
		 * together with the detected pitches as accompaniment.
		 */
		playBackAccompaniedButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				System.out.println("playBackVocalButton");
				// Needs a take to have been started at least once, because jSynRecordingThread is
				// null before the first record press.
				if (jSynRecordingThread == null) return;
				short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
				if (tempArray == null) return;
				System.out.println("hehehe!!! ImprovisedShortArray.length= " + tempArray.length);

				// 1st TRACK: playback of the recording with
				// SamplePlayingInstrument

				// clear the instrument before loading the recording
				improvisedAudio_SamplePlayingInstrument.clear();

				// PREFILL THE INSTRUMENT USING tempArray
				int numChannels = 1;

				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50, numChannels);

				// At 44100 samples per second, 441000 mono samples in tempArray would span 10 s.
				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument,
																								   tempArray.length,
																								   44100, 2.5);

				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument); // DONT FORGET
																								// TO LINK THE
																								// MusicShape
																								// TO INSTRUMENT!!!
																								// OR YOU WILL
																								// GET
																								// JUNK!!!!!
				mySong = new ParallelCollection();
				mySong.add(improviserMusicShape);

				// 2nd TRACK: pitch envelope with QANOUN!!!!!!
				if (ENABLE_PITCH_DETECTION == true) {
					// pitchArray is set only in stopRecording, so detection results exist only
					// after a stop.
					double[] myArray = ProcessPitchArray.postProcessPitchArray(pitchArray);

					System.out.println("About to call pitchArray2WeightedNotesArray()");
					double[] myWeightedNotesArray = ProcessPitchArray.pitchArray2WeightedNotesArray(myArray);
					MusicShape scoreMusicShape = ProcessPitchArray.WeightedNotesArray2MusicShape(myWeightedNotesArray,
																								 0.04644);
					// while the last two elements both have a zero in dimension 1,
					// remove the one before last
					while (scoreMusicShape.size() > 1 && (scoreMusicShape.get(scoreMusicShape.size() - 1, 1) == 0)
							&& (scoreMusicShape.get(scoreMusicShape.size() - 2, 1) == 0)) {
						// Each pass drops the row before last, so trailing rows with dimension 1
						// of 62, 0, 0, 0 shrink to 62, 0. The test reads index size - 2, so the
						// shape needs at least two rows.
						scoreMusicShape.remove(scoreMusicShape.size() - 2);
						System.out.println("one zero has been removed!!!!");
					}// end while
					scoreMusicShape.setInstrument(qanoun_SamplePlayingInstrument);
					mySong.add(scoreMusicShape);
					System.out.println("***************** score Music shape **************** ");
					scoreMusicShape.print();
				}// end if 1

				// mySong is replaced at each press, so it holds only this press's shapes
				// before launching.
				mySong.launch(JMSL.now());

				validate();
				repaint();
			}
		});
		// The applet's content pane uses BorderLayout, so these names do place the panels.
		add("North", recordPanel);
		add("Center", playBackPanel);
	}
}
