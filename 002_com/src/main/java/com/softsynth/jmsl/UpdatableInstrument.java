package com.softsynth.jmsl;

/** An Instrument whose update() changes the sounding note in one dimension. */
public interface UpdatableInstrument extends Instrument
{
	public void setUpdateDimension( int dim );
	public int getUpdateDimension();
}
