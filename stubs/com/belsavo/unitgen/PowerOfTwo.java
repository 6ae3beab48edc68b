// Stand-in for the second synthesis engine's power-of-two unit (octaves to a ratio).
package com.belsavo.unitgen;

public class PowerOfTwo extends UnitFilter
{
}
