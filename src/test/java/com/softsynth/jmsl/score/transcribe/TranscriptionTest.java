package com.softsynth.jmsl.score.transcribe;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NoteFactory;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.Tempo;
import com.softsynth.jmsl.score.Track;
import com.softsynth.jmsl.util.TimeSignature;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Vector;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Transcriber, TranscribeMidiFile: beat-division schemes, their scoring, the search for the cheapest path through a
 * measure, measure extraction and transcription of a MusicShape (and of a MIDI file) into a Score.
 */
public class TranscriptionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void emptySchemes() {
		BeatDivisionSchemeList.removeAllBeatDivisionSchemes();
	}

	static BeatDivisionScheme scheme(int divisions, int minRequired, boolean conformToBeat) {
		BeatDivisionScheme b = new BeatDivisionScheme();
		b.setTimeSpan(1);
		b.setMinTimeSpan(0.25);
		b.setMinRequired(minRequired);
		b.setNumberOfDivisions(divisions);
		b.setConformToBeat(conformToBeat);
		return b;
	}

	static BeatDivision divide(MusicShape ms, BeatDivisionScheme s, int beat, TimeSignature ts) {
		BeatDivision bd = new BeatDivision();
		bd.setBeatDivisionScheme(s);
		bd.setBeatNumber(beat);
		bd.setMeasure(ms);
		bd.setTimeSignature(ts);
		bd.calculateScore();
		return bd;
	}

	/**
	 * The transcription mains begin with defaultSetup: powers of two and the tuplets of NoteFactory.TUPLETS (or
	 * twice or four times one) are taken, any other number of divisions is refused.
	 */
	@Test
	public void schemesArePowersOfTwoOrTuplets() {
		BeatDivisionSchemeList.removeAllBeatDivisionSchemes();
		BeatDivisionSchemeList.defaultSetup();
		int n = BeatDivisionSchemeList.size();
		assertTrue(n > 1);
		BeatDivisionSchemeList.addBeatDivisionScheme(scheme(6, 2, false));
		assertEquals(n + 1, BeatDivisionSchemeList.size());
		try {
			BeatDivisionSchemeList.addBeatDivisionScheme(scheme(17, 2, false));
			fail("17 divisions accepted");
		} catch (RuntimeException expected) {
			assertEquals(n + 1, BeatDivisionSchemeList.size());
		}
		BeatDivisionSchemeList.removeAllBeatDivisionSchemes();
		BeatDivisionList empty = new BeatDivisionList();
		try {
			empty.createBeatDivisions();
			fail("an empty scheme list was divided");
		} catch (RuntimeException expected) {
		}
	}

	/** BeatDivision main: distances to the grid, misses beyond half a step, tuplet and end-of-measure rules. */
	@Test
	public void beatDivisionScoresDistanceToItsGrid() {
		MusicShape ms = new MusicShape(4);
		ms.add(0.25, 60, 1, 0.24);
		ms.add(0.74, 62, 1, 0.24);
		TimeSignature eighths = new TimeSignature(4, 8);
		// conform to beat: one eighth-note beat of a 4-division scheme has two points, 0 and 0.25
		BeatDivision bd = divide(ms, scheme(4, 1, true), 0, eighths);
		assertEquals(2, bd.getTimePoints().size());
		assertEquals(0.0, bd.getScore(), 1e-9);
		assertEquals("0.74 is too far from 0.25", 1, bd.getNumTimePointsHit());
		assertEquals("[0]", bd.getIndexes().toString());
		assertEquals(1, bd.getNumberOfBeats());

		BeatDivision quarter = divide(ms, scheme(4, 1, false), 0, new TimeSignature(4, 4));
		assertEquals(0.01, quarter.getScore(), 1e-9);
		assertEquals(2, quarter.getNumTimePointsHit());
		// a triplet that hits fewer points than it requires, and a beat past the measure, are worst
		assertEquals(BeatDivision.WORST_POSSIBLE_SCORE, divide(ms, scheme(3, 3, false), 0, new TimeSignature(4, 4)).getScore(), 0);
		assertEquals(BeatDivision.WORST_POSSIBLE_SCORE, divide(ms, scheme(4, 1, true), 4, eighths).getScore(), 0);
	}

	/** HeuristicSearch main (with 2- and 4-division schemes): the cheapest division of every beat wins. */
	@Test
	public void heuristicSearchChoosesTheCheapestPath() throws Exception {
		BeatDivisionSchemeList.addBeatDivisionScheme(scheme(4, 1, false));
		BeatDivisionSchemeList.addBeatDivisionScheme(scheme(2, 2, false));
		MusicShape ms = new MusicShape(4);
		ms.add(0.0607, 62, 0.7, 0.65);
		ms.add(0.7142, 64, 0.7, 0.83);
		ms.add(1.5447, 66, 0.7, 3.49);
		TimeSignature ts = new TimeSignature(4, 4);
		MeasureBeatDivisions mbd = new MeasureBeatDivisions();
		mbd.setMeasure(ms);
		mbd.setTimeSignature(ts);
		mbd.createAllBeatDivisionLists();
		HeuristicSearch hs = new HeuristicSearch();
		hs.setTimeSignature(ts);
		hs.setMeasureBeatDivisions(mbd);
		SearchPath path = hs.search();

		assertEquals(4, path.getNextLegalBeat());
		assertEquals(4, path.getBeatDivisions().size());
		double sum = 0;
		for (int beat = 0; beat < 4; beat++) {
			BeatDivision chosen = (BeatDivision) path.getBeatDivisions().get(beat);
			assertEquals(beat, chosen.getBeatNumber());
			assertEquals("the 2-division costs more on beat 0 and misses its minimum after", 4, chosen.getNumberOfDivisions());
			for (Object o : mbd.getBeatDivisionList(beat).getBeatDivisions())
				assertTrue(chosen.getScore() <= ((BeatDivision) o).getScore());
			sum += chosen.getScore();
		}
		assertEquals(0.0607 + 0.0358 + 0.0447, path.getScore(), 1e-9);
		assertEquals(sum, path.getScore(), 1e-9);
	}

	/** SearchPath main: a clone carries the divisions and score, and later additions stay apart. */
	@Test
	public void searchPathCloneIsIndependent() throws Exception {
		MusicShape ms = new MusicShape(4);
		ms.add(0.05, 60, 1, 0.24);
		ms.add(0.5, 62, 1, 0.24);
		BeatDivision bd = divide(ms, scheme(4, 1, false), 0, new TimeSignature(4, 4));
		SearchPath sp = new SearchPath();
		sp.addBeatDivision(bd);
		assertEquals(1, sp.getNextLegalBeat());
		SearchPath copy = (SearchPath) sp.clone();
		copy.addBeatDivision(bd);
		assertEquals(0.05, sp.getScore(), 1e-9);
		assertEquals(1, sp.getBeatDivisions().size());
		assertEquals(0.10, copy.getScore(), 1e-9);
		assertEquals(2, copy.getNextLegalBeat());
		assertFalse(sp.getName().equals(copy.getName()));
	}

	/** MeasureExtractor: one measure of a shape in seconds at a tempo, rests left out, end signalled. */
	@Test
	public void measureExtractorCutsOneMeasureAtTheTempo() {
		MusicShape src = new MusicShape(4);
		src.add(0.0, 60, 0.5, 0.5);
		src.add(0.5, 0, 0.5, 0.5); // rest: pitch 0
		src.add(1.0, 62, 0.5, 1.0);
		src.add(2.0, 64, 0.5, 0.5); // first note of the next 4/4 measure at 120 bpm
		MeasureExtractor ex = new MeasureExtractor();
		ex.setSourceShape(src);
		ex.setTimeSignature(new TimeSignature(4, 4));
		ex.setTempo(new Tempo(120));
		ex.setStartTime(0);
		assertEquals(2.0, ex.extract(), 1e-9);
		MusicShape m = ex.getExtractedMusicShape();
		assertEquals(2, m.size());
		assertEquals(2.0, m.get(1, 0), 1e-9); // 1 s at 120 bpm is beat 2
		assertEquals(2.0, m.get(1, 3), 1e-9);
		ex.setStartTime(2.5);
		assertEquals(-1.0, ex.extract(), 0);
	}

	/** MeasureExtractor.main: the 3/4 windows of a four-note shape are printed in turn, then Done. */
	@Test
	public void measureExtractorMainPrintsEachWindow() {
		PrintStream saved = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			MeasureExtractor.main(new String[0]);
		} finally {
			System.setOut(saved);
		}
		String text = buf.toString();
		int first = text.indexOf("min 60.0, max 62.0"), second = text.indexOf("min 63.0, max 63.0");
		assertTrue(text, first > 0 && second > first && text.trim().endsWith("Done"));
	}

	/** Transcriber: a shape in seconds at 180 bpm in 4/4 becomes beamed eighths, half notes and a tie over the bar. */
	@Test(timeout = 60000)
	public void transcriberNotatesAShapeInSeconds() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless()); // Score builds AWT edit panels
		JMSL.setViewFactory(new ViewFactorySwing());
		for (int d : new int[] { 2, 4 })
			BeatDivisionSchemeList.addBeatDivisionScheme(scheme(d, 0, true));
		double beat = 60.0 / 180;
		MusicShape ms = new MusicShape(4);
		double t = 0;
		for (int i = 0; i < 8; i++, t += beat / 2)
			ms.add(t, 60 + i, 0.5, beat / 2);
		ms.add(t, 62, 0.5, 2 * beat);
		t += 2 * beat;
		ms.add(t, 64, 0.5, 4 * beat); // beats 3-4 of measure 2 and 1-2 of measure 3
		t += 4 * beat;
		ms.add(t, 65, 0.5, 2 * beat);
		Vector<TempoTimeSignatureHolder> sigs = new Vector<TempoTimeSignatureHolder>();
		for (int i = 0; i < 3; i++)
			sigs.add(new TempoTimeSignatureHolder(new Tempo(180), new TimeSignature(4, 4)));
		Score s = transcribe(ms, sigs);

		assertEquals(180, s.getMeasure(0).getTempo().getBPM());
		Track m1 = s.getMeasure(0).getStaff(0).getTrack(0);
		assertEquals(8, m1.size());
		for (int i = 0; i < 8; i++) {
			assertEquals(0.5, m1.getNote(i).getDurationData(), 1e-9);
			assertEquals(60.0 + i, m1.getNote(i).getPitchData(), 0);
			assertEquals("eighths beamed in pairs", i % 2 == 0, m1.getNote(i).getBeamedOut());
		}
		assertEquals("[2.0 62.0 false, 2.0 64.0 true]", notes(s, 1));
		assertEquals("[2.0 64.0 false, 2.0 65.0 false]", notes(s, 2));
	}

	/** Transcriber: a shape two 4/4 measures long at 60 bpm becomes two measures, with no empty one after them. */
	@Test(timeout = 60000)
	public void transcriberAddsNoMeasureAfterTheMusic() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless()); // Score builds AWT edit panels
		JMSL.setViewFactory(new ViewFactorySwing());
		BeatDivisionSchemeList.addBeatDivisionScheme(scheme(2, 0, true));
		MusicShape ms = new MusicShape(4);
		for (int i = 0; i < 8; i++)
			ms.add(i, 60 + i, 0.5, 1);
		Vector<TempoTimeSignatureHolder> sigs = new Vector<TempoTimeSignatureHolder>();
		sigs.add(new TempoTimeSignatureHolder(new Tempo(60), new TimeSignature(4, 4)));
		Score s = transcribe(ms, sigs);
		assertEquals(2, s.size());
		assertEquals(4, s.getMeasure(1).getStaff(0).getTrack(0).size());
	}

	/** Transcriber, as ScoreFrame runs it: the shape into staff 0 of a new one-staff score, under the given tempi and meters. */
	static Score transcribe(MusicShape ms, Vector<TempoTimeSignatureHolder> sigs) throws Exception {
		Score s = new Score(1, 800, 400);
		s.addMeasure();
		Transcriber tr = new Transcriber();
		tr.setScore(s);
		tr.setSourceMusicShape(ms);
		tr.setTempoTimeSignatures(sigs);
		s.setCurrentStaffNumber(0);
		s.rewind();
		tr.transcribe();
		return s;
	}

	static String notes(Score s, int measure) {
		Track t = s.getMeasure(measure).getStaff(0).getTrack(0);
		StringBuilder b = new StringBuilder("[");
		for (int i = 0; i < t.size(); i++) {
			Note n = t.getNote(i);
			b.append(i > 0 ? ", " : "").append(n.getDurationData() + " " + n.getPitchData() + " " + n.getTiedOut());
		}
		return b.append("]").toString();
	}

	/** RestsToTiedNotes: a sixteenth held over the next sixteenth rest, then a last eighth on that beat: the tied note beams on. */
	@Test
	public void lastTiedNoteBeamsToTheLastEntryOfItsBeat() {
		Note held = NoteFactory.makeNote(0.25, 60, 0.5, 0.5);
		Note rest = NoteFactory.makeNote(0.25, 0, 0.5, 0.25);
		Vector<NoteBeat> beats = new Vector<NoteBeat>();
		beats.add(new NoteBeat(held, 0));
		beats.add(new NoteBeat(rest, 0));
		beats.add(new NoteBeat(NoteFactory.makeNote(0.5, 64, 0.5, 0.5), 0));
		RestsToTiedNotes rtn = new RestsToTiedNotes();
		rtn.setNotes(beats);
		rtn.extendOverRests();
		assertTrue(held.getTiedOut());
		assertEquals(60, rest.getPitchData(), 0);
		assertTrue(rest.getBeamedOut());
	}

	/** SearchPathNoteMaker: a path that hits the middle one of three elements leaves two apart unhit, which is refused. */
	@Test
	public void noteMakerRefusesMissesThatAreNotNeighbours() throws Exception {
		MusicShape ms = new MusicShape(4);
		ms.add(0.0, 60, 1, 0.5);
		ms.add(1.0, 62, 1, 0.5);
		ms.add(2.0, 64, 1, 0.5);
		TimeSignature ts = new TimeSignature(4, 4);
		SearchPath path = new SearchPath();
		path.setNextLegalBeat(1);
		path.addBeatDivision(divide(ms, scheme(4, 1, false), 1, ts));
		SearchPathNoteMaker maker = new SearchPathNoteMaker();
		maker.setMeasure(ms);
		maker.setTimeSignature(ts);
		maker.setSearchPath(path);
		maker.setNoteBeats(new Vector());
		try {
			maker.makeNotes();
			fail("elements 0 and 2 were missed without complaint");
		} catch (ElementMissedException expected) {
		}
	}

	/** TranscribeMidiFile: transcribing (verbose, its default) keeps the beat division schemes its caller set up. */
	@Test(timeout = 30000)
	public void transcribeMidiFileKeepsTheCallersSchemes() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless()); // Score builds AWT edit panels
		JMSL.setViewFactory(new ViewFactorySwing());
		File f = new File(tmp.getRoot(), "empty.mid");
		java.nio.file.Files.write(f.toPath(), new byte[] { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 1, 0, 0, 1, (byte) 0xE0 });
		BeatDivisionSchemeList.defaultSetup();
		int n = BeatDivisionSchemeList.size();
		Object first = BeatDivisionSchemeList.getBeatDivisionSchemes().get(0);
		new TranscribeMidiFile(f.getPath()).transcribe();
		assertEquals(n, BeatDivisionSchemeList.size());
		assertSame(first, BeatDivisionSchemeList.getBeatDivisionSchemes().get(0));
	}

	/** TranscribeMidiFile: transcribing a MIDI file reads it and stops at the hidden end-of-track message. */
	@Test(timeout = 30000)
	public void transcribeMidiFileStopsAtTheHiddenEndOfTrackMessage() throws Exception {
		Sequence seq = new Sequence(Sequence.PPQ, 480);
		javax.sound.midi.Track track = seq.createTrack();
		track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 100), 0));
		track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), 480));
		File f = new File(tmp.getRoot(), "t.mid");
		MidiSystem.write(seq, 1, f);
		try {
			new TranscribeMidiFile(f.getPath()).transcribe();
			fail("transcribed past the hidden message");
		} catch (NullPointerException e) {
			boolean inEndTrack = false;
			for (StackTraceElement el : e.getStackTrace())
				inEndTrack |= el.getClassName().endsWith("MIDIFileToMusicShape") && el.getMethodName().equals("handleEndTrack");
			assertTrue(inEndTrack);
		}
	}
}
