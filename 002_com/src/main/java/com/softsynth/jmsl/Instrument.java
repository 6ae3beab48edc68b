package com.softsynth.jmsl;

/**
 * An Instrument turns arrays of doubles into sound, through its Interpreter and MusicDevice.
 * @see InstrumentAdapter
 */
public interface Instrument extends Namable
{
	public String getName();
	public void setName( String name );

	public double open( double time ) throws InterruptedException;
	public double close( double time ) throws InterruptedException;

	/** Play one event. @return the time of the next event. */
	public double play( double time, double timeStretch, double[] data );
	/** Update a sounding event. */
	public double update( double time, double timeStretch, double[] data );
	public Object on( double time, double timeStretch, double[] data );
	public Object off( double time, double timeStretch, double[] data );

	public void setDimensionNameSpace( DimensionNameSpace dns );
	public DimensionNameSpace getDimensionNameSpace();

	public void setTransposition( double transposition );
	public double getTransposition();

	public void setInterpreter( Interpreter interpreter );
	public Interpreter getInterpreter();

	public void setMusicDevice( MusicDevice device );
	public MusicDevice getMusicDevice();

	public Object getOutput();
	public Object getOutput( int index );
	public int getNumOutputs();

	public String getMixerClassName();
	public void setMixerClassName( String mixerClassName );
}
