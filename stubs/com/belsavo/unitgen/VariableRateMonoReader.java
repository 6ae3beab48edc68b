// Stand-in for the second synthesis engine's mono sample reader.
package com.belsavo.unitgen;

public class VariableRateMonoReader extends VariableRateDataReader
{
	public VariableRateMonoReader()
	{
		super(1);
	}
}
