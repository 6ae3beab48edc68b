package com.softsynth.jmsl.score;

import com.softsynth.jmsl.DimensionNameSpace;
import com.softsynth.jmsl.Limits;

import java.util.Enumeration;
import java.util.Hashtable;

/**
  * Utility class to make and find Notes.
  *
*/
@SuppressWarnings("boxing")
public class NoteFactory {
	static Hashtable noteHashTable;
	/** constant used for the middle C index in various music calculations */
	public static final int MIDDLE_C = 60;
	/** constant used for the levels of various music calculations */
	public static final int LEVEL_OF_MIDDLE_C = 122;

	/** define possible tuplets (set in the class static initializer) */
	public static final int[] TUPLETS;
	static final int[] semitoneToStep;
	static final int[] majorScaleOffsets;
	private static final int[] accidentalDownTable;
	private static final int[] levelDownTable;
	static final int[] accidentalUpTable;
	static final int[] levelUpTable;
	static double defaultVelocity;
	static boolean initialized;
	static boolean debugOutput;
	private static boolean quarterToneEnabled;
	private static double holdScaler;
	private static double pitchGrid;
	/**
	 * A copyright statement
	 */
	public static final String copyright;
	// treat as a constant...set in the class static initializer
	private static final String[] decodedStrings;

	static {
		final String[] s = new String[9];
		int count = 0;
		String encoded = "";
		int len = encoded.length();
		char c = '6';
		int p = -1;
		int key = 25;
		boolean secondPart = false;
		while (len > 0) {
			int start = ++p;
			char[] myString = encoded.substring(start, start + c).toCharArray();
			int i = 0;
			do {
				int t = key;
				switch (i % 7) {
				case 0:
					t ^= 0x6f;
					break;
				case 1:
					t ^= 00000174;
					break;
				case 2:
					t ^= 0171;
					break;
				case 3:
					t ^= 0135;
					break;
				case 4:
					t ^= 4;
					break;
				case 5:
					t ^= 64;
					break;
				default:
					t ^= 32;
					break;
				}
				myString[i] = (char) (((int) myString[i]) ^ t);
				i++;
			} while (i < myString.length);
			s[count++] = new String(myString).intern();
			if ((p += c) < len) {
				// the next chunk length is stored in front of the chunk
				c = encoded.charAt(p);
				continue;
			}
			if (secondPart)
				break;
			// continue with the second encoded block and its key
			encoded = "";
			len = encoded.length();
			c = '\u0012';
			p = -1;
			key = 116;
			secondPart = true;
		}
		decodedStrings = s;
		copyright = decodedStrings[0];
		TUPLETS = new int[] { 3, 5, 7, 9, 11, 13 };
		// static array initializers
		final int[] init1 = new int[] { 0, 0, 1, 1, 2, 3, 3, 4,
				4, 5, 5, 6 };
		semitoneToStep = init1;
		final int[] init2 = new int[] { 0, 2, 4, 5, 7, 9, 11 };
		majorScaleOffsets = init2;
		accidentalDownTable = new int[] {};
		final int[] init4 = new int[] { 1, 1, 1, 0, 1, 1, 1, 1,
				0, 1, 0, 1 };
		levelDownTable = init4;
		accidentalUpTable = new int[] {};
		final int[] init5 = new int[] { 1, 0, 1, 1, 1, 1, 0, 1,
				0, 1, 1, 1 };
		levelUpTable = init5;
		// globals
		defaultVelocity = 0.5;
		initialized = false;
		debugOutput = false;
		quarterToneEnabled = true;
		init();
		holdScaler = 0.8;
		pitchGrid = 0.5;
	}

	/** Static class initializer. */
	public static void init() {
		if (!NoteFactory.initialized) {
			NoteFactory.buildDurationTable();
			NoteFactory.initialized = true;
		}
	}

	public static double truncPrecision(final double value) {

		// this forces a value such as 0.33333333333333337 to be 0.33333
		return ((int) (value * 100000)) / 100000.0;
	}

	/**
	 * Determine whether the specified position in the scale is pitched without
	 * an accidental.
	 */
	public static boolean isIntervalWithoutAccidental(final int pos) {
		final int flag = NotePropertiesTransform.stateFlag();
		boolean retval = false;
		int i = 0;
		boolean check = flag == 0;
		while (true) {
			if (check) {
				if (i >= majorScaleOffsets.length)
					break;
			}
			retval = pos == majorScaleOffsets[i];
			if (retval && flag == 0)
				break;
			i++;
			check = true;
		}
		return retval;

	}

	static void buildDurationTable() {
		noteHashTable = new Hashtable();
		for (int durCnt = 0, durLen = Note.coreDurations.length; durCnt < durLen; ++durCnt) {
			final double dur = Note.coreDurations[durCnt];
			final Double x = new Double(dur);
			final double seconds = Note.coreDurations[durCnt];
			final Note nt = new Note(null, seconds, 0.0, 0.0, 0.0);
			nt.setDurationData(seconds);
			if (debugOutput)
				System.out.println(new StringBuilder(String.valueOf(dur))
						.append(decodedStrings[6]).append(seconds).toString());
			nt.setNoteDur(durCnt);
			if (durCnt <= 1)
				nt.setNoteHeadType(Note.NOTEHEAD_WHITE);
			else
				nt.setNoteHeadType(Note.NOTEHEAD_BLACK);
			if (durCnt > 0)
				nt.setStemInfo(Note.STEM_UP);
			noteHashTable.put(x, nt);
			double tripletDur = NoteFactory.truncPrecision(dur * 1.5);
			if (debugOutput)
				System.out.println(new StringBuilder(String.valueOf(dur))
						.append(decodedStrings[3]).append(tripletDur).toString());
			Double y = new Double(tripletDur);
			Note m = Note.cloneNote(nt);
			m.setDurationData(tripletDur);
			m.setNoteDur(durCnt);
			m.setNumDots(1);
			noteHashTable.put(y, m);
			tripletDur = NoteFactory
					.truncPrecision(dur + dur * 0.5 + dur * 0.25);
			if (debugOutput)
				System.out.println(new StringBuilder(String.valueOf(dur))
						.append(decodedStrings[7]).append(tripletDur).toString());
			y = new Double(tripletDur);
			m = Note.cloneNote(nt);
			m.setDurationData(tripletDur);
			m.setNoteDur(durCnt);
			m.setNumDots(2);
			noteHashTable.put(y, m);
			for (int tupletIndex = 0; tupletIndex < TUPLETS.length; ++tupletIndex) {
				final int tuplet = TUPLETS[tupletIndex];
				tripletDur = NoteFactory.truncPrecision(Note.tupletDur(tuplet,
						dur));
				if (debugOutput)
					System.out
							.println(new StringBuilder(String.valueOf(dur))
									.append(decodedStrings[2]).append(tuplet)
									.append(decodedStrings[8]).append(tripletDur)
									.toString());
				y = new Double(tripletDur);
				m = Note.cloneNote(nt);
				m.setDurationData(tripletDur);
				m.setNoteDur(durCnt);
				m.setTuplet(tuplet);
				noteHashTable.put(y, m);
				if ((tuplet != 3) && (tuplet != 9)
						&& (tuplet != 15)) {
					tripletDur = NoteFactory.truncPrecision(Note
							.tupletDur(tuplet, dur) * 1.5);
					if (debugOutput)
						System.out.println(new StringBuilder(String
								.valueOf(dur)).append(decodedStrings[4])
								.append(tuplet).append(decodedStrings[5])
								.append(tripletDur).toString());
					y = new Double(tripletDur);
					m = Note.cloneNote(nt);
					m.setDurationData(tripletDur);
					m.setNoteDur(durCnt);
					m.setNumDots(1);
					m.setTuplet(tuplet);
					noteHashTable.put(y, m);
				} // if dotted tuplet
			}
		}
	}

	/**
	 * Calculate the duration data for the given note and set that data.
	 * 
	 * <P>
	 * Note that the holdData is reset as a ratio of the new duration to the old
	 * duration
	 */
	public static void calcAndSetDurationData(final Note note,
			final int noteNumber, final int tuplet, final int numDots) {

		final double lastWholeSample = note.getHoldData() / note.getDurationData(); // NB!
																// before durationdata
																// is changed!
		double dur = Note.coreDurations[noteNumber];
		if (tuplet != 0)
			dur = Note.tupletDur(tuplet, dur);
		switch (numDots) {
		case 1:
			dur *= 1.5;
			break;
		case 2:
			dur = dur + dur * 0.5 + dur * 0.25;
			break;
		default:
			break;
		}
		note.setDurationData(NoteFactory.truncPrecision(dur));
		note.setHoldData(lastWholeSample * NoteFactory.truncPrecision(dur));
	}

	public static Hashtable getNoteHashTable() {

		return noteHashTable;
	}

	/**
	Return the note with the closest duration to the one requested. A clone of the note is
	always returned so the same object is never returned twice.

	@param dur the desired note duration
	@return a note with the closest duration to the one requested
	*/
	public static Note makeNote(final double dur) {
		final Double x = new Double(NoteFactory.findClosestDur(dur));
		final Note note = (Note) noteHashTable.get(x);
		return Note.cloneNote(note);
	}

	/**
	Return the note with the closest duration to the one requested. A clone of the note is
	always returned so the same object is never returned twice.

	@param dimensions the desired note duration, pitch, hold, etc. The duration is replaced
	by the closest available duration
	@return a note with the closest duration to the one requested
	 */
	public static Note makeNote(final double[] dimensions) {
		final Note note = makeNote(dimensions[0]);
		final double[] pair = new double[dimensions.length];
		System.arraycopy(dimensions, 0, pair, 0, dimensions.length);
		pair[0] = note.getDurationData();
		note.setDoubleArray(pair);
		return note;

	}

	/**
	Return the note with the closest duration to the one requested (with the given
	DimensionNameSpace set on the note). A clone of the note is
	always returned so the same object is never returned twice.

	@param dimensions the desired note duration, pitch, hold, etc.
	@return a note with the closest duration to the one requested and also with the requested dimension data
	 */
	public static Note makeNote(DimensionNameSpace nameSpace,
			final double[] dimensions) {
		Note note = makeNote(dimensions);
		note.setDimensionNameSpace(nameSpace);
		return (note);
	}

	/**
	Return the note with the closest duration to the one requested. The note's
	data is set to the values of the parameters passed here. A clone of the note is
	always returned so the same object is never returned twice.

	@param dur the desired note duration
	@param pitch the desired pitch in "midi pitch" format where 60 is middle C
	@param velocity the desired velocity
	@param hold the desired hold time of the note
	@return a note with the closest duration to the one requested
	 */
	public static Note makeNote(final double dur, final double pitch,
			final double velocity, final double hold) {
		final Double x = new Double(NoteFactory.findClosestDur(dur));
		final Note note = Note.cloneNote((Note) noteHashTable.get(x));
		note.setData(dur, pitch, velocity, hold);
		return note;
	}

	/**
	Make a note from a duration index and a pitch, then set its note head and stem.

	@param noteNumber the index into the duration table (see Note.coreDurations)
	@param pitch the pitch data of the note
	*/
	public static Note makeNote(final int noteNumber, final double pitch,
			final int tuplet, final int numDots) {
		Note note = new Note(noteNumber, tuplet, numDots, 0);
		note.setPitchData(pitch);
		calcAndSetNoteHeadStemTailInfo(note, noteNumber);
		return note;
	}

	public static boolean noteExistsForDuration(final double dur) {
		final int flag = NotePropertiesTransform.modeFlag();
		boolean retval = false;
		double realDur = NoteFactory.truncPrecision(dur);
		Enumeration e = noteHashTable.keys();
		boolean check = flag != 0;
		for (;;) {
			if (check) {
				if (!e.hasMoreElements())
					break;
			}

			if (realDur == ((Double) (e.nextElement())).doubleValue()) {
				retval = true;
				if (flag != 0)
					break;
			}
			check = true;
		}
		return retval;
	}

	public static double findClosestDur(final double dur) {
		final int flag = NotePropertiesTransform.modeFlag();
		if (dur == 0) {
			String errStr = decodedStrings[1];
			System.err.println(errStr);
			System.out.println(errStr);
		}
		double closestDur = Double.MAX_VALUE;
		double minDist = Double.MAX_VALUE;
		Enumeration e = noteHashTable.keys();
		boolean check = flag != 0;
		for (;;) {
			if (check) {
				if (!e.hasMoreElements())
					break;
			}

			double nt = (((Double) e.nextElement()).doubleValue());
			double sign = Math.abs(dur - nt);

			if (sign < minDist) {
				closestDur = nt;
				minDist = sign;
			}
			check = true;
		}
		return closestDur;
	}

	public static void update(final Note n) {
		NoteFactory.updateFromPitch(n);
		NoteFactory.updateFromDur(n);
	}

	public static void updateFromDur(final Note note) {

		final double correctedDur = NoteFactory.findClosestDur(note
				.getDurationData());
		note.setDurationData(correctedDur);
		int amp = note.getNoteHeadType();
		boolean reassertAmp = NoteFactory.usesOpenHead(note);
		final Note n = (Note) noteHashTable.get(new Double(correctedDur));

		note.setNumDots(n.getNumDots());
		note.setNoteDur(n.getNoteDur());
		note.setTuplet(n.getTuplet());
		note.setNoteHeadType(n.getNoteHeadType());
		if (reassertAmp) {
			note.setNoteHeadType(amp);
			NoteFactory.adjustNoteHead(note);
		}
		note.setStemInfo(n.getStemInfo());

	}

	private static void adjustNoteHead(final Note note) {
		if (note.isRest()) {
			// rests have no note head
			return;
		}

		// whole and half notes get the first type of each pair, shorter notes the second
		if (note.getNoteHeadType() == Note.NOTEHEAD_X || note.getNoteHeadType() == Note.NOTEHEAD_X_OVAL) {
			if (note.getNoteDur() < 2) {
				note.setNoteHeadType(Note.NOTEHEAD_X_OVAL);
			} else {
				note.setNoteHeadType(Note.NOTEHEAD_X);
			}
		} else if (note.getNoteHeadType() == Note.NOTEHEAD_BLACK_DIAMOND || note.getNoteHeadType() == Note.NOTEHEAD_WHITE_DIAMOND) {
			if (note.getNoteDur() < 2) {
				note.setNoteHeadType(Note.NOTEHEAD_WHITE_DIAMOND);
			} else {
				note.setNoteHeadType(Note.NOTEHEAD_BLACK_DIAMOND);
			}
		} else if (note.getNoteHeadType() == Note.NOTEHEAD_BLACK_TRIANGLE || note.getNoteHeadType() == Note.NOTEHEAD_WHITE_TRIANGLE) {
			if (note.getNoteDur() < 2) {
				note.setNoteHeadType(Note.NOTEHEAD_WHITE_TRIANGLE);
			} else {
				note.setNoteHeadType(Note.NOTEHEAD_BLACK_TRIANGLE);
			}
		} else if (note.getNoteHeadType() == Note.NOTEHEAD_BLACK_INVERTEDTRIANGLE || note.getNoteHeadType() == Note.NOTEHEAD_WHITE_INVERTEDTRIANGLE) {
			if (note.getNoteDur() < 2) {
				note.setNoteHeadType(Note.NOTEHEAD_WHITE_INVERTEDTRIANGLE);
			} else {
				note.setNoteHeadType(Note.NOTEHEAD_BLACK_INVERTEDTRIANGLE);
			}
		}
	}

	/**
	Make a note from a duration index, tuplet, dots, accidental and staff level.
	A flat accidental makes the note prefer flat spellings.

	@param noteNumber the index into the duration table (see Note.coreDurations)
	@param tuplet determines if the note is part of a tuplet (0 = none)
	@param numDots is 0 for no dots, 1 for one dot, 2 for 2 dots
	@param accidental the accidental of the note
	@param level the staff level of the note
	@param clef the clef used to turn the level into a pitch
	*/

	public static Note makeNote(int noteNumber, int tuplet, int numDots,
			int accidental, int level, Clef clef) {
		int type_PREFERSFLAT = 0;
		if (accidental == 2) {
			type_PREFERSFLAT = 1;
		}
		return makeNote(noteNumber, tuplet, numDots, accidental, level, clef,
				type_PREFERSFLAT);
	}

	public static double getHoldScaler() {
		return holdScaler;
	}

	public static void setHoldScaler(double holdScaler) {
		NoteFactory.holdScaler = holdScaler;
	}

	protected static Note makeNote(final int noteNumber, final int tuplet, int numDots, int accidental, int level,
			Clef clef, int type_PREFERSFLAT) {
		double dur;
		final int flag = NotePropertiesTransform.stateFlag();
		dur = Note.coreDurations[noteNumber];
		if (tuplet != 0) {
			dur = NoteFactory.truncPrecision(Note.tupletDur(tuplet, dur));
		}
		final Double x = new Double(dur);
		final Note procNote = (Note) noteHashTable.get(x);
		final Note note = Note.cloneNote(procNote);
		switch (numDots) {
		default:
		case 0:
			break;
		case 1:
			dur *= 1.5;
			if (flag != 0) {
				dur = dur + dur * 0.5 + dur * 0.25;
			}

			break;
		case 2:
			dur = dur + dur * 0.5 + dur * 0.25;
			break;
		}
		note.setDurationData(dur);
		note.setNumDots(numDots);
		note.setAcc(accidental);
		double pitch = levelToPitch(accidental, level, clef);
		note.setLevel(level);
		note.setData(dur, pitch, defaultVelocity, dur * holdScaler);

		if (accidental == 1 || accidental == 5
				|| accidental == 8 || accidental == 9) {
			// sharp-side accidentals
			type_PREFERSFLAT = 0;
		}
		if (accidental == 2 || accidental == 4
				|| accidental == 6 || accidental == 7) {
			// flat-side accidentals
			type_PREFERSFLAT = 1;
		}

		note.setAccPref(type_PREFERSFLAT);
		applyEnharmonicFlag(accidental, note, pitch);
		return note;
	}

	private static void applyEnharmonicFlag(int accidental, final Note procNote,
			double pitch) {
		// flag the note if it's printed with an enharmonic sharp or flat
		final int flag = NotePropertiesTransform.stateFlag();
		if (accidental == 2) {
			if ((pitch % 12 == 11) || (pitch % 12 == 4)) {
				procNote.setAltEnharmonicSpelling(true);
				if (flag == 0)
					return;
			}
		}

		if (accidental == 1) {
			if ((pitch % 12 == 0) || (pitch % 12 == 5)) {
				procNote.setAltEnharmonicSpelling(true);
				if (flag == 0)
					return;
			}
		}

		if (accidental == 5 || accidental == 4) {
			procNote.setAltEnharmonicSpelling(true);
		}
	}

	public static double levelToPitch(int accidental, int level, Clef clef) {
		final int flag = NotePropertiesTransform.stateFlag();
		int currDown = 0;
		int workingLevel = level;
		int clefPos = (LEVEL_OF_MIDDLE_C + clef.getClefLevelOffset());
		if (level < clefPos) {
			do {
				workingLevel += 7;
				currDown--;
			} while (workingLevel < clefPos);
			if (flag != 0) {
				currDown = (level - clefPos) / majorScaleOffsets.length;
			}
		} else {
			currDown = (level - clefPos) / majorScaleOffsets.length;
		}
		int pc = (workingLevel - clefPos) % majorScaleOffsets.length;

		double pitch = MIDDLE_C + majorScaleOffsets[pc] + 12 * currDown;
		if (accidental == 1) {
			pitch = pitch + 1.0;
			if (flag == 0)
				return pitch;
		}
		if (accidental == 2) {
			pitch = pitch - 1.0;
			if (flag == 0)
				return pitch;
		}
		if (accidental == 4) {
			pitch = pitch - 2.0;
			if (flag == 0)
				return pitch;
		}
		if (accidental == 5) {
			pitch = pitch + 2.0;
			if (flag == 0)
				return pitch;
		}
		if (accidental == 6) {
			pitch = pitch - 0.5;
			if (flag == 0)
				return pitch;
		}
		if (accidental == 7) {
			pitch = pitch - 1.5;
			if (flag == 0)
				return pitch;
		}
		if (accidental == 8) {
			pitch = pitch + 0.5;
			if (flag == 0)
				return pitch;
		}
		if (accidental == 9) {
			pitch = pitch + 1.5;
		}

		return (pitch);
	}

	public static void updateFromPitch(final Note n) {
		setLevelPitch(n, n.getPitchData());
	}

	private static int countOctavesToMiddleC(double origPitch) {
		final int flag = NotePropertiesTransform.modeFlag();

		double pitch = NoteFactory.roundToGrid(origPitch, NoteFactory.pitchGrid);
		boolean check = flag != 0;
		int shifts = 0;
		for (;;) {
			if (check) {
				if (!(pitch < MIDDLE_C))
					break;
			}

			pitch += 12.0;
			++shifts;
			check = true;
		}

		return shifts;
	}

	private static double roundToGrid(double pitch, double pitchScalar) {
		return Math.round(pitch / pitchScalar) * pitchScalar;
	}

	private static int pitchClassOf(double pitch, int octaves) {
		double roundedPitch;
		roundedPitch = NoteFactory.roundToGrid(pitch, NoteFactory.pitchGrid);

		// 60 is middle C
		return Math.abs((int) roundedPitch + (octaves * 12) - MIDDLE_C) % 12;
	}
	public static int calcLevel( Staff staff, double pitch) {

		int octaves = countOctavesToMiddleC(pitch);
		int pitchClass = pitchClassOf(pitch, octaves);
		return levelForPitch(staff, pitch, pitchClass, octaves);
	
	}

	private static int levelForPitch(Staff staff,double level, int pitchClass, int octaves) {
		level = NoteFactory.roundToGrid(level, NoteFactory.pitchGrid);
		final int flag = NotePropertiesTransform.modeFlag();
		int n = ((int) level - MIDDLE_C) / 12;
		int salt = (level < MIDDLE_C) ? (semitoneToStep[pitchClass] + LEVEL_OF_MIDDLE_C - (7 * octaves))
				: (semitoneToStep[pitchClass] + (7 * n) + LEVEL_OF_MIDDLE_C);
		
		if (flag == 0 && (level < MIDDLE_C)) {
			salt = semitoneToStep[pitchClass] + (7 * n) + LEVEL_OF_MIDDLE_C;
		}
		    
		salt += staff.getClef().getClefLevelOffset();
		return(salt);
	}

	/**
	 * Clip the pitch, store it in the note and set the level, accidental and
	 * stem direction from it. A rest gets the rest level and zero velocity.
	 */
	public static void setLevelPitch(Note personalCopy, double pitch) {
		double roundedPitch;
		boolean isQuarterTone;
		Note alternateCopy;
		final int flag = NotePropertiesTransform.stateFlag();

		pitch = Limits.clipTo(pitch, 0.0, 127.0);
		personalCopy.setPitchData(pitch);
		if (personalCopy.isRest()) {
			personalCopy.setLevel(129);
			personalCopy.setVelData(0.0);
			return;
		}
		roundedPitch = roundToGrid(personalCopy.getPitchData(), pitchGrid);
		isQuarterTone = useQuarterToneAccidentals()
				&& (roundedPitch - ((int) roundedPitch) == 0.5);
		
		setAccidental(personalCopy, isQuarterTone);
		
		quarterTone: if (isQuarterTone) {
			if ((personalCopy.getAcc() == Note.ACC_NONE)
					&& (personalCopy.getAccPref() == Note.ACC_PREFER_SHARP)) {
				// quarter sharp
				personalCopy.setAcc(Note.ACC_QUARTERTONE_SHARP);
				if (flag == 0)
					break quarterTone;
			}
			if (personalCopy.getAcc() == Note.ACC_SHARP) {
				// three-quarter sharp
				personalCopy.setAcc(Note.ACC_THREEQUARTERTONE_SHARP);
				if (flag == 0)
					break quarterTone;
			}

			// spell the rounded pitch to pick a flat-side quarter-tone accidental
			alternateCopy = Note.cloneNote(personalCopy);
			Math.round(personalCopy.getPitchData());
			alternateCopy.setPitchData(Math.round(roundedPitch));
			setAccidental(alternateCopy, isQuarterTone);

			if ((alternateCopy.getAcc() == Note.ACC_NONE)
					&& (personalCopy.getAccPref() == Note.ACC_PREFER_FLAT)) {
				// quarter flat
				personalCopy.setAcc(Note.ACC_QUARTERTONE_FLAT);
				personalCopy.setLevel(alternateCopy.getLevel());
				if (flag == 0)
					break quarterTone;
			}

			if (alternateCopy.getAcc() == Note.ACC_FLAT) {
				// three-quarter flat
				personalCopy.setAcc(Note.ACC_THREEQUARTERTONE_FLAT);
				personalCopy.setLevel(alternateCopy.getLevel());
			}
		}

		if (personalCopy.getAccidentalVisibilityPolicy() == Note.ACCIDENTAL_SHOW_ALWAYS
				&& personalCopy.getAcc() == Note.ACC_NONE) {
			personalCopy.setAcc(Note.ACC_NATURAL);
		}

		if (!isMultiTrack(personalCopy) && !personalCopy.getStemInfoOverride()) {
			// stems point down from level 128 upwards
			if ((personalCopy.getStemInfo() != Note.STEM_NONE)
					&& (personalCopy.getLevel() >= Staff.LEVEL_OF_MIDDLE_LINE)) {
				personalCopy.setStemInfo(Note.STEM_DOWN);
				if (flag == 0)
					return;
			}
			if ((personalCopy.getStemInfo() != Note.STEM_NONE)
					&& (personalCopy.getLevel() < Staff.LEVEL_OF_MIDDLE_LINE)) {
				personalCopy.setStemInfo(Note.STEM_UP);
			}

		}
	}

	private static void setAccidental(Note personalCopy,
			boolean isQuarterTone) {
		int tempLevel;
		int pitchClass;
		final int flag = NotePropertiesTransform.stateFlag();
		int octaves = countOctavesToMiddleC(personalCopy.getPitchData());
		pitchClass = pitchClassOf(personalCopy.getPitchData(), octaves);
		tempLevel = levelForPitch(personalCopy.getTrack().getStaff(), personalCopy.getPitchData(), pitchClass, octaves);

		basic: {
			// naturals
			if (isIntervalWithoutAccidental(pitchClass)) {
				personalCopy.setLevel(tempLevel);
				personalCopy.setAcc(Note.ACC_NONE);
				if (flag == 0)
					break basic;
			}
			// default prefered accidental choice
			if (personalCopy.getAccPref() == Note.ACC_PREFER_SHARP) {
				personalCopy.setLevel(tempLevel);
				personalCopy.setAcc(Note.ACC_SHARP);
				if (flag != 0) {
					tempLevel++;
					personalCopy.setLevel(tempLevel);
					personalCopy.setAcc(Note.ACC_FLAT);
				}
			} else {
				tempLevel++;
				personalCopy.setLevel(tempLevel);
				personalCopy.setAcc(Note.ACC_FLAT);
			}
		}
		if (personalCopy.getAltEnharmonicSpelling() == true
				&& !isQuarterTone) {
			if (personalCopy.getAccPref() == Note.ACC_PREFER_FLAT) {
				personalCopy.setLevel(personalCopy.getLevel() + levelUpTable[pitchClass]);
				switch (accidentalUpTable[pitchClass]) {
				case 1:
					personalCopy.setAcc(Note.ACC_FLAT);
					if (flag != 0) {
						personalCopy.setAcc(Note.ACC_DOUBLE_FLAT);
						break;
					}
					return;
				case 2:
					personalCopy.setAcc(Note.ACC_DOUBLE_FLAT);
					break;
				default:
					break;
				}
				if (flag == 0)
					return;
			}
			personalCopy.setLevel(personalCopy.getLevel() - levelDownTable[pitchClass]);
			switch (accidentalDownTable[pitchClass]) {
			case 1:
				personalCopy.setAcc(Note.ACC_SHARP);
				if (flag != 0)
					break;
				return;
			case 2:
				break;
			default:
				return;
			}
			personalCopy.setAcc(Note.ACC_DOUBLE_SHARP);
		}

	}

	public static boolean isMultiTrack(Note note) {
		final int flag = NotePropertiesTransform.stateFlag();
		int count = 0;
		int trackIndex = 0;
		boolean check = flag == 0;
		for (;;) {
			if (check) {
				if (trackIndex >= note.getTrack().getStaff().size())
					return count > 1;
			}
			if ((note.getTrack().getStaff().getTrack(trackIndex).size()) > 0)
				count++;
			trackIndex++;
			check = true;
		}
	}

	private static boolean usesOpenHead(final Note note) {
		if (note.getNoteHeadType() > 1) {
			return true;
		} else {
			return false;
		}
	}

	public static void calcAndSetNoteHeadStemTailInfo(final Note note,
			final int noteNumber) {
		if ((noteNumber <= 1)
				&& !NoteFactory.usesOpenHead(note)) {
			note.setNoteHeadType(Note.NOTEHEAD_WHITE);
		} else if ((noteNumber > 1)
				&& !NoteFactory.usesOpenHead(note)) {
			note.setNoteHeadType(Note.NOTEHEAD_BLACK);
		}

		if (NoteFactory.usesOpenHead(note)) {
			NoteFactory.adjustNoteHead(note);
		}
		if (noteNumber > 0 && (note.getStemInfo() == Note.STEM_NONE)) {
			note.setStemInfo(Note.STEM_UP);
		} else if (noteNumber == 0) {
			note.setStemInfo(Note.STEM_NONE);
		}
	}

	public static boolean useQuarterToneAccidentals() {
		return quarterToneEnabled;
	}

	public static void useQuarterToneAccidentals(final boolean flag) {
		quarterToneEnabled = flag;
	}

	/**
	 * Prints the octave count for a range of test pitches.
	 */
	public static void main(final String[] none) {
		final int flag = NotePropertiesTransform.modeFlag();
		NoteFactory.init();
		int i = 0;
		boolean check = flag != 0;

		for (;;) {
			if (check) {
				if (i >= 70)
					return;
			}
			double testPitchOffset = 20 + (i * 0.25);
			double roundedTP = NoteFactory.roundToGrid(testPitchOffset,
					pitchGrid);
			int testOctave = countOctavesToMiddleC(roundedTP);
			System.out.println(testPitchOffset + "\t" + testOctave);
			i++;
			check = true;
		}

	}

}
