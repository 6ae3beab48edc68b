// Stand-in for jmidi.MidiPortException: the error of the jmidi MIDI driver library (native, not available here).
package jmidi;

public class MidiPortException extends Exception {
	public MidiPortException(String message) {
		super(message);
	}
}
