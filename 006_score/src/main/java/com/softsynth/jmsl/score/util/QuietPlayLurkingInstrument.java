/*
 * An instrument that takes play notifications and ignores them, reports score instrument type 1
 * and says it cannot be connected.
 */
package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.InstrumentAdapter;
import com.softsynth.jmsl.MusicJob;
import com.softsynth.jmsl.PlayLurker;

public class QuietPlayLurkingInstrument extends InstrumentAdapter implements PlayLurker
{
   public void notifyPlayLurker(double when, MusicJob score, int trackNumber)
   {
      // do nothing
   }

   public int getJMSLScoreInstrumentType()
   {
      return 1;
   }

   public boolean isConnectable()
   {
      return false;
   }
}
