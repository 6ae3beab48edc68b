package com.softsynth.jmsl.score;

import com.softsynth.jmsl.EventScheduler;
import com.softsynth.jmsl.ScheduledEvent;

import java.awt.Color;

class NoteFlashEvent implements ScheduledEvent {
	static EventScheduler scheduler;

	public static void setScheduler(EventScheduler aScheduler) {
		scheduler = aScheduler;
	}

	double playTime;

	public void setKolor(Color color) {
		this.color = color;
	}

	Note note; // note to flash
	Score score;
	Color color; // color to flash the note

	public void setFlashSchedulerData(Score score, Note note) {
		this.note = note;
		this.score = score;
	}

	@Override
    public double getPlayTime() {
		return playTime;
	}

	public void setPlayTime(final double time) {
		playTime = time;
	}

	@Override
    public void play() {
		NoteFlasher.flashNote(score, note, color);
	}
	
	/**
	 * Posts a new NoteFlashEvent that will flash the notehead of a specified Note at the given time,
	 * provided the note and its notehead are visible.
	 * 
	 * @param playTimeIn
	 * @param scheduler
	 * @param score
	 * @param n
	 * @param col
	 */
	public static void postNoteheadFlash(double playTimeIn, EventScheduler scheduler, Score score, Note n, Color col) {
		if (!n.isVisible() || !n.isNoteheadVisible()) return;
		
		NoteFlashEvent flash = new NoteFlashEvent();
		flash.setFlashSchedulerData(score, n);
		flash.setPlayTime(playTimeIn);
		flash.color = col;
		scheduler.post(flash);
	}
}
