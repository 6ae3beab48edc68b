/*
 * Builds XML text piece by piece in a StringBuffer and offers parsing and entity-escaping helpers
 * for attribute values. A start element with nl false leaves the tag open for addAttribute calls.
 * The caller must then close it with endElement(null, ...): content true writes ">", and content
 * false writes the self-closing "/>".
 */
package com.softsynth.jmsl.score;

public class XMLString {
	StringBuffer buf;

	static String startElementString(String tag, boolean nl) {
		if (nl)
			return new String("<" + tag + ">");
		else
			return new String("<" + tag + " ");
	}

	static String endElementString(String tag, boolean hasContent) {
		if (tag == null && hasContent)
			return ">";
		else if (tag == null && !hasContent)
			return "/>";
		else
			return new String("</" + tag + ">");
	}

	static String attributeString(String name, String value) {
		return new String(name + "=\"" + value + "\" ");
	}

	public XMLString() {
		buf = new StringBuffer();
	}

	public void startElement(String tagname, boolean nl) {
		buf.append(startElementString(tagname, nl));
	}

	public void endElement(String tagname, boolean content) {
		buf.append(endElementString(tagname, content));
	}

	public void addAttribute(String nam, String val) {
		buf.append(attributeString(nam, val));
	}

	public void append(String str) {
		buf.append(str);
	}

	public void clear() {
		buf = new StringBuffer();
	}

	public String toString() {
		return buf.toString();
	}

	public static int stoi(String str) {
		return new Integer(str).intValue();
	}

	public static double stod(String str) {
		return new Double(str).doubleValue();
	}

	public static boolean stob(String str) {
		// Gives true only for "true" in any letter case; every other string, including null, gives
		// false.
		return new Boolean(str).booleanValue();
	}

	/** Replace characters that cannot stand inside an attribute value by entities. */
	public static String encodeQuotes(String str) {
		if (str == null)
			return null;
		// Ampersands are replaced first so the entities added afterwards are not escaped again;
		// "a<b" becomes "a&lt;b".
		return str.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Undo encodeQuotes. */
	public static String decodeQuotes(String str) {
		if (str == null)
			return null;
		// &amp; is undone last, so "&amp;lt;" yields "&lt;" and not "<".
		return str.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}

	public static void main(String[] args) {
		XMLString s = new XMLString();
		s.startElement("score", true);
		System.out.println(s.toString());
		s = new XMLString();
		s.startElement("dimensions", false);
		s.addAttribute("WIDTH", "100");
		s.addAttribute("HEIGHT", "200");
		// Prints <dimensions WIDTH="100" HEIGHT="200" />.
		s.endElement(null, false);
		System.out.println(s);
		s = new XMLString();
		s.endElement("score", true);
		System.out.println(s);
	}
}
