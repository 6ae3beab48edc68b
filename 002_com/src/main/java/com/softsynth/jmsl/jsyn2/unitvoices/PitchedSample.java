package com.softsynth.jmsl.jsyn2.unitvoices;

import com.belsavo.data.AudioSample;

/** An AudioSample together with the pitch it was recorded at, as found by a reader voice. */
public class PitchedSample
{
	private int pitch;
	private AudioSample audioSample;

	public PitchedSample( VariableRateReaderUnitVoice voice, int pitch, AudioSample audioSample )
	{
		this.pitch = pitch;
		this.audioSample = audioSample;
	}

	public int getPitch()
	{
		return pitch;
	}

	public AudioSample getAudioSample()
	{
		return audioSample;
	}
}
