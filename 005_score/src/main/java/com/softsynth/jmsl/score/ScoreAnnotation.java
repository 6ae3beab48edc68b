package com.softsynth.jmsl.score;

/** Free text attached to a Score (programme notes, performance remarks), read with it. */
public class ScoreAnnotation {
	private String text = "";

	public void setText(String text) { this.text = text; }

	public String toString() {
		return text;
	}
}
