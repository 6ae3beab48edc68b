// Stand-in for the second synthesis engine's multiplier unit.
package com.belsavo.unitgen;

public class Multiply extends UnitBinaryOperator
{
}
