package com.softsynth.jmsl;

/** An object holding a data array described by a DimensionNameSpace, editable by dimension. */
public interface DimensionNameSpaceEditable
{
	public double[] getDoubleArray();
	public void setDoubleArray( double[] data );
	public DimensionNameSpace getDimensionNameSpace();
	public void setDimensionNameSpace( DimensionNameSpace dns );
}
