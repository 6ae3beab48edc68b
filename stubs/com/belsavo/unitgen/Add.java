// Stand-in for the second synthesis engine's adder unit.
package com.belsavo.unitgen;

public class Add extends UnitBinaryOperator
{
}
