package com.softsynth.jmsl.util;

/**
 * Base64 decoding (RFC 2045; line breaks and other characters outside the
 * alphabet are skipped).
 */
public class Base64 {

	public static byte[] decode(byte[] data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
