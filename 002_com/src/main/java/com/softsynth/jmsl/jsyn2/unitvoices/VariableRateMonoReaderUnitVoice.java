/*
 * Fills a VariableRateReaderUnitVoice with a mono reader: the reader is added to the circuit, then
 * passed to setReader.
 */
package com.softsynth.jmsl.jsyn2.unitvoices;

import com.belsavo.unitgen.VariableRateMonoReader;

/** VariableRateReaderUnitVoice that reads mono samples. */
public class VariableRateMonoReaderUnitVoice extends VariableRateReaderUnitVoice
{
	public VariableRateMonoReaderUnitVoice()
	{
		super();
		VariableRateMonoReader monoReader = new VariableRateMonoReader();
		add( monoReader );
		setReader( monoReader );
	}
}
