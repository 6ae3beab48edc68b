/*
 * Builds one ScoreSection from XML attributes: each call to handleAttribute compares the attribute
 * name, ignoring case, against a table of three names unpacked once at class load, and sets the
 * section's name, start measure or end measure from the value. The section is made in the
 * constructor and shared by every later call, so create returns whatever those calls have built up
 * so far.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.XMLCreatable;
import com.softsynth.jmsl.score.XMLString;

/** Handle the XML attributes of a ScoreSection.
    @see Score
    @see ScoreSection
 */
public class ScoreSectionXMLHandler implements XMLCreatable {
    /**
     * Created once per handler; handleAttribute changes it in place and create hands out this same
     * object.
     */
    ScoreSection section;

    public ScoreSectionXMLHandler() {
        section = new ScoreSection();
    }

    public void handleAttribute(String attribute, String value) {
        // The three checks are independent, so an unmatched attribute is ignored; only the name
        // value goes through decodeQuotes, and both measure values are parsed with stoi.
        if (attribute.equalsIgnoreCase(attrString[0])) {
            section.setName(XMLString.decodeQuotes(value));
        }
        if (attribute.equalsIgnoreCase(attrString[2])) {
            section.setStartMeasure(XMLString.stoi(value));
        }
        if (attribute.equalsIgnoreCase(attrString[1])) {
            section.setEndMeasure(XMLString.stoi(value));
        }
    }

    /**
     * Returns the same instance on every call, so attributes handled after create still change the
     * returned section.
     */
    public Object create() {
        return section;
    }

    /**
     * Unpacked once during class initialization; slot 0 selects the name, slot 1 the end measure
     * and slot 2 the start measure.
     */
    private static final String attrString[] = unpack("", 4, 3, 43);

    /** Reads length-prefixed entries from a packed string and unmasks each one. */
    private static String[] unpack(String packed, int firstLength, int count, int seed) {
        String[] table = new String[count];
        int slot = 0;
        int pos = 0;
        int length = firstLength;
        if (packed.length() == 0) return table;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                // The mask index k restarts at 0 for each entry, so position 8 of an entry uses
                // mask(1), just as position 1 does.
                chars[k] = (char) (chars[k] ^ (seed ^ mask(k)));
            }
            table[slot++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return table;
            }
            // Only the first entry's length comes from firstLength; each later length is the char
            // stored just before that entry.
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0: return 114;
            case 1: return 75;
            case 2: return 50;
            case 3: return 109;
            case 4: return 103;
            case 5: return 74;
            default: return 127;
        }
    }
}
