package com.softsynth.util;

/**
 * Formats numbers in fields of fixed width.
 */
public class NumericOutput {

	/** Decimal, right justified with spaces in a field of the given width. */
	public static String integerToString(int n, int width) {
		return integerToString(n, width, false, 10);
	}

	/**
	 * @param leadingZeros pad with zeros instead of spaces
	 * @param radix e.g. 16 for hexadecimal (upper case digits)
	 */
	public static String integerToString(int n, int width, boolean leadingZeros, int radix) {
		String digits = Integer.toString(Math.abs(n), radix).toUpperCase();
		String sign = (n < 0) ? "-" : "";
		StringBuffer buf = new StringBuffer();
		int pad = width - digits.length() - sign.length();
		if (leadingZeros) {
			buf.append(sign);
			for (int i = 0; i < pad; i++)
				buf.append('0');
		} else {
			for (int i = 0; i < pad; i++)
				buf.append(' ');
			buf.append(sign);
		}
		buf.append(digits);
		return buf.toString();
	}

	/** Right justified with spaces, with the given number of decimal places. */
	public static String doubleToString(double d, int width, int places) {
		String s = String.format(java.util.Locale.US, "%." + places + "f", d);
		StringBuffer buf = new StringBuffer();
		for (int i = s.length(); i < width; i++)
			buf.append(' ');
		buf.append(s);
		return buf.toString();
	}
}
