package Orchestra;

import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;

/**
 * Builds the drone track that accompanies a recorded take.
 */
public class BuildmySong {

	/** The drone's pitch: C4, the key the drone instruments' samples are registered at. */
	public static final int DRONE_PITCH = 60;

	/**
	 * Returns a one-note shape {duration, pitch, amplitude, hold} holding DRONE_PITCH for as long
	 * as numFrames last at frameRate.
	 */
	public static MusicShape buildOneNoteMelody(SamplePlayingInstrument instrument, int numFrames,
			int frameRate, double amplitude) {
		return BuildSong.oneNote(instrument, DRONE_PITCH, numFrames, frameRate, amplitude);
	}
}
