package jmsl.jsyn2;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.jsyn2.JSynUnitVoiceInstrument;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;
import melnovex.JSynMelnovexFilter;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

/**
 * 
 * This was just to test launching a musicshape containing a 
 * sample-playing instrument in parallel with launching a jsynfreeverbfilter
 * 
 * see SamplePlayingWithDelay for the same thing
 * with a delay
 * 
 * 
 */
public class SamplePlayingWithMelnovex {

	public static void main(String[] args) {
		Frame f = new Frame("JSyn2 SamplePlayingInstrument w/Melnovex");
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
		// Alternates pitches 60 and 65, each 5 seconds long with a hold of 4 seconds.
		double dur = 5.0;
		samplePlayingMusicShape.add(dur,60,0.5,dur*0.8);
		samplePlayingMusicShape.add(dur,65,0.5,dur*0.8);
		samplePlayingMusicShape.setInstrument(samplePlayingIns);
		samplePlayingMusicShape.setRepeats(Integer.MAX_VALUE);  // play for a really long time

		//setting up reverb to be a jmsl2 generic instrument 
		JSynUnitVoiceInstrument melnovexIns = new JSynUnitVoiceInstrument();
		melnovexIns.setPolyphony(4);
		String className = JSynMelnovexFilter.class.getName();
		melnovexIns.setUnitVoiceClassName(className);
		melnovexIns.buildFromAttributes();
		// The instrument is named after the simple class name, here "JSynMelnovexFilter".
		String instrumentName = className.substring(className.lastIndexOf(".") + 1);
		melnovexIns.setName(instrumentName);
		
		//setting up reverb to be a filter to a jmsl2 sample-playing instrument
		melnovexIns.addSignalSource(samplePlayingIns.getOutput());

		//set clock advance
		JMSL.clock.setAdvance(0.25);
		
		//attach instruments to mixer
		JMSLMixerContainer mixer = new JMSLMixerContainer();
		mixer.addInstrument(samplePlayingIns);
		mixer.addInstrument(melnovexIns);
		mixer.start();
		// Mixer channels follow the order of addInstrument: 0 is the dry sample player, panned
		// left at 0.5, and 1 is the reverb, panned right at 0.9.
		mixer.panAmpChange(0, 0.0, 0.5);
		mixer.panAmpChange(1, 1.0, 0.9);
		f.add(mixer.getPanAmpControlPanel());
		f.pack();
		//launch musicshape
		samplePlayingMusicShape.launch(JMSL.now());

	}
}
