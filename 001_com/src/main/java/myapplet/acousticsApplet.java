/*
 * Plays four looping melodic lines at once through two sample-based instruments and a delay unit
 * fed by both, all routed into one JMSL mixer. start runs a fixed chain of steps. It installs the
 * shared clock and device, starts the scheduler, and builds the mixer. It then builds the
 * instruments and the delay and wires them into the mixer. Last it builds the shapes, which need
 * those instruments, and launches them together. Fields carry each step's result to the next, so
 * reordering the calls in start leaves later steps working on unset fields.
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
import com.softsynth.jmsl.jsyn2.JSynUnitVoiceInstrument;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;

import delay.MultiDelay_New;

import java.awt.Frame;
import java.io.File;

import javax.swing.JApplet;

public class acousticsApplet extends JApplet {
	private static final long serialVersionUID = 1L;

	SamplePlayingInstrument oud_instrument, nay_instrument;
	JSynUnitVoiceInstrument delayIns;
	
	JMSLMixerContainer mixer;
	
	public MusicShape musicShape1_tonic_Mid, musicShape2_tonic_Do, musicShape3_tonic_Sid, musicShape4_tonic_Mid;
	
	ParallelCollection mySong = new ParallelCollection();

	@Override
	public void start() {
		// buildMixer must run before buildInstrument, which adds to the mixer. buildInstrument
		// must run before buildMusicShape, which assigns the instruments.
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
		mySong.add(musicShape2_tonic_Do);
		mySong.add(musicShape3_tonic_Sid);
		mySong.add(musicShape4_tonic_Mid);
		
		// A parallel collection starts all four shapes at the same moment, so lines with the same
		// rhythm stay in step.
		mySong.launch(JMSL.now());
	}

	private void buildMusicShape() {
		
		// Beats become seconds here. 60/110 ≈ 0.545 s per beat, so a .5 entry lasts about 0.273 s
		// and holds 95% of that, about 0.259 s, which leaves a short gap before the next note.
		double tempo = 110.0;
		double tempoFactor = 60.0/tempo;
		double holdRatio = 0.95;
		
		// All four shapes share this duration pattern, 6 beats or about 3.27 s per pass.
		musicShape1_tonic_Mid = new MusicShape(4);
		musicShape1_tonic_Mid.add(.5*tempoFactor, 63.60, 0.5, .5*tempoFactor*holdRatio);
		musicShape1_tonic_Mid.add(.5*tempoFactor, 63.60, 0.5, .5*tempoFactor*holdRatio);
		musicShape1_tonic_Mid.add(.5*tempoFactor, 63.60, 0.5, .5*tempoFactor*holdRatio);
		musicShape1_tonic_Mid.add(.5*tempoFactor, 63.60, 0.5, .5*tempoFactor*holdRatio);
		musicShape1_tonic_Mid.add(.5*tempoFactor, 65.00, 0.5, .5*tempoFactor*holdRatio);
		musicShape1_tonic_Mid.add(.25*tempoFactor, 65.00, 0.5, .25*tempoFactor*holdRatio);
		musicShape1_tonic_Mid.add(.25*tempoFactor, 63.60, 0.5, .25*tempoFactor*holdRatio);
		musicShape1_tonic_Mid.add(.5*tempoFactor, 62.00, 0.5, .5*tempoFactor*holdRatio);
		musicShape1_tonic_Mid.add(.25*tempoFactor, 62.00, 0.5, .25*tempoFactor*holdRatio);
		musicShape1_tonic_Mid.add(.25*tempoFactor, 63.60, 0.5, .25*tempoFactor*holdRatio);
		musicShape1_tonic_Mid.add(.5*tempoFactor, 65.00, 0.5, .5*tempoFactor*holdRatio);
		musicShape1_tonic_Mid.add(.5*tempoFactor, 65.00, 0.5, .5*tempoFactor*holdRatio);
		musicShape1_tonic_Mid.add(.5*tempoFactor, 63.60, 0.5, .5*tempoFactor*holdRatio);
		musicShape1_tonic_Mid.add(.5*tempoFactor, 0, 0.5, .5*tempoFactor*holdRatio);

		
		musicShape2_tonic_Do = new MusicShape(4);
		musicShape2_tonic_Do.add(.5*tempoFactor, 48, 0.5, .5*tempoFactor*holdRatio);
		musicShape2_tonic_Do.add(.5*tempoFactor, 48, 0.5, .5*tempoFactor*holdRatio);
		musicShape2_tonic_Do.add(.5*tempoFactor, 48, 0.5, .5*tempoFactor*holdRatio);
		musicShape2_tonic_Do.add(.5*tempoFactor, 48, 0.5, .5*tempoFactor*holdRatio);
		musicShape2_tonic_Do.add(.5*tempoFactor, 50, 0.5, .5*tempoFactor*holdRatio);
		musicShape2_tonic_Do.add(.25*tempoFactor, 50, 0.5, .25*tempoFactor*holdRatio);
		musicShape2_tonic_Do.add(.25*tempoFactor, 48, 0.5, .25*tempoFactor*holdRatio);
		musicShape2_tonic_Do.add(.5*tempoFactor, 53, 0.5, .5*tempoFactor*holdRatio);
		musicShape2_tonic_Do.add(.25*tempoFactor, 53, 0.5, .25*tempoFactor*holdRatio);
		musicShape2_tonic_Do.add(.25*tempoFactor, 48, 0.5, .25*tempoFactor*holdRatio);
		musicShape2_tonic_Do.add(.5*tempoFactor, 50, 0.5, .5*tempoFactor*holdRatio);
		musicShape2_tonic_Do.add(.5*tempoFactor, 50, 0.5, .5*tempoFactor*holdRatio);
		musicShape2_tonic_Do.add(.5*tempoFactor, 48, 0.5, .5*tempoFactor*holdRatio);
		musicShape2_tonic_Do.add(.5*tempoFactor, 0, 0.5, .5*tempoFactor*holdRatio);
		
		
		
		musicShape3_tonic_Sid = new MusicShape(4);
		musicShape3_tonic_Sid.add(.5*tempoFactor, 70.55, 0.5, .5*tempoFactor*holdRatio);
		musicShape3_tonic_Sid.add(.5*tempoFactor, 70.55, 0.5, .5*tempoFactor*holdRatio);
		musicShape3_tonic_Sid.add(.5*tempoFactor, 70.55, 0.5, .5*tempoFactor*holdRatio);
		musicShape3_tonic_Sid.add(.5*tempoFactor, 70.55, 0.5, .5*tempoFactor*holdRatio);
		musicShape3_tonic_Sid.add(.5*tempoFactor, 72, 0.5, .5*tempoFactor*holdRatio);
		musicShape3_tonic_Sid.add(.25*tempoFactor, 72, 0.5, .25*tempoFactor*holdRatio);
		musicShape3_tonic_Sid.add(.25*tempoFactor, 70.55, 0.5, .25*tempoFactor*holdRatio);
		musicShape3_tonic_Sid.add(.5*tempoFactor, 69, 0.5, .5*tempoFactor*holdRatio);
		musicShape3_tonic_Sid.add(.25*tempoFactor, 69, 0.5, .25*tempoFactor*holdRatio);
		musicShape3_tonic_Sid.add(.25*tempoFactor, 70.55, 0.5, .25*tempoFactor*holdRatio);
		musicShape3_tonic_Sid.add(.5*tempoFactor, 72, 0.5, .5*tempoFactor*holdRatio);
		musicShape3_tonic_Sid.add(.5*tempoFactor, 72, 0.5, .5*tempoFactor*holdRatio);
		musicShape3_tonic_Sid.add(.5*tempoFactor, 70.55, 0.5, .5*tempoFactor*holdRatio);
		musicShape3_tonic_Sid.add(.5*tempoFactor, 0, 0.5, .5*tempoFactor*holdRatio);
		
		
		musicShape4_tonic_Mid = new MusicShape(4);
		// Adding 12 raises each pitch of the first line, for example 63.60 becomes 75.60. The
		// final 0 pitch is not shifted.
		double octave = 12;
		musicShape4_tonic_Mid.add(.5*tempoFactor, 63.60 + octave, 0.5, .5*tempoFactor*holdRatio);
		musicShape4_tonic_Mid.add(.5*tempoFactor, 63.60+ octave, 0.5, .5*tempoFactor*holdRatio);
		musicShape4_tonic_Mid.add(.5*tempoFactor, 63.60+ octave, 0.5, .5*tempoFactor*holdRatio);
		musicShape4_tonic_Mid.add(.5*tempoFactor, 63.60+ octave, 0.5, .5*tempoFactor*holdRatio);
		musicShape4_tonic_Mid.add(.5*tempoFactor, 65.00+ octave, 0.5, .5*tempoFactor*holdRatio);
		musicShape4_tonic_Mid.add(.25*tempoFactor, 65.00+ octave, 0.5, .25*tempoFactor*holdRatio);
		musicShape4_tonic_Mid.add(.25*tempoFactor, 63.60+ octave, 0.5, .25*tempoFactor*holdRatio);
		musicShape4_tonic_Mid.add(.5*tempoFactor, 62.00+ octave, 0.5, .5*tempoFactor*holdRatio);
		musicShape4_tonic_Mid.add(.25*tempoFactor, 62.00+ octave, 0.5, .25*tempoFactor*holdRatio);
		musicShape4_tonic_Mid.add(.25*tempoFactor, 63.60+ octave, 0.5, .25*tempoFactor*holdRatio);
		musicShape4_tonic_Mid.add(.5*tempoFactor, 65.00+ octave, 0.5, .5*tempoFactor*holdRatio);
		musicShape4_tonic_Mid.add(.5*tempoFactor, 65.00+ octave, 0.5, .5*tempoFactor*holdRatio);
		musicShape4_tonic_Mid.add(.5*tempoFactor, 63.60+ octave, 0.5, .5*tempoFactor*holdRatio);
		musicShape4_tonic_Mid.add(.5*tempoFactor, 0, 0.5, .5*tempoFactor*holdRatio);
		
		// Three shapes use the nay instrument and only the second shape uses the oud.
		musicShape4_tonic_Mid.setInstrument(nay_instrument);
		musicShape2_tonic_Do.setInstrument(oud_instrument);
		musicShape3_tonic_Sid.setInstrument(nay_instrument);
		musicShape1_tonic_Mid.setInstrument(nay_instrument);
		
		// 121 repeats of a 6-beat pass come to 726 beats, about 396 s at this tempo.
		int repetes = 4*30 +1;
		musicShape1_tonic_Mid.setRepeats(repetes);
		musicShape2_tonic_Do.setRepeats(repetes);
		musicShape3_tonic_Sid.setRepeats(repetes);
		musicShape4_tonic_Mid.setRepeats(repetes);
	}

	private void buildMixer() {
		mixer = new JMSLMixerContainer();
		mixer.start();		
	}

	private void initJMSL() {
		JMSL.scheduler = new EventScheduler();
		JMSL.scheduler.start();
		// The clock's advance is set to 0.1 s, so events are sent that far ahead of their
		// scheduled time.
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
		
		oud_instrument.setPlaybackMode(0);
		oud_instrument.getMusicDevice().open();
		
		oud_instrument.setDirectory(new File("C:/Users/demo_user/eclipse_projects/"));
		// The oud sample is registered at pitch 57, and the notes of the second shape (pitches 48
		// to 53) are played relative to it.
		oud_instrument.addSamplePitch("SAMPLES/oud_A2.wav", 57);
		
		oud_instrument.buildFromAttributes();

		nay_instrument = new SamplePlayingInstrument("C:/Users/demo_user/eclipse_projects/");
		nay_instrument.setPlaybackMode(2);
		nay_instrument.getMusicDevice().open();
		nay_instrument.setDirectory(new File("C:/Users/demo_user/eclipse_projects/"));
		// The nay sample is registered at pitch 67 and serves the shapes that range from pitch 62
		// to 77.6.
		nay_instrument.addSamplePitch("SAMPLES/Nay_g5.wav", 67);
		
		nay_instrument.buildFromAttributes();
		
		//Set delay
		delayIns = new JSynUnitVoiceInstrument();
		delayIns.setPolyphony(4);				
		String className = MultiDelay_New.class.getName();
		delayIns.setUnitVoiceClassName(className);

		delayIns.buildFromAttributes();
		// Takes the simple class name. For "delay.MultiDelay_New" the last dot is followed by
		// "MultiDelay_New". With no dot, lastIndexOf gives -1 and the whole name is kept.
		String instrumentName = className.substring(className.lastIndexOf(".")+1);
		delayIns.setName( instrumentName); 
		
		// Both sample instruments' outputs become inputs of the delay, so they must already be
		// built.
		delayIns.addSignalSource(nay_instrument.getOutput());
		delayIns.addSignalSource(oud_instrument.getOutput());
		
		// Fader indexes follow the order of addition: 0 is the oud, 1 the nay and 2 the delay. The
		// panAmpChange calls below rely on that order.
		mixer.addInstrument(oud_instrument);
		mixer.addInstrument(nay_instrument);
		
		mixer.addInstrument(delayIns);
		
		
		mixer.getFaderIndexes(oud_instrument);
		mixer.getFaderIndexes(nay_instrument);

		oud_instrument.setName("Oud");
		nay_instrument.setName("Nay");
		
		double amp = 2.0;
		// Each call takes fader, pan and amplitude. Pan 0.5 is used on all three. The nay gets 2.0
		// and the delay 0.130 × 0.5 = 0.065.
		mixer.panAmpChange(0, 0.5, 0.44999999999999996);
		mixer.panAmpChange(1, .5, amp);
		mixer.panAmpChange(2, .5, 0.130* 0.5);

		add("South", mixer.getPanAmpControlPanel());
	}

}
