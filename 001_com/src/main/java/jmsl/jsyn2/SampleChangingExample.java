package jmsl.jsyn2;

import com.belsavo.unitgen.LineIn;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * 
 * used to demo functionality of changing sample at runtime, as well as
 * pitch shifting
 * 
 * anything with headers of "real changing" or "fake changing" demo how instrument can be edited:
 * after several notes played, sample for one pitch is changed. in one place "real" because it is an 
 * audio source from jsyn, in another place "fake" because it is just generated artificially for testing
 * 
 * there is also a way to sample with a phrase start and phrase end,
 * and pitch shift it up by some factor and replace it in the instrument.
 * 
 */
public class SampleChangingExample {

	public static void main(String[] args) {
		Frame f = new Frame("JSyn2 SampleChangingExample");
		f.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				JMSL.closeMusicDevices();
				System.exit(0);
			}
		});
		f.setSize(300, 200);
		f.setVisible(true);
		// Sets how far ahead JMSL schedules events.
		JMSL.clock.setAdvance(0.2);
		SamplePlayingInstrument ins = new SamplePlayingInstrument();
		// The device is opened before any sample is added.
		ins.getMusicDevice().open();

		double sampleDur = 1.0; // generating one second of data
		int channelsPerFrame = 1; // creating mono sample
		double frequency = 440; // this is made by putting (44100/frequency)
		// samples into a period, e.g., one period for 440 hz
		double samplesPerPeriod = 44100.0 / frequency; 
		// One second at 44100 Hz is 44100 samples.
		short[] shortData = new short[(int) (44100.0 * sampleDur)];
		for (int i = 0; i < shortData.length; i++) {	
			double amplitude = 32767.0;
			double fraction = (((double) i)) / samplesPerPeriod;
			short sineValue = (short) (Math.sin(fraction * 2.0 * Math.PI) * amplitude);
			shortData[i] = sineValue;
		}
		ins.addSamplePitch(shortData, 60, channelsPerFrame);
		// Built after pitch 60 has its sample, so the instrument starts with that definition.
		ins.buildFromAttributes();

		// attaching instrument to the mixer
		JMSLMixerContainer mixer = new JMSLMixerContainer();
		mixer.addInstrument(ins);
		mixer.start();

		// treating instrument just as jmsl2 instrument and playing with it
		MusicShape musicShape = new MusicShape(4);
		double dur = 1.5;
		// Each note lasts 1.5 seconds with a hold of 1.2 seconds.
		musicShape.add(dur,60,0.5,dur*0.8);
		musicShape.add(dur,61,0.5,dur*0.8);
		musicShape.setInstrument(ins);
		musicShape.setRepeats(Integer.MAX_VALUE);  // play for a really long time
		musicShape.launch(JMSL.now());

		try {
			// Three seconds lets both 1.5 second notes play once before any sample is changed.
			Thread.sleep(3000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		// preparing to generate fake definition for one of the pitches: pure noise
		for (int i = 0; i < shortData.length; i++)
		{	
			// Math.random() is in [0, 1), so every noise value lies from 0 to 32766 and none is
			// negative.
			short noiseValue = (short) (Math.random() * 32767.0);
			shortData[i] = noiseValue;
		}
		
		//fake changing 
		System.out.println("\nHEY!!! Creating Noise sample and assigning to instrument at runtime!");
		ins.addSamplePitch(shortData, 61, channelsPerFrame);
		
		//real changing: assigning pitch-shifted mic input at runtime!
		System.out.println("now capturing and processing audio for pitch shift");
		double phraseStart = 1.0;
		double phraseEnd = 2.0;
		double durInSeconds = 4;
		double pitchShiftFactor = 2.5;
		
		LineIn lineIn = new LineIn(); 
		JSynMusicDevice.instance().add(lineIn);
		lineIn.start();
		// sampleAndShift blocks for about four seconds while it captures line input, and the
		// launched shape keeps playing meanwhile.
		PitchShifter pitchShifter = new PitchShifter(lineIn.output);
		short[] myshort = pitchShifter.sampleAndShift(phraseStart, phraseEnd, durInSeconds, pitchShiftFactor);
		
		System.out.println("assigning pitch shifted signal to pitch 61");
		ins.addSamplePitch(myshort, 61, channelsPerFrame);

		//real changing: assigning pitch-shifted mic input at runtime!
		pitchShiftFactor = 2.0;
		// The same PitchShifter is reused, and its writer stays connected to the line input.
		myshort = pitchShifter.sampleAndShift(phraseStart, phraseEnd, durInSeconds, pitchShiftFactor);
		
		System.out.println("assigning pitch shifted signal to pitch 60");
		ins.addSamplePitch(myshort, 60, channelsPerFrame);
	}
}
