// Stand-in for grame.midishare.MidiAppl: a client application of the MidiShare MIDI library (native, not available here).
// Open gives it a reference number and a filter; nothing is ever received.
package grame.midishare;

public class MidiAppl {
	public int refnum = -1;
	public int filter;

	public void Open(String name) throws MidiException {
		refnum = Midi.newRef();
		filter = Midi.newRef();
	}

	public void Close() {
		refnum = -1;
	}

	/** Called with each received event; the stand-in receives none. */
	public void ReceiveAlarm(int event) {
	}
}
