/*
 * Builds MIDI data either with javax.sound.midi or by hand and feeds it through
 * MIDIFileInputStream into a MIDIFileImage listener. The tests check the format, the tracks, event
 * times in ticks and seconds, and the failures on bad input. The writing side is checked through
 * MIDIFileImage.main, which copies a file, and through MIDIFileOutput, whose bytes are compared
 * with an expected array. Java Sound then reads each written file back as a second check.
 */
package com.softsynth.midifile;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Track;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** MIDIFileImage copy/dump and reading and writing MIDI files. */
public class MIDIFileTest {

    /**
     * Gives each test a fresh folder that JUnit deletes afterwards, so written files never outlive
     * the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** A format 1 file written by javax.sound.midi: tempo, time signature, sysex, program change, notes. */
    private File makeMidiFile() throws Exception {
        Sequence seq = new Sequence(Sequence.PPQ, 480);
        Track t0 = seq.createTrack();
        // Tempo meta events carry microseconds per quarter note in three bytes: 0x07A120 is 500000
        // µs, or 120 bpm, and 0x0F4240 below is 1000000 µs, or 60 bpm.
        t0.add(new MidiEvent(new MetaMessage(0x51, new byte[] {0x07, (byte) 0xA1, 0x20}, 3), 0)); // 120 bpm
        t0.add(new MidiEvent(new MetaMessage(0x58, new byte[] {3, 2, 24, 8}, 4), 0));
        t0.add(new MidiEvent(new MetaMessage(0x51, new byte[] {0x0F, 0x42, 0x40}, 3), 960)); // 60 bpm
        Track t1 = seq.createTrack();
        byte[] sysex = {(byte) 0xF0, 0x7E, 0x7F, 0x09, 0x01, (byte) 0xF7};
        t1.add(new MidiEvent(new SysexMessage(sysex, sysex.length), 0));
        t1.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 2, 19, 0), 0));
        int[] pitches = {60, 64, 67};
        for (int i = 0; i < pitches.length; i++) {
            // Notes start at ticks 480, 960 and 1440 and stop 240 ticks later, so ons and offs
            // interleave up to tick 1680, all on channel index 2.
            t1.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 2, pitches[i], 90), 480 * i + 480));
            t1.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 2, pitches[i], 64), 480 * i + 720));
        }
        t1.add(new MidiEvent(new ShortMessage(ShortMessage.PITCH_BEND, 2, 0, 64), 2000));
        File f = tmp.newFile("in.mid");
        MidiSystem.write(seq, 1, f);
        return f;
    }

    private static MIDIFileImage parse(byte[] bytes) throws IOException {
        // The listener must be added before parse, since the image is filled from callbacks as the
        // events are read.
        MIDIFileInputStream in = new MIDIFileInputStream(new ByteArrayInputStream(bytes));
        MIDIFileImage image = new MIDIFileImage();
        in.addMIDIFileListener(image);
        in.parse();
        in.close();
        return image;
    }

    /** MIDIFileImage in.mid out.mid parses, prints and writes a byte-identical copy. */
    @Test(timeout = 20000)
    public void mainCopiesFileByteForByte() throws Exception {
        File in = makeMidiFile();
        File out = new File(tmp.getRoot(), "out.mid");
        MIDIFileImage.main(new String[] {in.getPath(), out.getPath()});
        assertTrue(out.exists());
        assertArrayEquals(Files.readAllBytes(in.toPath()), Files.readAllBytes(out.toPath()));
        // and Java Sound reads the copy as the same sequence
        Sequence copy = MidiSystem.getSequence(out);
        assertEquals(2, copy.getTracks().length);
        assertEquals(480, copy.getResolution());
    }

    /** Event times in seconds follow the tempo map: 120 bpm to tick 960, then 60 bpm. */
    @Test
    public void imageGivesSecondsThroughTempoChanges() throws Exception {
        MIDIFileImage image = parse(Files.readAllBytes(makeMidiFile().toPath()));
        assertEquals(1, image.format);
        assertEquals(480, image.division);
        assertEquals(2, image.tracks.length);
        // At 480 ticks per quarter and 120 bpm, a tick is 1/960 s up to tick 960 (1.0 s). After
        // that a tick is 1/480 s, so tick 1200 is 1.0 + 240/480 = 1.5 s.
        double[] expected = {0.5, 0.75, 1.0, 1.5, 2.0, 2.5};   // on/off pairs at ticks 480..1680
        int k = 0;
        for (Object o : image.tracks[1].events) {
            MIDIFileEvent e = (MIDIFileEvent) o;
            // Masking with 0xE0 keeps status bytes 0x80 to 0x9F, which are note off and note on on
            // any channel; channel index 2 in the data is reported as 3.
            if ((e.getCommand() & 0xE0) == 0x80) {
                assertEquals("tick " + e.getTicks(), expected[k++], e.getSeconds(), 1e-9);
                assertEquals(3, e.getChannel());
            }
        }
        assertEquals(6, k);
        // The pitch bend is second to last because the track ends with its end-of-track meta
        // event. Tick 2000 is 1040 ticks past the tempo change, so it falls at 1.0 + 1040/480 ≈
        // 3.17 s.
        MIDIFileEvent bend = (MIDIFileEvent) image.tracks[1].events.get(image.tracks[1].events.size() - 2);
        assertEquals(0xE2, bend.getCommand());
        assertEquals(64, bend.data2);
        assertEquals(1.0 + (2000 - 960) / 480.0, bend.getSeconds(), 1e-9);
    }

    /** Hand-made track: running status, note on with velocity 0 read as note off, no tempo = 120 bpm. */
    @Test
    public void runningStatusAndZeroVelocityNoteOn() throws Exception {
        // Delta times are variable-length, so 0x83 0x60 is 3*128 + 96 = 480 ticks. The second and
        // third events have no status byte and reuse 0x90.
        byte[] track = {
            0x00, (byte) 0x90, 60, 100,       // note on
            0x00, 64, 100,                    // running status note on
            (byte) 0x83, 0x60, 60, 0,         // delta 480, running status, velocity 0
            0x00, (byte) 0xC1, 5,             // program change: one data byte
            0x00, (byte) 0xFF, 0x2F, 0x00};
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The header has length 6, format 0, one track and division 0x01E0 = 480 ticks per
        // quarter. The track length fits in one byte because the track is 18 bytes long.
        b.write(new byte[] {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0x01, (byte) 0xE0});
        b.write(new byte[] {'M', 'T', 'r', 'k', 0, 0, 0, (byte) track.length});
        b.write(track);
        MIDIFileImage image = parse(b.toByteArray());
        assertEquals(0, image.format);
        java.util.Vector ev = image.tracks[0].events;
        assertEquals(5, ev.size());
        MIDIFileEvent second = (MIDIFileEvent) ev.get(1);
        assertEquals(0x90, second.command);
        assertEquals(64, second.data1);
        MIDIFileEvent off = (MIDIFileEvent) ev.get(2);
        assertEquals(0x80, off.command);
        assertEquals(60, off.data1);
        assertEquals(480, off.getTicks());
        // With no tempo event, 120 bpm is assumed, so 480 ticks at division 480 is 0.5 s.
        assertEquals(0.5, off.getSeconds(), 1e-9);
        MIDIFileEvent prog = (MIDIFileEvent) ev.get(3);
        assertEquals(0xC1, prog.command);
        assertEquals(5, prog.data1);
        assertTrue(ev.get(4) instanceof MIDIFileMetaEvent);
    }

    /** Not a MIDI file: the header check refuses it; a cut-off file ends in EOFException. */
    @Test
    public void badHeaderAndTruncatedFile() throws Exception {
        try {
            parse("RIFF....WAVEfmt ".getBytes("ISO-8859-1"));
            fail("a non-MIDI file must be refused");
        } catch (RuntimeException expected) {
            // The refusal must come straight from readHeader, as the top stack frame.
            assertEquals("readHeader", expected.getStackTrace()[0].getMethodName());
        }
        byte[] whole = Files.readAllBytes(makeMidiFile().toPath());
        // Dropping the last 10 bytes leaves the final track chunk shorter than its declared
        // length, so reading runs out of data.
        byte[] cut = java.util.Arrays.copyOf(whole, whole.length - 10);
        try {
            parse(cut);
            fail("a truncated file must not parse");
        } catch (EOFException expected) {
        }
    }

    /** MIDIFileOutput: a track without end gets one; events after the end or outside a track are refused. */
    @Test
    public void outputEndsTracksAndRefusesStrayEvents() throws Exception {
        File f = tmp.newFile("o.mid");
        MIDIFileOutput out = new MIDIFileOutput(f.getPath());
        out.writeHeader(0, 1, (short) 96);
        try {
            out.writeEvent(0, 0x90, 60, 100);
            fail("event outside a track");
        } catch (IOException expected) {
        }
        out.startTrack();
        // Times passed to writeEvent are absolute ticks; 200 is encoded as 1*128 + 72, which is
        // 0x81 0x48.
        out.writeEvent(200, 0x90, 60, 100);   // delta 200 = 0x81 0x48
        out.writeEvent(100, 0x80, 60, 0);     // earlier tick: delta 0, not negative
        // finishTrack appends the end-of-track meta event FF 2F 00 with delta 0, which gives the
        // 13-byte track: 5 + 4 + 4.
        out.finishTrack();
        out.close();
        byte[] want = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
            'M', 'T', 'r', 'k', 0, 0, 0, 13,
            (byte) 0x81, 0x48, (byte) 0x90, 60, 100,
            0x00, (byte) 0x80, 60, 0,
            0x00, (byte) 0xFF, 0x2F, 0x00};
        assertArrayEquals(want, Files.readAllBytes(f.toPath()));
        // Java Sound reads what was written
        assertEquals(96, MidiSystem.getSequence(new FileInputStream(f)).getResolution());

        MIDIFileOutput out2 = new MIDIFileOutput(tmp.newFile("p.mid").getPath());
        out2.startTrack();
        // Once the end of track is written at tick 10, the track is closed and a later event
        // fails; the finally block closes the file either way.
        out2.writeEndOfTrack(10);
        try {
            out2.writeEvent(20, 0x90, 60, 1);
            fail("event after the end of the track");
        } catch (IOException expected) {
        } finally {
            out2.close();
        }
    }
}
