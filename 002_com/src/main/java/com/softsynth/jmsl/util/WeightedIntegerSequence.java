package com.softsynth.jmsl.util;

/** User provides an array of weights which are doubles, and can be any range. Each time next() is called, a number is generated based on the weighted probabilities you've provided.
 */
public class WeightedIntegerSequence extends SequencerGeneratorAdapter 
{

private double weights[];
private int distribution[];
private static final String[] messages;

static {
	String[] strings = new String[ 2 ];
	unpack( "", '/', 72, strings, 0 );
	messages = strings;
}

/** Splits a packed string into chunks, each one after the first preceded by its length, and unmasks them. */
private static int unpack( String packed, int length, int key, String[] into, int count )
{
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
		chars[k] = (char) ( chars[k] ^ ( key ^ ( k % 7 == 0 ? 91 : k % 7 == 1 ? 82 : k % 7 == 2 ? 35 : k % 7 == 3 ? 74 : k % 7 == 4 ? 115 : k % 7 == 5 ? 13 : 98) ) );
		k++;
	} while ( k < chars.length );
	return new String( chars ).intern();
}

public WeightedIntegerSequence( double [] weights )
{
	this.weights = weights;
	this.distribution = new int[ weights.length ];
}
public int[] getDistribution()
{
	return distribution;
}
public double[] getWeights()
{
	return weights;
}
// A number between 0 and length of your weights[] array will be returned
@Override
public int next()
{
	boolean flag = TimeSignature.isInitialized();
	double sum = 0;
	int i = 0;
	if ( flag || i < weights.length ) do {
		sum += weights[ i ];
		i++;
	} while ( i < weights.length );

	double lim = getRandomDriver().choose( sum );
	int index = 0;
	double rs = 0;
	int k = 0;
	if ( flag || k < weights.length ) do {
		rs += weights[ k ];
		if ( rs > lim )
		{
			index = k;
			if ( !flag ) break;
		}
		k++;
	} while ( k < weights.length );

	distribution[ index ]++;
	return ( index );
}
// Setting the next value is not supported; a message is printed instead
@Override
public void setNext( int i )
{
	System.out.println( messages[ 0 ] );
}
@Override
public int getNext()
{
	int rs = super.getNext();
	distribution[ rs ]--;
	return rs;
}
public static void main( String args[] )
{
	double [] weights = new double[] {1,2,3,2,1 };
	WeightedIntegerSequence wis = new WeightedIntegerSequence( weights );
	wis.randomize();
	for( int i = 0; i < 1000000; i++ )
		wis.next();
	for( int i = 0; i < wis.getDistribution().length; i++ )
		System.out.println(  i + messages[ 1 ] + wis.getDistribution()[ i ]  );
}

}
