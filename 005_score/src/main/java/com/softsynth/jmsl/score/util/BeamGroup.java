package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.util.TimeSignature;

import java.util.Vector;

/**
 * Defines beaming conventions to use for different time signatures. Numbers specify how many notes to beam
 * together before a beam break. You can use any subdivisions you want as long as they add up to the time
 * signature's numerator.
 * @see com.softsynth.jmsl.score.util.AutoBeamer
 */

public class BeamGroup {
    private TimeSignature timeSignature;
    private int[] groups;

    private static final String[] labels;

    // Decodes the label strings packed in the literals below.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 9;
        int key = 17;
        int position = -1;
        int[] mask = {53, 100, 71, 42, 13, 13, 115};
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
            } else if (key == 17) {
                // continue with the second packed literal and its key
                packed = "";
                packedLength = "".length();
                segmentLength = 2;
                key = 18;
                position = -1;
            } else {
                break;
            }
        }
        labels = decoded;
    }
 
/**
 * @param ts must agree with times specified in groups.
 * @param groups of notes to beam together
 */
public BeamGroup(TimeSignature ts, int[] groups) {
    timeSignature = ts;
    this.groups = groups;
    validate();
}

private void validate () {
    int total = 0;

    for (int i = 0; i < groups.length; i++) {
      total += groups[i];
    }

    if (total != timeSignature.getNumerator()) {
        String s = labels[2] + total + labels[1] + timeSignature.toString() + labels[0] + timeSignature.getNumerator();
        System.out.println(s);
        System.err.println(s);
        throw new RuntimeException(s);
    }
}

/**
  * Create string describing this beam group.
  */

@Override
public String toString () {
    StringBuffer s = new StringBuffer();

    s.append (timeSignature.getNumerator());
    s.append ("");
    s.append (timeSignature.getDenominator());
    s.append (labels[4]);

    for (int i = 0; i < groups.length ; i++) {
	if (i > 0) s.append(labels[3]);
	s.append(groups[i]);
    }
    s.append ("");
    return s.toString();
}

/**
 * A group of notes starting on one beat, collected by an AutoBeamer.
 */
public BeamGroup(AutoBeamer beamer) {
    notes = new Vector();
}

private Vector notes;

public void add(Note note) { notes.addElement(note); }

public int size() { return notes.size(); }

/** Beam note i to the next note of the group if both are shorter than a quarter. */
public void process(int i) {
    Note note = (Note) notes.elementAt(i);
    if (i < notes.size() - 1) {
        Note next = (Note) notes.elementAt(i + 1);
        note.setBeamedOut(note.getDurationData() < 1.0 && next.getDurationData() < 1.0);
    }
}

/** The last note of a group ends its beam. */
public void finish() {
    if (notes.size() > 0) ((Note) notes.lastElement()).setBeamedOut(false);
}

public TimeSignature getTimeSignature () { return timeSignature; }
public int[] getGroups () { return groups; }

public static void main (String args[]) {
    int g[] = {2,3,2};
    try {
	BeamGroup bg = new BeamGroup (new TimeSignature (7,8), g);
	System.out.println (bg);
    }
    catch (Exception e) { e.printStackTrace(); }
}

}
