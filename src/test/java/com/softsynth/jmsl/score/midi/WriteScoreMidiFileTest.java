package com.softsynth.jmsl.score.midi;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorvolix.portview.ViewFactory;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicClock;
import com.softsynth.jmsl.NonRealTimeMusicClock;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.ScoreCollection;
import com.softsynth.jmsl.score.Track;
import com.softsynth.midifile.MIDIFileImage;
import com.softsynth.midifile.MIDIFileOutput;

/** WriteScoreMidiFile: write a Score as a Standard MIDI file (WriteScoreMidiFile and its MidiFileImageManager). */
public class WriteScoreMidiFileTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private MusicClock savedClock;
    private ViewFactory savedFactory;

    @Before public void save() {
        savedClock = JMSL.clock;
        savedFactory = JMSL.getViewFactory();
    }

    @After public void restore() {
        JMSL.clock = savedClock;
        JMSL.setViewFactory(savedFactory);
    }

    /** A one-measure 4/4 score holding one C4 quarter at the given amplitude. */
    private static Score oneNoteScore(double amplitude) {
        assumeFalse(GraphicsEnvironment.isHeadless());   // Score builds AWT edit panels
        JMSL.setViewFactory(new ViewFactorySwing());
        Score score = new Score(1, 800, 400, "one");
        score.addMeasure(4, 4);
        score.addNote(1, 60, amplitude, 0.5);
        return score;
    }

    /** Writes the score to the file; its play stops in the licence code, and the exceptions that ended it are returned. */
    private static List<Throwable> writeUntilPlayStops(WriteScoreMidiFile writer, File file) throws Exception {
        final List<Throwable> died = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> died.add(e));
        try {
            writer.write(file.getPath());
            long end = System.currentTimeMillis() + 10000;
            while (died.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        return died;
    }

    /** All events of a file as "tick: hex bytes", track by track. */
    private static List<String> events(File f) throws Exception {
        List<String> out = new ArrayList<String>();
        for (javax.sound.midi.Track t : MidiSystem.getSequence(f).getTracks()) {
            for (int i = 0; i < t.size(); i++) {
                MidiMessage m = t.get(i).getMessage();
                StringBuilder sb = new StringBuilder(t.get(i).getTick() + ":");
                for (byte b : m.getMessage()) sb.append(' ').append(Integer.toHexString(b & 0xFF));
                out.add(sb.toString());
            }
            out.add("--");
        }
        return out;
    }

    /**
     * WriteScoreMidiFile: a score of two measures (120 bpm 4/4, then 60 bpm 3/4) and six notes. write() launches the
     * score on a non-real-time clock; the score's play stops in the licence code of com.softsynth.jmsl.JMSL (counts as
     * reached). The lurkers are then fed as the playing score would feed them, and notifyStop writes the
     * file: ticks count beats (960 per quarter), so the second measure starts at tick 3840.
     */
    @Test(timeout = 30000)
    public void writeScoreStopsInLicenceCodeAndLurkersGiveTheFile() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());   // Score builds AWT edit panels
        JMSL.setViewFactory(new ViewFactorySwing());
        Score score = new Score(1, 800, 400, "t5");
        score.addMeasure(4, 4).setTempo(120);
        score.addMeasure(3, 4).setTempo(60);
        double[] durations = {1, 1, 0.5, 1.5, 1, 2};
        for (int i = 0; i < durations.length; i++) score.addNote(durations[i], 60 + i, 0.5, 0.25);
        assertEquals(2, score.size());

        WriteScoreMidiFile writer = new WriteScoreMidiFile();
        writer.setScore(score);
        final boolean[] report = new boolean[2];
        writer.setScoreMIDIFileWriterListener((ok, message) -> { report[0] = true; report[1] = ok; });
        File file = new File(tmp.getRoot(), "score.mid");
        List<Throwable> died = writeUntilPlayStops(writer, file);
        assertTrue(JMSL.clock instanceof NonRealTimeMusicClock);
        assertEquals(1, died.size());
        assertEquals(JMSL.class.getName(), died.get(0).getStackTrace()[0].getClassName());
        assertFalse(file.exists());

        ScoreCollection collection = score.getScoreCollection();
        double[] measureStart = {0.0, 2.0};   // 4 beats at 120 bpm last 2 seconds
        for (int m = 0; m < 2; m++) {
            writer.measureLurker.notifyPlayLurker(measureStart[m], collection, m);
            writer.playtimeStretchLurker.notifyPlayLurker(measureStart[m], collection, m);
            Track track = score.getMeasure(m).getStaff(0).getTrack(0);
            double t = measureStart[m];
            for (int k = 0; k < track.size(); k++) {
                writer.noteLurker.notifyPlayLurker(t, track, k);
                t += track.getNote(k).getDurationData() * score.getMeasure(m).getTimeStretch();
            }
        }
        writer.notifyStop();
        assertTrue(report[0] && report[1]);
        assertSame(savedClock, JMSL.clock);

        assertEquals(1, MidiSystem.getMidiFileFormat(file).getType());
        assertEquals(960, MidiSystem.getSequence(file).getResolution());
        // hold 0.25 beat = 240 ticks; velocity 0.5 * 127 = 64 (0x40)
        assertEquals(Arrays.asList(
            "0: ff 51 3 7 a1 20", "0: ff 58 4 4 2 18 8", "3840: ff 51 3 f 42 40", "3840: ff 58 4 3 2 18 8", "5040: ff 2f 0", "--",
            "0: 90 3c 40", "240: 80 3c 0", "960: 90 3d 40", "1200: 80 3d 0", "1920: 90 3e 40", "2160: 80 3e 0",
            "2400: 90 3f 40", "2640: 80 3f 0", "3840: 90 40 40", "4080: 80 40 0", "4800: 90 41 40", "5040: 80 41 0",
            "5040: ff 2f 0", "--"), events(file));
    }

    /** WriteScoreMidiFile: a file that cannot be opened (its folder is missing) is reported to the listener as an error. */
    @Test(timeout = 30000)
    public void writeScoreReportsAFileThatCannotBeOpened() throws Exception {
        WriteScoreMidiFile writer = new WriteScoreMidiFile();
        writer.setScore(oneNoteScore(0.5));
        final boolean[] report = new boolean[2];
        writer.setScoreMIDIFileWriterListener((ok, message) -> { report[0] = true; report[1] = ok; });
        File file = new File(new File(tmp.getRoot(), "missing"), "score.mid");
        writeUntilPlayStops(writer, file);
        writer.notifyStop();
        assertFalse(file.exists());
        assertTrue(report[0]);
        assertFalse(report[1]);
    }

    /** MidiEventWriter: a note at full amplitude 1.0 gives note-on velocity 127, the top of the MIDI data range. */
    @Test(timeout = 30000)
    public void eventWriterGivesFullAmplitudeVelocity127() throws Exception {
        Score score = oneNoteScore(1.0);
        MidiEventWriter writer = new MidiEventWriter(new MIDIFileImage());
        writer.initTracks(2);
        writer.notifyPlayLurker(0.0, score.getMeasure(0).getStaff(0).getTrack(0), 0);
        MidiEvent on = (MidiEvent) writer.events.elementAt(writer.events.size() - 2);
        assertEquals(0x90, on.getType());
        assertEquals(127, on.getData2());
    }

    /** MidiEventWriter: in a 120 bpm measure a chord note is held as long as its main note. */
    @Test(timeout = 30000)
    public void eventWriterHoldsChordNotesAsLongAsTheMainNote() throws Exception {
        Score score = oneNoteScore(0.5);
        score.getMeasure(0).setTempo(120);
        score.getLastAddedNote().addInterval(64);
        MidiEventWriter writer = new MidiEventWriter(new MIDIFileImage());
        writer.initTracks(2);
        writer.notifyPlayLurker(0.0, score.getMeasure(0).getStaff(0).getTrack(0), 0);
        int n = writer.events.size();
        assertEquals(((MidiEvent) writer.events.elementAt(n - 3)).getTick(), ((MidiEvent) writer.events.elementAt(n - 1)).getTick());
    }

    /** MidiEventWriter: a chord given in MIDI velocity (amplitude above 1) keeps that velocity on its chord notes. */
    @Test(timeout = 30000)
    public void eventWriterKeepsMidiVelocityOfChordNotes() throws Exception {
        Score score = oneNoteScore(100);
        score.getLastAddedNote().addInterval(64);
        MidiEventWriter writer = new MidiEventWriter(new MIDIFileImage());
        writer.initTracks(2);
        writer.notifyPlayLurker(0.0, score.getMeasure(0).getStaff(0).getTrack(0), 0);
        assertEquals(100, ((MidiEvent) writer.events.elementAt(writer.events.size() - 2)).getData2());
    }

    /**
     * MidiFileImageManager, headless: the image manager keeps events at absolute ticks (960 per second since launch), sorts
     * them, scales them with the interpolator into beats, ends every track at the last tick and writes.
     */
    @Test
    public void imageManagerScalesSortsAndEndsTracks() throws Exception {
        MidiFileImageManager image = new MidiFileImageManager();
        image.handleHeader(1, 2, WriteScoreMidiFile.SEQUENCER_RESOLUTION);
        image.initTracks(2);
        image.handleBeginTrack(0);
        image.handleBeginTrack(1);
        image.setLaunchTime(5.0);
        image.addChannelEvent(1, image.timeToTick(7.5), ShortMessage.NOTE_ON, 2, 62, 100);   // added first, plays last
        image.addChannelEvent(1, image.timeToTick(5.5), ShortMessage.NOTE_ON, 2, 60, 90);
        image.addChannelEvent(1, image.timeToTick(6.0), ShortMessage.NOTE_ON, 2, 60, 0);      // note on 0 = note off
        image.addTempo(image.timeToTick(5.0), 120);
        image.addTimeSignature(image.timeToTick(7.0), 6, 8);
        assertEquals(2400, image.timeToTick(7.5));
        image.closeTracks();
        image.sort();
        image.loadMidiFileImage(seconds -> seconds * 2.0);     // 120 bpm: two beats a second
        File file = tmp.newFile("image.mid");
        MIDIFileOutput out = new MIDIFileOutput(file.getPath());
        image.write(out);
        out.close();
        assertEquals(Arrays.asList(
            "0: ff 51 3 7 a1 20", "3840: ff 58 4 6 3 18 8", "4800: ff 2f 0", "--",
            "960: 92 3c 5a", "1920: 82 3c 0", "4800: 92 3e 64", "4800: ff 2f 0", "--"), events(file));
        assertTrue(MidiSystem.getSequence(file).getTracks()[0].get(0).getMessage() instanceof MetaMessage);
    }
}
