package com.softsynth.jmsl.jsyn;

import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.util.PlayTimeDoubleArrayPair;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Remembers which allocated voice plays which note, so that update() and off() can find the voice
 * started by on() for the same data.
 */
public class AllocatedSynthVoiceLookup {
	private Hashtable voices = new Hashtable();

	/** Remember the play time and data of the note now played by voice. */
	public synchronized void put(Object voice, PlayTimeDoubleArrayPair pair) {
		voices.put(voice, pair);
	}

	public synchronized void remove(Object voice) {
		voices.remove(voice);
	}

	/**
	 * Return the voice playing the note with this data: the latest one started with equal data, or
	 * else with the same pitch (data[1]). Null if none.
	 */
	public synchronized Object retrieveSynthNoteForUpdate(Instrument ins, double[] data) {
		Object found = null;
		double foundTime = Double.NEGATIVE_INFINITY;
		boolean foundEqual = false;
		for (Enumeration e = voices.keys(); e.hasMoreElements();) {
			Object voice = e.nextElement();
			PlayTimeDoubleArrayPair pair = (PlayTimeDoubleArrayPair) voices.get(voice);
			double[] d = pair.getDoubleArray();
			boolean equal = Arrays.equals(d, data);
			boolean samePitch = (d.length > 1) && (data.length > 1) && (d[1] == data[1]);
			if (!(equal || samePitch) || (foundEqual && !equal))
				continue;
			if ((equal && !foundEqual) || (pair.getPlayTime() > foundTime)) {
				found = voice;
				foundTime = pair.getPlayTime();
				foundEqual = equal;
			}
		}
		return found;
	}
}
