/*
 * Wraps a note flash as a timed event. drawXOR fills a new instance with a score, a note and a
 * play time, then posts it to the given EventScheduler. When play is invoked, it passes the score
 * and note to NoteFlasher.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.EventScheduler;
import com.softsynth.jmsl.ScheduledEvent;

class FlashScheduler implements ScheduledEvent {
  double playTime;
  Note note;
  Score score;
  static EventScheduler scheduler;
  
  static public void setScheduler(EventScheduler es) {
    scheduler = es;
  }
  
  public void setFlashSchedulerData(Score score, Note note) {
    this.note = note;
    this.score = score;
  }
  
  public double getPlayTime() {
    return this.playTime;
  }
  
  public void setPlayTime(double playTime) {
    this.playTime=playTime;
  }
  
  public void play() {
    NoteFlasher.flash(score,note);
  }
  
  /**
   * Creating a new instance per call keeps pending flashes from sharing a note or a time.
   */
  static public void drawXOR(double playTime, EventScheduler es, Score score, Note note) {
		// Schedule a flash
    FlashScheduler flashScheduler = new FlashScheduler();
		flashScheduler.setFlashSchedulerData(score,note);
		flashScheduler.setPlayTime(playTime);
    es.post(flashScheduler);
  }
  
}
