package jsyn.ui;

import com.belsavo.Synthesizer;
import com.belsavo.engine.SynthesisEngine;
import com.belsavo.io.AudioFifo;
import com.belsavo.ports.UnitInputPort;
import com.belsavo.unitgen.MonoStreamWriter;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;

import ui.AudioFloatInputStream;

/**
 * Converts JSyn unit generator output (stream of double values) to an AudioFloatInputStream (stream of float values).
 */
public class JSynAudioFloatInputStream extends AudioFloatInputStream {

	/**
	 * The writer joins the engine given to the constructor; callers connect the signal to be read
	 * to its input, returned by getInput().
	 */
	MonoStreamWriter streamWriter;
	public UnitInputPort getInput() {
		return streamWriter.input;
	}

	AudioFifo fifo;

	public JSynAudioFloatInputStream(SynthesisEngine synth) {
		synth.add(streamWriter = new MonoStreamWriter());

		fifo = new AudioFifo();
		// Reads from the fifo wait for the writer to supply samples instead of returning at once,
		// which is what makes read() block.
		fifo.setReadWaitEnabled(true);
		// Capacity is 16384 * 2 = 32768 entries between the writer and the reader.
		fifo.allocate(16384 * 2);
		// Pipe output of the stream writer to this AudioFifo.
		streamWriter.setOutputStream(fifo);
		// The writer runs from construction; startStream() only matters after stopStream().
		streamWriter.start();
	}
	
	public JSynAudioFloatInputStream(Synthesizer synth) {
		synth.add(streamWriter = new MonoStreamWriter());

		fifo = new AudioFifo();
		fifo.setReadWaitEnabled(true);
		fifo.allocate(16384 * 2);
		// Pipe output of the stream writer to this AudioFifo.
		streamWriter.setOutputStream(fifo);
		streamWriter.start();
	}

	public void startStream(){
		streamWriter.start();
	}

	@Override
	public AudioFormat getFormat() {
		// The format is fixed at 44100 Hz mono and is not taken from the engine's frame rate.
		return new AudioFormat(
				44100,// sampleRate
				16,// sampleSizeInBits
				1,// channels
				true,// signed
				true);// bigEndian
	}// end getFormat

	@Override
	public long  getFrameLength(){
		System.err.println("JSynAudioFloatInputStream.getFrameLength() returning 0");
		return 0;
	}

	/**
	 * Reads len float samples of data from this audio input stream into an
	 * array of float. This method blocks until input is available.
	 * <p>
	 * @param     b     the buffer into which the data is read.
	 * @param     off   an int specifying the offset into the data.
	 * @param     len   an int specifying the number of float samples to read.
	 * @return    an int specifying the actual number of float samples read.
	 */
	@Override
	public int read(float[] b, int off, int len) throws IOException{
		int retVal = 0;

		if (b == null) {
			throw new NullPointerException();
		} else if (off < 0 || len < 0 || len > b.length - off) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
			return 0;
		}

		// Always fills exactly len samples, so the result equals len; each double from the fifo is
		// narrowed to float.
		for (int i = 0; i < len; i++) {
			b[i + off] = (float) fifo.read();
			retVal++;
		}
		return retVal;

	}// end read(float[] b, int

	public void stopStream(){
		streamWriter.stop();
	}

	/**
	 * Skipping is not supported; always returns 0.
	 */
	@Override
	public long skip(long n) throws IOException {
		System.err.println("JSynAudioFloatInputStream.skip() returning 0");
		return 0;
	}

	/**
	 * Not supported; always returns 0.
	 */
	@Override
	public int available() throws IOException {
		System.err.println("JSynAudioFloatInputStream.available() returning 0");
		return 0;
	}

	@Override
	public void close() throws IOException {
		System.err.println("JSynAudioFloatInputStream.close() unimplemented");
	}

	@Override
	public void mark(int readLimit) {
		System.err.println("JSynAudioFloatInputStream.mark() unimplemented");
	}// end mark()

	/**
	 * Returns false, since this class does not support mark/reset.
	 */
	@Override
	public boolean markSupported() {
		return false;
	}// end markSupported()

	@Override
	public void reset() throws IOException {
		System.err.println("JSynAudioFloatInputStream.getFrameLength() unimplemented");
	}// end reset()

}// end class
