/*
 * Translates a data array by copying it and converting the frequency at index 1 to a pitch with
 * the current TuningET. The caller's array is left unchanged, and setTuning replaces the tuning
 * used.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.DataTranslator;
import com.softsynth.jmsl.MusicJob;

/**
 * Re-maps the frequency in data[1] to a pitch using a TuningET.
*/
public class FrequencyToPitchTranslator implements DataTranslator
{  
	TuningET tuning = new TuningET();
	public FrequencyToPitchTranslator()
	{
	}
	public double[] translate( MusicJob job, double data[])
	{
		// The input must have at least two elements for index 1 to exist.
		double outdata [] = new double[data.length];
		System.arraycopy(data, 0, outdata, 0, outdata.length);
			
		outdata[1] = tuning.getPitch(outdata[1]);
			
		return outdata;
	}
        
        public void setTuning(TuningET tuning) {
            this.tuning = tuning;
        }
}
