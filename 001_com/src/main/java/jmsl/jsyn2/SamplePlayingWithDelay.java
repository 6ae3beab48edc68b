package jmsl.jsyn2;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.jsyn2.JSynUnitVoiceInstrument;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;

import delay.MultiDelay_New;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

/**
 * 
 * Like SamplePlayingWithMelnovex, but with delay!
 * 
 * uses delay.MultiDelay_New packaged into a JSynUnitVoiceInstrument
 * 
 */
public class SamplePlayingWithDelay {

	public static void main(String[] args) {
		Frame f = new Frame("JSyn2 SamplePlayingInstrument w/MultiDelay_New");
		f.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				JMSL.closeMusicDevices();
				System.exit(0);
			}
		});
		f.setSize(300, 200);
		f.setVisible(true);
		// This is replaced by 0.25 further down, before the shape is launched.
		JMSL.clock.setAdvance(0.2);

		//Need to make a sample-playing instrument
		//and point it to a directory
		SamplePlayingInstrument samplePlayingIns = new SamplePlayingInstrument();
		samplePlayingIns.setDirectory(new File("C:/Users/someuser/Desktop/assignments Spring 2012/Private Composition Java/low pass and downsample/for an amplified noisy portion"));
		System.out.println("DIRECTORY: " + samplePlayingIns.getDirectory().getAbsolutePath());
		samplePlayingIns.getMusicDevice().edit(f);
		samplePlayingIns.getMusicDevice().open();
		
		//Now put a wav file in there
		samplePlayingIns.addSamplePitch("Original.wav", 60);
		samplePlayingIns.buildFromAttributes();

		// treating instrument just as jmsl2 instrument and playing with it
		MusicShape samplePlayingMusicShape = new MusicShape(4);
		// One 16 second note with a hold of 12.8 seconds, repeated.
		double dur = 16.0;
		samplePlayingMusicShape.add(dur,60,0.5,dur*0.8);
		samplePlayingMusicShape.setInstrument(samplePlayingIns);
		samplePlayingMusicShape.setRepeats(Integer.MAX_VALUE);  // play for a really long time


		//setting up delay to be a jmsl2 generic instrument 
		JSynUnitVoiceInstrument delayIns = new JSynUnitVoiceInstrument();
		delayIns.setPolyphony(4);
		String className = MultiDelay_New.class.getName();
		delayIns.setUnitVoiceClassName(className);
		delayIns.buildFromAttributes();
		// The instrument is named after the simple class name, here "MultiDelay_New".
		String instrumentName = className.substring(className.lastIndexOf(".") + 1);
		delayIns.setName(instrumentName);
		
		//setting up delay to be a filter to a jmsl2 sample-playing instrument
		delayIns.addSignalSource(samplePlayingIns.getOutput());

		//set clock advance
		JMSL.clock.setAdvance(0.25);
		
		//attach instruments to mixer
		JMSLMixerContainer mixer = new JMSLMixerContainer();
		mixer.addInstrument(samplePlayingIns);
		mixer.addInstrument(delayIns);
		mixer.start();
		// Mixer channels follow the order of addInstrument: 0 is the sample player, panned left,
		// and 1 is the delay, panned right, both at amplitude 0.5.
		mixer.panAmpChange(0, 0.0, 0.5);
		mixer.panAmpChange(1, 1.0, 0.5);
		f.add(mixer.getPanAmpControlPanel());
		f.pack();
		//launch musicshape
		samplePlayingMusicShape.launch(JMSL.now());

	}
}
