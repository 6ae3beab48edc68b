/*
 * Records a sung or played phrase, detects its pitches, turns them into a score, and plays several
 * arrangements of that score along with the recording itself. start() builds the GUI, opens the
 * JSyn device with a new JMSL clock, starts the scheduler, builds the sample instruments and the
 * mixer, then wires the signal chain, in that order. The record button calls startRecording(),
 * which starts a recording thread on the raw signal and a YIN pitch job on the filtered signal.
 * The stop button calls stopRecording(), which collects both results and post-processes the
 * pitches into scoreMusicShape. Every playback button except droneNote reads scoreMusicShape and
 * the recording, rebuilds the shared mySong collection and launches it.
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

import landeRel.ProcessPitchArray;
import landeRel.ReduceScore;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JPanel;

import jsyn.ui.JSynAudioFloatInputStream;
import jsyn.ui.YinMusicJob;

// Interactive performance and composition tool based on free improvisation.
public class IntegratedAppletWaveFile extends JApplet {

	/**
	 * Static, so it is shared by every instance of the applet; it keeps its previous value (null
	 * on first start) if loading fails, and then nothing is queued for playback and the reader's
	 * rate is left unset.
	 */
	static FloatSample improvisedFloatSample = null;

	/**
	 * Created only when the WAV file is the source; it stays null in microphone mode.
	 */
	VariableRateMonoReader samplePlayer;

	LineOut lineOut;

	// true: a WAV file is the signal source; false: LineIn (microphone).
	private static boolean TEST_USING_WAVEFILE = true;

	// Enables pitch detection during recording and the score built from it.
	private static boolean ENABLE_PITCH_DETECTION = true;

	private static final long serialVersionUID = 1L;

	// GUI widgets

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
	 * Raw pitch values taken from the YIN job in stopRecording, before any post-processing.
	 */
	public double[] pitchArray;
	public short[] improvisedShortArray;

	/**
	 * Starts with a fixed sample, but each playback button except droneNote clears it and reloads
	 * it with the latest recorded take.
	 */
	SamplePlayingInstrument improvisedAudio_SamplePlayingInstrument;
	SamplePlayingInstrument qanoun_SamplePlayingInstrument;
	SamplePlayingInstrument oud_SamplePlayingInstrument;
	SamplePlayingInstrument violin_SamplePlayingInstrument;
	SamplePlayingInstrument Accordion_SamplePlayingInstrument;
	SamplePlayingInstrument nay_SamplePlayingInstrument;
	SamplePlayingInstrument droneNote_SamplePlayingInstrument;

	/**
	 * Delay instrument built in buildInstruments from the MultiDelay_New voice class and fed by
	 * the qanoun, oud and violin outputs.
	 */
	JSynUnitVoiceInstrument delayIns;

	/**
	 * Stays null until a take is stopped with pitch detection enabled; each playback button except
	 * droneNote returns at once while it is null. Dimension 1 holds pitch and dimension 2
	 * amplitude, in JMSL's default duration, pitch, amplitude, hold layout.
	 */
	MusicShape scoreMusicShape;
	MusicList scoreList;
	/**
	 * Figures split from the score in stopRecording; the playback buttons split the score again
	 * into their own arrays instead of reading this field.
	 */
	MusicShape[] figureMusicShape;

	/**
	 * This stays null until the first recording starts. Every playback button except droneNote
	 * reads it, and does nothing until a take has been stopped.
	 */
	JSynRecordingThread jSynRecordingThread; // records the signal source to memory

	// The MusicJob that runs the YIN pitch detection.
	final YinMusicJob pitchDetectingMusicJob = new YinMusicJob();

	/**
	 * A new stream is made for each take; it is connected to the filtered signal in startRecording
	 * and disconnected in stopRecording.
	 */
	JSynAudioFloatInputStream myJSynAudioFloatInputStream;

	// LowPass Filter
	FilterLowPass lowPassFilter;
	FilterLowPass lowPassFilter2;
	FilterLowPass lowPassFilter3;

	/**
	 * Unfiltered source; this is what the recording thread captures.
	 */
	UnitOutputPort signalSource;
	/**
	 * Output of the third low-pass stage; it feeds the speakers and the pitch detector.
	 */
	UnitOutputPort signalSourceFiltered;

	LineIn lineIn;
	SineOscillator sineOsc;

	JMSLMixerContainer mixer;

	/**
	 * Shared by all playback buttons: each press empties it with removeAll, adds fresh parts and
	 * launches it, so the parts added in one press start together.
	 */
	ParallelCollection mySong = new ParallelCollection();
	
	// -1 while recording (stop button shown), 1 otherwise
	int toggle = 1;

	// entry point for applet
	@Override
	public void start() {
		
		// Holding the lock on JMSL.class keeps these assignments to JMSL's static clock and
		// scheduler from interleaving with other code that locks the same class.
		synchronized (JMSL.class) {

			buildGUI();
			// Must come before initJMSL, which calls setAdvance on the JMSL.clock assigned here,
			// and before initSignalSource, which adds units to the device opened here.
			initMusicDevices();
			initJMSL();
			// The instruments must exist before buildMixer adds them and before the delay
			// instrument takes their outputs.
			buildInstruments();
			buildMixer();
			initSignalSource();

			if (ENABLE_PITCH_DETECTION)
				initYin();
		}
	}

	/**
	 * Each sample instrument gets a base directory, one sample file tagged with the MIDI note it
	 * sounds (60 is middle C, 71 is B4, 61 is C#4, 72 is C5), and is then built with
	 * buildFromAttributes, which must follow the attribute calls it reads.
	 */
	private void buildInstruments() {

		qanoun_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/musician/eclipse_projects/");
		
		qanoun_SamplePlayingInstrument.setPlaybackMode(0);
		qanoun_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/qanoun_c4.wav", 60);
		qanoun_SamplePlayingInstrument.buildFromAttributes();

		// Placeholder sample only; the playback handlers replace it with the recorded take at MIDI
		// pitch 50.
		improvisedAudio_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/musician/eclipse_projects/");
		improvisedAudio_SamplePlayingInstrument.setPlaybackMode(0);
		improvisedAudio_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/vcl_c4.wav", 60);
		improvisedAudio_SamplePlayingInstrument.buildFromAttributes();

		oud_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/musician/eclipse_projects/");
		oud_SamplePlayingInstrument.setPlaybackMode(0);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/oud_B_accurate.wav",
				71);
		oud_SamplePlayingInstrument.buildFromAttributes();

		violin_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/musician/eclipse_projects/");
		violin_SamplePlayingInstrument.setPlaybackMode(2);
		violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/cs4.wav",
				61);
		violin_SamplePlayingInstrument.buildFromAttributes();

		Accordion_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/musician/eclipse_projects/");
		Accordion_SamplePlayingInstrument.setPlaybackMode(0);
		Accordion_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/Piano_c4.wav", 60);
		Accordion_SamplePlayingInstrument.buildFromAttributes();

		nay_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/musician/eclipse_projects/");
		nay_SamplePlayingInstrument.setPlaybackMode(2);
		nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/Kaval_c5.wav",
				72);
		nay_SamplePlayingInstrument.buildFromAttributes();

		droneNote_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/musician/eclipse_projects/");
		droneNote_SamplePlayingInstrument.setPlaybackMode(2);
		droneNote_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/droneNoteSample.wav", 60);
		droneNote_SamplePlayingInstrument.buildFromAttributes();

		// JSyn UnitVoice instrument
		delayIns = new JSynUnitVoiceInstrument();
		// Up to four delay voices can sound at the same time.
		delayIns.setPolyphony(4);

		String className = MultiDelay_New.class.getName();
		// The instrument is given the voice class by name and creates its voices from that class
		// when it is built.
		delayIns.setUnitVoiceClassName(className);

		// Build the instrument based on the above parameters.
		delayIns.buildFromAttributes();

		// Keeps the text after the last dot: "delay.MultiDelay_New" has its last dot at index 5,
		// so the name becomes "MultiDelay_New"; a name with no dot gives -1 + 1 = 0 and stays
		// whole.
		String instrumentName = className.substring(className.lastIndexOf(".") + 1);
		delayIns.setName(instrumentName);

		// Everything the qanoun, oud and violin play is also routed into the delay voices; those
		// three instruments have to be built before their outputs are read here.
		delayIns.addSignalSource(qanoun_SamplePlayingInstrument.getOutput());
		delayIns.addSignalSource(oud_SamplePlayingInstrument.getOutput());
		delayIns.addSignalSource(violin_SamplePlayingInstrument.getOutput());
	}

	private void buildMixer() { // construction des faders...
		mixer = new JMSLMixerContainer();
		// The mixer is started before any instrument is added to it.
		mixer.start();

		mixer.addInstrument(improvisedAudio_SamplePlayingInstrument);
		mixer.addInstrument(qanoun_SamplePlayingInstrument);
		mixer.addInstrument(oud_SamplePlayingInstrument);
		mixer.addInstrument(violin_SamplePlayingInstrument);
		mixer.addInstrument(nay_SamplePlayingInstrument);
		mixer.addInstrument(Accordion_SamplePlayingInstrument);
		mixer.addInstrument(droneNote_SamplePlayingInstrument);
		
		// The delay instrument is added last, so its fader follows the seven sample instruments.
		mixer.addInstrument(delayIns);

		// JApplet forwards add to its content pane, whose default BorderLayout places the fader
		// panel along the bottom.
		add("South", mixer.getPanAmpControlPanel());

	}

	// Audio signal source. Either microphone via LineIn, or WAV file via
	// samplePlayer, chosen by TEST_USING_WAVEFILE. The source is then passed
	// through three low pass filters and sent to the speakers.
	private void initSignalSource() {

		if (TEST_USING_WAVEFILE) { // WAV file as signal source, also played through the speakers

			System.out.println("testing using SineOsc as signal source");

			samplePlayer = new VariableRateMonoReader();

			try {

				// On IOException the stack trace is printed and setup carries on without a sample.
				improvisedFloatSample = SampleLoader
						.loadFloatSample(new File("C:/To Performer 16-july-2014/"
								+ "performer user/the desktop/cool summer/performer phrase to be analyzed/"
								+ "female_sample_short.wav"));

			} catch (IOException e) {
				e.printStackTrace();
			}
			// The reader is wired in before anything is queued; it only produces sound once
			// startRecording queues the sample.
			signalSource = samplePlayer.output;

			JSynMusicDevice.instance().add(samplePlayer);
			if (improvisedFloatSample != null)
				samplePlayer.rate.set(improvisedFloatSample.getFrameRate());
			samplePlayer.amplitude.set(1.0);

			// Both branches create the LineOut, because the filter chain below connects to it in
			// either mode.
			JSynMusicDevice.instance().add(lineOut = new LineOut());

		} else {
			// microphone is the source of the signal
			lineIn = new LineIn();
			JSynMusicDevice.instance().add(lineIn);
			signalSource = lineIn.output;
			JSynMusicDevice.instance().add(lineOut = new LineOut());
		}

		// Three low-pass stages in series with cutoffs of 4000, 2000 and 900 Hz; each stage has
		// amplitude 1.2, so the passband is scaled by up to 1.2 × 1.2 × 1.2 ≈ 1.73.
		lowPassFilter = new FilterLowPass();
		JSynMusicDevice.instance().add(lowPassFilter);
		
		lowPassFilter2 = new FilterLowPass();
		JSynMusicDevice.instance().add(lowPassFilter2);
                
		lowPassFilter3 = new FilterLowPass();
		JSynMusicDevice.instance().add(lowPassFilter3);

		lowPassFilter.frequency.set(4000);
		lowPassFilter.Q.set(0.1);
		lowPassFilter.amplitude.set(1.2);
                
		lowPassFilter2.frequency.set(2000);
		lowPassFilter2.Q.set(0.1);
		lowPassFilter2.amplitude.set(1.2);
                
		lowPassFilter3.frequency.set(900);
		lowPassFilter3.Q.set(0.1);
		lowPassFilter3.amplitude.set(1.2);

		// Source feeds stage one, then two, then three; the third stage's output is the filtered
		// signal.
		signalSource.connect(lowPassFilter.input);
		lowPassFilter.output.connect(lowPassFilter2.input);
		lowPassFilter2.output.connect(lowPassFilter3.input);
		signalSourceFiltered = lowPassFilter3.output;

		signalSourceFiltered.connect(lineOut.input); // left channel
		// The same mono signal goes to both channels: output part 0 is connected to LineOut input
		// part 1.
		signalSourceFiltered.connect(0, lineOut.input, 1); // right channel
		// Only the filtered signal reaches the speakers; the recorder taps signalSource before the
		// filters.
		lineOut.start();

	}

	// Pitch detection is run by pitchDetectingMusicJob, started in startRecording().
	private void initYin() {
	}
	
	/**
	 * Called after the button swap; each take makes a new recording thread and, with pitch
	 * detection enabled, a new input stream for the YIN job.
	 */
	private void startRecording() {

		// The file is queued once per take, and only if it loaded.
		if (TEST_USING_WAVEFILE && improvisedFloatSample != null)
			samplePlayer.dataQueue.queue(improvisedFloatSample); // play the WAV sample

		jSynRecordingThread = new JSynRecordingThread();
		// The recorder captures the unfiltered signal, while the pitch detector below reads the
		// filtered one.
		jSynRecordingThread.connectSignalSource(JSynMusicDevice.instance().getSynthesizer(),
				signalSource);

		jSynRecordingThread.start();

		if(ENABLE_PITCH_DETECTION) {
		
		// feed the filtered signal to the pitch detection
		myJSynAudioFloatInputStream = new JSynAudioFloatInputStream(JSynMusicDevice.instance().getSynthesizer());
		signalSourceFiltered.connect(myJSynAudioFloatInputStream.getInput());
		pitchDetectingMusicJob.setMyJSynAudioFloatInputStream(myJSynAudioFloatInputStream);

		// empties the list that holds the detected pitch values
		pitchDetectingMusicJob.pitchArrayList.clear();
				
		// The job starts at the scheduler's current time.
		pitchDetectingMusicJob.launch(JMSL.now());
		}
	}

	/**
	 * Stops pitch detection before reading its array and stops the recording thread before taking
	 * its samples, so both results are read after capture has ended.
	 */
	private void stopRecording() {
		
		pitchDetectingMusicJob.killYin();
		
		pitchArray = pitchDetectingMusicJob.getpitchArray();
		
		jSynRecordingThread.stop();
		improvisedShortArray = jSynRecordingThread.getImprovisedShortArray();
		
		if(ENABLE_PITCH_DETECTION) {
			signalSourceFiltered.disconnect(myJSynAudioFloatInputStream.getInput());
			double[] myArray;
			
			// Pipeline: cleaned pitch array, then weighted notes, then a MusicShape built with the
			// fixed step 0.04644.
			myArray = ProcessPitchArray.postProcessPitchArray(pitchArray);

			System.out.println("About to call pitchArray2WeightedNotesArray()");
			double[] myWeightedNotesArray = ProcessPitchArray.pitchArray2WeightedNotesArray(myArray);

			scoreMusicShape = ProcessPitchArray.WeightedNotesArray2MusicShape(myWeightedNotesArray,0.04644);

			// Elements whose dimension 2 is zero get dimension 1 set to zero.
			for(int r=0; r < scoreMusicShape.size(); r++) {

				// The set arguments are value, element, dimension, so a silent element gets pitch
				// 0 and acts as a rest.
				if( scoreMusicShape.get(r,2) == 0.0 )
					scoreMusicShape.set(0,r,1);
			}

			// Remove trailing elements while the last two have zero in dimension 1.
			while (scoreMusicShape.size() > 1
					&& scoreMusicShape.get(scoreMusicShape.size()-1,1) == 0.0
					&& scoreMusicShape.get(scoreMusicShape.size()-2,1) == 0.0) {
				// Drops the second-to-last element and keeps the last, so a run of trailing rests
				// shrinks to one: pitches 64, 0, 0, 0 become 64, 0. The size > 1 test stops the
				// index from reaching -1.
				scoreMusicShape.remove(scoreMusicShape.size()-2);
				System.out.println("one zero has been removed!!!!");
			}

			// Splits the cleaned score into separate figures.
			figureMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
		}
		
	}

	private void initJMSL() {
		JMSL.scheduler = new EventScheduler();
		// A new scheduler replaces JMSL's static one and is started before anything is launched.
		JMSL.scheduler.start();
		// Lets events be computed 0.2 s ahead of when they sound.
		JMSL.clock.setAdvance(0.200);
	}

	private void initMusicDevices() {

		// Must be set before initJMSL calls setAdvance on it.
		JMSL.clock = new DefaultMusicClock();

		initJSyn2MusicDevice();
	}

	private void initJSyn2MusicDevice() {
		MusicDevice dev = JSynMusicDevice.instance();
		// The device is given a fresh AWT Frame for editing and is then opened; initSignalSource
		// and the recorder use this same instance.
		dev.edit(new Frame());
		dev.open();
	}

	/**
	 * Flipping toggle between 1 and -1 decides which button shows: starting at 1, a record press
	 * makes it -1 and shows stop, and a stop press returns it to 1 and shows record.
	 */
	private void swapButton(JButton button) {
	
		toggle *= -1;
		
		if (toggle == -1) {
			recordPanel.remove(startRecordingButton);
			recordPanel.add(stopRecordingButton);
		}
		
		else {
			recordPanel.remove(stopRecordingButton);
			recordPanel.add(startRecordingButton);
		}
		// validate lays the panel out again after the add and remove, and repaint redraws it.
		validate();
		repaint();
	}
	
	
	/**
	 * Builds the record panel, which holds one button at a time, and the playback panel, and
	 * attaches one listener per button.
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
		
		instrumentationPanel = new JPanel();
		instrumentationPanel.setBackground(Color.blue);
		
		fullEnsembleButton = new JButton("fullEnsemble");
		fullEnsembleButton.setBackground(Color.CYAN);
		// The panel keeps JPanel's default FlowLayout, so buttons appear in the order they are
		// added; the region strings do not place them.
		instrumentationPanel.add("South", fullEnsembleButton);
		
		imitationButton = new JButton("imitation");
		imitationButton.setBackground(Color.green);
		instrumentationPanel.add("East", imitationButton);
		
		chordsButton = new JButton("chords");
		chordsButton.setBackground(Color.green);
		instrumentationPanel.add("West", chordsButton);
		
		reducedScoreButton = new JButton("reducedScore");
		reducedScoreButton.setBackground(Color.green);
		instrumentationPanel.add("Center", reducedScoreButton);
		
		retrievedScoreButton = new JButton("retrievedScrore");
		retrievedScoreButton.setBackground(Color.green);
		instrumentationPanel.add("North", retrievedScoreButton);
		
		droneNoteButton = new JButton("droneNote");
		droneNoteButton.setBackground(Color.green);
		instrumentationPanel.add("South", droneNoteButton);
		
		// Plays the detected melody on the qanoun together with the recorded take.
		retrievedScoreButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ev) {
				System.out.println("retrievedScoreButton ");
				if (scoreMusicShape == null) return;
				mySong.removeAll();
				
				scoreList = BuildSong.buildMelody(scoreMusicShape, qanoun_SamplePlayingInstrument);
				scoreList.setInstrument(qanoun_SamplePlayingInstrument);
				mySong.add(scoreList);

				short[] tempArray;

				// Reads the latest take from the recording thread, not the improvisedShortArray
				// field.
				tempArray = jSynRecordingThread.getImprovisedShortArray();

				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;

				// The take is loaded as a mono sample at pitch 50; the one-note shape below gets
				// the sample count, a rate of 44100 and 0.75 (the full ensemble passes 2).
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50, channelsPerFrame);

				MusicShape improviserMusicShape;
				improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument,
						tempArray.length, 44100, 0.75);

				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
				
				mySong.add(improviserMusicShape);
				
				// Launching the ParallelCollection starts every part added above at the same time.
				mySong.launch(JMSL.now());
			}
		});
		
		// Each figure of the score is passed through simpleImitation and played on the oud,
		// alongside the recorded take.
		imitationButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ev) {
				System.out.println("imitationButton ");
				if (scoreMusicShape == null) return;
				mySong.removeAll();
				// loop for each musicShape
				
				MusicShape[] imitationMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
				
				for (int i = 0; i < imitationMusicShape.length; i++) {
					
					imitationMusicShape[i] = Imitation.simpleImitation(imitationMusicShape[i]);
					
					for (int l = 0; l < imitationMusicShape[i].size(); l++) {

						// Zero-amplitude elements of each transformed figure are turned into rests
						// again, in the same way as in stopRecording.
						if (imitationMusicShape[i].get(l, 2) == 0.0) {
							imitationMusicShape[i].set(0, l, 1);
						}
					}
					imitationMusicShape[i].setInstrument(oud_SamplePlayingInstrument);
					mySong.add(imitationMusicShape[i]);
					
				}
				
				short[] tempArray;
				
				tempArray = jSynRecordingThread.getImprovisedShortArray();

				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;

				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50, channelsPerFrame);

				MusicShape improviserMusicShape;
				improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument,
						tempArray.length, 44100, 0.75);

				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
				
				mySong.add(improviserMusicShape);
				
				mySong.launch(JMSL.now());
			}
		});
		
		// Each figure is thinned by three reductions, given a chordal accompaniment and played on
		// Accordion_SamplePlayingInstrument with the recorded take.
		chordsButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ev) {
				System.out.println("chordsButton ");
				if (scoreMusicShape == null) return;
				mySong.removeAll();
				// loop for each musicShape
				
				MusicShape[] chordMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
				
				for (int i = 0; i < chordMusicShape.length; i++) {
					
					// The reductions run in a fixed order: notes between similar notes, then
					// between different notes, then internal notes.
					chordMusicShape[i] = ReduceScore
							.eliminateNotesSandwichedBetweenSimilarNotes(chordMusicShape[i]);

					chordMusicShape[i] = ReduceScore
							.eliminateNotesSandwichedBetweenDifferentNotes(chordMusicShape[i]);

					chordMusicShape[i] = ReduceScore
							.eliminateInternalNotes(chordMusicShape[i]);
					
					chordMusicShape[i] = ChordalAccompaniment.simpleChordalAccompaniment(chordMusicShape[i]);
					
					for (int l = 0; l < chordMusicShape[i].size(); l++) {

						if (chordMusicShape[i].get(l, 2) == 0.0) {
							chordMusicShape[i].set(0, l, 1);
						}
					}
					chordMusicShape[i].setInstrument(Accordion_SamplePlayingInstrument);
					mySong.add(chordMusicShape[i]);
					
				}
				
				short[] tempArray;

				tempArray = jSynRecordingThread.getImprovisedShortArray();

				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;

				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50, channelsPerFrame);

				MusicShape improviserMusicShape;
				improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument,
						tempArray.length, 44100, 0.75);

				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
				
				mySong.add(improviserMusicShape);
				
				mySong.launch(JMSL.now());
			}
		});
		
		
		// The same three reductions as the chords button, played on the violin; each reduced
		// figure is also printed.
		reducedScoreButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ev) {
				System.out.println("reducedScoreButton ");
				if (scoreMusicShape == null) return;
				mySong.removeAll();
				// loop for each musicShape
				MusicShape[] reducedMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
				
				
				for (int i = 0; i < reducedMusicShape.length; i++) {
					
					reducedMusicShape[i] = ReduceScore
							.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);

					reducedMusicShape[i] = ReduceScore
							.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);

					reducedMusicShape[i] = ReduceScore
							.eliminateInternalNotes(reducedMusicShape[i]);
					
					System.out.println("reducedScore MusicShape " + i);	
					reducedMusicShape[i].print();
					
					for (int l = 0; l < reducedMusicShape[i].size(); l++) {

						if (reducedMusicShape[i].get(l, 2) == 0.0) {
							reducedMusicShape[i].set(0, l, 1);
						}
					}
					reducedMusicShape[i].setInstrument(violin_SamplePlayingInstrument);
					mySong.add(reducedMusicShape[i]);
					
				}

				short[] tempArray;

				tempArray = jSynRecordingThread.getImprovisedShortArray();

				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;

				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50, channelsPerFrame);

				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument,
						tempArray.length, 44100, 0.75);

				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
				
				mySong.add(improviserMusicShape);
				
				mySong.launch(JMSL.now());
			}
		});
		
		// Needs no recording or score, so it works before any take. Its single element lasts 10.1
		// s at MIDI pitch 60 with amplitude 0.77 and a hold of 10.1 s.
		droneNoteButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ev) {
				
				System.out.println("droneNoteButton ");
				
				mySong.removeAll();

				MusicShape droneNoteMusicShape = new MusicShape(4);
				droneNoteMusicShape.add( 10.1, 60.0, 0.77, 10.1);
				droneNoteMusicShape.setInstrument(droneNote_SamplePlayingInstrument);
				mySong.add(droneNoteMusicShape);

				mySong.launch(JMSL.now());
			}
		});
		
		startRecordingButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent ev) {
				System.out.println("start recording");
				// The buttons are swapped before recording starts, so the stop button shows from
				// the start of the take.
				swapButton(stopRecordingButton);
				startRecording();
			}
		});
		
		stopRecordingButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				System.out.println("stop recording");
				// Swaps back to the record button, then collects and processes the take.
				swapButton(startRecordingButton);
				stopRecording();
			}
		});
		
		// Plays five layers at once: the recorded take, the melody on the qanoun, a delayed copy
		// on the nay, the violin reductions and the oud imitations.
		fullEnsembleButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent ev) {
				
				System.out.println("fullEnsembleButton ");
				if (scoreMusicShape == null) return;
				mySong.removeAll();
				
				// The lines below play the recorded improvisation

				short[] tempArray;

				tempArray = jSynRecordingThread.getImprovisedShortArray();

				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;

				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50, channelsPerFrame);

				MusicShape improviserMusicShape;
				improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument,
						tempArray.length, 44100, 2);

				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);

				mySong.add(improviserMusicShape);
				
				// The following lines play the detected melody.
				scoreList = BuildSong.buildMelody(scoreMusicShape, qanoun_SamplePlayingInstrument);
				scoreList.setInstrument(qanoun_SamplePlayingInstrument);
				mySong.add(scoreList);

				// setting the delay of the first note forward in time 
				
				MusicShape delayedScore = new MusicShape(4);
				// The copy gets a leading element of 0.35 s with pitch and amplitude 0, so each
				// nay note starts 0.35 s after the same qanoun note: a note at 1.0 s sounds at
				// 1.35 s.
				delayedScore.copyDataFrom(scoreMusicShape);
				double[] delaying = {0.35, 0.0, 0.0, 0.35};
				delayedScore.insert(delaying, 0);
				delayedScore.setInstrument(nay_SamplePlayingInstrument);
				mySong.add(delayedScore);
				
				/*
				 * Reduced Score part.
				 */
				MusicShape[] reducedMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
				
				for (int i = 0; i < reducedMusicShape.length; i++) {
					
					reducedMusicShape[i] = ReduceScore
							.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);

					reducedMusicShape[i] = ReduceScore
							.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);

					reducedMusicShape[i] = ReduceScore
							.eliminateInternalNotes(reducedMusicShape[i]);
					
					System.out.println("reducedScore MusicShape " + i);	
					reducedMusicShape[i].print();
					
					for (int l = 0; l < reducedMusicShape[i].size(); l++) {

						if (reducedMusicShape[i].get(l, 2) == 0.0) {
							reducedMusicShape[i].set(0, l, 1);
						}
					}
					reducedMusicShape[i].setInstrument(violin_SamplePlayingInstrument);
					mySong.add(reducedMusicShape[i]);
					
				}
				
				/*
				 * Imitation part.
				 */
				
				// loop for each musicShape
				
				MusicShape[] imitationMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
				
				for (int i = 0; i < imitationMusicShape.length; i++) {
					
					imitationMusicShape[i] = Imitation.simpleImitation(imitationMusicShape[i]);
					
					for (int l = 0; l < imitationMusicShape[i].size(); l++) {

						if (imitationMusicShape[i].get(l, 2) == 0.0) {
							imitationMusicShape[i].set(0, l, 1);
						}
					}
					imitationMusicShape[i].setInstrument(oud_SamplePlayingInstrument);
					mySong.add(imitationMusicShape[i]);
					
				}

				mySong.launch(JMSL.now());
				// The layout is redone and the applet redrawn after launching.
				validate();
				repaint();
			}
		});
		
		// These go into the content pane's BorderLayout at top and center; buildMixer has already
		// placed the fader panel at the bottom.
		add("North", recordPanel);
		add("Center", instrumentationPanel);
	}
}
