// Stand-in for the second synthesis engine's connectable input: the end of a connection.
package com.belsavo.ports;

public interface ConnectableInput
{
	UnitInputPort getPort();

	int getPartIndex();
}
