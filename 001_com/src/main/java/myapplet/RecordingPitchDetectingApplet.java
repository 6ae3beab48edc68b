package myapplet;

import com.belsavo.engine.SynthesisEngine;
import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.LineIn;
import com.softsynth.jmsl.DefaultMusicClock;
import com.softsynth.jmsl.EventScheduler;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JPanel;

import jsyn.ui.JSynAudioFloatInputStream;
import jsyn.ui.YinMusicJob;

/*
 * This class records mic input (JSynRecordingThread - thread)
 * and launches a YinMusicJob to get an array containing 
 * pitch information for a given audio stream. It is given the
 * audio stream to process in the JSynAudioFloatInputStream object
 * 
 * This class is not currently in use.
 */
public class RecordingPitchDetectingApplet extends  JApplet
{


	JButton startRecordingButton;
	JButton stopRecordingButton;
	JButton playBackAccompaniedButton;
	JButton playBackVocalButton;
	JPanel recordPanel;
	JPanel playBackPanel;
	/**
	 * Both arrays stay null until stop is first pressed, and are replaced on every stop.
	 */
	public double[] PitchArray;
	public short[] ImprovisedShortArray;
	SamplePlayingInstrument improvisedAudio_SamplePlayingInstrument ;
	SamplePlayingInstrument pitshShiftedGestures_SamplePlayingInstrument;
	SamplePlayingInstrument qanoun_SamplePlayingInstrument;
	JSynRecordingThread jSynRecordingThread;
	final YinMusicJob pitchDetectingMusicJob = new YinMusicJob();
	SynthesisEngine synth;
	UnitOutputPort signalSource;
	/**
	 * Created at construction so initSignalSource can read its output before the engine exists; it
	 * is added to synth later.
	 */
	LineIn lineIn = new LineIn();
	JMSLMixerContainer mixer;
	ParallelCollection mySong = new ParallelCollection();
	int toggle=1;
	public void start()
	{
		// JMSL.scheduler and JMSL.clock are static, so setup holds the JMSL class lock to keep
		// other code locking on it from interleaving.
		synchronized (JMSL.class )
		{
			if (synth != null)
			{
				return;
			}
			buildGUI();
			initMusicDevices();
			initJMSL();
			buildMixer();
			initSignalSource();
			// Must follow initSignalSource, because it connects signalSource to the stream's
			// input.
			init_JSyn_Recording_Yin();
		}
	}
	private void initSignalSource()
	{
		signalSource = lineIn.output;

	}
	private void init_JSyn_Recording_Yin()
	{
		/*this method creates a synth object (synthesis engine for JSyn)
		 * and turns on the input channels for stereo recording
		 * it initialises the JSynAudioFloatInputStream object and hands
		 * it to the YinMusicJob object - pitchDetectingMusicJob
		 * 
		 */
		synth = new SynthesisEngine();
		int numInputChannels = 2; /*for stereo input*/
		int numOutputChannels = 2; /*for stereo output*/
		synth.start(44100, -1, numInputChannels, -1, numOutputChannels);
		/*
		 * add the LineIn unit generator (lineIn) to the JSyn synthesis engine so that
		 * we can get an input stream of audio data
		 * */
		synth.add(lineIn);
		JSynAudioFloatInputStream myJSynAudioFloatInputStream = new JSynAudioFloatInputStream(synth);
		// The line input feeds both this stream, read by the pitch job, and the recording thread
		// started later.
		signalSource.connect(myJSynAudioFloatInputStream.getInput()	);
		pitchDetectingMusicJob.setMyJSynAudioFloatInputStream(myJSynAudioFloatInputStream);
	}
	private void startRecordingAndPitchDetecting()
	{
		jSynRecordingThread = new JSynRecordingThread();
		/*Tell the JSynRecordingThread the objects it'll use to
		 * create a recording */
		jSynRecordingThread.connectSignalSource(synth, signalSource);
		jSynRecordingThread.start();
		// Scheduled at the current JMSL time, on the scheduler started in initJMSL.
		pitchDetectingMusicJob.launch(JMSL.now());
	}
	private void stopRecordingAndPitchDetecting()
	{
		// The pitch job is killed and its array read before the recorder stops.
		pitchDetectingMusicJob.killYin();
		PitchArray = pitchDetectingMusicJob.getpitchArray();
		jSynRecordingThread.stop();
		ImprovisedShortArray = jSynRecordingThread.getImprovisedShortArray();
	}
	private void initJMSL()
	{
		JMSL.scheduler = new EventScheduler();
		JMSL.scheduler.start();
		JMSL.clock.setAdvance( 0.2 );


	}
	private void initMusicDevices()
	{
		/*use JMSL's default MusicClock*/
		JMSL.clock = new DefaultMusicClock();

	}

	private void buildMixer()
	{
		this.mixer = new JMSLMixerContainer();
		mixer.start();
	}
	private void swapButton(JButton b)
	{
		toggle*=-1;
		if (toggle==-1)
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
	private void buildGUI()
	{
		/*build the recording panel and start/stop buttons*/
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
		// JPanel uses FlowLayout, which ignores the "North"/"Center" names, so the buttons sit
		// side by side.
		playBackPanel.add("North", playBackAccompaniedButton);
		playBackVocalButton = new JButton("play back your vocal");
		playBackVocalButton.setBackground(Color.green);
		playBackPanel.add("Center", playBackVocalButton);

		startRecordingButton.addActionListener(new  ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				System.out.println("start recording");
				swapButton(stopRecordingButton);
				startRecordingAndPitchDetecting();
			}
		}
		);
		stopRecordingButton.addActionListener(new  ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				System.out.println("stop recording");
				swapButton(startRecordingButton);
				stopRecordingAndPitchDetecting();
			}
		}
		);
		playBackVocalButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				System.out.println("playBackVocalButton");
				System.out.println("THIS CLASS IS NOT BEING USED!!!!!!!!!!!!!!!!!!!! "+ this.getClass().getName());	

			}
		}
		);

		// The content pane uses BorderLayout, so here the names do pick the regions.
		this.add("North", recordPanel);
		this.add("Center", playBackPanel);
	}

}
