// Stand-in for jmidi.MidiPort: the jmidi MIDI driver library (native, not available here).
// It finds no devices: opening fails, output is accepted and dropped, no input ever arrives.
package jmidi;

import java.util.Vector;

public class MidiPort {
	private final int inputIndex;
	private final int outputIndex;

	public MidiPort(int inputIndex, int outputIndex) {
		this.inputIndex = inputIndex;
		this.outputIndex = outputIndex;
	}

	/** @param direction 0 for input devices, 1 for output devices; there are none. */
	public static Vector enumerateDevices(int direction) throws MidiPortException {
		return new Vector();
	}

	public void open() throws MidiPortException {
		throw new MidiPortException("no MIDI device " + inputIndex + "/" + outputIndex);
	}

	public void close() throws MidiPortException {
	}

	public void writeShortMessage(byte status, byte data1, byte data2) throws MidiPortException {
	}

	public int messagesWaiting() {
		return 0;
	}

	public int readMessage(MidiPortMessage message) throws MidiPortException {
		return 0;
	}

	public int readMessage(byte[] buffer, int size) throws MidiPortException {
		return 0;
	}

	public void resetInput() {
	}
}
