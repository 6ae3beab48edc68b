/*
 * Records a live improvisation from the audio line input and detects its pitch while recording. It
 * turns the detected pitches into a note score and plays that score back, arranged for several
 * sampled instruments, alongside the recorded audio. start() builds the GUI, opens the JSyn device
 * and the JMSL scheduler, then builds instruments, the mixer and the input signal chain. The
 * record button starts a recording thread and a Yin pitch job; the stop button ends both and
 * derives scoreMusicShape. Each playback button empties the shared ParallelCollection mySong,
 * refills it and launches it at the current JMSL time.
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

import jsyn.ui.JSynAudioFloatInputStream;
import jsyn.ui.YinMusicJob;

public class IntegratedAppletBologna extends JApplet {


/**
 * When true, initSignalSource uses a sine oscillator instead of the line input, and the two
 * low-pass filters and signalSourceFiltered are not set up.
 */
private static boolean TEST_USING_SINEOSC = false; 
/**
 * Gates initYin, the launch of the Yin job in startRecording, and the whole score-building block
 * in stopRecording.
 */
private static boolean ENABLE_PITCH_DETECTION = true;
	private static final long serialVersionUID = 1L;

JButton startRecordingButton,  stopRecordingButton, imitationButton,   chordsButton, reducedScoreButton, droneNoteButton, retrievedScoreButton, fullEnsembleButton ;
JPanel recordPanel, playBackPanel, instrumentationPanel ;

/**
 * Per-frame pitch estimates taken from the Yin job in stopRecording and fed to ProcessPitchArray.
 */
public double[] pitchArray;
/**
 * Raw 16-bit samples of the last take; the playback listeners read the samples from
 * jSynRecordingThread again rather than from this field.
 */
public short[] improvisedShortArray ;

/**
 * Its sample is replaced with the latest recording each time a playback button builds a song.
 */
SamplePlayingInstrument improvisedAudio_SamplePlayingInstrument;
SamplePlayingInstrument qanoun_SamplePlayingInstrument;
SamplePlayingInstrument oud_SamplePlayingInstrument;
SamplePlayingInstrument violin_SamplePlayingInstrument;
SamplePlayingInstrument Accordion_SamplePlayingInstrument;
SamplePlayingInstrument nay_SamplePlayingInstrument;
SamplePlayingInstrument droneNote_SamplePlayingInstrument;

/**
 * Four-voice instrument built from the MultiDelay_New unit voice, fed by the qanoun, oud and
 * violin outputs in buildInstruments.
 */
JSynUnitVoiceInstrument delayIns ;



MusicShape scoreMusicShape;      //This is the score returned from analysis of the improvisation
/**
 * Melody built from scoreMusicShape for the qanoun; rebuilt on each retrievedScore or fullEnsemble
 * press.
 */
MusicList scoreList;                    
/**
 * Figures split from the score in stopRecording; the listeners split scoreMusicShape again instead
 * of reading this array.
 */
MusicShape[] figureMusicShape;
JSynRecordingThread jSynRecordingThread ;

/**
 * A single job reused across takes; its pitchArrayList is cleared at every startRecording so
 * earlier takes do not leak into the next pitch array.
 */
final YinMusicJob pitchDetectingMusicJob = new YinMusicJob();

JSynAudioFloatInputStream myJSynAudioFloatInputStream;

FilterLowPass lowPassFilter, lowPassFilter2;

UnitOutputPort signalSource, signalSourceFiltered;
LineIn lineIn;
SineOscillator sineOsc;



/**
 * Shared by every playback listener: each press calls removeAll before adding new shapes, so only
 * the latest arrangement is held.
 */
ParallelCollection mySong = new ParallelCollection();
JMSLMixerContainer mixer;

/**
 * Alternates between 1 and -1 in swapButton; -1 means the stop button is showing and a take is in
 * progress.
 */
int toggle =1;




@Override
public void start() {

	// Holds the JMSL class lock while the static JMSL.clock and JMSL.scheduler are assigned.
	// initMusicDevices must run before initJMSL, which calls setAdvance on the clock it created.
	// The device must also be open before buildInstruments and initSignalSource add units to it.
	synchronized (JMSL.class) {
		buildGUI();
		initMusicDevices();
		initJMSL();

		buildInstruments();
		buildMixer();
		initSignalSource();
		if (ENABLE_PITCH_DETECTION)  initYin();


	}
	
}



/**
 * Each sampler gets a base directory, a playback mode and sample-to-pitch mappings, then
 * buildFromAttributes. Samples are therefore added before building, and setName supplies the label
 * shown in the mixer panel.
 */
private void buildInstruments() {
		

	
	qanoun_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
	qanoun_SamplePlayingInstrument.setPlaybackMode(0);
	// The sample is registered at MIDI pitch 60, matching the c4 in its file name; notes at other
	// pitches are played from this one sample.
	qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/qanoun_c4.wav",60);
	qanoun_SamplePlayingInstrument.buildFromAttributes();
	qanoun_SamplePlayingInstrument.setName("Qanoun");
	
	improvisedAudio_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
	improvisedAudio_SamplePlayingInstrument.setPlaybackMode(0);
	improvisedAudio_SamplePlayingInstrument.addSamplePitch("SAMPLES/vcl_c4.wav",60);
	improvisedAudio_SamplePlayingInstrument.buildFromAttributes();
	improvisedAudio_SamplePlayingInstrument.setName("Vocal (improvisor)");

	
	oud_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
	oud_SamplePlayingInstrument.setPlaybackMode(0);
	// Registered at 71, the MIDI number of B4, matching the B in the file name.
	oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/oud_B_accurate.wav",71);
	oud_SamplePlayingInstrument.buildFromAttributes();
	oud_SamplePlayingInstrument.setName("Oud");
	

	violin_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
	violin_SamplePlayingInstrument.setPlaybackMode(2);
	// Eight string samples at C and G from MIDI 48 to 91, so each played note can be taken from a
	// nearby recorded pitch.
	violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/studio_arab_strings/Strings C3.wav",48);
	violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/studio_arab_strings/Strings G3.wav",55);
	violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/studio_arab_strings/Strings C4.wav",60);
	violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/studio_arab_strings/Strings G4.wav",67);
	violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/studio_arab_strings/Strings C5.wav",72);
	violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/studio_arab_strings/Strings G5.wav",79);
	violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/studio_arab_strings/Strings C6.wav",84);
	violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/studio_arab_strings/Strings G6.wav",91);
	violin_SamplePlayingInstrument.buildFromAttributes();
	violin_SamplePlayingInstrument.setName("Violin");


	// This field loads the piano sample and is labelled "Piano"; the chords listener plays through
	// it.
	Accordion_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
	Accordion_SamplePlayingInstrument.setPlaybackMode(0);
	Accordion_SamplePlayingInstrument.addSamplePitch("SAMPLES/Piano_c4.wav",60);
	Accordion_SamplePlayingInstrument.buildFromAttributes();
	Accordion_SamplePlayingInstrument.setName("Piano");

	
	nay_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/"); 
	nay_SamplePlayingInstrument.setPlaybackMode(2);
	nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/Kaval_c5.wav",72);
	nay_SamplePlayingInstrument.buildFromAttributes();
	nay_SamplePlayingInstrument.setName("Nay");
	
	droneNote_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
	droneNote_SamplePlayingInstrument.setPlaybackMode(2);
	droneNote_SamplePlayingInstrument.addSamplePitch("SAMPLES/droneNoteSample.wav",60);
	droneNote_SamplePlayingInstrument.buildFromAttributes();
	droneNote_SamplePlayingInstrument.setName("Drone Note");
	

	
	// Instead of samples, a unit-voice class name tells this instrument what to build; polyphony 4
	// lets up to four delay voices sound at once.
	delayIns = new JSynUnitVoiceInstrument(); // generic instrument
	delayIns.setPolyphony(4);
	String className = MultiDelay_New.class.getName();
	delayIns.setUnitVoiceClassName(className);
	delayIns.buildFromAttributes();
	// Takes the text after the last dot of the qualified class name, for example
	// "delay.MultiDelay_New" becomes "MultiDelay_New".
	String instrumentName = className.substring(className.lastIndexOf(".")+1);
	delayIns.setName(instrumentName);
	
	// Routes three sampler outputs into the delay voices; those samplers must already be built so
	// getOutput has something to return.
	delayIns.addSignalSource(qanoun_SamplePlayingInstrument.getOutput());
	delayIns.addSignalSource(oud_SamplePlayingInstrument.getOutput());
	delayIns.addSignalSource(violin_SamplePlayingInstrument.getOutput());
	
}



/**
 * Registers every instrument with one mixer and attaches its pan/amp panel to the applet.
 */
private void buildMixer() {
	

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
	
	// The first argument picks a mixer channel by position, so reordering the addInstrument calls
	// above changes which instruments get these pan and amp values.
	mixer.panAmpChange(8,0.5,0.375);
	mixer.panAmpChange(3,0.5,0.77);
	mixer.panAmpChange(4,0.5,0.56);
	
	// Places the mixer controls at the bottom of the applet; buildGUI fills North and Center.
	add("South", mixer.getPanAmpControlPanel());
	
}



/**
 * Splits the input into a raw path and a filtered path. signalSource feeds the recording thread.
 * signalSourceFiltered runs through two low-pass stages in series, first 2500 Hz and then 800 Hz,
 * which takes off upper partials before pitch detection.
 */
private void initSignalSource(){


if(TEST_USING_SINEOSC){
	sineOsc = new SineOscillator();
	// Units only run once added to the synthesizer of the shared JSyn device.
	JSynMusicDevice.instance().add(sineOsc);
	signalSource = sineOsc.output;
	System.out.println("testing using SineOsc as signal source");
}else{
	lineIn = new LineIn();
	JSynMusicDevice.instance().add(lineIn);
	signalSource = lineIn.output;

	lowPassFilter = new FilterLowPass();
	JSynMusicDevice.instance().add(lowPassFilter);

	lowPassFilter2 = new FilterLowPass();
	JSynMusicDevice.instance().add(lowPassFilter2);


	lowPassFilter.frequency.set(2500.0);
	lowPassFilter.Q.set(0.1);
	lowPassFilter.amplitude.set(1.1);


	lowPassFilter2.frequency.set(800.0);
	lowPassFilter2.Q.set(0.1);
	lowPassFilter2.amplitude.set(1.1);


	// Chains lineIn into the first filter and the first filter into the second, so the pitch
	// detector hears both cutoffs applied.
	lineIn.output.connect(lowPassFilter.input);
	lowPassFilter.output.connect(lowPassFilter2.input);

	signalSourceFiltered = lowPassFilter2.output;
}


	
}


private void initYin() {
}





	
	/**
	 * Starts a new recording thread on the raw signal for each take. When pitch detection is on,
	 * it also connects a fresh float stream to the filtered signal and launches the Yin job at the
	 * current JMSL time.
	 */
	private void startRecording() {

		
		jSynRecordingThread = new JSynRecordingThread();
		jSynRecordingThread.connectSignalSource(JSynMusicDevice.instance().getSynthesizer(), signalSource);
		jSynRecordingThread.start();

		

		 // starting pitchDetectingMusicJob 
		if (ENABLE_PITCH_DETECTION){
			myJSynAudioFloatInputStream = new JSynAudioFloatInputStream(JSynMusicDevice.instance().getSynthesizer());
			signalSourceFiltered.connect(myJSynAudioFloatInputStream.getInput());
			pitchDetectingMusicJob.setMyJSynAudioFloatInputStream(myJSynAudioFloatInputStream);
			// Clears the pitches from the previous take before the job starts adding new ones.
			pitchDetectingMusicJob.pitchArrayList.clear();
			pitchDetectingMusicJob.launch(JMSL.now());
		}

		 
	}
	
	
	/**
	 * Stops the Yin job before reading its pitch array, so the array is complete. Then it collects
	 * the recorded samples and, when detection is on, turns the pitches into scoreMusicShape and
	 * figureMusicShape.
	 */
	private void stopRecording() {

		
		pitchDetectingMusicJob.killYin();
		pitchArray = pitchDetectingMusicJob.getpitchArray();

		jSynRecordingThread.stop();
		improvisedShortArray = jSynRecordingThread.getImprovisedShortArray();

		if (ENABLE_PITCH_DETECTION){
			// Pitches go through three steps: post-processing, grouping into weighted notes, then
			// conversion to a MusicShape, with 0.04644 passed to the last step.
			double[] myArray = ProcessPitchArray.postProcessPitchArray(pitchArray);

			System.out.println("About to call pitchArray2WeightedNotesArray()");
			double[] myWeightedNotesArray = ProcessPitchArray.pitchArray2WeightedNotesArray(myArray);
			scoreMusicShape = ProcessPitchArray.WeightedNotesArray2MusicShape(myWeightedNotesArray, 0.04644);

		
		// Rows with amplitude (dimension 2) equal to 0 get pitch (dimension 1) set to 0, for
		// example (0.5, 62, 0.0, 0.5) becomes (0.5, 0, 0.0, 0.5). This is what lets the trim below
		// find them by pitch.
		for (int r=0; r<scoreMusicShape.size(); r++){
			if (scoreMusicShape.get(r,2)==0.0) scoreMusicShape.set(0,r,1);
		}
		
		// trim trailing consecutive zero-amplitude notes
		while(scoreMusicShape.size()>=2 && scoreMusicShape.get(scoreMusicShape.size()-1,1)==0.0 && scoreMusicShape.get(scoreMusicShape.size()-2,1)==0.0){
			// Removes the second-to-last row, so the final row is kept. For trailing pitches 64,
			// 0, 0, 0 it removes twice and leaves 64, 0.
			scoreMusicShape.remove(scoreMusicShape.size()-2);
			System.out.println("one zero has been removed!!!!");
		
		}
		
		
		
		

		
		// Splits the cleaned score into several shorter figures.
		figureMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
	
		}
		
		
	}
	

	
	/**
	 * Replaces the static scheduler with a new started one. The clock advance of 0.2 makes events
	 * go out that far ahead of when they should sound.
	 */
	private void initJMSL() {
		


//		Init scheduler
		JMSL.scheduler = new EventScheduler();
		JMSL.scheduler.start();
//		Init clock defaults
		JMSL.clock.setAdvance(0.2);
	}
	
	private void initMusicDevices() {
//		Init the clock.
		JMSL.clock = new DefaultMusicClock();
//		Create and start JSYN2 music device.

		initJSyn2MusicDevice();
	}

	
	/**
	 * Runs the device's edit step with a new Frame as owner, then opens it, so later units and
	 * instruments attach to an open device.
	 */
	private void initJSyn2MusicDevice() {
		// Build and open the JSyn2MusicDevice.
		MusicDevice dev = JSynMusicDevice.instance();

		dev.edit(new Frame());

		dev.open();
	}
	
	
	/**
	 * The argument is not used: which button shows depends only on toggle. Starting at 1, the
	 * first press flips it to -1 and shows stop. validate and repaint are needed because
	 * components change after the applet is shown.
	 */
	private void swapButton(JButton button) {
		
		toggle *=-1;
		
		
		if (toggle == -1)
			{   
				recordPanel.remove(startRecordingButton);
				recordPanel.add(stopRecordingButton);
			}
		
		else
			{
				recordPanel.remove(stopRecordingButton);
				recordPanel.add(startRecordingButton);
			}
		
		validate();
		repaint();	
		
	}

	 /**
	  * Builds the record panel with only the record button in it and the instrumentation panel
	  * with six playback buttons, then adds the listeners. JPanel defaults to FlowLayout, so the
	  * "South"/"East"-style strings do not position these buttons; they appear in the order added.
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
		instrumentationPanel.add("South",fullEnsembleButton);
		 
		 
			imitationButton = new JButton("imitation");
			imitationButton.setBackground(Color.green);
			instrumentationPanel.add("East",imitationButton);
		
		 
		 
			chordsButton = new JButton("chords");
			chordsButton.setBackground(Color.green);
			instrumentationPanel.add("West",chordsButton);
		 
		
			reducedScoreButton = new JButton("reducedScore");
			reducedScoreButton.setBackground(Color.green);
			instrumentationPanel.add("Center", reducedScoreButton);

			
			retrievedScoreButton = new JButton("retrievedScrore");
			retrievedScoreButton.setBackground(Color.green);
			instrumentationPanel.add("North", retrievedScoreButton);

			
			droneNoteButton = new JButton("droneNote");
			droneNoteButton.setBackground(Color.green);
			instrumentationPanel.add("South", droneNoteButton);			


			//Listeners
			
			
			retrievedScoreButton.addActionListener(new ActionListener() {         	//retrievedScoreButton Listener 
				 // Plays the detected score as a qanoun melody together with the recorded take.
				 // The null check also means a take exists, since scoreMusicShape is only assigned
				 // in stopRecording.
				 public void actionPerformed(ActionEvent ev) {
				   System.out.println("retrievedScoreButton ");
				   if (scoreMusicShape == null) return;


				   mySong.removeAll();
				   
				   
                   scoreList = BuildSong.buildMelody(scoreMusicShape, qanoun_SamplePlayingInstrument);
					scoreList.setInstrument(qanoun_SamplePlayingInstrument);
					mySong.add(scoreList);

//					***BUILD MUSICSHAPE FOR IMPROVISATION***//
					short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
					
					// Clearing first replaces the previous take's sample instead of adding a
					// second mapping; the take is then registered as one mono sample at pitch 50.
					improvisedAudio_SamplePlayingInstrument.clear();
					int channelsPerFrame = 1;
					improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50, channelsPerFrame);
					
					
					// A one-note shape for the take is built from its sample count and the 44100
					// rate, so the whole recording sounds as a single event.
					MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 0.75);
					improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
					mySong.add(improviserMusicShape);

					
					mySong.launch(JMSL.now());
					
				 }
				});
			
			
			// Plays each figure turned into an imitation by Imitation.simpleImitation on the oud,
			// together with the recorded take.
			imitationButton.addActionListener(new ActionListener() {         	//imitationButton Listener 
				 public void actionPerformed(ActionEvent ev) {
				   System.out.println("imitationButton ");
				   if (scoreMusicShape == null) return;


				   mySong.removeAll();

				   
				   // Parsed afresh from scoreMusicShape, so each press starts from the detected figures.
				   MusicShape[] imitationMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);


				   
					for (int i=0; i<imitationMusicShape.length; i++)
					{
			
						imitationMusicShape[i] = Imitation.simpleImitation(imitationMusicShape[i]);
						
						for (int r=0; r<imitationMusicShape[i].size(); r++){
							// Same rule as in stopRecording, applied again to the imitation
							// output: zero-amplitude rows get pitch 0.
							if (imitationMusicShape[i].get(r,2)==0.0) imitationMusicShape[i].set(0,r,1);
						}
						
						
						imitationMusicShape[i].setInstrument(oud_SamplePlayingInstrument);
					
						
						mySong.add(imitationMusicShape[i]);												
						
					}
					
				
//					***BUILD MUSICSHAPE FOR IMPROVISATION***//
					short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
					
					improvisedAudio_SamplePlayingInstrument.clear();
					int channelsPerFrame = 1;
					improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50, channelsPerFrame);
					
					
					MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 0.75);
					improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
					mySong.add(improviserMusicShape);
					
				       mySong.launch(JMSL.now());
				 }
				});
			
			
			// Each figure goes through three reduction passes in this order, then becomes a
			// chordal accompaniment played on the piano-sampled instrument, alongside the recorded
			// take.
			chordsButton.addActionListener(new ActionListener() {         	//chordsButton Listener 
				 public void actionPerformed(ActionEvent ev) {
				   System.out.println("chordsButton ");
				   if (scoreMusicShape == null) return;


				   mySong.removeAll();

				   
				   MusicShape[] chordMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);

				   
					for (int i=0; i<chordMusicShape.length; i++)
					{
						chordMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(chordMusicShape[i]);
						chordMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(chordMusicShape[i]);
						chordMusicShape[i] = ReduceScore.eliminateInternalNotes(chordMusicShape[i]);
						
						chordMusicShape[i] = ChordalAccompaniment.simpleChordalAccompaniment(chordMusicShape[i]);
						
						for (int r=0; r<chordMusicShape[i].size(); r++){
							if (chordMusicShape[i].get(r,2)==0.0) chordMusicShape[i].set(0,r,1);
						}
						
						
						chordMusicShape[i].setInstrument(Accordion_SamplePlayingInstrument);
																		
						
					
						mySong.add(chordMusicShape[i]);												
						
					}
					
//					***BUILD MUSICSHAPE FOR IMPROVISATION***//
					short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
					
					improvisedAudio_SamplePlayingInstrument.clear();
					int channelsPerFrame = 1;
					improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50, channelsPerFrame);
					
					
					MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 0.75);
					improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
					mySong.add(improviserMusicShape);
					
				       mySong.launch(JMSL.now());

				 }
				});
			
			
			// Applies the same three reduction passes as the chords listener, without the chordal
			// step, plays the figures on the violin sampler with the take, and prints each reduced
			// figure.
			reducedScoreButton.addActionListener(new ActionListener() {         	//reducedScoreButton Listener 
				 public void actionPerformed(ActionEvent ev) {
				   System.out.println("reducedScoreButton ");
				   if (scoreMusicShape == null) return;


				   mySong.removeAll();


				   
				   MusicShape[] reducedMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);


				   
					for (int i=0; i<reducedMusicShape.length; i++)
					{
			
						reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);
						reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
						reducedMusicShape[i] = ReduceScore.eliminateInternalNotes(reducedMusicShape[i]);
						
						
						System.out.println("reducedScore MusicShape "+i);
						reducedMusicShape[i].print();
						
						for (int r=0; r<reducedMusicShape[i].size(); r++){
							if (reducedMusicShape[i].get(r,2)==0.0) reducedMusicShape[i].set(0,r,1);
						}
						
						
						reducedMusicShape[i].setInstrument(violin_SamplePlayingInstrument);
					
						
						mySong.add(reducedMusicShape[i]);												
						
					}
					
				
//					***BUILD MUSICSHAPE FOR IMPROVISATION***//
					short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
					
					improvisedAudio_SamplePlayingInstrument.clear();
					int channelsPerFrame = 1;
					improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50, channelsPerFrame);
					
					
					MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 0.75);
					improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
					mySong.add(improviserMusicShape);
					
				       mySong.launch(JMSL.now());
				 }
				});
			
			


			// The only playback button without a score check: it needs neither a recording nor a
			// detected score.
			droneNoteButton.addActionListener(new ActionListener() {         	//droneNoteButton Listener 
				 public void actionPerformed(ActionEvent ev) {
				   System.out.println("droneNoteButton ");


				   mySong.removeAll();



				   

				 
					MusicShape droneNoteMusicShape = new MusicShape(4);

					// Adds a single element with duration 10.1, pitch 60, amplitude 0.77 and hold
					// 10.1, matching the drone sample registered at pitch 60 so it plays
					// untransposed.
					droneNoteMusicShape.add(10.1,60, 0.77, 10.1);
					droneNoteMusicShape.setInstrument(droneNote_SamplePlayingInstrument);
					mySong.add(droneNoteMusicShape);
					mySong.launch(JMSL.now());
			

				 
				 }
				});
			
			// Swaps to the stop button before recording begins; the stop listener below swaps back
			// and then stops.
			startRecordingButton.addActionListener(new ActionListener() { 				//Listener or "Record Button
				public void actionPerformed(ActionEvent ev) {
					System.out.println("start recording");
					swapButton(stopRecordingButton);
					startRecording();
					
				}
				});
			
			stopRecordingButton.addActionListener(new ActionListener() { 					//Listener or "Stop Button"
				public void actionPerformed(ActionEvent e) {
					System.out.println("stop recording");
					swapButton(startRecordingButton);
					stopRecording();
				}
				});
			
			

			//***LISTENER FOR SHOWTIME***//
			fullEnsembleButton.addActionListener(new ActionListener() {
				// Layers all parts into one ParallelCollection: the recorded take, the qanoun
				// melody, a delayed nay copy of the score, the reduced figures on violin and the
				// imitated figures on oud.
				public void actionPerformed(ActionEvent ev) {
					System.out.println("fullEnsembleButton ");
					if (scoreMusicShape == null) return;


					mySong.removeAll();

					
//					***BUILD MUSICSHAPE FOR IMPROVISATION***//
					short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
					
					improvisedAudio_SamplePlayingInstrument.clear();
					int channelsPerFrame = 1;
					improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50, channelsPerFrame);
					
					
					MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 0.75);
					improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
					mySong.add(improviserMusicShape);
					
					
					
					
					//***BUILD THE SCORE***//
                   scoreList = BuildSong.buildMelody(scoreMusicShape, qanoun_SamplePlayingInstrument);
					scoreList.setInstrument(qanoun_SamplePlayingInstrument);
					mySong.add(scoreList);

					
			

					
					
				       // delayedScore is a copy of scoreMusicShape, so the row inserted below stays
				       // out of the score used by later presses.
				       MusicShape delayedScore = new MusicShape(4);
				       delayedScore.copyDataFrom(scoreMusicShape);
				       // A leading silent row (pitch 0, amplitude 0) lasting 0.35 shifts the whole
				       // nay copy later, so a note at time 0 in the score starts at 0.35 in this
				       // copy.
				       double[] delaying = { 0.35, 0.0, 0.0, 0.35 };


						delayedScore.insert(delaying, 0);
						
						
					
						delayedScore.setInstrument(nay_SamplePlayingInstrument);
						

						mySong.add(delayedScore);
						
					
		
					//***BUILD THE ARR_ARAB ENSEMBLE **//	
					MusicShape[] reducedMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);


				   
					for (int i=0; i<reducedMusicShape.length; i++)
					{
			
						reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);
						reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
						reducedMusicShape[i] = ReduceScore.eliminateInternalNotes(reducedMusicShape[i]);
						
						
						System.out.println("reducedScore MusicShape "+i);
						reducedMusicShape[i].print();
						
						for (int r=0; r<reducedMusicShape[i].size(); r++){
							if (reducedMusicShape[i].get(r,2)==0.0) reducedMusicShape[i].set(0,r,1);
						}
						
						
						reducedMusicShape[i].setInstrument(violin_SamplePlayingInstrument);
					
						
						mySong.add(reducedMusicShape[i]);												
						
					}
					
				
					//***BUILD IMITATION OF THE SCORE.***//
					MusicShape[] imitationMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);


				   
					for (int i=0; i<imitationMusicShape.length; i++)
					{
			
						imitationMusicShape[i] = Imitation.simpleImitation(imitationMusicShape[i]);
						
						for (int r=0; r<imitationMusicShape[i].size(); r++){
							if (imitationMusicShape[i].get(r,2)==0.0) imitationMusicShape[i].set(0,r,1);
						}
						
						
						imitationMusicShape[i].setInstrument(oud_SamplePlayingInstrument);
					
						
						mySong.add(imitationMusicShape[i]);												
						
					}
					
					// A single launch starts every part together, because the parallel collection
					// plays its children at the same time.
					mySong.launch(JMSL.now());
					
					
//					***GUI SETTINGS**//
					validate();
					repaint();
					
				}
			});
			
			
			
		
		// With the mixer panel added at South in buildMixer, the applet shows the record controls
		// at the top, the playback buttons in the middle and the mixer at the bottom.
		add("North", recordPanel);
		add("Center", instrumentationPanel);

	
		
		
	}


	 }
