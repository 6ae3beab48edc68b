// Stand-in for jmidi.MidiPortMessage: a message buffer of the jmidi MIDI driver library (native, not available here).
package jmidi;

public class MidiPortMessage {
	public byte[] messageData;
	public double timeStamp;

	public MidiPortMessage(int size) {
		messageData = new byte[size];
	}
}
