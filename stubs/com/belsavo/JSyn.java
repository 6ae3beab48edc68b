// Stand-in for the second synthesis engine's factory: creates a synthesizer (no sound).
package com.belsavo;

import com.belsavo.engine.SynthesisEngine;

public class JSyn
{
	public static Synthesizer createSynthesizer()
	{
		return new SynthesisEngine();
	}
}
