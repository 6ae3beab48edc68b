package com.lorsarex.articulation;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.belsavo.unitgen.UnitVoice;
import com.belsavo.util.VoiceAllocator;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;
import com.softsynth.shared.time.TimeStamp;

/** com.lorsarex.articulation: pitch-bend and amplitude-modulation articulation of sample notes. */
public class ArticulationTest {

    /** Records the port settings sent to the voices. */
    static class Ports extends VoiceAllocator {
        final List<Object[]> set = new ArrayList<Object[]>();
        Ports() { super(new UnitVoice[0]); }
        @Override public void setPort(int tag, String portName, double value, TimeStamp timeStamp) {
            set.add(new Object[] {tag, portName, value});
        }
    }

    /** TestPitchBending, TestPitchBendingAmpMod, PitchBendingAmpModSamplePlayable open the engine device first and stop in the licence code. */
    @Test(timeout = 20000)
    public void programsStopAtTheDeviceOpen() {
        Runnable[] mains = { () -> TestPitchBending.main(new String[0]), () -> TestPitchBendingAmpMod.main(new String[0]),
                () -> PitchBendingAmpModSamplePlayable.main(new String[0]) };
        for (Runnable main : mains) {
            try {
                main.run();
                fail();
            } catch (NullPointerException e) {
                assertEquals(JMSL.class.getName(), e.getStackTrace()[0].getClassName());
                assertEquals("licenseSupportsJSyn2", e.getStackTrace()[0].getMethodName());
            }
        }
    }

    /** The bend/mod instruments set "centDeviation" / "amplitudeScaler" of their one voice to each
     *  element's value (tiny cents become 0) and advance by the stretched duration. */
    @Test
    public void modulatingInstrumentsSetThePortsOfTheirVoice() {
        Ports ports = new Ports();
        assertEquals(1.1, new PitchBendingInstrument(3, ports).play(1.0, 2.0, new double[] {0.05, 25}), 1e-12);
        new PitchBendingInstrument(3, ports).play(1.0, 1.0, new double[] {0.05, 1e-12});
        new PitchBendingInstrument(-1, ports).play(1.0, 1.0, new double[] {0.05, 40});   // no voice: nothing
        assertEquals(1.05, new AmpModInstrument(3, ports).play(1.0, 1.0, new double[] {0.05, 0.7}), 1e-12);
        assertEquals(3, ports.set.size());
        assertArrayEquals(new Object[] {3, "centDeviation", 25.0}, ports.set.get(0));
        assertArrayEquals(new Object[] {3, "centDeviation", 0.0}, ports.set.get(1));
        assertArrayEquals(new Object[] {3, "amplitudeScaler", 0.7}, ports.set.get(2));
    }

    /** The playable starts one sample voice, hands its token to the bend and mod shapes, releases it
     *  after the stretched hold and returns the stretched duration. */
    @Test(timeout = 20000)
    public void playableDrivesOneVoiceWithItsShapes() {
        final Ports ports = new Ports();
        final List<double[]> calls = new ArrayList<double[]>();
        SamplePlayingInstrument ins = new SamplePlayingInstrument() {
            @Override public Object on(double time, double stretch, double[] data) {
                calls.add(new double[] {time, stretch, data[1]});
                return 7;
            }
            @Override public Object off(int voice, double time) {
                calls.add(new double[] {voice, time});
                return null;
            }
            @Override public VoiceAllocator getVoiceAllocator() { return ports; }
        };
        PitchBendingAmpModSamplePlayable note = new PitchBendingAmpModSamplePlayable();
        MusicShape bend = new MusicShape(2), mod = new MusicShape(2);
        note.setPitchBendShape(bend);
        note.setAmpModMusicShape(mod);
        note.setData(new double[] {3, 60, 0.45, 11});
        MusicShape parent = new MusicShape(4);
        parent.setTimeStretch(2.0);
        assertEquals(16.0, note.play(10.0, parent, ins), 1e-12);
        assertArrayEquals(new double[] {10, 2, 60}, calls.get(0), 0);
        assertArrayEquals(new double[] {7, 32}, calls.get(1), 0);
        assertTrue(bend.getInstrument() instanceof PitchBendingInstrument);
        assertTrue(mod.getInstrument() instanceof AmpModInstrument);
        bend.finishAll();
        mod.finishAll();
    }

    /** Without an ornament (-1) a note gets a flat envelope over its whole duration: 0 cents every
     *  0.01 s, a constant amplitude every 0.05 s. */
    @Test
    public void noOrnamentGivesFlatEnvelopes() {
        MusicShape melody = new MusicShape(4);
        melody.add(0.5, 62, 0.45, 0.5);
        melody.add(1.0, 64, 0.3, 1.0);
        PitchBendEnvelope.setMelodyMusicShape(melody);
        MusicShape bend = PitchBendEnvelope.generatePitchBendShape(1, -1);
        assertEquals(100, bend.size(), 1);
        for (int i = 0; i < bend.size(); i++) {
            assertEquals(0.01, bend.get(i, 0), 1e-12);
            assertEquals(0, bend.get(i, 1), 1e-9);
        }
        AmpBendEnvelope.setMelodyMusicShape(melody);
        MusicShape amp = AmpBendEnvelope.generateAmpBendShape(0, -1);
        assertEquals(10, amp.size(), 1);
        for (int i = 1; i < amp.size(); i++) assertEquals(amp.get(0, 1), amp.get(i, 1), 1e-9);
        assertTrue(amp.get(0, 1) > 0);
    }

    /** Cut attack (33): a silent attack, then the note's own amplitude (0.5, not 0.25) to its end. */
    @Test
    public void cutAttackHoldsTheNoteAmplitude() {
        MusicShape melody = new MusicShape(4);
        melody.add(1.0, 62, 0.5, 1.0);
        AmpBendEnvelope.setMelodyMusicShape(melody);
        MusicShape amp = AmpBendEnvelope.generateAmpBendShape(0, 33);
        assertEquals(20, amp.size(), 1);
        assertEquals(0, amp.get(0, 1), 1e-9);
        for (int i = 3; i < amp.size(); i++) assertEquals(0.5, amp.get(i, 1), 1e-9);
    }

    /** Microtonal glissando (47): after a rise of 4 semitones it starts 150-275 cents below the
     *  note; on a repeated note it stays on the note. */
    @Test
    public void microtonalGlissandoFollowsTheInterval() {
        MusicShape melody = new MusicShape(4);
        melody.add(1.0, 60, 0.5, 1.0);
        melody.add(1.0, 64, 0.5, 1.0);
        melody.add(1.0, 64, 0.5, 1.0);
        PitchBendEnvelope.setMelodyMusicShape(melody);
        PitchBendEnvelope.pitchCounter = 0;
        PitchBendEnvelope.updatePreviousMelodyPitch();
        double start = PitchBendEnvelope.generatePitchBendShape(1, 47).get(0, 1);
        assertTrue("" + start, start >= -275 && start <= -150);
        PitchBendEnvelope.updatePreviousMelodyPitch();
        MusicShape bend = PitchBendEnvelope.generatePitchBendShape(2, 47);
        for (int i = 0; i < bend.size(); i++) assertEquals(0, bend.get(i, 1), 1e-9);
    }

    /** PitchBendEnvelope_old ornament 1 (glissando to next) on D: rises from the whole tone below (-200
     *  cents) to the note. */
    @Test
    public void oldGlissandoRisesFromTheLowerNeighbour() {
        MusicShape melody = new MusicShape(4);
        melody.add(1.0, 62, 0.5, 1.0);
        PitchBendEnvelope_old.setMelodyMusicShape(melody);
        MusicShape bend = PitchBendEnvelope_old.generatePitchBendShape(0, 1);
        assertEquals(-200, bend.get(0, 1), 1e-6);
        assertEquals(0, bend.get(bend.size() - 1, 1), 1e-6);
    }
}
