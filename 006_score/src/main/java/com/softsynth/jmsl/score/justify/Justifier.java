/*
 * Lays out a set of Justifiable items side by side so that they fit a target width. justify sorts
 * the items by start time and collects the distinct start times. Each start time then gets a
 * textual spacing from neighbouring text space and a durational spacing that grows with the time
 * gap to the next start time. Where the tuplet changes, runs of start times are spaced again.
 * Finally, durational spacing is scaled to the width, each time is placed at the larger of its two
 * spacings, and all positions shrink if the total still exceeds the width. The steps share the
 * sorted notes, startTimes and totalSpacing, and every layout loop breaks early once the static
 * stopRequested is set.
 */
package com.softsynth.jmsl.score.justify;

import java.util.Enumeration;
import java.util.Vector;

/**
     A class that fits a set of items into a specified width
*/
public class Justifier {
    /**
     * The caller's Vector, reordered in place by sortByStartTime, so the caller sees the sorted
     * order afterwards.
     */
    private Vector notes;
    private double width;
    /**
     * Distinct start times as Double, ascending because they are taken from the sorted notes;
     * times closer than timeTolerance count as one.
     */
    private Vector startTimes;
    private int totalWidth;
    /**
     * Sum of durational spacings over all start times, used as the divisor in
     * scaleDurationalSpacing.
     */
    private double totalSpacing;
    private double timeTolerance = 0.001;
    private boolean spacingEnabled = true;
    /**
     * Each element is a Vector of ascending start times across which the tuplet changes step by
     * step.
     */
    Vector groups;
    /**
     * Static, so it is shared by every Justifier and by NoteJustifier; once set, loops stop early
     * and leave partially computed spacings and locations.
     */
    public static boolean stopRequested;

    /**
      Constructor.

      @param items the notes to justify
      @param width the width in which to fit the items
    */
    public Justifier(Vector items, double width) {
        this.notes = items;
        this.width = width;
    }

    /**
      Compute spacings, and locations.
    */
    public void justify() {
        // Sorting must come first, because collectStartTimes takes its order from notes and the
        // neighbour logic assumes ascending times.
        sortByStartTime();
        computeSpacing();
        layoutNotes();
    }

    /**
      Compute spacings.
    */
    private void computeSpacing() {
        collectStartTimes();
        computeTextualSpacing();
        computeDurationalSpacing();
        // spaceGroup overwrites spacings that computeDurationalSpacing already summed, so the
        // total must be summed again afterwards.
        if (this.spacingEnabled) {
            buildTupletGroups();
            spaceTupletGroups();
            computeTotalSpacing();
        }
    }

    /**
      Compute the total amount of spacing for all the notes.
    */
    private void computeTotalSpacing() {
        this.totalSpacing = 0;
        for (int i = 0;
        i < this.startTimes.size(); i++) {
            // The first item stands for its start time, because every item at one time was given
            // the same durational spacing.
            double sp = ((Justifiable)justifiablesAt(((Double)this.startTimes.elementAt(i))).elementAt(0)).getDurationalSpacing();
            this.totalSpacing += sp;
            if (stopRequested)
                break;
        }
    }

    /**
      Group the start times between which the tuplet changes.
    */
    private void buildTupletGroups() {
        this.groups = new Vector();
        Vector group = null;
        // A sentinel that no i - 1 can equal, so the first change always opens a new group.
        int lastI = Integer.MIN_VALUE;
        for (int i = 0;
        i < this.startTimes.size() - 1; i++) {
            Double t = (Double)this.startTimes.elementAt(i);
            Vector thisGroup = justifiablesAt(t);
            Double tp = (Double)this.startTimes.elementAt(i + 1);
            Vector nextGroup = justifiablesAt(tp);
            if (tupletChangesBetween(thisGroup, nextGroup)) {
                // lastI is updated only when a group opens, so only the change right after it
                // extends that group; with changes at i = 0, 1, 2 the groups are [t0,t1,t2] and
                // [t2,t3].
                if (i - 1 == lastI) {
                    if (group == null)
                        throw new RuntimeException(messages[2]);
                    group.addElement(tp);
                } else {
                    lastI = i;
                    group = new Vector();
                    this.groups.addElement(group);
                    group.addElement(t);
                    group.addElement(tp);
                }
            }
            if (stopRequested)
                break;
        }
    }

    private void spaceTupletGroups() {
        for (Enumeration i = this.groups.elements(); i.hasMoreElements();) {
            Vector group = (Vector)i.nextElement();
            spaceGroup(group);
            if (stopRequested)
                break;
        }
    }

    /**
     * Each start time except the last gets its gap to the next, in units of the group's shortest
     * duration, times that duration's spacing; with min 0.5 and base 0.7 the unit is 0.7^ln2 ≈
     * 0.78, so a gap of 1.0 gives about 1.56.
     */
    private void spaceGroup(Vector group) {
        for (int i = 0;
        i < group.size() - 1; i++) {
            Double t = (Double)group.elementAt(i);
            double minDuration = minDurationAt(group);
            double space = calcDurationalSpacing(minDuration);
            double gs = (((Double)group.elementAt(i + 1))
            .doubleValue() - t.doubleValue()) / minDuration * space;
            Vector just = justifiablesAt(t);
            for (Enumeration e = just.elements();
            e.hasMoreElements();) {
                Justifiable j = (Justifiable)e.nextElement();
                j.setDurationalSpacing(gs);
                // Zeroing the textual spacing makes positionGroups use the durational value for
                // these items.
                j.setTextualSpacing(0);
                if (stopRequested)
                    break;
            }
            if (stopRequested)
                break;
        }
    }

    private double minDurationAt(Vector group) {
        // Starting at Integer.MAX_VALUE means an empty group returns that value.
        double min = Integer.MAX_VALUE;
        for (Enumeration i = group.elements(); i.hasMoreElements();) {
            double d = minDuration(justifiablesAt((Double)i.nextElement()));
            min = Math.min(min, d);
            if (stopRequested)
                break;
        }
        return min;
    }

    private double minDuration(Vector justs) {
        double min = Integer.MAX_VALUE;
        for (Enumeration i = justs.elements(); i.hasMoreElements();) {
            min = Math.min(min, ((Justifiable)i.nextElement())
            .getDuration());
            if (stopRequested)
                break;
        }
        return min;
    }

    private boolean tupletChangesBetween(Vector group1, Vector group2) {
        // A change counts only when both neighbours are uniform in tuplet, so a time with mixed
        // tuplets never starts or extends a group.
        return allSameTuplet(group1) && allSameTuplet(group2) && (tupletOf(group1) != tupletOf(group2));
    }

    private boolean allSameTuplet(Vector group) {
        // The first item sets the reference tuplet, and an empty vector counts as uniform.
        int t = -1;
        for (Enumeration i = group.elements(); i.hasMoreElements();) {
            Justifiable j = (Justifiable)i.nextElement();
            if (t == -1)
                t = j.getTuplet();
            if (t != j.getTuplet())
                return false;
            if (stopRequested)
                break;
        }
        return true;
    }

    private int tupletOf(Vector group) {
        // Requires a non-empty vector.
        return ((Justifiable)group.elementAt(0)).getTuplet();
    }

    private void layoutNotes() {
        fitToWidth();
    }

    private boolean containsStartTime(Double t) {
        boolean has = false;
        for (Enumeration e = this.startTimes.elements();
        e.hasMoreElements();) {
            Double d = (Double)e.nextElement();
            // compare within a tolerance rather than with equals
            if (has = (Math.abs(d.doubleValue() - t.doubleValue()) < this.timeTolerance))
                break;
            if (stopRequested)
                break;
        }
        return has;
    }

    private void collectStartTimes() {
        this.startTimes = new Vector();
        for (Enumeration e = this.notes.elements(); e.hasMoreElements();) {
            Justifiable je = (Justifiable)e.nextElement();
            Double t = new Double(je.getStartTime());
            // A linear scan for each note, so this step grows quadratically with the number of
            // distinct times; the first of several near-equal times is kept.
            if (!containsStartTime(t))
                this.startTimes.addElement(t);
            if (stopRequested)
                break;
        }
    }

    /**
     * Each start time gets the largest after-text space among its own items plus the largest
     * before-text space among the next time's items, e.g. 12 + 5 = 17, and items are placed at the
     * running sum.
     */
    private void computeTextualSpacing() {
        // An int, so each += truncates the fractional part of the spacing.
        int x = 0;
        for (int i = 0;
        i < this.startTimes.size(); i++) {
            double maxBefore = 0.0;
            double maxAfter = 0.0;
            Vector justs = justifiablesAt(((Double)this.startTimes.elementAt(i)));
            for (Enumeration e = justs.elements(); e.hasMoreElements();) {
                Justifiable j = (Justifiable)e.nextElement();
                j.calcTextualSpacingBeforeAndAfter();
                maxBefore = Math.max(maxBefore, j.getTextSpaceAfter());
                if (stopRequested)
                    break;
            }
            // The last time has no next time, so its space is only its own after-text part.
            if (i < this.startTimes.size() - 1) {
                Double nextT = (Double)this.startTimes.elementAt(i + 1);
                Vector nexts = justifiablesAt(nextT);
                for (Enumeration e1 = nexts.elements();
                e1.hasMoreElements();) {
                    Justifiable j = (Justifiable)e1.nextElement();
                    j.calcTextualSpacingBeforeAndAfter();
                    maxAfter = Math.max(maxAfter, j.getTextSpaceBefore());
                    if (stopRequested)
                        break;
                }
            }
            double space = maxBefore + maxAfter;
            for (Enumeration e = justs.elements(); e.hasMoreElements();) {
                Justifiable j = (Justifiable)e.nextElement();
                j.setXLocation(x);
                j.setTextualSpacing(space);
                if (stopRequested)
                    break;
            }
            x += space;
            if (stopRequested)
                break;
        }
        this.totalWidth = x;
    }

    /**
     * The gap to the next start time, or for the last time its longest duration, is mapped through
     * calcDurationalSpacing: a gap of 1 gives 1, 0.5 gives about 0.78 and 2 about 1.28 with base
     * 0.7.
     */
    private void computeDurationalSpacing() {
        this.totalSpacing = 0;
        for (int i = 0;
        i < this.startTimes.size(); i++) {
            Double t = (Double)this.startTimes.elementAt(i);
            Vector just = justifiablesAt(t);
            double space = 0.0;
            if (i < this.startTimes.size() - 1) {
                Double nextT = (Double)this.startTimes.elementAt(i + 1);
                space = nextT.doubleValue() - t.doubleValue();
            } else {
                for (Enumeration e = just.elements();
                e.hasMoreElements();) {
                    Justifiable j = (Justifiable)e.nextElement();
                    // A zero duration makes ln(1/d) infinite, which yields a spacing of 0 for a
                    // base below 1.
                    space = Math.max(space, j.getDuration());
                    if (stopRequested)
                        break;
                }
            }
            double gs = calcDurationalSpacing(space);
            this.totalSpacing += gs;
            for (Enumeration e = just.elements();
            e.hasMoreElements();) {
                Justifiable j = (Justifiable)e.nextElement();
                j.setDurationalSpacing(gs);
                if (stopRequested)
                    break;
            }
            if (stopRequested)
                break;
        }
    }

    private void fitToWidth() {
        // Scaling the durational spacings to the width first can still leave textual spacing
        // pushing the sum over the width, which scaleLocations then corrects.
        scaleDurationalSpacing();
        int xWidth = positionGroups();
        if (xWidth > this.width)
            scaleLocations(xWidth);
    }

    private int positionGroups() {
        int x = 0;
        for (Enumeration e = this.startTimes.elements();
        e.hasMoreElements();) {
            Double t = (Double)e.nextElement();
            Vector just = justifiablesAt(t);
            double space = 0.0;
            for (Enumeration e1 = just.elements(); e1.hasMoreElements();) {
                Justifiable j = (Justifiable)e1.nextElement();
                // A start time advances by the larger of its items' textual and durational
                // spacing, so dense text widens the layout beyond the durational share.
                space = Math.max(space, Math.max(j.getTextualSpacing(), j.getDurationalSpacing()));
                if (stopRequested)
                    break;
            }
            for (Enumeration e2 = just.elements();
            e2.hasMoreElements();) {
                Justifiable j = (Justifiable)e2.nextElement();
                j.setXLocation(x);
                if (stopRequested)
                    break;
            }
            x += space;
            if (stopRequested)
                break;
        }
        return x;
    }

    private void scaleDurationalSpacing() {
        // Every item is multiplied by the same factor, so the per-time spacings sum to width; e.g.
        // width 300 and total 6 give 50, while a zero total gives an infinite or NaN factor.
        double scale = this.width / this.totalSpacing;
        for (Enumeration e = this.notes.elements(); e.hasMoreElements();) {
            Justifiable j = (Justifiable)e.nextElement();
            j.setDurationalSpacing(j.getDurationalSpacing() * scale);
            if (stopRequested)
                break;
        }
    }

    private void scaleLocations(double xWidth) {
        // Here xWidth exceeds width, so the factor is below 1; e.g. 400 against 300 scales every x
        // by 0.75 with the left edge at 0 fixed.
        double scale = this.width / xWidth;
        for (Enumeration e = this.notes.elements(); e.hasMoreElements();) {
            Justifiable j = (Justifiable)e.nextElement();
            j.setXLocation(j.getLocation().x * scale);
            if (stopRequested)
                break;
        }
    }

    /**
      Return a vector with all notes at a time.
    */
    private Vector justifiablesAt(Double t) {
        // A new Vector from a full scan of notes, built on every call, so callers that loop over
        // start times cost one scan per time.
        double time = t.doubleValue();
        Vector justs = new Vector();
        for (Enumeration e = this.notes.elements(); e.hasMoreElements();) {
            Justifiable j = (Justifiable)e.nextElement();
            if (Math.abs(j.getStartTime() - time) < this.timeTolerance)
                justs.addElement(j);
            if (stopRequested)
                break;
        }
        return justs;
    }

    // bubble sort the notes by start time
    private void sortByStartTime() {
        // Swapping only on a strict greater-than keeps items with equal start times in their
        // original relative order.
        boolean clean = false;
        while (!clean) {
            clean = true;
            for (int i = 0;
            i < this.notes.size() - 1; i++) {
                Justifiable j = (Justifiable)this.notes.elementAt(i);
                Justifiable jNext = (Justifiable)this.notes.elementAt(i + 1);
                if (j.getStartTime() > jNext.getStartTime()) {
                    this.notes.setElementAt(j, i + 1);
                    this.notes.setElementAt(jNext, i);
                    clean = false;
                }
                if (stopRequested)
                    break;
            }
            if (stopRequested)
                break;
        }
    }

    /**
      Shift all the notes by the specified x coord
      */
    public void shift(double xShift) {
        // Layout starts at x = 0, so callers use this to move the result to its real position.
        for (Enumeration e = this.notes.elements(); e.hasMoreElements();) {
            Justifiable j = (Justifiable)e.nextElement();
            j.setXLocation(j.getLocation().x + xShift);
            if (stopRequested)
                break;
        }
    }

    /** Calculate durational spacing for a duration using the given base.

      @param from the base
      @param d the duration
    */
    public static double calcDurationalSpacing(double from, double d) {
        // Gives from^ln(1/d); for a base in (0, 1] this grows with d, is 1 at d = 1, and stays 1
        // for any d when the base is 1.
        return Math.pow(from, Math.log(1.0 / d));
    }

    /** Calculate duration spacing using the base returned by
    getDurationalSpacingBase
    */
    public static double calcDurationalSpacing(double d) {
        return Math.pow(durationalSpacingBase, Math.log(1.0 / d));
    }

    public static void setDurationalSpacingBase(double f) {
        // the base must lie in (0, 1]
        if ((f <= 0) || (f > 1)) {
            throw new RuntimeException(messages[0] + f + messages[1]);
        }
        // The base is static, so a change affects every later layout.
        durationalSpacingBase = f;
    }

    public static double getDurationalSpacingBase() {
        return durationalSpacingBase;
    }

    /**
     * Built once at class initialisation and used as exception text.
     */
    private static String[] messages = {
        decode(""),
        decode(""),
        decode(""),
    };

    /**
    Decode an encoded message string.
    */
    private static String decode(String s) {
        // Each char is XORed with a key that cycles through five values by position, so applying
        // the method twice restores the input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
    Base used by calcDurationalSpacing(double).
    */
    private static double durationalSpacingBase = 0.7;
}
