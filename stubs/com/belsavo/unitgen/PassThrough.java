// Stand-in for the second synthesis engine's pass-through unit.
package com.belsavo.unitgen;

public class PassThrough extends UnitFilter
{
}
