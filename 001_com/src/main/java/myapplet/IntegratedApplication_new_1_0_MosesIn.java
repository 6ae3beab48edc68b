/*
 * Builds a window where a singer records a phrase over line input and hears an oud answer it in
 * the chosen maqam. The constructor wires the GUI, the JMSL clock and scheduler, the filtered
 * input chain, three instruments and a mixer, points an XML-RPC client at a local translation
 * server, then plays a start-up sound. Pressing the record button starts a raw recording thread
 * and a pitch-detection job on the filtered signal. Pressing it again turns the detected pitches
 * into a score and a note string, sends that string to the server's "translate" method, parses the
 * reply back into notes and plays them on the oud. The shared ParallelCollection mySong, the
 * gender string and the toggle flag link the button handlers to this pipeline.
 */
package myapplet;

import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.FilterHighPass;
import com.belsavo.unitgen.FilterLowPass;
import com.belsavo.unitgen.LineIn;
import com.belsavo.unitgen.SineOscillator;
import com.softsynth.jmsl.DefaultMusicClock;
import com.softsynth.jmsl.EventScheduler;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.JMSLRandom;
import com.softsynth.jmsl.MusicDevice;
import com.softsynth.jmsl.MusicList;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;
import com.softsynth.jmsl.jsyn2.JSynUnitVoiceInstrument;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;

import delay.LineInLineOut;

import jLabel.JLabel2D;

import landeRel.ProcessPitchArrayAllMaqamat;
import landeRel.ProcessPitchArrayMosesIn;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import jsyn.ui.JSynAudioFloatInputStream;
import jsyn.ui.YinMusicJob;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

import systemCommands.RunCommand;

public class IntegratedApplication_new_1_0_MosesIn extends Frame {

	/**
	 * When true, a sine oscillator is the signal source instead of line input, and the filter
	 * chain is not built, so signalSourceFiltered stays null.
	 */
	private static boolean TEST_USING_SINEOSC = false;
	private static boolean ENABLE_PITCH_DETECTION = true;

	private static final long serialVersionUID = 1L;

	JButton startRecordingButton;
	JButton stopRecordingButton;

	JButton imitationButton;
	JButton droneNoteButton;

	JPanel recordPanel;
	GridBagConstraints c;

	JRadioButton maleButton;
	JRadioButton femaleButton;
	JRadioButton hijazReButton;
	JRadioButton nahawandSolButton;
	RadioListener myListener = null;
	JLabel genderLabel;

	/**
	 * Holds one of the four action-command strings set on the radio buttons; the default matches
	 * maleButton, which starts selected, and every maqam branch below tests this value.
	 */
	String gender = "isBayatiRe"; // currently selected maqam

	public double[] pitchArray; // variable to hold detected pitch array
	/**
	 * Filled by stopRecording from the recording thread after each take.
	 */
	public short[] improvisedShortArray; // variable to hold improvisation sound
											// as 16-bit samples

	SamplePlayingInstrument oud_SamplePlayingInstrument;
	SamplePlayingInstrument tuning_SamplePlayingInstrument;
	JSynUnitVoiceInstrument delayIns;
	JSynUnitVoiceInstrument LineInInstrument;
	MusicShape scoreMusicShape;
	MusicList scoreList;

	JSynRecordingThread jSynRecordingThread;
	/**
	 * One job instance serves every take; startRecording clears its pitch list before each launch
	 * so earlier pitches don't carry over.
	 */
	final YinMusicJob pitchDetectingMusicJob = new YinMusicJob(); // contains
																	// pitch
																	// detection
	JSynAudioFloatInputStream myJSynAudioFloatInputStream;

	FilterHighPass highPassFilter;
	FilterLowPass lowPassFilter;
	FilterLowPass lowPassFilter2;

	UnitOutputPort signalSource;
	UnitOutputPort signalSourceFiltered;

	LineIn lineIn;
	SineOscillator sineOsc;

	JMSLMixerContainer mixer; // used for panning of sound sources

	/**
	 * Shared by the start-up sound, the tuning button and the translated answer; the tuning button
	 * and stopRecording empty it before adding a new shape.
	 */
	ParallelCollection mySong = new ParallelCollection();


	XmlRpcClient client = new XmlRpcClient();
	HashMap result;
	/**
	 * Sign flag for swapButton: 1 means the start button is showing, -1 means the stop button is
	 * showing.
	 */
	int toggle = 1;
	public IntegratedApplication_new_1_0_MosesIn() {
		// All setup, including the assignments to JMSL's static clock and scheduler, runs while
		// holding the JMSL class monitor. The order matters: initJMSL sets the advance on the
		// clock created by initMusicDevices, buildInstruments attaches lineIn created by
		// initSignalSource, and buildMixer adds the instruments already built.
		synchronized (JMSL.class) {
			buildGUI();

			// set the default music clock and open the JSyn music device
			initMusicDevices();

			// init JMSL system: scheduler and clock advance
			initJMSL();

			// initSignalSource() builds the signal source (Line In or Sine
			// Oscillator) and the filters, connecting each filter in a chain
			initSignalSource();

			// initialize the sound objects to send the audio output from to the
			// output. The
			// oud sample playing instrument is constructed here.
			buildInstruments();

			// builds a mixer container that allows panning of the instruments
			buildMixer();

			if (ENABLE_PITCH_DETECTION) {
				initYin();
			}

			//creates a Rpc client
			XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
			try {
				config.setServerURL(new URL("http://localhost:8080/RPC2"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// If the URL was malformed the exception is only printed and the config carries no
			// server URL, so later translate calls fail and stopRecording returns without playing.
			client.setConfig(config);


			//play a tune to let people know the machine is ready
			MusicShape StartUpMelodyMusicShape = new MusicShape(4);
			// Pitch 63 selects the StartUpMelodyMono sample, which buildInstruments maps to 63 on
			// the tuning instrument.
			StartUpMelodyMusicShape.add(11.1, 63, 2, 16.2);
			StartUpMelodyMusicShape.setInstrument(tuning_SamplePlayingInstrument);
			
			mySong.add(StartUpMelodyMusicShape);
			mySong.launch(JMSL.now());

		}

	}

	public static void main(String[] args) {

		IntegratedApplication_new_1_0_MosesIn f;

		f = new IntegratedApplication_new_1_0_MosesIn();
		f.setSize(550, 305);
		f.setVisible(true);
		f.setLocationRelativeTo(null); // center the frame

		// add window listener to enable window close button otherwise, window
		// not closable
		f.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});

		// Runs only after construction finishes, which includes the audio settings dialog opened
		// in initJSyn2MusicDevice.
		RunCommand.runMoses();

	}

	private void buildInstruments() {

		// create a new oud instrument
		oud_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/MawaweelApplicationWithAI/");
		oud_SamplePlayingInstrument.setPlaybackMode(0);
		// Each sample file is bound to the MIDI pitch it sounds at; the six oud samples cover
		// pitches 51 to 79.
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_oud/OUD_D#2_tuned.wav", 51);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_oud/OUD_A2_tuned.wav", 57);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_oud/OUD_D#3_tuned.wav", 63);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_oud/OUD_A3_tuned.wav", 69);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_oud/OUD_D#4_tuned.wav", 75);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/player_oud/OUD_G4_tuned.wav", 79);

		oud_SamplePlayingInstrument.buildFromAttributes();
		oud_SamplePlayingInstrument.setName("Oud");

		// create a tuning tone instrument
		tuning_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/MawaweelApplicationWithAI/");
		tuning_SamplePlayingInstrument.setPlaybackMode(0);

		// The tuning instrument plays one file per pitch: 59 Nahawand Sol, 60 Hijaz Re, 61 Bayati
		// Re, 62 Saba Re and 63 the start-up melody, so a note's pitch picks the file.
		tuning_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/tuning/NahawandSolTuningMono.wav", 59);
		tuning_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/tuning/HijazReTuningMono.wav", 60);
		tuning_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/tuning/BayatiReTuningMono.wav", 61);
		tuning_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/tuning/SabaReTuningMono.wav", 62);
		
		tuning_SamplePlayingInstrument.addSamplePitch(
				"SAMPLES/tuning/StartUpMelodyMono.wav", 63);


		
		tuning_SamplePlayingInstrument.buildFromAttributes();
		tuning_SamplePlayingInstrument.setName("Tuning");

		// build a JSynUnitVoiceInstrument that will play the LineIn output
		LineInInstrument = new JSynUnitVoiceInstrument();
		LineInInstrument.setPolyphony(4);

		// use the LineInLineOut unit voice class for this instrument
		String LIclassName = LineInLineOut.class.getName();
		LineInInstrument.setUnitVoiceClassName(LIclassName);

		LineInInstrument.buildFromAttributes();
		LineInInstrument.setName("Singer");

		// connect player's voice
		LineInInstrument.addSignalSource(lineIn.output);
	}

	private void buildMixer() {

		mixer = new JMSLMixerContainer();
		mixer.start();

		// need to add instruments before using
		// panAmpChange(audioInstIndex...)
		// instruments are indexed in the order they are added
		// index of first instrument added is instIndex=0, second is instIndex=1
		// and so on
		mixer.addInstrument(oud_SamplePlayingInstrument);// added as
																// instrIndex=0
		mixer.addInstrument(tuning_SamplePlayingInstrument);// added as
																// instrIndex=1
		mixer.addInstrument(LineInInstrument); // instrIndex=2

		// Oud and tuning instruments are centered and fairly loud.
		mixer.panAmpChange(0, 0.5, 0.85);
		mixer.panAmpChange(1, 0.5, 0.85);
		
		// The singer's pass-through is centered but set to a very low level, so the live voice
		// stays almost silent in the mix.
		mixer.panAmpChange(2, 0.5, 0.005);

		// Places the mixer's pan and level controls below the record panel, which buildGUI puts at
		// "North".
		add("South", mixer.getPanAmpControlPanel());

	}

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

			// line in passes through a high pass filter and two low pass
			// filters in series
			highPassFilter = new FilterHighPass();
			JSynMusicDevice.instance().add(highPassFilter);

			lowPassFilter = new FilterLowPass();
			JSynMusicDevice.instance().add(lowPassFilter);

			lowPassFilter2 = new FilterLowPass();
			JSynMusicDevice.instance().add(lowPassFilter2);

			// The high-pass at 75 Hz and the two low-passes at 1850 Hz and 1650 Hz in series leave
			// a band for the voice; amplitudes above 1 add a little gain at each stage.
			highPassFilter.frequency.set(75);
			highPassFilter.Q.set(0.06);
			highPassFilter.amplitude.set(1.1);

			lowPassFilter.frequency.set(1850);
			lowPassFilter.Q.set(0.06);
			lowPassFilter.amplitude.set(1.15);

			lowPassFilter2.frequency.set(1650);
			lowPassFilter2.Q.set(0.06);
			lowPassFilter2.amplitude.set(1.15);

			signalSource.connect(highPassFilter.input);

			highPassFilter.output.connect(lowPassFilter.input);

			lowPassFilter.output.connect(lowPassFilter2.input);

			// Only this filtered output feeds pitch detection; recording uses signalSource, the
			// unfiltered input.
			signalSourceFiltered = lowPassFilter2.output;

		}
	}

	private void initYin() {

	}

	/**
	 * A new recording thread is made for each take and reads the unfiltered source from the shared
	 * synthesizer. When pitch detection is on, a new float input stream is tied to the filtered
	 * output and handed to the reused job before it is launched at the current JMSL time.
	 */
	private void startRecording() {

		// record the unfiltered signal source
		jSynRecordingThread = new JSynRecordingThread();
		jSynRecordingThread.connectSignalSource(
				JSynMusicDevice.instance().getSynthesizer(), signalSource);
		jSynRecordingThread.start();
		

		
		
		if (ENABLE_PITCH_DETECTION) {
			
			//send the filtered vocal input to the pitch detection job
			myJSynAudioFloatInputStream = new JSynAudioFloatInputStream(JSynMusicDevice
					.instance().getSynthesizer());
			signalSourceFiltered.connect(myJSynAudioFloatInputStream.getInput());
			pitchDetectingMusicJob.setMyJSynAudioFloatInputStream(myJSynAudioFloatInputStream);
			pitchDetectingMusicJob.pitchArrayList.clear();
			pitchDetectingMusicJob.launch(JMSL.now());
		}

		
		
	}

	/**
	 * The order is fixed: the pitch job is stopped first so its pitch array is complete, then the
	 * recorder is stopped and its samples kept. The pitches then pass through a per-maqam cleanup,
	 * a weighted-note array, a score shape, a filtered note array and a text string sent for
	 * translation; the reply is parsed back into a shape using scoreMusicShape as reference and
	 * played on the oud.
	 */
	private void stopRecording() {

		// stop pitch detection and get the detected pitches
		pitchDetectingMusicJob.killYin();
		pitchArray = pitchDetectingMusicJob.getpitchArray();
	
				

		jSynRecordingThread.stop();

		improvisedShortArray = jSynRecordingThread.getImprovisedShortArray();

		if (ENABLE_PITCH_DETECTION) {

			
			// The code treats a null result from the listener as no choice yet and keeps the
			// previous gender.
			if (myListener.getGender() != null) {
				gender = myListener.getGender();
			}

			double[] myArray = null;

			if (gender == "isBayatiRe") {
				myArray = ProcessPitchArrayAllMaqamat
						.postProcessPitchArray_bayatiRe(pitchArray);
			} else if (gender == "isSabaRe") {
				myArray = ProcessPitchArrayAllMaqamat
						.postProcessPitchArray_sabaRe(pitchArray);

			} else if (gender == "isHijazRe") {
				myArray = ProcessPitchArrayAllMaqamat
						.postProcessPitchArray_hijazRe(pitchArray);
			}

			else if (gender == "isNahawandSol") {
				myArray = ProcessPitchArrayAllMaqamat
						.postProcessPitchArray_nahawandSol(pitchArray);
			}

			// an array with alternating pitch, duration is generated
			double[] myWeightedNotesArray = ProcessPitchArrayAllMaqamat
					.pitchArray2WeightedNotesArray(myArray);

			// The weighted pitch and duration pairs become a score shape, scaled by the fixed
			// factor 0.04644.
			scoreMusicShape = ProcessPitchArrayAllMaqamat.WeightedNotesArray2MusicShape(
					myWeightedNotesArray, 0.04644);

			// notes with zero duration get their pitch set to zero
			for (int r = 0; r < scoreMusicShape.size(); r++) {
				if (scoreMusicShape.get(r, 2) == 0) {
					scoreMusicShape.set(0, r, 1);
				}
			}
			// special case: only one note recorded, replace it by a default
			// note of random duration
			if (scoreMusicShape.size() == 1) {// if 1 note is recognized
				scoreMusicShape.remove(0); // always remove the only zeroth row
				if (gender == "isBayatiRe"|| gender == "isHijazRe" || gender == "isSabaRe") {

					scoreMusicShape.add(
										JMSLRandom.choose( 0.14, 1.0), 62, 1, 1);
					
				} else if (gender == "isNahawandSol"){
					
					scoreMusicShape.add(
										JMSLRandom.choose(0.14, 1.0), 67, 1, 1);
					
				}
			} else if (scoreMusicShape.size() == 2) {// if 2 notes are
														// recognized
				// check if both of them have zero pitch
				if (scoreMusicShape.get(0, 1) == 0
						&& scoreMusicShape.get(1, 1) == 0) {
					scoreMusicShape.remove(0); // remove all notes
					scoreMusicShape.remove(0); // remove all notes
				

					// add the replacement
					if (gender == "isBayatiRe"|| gender == "isHijazRe" || gender == "isSabaRe") {
						scoreMusicShape.add(
											 JMSLRandom.choose(		 0.14, 1.0), 62, 1, 1);
						
					
					} else if (gender =="isNahawandSol"){
						
						scoreMusicShape.add(
								JMSLRandom.choose( 0.14, 1.0), 67, 1, 1);
			
						
					}
				}

			} else if (scoreMusicShape.size() > 2) {
				// collapse trailing runs of zero pitch notes
				while (scoreMusicShape.get(scoreMusicShape.size() - 1, 1) == 0
						&& scoreMusicShape.get(scoreMusicShape.size() - 2, 1) == 0
						&& scoreMusicShape.size() > 2) {
					scoreMusicShape.remove(scoreMusicShape.size() - 2);
				}
			}

			// filter the score notes and convert them to the text sent to Moses
			double[] MyFilteredMosesNotesArray = ProcessPitchArrayMosesIn
					.scoreMusicShape2FilteredMosesNotesArray(scoreMusicShape);
			String textToTranslate = null;

			if (gender == "isBayatiRe") {
				textToTranslate = ProcessPitchArrayMosesIn
						.weightedNotesArray2scaleDegreeQuantizedDurationString_bayatiRe(MyFilteredMosesNotesArray);
			
			} else if (gender == "isSabaRe") {
				textToTranslate = ProcessPitchArrayMosesIn
						.weightedNotesArray2scaleDegreeQuantizedDurationString_sabaRe(MyFilteredMosesNotesArray);
			} else if (gender == "isHijazRe") {
				textToTranslate = ProcessPitchArrayMosesIn
						.weightedNotesArray2scaleDegreeQuantizedDurationString_hijazRe(MyFilteredMosesNotesArray);
			} else if (gender == "isNahawandSol") {
				textToTranslate = ProcessPitchArrayMosesIn
						.weightedNotesArray2scaleDegreeQuantizedDurationString_nahawandSol(MyFilteredMosesNotesArray);
			}

			// Create moses parameter text to send to Moses
			HashMap<String, String> mosesParams = new HashMap<String, String>();
			// The server's "translate" method takes one struct whose "text" entry holds the input
			// and returns a struct whose "text" entry holds the translation.
			mosesParams.put("text", textToTranslate);
			Object[] params = new Object[] { mosesParams };

			try {
				result = (HashMap) client.execute(
						"translate", params);
			} catch (XmlRpcException e1) {
				e1.printStackTrace();
				// On an XML-RPC failure nothing is played, and the button has already been swapped
				// back to "Click & Sing", so the user can simply record again.
				return;
			}

			// A reply without a "text" entry yields null here, which is passed on to the parser
			// unchanged.
			String textTranslation = (String) result.get("text");
			System.out.println("Input : " + textToTranslate);
			System.out.println("Translation : " + textTranslation);

			// convert the translation back into scale degrees and durations
			ArrayList<Double> InstrumentScaleDegreeQuantizedDurationArrayList = ProcessPitchArrayMosesIn
					.MosesString2scaleDegreeQuantizedDurationArrayList(textTranslation);

			MusicShape myInstrumentalMusicShape = new MusicShape(4);

			if (gender == "isBayatiRe") {
				myInstrumentalMusicShape = ProcessPitchArrayMosesIn
						.scaleDegreeQuantizedDurationArrayList2MusicShape_bayatiRe(
								InstrumentScaleDegreeQuantizedDurationArrayList,
								scoreMusicShape);
			} else if (gender == "isSabaRe") {
				myInstrumentalMusicShape = ProcessPitchArrayMosesIn
						.scaleDegreeQuantizedDurationArrayList2MusicShape_sabaRe(
								InstrumentScaleDegreeQuantizedDurationArrayList,
								scoreMusicShape);
			} else if (gender == "isHijazRe") {
				myInstrumentalMusicShape = ProcessPitchArrayMosesIn
						.scaleDegreeQuantizedDurationArrayList2MusicShape_hijazRe(
								InstrumentScaleDegreeQuantizedDurationArrayList,
								scoreMusicShape);
			} else if (gender == "isNahawandSol") {
				myInstrumentalMusicShape = ProcessPitchArrayMosesIn
						.scaleDegreeQuantizedDurationArrayList2MusicShape_nahawandSol(
								InstrumentScaleDegreeQuantizedDurationArrayList,
								scoreMusicShape);
				}
			

			// lower the octave of repeated notes
			myInstrumentalMusicShape = ProcessPitchArrayMosesIn
					.LowerOctaveRepeatedNotes(myInstrumentalMusicShape);

			Font bigFont = new Font(  "Helvetica", Font.ITALIC, 19);
			JLabel2D lbl = new JLabel2D(
					"to start over, click Record", SwingConstants.CENTER);
			lbl.setFont(bigFont);
			lbl.setOutlineColor(Color.black);
			lbl.startAnimation(150);
			lbl.setEffectIndex(4);
			GradientPaint gp = new GradientPaint(0, 0, Color.black, 100, 50,
					Color.cyan, true);
			lbl.setGradient(gp);

			JLabel2D lbl2 = new JLabel2D(
					"to start over, click Record", SwingConstants.CENTER);
			lbl2.setFont(bigFont);
			lbl2.setOutlineColor(Color.black);
			lbl2.startAnimation(150);
			lbl2.setEffectIndex(4);
			lbl2.setGradient(gp);

			// play the translated music on the oud
			mySong.removeAll();
			myInstrumentalMusicShape.setInstrument(oud_SamplePlayingInstrument);
			mySong.add(myInstrumentalMusicShape);
			mySong.launch(JMSL.now());
			
			
		}
	}

	private void initJMSL() {
		// Must run after initMusicDevices, because setAdvance works on the clock created there; an
		// advance of 0.2 makes events get scheduled 0.2 seconds ahead of when they sound.
		JMSL.scheduler = new EventScheduler();
		JMSL.scheduler.start();
		JMSL.clock.setAdvance(0.2);
	}

	private void initMusicDevices() {

		// The clock is replaced before the device opens and before the scheduler is built.
		JMSL.clock = new DefaultMusicClock();

		initJSyn2MusicDevice();
	}

	private void initJSyn2MusicDevice() {
		MusicDevice dev = JSynMusicDevice.instance();
		// show the audio settings dialog, then open the device
		dev.edit(new Frame());
		dev.open();
	}

	/**
	 * Flips toggle and puts the stop or start button into the grid cell the start button uses at
	 * column 1, row 0, spanning four columns. Every constraint the cell needs is reset here
	 * because c is shared with buildGUI and still holds the values of its last add. The first
	 * press turns toggle from 1 to -1 and shows "Listen to music!"; the next press turns it back
	 * to 1. Example: start press gives 1 × -1 = -1, so the stop button is shown.
	 */
	private void swapButton(JButton b) {
		toggle = toggle * -1;

		if (toggle == -1) {

			recordPanel.remove(startRecordingButton);
			c.gridx = 1;
			c.gridy = 0;
			c.gridwidth = 4;
			c.insets = new java.awt.Insets(27, 3, 0, 7);
			recordPanel.add(stopRecordingButton, c);
		} else {
			recordPanel.remove(stopRecordingButton);
			c.gridx = 1;
			c.gridy = 0;
			c.gridwidth = 4;
			c.insets = new java.awt.Insets(27, 3, 0, 7);
			recordPanel.add(startRecordingButton, c);
		}
		// Without validate and repaint the removed button can stay on screen until the next
		// layout.
		validate();
		repaint();
	}

	private void buildGUI() {

		recordPanel = new JPanel();
		recordPanel.setBackground(Color.LIGHT_GRAY);
		recordPanel.setLayout(new GridBagLayout());

		c = new GridBagConstraints();

		startRecordingButton = new JButton("Click & Sing");

		startRecordingButton.setFont(new Font("Serif", Font.BOLD, 21));

		stopRecordingButton = new JButton("Listen to music!");
		stopRecordingButton.setBackground(Color.red);
		stopRecordingButton.setFont(new Font("Serif", Font.BOLD, 21));

		droneNoteButton = new JButton("Tuning");

		genderLabel = new JLabel("                                    Current maqam is");
		genderLabel.setFont(new Font("Serif", Font.BOLD, 12));

		maleButton = new JRadioButton("Bayati Re ");
		// The action commands are the exact gender strings that stopRecording and the tuning
		// handler compare against.
		maleButton.setActionCommand("isBayatiRe");
		maleButton.setSelected(true);
		maleButton.setFont(new Font("Serif", Font.BOLD, 9));

		femaleButton = new JRadioButton("Saba Re");
		femaleButton.setActionCommand("isSabaRe");
		femaleButton.setFont(new Font("Serif", Font.BOLD, 9));

		hijazReButton = new JRadioButton("Hijaz Re");
		hijazReButton.setActionCommand("isHijazRe");
		hijazReButton.setFont(new Font("Serif", Font.BOLD, 9));

		nahawandSolButton = new JRadioButton("Nahawand Sol");
		nahawandSolButton.setActionCommand("isNahawandSol");
		nahawandSolButton.setFont(new Font("Serif", Font.BOLD, 9));

		// The group keeps at most one maqam selected at a time.
		ButtonGroup group = new ButtonGroup();
		group.add(maleButton);
		group.add(femaleButton);
		group.add(hijazReButton);
		group.add(nahawandSolButton);

		myListener = new RadioListener();
		maleButton.addActionListener(myListener);
		femaleButton.addActionListener(myListener);
		hijazReButton.addActionListener(myListener);
		nahawandSolButton.addActionListener(myListener);

		// Row 0 holds the tuning button in column 0 and the record button spanning columns 1 to 4;
		// row 1 holds the label and then one radio button per column from 1 to 4.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.insets = new java.awt.Insets(27, 5, 0, 5);
		recordPanel.add(droneNoteButton, c);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 4;
		c.insets = new java.awt.Insets(27, 3, 0, 7);
		recordPanel.add(startRecordingButton, c);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.insets = new java.awt.Insets(5, 0, 0, 0);
		recordPanel.add(genderLabel, c);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.gridy = 1;
		c.insets = new java.awt.Insets(4, 10, 0, 4);
		recordPanel.add(maleButton, c);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 2;
		c.gridy = 1;
		c.insets = new java.awt.Insets(4, 3, 0, 4);
		recordPanel.add(femaleButton, c);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 3;
		c.gridy = 1;
		c.insets = new java.awt.Insets(4, 3, 0, 4);
		recordPanel.add(hijazReButton, c);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 4;
		c.gridy = 1;
		c.insets = new java.awt.Insets(4, 3, 0, 20);
		recordPanel.add(nahawandSolButton, c);

		Font bigFont = new Font("Helvetica", Font.ITALIC, 19);
		JLabel2D lbl = new JLabel2D(
				"to start over, click Record", SwingConstants.CENTER);
		lbl.setFont(bigFont);
		lbl.setOutlineColor(Color.black);
		lbl.startAnimation(150);
		lbl.setEffectIndex(4);
		GradientPaint gp = new GradientPaint(0, 0, Color.black, 100, 50,
				Color.cyan, true);
		lbl.setGradient(gp);

		JLabel2D lbl2 = new JLabel2D(
				"to start over, click Record", SwingConstants.CENTER);
		lbl2.setFont(bigFont);
		lbl2.setOutlineColor(Color.black);
		lbl2.startAnimation(150);
		lbl2.setEffectIndex(4);
		lbl2.setGradient(gp);

		droneNoteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				System.out.println("droneNoteButton ");

				// Emptying mySong first means a new drone does not also replay the start-up sound
				// or an earlier answer.
				mySong.removeAll();

				MusicShape droneNoteMusicShape = new MusicShape(4);
				// With no choice reported yet, the drone falls back to Bayati Re, and that value
				// also becomes the current gender.
				if (myListener.getGender() == null) {
					gender = "isBayatiRe";
				} else {
					gender = myListener.getGender();
				}
				
				// Each maqam plays its own tuning sample by pitch: 61 Bayati Re for 3 s, 62 Saba
				// Re for 3.7 s, 60 Hijaz Re and 59 Nahawand Sol for 4.25 s.
				if (gender == "isBayatiRe") {
				droneNoteMusicShape.add(3,61,2,3);
				}else if (gender == "isSabaRe"){
					droneNoteMusicShape.add(3.7,62,2,3.7);
				}else if (gender == "isHijazRe"){
					droneNoteMusicShape.add(4.25,60,2,4.25);
				}else if(gender == "isNahawandSol"){
					droneNoteMusicShape.add(4.25,59,2,4.25);
				}
					
				droneNoteMusicShape.setInstrument(tuning_SamplePlayingInstrument);				
				mySong.add(droneNoteMusicShape);
				mySong.launch(JMSL.now());

			}
		});

		startRecordingButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				System.out.println("start recording");
				// The button is swapped before recording starts, so the stop button is showing
				// while the take runs.
				swapButton(stopRecordingButton);
				startRecording();

			}
		});

		stopRecordingButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				System.out.println("stop recording");
				// The start button comes back before the answer is computed, so it shows even if
				// translation fails.
				swapButton(startRecordingButton);
				stopRecording();
				
			}

		});

		add("North", recordPanel);

	}

}
