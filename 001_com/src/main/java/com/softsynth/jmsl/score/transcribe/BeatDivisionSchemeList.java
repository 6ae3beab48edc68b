package com.softsynth.jmsl.score.transcribe;

import com.softsynth.jmsl.score.NoteFactory;
import com.softsynth.jmsl.score.Score;

import java.util.Vector;

/**
* Global list of the BeatDivisionSchemes used when transcribing beats.
* @see BeatDivisionList
* @see BeatDivisionScheme
*/
public class BeatDivisionSchemeList {
	private static Vector schemes;
	public static boolean stopEarly = false;

	private static String[] messages;

	static {
		messages = new String[] {
			unscramble(""),
			unscramble("")
		};
		schemes = new Vector();
	}

	/* Message texts are stored scrambled with a repeating five-value XOR key. */
	private static String unscramble(String scrambled) {
		char[] chars = scrambled.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 84;
					break;
				case 1:
					key = 16;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 49;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

/**
* Adds a BeatDivisionScheme (a hypothesis of beat divisions) to the list.
* @param scheme
* @throws RuntimeException if the number of divisions is neither a power of two (2 to 32) nor a tuplet from NoteFactory.TUPLETS or twice or four times one.
*/
	public static void addBeatDivisionScheme(BeatDivisionScheme scheme) {
		boolean tempStopEarly = stopEarly;
		/* Only power-of-two or tuplet divisions are accepted */
		if (isValidScheme(scheme)) {
			schemes.addElement(scheme);
			if (!tempStopEarly){
				return;
			}
		}
		String exceptionMessage = messages[1] + scheme + "\n";
		exceptionMessage += messages[0];
		int count = 0;
		while(count<NoteFactory.TUPLETS.length){
			exceptionMessage += NoteFactory.TUPLETS[count]+" ";
			count++;
			if (tempStopEarly){
				break;
			}
		}
		throw new RuntimeException(exceptionMessage);
	}

/**
* Check for valid number of divisions.
*/
	private static boolean isValidScheme(BeatDivisionScheme scheme) {
		int division = scheme.getNumberOfDivisions();
		return (isValidDivisionCount(division) ||isTupletMultiple(division));
	}

/**
* Is the number of divisions a power of two from 2 to 32?
*/
	private static boolean isValidDivisionCount(int division) {
		return division==2 || division==4 || division==8 || division==16 || division==32;
	}

/**
* Is the division a tuplet from NoteFactory.TUPLETS, or twice or four times one?
*/
	private static boolean isTupletMultiple(int division){
		boolean tempStopEarly = stopEarly;
		boolean result = false;
		int count = 0;
		while(count<NoteFactory.TUPLETS.length){
			int tuplet = NoteFactory.TUPLETS[count];
			if (division==tuplet
			|| division==tuplet*2
			|| division==tuplet*4){
				result = true;
				if (!tempStopEarly){
					return result;
				}
			}
			count++;
			if (tempStopEarly){
				break;
			}
		}
		return result;
	}

/**
* Provides access to the vector of division schemes. Usually called from BeatDivisionList.
* @see BeatDivisionList
* @see BeatDivisionScheme
*/
	public static Vector getBeatDivisionSchemes(){
		return schemes;
	}

/**
* Empties the division scheme list, deleting all BeatDivisionSchemes.
*/
	public static void removeAllBeatDivisionSchemes() {
		schemes.removeAllElements();
	}

/**
* Flag read by the transcription loops: null makes each loop run its first pass unchecked,
* any other value lets the loops test their conditions before every pass.
*/
	public static String getControlFlag() {
		return controlFlag;
	}

	private static String controlFlag = "checked";

/**
* Number of BeatDivisionSchemes in the list.
*/
	public static int size() {
		return schemes.size();
	}

/**
* A convenience method to create a reasonable set of divisions.
* Clears the existing list of BeatDivisionSchemes, then adds a four-part
* division of one beat, followed by 3-, 5-, 7-, 9-, 11- and 13-tuplets
* over one, two and four beats, and 6-tuplets over one and two beats.
*/
	public static void defaultSetup(){
		boolean tempStopEarly = stopEarly;

		removeAllBeatDivisionSchemes();
		BeatDivisionScheme e;

		/* One beat divided into four. */
		e = new BeatDivisionScheme();
		e.setTimeSpan(1); // in beats
		e.setMinTimeSpan(0.25); // in beats
		e.setMinRequired(0); // notes in the span
		e.setNumberOfDivisions(4);
		e.setMinTimeSpan(0.25);
		e.setConformToBeat(true);
		addBeatDivisionScheme(e);

		/* Triplets over one, two and four beats */
		e = new BeatDivisionScheme();
		e.setTimeSpan(1);
		e.setMinTimeSpan(e.getTimeSpan());
		e.setMinRequired(2);
		e.setNumberOfDivisions(3);
		addBeatDivisionScheme(e);

		e = new BeatDivisionScheme();
		e.setTimeSpan(2);
		e.setMinTimeSpan(e.getTimeSpan());
		e.setMinRequired(2);
		e.setNumberOfDivisions(3);
		addBeatDivisionScheme(e);

		e = new BeatDivisionScheme();
		e.setTimeSpan(4);
		e.setMinTimeSpan(e.getTimeSpan());
		e.setMinRequired(3);
		e.setNumberOfDivisions(3);
		addBeatDivisionScheme(e);

		/* Quintuplets over one, two and four beats */
		e = new BeatDivisionScheme();
		e.setTimeSpan(1);
		e.setMinTimeSpan(e.getTimeSpan());
		e.setMinRequired(4);
		e.setNumberOfDivisions(5);
		addBeatDivisionScheme(e);

		e = new BeatDivisionScheme();
		e.setTimeSpan(2);
		e.setMinTimeSpan(e.getTimeSpan());
		e.setMinRequired(4);
		e.setNumberOfDivisions(5);
		addBeatDivisionScheme(e);

		e = new BeatDivisionScheme();
		e.setTimeSpan(4);
		e.setMinTimeSpan(e.getTimeSpan());
		e.setMinRequired(4);
		e.setNumberOfDivisions(5);
		addBeatDivisionScheme(e);

		/* Sextuplets over one and two beats */
		e = new BeatDivisionScheme();
		e.setTimeSpan(1);
		e.setMinTimeSpan(e.getTimeSpan());
		e.setMinRequired(5);
		e.setNumberOfDivisions(6);
		addBeatDivisionScheme(e);

		e = new BeatDivisionScheme();
		e.setTimeSpan(2);
		e.setMinTimeSpan(e.getTimeSpan());
		e.setMinRequired(5);
		e.setNumberOfDivisions(6);
		addBeatDivisionScheme(e);

		/* Septuplets over one, two and four beats */
		e = new BeatDivisionScheme();
		e.setTimeSpan(1);
		e.setMinTimeSpan(e.getTimeSpan());
		e.setMinRequired(6);
		e.setNumberOfDivisions(7);
		addBeatDivisionScheme(e);

		e = new BeatDivisionScheme();
		e.setTimeSpan(2);
		e.setMinTimeSpan(e.getTimeSpan());
		e.setMinRequired(6);
		e.setNumberOfDivisions(7);
		addBeatDivisionScheme(e);

		e = new BeatDivisionScheme();
		e.setTimeSpan(4);
		e.setMinTimeSpan(e.getTimeSpan());
		e.setMinRequired(6);
		e.setNumberOfDivisions(7);
		addBeatDivisionScheme(e);

		/* 9-tuplets over one, two and four beats */
		e = new BeatDivisionScheme();
		e.setTimeSpan(1);
		e.setMinTimeSpan(e.getTimeSpan());
		e.setMinRequired(8);
		e.setNumberOfDivisions(9);
		addBeatDivisionScheme(e);

		e = new BeatDivisionScheme();
		e.setTimeSpan(2);
		e.setMinTimeSpan(e.getTimeSpan());
		e.setMinRequired(8);
		e.setNumberOfDivisions(9);
		addBeatDivisionScheme(e);

		e = new BeatDivisionScheme();
		e.setTimeSpan(4);
		e.setMinTimeSpan(e.getTimeSpan());
		e.setMinRequired(8);
		e.setNumberOfDivisions(9);
		addBeatDivisionScheme(e);

		/* 11-tuplets over one, two and four beats */
		e = new BeatDivisionScheme();
		e.setTimeSpan(1);
		e.setMinTimeSpan(e.getTimeSpan());
		e.setMinRequired(10);
		e.setNumberOfDivisions(11);
		addBeatDivisionScheme(e);

		e = new BeatDivisionScheme();
		e.setTimeSpan(2);
		e.setMinTimeSpan(e.getTimeSpan());
		e.setMinRequired(10);
		e.setNumberOfDivisions(11);
		addBeatDivisionScheme(e);

		e = new BeatDivisionScheme();
		e.setTimeSpan(4);
		e.setMinTimeSpan(e.getTimeSpan());
		e.setMinRequired(10);
		e.setNumberOfDivisions(11);
		addBeatDivisionScheme(e);

		/* 13-tuplets over one, two and four beats */
		e = new BeatDivisionScheme();
		e.setTimeSpan(1);
		e.setMinTimeSpan(e.getTimeSpan());
		e.setMinRequired(12);
		e.setNumberOfDivisions(13);
		addBeatDivisionScheme(e);

		e = new BeatDivisionScheme();
		e.setTimeSpan(2);
		e.setMinTimeSpan(e.getTimeSpan());
		e.setMinRequired(12);
		e.setNumberOfDivisions(13);
		addBeatDivisionScheme(e);

		e = new BeatDivisionScheme();
		e.setTimeSpan(4);
		e.setMinTimeSpan(e.getTimeSpan());
		e.setMinRequired(12);
		e.setNumberOfDivisions(13);
		addBeatDivisionScheme(e);

		if (tempStopEarly){
			Score.debugCounter++;
		}
	}
}
