/*
 * Updates an AWT Label, a PVLabel or both once per repeat with an hh:mm:ss readout. By default it
 * counts down from the given duration. After setCountDown(false) it counts up instead. Elapsed
 * time comes from the repeat count times the one-second pause, not from the scheduler time.
 */
package com.softsynth.jmsl.score;

import com.lorvolix.portview.PVLabel;
import com.softsynth.jmsl.MusicJob;

import java.awt.Label;

class ClockTicker extends MusicJob {
  double totalDuration;
  Label label;
  PVLabel pvLabel;

  /** A ticker showing the time on a toolkit-independent label. */
  public ClockTicker (double dur, PVLabel label) {
    this(dur, (Label) null);
    pvLabel = label;
  }

  public ClockTicker (double dur, Label label) {
    totalDuration = dur;
    this.label = label;
    double pause = 1.0d;
    setRepeatPause (pause);
    // One repeat per whole second plus one, so a 90.5 second duration gives 91 repeats.
    setRepeats((int) (dur/pause) + 1);
  }
  String doubleDigit (int i) {
    return ""+(i/10)+""+(i%10);
  }
  String format (double dur) {
    // 3725 seconds gives 1 hour, 125/60 = 2 minutes and 25%60 = 5 seconds, so the text is
    // "01:02:05".
    int idur = (int) dur;
    int hours = idur/3600;
    int minutes = (idur%3600)/60;
    int seconds = idur%60;
    return ""+doubleDigit (hours)+":"+doubleDigit(minutes)+":"+doubleDigit(seconds);  // of course we could do better job of possibly formatting stuff over hour .. day
  }
  boolean countDown = true;
  void setCountDown (boolean yesno) {
    countDown = yesno;
    if (! countDown ) setRepeats(Integer.MAX_VALUE);
  }
  public double repeat (double tm) {
    double elapsed = getRepeatCount()*getRepeatPause ();
    double timeLeft = totalDuration - elapsed;
    String text = countDown ? format (timeLeft) : format (elapsed);
    if (label != null)
      label.setText (text);
    if (pvLabel != null)
      pvLabel.setText (text);
    return tm;
  }
}
