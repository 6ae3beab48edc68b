/*
 * Records a performance from line input (or a test sine oscillator) while a pitch tracker runs on
 * a low-pass-filtered copy, then turns the tracked pitches into a score and plays the take back
 * with that score on a qanoun sample. start() runs setup once under the JMSL class lock, in this
 * order: GUI, clock and JSyn device, scheduler, instruments, mixer, signal source. The record
 * button calls startRecording, which starts the recording thread on the raw source and launches
 * the pitch job. The stop button calls stopRecording, which collects the pitches and samples and
 * builds scoreMusicShape. The playback button loads the take into a sample instrument and launches
 * it in parallel with the score; it does nothing while recording, before any take, or before a
 * score exists.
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

import delay.MultiDelay_New;

import landeRel.ProcessPitchArray;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JPanel;

import melnovex.JSynMelnovexFilter;

import jsyn.ui.JSynAudioFloatInputStream;
import jsyn.ui.YinMusicJob;

public class NewDAFNARecordingPitchDetectionApplet extends JApplet
{	
    /**
     * Chooses the branch in initSignalSource; only the line-in branch builds the filter chain that
     * sets signalSourceFiltered, which startRecording feeds to the pitch detector.
     */
    private static boolean TEST_USING_SINEOSC = false; // true to use SineOsc; false to use line in as signal source
    /**
     * Gates three things: the pitch job launch in startRecording, score building in stopRecording,
     * and adding the score in the playback handler; when false, playback plays only the recorded
     * take.
     */
    private static boolean ENABLE_PITCH_DETECTION = true;
            
    private static final long serialVersionUID = 1L; 	
    
    JButton startRecordingButton,stopRecordingButton;
    JButton playBackAccompaniedButton;
    JPanel recordPanel;
    JPanel playBackPanel;
    JButton nickPlaybackButton;
    
    /**
     * Filled by stopRecording from the pitch job and used as the input to ProcessPitchArray
     * post-processing.
     */
    public double[] pitchArray;
    /**
     * Copied from the recording thread at stop time; the playback handler reads the samples from
     * the thread again rather than from this field.
     */
    public short[] improvisedShortArray;
    
    SamplePlayingInstrument improvisedAudio_SamplePlayingInstrument, qanoun_SamplePlayingInstrument,nay_SamplePlayingInstrument;
    JSynUnitVoiceInstrument delayIns, melnovexIns;
    /**
     * Built in stopRecording; the playback handler returns early while it is null and pitch
     * detection is on.
     */
    MusicShape  scoreMusicShape;
    MusicList scoreList;// this is the score that we want to play back under the improvisation
    JSynRecordingThread jSynRecordingThread;
    /**
     * One job for the applet's lifetime, reused for every take; its pitch list is cleared before
     * each launch.
     */
    final YinMusicJob pitchDetectingMusicJob = new YinMusicJob();
    
    JSynAudioFloatInputStream myJSynAudioFloatInputStream; 
    
    FilterLowPass lowPassFilter , lowPassFilter2; // filtering the signal source
    UnitOutputPort signalSource,signalSourceFiltered; // signal source can come from line in or (test) SineOsc 
    LineIn lineIn;
    SineOscillator sineOsc;
    JMSLMixerContainer mixer;
    
    /**
     * Emptied and refilled on each playback click, so each launch holds just the latest take and
     * score.
     */
    ParallelCollection mySong = new ParallelCollection();
    
    /**
     * Set on the first start() so a repeated start returns without building a second set of
     * devices; destroy uses it to skip teardown when setup never ran.
     */
    private boolean initialized;
    
    /** Init all the stuff */
    @Override
    public void start()
    {
    	// JMSL.clock and JMSL.scheduler are static, so setup and teardown lock on the JMSL class
    	// to avoid racing other code that also locks on it.
    	synchronized (JMSL.class)
        {
            if (initialized)
                return;
            initialized = true;
            buildGUI();
            // Must precede initJMSL, which calls setAdvance on the clock created here;
            // initSignalSource also needs the device this opens.
            initMusicDevices(); 
            initJMSL();
            // Instruments must exist before buildMixer, which adds the take's and the qanoun
            // instruments to the mixer.
            buildInstruments();
            buildMixer();
            initSignalSource();
            if(ENABLE_PITCH_DETECTION)
                initYin();
        }
    }
    
    @Override
    public void destroy()
    {
        synchronized (JMSL.class)
        {
            if (!initialized)
                return;
            // Stops the shared scheduler before the shared JSyn device it plays through is closed.
            JMSL.scheduler.stop();
            JSynMusicDevice.instance().close();
        }
    }
   
    /**
     * Builds two sample players and two effect voice instruments. The qanoun uses playback mode 2
     * and the take instrument mode 0; each maps one sample to pitch 60. Each effect gets both
     * players' outputs as signal sources.
     */
    private void buildInstruments()
    {
        // qanoun Instrument
        qanoun_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/"); // where i am looking for my samples   
        qanoun_SamplePlayingInstrument.setPlaybackMode(2);
        qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/qanoun_c4.wav",60);
        qanoun_SamplePlayingInstrument.buildFromAttributes();
        
        // improvised audio Instrument
        improvisedAudio_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/"); // where i am looking for my samples
        improvisedAudio_SamplePlayingInstrument.setPlaybackMode(0);
        improvisedAudio_SamplePlayingInstrument.addSamplePitch("SAMPLES/vcl_c4.wav",60);
		improvisedAudio_SamplePlayingInstrument.buildFromAttributes();
		
		// delay Instrument
	        delayIns = new JSynUnitVoiceInstrument();
                delayIns.setPolyphony(4);

                String className = MultiDelay_New.class.getName();
	        delayIns.setUnitVoiceClassName(className);
	        delayIns.buildFromAttributes();

	        // Keeps the simple class name: for "delay.MultiDelay_New", lastIndexOf(".") is 5, so
	        // substring(6) gives "MultiDelay_New"; a name with no dot gives -1 + 1 = 0 and is kept
	        // whole.
	        String instrumentName = className.substring(className.lastIndexOf(".")+1);
	        delayIns.setName(instrumentName);
	        // Both sample instruments feed the delay; the melnovex below gets the same two inputs.
	        delayIns.addSignalSource(improvisedAudio_SamplePlayingInstrument.getOutput());		
	        delayIns.addSignalSource(qanoun_SamplePlayingInstrument.getOutput());
	        
	        // melnovex Instrument 
	        melnovexIns = new JSynUnitVoiceInstrument();
                melnovexIns.setPolyphony(4);

                className = JSynMelnovexFilter.class.getName();

	        melnovexIns.setUnitVoiceClassName(className);
	        melnovexIns.buildFromAttributes();

	        instrumentName = className.substring(className.lastIndexOf(".")+1);
	        melnovexIns.setName(instrumentName);

	        melnovexIns.addSignalSource(improvisedAudio_SamplePlayingInstrument.getOutput());		
	        melnovexIns.addSignalSource(qanoun_SamplePlayingInstrument.getOutput());
                
    }
    
    /**
     * Only the two sample players go into the mixer here; the test playback instrument is added on
     * its first click.
     */
    private void buildMixer()
    {
        mixer = new JMSLMixerContainer();
	mixer.start();
    	mixer.addInstrument(improvisedAudio_SamplePlayingInstrument);
    	mixer.addInstrument(qanoun_SamplePlayingInstrument);
    }
    
    /**
     * The raw line input is what gets recorded. A copy passes through two low-pass stages, 5000 Hz
     * then 1400 Hz, each with Q 1 and amplitude 0.7 (0.49 combined), to give the pitch detector a
     * band-limited signal.
     */
    private void initSignalSource()
    {
        if(TEST_USING_SINEOSC)
        {
            sineOsc = new SineOscillator();
            JSynMusicDevice.instance().add(sineOsc);//attach the oscillator to the audio synthesis engine.
            signalSource = sineOsc.output; 
            System.out.println("testing using SineOsc as signal source");
        }else
        {
            lineIn = new LineIn();
            JSynMusicDevice.instance().add(lineIn);
            signalSource = lineIn.output;
            lowPassFilter = new FilterLowPass();
            JSynMusicDevice.instance().add(lowPassFilter);
            lowPassFilter2 = new FilterLowPass();
            JSynMusicDevice.instance().add(lowPassFilter2);
            lowPassFilter.frequency.set(5000.0);
            lowPassFilter.Q.set(1.0);
            lowPassFilter.amplitude.set(0.7);
            lowPassFilter2.frequency.set(1400.0);
            lowPassFilter2.Q.set(1.0);
            lowPassFilter2.amplitude.set(0.7);            
            lineIn.output.connect(lowPassFilter.input);
            lowPassFilter.output.connect(lowPassFilter2.input);
            // Only this branch sets signalSourceFiltered.
            signalSourceFiltered = lowPassFilter2.output;
        }
    }
            
    private void initYin()
    {
	}
	/**
	 * The recording thread gets the unfiltered source, and the pitch stream gets the filtered one.
	 * Each take creates a new input stream on the synthesizer.
	 */
	private void startRecording() 
	{
		jSynRecordingThread = new JSynRecordingThread();
                jSynRecordingThread.connectSignalSource(JSynMusicDevice.instance().getSynthesizer(), signalSource);
		jSynRecordingThread.start(); // means that recording now begins
                // feed the filtered signal into an input stream for pitch detection
            if(ENABLE_PITCH_DETECTION)
            {
                myJSynAudioFloatInputStream = new JSynAudioFloatInputStream(JSynMusicDevice.instance().getSynthesizer());
                signalSourceFiltered.connect(myJSynAudioFloatInputStream.getInput());
                pitchDetectingMusicJob.setMyJSynAudioFloatInputStream(myJSynAudioFloatInputStream);
	
            	// Clearing before launch keeps pitches from an earlier take out of this one.
            	pitchDetectingMusicJob.pitchArrayList.clear();

            	pitchDetectingMusicJob.launch(JMSL.now());
            }
	}
	
	/**
	 * Stops the pitch job and reads its array, then stops the thread and reads the samples. With
	 * pitch detection on, it then post-processes the pitches, groups them into weighted notes, and
	 * converts those into scoreMusicShape, passing 0.04644 as the second argument.
	 */
	private void stopRecording() 
	{
		pitchDetectingMusicJob.killYin();
		pitchArray = pitchDetectingMusicJob.getpitchArray();
                jSynRecordingThread.stop();
		improvisedShortArray = jSynRecordingThread.getImprovisedShortArray();
                if(ENABLE_PITCH_DETECTION)
                {
                    double[] myArray = ProcessPitchArray.postProcessPitchArray(pitchArray);
                    System.out.println("About to call pitchArray2WeightedNotesArray()");
                    double[] myWeightedNotesArray = ProcessPitchArray.pitchArray2WeightedNotesArray(myArray);
                    scoreMusicShape = ProcessPitchArray.WeightedNotesArray2MusicShape(myWeightedNotesArray, 0.04644);
                    // while the 2 last notes are silent, remove the one before the last
                    while(scoreMusicShape.size() >= 2 && scoreMusicShape.get(scoreMusicShape.size()-1, 1) == 0.0 && scoreMusicShape.get(scoreMusicShape.size()-2, 1) == 0.0)
                    {
                        scoreMusicShape.remove(scoreMusicShape.size()-2);
                        System.out.println("one zero has been removed!!!!");
                    }
                }

	} 
	
	//********* JMSL + JSyn2 initialization     	 
	    private void initJMSL()
	    {
	        JMSL.setIsApplet(true);
	        // The applet's code base is handed to JMSL along with the applet flag.
	        JMSL.setCodeBase(getCodeBase());
	    	JMSL.scheduler = new EventScheduler();
	        JMSL.scheduler.start();
	        JMSL.clock.setAdvance(0.2); // 0.2 seconds ahead
	    	
	    }
		private void initMusicDevices() 
		{
	    	// The clock is created before the device is opened and before initJMSL sets its
	    	// advance.
	    	JMSL.clock = new DefaultMusicClock();
	        initJSyn2MusicDevice();
		}

	  	private void initJSyn2MusicDevice()
	  	{
	        MusicDevice dev = JSynMusicDevice.instance();
	        // Opens the device's edit dialog on a new Frame, then opens the device for synthesis.
	        dev.edit( new Frame());
	        dev.open();
	  	}


	/**
	 * Each call flips toggle between 1 and -1; the sign alone decides which button the record
	 * panel shows. validate and repaint make the swapped button appear.
	 */
	private void swapButton(JButton b)
		{	
		toggle*=-1;
	
		if(toggle==-1)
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
	 	 * 1 means idle with "record" shown, and -1 means recording with "stop" shown; the playback
	 	 * handler refuses to run at -1.
	 	 */
	 	int toggle = 1;

	    private void buildGUI()
	    {
	    	recordPanel = new JPanel();
	    	recordPanel.setBackground(Color.yellow);
	    	
	    	startRecordingButton = new JButton("record");
	    	startRecordingButton.setBackground(Color.green);
	     	
	    	stopRecordingButton = new JButton("stop");
		    stopRecordingButton.setBackground(Color.red);
		    
		    recordPanel.add(startRecordingButton);
		    
	    	playBackPanel = new JPanel();
	    	playBackPanel.setBackground(Color.red);
	    	
	    	playBackAccompaniedButton = new JButton("play back with accompaniment");
		    playBackAccompaniedButton.setBackground(Color.green);
		    
		    playBackPanel.add("North",playBackAccompaniedButton);

		    nickPlaybackButton = new JButton("test playback");
		    playBackPanel.add("South", nickPlaybackButton);
		    nickPlaybackButton.addActionListener(new ActionListener() {
		        private SamplePlayingInstrument instrument;
                        @Override
		        public void actionPerformed(ActionEvent event) {
		            System.out.println("start some playback");
		            // Three notes of duration 1.0 at pitches 60, 61 and 62, amplitude 0.7, hold
		            // 0.8. The instrument is built and added to the mixer on the first click.
		            MusicShape s = new MusicShape(4);
		            for (int i = 0; i < 3; i++) {
		                s.add(1.0, 60+i, 0.7, 0.8);
		            }

		            if (instrument == null) {
		            instrument = new SamplePlayingInstrument();
		            instrument.setPlaybackMode(2);
		            instrument.setDirectory(new File("C:/Users/user/eclipse_projects/"));
		            instrument.addSamplePitch("SAMPLES/qanoun_c4.wav", 60);
		            instrument.buildFromAttributes();

		            mixer.addInstrument(instrument);
		            }
		            s.setInstrument(instrument);
		            s.launch(JMSL.now());
		        }
		    });
		    
		    startRecordingButton.addActionListener(new ActionListener(){
                        @Override
		    	public void actionPerformed(ActionEvent ev)
		    	{

		    		System.out.println("start recording");
		    		
		    		// The button is swapped before recording starts, so toggle already reads -1
		    		// while the take is in progress.
		    		swapButton(stopRecordingButton);
		    		
		    		startRecording();
		    	}
		    });

		    stopRecordingButton.addActionListener(new ActionListener(){
                        @Override
		    	public void actionPerformed(ActionEvent ev)
		    	{    		    		
		    		System.out.println("stop recording");		 
		    				    		
		    		swapButton(startRecordingButton);	
		    		
		    		stopRecording();	    		
		    	}
		    });
		    
		    playBackAccompaniedButton.addActionListener(new ActionListener(){
                        @Override
		    	public void actionPerformed(ActionEvent ev)
		    	{
		    		System.out.println("playBackVocalButton");
		    		// Returns when there has been no take yet, a take is still recording, or pitch
		    		// detection is on but no score was built.
		    		if (jSynRecordingThread == null || toggle == -1 || (ENABLE_PITCH_DETECTION && scoreMusicShape == null))
		    		    return;
		    		mySong.removeAll();
                		short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
                		System.out.println("hehehe!!! ImprovisedShortArray.length= "+ tempArray.length);
                		// Clearing first leaves the instrument holding only the latest take,
                		// mapped as a mono sample (one channel per frame) to pitch 50.
                		improvisedAudio_SamplePlayingInstrument.clear();
                		int channelsPerFrame=1;	
                		improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray, 50, channelsPerFrame); //50 is just a pitch
                		// Passes the sample count and the 44100 Hz rate so BuildSong can size the
                		// note to the take; 3 is passed through unexplained.
                		MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 3); //44100 is the sampling rate
                		improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
                		mySong.add(improviserMusicShape);
                    if(ENABLE_PITCH_DETECTION)
                    {
                        scoreList = BuildSong.buildMelody(scoreMusicShape, qanoun_SamplePlayingInstrument);
                        mySong.add(scoreList);        		
                        System.out.println("***************** score Music shape **************** ");
                        scoreMusicShape.print();
                    }
                    mySong.launch(JMSL.now());
                		// adding the pan/amp control panel to the applet
		            add("South",mixer.getPanAmpControlPanel()); 
		            validate();
		            repaint();
		            
		    	}
		    });
		    
		    //adding the different panels to my applet
	    	add("North", recordPanel);
		    add("Center", playBackPanel);
		    
	    }
}
