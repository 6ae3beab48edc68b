package com.softsynth.jmsl;

public class Interpreter {
	private String name = messages[2] + (instanceCount++);

	private static int instanceCount = 1;

	/*
	 * Interpret the events: prints them and returns the time advanced by data[0] * durationOfEvent.
	 */
	public double interpret(double time, double durationOfEvent, double[] data, Instrument instrument) {
		JMSL.out.print(getName() + messages[3] + instrument + messages[1] + time + messages[0]);
		JMSL.printDoubleArray(data);
		return time + (data[0] * durationOfEvent);
	}

	public String getName() {
		return name;
	}

	private static final String[] messages;

	// Decodes the packed message strings.
	static {
		String[] decodedMessages = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0007';
		int pos = -1;
		int key = 123;
		boolean lastBlock = false;
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 65;
						break;
					case 1:
						mask = 83;
						break;
					case 2:
						mask = 32;
						break;
					case 3:
						mask = 79;
						break;
					case 4:
						mask = 71;
						break;
					case 5:
						mask = 90;
						break;
					default:
						mask = 37;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decodedMessages[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = '\f';
			pos = -1;
			key = 105;
			lastBlock = true;
		}
		messages = decodedMessages;
	}
}
