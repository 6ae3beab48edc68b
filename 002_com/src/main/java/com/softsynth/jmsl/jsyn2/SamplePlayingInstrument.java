package com.softsynth.jmsl.jsyn2;

import com.belsavo.data.AudioSample;
import com.belsavo.data.ShortSample;
import com.belsavo.unitgen.UnitVoice;
import com.softsynth.jmsl.DefaultDimensionNameSpace;
import com.softsynth.jmsl.jsyn2.unitvoices.VariableRateMonoReaderUnitVoice;
import com.softsynth.jmsl.jsyn2.unitvoices.VariableRateReaderUnitVoice;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Plays audio samples mapped to pitches. Each sample is added at the pitch it was recorded at with
 * addSamplePitch(); a note plays the sample nearest its pitch, transposed by playback rate.
 * Playback modes: 0 plays the whole sample, 1 loops between the sustain points, 2 loops them
 * with a crossfade.
 */
public class SamplePlayingInstrument extends JSynUnitVoiceInstrument
{
	public static final int DEFAULT_POLYPHONY = 8;
	public static final int SAMPLE_RATE = 44100;

	private File directory;
	private int playbackMode = 0;
	/** key = Integer(pitch), value = AudioSample */
	private Hashtable<Integer, AudioSample> audioSamples = new Hashtable<Integer, AudioSample>();
	/** key = Integer(pitch), value = file name as given */
	private Hashtable<Integer, String> sampleFilenames = new Hashtable<Integer, String>();

	public SamplePlayingInstrument()
	{
		super();
		setPolyphony(DEFAULT_POLYPHONY);
		setUnitVoiceClassName(VariableRateMonoReaderUnitVoice.class.getName());
	}

	/** @param directoryName directory that sample file names are relative to */
	public SamplePlayingInstrument(String directoryName)
	{
		this();
		setDirectory(new File(directoryName));
	}

	public File getDirectory()
	{
		return directory;
	}

	public void setDirectory(File directory)
	{
		this.directory = directory;
	}

	public int getPlaybackMode()
	{
		return playbackMode;
	}

	public void setPlaybackMode(int playbackMode)
	{
		this.playbackMode = playbackMode;
	}

	/**
	 * Load a sample file and play it for notes near the given pitch. The name is relative to the
	 * directory, or to the working directory while the directory is not there.
	 */
	public void addSamplePitch(String sampleFileName, int pitch)
	{
		File file = (directory == null || !directory.isDirectory()) ? new File(sampleFileName)
				: new File(directory, sampleFileName);
		try
		{
			AudioSample sample = SampleLoader.load(file);
			audioSamples.put(new Integer(pitch), sample);
			sampleFilenames.put(new Integer(pitch), sampleFileName);
		}
		catch (Exception e)
		{
			System.err.println(getClass().getName() + ": could not load " + file.getPath() + ": " + e);
		}
	}

	/** Add 16-bit sample data (interleaved frames) played for notes near the given pitch. */
	public void addSamplePitch(short[] data, int pitch, int channelsPerFrame)
	{
		ShortSample sample = new ShortSample(data, channelsPerFrame);
		sample.setFrameRate(SAMPLE_RATE);
		audioSamples.put(new Integer(pitch), sample);
		sampleFilenames.remove(new Integer(pitch));
	}

	/** Remove all samples. */
	public void clear()
	{
		audioSamples.clear();
		sampleFilenames.clear();
	}

	/** Pitches that have a sample, ascending. */
	public int[] getPitches()
	{
		int[] pitches = new int[audioSamples.size()];
		int i = 0;
		for (Enumeration<Integer> e = audioSamples.keys(); e.hasMoreElements() && i < pitches.length;)
		{
			pitches[i++] = e.nextElement().intValue();
		}
		Arrays.sort(pitches);
		return pitches;
	}

	public Hashtable getAudioSamples()
	{
		return audioSamples;
	}

	public AudioSample getAudioSample(int pitch)
	{
		return audioSamples.get(new Integer(pitch));
	}

	/** File name the sample at this pitch was added with, or null for sample data. */
	public String getSampleFilename(int pitch)
	{
		return sampleFilenames.get(new Integer(pitch));
	}

	/**
	 * Builds the voices once and ties them to this instrument; later calls keep the voices (and so
	 * the mixer connections), since voices look up the current samples when they play.
	 */
	public void buildFromAttributes()
	{
		if (getUnitVoiceArray() == null)
		{
			super.buildFromAttributes();
		}
		if (getUnitVoiceArray() != null)
		{
			UnitVoice[] voices = getUnitVoiceArray().getUnitVoices();
			for (int i = 0; i < voices.length; i++)
			{
				if (voices[i] instanceof VariableRateReaderUnitVoice)
				{
					((VariableRateReaderUnitVoice) voices[i]).setSamplePlayingInstrument(this);
				}
			}
		}
	}

	/** Notes use the standard dimensions: duration, pitch, amplitude, hold. */
	public void buildDimensionNameSpace()
	{
		setDimensionNameSpace(DefaultDimensionNameSpace.instance());
	}

	/** Turn off a voice returned by on(). */
	public Object off(int voice, double time)
	{
		return off(time, voice);
	}
}
