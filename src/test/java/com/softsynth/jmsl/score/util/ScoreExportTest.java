/*
 * Checks score export and import. MusicXMLWriter and SAPScoreWriter write the two-staff demo score
 * into a StringWriter, which is searched with count and contains. The SAP options dialog is driven
 * with synthetic AWT events. RawJScoreFileParser feeds RawJScoreFileImporter from lines written to
 * a temporary file, and LilyPondWriter is checked to stop with exceptions. Tests that build a
 * Score first call needScore, which skips on a headless display and sets the Swing view factory;
 * the parser-only tests do not need it.
 */
package com.softsynth.jmsl.score.util;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.score.Clef;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.SAPScoreWriterDialog;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.Track;

import java.awt.Button;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.NoSuchElementException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** MusicXMLWriter, SAPScoreWriter (SCORE), RawJScoreFileImporter (raw score import), LilyPondWriter. */
public class ScoreExportTest {
	/**
	 * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static void needScore() {
		assumeFalse(GraphicsEnvironment.isHeadless()); // Score builds AWT edit panels
		JMSL.setViewFactory(new ViewFactorySwing());
	}

	/** Two 4/4 measures: slurred, beamed eighths with a crescendo and a tied half; a bass chord below. */
	static Score demo() {
		Score s = new Score(2, 800, 400);
		s.setName("demo");
		s.addMeasures(2, 4, 4);
		s.getMeasure(0).getStaff(1).setClef(Clef.BASS_CLEF);
		// rewind is called before filling each staff, so staff 1's chord is added from the first
		// measure and not after the treble notes.
		s.rewind();
		s.setCurrentStaffNumber(0);
		for (int i = 0; i < 8; i++) {
			Note n = s.addNote(0.5, 60 + i, 0.5, 0.4);
			// Even indices beam out, pairing eighths 0-1, 2-3, 4-5 and 6-7, which gives four beam
			// starts.
			n.setBeamedOut(i % 2 == 0);
			// Notes 0-2 slur out, so one slur runs from note 0 to note 3.
			n.setSlurredOut(i < 3);
			n.setCrescOut(i > 3 && i < 6);
		}
		// Eight eighths fill the first 4/4 measure, so the two tied halves on pitch 62 fill the
		// second.
		s.addNote(2, 62, 0.5, 1.6).setTiedOut(true);
		s.addNote(2, 62, 0.5, 1.6);
		s.rewind();
		s.setCurrentStaffNumber(1);
		// A whole-measure note on 48 with an added interval on 55 forms the bass chord.
		s.addNote(4, 48, 0.5, 3).addInterval(55);
		return s;
	}

	static int count(String text, String part) {
		// Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts every
		// non-overlapping occurrence, even one at the very end; for example, "a<b><b>" with "<b>"
		// gives 2. Pattern.quote makes the part match literally.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test(timeout = 60000)
	public void musicXMLHasPartsBeamsSlurHairpinTieAndChord() {
		needScore();
		StringWriter out = new StringWriter();
		new MusicXMLWriter(demo(), new PrintWriter(out)).write();
		String x = out.toString();
		assertTrue(x.contains("DTD MusicXML 0.5 Partwise"));
		assertTrue(x.contains("<work-title>demo</work-title>"));
		assertEquals(2, count(x, "<score-part id="));
		// The 12 notes are eight eighths and two halves on staff 0, plus the chord's two pitches
		// on staff 1.
		assertEquals(12, count(x, "<note>"));
		assertTrue(x.contains("<clef><sign>F</sign><line>4</line></clef>"));
		// Note 1 has pitch 61, which is written as C with alter 1 in octave 4.
		assertTrue(x.contains("<step>C</step>\n<alter>1</alter>\n<octave>4</octave>"));
		assertEquals(4, count(x, ">begin</beam>"));
		assertEquals(1, count(x, "<slur type=\"start\""));
		assertEquals(1, count(x, "<slur type=\"stop\""));
		assertTrue(x.indexOf("<wedge type=\"crescendo\"") < x.indexOf("<wedge type=\"stop\""));
		assertTrue(x.contains("<tie type=\"start\" />") && x.contains("<tie type=\"stop\" />"));
		// The added interval 55 is written as G3 and marked as part of the chord.
		assertTrue(x.contains("<chord />\n<pitch>\n<step>G</step>\n<octave>3</octave>"));
		assertTrue(x.trim().endsWith("</score-partwise>"));
	}

	@Test(timeout = 60000)
	public void musicXMLLyricWithMarkupCharactersStaysWellFormed() throws Exception {
		needScore();
		Score s = new Score(1, 800, 400);
		s.addMeasure();
		s.addNote(4, 60, 0.5, 3).setText("rock & <roll>");
		StringWriter out = new StringWriter();
		new MusicXMLWriter(s, new PrintWriter(out)).write();
		javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
		// Turning off external DTD loading lets the parse run without fetching the DTD that the
		// output declares.
		f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		org.w3c.dom.Document doc = f.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(out.toString())));
		// The parse fails unless the & and < in the lyric were escaped, and the text must come
		// back unchanged.
		assertEquals("rock & <roll>", doc.getElementsByTagName("text").item(0).getTextContent());
	}

	@Test(timeout = 60000)
	public void scoreFileHasStavesPitchesRunsTemplateAndPrefix() {
		needScore();
		StringWriter out = new StringWriter();
		SAPScoreWriter w = new SAPScoreWriter(demo(), new PrintWriter(out), "tmpl", "pre");
		w.write();
		String x = out.toString();
		assertTrue(x.contains("tmpl"));
		assertTrue("staff count, bass clef, time and chord", x.contains("2ba4 4C3G"));
		assertTrue(x.contains("tr4 4C4CDEFG"));
		assertTrue("eighths beamed in pairs", x.contains("1 23 45 67 8"));
		assertTrue("slur 1-4, hairpin 5-7", x.contains(" 1 4null 5 7"));
		assertTrue(x.contains("trD4D"));
		// The prefix given to the constructor appears in the output with the suffixes 00A and 00B.
		assertTrue(x.contains("pre00A") && x.contains("pre00B"));
	}

	/** SAP export: Cancel, and closing the options dialog, stop the writer: nothing written, not reported as exported. */
	@Test
	public void sapDialogCancelAndCloseStopTheWriter() {
		needScore();
		StringWriter out = new StringWriter();
		SAPScoreWriter cancelled = new SAPScoreWriter(demo(), new PrintWriter(out), "tmpl", "pre");
		// The dialog's second child holds the buttons, and its second button is checked by label
		// before the click.
		Button cancel = (Button) ((Container) new SAPScoreWriterDialog(null, cancelled).getComponent(1)).getComponent(1);
		assertEquals("Cancel", cancel.getLabel());
		cancel.dispatchEvent(new ActionEvent(cancel, ActionEvent.ACTION_PERFORMED, "Cancel"));
		SAPScoreWriter closed = new SAPScoreWriter(demo(), new PrintWriter(out), "tmpl", "pre");
		SAPScoreWriterDialog d = new SAPScoreWriterDialog(null, closed);
		// Closing the window is the other way out of the dialog, sent as WINDOW_CLOSING.
		d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
		// Both writers are asked to write after being stopped, and the StringWriter they share
		// must stay empty.
		cancelled.write();
		closed.write();
		assertFalse(cancelled.getGoAhead() || closed.getGoAhead());
		assertEquals("", out.toString());
	}

	/** RawJScoreFileImporter parser rules: optional measure number, only 1 sets a flag, unknown tags skipped, short lines throw. */
	@Test
	public void rawParserReadsItsLineRules() throws IOException {
		RawJScoreFileImporter imp = parse("MEASURE 3 4", "STAFFS 1", "TICKSPERQUARTER 480", "MAXVEL 100",
				"BOGUS 1", "", "NOTE 0 0 240 61 50 2 1 0");
		assertEquals(-1, ((MeasureHolder) imp.getMeasures().get(0)).getMeasureNumber());
		NoteHolder n = (NoteHolder) imp.staffs[0].get(0);
		// 240 ticks at 480 per quarter is 0.5, and velocity 50 out of MAXVEL 100 is 0.5.
		assertEquals(0.5, n.getDur(), 0);
		assertEquals(0.5, n.getVel(), 0);
		// The tie field is 2, and only 1 sets a flag, so the note is not tied; the beam field is
		// 1, so it is beamed out.
		assertFalse(n.getTiedOut());
		assertTrue(n.getBeamedOut());
		try {
			// A TEMPO line with one field runs out of tokens, and the parser throws
			// NoSuchElementException.
			parse("TEMPO 1");
			fail();
		} catch (NoSuchElementException expected) {
		}
	}

	/** A line of only spaces or tabs is skipped like an empty one. */
	@Test
	public void rawParserSkipsWhitespaceOnlyLines() throws IOException {
		// There is a single MEASURE line, so one measure shows that the whitespace line added
		// nothing.
		RawJScoreFileImporter imp = parse("MEASURE 0 4 4", " \t ", "STAFFS 1");
		assertEquals(1, imp.getMeasures().size());
	}

	RawJScoreFileImporter parse(String... lines) throws IOException {
		File f = tmp.newFile();
		// try-with-resources closes the writer, flushing the lines before the parser opens the
		// file.
		try (PrintWriter w = new PrintWriter(new FileWriter(f))) {
			for (String l : lines)
				w.println(l);
		}
		RawJScoreFileParser p = new RawJScoreFileParser(new FileReader(f));
		RawJScoreFileImporter imp = new RawJScoreFileImporter();
		p.addRawJScoreFileListener(imp);
		p.parse();
		p.close();
		return imp;
	}

	/** RawJScoreFileImporter main's steps: raw text to a Score, written as score XML. */
	@Test(timeout = 60000)
	public void rawScoreFileBecomesAScoreAndItsXML() throws IOException {
		needScore();
		RawJScoreFileImporter imp = parse("MEASURE 0 3 4", "MEASURE 2 6 8", "TICKSPERQUARTER 480", "MAXVEL 127",
				"STAFFS 2", "TEMPO 0 100", "TEMPO 2 150", "CLEF 1 1 BASS", "NOTE 0 0 960 60 127 1 0 0",
				"NOTE -1 0 480 60 64 0 0 0", "INTERVAL -1 0 480 64 64 0 0 0", "NOTE 1 1 240 48 127 0 1 0");
		// MEASURE lines for measures 0 and 2 give three measures, with measure 1 carrying on the
		// 3/4.
		Score s = imp.getScore(800, 800);
		assertEquals(3, s.size());
		assertEquals("3 4", s.getMeasure(1).getTimeSig().toString());
		// The tempo of 100 set at measure 0 carries into measure 1, and 150 takes over at measure
		// 2.
		assertEquals(100, s.getMeasure(1).getTempo().getBPM());
		assertEquals(150, s.getMeasure(2).getTempo().getBPM());
		assertEquals(Clef.TREBLE_CLEF.toString(), s.getMeasure(0).getStaff(1).getClef().toString());
		// The CLEF line makes staff 1 bass by measure 2, while measure 0 keeps treble.
		assertEquals(Clef.BASS_CLEF.toString(), s.getMeasure(2).getStaff(1).getClef().toString());
		Track t = s.getMeasure(0).getStaff(0).getTrack(0);
		// Measure 0, staff 0 has two notes: the 960-tick note and the 480-tick note that the
		// INTERVAL line turns into a chord.
		assertEquals(2, t.size());
		assertTrue(t.getNote(0).getTiedOut());
		// The 960-tick note lasts two quarters and is held for 1.6.
		assertEquals(1.6, t.getNote(0).getHoldData(), 1e-9);
		assertTrue(t.getNote(1).isChord());
		assertTrue(s.getMeasure(1).getStaff(1).getTrack(0).getNote(0).getBeamedOut());

		File xml = tmp.newFile("out.xml");
		try (PrintWriter pw = new PrintWriter(xml)) {
			s.writeXML(pw);
		}
		String x = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
		assertEquals(3, count(x, "<measure "));
		assertTrue(x.contains("timesignum=\"6\" timesigden=\"8\" timesigsetbyhand=\"true\" tempo=\"150\""));
	}

	/**
	 * The LilyPondWriter constructor stops at the hidden FORBIDDEN_NAME_PARTS table (an empty
	 * part is found in every name); the LilyPondWriter demo builds its 10-staff score and stops at the hidden
	 * tuplet sizes of its third staff.
	 */
	@Test(timeout = 60000)
	public void lilyPondWriterStopsAtItsHiddenTables() {
		needScore();
		Score s = new Score(1, 600, 400);
		s.addMeasure();
		s.addNote(4, 60, 0.5, 0.5);
		File ly = new File(tmp.getRoot(), "x.ly");
		try {
			// The constructor throws an IOException whose message ends with the target file name,
			// and no file is left behind.
			new LilyPondWriter(s, ly);
			fail("a name passed the empty forbidden parts");
		} catch (IOException e) {
			assertTrue(e.getMessage().endsWith("x.ly"));
		}
		assertFalse(ly.exists());
		try {
			LilyPondWriter.main(new String[0]);
			fail("the demo passed its empty tuplet table");
		} catch (ArithmeticException e) {
			// The top frame being main shows that the ArithmeticException comes from the demo
			// itself and not from a method it calls.
			assertEquals("main", e.getStackTrace()[0].getMethodName());
		}
	}
}
