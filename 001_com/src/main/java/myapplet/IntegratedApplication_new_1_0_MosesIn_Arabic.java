/*
 * Builds a window that records a sung phrase from the audio line input, detects its pitches, turns
 * them into a text of scale degrees for the chosen maqam, sends that text to a translation server
 * over XML-RPC and plays the reply back as oud notes. The constructor wires everything in a fixed
 * order: GUI, JSyn device and JMSL clock, input signal with its filter chain, sample instruments,
 * mixer and XML-RPC client, then it plays a start-up sample. Record and Stop clicks alternate
 * through swapButton and call startRecording and stopRecording, which share the signal source, the
 * pitch-detecting job, the gender field and the mySong collection. Every playback clears mySong
 * and launches it again. stopRecording must follow startRecording, since it stops the recording
 * thread and pitch job that startRecording starts.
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
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import jsyn.ui.JSynAudioFloatInputStream;
import jsyn.ui.YinMusicJob;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

import systemCommands.RunCommand;

// Moses Arabic version.
public class IntegratedApplication_new_1_0_MosesIn_Arabic extends Frame {
	/**
	 * When true, initSignalSource feeds a sine oscillator instead of the line input, so pitch
	 * detection can be exercised without a microphone.
	 */
	private static boolean TEST_USING_SINEOSC = false;
	/**
	 * Gates the pitch-detection launch in startRecording and the whole analysis, translation and
	 * playback block in stopRecording.
	 */
	private static boolean ENABLE_PITCH_DETECTION = true;
	private static final long serialVersionUID = 1L;
	/**
	 * The start and stop buttons share one grid cell, and swapButton changes which of the two is
	 * in recordPanel.
	 */
	JButton startRecordingButton, stopRecordingButton, imitationButton, droneNoteButton;
	JPanel recordPanel;
	/**
	 * One constraints object is reused by every add in buildGUI and again by swapButton, so each
	 * add first resets the fields it relies on.
	 */
	GridBagConstraints c;
	JRadioButton maleButton, femaleButton, hijazReButton, nahawandSolButton;
	RadioListener myListener = null;
	JLabel genderLabel;
	/**
	 * Holds the selected maqam as one of the radio buttons' action-command strings. It starts at
	 * Bayati Re, which matches the radio button that buildGUI preselects.
	 */
	String gender = "isBayatiRe";
	public double[] pitchArray; //Yin audio input thread java output
	public short[] improvisedShortArray; //Yin audio input thread java output
	SamplePlayingInstrument oud_SamplePlayingInstrument, tuning_SamplePlayingInstrument;
	JSynUnitVoiceInstrument delayIns, LineInInstrument;
	MusicShape scoreMusicShape;
	MusicList scoreList;
	/**
	 * A new thread is created on each startRecording; stopRecording stops it and reads the
	 * captured samples into improvisedShortArray.
	 */
	JSynRecordingThread jSynRecordingThread;
	/**
	 * One job instance serves the whole life of the window, and its pitch list is cleared at each
	 * start so every take is analyzed on its own.
	 */
	final YinMusicJob pitchDetectingMusicJob = new YinMusicJob();
	JSynAudioFloatInputStream myJSynAudioFloatInputStream;
	FilterHighPass highPassFilter;
	FilterLowPass lowPassFilter, lowPassFilter2;
	/**
	 * signalSource feeds the recording thread unfiltered, while signalSourceFiltered, the end of
	 * the filter chain, feeds only pitch detection.
	 */
	com.belsavo.ports.UnitOutputPort signalSource, signalSourceFiltered;
	LineIn lineIn;
	SineOscillator sineOsc;
	JMSLMixerContainer mixer;
	/**
	 * One playback collection is shared by the start-up melody, the drone button and the
	 * translated oud line. Each playback empties it with removeAll before adding its shape and
	 * launching.
	 */
	ParallelCollection mySong = new ParallelCollection();
	XmlRpcClient client = new XmlRpcClient();
	/**
	 * Holds the last reply map from the XML-RPC translate call; its "text" entry carries the
	 * translation.
	 */
	HashMap result;
	
	/**
	 * swapButton flips this between 1 and -1: -1 means the stop button is showing, 1 means the
	 * start button is.
	 */
	int toggle = 1;

	public IntegratedApplication_new_1_0_MosesIn_Arabic() {
		super();
		// Holds the JMSL class lock while the shared JMSL scheduler, clock and device are set up
		// and the first melody is launched.
		synchronized (JMSL.class) {

			// The order matters. buildGUI creates the listener and panel. initMusicDevices opens
			// the JSyn device and sets JMSL.clock before initJMSL adjusts its advance.
			// initSignalSource adds units to the opened device and creates lineIn, which
			// buildInstruments attaches. buildMixer needs the built instruments.
			buildGUI();
			initMusicDevices();
			initJMSL();
			initSignalSource();
			buildInstruments();
			buildMixer();

			if (ENABLE_PITCH_DETECTION) {
				initYin();             
			}
			
			//XMLRPC
			XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
			// A malformed URL is only printed, and construction continues without a server URL set
			// on the config.
			try {
				config.setServerURL(new URL("http://localhost:8080/RPC2"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			
			client.setConfig(config);
			
			// play the start up melody
			MusicShape StartUpMelodyMusicShape = new MusicShape(4); //4 is the number of attributes allocated per note
			// Pitch 63 is the value buildInstruments maps to StartUpMelodyMono.wav, so this single
			// note plays that sample through the tuning instrument.
			StartUpMelodyMusicShape.add(11.0 + .1, 63, 2.0, 16.0+.2);
			StartUpMelodyMusicShape.setInstrument(tuning_SamplePlayingInstrument);
			mySong.add(StartUpMelodyMusicShape);
			mySong.launch(JMSL.now());
		}
	}

	public static void main(String args[]) {
		final IntegratedApplication_new_1_0_MosesIn_Arabic f = new IntegratedApplication_new_1_0_MosesIn_Arabic();
		// The window is sized and centered, and closing it exits the whole JVM, which ends the
		// audio and scheduling threads with it.
		f.setSize(550, 305);
		f.setVisible(true);
		f.setLocationRelativeTo(null); // center the window
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		// RunCommand.runMoses runs last, after the window is shown; the translate call in
		// stopRecording only succeeds once a server answers at the configured endpoint.
		systemCommands.RunCommand.runMoses(); //start moses
	}

	/**
	 * Builds the two sample instruments and the line-in voice instrument that buildMixer adds.
	 */
	private void buildInstruments() {
		//oud
		oud_SamplePlayingInstrument = new SamplePlayingInstrument("C:/MawaweelApplicationWithAI/");
		// Each addSamplePitch ties a WAV file, found under the base folder given to the
		// constructor, to a pitch value; buildFromAttributes is called after all the adds.
		oud_SamplePlayingInstrument.setPlaybackMode(0);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/rami_oud/OUD_D#2_tuned.wav", 51);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/rami_oud/OUD_A2_tuned.wav", 57);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/rami_oud/OUD_D#3_tuned.wav", 63);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/rami_oud/OUD_A3_tuned.wav", 69);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/rami_oud/OUD_D#4_tuned.wav", 75);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/rami_oud/OUD_G4_tuned.wav", 79);
		oud_SamplePlayingInstrument.buildFromAttributes(); 
		oud_SamplePlayingInstrument.setName("Oud");
		//tuning
		tuning_SamplePlayingInstrument = new SamplePlayingInstrument("C:/MawaweelApplicationWithAI/");
		tuning_SamplePlayingInstrument.setPlaybackMode(0);
		// The tuning instrument's pitches 59 to 63 act as sample keys. The drone button picks 61,
		// 62, 60 or 59 for Bayati, Saba, Hijaz or Nahawand, and the constructor picks 63 for the
		// start-up melody.
		tuning_SamplePlayingInstrument.addSamplePitch("SAMPLES/tuning/NahawandSolTuningMono.wav", 59);
		tuning_SamplePlayingInstrument.addSamplePitch("SAMPLES/tuning/HijazReTuningMono.wav", 60);
		tuning_SamplePlayingInstrument.addSamplePitch("SAMPLES/tuning/BayatiReTuningMono.wav", 61);
		tuning_SamplePlayingInstrument.addSamplePitch("SAMPLES/tuning/SabaReTuningMono.wav", 62);
		tuning_SamplePlayingInstrument.addSamplePitch("SAMPLES/tuning/StartUpMelodyMono.wav", 63);
		tuning_SamplePlayingInstrument.buildFromAttributes(); 
		tuning_SamplePlayingInstrument.setName("Tuning");

		//line in instrument, voices built from LineInLineOut
		LineInInstrument = new JSynUnitVoiceInstrument();
		// Up to four voices, each an instance of LineInLineOut looked up by class name. The lineIn
		// created in initSignalSource is attached as their signal source, so initSignalSource must
		// run first.
		LineInInstrument.setPolyphony(4);
		String LIclassName = LineInLineOut.class.getName();
		LineInInstrument.setUnitVoiceClassName(LIclassName);
		LineInInstrument.buildFromAttributes();
		LineInInstrument.setName("Singer");
		LineInInstrument.addSignalSource(lineIn.output);          
	}

	private void buildMixer() {   
		// Fader indexes follow the order of addInstrument: 0 is the oud, 1 the tuning samples and
		// 2 the singer's line-in.
		mixer = new JMSLMixerContainer();
		mixer.start(); 
		mixer.addInstrument(oud_SamplePlayingInstrument);
		mixer.addInstrument(tuning_SamplePlayingInstrument);
		mixer.addInstrument(LineInInstrument);
		// The oud and tuning channels start centered at 0.85 amplitude. The singer channel starts
		// at 0.005, nearly muted.
		mixer.panAmpChange(0, 0.5, 0.85); 
		mixer.panAmpChange(1, 0.5, 0.85);
		mixer.panAmpChange(2, 0.5, 0.005); 
		// The mixer's pan and amplitude control panel becomes the bottom strip of the window,
		// under recordPanel.
		add(BorderLayout.SOUTH, mixer.getPanAmpControlPanel());
	}

	/**
	 * Sets signalSource from either a test sine oscillator or the line input. In the line-input
	 * case it also builds the filter chain whose end is signalSourceFiltered.
	 */
	private void initSignalSource() {
		// this can be used to "fake" an input from microphone
		// test software including pitch detection without creating a WAV file from microphone recording for input
		if(TEST_USING_SINEOSC) {
			sineOsc = new SineOscillator();
			JSynMusicDevice.instance().add(sineOsc);
			signalSource = sineOsc.output;
	        System.out.println("testing using SineOsc as signal source");
		}else {  //LineIn & filters
			lineIn = new LineIn();
			JSynMusicDevice.instance().add(lineIn);
			signalSource = lineIn.output;
			// filter signal source to clean up as much as possible
			highPassFilter = new FilterHighPass();
			JSynMusicDevice.instance().add(highPassFilter);
			lowPassFilter = new FilterLowPass();
			JSynMusicDevice.instance().add(lowPassFilter);
			lowPassFilter2 = new FilterLowPass();
			JSynMusicDevice.instance().add(lowPassFilter2);
			
			// Band-limits the voice with a high-pass at 75 Hz and then two low-pass stages at 1850
			// and 1650 Hz in series, each with a Q of 0.06. The amplitudes above 1 add a little
			// gain at each stage.
			highPassFilter.frequency.set(75); //hz
			highPassFilter.Q.set(.06); //sharpness of peak at cutoff
			highPassFilter.amplitude.set(1.1);
			lowPassFilter.frequency.set(1850); //hz
			lowPassFilter.Q.set(.06); //sharpness of knee of filter
			lowPassFilter.amplitude.set(1.15);
			lowPassFilter2.frequency.set(1650); //hz
			lowPassFilter2.Q.set(.06); //sharpness of knee of filter
			lowPassFilter2.amplitude.set(1.15);
			
			// The chain runs line input, high-pass, low-pass, then the second low-pass; only the
			// recording thread takes the unfiltered signalSource.
			signalSource.connect(highPassFilter.input);
			highPassFilter.output.connect(lowPassFilter.input);
			lowPassFilter.output.connect(lowPassFilter2.input);
			signalSourceFiltered = lowPassFilter2.output;
		}
	}

	private void initYin() {
	}

	private void startRecording() {

		// Each take gets a fresh recording thread attached to the unfiltered signal on the shared
		// synthesizer.
		jSynRecordingThread  = new JSynRecordingThread();
		jSynRecordingThread.connectSignalSource(JSynMusicDevice.instance().getSynthesizer(), signalSource);
		jSynRecordingThread.start();


		/* adding pitch detection using jysnyin */
		if(ENABLE_PITCH_DETECTION) {
			// A new float input stream is made for each take and fed from the filtered chain. The
			// single pitch job is pointed at it, its old results are cleared, and it is launched
			// on the JMSL scheduler at the current time.
			myJSynAudioFloatInputStream  = new JSynAudioFloatInputStream(JSynMusicDevice.instance().getSynthesizer());
			signalSourceFiltered.connect(myJSynAudioFloatInputStream.getInput());

			pitchDetectingMusicJob.setMyJSynAudioFloatInputStream(myJSynAudioFloatInputStream);
			pitchDetectingMusicJob.pitchArrayList.clear(); // clear old pitch data
			pitchDetectingMusicJob.launch(JMSL.now());
		}
	}

	/**
	 * Ends the take and, with pitch detection on, runs the full chain: post-process the pitches
	 * for the maqam, weight and shape them into a score, clean the score, render it as text,
	 * translate it over XML-RPC, map the reply to oud notes and play them.
	 */
	private void stopRecording() {     

		// Stops the pitch job and recording thread that startRecording launched, and reads each
		// result right after its producer is stopped.
		pitchDetectingMusicJob.killYin();        
		pitchArray = pitchDetectingMusicJob.getpitchArray();
	
        jSynRecordingThread.stop();     
        improvisedShortArray = jSynRecordingThread.getImprovisedShortArray();
		
        if(ENABLE_PITCH_DETECTION) {
			// A null from the listener keeps whatever maqam was last stored in gender instead of
			// resetting it.
			if(myListener.getGender() != null){
				gender = myListener.getGender();
			}
			
			// post-process the pitch array for the selected maqam
			double[] myArray = null;
			// gender is compared with the literal action commands set in buildGUI, and a value
			// matching none of the four leaves myArray null.
			if(gender=="isBayatiRe") {
				myArray = ProcessPitchArrayAllMaqamat.postProcessPitchArray_bayatiRe(pitchArray);
			}else if(gender=="isSabaRe"){
				myArray = ProcessPitchArrayAllMaqamat.postProcessPitchArray_sabaRe(pitchArray);
			}else if(gender=="isHijazRe"){
				myArray = ProcessPitchArrayAllMaqamat.postProcessPitchArray_hijazRe(pitchArray);
			}else if(gender=="isNahawandSol"){
				myArray = ProcessPitchArrayAllMaqamat.postProcessPitchArray_nahawandSol(pitchArray);
			}
			
			
			            		
                                    // create weighted notes array
			double[] myWeightedNotesArray = ProcessPitchArrayAllMaqamat.pitchArray2WeightedNotesArray(myArray);

			// create music shape from weighted notes array
			scoreMusicShape = ProcessPitchArrayAllMaqamat.WeightedNotesArray2MusicShape(myWeightedNotesArray, 0.04644);

			// notes with zero amplitude get pitch 0 (silence)
			for (int r=0;r<scoreMusicShape.size();r++){
				if(scoreMusicShape.get(r, 2) == 0.0){
					scoreMusicShape.set(0, r, 1);
				}
			}
			          
			// apply a min size to the input: replace it with a single note of random duration at pitch 62 (or 67 for nahawand sol)
			// this gets rid of scenario when pitch detector fails for entirety of input
			if(scoreMusicShape.size() == 1){
				scoreMusicShape.remove(0); 
				if(gender=="isBayatiRe" || gender=="isHijazRe" || gender=="isSabaRe"){
					scoreMusicShape.add(JMSLRandom.choose(0.14, 1.0), 62, 1, 1);
				}else if(gender=="isNahawandSol"){
					scoreMusicShape.add(JMSLRandom.choose(0.14, 1.0), 67, 1, 1);
				}
            }else if(scoreMusicShape.size() == 2){     
            	// Two zero pitches mean nothing was detected, and removing index 0 twice empties
            	// the shape before the single fallback note is added.
            	if(scoreMusicShape.get(0, 1) == 0 && scoreMusicShape.get(1, 1) ==0 ){  // if pitches are zero
            		scoreMusicShape.remove(0); 
            		scoreMusicShape.remove(0); 
    				if(gender=="isBayatiRe" || gender=="isHijazRe" || gender=="isSabaRe"){
    					scoreMusicShape.add(JMSLRandom.choose(0.14, 1.0), 62, 1, 1);
    				}else if(gender=="isNahawandSol"){
    					scoreMusicShape.add(JMSLRandom.choose(0.14, 1.0), 67, 1, 1);
    				}
            	}            	
                        
            }else if(scoreMusicShape.size() > 2){ // while the last two notes are zero pitch, remove the second to last one
				// Collapses a run of trailing rests to one. For example, pitches 62, 0, 0, 0 lose
				// index 2 and then index 1, ending as 62, 0. The size check stops the loop at two
				// notes, so 0, 0, 0 ends as 0, 0.
				while(scoreMusicShape.get(scoreMusicShape.size()-1, 1) == 0 && scoreMusicShape.get(scoreMusicShape.size()-2, 1) == 0 && scoreMusicShape.size()>2){
	                scoreMusicShape.remove(scoreMusicShape.size()-2);                                
	            }
			}
                                         
        	// filter the notes before building the Moses input
        	double[] MyFilteredMosesNotesArray = ProcessPitchArrayMosesIn.scoreMusicShape2FilteredMosesNotesArray(scoreMusicShape);
        	
        	// build the text to translate for the selected maqam
        	String textToTranslate = null;
        	if(gender=="isBayatiRe") {
        		textToTranslate = ProcessPitchArrayMosesIn.weightedNotesArray2scaleDegreeQuantizedDurationString_bayatiRe(MyFilteredMosesNotesArray);
        	}else if(gender=="isSabaRe") {
        		textToTranslate = ProcessPitchArrayMosesIn.weightedNotesArray2scaleDegreeQuantizedDurationString_sabaRe(MyFilteredMosesNotesArray);
        	}else if(gender=="isHijazRe") {
        		textToTranslate = ProcessPitchArrayMosesIn.weightedNotesArray2scaleDegreeQuantizedDurationString_hijazRe(MyFilteredMosesNotesArray);
        	}else if(gender=="isNahawandSol") {
        		textToTranslate = ProcessPitchArrayMosesIn.weightedNotesArray2scaleDegreeQuantizedDurationString_nahawandSol(MyFilteredMosesNotesArray);
        	}
        	
/* begin XMLRPC */			
    			
			HashMap<String, String> mosesParams = new HashMap<String, String>();
			mosesParams.put("text", textToTranslate);
			
			Object[] params = new Object[]{mosesParams};
			try {
				result = (HashMap) client.execute("translate", params);
			} catch (XmlRpcException e) {                 
				e.printStackTrace();
				// On an XML-RPC failure the method returns after printing, so nothing new plays
				// and mySong keeps whatever it last held.
				return;
			}
			String textTranslation = (String)result.get("text");
			
			

/* end XMLRPC */

			System.out.println("Input : " + textToTranslate);
			System.out.println("Translation : " + textTranslation);
			
        	
        	// map the translated scale degrees and durations onto the Oud notes
        		ArrayList<Double> InstrumentScaleDegreeQuantizedDurationArrayList = ProcessPitchArrayMosesIn.MosesString2scaleDegreeQuantizedDurationArrayList(textTranslation);
        	
        		MusicShape myInstrumentalMusicShape = new MusicShape(4);
				if(gender=="isBayatiRe") {
					myInstrumentalMusicShape = ProcessPitchArrayMosesIn.scaleDegreeQuantizedDurationArrayList2MusicShape_bayatiRe(InstrumentScaleDegreeQuantizedDurationArrayList, scoreMusicShape);
				}else if(gender=="isSabaRe") {
					myInstrumentalMusicShape = ProcessPitchArrayMosesIn.scaleDegreeQuantizedDurationArrayList2MusicShape_sabaRe(InstrumentScaleDegreeQuantizedDurationArrayList, scoreMusicShape);
				}else if(gender=="isHijazRe") {
					myInstrumentalMusicShape = ProcessPitchArrayMosesIn.scaleDegreeQuantizedDurationArrayList2MusicShape_hijazRe(InstrumentScaleDegreeQuantizedDurationArrayList, scoreMusicShape);
				}else if(gender=="isNahawandSol") {
					myInstrumentalMusicShape = ProcessPitchArrayMosesIn.scaleDegreeQuantizedDurationArrayList2MusicShape_nahawandSol(InstrumentScaleDegreeQuantizedDurationArrayList, scoreMusicShape);
				}
                        
                                   // the instrument music shape might have repeated notes one
                                   // octave above, so fix this
				myInstrumentalMusicShape = ProcessPitchArrayMosesIn.LowerOctaveRepeatedNotes(myInstrumentalMusicShape);
				
			        Font bigFont = new Font("Helvetica", Font.ITALIC, 19);
			        JLabel2D lbl = new JLabel2D("to start over, click Record", JLabel.CENTER);
			        lbl.setFont(bigFont);
			        lbl.setOutlineColor(Color.black);
			        lbl.startAnimation(150);
			        lbl.setEffectIndex(4);
			        GradientPaint gp = new GradientPaint(0, 0, Color.black, 100, 50, Color.cyan, true);
			        lbl.setGradient( gp );
			        
			        JLabel2D lbl2 = new  JLabel2D("to start over, click Record", JLabel.CENTER);
			        lbl2.setFont(bigFont);
			        lbl2.setOutlineColor(Color.black);
			        lbl2.startAnimation(150);
			        lbl2.setEffectIndex(4);
			        lbl2.setGradient( gp );
				
				// play the instrument music shape from the translation
				mySong.removeAll();
				myInstrumentalMusicShape.setInstrument(oud_SamplePlayingInstrument);
				mySong.add(myInstrumentalMusicShape);
				mySong.launch(JMSL.now());
        }
	}


	private void initJMSL() {
		// A fresh scheduler is installed and started. The advance of 0.2 applies to the
		// DefaultMusicClock that initMusicDevices created, so that method must run first.
		JMSL.scheduler = new EventScheduler();
		JMSL.scheduler.start();
		JMSL.clock.setAdvance(.2);
	}

	private void initMusicDevices() {
		// The clock is replaced before the JSyn device is opened and before initJMSL sets its
		// advance.
		JMSL.clock = new DefaultMusicClock();
		initJSyn2MusicDevice();

	}

	private void initJSyn2MusicDevice() {
		MusicDevice dev = JSynMusicDevice.instance();
		// edit is called with a new Frame before open; initSignalSource and the instruments add to
		// this same shared instance later.
		dev.edit( new Frame() );
		dev.open();
	}

	private void swapButton(JButton b){
		// toggle starts at 1, so the first click (Record) makes it -1 and puts the stop button in
		// the top cell. The next click (Stop) makes it 1 and restores the start button.
		toggle *= -1;
		if(toggle==-1){
			recordPanel.remove(startRecordingButton);
			// The constraints are reset to the start button's original cell, spanning four
			// columns, because c still holds whatever the last add in buildGUI left.
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 4;
			c.insets = new Insets (27, 5, 0, 5);
			recordPanel.add(stopRecordingButton, c);
		}else{
			recordPanel.remove(stopRecordingButton);
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 4;
			c.insets = new Insets (27, 5, 0, 5);
			recordPanel.add(startRecordingButton, c);
		}
		// The frame is laid out again and redrawn so the swapped button appears.
		validate();
		repaint();
	}

	/**
	 * Creates every control, wires the listeners and lays out recordPanel. It runs first in the
	 * constructor, so myListener exists before any click can reach it.
	 */
	private void buildGUI() {

		recordPanel = new JPanel();
		recordPanel.setBackground(Color.LIGHT_GRAY);
		recordPanel.setLayout(new GridBagLayout());
		
		c = new GridBagConstraints();
		

        startRecordingButton = new JButton("انقر ثم ابدأ بالغناء");
        startRecordingButton.setFont(new Font("Serif",Font.BOLD, 21));

        stopRecordingButton = new JButton("انقر للاستماع للعود");
        stopRecordingButton.setBackground(Color.red);
        stopRecordingButton.setFont(new Font("Serif",Font.BOLD, 21));

        droneNoteButton = new JButton("استمع للمقام");
        droneNoteButton.setFont(new Font("Serif",Font.BOLD, 15));

        genderLabel = new JLabel("                    المقام الحالي:");
        genderLabel.setFont(new Font("Serif",Font.BOLD, 12));
        
        maleButton = new JRadioButton("بياتي ري");
        // Each action command is the exact string that stopRecording and the drone handler compare
        // gender against. Bayati Re is preselected to match the initial value of gender.
        maleButton.setActionCommand("isBayatiRe");
        maleButton.setSelected(true);
        maleButton.setFont(new Font("Serif",Font.BOLD, 11));
        
        femaleButton = new JRadioButton("صبا ري");
        femaleButton.setActionCommand("isSabaRe");
        femaleButton.setFont(new Font("Serif",Font.BOLD, 11));
        
        hijazReButton = new JRadioButton("حجاز ري");
        hijazReButton.setActionCommand("isHijazRe");
        hijazReButton.setFont(new Font("Serif",Font.BOLD, 11));
        
        nahawandSolButton = new JRadioButton("نهاوند صول");
        nahawandSolButton.setActionCommand("isNahawandSol");
        nahawandSolButton.setFont(new Font("Serif",Font.BOLD, 11));
        
        //Group the radio buttons.
        ButtonGroup group = new ButtonGroup();
        // The group makes the four maqam choices mutually exclusive, and one listener receives the
        // events of all four.
        group.add(maleButton);
        group.add(femaleButton);
        group.add(hijazReButton);
        group.add(nahawandSolButton);
        
        //Register a listener for the radio buttons.
        myListener = new RadioListener();
        maleButton.addActionListener(myListener);
        femaleButton.addActionListener(myListener);
        hijazReButton.addActionListener(myListener);
        nahawandSolButton.addActionListener(myListener);

        
        // Row 0 holds the record button across columns 0 to 3 and the drone button in column 4.
        // Row 1 puts the label in column 4 and the maqam buttons from column 3 down to column 0,
        // so the row reads right to left.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 4;
        c.insets = new Insets (27, 5, 0, 5);
        recordPanel.add(startRecordingButton, c);
   
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 4;
        c.gridy = 0;
        c.gridwidth = 1;
        c.insets = new Insets (27, 3, 0, 7);
        recordPanel.add(droneNoteButton, c);
        
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 4;
        c.gridy = 1;
        c.gridwidth = 1;
        c.insets = new Insets (4, 3, 0, 4);
        recordPanel.add(genderLabel, c);
        
        c.fill = GridBagConstraints.HORIZONTAL;
        // gridwidth is not reset here, so the maqam buttons keep the width of 1 set for the label.
        c.gridx = 3;
        c.gridy = 1;
        c.insets = new Insets (4, 3, 0, 4);
        recordPanel.add(maleButton, c);
 
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 2;
        c.gridy = 1;
        c.insets = new Insets (4, 3, 0, 4);
        recordPanel.add(femaleButton, c);
        
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.gridy = 1;
        c.insets = new Insets (4, 3, 0, 4);
        recordPanel.add(hijazReButton, c);
        
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 1;
        c.insets = new Insets (4, 7, 0, 4);
        recordPanel.add(nahawandSolButton, c);
        
        Font bigFont = new Font("Helvetica", Font.ITALIC, 19);
        JLabel2D lbl = new JLabel2D("to start over, click Record", JLabel.CENTER);
        lbl.setFont(bigFont);
        lbl.setOutlineColor(Color.black);
        lbl.startAnimation(150);
        lbl.setEffectIndex(4);
        GradientPaint gp = new GradientPaint(0, 0, Color.black, 100, 50, Color.cyan, true);
        lbl.setGradient( gp );
        
        JLabel2D lbl2 = new  JLabel2D("to start over, click Record", JLabel.CENTER);
        lbl2.setFont(bigFont);
        lbl2.setOutlineColor(Color.black);
        lbl2.startAnimation(150);
        lbl2.setEffectIndex(4);
        lbl2.setGradient( gp );


		// button for drone note
        droneNoteButton.addActionListener(new ActionListener() {
                    // Plays the tuning sample of the selected maqam: pitches 61, 62, 60 and 59
                    // match the Bayati, Saba, Hijaz and Nahawand samples mapped in
                    // buildInstruments. Unlike stopRecording, a null choice here resets gender to
                    // Bayati Re.
                    public void actionPerformed(ActionEvent ev){
                            System.out.println("droneNoteButton ");             
                            
                            // play the tuning sample of the selected maqam
                    		mySong.removeAll();
                    		                    		
                    		MusicShape droneNoteMusicShape = new MusicShape(4);
                    		if(myListener.getGender()==null){
                    			gender = "isBayatiRe";
                    		}else{
                    			gender = myListener.getGender();
                    		}
                    		
                    		if(gender=="isBayatiRe") {
                    			droneNoteMusicShape.add(3, 61, 2, 3);
                    		}else if(gender=="isSabaRe") {
                    			droneNoteMusicShape.add(3.7, 62, 2, 3.7);
                    		}else if(gender=="isHijazRe") {
                    			droneNoteMusicShape.add(4.25, 60, 2, 4.25);
                    		}else if(gender=="isNahawandSol") {
                    			droneNoteMusicShape.add(4.25, 59, 2, 4.25);
                    		}
        
				    		droneNoteMusicShape.setInstrument(tuning_SamplePlayingInstrument);
				    		mySong.add(droneNoteMusicShape);
				    		mySong.launch(JMSL.now());
                            }
                });  

        // button for Record
        startRecordingButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ev){
                            // The swap comes first to show the stop button, then recording and
                            // pitch detection start.
                            System.out.println("start recording");               
                            swapButton(stopRecordingButton);
                            startRecording();
                    }
        });     

       // button for Stop recording   
        stopRecordingButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ev){
                            // The button swap comes before stopRecording, so the record button is
                            // back even when translation fails and the method returns early.
                            System.out.println("stop recording");
                            swapButton(startRecordingButton);
                            stopRecording();
                    }      
        });

        // recordPanel takes the top of the frame, and buildMixer later puts the mixer panel at the
        // bottom.
        add(BorderLayout.NORTH, recordPanel);
	}
}
