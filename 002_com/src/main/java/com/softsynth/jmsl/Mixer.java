package com.softsynth.jmsl;

import java.awt.Component;

/**
 * Mixes the outputs of instruments. Each output channel of an instrument gets a fader
 * with pan, amplitude, mute and solo.
 */
public interface Mixer extends PanAmpListener
{
	/** @return the number of faders added for this instrument. */
	public int addInstrument( Instrument ins );
	public int addInstrument( Instrument ins, double pan, double amp );
	public void removeInstrument( Instrument ins );
	/** Reconnect the outputs of an instrument that rebuilt them. */
	public void repatch( Instrument ins );

	public int getNumFaders();
	public Instrument getInstrument( int faderIndex );
	/** @return the faders of this instrument, or null. */
	public int[] getFaderIndexes( Instrument ins );

	public void setFaderMute( int faderIndex, boolean mute );
	public void setFaderSolo( int faderIndex, boolean solo );
	public boolean getFaderMute( int faderIndex );
	public boolean getFaderSolo( int faderIndex );

	public double getPan( int faderIndex );
	public double getAmp( int faderIndex );

	public void start();
	public void stop();

	/** @return a panel of the mixer's own controls, or null. */
	public Component getGUIComponent();
}
