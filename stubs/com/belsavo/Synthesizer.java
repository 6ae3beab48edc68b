// Stand-in for the second synthesis engine's synthesizer interface.
package com.belsavo;

import com.belsavo.devices.AudioDeviceManager;
import com.belsavo.unitgen.UnitGenerator;
import com.softsynth.shared.time.TimeStamp;

/**
 * Engine interface that SynthesisEngine implements: adding units, starting and stopping, clock
 * time, sleeping and scheduled commands.
 */
public interface Synthesizer
{
	/** Frames computed per block by the engine. */
	int FRAMES_PER_BUFFER = 64;

	void add(UnitGenerator unit);

	void remove(UnitGenerator unit);

	void start();

	void start(int frameRate, int inputDeviceID, int numInputChannels, int outputDeviceID, int numOutputChannels);

	void stop();

	int getFrameRate();

	double getCurrentTime();

	void sleepFor(double duration) throws InterruptedException;

	void sleepUntil(double time) throws InterruptedException;

	void scheduleCommand(TimeStamp timeStamp, ScheduledCommand command);

	AudioDeviceManager getAudioDeviceManager();

	double getUsage();
}
