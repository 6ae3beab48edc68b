package com.softsynth.jmsl.midi;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;

import org.junit.After;
import org.junit.Test;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.STDOutFunction;

/** MidiIO: device listing and output, the back ends, MidiParser listeners, MidiNoteRecorder. */
public class MidiIOTest {

    private final STDOutFunction savedOut = JMSL.out;

    @After public void restore() { JMSL.out = savedOut; }

    /** Messages sent by the MidiIO base class, as status/data1/data2 triples. */
    static class RecordingMidiIO extends MidiIO {
        final List<String> sent = new ArrayList<String>();
        public boolean openDevices(int in, int out) { return true; }
        public boolean closeDevices() { return true; }
        public void sendMessage(int s, int d1, int d2) { sent.add(Integer.toHexString(s) + " " + d1 + " " + d2); }
        public void sendMessage(double t, int s, int d1, int d2) { sendMessage(s, d1, d2); }
        public String[] getInputDeviceNames() { return new String[0]; }
        public String[] getOutputDeviceNames() { return new String[0]; }
        void startListening() { sent.add("listen"); }
        void stopListening() { sent.add("stop"); }
        public void sysex(double t, byte[] d) { }
    }

    private static StackTraceElement firstNonJdkFrame(Throwable e) {
        for (StackTraceElement f : e.getStackTrace())
            if (!f.getClassName().startsWith("java.")) return f;
        return null;
    }

    /** MidiIO_JavaSound: the test main stops at once, asking for a system property whose name is a hidden string. */
    @Test(timeout = 20000)
    public void javaSoundMainStopsAtHiddenPropertyName() {
        try {
            MidiIO_JavaSound.main(new String[0]);
            fail("main should stop on the hidden property name");
        } catch (NullPointerException e) {
            StackTraceElement f = firstNonJdkFrame(e);
            assertEquals(MidiIO_JavaSound.class.getName(), f.getClassName());
            assertEquals("main", f.getMethodName());
        }
    }

    /** MidiIO_JavaSound: the device lists follow Java Sound (receivers for output, transmitters for input); open stops in the licence code. */
    @Test(timeout = 20000)
    public void javaSoundListsDevicesAndOpenStopsInLicenceCheck() throws Exception {
        MidiIO_JavaSound io = MidiIO_JavaSound.instance();
        MidiDevice.Info[] info = MidiSystem.getMidiDeviceInfo();
        String[] outs = io.getOutputDeviceNames();
        String[] ins = io.getInputDeviceNames();
        assertEquals(Math.max(1, info.length), outs.length);
        assertEquals(outs.length, ins.length);
        for (int i = 0; i < info.length; i++) {
            MidiDevice d = MidiSystem.getMidiDevice(info[i]);
            boolean sequencer = d instanceof Sequencer;
            boolean receiver = !sequencer && d.getMaxReceivers() != 0;
            assertEquals(info[i].getName(), receiver ? info[i].getName() : "", outs[i]);
            if (d instanceof javax.sound.midi.Synthesizer || sequencer) assertEquals("", ins[i]);
        }
        try {
            io.open();
            fail("open should stop in the licence check");
        } catch (NullPointerException e) {
            assertEquals(JMSL.class.getName(), e.getStackTrace()[0].getClassName());
            assertEquals("licenseSupportsMidi", e.getStackTrace()[0].getMethodName());
        }
    }

    /** MidiIO_JavaSound sends every message to the output device through one receiver, not a new one each time. */
    @Test(timeout = 20000)
    public void javaSoundSendsThroughOneReceiver() throws Exception {
        MidiIO_JavaSound io = MidiIO_JavaSound.instance();
        io.outputDevice = MidiSystem.getSequencer(false);   // a device that opens with no audio line
        io.outputDevice.open();
        try {
            io.sendMessage(MidiIO.NOTE_ON, 60, 100);
            io.sendMessage(MidiIO.NOTE_OFF, 60, 0);
            io.sendMessage(MidiIO.CONTROL_CHANGE, 7, 90);
            assertEquals(1, io.outputDevice.getReceivers().size());
        } finally {
            io.closeDevices();
        }
    }

    /** MidiIOFactory hands out each back end by name; an unknown name is an IOException. */
    @Test
    public void factoryHandsOutBackEnds() throws Exception {
        MidiIOFactory factory = new MidiIOFactory();
        assertSame(MidiIO_JavaSound.instance(), factory.getMidiIO(null));
        assertSame(MidiIO_JavaSound.instance(), factory.getMidiIO(" javasound "));
        assertTrue(factory.getMidiIO("MidiShare") instanceof MidiIO_MidiShare);
        assertEquals(MidiIO_MidiPort.class, factory.getMidiIO("com.softsynth.jmsl.midi.MidiIO_MidiPort").getClass());
        assertEquals(MidiIO_MidiPortLegacy.class, factory.getMidiIO("MidiPortLegacy").getClass());
        try {
            factory.getMidiIO("CoreMidi");
            fail("unknown back end");
        } catch (IOException expected) {
        }
    }

    /** MidiIO_MidiPort test steps: a driver that cannot open gives false, sends after it do not throw, close succeeds. */
    @Test
    public void midiPortReportsFailedOpen() {
        MidiIO_MidiPort midi = new MidiIO_MidiPort();
        assertFalse(midi.openDevices(0, 1));
        midi.sendMessage(MidiIO.NOTE_ON + 1, 0x41, 120);
        midi.sendMessage(MidiIO.NOTE_OFF + 1, 0x41, 0);
        assertTrue(midi.closeDevices());
        assertEquals(0, midi.getOutputDeviceNames().length);
    }

    /** MidiIO_MidiShare back end: dates and scheduler times convert both ways; input reaches parsers only while listening. */
    @Test(timeout = 10000)
    public void midiShareConvertsDatesAndListensWithParsers() {
        MidiIO_MidiShare ms = new MidiIO_MidiShare();
        assertTrue(ms.open());
        try {
            int future = grame.midishare.Midi.GetTime() + 5000;
            assertEquals(future, ms.timeToDate(ms.dateToTime(future)));
            assertEquals(-1, ms.timeToDate(ms.dateToTime(future - 10000)));   // past: send at once
            MidiNoteRecorder rec = new MidiNoteRecorder();
            MidiParser parser = new MidiParser();
            parser.addMidiListener(rec);
            rec.startRecording(0.0);
            ms.receiveMessage(future, new byte[] {(byte) 0x90, 60, 100});     // no parser yet: dropped
            ms.addMidiParser(parser);
            ms.receiveMessage(future, new byte[] {(byte) 0x90, 61, 100});
            ms.removeMidiParser(parser);
            ms.receiveMessage(future, new byte[] {(byte) 0x90, 62, 100});     // listening stopped
            assertEquals(1, rec.size());
            assertEquals(61.0, rec.get(0, 1), 0);
            assertEquals(ms.dateToTime(future), rec.get(0, 0), 1e-9);
        } finally {
            ms.close();
            JMSL.removeMusicDevice(ms);
        }
    }

    /** A note-on received from MidiShare on channel 0 reaches the listeners on channel 0, as from the other back ends. */
    @Test(timeout = 10000)
    public void midiShareInputKeepsChannel() {
        MidiIO_MidiShare ms = new MidiIO_MidiShare();
        final List<Integer> channels = new ArrayList<Integer>();
        MidiParser parser = new MidiParser();
        parser.addMidiListener(new DefaultMidiListener() {
            public void handleNoteOn(double t, int channel, int pitch, int velocity) { channels.add(channel); }
        });
        ms.addMidiParser(parser);
        new MidiShareMidiAppl(ms, 0, 0).handleNoteOn(grame.midishare.Midi.NewEv(1));   // the stand-in's events are on channel 0
        new MidiShareConnection(ms, 0, 0).forwardNoteOn(grame.midishare.Midi.NewEv(1));
        assertEquals(Arrays.asList(0, 0), channels);
    }

    /** Channel 1..16 to status nibble, 14-bit splits, quiet mode, listening on first/last parser. */
    @Test
    public void baseClassBuildsMessages() {
        RecordingMidiIO io = new RecordingMidiIO();
        io.programChange(10, 5);
        io.noteOn(1, 60, 100);
        io.noteOff(1, 60);
        io.bendPitch(2, MidiIO.PITCH_BEND_CENTER);
        io.controlContinuous(1, 7, 1000);
        io.allNotesOff(16);
        assertEquals(Arrays.asList("c9 5 0", "90 60 100", "80 60 0", "e1 0 64", "b0 7 7", "b0 39 104", "bf 123 0"), io.sent);
        io.sent.clear();
        io.setQuiet(true);
        io.noteOn(1, 60, 100);
        io.control(1, 1, 1);
        assertTrue(io.sent.isEmpty());
        MidiParser p = new MidiParser();
        io.addMidiParser(p);
        io.addMidiParser(new MidiParser());
        io.removeMidiParser(p);
        assertEquals(Arrays.asList("listen"), io.sent);
    }

    /** MidiParser takes messages apart (0-based channel) and DefaultMidiListener prints each to JMSL.out. */
    @Test
    public void parserDispatchesToDefaultListener() {
        final List<String> lines = new ArrayList<String>();
        JMSL.out = new STDOutFunction() {
            public void print(String s) { lines.add(s); }
            public void println(String s) { lines.add(s); }
            public void println() { }
        };
        MidiParser parser = new MidiParser();
        parser.addMidiListener(new DefaultMidiListener());
        parser.parseMessage(1.5, new byte[] {(byte) 0x92, 60, 100});
        parser.parseMessage(2.0, new byte[] {(byte) 0x82, 60, 0});
        parser.parseMessage(2.5, new byte[] {(byte) 0xB0, 7, 90});
        parser.parseMessage(3.0, new byte[] {(byte) 0xCF, 12});
        parser.parseMessage(3.5, new byte[] {(byte) 0xE1, 0, 64});
        parser.handleSysEx(4.0, new byte[] {(byte) 0xF0, 1, (byte) 0xF7});
        assertEquals(Arrays.asList(
            "NoteOn, time=1.5, channel= 2, pitch= 60, velocity= 100",
            "Note Off, time=2.0, channel= 2, pitch= 60, velocity= 0",
            "ControlChange, time=2.5, channel= 0, id= 7, value= 90",
            "ProgramChange, time=3.0, channel= 15, program= 12",
            "PitchBend, time=3.5, channel= 1, lsb= 0, msb= 64",
            "SysEx, time= 4.0, data:  -16 1 -9"), lines);
    }

    /** MidiNoteRecorder keeps notes only while recording and turns them into delta times. */
    @Test
    public void noteRecorderMakesDeltaTimes() {
        MidiNoteRecorder rec = new MidiNoteRecorder();
        MidiParser parser = new MidiParser();
        parser.addMidiListener(rec);
        parser.parseMessage(9.0, new byte[] {(byte) 0x90, 50, 80});   // before recording: dropped
        rec.startRecording(10.0);
        parser.parseMessage(10.5, new byte[] {(byte) 0x90, 60, 100});
        parser.parseMessage(11.0, new byte[] {(byte) 0x80, 60, 64});
        parser.parseMessage(11.0, new byte[] {(byte) 0x90, 62, 90});
        parser.parseMessage(12.0, new byte[] {(byte) 0x90, 62, 0});
        rec.stopRecording(13.0);
        parser.parseMessage(14.0, new byte[] {(byte) 0x90, 64, 80});  // after: dropped
        assertEquals(4, rec.size());
        assertEquals(0.5, rec.getStartDelay(), 1e-9);
        double[] deltas = {0.5, 0.0, 1.0, 1.5};
        double[] keys = {60, 60, 62, 62};
        double[] vels = {100, 0, 90, 0};
        for (int i = 0; i < 4; i++) {
            assertEquals(deltas[i], rec.get(i, 0), 1e-9);
            assertEquals(keys[i], rec.get(i, 1), 0);
            assertEquals(vels[i], rec.get(i, 2), 0);
        }
    }
}
