package Orchestra;

import com.lorsarex.articulation.AmpBendEnvelope;
import com.lorsarex.articulation.PitchBendEnvelope;
import com.lorsarex.articulation.PitchBendingAmpModSamplePlayable;
import com.softsynth.jmsl.MusicList;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;

/**
 * Builds the songs' tracks: a melody as a list of articulated sample notes, and the one note that
 * plays back a recording held by a run-time built instrument.
 */
public class BuildSong {

	/** Pitch at which the programs register a recorded take in a run-time instrument. */
	public static final int RUN_TIME_SAMPLE_PITCH = 50;

	/**
	 * Returns a MusicList with one PitchBendingAmpModSamplePlayable per element of the melody
	 * {duration, pitch, amplitude, hold}, each with a flat pitch-bend and a flat amplitude shape.
	 */
	public static MusicList buildMelody(MusicShape melody, SamplePlayingInstrument instrument) {
		PitchBendEnvelope.setMelodyMusicShape(melody);
		AmpBendEnvelope.setMelodyMusicShape(melody);
		MusicList musicList = new MusicList();
		musicList.setInstrument(instrument);
		for (int i = 0; i < melody.size(); i++) {
			PitchBendingAmpModSamplePlayable event = new PitchBendingAmpModSamplePlayable();
			event.setData(melody.get(i));
			event.setPitchBendShape(PitchBendEnvelope.generatePitchBendShape(i, -1));
			event.setAmpModMusicShape(AmpBendEnvelope.generateAmpBendShape(i, -1));
			musicList.add(event);
		}
		return musicList;
	}

	/**
	 * Returns a one-note shape {duration, pitch, amplitude, hold} that plays the whole recording of
	 * a run-time instrument: numFrames / frameRate seconds at RUN_TIME_SAMPLE_PITCH.
	 */
	public static MusicShape buildOneNoteMelodyForRunTimeInstrument(SamplePlayingInstrument instrument,
			int numFrames, int frameRate, double amplitude) {
		return oneNote(instrument, RUN_TIME_SAMPLE_PITCH, numFrames, frameRate, amplitude);
	}

	/** A one-note shape holding pitch for as long as numFrames last at frameRate. */
	static MusicShape oneNote(SamplePlayingInstrument instrument, double pitch, int numFrames,
			int frameRate, double amplitude) {
		double duration = (double) numFrames / frameRate;
		MusicShape shape = new MusicShape(4);
		shape.useStandardDimensionNameSpace();
		shape.add(duration, pitch, amplitude, duration);
		shape.setInstrument(instrument);
		return shape;
	}
}
