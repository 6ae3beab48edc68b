/*
 * Decodes XML escapes in one left-to-right pass: each '&' with a later ';' is matched against the
 * five predefined entity names or a character reference, and anything unrecognized is copied
 * unchanged.
 */
package com.softsynth.util;

/**
 * Text conversions for XML content.
 */
public class XMLTools {

	/** Replaces the predefined entities and character references by their characters. */
	public static String unescapeText(String text) {
		// Null, or text without '&', is returned as is.
		if (text == null || text.indexOf('&') < 0)
			return text;
		StringBuffer buf = new StringBuffer();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			// Without a later ';' the '&' is kept as a plain character.
			int semi = (c == '&') ? text.indexOf(';', i) : -1;
			if (semi < 0) {
				buf.append(c);
				i++;
				continue;
			}
			String entity = text.substring(i + 1, semi);
			String replacement = null;
			if (entity.equals("lt"))
				replacement = "<";
			else if (entity.equals("gt"))
				replacement = ">";
			else if (entity.equals("amp"))
				replacement = "&";
			else if (entity.equals("quot"))
				replacement = "\"";
			else if (entity.equals("apos"))
				replacement = "'";
			else if (entity.startsWith("#")) {
				try {
					// "#x41" and "#65" both give 65; a malformed number leaves replacement null.
					int code = entity.startsWith("#x") ? Integer.parseInt(entity.substring(2), 16)
							: Integer.parseInt(entity.substring(1));
					// Code points above the Basic Multilingual Plane become a surrogate pair.
					replacement = Character.isSupplementaryCodePoint(code) ? new String(Character.toChars(code))
							: String.valueOf((char) code);
				} catch (NumberFormatException e) {
				}
			}
			// For an unknown entity only the '&' is copied and scanning resumes after it, so the
			// name is emitted literally.
			if (replacement == null) {
				buf.append(c);
				i++;
			} else {
				buf.append(replacement);
				i = semi + 1;
			}
		}
		return buf.toString();
	}
}
