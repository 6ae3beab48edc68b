package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.util.JMSLMath;

import java.util.Vector;

/**
 * This Line of Fifths model pitch speller issues an appropriate letter name (e.g. Bb, G#) for
 * any midi note number. This class can be extended or used as is. To use it as is, create an
 * instance of this class then pass in Notes to the
 * spell( noteWithSpelling, noteToBeSpelled ) method.
 * <P>This implementation includes quarter tones, which can be
 * disabled by setting USE_QUARTER_TONES to false;
 */
public class PitchSpellerLineOfFifths {
	private Vector<Spelling> spellings = new Vector<Spelling>();
	private boolean includeAltSpellings = false;
	public static boolean USE_QUARTER_TONES = true;

	public PitchSpellerLineOfFifths() {
		this(false);
	}

	/**
	 * @param includeAltSpellings if true, also includes alternative enharmonic spellings
	 */
	public PitchSpellerLineOfFifths(boolean includeAltSpellings) {
		this.includeAltSpellings = includeAltSpellings;
		initSpellings();
	}

	void addQuarterToneSpelling() {
		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(-1, false,-1));
		}
	}

	void addQuarterToneSpellings(int count) {
		for (int i = 0; i < count; i++) {
			addQuarterToneSpelling();
		}
	}

	private void initSpellings() {
		if (includeAltSpellings) {
			spellings.addElement(new Spelling(4, true,2));
			spellings.addElement(new Spelling(4, true,9));
			spellings.addElement(new Spelling(2, true,4));
			spellings.addElement(new Spelling(2,true, 11));
		}
		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(6, false,11.5));
		}
		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(7, false,5.5));
		}
		spellings.addElement(new Spelling(2, false,6));

		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(6, false,6.5));
		}
		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(7, false,0.5));
		}
		spellings.addElement(new Spelling(2, false,1));

		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(6, false,1.5));
		}
		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(7, false,7.5));
		}
		spellings.addElement(new Spelling(2, false,8));

		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(6, false,8.5));
		}
		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(7, false,2.5));
		}
		spellings.addElement(new Spelling(2, false,3));

		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(6, false,3.5));
		}
		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(7, false,9.5));

		}
		spellings.addElement(new Spelling(2, false,10));

		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(6, false,10.5));
		}
		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(6, false,4.5));
		}
		spellings.addElement(new Spelling(0,false, 5));
		addQuarterToneSpellings(2);

		spellings.addElement(new Spelling(0, false,0));
		addQuarterToneSpellings(2);

		spellings.addElement(new Spelling(0,false, 7));
		addQuarterToneSpellings(2);

		spellings.addElement(new Spelling(0,false, 2));
		addQuarterToneSpellings(2);

		spellings.addElement(new Spelling(0,false, 9));
		addQuarterToneSpellings(2);

		spellings.addElement(new Spelling(0,false, 4));
		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(8, false,4.5));
		}
		addQuarterToneSpelling();

		spellings.addElement(new Spelling(0,false, 11));
		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(8, false,11.5));
		}
		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(8, false,5.5));
		}
		spellings.addElement(new Spelling(1,false, 6));
		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(9, false,6.5));
		}
		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(8, false,0.5));
		}
		spellings.addElement(new Spelling(1,false, 1));
		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(9, false,1.5));
		}
		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(8, false,7.5));
		}
		spellings.addElement(new Spelling(1,false, 8));
		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(9,false, 8.5));
		}
		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(8, false,2.5));
		}
		spellings.addElement(new Spelling(1,false, 3));;
		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(9, false,3.5));
		}
		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(8, false,9.5));
		}
		spellings.addElement(new Spelling(1,false, 10));
		if (USE_QUARTER_TONES) {
			spellings.addElement(new Spelling(9, false,10.5));
		}

		if (includeAltSpellings) {
			spellings.addElement(new Spelling(1, true,5));
			spellings.addElement(new Spelling(1, true,0));
			spellings.addElement(new Spelling(5, true, 7));
			spellings.addElement(new Spelling(5, true,2));
		}
	}

	public String spellingsToString() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < spellings.size(); i++) {
			buf.append(spellings.elementAt(i).toString() + "\n");
		}
		return buf.toString();
	}

	/**
	 * @param lastSpelling pitch and spelling of the preceding note
	 * @param pitchC pitch class 0..12
	 * @return Spelling object closest to lastSpelling, or null if none matches pitchC
	 */
	public Spelling spell(Spelling lastSpelling, double pitchC) {
		int lastIdx = -1;
		for (int i = 0; i < spellings.size(); i++) {
			if (((Spelling) spellings.elementAt(i)).equals(lastSpelling)) {
				lastIdx = i;
				break;
			}
		}
		if (lastIdx == -1) {
			System.out.println(labels[4] + USE_QUARTER_TONES + labels[3] + lastSpelling.toString() + labels[2] + pitchC);
		}
		int bestIdx = -1;
		int smallestDiff = Integer.MAX_VALUE;
		for (int i = 0; i < spellings.size(); i++) {
			Spelling sp = (Spelling) spellings.elementAt(i);
			if (sp.getPitchClass() == pitchC) {

				int diff = Math.abs(lastIdx - i);
				if (diff < smallestDiff) {
					bestIdx = i;
					smallestDiff = diff;
				}
			}

		}
		if (bestIdx == -1)
			return null;
		return (Spelling) spellings.elementAt(bestIdx);
	}


    /**
     * Changes the spelling attributes of the note to be spelled, given the last spelling
     * for comparison.
     */
    public void spell( Note lastSpelled, Note unspelled ) {
        int lastLetter = lastSpelled.getAcc();
        boolean lastAlterNatural = lastSpelled.getAltEnharmonicSpelling();
		double pitchC = JMSLMath.roundToHalf(lastSpelled.getPitchData()) % 12;
		Spelling s = spell( new Spelling(lastLetter, lastAlterNatural, pitchC),
			JMSLMath.roundToHalf(unspelled.getPitchData()) % 12);
		
		if (s != null) {
	        unspelled.setAltEnharmonicSpelling(s.isEnharmonic());
	        unspelled.setAccPref( s.getAccPref() );
		}
    }
    
	public static void main( String[] args ) {
 		PitchSpellerLineOfFifths ps = new PitchSpellerLineOfFifths(false);
		Spelling s = new Spelling( 0, false,7 );
		s = ps.spell( s, 10 );
		System.out.println( s.toString() );

		double pitches[] = { 60, 60.5, 60.2, 60.24, 60.25, 60.3, 61, 61.4, 61.6, 61.8 };
		for (int i = 0; i < pitches.length; i++) {
			double p = pitches[i];
			p = JMSLMath.roundToHalf(p);
			System.out.println("" + pitches[i] + labels[0] + p + labels[1] + p % 12);
		}

	}
	private static final String labels[];

	static {
		// Labels are stored as length-prefixed, XOR-encoded chunks in two packed strings.
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		char chunkLength = '\u000b';
		int key = 42;
		boolean lastPart = false;
		int pos = 0;
		while (true) {
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 39;
					break;
				case 1:
					mask = 87;
					break;
				case 2:
					mask = 99;
					break;
				case 3:
					mask = 95;
					break;
				case 4:
					mask = 75;
					break;
				case 5:
					mask = 12;
					break;
				default:
					mask = 104;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packed.length()) {
				chunkLength = packed.charAt(pos);
				pos++;
			} else if (lastPart) {
				break;
			} else {
				packed = "";
				chunkLength = ',';
				key = 29;
				pos = 0;
				lastPart = true;
			}
		}
		labels = decoded;
	}
}
