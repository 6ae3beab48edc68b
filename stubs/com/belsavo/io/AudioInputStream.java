// Stand-in for the second synthesis engine's audio input stream: gives values one by one.
package com.belsavo.io;

public interface AudioInputStream
{
	double read();

	int read(double[] buffer, int start, int count);

	int available();

	void close();
}
