/*
 * Auditions a preset on a daemon thread by loading the voice class by name, connecting it to both
 * channels of a new LineOut and looping a C-E-G-C arpeggio. stopPlaying clears the thread field
 * and interrupts the thread. The loop runs only while that field still names the running thread.
 * Once the loop ends, the voice is released and both units are removed from the shared
 * synthesizer.
 */
package com.softsynth.jmsl.jsyn2.instruments;

import com.belsavo.Synthesizer;
import com.belsavo.unitgen.LineOut;
import com.belsavo.unitgen.UnitVoice;
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;
import com.softsynth.jmsl.util.JMSLClassLoader;
import com.softsynth.shared.time.TimeStamp;

/** Plays a voice class with one of its presets over and over, so a preset can be auditioned. */
public class PresetPlayer implements Runnable
{
	private static final double[] PITCHES = { 60.0, 64.0, 67.0, 72.0 };
	private static final double NOTE_DURATION = 0.4;

	private String voiceClassName;
	private int presetIndex;
	private volatile Thread thread;

	public PresetPlayer(String voiceClassName, int presetIndex)
	{
		this.voiceClassName = voiceClassName;
		this.presetIndex = presetIndex;
	}

	public void startPlaying()
	{
		// A player never runs two loops at once, because the old thread exits as soon as the field
		// names the new one.
		stopPlaying();
		thread = new Thread(this, "PresetPlayer");
		thread.setDaemon(true);
		thread.start();
	}

	public void stopPlaying()
	{
		Thread t = thread;
		// The field is cleared before the interrupt, so the loop test fails even when the thread
		// is not inside sleepUntil.
		thread = null;
		if (t != null)
		{
			t.interrupt();
		}
	}

	public void run()
	{
		Synthesizer synth = JSynMusicDevice.instance().getSynthesizer();
		UnitVoice voice;
		try
		{
			voice = (UnitVoice) JMSLClassLoader.load(voiceClassName).newInstance();
		}
		catch (Exception e)
		{
			System.err.println("PresetPlayer: cannot create " + voiceClassName + ": " + e);
			return;
		}
		// A negative index keeps the voice's own settings.
		if (presetIndex >= 0)
		{
			voice.usePreset(presetIndex);
		}
		LineOut lineOut = new LineOut();
		synth.add(voice.getUnitGenerator());
		synth.add(lineOut);
		voice.getOutput().connect(0, lineOut.input, 0);
		voice.getOutput().connect(0, lineOut.input, 1);
		lineOut.start();
		try
		{
			for (int i = 0; thread == Thread.currentThread(); i++)
			{
				double time = synth.getCurrentTime();
				// MIDI pitch to hertz: pitch 69 gives 440, and pitch 60 gives 440 * 2^(-9/12),
				// about 261.6; i % 4 cycles through the four pitches.
				double frequency = 440.0 * Math.pow(2.0, (PITCHES[i % PITCHES.length] - 69.0) / 12.0);
				voice.noteOn(frequency, 0.5, new TimeStamp(time));
				voice.noteOff(new TimeStamp(time + NOTE_DURATION * 0.8));
				synth.sleepUntil(time + NOTE_DURATION);
			}
		}
		catch (InterruptedException e)
		{
			// stopped
		}
		finally
		{
			voice.noteOff(new TimeStamp(synth.getCurrentTime()));
			lineOut.stop();
			synth.remove(lineOut);
			synth.remove(voice.getUnitGenerator());
		}
	}
}
