// Stand-in for grame.midishare.Midi: the static calls of the MidiShare MIDI library (native, not available here).
// No devices: events are accepted and dropped, none arrive; the clock counts milliseconds since loading.
package grame.midishare;

public final class Midi {
	private static final long start = System.currentTimeMillis();
	private static int nextRef = 1;

	private Midi() {
	}

	static synchronized int newRef() {
		return nextRef++;
	}

	public static int GetTime() {
		return (int) (System.currentTimeMillis() - start);
	}

	public static void Connect(int src, int dest, int state) {
	}

	public static void AcceptPort(int filter, int port, int state) {
	}

	public static void AcceptType(int filter, int type, int state) {
	}

	public static void AcceptChan(int filter, int chan, int state) {
	}

	public static int NewEv(int type) {
		return newRef();
	}

	public static int GetType(int ev) {
		return 0;
	}

	public static void SetChan(int ev, int chan) {
	}

	public static int GetChan(int ev) {
		return 0;
	}

	public static void SetPort(int ev, int port) {
	}

	public static int GetDate(int ev) {
		return 0;
	}

	public static void SetField(int ev, int index, int value) {
	}

	public static void AddField(int ev, int value) {
	}

	public static int GetField(int ev, int index) {
		return 0;
	}

	public static int CountFields(int ev) {
		return 0;
	}

	public static void FreeEv(int ev) {
	}

	public static void SendIm(int refnum, int ev) {
	}

	public static void SendAt(int refnum, int ev, int date) {
	}
}
