/*
 * For one beat of a measure, builds one BeatDivision per scheme held in the global
 * BeatDivisionSchemeList and then has each of them compute its score. Beat number, measure and
 * time signature must be set before createBeatDivisions, because they are passed to each
 * BeatDivision as it is created. scoreBeatDivisions and toString then walk the same vector.
 * Whenever the shared stopEarly flag is set, every loop ends after its first element.
 */
package com.softsynth.jmsl.score.transcribe;

import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.util.TimeSignature;

import java.util.Enumeration;
import java.util.Vector;

/**
 * For a single beat, divides it into several hypotheses, each hypothesis
 * representing a specific division scheme, ie. triplet, quarter, quintet, etc.
 */
public class BeatDivisionList {
	private TimeSignature timeSignature;
	private MusicShape measure;
	private int beatNumber;
	/**
	 * Filled only by createBeatDivisions and never cleared, so a second call appends another full
	 * set after the first.
	 */
	private Vector beatDivisions = new Vector();

	private static String emptyListMessage;

	static {
		emptyListMessage = unscramble("");
	}

	/* Message texts are stored scrambled with a repeating five-value XOR key. */
	private static String unscramble(String scrambled) {
		char[] chars = scrambled.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles through five values by character position, so for example the
			// character at index 7 uses the third value.
			switch (i % 5) {
				case 0:
					key = 82;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 38;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public void setTimeSignature(TimeSignature timeSignature) {
		this.timeSignature = timeSignature;
	}

	public void setMeasure(MusicShape measure) {
		this.measure = measure;
	}

	public void setBeatNumber(int beatNumber) {
		this.beatNumber = beatNumber;
	}

	/**
	 * Returns the live vector itself, so callers see later additions and may change the list.
	 */
	public Vector getBeatDivisions() {
		return beatDivisions;
	}

	public void createBeatDivisions() {
		// Fails at once when no schemes have been registered, since otherwise the list would stay
		// empty and scoring would do nothing.
		if (BeatDivisionSchemeList.getBeatDivisionSchemes().size()==0){
			throw new RuntimeException(emptyListMessage);
		}
		Enumeration iterator
		= BeatDivisionSchemeList.getBeatDivisionSchemes().elements();
		while(iterator.hasMoreElements()) {
			BeatDivisionScheme scheme = (BeatDivisionScheme)iterator.nextElement();
			BeatDivision e = new BeatDivision();
			e.setBeatDivisionScheme(scheme);
			e.setBeatNumber(this.beatNumber);
			e.setMeasure(this.measure);
			e.setTimeSignature(this.timeSignature);
			beatDivisions.addElement(e);
			if (BeatDivisionSchemeList.stopEarly){
				break;
			}
		}
	}

	/**
	 * Call after createBeatDivisions, because it scores only the divisions already in the vector.
	 */
	public void scoreBeatDivisions(){
		Enumeration iterator = beatDivisions.elements();
		while(iterator.hasMoreElements()) {
			BeatDivision e = (BeatDivision)iterator.nextElement();
			e.calculateScore();
			if (BeatDivisionSchemeList.stopEarly){
				break;
			}
		}
	}

	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		Enumeration iterator = beatDivisions.elements();
		while(iterator.hasMoreElements()) {
			BeatDivision e = (BeatDivision)iterator.nextElement();
			sb.append(e.toString()+"\n");
			if (BeatDivisionSchemeList.stopEarly){
				break;
			}
		}
		return sb.toString();
	}

	public static void main(String[] args) {

		BeatDivisionScheme quarter = new BeatDivisionScheme();
		quarter.setTimeSpan(1.0);
		quarter.setMinRequired(1);
		quarter.setNumberOfDivisions(4);
		BeatDivisionSchemeList.addBeatDivisionScheme(quarter);

		BeatDivisionScheme triplet = new BeatDivisionScheme();
		triplet.setTimeSpan(1.0);
		triplet.setMinRequired(3);
		triplet.setNumberOfDivisions(3);
		BeatDivisionSchemeList.addBeatDivisionScheme(triplet);

		// create some data
		MusicShape ms = new MusicShape(4);
		// Three of these notes, at 0.05, 0.25 and 0.75, fall inside beat 0 after the one at 0.0,
		// so that beat has four notes to fit against the two schemes.
		ms.add(0.0, 60.0, 1.0, 0.24);
		ms.add(0.05, 61.0, 1.0, 0.24);
		ms.add(0.25, 62.0, 1.0, 0.24);
		ms.add(0.75, 63.0, 1.0, 0.24);

		ms.add(1.95, 63.0, 1.0, 0.24);
		ms.add(2.0, 64.0, 1.0, 0.24);
		ms.add(3.0, 65.0, 1.0, 0.24);

		TimeSignature ts = new TimeSignature(4, 4);
		/*
		 * Create and score a BeatDivisionList for each beat in the measure.
		 */
		for(int beatCount=0; beatCount<ts.getDenominator(); beatCount++) {
			// A fresh list per beat keeps each beat's divisions apart, because one list would keep
			// appending to its shared vector.
			BeatDivisionList division = new BeatDivisionList();
			division.setBeatNumber(beatCount);
			division.setMeasure(ms);
			division.setTimeSignature(ts);
			division.createBeatDivisions();
			division.scoreBeatDivisions();
			System.out.println(division.toString());
			if (BeatDivisionSchemeList.stopEarly){
				break;
			}
		}
	}
}
