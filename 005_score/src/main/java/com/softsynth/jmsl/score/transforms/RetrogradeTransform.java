package com.softsynth.jmsl.score.transforms;

import com.softsynth.jmsl.score.CopyBuffer;
import com.softsynth.jmsl.score.UnaryCopyBufferTransform;

/**
 * Reverse the order of the notes in a copy buffer.
 */
public class RetrogradeTransform extends UnaryCopyBufferTransform {

	public RetrogradeTransform() {
		setName("Retrograde");
	}

	public void operate(CopyBuffer cb) {
		for (int i = 0, j = cb.size() - 1; i < j; i++, j--) {
			Object o = cb.elementAt(i);
			cb.setElementAt(cb.elementAt(j), i);
			cb.setElementAt(o, j);
		}
	}
}
