package myapplet;

import Orchestra.BuildOrchestra;
import Orchestra.BuildSong;
import Orchestra.BuildmySong;

import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.LineIn;
import com.belsavo.unitgen.SineOscillator;
import com.softsynth.jmsl.DefaultMusicClock;
import com.softsynth.jmsl.EventScheduler;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.MusicDevice;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JPanel;

/*
 * Starts by recording the mic input (lineIn)
 * following a record/stop button push
 * Then plays the recording back together with
 * a one-note violin drone
 * JSyn is used as the Music Device for this class
 */
public class RecordingThenPlayBackWithOneDroneInstrumentalNote extends  JApplet
{


	JButton startRecordingButton;
	JButton stopRecordingButton;
	JButton playBackAccompaniedButton;
	JPanel recordPanel;
	JPanel playBackPanel;
	JButton nickPlaybackButton;
	public double[] PitchArray;
	public short[] ImprovisedShortArray;
	SamplePlayingInstrument improvisedAudio_SamplePlayingInstrument ;
	SamplePlayingInstrument violin_SamplePlayingInstrument;
	JSynRecordingThread jSynRecordingThread;
	UnitOutputPort signalSource;
	LineIn lineIn;
	SineOscillator sineOsc;
	JMSLMixerContainer mixer;
	ParallelCollection mySong = new ParallelCollection();
	int toggle=1;
	/**
	 * Holds the JMSL class lock while the static scheduler and clock are set up. Order matters:
	 * initMusicDevices opens JSynMusicDevice before initSignalSource asks it for its synthesizer.
	 */
	public void start()
	{
		synchronized (JMSL.class )
		{
			if (mixer != null)
			{
				return;
			}
			buildGUI();
			initMusicDevices();
			initJMSL();
			buildMixer();
			initSignalSource();
			init_JSyn_Recording_Yin();
		}
	}
	private void initSignalSource()
	{
		/*use lineIn, added to the JSynMusicDevice's synthesizer, as the signal source*/
		lineIn = new LineIn();
		// lineIn joins the device's synthesizer, so recording and sample playback run on one
		// engine.
		JSynMusicDevice.instance().getSynthesizer().add(lineIn);
		signalSource = lineIn.output;
	}
	private void init_JSyn_Recording_Yin()
	{
	}
	private void startRecording()
	{
		jSynRecordingThread = new JSynRecordingThread();
		/*
		 * the signalSource comes from the mic
		 */
		jSynRecordingThread.connectSignalSource(JSynMusicDevice.instance().getSynthesizer(), signalSource);
		jSynRecordingThread.start();
	}
	private void stopRecording()
	{
		jSynRecordingThread.stop();
		// Stored after stop; the playback button reads the thread's array again instead of this
		// field.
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
		/*
		 * JSyn is the only Music Device
		 * that we'll be using in this applet
		 */
		JMSL.clock = new DefaultMusicClock();
		initJSyn2MusicDevice();

	}
	private void initJSyn2MusicDevice()
	{
		/*
		 * This initialises the dev as per a normal JMSL MusicDevice normally would
		 * But the Frame passed in the edit call is a dummy Frame
		 * 
		 * and from the instance, synth can then be retrieved
		 */
		MusicDevice dev = JSynMusicDevice.instance();
		// open must follow edit, and both must precede initSignalSource, which fetches the
		// synthesizer.
		dev.edit(new Frame()); 
		dev.open();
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
		playBackPanel.add("North", playBackAccompaniedButton);

		// test playback of a few notes on a sample-playing instrument
		nickPlaybackButton =new JButton("test playback");
		playBackPanel.add("South",nickPlaybackButton);
		nickPlaybackButton.addActionListener(new ActionListener(){
			SamplePlayingInstrument instrument;
			public void actionPerformed(ActionEvent e) {
				System.out.println("start some playback");
				// Four dimensions per element: duration, pitch, amplitude, hold. The loop adds
				// three notes of duration 1.0 at pitches 60, 61 and 62.
				MusicShape s = new MusicShape(4);
				for (int i=0;i<3;i++){
					s.add(1.0, 60+i, .7, 0.8);
				}
				if (instrument == null)
				{
				instrument = new SamplePlayingInstrument();
				instrument.setPlaybackMode(2);
				instrument.setDirectory(new File("C:/Users/someuser/eclipse_projects/SAMPLES/"));
				// The only sample is mapped to pitch 60, so pitches 61 and 62 are played from that
				// same file.
				instrument.addSamplePitch( "vcl_c4.wav", 60);
				instrument.buildFromAttributes();
				// Added to the mixer before launch so its output goes through the mixer.
				mixer.addInstrument(instrument);
				}
				s.setInstrument(instrument);
				s.launch(JMSL.now());
			}
		});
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
		playBackAccompaniedButton.addActionListener(new ActionListener()
		{
			/*
			 * to do...think about
			 * 
			 * when to use the var tempArray
			 * and when to use the 
			 * 'ImprovisedShortArray'
			 * field
			 */
			public void actionPerformed(ActionEvent ev)
			{
				System.out.println("playBackVocalButton");
				// Needs a recording first: before record is pressed jSynRecordingThread is null.
				if (jSynRecordingThread == null)
				{
					return;
				}
				mySong = new ParallelCollection();
				short[] tempArray = jSynRecordingThread.getImprovisedShortArray();				
				improvisedAudio_SamplePlayingInstrument =   BuildOrchestra.buildRunTimeInstrument("improvisedAudio_SamplePlayingInstrument", tempArray );								
				mixer.addInstrument(improvisedAudio_SamplePlayingInstrument);	
				// The sample count and the 44100 Hz rate are passed together; 88200 samples at
				// that rate span 2.0 seconds.
				MusicShape improviserMusicShape= BuildSong.buildOneNoteMelodyForRunTimeInstrument( improvisedAudio_SamplePlayingInstrument, tempArray.length, 44100, 25.0 );								
				improviserMusicShape.setInstrument(improvisedAudio_SamplePlayingInstrument );				
				// mySong is a field, replaced with a new collection on each press so earlier shapes
				// are not kept.
				mySong.add(improviserMusicShape);
				/*
				 * prepare the violin sample-playing-instrument and MusicShape,
				 * and add these to the song.
				 * use BuildOrchestra to construct/fetch the actual instrument,        
				 */
				if (violin_SamplePlayingInstrument == null)
				{
				violin_SamplePlayingInstrument =  BuildOrchestra.buildInstrument("violin");  
				//this adds the instrument to the mixer
				mixer.addInstrument(violin_SamplePlayingInstrument );
				}
				/*
				 * prepare the violin music shape
				 */
				MusicShape violinMusicShape = new MusicShape(4);				
				violinMusicShape = BuildmySong.buildOneNoteMelody(violin_SamplePlayingInstrument , tempArray.length,  44100, 0.5 );
				violinMusicShape.setInstrument(violin_SamplePlayingInstrument );
				mySong.add(violinMusicShape);

				mySong.launch(JMSL.now());
				// Goes into the content pane's South region; a later press puts a new panel in
				// that same region.
				add("South", mixer.getPanAmpControlPanel());
			}


		}
		);

		this.add("North", recordPanel);
		this.add("Center", playBackPanel);
	}

}
