package com.softsynth.jmsl.jsyn2;

import com.belsavo.unitgen.UnitSink;
import com.softsynth.jmsl.util.JMSLClassLoader;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A utility class which sorts a vector of class names into UnitSink classes
 * and the remaining UnitVoice classes, and reports each class as it is
 * sorted.
 */
public class SignalProcessingUnitVoicePruner {
	private static Vector unitVoiceClassNames;
	private static Vector unitSinkClassNames;

	/**
	 * Iterate through a vector of class names and separate the UnitSink
	 * classes from the others. The results can be retrieved through the
	 * getUnitSinkClassNames and getUnitVoiceClassNames methods.
	 */
	public static void prune(Vector classNames) throws ClassNotFoundException,
			InstantiationException, IllegalAccessException {
		String jSynSimpleUnitVoiceInstrument = JSynSimpleUnitVoiceInstrument
				.getSharedState();
		unitSinkClassNames = new Vector();
		unitVoiceClassNames = new Vector();
		Enumeration classNameEnumeration = classNames.elements();
		// without shared state the first name is taken before checking for more
		boolean checkNext = jSynSimpleUnitVoiceInstrument != null;

		for (;;) {
			if (checkNext) {
				if (!classNameEnumeration.hasMoreElements())
					return;
			}
			checkNext = true;
			String className = (String) classNameEnumeration.nextElement();
			if (isUnitSink(className)) {
				System.out.println(className + messages[0]);
				unitSinkClassNames.addElement(className);
				continue;
			}
			unitVoiceClassNames.addElement(className);
			System.out.println(className + messages[1]);
		}

	}

	/**
	 * Load the named class and check whether it implements UnitSink.
	 */
	private static boolean isUnitSink(String className)
			throws ClassNotFoundException {
		Class clazz = JMSLClassLoader.load(className);
		return UnitSink.class.isAssignableFrom(clazz);
	}

	/**
	 * Return the accumulated UnitSink classes after calling the prune method.
	 */
	public static Vector getUnitSinkClassNames() {
		return unitSinkClassNames;
	}

	/**
	 * Return the accumulated UnitVoice classes after calling the prune method.
	 */
	public static Vector getUnitVoiceClassNames() {
		return unitVoiceClassNames;
	}
	
	private static final String messages[];
	
	// decodes the message table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000e';
		int position = -1;
		
		while (packedLength > 0)
		{
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 20;
					break;
				case 1:
					mask = 46;
					break;
				case 2:
					mask = 86;
					break;
				case 3:
					mask = 90;
					break;
				case 4:
					mask = 52;
					break;
				case 5:
					mask = 106;
					break;
				default:
					mask = 54;
					break;
				}
				chars[index] = (char) (chars[index] ^ (110 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			break;
		}
		messages = decoded;
	}
}
