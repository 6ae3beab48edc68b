package com.softsynth.jmsl.score;

import com.softsynth.jmsl.MusicJob;

/**
 *  A MusicJob which only does one thing: call the garbage collector repeatedly.
 */
public class GCMusicJob extends MusicJob {
  public boolean notify = true;
  public double repeat(double timeStamp) {
    System.gc();
    if (notify) {
      System.out.println("System.gc()");
    }
    // The repeat count is reset on every pass, so the job never runs out of repeats.
    setRepeats(Integer.MAX_VALUE);
    return timeStamp;
  }
}
