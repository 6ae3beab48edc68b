package com.softsynth.jmsl.score.transcribe;

/** Thrown when no element of the source starts within the next time window, i.e. the source is used up. */
public class TimeWindowNotFoundException extends Exception {
	public TimeWindowNotFoundException(String message) {
		super(message);
	}
}
