package myapplet;

import Orchestra.BuildSong;
import Orchestra.BuildmySong;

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

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JPanel;

public class NEWRecordingThenPlayBackWithOneDroneInstrumentalNote extends JApplet {

	private static boolean TEST_USING_SINEOSC = false;
	private static final long serialVersionUID = 1L;
	JButton startRecordingButton, stopRecordingButton, playBackAccompaniedButton;
	JPanel recordPanel, playBackPanel;
	JButton nickPlaybackButton;
	public double[] PitchArray;
	public short[] ImprovisedShortArray;

	SamplePlayingInstrument improvisedAudio_SamplePlayingInstrument, violin_SamplePlayingInstrument;
	JSynRecordingThread jSynRecordingThread;
	UnitOutputPort signalSource;
	LineIn lineIn;
	SineOscillator sineOsc;
	JMSLMixerContainer mixer;
	ParallelCollection mySong = new ParallelCollection();

	/**
	 * toggle alternates between 1 and -1. At -1 the stop button is showing and a take is running.
	 */
	int toggle = 1;

	/**
	 * Set once the first start has built everything, so later starts leave it in place.
	 */
	private boolean started = false;

	@Override
	public void start() {
		if (started) {
			return;
		}
		started = true;
		// JMSL.scheduler and JMSL.clock are static and shared by every applet in the JVM, so setup
		// runs under one lock on JMSL.class.
		synchronized (JMSL.class) {
			buildGUI();
			initMusicDevices(); // JSyn2
			initJMSL();
			buildInstruments();
			// buildMixer adds both instrument fields, so it must follow buildInstruments or it
			// would add nulls.
			buildMixer();
			// startRecording connects signalSource, so it has to be set here before any record
			// press.
			initSignalSource();
			init_JSyn_Recording_Yin();
		}
	}

	private void buildInstruments() {
		violin_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/SAMPLES/");
		violin_SamplePlayingInstrument.setPlaybackMode(2);
		violin_SamplePlayingInstrument.addSamplePitch("qanoun_c4.wav", 60);
		violin_SamplePlayingInstrument.buildFromAttributes();

		// when we load the RunTimeBuilt Instrument later
		// we will need to have this loaded
		improvisedAudio_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/user/eclipse_projects/SAMPLES/");
		improvisedAudio_SamplePlayingInstrument.setPlaybackMode(2);
		improvisedAudio_SamplePlayingInstrument.addSamplePitch("vcl_c4.wav", 60);
		improvisedAudio_SamplePlayingInstrument.buildFromAttributes();
	}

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

	private void init_JSyn_Recording_Yin() {

	}

	private void startRecording() {
		jSynRecordingThread = new JSynRecordingThread();
		jSynRecordingThread.connectSignalSource(JSynMusicDevice.instance().getSynthesizer(), signalSource);
		jSynRecordingThread.start();
	}

	private void stopRecording() {
		// Only reached through the stop button, which is shown just after a start, so
		// jSynRecordingThread is set here.
		jSynRecordingThread.stop();
		ImprovisedShortArray = jSynRecordingThread.getImprovisedShortArray();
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
		mixer.addInstrument(violin_SamplePlayingInstrument);
	}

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
				// rows carry 60, 61 and 62.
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
		 * together with one drone note as accompaniment.
		 */
		playBackAccompaniedButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				System.out.println("playBackVocalButton");
				// Needs a take to have been started at least once, because jSynRecordingThread is
				// null before the first record press.
				if (jSynRecordingThread == null) {
					return;
				}
				short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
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

				// 2nd TRACK: one drone note as accompaniment

				MusicShape violinMusicShape = new MusicShape(4);
				// The drone gets the same sample count and 44100 as the recorded track, so both
				// are built from the take length.
				violinMusicShape = BuildmySong.buildOneNoteMelody(violin_SamplePlayingInstrument,
						tempArray.length,
						44100,
						1.2);
				violinMusicShape.setInstrument(violin_SamplePlayingInstrument); // DONT FORGET TO
																				// LINK THE
																				// MusicShape TO
																				// INSTRUMENT!!!
																				// OR YOU WILL
																				// GET JUNK!!!!
				mySong.add(violinMusicShape);
				// mySong is made anew on every press, so it holds only the two shapes of this
				// press.
				mySong.launch(JMSL.now());
				// Each press adds the mixer's pan/amp panel to the south area, and BorderLayout
				// keeps only one component there.
				add("South", mixer.getPanAmpControlPanel());
			}
		});
		add("North", recordPanel);
		add("Center", playBackPanel);
	}
}
