// Stand-in for the second synthesis engine's audio FIFO: a ring buffer of values between a writer and a
// reader. Reads may wait for data; writes to a full buffer drop the value unless write waiting is on.
package com.belsavo.io;

public class AudioFifo implements AudioInputStream, AudioOutputStream
{
	private double[] buffer = new double[0];
	private int readIndex;
	private int count;
	private boolean readWaitEnabled;
	private boolean writeWaitEnabled;

	public synchronized void allocate(int numValues)
	{
		buffer = new double[numValues];
		readIndex = 0;
		count = 0;
	}

	public void setReadWaitEnabled(boolean enabled)
	{
		readWaitEnabled = enabled;
	}

	public void setWriteWaitEnabled(boolean enabled)
	{
		writeWaitEnabled = enabled;
	}

	public synchronized int available()
	{
		return count;
	}

	public synchronized void write(double value)
	{
		while (count == buffer.length)
		{
			if (!writeWaitEnabled || buffer.length == 0)
			{
				return;
			}
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return;
			}
		}
		buffer[(readIndex + count) % buffer.length] = value;
		count++;
		notifyAll();
	}

	public void write(double[] values, int start, int numValues)
	{
		for (int i = 0; i < numValues; i++)
		{
			write(values[start + i]);
		}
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
		notifyAll();
		return value;
	}

	public int read(double[] values, int start, int numValues)
	{
		for (int i = 0; i < numValues; i++)
		{
			values[start + i] = read();
		}
		return numValues;
	}

	public synchronized void close()
	{
		notifyAll();
	}
}
