/*
 * Keeps one BeamGroup per TimeSignature in a Hashtable, so adding a group for a time signature
 * already present replaces the earlier one. The addBeamGroup overloads taking two to five ints
 * build a BeamGroup from those counts, which throws a RuntimeException when they don't add up to
 * the numerator, then store it through the BeamGroup variant under the group's own time signature.
 * Lookup, removal and key enumeration match keys through TimeSignature's equals and hashCode,
 * which main relies on when it removes and fetches with newly built TimeSignature objects.
 */
package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.util.TimeSignature;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Collection of BeamGroups, one per time signature.
 * @see BeamGroup
 * @see AutoBeamer
 */

public class BeamGroupCollection {
    /**
     * Hashtable rejects null keys and values, so storing a BeamGroup whose time signature is null
     * throws NullPointerException.
     */
    Hashtable<TimeSignature, BeamGroup> beamGroups = new Hashtable<TimeSignature, BeamGroup>();

    /**
     * Label text for toString, filled by the static block below.
     */
    private static final String[] labels;

    // Decodes the label strings packed in the literal below.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 6;
        int key = 91;
        int position = -1;
        int[] mask = {125, 69, 55, 31, 48, 53, 69};
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int j = 0;
            do {
                // Each char is XORed with the key combined with a mask entry that cycles every
                // seven chars; the char after a segment gives the next segment's length.
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
            } else {
                break;
            }
        }
        labels = decoded;
    }

public void addBeamGroup (BeamGroup bg) {
    beamGroups.put (bg.getTimeSignature(), bg);
}

public void addBeamGroup (TimeSignature t, int i, int j) {
    // Validation in the BeamGroup constructor throws unless i + j equals the numerator, e.g. 3 and
    // 3 pass for 6/8 while 3 and 2 fail.
    BeamGroup bg = new BeamGroup (t, new int[] {i, j});
    addBeamGroup (bg);
}

public void addBeamGroup (TimeSignature t, int i, int j, int k) {
    BeamGroup bg = new BeamGroup (t, new int[] {i, j, k});
    addBeamGroup (bg);
}

public void addBeamGroup (TimeSignature t, int i, int j, int k, int l) {
    BeamGroup bg = new BeamGroup (t, new int[] {i, j, k, l});
    addBeamGroup (bg);
}

public void addBeamGroup (TimeSignature t, int i, int j, int k, int l, int m) {
    BeamGroup bg = new BeamGroup (t, new int[] {i, j, k, l, m});
    addBeamGroup (bg);
}


public BeamGroup getBeamGroup (TimeSignature ts) {
    // Since Hashtable holds no null values, this gives the same result as returning get directly:
    // null when no equal time signature is stored.
    boolean gotIt = beamGroups.containsKey(ts);
    if ( gotIt) {
	return beamGroups.get(ts);
    } else {
	return null;
    }
}

/** clear the database */
public void clear () { beamGroups.clear(); }
/** remove the beamGroup for this particular timeSignature */
public void remove (TimeSignature ts) { beamGroups.remove (ts); }

public int size () { return beamGroups.size(); }

public Enumeration keys () { return beamGroups.keys(); }

/** Lists all beam groups of this collection, one per line. */

@Override
public String toString () {
    StringBuffer sb = new StringBuffer();

    sb.append (labels[1]);
    // An empty collection prints the header followed by labels[0]; otherwise one line per group
    // follows, in Hashtable enumeration order rather than insertion order.
    sb.append (beamGroups.size() == 0 ? labels[0] : "\n");
    Enumeration e = beamGroups.keys();
    while (e.hasMoreElements()) {
	TimeSignature ts = (TimeSignature) e.nextElement();
	BeamGroup bg = beamGroups.get (ts);
	sb.append (bg.toString() + "\n");	
    }
    return sb.toString();    
}

public static void main (String args[]) {
    try { 
        BeamGroupCollection bgc = new BeamGroupCollection ();
        int g[] = {2,3,2};
        BeamGroup bg = new BeamGroup (new TimeSignature (7,8),g);
        bgc.addBeamGroup (bg);
        int h[] = {2,2,3};
        // Same 7/8 key as the first group, so {2,2,3} replaces {2,3,2} and the collection still
        // holds one entry.
        bg = new BeamGroup (new TimeSignature (7,8),h);
        bgc.addBeamGroup (bg);
        bg = new BeamGroup (new TimeSignature (7,4), h);
        bgc.addBeamGroup (bg);
        System.out.println (bgc);
        // A fresh TimeSignature finds the 7/8 entry only through equal hash and equals, not object
        // identity.
        bgc.remove (new TimeSignature (7,8));
        System.out.println (bgc);
        System.out.println (bgc.getBeamGroup (new TimeSignature (7,4)));
        bgc.clear();
        System.out.println (bgc);      
    } catch (Exception e) { e.printStackTrace(); }
}

}
