/*
 * Plain holder of one fader's settings: the instrument it belongs to, its pan/amp pair, its mixer
 * and its mute and solo flags, each read and replaced through its own getter and setter with no
 * checks.
 */
package com.softsynth.jmsl;

/** One fader of a Mixer: the instrument it reads, its pan/amp and mute/solo state. */
public class MixerFader
{
	private Instrument instrument;
	/**
	 * Starts as a default PanAmpPair, pan 0.5 and amp 1.0, until setPanAmpPair replaces it.
	 */
	private PanAmpPair panAmpPair = new PanAmpPair();
	private int associatedFaderIndex;
	private Mixer mixer;
	private boolean mute;
	private boolean solo;

	public Instrument getInstrument() { return instrument; }
	public void setInstrument( Instrument instrument ) { this.instrument = instrument; }
	public PanAmpPair getPanAmpPair() { return panAmpPair; }
	public void setPanAmpPair( PanAmpPair pair ) { panAmpPair = pair; }
	public int getAssociatedFaderIndex() { return associatedFaderIndex; }
	public void setAssociatedFaderIndex( int index ) { associatedFaderIndex = index; }
	public Mixer getMixer() { return mixer; }
	public void setMixer( Mixer mixer ) { this.mixer = mixer; }
	public boolean isMute() { return mute; }
	public void setMute( boolean mute ) { this.mute = mute; }
	public boolean isSolo() { return solo; }
	public void setSolo( boolean solo ) { this.solo = solo; }
}
