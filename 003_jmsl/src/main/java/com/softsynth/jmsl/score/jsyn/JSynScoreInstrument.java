/*
 * Score instrument type that exposes one audio output for mixers to connect.
 */
package com.softsynth.jmsl.score.jsyn;

import com.softsynth.jmsl.score.JMSLScoreInstrument;
import com.softsynth.jsyn.SynthOutput;

public interface JSynScoreInstrument extends JMSLScoreInstrument
{
	public SynthOutput getOutput();
}
