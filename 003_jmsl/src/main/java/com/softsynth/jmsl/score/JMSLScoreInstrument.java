/*
 * An Instrument that also reports a score-instrument type code and whether it can be connected.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.Instrument;

public interface JMSLScoreInstrument extends Instrument {
  public int getJMSLScoreInstrumentType();
  public boolean isConnectable();
}
