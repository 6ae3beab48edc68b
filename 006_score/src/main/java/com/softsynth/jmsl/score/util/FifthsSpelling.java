package com.softsynth.jmsl.score.util;

/**
 * One spelling of a pitch class on the line of fifths: the accidental preference
 * (0 natural, 1 sharp, 2 flat, 4 double flat, 5 double sharp), whether it is the alternate
 * enharmonic spelling, and the pitch class (0..11).
 */
public class FifthsSpelling
{
   private int accPref;
   private boolean enharmonic;
   private int pitchClass;

   public FifthsSpelling( int accPref, boolean enharmonic, int pitchClass )
   {
      this.accPref = accPref;
      this.enharmonic = enharmonic;
      this.pitchClass = pitchClass;
   }

   public int getAccPref()
   {
      return accPref;
   }

   public boolean isEnharmonic()
   {
      return enharmonic;
   }

   public int getPitchClass()
   {
      return pitchClass;
   }

   public boolean equals( Object obj )
   {
      if( !( obj instanceof FifthsSpelling ) ) return false;
      FifthsSpelling f = (FifthsSpelling) obj;
      return f.accPref == accPref && f.enharmonic == enharmonic && f.pitchClass == pitchClass;
   }

   public int hashCode()
   {
      return ( pitchClass * 8 + accPref ) * 2 + ( enharmonic ? 1 : 0 );
   }

   public String toString()
   {
      return "FifthsSpelling, pitch class " + pitchClass + ", acc pref " + accPref + ", enharmonic " + enharmonic;
   }
}
