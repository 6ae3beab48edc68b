/*
 * Turns one note of a stored melody into a two-column MusicShape of (duration, amplitude value)
 * rows that traces an amplitude gesture across that note. setMelodyMusicShape must run first: it
 * caches the melody and copies its duration column (0) and amplitude column (2) into static
 * arrays, and generateAmpBendShape indexes those arrays by note. Ornament numbers 0 to 20 and 21
 * to 26 go to two vibrato generators that write rows directly. The remaining numbers go through
 * three steps: an envelope builder fills a static breakpoint array, data2interpolator joins the
 * points with randomly chosen curve types, and bendNote samples that curve. Every generator draws
 * its widths, timings and breakpoints from JMSLRandom, so repeated calls give different shapes.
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
 * Construct an ornament, that is a generating aux shape (generating pre-articulatory gestures), according to the given input melody and the given index of the current note (from the melody) and also the given amplitude modulation ornamentation number. the duration/amplitude information come as a MusicShape from the melody i.e. MusicShape array line
 */

public class AmpBendEnvelope
{
	
	/**
	 * Envelope buffers laid out as x, y, x, y ... breakpoints; the initial values are only ever
	 * overwritten. Each builder writes into its own array and returns that same array, so the
	 * result of one call is replaced by the next call to that builder. Length sets the point
	 * count: 6 values make 3 points and 2 segments.
	 */
	static double[] crescendoEnvelopeData = {1.0, 1.0, 2.0, 2.0, 3.0, 3.0};
	static double[] diminuendoEnvelopeData = {1.0, 1.0, 2.0, 2.0, 3.0, 3.0};
	/**
	 * 18 values, that is 9 points and 8 segments.
	 */
	static double[] complexVibratoEnvelopeData = {1.0, 1.0, 2.0, 2.0, 3.0, 3.0, 4.0, 4.0, 5.0, 5.0, 6.0, 6.0, 7.0, 7.0, 8.0, 8.0, 9.0, 9.0};
	/**
	 * The cut-attack and arc buffers hold 4 points and 3 segments each; the flat buffer below
	 * holds 2 points, giving a single segment.
	 */
	static double[] cutAttackEnvelopeData = {1.0, 1.0, 2.0, 2.0, 3.0, 3.0, 4.0, 4.0};
	static double[] arcShapeEnvelopeData = {1.0, 1.0, 2.0, 2.0, 3.0, 3.0, 4.0, 4.0};
	static double[] noAmplitdeModulationEnvelopeData = {1.0, 1.0, 2.0, 2.0};
	
	/**
	 * Set only by setMelodyMusicShape; the two columns below are copied from it at that moment, so
	 * later edits to the melody rows are not seen until it is set again.
	 */
	static MusicShape melody;
	static double[] durationColumn; // duration column of the melody, set in setMelodyMusicShape
	static double[] AmpColumn; // amplitude column of the melody, set in setMelodyMusicShape
	/**
	 * Holds the interpolator built by the most recent bendNote call.
	 */
	static MultiInterpolator ampBendInterpolator;
	
	/**
	 * The ornament numbers handled below run from 0 to 34, which matches this count; -1 is also
	 * accepted by returnAnEnvelope as a flat envelope.
	 */
	public static int getNumOrnaments()
	{
		return 35;
	}
	
	/**
	 * noteIndex selects a row of the cached duration and amplitude columns, so it must lie within
	 * the melody size. Example: ornament 10 goes to simpleVibrato, 24 to variableRateVibrato, and
	 * 33 to the cut-attack envelope sampled by bendNote.
	 */
	public static MusicShape generateAmpBendShape(int noteIndex, int ornamentNumber)
	{
		// Only prints a message; it does not return, so the column lookups below still run.
		if (melody == null)
		{
			System.err.println("Error: AmpBendEnvelope.generateAmpBendShape(), setMelodyMusicShape is NULL");
		}
		MusicShape theGeneratedMusicShape;
		// Single & on booleans evaluates both sides, which gives the same result as && here since
		// both sides are plain comparisons.
		if (ornamentNumber >= 0 & ornamentNumber <= 20)
		{
			System.out.println("the amplitude-modulation ornament is simpleVibrato");
			theGeneratedMusicShape = simpleVibrato(ornamentNumber, durationColumn[noteIndex], AmpColumn[noteIndex]);
		}
		else if (ornamentNumber >= 21 & ornamentNumber <= 26)
		{
			System.out.println("the amplitude-modulation ornament is VariableRateVibrato");
			theGeneratedMusicShape = variableRateVibrato(ornamentNumber, durationColumn[noteIndex], AmpColumn[noteIndex]);
		}
		else
		{
			// Ornaments outside 0 to 26 get breakpoints first; bendNote then turns them into
			// fixed-step rows.
			double[] EnvelopeForCurrentNote = returnAnEnvelope(ornamentNumber, durationColumn[noteIndex], AmpColumn[noteIndex]);
			theGeneratedMusicShape = bendNote(EnvelopeForCurrentNote, durationColumn[noteIndex], AmpColumn[noteIndex]);
		}
		// Names are applied after the branch, so all three paths return shapes labelled the same
		// way.
		theGeneratedMusicShape.setDimensionName(0, "duration");
		theGeneratedMusicShape.setDimensionName(1, "Amp deviation");
		
		return theGeneratedMusicShape;
	}
	
	/**
	 * Column 0 becomes the per-note duration and column 2 the per-note amplitude; column 1 is not
	 * read.
	 */
	public static void setMelodyMusicShape(MusicShape user_melody)
	{
		melody = user_melody;
		durationColumn = getColumn(melody, 0);
		AmpColumn = getColumn(melody, 2);
	}
	
	/**
	 * Maps an ornament number to one of the breakpoint builders. Each branch passes the note's
	 * duration and amplitude, so x values span 0 to duration and y values are in amplitude units.
	 * Numbers matched by no branch leave the result null.
	 */
	private static double[] returnAnEnvelope(int ornamentNumber, double duration, double currentAmp)
	{
		
		double[] anEnvelope = null;
		
		if (ornamentNumber == 0)
		{
			anEnvelope = complexVibratoEnvelopeData(duration, currentAmp);
		}
		else if (ornamentNumber >= 27 & ornamentNumber <= 29)
		{
			System.out.println("the amplitude-modulation ornament is crescendo");
			anEnvelope = crescendoEnvelopeData(ornamentNumber, duration, currentAmp);
		}
		else if (ornamentNumber >= 30 & ornamentNumber <= 32)
		{
			System.out.println("the amplitude-modulation ornament is diminuendo");
			anEnvelope = diminuendoEnvelopeData(ornamentNumber, duration, currentAmp);
		}
		else if (ornamentNumber == 33)
		{
			System.out.println("the amplitude-modulation ornament is cutAttack");
			anEnvelope = cutAttackEnvelopeData(duration, currentAmp);
		}
		else if (ornamentNumber == 34)
		{
			System.out.println("the amplitude-modulation ornament is arcShape");
			anEnvelope = arcShapeEnvelopeData(duration, currentAmp);
		}
		else if (ornamentNumber == -1)
		{
			anEnvelope = noAmplitdeModulationEnvelopeData(duration, currentAmp);
		}
		return anEnvelope;
		
	}
	
	/**
	 * A single segment from (0, currentAmp) to (duration, currentAmp), so every sample bendNote
	 * takes equals the note amplitude whichever curve type data2interpolator picks.
	 */
	private static double[] noAmplitdeModulationEnvelopeData(double duration, double currentAmp)
	{
		noAmplitdeModulationEnvelopeData[0] = 0;
		noAmplitdeModulationEnvelopeData[1] = currentAmp;
		noAmplitdeModulationEnvelopeData[2] = duration;
		noAmplitdeModulationEnvelopeData[3] = currentAmp;
		
		return noAmplitdeModulationEnvelopeData;
	}
	
	/**
	 * Copies one column of every row into a new array sized to the shape; an empty shape yields an
	 * empty array.
	 */
	private static double[] getColumn(MusicShape myMusicShape, int ColumnNum)
	{
		double[] ColumnArray = new double[myMusicShape.size()];
		
		for(int i = 0; i < myMusicShape.size(); i++)
		{
			ColumnArray[i] = myMusicShape.get(i, ColumnNum);
		}
		
		return ColumnArray;
	}
	
	/**
	 * Samples the interpolated envelope every SAMP_DUR from x = 0 while x stays below duration,
	 * giving one row of length SAMP_DUR per sample. For duration 0.5 that is about 10 rows. The
	 * rows' total length is therefore a multiple of 0.05 at or just above duration, not exactly
	 * duration.
	 */
	private static MusicShape bendNote(double[] someEnvelopeData, double duration, double amp)
	{
		final double SAMP_DUR = 0.05;
		
		MusicShape generatedMusicShape = new MusicShape(2);
		// Rebuilt on every call, so each note gets fresh random segment shapes even for identical
		// envelope data.
		ampBendInterpolator = data2interpolator(someEnvelopeData);
		
		// sample the envelope at fixed steps over the note duration
		for (double i = 0.0 ; i < duration; i += SAMP_DUR)
		{
			// The envelope value is used as it is, since the envelope builders already scale their
			// y values by the note amplitude.
			generatedMusicShape.add(SAMP_DUR, ampBendInterpolator.interp(i)); // double duration, double value
		}
		
		return generatedMusicShape;
		
	}
	
	/**
	 * Breakpoints are (A, B), (C, D), (duration, currentAmp): a start near zero, a mid point, then
	 * the full note amplitude at the end. Example for 29 with duration 2.0 and amp 0.8: B is
	 * 0.0008 to 0.032, C is 0.9 to 1.1, D is 0.56 to 0.64, ending at (2.0, 0.8). The defaults set
	 * before the branches remain only for numbers other than 27 to 29.
	 */
	private static double[] crescendoEnvelopeData(int ornamentNumber, double duration, double currentAmp)
	{
		
		double A = 0.0;
		double B = 0.0;
		double C = 0.1;
		double D = 0.1;
	
		// 27 and 28 cannot both match, so this plain if followed by an if-else chain still picks
		// at most one branch.
		if (ornamentNumber == 27)
		{
			System.out.println("slow");
			A = 0.0;
			B = JMSLRandom.choose(0.0, 0.1) * currentAmp;
			C = JMSLRandom.choose(duration * 0.45, duration * 0.55);
			D = JMSLRandom.choose(0.2, 0.3) * currentAmp;
		}
		if (ornamentNumber == 28)
		{
			System.out.println("medium crescendo");
			A = 0.0;
			B = JMSLRandom.choose(0.001, 0.1) * currentAmp;
			C = JMSLRandom.choose(duration * 0.15, duration * 0.25);
			D = JMSLRandom.choose(0.17, 0.25) * currentAmp;
		}
		else if (ornamentNumber == 29)
		{
			System.out.println("fast");
			A = 0.0;
			B = JMSLRandom.choose(0.001, 0.04) * currentAmp;
			C = JMSLRandom.choose(duration * 0.45, duration * 0.55);
			D = JMSLRandom.choose(0.7, 0.8) * currentAmp;
		}
		
		crescendoEnvelopeData[0] = A;
		crescendoEnvelopeData[1] = B;
		crescendoEnvelopeData[2] = C;
		crescendoEnvelopeData[3] = D;
		crescendoEnvelopeData[4] = duration;
		crescendoEnvelopeData[5] = currentAmp;
		
		return crescendoEnvelopeData;
	}
	
	/**
	 * Breakpoints are (A, currentAmp), (B, C), (duration, D). The note starts at full amplitude,
	 * drops to a fraction at time B and ends at zero, since D is 0 in every branch and in the
	 * default. Example for 31 with duration 1.0 and amp 0.5: B is 0.75 to 0.85 and C is 0.075 to
	 * 0.125.
	 */
	private static double[] diminuendoEnvelopeData(int ornamentNumber, double duration, double currentAmp)
	{
		double A = 0.0;
		double B = 0.5;
		double C = 0.5;
		double D = 0.0;
		
		if (ornamentNumber == 30)
		{
			System.out.println("slow");
			A = 0.0;
			B = JMSLRandom.choose(duration * 0.45, duration * 0.55);
			C = JMSLRandom.choose(0.7, 0.8) * currentAmp;    
			D = 0.0 * currentAmp;
		}
		else if (ornamentNumber == 31)
		{
			System.out.println("medium");
			A = 0.0;
			B = JMSLRandom.choose(duration * 0.75, duration * 0.85);
			C = JMSLRandom.choose(0.15, 0.25) * currentAmp;    
			D = 0.0 * currentAmp;
		}
		else if (ornamentNumber == 32)
		{
			System.out.println("fast");
			A = 0.0;
			B = JMSLRandom.choose(duration * 0.45, duration * 0.55);
			C = JMSLRandom.choose(0.2, 0.3) * currentAmp;    
			D = 0.0 * currentAmp;
		}
		
		diminuendoEnvelopeData[0] = A;
		diminuendoEnvelopeData[1] = currentAmp;
		diminuendoEnvelopeData[2] = B;
		diminuendoEnvelopeData[3] = C;
		diminuendoEnvelopeData[4] = duration;
		diminuendoEnvelopeData[5] = D;
		
		return diminuendoEnvelopeData;
	}
	
	
	/**
	 * Breakpoints are (0, 0), (C, 0), (E, currentAmp), (duration, currentAmp): silence for roughly
	 * 0.1 time units, a short rise ending between 0.11 and 0.12, then the note amplitude held to
	 * the end. These x values are absolute, not fractions of duration.
	 */
	private static double[] cutAttackEnvelopeData(double duration, double currentAmp)
	{
		System.out.println("cutAttack");
		double A = 0.0;
		double B = 0.0;
		double C = JMSLRandom.choose(0.099, 0.1);
		double D = 0;
		double E = JMSLRandom.choose(0.11, 0.12);

		cutAttackEnvelopeData[0] = A;
		cutAttackEnvelopeData[1] = B;
		cutAttackEnvelopeData[2] = C;
		cutAttackEnvelopeData[3] = D;
		cutAttackEnvelopeData[4] = E;
		cutAttackEnvelopeData[5] = currentAmp;
		cutAttackEnvelopeData[6] = duration;
		cutAttackEnvelopeData[7] = currentAmp;

		return cutAttackEnvelopeData;

	}
	
	/**
	 * Breakpoints are (0, 0), (C, currentAmp), (D, currentAmp), (duration, 0): a rise over the
	 * first 30 to 40 percent of the note, a plateau, then a fall to zero starting after 60 to 70
	 * percent. Example with duration 2.0: the rise ends between 0.6 and 0.8 and the fall starts
	 * between 1.2 and 1.4.
	 */
	private static double[] arcShapeEnvelopeData(double duration, double currentAmp)
	{
		System.out.println("arcShape");
		double A = 0.0;
		double B = 0.0;
		double C = JMSLRandom.choose(0.3, 0.4) * duration;
		double D = JMSLRandom.choose(0.6, 0.7) * duration;
		double E = 0;

		arcShapeEnvelopeData[0] = A;
		arcShapeEnvelopeData[1] = B;
		arcShapeEnvelopeData[2] = C;
		arcShapeEnvelopeData[3] = currentAmp;
		arcShapeEnvelopeData[4] = D;
		arcShapeEnvelopeData[5] = currentAmp;
		arcShapeEnvelopeData[6] = duration;
		arcShapeEnvelopeData[7] = E;

		return arcShapeEnvelopeData;

	}

	/**
	 * Reads the array as (x, y) pairs and adds one interpolator per neighbouring pair of points,
	 * each registered over its own x range [x1, x2], so n points give n - 1 segments. The last
	 * pair read starts at index length - 4, which is why the loop stops before length - 3.
	 */
	public static MultiInterpolator data2interpolator(double [] envelopeData)
	{
		MultiInterpolator myMultiInterpolator = new MultiInterpolator();
		for (int i = 0;  i < (envelopeData.length -3) ; i+=2) 
		{ // one randomly chosen interpolator per segment between two consecutive (x, y) points
			
			// Reseeds before every segment, then rolls the curve type: 1 picks a straight line, 2
			// a half-cosine ease, and anything else the exponential branch.
			JMSLRandom.randomize();
			int dice = JMSLRandom.choose(1, 3); // 3 ways to build the current segment of the envelope
			if (dice == 1)
			{
				LinearInterpolator myLinearInterpolator = new LinearInterpolator(envelopeData[i], envelopeData[i+1], envelopeData[i+2], envelopeData[i+3]); // the 1st i is x1, the 2nd is y1, the 3rd is x2 and the 4th is y2
				myMultiInterpolator.addInterpolator(myLinearInterpolator, envelopeData[i], envelopeData[i+2]);
			}
			else if (dice == 2)
			{
				HalfCosineInterpolator myHalfCosineInterpolator = new HalfCosineInterpolator(envelopeData[i], envelopeData[i+1], envelopeData[i+2], envelopeData[i+3]); // the 1st i is x1, the 2nd is y1, the 3rd is x2 and the 4th is y2
				myMultiInterpolator.addInterpolator(myHalfCosineInterpolator, envelopeData[i], envelopeData[i+2]);
				
			}
			else // exponential rise or decay depending on the direction, linear when both values are equal
			{
				// The exponential rise or decay class is picked by which end is higher, and both
				// get steepness 9.0.
				if (envelopeData[i+1] < envelopeData[i+3])
				{
					ExponentialInterpolator myExponentialInterpolator = new ExponentialInterpolator(envelopeData[i], envelopeData[i+1], envelopeData[i+2], envelopeData[i+3]); // the 1st i is x1, the 2nd is y1, the 3rd is x2 and the 4th is y2
					myExponentialInterpolator.setSteepness(9.0);
					myMultiInterpolator.addInterpolator(myExponentialInterpolator, envelopeData[i], envelopeData[i+2]);
				}
				else if (envelopeData[i+1] > envelopeData[i+3])
				{
					ExponentialDecayInterpolator myExponentialDecayInterpolator = new ExponentialDecayInterpolator(envelopeData[i], envelopeData[i+1], envelopeData[i+2], envelopeData[i+3]); // the 1st i is x1, the 2nd is y1, the 3rd is x2 and the 4th is y2
					myExponentialDecayInterpolator.setSteepness(9.0);
					myMultiInterpolator.addInterpolator(myExponentialDecayInterpolator, envelopeData[i], envelopeData[i+2]);
				}
				else
				{
					LinearInterpolator myLinearInterpolator = new LinearInterpolator(envelopeData[i], envelopeData[i+1], envelopeData[i+2], envelopeData[i+3]); // the 1st i is x1, the 2nd is y1, the 3rd is x2 and the 4th is y2
					myMultiInterpolator.addInterpolator(myLinearInterpolator, envelopeData[i], envelopeData[i+2]);
				}
			}
		}
		
		
		return myMultiInterpolator;
		
	}
	

	
	/**
	 * Builds nine points: (0, 0), seven inner points, and (duration, h). Each inner x is its own
	 * draw of 9 to 14 percent of duration. Each inner y is its own factor of currentAmp, and the
	 * factor ranges shrink overall from 1.5 to 1.8 for the first point to 0.15 to 0.35 for the
	 * last, so the level swings around the note amplitude and ends well below it.
	 */
	private static double[] complexVibratoEnvelopeData(double duration, double currentAmp)
	{
		double maxDurationBelow = 0.14, minDurationBelow = 0.09;
		double A = JMSLRandom.choose(minDurationBelow, maxDurationBelow) * duration; // simple data mapping
		double B = JMSLRandom.choose(minDurationBelow, maxDurationBelow) * duration; // simple data mapping
		double C = JMSLRandom.choose(minDurationBelow, maxDurationBelow) * duration; // simple data mapping
		double D = JMSLRandom.choose(minDurationBelow, maxDurationBelow) * duration; // simple data mapping
		double E = JMSLRandom.choose(minDurationBelow, maxDurationBelow) * duration; // simple data mapping
		double F = JMSLRandom.choose(minDurationBelow, maxDurationBelow) * duration; // simple data mapping
		double G = JMSLRandom.choose(minDurationBelow, maxDurationBelow) * duration; // simple data mapping
		
		// These y values are factors around 1 of currentAmp, scaled here like the other envelopes,
		// since bendNote uses them as they are.
		double a = JMSLRandom.choose(1.5, 1.8) * currentAmp;
		double b = JMSLRandom.choose(0.9, 1.25) * currentAmp;
		double c = JMSLRandom.choose(1.2, 1.55) * currentAmp;
		double d = JMSLRandom.choose(0.65, 0.9) * currentAmp;
		double e = JMSLRandom.choose(0.95, 1.1) * currentAmp;
		double f = JMSLRandom.choose(0.4, 0.6) * currentAmp;
		double g = JMSLRandom.choose(0.7, 0.95) * currentAmp;
		double h = JMSLRandom.choose(0.15, 0.35) * currentAmp;
		
		complexVibratoEnvelopeData[0] = 0.0;
		complexVibratoEnvelopeData[1] = 0.0;
		complexVibratoEnvelopeData[2] = A;
		complexVibratoEnvelopeData[3] = a;
		complexVibratoEnvelopeData[4] = B;
		complexVibratoEnvelopeData[5] = b;
		complexVibratoEnvelopeData[6] = C;
		complexVibratoEnvelopeData[7] = c;
		complexVibratoEnvelopeData[8] = D;
		complexVibratoEnvelopeData[9] = d;
		complexVibratoEnvelopeData[10] = E;
		complexVibratoEnvelopeData[11] = e;
		complexVibratoEnvelopeData[12] = F;
		complexVibratoEnvelopeData[13] = f;
		complexVibratoEnvelopeData[14] = G;
		complexVibratoEnvelopeData[15] = g;
		complexVibratoEnvelopeData[16] = duration;
		complexVibratoEnvelopeData[17] = h;
		
		return complexVibratoEnvelopeData;
		
	}
	
	
	/**
	 * Writes rows directly: a hold row, then repeated cycles of 55 falling upper-bend steps and 55
	 * rising lower-bend steps, then one tail row that fills the remaining time. The ornament
	 * number mod 3 picks the width (0 small, 1 medium, 2 large), and its group of three picks the
	 * cycle timing; for example, 10 gives medium width with slow-vibrato timing.
	 */
	static MusicShape simpleVibrato(int ornamentNumber, double duration, double currentAmp)
	{
		double lowerWidthLowerlimit = 0.6, lowerWidthUpperlimit = 0.8, upperWidthLowerlimit = 1.2, upperWidthUpperlimit = 1.4; // the default deviation width
		
		// | evaluates every comparison but acts as a logical or here.
		if (ornamentNumber == 0 | ornamentNumber == 3 | ornamentNumber ==6 | ornamentNumber == 9 | ornamentNumber == 12 |
				ornamentNumber == 15 | ornamentNumber == 18)
		{
			System.out.println("width small");
			lowerWidthLowerlimit = 0.75;
			lowerWidthUpperlimit = 0.90; 
			upperWidthLowerlimit = 1.15;
			upperWidthUpperlimit = 1.30; 
		}
		else if (ornamentNumber == 1 | ornamentNumber == 4 | ornamentNumber == 7 | ornamentNumber == 10 | ornamentNumber == 13 |
				ornamentNumber == 16 | ornamentNumber == 19)
		{
			System.out.println("width medium");
			lowerWidthLowerlimit = 0.40;
			lowerWidthUpperlimit = 0.55; 
			upperWidthLowerlimit = 1.40;
			upperWidthUpperlimit = 1.55; 
		}
		else if (ornamentNumber == 2 | ornamentNumber == 5 | ornamentNumber == 8 | ornamentNumber == 11 |
				ornamentNumber == 14 | ornamentNumber == 17 | ornamentNumber == 20)
		{
			System.out.println("width large");
			lowerWidthLowerlimit = 0.1;
			lowerWidthUpperlimit = 0.25;
			upperWidthLowerlimit = 1.9;
			upperWidthUpperlimit = 1.75; 
		}
		
		// These defaults are used only for numbers outside 0 to 20, since every group below
		// overwrites all four limits.
		double lowerBendDurationLowerlimit = 0.85, lowerBendDurationUpperlimit = 1.15, upperBendDurationLowerlimit = 0.09, upperBendDurationUpperlimit = 0.11; // the default duration
		double divider = 1.0;
		
		// Unlike the later groups, this one multiplies by divider, so larger divider draws
		// lengthen the bends.
		if (ornamentNumber >= 0 & ornamentNumber <= 2)
		{
			System.out.println("complex vibrato");
			divider = JMSLRandom.choose(1.0, 2.0);
			lowerBendDurationLowerlimit = 0.07 * divider;
			lowerBendDurationUpperlimit = 0.4 * divider;
			upperBendDurationLowerlimit = 0.2 * divider;
			upperBendDurationUpperlimit = 0.7 * divider;
		}
		else if (ornamentNumber >= 3 & ornamentNumber <= 5)
		{
			System.out.println("orba vibrato");
			lowerBendDurationLowerlimit = 0.85;
			lowerBendDurationUpperlimit = 1.15;
			upperBendDurationLowerlimit = 0.13;
			upperBendDurationUpperlimit = 0.17;
			
			
		}
		else if (ornamentNumber >= 6 & ornamentNumber <= 8)
		{
			// From here on each group divides the same 0.25 to 0.30 range by a random divider
			// whose range rises group by group, so higher groups give shorter bends and faster
			// cycles. Example: divider 1.5 in the slow group gives bends of about 0.167 to 0.2.
			System.out.println("slower vibrato");
			divider = JMSLRandom.choose(0.75, 1.25);
			lowerBendDurationLowerlimit = 0.25/divider;
			lowerBendDurationUpperlimit = 0.30/divider;
			upperBendDurationLowerlimit = 0.25/divider;
			upperBendDurationUpperlimit = 0.30/divider;
		}
		else if (ornamentNumber >= 9 & ornamentNumber <= 11)
		{
			System.out.println("slow vibrato");
			divider = JMSLRandom.choose(1.25, 1.75);
			lowerBendDurationLowerlimit = 0.25/divider;
			lowerBendDurationUpperlimit = 0.30/divider;
			upperBendDurationLowerlimit = 0.25/divider;
			upperBendDurationUpperlimit = 0.30/divider;
		}
		else if (ornamentNumber >= 12 & ornamentNumber <= 14)
		{
			System.out.println("fast vibrato");
			divider = JMSLRandom.choose(1.75, 2.5);
			lowerBendDurationLowerlimit = 0.25/divider;
			lowerBendDurationUpperlimit = 0.30/divider;
			upperBendDurationLowerlimit = 0.25/divider;
			upperBendDurationUpperlimit = 0.30/divider;
		}
		else if (ornamentNumber >= 15 & ornamentNumber <= 17)
		{
			System.out.println("faster vibrato");
			divider = JMSLRandom.choose(2.5, 4.0);
			lowerBendDurationLowerlimit = 0.25/divider;
			lowerBendDurationUpperlimit = 0.30/divider;
			upperBendDurationLowerlimit = 0.25/divider;
			upperBendDurationUpperlimit = 0.30/divider;
		}
		else if (ornamentNumber >= 18 & ornamentNumber <= 20)
		{
			System.out.println("fastest vibrato");
			divider = JMSLRandom.choose(4.5, 7.0);
			lowerBendDurationLowerlimit = 0.25/divider;
			lowerBendDurationUpperlimit = 0.30/divider;
			upperBendDurationLowerlimit = 0.25/divider;
			upperBendDurationUpperlimit = 0.30/divider;
		}
		
		
		MusicShape generatedMusicShape = new MusicShape(2);
		
		// The hold row lasts 5 to 10 percent of the note and carries the value 1.0, not a multiple
		// of currentAmp.
		double holdDuration = duration * JMSLRandom.choose(0.05, 0.1);
		generatedMusicShape.add(holdDuration, 1.0); // double duration, double value
		
		double upperBendDuration = JMSLRandom.choose(upperBendDurationLowerlimit, upperBendDurationUpperlimit);
		double lowerBendDuration = JMSLRandom.choose(lowerBendDurationLowerlimit, lowerBendDurationUpperlimit);
		// each vibrato cycle is an upper bend followed by a lower bend
		double upperAndLowerDurations = upperBendDuration + lowerBendDuration; 
		double upperWidth = JMSLRandom.choose(upperWidthLowerlimit, upperWidthUpperlimit);
		double lowerWidth = JMSLRandom.choose(lowerWidthLowerlimit, lowerWidthUpperlimit);
		
		double widthlimit, totalSteps;
		double iHolder = 0.0, currentStep = 0.0, jumper;
		
		// widthlimit spans from the lower width to the upper width, so the rising steps end at the
		// upper width.
		widthlimit = upperWidth - lowerWidth;
		totalSteps = 55;
		// jumper equals currentAmp only for the first cycle. The factor (currentAmp - jumper) is
		// then zero, so every upper-bend step of the first cycle equals currentAmp exactly.
		jumper = currentAmp;
		
		// iHolder starts at the cycle length drawn above and grows by the length drawn in each
		// pass, and the loop stops once it reaches the note time left after the hold. If the first
		// drawn length already reaches that time, no cycle is written.
		for(iHolder = upperAndLowerDurations; iHolder < (duration - holdDuration); iHolder += upperAndLowerDurations)
		{
			upperBendDuration = JMSLRandom.choose(upperBendDurationLowerlimit, upperBendDurationUpperlimit);
			lowerBendDuration = JMSLRandom.choose(lowerBendDurationLowerlimit, lowerBendDurationUpperlimit);
			upperAndLowerDurations = upperBendDuration + lowerBendDuration; 
			upperWidth = JMSLRandom.choose(upperWidthLowerlimit, upperWidthUpperlimit);
			lowerWidth = JMSLRandom.choose(lowerWidthLowerlimit, lowerWidthUpperlimit);
			widthlimit = upperWidth - lowerWidth;
			// With jumper at 0 the value is upperWidth * (55 - k) / 55 * currentAmp, falling from
			// the full upper width toward zero. Example with upperWidth 1.3 and amp 0.5: step 0
			// gives 0.65 and step 54 about 0.0118.
			for(currentStep = 0.0; currentStep < totalSteps; currentStep++)
			{
				generatedMusicShape.add(upperBendDuration/totalSteps, jumper + (upperWidth * (totalSteps - currentStep)/totalSteps * (currentAmp - jumper)));
			}
			
			// From the second cycle on, the upper bend starts from the full upper width instead of
			// holding at currentAmp.
			jumper= 0.0;

			// Rises from lowerWidth * currentAmp toward upperWidth * currentAmp. Example with
			// lowerWidth 0.7, widthlimit 0.6 and amp 0.5: step 0 gives 0.35 and step 54 about
			// 0.645.
			for(currentStep = 0.0; currentStep < totalSteps; currentStep++)
			{
				generatedMusicShape.add(lowerBendDuration/totalSteps, (lowerWidth + widthlimit * currentStep/totalSteps) * currentAmp);
			}
		}
		// Takes the last cycle's length back off, so the tail row below covers the time from
		// iHolder to the end of the note minus the hold.
		iHolder -= upperAndLowerDurations;
		// After at least one cycle currentStep is 55, so the tail value is lowerWidth +
		// widthlimit, that is upperWidth, times currentAmp. With no cycles currentStep is still 0,
		// the value is lowerWidth * currentAmp, and iHolder is 0, so the tail lasts duration -
		// holdDuration.
		generatedMusicShape.add((duration - holdDuration - iHolder), (lowerWidth + widthlimit * currentStep/totalSteps) * currentAmp);
		
		
		return generatedMusicShape;
	}
	
	
	/**
	 * Uses the same cycle shape as simpleVibrato, but the time after the hold is split into
	 * thirds, each drawing cycle lengths from its own range. Numbers 21 to 23 go from long to
	 * short cycles and 24 to 26 from short to long; the number mod 3 picks small, medium or large
	 * width.
	 */
	private static MusicShape variableRateVibrato(int ornamentNumber, double duration, double currentAmp)
	{
		double lowerWidthLowerlimit = 0.6, lowerWidthUpperlimit = 0.8, upperWidthLowerlimit = 1.2, upperWidthUpperlimit = 1.4; // the default deviation width
		double multiplier = 1.0;
		if (ornamentNumber == 21 | ornamentNumber == 24)
		{
			System.out.println("width small");
			lowerWidthLowerlimit = 0.75;
			lowerWidthUpperlimit = 0.90; 
			upperWidthLowerlimit = 1.15;
			upperWidthUpperlimit = 1.30; 
		}
		else if (ornamentNumber == 22 | ornamentNumber == 25)
		{
			System.out.println("width medium");
			lowerWidthLowerlimit = 0.40;
			lowerWidthUpperlimit = 0.55; 
			upperWidthLowerlimit = 1.40;
			upperWidthUpperlimit = 1.55; 
		}
		else if (ornamentNumber == 23 | ornamentNumber == 26)
		{
			System.out.println("width large");
			lowerWidthLowerlimit = 0.1;
			lowerWidthUpperlimit = 0.25;
			upperWidthLowerlimit = 1.9;
			upperWidthUpperlimit = 1.75; 
		}
			// These defaults apply only to numbers outside 21 to 26, since both groups below
			// overwrite all six limits.
			double duration1Lowerlimit = 0.17, duration1Upperlimit = 0.23, duration2Lowerlimit = 0.14, duration2Upperlimit = 0.18, duration3Lowerlimit = 0.09, duration3Upperlimit = 0.13; 

			// One multiplier scales all three ranges, so their ratio is kept. Example: multiplier
			// 1.0 gives half-cycles of 0.20 to 0.24, then 0.15 to 0.19, then 0.10 to 0.14.
			if (ornamentNumber >= 21 & ornamentNumber <= 23)
			{
				System.out.println("accelerando");
				multiplier = JMSLRandom.choose(0.75, 1.20);
				duration1Lowerlimit = 0.20 * multiplier;
				duration1Upperlimit = 0.24 * multiplier;
				duration2Lowerlimit = 0.15 * multiplier;
				duration2Upperlimit = 0.19 * multiplier;
				duration3Lowerlimit = 0.10 * multiplier;
				duration3Upperlimit = 0.14 * multiplier;
			}
			else if (ornamentNumber >= 24 & ornamentNumber <= 26)
			{
				System.out.println("ritardando");
				multiplier = JMSLRandom.choose(0.75, 1.20);
				duration1Lowerlimit = 0.10 * multiplier;
				duration1Upperlimit = 0.14 * multiplier;
				duration2Lowerlimit = 0.15 * multiplier;
				duration2Upperlimit = 0.19 * multiplier;
				duration3Lowerlimit = 0.20 * multiplier;
				duration3Upperlimit = 0.24 * multiplier;
			}
		
		
		MusicShape generatedMusicShape = new MusicShape(2);
		
		// A shorter hold than in simpleVibrato, 3 to 5 percent of the note, again with the value
		// 1.0.
		Double holdDuration = duration * JMSLRandom.choose(0.03, 0.05);
		generatedMusicShape.add(holdDuration, 1.0); // double duration, double value
		
		// Both halves of the cycle drawn before the loop use the first-third range.
		double firstHalfDuration = JMSLRandom.choose(duration1Lowerlimit, duration1Upperlimit);
		double secondHalfDuration = JMSLRandom.choose(duration1Lowerlimit, duration1Upperlimit);
		// each vibrato cycle is an upper bend followed by a lower bend
		double bothHalvesDuration = firstHalfDuration + secondHalfDuration; 
		double upperWidth = JMSLRandom.choose(upperWidthLowerlimit, upperWidthUpperlimit);
		double lowerWidth = JMSLRandom.choose(lowerWidthLowerlimit, lowerWidthUpperlimit);
		
		double widthlimit, totalSteps;
		double iHolder = 0.0, currentStep = 0.0, jumper;
		
		widthlimit = upperWidth - lowerWidth;
		totalSteps = 55;
		// As in simpleVibrato, jumper makes the first cycle's upper bend sit at currentAmp while
		// later ones fall from upperWidth toward zero. jumper is shared across all three thirds,
		// so only the very first cycle of the note is affected.
		jumper = currentAmp;
		
		// first third of the note
		for(iHolder = bothHalvesDuration; iHolder < (duration - holdDuration)*1/3; iHolder += bothHalvesDuration)
		{
			firstHalfDuration = JMSLRandom.choose(duration1Lowerlimit, duration1Upperlimit);
			secondHalfDuration = JMSLRandom.choose(duration1Lowerlimit, duration1Upperlimit);
			bothHalvesDuration = firstHalfDuration + secondHalfDuration; 
			upperWidth = JMSLRandom.choose(upperWidthLowerlimit, upperWidthUpperlimit);
			lowerWidth = JMSLRandom.choose(lowerWidthLowerlimit, lowerWidthUpperlimit);
			widthlimit = upperWidth - lowerWidth;
			for(currentStep = 0.0; currentStep < totalSteps; currentStep++)
			{
				generatedMusicShape.add(firstHalfDuration/totalSteps, jumper + (upperWidth * (totalSteps - currentStep)/totalSteps * (currentAmp - jumper)));
			}
			
			jumper= 0.0;

			for(currentStep = 0.0; currentStep < totalSteps; currentStep++)
			{
				generatedMusicShape.add(secondHalfDuration/totalSteps, (lowerWidth + widthlimit * currentStep/totalSteps) * currentAmp);
			}
		}
		// Backs off the last cycle's length; the next third starts its counter from this value
		// plus that same length.
		iHolder -= bothHalvesDuration;
		
		double iHolderAfter1stLoop = iHolder;
		
		// second third of the note
		for(iHolder = iHolderAfter1stLoop + bothHalvesDuration; iHolder < (duration - holdDuration)*2/3; iHolder += bothHalvesDuration)
		{
			// Middle-third cycles draw from the duration2 range. Their counter is compared with
			// two thirds of the time after the hold, an absolute bound, not the length of this
			// third alone.
			firstHalfDuration = JMSLRandom.choose(duration2Lowerlimit, duration2Upperlimit);
			secondHalfDuration = JMSLRandom.choose(duration2Lowerlimit, duration2Upperlimit);
			bothHalvesDuration = firstHalfDuration + secondHalfDuration; 
			upperWidth = JMSLRandom.choose(upperWidthLowerlimit, upperWidthUpperlimit);
			lowerWidth = JMSLRandom.choose(lowerWidthLowerlimit, lowerWidthUpperlimit);
			widthlimit = upperWidth - lowerWidth;
			for(currentStep = 0.0; currentStep < totalSteps; currentStep++)
			{
				generatedMusicShape.add(firstHalfDuration/totalSteps, jumper + (upperWidth * (totalSteps - currentStep)/totalSteps * (currentAmp - jumper)));
			}
			
			jumper= 0.0;

			for(currentStep = 0.0; currentStep < totalSteps; currentStep++)
			{
				generatedMusicShape.add(secondHalfDuration/totalSteps, (lowerWidth + widthlimit * currentStep/totalSteps) * currentAmp);
			}
		}
		iHolder -= bothHalvesDuration;
		
		double iHolderAfter2ndLoop = iHolder;
		
		// last third of the note
		for(iHolder = iHolderAfter2ndLoop + bothHalvesDuration; iHolder < (duration - holdDuration)*3/3; iHolder += bothHalvesDuration)
		{
			// Final-third cycles draw from the duration3 range and run until the whole time after
			// the hold is reached.
			firstHalfDuration = JMSLRandom.choose(duration3Lowerlimit, duration3Upperlimit);
			secondHalfDuration = JMSLRandom.choose(duration3Lowerlimit, duration3Upperlimit);
			bothHalvesDuration = firstHalfDuration + secondHalfDuration; 
			upperWidth = JMSLRandom.choose(upperWidthLowerlimit, upperWidthUpperlimit);
			lowerWidth = JMSLRandom.choose(lowerWidthLowerlimit, lowerWidthUpperlimit);
			widthlimit = upperWidth - lowerWidth;
			for(currentStep = 0.0; currentStep < totalSteps; currentStep++)
			{
				generatedMusicShape.add(firstHalfDuration/totalSteps, jumper + (upperWidth * (totalSteps - currentStep)/totalSteps * (currentAmp - jumper)));
			}
			
			jumper= 0.0;

			for(currentStep = 0.0; currentStep < totalSteps; currentStep++)
			{
				generatedMusicShape.add(secondHalfDuration/totalSteps, (lowerWidth + widthlimit * currentStep/totalSteps) * currentAmp);
			}
		}
		iHolder -= bothHalvesDuration;
		// As in simpleVibrato, the tail row fills from iHolder to the end. Its value is upperWidth
		// * currentAmp when any cycle was written in the three loops, and lowerWidth * currentAmp
		// when none was.
		generatedMusicShape.add((duration - holdDuration - iHolder), (lowerWidth + widthlimit * currentStep/totalSteps) * currentAmp);
		
		return generatedMusicShape;
	}
	
	
 
}
