/*
 * Plays one sample-based instrument through a JMSL mixer when the applet starts. start sets up the
 * shared clock, the JSyn device and the scheduler, then the mixer, then the instrument the mixer
 * controls, then a three-note shape, which is added to a parallel collection and launched at the
 * current clock time. Each step reads what an earlier step stored in a field or in JMSL's static
 * state, so the order in start must be kept.
 */
package myapplet;

import com.softsynth.jmsl.DefaultMusicClock;
import com.softsynth.jmsl.EventScheduler;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.MusicDevice;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;

import java.awt.Frame;
import java.io.File;

import javax.swing.JApplet;

public class TestPitchApplet extends JApplet {
	private static final long serialVersionUID = 1L;

	SamplePlayingInstrument oud_instrument;
	
	JMSLMixerContainer mixer;
	
	public MusicShape musicShape1_tonic_Mid;
	
	ParallelCollection mySong = new ParallelCollection();

	@Override
	public void start() {
		// Locks on the JMSL class because the clock and scheduler are static fields shared by all
		// instances of the applet.
		synchronized (JMSL.class) {
			initMusicDevices();
			initJMSL();
			buildMixer();
			buildInstrument();
			buildMusicShape();
			launchMusicShape();
		}

	}

	private void launchMusicShape() {
		
		mySong.add(musicShape1_tonic_Mid);
		
		mySong.launch(JMSL.now());
	}

	private void buildMusicShape() {
		musicShape1_tonic_Mid = new MusicShape(4);
		
		musicShape1_tonic_Mid.setInstrument(oud_instrument);
		
		// Each event is duration, pitch, amplitude and hold. The three notes are 1 s, 0.5 s and 10
		// s long, all at pitch 60, the pitch the sample is registered for below.
		musicShape1_tonic_Mid.add(1, 60, 0.9, 1);
		musicShape1_tonic_Mid.add(.5, 60, 0.9, .5);
		musicShape1_tonic_Mid.add(10, 60, 0.9, 10);
	}

	private void buildMixer() {
		mixer = new JMSLMixerContainer();
		mixer.start();		
	}

	private void initJMSL() {
		JMSL.scheduler = new EventScheduler();
		JMSL.scheduler.start();
		JMSL.clock.setAdvance(0.1);
	}

	/**
	 * Set up the default MusicClock.
	 */
	private void initMusicDevices() {
		JMSL.clock = new DefaultMusicClock();
		initJSyn2MusicDevice();
	}

	private void initJSyn2MusicDevice() {
		MusicDevice dev = JSynMusicDevice.instance();
		dev.edit(new Frame());
		dev.open();
	}

	private void buildInstrument() {
		oud_instrument = new SamplePlayingInstrument("C:/Users/demo_user/eclipse_projects/");
		
		oud_instrument.setPlaybackMode(2);
		oud_instrument.getMusicDevice().open();
		
		oud_instrument.setDirectory(new File("C:/Users/demo_user/eclipse_projects/"));
		oud_instrument.addSamplePitch("SAMPLES/rami_arab_strings/Strings C4.wav", 60);

		oud_instrument.buildFromAttributes();
		
		mixer.addInstrument(oud_instrument);
		
		mixer.getFaderIndexes(oud_instrument);

		oud_instrument.setName("Oud");
		
		mixer.panAmpChange(0, 0.5, 1.0);

		add("South", mixer.getPanAmpControlPanel());
	}

}
