package com.softsynth.jmsl.util;

/**
 * Build points array given an interpolator.
 * 
 * 
 */
public class EnvelopeDataMaker {
	double data[];

	public EnvelopeDataMaker(double dur, int numPoints, Interpolator i) {
		this(dur, numPoints, i, true);
	}

	public EnvelopeDataMaker(double dur, int numPoints, Interpolator i,
			boolean doEnd) {
		double step = dur / numPoints;
		data = new double[numPoints * 2];
		for (int j = 0; j < numPoints; j++) {
			data[j * 2] = step;
			double t = j * step;

			data[j * 2 + 1] = i.interp(t);
		}
		data[0] = .001; // set duration at zero index to non-zero value
		if (doEnd)
			data[numPoints * 2 - 1] = 0.0;
	}

	public double[] getData() {
		return data;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int j = 0; j < data.length / 2; j++) {
			sb.append(j + strings[1] + data[j * 2] + strings[0] + data[j * 2 + 1]+"\n");
		}
		return sb.toString();
	}
	private static final String []strings;
static
{
	String[] decoded = new String[2];
	int count = 0;
	// The first entry length is implicit, every later entry is preceded by its length character.
	String packed = "";
	int length = 2;
	int pos = 0;
	while (packed.length() > 0)
	{
		decoded[count++] = decode(packed.substring(pos, pos + length));
		pos += length;
		if (pos >= packed.length())
			break;
		length = packed.charAt(pos++);
	}
	strings = decoded;
}

	/** Reverses the position-dependent XOR applied to a stored string. */
	private static String decode(String chunk)
	{
		char[] chars = chunk.toCharArray();
		int j = 0;
		do
		{
			int mask;
			switch (j % 7)
			{
			case 0:
				mask = 70;
				break;
			case 1:
				mask = 43;
				break;
			case 2:
				mask = 30;
				break;
			case 3:
				mask = 38;
				break;
			case 4:
				mask = 91;
				break;
			case 5:
				mask = 111;
				break;
			default:
				mask = 98;
				break;
			}
			chars[j] = (char) (chars[j] ^ (41 ^ mask));
			j++;
		} while (j < chars.length);
		return new String(chars).intern();
	}
}
