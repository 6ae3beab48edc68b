// Stand-in for the second synthesis engine's high-pass filter unit.
package com.belsavo.unitgen;

public class FilterHighPass extends FilterBiquadCommon
{
}
