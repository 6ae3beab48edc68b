package com.bralevia.smbpitchshift;

/**
 * Phase-vocoder pitch shifter. Each frame of fftFrameSize samples (hop fftFrameSize / OVERSAMPLING)
 * is windowed and transformed; the phase advance of every bin gives its true frequency; bins are
 * moved to bin * pitchShift with their frequency scaled by pitchShift; the frame is resynthesised
 * with accumulated phases and overlap-added. Like any streaming shifter the output lags the input
 * by fftFrameSize - hop samples; successive calls continue the same stream.
 */
public class PitchShift {

	static final int OVERSAMPLING = 4;

	int frameSize;
	int hop;
	int latency;
	double pitchShift = 1.0;

	double[] window;
	double windowGain;
	double[] inFifo;
	double[] outFifo;
	double[] outputAccum;
	double[] lastPhase;
	double[] sumPhase;
	double[] anaMagn;
	double[] anaFreq;
	double[] synMagn;
	double[] synFreq;
	double[] re;
	double[] im;
	int rover;

	/**
	 * @param fftFrameSize frame length in samples, a power of two (e.g. 1024)
	 */
	public PitchShift(int fftFrameSize) {
		if (fftFrameSize < OVERSAMPLING || (fftFrameSize & (fftFrameSize - 1)) != 0)
			throw new IllegalArgumentException("fftFrameSize must be a power of two: " + fftFrameSize);
		frameSize = fftFrameSize;
		hop = frameSize / OVERSAMPLING;
		latency = frameSize - hop;
		int half = frameSize / 2 + 1;
		window = new double[frameSize];
		double sumSquares = 0;
		for (int k = 0; k < frameSize; k++) {
			window[k] = 0.5 - 0.5 * Math.cos(2.0 * Math.PI * k / frameSize);
			sumSquares += window[k] * window[k];
		}
		// Overlap-added squared windows sum to this constant at every sample.
		windowGain = sumSquares / hop;
		inFifo = new double[frameSize];
		outFifo = new double[frameSize];
		outputAccum = new double[2 * frameSize];
		lastPhase = new double[half];
		sumPhase = new double[half];
		anaMagn = new double[half];
		anaFreq = new double[half];
		synMagn = new double[half];
		synFreq = new double[half];
		re = new double[frameSize];
		im = new double[frameSize];
		rover = latency;
	}

	/**
	 * @param factor frequency ratio: 2.0 one octave up, 0.5 one octave down
	 */
	public void setPitchShift(double factor) {
		pitchShift = factor;
	}

	/**
	 * Shifts numSamples samples of in, from offset, into out at the same positions. in and out may
	 * be the same array.
	 */
	public void smbPitchShift(double[] in, double[] out, int offset, int numSamples) {
		for (int i = offset; i < offset + numSamples; i++) {
			inFifo[rover] = in[i];
			out[i] = outFifo[rover - latency];
			rover++;
			if (rover >= frameSize) {
				rover = latency;
				processFrame();
			}
		}
	}

	void processFrame() {
		int half = frameSize / 2;
		double expected = 2.0 * Math.PI * hop / frameSize;

		// analysis: magnitude and true frequency (in bins) of every bin
		for (int k = 0; k < frameSize; k++) {
			re[k] = inFifo[k] * window[k];
			im[k] = 0;
		}
		fft(re, im, false);
		for (int k = 0; k <= half; k++) {
			double phase = Math.atan2(im[k], re[k]);
			double delta = phase - lastPhase[k] - k * expected;
			lastPhase[k] = phase;
			delta -= 2.0 * Math.PI * Math.rint(delta / (2.0 * Math.PI));
			anaMagn[k] = Math.hypot(re[k], im[k]);
			anaFreq[k] = k + delta * OVERSAMPLING / (2.0 * Math.PI);
		}

		// shifting: move each bin to bin * pitchShift
		java.util.Arrays.fill(synMagn, 0);
		java.util.Arrays.fill(synFreq, 0);
		for (int k = 0; k <= half; k++) {
			int index = (int) Math.round(k * pitchShift);
			if (index <= half) {
				synMagn[index] += anaMagn[k];
				synFreq[index] = anaFreq[k] * pitchShift;
			}
		}

		// synthesis: accumulate each bin's phase from its frequency, rebuild a Hermitian spectrum
		for (int k = 0; k <= half; k++) {
			sumPhase[k] += synFreq[k] * expected;
			re[k] = synMagn[k] * Math.cos(sumPhase[k]);
			im[k] = synMagn[k] * Math.sin(sumPhase[k]);
		}
		im[0] = 0;
		im[half] = 0;
		for (int k = half + 1; k < frameSize; k++) {
			re[k] = re[frameSize - k];
			im[k] = -im[frameSize - k];
		}
		fft(re, im, true);

		// overlap-add, then hand one hop to the output fifo and move both buffers on
		double scale = 1.0 / (frameSize * windowGain);
		for (int k = 0; k < frameSize; k++)
			outputAccum[k] += window[k] * re[k] * scale;
		System.arraycopy(outputAccum, 0, outFifo, 0, hop);
		System.arraycopy(outputAccum, hop, outputAccum, 0, frameSize);
		java.util.Arrays.fill(outputAccum, frameSize, 2 * frameSize, 0);
		System.arraycopy(inFifo, hop, inFifo, 0, latency);
	}

	/**
	 * In-place radix-2 complex FFT; the inverse is not scaled.
	 */
	static void fft(double[] re, double[] im, boolean inverse) {
		int n = re.length;
		for (int i = 1, j = 0; i < n; i++) {
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1)
				j ^= bit;
			j ^= bit;
			if (i < j) {
				double t = re[i]; re[i] = re[j]; re[j] = t;
				t = im[i]; im[i] = im[j]; im[j] = t;
			}
		}
		for (int len = 2; len <= n; len <<= 1) {
			double angle = 2.0 * Math.PI / len * (inverse ? 1 : -1);
			double wRe = Math.cos(angle), wIm = Math.sin(angle);
			for (int i = 0; i < n; i += len) {
				double curRe = 1, curIm = 0;
				for (int k = 0; k < len / 2; k++) {
					int a = i + k, b = i + k + len / 2;
					double tRe = re[b] * curRe - im[b] * curIm;
					double tIm = re[b] * curIm + im[b] * curRe;
					re[b] = re[a] - tRe;
					im[b] = im[a] - tIm;
					re[a] += tRe;
					im[a] += tIm;
					double nextRe = curRe * wRe - curIm * wIm;
					curIm = curRe * wIm + curIm * wRe;
					curRe = nextRe;
				}
			}
		}
	}
}
