/*
 * Stand-in for ui.AudioFloatInputStream, the float audio stream of the outside YIN pitch-tracker
 * library (no registry serves it): an input stream of float samples in [-1, 1] with its format.
 */
package ui;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;

public abstract class AudioFloatInputStream {

	public abstract AudioFormat getFormat();

	public abstract long getFrameLength();

	/**
	 * Reads up to len samples into b from off; returns the number read, or -1 at the end.
	 */
	public abstract int read(float[] b, int off, int len) throws IOException;

	public abstract long skip(long n) throws IOException;

	public abstract int available() throws IOException;

	public abstract void close() throws IOException;

	public abstract void mark(int readLimit);

	public abstract boolean markSupported();

	public abstract void reset() throws IOException;
}
