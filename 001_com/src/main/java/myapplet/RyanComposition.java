/*
 * Records a performance from the audio line input, detects its pitches and turns them into a note
 * score, then plays the recording and that score back in several arrangements on sample-based
 * instruments. start runs the setup once and in a fixed order: GUI, the JSyn device and clock, the
 * scheduler, the instruments, the mixer, then the input chain. The record and stop buttons swap
 * places in one panel and call startRecording and stopRecording. Those fill pitchArray,
 * improvisedShortArray, scoreMusicShape and figureMusicShape. The playback buttons read those
 * fields, refill the shared ParallelCollection mySong and launch it at the current JMSL time.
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

import melnovex.JSynMelnovexFilter;

import jsyn.ui.JSynAudioFloatInputStream;
import jsyn.ui.YinMusicJob;

public class RyanComposition extends JApplet {
	/**
	 * When true, a sine oscillator replaces the line input as the signal source, and
	 * initSignalSource builds no low-pass chain, so signalSourceFiltered is left unset.
	 */
	private static boolean TEST_USING_SINEOSC = false;
	/**
	 * Gates the YIN job in startRecording and the score building in stopRecording; when false, the
	 * accompanied playback button needs only a recording, not a score.
	 */
	private static boolean ENABLE_PITCH_DETECTION = true;
	
	
	/**
	 * figureMusicShape and scoreMusicShape stay null until stopRecording runs with pitch detection
	 * on, and jSynRecordingThread stays null until the first record press; the playback buttons
	 * return without playing while the fields they need are null.
	 */
	private static final long serialVersionUID = 1L;
	
	// GUI
	JButton startRecordingButton, stopRecordingButton, playBackAccompaniedButton, 
	imitationButton, chordsButton, reducedScoreButton, droneNoteButton , retrievedScoreButton,fullEnsembleButton;
	/**
	 * recordPanel holds one of the record or stop buttons at a time; swapButton exchanges them.
	 */
	JPanel recordPanel, playBackPanel, instrumentationPanel;
	
	JButton nickPlaybackButton;
	/**
	 * Raw pitch values read from the YIN job when recording stops; stopRecording post-processes
	 * them into scoreMusicShape.
	 */
	public double[] pitchArray;
	/**
	 * Set from the recording object when recording stops; the playback buttons fetch the samples
	 * from jSynRecordingThread again instead of reading this field.
	 */
	public short[] improvisedShortArray;
	
	/**
	 * Each is built from one sample file in buildInstruments. The playback code gives each a role:
	 * qanoun plays the melody, nay the delayed copy, oud the imitation, accordion the chords,
	 * contrabass the reduced figures, and improvisedAudio is reloaded with the recorded take.
	 */
	SamplePlayingInstrument improvisedAudio_SamplePlayingInstrument, qanoun_SamplePlayingInstrument, oud_SamplePlayingInstrument,
	ContraBass_SamplePlayingInstrument, Accordion_SamplePlayingInstrument, nay_SamplePlayingInstrument;
	/**
	 * Four-voice instrument of MultiDelay_New units, fed by the qanoun, oud and contrabass outputs
	 * and added to the mixer.
	 */
	JSynUnitVoiceInstrument delayIns;
	/**
	 * Four-voice instrument of JSynMelnovexFilter units, fed by the improvised and qanoun outputs;
	 * buildMixer does not add it to the mixer.
	 */
	JSynUnitVoiceInstrument melnovexIns;
	/**
	 * Note score from pitch detection. Its elements are read and written by dimension index, and
	 * the playback buttons test dimension 2 against zero.
	 */
	MusicShape scoreMusicShape;
	/**
	 * Melody list built from scoreMusicShape for the qanoun, rebuilt on each accompanied or
	 * full-ensemble press.
	 */
	MusicList scoreList;
	MusicShape[] figureMusicShape;
	
	/**
	 * A new recorder is created on each record press, so the playback buttons read the most recent
	 * take.
	 */
	JSynRecordingThread jSynRecordingThread;
	
	// YIN
	final YinMusicJob pitchDetectingMusicJob = new YinMusicJob(); // performs the pitch detection 
	
	/**
	 * A new stream is created on each record press; it carries the filtered signal to the YIN job.
	 */
	JSynAudioFloatInputStream myJSynAudioFloatInputStream;
	/**
	 * First of two low-pass stages in series, at 4000 Hz; lowPassFilter2 follows it at 1000 Hz.
	 */
	FilterLowPass lowPassFilter; 
	FilterLowPass lowPassFilter2; 
	/**
	 * Unfiltered source that the recorder captures.
	 */
	UnitOutputPort signalSource;
	/**
	 * Output of the second low-pass stage, which feeds pitch detection only.
	 */
	UnitOutputPort signalSourceFiltered;
	LineIn lineIn;
	SineOscillator sineOsc;
	
	JMSLMixerContainer mixer;
	
	/**
	 * A single collection that every playback button reuses; each press calls removeAll before
	 * adding shapes, so it replaces what the last press put there.
	 */
	ParallelCollection mySong = new ParallelCollection();
	
	/**
	 * Is 1 while the record button shows and -1 while the stop button shows; swapButton flips the
	 * sign.
	 */
	int toggle=1;
	
	// Set once start has run the setup, so later starts keep what is already built.
	boolean initialized = false;


	
    /**
     * The lock is on the JMSL class object, which every instance shares, so two setups cannot
     * interleave; the initialized flag then makes later starts of this instance return at once.
     */
    public void  start(){
		synchronized (com.softsynth.jmsl.JMSL.class) {
 
		if (initialized) {
			return;
		}
		initialized = true;
		buildGUI();
		// Creates JMSL.clock and opens the JSyn device; the next call uses that clock, and the
		// instruments and units built after it go onto this device.
		initMusicDevices();
		initJMSL();
		buildInstruments() ;
		// Must follow buildInstruments, since it adds those instrument objects to the mixer.
		buildMixer();
		initSignalSource() ;
		// Pitch detection is wired in startRecording, so this step only keeps the order of setup.
		if (ENABLE_PITCH_DETECTION) { initYin();}
		}
		}
	
	
	/**
	 * Loads six sample instruments, each with one sample at a reference pitch, then builds two
	 * unit-voice instruments and routes sample outputs into them. The sample instruments must
	 * exist before their getOutput calls feed delayIns and melnovexIns.
	 */
	private void buildInstruments(){
		
		qanoun_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
		qanoun_SamplePlayingInstrument.setPlaybackMode(0);
		// The sample path is relative to the base directory passed to the constructor; it is
		// registered at pitch 60.
		qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/ryan1.wav",60);
		// Builds the instrument from the mode and sample set above, so those calls must come
		// first.
		qanoun_SamplePlayingInstrument.buildFromAttributes();
		
		improvisedAudio_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
		improvisedAudio_SamplePlayingInstrument.setPlaybackMode(0);
		improvisedAudio_SamplePlayingInstrument.addSamplePitch("SAMPLES/vcl_c4.wav",60);
		improvisedAudio_SamplePlayingInstrument.buildFromAttributes();
		

		oud_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
		oud_SamplePlayingInstrument.setPlaybackMode(0);
		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/ryan2.wav",71);
		oud_SamplePlayingInstrument.buildFromAttributes();
		

		
		ContraBass_SamplePlayingInstrument = new com.softsynth.jmsl.jsyn2.SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
		ContraBass_SamplePlayingInstrument.setPlaybackMode(2);
		ContraBass_SamplePlayingInstrument.addSamplePitch("SAMPLES/ryan3.wav",61);
		ContraBass_SamplePlayingInstrument.buildFromAttributes();

		Accordion_SamplePlayingInstrument = new com.softsynth.jmsl.jsyn2.SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
		Accordion_SamplePlayingInstrument.setPlaybackMode(2);
		Accordion_SamplePlayingInstrument.addSamplePitch("SAMPLES/ryan4.wav",60);
		Accordion_SamplePlayingInstrument.buildFromAttributes();
		
		nay_SamplePlayingInstrument = new com.softsynth.jmsl.jsyn2.SamplePlayingInstrument("C:/Users/user/eclipse_projects/");
		nay_SamplePlayingInstrument.setPlaybackMode(2);
		nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/ryan5.wav",72);
		nay_SamplePlayingInstrument.buildFromAttributes();
		
		delayIns = new JSynUnitVoiceInstrument();
		// Polyphony and the voice class are set before buildFromAttributes, which builds the
		// voices from them.
		delayIns.setPolyphony(4);
                        String className = MultiDelay_New.class.getName();
                        delayIns.setUnitVoiceClassName(className);
                        delayIns.buildFromAttributes();
                        // Set instrument name to the unqualified class name.
                        String instrumentName = className.substring(className.lastIndexOf(".") + 1);
                        // For delay.MultiDelay_New the last dot is at index 5, so substring(6)
                        // gives MultiDelay_New; a name with no dot gives -1 + 1 = 0 and stays
                        // whole.
                        delayIns.setName(instrumentName);
                        
                        
                        // The three sample outputs are routed into the delay voices as signal
                        // sources.
                        delayIns.addSignalSource(qanoun_SamplePlayingInstrument.getOutput());
                        delayIns.addSignalSource(oud_SamplePlayingInstrument.getOutput());
                        delayIns.addSignalSource(ContraBass_SamplePlayingInstrument.getOutput());
		
		
                        
        melnovexIns = new JSynUnitVoiceInstrument();
	melnovexIns.setPolyphony(4);
	String className2 = JSynMelnovexFilter.class.getName();
	melnovexIns.setUnitVoiceClassName(className2);
	melnovexIns.buildFromAttributes();
	// Set instrument name to the unqualified class name.
	String instrumentName2 = className2.substring(className2.lastIndexOf(".") + 1);
	// For melnovex.JSynMelnovexFilter this name becomes JSynMelnovexFilter.
	melnovexIns.setName(instrumentName2);
        
	// The improvised recording and the qanoun are the signal sources for the melnovex voices.
	melnovexIns.addSignalSource(improvisedAudio_SamplePlayingInstrument.getOutput());
	melnovexIns.addSignalSource(qanoun_SamplePlayingInstrument.getOutput());

                        
		
	}
	
	/**
	 * Starts the mixer container, then adds the six sample instruments and delayIns.
	 */
	private void buildMixer(){
	 
		mixer =new JMSLMixerContainer();
		mixer.start() ;
		
		mixer.addInstrument(improvisedAudio_SamplePlayingInstrument);
		mixer.addInstrument(qanoun_SamplePlayingInstrument);
		mixer.addInstrument(oud_SamplePlayingInstrument);
		mixer.addInstrument(ContraBass_SamplePlayingInstrument);
		mixer.addInstrument(Accordion_SamplePlayingInstrument);
		mixer.addInstrument(nay_SamplePlayingInstrument);
		mixer.addInstrument(delayIns);
		
		
		
	}
	
	/**
	 * Chooses the signal source. With the sine test flag set, one oscillator is both the recorded
	 * and the only source. Otherwise the line input is recorded raw, and a two-stage low-pass
	 * chain feeds pitch detection.
	 */
	private void initSignalSource(){
		if(TEST_USING_SINEOSC){
			sineOsc = new SineOscillator();

			// Add this Unit to the synthesizer.
			com.softsynth.jmsl.jsyn2.JSynMusicDevice.instance().add(sineOsc);

			signalSource = sineOsc.output;
			System.out.println("testing using SineOsc as signal source");
		} 
		else{
			// input from LineIn
			lineIn = new LineIn();
			// The unit must be added to the device's synthesizer before its output is connected.
			com.softsynth.jmsl.jsyn2.JSynMusicDevice.instance().add(lineIn);
			
			
			// unfiltered signal source
			signalSource = lineIn.output;
			
			lowPassFilter = new FilterLowPass();
			JSynMusicDevice.instance().add(lowPassFilter);
                        lowPassFilter2 = new FilterLowPass();
			JSynMusicDevice.instance().add(lowPassFilter2);
			
			//set attributes for filter
			lowPassFilter.frequency.set(4000);
			lowPassFilter.Q.set(1);
			lowPassFilter.amplitude.set(0.7);
                        
                        lowPassFilter2.frequency.set(1000);
			lowPassFilter2.Q.set(1);
			lowPassFilter2.amplitude.set(0.7);
			
			//connect 
                        lineIn.output.connect(lowPassFilter.input);
                        lowPassFilter.output.connect(lowPassFilter2.input);
			signalSourceFiltered = lowPassFilter2.output;

		}
	}
	
	private void initYin(){
		// pitch detection is set up in startRecording()
	}
	
	
	/**
	 * Starts a new recorder on the raw source. When detection is on, it also wires a new float
	 * stream to the filtered source and launches the YIN job at the current JMSL time.
	 */
	private void startRecording(){
		// New Thread records and stops using messages to this Thread 
		jSynRecordingThread = new JSynRecordingThread();
		// The recorder is connected to the synthesizer and source before it is started.
		jSynRecordingThread.connectSignalSource(com.softsynth.jmsl.jsyn2.JSynMusicDevice.instance().getSynthesizer(), signalSource);
		jSynRecordingThread.start();
		
		if (ENABLE_PITCH_DETECTION) {
			// create instance of myJSynAudioFloatInputStream which will send copies of signal to  pitchDetectingMusicJob
			myJSynAudioFloatInputStream = new JSynAudioFloatInputStream(JSynMusicDevice.instance().getSynthesizer());
			// connect copy of audio signal to JSynAudioFloatInputStream before being launched!
			signalSourceFiltered.connect(myJSynAudioFloatInputStream.getInput());
			pitchDetectingMusicJob.setMyJSynAudioFloatInputStream(myJSynAudioFloatInputStream);
			// Clearing the list makes a new take start with no pitches from the previous one.
			pitchDetectingMusicJob.pitchArrayList.clear();
			// play pitchDetectingMusicJob
			
			pitchDetectingMusicJob.launch(JMSL.now());
		}
	}
	
	/**
	 * Stops the YIN job and the recorder and collects their data. With detection on, it turns the
	 * pitches into scoreMusicShape, normalises silent elements, trims trailing zeros and splits
	 * the score into figures.
	 */
	private void stopRecording(){
		//stop pitchDetectingMusicJob
		pitchDetectingMusicJob.killYin();
		// retrieve pitch Array from pitchDetectingMusicJob
		pitchArray= pitchDetectingMusicJob.getpitchArray(); 
		
		jSynRecordingThread.stop();
		// Samples are fetched after stop, so they cover the full take.
		improvisedShortArray= jSynRecordingThread.getImprovisedShortArray() ;
		
		if (ENABLE_PITCH_DETECTION) {
			// convert the recorded pitches into a score
			double[] myArray= ProcessPitchArray.postProcessPitchArray(pitchArray) ;
			System.out.println("About to call pitchArray2WeightedNotesArray()");
		 	double[] myWeightedNotesArray= ProcessPitchArray.pitchArray2WeightedNotesArray(myArray) ;
		 	scoreMusicShape= ProcessPitchArray.WeightedNotesArray2MusicShape(myWeightedNotesArray,.04644);
		 	// now carry out music segmentation and similarity-based reduction
                        for(int r=0;r<scoreMusicShape.size();r++){
                        if(scoreMusicShape.get(r, 2)==0){
                            scoreMusicShape.set(0,r,1);
                        }
                    }
                        // Collapses a trailing run of zero elements to one, keeping the last:
                        // dimension 1 values 62, 64, 0, 0, 0 become 62, 64, 0. The loop stops once
                        // fewer than two elements remain, since index size-2 is read.
                        while(scoreMusicShape.size()>1 && scoreMusicShape.get(scoreMusicShape.size()-1, 1)==0 && scoreMusicShape.get(scoreMusicShape.size()-2,1)==0){
                               // The second-to-last element is removed, so the final zero element
                               // survives each pass.
                               scoreMusicShape.remove(scoreMusicShape.size()-2);
                               System.out.println("one zero has been removed!!!!");
                   
                  }
                        // Once these figures are set, the imitation, chords, reducedScore and
                        // fullEnsemble buttons parse figures like them afresh on each press.
                        figureMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
			
		}
	}
	
	
	/**
	 * Installs and starts a new event scheduler; setAdvance acts on the clock that
	 * initMusicDevices created, so that call must run first.
	 */
	private void initJMSL(){
		JMSL.scheduler = new EventScheduler();
		JMSL.scheduler.start();
		JMSL.clock.setAdvance( .2);
	}
	
	/**
	 * The clock is replaced before the JSyn device opens; initJMSL then reads this same clock.
	 */
	private void initMusicDevices() {
		JMSL.clock = new DefaultMusicClock();
		initJSyn2MusicDevice();
		// could initialize other Music Devices such as MidiOutMusicDevice
	}

	/** Initialize JSyn. */
	private void initJSyn2MusicDevice() {
		// The device is edited with a new Frame as owner and then opened; every unit and
		// instrument added later uses this device's synthesizer.
		MusicDevice dev = JSynMusicDevice.instance();
		dev.edit(new Frame());
		dev.open();
	}
        
        /**
         * toggle starts at 1, so the first call sets -1 and shows stop; the next call returns to 1
         * and shows record.
         */
        private void swapButton(JButton b) {
		toggle*=-1;
                if (toggle==-1){
                    recordPanel.remove(startRecordingButton);
		    recordPanel.add(stopRecordingButton);
                }
                else{
                    recordPanel.remove(stopRecordingButton);
		    recordPanel.add(startRecordingButton);
                }
		// Relayout and repaint are needed for the button swap to appear.
		validate();
		repaint();

	}
 
	/**
	 * Builds three coloured panels of buttons and registers one listener per button. The four
	 * arrangement buttons return at once until a score exists, and the two playback buttons also
	 * need a recording.
	 */
	private void buildGUI(){
		recordPanel= new JPanel();
		recordPanel.setBackground(Color.yellow);
		startRecordingButton= new JButton("record");
		startRecordingButton.setBackground(Color.green);
		stopRecordingButton= new JButton("stop");
		stopRecordingButton.setBackground(Color.red);
		
		recordPanel.add(startRecordingButton);
		
		playBackPanel= new JPanel();
		playBackPanel.setBackground(Color.red);
		playBackAccompaniedButton= new JButton("play back with accompaniment");
		playBackAccompaniedButton.setBackground(Color.green);
		// JPanel's default FlowLayout places components in the order they are added, left to
		// right.
		playBackPanel.add("North", playBackAccompaniedButton);
		
		 nickPlaybackButton= new JButton("test playback");
		playBackPanel.add("South", nickPlaybackButton);
		
		instrumentationPanel= new JPanel();
		instrumentationPanel.setBackground(Color.blue);
		imitationButton= new JButton("imitation");
		imitationButton.setBackground(Color.green);
		instrumentationPanel.add("East", imitationButton);
		chordsButton= new JButton("chords");
		chordsButton.setBackground(Color.green);
		instrumentationPanel.add("West", chordsButton);
		reducedScoreButton= new JButton("reducedScore");
		reducedScoreButton.setBackground(Color.green);
		instrumentationPanel.add("Center", reducedScoreButton);
		retrievedScoreButton= new JButton("retrievedScrore");
		retrievedScoreButton.setBackground(Color.green);
		instrumentationPanel.add("North", retrievedScoreButton);
		droneNoteButton= new JButton("droneNote");
		droneNoteButton.setBackground(Color.green);
		instrumentationPanel.add("South", droneNoteButton);
		
		fullEnsembleButton= new JButton("fullEnsemble");
		fullEnsembleButton.setBackground(Color.green);
		instrumentationPanel.add("South", fullEnsembleButton);
		
		// register Listeners
		
		imitationButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				System.out.println("imitationButton ");
				// figureMusicShape is set only after stopRecording runs with detection on, so this
				// also shows that scoreMusicShape exists.
				if (figureMusicShape == null) {
					return;
				}
				mySong.removeAll();
                                // Figures parsed afresh from the score, so each press starts
                                // from the detected figures.
                                MusicShape[] imitationMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
                               for(int i=0; i<imitationMusicShape.length; i++){
                                    // Each figure is replaced by its imitation, then the silent
                                    // elements are normalised as in stopRecording, and the figure
                                    // is given to the oud.
                                    imitationMusicShape[i]= Imitation.simpleImitation(imitationMusicShape[i]);
                                      for(int r=0;r<imitationMusicShape[i].size();r++){
                                            if(imitationMusicShape[i].get(r, 2)==0){
                                                imitationMusicShape[i].set(0,r,1);
                                                }
                                            }
				imitationMusicShape[i].setInstrument(oud_SamplePlayingInstrument);                                   	
                                  mySong.add(imitationMusicShape[i]);     
                               }
				// Launched at the current JMSL time, so every figure in the collection starts
				// together.
				mySong.launch(JMSL.now());
			}
		});
                
                 chordsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				System.out.println("chordsButton ");
				if (figureMusicShape == null) {
					return;
				}
				mySong.removeAll();
                               MusicShape[] chordMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
                                for(int i=0; i<chordMusicShape.length; i++){
                                    // The three reductions run in this order, each on the previous
                                    // result, and the chordal accompaniment is built from the
                                    // reduced figure.
                                    chordMusicShape[i]= ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(chordMusicShape[i]);
                                    chordMusicShape[i]= ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(chordMusicShape[i]);
                                    chordMusicShape[i]= ReduceScore.eliminateInternalNotes(chordMusicShape[i]);
                               chordMusicShape[i]= ChordalAccompaniment.simpleChordalAccompaniment(chordMusicShape[i]);
                               
                                      for(int r=0;r<chordMusicShape[i].size();r++){
                                            if(chordMusicShape[i].get(r, 2)==0){
                                                chordMusicShape[i].set(0,r,1);
                                                }
                                            }
                                	// Chords go to the accordion; each figure is a separate child
                                	// of mySong and plays in parallel.
                                	chordMusicShape[i].setInstrument(Accordion_SamplePlayingInstrument);
                                         mySong.add(chordMusicShape[i]);
                                }
				mySong.launch(JMSL.now());
			}
                });
                
                reducedScoreButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				System.out.println("reducedScoreButton ");
				if (figureMusicShape == null) {
					return;
				}
				mySong.removeAll();
                               MusicShape[] reducedMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
                                for(int i=0; i<reducedMusicShape.length; i++){
                                    // Same three reductions as the chords button, but with no
                                    // accompaniment step; each reduced figure is printed and given
                                    // to the contrabass.
                                    reducedMusicShape[i]= ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);
                                    reducedMusicShape[i]= ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
                                    reducedMusicShape[i]= ReduceScore.eliminateInternalNotes(reducedMusicShape[i]);
                                System.out.println("reducedScore MusicShape "+i);
                                reducedMusicShape[i].print();
                                    for(int r=0;r<reducedMusicShape[i].size();r++){
                                            if(reducedMusicShape[i].get(r, 2)==0){
                                                reducedMusicShape[i].set(0,r,1);
                                                }
                                            }
				reducedMusicShape[i].setInstrument(ContraBass_SamplePlayingInstrument);
                                         mySong.add(reducedMusicShape[i]);
                                }
                                  // The applet's content pane uses BorderLayout, which lays out
                                  // only the last component added to a region, so the mixer panel
                                  // goes in the East slot, which buildGUI leaves free.
                                  add("East", mixer.getPanAmpControlPanel());
				validate();
				repaint(); 
                                
				
				mySong.launch(JMSL.now());
			}
		});

		// The buttons are swapped before recording starts.
		startRecordingButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				System.out.println("start recording");
				swapButton(stopRecordingButton);
				startRecording();
			}
		});	
		 
		 stopRecordingButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					System.out.println("stop recording");
				// The panel shows record again before stopRecording builds the score.
				swapButton(startRecordingButton);
					stopRecording();
				}
			});	
		 
		 
		//Listener for playBackAccompaniedButton  
		 playBackAccompaniedButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				System.out.println("playBackVocalButton");
				// Without detection only a recording is needed; with it, scoreMusicShape must
				// exist as well.
				if (jSynRecordingThread == null || (ENABLE_PITCH_DETECTION && scoreMusicShape == null)) {
					return;
				}
				
				mySong.removeAll();
				
				// prepare improvisedShortArray from recordingThread
				short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
				System.out.println("hehehe!!! ImprovisedShortArray.length= "+ tempArray.length) ;
				
				// The instrument is cleared and then loaded with the newest take at pitch 50 as
				// mono data, so it plays the current recording.
				improvisedAudio_SamplePlayingInstrument.clear() ;
			        int channelsPerFrame = 1; // mono
			        improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50, channelsPerFrame) ;
				// The sample count and 44100 are passed; at that rate 88200 samples span 2
				// seconds.
				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 3);
				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
				mySong.add(improviserMusicShape);
				
				
				if (ENABLE_PITCH_DETECTION) { 
					// build a note-based score from the recorded notes
					scoreList = BuildSong.buildMelody(scoreMusicShape, qanoun_SamplePlayingInstrument);
					mySong.add(scoreList);
					System.out.println("***************** score Music shape **************** ");
					scoreMusicShape.print();
				}
			 	
				// The collection launches before the relayout.
				mySong.launch(JMSL.now());
				validate();
				repaint();
				
			}// end actionPerformed()
				 
			});	
		 
		 
		//Listener for fullEnsembleButton  
		fullEnsembleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				System.out.println("fullEnsembleButton ");
				// All three are needed: the recording for the take, the score for the melody and
				// delayed copy, and the figures set with it.
				if (jSynRecordingThread == null || scoreMusicShape == null || figureMusicShape == null) {
					return;
				}
				mySong.removeAll();
				
				// prepare improvisedShortArray from recordingThread
				short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
				
				improvisedAudio_SamplePlayingInstrument.clear() ;
			        int channelsPerFrame = 1; // mono
			        improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50, channelsPerFrame) ;
				// play back improvisedShortArray
					MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 10);
					improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
					mySong.add(improviserMusicShape);
				
				// build a note-based score from the recorded notes
				scoreList = BuildSong.buildMelody(scoreMusicShape, qanoun_SamplePlayingInstrument);
				mySong.add(scoreList);
                                
                		// delayedScore is the same object as scoreMusicShape: the start delay is
                		// set again, not added, on each press, and setting the instrument on
                		// scoreMusicShape sets it on delayedScore.
                		MusicShape delayedScore = scoreMusicShape;
				// start this copy of the score later
				delayedScore.setStartDelay(.35);
				
				// Since delayedScore is this same object, the nay becomes the instrument of the
				// delayed copy.
				scoreMusicShape.setInstrument(nay_SamplePlayingInstrument);
				mySong.add(delayedScore);			        
                     			        
                                
                                // Fresh figures of this press; the imitation and chord loops
                                // below share this array, so they start from these reduced
                                // figures, not from the originals.
                                MusicShape[] reducedMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
                                for(int i=0; i<reducedMusicShape.length; i++){
                                    reducedMusicShape[i]= ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);
                                    reducedMusicShape[i]= ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
                                    reducedMusicShape[i]= ReduceScore.eliminateInternalNotes(reducedMusicShape[i]);
                                System.out.println("reducedScore MusicShape "+i);
                                reducedMusicShape[i].print();
                                    for(int r=0;r<reducedMusicShape[i].size();r++){
                                            if(reducedMusicShape[i].get(r, 2)==0){
                                                reducedMusicShape[i].set(0,r,1);
                                                }
                                            }
				reducedMusicShape[i].setInstrument(ContraBass_SamplePlayingInstrument);
                                mySong.add(reducedMusicShape[i]);
                                }
                                // Aliases the same array, so imitation overwrites the reduced
                                // entries in place after they were added to mySong.
                                MusicShape[] imitationMusicShape = reducedMusicShape;
                               for(int i=0; i<imitationMusicShape.length; i++){
                                    imitationMusicShape[i]= Imitation.simpleImitation(imitationMusicShape[i]);
                                        for(int r=0;r<imitationMusicShape[i].size();r++){
                                            if(imitationMusicShape[i].get(r, 2)==0){
                                                imitationMusicShape[i].set(0,r,1);
                                                }
                                            }
				imitationMusicShape[i].setInstrument(oud_SamplePlayingInstrument);                                   	
                                  mySong.add(imitationMusicShape[i]);     
                               }
                                // Aliases the imitation array again, so the chords are built from
                                // the imitated figures, which are reduced once more first.
                                MusicShape[] chordMusicShape = imitationMusicShape;
                                for(int i=0; i<chordMusicShape.length; i++){
                                    chordMusicShape[i]= ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(chordMusicShape[i]);
                                    chordMusicShape[i]= ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(chordMusicShape[i]);
                                    chordMusicShape[i]= ReduceScore.eliminateInternalNotes(chordMusicShape[i]);
                               chordMusicShape[i]= ChordalAccompaniment.simpleChordalAccompaniment(chordMusicShape[i]);
                               
                                      for(int r=0;r<chordMusicShape[i].size();r++){
                                            if(chordMusicShape[i].get(r, 2)==0){
                                                chordMusicShape[i].set(0,r,1);
                                                }
                                            // Runs after the zero check and triples dimension 2 of
                                            // every element, so 0.2 becomes 0.6 and a 0 stays 0.
                                            chordMusicShape[i].set(chordMusicShape[i].get(r, 2)*3,r,2);
                                            }
                                	chordMusicShape[i].setInstrument(Accordion_SamplePlayingInstrument);
                                         mySong.add(chordMusicShape[i]);
                                }

				mySong.launch(JMSL.now());
				// The mixer panel goes in East as in the reduced-score button, after the
				// collection has launched.
				add("East", mixer.getPanAmpControlPanel());
                               
				validate();
				repaint(); 
			}// end actionPerformed()
				 
			});
		
		// The content pane's BorderLayout places the three panels in North, Center and South;
		// the mixer panel is added later to East, leaving them in place.
		add("North", recordPanel);
		// Center and South take the playback and instrumentation panels; North holds the record
		// panel.
		add("Center", playBackPanel);
		add("South", instrumentationPanel);
	
		
		
		
	}

	
}//end class RyanComposition
