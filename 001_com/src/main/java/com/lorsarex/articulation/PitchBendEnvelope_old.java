package com.lorsarex.articulation;

import com.softsynth.jmsl.JMSLRandom;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.util.ExponentialDecayInterpolator;
import com.softsynth.jmsl.util.ExponentialInterpolator;
import com.softsynth.jmsl.util.HalfCosineInterpolator;
import com.softsynth.jmsl.util.LinearInterpolator;
import com.softsynth.jmsl.util.MultiInterpolator;

/**
 * This class creates a pitch bend envelope for ornamenting a melody.
 * melody is the music roll which is used as a template to be Ornamented and
 * is set by the setMelodyMusicShape method.
 */

public class PitchBendEnvelope_old 
{
	//--------------------------------------------------------- variable declarations
	static double[] acciacatoraEnvelopeData = {1.0, 1.0, 2.0, 2.0, 3.0, 3.0, 4.0, 4.0};
	/**
	 * Each envelope holds time/value pairs: even indexes are times, odd indexes are semitone
	 * offsets. Length sets the segment count, e.g. 6 values give 2 segments, 8 give 3, 18 give 8.
	 */
	static double[] glissando2NextEnvelopeData = {1.0, 1.0, 2.0, 2.0, 3.0, 3.0};
	static double[] turnEnvelopeData = {1.0, 1.0, 2.0, 2.0, 3.0, 3.0, 4.0, 4.0, 5.0, 5.0, 6.0, 6.0, 7.0, 7.0, 8.0, 8.0,
			9.0, 9.0};
	/**
	 * Static state is shared by every caller. setMelodyMusicShape must run before
	 * generatePitchBendShape, which indexes the column arrays by note.
	 */
	static MultiInterpolator pitchBendInterpolator;
	static MusicShape melody; 
	static double[] pitchColumn;
	static double[] durationColumn;
	static int[] myupperScalePitchArray;
	static int[] mylowerScalePitchArray;

    /**
     * public method: to be run to get the number of ornaments implementedd in the envelope. The
     * numbring starts from zero.
     * 
     * @return
     */
    public static int getNumOrnaments() {
        // Ornaments 0, 1 and 2 are acciacatora, glissando to next and turn. Any other number also
        // yields a turn.
        return 3;
    }
	//---------------------------------------------------------
	/** 
	 * public method: used to generate a pitchbending Music Shape for one melody note by invoking the various private methods
	 * in the class.
	 * 
	 * @param noteIndex
	 * @param ornamentNumber
	 * @return
	 */
	public static MusicShape generatePitchBendShape(int noteIndex,int ornamentNumber)
	{

		// This only prints a message. The column lookups below still run.
		if(melody == null) System.err.println("Error: PitchBendEnvelope.generatePitchBendShape(), setMelodyMusicShape is NULL");

		// Current pitch is passed as 0, so envelope values are offsets from the written note.
		// noteIndex must be below the melody size.
		double[] EnvelopeForCurrentNote = returnAnEnvelope(ornamentNumber,durationColumn[noteIndex],0,myupperScalePitchArray[noteIndex],mylowerScalePitchArray[noteIndex]);
		MusicShape theGeneratedMusicShape = bendNote(EnvelopeForCurrentNote,durationColumn[noteIndex]);
		theGeneratedMusicShape.setDimensionName(0,"duration");
		theGeneratedMusicShape.setDimensionName(1,"cent deviation");
		return theGeneratedMusicShape;
	}

	//---------------------------------------------------------
	/** 
	 * sets the MusicRoll which serves as a template to be ornamented
	 * 
	 * @param user_melody
	 */
	public static void setMelodyMusicShape(MusicShape user_melody)
	{
		melody = user_melody;
		// Column 1 is read as pitch and column 0 as duration. The neighbour-step arrays derive
		// from pitch, so a new melody recomputes them.
		pitchColumn = getColumn(melody,1);
		durationColumn = getColumn(melody,0);
		myupperScalePitchArray = upperScalePitchArray(pitchColumn);
	    mylowerScalePitchArray = lowerScalePitchArray(pitchColumn);
	}
	//---------------------------------------------------------
	/** 
	 * 
	 * private method: this method returns an envelope by invoking one of the private methods in this class to create the envelope
	 * according to ornament number
	 * 
	 * @param envelopeNumber
	 * @param duration
	 * @param currentPitch
	 * @param upperScalePitch
	 * @param lowerScalePitch
	 * @return
	 */
	private static double[] returnAnEnvelope(int envelopeNumber, double duration, int currentPitch, int upperScalePitch, int lowerScalePitch)
	{
		double[] anEnvelope = null;
		
		if(envelopeNumber == 0)	 anEnvelope = acciacatoraEnvelopeData(duration,currentPitch,upperScalePitch,lowerScalePitch);
		else if (envelopeNumber == 1) anEnvelope = glissando2NextEnvelopeData(duration,currentPitch,lowerScalePitch);
		else anEnvelope = turnEnvelopeData(duration,currentPitch,upperScalePitch,lowerScalePitch);
			
		return anEnvelope;	
	}
	//---------------------------------------------------------
	/** private method: this method returns a particular column from the MusicShape
	 * 
	 * @param myMusicShape
	 * @param ColumnNum
	 * @return
	 */

	private static double[] getColumn(MusicShape myMusicShape, int ColumnNum)
	{
		double [] ColumnArray = new double[myMusicShape.size()];
		for(int i =0; i<myMusicShape.size();i++)
				ColumnArray[i] = myMusicShape.get(i,ColumnNum);
		return ColumnArray;
	}
	//-----------------------------------------------------------
	/** private method: from the pitchColumn array, This method returns an array of 
	 * upper pitchs from the current melodic pitch
	 * 
	 * @param ColumnArray
	 * @return
	 */
	private static int[] upperScalePitchArray(double [] ColumnArray)
	{
		int [] upperScalePitchArray =  new int[ColumnArray.length];
		
	    for ( int i = 0; i < ColumnArray.length; i++ )
        {
		    		    
	   	 	// Step above is 1 semitone for pitch classes 4 and 11 (E and B), else 2. Fractional
	   	 	// pitches never match, so they get 2.
	   	 	if(ColumnArray[i] % 12.0 == 4.0 || ColumnArray[i] % 12.0 == 11.0) upperScalePitchArray[i] = 1;
	   	 		else   upperScalePitchArray[i] = 2;	
        }
		
		return upperScalePitchArray;
		}

	//----------------------------------------------------------
	
/** private method: from the pitchColumn array, This method returns an array of 
	 * lower pitchs from the current melodic pitch
	 * 
	 * @param ColumnArray
	 * @return
	 */
	private static int[] lowerScalePitchArray(double [] ColumnArray)
	{
		
		int [] lowerScalePitchArray =  new int[ColumnArray.length];
		
		
	    for ( int i = 0; i < ColumnArray.length; i++ )
        {
	   	 	// Step below is -1 semitone for pitch classes 5 and 0 (F and C), else -2.
	   	 	if(ColumnArray[i] % 12.0 == 5.0 || ColumnArray[i] % 12.0 == 0.0)  lowerScalePitchArray[i] = -1;
	   	 		else   lowerScalePitchArray[i] = -2;
        }
		return lowerScalePitchArray;
		
		}

	//----------------------------------------------------------
/** private method: this method makes the entire music shape applying the interpolator created using data2interpolator method
 * 
 * @param someEnvelopeData
 * @param duration
 * @return
 */
	private static MusicShape bendNote(double[] someEnvelopeData, double duration)
	{
		// A duration of 1.0 gives 20 or 21 elements of 0.05 each, since the loop adds doubles.
		final double timeIncrement = 0.05;
		MusicShape generatedMusicShape = new MusicShape(2);

		pitchBendInterpolator = data2interpolator(someEnvelopeData);
		for(double i = 0;i < duration;i =i+ timeIncrement)
			generatedMusicShape.add(timeIncrement,pitchBendInterpolator.interp(i)*100);
		
		return	generatedMusicShape;
	}
	//----------------------------------------------------------
	/** private method: this method returns envelope data points for acciacatora
	 * 
	 * @param duration
	 * @param currentPitch
	 * @param upperScalePitch
	 * @param lowerScalePitch
	 * @return
	 */
		private static double[] acciacatoraEnvelopeData(double duration, int currentPitch,int upperScalePitch, int lowerScalePitch)
		{
			double A = JMSLRandom.choose(0.0005,0.00015);
			double D1 = A + JMSLRandom.choose(0.0005,0.00015);
			
			
			
			acciacatoraEnvelopeData [0] = 0.0;
			// Start on the lower neighbour, reach the upper one at A, return to the note at D1,
			// and hold it until duration.
			acciacatoraEnvelopeData [1] = lowerScalePitch;
			acciacatoraEnvelopeData [2] = A;
			acciacatoraEnvelopeData [3] = JMSLRandom.choose(upperScalePitch, upperScalePitch); 
			acciacatoraEnvelopeData [4] = D1;
			acciacatoraEnvelopeData [5] = currentPitch; 
			acciacatoraEnvelopeData [6] = duration; 
			acciacatoraEnvelopeData [7] = currentPitch;
			
			return acciacatoraEnvelopeData; 
		}
		
		//-----------------------------------
		/** private method: this method returns envelope data points for glissando2next
		 * 
		 * @param duration
		 * @param currentPitch
		 * @param lowerScalePitch
		 * @return
		 */
		private static double[] glissando2NextEnvelopeData(double duration, int currentPitch, int lowerScalePitch)
		{
			double A = JMSLRandom.choose(0.1,0.35);

			// Glide up from the lower neighbour, reach the note at a random time from the range
			// above, then hold until duration.
			glissando2NextEnvelopeData [0] = 0.0;
			glissando2NextEnvelopeData [1] = lowerScalePitch;
			glissando2NextEnvelopeData [2] = A;
			glissando2NextEnvelopeData [3] = currentPitch;
			glissando2NextEnvelopeData [4] = duration;
			glissando2NextEnvelopeData [5] = currentPitch;
			
			return glissando2NextEnvelopeData;
		}
		//-------------------------------------
		/** private method: to get the data points for symbol turn
		 * 
		 * @param duration
		 * @param currentPitch
		 * @param upperScalePitch
		 * @param lowerScalePitch
		 * @return
		 */
		
		private static double[] turnEnvelopeData(double duration, int currentPitch, int upperScalePitch, int lowerScalePitch)
		{		
			// A, B and C each fall between 10 and 20 percent of duration. For duration 2.0 each is
			// 0.2 to 0.4, so the turn ends by 1.21 and the last pair holds the note.
			double A = JMSLRandom.choose(duration * 10.0 / 100.0,duration * 20.0 / 100.0);
			double B = JMSLRandom.choose(duration * 10.0 / 100.0,duration * 20.0 / 100.0);
			double C = JMSLRandom.choose(duration * 10.0 / 100.0,duration * 20.0 / 100.0);
			
			
			turnEnvelopeData[0] = 0.0;	
			turnEnvelopeData[1] = currentPitch; 
			// Each +0.01 step makes a near-instant jump. The pairs between form plateaus in order:
			// note, upper, note, lower, note.
			turnEnvelopeData[2] = 0.01;	
			turnEnvelopeData[3] = JMSLRandom.choose(upperScalePitch, upperScalePitch); 
			turnEnvelopeData[4] = A; 
			turnEnvelopeData[5] = JMSLRandom.choose(upperScalePitch, upperScalePitch); 
			turnEnvelopeData[6] = A + 0.01; 
			turnEnvelopeData[7] = currentPitch; 
			turnEnvelopeData[8] = A + B; 
			turnEnvelopeData[9] = currentPitch; 
			turnEnvelopeData[10] = A + B + 0.01; 
			turnEnvelopeData[11] = JMSLRandom.choose(lowerScalePitch, lowerScalePitch); 
			turnEnvelopeData[12] = A + B + C; 
			turnEnvelopeData[13] = JMSLRandom.choose(lowerScalePitch, lowerScalePitch); 
			turnEnvelopeData[14] = A + B + C + 0.01; 
			turnEnvelopeData[15] = currentPitch;
			turnEnvelopeData[16] = duration; 
			turnEnvelopeData[17] = currentPitch;

			return turnEnvelopeData;
			
		}
		//-----------------------------------------------------
		/** * private method: this method converts the data points which defiines the SEGMENTS of the envelope into
		 * an interpolator. At this point also different interpolators can be randmoly injected.
		 * 
		 * @param envelopeData
		 * @return
		 */
		private static MultiInterpolator data2interpolator(double[] envelopeData)
		{
			MultiInterpolator myMultiInterpolator = new MultiInterpolator();

      	
		// Each pass joins pair i to pair i+2 and covers the time span between them.
		for(int i =0; i < envelopeData.length - 3; i = i + 2)
			{
			
			JMSLRandom.randomize();
			// Each segment gets a random shape: 1 is linear, 2 is half-cosine, otherwise an
			// exponential chosen by direction.
			int dice = JMSLRandom.choose(1,3);
			if (dice == 1){
				       LinearInterpolator myLinearInterpolator = new LinearInterpolator(envelopeData[i],envelopeData[i+1],envelopeData[i+2],envelopeData[i+3]);
						myMultiInterpolator.addInterpolator(myLinearInterpolator, envelopeData[i],envelopeData[i+2]);
	        } else if (dice == 2) {
	           		HalfCosineInterpolator myHalfCosineInterpolator = new HalfCosineInterpolator(envelopeData[i],envelopeData[i+1],envelopeData[i+2],envelopeData[i+3]);
	           		myMultiInterpolator.addInterpolator(myHalfCosineInterpolator, envelopeData[i],envelopeData[i+2]);
	        } else if (envelopeData[i+1] < envelopeData[i+3]) {
		 	           ExponentialInterpolator myExponentialInterpolator = new ExponentialInterpolator(envelopeData[i],envelopeData[i+1],envelopeData[i+2],envelopeData[i+3]);
			           myExponentialInterpolator.setSteepness(9.0);
			           myMultiInterpolator.addInterpolator(myExponentialInterpolator, envelopeData[i],envelopeData[i+2]);
	        } else if (envelopeData[i+1] > envelopeData[i+3]) {
			 	           ExponentialDecayInterpolator myExponentialDecayInterpolator = new ExponentialDecayInterpolator(envelopeData[i],envelopeData[i+1],envelopeData[i+2],envelopeData[i+3]);
				           myExponentialDecayInterpolator.setSteepness(9);
				           myMultiInterpolator.addInterpolator(myExponentialDecayInterpolator, envelopeData[i],envelopeData[i+2]);			        	
	        } else {
             	 			LinearInterpolator myLinearInterpolator = new LinearInterpolator(envelopeData[i],envelopeData[i+1],envelopeData[i+2],envelopeData[i+3]);
             	 			myMultiInterpolator.addInterpolator(myLinearInterpolator, envelopeData[i],envelopeData[i+2]);
        }
		}		
		return myMultiInterpolator;
	}

}
