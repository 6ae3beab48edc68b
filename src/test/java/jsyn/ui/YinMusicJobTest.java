package jsyn.ui;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import com.belsavo.engine.SynthesisEngine;
import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.LineIn;
import com.softsynth.jmsl.JMSL;

/** YinMusicJob: the pitch-detecting MusicJob reads the engine signal through JSynAudioFloatInputStream. */
public class YinMusicJobTest {

    /** A signal source: every block the engine pulls continues a sine wave. */
    static class Sine extends UnitOutputPort {
        final double hz;
        long n;
        Sine(double hz) { super("sine"); this.hz = hz; }
        @Override public synchronized double[] getValues(int part) {
            double[] v = super.getValues(part);
            for (int i = 0; i < v.length; i++) v[i] = 0.5 * Math.sin(2 * Math.PI * hz * (n++) / 44100.0);
            return v;
        }
    }

    private final SynthesisEngine synth = new SynthesisEngine();

    @After
    public void stopEngine() {
        synth.stop();
    }

    /** Runs the job's start (what the scheduler calls) until it has n pitches, then kills it. */
    private static double[] detect(YinMusicJob job, JSynAudioFloatInputStream stream, int n) throws Exception {
        job.setMyJSynAudioFloatInputStream(stream);
        Thread t = new Thread(() -> job.start(0));
        t.setDaemon(true);
        t.start();
        while (job.getpitchArrayList().size() < n) Thread.sleep(10);
        job.killYin();
        double[] pitches = job.getpitchArray();
        assertFalse("killYin stops the writer feeding the stream", stream.streamWriter.isEnabled());
        for (int i = 0; i < 2048; i++) stream.fifo.write(0);   // let the last read finish
        t.join(5000);
        assertFalse("the job's start returns after killYin", t.isAlive());
        return pitches;
    }

    /** A 220 Hz signal gives a list of 220 Hz estimates, one per 2048-sample buffer, in order;
     *  getpitchArray is a copy. */
    @Test(timeout = 20000)
    public void detectsThePitchOfTheStreamedSignal() throws Exception {
        synth.start();
        JSynAudioFloatInputStream stream = new JSynAudioFloatInputStream(synth);
        new Sine(220).connect(stream.getInput());
        YinMusicJob job = new YinMusicJob();
        double[] pitches = detect(job, stream, 5);
        assertTrue(pitches.length >= 5);
        for (double p : pitches) assertEquals(220, p, 1.0);
        java.util.List<Double> all = job.getpitchArrayList();
        assertEquals(all.get(all.size() - 1), job.getDetectedPitch(), 1e-3);  // the latest pitch is kept
        pitches[0] = 0;                                          // a copy: the job's list is unchanged
        assertEquals(220, job.getpitchArrayList().get(0), 1.0);
    }

    /** JSynTestYinMusicJobPitchDetector, testMusicJobPitchArrayList: with the line input wired
     *  as the programs do it, silence gives -1 for every buffer; launching the job as they do stops in
     *  the licence code before Yin runs. */
    @Test(timeout = 20000)
    public void lineInSilenceGivesNoPitchAndPlayStopsInLicenceCode() throws Exception {
        synth.start(44100, -1, 2, -1, 2);
        JSynAudioFloatInputStream stream = new JSynAudioFloatInputStream(synth);
        LineIn lineIn = new LineIn();
        synth.add(lineIn);
        lineIn.output.connect(stream.getInput());
        lineIn.start();
        for (double p : detect(new YinMusicJob(), stream, 3)) assertEquals(-1, p, 0);
        YinMusicJob launched = new YinMusicJob();
        launched.setMyJSynAudioFloatInputStream(stream);
        try {
            launched.play(JMSL.now());
            fail("play should stop at the licence check");
        } catch (NullPointerException e) {
            assertEquals(JMSL.class.getName(), e.getStackTrace()[0].getClassName());
            assertEquals("isLiveLiteButNotLiveEnvironment", e.getStackTrace()[0].getMethodName());
        }
        assertTrue(launched.getpitchArrayList().isEmpty());
    }
}
