package com.softsynth.jmsl.util;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Assume;
import org.junit.Test;

import com.softsynth.jmsl.JMSLRandom;

/** The math and utility console tests (mains) of com.softsynth.jmsl.util. */
public class MathUtilTest {

    /** Bessel.main: j0, j1 and j(n) against tabulated values, both branches (|x| below/above 8, n below/above x). */
    @Test
    public void besselFunctionsMatchTables() {
        assertEquals(0.7651976866, Bessel.bessj0(1.0), 1e-7);
        assertEquals(-0.2459357645, Bessel.bessj0(10.0), 1e-7);
        assertEquals(0.4400505857, Bessel.bessj1(1.0), 1e-7);
        assertEquals(0.0434727462, Bessel.bessj1(10.0), 1e-7);
        assertEquals(-0.4400505857, Bessel.bessj1(-1.0), 1e-7);
        assertEquals(0.1149034849, Bessel.bessj(2, 1.0), 1e-7);
        assertEquals(0.2546303137, Bessel.bessj(2, 10.0), 1e-7);
        assertEquals(-0.0195633540, Bessel.bessj(3, -1.0), 1e-7);
        assertEquals(0.0, Bessel.bessj(4, 0.0), 0);
        assertEquals(0.7651976866, Bessel.bessj(0, 1.0), 1e-7);
    }

    /** ChebyshevPolynomial.main / ChebyshevTableData.main: T(n)(cos a) = cos(n a), beyond the
     *  precomputed degrees too; the table samples T over [-1, 1) as 16-bit values. */
    @Test
    public void chebyshevPolynomialsAndTable() {
        for (int n : new int[] {2, 5, 7, 11}) {
            Polynomial t = ChebyshevPolynomial.T(n);
            assertEquals(n, t.degree());
            for (double a = 0.1; a < 3.1; a += 0.7)
                assertEquals(Math.cos(n * a), t.evaluate(Math.cos(a)), 1e-9);
        }
        short[] table = new ChebyshevTableData(ChebyshevPolynomial.T(2), 256).getData();
        assertEquals(256, table.length);
        assertEquals(32767, table[0]);          // T2(-1) = 1
        assertEquals(-32767, table[128]);       // T2(0) = -1
    }

    /** HarmonicPolynomial.T: the Chebyshev polynomials, from T0 = 1 and T1 = x. */
    @Test
    public void harmonicPolynomialRecursion() {
        Polynomial h3 = HarmonicPolynomial.T(3);
        assertEquals(4.0, h3.getCoefficient(3), 0);
        assertEquals(-3.0, h3.getCoefficient(1), 0);
        Polynomial h6 = HarmonicPolynomial.T(6);
        assertEquals(32.0, h6.getCoefficient(6), 0);
        assertEquals(-48.0, h6.getCoefficient(4), 0);
        assertEquals(18.0, h6.getCoefficient(2), 0);
        assertEquals(-1.0, h6.getCoefficient(0), 0);
    }

    /** Primes.main: nearest prime for main's values, including a sieve grown past its size. */
    @Test
    public void nearestPrimes() {
        assertEquals(11, Primes.nearest(10));
        assertEquals(47, Primes.nearest(49));
        assertEquals(53, Primes.nearest(51));
        assertEquals(97, Primes.nearest(98));
        assertEquals(101, Primes.nearest(100));
        assertEquals(211, Primes.nearest(210));
    }

    /** Sorts.main: comb sort of reversed, duplicated and string data. */
    @Test
    public void combSorts() {
        double[] d = new double[1000];
        for (int i = 0; i < d.length; i++) d[i] = (i * 7919) % 211;
        double[] expected = d.clone();
        Arrays.sort(expected);
        Sorts.combSort(d, d.length);
        assertArrayEquals(expected, d, 0);
        int[] ints = {5, 4, 3, 2, 1, 9, 9, 0};
        Sorts.combSort(ints, 5);   // only the first five
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 9, 9, 0}, ints);
        String[] s = {"pear", "apple", "fig"};
        Sorts.combSort(s, 3);
        assertArrayEquals(new String[] {"apple", "fig", "pear"}, s);
    }

    /** RandomDriver.main: independent generators, each passing its qa. */
    @Test
    public void randomDriverIsIndependentAndPassesQa() {
        RandomDriver a = new RandomDriver(), b = new RandomDriver();
        a.setSeed(42);
        b.setSeed(42);
        double first = a.choose();
        JMSLRandom.choose();          // the shared generator does not disturb a driver
        assertEquals(first, b.choose(), 0);
        assertEquals(0, a.qa());
        for (int i = 0; i < 1000; i++) {
            int v = a.choose(-3, 3);
            assertTrue(v >= -3 && v <= 2);
        }
    }

    /** RandomEnvDataMaker.main: the segment times add up to the duration, with and without a fixed
     *  first time; the last value is blanked. */
    @Test
    public void randomEnvelopeTimesFillDuration() {
        JMSLRandom.setSeed(99);
        double[] d = new RandomEnvDataMaker(2.0, 2, true, false, true).getData();
        assertEquals(6, d.length);
        assertEquals(2.0, d[0] + d[2] + d[4], 1e-9);
        assertEquals(0.0, d[5], 0);
        double[] f = new RandomEnvDataMaker(1.5, 4, true, true, true).getData();
        assertEquals(0.01, f[0], 0);
        double total = 0;
        for (int i = 0; i < f.length; i += 2) total += f[i];
        assertEquals(1.5, total, 1e-9);
    }

    /** TimeSignature.main prints the total time in quarter notes of 4/4, 5/8 and 3/16, then whether
     *  4/4 equals 5/8 and whether another 5/8 does. */
    @Test
    public void timeSignatureMainPrintsTotalsAndEquality() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            TimeSignature.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals(Arrays.asList("4.0", "2.5", "0.75", "false", "true"), Arrays.asList(buf.toString().split("\n")));
    }

    /** WeightedIntegerSequence.main: indices come with frequencies proportional to the weights;
     *  a zero weight is never chosen. */
    @Test
    public void weightedSequenceFollowsWeights() {
        WeightedIntegerSequence wis = new WeightedIntegerSequence(new double[] {1, 0, 3});
        wis.getRandomDriver().setSeed(3);
        for (int i = 0; i < 40000; i++) wis.next();
        int[] dist = wis.getDistribution();
        assertEquals(0, dist[1]);
        assertEquals(3.0, dist[2] / (double) dist[0], 0.15);
    }

    /** EventDistributions.main: delays average 1/rate (Poisson and Myhill); then the program opens
     *  its canvas window, which a headless run refuses. */
    @Test
    public void eventDelaysAverageInverseRate() {
        JMSLRandom.setSeed(11);
        double sumLog = 0, sumMyhill = 0;
        int n = 20000;
        for (int i = 0; i < n; i++) {
            double a = EventDistributions.genEntryDelayLog(4.0);
            double b = EventDistributions.genEntryDelayMyhill(4.0, 3.0);
            assertTrue(a >= 0 && b >= 0);
            sumLog += a;
            sumMyhill += b;
        }
        assertEquals(0.25, sumLog / n, 0.01);
        assertEquals(0.25, sumMyhill / n, 0.01);
        Assume.assumeTrue(GraphicsEnvironment.isHeadless());
        try {
            EventDistributions.main(new String[0]);
            fail("the canvas window cannot open headless");
        } catch (java.awt.HeadlessException expected) {
        }
    }

    /** ExponentialInterpolator.main: the curve runs from (minx, floor) to (maxx, maxy) whatever the
     *  steepness or the order the corners are given in. */
    @Test
    public void exponentialInterpolatorEndpoints() {
        ExponentialInterpolator e = new ExponentialInterpolator(0, 1, 1, 1000);
        e.setSteepness(4);
        assertEquals(1.0, e.interp(0), 1e-9);
        assertEquals(1000.0, e.interp(1), 1e-9);
        assertEquals(1 + 999 * (Math.exp(2) - 1) / (Math.exp(4) - 1), e.interp(0.5), 1e-9);
        ExponentialInterpolator swapped = new ExponentialInterpolator(1, 1000, 0, 1);
        assertEquals(1.0, swapped.interp(0), 1e-9);
        assertEquals(1000.0, swapped.interp(1), 1e-9);
    }

    /** ExponentialDecayInterpolator: with a nonzero floor the curve starts at the maximum at the
     *  minimum time and decays towards the floor. */
    @Test
    public void exponentialDecayStartsAtMaximumAboveFloor() {
        ExponentialDecayInterpolator d = new ExponentialDecayInterpolator(0, 10, 1, 2);
        d.setSteepness(9);
        assertEquals(10.0, d.interp(0), 1e-9);
        assertEquals(2 + 8 * Math.exp(-9), d.interp(1), 1e-9);
    }

    /** FilenameTool.main: the class reads a system property whose name is in its hidden string
     *  table, so it cannot be set up. */
    @Test
    public void filenameToolStopsAtHiddenPropertyName() throws Exception {
        try {
            Class.forName("com.softsynth.jmsl.util.FilenameTool");
            fail("class set-up should fail");
        } catch (ExceptionInInitializerError e) {
            assertTrue(e.getCause() instanceof NullPointerException);
            boolean inClinit = false;
            for (StackTraceElement f : e.getCause().getStackTrace())
                inClinit |= f.getClassName().equals("com.softsynth.jmsl.util.FilenameTool") && f.getMethodName().equals("<clinit>");
            assertTrue(inClinit);
        } catch (NoClassDefFoundError alreadyFailed) {   // set-up failed earlier in this JVM
            assertEquals("Could not initialize class com.softsynth.jmsl.util.FilenameTool", alreadyFailed.getMessage());
        }
    }

    /** HarmonicComplexity.main: HCM is the largest complexity index of the intervals above the
     *  first pitch, HCR the span in octaves; random complexities stay within the allowed index. */
    @Test
    public void harmonicComplexityMeasures() {
        assertEquals(11, HarmonicComplexity.calcHCM(new double[] {60, 61}));
        assertEquals(1, HarmonicComplexity.calcHCM(new double[] {60, 67}));
        assertEquals(8, HarmonicComplexity.calcHCM(new double[] {60, 62, 65, 67.5, 72}));
        assertEquals(0, HarmonicComplexity.calcHCR(new double[] {60, 62, 65, 67.5, 71}));
        assertEquals(2, HarmonicComplexity.calcHCR(new double[] {60, 85}));
        com.softsynth.jmsl.MusicShape s = new com.softsynth.jmsl.MusicShape(1);
        s.add(48); s.add(52); s.add(74);
        assertEquals(8, HarmonicComplexity.calcHCM(s));   // 4 -> index 3, 26 = 2 mod 12 -> index 8
        assertEquals(2, HarmonicComplexity.calcHCR(s));
        for (int i = 0; i < 200; i++) {
            int pitch = HarmonicComplexity.gimmeRandomHarmonicComplexity(3);
            assertTrue(pitch == 0 || pitch == 7 || pitch == 5 || pitch == 4);
        }
    }
}
