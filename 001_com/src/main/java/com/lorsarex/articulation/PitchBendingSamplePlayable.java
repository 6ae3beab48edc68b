package com.lorsarex.articulation;

import com.softsynth.jmsl.Composable;
import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.InstrumentPlayable;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;

/**
 * Plays one sample note from data {duration, pitch, amplitude, hold} and bends its voice with
 * pitchBendShape, launched at the note's start.
 */
public class PitchBendingSamplePlayable implements InstrumentPlayable {
	MusicShape pitchBendShape;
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
		double duration = data[0];
		// Hold is stretched like duration but applies only to the release time, so it may exceed
		// duration.
		double hold = data[3] * timeStretch;
		if(ins != null){
		    //TODO generalize this to work with any kind of JSyn Instrument. Use introspection to set the port?
		    SamplePlayingInstrument samplePlayingInstrument = (SamplePlayingInstrument) ins;
		    int voiceToken = (Integer) samplePlayingInstrument.on(playtime, timeStretch, data);
		    // create a PitchBendingInstrument object
		    PitchBendingInstrument pbIns = new PitchBendingInstrument(voiceToken, samplePlayingInstrument.getVoiceAllocator());
		    pitchBendShape.setInstrument(pbIns);
		    pitchBendShape.launch(playtime);
            // Release is scheduled with the time-based off() at start plus stretched hold.
            samplePlayingInstrument.off(playtime+hold, timeStretch, data);
		} else {
			System.err.println("PitchbendingSamplePlayable.play, instrument is null");
		}
		return playtime + duration*timeStretch;
	}


}
