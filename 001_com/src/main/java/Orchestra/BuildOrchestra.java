package Orchestra;

import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;

/**
 * Builds the sample-playing instruments of the songs: the violin drone instrument, from a sample
 * under SAMPLES/ in the working directory, and the run-time instrument that plays a recorded take.
 */
public class BuildOrchestra {

	/** Directory the instruments' sample paths are relative to: the working directory. */
	public static final String SAMPLE_DIRECTORY = "./";

	/**
	 * Returns the violin drone instrument, named name, its C4 sample registered at
	 * BuildmySong.DRONE_PITCH.
	 */
	public static SamplePlayingInstrument buildInstrument(String name) {
		SamplePlayingInstrument instrument = new SamplePlayingInstrument(SAMPLE_DIRECTORY);
		instrument.setPlaybackMode(2);
		instrument.addSamplePitch("SAMPLES/vcl_c4.wav", BuildmySong.DRONE_PITCH);
		instrument.buildFromAttributes();
		instrument.setName(name);
		return instrument;
	}

	/**
	 * Returns an instrument named name holding the mono 16-bit take at BuildSong.RUN_TIME_SAMPLE_PITCH.
	 */
	public static SamplePlayingInstrument buildRunTimeInstrument(String name, short[] take) {
		SamplePlayingInstrument instrument = new SamplePlayingInstrument(SAMPLE_DIRECTORY);
		instrument.setPlaybackMode(0);
		instrument.addSamplePitch(take, BuildSong.RUN_TIME_SAMPLE_PITCH, 1);
		instrument.buildFromAttributes();
		instrument.setName(name);
		return instrument;
	}
}
