/*
 * Loads audio from a file or URL into a float sample and caches it by absolute path or URL string,
 * so a repeated load reuses the decoded sample. Each registered JMSL file loader listener is told
 * when a load starts and when it finishes. The class also builds a loop segment whose opening
 * frames are blended with the frames that follow the loop end, so playback can jump from loop end
 * back to loop start without a click. The static initializer sets up the message table and both
 * caches before any method runs, and main shows the whole path from loading to playback.
 */
package com.softsynth.jmsl.jsyn2;

import com.belsavo.data.AudioSample;
import com.belsavo.data.FloatSample;
import com.belsavo.data.ShortSample;
import com.belsavo.engine.SynthesisEngine;
import com.belsavo.unitgen.LineOut;
import com.belsavo.unitgen.VariableRateDataReader;
import com.belsavo.unitgen.VariableRateMonoReader;
import com.belsavo.unitgen.VariableRateStereoReader;
import com.softsynth.jmsl.FileLoaderListener;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jsyn.Synth;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.sound.sampled.UnsupportedAudioFileException;

/** Helper class to load audio samples and cache them. */
public class SampleLoader {
	/**
	 * Maps a file's absolute path or a URL string to its decoded FloatSample; loadCached reads and
	 * fills it.
	 */
	private static Hashtable sampleCache;
	/**
	 * Created in the static initializer and replaced by clearFloats.
	 */
	private static Hashtable floatCache;
	
	private static void notifyFileLoading(String filePath) {
		String jSynSimpleUnitVoiceInstrument;
		Enumeration fileLoaderListeners;
		FileLoaderListener fileLoaderListener;
		boolean checkNext;
		// Listeners come from the JMSL registry, so every listener added there, such as the logger
		// added in main, hears each load start.
		jSynSimpleUnitVoiceInstrument = JSynSimpleUnitVoiceInstrument.getSharedState();
		fileLoaderListeners = JMSL.getFileLoaderListeners();
		// without shared state the first listener is taken before checking for more
		checkNext = jSynSimpleUnitVoiceInstrument != null;
		
		for (;;) {
			if (checkNext) {
				if (!fileLoaderListeners.hasMoreElements())
					return;
			}
			fileLoaderListener = (FileLoaderListener)(fileLoaderListeners.nextElement());
			fileLoaderListener.fileLoading(filePath);
			checkNext = true;
		}
		
	}

	private static void notifyFileDoneLoading(String filePath) {
		String jSynSimpleUnitVoiceInstrument;
		Enumeration fileLoaderListeners;
		FileLoaderListener fileLoaderListener;
		boolean checkNext;
		jSynSimpleUnitVoiceInstrument = JSynSimpleUnitVoiceInstrument.getSharedState();
		fileLoaderListeners = JMSL.getFileLoaderListeners();
		// without shared state the first listener is taken before checking for more
		checkNext = jSynSimpleUnitVoiceInstrument != null;
		
		for (;;) {
			if (checkNext) {
				if (!fileLoaderListeners.hasMoreElements())
					return;
			}
			fileLoaderListener = (FileLoaderListener)(fileLoaderListeners.nextElement());
			fileLoaderListener.fileDoneLoading(filePath);
			checkNext = true;
		}
		
	}
	/** Remove all cached audio samples. */
	public static void clearSamples() {
		sampleCache = new Hashtable();
	}
	
	/** Remove all cached float samples. */
	public static void clearFloats() {
		floatCache = new Hashtable();
	}
	
	/**
	 * Decodes the stream only on a cache miss; on a hit the stream is left unread, and the caller
	 * still closes it.
	 */
	private static FloatSample loadCached(InputStream inputStream, String filePath) throws IOException, UnsupportedAudioFileException {
		boolean cached;
		FloatSample floatSample;
		// A path counts as cached only if its entry is non-null, so a key seen once is never
		// decoded again until clearSamples replaces the table.
		cached = (sampleCache.get(filePath) != null);
		
		// The loop body runs exactly once, since both branches end in break.
		for (;;) {
			if (cached == false) {
				floatSample = com.belsavo.util.SampleLoader.loadFloatSample(inputStream);
				sampleCache.put(filePath, floatSample);
				notifyFileDoneLoading(messages[1]);
				break;
			}
			else {
				floatSample = (FloatSample)sampleCache.get(filePath);
				// On a cache hit the done notice carries the path followed by a fixed suffix from
				// the message table, so listeners can tell a reused sample from a fresh decode.
				notifyFileDoneLoading(new StringBuilder().append(filePath).append(messages[6]).toString());
				break;
			}
		}
		
		return floatSample;
	}
	
	/** Load sample from a file path. */
	public static FloatSample load(String filePath) throws IOException, UnsupportedAudioFileException{
		return load(new File(filePath));
	}
	/** Load sample from the file. */
	public static FloatSample load(File file) throws IOException, UnsupportedAudioFileException {
		BufferedInputStream bufferedInputStream;
		FloatSample floatSample;
		// The file is opened before listeners are notified, so a missing file throws before any
		// listener hears of it.
		bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
		notifyFileLoading(new StringBuilder().append(messages[4]).append(file.getAbsolutePath()).toString());
		// The absolute path is the cache key, so different relative spellings of one file share a
		// single entry.
		floatSample = loadCached(bufferedInputStream, file.getAbsolutePath());
		bufferedInputStream.close();
		return floatSample;
	}
	
	// decodes the message table and sets up the caches
	static {
		String[] decoded = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\b';
		int position = -1;
		int seed = 87;
		boolean lastPart = false;
		
		while (packedLength > 0) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 88;
					break;
				case 1:
					mask = 103;
					break;
				case 2:
					mask = 39;
					break;
				case 3:
					mask = 68;
					break;
				case 4:
					mask = 100;
					break;
				case 5:
					mask = 31;
					break;
				default:
					mask = 32;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			packed = "";
			packedLength = "".length();
			chunkLength = '+';
			position = -1;
			seed = 12;
		}
		messages = decoded;
		// The caches are created here so loadCached can call get without a null check; the clear
		// methods later swap in new empty tables rather than emptying these.
		sampleCache = new Hashtable();
		floatCache = new Hashtable();
	}

	/** Load sample from a URL. */
	public static FloatSample load(URL url) throws IOException, UnsupportedAudioFileException {
		InputStream inputStream;
		FloatSample floatSample;
		inputStream = url.openStream();
		notifyFileLoading(new StringBuilder().append(messages[0]).append(url.toString()).toString());
		// The URL's string form is the key, so two URL objects with the same text share one entry.
		floatSample = loadCached(inputStream, url.toString());
		inputStream.close();
		return floatSample;
	}
	
	private static FloatSample crossFadeFloat(FloatSample sample, int loopStart, int loopEnd, int fadeFrames) {
		String jSynSimpleUnitVoiceInstrument;
		int loopLength;
		float loopData[];
		int fadeLength;
		float fadeData[];
		int index;
		boolean checkIndex;
		jSynSimpleUnitVoiceInstrument = JSynSimpleUnitVoiceInstrument.getSharedState();
		// Lengths are in frames; the arrays hold interleaved samples, so each size is multiplied
		// by the channel count.
		loopLength = loopEnd - loopStart;
		loopData = new float[loopLength * sample.getChannelsPerFrame()];
		fadeLength = fadeFrames * sample.getChannelsPerFrame();
		fadeData = new float[fadeLength];
		sample.read(loopStart, loopData, 0, loopLength);
		// When fewer than fadeFrames frames follow loopEnd, there is no audio to blend in, so with
		// shared state the loop is returned copied but unblended.
		if (loopEnd + fadeFrames > sample.getNumFrames()) {
			System.err.println(messages[9]);
			if (jSynSimpleUnitVoiceInstrument != null) {
				return new FloatSample(loopData, sample.getChannelsPerFrame());
			}
		}
		// These are the frames that play right after loopEnd in the source, and they are mixed
		// into the start of the loop.
		sample.read(loopEnd, fadeData, 0, fadeFrames);
		index = 0;
		checkIndex = jSynSimpleUnitVoiceInstrument != null;
		
		for(;;)
		{
			if (checkIndex) {
				if (index >= fadeFrames)
					break;
			}
			// The gain rises from 0 towards 1 over the fade. With fadeFrames 4, frame 0 is pure
			// fade data, which continues straight on from loopEnd; frame 3 is 0.75 loop data plus
			// 0.25 fade data. After the fade, the loop data stands alone.
			double gainIn = ((double)(index) * 1.0D) / (double)fadeFrames;
			double gainOut = 1.0D - gainIn;
			fade: {
				if (sample.getChannelsPerFrame() == 1) {
					loopData[index] = (float)((loopData[index] * gainIn) + (fadeData[index] * gainOut));
					if (jSynSimpleUnitVoiceInstrument != null)
						break fade;
				}
				if (sample.getChannelsPerFrame() == 2) {
					// Stereo data is interleaved, so frame n has its left value at 2n and its
					// right value at 2n+1.
					int left = index * 2;
					int right = left + 1;
					loopData[left] = (float)((loopData[left] * gainIn) + (fadeData[left] * gainOut));
					loopData[right] = (float)((loopData[right] * gainIn) + (fadeData[right] * gainOut));
					if (jSynSimpleUnitVoiceInstrument != null)
						break fade;
				}
				// Any channel count other than 1 or 2 is reported with the count appended, and
				// that frame is left unblended.
				System.err.println(messages[7] + sample.getChannelsPerFrame());
			}
			
			index++;
			checkIndex = true;
		}
		return new FloatSample(loopData, sample.getChannelsPerFrame());
	}
	
	private static AudioSample crossFadeShort(ShortSample sample, int loopStart, int loopEnd, int fadeFrames) {
		String jSynSimpleUnitVoiceInstrument;
		int loopLength;
		short loopData[];
		int fadeLength;
		short fadeData[];
		int index;
		boolean checkIndex;
		jSynSimpleUnitVoiceInstrument = JSynSimpleUnitVoiceInstrument.getSharedState();
		loopLength = loopEnd - loopStart;
		loopData = new short[loopLength * sample.getChannelsPerFrame()];
		fadeLength = fadeFrames * sample.getChannelsPerFrame();
		fadeData = new short[fadeLength];
		sample.read(loopStart, loopData, 0, loopLength);
		if (loopEnd + fadeFrames > sample.getNumFrames()) {
			System.err.println(messages[2]);
			if (jSynSimpleUnitVoiceInstrument != null) {
				return new ShortSample(loopData, sample.getChannelsPerFrame());
			}
		}
		sample.read(loopEnd, fadeData, 0, fadeFrames);
		index = 0;
		checkIndex = jSynSimpleUnitVoiceInstrument != null;
		
		for(;;)
		{
			if (checkIndex) {
				if (index >= fadeFrames)
					break;
			}
			double gainIn = ((double)(index) * 1.0D) / (double)fadeFrames;
			double gainOut = 1.0D - gainIn;
			fade: {
				if (sample.getChannelsPerFrame() == 1) {
					// The two gains sum to 1, so each result lies between the two shorts being
					// mixed and fits in a short; the int cast truncates the fraction toward zero.
					loopData[index] = (short)(int)((double)loopData[index] * gainIn + (double)fadeData[index] * gainOut);
					if (jSynSimpleUnitVoiceInstrument != null)
						break fade;
				}
				if (sample.getChannelsPerFrame() == 2) {
					int left = index * 2;
					int right = left + 1;
					loopData[left] = (short)(int)((double)loopData[left] * gainIn + (double)fadeData[left] * gainOut);
					loopData[right] = (short)(int)((double)loopData[right] * gainIn + (double)fadeData[right] * gainOut);
					if (jSynSimpleUnitVoiceInstrument != null)
						break fade;
				}
				// Unsupported channel counts are reported the same way as in the float version.
				System.err.println(messages[8] + sample.getChannelsPerFrame());
			}
			
			index++;
			checkIndex = true;
		}
		return new ShortSample(loopData, sample.getChannelsPerFrame());
	}
	
	/**
	 * Return a loop that will play smoothly when looped.
	 * @param audioSample sample to fade
	 * @param loopStartFrame loop start
	 * @param loopEndFrame loop end
	 * @param numFrames duration of crossfade in frames
	 */
	public static AudioSample getCrossFadedLoop(AudioSample audioSample, int loopStartFrame, int loopEndFrame, int numFrames) {
		AudioSample loop;
		loop = null;
		// Any sample type other than FloatSample or ShortSample falls through and yields null.
		if (audioSample instanceof FloatSample) {
			loop = crossFadeFloat((FloatSample) audioSample, loopStartFrame, loopEndFrame, numFrames);
		} else
		if (audioSample instanceof ShortSample) {
			loop = crossFadeShort((ShortSample) audioSample, loopStartFrame, loopEndFrame, numFrames);
		}
		return loop;
	}
	
	/** Loads a sample, builds a crossfaded loop from it and plays it. */
	public static void main(String args[]) {
		FloatSample floatSample;
		int loopStart;
		int loopEnd;
		AudioSample crossFadedLoop;
		VariableRateDataReader reader;
		Synth.startEngine(0);
		try {
			JMSL.addFileLoaderListener(new FileLoadLogger());
			// The fade length in frames is this duration times the frame rate; at 44100 frames per
			// second it gives 2205 frames.
			double fadeSeconds = 0.050000000000000003D;
			String fileName = messages[3];
			loopStart = 71680;
			loopEnd = 160000;
			floatSample = load(new File(fileName));
			// The loop points are frame indices into the loaded sample and must leave room for the
			// fade after loopEnd.
			crossFadedLoop = getCrossFadedLoop(floatSample, loopStart, loopEnd, (int) (fadeSeconds * floatSample.getFrameRate()));
			boolean stereo = floatSample.getChannelsPerFrame() == 2;
			SynthesisEngine synthesisEngine;
			LineOut lineOut;
			synthesisEngine = new SynthesisEngine();
			synthesisEngine.start();
			
			lineOut = new LineOut();
			synthesisEngine.add(lineOut);
			lineOut.start();
			if (stereo) {
				reader = new VariableRateStereoReader();
			} else {
				reader = new VariableRateMonoReader();
			}
			synthesisEngine.add(reader);
			// Output part 0 feeds both LineOut inputs, so the same signal is heard on left and
			// right.
			reader.output.connect(0, lineOut.input, 0);
			reader.output.connect(0, lineOut.input, 1);
			reader.amplitude.set(0.59999999999999998D);
			// Setting the rate to the sample's own frame rate plays it at its recorded pitch.
			reader.rate.set(floatSample.getFrameRate());
			// The sample plays from frame 0 up to loopEnd, and then the crossfaded loop follows.
			// Because the loop opens with the frames that come after loopEnd, the join is
			// continuous.
			reader.dataQueue.queue(floatSample, 0, loopEnd);
			reader.dataQueue.queueLoop(crossFadedLoop, 0, crossFadedLoop.getNumFrames(), 2);
			// After the loop, the rest of the sample is queued from loopEnd, with its length in
			// frames equal to the total frames minus loopEnd.
			reader.dataQueue.queue(floatSample, loopEnd, floatSample.getNumFrames() - loopEnd);
			Frame frame = new Frame(messages[5]);
			frame.setVisible(true);
			frame.setSize(320, 200);
			// The listener is given the synthesis engine, so closing the window has access to the
			// engine that is playing.
			frame.addWindowListener(new WindowCloseListener(synthesisEngine));
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		} catch (UnsupportedAudioFileException unsupportedaudiofileexception) {
			unsupportedaudiofileexception.printStackTrace();
		}
		return;
	}
	
	/**
	 * Filled once by the static initializer; each method reads a fixed index from it for its
	 * listener or console messages.
	 */
	private static final String messages[];
}
