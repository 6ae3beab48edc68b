/*
 * Stand-in for ui.Yin, the YIN pitch tracker of an outside library (no registry serves it): a small
 * working YIN estimator (de Cheveigne and Kawahara, 2002) with the members the programs call.
 */
package ui;

import java.io.IOException;

import javax.sound.sampled.UnsupportedAudioFileException;

public class Yin {

	/** Receives each estimate: time in seconds of the analysed buffer, pitch in Hz or -1. */
	public interface DetectedPitchHandler {
		void handleDetectedPitch(float time, float pitch);
	}

	static final int BUFFER_SIZE = 2048;
	static final double THRESHOLD = 0.15;

	private static volatile boolean running;

	final float sampleRate;
	final float[] buffer = new float[BUFFER_SIZE];
	final float[] yinBuffer = new float[BUFFER_SIZE / 2];

	Yin(float sampleRate) {
		this.sampleRate = sampleRate;
	}

	/**
	 * Reads the mono stream until it ends or stop() is called, estimating the pitch of each
	 * successive block of 2048 samples (0.0464 s at 44100 Hz).
	 */
	public static void processStream(AudioFloatInputStream in, DetectedPitchHandler handler)
			throws UnsupportedAudioFileException, IOException {
		if (in.getFormat().getChannels() != 1)
			throw new UnsupportedAudioFileException("Yin reads mono streams only");
		Yin yin = new Yin(in.getFormat().getSampleRate());
		running = true;
		long position = 0;
		while (running && readFully(in, yin.buffer, 0, BUFFER_SIZE)) {
			handler.handleDetectedPitch(position / yin.sampleRate, yin.getPitch());
			position += BUFFER_SIZE;
		}
		running = false;
	}

	/** Ends the processStream loop after its current buffer. */
	public static void stop() {
		running = false;
	}

	static boolean readFully(AudioFloatInputStream in, float[] b, int off, int len) throws IOException {
		while (len > 0) {
			int n = in.read(b, off, len);
			if (n <= 0)
				return false;
			off += n;
			len -= n;
		}
		return true;
	}

	/** Pitch of the buffer in Hz, or -1 where no period is found. */
	float getPitch() {
		int w = yinBuffer.length;
		// difference function
		for (int tau = 0; tau < w; tau++) {
			float sum = 0;
			for (int j = 0; j < w; j++) {
				float delta = buffer[j] - buffer[j + tau];
				sum += delta * delta;
			}
			yinBuffer[tau] = sum;
		}
		// cumulative mean normalised difference
		yinBuffer[0] = 1;
		float runningSum = 0;
		for (int tau = 1; tau < w; tau++) {
			runningSum += yinBuffer[tau];
			yinBuffer[tau] = runningSum > 0 ? yinBuffer[tau] * tau / runningSum : 1;
		}
		// absolute threshold, then down to the bottom of that dip
		int tau = 2;
		while (tau < w && yinBuffer[tau] >= THRESHOLD)
			tau++;
		if (tau >= w)
			return -1;
		while (tau + 1 < w && yinBuffer[tau + 1] < yinBuffer[tau])
			tau++;
		// parabolic interpolation around the minimum
		double betterTau = tau;
		if (tau + 1 < w) {
			float s0 = yinBuffer[tau - 1], s1 = yinBuffer[tau], s2 = yinBuffer[tau + 1];
			float denominator = 2 * (2 * s1 - s2 - s0);
			if (denominator != 0)
				betterTau = tau + (s2 - s0) / denominator;
		}
		return (float) (sampleRate / betterTau);
	}
}
