// Stand-in for grame.midishare.MidiException: the error of the MidiShare MIDI library (native, not available here).
package grame.midishare;

public class MidiException extends Exception {
	public MidiException(String message) {
		super(message);
	}
}
