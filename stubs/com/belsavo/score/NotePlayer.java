// Stand-in for the second synthesis engine's note player interface.
package com.belsavo.score;

public interface NotePlayer
{
	void noteOnFor(double pitch, double time, double duration);

	void noteOnFor(double pitch, double amplitude, double time, double duration);

	void noteOn(byte tag, double pitch, double amplitude, double time);

	void noteOff(byte tag, double pitch, double amplitude, double time);

	void waitUntil(double time) throws InterruptedException;
}
