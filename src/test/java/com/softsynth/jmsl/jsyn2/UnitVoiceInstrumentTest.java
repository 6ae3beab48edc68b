package com.softsynth.jmsl.jsyn2;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.belsavo.instruments.DrumWoodFM;
import com.belsavo.ports.UnitInputPort;
import com.belsavo.ports.UnitOutputPort;
import com.belsavo.ports.UnitPort;
import com.belsavo.unitgen.UnitGenerator;
import com.belsavo.unitgen.UnitSink;
import com.belsavo.unitgen.UnitVoice;
import com.lorvolix.portview.PVButton;
import com.softsynth.jmsl.JMSL;

/** JSynMusicDevice (device open), the unit-voice instruments, the effect units hosted by an instrument and
 *  the WAV recorder panel. */
public class UnitVoiceInstrumentTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static StackTraceElement firstOwnFrame(Throwable e) {
        for (StackTraceElement f : e.getStackTrace())
            if (!f.getClassName().startsWith("java.")) return f;
        return null;
    }

    /** JSynMusicDevice.main first prints Java properties whose names are hidden; opening the device, as every
     *  second-engine program does, stops in the licence code. */
    @Test(timeout = 10000)
    public void deviceOpenStopsInLicenceCheck() {
        try {
            JSynMusicDevice.main(new String[0]);
            fail();
        } catch (NullPointerException e) {
            assertEquals("main", firstOwnFrame(e).getMethodName());
        }
        try {
            JSynMusicDevice.instance().open();
            fail("open should stop at the licence check");
        } catch (NullPointerException e) {
            assertEquals(JMSL.class.getName(), e.getStackTrace()[0].getClassName());
            assertEquals("licenseSupportsJSyn2", e.getStackTrace()[0].getMethodName());
        }
    }

    /** The unit-voice instrument mains open their window first; headless they stop there. */
    @Test(timeout = 10000)
    public void demoMainsNeedAWindow() {
        Assume.assumeTrue(GraphicsEnvironment.isHeadless());
        try {
            JSynSimpleUnitVoiceInstrument.main(new String[0]);
            fail();
        } catch (java.awt.HeadlessException expected) {
        }
    }

    /** UnitGeneratorDimensionNameSpace.main: four note dimensions, then one per input port of the
     *  voice with its range; with a preset the defaults are the preset's values. */
    @Test
    public void dimensionsFollowVoicePorts() {
        UnitGeneratorDimensionNameSpace dns = new UnitGeneratorDimensionNameSpace(DrumWoodFM.class.getName());
        DrumWoodFM voice = new DrumWoodFM();
        int d = 4;
        for (UnitPort p : voice.getPorts()) {
            if (!(p instanceof UnitInputPort)) continue;
            UnitInputPort in = (UnitInputPort) p;
            assertEquals(in.getName(), dns.getDimensionName(d));
            assertEquals(in.getMinimum(), dns.getLowLimit(d), 0);
            assertEquals(in.getMaximum(), dns.getHighLimit(d), 0);
            assertEquals(in.getDefault(), dns.getDefault(d), 0);
            d++;
        }
        assertEquals(d, dns.dimension());
        assertEquals(127.0, dns.getHighLimit(1), 0);
        UnitGeneratorDimensionNameSpace preset2 = new UnitGeneratorDimensionNameSpace(DrumWoodFM.class.getName(), 2);
        int modIndex = -1;
        for (int i = 4; i < preset2.dimension(); i++)
            if ("modIndex".equals(preset2.getDimensionName(i))) modIndex = i;
        assertEquals(6.0, preset2.getDefault(modIndex), 0);
    }

    /** Builds an instrument the way JSynUnitVoiceInstrument.main does (the class-name constructors
     *  stop in applyName, see below). */
    private static <T extends JSynSimpleUnitVoiceInstrument> T build(T ins, String voiceClass, int poly, int preset) {
        ins.setPolyphony(poly);
        ins.setPreset(preset);
        ins.setUnitVoiceClassName(voiceClass);
        ins.buildFromAttributes();
        return ins;
    }

    /** JSynSimpleUnitVoiceInstrument.main builds its instruments from a class name; naming the
     *  instrument after the class cuts the name at an empty (hidden) separator literal and fails. */
    @Test(timeout = 10000)
    public void classNameConstructorsStopInApplyName() {
        try {
            new JSynSimpleUnitVoiceInstrument(DrumWoodFM.class.getName(), 8, 1);
            fail();
        } catch (StringIndexOutOfBoundsException e) {
            assertEquals("applyName", firstOwnFrame(e).getMethodName());
        }
    }

    /** The instrument's steps after that: the preset goes to every voice, play() turns the pitch into
     *  a frequency for one voice and returns the stretched duration. */
    @Test(timeout = 10000)
    public void simpleInstrumentPlaysNoteOnAVoice() {
        JSynSimpleUnitVoiceInstrument perc = build(new JSynSimpleUnitVoiceInstrument(), DrumWoodFM.class.getName(), 4, 1);
        assertTrue(perc.getOutput() instanceof UnitOutputPort);
        assertEquals(5.0 + 0.5 * 2, perc.play(5.0, 2.0, new double[] {0.5, 60, 0.3, 0.25}), 1e-12);
        int playing = 0;
        for (UnitVoice uv : perc.getUnitVoiceArray().getUnitVoices()) {
            UnitGenerator g = uv.getUnitGenerator();
            assertEquals(1.0, ((UnitInputPort) g.getPortByName("modIndex")).get(), 0);
            if (Math.abs(((UnitInputPort) g.getPortByName("frequency")).get() - perc.getTuning().getFrequency(60)) < 1e-9) {
                playing++;
                assertEquals(0.3, ((UnitInputPort) g.getPortByName("amplitude")).get(), 1e-12);
            }
        }
        assertEquals(1, playing);
    }

    /** JSynUnitVoiceInstrument.on() sets voice ports by dimension name; the names of the note
     *  dimensions come from a hidden string table, so it stops there. */
    @Test(timeout = 10000)
    public void unitVoiceInstrumentOnStopsAtHiddenDimensionName() {
        JSynUnitVoiceInstrument ins = build(new JSynUnitVoiceInstrument(), DrumWoodFM.class.getName(), 4, -1);
        assertNull(ins.getDimensionNameSpace().getDimensionName(0));
        try {
            ins.on(JMSL.now(), 1.0, new double[] {1, 60, 0.5, 1, 440, 0.5, 3, 1.4});
            fail();
        } catch (NullPointerException e) {
            assertEquals("setVoicePorts", firstOwnFrame(e).getMethodName());
        }
    }

    /** The effect units are signal processors; an instrument built on them feeds a source into
     *  the input of each of its voices (as JSynUnitVoiceInstrument.main does with its delay). */
    @Test(timeout = 10000)
    public void effectUnitsTakeSignalSources() {
        String[] effects = {delay.MultiDelay_New.class.getName(), melnovex.JSynMelnovexFilter.class.getName(),
                com.softsynth.jmsl.jsyn2.unitvoices.Warbler.class.getName()};
        for (String effect : effects) {
            JSynSimpleUnitVoiceInstrument fx = build(new JSynSimpleUnitVoiceInstrument(), effect, 2, -1);
            assertTrue(effect, fx.isSignalProcessor());
            UnitOutputPort source = new UnitOutputPort("source") {
                @Override public synchronized double get(int part) { return 0.7; }
            };
            fx.addSignalSource(source);
            for (UnitVoice uv : fx.getUnitVoiceArray().getUnitVoices())
                assertEquals(effect, 0.7, ((UnitSink) uv).getInput().get(), 1e-12);
            fx.removeAllSignalSources();
            for (UnitVoice uv : fx.getUnitVoiceArray().getUnitVoices())
                assertNotEquals(effect, 0.7, ((UnitSink) uv).getInput().get(), 1e-12);
        }
        JSynSimpleUnitVoiceInstrument drum = build(new JSynSimpleUnitVoiceInstrument(), DrumWoodFM.class.getName(), 1, -1);
        assertFalse(drum.isSignalProcessor());
    }

    /** The panel's buttons, in the order they were added (RECORD, then STOP). */
    private static List<Component> buttons(Component c, List<Component> found) {
        if (c instanceof PVButton) found.add(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) buttons(child, found);
        return found;
    }

    /** WAVRecorderPanel: STOP closes the file, so RECORD is offered again only once a new file is built. */
    @Test(timeout = 10000)
    public void recorderOffersRecordAgainOnlyForANewFile() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        WAVRecorderPanel wp = new WAVRecorderPanel();
        wp.buildWAVRecorder(new File(tmp.getRoot(), "a.wav").getPath(), 2);
        List<Component> buttons = buttons(wp.getComponent(), new ArrayList<Component>());
        Component record = buttons.get(0), stop = buttons.get(1);
        wp.actionPerformed(new ActionEvent(record, ActionEvent.ACTION_PERFORMED, null));
        wp.actionPerformed(new ActionEvent(stop, ActionEvent.ACTION_PERFORMED, null));
        assertTrue(new File(tmp.getRoot(), "a.wav").isFile());
        assertFalse(record.isEnabled());
        wp.buildWAVRecorder(new File(tmp.getRoot(), "b.wav").getPath(), 2);
        assertTrue(record.isEnabled());
    }

    /** SignalProcessingUnitVoicePruner puts a sink class in the sink list only, also with no shared state. */
    @Test
    public void prunerSeparatesSinksFromVoices() throws Exception {
        String state = JSynSimpleUnitVoiceInstrument.getSharedState();
        JSynSimpleUnitVoiceInstrument.setSharedState(null);
        try {
            String sink = com.softsynth.jmsl.jsyn2.unitvoices.SimpleDelay.class.getName();
            String voice = DrumWoodFM.class.getName();
            SignalProcessingUnitVoicePruner.prune(new java.util.Vector<String>(java.util.Arrays.asList(sink, voice)));
            assertEquals(java.util.Arrays.asList(sink), SignalProcessingUnitVoicePruner.getUnitSinkClassNames());
            assertEquals(java.util.Arrays.asList(voice), SignalProcessingUnitVoicePruner.getUnitVoiceClassNames());
        } finally {
            JSynSimpleUnitVoiceInstrument.setSharedState(state);
        }
    }
}
