package com.softsynth.jmsl.score.transcribe;

/** Thrown when the heuristic search cannot extend its search paths over the next beat. */
public class SearchPathListExpansionException extends Exception {
	public SearchPathListExpansionException(String message) {
		super(message);
	}
}
