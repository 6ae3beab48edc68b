/*
 * Turns the callbacks of a RawJScoreFileParser into a JMSL Score. The handle methods only record
 * events: measures and clefs in arrival order, tempos keyed by measure, and notes in one vector
 * per staff. getScore then replays them in a fixed order: measures, tempos, clefs, then notes.
 * Tempos and clefs are carried forward to later measures. handleNumStaffs must run before any note
 * or interval arrives, and the tick and divisor values must arrive before the notes, because each
 * note's time and duration are divided as soon as it is received. main connects a parser to an
 * importer, writes the result as XML and shows it in a ScoreFrame.
 */
package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.score.Clef;
import com.softsynth.jmsl.score.Measure;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.ScoreFrame;
import com.softsynth.jmsl.score.Staff;
import com.softsynth.jmsl.util.Sorts;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RawJScoreFileImporter implements RawJScoreFileListener
{
	/**
	 * MeasureInfo records in arrival order; getScore reads their index and time signature.
	 */
	Vector measures = new Vector();
	Vector clefs = new Vector();
	/**
	 * One vector of NoteEvents per staff; it stays null until handleNumStaffs runs.
	 */
	Vector[] staves;
	double ticksPerQuarter;
	double maxVel;
	/**
	 * Maps a measure number to its BPM; a second tempo for the same measure replaces the first.
	 */
	Hashtable tempos = new Hashtable();
	/**
	 * Shared text table, filled once at class load; the handlers, getScore and main index into it
	 * for console messages and clef-name matches.
	 */
	private static final String[] strings;

	static
	{
		// decode the string table
		String[] decoded = new String[16];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '6';
		int pos = -1;
		int key = 62;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 35;
						break;
					case 1:
						mask = 37;
						break;
					case 2:
						mask = 11;
						break;
					case 3:
						mask = 20;
						break;
					case 4:
						mask = 43;
						break;
					case 5:
						mask = 101;
						break;
					default:
						mask = 29;
						break;
				}
				chars[i] = (char)(chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			data = "";
			dataLength = "".length();
			chunkLength = '\n';
			pos = -1;
			key = 64;
			secondPart = true;
		}
		strings = decoded;
	}

	public Vector getMeasures()
	{ return measures; }

	@Override
	public void handleMeasure(int number, int numerator, int denominator)
	{
		System.out.println(strings[7] + number + strings[2] + numerator + "" + denominator);
		measures.addElement(new MeasureInfo(number, numerator, denominator));
		System.out.println(strings[3] + measures.size());
	}

	@Override
	public void handleNote(int measureNumber, int staffNum, double time, int pitch, double duration, boolean tiedOut, boolean beamedOut, int velocity)
	{
		// The start time in ticks becomes beats here, e.g. 960 ticks at 480 per quarter gives beat
		// 2.0, and the duration is divided by the handleMaxVel value.
		NoteEvent n = new NoteEvent(
			measureNumber,
			staffNum,
			time / ticksPerQuarter,
			pitch,
			duration / maxVel,
			tiedOut,
			beamedOut,
			velocity,
			false
			);
		int staff = n.getStaffIndex();
		staves[staff].addElement(n);
	}

	@Override
	public void handleInterval(int measureNumber, int staffNum, double time, int pitch, double duration, boolean tiedOut, boolean beamedOut, int velocity)
	{
		// Same as handleNote, but flagged as an interval, so getScore adds its pitch to the
		// previously added note instead of adding a new one.
		NoteEvent n = new NoteEvent(
			measureNumber,
			staffNum,
			time / ticksPerQuarter,
			pitch,
			duration / maxVel,
			tiedOut,
			beamedOut,
			velocity,
			true
			);
		int staff = n.getStaffIndex();
		staves[staff].addElement(n);
	}

	@Override
	public void handleTempo(int measure, int bpm)
	{ tempos.put(new Integer(measure), new Integer(bpm)); }

	@Override
	public void handleTicksPerQuarter(double d)
	{ ticksPerQuarter = d; }

	@Override
	public void handleMaxVel(double d)
	{ maxVel = d; }

	@Override
	public void handleClef(int measureNumber, int staffNum, String clefType)
	{
		clefs.addElement(new ClefEvent(measureNumber, staffNum, clefType));
	}

	@Override
	public void handleNumStaffs(int num)
	{
		System.out.println(strings[9] + num);
		// Replaces any earlier staff vectors, so notes received before a second call are dropped.
		staves = new Vector[num];
		for (int i = 0; i < num; i++)
			staves[i] = new Vector();
	}

	public Score getScore(int width, int height)
	{
		// The score gets as many staves as handleNumStaffs requested, so that call must come
		// before getScore.
		Score score = new Score(staves.length, width, height);
		// populate the measures.
		int lastTSNum = 4, lastTSDenom = 4;
		int numMeasures = 0;
		// An empty measure list still yields one 4/4 measure, so the later getMeasure(0) calls
		// always succeed.
		if (getMeasures().size() == 0) {
			// Are there any measures? if not, then add one.
			score.addMeasure(lastTSNum, lastTSDenom);
			numMeasures++;
		}
		Enumeration measureInfos = getMeasures().elements();
		while (measureInfos.hasMoreElements()) {
			MeasureInfo measureInfo = (MeasureInfo)measureInfos.nextElement();
			// An index other than -1 pads the score up to that measure using the last time
			// signature. For example, index 3 with one measure existing adds measures 1 to 3, then
			// sets measure 3's signature by hand. An index of -1 just appends a measure.
			int mi = measureInfo.getMeasureIndex();
			if (mi != -1) {
				// if the measure is in the exceptions table, set its TimeSig.
				while (mi >= numMeasures) {
					score.addMeasure(lastTSNum, lastTSDenom);
					numMeasures++;
					System.out.println(strings[12] + numMeasures);
				}
				Measure measure = score.getMeasure(mi);
				measure.setTimeSig(
					measureInfo.getTimeSigNumerator(),
					measureInfo.getTimeSigDenominator());
				measure.setTimeSigSetByHand(true);
			}
			else {
				// if there's no exception, then add the measure.
				score.addMeasure(measureInfo.getTimeSigNumerator(), measureInfo.getTimeSigDenominator());
				numMeasures++;
			}
			lastTSNum = measureInfo.getTimeSigNumerator();
			lastTSDenom = measureInfo.getTimeSigDenominator();
		}


		// populate the tempos.
		double[] tempoRefs = new double[tempos.size()];
		int tempoElemIndex = 0;
		Enumeration tempoKeys = tempos.keys();
		while (tempoKeys.hasMoreElements()) {
			tempoRefs[tempoElemIndex++] = ((Integer)tempoKeys.nextElement()).intValue();
		}
		// Hashtable keys come back in no set order, so they are sorted to apply tempos in
		// ascending measure order.
		Sorts.combSort(tempoRefs, tempoRefs.length);
		for (int i = 0; i < tempoRefs.length; i++) {
			int measureNumber = (int)tempoRefs[i];
			Integer bpm = (Integer)tempos.get(new Integer(measureNumber));
			System.out.println(strings[4] + measureNumber + strings[11] + bpm);
			// keep adding measures until the measure we need to set the
			// tempo of exists.
			while (measureNumber >= numMeasures) {
				score.addMeasure(lastTSNum, lastTSDenom);
				numMeasures++;
			}
			Measure measure = score.getMeasure(measureNumber);
			measure.setTempo(bpm.intValue());
			measure.setTempoSetByHand(true);
		}

		// Carry each hand-set tempo forward to the following measures.
		double staff0DfltTempo = score.getMeasure(0).getTempo().getBPM();
		for (int i = 0; i < numMeasures; i++) {
			Measure measure = score.getMeasure(i);
			if (measure.getTempoSetByHand())
				staff0DfltTempo = measure.getTempo().getBPM();
			measure.setTempo(staff0DfltTempo);
		}

		// Clefs are set similar to time sigs.
		Enumeration clefEnum = clefs.elements();
		while (clefEnum.hasMoreElements()) {
			ClefEvent clefEvent = (ClefEvent)clefEnum.nextElement();
			int mi = clefEvent.getMeasureIndex();
			// Clefs may name measures beyond the current end, so the score is padded first, as for
			// tempos.
			while (mi >= numMeasures) {
				score.addMeasure(lastTSNum, lastTSDenom);
				numMeasures++;
				System.out.println(strings[6] + mi + " " + numMeasures);
			}
			Staff staff = score.getMeasure(mi).getStaff(clefEvent.getStaffIndex());
			// set that particular staff's clef.
			String clef = clefEvent.getClefName();
			// A name that matches none of the five entries leaves the staff's clef unchanged, but
			// the staff is still marked as set by hand.
			if (clef.equalsIgnoreCase(strings[1]))
				staff.setClef(Clef.TREBLE_CLEF);
			else if (clef.equalsIgnoreCase(strings[5]))
				staff.setClef(Clef.ALTO_CLEF);
			else if (clef.equalsIgnoreCase(strings[13]))
				staff.setClef(Clef.TENOR_CLEF);
			else if (clef.equalsIgnoreCase(strings[15]))
				staff.setClef(Clef.BASS_CLEF);
			else if (clef.equalsIgnoreCase(strings[14]))
				staff.setClef(Clef.PERCUSSION_CLEF);
			staff.setClefSetByHand(true);
		}
		// Each measure inherits its clefs from the latest measure with a clef set by hand.
		Measure staff0Measure = score.getMeasure(0);
		for (int i = 0; i < numMeasures; i++) {
			Measure currentMeasure = score.getMeasure(i);
			if (currentMeasure.getAnyClefSetByHand()) { // if any of the clefs have been set by hand
				staff0Measure = currentMeasure;
			}
			currentMeasure.inheritClefsFrom(staff0Measure);
		}

		// finally, add the notes.
		for (int i = 0; i < staves.length; i++) {
			Vector staff = staves[i];
			// Each staff is replayed from the start of the score with its own staff number
			// selected.
			score.rewind();
			score.setCurrentStaffNumber(i);
			Enumeration events = staff.elements();
			while (events.hasMoreElements()) {
				NoteEvent event = (NoteEvent)events.nextElement();
				if (event.isInterval()) {
					score.getLastAddedNote().addInterval(event.getPitch());
				}
				else {
					// make sure we have the right measure selected.
					int measureIndex = event.getMeasureIndex();
					while (measureIndex >= numMeasures) {
						score.addMeasure(lastTSNum, lastTSDenom);
						numMeasures++;
					}
					// An event with measure index -1 goes to whatever measure is currently
					// selected.
					if (measureIndex != -1) {
						score.setCurrentMeasureNumber(measureIndex);
					}
					score.addNote(
						event.getStartBeat(),
						event.getPitch(),
						event.getDuration(),
						event.getStartBeat() * .8);
				}
				// For an interval, this is the note it was added to, so the interval's tie and
				// beam flags overwrite that note's flags.
				Note n = score.getLastAddedNote();
				n.setBeamedOut(event.isBeamedOut());
				n.setTiedOut(event.isTiedOut());
			}
		}
		return score;
	}

	public static void main(String[] v)
	{
		try {
			// Takes exactly two arguments, the input file and the output XML path; any other count
			// prints strings[0] and exits.
			if (v.length != 2)
				{
				System.out.println(strings[0]);
				System.exit(0);
			}
			FileReader in = new FileReader(v[0]);
			String out = v[1];
			RawJScoreFileParser p = new RawJScoreFileParser(in);
			RawJScoreFileImporter l = new RawJScoreFileImporter();
			p.addRawJScoreFileListener(l);
			// Parsing drives all the handle callbacks on the importer, so getScore is only called
			// after it finishes.
			p.parse();
			p.close();

			Score s = l.getScore(800, 800);
			PrintWriter pw = new PrintWriter(new FileOutputStream(out));
			s.writeXML(pw);
			pw.close();
			System.out.println(out + strings[8]);

			ScoreFrame frame = new ScoreFrame();
			frame.addWindowListener(new WindowCloser());
			frame.addScore(s);
			frame.setVisible(true);

		}
		catch (IOException e) {
			System.out.println(strings[10] + e);
		}
	}
}
