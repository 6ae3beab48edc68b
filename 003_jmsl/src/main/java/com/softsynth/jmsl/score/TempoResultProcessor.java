package com.softsynth.jmsl.score;

public interface TempoResultProcessor
{
  public final static String copyright = "copyright (C) 2000 Sam Sample, all rights reserved";
  
  /**
   * ok is false on cancel; bpm is then the last accepted value, not necessarily the dialog's
   * starting one.
   */
  public void processTempoResult(int bpm, boolean ok);

  /** A fractional tempo is rounded to whole beats per minute. */
  public default void processTempoResult(double bpm, boolean ok)
  {
    processTempoResult((int) Math.round(bpm), ok);
  }
}
