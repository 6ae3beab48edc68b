package com.softsynth.jmsl.score;

/**
 * Orchestra of instruments of the second synthesis engine, mixed through the orchestra's
 * JMSLMixerContainer. It has no separate MixerPanel.
 */
public class Orchestra_2 extends Orchestra {

	public Orchestra_2() {
		super();
	}
}
