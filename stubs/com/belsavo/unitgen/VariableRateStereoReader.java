// Stand-in for the second synthesis engine's stereo sample reader.
package com.belsavo.unitgen;

public class VariableRateStereoReader extends VariableRateDataReader
{
	public VariableRateStereoReader()
	{
		super(2);
	}
}
