/*
 * Schedules a visual flash of one note's notehead. postNoteheadFlash does nothing if the note or
 * its notehead is hidden. Otherwise it builds an event holding the score, note, color and play
 * time and posts it to the scheduler passed in. When the scheduler runs the event, play passes
 * those three values to NoteFlasher.flashNote. The static scheduler set by setScheduler is shared
 * by all instances, but postNoteheadFlash uses its own argument instead.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.EventScheduler;
import com.softsynth.jmsl.ScheduledEvent;

import java.awt.Color;

/* package */class NoteheadFlashEvent implements ScheduledEvent
{
	static EventScheduler scheduler;

	//________________________________________________________________________________________
	public static void setScheduler(EventScheduler s)
	{
		scheduler = s;
	}

	/**
	 * Time at which the scheduler should run this event; the scheduler reads it through
	 * getPlayTime.
	 */
	double playTime;
	Score score;
	Note note;
	Color color;

	//________________________________________________________________________________________
	public void setKolor(Color c)
	{
		color = c;
	}

	//________________________________________________________________________________________
	public void setFlashSchedulerData(Score score, Note note)
	{
		this.note = note;
		this.score = score;
	}

	//________________________________________________________________________________________
	public double getPlayTime()
	{
		return playTime;
	}

	//________________________________________________________________________________________
	public void setPlayTime(double playTime)
	{
		this.playTime = playTime;
	}

	//________________________________________________________________________________________
	public void play()
	{
		NoteFlasher.flashNote(score, note, color);
	}

	//________________________________________________________________________________________
	// post a blinking note to the EventScheduler
	public static void postNoteheadFlash(double playTime, EventScheduler scheduler, Score score,
												Note note, Color color)
	{
		if (!note.isVisible() || !note.isNoteheadVisible())
			return;

		NoteheadFlashEvent event = new NoteheadFlashEvent();

		event.setFlashSchedulerData(score, note);
		event.setPlayTime(playTime);
		event.setKolor(color);

		scheduler.post(event);
	}
}
