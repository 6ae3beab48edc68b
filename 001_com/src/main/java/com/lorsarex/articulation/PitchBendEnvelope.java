/*
 * Turns the notes of a melody into pitch-bend ornaments, each a MusicShape of (duration, cent
 * deviation) elements. setMelodyMusicShape must run first: it copies the melody's duration and
 * pitch columns into static arrays and works out, for each note, the semitone steps to its upper,
 * lower and next-upper scale neighbours. generatePitchBendShape then chooses a path by ornament
 * number. Trill numbers build cent steps directly, while the other listed numbers fill one of the
 * shared static envelope arrays with (time, semitone) breakpoints, which bendNote joins with
 * randomly chosen interpolator segments and samples every 0.01 second. All state is static and
 * shared, so each envelope array and the multiplier are overwritten on every call, and the
 * glissando ornaments read whatever interval updatePreviousMelodyPitch last stored.
 */
package com.lorsarex.articulation;

import com.softsynth.jmsl.JMSLRandom;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.util.ExponentialDecayInterpolator;
import com.softsynth.jmsl.util.ExponentialInterpolator;
import com.softsynth.jmsl.util.HalfCosineInterpolator;
import com.softsynth.jmsl.util.LinearInterpolator;
import com.softsynth.jmsl.util.MultiInterpolator;

/**
 * PitchBendEnvelope generates pitch-bend ornaments for the notes of a melody.
 * Each ornament is returned as a two-dimensional MusicShape of durations and
 * cent deviations. JMSLRandom is used to vary the ornament timings.
 */
public class PitchBendEnvelope {
	
	//variables that assist or are affected by the static methods
	static int pitchCounter = 0;
	/**
	 * Previous pitch minus current pitch in semitones, so 62 then 60 gives +2. It stays 0.0 until
	 * updatePreviousMelodyPitch has run, and the glissando ornaments read it whichever note is
	 * being ornamented.
	 */
	static double PreviousMelodyPitch = 0.0;
	/**
	 * Set only by setMelodyMusicShape; generatePitchBendShape uses it just for its null check and
	 * reads notes through the arrays below.
	 */
	static MusicShape melody;
	/**
	 * Holds the interpolator last built by bendNote; each bendNote call replaces it.
	 */
	static MultiInterpolator pitchBendInterpolator;
	//this is where data is stored to create a multi-bend envelope
	static double [] acciacatoraEnvelopeData = 
	{ 1.0, 1.0, 2.0, 2.0, 3.0, 3.0, 4.0, 4.0};
	/**
	 * Each envelope array is a flat list of (time, semitone) pairs. The starting numbers are
	 * overwritten by the matching method, so only the length matters: data2interpolator makes one
	 * segment per adjacent pair, and the three pairs here give two segments.
	 */
	static double [] glissando2NextScalePitchEnvelopeData = 
		{ 1.0, 1.0, 2.0, 2.0, 3.0, 3.0};
	static double [] glissando2NextMelodyPitchEnvelopeData = 
		{ 1.0, 1.0, 2.0, 2.0, 3.0, 3.0};
	static double [] microtonalGlissando2NextMelodyPitchEnvelopeData = 
		{ 1.0, 1.0, 2.0, 2.0, 3.0, 3.0};
	/**
	 * Sixteen values make eight breakpoints and seven segments, the same count the two orbah
	 * arrays below use.
	 */
	static double [] turnEnvelopeData = 
		{ 1.0, 1.0, 2.0, 2.0, 3.0, 3.0, 4.0, 4.0, 5.0, 5.0,
		  6.0, 6.0, 7.0, 7.0, 8.0, 8.0};
	static double [] orbahDownEnvelopeData = 
		{ 1.0, 1.0, 2.0, 2.0, 3.0, 3.0, 4.0, 4.0, 5.0, 5.0,
		  6.0, 6.0, 7.0, 7.0, 8.0, 8.0};
	static double [] orbahUpEnvelopeData = 
		{ 1.0, 1.0, 2.0, 2.0, 3.0, 3.0, 4.0, 4.0, 5.0, 5.0,
		  6.0, 6.0, 7.0, 7.0, 8.0, 8.0};
	static double [] upperMordentEnvelopeData = 
		{ 1.0, 1.0, 2.0, 2.0, 3.0, 3.0, 4.0, 4.0, 5.0, 5.0,
		  6.0, 6.0};
	static double [] lowerMordentEnvelopeData = 
		{ 1.0, 1.0, 2.0, 2.0, 3.0, 3.0, 4.0, 4.0, 5.0, 5.0,
		  6.0, 6.0};
	static double [] upperAcciacaturaEnvelopeData = 
		{ 1.0, 1.0, 2.0, 2.0, 3.0, 3.0, 4.0, 4.0};
	static double [] lowerAcciacaturaEnvelopeData = 
		{ 1.0, 1.0, 2.0, 2.0, 3.0, 3.0, 4.0, 4.0};
	/**
	 * Four values make two breakpoints, so there is a single segment.
	 */
	static double [] noPitchBendEnvelopeData = 
		{ 0.0, 1.0, 2.0, 3.0};
	
	//this is where melody array is stored
	static double [] pitchColumn;
	/**
	 * Filled by setMelodyMusicShape like pitchColumn; all five per-note arrays have the melody's
	 * length and are indexed by whichNote.
	 */
	static double [] durationColumn;
	static double [] myUpperScalePitchArray;//1 for a semitone step, 2 for a whole tone step
	static double [] myUpperOfUpperScalePitchArray;//3 or 4 semitones above the note
	static double [] mylowerScalePitchArray; //-1 for a semitone step, -2 for a whole tone step

	//random scaling factor for ornament durations
	static double multiplier = 1.0;
	
	// advances the note counter and stores the interval between the previous and the current pitch
	static void updatePreviousMelodyPitch() {
		// Incrementing first means the first call compares notes 0 and 1. After k calls
		// PreviousMelodyPitch holds pitch[k-1] minus pitch[k], so a caller ornamenting note k with
		// a glissando calls this k times beforehand; setMelodyMusicShape does not reset the
		// counter.
		pitchCounter++;
		// Once the counter passes the last index, the stored interval keeps its last value instead
		// of being read past the array.
		if (pitchCounter < pitchColumn.length) {
			PreviousMelodyPitch = pitchColumn[pitchCounter - 1] - pitchColumn[pitchCounter];
		}
	}
	
	/**
	 * <p>
	 * Return the number of ornament patterns.
	 * </p>
	 */
	public static int getNumOrnaments() {
		return 3;
	}
	//turn = 10-14, orbahDown = 5-9, orbahUp = 0-4, microtonalGlissando2NextMelodyPitchEnvelopeData = 45, 46, 47, 48, 49,
	//acciacatura = 100, glissando2NextScalePitchEnvelopeData = 35-39, glissando2NextMelodyPitchEnvelopeData = 40-44,
	//upperMordentEnvelopeData = 15-19, lowerMordentEnvelopeData = 20-24,
	//upperAcciacaturaEnvelopeData = 25-29, lowerAcciacaturaEnvelopeData = 30-34,
	//complexTrill = 50-52, orbaTrill = 53-55, slowerTrill = 56-58, slowTrill = 59-61,
	//fastTrill = 62-64, fasterTrill = 65-67, fastestTrill = 68-70,
	//variableRatetrillNote = 71-76, noPitchBend = -1
	
	
	/**
	 * Generate and return a pitch-bend specified by ornamentNumber for one note
	 * of the melody
	 * 
	 * @param whichNote
	 *            : the index of the note in the melody
	 * @param ornamentNumber
	 *            : the ID for the pitch-bend ornament, e.g. 50 to 70
	 *            call trillNote()
	 * 
	 */
	public static MusicShape generatePitchBendShape(int whichNote, int ornamentNumber ) {
		
		// The check only prints; the steps below still index the per-note arrays that
		// setMelodyMusicShape fills.
		if (melody == null)
			System.err.println("Error: PitchBendEnvelope.generatePitchBendShape(), setMelodyMusicShape is NULL");

		MusicShape theGeneratedMusicShape;
		//50 to 70 are trillNote
		if ((ornamentNumber >= 50)&(ornamentNumber<=70)){
			System.out.println("the pitch-bend ornament is trillNote");
			// Trill numbers bypass the envelope path, because trillNote returns elements already
			// in cents, so bendNote's semitone-to-cent conversion is not applied here.
			theGeneratedMusicShape =  trillNote(ornamentNumber,durationColumn [whichNote],
					pitchColumn [whichNote],myUpperScalePitchArray[whichNote]);
		}
		//71 to 76 are variableRatetrillNote
		else if((ornamentNumber >= 71)&(ornamentNumber<= 76)){
			System.out.println("the pitch-bend ornament is varibleRateTrillNote");
			// Same route as the trill branch, with the alternation rate changing across the note.
			theGeneratedMusicShape =  variableRatetrillNote(ornamentNumber,durationColumn [whichNote],
					pitchColumn [whichNote],myUpperScalePitchArray[whichNote]);
		}
		else {
		//all the other numbers for pitch-bend ornaments
		double [] EnvelopeForCurrentNote = returnAnEnvelope(ornamentNumber, durationColumn[whichNote],
				0, myUpperScalePitchArray[whichNote],mylowerScalePitchArray[whichNote],
				myUpperOfUpperScalePitchArray[whichNote]);
			// currentPitch goes in as 0, so every envelope is relative to the written note. An
			// offset of 0 means no bend, and 1.0 becomes 100 cents in bendNote. Numbers outside
			// every listed range yield a null envelope.
			theGeneratedMusicShape = bendNote(EnvelopeForCurrentNote,durationColumn [whichNote] );
		}
		
		// Names are set after whichever branch ran, so each generator only has to put durations in
		// dimension 0 and cents in dimension 1.
		theGeneratedMusicShape.setDimensionName(0, "duration");
		theGeneratedMusicShape.setDimensionName(1, "cent deviation");

		
		return theGeneratedMusicShape;
	}
	
	/**
	 * <p>
	 * Please provide the MusicShape first for which you wish to add ornamentation;
	 * dimension 0 holds durations, dimension 1 holds pitches.
	 * </p>
	 */
	public static void setMelodyMusicShape(MusicShape user_melody) {

		melody = user_melody;
		// Pitches are classified by their value modulo 12 in the scale helpers below, so the pitch
		// dimension is read as semitone numbers.
		pitchColumn = getColumn(melody,1);
		durationColumn = getColumn(melody,0);
		// Neighbour steps are computed once per melody and only read by note index later, so
		// changing the melody needs another call here.
		myUpperScalePitchArray = upperScalePitchArray (pitchColumn);
		mylowerScalePitchArray = lowerScalePitchArray (pitchColumn);
		myUpperOfUpperScalePitchArray = upperOfUpperScalePitchArray (pitchColumn);

	}

	/**
	 * <p>
	 * Return the time/pitch envelope data for the given ornament number,
	 * or null if the number is unknown.
	 * </p>
	 */
	private static double [] returnAnEnvelope(int whichOrna, double duration, int currentPitch,
			double myUpperScalePitchArray2, double mylowerScalePitchArray2,
			double myUpperOfUpperScalePitch){
		
		// Stays null when whichOrna matches no branch.
		double [] anEnvelope = null;
		// 100 is checked on its own. The other ornaments come in blocks of five numbers, one per
		// length grade from shortest to longer.
		if (whichOrna == 100) {
			anEnvelope = acciacatoraEnvelopeData(duration, currentPitch,
					myUpperScalePitchArray2, mylowerScalePitchArray2);
		  }
		else if((whichOrna >= 0)&(whichOrna <= 4)) {
			System.out.println("the pitch-bend ornament is Orbah-Up (inverted turn)");
			// Orbah-Up is given the upper and lower steps, and Orbah-Down the upper and next-upper
			// steps; each helper gets only the neighbours its shape uses.
			anEnvelope = OrbahUpEnvelopeData(whichOrna, duration,
					myUpperScalePitchArray2, mylowerScalePitchArray2);
		  }
		else if((whichOrna >= 5)&(whichOrna <= 9)){
			System.out.println("the pitch-bend ornament is Orbah-Down ");
			anEnvelope = orbahDownEnvelopeData(whichOrna, duration,
					myUpperScalePitchArray2, myUpperOfUpperScalePitch);
		  }
		else if((whichOrna >= 10)&(whichOrna <= 14)) {
			System.out.println("the pitch-bend ornament is Turn");
			anEnvelope = turnEnvelopeData(whichOrna, duration,
					myUpperScalePitchArray2, mylowerScalePitchArray2);
			  }	
		else if((whichOrna >= 15)&(whichOrna <= 19)) {
			System.out.println("the pitch-bend ornament is UpperMordent ");
			anEnvelope = upperMordentEnvelopeData(whichOrna, duration,
					myUpperScalePitchArray2);
			  }
		else if((whichOrna >= 20)&(whichOrna <= 24)) {
			System.out.println("the pitch-bend ornament is LowerMordent ");
			anEnvelope = lowerMordentEnvelopeData(whichOrna, duration,
					mylowerScalePitchArray2);
			  }
		else if((whichOrna >= 25)&(whichOrna <= 29)) {
			System.out.println("the pitch-bend ornament is UpperAcciacatura ");
			anEnvelope = upperAcciacaturaEnvelopeData(whichOrna, duration,
					myUpperScalePitchArray2);
			  }
		else if((whichOrna >= 30)&(whichOrna <= 34)) {
			System.out.println("the pitch-bend ornament is LowerAcciacatura ");
			anEnvelope = lowerAcciacaturaEnvelopeData(whichOrna, duration,
					mylowerScalePitchArray2);
			  }  
		else if((whichOrna >= 35)&(whichOrna <= 39)) {
			System.out.println("the pitch-bend ornament is glissando2NextScalePitch ");
			anEnvelope = glissando2NextScalePitchEnvelopeData(whichOrna, 
					duration, mylowerScalePitchArray2);
			  }
		else if((whichOrna >= 40)&(whichOrna <= 44)) {
			System.out.println("the pitch-bend ornament is glissando2NextMelodyPitch ");
			// Both glissandi to the melody pitch read the static PreviousMelodyPitch, not a
			// per-note array, so their start depends on how many times updatePreviousMelodyPitch
			// has run.
			anEnvelope = glissando2NextMelodyPitchEnvelopeData(whichOrna, 
					duration, PreviousMelodyPitch);
		}
		else if((whichOrna >= 45)&(whichOrna <= 49)) {
			System.out.println("the pitch-bend ornament is microtonalGlissando2NextMelodyPitch ");
			anEnvelope = microtonalGlissando2NextMelodyPitchEnvelopeData(whichOrna, 
					duration, PreviousMelodyPitch);
			  }
		
		else if (whichOrna == -1) {
			// -1 gives a zero offset lasting the whole note.
			anEnvelope = noPitchBendEnvelopeData(duration);
			  }       
		return anEnvelope;
	}
	
	 private static double[] getColumn(MusicShape myMusicShape,int ColumnNum){
		 // One slot per MusicShape element; an empty melody yields empty arrays, and then any
		 // whichNote is out of range.
		 double[] ColumnArray = new double[myMusicShape.size()];
		 for (int i = 0; i < myMusicShape.size(); i++){
		        ColumnArray[i] = myMusicShape.get(i,ColumnNum);
		 }
		 return ColumnArray;
	 }
	 
	 private static double[] upperScalePitchArray(double[] ColumnArray){
		 double[] upperScalePitchArray = new double[ColumnArray.length];
		 for (int i = 0; i < ColumnArray.length; i++){
			 // Positions 4 and 11 modulo 12 have a semitone above them and the rest a whole tone:
			 // 64 % 12 = 4 gives 1.0, and 62 % 12 = 2 gives 2.0. The remainder is taken on
			 // doubles, so 64.5 gives 4.5 and falls to the whole-tone case, and a negative pitch
			 // gives a negative remainder.
			 if ((ColumnArray[i] % 12.0 == 4.0)||(ColumnArray[i] % 12.0 == 11.0))
				 upperScalePitchArray[i] = 1.0;
			 else
				 upperScalePitchArray[i] = 2.0;
		 }
		 return upperScalePitchArray;
	 }
	 
	 private static double[] upperOfUpperScalePitchArray(double[] ColumnArray){
		 double[] upperOfUpperScalePitchArray = new double[ColumnArray.length];
		 for (int i = 0; i < ColumnArray.length; i++){
			 // Positions 2, 4, 9 and 11 get 3.0 and the rest 4.0: 62 % 12 = 2 gives 3.0, and 60 %
			 // 12 = 0 gives 4.0.
			 if ((ColumnArray[i] % 12.0 == 2.0)|(ColumnArray[i] % 12.0 == 4.0)|
					 (ColumnArray[i] % 12.0 == 9.0)|(ColumnArray[i] % 12.0 == 11.0))
				 upperOfUpperScalePitchArray[i] = 3.0;
			 else
				 upperOfUpperScalePitchArray[i] = 4.0;
		 }
		 return upperOfUpperScalePitchArray;
	 }
	 
	 private static double[] lowerScalePitchArray(double[] ColumnArray){
		 double[] lowerScalePitchArray = new double[ColumnArray.length];
		 for (int i = 0; i < ColumnArray.length; i++){
			 // Positions 0 and 5 have a semitone below them: 60 and 65 give -1.0, and 67 gives
			 // -2.0. The values are negative so they can go straight into an envelope as downward
			 // offsets.
			 if ((ColumnArray[i] % 12.0 == 5.0)||(ColumnArray[i] % 12.0 == 0.0))
				 lowerScalePitchArray[i] = -1.0;
			 else
				 lowerScalePitchArray[i] = -2.0;
		 }
		 return lowerScalePitchArray;
	 }
	 
	private static MusicShape bendNote(double [] someEnvelopeData, double duration){
		// Two dimensions match the (duration, cents) layout that generatePitchBendShape names.
		MusicShape generatedMusicShape = new MusicShape(2);
		// A new interpolator is built for each call, so the same breakpoints can come out with
		// differently curved segments from note to note.
		pitchBendInterpolator = data2interpolator(someEnvelopeData);
		
		// Steps of 0.01 from 0 while below duration, so a 0.5 note gives about 50 elements of 0.01
		// each, the count shifting with floating-point accumulation. A duration of zero or less
		// gives an empty shape.
		for(double i = 0.0; i < duration; i = i + 0.01)
			//sampled every 0.01 second
			//convert semitones to cents
			generatedMusicShape.add(0.01, pitchBendInterpolator.interp(i) * 100);
		return generatedMusicShape;
	}
	
	
	private static double [] noPitchBendEnvelopeData(double duration){
		 // The result is (0, 0) then (duration, 0). The shared array is written in place and
		 // returned, so the next call for this ornament rewrites it.
		 noPitchBendEnvelopeData[0] = 0.0;
		 noPitchBendEnvelopeData[1] = 0.0;
		 noPitchBendEnvelopeData[2] = duration;
		 noPitchBendEnvelopeData[3] = 0.0;
		 return noPitchBendEnvelopeData;
	}
	
	private static double [] orbahDownEnvelopeData(int whichOrna,
			double duration, double myUpperScalePitch, double myUpperOfUpperScalePitch){		
		 // A, B and C are the lengths of the three held steps. The 0.03 defaults remain only if
		 // whichOrna is outside 5 to 9, and returnAnEnvelope passes nothing outside that range
		 // here.
		 double A = 0.03; //overridden values
		 double B = 0.03;
		 double C = 0.03;
		 
		 // One multiplier scales all three lengths, so a draw between 0.90 and 1.10 stretches the
		 // whole figure evenly. It is stored in the shared static field, replacing the value from
		 // the last ornament.
		 multiplier = JMSLRandom.choose(0.90, 1.10);
		if (whichOrna == 5) {
			System.out.println("shortest");
			A = JMSLRandom.choose(0.03,0.04) * multiplier;
			B = JMSLRandom.choose(0.03,0.04) * multiplier;
			C = JMSLRandom.choose(0.03,0.04) * multiplier;
		}
		
		else if (whichOrna == 6) {
			System.out.println("shorter");
			A = JMSLRandom.choose(0.05,0.07) * multiplier;
			B = JMSLRandom.choose(0.05,0.07) * multiplier;
			C = JMSLRandom.choose(0.05,0.07) * multiplier;
		}
		
		else if (whichOrna == 7) {
			System.out.println("short");
			A = JMSLRandom.choose(0.08,0.1) * multiplier;
			// This grade draws A from a shorter range than B and C; in the other grades all three
			// share one range.
			B = JMSLRandom.choose(0.1,0.13) * multiplier;
			C = JMSLRandom.choose(0.1,0.13) * multiplier;
		}
		
		else if (whichOrna == 8) {
			System.out.println("long");
			A = JMSLRandom.choose(0.11,0.13) * multiplier;
			B = JMSLRandom.choose(0.11,0.13) * multiplier;
			C = JMSLRandom.choose(0.11,0.13) * multiplier;
		}
		
		else if (whichOrna == 9) {
			System.out.println("longer");
			A = JMSLRandom.choose(0.14,0.16) * multiplier;
			B = JMSLRandom.choose(0.14,0.16) * multiplier;
			C = JMSLRandom.choose(0.14,0.16) * multiplier;
		}
		
		 // Breakpoints as (time, semitones): the note starts on the upper step and holds it for A,
		 // then jumps within 0.001 s to the step above that and holds for B. It then jumps back to
		 // the upper step and holds for C, returns to 0 within 0.001 s and stays there until
		 // duration. For pitch 62 (steps 2 and 3) the values are 2, 2, 3, 3, 2, 2, 0, 0. The 0.001
		 // s gaps give each jump its own near-instant segment, because data2interpolator only
		 // joins adjacent pairs.
		 orbahDownEnvelopeData[0] = 0.0;
		 orbahDownEnvelopeData[1] = myUpperScalePitch;
		 orbahDownEnvelopeData[2] = A;
		 orbahDownEnvelopeData[3] = myUpperScalePitch;
		 orbahDownEnvelopeData[4] = A + 0.001;
		 orbahDownEnvelopeData[5] = myUpperOfUpperScalePitch;
		 orbahDownEnvelopeData[6] = A + 0.001 + B;
		 orbahDownEnvelopeData[7] = myUpperOfUpperScalePitch;
		 orbahDownEnvelopeData[8] = A + 0.001 + B + 0.001;
		 orbahDownEnvelopeData[9] = myUpperScalePitch;
		 orbahDownEnvelopeData[10] = A + 0.001 + B + 0.001 + C;
		 orbahDownEnvelopeData[11] = myUpperScalePitch;
		 orbahDownEnvelopeData[12] = A + 0.001 + B + 0.001 + C + 0.001;
		 orbahDownEnvelopeData[13] = 0.0;
		 orbahDownEnvelopeData[14] = duration;
		 orbahDownEnvelopeData[15] = 0.0;
		 
		 return orbahDownEnvelopeData;
	}
	
	private static double [] OrbahUpEnvelopeData(int whichOrna,
			double duration,double myUpperScalePitch, double mylowerScalePitch){
		 double A = 0.03; //overridden values
		 double B = 0.03;
		 double C = 0.03;
		 multiplier = JMSLRandom.choose(0.90, 1.10);
		if (whichOrna == 0) {
			System.out.println("shortest");
			A = JMSLRandom.choose(0.03,0.04) * multiplier;
			B = JMSLRandom.choose(0.03,0.04) * multiplier;
			C = JMSLRandom.choose(0.03,0.04) * multiplier;
		}
		
		else if (whichOrna == 1) {
			System.out.println("shorter");
			A = JMSLRandom.choose(0.05,0.07) * multiplier;
			B = JMSLRandom.choose(0.05,0.07) * multiplier;
			C = JMSLRandom.choose(0.05,0.07) * multiplier;
		}
		
		else if (whichOrna == 2) {
			System.out.println("short");
			A = JMSLRandom.choose(0.08,0.1) * multiplier;
			B = JMSLRandom.choose(0.1,0.13) * multiplier;
			C = JMSLRandom.choose(0.1,0.13) * multiplier;
		}
		
		else if (whichOrna == 3) {
			System.out.println("long");
			A = JMSLRandom.choose(0.11,0.13) * multiplier;
			B = JMSLRandom.choose(0.11,0.13) * multiplier;
			C = JMSLRandom.choose(0.11,0.13) * multiplier;
		}
		
		else if (whichOrna == 4) {
			System.out.println("longer");
			A = JMSLRandom.choose(0.14,0.16) * multiplier;
			B = JMSLRandom.choose(0.14,0.16) * multiplier;
			C = JMSLRandom.choose(0.14,0.16) * multiplier;
		}
		orbahUpEnvelopeData[0] = 0.0;
		// Starts on the lower step, returns to the note, rises to the upper step, then settles to
		// 0. For pitch 60 (lower -1, upper 2) the values run -1, -1, 0, 0, 2, 2, 0, 0.
		orbahUpEnvelopeData[1] = mylowerScalePitch;
		orbahUpEnvelopeData[2] = A;
		orbahUpEnvelopeData[3] = mylowerScalePitch;
		orbahUpEnvelopeData[4] = A + 0.001;
		orbahUpEnvelopeData[5] = 0.0;
		orbahUpEnvelopeData[6] = A + 0.001 + B;
		orbahUpEnvelopeData[7] = 0.0;
		orbahUpEnvelopeData[8] = A + 0.001 + B + 0.001;
		orbahUpEnvelopeData[9] = myUpperScalePitch;
		orbahUpEnvelopeData[10] = A + 0.001 + B + 0.001 + C;
		orbahUpEnvelopeData[11] = myUpperScalePitch;
		orbahUpEnvelopeData[12] = A + 0.001 + B + 0.001 + C + 0.001;
		orbahUpEnvelopeData[13] = 0.0;
		orbahUpEnvelopeData[14] = duration;
		orbahUpEnvelopeData[15] = 0.0;
		 
		 return orbahUpEnvelopeData;
	}	

	
	/**
	 * Fixed timing with no length grades: the lower step at time 0, the upper step at 0.1,
	 * currentPitch (0 from returnAnEnvelope) at D1, then held to duration.
	 */
	private static double [] acciacatoraEnvelopeData
			(double duration,int currentPitch, double myUpperScalePitchArray2,
					double mylowerScalePitchArray2){
		double A = 0.1;
		double D1 = 0.1;
		acciacatoraEnvelopeData[0] = 0.0;
		acciacatoraEnvelopeData[1] = mylowerScalePitchArray2;
		acciacatoraEnvelopeData[2] = A;
		acciacatoraEnvelopeData[3] = JMSLRandom.choose(
				myUpperScalePitchArray2,myUpperScalePitchArray2);
		acciacatoraEnvelopeData[4] = D1;
		acciacatoraEnvelopeData[5] = currentPitch;
		acciacatoraEnvelopeData[6] = duration;
		acciacatoraEnvelopeData[7] = currentPitch;
		 return acciacatoraEnvelopeData;
	}
	
	private static double [] glissando2NextScalePitchEnvelopeData
				(int whichOrna, double duration, double mylowerScalePitchArray2 ){		
		 double A = 0.3;
		 // The multiplier range of 0.92 to 1.70 is wider than the ornaments above, so slide
		 // lengths vary more; grade 37 with draws of 0.6 and 1.2 gives A = 0.72 s.
		 multiplier = JMSLRandom.choose(0.92, 1.70);
		if (whichOrna == 35) {
			System.out.println("shortest");
			A = JMSLRandom.choose(0.15,0.27) * multiplier;
		}
		
		else if (whichOrna == 36) {
			System.out.println("shorter");
			A = JMSLRandom.choose(0.35,0.47) * multiplier;
		}
		
		else if (whichOrna == 37) {
			System.out.println("short");
			A = JMSLRandom.choose(0.55,0.67) * multiplier;
		}
		
		else if (whichOrna == 38) {
			System.out.println("long");
			A = JMSLRandom.choose(0.75,0.87) * multiplier;
		}
		
		else if (whichOrna == 39) {
			System.out.println("longer");
			A = JMSLRandom.choose(0.95,1.07) * multiplier;
		}
		
		 // Starts on the lower step, glides to 0 by time A, then holds 0 to duration, so the slide
		 // rises from the scale neighbour below into the note.
		 glissando2NextScalePitchEnvelopeData[0] = 0.0;
		 glissando2NextScalePitchEnvelopeData[1] = mylowerScalePitchArray2;
		 glissando2NextScalePitchEnvelopeData[2] = A;
		 glissando2NextScalePitchEnvelopeData[3] = 0.0;
		 glissando2NextScalePitchEnvelopeData[4] = duration;
		 glissando2NextScalePitchEnvelopeData[5] = 0.0;
		 
		 return glissando2NextScalePitchEnvelopeData;
	}
	
	private static double [] glissando2NextMelodyPitchEnvelopeData
			(int whichOrna, double duration, double previousMelodyPitch2 ){		
		 double A = 0.3;
		 // Larger leaps shorten the slide. An interval of 12 subtracts 0.3, so a draw of 1.2 gives
		 // 1.2 × 2/3 − 0.3 = 0.5, and grade 42 with a draw of 0.6 then gives A = 0.3 s.
		 multiplier = 
			 ((JMSLRandom.choose(0.95, 1.50))*(2.00/3.00))
				 -(0.3*(Math.abs(previousMelodyPitch2) / 12));
		if (whichOrna == 40) {
			System.out.println("shortest");
			A = JMSLRandom.choose(0.15,0.27) * multiplier;
		}
		
		else if (whichOrna == 41) {
			System.out.println("shorter");
			A = JMSLRandom.choose(0.35,0.47) * multiplier;
		}
		
		else if (whichOrna == 42) {
			System.out.println("short");
			A = JMSLRandom.choose(0.55,0.67) * multiplier;
		}
		
		else if (whichOrna == 43) {
			System.out.println("long");
			A = JMSLRandom.choose(0.75,0.87) * multiplier;
		}
		
		else if (whichOrna == 44) {
			System.out.println("longer");
			A = JMSLRandom.choose(0.95,1.07) * multiplier;
		}
		
		 glissando2NextMelodyPitchEnvelopeData[0] = 0.0;
		 // Starts at the previous note's height relative to this one and slides to 0 by A, so
		 // after 62 then 60 it begins 2 semitones (200 cents) up.
		 glissando2NextMelodyPitchEnvelopeData[1] = previousMelodyPitch2;
		 glissando2NextMelodyPitchEnvelopeData[2] = A;
		 glissando2NextMelodyPitchEnvelopeData[3] = 0.0;
		 glissando2NextMelodyPitchEnvelopeData[4] = duration;
		 glissando2NextMelodyPitchEnvelopeData[5] = 0.0;
		 
		 return glissando2NextMelodyPitchEnvelopeData;
	}
	
	private static double [] microtonalGlissando2NextMelodyPitchEnvelopeData
			(int whichOrna, double duration, double previousMelodyPitch ){		
		 double A = 0.3;
		 multiplier = (JMSLRandom.choose(0.95, 1.50));
		if (whichOrna == 45) {
			System.out.println("shortest");
			A = JMSLRandom.choose(0.15,0.27) * multiplier;
		}
		
		else if (whichOrna == 46) {
			System.out.println("shorter");
			A = JMSLRandom.choose(0.35,0.47) * multiplier;
		}
		
		else if (whichOrna == 47) {
			System.out.println("short");
			A = JMSLRandom.choose(0.55,0.67) * multiplier;
		}
		
		else if (whichOrna == 48) {
			System.out.println("long");
			A = JMSLRandom.choose(0.75,0.87) * multiplier;
		}
		
		else if (whichOrna == 49) {
			System.out.println("longer");
			A = JMSLRandom.choose(0.95,1.07) * multiplier;
		}
		//this is where rules of microtonal are applied
		double signHolder = Math.signum(previousMelodyPitch);
		double microtonalInterval = 0.0;
		// Leaps above 5 semitones start 2.15 to 4.5 semitones away rather than at the full
		// interval.
		if(Math.abs(previousMelodyPitch) > 5.0){
			microtonalInterval = JMSLRandom.choose(2.15, 4.5)*signHolder;
		}
		else if((Math.abs(previousMelodyPitch)  > 3.0) &
				(Math.abs(previousMelodyPitch)  <= 5.0)){
			// For 4 semitones the bounds are 2.75 and 1.5; for 5 they are 3.75 and 1.5.
			microtonalInterval = JMSLRandom.choose(
					Math.abs(previousMelodyPitch)-1.25, 1.5)*signHolder;
		}
		else if((Math.abs(previousMelodyPitch)  > 1.0) &
				(Math.abs(previousMelodyPitch)  <= 3.0)){
			// For 2 semitones the bounds are 1.75 and 0.75.
			microtonalInterval = JMSLRandom.choose(
					Math.abs(previousMelodyPitch)-0.25, 0.75)*signHolder;
		}
		else if(Math.abs(previousMelodyPitch) <= 1.0){
			// Steps of at most one semitone start 0.3 to 0.7 semitones, or 30 to 70 cents, away.
			microtonalInterval = JMSLRandom.choose(0.7, 0.3)*signHolder;
		}
		System.out.println("microtonalInterval= " + microtonalInterval);
		// Same two-segment layout as the other glissandi; only the start offset differs, being the
		// reduced microtonal interval.
		microtonalGlissando2NextMelodyPitchEnvelopeData[0] = 0.0;
		microtonalGlissando2NextMelodyPitchEnvelopeData[1] = microtonalInterval;
		microtonalGlissando2NextMelodyPitchEnvelopeData[2] = A;
		microtonalGlissando2NextMelodyPitchEnvelopeData[3] = 0.0;
		microtonalGlissando2NextMelodyPitchEnvelopeData[4] = duration;
		microtonalGlissando2NextMelodyPitchEnvelopeData[5] = 0.0;
		 
		 return microtonalGlissando2NextMelodyPitchEnvelopeData;
	}

	private static double [] turnEnvelopeData
			(int whichOrna, double duration,double myUpperScalePitch,
					double mylowerScalePitch){
		
		 double A = 0.03; //overridden values
		 double B = 0.03;
		 double C = 0.03;
		 
		 multiplier = JMSLRandom.choose(0.90, 1.10);
		if (whichOrna == 10) {
			System.out.println("shortest");
			A = JMSLRandom.choose(0.03,0.04) * multiplier;
			B = JMSLRandom.choose(0.03,0.04) * multiplier;
			C = JMSLRandom.choose(0.03,0.04) * multiplier;
		}
		
		else if (whichOrna == 11) {
			System.out.println("shorter");
			A = JMSLRandom.choose(0.05,0.07) * multiplier;
			B = JMSLRandom.choose(0.05,0.07) * multiplier;
			C = JMSLRandom.choose(0.05,0.07) * multiplier;
		}
		
		else if (whichOrna == 12) {
			System.out.println("short");
			A = JMSLRandom.choose(0.08,0.1) * multiplier;
			B = JMSLRandom.choose(0.1,0.13) * multiplier;
			C = JMSLRandom.choose(0.1,0.13) * multiplier;
		}
		
		else if (whichOrna == 13) {
			System.out.println("long");
			A = JMSLRandom.choose(0.11,0.13) * multiplier;
			B = JMSLRandom.choose(0.11,0.13) * multiplier;
			C = JMSLRandom.choose(0.11,0.13) * multiplier;
		}
		
		else if (whichOrna == 14) {
			System.out.println("longer");
			A = JMSLRandom.choose(0.14,0.16) * multiplier;
			B = JMSLRandom.choose(0.14,0.16) * multiplier;
			C = JMSLRandom.choose(0.14,0.16) * multiplier;
		}
		// Upper step, note, lower step, note. With all lengths at 0.035 the times are 0, 0.035,
		// 0.036, 0.071, 0.072, 0.107, 0.108 and duration. For pitch 60 (upper 2, lower -1) the
		// values are 2, 2, 0, 0, -1, -1, 0, 0.
		turnEnvelopeData[0] = 0.0;
		turnEnvelopeData[1] = myUpperScalePitch;
		turnEnvelopeData[2] = A;
		turnEnvelopeData[3] = myUpperScalePitch;
		turnEnvelopeData[4] = A + 0.001;
		turnEnvelopeData[5] = 0.0;
		turnEnvelopeData[6] = A + 0.001 + B;
		turnEnvelopeData[7] = 0.0;
		turnEnvelopeData[8] = A + 0.001 + B + 0.001;
		turnEnvelopeData[9] = mylowerScalePitch;
		turnEnvelopeData[10] = A + 0.001 + B + 0.001 + C;
		turnEnvelopeData[11] = mylowerScalePitch;
		turnEnvelopeData[12] = A + 0.001 + B + 0.001 + C + 0.001;
		turnEnvelopeData[13] = 0.0;
		turnEnvelopeData[14] = duration;
		turnEnvelopeData[15] = 0.0;
		 
		 return turnEnvelopeData;
	}

	private static double [] upperMordentEnvelopeData(int whichOrna,
			double duration, double myUpperScalePitch){
		 double A = 0.03; //overridden values
		 double B = 0.03;
		 multiplier = JMSLRandom.choose(0.90, 1.10);
		if (whichOrna == 15) {
			System.out.println("shortest");
			A = JMSLRandom.choose(0.03,0.04) * multiplier;
			B = JMSLRandom.choose(0.03,0.04) * multiplier;
		}
		
		else if (whichOrna == 16) {
			System.out.println("shorter");
			A = JMSLRandom.choose(0.05,0.07) * multiplier;
			B = JMSLRandom.choose(0.05,0.07) * multiplier;
		}
		
		else if (whichOrna == 17) {
			System.out.println("short");
			A = JMSLRandom.choose(0.08,0.1) * multiplier;
			B = JMSLRandom.choose(0.1,0.13) * multiplier;
		}
		
		else if (whichOrna == 18) {
			System.out.println("long");
			A = JMSLRandom.choose(0.11,0.13) * multiplier;
			B = JMSLRandom.choose(0.11,0.13) * multiplier;
		}
		 
		else if (whichOrna == 19) {
			System.out.println("longer");
			A = JMSLRandom.choose(0.14,0.16) * multiplier;
			B = JMSLRandom.choose(0.14,0.16) * multiplier;
		}
		
		 // Starts on the note and holds for A, steps up within 0.001 s and holds for B, then
		 // returns to 0 and stays. With two lengths instead of three, the pattern has six
		 // breakpoints.
		 upperMordentEnvelopeData[0] = 0.0;
		 upperMordentEnvelopeData[1] = 0.0;
		 upperMordentEnvelopeData[2] = A;
		 upperMordentEnvelopeData[3] = 0.0;
		 upperMordentEnvelopeData[4] = A + 0.001;
		 upperMordentEnvelopeData[5] = myUpperScalePitch;
		 upperMordentEnvelopeData[6] = A + 0.001 + B;
		 upperMordentEnvelopeData[7] = myUpperScalePitch;
		 upperMordentEnvelopeData[8] = A + 0.001 + B + 0.001;
		 upperMordentEnvelopeData[9] = 0.0;
		 upperMordentEnvelopeData[10] = duration;
		 upperMordentEnvelopeData[11] = 0.0;
		 
		 return upperMordentEnvelopeData;
	}

	private static double [] lowerMordentEnvelopeData(int whichOrna, double duration, double myLowerScalePitch){		
		double A = 0.03; //overridden values
		double B = 0.03;
		 
		 multiplier = JMSLRandom.choose(0.90, 1.10);
		if (whichOrna == 20) {
			System.out.println("shortest");
			A = JMSLRandom.choose(0.03,0.04)*multiplier;
			B = JMSLRandom.choose(0.03,0.04)*multiplier;
		}
		
		else if (whichOrna == 21) {
			System.out.println("shorter");
			A = JMSLRandom.choose(0.05,0.07)*multiplier;
			B = JMSLRandom.choose(0.05,0.07)*multiplier;
		}
		
		else if (whichOrna == 22) {
			System.out.println("short");
			A = JMSLRandom.choose(0.08,0.1)*multiplier;
			B = JMSLRandom.choose(0.1,0.13)*multiplier;
		}
		
		else if (whichOrna == 23) {
			System.out.println("long");
			A = JMSLRandom.choose(0.11,0.13)*multiplier;
			B = JMSLRandom.choose(0.11,0.13)*multiplier;
		}
		 
		else if (whichOrna == 24) {
			System.out.println("longer");
			A = JMSLRandom.choose(0.14,0.16)*multiplier;
			B = JMSLRandom.choose(0.14,0.16)*multiplier;
		}
		 
		 // Mirrors the upper mordent using the downward step, for example -2 for pitch 67.
		 lowerMordentEnvelopeData[0] = 0.0;
		 lowerMordentEnvelopeData[1] = 0.0;
		 lowerMordentEnvelopeData[2] = A;
		 lowerMordentEnvelopeData[3] = 0.0;
		 lowerMordentEnvelopeData[4] = A + 0.001;
		 lowerMordentEnvelopeData[5] = myLowerScalePitch;
		 lowerMordentEnvelopeData[6] = A + 0.001 + B;
		 lowerMordentEnvelopeData[7] = myLowerScalePitch;
		 lowerMordentEnvelopeData[8] = A + 0.001 + B + 0.001;
		 lowerMordentEnvelopeData[9] = 0.0;
		 lowerMordentEnvelopeData[10] = duration;
		 lowerMordentEnvelopeData[11] = 0.0;
		 
		 return lowerMordentEnvelopeData;
		}	
	
	private static double [] upperAcciacaturaEnvelopeData(int whichOrna, double duration, double myUpperScalePitch){
		double A = 0.03; //overridden values
		 
		 multiplier = JMSLRandom.choose(0.90, 1.10);
		if (whichOrna == 25) {
			System.out.println("shortest");
			A = JMSLRandom.choose(0.03,0.04)*multiplier;
		}
		
		else if (whichOrna == 26) {
			System.out.println("shorter");
			A = JMSLRandom.choose(0.05,0.07)*multiplier;
		}
		
		else if (whichOrna == 27) {
			System.out.println("short");
			A = JMSLRandom.choose(0.08,0.1)*multiplier;
		}
		
		else if (whichOrna == 28) {
			System.out.println("long");
			A = JMSLRandom.choose(0.11,0.13)*multiplier;
		}
		 
		else if (whichOrna == 29) {
			System.out.println("longer");
			A = JMSLRandom.choose(0.14,0.16)*multiplier;
		}
		 
		 // Holds the upper step for A, then drops to 0 within 0.001 s, so the neighbour above is
		 // heard before the main note.
		 upperAcciacaturaEnvelopeData[0] = 0.0;
		 upperAcciacaturaEnvelopeData[1] = myUpperScalePitch;
		 upperAcciacaturaEnvelopeData[2] = A;
		 upperAcciacaturaEnvelopeData[3] = myUpperScalePitch;
		 upperAcciacaturaEnvelopeData[4] = A + 0.001;
		 upperAcciacaturaEnvelopeData[5] = 0.0;
		 upperAcciacaturaEnvelopeData[6] = duration;
		 upperAcciacaturaEnvelopeData[7] = 0.0;
		 
		 return upperAcciacaturaEnvelopeData;
	}

	private static double [] lowerAcciacaturaEnvelopeData(int whichOrna,
			double duration, double myLowerScalePitch){
		 double A = 0.03; //overridden values
		 
		 multiplier = JMSLRandom.choose(0.90, 1.10);
		if (whichOrna == 30) {
			System.out.println("shortest");
			A = JMSLRandom.choose(0.03,0.04)*multiplier;
		}
		
		else if (whichOrna == 31) {
			System.out.println("shorter");
			A = JMSLRandom.choose(0.05,0.07)*multiplier;
		}
		
		else if (whichOrna == 32) {
			System.out.println("short");
			A = JMSLRandom.choose(0.08,0.1)*multiplier;
		}
		
		else if (whichOrna == 33) {
			System.out.println("long");
			A = JMSLRandom.choose(0.11,0.13)*multiplier;
		}
		 
		else if (whichOrna == 34) {
			System.out.println("longer");
			A = JMSLRandom.choose(0.14,0.16)*multiplier;
		}
		 
		 // Same as the upper form, using the lower step.
		 lowerAcciacaturaEnvelopeData[0] = 0.0;
		 lowerAcciacaturaEnvelopeData[1] = myLowerScalePitch;
		 lowerAcciacaturaEnvelopeData[2] = A;
		 lowerAcciacaturaEnvelopeData[3] = myLowerScalePitch;
		 lowerAcciacaturaEnvelopeData[4] = A + 0.001;
		 lowerAcciacaturaEnvelopeData[5] = 0.0;
		 lowerAcciacaturaEnvelopeData[6] = duration;
		 lowerAcciacaturaEnvelopeData[7] = 0.0;
		 
		 return lowerAcciacaturaEnvelopeData;
	}
	
	 private static MultiInterpolator data2interpolator(double [] envelopeData){
		MultiInterpolator myMultiInterpolator = new MultiInterpolator();
		LinearInterpolator myLinearInterpolator;
		HalfCosineInterpolator myHalfCosineInterpolator;
		ExponentialInterpolator myExponentialInterpolator;
		ExponentialDecayInterpolator myExponentialDecayInterpolator;
		int dice;
		
		// Walks the data two values at a time and joins each breakpoint to the next, so n pairs
		// yield n-1 segments: 16 values give 7 and 4 values give 1. Each segment spans from
		// envelopeData[i] to envelopeData[i+2] in time.
		for (int i=0;i<(envelopeData.length - 3);i=i+2){
			//randomly choose a type of envelope
			JMSLRandom.randomize();
			dice = JMSLRandom.choose(1, 3);
			// The draw picks the curve for this segment only, so one envelope can mix linear,
			// half-cosine and exponential segments.
			if (dice == 1) {
				myLinearInterpolator = 
					new LinearInterpolator (envelopeData[i],envelopeData[i+1],envelopeData[i+2],envelopeData[i+3]);
				myMultiInterpolator.addInterpolator(myLinearInterpolator,
						envelopeData[i], envelopeData[i+2]);
			}
			else if (dice == 2) {
				myHalfCosineInterpolator = 
					new HalfCosineInterpolator (envelopeData[i],envelopeData[i+1],envelopeData[i+2],envelopeData[i+3]);
				myMultiInterpolator.addInterpolator(myHalfCosineInterpolator,
						envelopeData[i+0], envelopeData[i+2]);
			}
			else {
				// Exponential curves are chosen by direction: rising segments get
				// ExponentialInterpolator and falling ones ExponentialDecayInterpolator, both with
				// steepness 9.0.
				if (envelopeData[i+1]<envelopeData[i+3]){
					myExponentialInterpolator = 
						new ExponentialInterpolator (envelopeData[i],envelopeData[i+1],envelopeData[i+2],envelopeData[i+3]);
					myExponentialInterpolator.setSteepness(9.0);
					myMultiInterpolator.addInterpolator(myExponentialInterpolator,
							envelopeData[i], envelopeData[i+2]);
				}
				else if(envelopeData[i+1]>envelopeData[i+3]){
					myExponentialDecayInterpolator = 
						new ExponentialDecayInterpolator (envelopeData[i],envelopeData[i+1],envelopeData[i+2],envelopeData[i+3]);
					myExponentialDecayInterpolator.setSteepness(9.0);
					myMultiInterpolator.addInterpolator(myExponentialDecayInterpolator,
							envelopeData[i], envelopeData[i+2]);
				}
				else { //if they are the same then use a linear segment
					// Flat holds, such as the A-long hold on a step, take this branch.
					myLinearInterpolator = 
						new LinearInterpolator (envelopeData[i],envelopeData[i+1],envelopeData[i+2],envelopeData[i+3]);
					myMultiInterpolator.addInterpolator(myLinearInterpolator,
							envelopeData[i], envelopeData[i+2]);
				}
			}
		}
		return myMultiInterpolator;
	}
	
	
	//for trill
	static MusicShape trillNote(int whichOrna,double duration, 
			double pitchColumn,double myUpperScalePitchArray){
		// Offsets here are in semitones and become cents through the ×100 at each add. bias bounds
		// the random lower position to ±0.09 semitones around the note. The parameters pitchColumn
		// and myUpperScalePitchArray shadow the static arrays of the same names and hold one
		// note's values.
		double bias = 0.09;
		double upperWidthLlimit = 0.15;
		double upperWidthUlimit = 0.20;
		// Width classes repeat every third number: 50, 53 … 68 are small, 51, 54 … 69 are medium,
		// and 52, 55 … 70 follow the upper scale step ±0.11, which is 1.89 to 2.11 for a
		// whole-tone step.
		if ((whichOrna == 50)|(whichOrna == 53)|(whichOrna == 56)|(whichOrna == 59)
				|(whichOrna == 62)|(whichOrna == 65)|(whichOrna == 68)){
			System.out.println("width small, 3/4 comma" );
			upperWidthLlimit = 0.15;
			upperWidthUlimit = 0.20;
		}
		else if ((whichOrna == 51)|(whichOrna == 54)|(whichOrna == 57)|(whichOrna == 60)
				|(whichOrna == 63)|(whichOrna == 66)|(whichOrna == 69)){
			System.out.println("width medium, 1.33 comma" );
			upperWidthLlimit = 0.27;
			upperWidthUlimit = 0.32;
		}
		else if ((whichOrna == 52)|(whichOrna == 55)|(whichOrna == 58)|(whichOrna == 61)
				|(whichOrna == 64)|(whichOrna == 67)|(whichOrna == 70)){
			System.out.println("width large, upper scale pitch" );
			upperWidthLlimit = myUpperScalePitchArray - 0.11;
			upperWidthUlimit = myUpperScalePitchArray + 0.11;
		}
		double lowerBendDurationLlimit = 0.85;
		double lowerBendDurationUlimit = 1.15;
		
		double upperBendDurationLlimit = 0.09;
		double upperBendDurationUlimit = 0.11;
		
		double divider = 1.0;
		// Rates come in blocks of three numbers, one block per rate, with the width chosen above
		// from the position within the block.
		if ((whichOrna >= 50)&(whichOrna <= 52)){
				System.out.println("complex trill" );
				// The complex trill multiplies both bend ranges of 0.04 to 0.22 by a draw between
				// 1 and 2, so its alternations can be short or long within one note.
				divider = JMSLRandom.choose(1.0,2.0);
				lowerBendDurationLlimit = 0.04*divider;
				lowerBendDurationUlimit = 0.22*divider;
				upperBendDurationLlimit = 0.04*divider;
				upperBendDurationUlimit = 0.22*divider;
		}
		else if ((whichOrna >= 53)&(whichOrna <= 55)){
			System.out.println("orba trill" );
			// The orba trill pairs a long lower stretch of 0.85 to 1.15 s with a short upper flick
			// of 0.10 to 0.14 s.
			lowerBendDurationLlimit = 0.85;
			lowerBendDurationUlimit = 1.15;
			upperBendDurationLlimit = 0.10;
			upperBendDurationUlimit = 0.14;
		}
		else if ((whichOrna >= 56)&(whichOrna <= 58)){
			System.out.println("slower trill" );
			divider = JMSLRandom.choose(0.8,1.3);
			// For the remaining rates a larger divider shortens both halves: a divider of 2.5
			// gives halves of 0.10 to 0.12 s, or 0.20 to 0.24 s per alternation.
			upperBendDurationLlimit = 0.25/divider;
			upperBendDurationUlimit = 0.30/divider;
			lowerBendDurationLlimit = 0.25/divider;
			lowerBendDurationUlimit = 0.30/divider;
		}
		else if ((whichOrna >= 59)&(whichOrna <= 61)){
			System.out.println("slow trill" );
			divider = JMSLRandom.choose(1.35,2.0);
			upperBendDurationLlimit = 0.25/divider;
			upperBendDurationUlimit = 0.30/divider;
			lowerBendDurationLlimit = 0.25/divider;
			lowerBendDurationUlimit = 0.30/divider;
		}
		else if ((whichOrna >= 62)&(whichOrna <= 64)){
			System.out.println("fast trill" );
			divider = JMSLRandom.choose(2.15,3.0);
			upperBendDurationLlimit = 0.25/divider;
			upperBendDurationUlimit = 0.30/divider;
			lowerBendDurationLlimit = 0.25/divider;
			lowerBendDurationUlimit = 0.30/divider;
		}
		else if ((whichOrna >= 65)&(whichOrna <= 67)){
			System.out.println("faster trill" );
			divider = JMSLRandom.choose(3.0,5.0);
			upperBendDurationLlimit = 0.25/divider;
			upperBendDurationUlimit = 0.30/divider;
			lowerBendDurationLlimit = 0.25/divider;
			lowerBendDurationUlimit = 0.30/divider;
		}
		else if ((whichOrna >= 68)&(whichOrna <= 70)){
			System.out.println("fastest trill" );
			divider = JMSLRandom.choose(6.5,8.5);
			upperBendDurationLlimit = 0.25/divider;
			upperBendDurationUlimit = 0.30/divider;
			lowerBendDurationLlimit = 0.25/divider;
			lowerBendDurationUlimit = 0.30/divider;
		}
	    MusicShape generatedMusicShape = new MusicShape(2);
		// The note opens with a hold lasting 3 to 6 percent of its duration, at a value of 1.0,
		// which is one cent.
		double holdDuration = duration*JMSLRandom.choose(0.03, 0.06);
		generatedMusicShape.add(holdDuration, 1.0);
		// This first pair only seeds the loop's count, plus the closing segment's lowerWidth if
		// the loop never runs; its durations are not added to the shape.
		double upperBendDuration = JMSLRandom.choose(upperBendDurationLlimit, upperBendDurationUlimit);
		double lowerBendDuration = JMSLRandom.choose(lowerBendDurationLlimit, lowerBendDurationUlimit);
	    double upperAndLowerDurations = upperBendDuration+lowerBendDuration;
	    double lowerWidth = JMSLRandom.choose(-bias, bias);
	    double upperWidth = JMSLRandom.choose(lowerWidth + upperWidthLlimit, lowerWidth + upperWidthUlimit);
		double iHolder = 0.0;
	    // The loop counts time using pair sums. It starts at the first pair's sum, and each pass
	    // draws a new pair, adds it upper first then lower, and advances by that new sum, stopping
	    // once the count reaches the note minus the hold.
	    for(iHolder = upperAndLowerDurations;
	    		iHolder < (duration-holdDuration); iHolder = iHolder +upperAndLowerDurations){
	    	lowerBendDuration = JMSLRandom.choose(lowerBendDurationLlimit, lowerBendDurationUlimit);
	    	upperBendDuration = JMSLRandom.choose(upperBendDurationLlimit, upperBendDurationUlimit);
	    	upperAndLowerDurations = upperBendDuration+lowerBendDuration;
	    	lowerWidth = JMSLRandom.choose(-bias, bias);
	    	upperWidth = JMSLRandom.choose(lowerWidth + upperWidthLlimit, lowerWidth + upperWidthUlimit);
	      generatedMusicShape.add(upperBendDuration, upperWidth*100.0);
	      generatedMusicShape.add(lowerBendDuration, lowerWidth*100.0);
	    }
	    // Removing the last sum leaves the count as it stood when the last check passed, below
	    // duration minus hold, so the closing segment is positive for a positive duration. With
	    // duration 1.0, a hold of 0.05 and an orba pair of about 1.12 s, the loop never runs, the
	    // count returns to 0, and a single 0.95 s segment at the first lowerWidth ends the shape.
	    iHolder = iHolder - upperAndLowerDurations;
	    generatedMusicShape.add((duration-holdDuration)-iHolder, lowerWidth*100.0);
		return generatedMusicShape;
	}	
	
	

	static MusicShape variableRatetrillNote(int whichOrna,double duration, 
			double pitchColumn,double myUpperScalePitchArray){
		// Widths use the same three classes as trillNote, chosen by 71/74, 72/75 and 73/76.
		double bias = 0.09;
		double upperWidthLlimit = 0.15;
		double upperWidthUlimit = 0.20;
		if ((whichOrna == 71)|(whichOrna == 74)){
			System.out.println("width small, 3/4 comma" );
			upperWidthLlimit = 0.15;
			upperWidthUlimit = 0.20;
		}
		else if ((whichOrna == 72)|(whichOrna == 75)){
			System.out.println("width medium, 1.33 comma" );
			upperWidthLlimit = 0.27;
			upperWidthUlimit = 0.32;
		}
		else if ((whichOrna == 73)|(whichOrna == 76)){
			System.out.println("width large, upper scale pitch" );
			upperWidthLlimit = myUpperScalePitchArray - 0.11;
			upperWidthUlimit = myUpperScalePitchArray + 0.11;
		}
		   double duration1Llimit = 0.17;
		   double duration1Ulimit = 0.23;
		   
		   double duration2Llimit = 0.14;
		   double duration2Ulimit = 0.18;
		   
		   double duration3Llimit = 0.09;
		   double duration3Ulimit = 0.13;
		if ((whichOrna >= 71)&(whichOrna <= 73)){
				System.out.println("accelerando" );
				// Accelerando draws halves of about 0.22–0.25, then 0.14–0.18, then 0.08–0.12 s
				// for the successive thirds, all scaled by one multiplier from 0.75 to 1.20, so
				// the alternations quicken across the note. Ritardando below runs the same ranges
				// in reverse order.
				multiplier = JMSLRandom.choose(0.75,1.20);
				   duration1Llimit = 0.22*multiplier;
				   duration1Ulimit = 0.25*multiplier;
				   
				   duration2Llimit = 0.14*multiplier;
				   duration2Ulimit = 0.18*multiplier;
				   
				   duration3Llimit = 0.08*multiplier;
				   duration3Ulimit = 0.12*multiplier;
		}
		else if ((whichOrna >= 74)&(whichOrna <= 76)){
			System.out.println("ritardando" );
			multiplier = JMSLRandom.choose(0.75,1.20);
			   duration1Llimit = 0.08*multiplier;
			   duration1Ulimit = 0.12*multiplier;
			   
			   duration2Llimit = 0.14*multiplier;
			   duration2Ulimit = 0.18*multiplier;
			   
			   duration3Llimit = 0.22*multiplier;
			   duration3Ulimit = 0.25*multiplier;
		}
	    MusicShape generatedMusicShape = new MusicShape(2);
		// The hold is 2 to 4 percent of the duration here, against 3 to 6 percent in trillNote.
		double holdDuration = duration*JMSLRandom.choose(0.02, 0.04);
		generatedMusicShape.add(holdDuration, 1.0);
		// The starting pair comes from the first-third ranges. As in trillNote, only its sum and
		// widths seed the count, and the pairs that appear in the shape are drawn inside the
		// loops.
		double firstHalfDuration = JMSLRandom.choose(duration1Llimit, duration1Ulimit);
		double secondHalfDuration = JMSLRandom.choose(duration1Llimit, duration1Ulimit);
	    double bothHalvesDurations = firstHalfDuration+secondHalfDuration;
	    double lowerWidth = JMSLRandom.choose(-bias, bias);
	    double upperWidth = JMSLRandom.choose(lowerWidth + upperWidthLlimit, lowerWidth + upperWidthUlimit);
		double iHolder = 0.0;
	    // Three loops run while their counter is under 1/3, 2/3 and all of the time after the
	    // hold. Each continues the count where the previous loop stopped. Pairs are added lower first, then upper,
	    // the reverse of trillNote.
	    for(iHolder = bothHalvesDurations;
	    		iHolder < ((duration-holdDuration)*(1.0/3.0)); iHolder = iHolder +bothHalvesDurations){
	    	firstHalfDuration = JMSLRandom.choose(duration1Llimit, duration1Ulimit);
	    	secondHalfDuration = JMSLRandom.choose(duration1Llimit, duration1Ulimit);
	    	bothHalvesDurations = firstHalfDuration+secondHalfDuration;
	    	lowerWidth = JMSLRandom.choose(-bias, bias);
	    	upperWidth = JMSLRandom.choose(lowerWidth + upperWidthLlimit, lowerWidth + upperWidthUlimit);
	      generatedMusicShape.add(firstHalfDuration, lowerWidth*100.0);
	      generatedMusicShape.add(secondHalfDuration, upperWidth*100.0);
	    }
	    // If the first loop has already overshot the 2/3 mark, this loop is skipped and the count
	    // passes straight to the last one.
	    for(;
	    		iHolder < ((duration-holdDuration)*(2.0/3.0)); iHolder = iHolder +bothHalvesDurations){
	    	firstHalfDuration = JMSLRandom.choose(duration2Llimit, duration2Ulimit);
	    	secondHalfDuration = JMSLRandom.choose(duration2Llimit, duration2Ulimit);
	    	bothHalvesDurations = firstHalfDuration+secondHalfDuration;
	    	lowerWidth = JMSLRandom.choose(-bias, bias);
	    	upperWidth = JMSLRandom.choose(lowerWidth + upperWidthLlimit, lowerWidth + upperWidthUlimit);
	      generatedMusicShape.add(firstHalfDuration, lowerWidth*100.0);
	      generatedMusicShape.add(secondHalfDuration, upperWidth*100.0);
	    }
	    for(;
	    		iHolder < ((duration-holdDuration)*(3.0/3.0)); iHolder = iHolder +bothHalvesDurations){
	    	// The last third uses the third ranges, which are the shortest for accelerando and the
	    	// longest for ritardando.
	    	firstHalfDuration = JMSLRandom.choose(duration3Llimit, duration3Ulimit);
	    	secondHalfDuration = JMSLRandom.choose(duration3Llimit, duration3Ulimit);
	    	bothHalvesDurations = firstHalfDuration+secondHalfDuration;
	    	lowerWidth = JMSLRandom.choose(-bias, bias);
	    	upperWidth = JMSLRandom.choose(lowerWidth + upperWidthLlimit, lowerWidth + upperWidthUlimit);
	      generatedMusicShape.add(firstHalfDuration, lowerWidth*100.0);
	      generatedMusicShape.add(secondHalfDuration, upperWidth*100.0);
	    }
		
	    // Dropping the last pair's sum leaves the count at its last value below a limit, so the
	    // closing segment at the last lowerWidth is positive for a positive duration.
	    iHolder = iHolder - bothHalvesDurations;
	    generatedMusicShape.add((duration-holdDuration)-iHolder, lowerWidth*100.0);
		return generatedMusicShape;
	}
	
}
