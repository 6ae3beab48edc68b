package com.softsynth.jmsl;

/** Told when a fader's pan, amplitude, mute or solo changes. */
public interface PanAmpListener
{
	public void panAmpChange( int faderIndex, double pan, double amp );
	public void muteChange( int faderIndex, boolean mute );
	public void soloChange( int faderIndex, boolean solo );
}
