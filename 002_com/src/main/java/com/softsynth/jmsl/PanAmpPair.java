/*
 * Holds the index, pan and amp of one fader and moves them to and from XML: handleAttribute sets
 * one field per attribute, and toXML writes all three into a single element.
 */
package com.softsynth.jmsl;

/** Pan (0 = left .. 1 = right) and amplitude of one mixer fader. */
public class PanAmpPair
{
	private int index;
	private double pan = 0.5;
	private double amp = 1.0;

	public PanAmpPair()
	{
	}

	public PanAmpPair( int index, double pan, double amp )
	{
		this.index = index;
		this.pan = pan;
		this.amp = amp;
	}

	public int getIndex() { return index; }
	public void setIndex( int index ) { this.index = index; }
	public double getPan() { return pan; }
	public void setPan( double pan ) { this.pan = pan; }
	public double getAmp() { return amp; }
	public void setAmp( double amp ) { this.amp = amp; }

	/** Set a field from an XML attribute: index, pan or amp. */
	public void handleAttribute( String name, String value )
	{
		// Attribute names match ignoring case and values are trimmed; an unknown name is ignored,
		// while a malformed number throws NumberFormatException.
		if( name.equalsIgnoreCase( "index" ) ) setIndex( Integer.parseInt( value.trim() ) );
		else if( name.equalsIgnoreCase( "pan" ) ) setPan( Double.parseDouble( value.trim() ) );
		else if( name.equalsIgnoreCase( "amp" ) ) setAmp( Double.parseDouble( value.trim() ) );
	}

	public String toXML()
	{
		// e.g. index 2, pan 0.5 and amp 1.0 give <panamppair index="2" pan="0.5" amp="1.0" />.
		return "<panamppair index=\"" + index + "\" pan=\"" + pan + "\" amp=\"" + amp + "\" />";
	}

	public String toString()
	{
		return "PanAmpPair " + index + ": pan " + pan + ", amp " + amp;
	}
}
