/*
 * Records a live performance from line input (or a test sine tone), runs pitch detection on a
 * low-pass-filtered copy, and turns the detected pitches into a score that sample-playing
 * instruments replay in several arrangements. start() builds the GUI, opens the JSyn device and
 * the JMSL clock and scheduler, creates the instruments and mixer, and wires the signal chain, in
 * that order. The record and stop buttons share one slot; stopping fills scoreMusicShape and the
 * recorder thread's audio buffer. Each arrangement button then rebuilds the shared
 * ParallelCollection mySong from that score plus the recorded audio and launches it at the current
 * JMSL time.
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

/**
 * Applet whose start() does all setup; every arrangement button except droneNote returns at once
 * until a stop has produced scoreMusicShape.
 */
public class IntegratedAppletSampler extends JApplet {
		

/**
 * When true, a SineOscillator replaces line input as signalSource, and neither the filter chain
 * nor signalSourceFiltered is built.
 */
private static boolean TEST_USING_SINEOSC =false;
/**
 * Gates the Yin pitch job in startRecording and the score derivation in stopRecording; with it
 * off, a stop leaves scoreMusicShape unset.
 */
private static boolean ENABLE_PITCH_DETECTION = true; 
// ****** <SW parameters> *****// 
//    TEST_USING_SINEOSC - set false if recording with the Mic used
// ****** </SW parameters> *****//    
	
	private static final long serialVersionUID = 1L;

// GUI components	
	JButton startRecordingButton;
	/**
	 * Shares one slot in recordPanel with startRecordingButton; swapButton shows only one of them
	 * at a time.
	 */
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
	
// Yin Objects
	public double[] pitchArray;
	/**
	 * Raw samples of the last take, copied from the recorder thread on stop; the playback handlers
	 * read the thread's buffer directly rather than this field.
	 */
	public short[] improvisedShortArray;
	
// JSyn + JMSL Objects		
// Composition Unit Objects
	SamplePlayingInstrument improvisedAudio_SamplePlayingInstrument;
	/**
	 * One instrument per part, each loaded with a single sample at a fixed pitch in
	 * buildInstruments; the improvised instrument is reloaded at playback time with the recorded
	 * buffer.
	 */
	SamplePlayingInstrument qanoun_SamplePlayingInstrument;
	SamplePlayingInstrument oud_SamplePlayingInstrument;
	SamplePlayingInstrument violin_SamplePlayingInstrument;
	SamplePlayingInstrument Accordion_SamplePlayingInstrument;
	SamplePlayingInstrument nay_SamplePlayingInstrument;
	SamplePlayingInstrument droneNote_SamplePlayingInstrument;
	/**
	 * Built from a unit voice class rather than samples, with its input taken from other
	 * instruments' outputs.
	 */
	JSynUnitVoiceInstrument delayIns;                    
	
	
	/**
	 * Score derived from the last take; null until the first stop with pitch detection on, which
	 * is what the arrangement handlers test before playing.
	 */
	MusicShape scoreMusicShape;
	MusicList scoreList;
	/**
	 * Figures split from the score at stop time; the handlers split scoreMusicShape again instead
	 * of reading this.
	 */
	MusicShape[] figureMusicShape;
	
// Other Objects
	JSynRecordingThread jSynRecordingThread;
	/**
	 * Reused for every take; startRecording clears its pitch list before each launch so pitches
	 * never carry over from an earlier take.
	 */
	final YinMusicJob pitchDetectingMusicJob = new YinMusicJob(); 

	/**
	 * Recreated on each recording and connected to signalSourceFiltered, so each take gets its own
	 * input stream.
	 */
	JSynAudioFloatInputStream myJSynAudioFloatInputStream;
	
    FilterLowPass lowPassFilter ;
    FilterLowPass lowPassFilter2 ;
    /**
     * Raw source fed to the recorder thread; signalSourceFiltered, two low-pass stages later,
     * feeds pitch detection instead.
     */
    UnitOutputPort signalSource;
    UnitOutputPort signalSourceFiltered;
	LineIn lineIn;
	SineOscillator sineOsc; // would be used for testing if recording with the Mic is not enabled
	
	/**
	 * Each child added to a parallel collection starts at the launch time, so every part of an
	 * arrangement plays together; each handler empties it before adding.
	 */
	ParallelCollection mySong = new ParallelCollection();
	JMSLMixerContainer mixer;
	
	/**
	 * Starts at 1; swapButton flips the sign, so -1 means recording is in progress and the stop
	 * button is showing.
	 */
	int toggle=1;
	
	/**
	 * Order matters: the clock is created in initMusicDevices before initJMSL sets its advance,
	 * the JSyn device is opened before instruments and signal units are built on it, and the mixer
	 * needs the instruments already made. Locking JMSL.class keeps this from interleaving with
	 * other code locking that class while JMSL's static scheduler and clock are replaced.
	 */
	public void start()
	{
		synchronized (JMSL.class)
		{		  
		 buildGUI();
		 initMusicDevices();
		 initJMSL();
		 buildInstruments();
		 buildMixer();
		 initSignalSource();
		 if (ENABLE_PITCH_DETECTION) initYin();
		}
	}
	
	/**
	 * Each sample instrument gets a music directory, a playback mode and one sample mapped to one
	 * pitch, and buildFromAttributes is called last so it sees those settings.
	 */
	private void buildInstruments()
	{
		
		qanoun_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
		qanoun_SamplePlayingInstrument.setPlaybackMode(0);
		qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/OudYazan.wav", 55);
		qanoun_SamplePlayingInstrument.buildFromAttributes();
		
		improvisedAudio_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/"); //String musicDirectory
		improvisedAudio_SamplePlayingInstrument.setPlaybackMode(0);
		improvisedAudio_SamplePlayingInstrument.addSamplePitch("SAMPLES/vcl_c4.wav", 60);
		improvisedAudio_SamplePlayingInstrument.buildFromAttributes();
		
		oud_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/"); //target:musicDirectory
		oud_SamplePlayingInstrument.setPlaybackMode(0);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/oud_B_accurate.wav", 71);
		oud_SamplePlayingInstrument.buildFromAttributes();
		
		violin_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
		violin_SamplePlayingInstrument.setPlaybackMode(2);
		violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/cs4.wav", 61);
		violin_SamplePlayingInstrument.buildFromAttributes();
		
		Accordion_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
		Accordion_SamplePlayingInstrument.setPlaybackMode(0);
		Accordion_SamplePlayingInstrument.addSamplePitch("SAMPLES/Piano_c4.wav",60);
		Accordion_SamplePlayingInstrument.buildFromAttributes();
		
		nay_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/"); //target:musicDirectory;
		nay_SamplePlayingInstrument.setPlaybackMode(2);
		nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/Kaval_c5.wav",72);
		nay_SamplePlayingInstrument.buildFromAttributes();
		
		droneNote_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/"); 
		droneNote_SamplePlayingInstrument.setPlaybackMode(2);
		droneNote_SamplePlayingInstrument.addSamplePitch("SAMPLES/droneNoteSample.wav",60);
		droneNote_SamplePlayingInstrument.buildFromAttributes();
		
		// delay unit fed by the qanoun, oud and violin outputs
		delayIns = new JSynUnitVoiceInstrument();
		delayIns.setPolyphony(4);
		// The simple class name becomes the instrument name: for example delay.MultiDelay_New
		// yields MultiDelay_New, the text after the last dot.
		String className = MultiDelay_New.class.getName();
		delayIns.setUnitVoiceClassName (className);
		delayIns.buildFromAttributes();
		String instrumentName = className.substring(className.lastIndexOf(".") + 1);
		delayIns.setName(instrumentName);
		// These outputs are read after all three source instruments have been built above, so the
		// delay is wired last.
		delayIns.addSignalSource(qanoun_SamplePlayingInstrument.getOutput());                           
		delayIns.addSignalSource(oud_SamplePlayingInstrument.getOutput());                           
		delayIns.addSignalSource(violin_SamplePlayingInstrument.getOutput());                           
		
	}
	
	/**
	 * Registers all eight instruments with one mixer and places its pan and amp controls along the
	 * applet's south edge.
	 */
	private void buildMixer()
	{	
		mixer = new JMSLMixerContainer();
		mixer.start();
		mixer.addInstrument(improvisedAudio_SamplePlayingInstrument);
		mixer.addInstrument(qanoun_SamplePlayingInstrument);
		mixer.addInstrument(oud_SamplePlayingInstrument);
		mixer.addInstrument(violin_SamplePlayingInstrument);
		mixer.addInstrument(Accordion_SamplePlayingInstrument);
		mixer.addInstrument(nay_SamplePlayingInstrument);
		mixer.addInstrument(droneNote_SamplePlayingInstrument);
		
		mixer.addInstrument(delayIns);
		
		add("South", mixer.getPanAmpControlPanel());
	}
	
	
	/**
	 * Every unit is added to the JSyn device's synthesizer before any of its ports are connected.
	 */
	private void initSignalSource()
	{
		if (TEST_USING_SINEOSC)
		{
			sineOsc = new SineOscillator();
			JSynMusicDevice.instance().add(sineOsc);		
			signalSource = sineOsc.output;
			System.out.println("testing using SineOsc as signal source");
		}
		else
		{
		    lineIn= new LineIn();
			JSynMusicDevice.instance().add( lineIn );
			signalSource = lineIn.output;

			 lowPassFilter = new FilterLowPass();
			 JSynMusicDevice.instance().add( lowPassFilter);
			 lowPassFilter2 = new FilterLowPass();
			 JSynMusicDevice.instance().add( lowPassFilter2);
			 
			 // Two low-pass stages in series, 4000 Hz then 1000 Hz, both with Q 0.3 and unity
			 // amplitude, so the pitch detector hears the input with upper partials attenuated by
			 // both stages.
			 lowPassFilter.frequency.set(4000);
			 lowPassFilter.Q.set(0.3);
			 lowPassFilter.amplitude.set ( 1.0);
			
			 lowPassFilter2.frequency.set(1000);
			 lowPassFilter2.Q.set(0.3);
			 lowPassFilter2.amplitude.set ( 1.0);

			 // Chain is lineIn to lowPassFilter to lowPassFilter2; signalSource stays the
			 // unfiltered lineIn output used for recording.
			 lineIn.output.connect(lowPassFilter.input);
			 lowPassFilter.output.connect(lowPassFilter2.input);
			 signalSourceFiltered = lowPassFilter2.output;
		}
	}
	
	private void initYin()
	{
	}

	/**
	 * The recorder thread taps the raw signalSource while, if enabled, the Yin job reads the
	 * filtered path through a fresh float input stream; both start together so audio and pitches
	 * cover the same take.
	 */
	private void startRecording()
	{
		jSynRecordingThread = new JSynRecordingThread();
		jSynRecordingThread.connectSignalSource(JSynMusicDevice.instance().getSynthesizer(),signalSource);
		jSynRecordingThread.start();
		if (ENABLE_PITCH_DETECTION)
		{
			myJSynAudioFloatInputStream = new JSynAudioFloatInputStream(JSynMusicDevice.instance().getSynthesizer());
			signalSourceFiltered.connect(myJSynAudioFloatInputStream.getInput());
		    pitchDetectingMusicJob.setMyJSynAudioFloatInputStream(myJSynAudioFloatInputStream);
		    // Cleared before launch so the pitch array returned at stop holds only this take.
		    pitchDetectingMusicJob.pitchArrayList.clear();
			pitchDetectingMusicJob.launch(JMSL.now());
		}
	}
	
	/**
	 * Order matters: the Yin job is stopped before its pitch array is read and the recorder thread
	 * before its buffer is read, so neither is still growing when copied.
	 */
	private void stopRecording()
	{
		pitchDetectingMusicJob.killYin();
		pitchArray = pitchDetectingMusicJob.getpitchArray();
		jSynRecordingThread.stop();
		improvisedShortArray = jSynRecordingThread.getImprovisedShortArray();
	    if (ENABLE_PITCH_DETECTION)
	    {	
	    	// Pitch pipeline: post-process raw pitches, turn them into weighted notes, then build
	    	// a MusicShape with the constant 0.04644 as the second argument; its rows are then
	    	// read with dimension 1 as pitch and 2 as amplitude, JMSL's usual duration, pitch,
	    	// amplitude, hold layout.
	    	double[] myArray = ProcessPitchArray.postProcessPitchArray(pitchArray);
	    	System.out.println("About to call pitchArray2WeightedNotesArray()");
	    	double[] myWeightedNotesArray = ProcessPitchArray.pitchArray2WeightedNotesArray(myArray);
	    	scoreMusicShape = ProcessPitchArray.WeightedNotesArray2MusicShape(myWeightedNotesArray,0.04644);
	    	// Every row gets 2 in dimension 5 where the shape has six dimensions; the shape made
	    	// here has four. Rows with zero amplitude (dimension 2) get pitch 0 (dimension 1).
	    	for (int r=0;r<scoreMusicShape.size();r++)
	    	{
	    		if (scoreMusicShape.dimension() > 5) scoreMusicShape.set(2,r,5);
	    		if (scoreMusicShape.get(r,2) == 0)
	    		{
	    			scoreMusicShape.set(0, r, 1);
	    		}
	    	}

	    	// Collapses a trailing run of zero-pitch rows to just the last one. For example,
	    	// pitches 60, 0, 0, 0 become 60, 0. The last two rows are read only while the shape holds
	    	// at least two.
	    	while (scoreMusicShape.size() > 1 && scoreMusicShape.get(scoreMusicShape.size()-1, 1) == 0 && scoreMusicShape.get(scoreMusicShape.size()-2, 1) == 0)
	    	{
	    		scoreMusicShape.remove(scoreMusicShape.size()-2);
	    		System.out.println("one zero has been removed!!!!");
	    	}

	    	figureMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
	    }
	}
	
	private void initJMSL()
	{
		// A new scheduler replaces any earlier one, and the 0.2 advance lets events be sent ahead
		// of their play time on the clock created in initMusicDevices.
		JMSL.scheduler = new EventScheduler();
		JMSL.scheduler.start();
		JMSL.clock.setAdvance(0.2);
	}
	
	private void initMusicDevices(){
		// Set here, before initJMSL, which calls setAdvance on this clock.
		JMSL.clock = new DefaultMusicClock();
		initJSyn2MusicDevice();
	}
	
	private void initJSyn2MusicDevice()
	{
		// The device is a singleton also used by initSignalSource and startRecording; it is opened
		// here, ahead of the later steps that add units to it.
		MusicDevice dev = JSynMusicDevice.instance();
		dev.edit(new Frame());
		dev.open();
	}
	
	/**
	 * Only toggle decides which button recordPanel shows: starting from 1, the first call gives -1
	 * and shows stop, the next gives 1 and shows record. validate and repaint make the swapped
	 * component appear.
	 */
	private void swapButton(JButton button)
	{
		toggle *= -1;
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
	 * Builds panels and buttons and attaches every handler; the handlers read scoreMusicShape and
	 * the recorder thread at press time, so they can be attached before any recording exists.
	 */
	private void buildGUI()
	{
		recordPanel = new JPanel();
		recordPanel.setBackground(Color.yellow);
		startRecordingButton= new JButton("record");
		startRecordingButton.setBackground(Color.green);
		stopRecordingButton= new JButton("stop");
		stopRecordingButton.setBackground(Color.red);
		recordPanel.add(startRecordingButton);
		playBackPanel = new JPanel();
		playBackPanel.setBackground(Color.red);
		instrumentationPanel = new JPanel();
		instrumentationPanel.setBackground(Color.blue);

		fullEnsembleButton = new JButton("fullEnsemble");
		fullEnsembleButton.setBackground(Color.CYAN);
		// instrumentationPanel keeps JPanel's default FlowLayout, which ignores the position name,
		// so the buttons appear in the order they are added.
		instrumentationPanel.add("South",fullEnsembleButton);

		imitationButton = new JButton("imitation");
		imitationButton.setBackground(Color.green);
		instrumentationPanel.add("East", imitationButton);

		chordsButton = new JButton("chords");
		chordsButton.setBackground(Color.green);
		instrumentationPanel.add("West",chordsButton);

		reducedScoreButton = new JButton("reducedScore");
		reducedScoreButton.setBackground(Color.green);
		instrumentationPanel.add("Center",reducedScoreButton);
		
		retrievedScoreButton = new JButton("retrievedScrore");
		retrievedScoreButton.setBackground(Color.green);
		instrumentationPanel.add("North",retrievedScoreButton);
		
		droneNoteButton = new JButton("droneNote");
		droneNoteButton.setBackground(Color.green);
		instrumentationPanel.add("South",droneNoteButton);
		
	    // Plays the detected score as a qanoun melody alongside the recorded take.
	    retrievedScoreButton.addActionListener(new ActionListener() {
	        public void actionPerformed(final ActionEvent ev) {
				System.out.println("retrievedScoreButton " );
				if (scoreMusicShape == null) return;
				mySong.removeAll();
				scoreList = BuildSong.buildMelody(scoreMusicShape,qanoun_SamplePlayingInstrument);
				scoreList.setInstrument(qanoun_SamplePlayingInstrument);
		    	mySong.add(scoreList);
				
				// The improvised instrument is cleared and reloaded from the recorder's current
				// buffer on every press, so it always plays the latest take, mapped to pitch 50 as
				// a mono sample.
				short[] tempArray = jSynRecordingThread.getImprovisedShortArray(); 
				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame =1;//improvised instrument is mono
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray,50,channelsPerFrame);
				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument,tempArray.length,44100,0.75);
				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
		    	mySong.add(improviserMusicShape);
				
				// Launching at JMSL.now() starts every child of the collection at the same moment.
				mySong.launch(JMSL.now());
			}
	    });
	    
	    
	    // Plays each figure, after simpleImitation, on the oud together with the recorded take.
	    imitationButton.addActionListener(new ActionListener() {
	        public void actionPerformed(final ActionEvent ev) {
				System.out.println("imitationButton " );
				if (scoreMusicShape == null) return;
				mySong.removeAll();
								
				// Parsed afresh from scoreMusicShape, so each press starts from the detected figures.
				MusicShape[] imitationMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
				
				for (int i = 0; i < imitationMusicShape.length; i++)
				{
					imitationMusicShape[i] = Imitation.simpleImitation(imitationMusicShape[i]);
					for (int j=0;j<imitationMusicShape[i].size();j++)
			    	{
			    		// Same rest rule as after a stop, applied to the transformed figure: a row
			    		// with zero amplitude gets pitch 0.
			    		if (imitationMusicShape[i].get(j,2) == 0)
			    		{
			    			imitationMusicShape[i].set(0, j, 1);
			    		}
					}
							
					imitationMusicShape[i].setInstrument(oud_SamplePlayingInstrument);
			    	mySong.add(imitationMusicShape[i]);
				}
		
				short[] tempArray = jSynRecordingThread.getImprovisedShortArray(); 
				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame =1;//improvised instrument is mono
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray,50,channelsPerFrame);
				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument,tempArray.length,44100,0.75);
				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
		    	mySong.add(improviserMusicShape);
			
				mySong.launch(JMSL.now());
			}
	    });
	    
	    // Each figure is thinned by three passes, turned into a chordal accompaniment, and played
	    // on the accordion instrument with the recorded take.
	    chordsButton.addActionListener(new ActionListener() {
	        public void actionPerformed(final ActionEvent ev) {
				System.out.println("chordsButton " );
				if (scoreMusicShape == null) return;
				mySong.removeAll();
								
				MusicShape[] chordMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
				for (int i = 0; i < chordMusicShape.length; i++)
				{
					// The three eliminate passes run in this fixed order, each taking the previous
					// pass's result rather than the original figure.
					chordMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(chordMusicShape[i]);
					chordMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(chordMusicShape[i]);
					chordMusicShape[i] = ReduceScore.eliminateInternalNotes(chordMusicShape[i]);
					chordMusicShape[i] = ChordalAccompaniment.simpleChordalAccompaniment(chordMusicShape[i]);
					for (int j=0;j<chordMusicShape[i].size();j++)
			    	{
			    		if (chordMusicShape[i].get(j,2) == 0)
			    		{
			    			chordMusicShape[i].set(0, j, 1);
			    		}
					}
							
					chordMusicShape[i].setInstrument(Accordion_SamplePlayingInstrument);
			    	mySong.add(chordMusicShape[i]);
				}
				short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame =1;//improvised instrument is mono
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray,50,channelsPerFrame);
				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument,tempArray.length,44100,0.75);
				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
		    	mySong.add(improviserMusicShape);
				
						
				mySong.launch(JMSL.now());
			}
	    });
	    
	    
	    // Same three thinning passes as the chords handler but without accompaniment; each figure
	    // is printed and then played on the violin instrument.
	    reducedScoreButton.addActionListener(new ActionListener() {
	        public void actionPerformed(final ActionEvent ev) {
				System.out.println("reducedScoreButton " );
				if (scoreMusicShape == null) return;
				mySong.removeAll();
				
				MusicShape[] reducedMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
				
				for (int i = 0; i < reducedMusicShape.length; i++)
				{
					reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);
					reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
					reducedMusicShape[i] = ReduceScore.eliminateInternalNotes(reducedMusicShape[i]);
					System.out.println("reducedScore MusicShape "+ i);
					reducedMusicShape[i].print();
					for (int j=0;j<reducedMusicShape[i].size();j++)
			    	{
			    		if (reducedMusicShape[i].get(j,2) == 0)
			    		{
			    			reducedMusicShape[i].set(0, j, 1);
			    		}
					}
							
					reducedMusicShape[i].setInstrument(violin_SamplePlayingInstrument);
			    	mySong.add(reducedMusicShape[i]);
				}
				
				short[] tempArray = jSynRecordingThread.getImprovisedShortArray(); 
				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame =1;//improvised instrument is mono
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray,50,channelsPerFrame);
				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument,tempArray.length,44100,0.75);
				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
		    	mySong.add(improviserMusicShape);
			
				mySong.launch(JMSL.now());// the point where the song is played
			}
	    	});
	    
	    
	    // Needs no recording: plays one fixed note, with duration 10.1, pitch 60, amplitude 0.77
	    // and hold 10.1 in JMSL's shape order, on the drone instrument.
	    droneNoteButton.addActionListener(new ActionListener() {
	        public void actionPerformed(final ActionEvent ev) {
				System.out.println("droneNoteButton " );
				mySong.removeAll();
				
				MusicShape droneNoteMusicShape = new MusicShape(4);
				droneNoteMusicShape.add(10.1, 60.0, 0.77, 10.1);
				droneNoteMusicShape.setInstrument(droneNote_SamplePlayingInstrument);
				mySong.add(droneNoteMusicShape);
				mySong.launch(JMSL.now());
			}
	    });
	    
	    
	    // The swap runs before startRecording, so the stop button shows as soon as recording
	    // begins.
	    startRecordingButton.addActionListener(new ActionListener() {
	          public void actionPerformed(ActionEvent e) {
	            System.out.println("start recording");
	    		swapButton(stopRecordingButton);
	            startRecording();
	          }
	          
	        });
	    
	    // After the swap back, stopRecording fills the score that the arrangement buttons need.
	    stopRecordingButton.addActionListener(new ActionListener() {
	          public void actionPerformed(ActionEvent e) {
	            System.out.println("stop recording");
	    		swapButton(startRecordingButton);
	            stopRecording();
	          }
	        });

	    // Layers every arrangement at once: recorded take, qanoun melody, a delayed nay copy of
	    // the score, reduced figures on violin and their imitations on oud.
	    fullEnsembleButton.addActionListener(new ActionListener() {
	          public void actionPerformed(ActionEvent e) {
	            System.out.println("fullEnsembleButton ");
	            if (scoreMusicShape == null) return;
	            
				mySong.removeAll();
				
				short[] tempArray = jSynRecordingThread.getImprovisedShortArray(); 
				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame =1;//improvised instrument is mono
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray,50,channelsPerFrame);
				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument,tempArray.length,44100,0.75);
				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
		    	mySong.add(improviserMusicShape);
				
		    	scoreList = BuildSong.buildMelody(scoreMusicShape,qanoun_SamplePlayingInstrument);
		    	scoreList.setInstrument(qanoun_SamplePlayingInstrument);
		    	mySong.add(scoreList);

		    	// This is a copy of scoreMusicShape, so the insert leaves the stored score as it
		    	// is.
		    	MusicShape delayedScore = new MusicShape(4);
		    	delayedScore.copyDataFrom(scoreMusicShape);
				// A leading row with duration 0.35, pitch 0, amplitude 0 and hold 0.35 acts as a
				// rest, so the nay enters 0.35 later than the qanoun playing the same score.
				double[] delaying = {0.35,0,0,0.35};
				delayedScore.insert(delaying, 0);
				
				delayedScore.setInstrument(nay_SamplePlayingInstrument);
				mySong.add(delayedScore);

				// Figures are parsed again here from scoreMusicShape, independent of any earlier
				// press.
				MusicShape[] reducedMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
				
				for (int i = 0; i < reducedMusicShape.length; i++)
				{
					reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);
					reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
					reducedMusicShape[i] = ReduceScore.eliminateInternalNotes(reducedMusicShape[i]);
					System.out.println("reducedScore MusicShape "+ i);
					reducedMusicShape[i].print();
					for (int j=0;j<reducedMusicShape[i].size();j++)
			    	{
			    		if (reducedMusicShape[i].get(j,2) == 0)
			    		{
			    			reducedMusicShape[i].set(0, j, 1);
			    		}
					}
							
					reducedMusicShape[i].setInstrument(violin_SamplePlayingInstrument);
			    	mySong.add(reducedMusicShape[i]);
				}
				

				// The same array object, not a copy: replacing its slots leaves the reduced shapes
				// already added to mySong in the collection, and simpleImitation receives those
				// reduced shapes as its input.
				MusicShape[] imitationMusicShape = reducedMusicShape;
				
				for (int i = 0; i < imitationMusicShape.length; i++)
				{
					imitationMusicShape[i] = Imitation.simpleImitation(imitationMusicShape[i]);
					for (int j=0;j<imitationMusicShape[i].size();j++)
			    	{
			    		if (imitationMusicShape[i].get(j,2) == 0)
			    		{
			    			imitationMusicShape[i].set(0, j, 1);
			    		}
					}
							
					imitationMusicShape[i].setInstrument(oud_SamplePlayingInstrument);
			    	mySong.add(imitationMusicShape[i]);
				}
				
				mySong.launch(JMSL.now());
	            validate();
	    		repaint();				
	          }
	        });
		
		// The applet's content pane uses BorderLayout by default, so these names take effect:
		// record controls on top, arrangement buttons in the center, and the mixer panel south
		// from buildMixer.
		add("North",recordPanel);
		add("Center",instrumentationPanel);
	}


	
}
