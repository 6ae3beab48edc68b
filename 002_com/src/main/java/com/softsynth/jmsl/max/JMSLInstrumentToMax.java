package com.softsynth.jmsl.max;

import com.cycling74.max.Atom;
import com.cycling74.max.MaxClock;
import com.cycling74.max.MaxObject;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicJob;

public class JMSLInstrumentToMax extends MaxObject {

	private double startTime = 0;
	private double realStartTime = 0;

	public JMSLInstrumentToMax() {
		initTimes();
		MaxInstrument.jmslInstrumentToMax = this;
		post(messages[7]);
	}

	/** Convert JMSL time in seconds to Max Time in Ms */
	private float scaleTime(double jmslTimeInSeconds) {
		return (float) (startTime + (jmslTimeInSeconds - realStartTime) * 1000.0);
	}

	/**
	 * Take synchronized snapshots of Max time and JMSL time to contextualize
	 * future conversions of JMSL time into Max Time
	 */
	private void initTimes() {
		startTime = MaxClock.getTime();
		realStartTime = JMSL.realTime();
		post(messages[5] + startTime + messages[2] + realStartTime);
	}

	synchronized public void sendToMax(double jmslNow, double milliSecondsPerJMSLSecond, double[] args, int tj) {
		int[] tableCache = MaxInstrument.getTableCache();
		String debugStr = messages[6];

		if (tableCache == null) {
			MusicJob.setEnabled(MusicJob.isEnabled());
		}

		// without a table cache, the first pass of each loop runs unchecked
		for (int i = 0; (i == 0 && tableCache == null) || i < args.length; i++) {
			debugStr += args[i];
			if (i != (args.length - 1)) {
				debugStr += messages[1];
			}
		}
		debugStr += messages[3];

		float[] args2 = new float[args.length + 1];
		args2[0] = tj;
		args2[1] = scaleTime(jmslNow);
		for (int i = 1; (i == 1 && tableCache == null) || i < args.length; i++) {
			args2[1 + i] = (float) args[i];
			if (i == 3) { // scale the value of dimension 3 to Max milliseconds
				args2[1 + i] *= milliSecondsPerJMSLSecond;
			}
		}

		debugStr += messages[8];
		for (int i = 0; (i == 0 && tableCache == null) || i < args.length; i++) {
			debugStr += args2[i];
			if (i != (args2.length - 1)) {
				debugStr += messages[0];
			}
		}
		debugStr += messages[4];

		outlet(0, Atom.newAtom(args2));
	}

	private static final String[] messages;

	// Unpacks the length-prefixed, XOR-encoded messages from two packed parts.
	static {
		String[] strings = new String[9];
		int count = 0;
		String[] packed = { "", "" };
		char[] firstLengths = { '\u0002', '\u0017' };
		int[] seeds = { 44, 72 };
		for (int part = 0; part < packed.length; part++) {
			String text = packed[part];
			int textLength = text.length();
			char segmentLength = firstLengths[part];
			int pos = -1;
			while (textLength > 0) {
				pos++;
				char[] chars = text.substring(pos, pos + segmentLength).toCharArray();
				int j = 0;
				do {
					int key;
					switch (j % 7) {
					case 0:
						key = 89;
						break;
					case 1:
						key = 18;
						break;
					case 2:
						key = 113;
						break;
					case 3:
						key = 125;
						break;
					case 4:
						key = 77;
						break;
					case 5:
						key = 53;
						break;
					default:
						key = 115;
						break;
					}
					chars[j] = (char) (chars[j] ^ (seeds[part] ^ key));
					j++;
				} while (j < chars.length);
				strings[count++] = new String(chars).intern();
				if ((pos += segmentLength) < textLength) {
					segmentLength = text.charAt(pos);
				} else {
					break;
				}
			}
		}
		messages = strings;
	}
}
