/*
 * Both load methods share one static cache keyed by the file path or the URL's text: a miss
 * notifies listeners, reads the stream into a new SynthSample, caches it and notifies again, while
 * a hit returns the cached object with no notice. read() closes the stream even when loading
 * throws, and the exception then skips both caching and the done notice.
 */
package com.softsynth.jmsl.score.jsyn;

import com.softsynth.jsyn.SynthSample;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads WAV and AIFF samples into SynthSamples, keeping each by its path so that a sample named twice
 * is loaded once. Listeners are told when a sample starts and ends loading.
 */
public class SampleLoader
{
	/**
	 * Paths and URL strings are separate keys, so one file named both ways is loaded twice.
	 */
	static Hashtable samples = new Hashtable();
	static Vector listeners = new Vector();

	public static void addSampleLoaderListener(SampleLoaderListener listener)
	{
		// A repeated registration is ignored, so each listener hears each notice once.
		if (!listeners.contains(listener))
			listeners.addElement(listener);
	}

	public static void removeSampleLoaderListener(SampleLoaderListener listener)
	{
		listeners.removeElement(listener);
	}

	/** Forget every loaded sample. */
	public static void clearSamples()
	{
		// Replaces the table rather than emptying it; samples already handed out are not touched.
		samples = new Hashtable();
	}

	public static SynthSample load(String path) throws IOException
	{
		SynthSample sample = (SynthSample) samples.get(path);
		if (sample == null)
		{
			notifyLoading("Loading " + path);
			sample = read(new FileInputStream(path));
			samples.put(path, sample);
			notifyDone("Loaded " + path);
		}
		return sample;
	}

	public static SynthSample load(URL url) throws IOException
	{
		String key = url.toString();
		SynthSample sample = (SynthSample) samples.get(key);
		if (sample == null)
		{
			notifyLoading("Loading " + key);
			sample = read(url.openStream());
			samples.put(key, sample);
			notifyDone("Loaded " + key);
		}
		return sample;
	}

	static SynthSample read(InputStream stream) throws IOException
	{
		SynthSample sample = new SynthSample();
		try
		{
			sample.load(stream);
		} finally
		{
			stream.close();
		}
		return sample;
	}

	static void notifyLoading(String message)
	{
		for (int i = 0; i < listeners.size(); i++)
			((SampleLoaderListener) listeners.elementAt(i)).sampleLoading(message);
	}

	static void notifyDone(String message)
	{
		for (int i = 0; i < listeners.size(); i++)
			((SampleLoaderListener) listeners.elementAt(i)).sampleDoneLoading(message);
	}
}
