package landeRel;

import java.util.Arrays;

public class temporarProcessPitch
{
	/* sample pitch values in Hz, with irregular values and -1 for frames without pitch */
	static double[] thePitchArray = { 256, 256, 256, 256, 253, 252, -1, -1, -2,
									  500, 501, 501, 501, 501, -1, -1, -1,
									  501, 501, 502, 500, 500, 500, 500, 111,
		                              111, 111, 111, 111, 1, 1, 1, 
		                              1, 1, 200, 200,
		                              200, 200, 200, 200, 200, };
	
	static int numberOfBlocks = 0;
	static int numberOfNotes = 0;
	
	/**
	 * Takes a 5-point median over the window starting at each index, then converts Hz to a MIDI
	 * note number: 440 Hz gives 69 and 256 Hz gives about 59.62. Only exactly -1 maps to 0, while
	 * other values at or below 0 give NaN or -Infinity. Empty input gives an empty result.
	 */
	public static double[] postProcessPitchArray( double pitchArray[] )
	{
		double[] processedPitchArray = new double[ pitchArray.length ];
		

		/* window of values to be processed */
		int w = 5; // median window length
		double[] movingArray  = new double[ w ];
				
		/* main loop to run a median-filter of a length W on the computed pitch array */
	    for( int i = 0; 
	    		 i < pitchArray.length - w + 1;
	    		 i ++ )
	    {
	    	for ( int j = 0;
	    			j < w;
	    			j ++ )
	    	{
	    		movingArray[ j ] = pitchArray[ j + i ]; 
	    	}
	    	
	    	// computing the median
	    	java.util.Arrays.sort( movingArray );
	    	// With w = 5 the median is index 2 of the sorted window. The window array is reused
	    	// and fully refilled on each pass.
	    	double median = movingArray[ w / 2 ];	    	
	    	
	    	// convert the frequency in Hz to a MIDI note number
	    	double quantizedPitch;
	    	if ( median == -1 ) 
	    	{
	    		quantizedPitch = 0; // there is no pitch so 0 applies
	    	}
	    	else
	    	{
	    		quantizedPitch = 69 + 12 * Math.log( median / 440 ) / Math.log ( 2 );
	    	}
	    	processedPitchArray [ i ] = quantizedPitch;	
	    }
	    /* the last values without a full window are converted unfiltered */
	    for( int i = Math.max( 0, pitchArray.length - w + 1 ); 
	    		i < pitchArray.length;
	    		i ++ )
	    {
	    	// Covers the last w - 1 values. If the input is shorter than w, Math.max makes this
	    	// loop convert every value unfiltered.
	    	double quantizedPitch;
	    	if ( pitchArray [ i ] == -1 ) 
	    	{
	    		quantizedPitch = 0; // there is no pitch so 0 applies
	    	}
	    	else
	    	{
	    		quantizedPitch = 69 + 12 * Math.log( pitchArray [ i ] / 440 ) / Math.log ( 2 );
	    	}
	    	processedPitchArray [ i ] = quantizedPitch;	
	    }
	    return processedPitchArray;
	}
}
