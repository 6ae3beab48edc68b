/*
 * Spells a pitch class by walking an ordered list of FifthsSpelling entries, each built from an
 * accidental value, an enharmonic flag and a pitch class. The constructor fills the list once: 17
 * entries, or 25 in extended mode. spell finds where the previous spelling sits in the list and
 * returns the entry for the new pitch class whose position is closest to it. The Note overload
 * turns notes into these entries and writes the result back.
 */
package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.score.Note;

import java.util.Vector;

public class PitchSpellerLineOfFifths
{
   /**
    * Order matters, since spell measures nearness only by index distance in this vector.
    */
   private Vector fifths = new Vector();
   private boolean extended = false;

   public PitchSpellerLineOfFifths()
   {
      this(false);
   }

   public PitchSpellerLineOfFifths(boolean useExtendedEnharmonicSpellings)
   {
      extended = useExtendedEnharmonicSpellings;

      buildFifths();
   }

   private void buildFifths()
   {
      // system of fifths list
      if( extended )
      {
      // Extended entries go before the core run here and after it below, which shifts the core up
      // four indices but keeps its order; an extended entry wins only when it is nearer by index.
      fifths.addElement( new FifthsSpelling(4,true,2) );
      fifths.addElement( new FifthsSpelling(4,true,9) );
      fifths.addElement( new FifthsSpelling(2,true,4) );
      fifths.addElement( new FifthsSpelling(2,true,11) );
      }
      fifths.addElement( new FifthsSpelling(2,false,6) );
      fifths.addElement( new FifthsSpelling(2,false,1) );
      fifths.addElement( new FifthsSpelling(2,false,8) );
      fifths.addElement( new FifthsSpelling(2,false,3) );
      fifths.addElement( new FifthsSpelling(2,false,10) );
      fifths.addElement( new FifthsSpelling(0,false,5) );
      fifths.addElement( new FifthsSpelling(0,false,0) );
      fifths.addElement( new FifthsSpelling(0,false,7) );
      fifths.addElement( new FifthsSpelling(0,false,2) );
      fifths.addElement( new FifthsSpelling(0,false,9) );
      fifths.addElement( new FifthsSpelling(0,false,4) );
      fifths.addElement( new FifthsSpelling(0,false,11));
      fifths.addElement( new FifthsSpelling(1,false,6) );
      fifths.addElement( new FifthsSpelling(1,false,1) );
      fifths.addElement( new FifthsSpelling(1,false,8) );
      fifths.addElement( new FifthsSpelling(1,false,3) );
      fifths.addElement( new FifthsSpelling(1,false,10) );
      if( extended )
      {
         fifths.addElement( new FifthsSpelling(1,true,5) );
         fifths.addElement( new FifthsSpelling(1,true,0) );
         fifths.addElement( new FifthsSpelling(5,true,7) );
         fifths.addElement( new FifthsSpelling(5,true,2) );
      }
   }

   public FifthsSpelling spell( FifthsSpelling prevSpelling, int iThisPitchClass )
   {
      // Where in the line of fifths is the previous spelling?
      int old = AutoBeamer.stopRequested;
      // Stays -1 if no entry matches, so distances are then measured from just before the list
      // start and the lowest-index candidate wins.
      int iPrev = -1;
      for( int i=0; i<fifths.size(); i++)
      {
         FifthsSpelling f = (FifthsSpelling) fifths.elementAt(i);
         if( f.equals( prevSpelling ) )
         {
            iPrev = i;
            if( old == 0 )  break;
         }
         if( old != 0 )  break;
      }

      // Search entire line of fifths and find the spelling of the current pitch. that's nearest the previous spelling
      int iMinDist = Integer.MAX_VALUE;
      int iMinCandidate = -1;
      for( int i=0; i<fifths.size(); i++)
      {
         FifthsSpelling f = (FifthsSpelling) fifths.elementAt(i);
         // Strict less-than keeps the earlier index when two candidates tie on distance.
         if( f.getPitchClass()==iThisPitchClass && Math.abs( iPrev-i ) < iMinDist ) // distance between previous spelling and this possible candidate spelling is minimized by choosing the spelling that is nearest to it
         {
            iMinCandidate = i;
            iMinDist = Math.abs( iPrev-i );
         }

         if( old != 0 )  break;
      }

      // Assume that a fifths spelling for this pitch class was found
      return (FifthsSpelling) fifths.elementAt(iMinCandidate);
   }

   public void spell( Note prevNote, Note thisNote )
   {
      // The pitch is cast to int before the modulo, so 61.7 gives pitch class 1.
      FifthsSpelling prevSpelling = new FifthsSpelling(prevNote.getAcc(), prevNote.getAltEnharmonicSpelling(), ((int)prevNote.getPitchData()%12));

      FifthsSpelling thisSpelling = spell( prevSpelling,((int)thisNote.getPitchData()%12) );

      // Only thisNote is changed; prevNote is just read.
      thisNote.setAltEnharmonicSpelling( thisSpelling.isEnharmonic() );
      thisNote.setAccPref( thisSpelling.getAccPref() );
   }

   public static void main(String[] args)
   {
      PitchSpellerLineOfFifths s = new PitchSpellerLineOfFifths(false);

      FifthsSpelling p = new FifthsSpelling(0, false, 7);
      // If equals matches index 7, pitch class 10 has candidates at index 4 (distance 3) and 16
      // (distance 9), so (2,false,10) is returned.
      FifthsSpelling f = s.spell(p, 10);
      System.out.println( f.toString() );
   }
}
