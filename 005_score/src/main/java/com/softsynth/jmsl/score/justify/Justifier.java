/*
 * Lays out a Vector of Justifiable items along one horizontal line, sizing the gap after each
 * start time from text widths and from the time until the next start. justify sorts the caller's
 * Vector by start time, then layout works on columns: items whose start times lie within tolerance
 * of each other. layout collects the distinct start times, assigns text-based x positions and
 * durational spacings, and, when tuplets are enabled, re-spaces runs that change tuplet.
 * finishLayout then scales durational spacing so it sums to targetWidth, recomputes x from
 * whichever spacing is wider, and shrinks every x proportionally if the result still exceeds
 * targetWidth. The steps share startTimes, totalSpacing and tupletGroups, so they must run in the
 * order justify calls them.
 */
package com.softsynth.jmsl.score.justify;

import java.util.Enumeration;
import java.util.Vector;

public class Justifier {
    private Vector justifiables;
    private double targetWidth;
    private Vector startTimes;
    private int maxLocation;
    private double totalSpacing;
    /**
     * Start times closer than this, for example 1.0 and 1.0004, are treated as one column.
     */
    private double tolerance = 0.001;

    /**
     * When false, layout skips tuplet re-spacing and keeps the totalSpacing summed by
     * assignDurationalSpacings.
     */
    private boolean tupletsEnabled = true;
    Vector tupletGroups;

	/**
	 * Static, so a change through setDurationalSpacingBase affects every Justifier.
	 */
	private static double durationalSpacingBase = .7;
    private static final String[] messages;
    // Decodes the message table: a first segment of '+' chars, then length-prefixed segments.
    static {
        String s = "";
        String[] decoded = new String[3];
        int count = 0;
        int length = s.length();
        char segmentLength = '+';
        int pos = -1;
        while (true) {
            pos++;
            char[] data = s.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int x;
                switch(j % 7) {
                    case 0:
                        x = 0x7a;
                        break;
                    case 1:
                        x = 0x38;
                        break;
                    case 2:
                        x = 0x66;
                        break;
                    case 3:
                        x = 0x71;
                        break;
                    case 4:
                        x = 0x22;
                        break;
                    case 5:
                        x = 0x1b;
                        break;
                    default:
                        x = 0x23;
                }
                data[j] = (char) (data[j] ^ ((0x28 ^ x) & 0xFF));
                j++;
            } while (j < data.length);
            decoded[count++] = new String(data).intern();
            if ((pos += segmentLength) < length) {
                segmentLength = s.charAt(pos);
                continue;
            }
            break;
        }
        messages = decoded;
    }

    public Justifier(Vector justifiables, double targetWidth) {
        this.justifiables = justifiables;
        this.targetWidth = targetWidth;
    }

    public void justify() {
        sortByStartTime();
        layout();
        finishLayout();
    }

    private void layout() {
        try {
            collectStartTimes();
            assignXLocations();
            assignDurationalSpacings();
            if ( tupletsEnabled ) {
                buildTupletGroups();
                spaceTupletGroups();
                computeTotalSpacing();
            }
        } catch(RuntimeException e) {
            // propagate returns its argument, so this rethrows the same exception unchanged.
            throw propagate(e);
        }
    }

    /**
     * Sums one durational spacing per column, taken from the column's first item; spaceGroup gives
     * all items in a column the same value, so any item would do. It re-sums because spaceGroup
     * changed the spacings that assignDurationalSpacings summed.
     */
    private void computeTotalSpacing() {
        totalSpacing = 0.0D;
        for(int i1 = 0; i1 < startTimes.size(); i1++) {
            Vector vector = getAtStartTime((Double)startTimes.elementAt(i1));
            Justifiable justifiable = (Justifiable)vector.elementAt(0);
            double d = justifiable.getDurationalSpacing();
            totalSpacing += d;
        }

    }

    /**
     * Stores each group as a Vector of start times. A boundary at index i1 extends the current
     * group only when i1 is one past the index that opened it; otherwise it opens a new group
     * holding both start times. The initial Integer.MIN_VALUE ensures the first boundary found
     * always opens a group.
     */
    private void buildTupletGroups() {
        tupletGroups = new Vector();
        Vector vector = null;
        int i = 0x80000000;
        for(int i1 = 0; i1 < startTimes.size() - 1; i1++)
            try {
                Double double1 = (Double)startTimes.elementAt(i1);
                Vector vector1 = getAtStartTime(double1);
                Double double2 = (Double)startTimes.elementAt(i1 + 1);
                Vector vector2 = getAtStartTime(double2);
                if(isTupletBoundary(vector1, vector2)) {
                    if(i1 - 1 != i) {
                        i = i1;
                        vector = new Vector();
                        tupletGroups.addElement(vector);
                        vector.addElement(double1);
                        vector.addElement(double2);
                    } else if(vector != null)
                        vector.addElement(double2);
                    else
                        throw new RuntimeException(messages[2]);
                }
            }
            catch(RuntimeException e) {
                throw propagate(e);
            }
    }

    private void spaceTupletGroups() {
        Enumeration enumeration = tupletGroups.elements();
        while(enumeration.hasMoreElements()) {
            Vector vector = (Vector)enumeration.nextElement();
            spaceGroup(vector);
        }
    }

    /**
     * Spaces gaps proportionally to the group's shortest duration: with a minimum of 1/3 and base
     * 0.7, d1 is about 0.676, so a gap of 2/3 gets 2 × 0.676 ≈ 1.35. The group's last start time
     * keeps its earlier spacing, since the loop sets only the gaps between consecutive entries.
     */
    private void spaceGroup(Vector vector) {
        double d = minDurationIn(vector);
        double d1 = calcDurationalSpacing(d);
        for(int i = 0; i < vector.size() - 1; i++) {
            Double double1 = (Double)vector.elementAt(i);
            double d2 = ((Double)vector.elementAt(i + 1)).doubleValue() - double1.doubleValue();
            d2 = d2 / d * d1;
            Enumeration enumeration = getAtStartTime(double1).elements();
            while(enumeration.hasMoreElements()) {
                Justifiable justifiable = (Justifiable)enumeration.nextElement();
                justifiable.setDurationalSpacing(d2);
                // Zero textual spacing lets computeTotalWidth use the durational spacing alone for
                // these columns.
                justifiable.setTextualSpacing(0.0D);
            }
        }

    }

    private double minDurationIn(Vector vector) {
        // Integer.MAX_VALUE as a double serves as the starting value for the minimum.
        double d = 2147483647D;
        for(Enumeration enumeration = vector.elements(); enumeration.hasMoreElements(); ) {
            Double double1 = (Double)enumeration.nextElement();
            Vector vector1 = getAtStartTime(double1);
            double d1 = minDuration(vector1);
            d = Math.min(d, d1);
        }

        return d;
    }

    private double minDuration(Vector vector) {
        double d = 2147483647D;
        for(Enumeration enumeration = vector.elements(); enumeration.hasMoreElements();) {
			Justifiable justifiable = (Justifiable)enumeration.nextElement();
			double d1 = justifiable.getDuration();
			d = Math.min(d, d1);
		}
        return d;
    }

    /**
     * True only when each column is uniform in tuplet and the two columns' tuplet values differ.
     */
    private boolean isTupletBoundary(Vector vector, Vector vector1) {
        try {
            if(!allSameTuplet(vector))
                return false;
            if(!allSameTuplet(vector1))
                return false;
            if(tupletOf(vector) == tupletOf(vector1))
                return false;
        }
        catch(RuntimeException e) {
            throw propagate(e);
        }
        return true;
    }

    private boolean allSameTuplet(Vector vector) {
        // -1 marks "no tuplet read yet"; the first item sets the value every later item must
        // match.
        int i = -1;
        boolean flag = true;
        Enumeration enumeration = vector.elements();
        while(enumeration.hasMoreElements()) {
            Justifiable justifiable = (Justifiable)enumeration.nextElement();
            if(i == -1)
                i = justifiable.getTuplet();
            else if(i != justifiable.getTuplet()) {
                flag = false;
                return flag;
            }
        }
        return flag;
    }

    private int tupletOf(Vector vector) {
        // Callers pass columns from getAtStartTime, which always hold at least the item that
        // produced the start time.
        Justifiable justifiable = (Justifiable)vector.elementAt(0);
        return justifiable.getTuplet();
    }

    private boolean hasStartTime(Double double1) {
        boolean flag = false;
        Enumeration enumeration = startTimes.elements();
        while(enumeration.hasMoreElements()) {
            Double double2 = (Double)enumeration.nextElement();
            // Linear scan: the first start time within tolerance counts as a match.
            flag = Math.abs(double2.doubleValue() - double1.doubleValue()) < tolerance;
            if(flag)
                return flag;
        }
        return flag;
    }

    /**
     * Keeps the first start time seen of each near-equal cluster; since justifiables is already
     * sorted, startTimes comes out ascending.
     */
    private void collectStartTimes() {
        startTimes = new Vector();
        Enumeration enumeration = justifiables.elements();
        while(enumeration.hasMoreElements()) {
            Justifiable justifiable = (Justifiable)enumeration.nextElement();
            Double double1 = new Double(justifiable.getStartTime());
            if(!hasStartTime(double1))
                startTimes.addElement(double1);
        }
    }

    private void finishLayout() {
        fitToWidth();
    }

    /**
     * The gap after each column is the widest text-after in that column plus the widest
     * text-before in the next one; the last column adds only its own text-after. The running x is
     * truncated to int at every step.
     */
    private void assignXLocations() {
        int i = 0;
        for(int i1 = 0; i1 < startTimes.size(); i1++) {
            double d = 0.0D;
            double d1 = 0.0D;
            Double double1 = (Double)startTimes.elementAt(i1);
            Vector vector = getAtStartTime(double1);
            Enumeration enumeration = vector.elements();
            while(enumeration.hasMoreElements()) {
                Justifiable justifiable = (Justifiable)enumeration.nextElement();
                justifiable.calcTextualSpacingBeforeAndAfter();
                d = Math.max(d, justifiable.getTextSpaceAfter());
            }
            if(i1 < startTimes.size() - 1) {
                Double double2 = (Double)startTimes.elementAt(i1 + 1);
                Vector vector1 = getAtStartTime(double2);
                Enumeration enumeration1 = vector1.elements();
                while(enumeration1.hasMoreElements()) {
                    Justifiable justifiable1 = (Justifiable)enumeration1.nextElement();
                    justifiable1.calcTextualSpacingBeforeAndAfter();
                    d1 = Math.max(d1, justifiable1.getTextSpaceBefore());
                }
            }
            double d2 = d + d1;
            Enumeration enumeration2 = vector.elements();
            while(enumeration2.hasMoreElements()) {
                Justifiable justifiable2 = (Justifiable)enumeration2.nextElement();
                justifiable2.setXLocation(i);
                justifiable2.setTextualSpacing(d2);
            }
            i = (int)((double)i + d2);
        }

        // Holds the final text-based position after the last column.
        maxLocation = i;
    }

    /**
     * Each column's spacing comes from the time to the next start; the last column uses its
     * longest duration. With starts 0, 0.5 and 1.5 and last durations 1 and 2, the inputs are 0.5,
     * 1 and 2.
     */
    private void assignDurationalSpacings() {
        totalSpacing = 0.0D;
        int i = 0;
        while(i < startTimes.size()) {
            Double startTime = (Double)startTimes.elementAt(i);
            Vector startTimings = getAtStartTime(startTime);
            double max = 0;
            if(i < startTimes.size()-1) {
                Double nextStartTime = (Double)startTimes.elementAt(i + 1);
                max = nextStartTime.doubleValue() - startTime.doubleValue();
            } else {
                max = 0;
                Enumeration duration = startTimings.elements();
                while(duration.hasMoreElements()) {
                    Justifiable justifiable1 = (Justifiable)duration.nextElement();
                    double justifiableDuration = justifiable1.getDuration();
                    max = Math.max(max, justifiableDuration);
                }
            }
            double durationalSpacing = calcDurationalSpacing(max);
            totalSpacing += durationalSpacing;
            Enumeration setDurationalSpacing = startTimings.elements();
            while(setDurationalSpacing.hasMoreElements()){
                Justifiable justifiable = (Justifiable)setDurationalSpacing.nextElement();
                justifiable.setDurationalSpacing(durationalSpacing);
            }
            i++;
        }

    }

    /**
     * Only layouts wider than targetWidth are shrunk; narrower ones keep their computed positions.
     */
    private void fitToWidth() {
        normalizeDurationalSpacing();
        int i = computeTotalWidth();
        try {
            if(i > targetWidth)
                scaleLocations(i);
        }
        catch(RuntimeException e) {
            throw propagate(e);
        }
    }

    /**
     * Overwrites the x positions from assignXLocations: each column advances by the largest
     * textual or durational spacing among its items, and the sum is truncated to int per column.
     */
    private int computeTotalWidth() {
        int i = 0;
        for(Enumeration enumeration = startTimes.elements(); enumeration.hasMoreElements();) {
            Vector vector = getAtStartTime((Double)enumeration.nextElement());
            double d = 0.0D;
            for(Enumeration enumeration1 = vector.elements(); enumeration1.hasMoreElements();) {
                Justifiable justifiable = (Justifiable)enumeration1.nextElement();
                d = Math.max(d, Math.max(justifiable.getTextualSpacing(), justifiable.getDurationalSpacing()));
            }

            for(Enumeration enumeration2 = vector.elements(); enumeration2.hasMoreElements();) {
                Justifiable justifiable1 = (Justifiable)enumeration2.nextElement();
                justifiable1.setXLocation(i);
            }

            i = (int)((double)i + d);
        }

        return i;
    }

    private void normalizeDurationalSpacing() {
        // With targetWidth 300 and totalSpacing 1.5, every durational spacing is multiplied by
        // 200, so before text is considered they sum to 300.
        double d = targetWidth / totalSpacing;
        Enumeration enumeration = justifiables.elements();
        while(enumeration.hasMoreElements()) {
            Justifiable justifiable = (Justifiable)enumeration.nextElement();
            double d1 = justifiable.getDurationalSpacing();
            d1 *= d;
            justifiable.setDurationalSpacing(d1);
        }
    }

    /**
     * Scales x positions only, not spacings: a total width of 400 against a target of 300
     * multiplies each x by 0.75.
     */
    private void scaleLocations(double d) {
        double d1 = targetWidth / d;
        for(Enumeration enumeration = justifiables.elements(); enumeration.hasMoreElements();) {
            Justifiable justifiable = (Justifiable)enumeration.nextElement();
            justifiable.setXLocation(justifiable.getLocation().getX() * d1);
        }
    }

    /**
     * Builds a new Vector on each call by scanning every item, in the current order of
     * justifiables.
     */
    private Vector getAtStartTime(Double double1) {
        Vector vector = new Vector();
        Enumeration enumeration = justifiables.elements();
        while(enumeration.hasMoreElements()) {
            Justifiable justifiable = (Justifiable)enumeration.nextElement();
            if(Math.abs(justifiable.getStartTime() - double1.doubleValue()) < tolerance)
                vector.addElement(justifiable);
        }
        return vector;
    }

    /**
     * Bubble sort in place on the caller's Vector; it swaps only on a strictly greater start time,
     * so items with equal start times keep their input order.
     */
    private void sortByStartTime() {
        boolean flag = false;
        while(!flag) {
            flag = true;
            for(int i = 0; i < justifiables.size() - 1; i++) {
                Justifiable justifiable = (Justifiable)justifiables.elementAt(i);
                Justifiable justifiable1 = (Justifiable)justifiables.elementAt(i + 1);
                if(justifiable.getStartTime() > justifiable1.getStartTime()) {
                    justifiables.setElementAt(justifiable, i + 1);
                    justifiables.setElementAt(justifiable1, i);
                    flag = false;
                }
            }

        }
    }


	/**
	 * Moves every item by d after layout, for example to place the justified line at an offset.
	 */
	public void shift(double d) {
        Enumeration enumeration = justifiables.elements();
        while(enumeration.hasMoreElements()) {
            Justifiable justifiable = (Justifiable)enumeration.nextElement();
            justifiable.setXLocation(justifiable.getLocation().getX() + d);
        }
	}

    /**
     * Same curve as the one-argument form, but with d as the base and d1 as the duration.
     */
    public static double calcDurationalSpacing(double d, double d1) {
        double d2 = Math.log(1. / d1);
        d2 = Math.pow(d, d2);
        return d2;
    }

    /**
     * Computes base^ln(1/d). With base 0.7, a duration of 1 gives 1, 0.5 gives about 0.78, 0.25
     * about 0.61 and 2 about 1.28. Longer durations therefore get more space, but less than
     * proportionally.
     */
    public static double calcDurationalSpacing(double d) {
        double d1 = Math.log(1. / d);
        d1 = Math.pow(durationalSpacingBase, d1);
        return d1;
    }

    public static void setDurationalSpacingBase(double d1) {
        // Only bases in (0, 1] are accepted; a base of 1 gives every duration a spacing of 1.
        if(d1 <= 0. || d1 > 1.)
            throw new RuntimeException(new StringBuilder(messages[0]).append(d1).append(messages[1]).toString());
        else
            durationalSpacingBase = d1;
    }

    public static double getDurationalSpacingBase() {
        return durationalSpacingBase;
    }

    public static void setMode(int i) {
        mode = i;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * Maps mode 0 to 74 and any other mode to 0.
     */
    public static int getModeCode() {
        int i = getMode();
        try {
            if(i == 0)
                return 74;
        }
        catch(RuntimeException e) {
            throw propagate(e);
        }
        return 0;
    }

    private static RuntimeException propagate(RuntimeException e) {
        return e;
    }

    private static int mode;

    static  {
        setMode(0);
    }
}
