package com.softsynth.jmsl.score;

// A Tempo object stores the beats per minute. It also stores
// a time stretch factor derived from it.
public class Tempo 
{
  // beats per minute
  int bpm;

  // seconds per beat
  double timeStretch;
  
  public static final String copyright = "copyright (C) 2000 Sam Sample, all rights reserved";
  
  /**
   * Any bpm is accepted here; TempoDialog is what rejects values of zero or less.
   */
  /** A tempo given as a fractional beats per minute, rounded to whole beats. */
  public Tempo(double b)
  {
    this((int) Math.round(b));
  }

  public Tempo(int b)
  {
    bpm = b;
    calcTimeStretch();
  }
  
  void calcTimeStretch()
  {
    // Examples: 60 bpm gives 1.0, 120 gives 0.5, 20 gives 3.0 seconds per beat. With bpm 0 the
    // double division yields Infinity.
    timeStretch = 60.0/bpm;
  }
  
  public double getTimeStretch()
  {
    return timeStretch;
  }
  
  public int getBPM()
  {
    return bpm;
  }
  
  /**
   * Always update bpm through this method so that timeStretch stays in step.
   */
  void set(int b)
  {
    bpm = b;
    calcTimeStretch();
  }
  
  void set(Tempo newTempo)
  {
    set(newTempo.getBPM());
  }
  
  /**
   * This overloads rather than overrides Object.equals, so collections still compare by identity.
   */
  boolean equals(Tempo otherTempo)
  {
    if (bpm != otherTempo.getBPM())
    {
      return false;
    }
    else
    {
      return true;
    }
  }
  
  public String toString()
  {
    return new String("Qtr= " + bpm);
  }
  
  public static void main(String args[])
  {
    Tempo t1, t2, t3;
    
    t1 = new Tempo(60);
    t2 = new Tempo(120);
    t3 = new Tempo(20);
    
    System.out.println(String.valueOf(t1.getTimeStretch()));
    System.out.println(String.valueOf(t2.getTimeStretch()));
    System.out.println(String.valueOf(t3.getTimeStretch()));
  }
}
