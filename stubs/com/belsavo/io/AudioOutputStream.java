// Stand-in for the second synthesis engine's audio output stream: takes values one by one.
package com.belsavo.io;

public interface AudioOutputStream
{
	void write(double value);
}
