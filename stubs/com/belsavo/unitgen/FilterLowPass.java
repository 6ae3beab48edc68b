// Stand-in for the second synthesis engine's low-pass filter unit.
package com.belsavo.unitgen;

public class FilterLowPass extends FilterBiquadCommon
{
}
