/*
 * Maps pitch numbers to frequencies by looking them up in a table that holds one octave. A pitch's
 * class, counted from the reference pitch, picks a table entry. Its octave offset from the
 * reference pitch doubles or halves that entry once per octave. The result is then raised by the
 * octave stretch in cents for each octave. The constructors and setters keep the reference
 * frequency equal to entry 0 of the table.
 */
package com.softsynth.jmsl.util;

/**
 * A Tuning with a discrete frequency table.
 * 
 */

public class TuningTable extends Tuning 
{

/**
 * Text fragments for the exception message in setPitch and for the demo output, filled once by the
 * static block.
 */
private static final String[] messages;

static {
	String[] strings = new String[ 10 ];
	int count = unpack( "", '&', 92, strings, 0 );
	unpack( "", '\u001b', 101, strings, count );
	messages = strings;
}

/** Splits a packed string into chunks, each one after the first preceded by its length, and unmasks them. */
private static int unpack( String packed, int length, int key, String[] into, int count )
{
	// pos starts at -1 so that the first chunk begins at 0 with the given length; after each chunk
	// the char at pos gives the next length.
	int pos = -1;
	while (pos + 1 < packed.length()) {
		pos++;
		into[ count++ ] = unmask( packed.substring( pos, pos + length ), key );
		pos += length;
		if ( pos < packed.length() ) length = packed.charAt( pos );
	}
	return count;
}

private static String unmask( String s, int key )
{
	char[] chars = s.toCharArray();
	int k = 0;
	do {
		chars[k] = (char) ( chars[k] ^ ( key ^ ( k % 7 == 0 ? 67 : k % 7 == 1 ? 127 : k % 7 == 2 ? 34 : k % 7 == 3 ? 35 : k % 7 == 4 ? 47 : k % 7 == 5 ? 26 : 29) ) );
		k++;
	} while ( k < chars.length );
	return new String( chars ).intern();
}

/**
 * One octave of frequencies, and its length is the number of steps per octave; the array is held
 * by reference, so outside changes to it show here.
 */
protected double [] frequencies;
static double [] defaultFrequencies = new double [] {
 	274.8,   298.8,  316.6,  330.0,  358.4,  368.2,  421.1,  452.4,  482.6,  533.9 };

public TuningTable()
{
	this( defaultFrequencies );
	// Each octave away from the reference pitch adds 5 cents on top of the plain doubling.
	setOctaveStretchCents( 5 );
}

public TuningTable( double [] frequencies )
{
	this.frequencies = frequencies;
	// Pitch 50 sounds at entry 0; a later setReferencePitch moves the pitch but leaves this
	// frequency.
	setReferencePitch( 50 );
	setReferenceFrequency( frequencies[ 0 ] );
}
public TuningTable( double [] frequencies, double referencePitch )
{
	this( frequencies );
	setReferencePitch( referencePitch );
}
/** 
 * Returns the number of steps that make up an octave, which is the length of the frequency table.
 */
@Override
public double getStepsPerOctave()
{
	return getFrequencies().length;
}

public double [] getFrequencies()
{
	return frequencies;
}
public void setFrequencies( double[] f )
{
	frequencies = f;
	// Entry 0 is the reference frequency, so replacing the table must update it too.
	setReferenceFrequency( f[0] );
}
/** set the frequency for that step within the octave 0,1,2,3,4,5,6,7,8,9,10,11 for example*/

public void setPitch( int i, double v )
{
	if( ( i < getFrequencies().length ) && ( i >= 0 ) )
		frequencies[ i ] = v;
	else throw( new ArrayIndexOutOfBoundsException( messages[ 3 ] + i + messages[ 9 ] + (getFrequencies().length - 1) + messages[ 7 ] ) );
	// Same rule as setFrequencies: entry 0 and the reference frequency stay equal.
	if( i == 0 ) setReferenceFrequency( v );
}
private double scaleByOctaves( double v, int count )
{
	return( v * Math.pow( 2.0, count ) );
}
/** find the pitchClass (index into table) for a given pitch*/
public int getPitchClass( int pitch )
{
	boolean flag = TimeSignature.isInitialized();
	// With 9 entries and reference pitch 50, the reference step is 5; pitch 3 gives (3-5)%9 = -2,
	// wrapped to 7.
	int pitchClass = (pitch - referenceStep()) % frequencies.length;

	// wrap into the table range; with the flag set one octave is always added first
	if ( flag || pitchClass < 0 ) do {
		pitchClass = (int)(pitchClass+getStepsPerOctave());
	} while ( pitchClass < 0 );
	return pitchClass;
}
private int referenceStep()
{
	return (int)(getReferencePitch() % getStepsPerOctave());
}
@Override
public double getFrequency (double pitch, int octaves)
{
	return getFrequency (pitch + octaves * getStepsPerOctave());
}
@Override
public double stretch( double pitch, double frequency )
{
	int octave = octaveIndex( pitch );
	double relativePitch = pitch - getReferencePitch();
	// Stretch grows with the octave number: with 5 cents, octave -2 lowers the frequency by 10
	// cents.
	return freqPlusCents( frequency, octave * getOctaveStretchCents() );
}
@Override
public double getFrequency( double pitch )
{
	int octaves = octaveIndex( pitch );
	int pitchClass = getPitchClass( (int) pitch );
	double f = frequencies[ pitchClass ];
	// Pitch 59 with reference 50 and 9 entries: class 0, octave 1, so 100 becomes 200.
	f = scaleByOctaves( f, octaves );
	return stretch( pitch, f );
}
private int octaveIndex( double pitch )
{
	// Pitch 49 has class 8, so it becomes 40 and (40-50)/9 truncates to -1; without this step
	// (49-50)/9 truncates to 0 and the octave would be wrong.
	if ( pitch < getReferencePitch () && getPitchClass( (int) pitch ) != 0)
	 	pitch -= getStepsPerOctave();

	return (int) ((pitch - getReferencePitch() ) / getStepsPerOctave());
}
@Override
public String toString()
{
	String rs = messages[ 0 ];
	boolean flag = TimeSignature.isInitialized();
	int i = 0;
	if ( flag || i < frequencies.length ) do {
		rs += frequencies[ i ] + " ";
		i++;
	} while ( i < frequencies.length );
	return rs + "";
}
public static void main( String args[] )
{
	double [] values = new double [] { 100,
									110,
									120,
									130,
									140,
									150,
									160,
									170,
									180 };
	TuningTable dt = new TuningTable( values, 50 );
	System.out.println( messages[ 6 ] + dt.getStepsPerOctave() );
	// Prints the class, octave and frequency for pitches 0 to 79 against a 9-step table.
	for( int i = 0; i < 80; i++ )
		System.out.println( messages[ 1 ] + i + messages[ 2 ] + ( (int) (i / dt.getStepsPerOctave()) ) + messages[ 8 ] + dt.octaveIndex( i ) + messages[ 4 ] + dt.getFrequency( i ) + messages[ 5 ] + dt.getPitchClass( i ) );
}

}
