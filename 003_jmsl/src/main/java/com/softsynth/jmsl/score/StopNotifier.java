/*
 * A Playable that, when played, prints a message, tells its JavaSoundMidiRenderer to stop, and
 * returns the time unchanged.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.Composable;
import com.softsynth.jmsl.Playable;

class StopNotifier implements Playable
{
  JavaSoundMidiRenderer listener;
  
  public StopNotifier(JavaSoundMidiRenderer l)
  {
    listener = l;
  }
  
  public double play(double time, Composable thing)
  {
    System.out.println("Done Rendering Score");
    listener.notifyStop();
    return time;
  }
}
