package com.softsynth.jmsl;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

/** com.softsynth.jmsl: LinkedList, KeyTranslator, Limits, JMSLRandom console tests and their rules. */
public class CoreUtilTest {

    private static List<Object> contents(LinkedList list) {
        List<Object> out = new ArrayList<Object>();
        for (Enumeration e = list.elements(); e.hasMoreElements();) out.add(e.nextElement());
        return out;
    }

    /** LinkedList.main: insertElementAt puts the element at that index; removal keeps head and tail right. */
    @Test
    public void linkedListInsertsAndRemoves() {
        LinkedList list = new LinkedList();
        list.addElement(0);
        list.addElement(1);
        list.insertElementAt(2, 1);
        list.addElement(3);
        assertEquals(java.util.Arrays.<Object>asList(0, 2, 1, 3), contents(list));
        list.insertElementAt(9, 0);
        list.removeElement(3);      // tail
        list.addElement(4);         // appended after the new tail
        list.removeElement(9);      // head
        list.removeElement(2);      // middle
        assertEquals(java.util.Arrays.<Object>asList(0, 1, 4), contents(list));
        assertEquals(0, list.firstElement());
        assertEquals(4, list.elementAt(2));
        try { list.elementAt(3); fail(); } catch (RuntimeException expected) { }
        list.removeElement(0); list.removeElement(1); list.removeElement(4);
        assertEquals(0, list.size());
        try { list.firstElement(); fail(); } catch (NoSuchElementException expected) { }
        list.addElement(5);
        assertEquals(5, list.firstElement());
    }

    /** KeyTranslator.main runs qa(); scales wrap by octave and only scale pitches detranslate. */
    @Test
    public void keyTranslatorMapsDegreesToPitches() {
        assertEquals(0, KeyTranslator.qa());
        KeyTranslator t = new KeyTranslator();
        t.usePentatonicScale(KeyTranslator.KEY_D);
        assertEquals(2 + 12, t.translate(5));
        assertEquals(2 - 3, t.translate(-1));     // below the tonic: previous octave's top step
        assertEquals(-1, t.detranslate(-1));
        t.useMajorScale(KeyTranslator.KEY_C);
        try { t.detranslate(1); fail("C# is not in C major"); } catch (IllegalArgumentException expected) { }
    }

    /** Limits.main: the random walk stays within the limits and moves at most the range per step. */
    @Test
    public void limitsRandomWalkStaysInside() {
        JMSLRandom.setSeed(1234);
        Limits p = new Limits(10, 50, 1.0);
        double last = p.getValue();
        assertTrue(last >= 10 && last < 51);
        for (int i = 0; i < 400; i++) {
            double v = p.randomStep();
            assertTrue(v >= 10 && v <= 50);
            assertTrue(Math.abs(v - last) <= 1.0 + 1e-9);
            last = v;
        }
        assertEquals(50.0, Limits.clipTo(70.0, 10, 50), 0);
        assertTrue(new Limits(10.7, 20).within(10));   // int limits are truncated
        assertFalse(Limits.within(9.99, 10, 20));
    }

    /** JMSLRandom.main: choose(-2,2) fills -2..1 evenly; qa() passes; a seed repeats its sequence;
     *  gauss is centred on the mean. */
    @Test
    public void randomRangesSeedsAndGauss() {
        assertEquals(0, JMSLRandom.qa());
        JMSLRandom.setSeed(77);
        int[] hist = new int[4];
        for (int i = 0; i < 40000; i++) hist[JMSLRandom.choose(-2, 2) + 2]++;
        for (int h : hist) assertTrue(h > 9000 && h < 11000);
        JMSLRandom.setSeed(5);
        double a = JMSLRandom.choose(), b = JMSLRandom.choose();
        JMSLRandom.setSeed(5);
        assertEquals(a, JMSLRandom.choose(), 0);
        assertEquals(b, JMSLRandom.choose(), 0);
        double sum = 0;
        for (int i = 0; i < 20000; i++) sum += JMSLRandom.gauss(2.0, 6.0);
        assertEquals(6.0, sum / 20000, 0.05);
        assertEquals(6.0, JMSLRandom.gauss(0.0, 6.0), 0);   // main's call: no spread
    }

    /** JMSL.doubleToString keeps the exponent of a number printed in scientific notation. */
    @Test
    public void doubleToStringKeepsTheExponent() {
        assertEquals("1.234E-5", JMSL.doubleToString(1.2345678E-5, 3));
        assertEquals("3.141", JMSL.doubleToString(3.14159, 3));
    }
}
