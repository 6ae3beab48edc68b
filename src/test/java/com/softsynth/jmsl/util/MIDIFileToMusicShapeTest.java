package com.softsynth.jmsl.util;

import static org.junit.Assert.*;

import java.io.File;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.softsynth.jmsl.MusicShape;

/**
 * MIDI file to MusicShapes (MIDIFileToMusicShape.convertMIDIFile). The viewer's main opens
 * a Frame, then converts with debug output on: that stops on a hidden debug string in handleHeader.
 * Without debug the converter stops on the hidden string that handleEndTrack always prints. Not mended.
 */
public class MIDIFileToMusicShapeTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Format 0, 480 ticks per beat: notes on channels 1 and 10, one note off given as note on velocity 0;
     *  a 3/4 signature at tick 1440. */
    private File format0File() throws Exception {
        Sequence seq = new Sequence(Sequence.PPQ, 480);
        Track t = seq.createTrack();
        t.add(new MidiEvent(new MetaMessage(0x51, new byte[] {0x07, (byte) 0xA1, 0x20}, 3), 0));
        t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 100), 0));
        t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 9, 36, 127), 240));
        t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), 480));
        t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 62, 80), 480));
        t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 9, 36, 0), 360));
        t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 62, 0), 1440));
        t.add(new MidiEvent(new MetaMessage(0x58, new byte[] {3, 2, 24, 8}, 4), 1440));
        File f = tmp.newFile("zero.mid");
        MidiSystem.write(seq, 0, f);
        return f;
    }

    private static StackTraceElement firstNonJdkFrame(Throwable e) {
        for (StackTraceElement f : e.getStackTrace())
            if (!f.getClassName().startsWith("java.")) return f;
        return null;
    }

    @Test
    public void debugConversionStopsInHandleHeader() throws Exception {
        MIDIFileToMusicShape converter = new MIDIFileToMusicShape();
        converter.setDebug(true);
        try {
            converter.convertMIDIFile(format0File().getPath());
            fail("should stop on the hidden debug string");
        } catch (NullPointerException e) {
            StackTraceElement f = firstNonJdkFrame(e);
            assertEquals(MIDIFileToMusicShape.class.getName(), f.getClassName());
            assertEquals("handleHeader", f.getMethodName());
        }
    }

    /** Up to the end of the track, notes gather per channel as (start tick, pitch, velocity, length in ticks). */
    @Test
    public void notesGatherPerChannelUntilEndTrack() throws Exception {
        MIDIFileToMusicShape converter = new MIDIFileToMusicShape();
        try {
            converter.convertMIDIFile(format0File().getPath());
            fail("should stop on the hidden string of handleEndTrack");
        } catch (NullPointerException e) {
            assertEquals("handleEndTrack", firstNonJdkFrame(e).getMethodName());
        }
        assertEquals(480.0, converter.division, 0);
        assertEquals(0, converter.format);
        assertEquals(2, converter.channelStates.size());
        MusicShape ch1 = ((ChannelState) converter.channelStates.get(0)).getMusicShape();
        MusicShape ch10 = ((ChannelState) converter.channelStates.get(9)).getMusicShape();
        assertArrayEquals(new double[] {0, 60, 100, 480}, ch1.get(0), 0);
        assertArrayEquals(new double[] {480, 62, 80, 960}, ch1.get(1), 0);
        assertArrayEquals(new double[] {240, 36, 127, 120}, ch10.get(0), 0);
        // the end-of-track meta event marks the end in the shape of the last channel played
        assertArrayEquals(new double[] {1440, 0, 0, 0}, ch1.get(ch1.size() - 1), 0);
        assertEquals(1, converter.getTempi().size());
        // what the end of the file would do next: 4/4 measures up to the tick of the 3/4, then the 3/4
        converter.computeTimeSignatures();
        assertEquals(java.util.Arrays.asList(new TimeSignature(4, 4), new TimeSignature(3, 4)), converter.getTimeSignatures());
    }
}
