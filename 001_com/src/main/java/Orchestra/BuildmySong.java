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
		double duration = (double) numFrames / frameRate;
		MusicShape shape = new MusicShape(4);
		shape.useStandardDimensionNameSpace();
		shape.add(duration, DRONE_PITCH, amplitude, duration);
		shape.setInstrument(instrument);
		return shape;
	}
}
