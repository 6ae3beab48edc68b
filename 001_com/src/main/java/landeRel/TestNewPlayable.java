/*
 * An applet that plays a fixed note list through a sample-playing instrument. Every note becomes
 * an event carrying its own pitch-bend and amplitude shapes. init fills the list. start, under a
 * lock on JMSL.class, builds the clock, device, mixer, instrument, song and an editor view in that
 * order, then launches the song. stop lets the song finish before stopping the scheduler and
 * closing devices. The envelopes are flat: zero bend and constant amplitude for each note.
 */
package landeRel;

import com.lorsarex.articulation.PitchBendingAmpModSamplePlayable;
import com.softsynth.jmsl.DefaultMusicClock;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.JMSLRandom;
import com.softsynth.jmsl.MusicList;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;
import com.softsynth.jmsl.util.LinearInterpolator;
import com.softsynth.jmsl.util.MultiInterpolator;
import com.softsynth.jmsl.view.MusicShapeEditor;

import java.applet.Applet;

public class TestNewPlayable extends Applet {

	private static final long serialVersionUID = 1L;
	JMSLMixerContainer mixer;
	
	SamplePlayingInstrument qanoun_SamplePlayingInstrument;
	SamplePlayingInstrument improvisedAudio_SamplePlayingInstrument;

	MusicShape improvisedMusicShape = new MusicShape(4);
	
	/**
	 * Shared buffers that the same-named helpers overwrite and return, so each result stays valid
	 * only until the next call. Their initial values are overwritten before any use in this class.
	 */
	static double[] noAmplitdeModulationEnvelopeData = { 1.0, 1.0, 2.0, 2.0 };
	static double[] noPitchBendEnvelopeData = { 0.0, 1.0, 2.0, 3.0 };
	/**
	 * Replaced on every bendNote call.
	 */
	static MultiInterpolator ampBendInterpolator;

	MusicList musicList;
	
	ParallelCollection mySong;

	/**
	 * Fills the shared array with the points (0,0) and (duration,0), a flat zero curve.
	 */
	private static double[] noPitchBendEnvelopeData(double duration) {
		noPitchBendEnvelopeData[0] = 0.;
		noPitchBendEnvelopeData[1] = 0.;
		noPitchBendEnvelopeData[2] = duration;
		noPitchBendEnvelopeData[3] = 0.;
		return noPitchBendEnvelopeData;
	}

	/**
	 * Fills the shared array with the points (0,currentAmp) and (duration,currentAmp), a constant
	 * curve.
	 */
	private static double[] noAmplitdeModulationEnvelopeData(double duration,
			double currentAmp) {
		noAmplitdeModulationEnvelopeData[0] = 0.;
		noAmplitdeModulationEnvelopeData[1] = currentAmp;
		noAmplitdeModulationEnvelopeData[2] = duration;
		noAmplitdeModulationEnvelopeData[3] = currentAmp;

		return noAmplitdeModulationEnvelopeData;
	}

	/**
	 * Reads the array as (x, y) pairs and adds one linear segment between each pair of consecutive
	 * points. Four values give one segment; fewer than four give an empty interpolator.
	 */
	public static MultiInterpolator data2interpolator(double[] envelopeData) {
		MultiInterpolator myMultiInterpolator = new MultiInterpolator();

		for (int i = 0; i < envelopeData.length - 3; i = i + 2) {
			JMSLRandom.randomize();
			LinearInterpolator myLinearInterpolator = new LinearInterpolator(
					envelopeData[i], envelopeData[i + 1], envelopeData[i + 2],
					envelopeData[i + 3]);
			myMultiInterpolator.addInterpolator(myLinearInterpolator,
					envelopeData[i], envelopeData[i + 2]);
		}
		
		return myMultiInterpolator;
	}

	/**
	 * Samples the curve every 0.05 from 0 while below duration, multiplies each sample by amp, and
	 * writes one two-column row per step. A duration of 0.27864 gives 6 rows, and zero gives an
	 * empty shape.
	 */
	private static MusicShape bendNote(double[] someEnvelopeData,
			double duration, double amp) {
		MusicShape generatedMusicShape = new MusicShape(2);
		ampBendInterpolator = data2interpolator(someEnvelopeData);
		for (double i = 0; i < duration; i = i + .05) {
			generatedMusicShape.add(.05, ampBendInterpolator.interp(i) * amp);
		}
		return generatedMusicShape;

	}

	@Override
	public void init() {

		// The columns are duration, pitch, amplitude and a fourth value. The final row has zero
		// duration, so buildSong gives it empty bend and amplitude shapes.
		improvisedMusicShape.add(0.27864, 0.0, 0.6, 0.167184);
		improvisedMusicShape.add(0.6966, 62.0, 0.6, 0.41796);
		improvisedMusicShape.add(0.27864, 62.0, 0.6, 0.167184);
		improvisedMusicShape.add(0.23220000000000002, 69.0, 0.6, 0.13932);
		improvisedMusicShape.add(0.23220000000000002, 66.0, 0.6, 0.13932);
		improvisedMusicShape.add(0.5108400000000001, 69.0, 0.6, 0.30650400000000005);
		improvisedMusicShape.add(0.5108400000000001, 67.0, 0.6, 0.30650400000000005);
		improvisedMusicShape.add(0.18576, 69.0, 0.6, 0.111456);
		improvisedMusicShape.add(0.37152, 67.0, 0.6, 0.222912);
		improvisedMusicShape.add(0.6894800000000001, 69.0, 0.6, 0.41368800000000006);
		improvisedMusicShape.add(0.5108400000000001, 67.0, 0.6, 0.30650400000000005);
		improvisedMusicShape.add(1.53252, 66.0, 0.6, 0.919512);
		improvisedMusicShape.add(0.27864, 67.0, 0.6, 0.167184);
		improvisedMusicShape.add(0.32508000000000004, 66.0, 0.6, 0.19504800000000003);
		improvisedMusicShape.add(0.18576, 69.0, 0.6, 0.111456);
		improvisedMusicShape.add(1.43964, 70.0, 0.6, 0.863784);
		improvisedMusicShape.add(0.32508000000000004, 69.0, 0.6, 0.19504800000000003);
		improvisedMusicShape.add(0.23220000000000002, 67.0, 0.6, 0.13932);
		improvisedMusicShape.add(0.37152, 66.0, 0.6, 0.222912);
		improvisedMusicShape.add(0.97524, 62.0, 0.6, 0.585144);
		improvisedMusicShape.add(0.37152, 0.0, 0.6, 0.222912);
		improvisedMusicShape.add(0.0, 0.0, 0.6, 0.0);

	}
	
	@Override
	public void start() {
		// stop takes the same lock, so setup and teardown never interleave. The clock must exist
		// before initJMSL sets its advance, the mixer before the instrument is added to it, and
		// the instrument before buildSong assigns it.
		synchronized (JMSL.class) {
			initMusicDevices();
			initJMSL();
			buildMixer();
		
			buildInstrument();
						
			buildSong();
						
			buildMusicShapeEditor();

			launchSong();
		}
	}
	
	  private void buildMusicShapeEditor() {
	    	MusicShapeEditor se = new MusicShapeEditor();
	    	se.addMusicShape(improvisedMusicShape);
	    	
	    	add(se.getComponent());
	    }

	private void initJMSL() {
		    JSynMusicDevice.instance().open();
		    JMSL.clock.setAdvance(0.2);
	}

	private void initMusicDevices() {
		JMSL.clock = new DefaultMusicClock();
	}


	private void buildMixer() {
		mixer = new JMSLMixerContainer();
		mixer.start();
	}

	private void buildInstrument() {
		   // A single sample file from a fixed directory, mapped to pitch 60.
		   qanoun_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/sampleuser/eclipse_projects/SAMPLES/");
		   qanoun_SamplePlayingInstrument.addSamplePitch("vcl_c4.wav", 60);
			   	   
		   qanoun_SamplePlayingInstrument.buildFromAttributes();
		   mixer.addInstrument(qanoun_SamplePlayingInstrument);
	}
	
	void buildSong() {
		improvisedMusicShape.setName("improvisedMusicShape");
		// Names the four columns duration, pitch, amplitude and hold.
		improvisedMusicShape.useStandardDimensionNameSpace();
		improvisedMusicShape.setInstrument(qanoun_SamplePlayingInstrument);
			
		musicList = new MusicList();
		musicList.setInstrument(qanoun_SamplePlayingInstrument);

		PitchBendingAmpModSamplePlayable event = new PitchBendingAmpModSamplePlayable();
		double[] myNoPitchBendEnvelopeData = new double[4];
		double[] myNoAmplitdeModulationEnvelopeData = new double[4];

		for (int i = 0; i < improvisedMusicShape.size(); i++) {
			event = new PitchBendingAmpModSamplePlayable();
			
			// The event takes the whole four-value row as its data.
			event.setData(improvisedMusicShape.get(i));
			
			MusicShape pitchbendMusicShape = new MusicShape(2);
			myNoPitchBendEnvelopeData = noPitchBendEnvelopeData(improvisedMusicShape.get(i, 0));
			// The note's amplitude scales a zero curve, so every bend value is 0.
			pitchbendMusicShape = bendNote(myNoPitchBendEnvelopeData,
					improvisedMusicShape.get(i, 0),
					improvisedMusicShape.get(i, 2));
			event.setPitchBendShape(pitchbendMusicShape);
			
			MusicShape ampModMusicShape = new MusicShape(2);
			myNoAmplitdeModulationEnvelopeData = noAmplitdeModulationEnvelopeData(
					improvisedMusicShape.get(i, 0), improvisedMusicShape.get(i, 2));
			// The scale is 1.0 because the envelope already holds the note's amplitude.
			ampModMusicShape = bendNote(myNoAmplitdeModulationEnvelopeData,
					improvisedMusicShape.get(i, 0),
					1.0);
			event.setAmpModMusicShape(ampModMusicShape);
			musicList.add(event);
		}
		
		// The collection has this list as its only child.
		mySong = new ParallelCollection();
		mySong.add(musicList);
	}

	private void launchSong() {
		mySong.launch(JMSL.now());

	}

	@Override
	public void stop() {
		synchronized (JMSL.class) {
			// Waits for the song to end before teardown. An interrupt is printed and teardown
			// still continues.
			mySong.finishAll();
			try {
				mySong.waitForDone();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			JMSL.scheduler.stop();
			JMSL.closeMusicDevices();
		}
	}

}
