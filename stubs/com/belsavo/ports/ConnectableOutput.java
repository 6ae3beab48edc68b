// Stand-in for the second synthesis engine's connectable output: the start of a connection.
package com.belsavo.ports;

public interface ConnectableOutput
{
	void connect(ConnectableInput input);
}
