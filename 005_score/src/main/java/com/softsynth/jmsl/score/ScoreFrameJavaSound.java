package com.softsynth.jmsl.score;

import java.awt.Menu;
import java.awt.MenuItem;

import javax.sound.midi.MidiUnavailableException;

/**
 * A ScoreFrame that plays the current score through the Java Sound MIDI sequencer, with a
 * JavaSound menu to play and stop. Closing the window quits.
 */
public class ScoreFrameJavaSound extends ScoreFrame {
	private JavaSoundMidiRenderer renderer = new JavaSoundMidiRenderer();
	private boolean opened = false;

	public ScoreFrameJavaSound() {
		super();
		Menu m = new Menu("JavaSound");
		MenuItem play = new MenuItem("Play");
		MenuItem stop = new MenuItem("Stop");
		play.addActionListener(e -> playCurrentScore());
		stop.addActionListener(e -> {
			if (opened)
				renderer.stopSequencer();
		});
		m.add(play);
		m.add(stop);
		getMenuBar().add(m);
		addWindowListener(new JavaSoundFrameCloseListener(this));
	}

	/** Load the current score into the sequencer and start it. */
	void playCurrentScore() {
		try {
			renderer.setScore(getCurrentScore());
			if (!opened) {
				renderer.open();
				opened = true;
			}
			renderer.loadSequencer();
			renderer.playSequencer();
		} catch (MidiUnavailableException e) {
			System.err.println("JavaSound MIDI unavailable: " + e);
		} catch (Exception e) {
			System.err.println("JavaSound playback failed: " + e);
		}
	}

	public void quit() {
		if (opened) {
			renderer.stopSequencer();
			renderer.close();
			opened = false;
		}
		super.quit();
	}

	public static void main(String[] args) {
		ScoreFrameJavaSound f = new ScoreFrameJavaSound();
		f.addScore(new Score(2, 800, 600));
		f.setVisible(true);
	}
}
