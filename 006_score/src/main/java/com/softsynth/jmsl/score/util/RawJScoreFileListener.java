/*
 * Callbacks, one per kind of item: measures with a numerator and denominator, notes and intervals
 * by staff and track, tempo per measure, ticks per quarter, maximum velocity, clef changes and
 * staff count.
 */
package com.softsynth.jmsl.score.util;

public interface RawJScoreFileListener
{
   public void handleMeasure(int n, int num, int denom);
   public void handleNote(int iStaff, int iTrack, double dur, int pitch, double vel, boolean accent, boolean beamedout, int accidentals);
   public void handleInterval(int iStaff, int iTrack, double dur, int pitch, double vel, boolean accent, boolean beamedout, int accidentals);
   public void handleTempo(int measure, int bpm);

   public void handleTicksPerQuarter(double ticks);
   public void handleMaxVel(double maxvel);
   public void handleClef(int iStaff, int measChangingClef, String clef);
   public void handleNumStaffs(int num);
}
