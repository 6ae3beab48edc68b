/*
 * Records a performer through the line input, detects the pitch of each take, turns it into a
 * score and plays it back with sampled instruments in several arrangements. start() builds the
 * GUI, opens the JSyn device and the JMSL clock and scheduler, creates the instruments and mixer,
 * and wires the input through two low-pass filters. The record and stop buttons swap places in one
 * panel and call startRecording and stopRecording, which fill pitchArray, improvisedShortArray and
 * scoreMusicShape. Each playback button empties the shared ParallelCollection mySong, adds parts
 * built from scoreMusicShape and the recorded audio, and launches it at JMSL.now().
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
 * An applet whose setup runs from start(); all state sits in instance fields shared by the setup
 * methods, the recording methods and the anonymous button listeners.
 */
public class IntegratedApplet extends JApplet
{
	/******************************
	 * testing using SineOsc as signal source
	 ******************************/
	private static boolean TEST_USING_SINEOSC = false;
	/**
	 * When false, start() skips initYin, startRecording opens no pitch stream and stopRecording
	 * builds no score, so scoreMusicShape stays null and the score-based listeners return at once.
	 */
	private static boolean ENABLE_PITCH_DETECTION = true;
	private static final long serialVersionUID = 1L;

	JButton startRecordingButton, stopRecordingButton, imitationButton,
			chordsButton, reducedScoreButton, droneNoteButton,
			retrievedScoreButton, fullEnsembleButton;

	JPanel recordPanel, playBackPanel, instrumentationPanel;

	/**
	 * Set by stopRecording from the pitch job, and post-processed only inside that method.
	 */
	public double[] pitchArray;
	/**
	 * Samples of the last take, taken from the recording thread when recording stops; the
	 * listeners ask the thread again rather than reading this field.
	 */
	public short[] improvisedShortArray;

	// instruments
	SamplePlayingInstrument improvisedAudio_SamplePlayingInstrument,
			qanoun_SamplePlayingInstrument, oud_SamplePlayingInstrument,
			violin_SamplePlayingInstrument,
			Accordion_SamplePlayingInstrument, nay_SamplePlayingInstrument,
			droneNote_SamplePlayingInstrument;

	/**
	 * Polyphonic instrument built from the MultiDelay_New voice class and fed by the qanoun, oud
	 * and violin outputs.
	 */
	JSynUnitVoiceInstrument delayIns;

	/**
	 * Score of the last take, built in stopRecording; it stays null until a take has been stopped
	 * with pitch detection on, which every score-based listener checks first.
	 */
	MusicShape scoreMusicShape;
	MusicList scoreList;
	/**
	 * Figures parsed from the score in stopRecording; the listeners parse scoreMusicShape again
	 * instead of reading this.
	 */
	MusicShape[] figureMusicShape;
	
	/**
	 * The one collection that every playback listener empties, refills and launches, so each press
	 * replaces what the previous press queued.
	 */
	ParallelCollection mySong = new ParallelCollection();

	/**
	 * Created anew by each startRecording; the listeners read its samples, so a take has to have
	 * been started before they run.
	 */
	JSynRecordingThread jSynRecordingThread;
	/**
	 * One pitch job reused across takes: startRecording clears its list and launches it, and
	 * stopRecording kills it and reads its pitches.
	 */
	final YinMusicJob pitchDetectingMusicJob = new YinMusicJob();
	JSynAudioFloatInputStream myJSynAudioFloatInputStream;

	JMSLMixerContainer mixer;
	
	FilterLowPass lowPassFilter,lowPassFilter2;
	
	
	/**
	 * signalSource is the unfiltered input used for recording; signalSourceFiltered is the
	 * low-passed input used for pitch detection.
	 */
	UnitOutputPort signalSource,signalSourceFiltered;
	LineIn lineIn;
	SineOscillator sineOsc;

	/**
	 * Its sign flips on each swapButton call: -1 while recording, with the stop button shown, and
	 * 1 otherwise, with the record button shown.
	 */
	int toggle=1;
	
	/**
	 * Setup order matters: the clock must exist before initJMSL sets its advance, the device must
	 * be open before units are added to it, and the instruments must exist before buildMixer adds
	 * them. Locking JMSL.class keeps the whole setup inside one block for any other code that
	 * synchronizes on that class.
	 */
	public void start()
	{
		// init JMSL and associated classes
		synchronized (JMSL.class)
		{
			buildGUI();
			initMusicDevices();
			initJMSL();
			buildInstruments();
			buildMixer();
			initSignalSource();
			if(ENABLE_PITCH_DETECTION)
			{
				initYin();
			}
		}
	}
	
	/******************************
	 * buildInstruments
	 ******************************/
	private void buildInstruments()
	{
		// Each sample instrument goes through the same steps: base folder, playback mode, one
		// sample tagged with a pitch, buildFromAttributes, then a name.
		qanoun_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/musician/eclipse_projects/");
		qanoun_SamplePlayingInstrument.setPlaybackMode(0);
		qanoun_SamplePlayingInstrument.addSamplePitch("SAMPLES/qanoun_c4.wav", 60);
		qanoun_SamplePlayingInstrument.buildFromAttributes();
		qanoun_SamplePlayingInstrument.setName("Qanoun");

		// This starting sample is replaced by each playback listener, which clears the instrument
		// and loads the recorded take tagged with pitch 50.
		improvisedAudio_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/musician/eclipse_projects/");
		improvisedAudio_SamplePlayingInstrument.setPlaybackMode(0);
		improvisedAudio_SamplePlayingInstrument.addSamplePitch("SAMPLES/vcl_c4.wav", 60);

		improvisedAudio_SamplePlayingInstrument.buildFromAttributes();
		improvisedAudio_SamplePlayingInstrument.setName("Vocal (improvisor)");

		oud_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/musician/eclipse_projects/");
		oud_SamplePlayingInstrument.setPlaybackMode(0);

		oud_SamplePlayingInstrument.addSamplePitch("SAMPLES/oud_B_accurate.wav", 71);
		oud_SamplePlayingInstrument.buildFromAttributes();
		oud_SamplePlayingInstrument.setName("Oud");

		 violin_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/musician/eclipse_projects/");
		 violin_SamplePlayingInstrument.setPlaybackMode(2);
		 violin_SamplePlayingInstrument.addSamplePitch("SAMPLES/cs4.wav", 61);
		 violin_SamplePlayingInstrument.buildFromAttributes();
		 violin_SamplePlayingInstrument.setName("Violin");
		 
		 Accordion_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/musician/eclipse_projects/");
		 Accordion_SamplePlayingInstrument.setPlaybackMode(0);
		 Accordion_SamplePlayingInstrument.addSamplePitch("SAMPLES/Piano_c4.wav", 60);
		 Accordion_SamplePlayingInstrument.buildFromAttributes();
		 Accordion_SamplePlayingInstrument.setName("Piano");
		
		 nay_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/musician/eclipse_projects/");
		 nay_SamplePlayingInstrument.setPlaybackMode(2);
		 
		 nay_SamplePlayingInstrument.addSamplePitch("SAMPLES/Kaval_c5.wav", 72);
		 nay_SamplePlayingInstrument.buildFromAttributes();
		 nay_SamplePlayingInstrument.setName("Nay");
		 
		 droneNote_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/musician/eclipse_projects/");
		 droneNote_SamplePlayingInstrument.setPlaybackMode(2);
		 droneNote_SamplePlayingInstrument.addSamplePitch("SAMPLES/droneNoteSample.wav", 60);
		 droneNote_SamplePlayingInstrument.buildFromAttributes();
		 droneNote_SamplePlayingInstrument.setName("Drone Note");
		 
		 
		 delayIns = new JSynUnitVoiceInstrument(); // delay ins
		 // At most four voices can sound at once.
		 delayIns.setPolyphony(4);
		 String className = MultiDelay_New.class.getName();
		 delayIns.setUnitVoiceClassName(className);
		 delayIns.buildFromAttributes();
		 // Keeps only the simple class name, so delay.MultiDelay_New becomes MultiDelay_New; with
		 // no dot, lastIndexOf gives -1 and the whole name is kept.
		 String instrumentName = className.substring(className.lastIndexOf(".")+1);
		 delayIns.setName(instrumentName);
		 // The delay takes its input from these three instruments' outputs, so they must already
		 // be built here.
		 delayIns.addSignalSource(qanoun_SamplePlayingInstrument.getOutput());
		 delayIns.addSignalSource(oud_SamplePlayingInstrument.getOutput());
		 delayIns.addSignalSource(violin_SamplePlayingInstrument.getOutput());
		
	}		
	/******************************
	 * buildMixer
	 ******************************/
	private void buildMixer()
	{
		// panAmpChange below addresses channels by index, so reordering these addInstrument calls
		// changes which instruments those settings reach.
		mixer = new JMSLMixerContainer(); // mixer
		mixer.start();
		mixer.addInstrument(improvisedAudio_SamplePlayingInstrument);
		mixer.addInstrument(qanoun_SamplePlayingInstrument);
		mixer.addInstrument(oud_SamplePlayingInstrument);
		mixer.addInstrument(violin_SamplePlayingInstrument);
		mixer.addInstrument(nay_SamplePlayingInstrument);
		mixer.addInstrument(Accordion_SamplePlayingInstrument);
		mixer.addInstrument(droneNote_SamplePlayingInstrument);
		mixer.addInstrument(delayIns);
		
		// All three channels get pan 0.5 and differ only in amplitude; the channels not listed
		// keep the mixer's own settings.
		mixer.panAmpChange(8, 0.5, 0.375);
		mixer.panAmpChange(3, 0.5, 0.77);
		mixer.panAmpChange(4, 0.5, 0.56);
		
		// The mixer's control panel takes the applet's south region, below the panels that
		// buildGUI placed north and center.
		add("South", mixer.getPanAmpControlPanel());

		
	}
	
	/******************************
	 * initSignalSource
	 ******************************/
	private void initSignalSource()
	{
		// In test mode a sine oscillator replaces the line input and no filters are built, so only
		// signalSource is set.
		if(TEST_USING_SINEOSC)
		{
			sineOsc = new SineOscillator();
			JSynMusicDevice.instance().add(sineOsc);
			signalSource = sineOsc.output;
			System.out.println("testing using SineOsc as signal source");
		}
		else
		{
			lineIn = new LineIn();
			JSynMusicDevice.instance().add(lineIn);
			// Recording uses this unfiltered output.
			signalSource = lineIn.output;
			
			lowPassFilter = new FilterLowPass();
			JSynMusicDevice.instance().add(lowPassFilter);

			lowPassFilter2 = new FilterLowPass();
			JSynMusicDevice.instance().add(lowPassFilter2);

			// The first stage cuts at 3000 Hz and the second at 1000 Hz; in series, content above
			// 1000 Hz is reduced by both, leaving the lower range for the pitch detector.
			lowPassFilter.frequency.set(3000.0);
			lowPassFilter.Q.set(0.15);
			lowPassFilter.amplitude.set(1.0);
			
			lowPassFilter2.frequency.set(1000.0);
			lowPassFilter2.Q.set(0.15);
			lowPassFilter2.amplitude.set(1.0);

			
			// Line in feeds filter one, which feeds filter two; only the second filter's output is
			// exposed.
			lineIn.output.connect(lowPassFilter.input);
			lowPassFilter.output.connect(lowPassFilter2.input);

			signalSourceFiltered= lowPassFilter2.output;
	
		}
	}

	/******************************
	 * initYin
	 ******************************/
	private void initYin()
	{
	}
	
	/**
	 * The recording thread and, when enabled, the pitch job start at the same moment, and both
	 * take their audio from the synthesizer of the shared JSyn device.
	 */
	private void startRecording()
	{
		jSynRecordingThread = new JSynRecordingThread();
		jSynRecordingThread.connectSignalSource(JSynMusicDevice.instance().getSynthesizer(), signalSource);
		jSynRecordingThread.start();

		if(ENABLE_PITCH_DETECTION)
		{
			myJSynAudioFloatInputStream = new JSynAudioFloatInputStream(
					JSynMusicDevice.instance().getSynthesizer());

			// The filtered signal feeds a float stream that the pitch job reads from.
			signalSourceFiltered.connect(myJSynAudioFloatInputStream.getInput());
			pitchDetectingMusicJob.setMyJSynAudioFloatInputStream(myJSynAudioFloatInputStream);
			// Clearing drops pitches left over from the previous take, since the same job object
			// is reused.
			pitchDetectingMusicJob.pitchArrayList.clear();
			pitchDetectingMusicJob.launch(JMSL.now());

		}

	}
	
	/**
	 * The pitch job is stopped before its array is read, so the array covers the whole take; then
	 * the thread is stopped and its samples are taken.
	 */
	private void stopRecording()
	{
		pitchDetectingMusicJob.killYin();
		pitchArray = pitchDetectingMusicJob.getpitchArray();
		jSynRecordingThread.stop();
		improvisedShortArray = jSynRecordingThread.getImprovisedShortArray();

		if(ENABLE_PITCH_DETECTION)
		{
			// Raw pitches go through three steps: post-processing, conversion to weighted notes,
			// then a MusicShape built with 0.04644 passed unchanged as the second argument.
			double[] myArray = ProcessPitchArray.postProcessPitchArray(pitchArray);
			
			System.out.println("About to call pitchArray2WeightedNotesArray()");
			double[] myWeightedNotesArray = ProcessPitchArray.pitchArray2WeightedNotesArray(myArray);
			
			scoreMusicShape = ProcessPitchArray.WeightedNotesArray2MusicShape(myWeightedNotesArray,0.04644);		
			// Where dimension 2, the amplitude, is 0, dimension 1 is set to 0, so silent elements
			// count as rests for the trailing-rest loop below; for example, pitch 64 at amplitude
			// 0 becomes pitch 0.
			for(int r=0;r<scoreMusicShape.size();r++)
			{
				if(scoreMusicShape.get(r, 2)==0)
				{
					scoreMusicShape.set( 0,r, 1);
				}
			}
			// drop trailing rests until only one remains
			while (scoreMusicShape.size()>1&&scoreMusicShape.get(scoreMusicShape.size()-1, 1)==0&&scoreMusicShape.get(scoreMusicShape.size()-2, 1)==0)
			{
				// The loop condition reads the last two elements only while the shape holds at least
				// two. Removing the second-to-last keeps the final element. For example, dimension
				// 1 values 64,0,0,0 end as 64,0.
				scoreMusicShape.remove(scoreMusicShape.size()-2);
				System.out.println("one zero has been removed!!!!");				
			}

			// Figures are split from the score after its trailing rests are trimmed.
			figureMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
			
			
		}

	}
	
	/**
	 * Must run after initMusicDevices, since it calls setAdvance on the clock that method creates.
	 */
	private void initJMSL()
	{
		  JMSL.scheduler = new EventScheduler();
		  JMSL.scheduler.start();
		  JMSL.clock.setAdvance(0.2);
		
	}	
	
	
	private void initMusicDevices()
	{
		JMSL.clock = new DefaultMusicClock();
		initJSyn2MusicDevice();
	}

	private void initJSyn2MusicDevice()
	{
		// Opens the shared JSyn device that initSignalSource adds units to and that the recording
		// code takes its synthesizer from.
		MusicDevice dev = JSynMusicDevice.instance();
		dev.edit(new Frame());
		dev.open();

	}
/**
 * Chooses from toggle alone: the first call makes it -1 and shows stop, and the next makes it 1
 * and shows record. validate and repaint lay the panel out again after the remove and add.
 */
private void swapButton(JButton b) 
{
	toggle=toggle*(-1);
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

	/******************************
	 * buildGUI
	 ******************************/

	private void buildGUI()
	{
		// the top record panel
		recordPanel = new JPanel();
		recordPanel.setBackground(Color.yellow);
		startRecordingButton = new JButton("record");
		startRecordingButton.setBackground(Color.green);
		stopRecordingButton = new JButton("stop");
		stopRecordingButton.setBackground(Color.red);

		// Only the record button is added at first; swapButton exchanges it with the stop button.
		recordPanel.add(startRecordingButton);

		// the bottom playback panel
		playBackPanel = new JPanel();
		playBackPanel.setBackground(Color.red);
		
		// the center instrumentation panel
		instrumentationPanel = new JPanel();
		instrumentationPanel.setBackground(Color.blue);		

		fullEnsembleButton = new JButton("fullEnsemble");
		fullEnsembleButton.setBackground(Color.CYAN);
		// The panel keeps JPanel's default flow layout, so these buttons appear in the order they
		// are added, whatever region name is passed.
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

		/******************************
		 * retrievedScoreButton listener
		 ******************************/
		retrievedScoreButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				System.out.println("retrievedScoreButton ");
				// Nothing plays until a take has been stopped with pitch detection on.
				if (scoreMusicShape == null) return;
				mySong.removeAll();
				// The detected score plays as a melody on the qanoun.
				scoreList = BuildSong.buildMelody(scoreMusicShape, qanoun_SamplePlayingInstrument);
				scoreList.setInstrument(qanoun_SamplePlayingInstrument);
				mySong.add(scoreList);
				
				// The take becomes a runtime sample, mono and tagged with pitch 50, played as one
				// note spanning its length; for example, 441000 samples at 44100 Hz last 10
				// seconds. The value 0.75 is passed through unchanged.
				short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray,50,channelsPerFrame);
				int baseSampleRate = 44100;
				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument,
						tempArray.length,baseSampleRate,0.75);
				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
				mySong.add(improviserMusicShape);

		
				// All parts start together, because mySong is a parallel collection.
				mySong.launch(JMSL.now());		

			}
		});

		/******************************
		 * imitationButton listener
		 ******************************/
		imitationButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				System.out.println("imitationButton ");
				if (scoreMusicShape == null) return;
				mySong.removeAll();
				// Figures parsed afresh from the score, so a later press starts from them again.
				MusicShape[] imitationMusicShape = ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
				for (int i=0;i<imitationMusicShape.length;i++)
				{ 
					// Each figure is replaced by its imitation, and silent elements then become
					// rests, as in stopRecording, before the figure goes to the oud.
					imitationMusicShape[i] = Imitation.simpleImitation(imitationMusicShape[i]);
					for(int j=0;j<imitationMusicShape[i].size();j++)
					{
						if(imitationMusicShape[i].get(j, 2)==0)
						{
							imitationMusicShape[i].set(0, j, 1);
						}
					}
					imitationMusicShape[i].setInstrument(oud_SamplePlayingInstrument);
					mySong.add(imitationMusicShape[i]);
				}
				
			
				
				// The same recorded-take part as in the retrieved-score listener, added beside the
				// imitation figures.
				short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray,50,channelsPerFrame);
				int baseSampleRate = 44100;
				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument,
						tempArray.length,baseSampleRate,0.75);
				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
				mySong.add(improviserMusicShape);
		
				mySong.launch(JMSL.now());
											
			}
		});

		/******************************
		 * chordsButton listener
		 ******************************/
		chordsButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				System.out.println("chordsButton ");
				if (scoreMusicShape == null) return;
				mySong.removeAll();
				// Each figure is thinned by three reductions, in this order, and chords are then
				// built from what remains.
				MusicShape[] chordMusicShape =  ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
				for(int i=0;i<chordMusicShape.length;i++)
			    {
					//take out inner notes
					chordMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(chordMusicShape[i]);
					chordMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(chordMusicShape[i]);
					chordMusicShape[i] = ReduceScore.eliminateInternalNotes(chordMusicShape[i]);
										
					chordMusicShape[i] = ChordalAccompaniment.simpleChordalAccompaniment(chordMusicShape[i]);
					for(int j=0;j<chordMusicShape[i].size();j++)
					{
						if(chordMusicShape[i].get(j, 2)==0)
						{
							chordMusicShape[i].set(0, j, 1);
						}
					}
					// The chord parts go to the instrument named Piano.
					chordMusicShape[i].setInstrument(Accordion_SamplePlayingInstrument);
					mySong.add(chordMusicShape[i]);
			    }
				
				short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray,50,channelsPerFrame);
				int baseSampleRate = 44100;
				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument,
						tempArray.length,baseSampleRate,0.75);
				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
				mySong.add(improviserMusicShape);
		
				
				
				mySong.launch(JMSL.now());
			}
		});

		
		/******************************
		 * reducedScoreButton listener
		 ******************************/
		reducedScoreButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				System.out.println("reducedScoreButton ");
				if (scoreMusicShape == null) return;

				mySong.removeAll();
				MusicShape[] reducedMusicShape =  ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
				// The same three reductions as in the chords listener, but the result is played as
				// it is, with no chords added.
				for(int i=0;i<reducedMusicShape.length;i++)
			    {
					//take out inner notes
					reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);
					reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
					reducedMusicShape[i] = ReduceScore.eliminateInternalNotes(reducedMusicShape[i]);
					
					System.out.println("reducedScore MusicShape "+i);
					reducedMusicShape[i].print();
					for(int j=0;j<reducedMusicShape[i].size();j++)
					{
						if(reducedMusicShape[i].get(j, 2)==0)
						{
							reducedMusicShape[i].set(0, j, 1);
						}
					}
					
					// The reduced figures go to the violin.
					reducedMusicShape[i].setInstrument(violin_SamplePlayingInstrument);
					mySong.add(reducedMusicShape[i]);
			    }
			    
				
				short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray,50,channelsPerFrame);
				int baseSampleRate = 44100;
				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument,
						tempArray.length,baseSampleRate,0.75);
			    improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
				mySong.add(improviserMusicShape);
		
				
				
				mySong.launch(JMSL.now());
			}
		});
		/******************************
		 * droneNoteButton listener
		 ******************************/
		droneNoteButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ev)
			{
				System.out.println("droneNoteButton ");
				// Needs no score, so it works before any recording.
				mySong.removeAll();
				MusicShape droneNoteMusicShape = new MusicShape(3+1);
				// Four dimensions in JMSL order: duration 10.1, pitch 60, amplitude 0.77 and hold
				// 10.1; pitch 60 equals the pitch the drone sample was tagged with.
				droneNoteMusicShape.add(10.1, 60, 0.77,10.1);					
				droneNoteMusicShape.setInstrument(droneNote_SamplePlayingInstrument);
				mySong.add(droneNoteMusicShape);
				mySong.launch(JMSL.now());
			
			
			}
		});
		/******************************
		 * startRecordingButton listener
		 ******************************/
		startRecordingButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				System.out.println("start recording");
				// The buttons are swapped first, so the panel shows stop while recording starts.
				swapButton(stopRecordingButton);
				startRecording();
			
			}
		});
		
		/******************************
		 * stopRecordingButton listener
		 ******************************/
		stopRecordingButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				System.out.println("stop recording");
				// Swapping back shows record again before the take is processed.
				swapButton(startRecordingButton);
				stopRecording();

			}
		});


		/******************************
		 * fullEnsembleButton listener
		 ******************************/
		fullEnsembleButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				System.out.println("fullEnsembleButton ");
				if (scoreMusicShape == null) return;
				// Combines every arrangement at once: the take, the qanoun melody, a delayed nay
				// copy, the reduced violin figures and the oud imitations.
				mySong.removeAll();
				
				short[] tempArray = jSynRecordingThread.getImprovisedShortArray();
				improvisedAudio_SamplePlayingInstrument.clear();
				int channelsPerFrame = 1;
				improvisedAudio_SamplePlayingInstrument.addSamplePitch(tempArray,50,channelsPerFrame);
				int baseSampleRate = 44100;
				MusicShape improviserMusicShape = BuildSong.buildOneNoteMelodyForRunTimeInstrument(improvisedAudio_SamplePlayingInstrument,
						tempArray.length,baseSampleRate,0.75);
				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument);
				mySong.add(improviserMusicShape);				
				
				scoreList = BuildSong.buildMelody(scoreMusicShape, qanoun_SamplePlayingInstrument);
				scoreList.setInstrument(qanoun_SamplePlayingInstrument);
				mySong.add(scoreList);
				
				
				// A copy of scoreMusicShape takes the inserted row and the Nay instrument.
				MusicShape delayedScore = new MusicShape(4);
				delayedScore.copyDataFrom(scoreMusicShape);
				// The leading element has pitch 0 and amplitude 0, a rest of 0.35 that makes the
				// nay enter 0.35 later than the qanoun melody.
				double[] delaying = {0.35,0,0,0.35};
				delayedScore.insert(delaying, 0);
				delayedScore.setInstrument(nay_SamplePlayingInstrument);
				mySong.add(delayedScore);

				
				
				// The same reduction as in the reducedScore listener.
				MusicShape[] reducedMusicShape =  ReduceScore.ParseScore2SeveralFigures(scoreMusicShape);
				for(int i=0;i<reducedMusicShape.length;i++)
			    {
					//take out inner notes
					reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(reducedMusicShape[i]);
					reducedMusicShape[i] = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedMusicShape[i]);
					reducedMusicShape[i] = ReduceScore.eliminateInternalNotes(reducedMusicShape[i]);
					
					System.out.println("reducedScore MusicShape "+i);
					reducedMusicShape[i].print();
					for(int j=0;j<reducedMusicShape[i].size();j++)
					{
						if(reducedMusicShape[i].get(j, 2)==0)
						{
							reducedMusicShape[i].set(0, j, 1);
						}
					}
					
					reducedMusicShape[i].setInstrument(violin_SamplePlayingInstrument);
					mySong.add(reducedMusicShape[i]);
			    }
				

				// The same array as reducedMusicShape above, so the imitation works on the figures
				// just reduced, not on those made by stopRecording.
				MusicShape[] imitationMusicShape = reducedMusicShape;
				for (int i=0;i<imitationMusicShape.length;i++)
				{ 
					imitationMusicShape[i] = Imitation.simpleImitation(imitationMusicShape[i]);
					for(int j=0;j<imitationMusicShape[i].size();j++)
					{
						if(imitationMusicShape[i].get(j, 2)==0)
						{
							imitationMusicShape[i].set(0, j, 1);
						}
					}
					imitationMusicShape[i].setInstrument(oud_SamplePlayingInstrument);
					mySong.add(imitationMusicShape[i]);
				}

				
				// All the parts added above start together at the current JMSL time.
				mySong.launch(JMSL.now());
				
				validate();
				repaint();
			}
		});


		// Add panel to this applet
		add("North", recordPanel);
		// The instrumentation panel takes the applet's center; buildMixer fills the south region
		// after this method.
		add("Center", instrumentationPanel);
	
	}
	

}
