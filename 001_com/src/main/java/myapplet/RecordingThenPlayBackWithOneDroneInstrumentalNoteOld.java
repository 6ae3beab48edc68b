package myapplet;

import com.belsavo.engine.SynthesisEngine;
import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.LineIn;
import com.softsynth.jmsl.DefaultMusicClock;
import com.softsynth.jmsl.EventScheduler;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.MusicDevice;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JPanel;

/*
 * Starts by recording the mic input
 * following a record/stop button push
 * 
 * This class is not currently in use.
 */
public class RecordingThenPlayBackWithOneDroneInstrumentalNoteOld extends  JApplet
{


	JButton startRecordingButton;
	JButton stopRecordingButton;
	JButton playBackAccompaniedButton;
	JPanel recordPanel;
	JPanel playBackPanel;
	public double[] PitchArray;
	public short[] ImprovisedShortArray;
	SamplePlayingInstrument improvisedAudio_SamplePlayingInstrument ;
	SamplePlayingInstrument violin_SamplePlayingInstrument;
	JSynRecordingThread jSynRecordingThread;
	SynthesisEngine synth;
	UnitOutputPort signalSource;
	/**
	 * Created at construction so initSignalSource can take its output before the engine is
	 * started.
	 */
	LineIn lineIn = new LineIn();
	JMSLMixerContainer mixer;
	ParallelCollection mySong = new ParallelCollection();
	int toggle=1;
	public void start()
	{
		// The static JMSL scheduler and clock are set up under the JMSL class lock.
		synchronized (JMSL.class )
		{
			buildGUI();
			initMusicDevices();
			initJMSL();
			buildMixer();
			initSignalSource();
			init_JSyn_Recording_Yin();
		}
	}
	public void stop()
	{
		if (synth != null)
		{
			synth.stop();
		}
	}
	private void initSignalSource()
	{
		/*we'll use lineIn as our signal source*/
		/*and get the lineIn's output port to use as our signalSource*/
		signalSource = lineIn.output;

	}
	private void init_JSyn_Recording_Yin()
	{
		/*this method creates a synth object (synthesis engine for JSyn)
		 * and turns on the input channels for stereo recording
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
		
		
	}
	/**
	 * Needs both synth and signalSource, so start must have run first.
	 */
	private void startRecording()
	{
		jSynRecordingThread = new JSynRecordingThread();
		/*
		 * the signalSource comes from the mic
		 */
		jSynRecordingThread.connectSignalSource(synth, signalSource);
		jSynRecordingThread.start();
	}
	private void stopRecording()
	{
		jSynRecordingThread.stop();
		// ImprovisedShortArray is replaced on every stop and stays null before the first.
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
		JMSL.clock = new DefaultMusicClock();
		initJSyn2MusicDevice();

	}
	private void initJSyn2MusicDevice()
	{
		/*
		 * The Frame passed in the edit call is a dummy Frame
		 */
		MusicDevice dev = JSynMusicDevice.instance();
		// Only edit is called here; the device's synthesizer is never used by this class.
		dev.edit(new Frame()); 
		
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
		// The panel's FlowLayout ignores "North", so the name has no effect.
		playBackPanel.add("North", playBackAccompaniedButton);

		startRecordingButton.addActionListener(new  ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				System.out.println("start recording");
				swapButton(stopRecordingButton);
				startRecording();
			}
		}
		);
		stopRecordingButton.addActionListener(new  ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				System.out.println("stop recording");
				swapButton(startRecordingButton);
				stopRecording();
			}
		}
		);
		// This listener only prints; no playback is started.
		playBackAccompaniedButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				System.out.println("playBackVocalButton");
				System.out.println("THIS CLASS IS NOT BEING USED!!!!!!!!!!!!!!!!!!!! "+ this.getClass().getName());	

			}
		}
		);

		// BorderLayout in the content pane places the two panels north and center.
		this.add("North", recordPanel);
		this.add("Center", playBackPanel);
	}

}
