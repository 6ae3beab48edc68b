// Stand-in for the second synthesis engine's sine oscillator.
package com.belsavo.unitgen;

public class SineOscillator extends UnitOscillator
{
}
