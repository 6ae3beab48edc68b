// Stand-in for the second synthesis engine's band-limited sawtooth oscillator.
package com.belsavo.unitgen;

public class SawtoothOscillatorBL extends UnitOscillator
{
}
