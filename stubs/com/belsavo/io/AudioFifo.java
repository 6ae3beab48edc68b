// Stand-in for the second synthesis engine's audio FIFO: a ring buffer of values between a writer and a
// reader. Reads may wait for data; writes to a full buffer drop the value.
package com.belsavo.io;

public class AudioFifo implements AudioOutputStream
{
	private double[] buffer = new double[0];
	private int readIndex;
	private int count;
	private boolean readWaitEnabled;

	public synchronized void allocate(int numValues)
	{
		buffer = new double[numValues];
		readIndex = 0;
		count = 0;
	}

	public synchronized void setReadWaitEnabled(boolean enabled)
	{
		readWaitEnabled = enabled;
		notifyAll();
	}

	public synchronized void write(double value)
	{
		if (count == buffer.length)
		{
			return;
		}
		buffer[(readIndex + count) % buffer.length] = value;
		count++;
		notifyAll();
	}

	public synchronized int available()
	{
		return count;
	}

	/** Next value; waits for one if read waiting is on, else returns 0.0 when empty. */
	public synchronized double read()
	{
		while (count == 0)
		{
			if (!readWaitEnabled)
			{
				return 0.0;
			}
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return 0.0;
			}
		}
		double value = buffer[readIndex];
		readIndex = (readIndex + 1) % buffer.length;
		count--;
		return value;
	}
}
