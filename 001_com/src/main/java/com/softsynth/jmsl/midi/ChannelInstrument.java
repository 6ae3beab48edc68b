package com.softsynth.jmsl.midi;

import javax.sound.midi.MidiChannel;

/**
 * One channel of a Java Sound synthesizer, with its index (0 to 15).
 */
public class ChannelInstrument
{
	MidiChannel channel;
	int index;

	public ChannelInstrument(MidiChannel channel, int index)
	{
		this.channel = channel;
		this.index = index;
	}
}
