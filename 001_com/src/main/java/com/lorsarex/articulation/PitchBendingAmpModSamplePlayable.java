package com.lorsarex.articulation;

import com.softsynth.jmsl.Composable;
import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.InstrumentPlayable;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.MusicList;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;

/**
 * Plays one sample note from data {duration, pitch, amplitude, hold}. The started voice is driven
 * by a pitch-bend shape and, if set, an amplitude shape, both launched at the note's start.
 */
public class PitchBendingAmpModSamplePlayable implements InstrumentPlayable {
	MusicShape pitchBendShape;
	MusicShape ampModShape;
	double [] data;

	/**
	 * @return the pitchBendShape
	 */
	public MusicShape getPitchBendShape() {
		return pitchBendShape;
	}

	/**
	 * @param pitchBendShape the pitchBendShape to set
	 */
	public void setPitchBendShape(MusicShape pitchBendShape) {
		this.pitchBendShape = pitchBendShape;
	}
	
	/**
     * @return the ampModShape
     */
    public MusicShape getAmpModMusicShape() {
        return ampModShape;
    }

    /**
     * @param ampModShape the ampModShape to set
     */
    public void setAmpModMusicShape(MusicShape ampModShape) {
        this.ampModShape = ampModShape;
    }

    /**
	 * @return the data
	 */
	public double[] getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(double[] data) {
		this.data = data;
	}

	@Override
	/**
	 * To play the Instrument. 
	 */
	public double play(double playtime, Composable parent, Instrument ins) {
		double timeStretch = parent.getTimeStretch();
		// Duration sets when the next event starts, while the stretched hold sets the release.
		// Hold may exceed duration, so notes can overlap, e.g. next note at 3, release at 11.
		double duration = data[0];
		double hold = data[3] * timeStretch;
		if(ins != null){
		    //TODO generalize this to work with any kind of JSyn Instrument. Use introspection to set the port?
		    SamplePlayingInstrument samplePlayingInstrument = (SamplePlayingInstrument) ins;
		    // set the sample playback mode for all sample players
		    samplePlayingInstrument.setPlaybackMode(2);
		    // on() returns the allocator token of the started voice. Both modulating instruments
		    // use it to address that same voice.
		    int voiceToken = (Integer) samplePlayingInstrument.on(playtime, timeStretch, data);
		    // create a PitchBendingInstrument object
		    PitchBendingInstrument pbIns = new PitchBendingInstrument(voiceToken, samplePlayingInstrument.getVoiceAllocator());
		    // pitchBendShape must be set before play. It launches at the note's start so the bend
		    // lines up with the attack.
		    pitchBendShape.setInstrument(pbIns);
		    pitchBendShape.launch(playtime);
		    // setup the amplitude modulation instrument if set
		    if(ampModShape != null){
		        ampModShape.setInstrument(new AmpModInstrument(voiceToken, samplePlayingInstrument.getVoiceAllocator()));
		        ampModShape.launch(playtime);
		    }
		    // Release is by token at start plus stretched hold, regardless of when the shapes
		    // finish.
		    samplePlayingInstrument.off(voiceToken, playtime+hold);
		} else {
			System.err.println("PitchbendingSamplePlayable.play, instrument is null");
		}
		return playtime + duration*timeStretch;
	}

	public static void main(String[] args){
		JSynMusicDevice.instance().open();
		JMSL.clock.setAdvance(0.2);
		//create a sample player
		//first create the instrument
		SamplePlayingInstrument ins = new SamplePlayingInstrument("F:/jwork/eclipse_projects/JMSL_Release/JMSL_v103/SAMPLES/");
		//add samples to use for notes
		ins.addSamplePitch("vcl_c4.wav",60);
		ins.buildFromAttributes();
		JMSLMixerContainer mixer = new JMSLMixerContainer();
		mixer.start();
		mixer.addInstrument(ins);

		// create MusicList
		MusicList musicList = new MusicList();
		// set the instrument which needs to be used for playing the "InstrumentPlayable" classes of this MusicList.
		musicList.setInstrument(ins);
		
		// Sample playable-1
        PitchBendingAmpModSamplePlayable pitch_bend_sample_event = new PitchBendingAmpModSamplePlayable();
		
		// create a MusicShape for sine pitch bending
        MusicShape pitchbendMusicShape = new MusicShape(2);
		for(int i = 0; i < 200; i++){
		    //create the pitch bend pattern in cents
		    double pitchDeviationInCents = 250 * Math.sin((i * Math.PI)/100);
            pitchbendMusicShape.add(0.05, pitchDeviationInCents); // create a gesture for one cycle of the sine wave
		}
		pitch_bend_sample_event.setPitchBendShape(pitchbendMusicShape);
		
		// amplitude modulation shape
		MusicShape ampModMusicShape = new MusicShape(2);
		for(int i = 0; i < 200; i++){
		    //create the amplitude pattern
		    double ampScaler = Math.abs(Math.sin((i * Math.PI)/100));
            ampModMusicShape.add(0.025, ampScaler);
		}

        ampModMusicShape.print();
        //amplitude modulation shape
        pitch_bend_sample_event.setAmpModMusicShape(ampModMusicShape);
		
		// A hold of 11 outlasts the duration of 3, so this voice keeps sounding while the next
		// note plays.
		double[] data = new double[]{3, 60, 0.45, 11};
		// set the duration, pitch, amplitude and hold length.
		pitch_bend_sample_event.setData(data); //{duration, pitch, amplitude, hold length}
		musicList.add(pitch_bend_sample_event);

		// Sample playable-2
        pitch_bend_sample_event = new PitchBendingAmpModSamplePlayable();
		// create a MusicShape for sine pitch bending
        pitchbendMusicShape = new MusicShape(2);
		for(int i = 0; i < 200; i++){
		    // create the pitch bend pattern in cents
		    double pitchDeviationInCents = -150 * Math.sin((i * Math.PI)/100);
            pitchbendMusicShape.add(0.05, pitchDeviationInCents); // create a gesture for one cycle of the sine wave
		}
		pitch_bend_sample_event.setPitchBendShape(pitchbendMusicShape);
		double[] data2 = new double[]{3, 67, 0.45, 12};
		// set the duration, pitch, amplitude and hold length.
		pitch_bend_sample_event.setData(data2); //{duration, pitch, amplitude, hold length}
		musicList.add(pitch_bend_sample_event);
		musicList.launch(JMSL.now());
	}

}
