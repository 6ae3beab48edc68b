package com.softsynth.jmsl;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Scheduling and hierarchy (MusicJob, Player, MusicList, QueueCollection, collections, EventScheduler). */
public class SchedulingTest {

    /** Records what reaches the instrument: start time and event data. */
    static class RecordingInstrument extends InstrumentAdapter {
        final List<double[]> events = Collections.synchronizedList(new ArrayList<double[]>());
        final List<Double> times = Collections.synchronizedList(new ArrayList<Double>());
        public double play(double time, double stretch, double[] data) {
            times.add(time);
            events.add(data.clone());
            return time + data[0] * stretch;
        }
    }

    private MusicClock savedClock;

    @Before public void useNonRealTimeClock() {
        savedClock = JMSL.clock;
        JMSL.clock = new NonRealTimeMusicClock();
    }

    @After public void restoreClock() { JMSL.clock = savedClock; }

    private static MusicShape shape(double... durations) {
        MusicShape s = new MusicShape(4);
        for (int i = 0; i < durations.length; i++) s.add(durations[i], 60 + i, 0.5, 0.4);
        return s;
    }

    /** The job mains launch their jobs; each launched thread stops in the licence code of com.softsynth.jmsl.JMSL. */
    @Test(timeout = 20000)
    public void launchedJobsStopInsideLicenceCheck() throws Exception {
        JMSL.clock = new DefaultMusicClock();
        final List<Throwable> died = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> died.add(e));
        try {
            MusicJob.main(new String[0]);     // one job
            Player.main(new String[0]);       // two players
            MusicList.main(new String[0]);    // one list
            long end = System.currentTimeMillis() + 10000;
            while (died.size() < 4 && System.currentTimeMillis() < end) Thread.sleep(20);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertEquals(4, died.size());
        for (Throwable e : died) {
            assertTrue(e instanceof NullPointerException);
            StackTraceElement top = e.getStackTrace()[0];
            assertEquals(JMSL.class.getName(), top.getClassName());
            assertEquals("isLiveLiteButNotLiveEnvironment", top.getMethodName());
            assertEquals("play", e.getStackTrace()[1].getMethodName());
        }
    }

    /** Both scheduler demo mains ask for a log file whose name is in the hidden string table. */
    @Test(timeout = 10000)
    public void schedulerDemosStopAtLogFileName() {
        JMSL.now(); // com.softsynth.jmsl.JMSL and its own scheduler set up first, without log
        try {
            EventScheduler.main(new String[0]);
            fail("EventScheduler.main should stop");
        } catch (NullPointerException e) {
            assertEquals(EventScheduler.class.getName(), frameAfterJdk(e).getClassName());
        } finally {
            EventScheduler.log = false;
        }
        try {
            NewEventScheduler.main(new String[0]);
            fail("NewEventScheduler.main should stop");
        } catch (NullPointerException e) {
            assertEquals(NewEventScheduler.class.getName(), frameAfterJdk(e).getClassName());
        } finally {
            NewEventScheduler.log = false;
        }
    }

    private static StackTraceElement frameAfterJdk(Throwable e) {
        for (StackTraceElement f : e.getStackTrace())
            if (!f.getClassName().startsWith("java.")) return f;
        return null;
    }

    /** Events posted out of order (end, head, middle) play in time order and not early. */
    @Test(timeout = 10000)
    public void eventSchedulerPlaysEventsInTimeOrder() throws Exception {
        JMSL.clock = new DefaultMusicClock();
        EventScheduler scheduler = new EventScheduler();
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        final List<Double> late = Collections.synchronizedList(new ArrayList<Double>());
        double t0 = JMSL.realTime();
        double[] offsets = {0.30, 0.10, 0.40, 0.20, 0.15};
        scheduler.start();
        try {
            for (int i = 0; i < offsets.length; i++) {
                final int id = i;
                final double when = t0 + offsets[i];
                scheduler.post(new ScheduledEvent() {
                    public double getPlayTime() { return when; }
                    public void play() { order.add(id); late.add(JMSL.realTime() - when); }
                });
            }
            long end = System.currentTimeMillis() + 5000;
            while (order.size() < offsets.length && System.currentTimeMillis() < end) Thread.sleep(20);
        } finally {
            scheduler.stop();
        }
        assertEquals(java.util.Arrays.asList(1, 4, 3, 0, 2), order);
        for (double d : late) assertTrue("played early by " + d, d >= -0.002);
    }

    /** Without a Behavior a Player plays all shapes in order, stretched by its parents; the
     *  non-real-time clock jumps to the end instead of waiting. */
    @Test(timeout = 5000)
    public void playerPlaysShapesInOrderWithParentStretch() throws Exception {
        RecordingInstrument ins = new RecordingInstrument();
        Player player = new Player(ins);
        player.add(shape(1.0, 1.0));
        player.add(shape(0.5, 0.5, 0.5));
        MusicJob parent = new MusicJob();
        parent.setTimeStretch(2.0);
        player.setParent(parent);
        double end = player.internalRepeat(10.0);
        assertEquals(10.0 + 3.5 * 2.0, end, 1e-9);
        assertEquals(end, JMSL.now(), 1e-9);
        assertEquals(5, ins.events.size());
        double[] expectedTimes = {10, 12, 14, 15, 16};
        for (int i = 0; i < 5; i++) assertEquals(expectedTimes[i], ins.times.get(i), 1e-9);
        assertEquals(61.0, ins.events.get(1)[1], 0);
        assertEquals(60.0, ins.events.get(2)[1], 0);
    }

    /** With a Behavior only the chosen shape plays. */
    @Test(timeout = 5000)
    public void playerWithBehaviorPlaysChosenShape() throws Exception {
        RecordingInstrument ins = new RecordingInstrument();
        Player player = new Player(ins);
        player.add(shape(1.0, 1.0));
        final MusicShape chosen = shape(0.25);
        player.add(chosen);
        player.setBehavior(c -> chosen);
        assertEquals(0.25, player.internalRepeat(0.0), 1e-9);
        assertEquals(1, ins.events.size());
    }

    /** An instrument with its own dimension name space gets events mapped by dimension name;
     *  the first four dimensions are kept, an unknown name gets the instrument default. */
    @Test(timeout = 5000)
    public void playerTranslatesDimensionsByName() throws Exception {
        RecordingInstrument ins = new RecordingInstrument();
        MusicShape dns = new MusicShape(6);
        dns.setDimensionName(4, "other");
        dns.setDefault(4, 7.0);
        dns.setDimensionName(5, "mod");
        ins.setDimensionNameSpace(dns);
        MusicShape s = new MusicShape(5);
        s.setDimensionName(4, "mod");
        s.add(1.0, 62, 0.5, 0.3, 9.0);
        Player player = new Player(ins);
        player.add(s);
        player.internalRepeat(0.0);
        assertArrayEquals(new double[] {1.0, 62, 0.5, 0.3, 7.0, 9.0}, ins.events.get(0), 0);
    }

    /** MusicList plays its InstrumentPlayables in order through its instrument. */
    @Test(timeout = 5000)
    public void musicListPlaysThroughInstrument() throws Exception {
        RecordingInstrument ins = new RecordingInstrument();
        MusicList list = new MusicList();
        list.setInstrument(ins);
        list.add(new TestPlayable());
        list.add(new TestPlayable());
        double end = list.internalRepeat(3.0);
        assertEquals(2, ins.events.size());
        assertEquals(3.0 + ins.events.get(0)[0] + ins.events.get(1)[0], end, 1e-9);
        assertEquals(3.0 + ins.events.get(0)[0], ins.times.get(1), 1e-9);
    }

    /** A playable added twice is reported to lurkers at each of its own positions. */
    @Test(timeout = 5000)
    public void musicListReportsPositionOfRepeatedPlayable() throws Exception {
        MusicList list = new MusicList();
        list.setInstrument(new RecordingInstrument());
        TestPlayable motif = new TestPlayable();
        list.add(motif);
        list.add(motif);
        final List<Integer> indices = new ArrayList<Integer>();
        list.addPlayLurker(new PlayLurker() {
            public void notifyPlayLurker(double time, MusicJob job, int index) { indices.add(index); }
        });
        list.internalRepeat(0.0);
        assertEquals(java.util.Arrays.asList(0, 1), indices);
    }

    /** InstrumentAdapter.main: the default instrument's interpreter advances by duration times stretch. */
    @Test
    public void instrumentAdapterAdvancesByStretchedDuration() {
        assertEquals(5.0 + 1.5 * 2.0, new InstrumentAdapter().play(5.0, 2.0, new double[] {1.5, 65, 120, 2}), 1e-12);
    }

    /** MusicShape.main: differentiate turns values into steps, the last one wrapping around. */
    @Test
    public void differentiateWrapsLastStep() {
        MusicShape s = new MusicShape(1);
        s.add(1); s.add(2); s.add(4);
        s.differentiate(5.0, 0);
        assertEquals(1.0, s.get(0, 0), 0);
        assertEquals(2.0, s.get(1, 0), 0);
        assertEquals(2.0, s.get(2, 0), 0);
    }

    /** MusicShape.clone: limits and names set on the clone leave the original's as they were. */
    @Test
    public void cloneHasOwnLimitsAndNames() {
        MusicShape s = new MusicShape(2);
        s.setLimits(1, 0, 127);
        s.setDimensionName(1, "pitch");
        MusicShape c = (MusicShape) s.clone();
        c.setLimits(1, 40, 80);
        c.setDimensionName(1, "velocity");
        assertEquals(127.0, s.getHighLimit(1), 0);
        assertEquals("pitch", s.getDimensionName(1));
        assertEquals(80.0, c.getHighLimit(1), 0);
    }

    /** MusicShape.prefab fills shapes of one and two dimensions too, which have no ramp dimension. */
    @Test
    public void prefabFillsShapesWithFewDimensions() {
        new MusicShape(1).prefab(3);
        new MusicShape(2).prefab(3);
    }

    /** MusicShape.copyDataFrom an empty vector leaves the shape empty, keeping its dimension. */
    @Test
    public void copyDataFromEmptyVectorEmptiesShape() {
        MusicShape s = new MusicShape(2);
        s.copyDataFrom(new java.util.Vector());
        assertEquals(0, s.size());
        assertEquals(2, s.dimension());
    }

    /** MusicShape.copyDataFrom a shape or points of more dimensions gives each new dimension its limits. */
    @Test
    public void copyDataFromWiderDataWidensDimensions() {
        MusicShape wide = new MusicShape(6);
        wide.add(new double[]{1, 60, 0.5, 1, 2, 3});
        MusicShape s = new MusicShape(4);
        s.copyDataFrom(wide);
        assertEquals(Double.POSITIVE_INFINITY, s.getHighLimit(5), 0);
        java.util.Vector points = new java.util.Vector();
        points.add(new double[]{1, 60, 0.5, 1, 2});
        MusicShape v = new MusicShape(4);
        v.copyDataFrom(points);
        assertEquals(Double.POSITIVE_INFINITY, v.getHighLimit(4), 0);
    }
}
