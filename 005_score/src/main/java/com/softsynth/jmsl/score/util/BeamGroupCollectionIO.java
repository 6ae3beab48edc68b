/*
 * Saves a BeamGroupCollection to a text file and rebuilds one from such a file. write prints a
 * header line made of a label and the current Date, then one line per stored group giving
 * numerator, denominator and group counts separated by single spaces. read goes line by line,
 * parses each line that passes the prefix check and has more than two tokens as integers, and adds
 * a BeamGroup built from them, so a later line with the same time signature replaces an earlier
 * one. main writes two groups to a file named by a label and reads them back.
 */
package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.util.TimeSignature;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
A class for reading and writing files for beam groups collections. File format is plain text.
<br>The file starts with a header line holding the date it was written.
<br>Then one BeamGroup time signature and grouping is listed per line as integers separated by spaces:
numerator, denominator, then the groups.
<br>Lines with fewer than three numbers are ignored when reading.
*/
public class BeamGroupCollectionIO {
   
    /**
     * labels[1] prefixes the header line, labels[2] names the file main writes and labels[0]
     * prefixes the reread collection's printout.
     */
    private static final String[] labels;

    // Decodes the label strings packed in the literal below.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 14;
        int key = 83;
        int position = -1;
        int[] mask = {1, 68, 44, 72, 18, 14, 94};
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
            } else {
                break;
            }
        }
        labels = decoded;
    }

public BeamGroupCollection read (File file) throws IOException {
    BeamGroupCollection bgc = new BeamGroupCollection ();

  // FileReader decodes with the platform default charset, the same one FileWriter uses in write.
  BufferedReader reader = new BufferedReader (new FileReader (file));

  String line = reader.readLine ();
  while (true) {
    if (line == null) break;
    if (!line.startsWith ("")) {
	StringTokenizer st = new StringTokenizer (line, " ");
	// Fewer than three tokens leaves no group counts, so the line is ignored; "7 8 2 3 2" has five
	// tokens and gives a group array of length three.
	if( st.countTokens() > 2) {
	    int g[] = new int[st.countTokens()-2];
	    // Integer.parseInt throws an unchecked NumberFormatException on a non-numeric token, which
	    // leaves read without returning a collection.
	    int n = Integer.parseInt(st.nextToken());
	    int d = Integer.parseInt(st.nextToken());
	    int gi = 0;
	    while(true) {
		if( !st.hasMoreTokens()) break;
		g[gi++] = Integer.parseInt(st.nextToken());
	    }
	    // The BeamGroup constructor throws if the counts don't sum to the numerator, ending the
	    // whole read at that line.
	    BeamGroup bg = new BeamGroup (new TimeSignature(n,d),g);
	    bgc.addBeamGroup(bg);
	}
    }
    line = reader.readLine ();
  }    
  reader.close();
  return bgc;
}

public void write (BeamGroupCollection bgc, File file) throws IOException {

    PrintWriter pw = new PrintWriter (new FileWriter (file));
        pw.println (labels[1] + new Date());
        // Lines come out in Hashtable key order, so the file order need not match the order groups
        // were added.
        Enumeration e = bgc.keys();
        while (true) {
            if (!e.hasMoreElements()) break;
            TimeSignature ts = (TimeSignature) e.nextElement();
            BeamGroup bg = bgc.getBeamGroup (ts);
            // getBeamGroup returns null for a key with no stored group, so such a key writes no
            // line.
            if( bg != null) {
                // For 7/8 with {2,3,2} this writes "7 8 2 3 2", which read turns back into the
                // same time signature and groups.
                pw.print (ts.getNumerator() + " " + ts.getDenominator());
                int grp[] = bg.getGroups();
                for( int i=0; i<grp.length; i++) {
                    pw.print (" " + grp[i]);
                }
                pw.println ();
           }
        }
    // PrintWriter reports write failures only through checkError, not as IOException; close
    // flushes the buffered lines to the file.
    pw.close();
}

public static void main (String args[]) {
    try { 
        BeamGroupCollection bgc = new BeamGroupCollection ();

        int g[] = {2,3,2};
        int h[] = {2,2,3};
        bgc.addBeamGroup (new BeamGroup (new TimeSignature(7,8), g));
        bgc.addBeamGroup (new BeamGroup (new TimeSignature(7,4), h));
        System.out.println (bgc);

        File out = new File(labels[2]);

        new BeamGroupCollectionIO().write (bgc, out);

        // Rereads the file just written, so both time signatures should come back with their
        // groups, though possibly printed in a different order.
        BeamGroupCollection newBgc = new BeamGroupCollectionIO().read (out);

        System.out.println (labels[0] + newBgc);      

    } catch (Exception e) { e.printStackTrace(); }
}

}
