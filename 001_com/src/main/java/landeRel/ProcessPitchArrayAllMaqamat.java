/*
 * Turns a frame-by-frame pitch track in Hz into a JMSL MusicShape of notes, and can transcribe
 * such a shape into a score shown in a window. One of the postProcessPitchArray_ methods
 * median-filters the track over five frames, converts each value to a MIDI number and snaps it to
 * the pitch classes of that method's bands. pitchArray2WeightedNotesArray then turns the per-frame
 * values into (pitch, frame count) pairs, merging short runs, equal neighbours and short rests,
 * and stores the pair count in numberOfNotes. WeightedNotesArray2MusicShape scales the counts by a
 * block length into seconds. main runs this chain on thePitchArray with the bayatiRe bands, plays
 * the result and prints counts from the ReduceScore stages.
 */
package landeRel;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;
import com.softsynth.jmsl.score.Orchestra_2;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.ScoreFrame;
import com.softsynth.jmsl.score.Tempo;
import com.softsynth.jmsl.score.transcribe.BeatDivisionSchemeList;
import com.softsynth.jmsl.score.transcribe.ElementMissedException;
import com.softsynth.jmsl.score.transcribe.SearchPathListExpansionException;
import com.softsynth.jmsl.score.transcribe.TempoTimeSignatureHolder;
import com.softsynth.jmsl.score.transcribe.Transcriber;
import com.softsynth.jmsl.util.TimeSignature;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * All members are static, so numberOfNotes is shared by every caller and holds only the result of
 * the latest call to pitchArray2WeightedNotesArray.
 */
public class ProcessPitchArrayAllMaqamat {
	/**
	 * Sample input for main, one value per analysis frame in Hz, where -1.0 marks a frame with no
	 * detected pitch; the post-processing turns such frames into MIDI 0, a rest. For example 256.0
	 * Hz becomes about MIDI 59.62, which the bayatiRe bands snap to 60.
	 */
	static double[] thePitchArray = { 256.0 , 256.0 , 256.0 , 256.0 , 253.0 , 252.0 , -1.0 , -1.0, -2.0 , 500.0 , 501.0 , 501.0 , 501.0, 501.0 , -1.0 , -1.0, -1.0 , 501.0 , 501.0 , 502.0 ,
		
	  												500.0 , 500.0 , 500.0 , 500.0, 111.0 , 111.0 , 111.0 ,111.0, 111.0, 1.0 , 1.0, 1.0, 1.0, 1.0,
	  												
	  												200.0 , 200.0 , 200.0 , 200.0, 200.0, 200.0, 200.0};
	  												
	  												
	
	
	static int numberOfBlocks = 0;
	/**
	 * Set by pitchArray2WeightedNotesArray to half the length of the array it returns, that is its
	 * number of (pitch, weight) pairs.
	 */
	static int numberOfNotes = 0;											


	
	/**
	 * postProcessPitchArray_nahawandSol
	 * 
	 * This expects a pitch array in Hz, median-filters it and quantizes the pitches to the closest note 
	 */
	public static double[] postProcessPitchArray_nahawandSol(double[] pitchArray){
		// One output value per input frame, as a MIDI note number, with 0.0 for rest frames; an
		// empty input gives an empty result because neither loop runs.
		double[] processedPitchArray = new double[pitchArray.length];
		
		int windowSize = 5;
		double movingArray[] = new double[windowSize];
		
		// Output frame i gets the median of input frames i to i+4, so the window looks ahead
		// instead of being centred. Only frames 0 to length-5 are filled here, and an input
		// shorter than five frames skips this loop entirely.
		for (int i=0; i<pitchArray.length-windowSize+1;i++){
			for (int j=0;j<windowSize;j++){
				// The frames are copied into a separate buffer because the sort below reorders it;
				// the input array itself is not sorted.
				movingArray[j] = pitchArray[j+i];
			}//for j
			
		Arrays.sort(movingArray);
		
		// Index 2 of five sorted values is the median, so one or two outlying frames in a window
		// cannot set the result. Example: 256, 256, 256, 253, 252 sorts to 252, 253, 256, 256, 256
		// and gives 256.
		double median = movingArray[windowSize/2];
		double quantizedPitch;
		if (median == -1.0){ // if no pitch was detected (-1) then save it as 0
			quantizedPitch = 0.0;
		}else{
			// Hz to MIDI: 440 Hz is 69 and each doubling of frequency adds 12. For 256 Hz this
			// gives 69 + 12*log2(0.5818), about 59.62.
			quantizedPitch = 69.0 + 12.0*Math.log(median/440.0)/Math.log(2.0);
		}//if
		
		int multiplier;
		// multiplier is the octave index, so multiplier*12 is the C at or below the pitch, and the
		// branches below choose a pitch class from the remainder within that octave.
		multiplier = (int) Math.floor(quantizedPitch / 12.0);
		double threshold = 0.75;
		int acceptance = 1;
		double oldQuantizedpitch = quantizedPitch;
		// Bands of the remainder: below 1 gives 0, [1,2.5) gives 2, [2.5,4) gives 3, [4,6) gives
		// 5, [6,8) gives 7, [8,9.5) gives 9, [9.5,11) gives 10, and 11 or more gives 12, the C of
		// the next octave. Example: 59.62 has remainder 11.62 and becomes 4*12+12 = 60.
		if (quantizedPitch % 12 >= 1 && quantizedPitch % 12 < 2.5) {
			quantizedPitch = (multiplier*12 + 2);
            
        } else if (quantizedPitch % 12 >= 2.5 && quantizedPitch % 12 < 4.0) {
            quantizedPitch = (multiplier*12 + 3);
            if ( (oldQuantizedpitch % 12 >= 3.0 + threshold*1.5) || (oldQuantizedpitch % 12 <= 3.0 - threshold*0.5) ) {
                acceptance = 0;
            }//if
            
        } else if (quantizedPitch % 12 >= 4.0 && quantizedPitch % 12 < 6.0) {
            quantizedPitch = (multiplier*12 + 5);
            if ((oldQuantizedpitch % 12 >= 6.0 + threshold*0.5) || (oldQuantizedpitch % 12 <= 6.0 - threshold*1.5)) { //NO SHARP NAHWAND ALLOWED
                acceptance = 0;
            }//if
            
        } else if (quantizedPitch % 12 >= 6.0 && quantizedPitch % 12 < 8.0) {
            quantizedPitch = (multiplier*12 + 7);
            if ((oldQuantizedpitch % 12 >= 7.0 + threshold*1.0) || (oldQuantizedpitch % 12 <= 7.0 - threshold*0.5)) { // NO SHARP SOL ALLOWED
                acceptance = 0;
            }//if
            
        } else if (quantizedPitch % 12 >= 8.0 && quantizedPitch % 12 < 9.5) {
            quantizedPitch = (multiplier*12 + 9);
            if ((oldQuantizedpitch % 12 >= 9.0 + threshold*0.5) || (oldQuantizedpitch % 12 <= 9.0 - threshold*1.0)) { //NO SHARP LA ALLOWED
                acceptance = 0;
            }//if
        } else if (quantizedPitch % 12 >= 9.5 && quantizedPitch % 12 < 11) {
            quantizedPitch = (multiplier*12 + 10);
            if ((oldQuantizedpitch % 12 >= 10.0+ threshold*1.0) || (oldQuantizedpitch % 12 <= 10.0 - threshold*0.5)) { //NO FLAT SI ALLOWED
                acceptance = 0;
            }//if
        } else  if (quantizedPitch % 12 >= 11){
        	 quantizedPitch = (multiplier*12 + 12);
        	 if ((oldQuantizedpitch % 12 <= 12.0 - threshold*1.0)) { 
                acceptance = 0;
            }//if
        } else if (quantizedPitch % 12 < 1) {
            // A rest median of 0.0 ends up here with multiplier 0, so rests stay 0.0 after
            // quantizing.
            quantizedPitch = (multiplier*12 );
             if ((oldQuantizedpitch % 12 >= 1.0* threshold)) { 
                acceptance = 0;
            }//if
        }//if
		
		
		processedPitchArray[i] = quantizedPitch;
		
		}//for i
		
		/**
		 * WE STILL NEED TO TREAT THE LAST "windowSize-1" frames INDEPENDELTLY OF WINDOW SIZE FOR ZERO-PADDING 
		 */
		for (int i=Math.max(0, pitchArray.length-windowSize +1); i<pitchArray.length; i++ ){
			// Tail frames are quantized from their own raw value, without filtering. With 4 input
			// frames or fewer, every frame goes through this path.
			double quantizedPitch;
			// The rest test here is on the raw frame value, since the tail frames have no median.
			if (pitchArray[i] == -1.0){ // if no pitch was detected (-1) then save it as 0
				quantizedPitch = 0.0;
			}else{
				quantizedPitch = 69.0 + 12.0*Math.log(pitchArray[i]/440.0)/Math.log(2.0);
			}//if
			
 
		int multiplier;
		multiplier = (int) Math.floor(quantizedPitch / 12.0);
		double threshold = 0.75;
		int acceptance = 1;
		double oldQuantizedpitch = quantizedPitch;
		// The same bands as in the median loop above; if one set is changed the other has to
		// change with it, or tail frames snap differently from the rest.
		if (quantizedPitch % 12 >= 1 && quantizedPitch % 12 < 2.5) {
			quantizedPitch = (multiplier*12 + 2);
            
        } else if (quantizedPitch % 12 >= 2.5 && quantizedPitch % 12 < 4.0) {
            quantizedPitch = (multiplier*12 + 3);
            if ( (oldQuantizedpitch % 12 >= 3.0 + threshold*1.5) || (oldQuantizedpitch % 12 <= 3.0 - threshold*0.5) ) {
                acceptance = 0;
            }//if
            
        } else if (quantizedPitch % 12 >= 4.0 && quantizedPitch % 12 < 6.0) {
            quantizedPitch = (multiplier*12 + 5);
            if ((oldQuantizedpitch % 12 >= 6.0 + threshold*0.5) || (oldQuantizedpitch % 12 <= 6.0 - threshold*1.5)) { //NO SHARP NAHWAND ALLOWED
                acceptance = 0;
            }//if
            
        } else if (quantizedPitch % 12 >= 6.0 && quantizedPitch % 12 < 8.0) {
            quantizedPitch = (multiplier*12 + 7);
            if ((oldQuantizedpitch % 12 >= 7.0 + threshold*1.0) || (oldQuantizedpitch % 12 <= 7.0 - threshold*0.5)) { // NO SHARP SOL ALLOWED
                acceptance = 0;
            }//if
            
        } else if (quantizedPitch % 12 >= 8.0 && quantizedPitch % 12 < 9.5) {
            quantizedPitch = (multiplier*12 + 9);
            if ((oldQuantizedpitch % 12 >= 9.0 + threshold*0.5) || (oldQuantizedpitch % 12 <= 9.0 - threshold*1.0)) { //NO SHARP LA ALLOWED
                acceptance = 0;
            }//if
        } else if (quantizedPitch % 12 >= 9.5 && quantizedPitch % 12 < 11) {
            quantizedPitch = (multiplier*12 + 10);
            if ((oldQuantizedpitch % 12 >= 10.0+ threshold*1.0) || (oldQuantizedpitch % 12 <= 10.0 - threshold*0.5)) { //NO FLAT SI ALLOWED
                acceptance = 0;
            }//if
        } else  if (quantizedPitch % 12 >= 11){
        	 quantizedPitch = (multiplier*12 + 12);
        	 if ((oldQuantizedpitch % 12 <= 12.0 - threshold*1.0)) { 
                acceptance = 0;
            }//if
        } else if (quantizedPitch % 12 < 1) {
            quantizedPitch = (multiplier*12 );
             if ((oldQuantizedpitch % 12 >= 1.0* threshold)) { 
                acceptance = 0;
            }//if
        }//if
		
		processedPitchArray[i] = quantizedPitch;
		}//for
		

		
		
		return processedPitchArray;
	}
	
/**
 * Same five-frame median filter, Hz to MIDI step and unfiltered tail as
 * postProcessPitchArray_nahawandSol, with different bands: below 1 gives 0, [1,2.75) gives 2,
 * [2.75,4.25) gives 3.5, [4.25,6) gives 5, [6,8) gives 7, [8,9.5) gives 9, [9.5,11) gives 10, and
 * 11 or more gives the next C. The 3.5 class is a quarter tone, so results can be half-integer
 * MIDI values.
 */
public static double[] postProcessPitchArray_bayatiRe(double[] pitchArray){
		double[] processedPitchArray = new double[pitchArray.length];
		
		int windowSize = 5;
		double movingArray[] = new double[windowSize];
		
		// Frames 0 to length-5 take the median of the five frames that start at i; the last four
		// frames are handled separately below.
		for (int i=0; i<pitchArray.length-windowSize+1;i++){
			for (int j=0;j<windowSize;j++){
				movingArray[j] = pitchArray[j+i];
			}//for j
			
		Arrays.sort(movingArray);
		
		// With windowSize 5, windowSize/2 is 2, the middle of the sorted window.
		double median = movingArray[windowSize/2];
		double quantizedPitch;
		if (median == -1.0){ // if no pitch was detected (-1) then save it as 0
			quantizedPitch = 0.0;
		}else{
			quantizedPitch = 69.0 + 12.0*Math.log(median/440.0)/Math.log(2.0);
		}//if
		
		int multiplier;
		// Example: a median of 63.4 gives multiplier 5 and remainder 3.4, which lies in
		// [2.75,4.25), so it becomes 5*12+3.5 = 63.5.
		multiplier = (int) Math.floor(quantizedPitch / 12.0);
		double threshold = 0.75;
		int acceptance = 1;
		double oldQuantizedpitch = quantizedPitch;
		if (quantizedPitch % 12 >= 1 && quantizedPitch % 12 < 2.75) {
			quantizedPitch = (multiplier*12 + 2);
            
        } else if (quantizedPitch % 12 >= 2.75 && quantizedPitch % 12 < 4.25) {
            quantizedPitch = (multiplier*12 + 3.5);
            if ( (oldQuantizedpitch % 12 >= 3.0 + threshold*1.5) || (oldQuantizedpitch % 12 <= 3.0 - threshold*0.5) ) {
                acceptance = 0;
            }//if
            
        } else if (quantizedPitch % 12 >= 4.25 && quantizedPitch % 12 < 6.0) {
            quantizedPitch = (multiplier*12 + 5);
            if ((oldQuantizedpitch % 12 >= 6.0 + threshold*0.5) || (oldQuantizedpitch % 12 <= 6.0 - threshold*1.5)) { //NO SHARP NAHWAND ALLOWED
                acceptance = 0;
            }//if
            
        } else if (quantizedPitch % 12 >= 6.0 && quantizedPitch % 12 < 8.0) {
            quantizedPitch = (multiplier*12 + 7);
            if ((oldQuantizedpitch % 12 >= 7.0 + threshold*1.0) || (oldQuantizedpitch % 12 <= 7.0 - threshold*0.5)) { // NO SHARP SOL ALLOWED
                acceptance = 0;
            }//if
            
        } else if (quantizedPitch % 12 >= 8.0 && quantizedPitch % 12 < 9.5) {
            quantizedPitch = (multiplier*12 + 9);
            if ((oldQuantizedpitch % 12 >= 9.0 + threshold*0.5) || (oldQuantizedpitch % 12 <= 9.0 - threshold*1.0)) { //NO SHARP LA ALLOWED
                acceptance = 0;
            }//if
        } else if (quantizedPitch % 12 >= 9.5 && quantizedPitch % 12 < 11) {
            quantizedPitch = (multiplier*12 + 10);
            if ((oldQuantizedpitch % 12 >= 10.0+ threshold*1.0) || (oldQuantizedpitch % 12 <= 10.0 - threshold*0.5)) { //NO FLAT SI ALLOWED
                acceptance = 0;
            }//if
        } else  if (quantizedPitch % 12 >= 11){
        	 quantizedPitch = (multiplier*12 + 12);
        	 if ((oldQuantizedpitch % 12 <= 12.0 - threshold*1.0)) { 
                acceptance = 0;
            }//if
        } else if (quantizedPitch % 12 < 1) {
            quantizedPitch = (multiplier*12 );
             if ((oldQuantizedpitch % 12 >= 1.0* threshold)) { 
                acceptance = 0;
            }//if
        }//if
		
		
		processedPitchArray[i] = quantizedPitch;
		
		}//for i
		
		/**
		 * WE STILL NEED TO TREAT THE LAST "windowSize-1" frames INDEPENDELTLY OF WINDOW SIZE FOR ZERO-PADDING 
		 */
		for (int i=Math.max(0, pitchArray.length-windowSize +1); i<pitchArray.length; i++ ){
			// The last four frames, or every frame when fewer than five are given, are quantized
			// from their raw values without filtering.
			double quantizedPitch;
			if (pitchArray[i] == -1.0){ // if no pitch was detected (-1) then save it as 0
				quantizedPitch = 0.0;
			}else{
				quantizedPitch = 69.0 + 12.0*Math.log(pitchArray[i]/440.0)/Math.log(2.0);
			}//if
			
 
		int multiplier;
		multiplier = (int) Math.floor(quantizedPitch / 12.0);
		double threshold = 0.75;
		int acceptance = 1;
		double oldQuantizedpitch = quantizedPitch;
		// These bands must stay equal to the ones in the median loop above.
		if (quantizedPitch % 12 >= 1 && quantizedPitch % 12 < 2.75) {
			quantizedPitch = (multiplier*12 + 2);
            
        } else if (quantizedPitch % 12 >= 2.75 && quantizedPitch % 12 < 4.25) {
            quantizedPitch = (multiplier*12 + 3.5);
            if ( (oldQuantizedpitch % 12 >= 3.0 + threshold*1.5) || (oldQuantizedpitch % 12 <= 3.0 - threshold*0.5) ) {
                acceptance = 0;
            }//if
            
        } else if (quantizedPitch % 12 >= 4.25 && quantizedPitch % 12 < 6.0) {
            quantizedPitch = (multiplier*12 + 5);
            if ((oldQuantizedpitch % 12 >= 6.0 + threshold*0.5) || (oldQuantizedpitch % 12 <= 6.0 - threshold*1.5)) { //NO SHARP NAHWAND ALLOWED
                acceptance = 0;
            }//if
            
        } else if (quantizedPitch % 12 >= 6.0 && quantizedPitch % 12 < 8.0) {
            quantizedPitch = (multiplier*12 + 7);
            if ((oldQuantizedpitch % 12 >= 7.0 + threshold*1.0) || (oldQuantizedpitch % 12 <= 7.0 - threshold*0.5)) { // NO SHARP SOL ALLOWED
                acceptance = 0;
            }//if
            
        } else if (quantizedPitch % 12 >= 8.0 && quantizedPitch % 12 < 9.5) {
            quantizedPitch = (multiplier*12 + 9);
            if ((oldQuantizedpitch % 12 >= 9.0 + threshold*0.5) || (oldQuantizedpitch % 12 <= 9.0 - threshold*1.0)) { //NO SHARP LA ALLOWED
                acceptance = 0;
            }//if
        } else if (quantizedPitch % 12 >= 9.5 && quantizedPitch % 12 < 11) {
            quantizedPitch = (multiplier*12 + 10);
            if ((oldQuantizedpitch % 12 >= 10.0+ threshold*1.0) || (oldQuantizedpitch % 12 <= 10.0 - threshold*0.5)) { //NO FLAT SI ALLOWED
                acceptance = 0;
            }//if
        } else  if (quantizedPitch % 12 >= 11){
        	 quantizedPitch = (multiplier*12 + 12);
        	 if ((oldQuantizedpitch % 12 <= 12.0 - threshold*1.0)) { 
                acceptance = 0;
            }//if
        } else if (quantizedPitch % 12 < 1) {
            quantizedPitch = (multiplier*12 );
             if ((oldQuantizedpitch % 12 >= 1.0* threshold)) { 
                acceptance = 0;
            }//if
        }//if
		
		processedPitchArray[i] = quantizedPitch;
		}//for
		

		
		
		return processedPitchArray;
	}


/**
 * Same median filter, MIDI conversion and tail handling as the other variants, with bands: below 1
 * gives 0, [1,2.75) gives 2, [2.75,4.25) gives 3.5, [4.25,5.5) gives 5, [5.5,7.5) gives 6,
 * [7.5,9.5) gives 9, [9.5,11) gives 10, and 11 or more gives the next C.
 */
public static double[] postProcessPitchArray_sabaRe(double[] pitchArray){
	double[] processedPitchArray = new double[pitchArray.length];
	
	int windowSize = 5;
	double movingArray[] = new double[windowSize];
	// Each output frame i takes the median of frames i to i+4; frames past length-5 are left to
	// the tail loop.
	for (int i=0; i<pitchArray.length-windowSize+1;i++){
		for (int j=0;j<windowSize;j++){
			movingArray[j] = pitchArray[j+i];
		}//for j
		
	Arrays.sort(movingArray);
	
	double median = movingArray[windowSize/2];
	double quantizedPitch;
	if (median == -1.0){ // if no pitch was detected (-1) then save it as 0
		quantizedPitch = 0.0;
	}else{
		quantizedPitch = 69.0 + 12.0*Math.log(median/440.0)/Math.log(2.0);
	}//if
	
	int multiplier;
	multiplier = (int) Math.floor(quantizedPitch / 12.0);
	double threshold = 0.75;
	int acceptance = 1;
	double oldQuantizedpitch = quantizedPitch;
	if (quantizedPitch % 12 >= 1 && quantizedPitch % 12 < 2.75) {
		quantizedPitch = (multiplier*12 + 2);
        
    } else if (quantizedPitch % 12 >= 2.75 && quantizedPitch % 12 < 4.25) {
        quantizedPitch = (multiplier*12 + 3.5);
        if ( (oldQuantizedpitch % 12 >= 3.0 + threshold*1.5) || (oldQuantizedpitch % 12 <= 3.0 - threshold*0.5) ) {
            acceptance = 0;
        }//if
        
    } else if (quantizedPitch % 12 >= 4.25 && quantizedPitch % 12 < 5.5) {
        quantizedPitch = (multiplier*12 + 5);
        if ((oldQuantizedpitch % 12 >= 6.0 + threshold*0.5) || (oldQuantizedpitch % 12 <= 6.0 - threshold*1.5)) { //NO SHARP NAHWAND ALLOWED
            acceptance = 0;
        }//if
        
    } else if (quantizedPitch % 12 >= 5.5 && quantizedPitch % 12 < 7.5) {
        // No band here yields 7 or 8: a remainder of 7.4 goes down to 6 and one of 7.6 goes up to
        // 9.
        quantizedPitch = (multiplier*12 + 6);
        if ((oldQuantizedpitch % 12 >= 7.0 + threshold*1.0) || (oldQuantizedpitch % 12 <= 7.0 - threshold*0.5)) { // NO SHARP SOL ALLOWED
            acceptance = 0;
        }//if
        
    } else if (quantizedPitch % 12 >= 7.5 && quantizedPitch % 12 < 9.5) {
        quantizedPitch = (multiplier*12 + 9);
        if ((oldQuantizedpitch % 12 >= 9.0 + threshold*0.5) || (oldQuantizedpitch % 12 <= 9.0 - threshold*1.0)) { //NO SHARP LA ALLOWED
            acceptance = 0;
        }//if
    } else if (quantizedPitch % 12 >= 9.5 && quantizedPitch % 12 < 11) {
        quantizedPitch = (multiplier*12 + 10);
        if ((oldQuantizedpitch % 12 >= 10.0+ threshold*1.0) || (oldQuantizedpitch % 12 <= 10.0 - threshold*0.5)) { //NO FLAT SI ALLOWED
            acceptance = 0;
        }//if
    } else  if (quantizedPitch % 12 >= 11){
    	 quantizedPitch = (multiplier*12 + 12);
    	 if ((oldQuantizedpitch % 12 <= 12.0 - threshold*1.0)) { 
            acceptance = 0;
        }//if
    } else if (quantizedPitch % 12 < 1) {
        quantizedPitch = (multiplier*12 );
         if ((oldQuantizedpitch % 12 >= 1.0* threshold)) { 
            acceptance = 0;
        }//if
    }//if
	
	
	processedPitchArray[i] = quantizedPitch;
	
	}//for i
	
	/**
	 * WE STILL NEED TO TREAT THE LAST "windowSize-1" frames INDEPENDELTLY OF WINDOW SIZE FOR ZERO-PADDING 
	 */
	for (int i=Math.max(0, pitchArray.length-windowSize +1); i<pitchArray.length; i++ ){
		// Tail frames use their own raw value, with the same bands as above.
		double quantizedPitch;
		if (pitchArray[i] == -1.0){ // if no pitch was detected (-1) then save it as 0
			quantizedPitch = 0.0;
		}else{
			quantizedPitch = 69.0 + 12.0*Math.log(pitchArray[i]/440.0)/Math.log(2.0);
		}//if
		

	int multiplier;
	multiplier = (int) Math.floor(quantizedPitch / 12.0);
	double threshold = 0.75;
	int acceptance = 1;
	double oldQuantizedpitch = quantizedPitch;
	// These bands are copied from the median loop and must change together with it.
	if (quantizedPitch % 12 >= 1 && quantizedPitch % 12 < 2.75) {
		quantizedPitch = (multiplier*12 + 2);
        
    } else if (quantizedPitch % 12 >= 2.75 && quantizedPitch % 12 < 4.25) {
        quantizedPitch = (multiplier*12 + 3.5);
        if ( (oldQuantizedpitch % 12 >= 3.0 + threshold*1.5) || (oldQuantizedpitch % 12 <= 3.0 - threshold*0.5) ) {
            acceptance = 0;
        }//if
        
    } else if (quantizedPitch % 12 >= 4.25 && quantizedPitch % 12 < 5.5) {
        quantizedPitch = (multiplier*12 + 5);
        if ((oldQuantizedpitch % 12 >= 6.0 + threshold*0.5) || (oldQuantizedpitch % 12 <= 6.0 - threshold*1.5)) { //NO SHARP NAHWAND ALLOWED
            acceptance = 0;
        }//if
        
    } else if (quantizedPitch % 12 >= 5.5 && quantizedPitch % 12 < 7.5) {
        quantizedPitch = (multiplier*12 + 6);
        if ((oldQuantizedpitch % 12 >= 7.0 + threshold*1.0) || (oldQuantizedpitch % 12 <= 7.0 - threshold*0.5)) { // NO SHARP SOL ALLOWED
            acceptance = 0;
        }//if
        
    } else if (quantizedPitch % 12 >= 7.5 && quantizedPitch % 12 < 9.5) {
        quantizedPitch = (multiplier*12 + 9);
        if ((oldQuantizedpitch % 12 >= 9.0 + threshold*0.5) || (oldQuantizedpitch % 12 <= 9.0 - threshold*1.0)) { //NO SHARP LA ALLOWED
            acceptance = 0;
        }//if
    } else if (quantizedPitch % 12 >= 9.5 && quantizedPitch % 12 < 11) {
        quantizedPitch = (multiplier*12 + 10);
        if ((oldQuantizedpitch % 12 >= 10.0+ threshold*1.0) || (oldQuantizedpitch % 12 <= 10.0 - threshold*0.5)) { //NO FLAT SI ALLOWED
            acceptance = 0;
        }//if
    } else  if (quantizedPitch % 12 >= 11){
    	 quantizedPitch = (multiplier*12 + 12);
    	 if ((oldQuantizedpitch % 12 <= 12.0 - threshold*1.0)) { 
            acceptance = 0;
        }//if
    } else if (quantizedPitch % 12 < 1) {
        quantizedPitch = (multiplier*12 );
         if ((oldQuantizedpitch % 12 >= 1.0* threshold)) { 
            acceptance = 0;
        }//if
    }//if
	
	processedPitchArray[i] = quantizedPitch;
	}//for

	
	
	return processedPitchArray;
}

/**
 * Same median filter, MIDI conversion and tail handling as the other variants, with bands: below 1
 * gives 0, [1,2.75) gives 2, [2.75,4.25) gives 3.5, [4.25,6) gives 5, [6,7.5) gives 7, [7.5,9.5)
 * gives 8, [9.5,11.5) gives 11, and 11.5 or more gives the next C.
 */
public static double[] postProcessPitchArray_huzamMid(double[] pitchArray){
	double[] processedPitchArray = new double[pitchArray.length];
	
	int windowSize = 5;
	double movingArray[] = new double[windowSize];
	
	// Output frame i is the median of input frames i to i+4; the last four frames are done below
	// without a median.
	for (int i=0; i<pitchArray.length-windowSize+1;i++){
		for (int j=0;j<windowSize;j++){
			movingArray[j] = pitchArray[j+i];
		}//for j
		
	Arrays.sort(movingArray);
	
	double median = movingArray[windowSize/2];
	double quantizedPitch;
	if (median == -1.0){ // if no pitch was detected (-1) then save it as 0
		quantizedPitch = 0.0;
	}else{
		quantizedPitch = 69.0 + 12.0*Math.log(median/440.0)/Math.log(2.0);
	}//if
	
	int multiplier;
	multiplier = (int) Math.floor(quantizedPitch / 12.0);
	double threshold = 0.75;
	int acceptance = 1;
	double oldQuantizedpitch = quantizedPitch;
	if (quantizedPitch % 12 >= 1 && quantizedPitch % 12 < 2.75) {
		quantizedPitch = (multiplier*12 + 2);
        
    } else if (quantizedPitch % 12 >= 2.75 && quantizedPitch % 12 < 4.25) {
        quantizedPitch = (multiplier*12 + 3.5);
        if ( (oldQuantizedpitch % 12 >= 3.0 + threshold*1.5) || (oldQuantizedpitch % 12 <= 3.0 - threshold*0.5) ) {
            acceptance = 0;
        }//if
        
    } else if (quantizedPitch % 12 >= 4.25 && quantizedPitch % 12 < 6.0) {
        quantizedPitch = (multiplier*12 + 5);
        if ((oldQuantizedpitch % 12 >= 6.0 + threshold*0.5) || (oldQuantizedpitch % 12 <= 6.0 - threshold*1.5)) { //NO SHARP NAHWAND ALLOWED
            acceptance = 0;
        }//if
        
    } else if (quantizedPitch % 12 >= 6.0 && quantizedPitch % 12 < 7.5) {
        quantizedPitch = (multiplier*12 + 7);
        if ((oldQuantizedpitch % 12 >= 7.0 + threshold*1.0) || (oldQuantizedpitch % 12 <= 7.0 - threshold*0.5)) { 
            acceptance = 0;
        }//if
        
    } else if (quantizedPitch % 12 >= 7.5 && quantizedPitch % 12 < 9.5) {
        // Remainders up to 9.5 go down to 8 here, e.g. 9.2 becomes multiplier*12+8.
        quantizedPitch = (multiplier*12 + 8);
        if ((oldQuantizedpitch % 12 >= 9.0 + threshold*0.5) || (oldQuantizedpitch % 12 <= 9.0 - threshold*1.0)) {
            acceptance = 0;
        }//if
    } else if (quantizedPitch % 12 >= 9.5 && quantizedPitch % 12 < 11.5) {
        // The upper split is at 11.5 in this variant, so 11.4 stays at 11 while 11.6 goes to the
        // next C.
        quantizedPitch = (multiplier*12 + 11);
        if ((oldQuantizedpitch % 12 >= 10.0+ threshold*1.0) || (oldQuantizedpitch % 12 <= 10.0 - threshold*0.5)) {
            acceptance = 0;
        }//if
    } else  if (quantizedPitch % 12 >= 11.5){
    	 quantizedPitch = (multiplier*12 + 12);
    	 if ((oldQuantizedpitch % 12 <= 12.0 - threshold*1.0)) { 
            acceptance = 0;
        }//if
    } else if (quantizedPitch % 12 < 1) {
        quantizedPitch = (multiplier*12 );
         if ((oldQuantizedpitch % 12 >= 1.0* threshold)) { 
            acceptance = 0;
        }//if
    }//if
	
	
	processedPitchArray[i] = quantizedPitch;
	
	}//for i
	
	/**
	 * WE STILL NEED TO TREAT THE LAST "windowSize-1" frames INDEPENDELTLY OF WINDOW SIZE FOR ZERO-PADDING 
	 */
	for (int i=Math.max(0, pitchArray.length-windowSize +1); i<pitchArray.length; i++ ){
		// Raw values for the last four frames, or for all frames of an input shorter than five.
		double quantizedPitch;
		if (pitchArray[i] == -1.0){ // if no pitch was detected (-1) then save it as 0
			quantizedPitch = 0.0;
		}else{
			quantizedPitch = 69.0 + 12.0*Math.log(pitchArray[i]/440.0)/Math.log(2.0);
		}//if
		

	int multiplier;
	multiplier = (int) Math.floor(quantizedPitch / 12.0);
	double threshold = 0.75;
	int acceptance = 1;
	double oldQuantizedpitch = quantizedPitch;
	// These bands must match those in the median loop above.
	if (quantizedPitch % 12 >= 1 && quantizedPitch % 12 < 2.75) {
		quantizedPitch = (multiplier*12 + 2);
        
    } else if (quantizedPitch % 12 >= 2.75 && quantizedPitch % 12 < 4.25) {
        quantizedPitch = (multiplier*12 + 3.5);
        if ( (oldQuantizedpitch % 12 >= 3.0 + threshold*1.5) || (oldQuantizedpitch % 12 <= 3.0 - threshold*0.5) ) {
            acceptance = 0;
        }//if
        
    } else if (quantizedPitch % 12 >= 4.25 && quantizedPitch % 12 < 6.0) {
        quantizedPitch = (multiplier*12 + 5);
        if ((oldQuantizedpitch % 12 >= 6.0 + threshold*0.5) || (oldQuantizedpitch % 12 <= 6.0 - threshold*1.5)) { //NO SHARP NAHWAND ALLOWED
            acceptance = 0;
        }//if
        
    } else if (quantizedPitch % 12 >= 6.0 && quantizedPitch % 12 < 7.5) {
        quantizedPitch = (multiplier*12 + 7);
        if ((oldQuantizedpitch % 12 >= 7.0 + threshold*1.0) || (oldQuantizedpitch % 12 <= 7.0 - threshold*0.5)) { 
            acceptance = 0;
        }//if
        
    } else if (quantizedPitch % 12 >= 7.5 && quantizedPitch % 12 < 9.5) {
        quantizedPitch = (multiplier*12 + 8);
        if ((oldQuantizedpitch % 12 >= 9.0 + threshold*0.5) || (oldQuantizedpitch % 12 <= 9.0 - threshold*1.0)) {
            acceptance = 0;
        }//if
    } else if (quantizedPitch % 12 >= 9.5 && quantizedPitch % 12 < 11.5) {
        quantizedPitch = (multiplier*12 + 11);
        if ((oldQuantizedpitch % 12 >= 10.0+ threshold*1.0) || (oldQuantizedpitch % 12 <= 10.0 - threshold*0.5)) {
            acceptance = 0;
        }//if
    } else  if (quantizedPitch % 12 >= 11.5){
    	 quantizedPitch = (multiplier*12 + 12);
    	 if ((oldQuantizedpitch % 12 <= 12.0 - threshold*1.0)) { 
            acceptance = 0;
        }//if
    } else if (quantizedPitch % 12 < 1) {
        quantizedPitch = (multiplier*12 );
         if ((oldQuantizedpitch % 12 >= 1.0* threshold)) { 
            acceptance = 0;
        }//if
    }//if
	
	processedPitchArray[i] = quantizedPitch;
	}//for
	

	
	
	return processedPitchArray;
}

/**
 * Builds a flat array of (pitch, weight) pairs, where weight is a count of frames, in three
 * passes: run-length counting, merging neighbouring pairs with the same pitch, and folding short
 * rests into the pair before them. In the traced examples the weights add up to the number of
 * input frames. The input must hold at least one frame, since its last element is read after the
 * first loop.
 */
public static double[] pitchArray2WeightedNotesArray(double[] processedPitchArray){
	int weightCounter = 1;
	int index = 0;
	ArrayList<Double> WeightedNotesArrayList = new ArrayList<Double>(100);
	// A run is emitted only if its count is above two when the pitch changes; a smaller count is
	// not reset but carried on, so those frames are credited to the pitch at the next emission.
	// Example: 60,60,60,60,0,0,72,72,72 gives (60,4), then the two rest frames are carried into
	// (72,5).
	for (int i=0;i<processedPitchArray.length-1;i++){
		if (processedPitchArray[i+1]==processedPitchArray[i]){
			weightCounter++;
		}//if
		else {
			if (weightCounter>2){
				// The pitch recorded is that of frame i, the last frame before the change, not of
				// any earlier frames carried in.
				WeightedNotesArrayList.add(processedPitchArray[i]);
				WeightedNotesArrayList.add((double) weightCounter);
				weightCounter=1;
				index++;
			}
			else{
				weightCounter++;
			}
		}
	}//for
	// The final run is added whatever its length and takes the pitch of the last frame.
	WeightedNotesArrayList.add(processedPitchArray[processedPitchArray.length -1]);
	WeightedNotesArrayList.add((double) weightCounter);
	
	// AFTERHERE WE MERGE CONSECUTIVE ENTRIES THAT HAVE THE SAME PITCH
	
	// initialize new Arraylist
	ArrayList<Double> improvedWeightedNotesArrayList = new ArrayList<Double>(100);
	int newIndex=0;
	double sum = 0;
	// A lone pair is padded with a (0.0, 0.0) pair so the merge loop has a neighbour to compare;
	// the padding is later counted as a short rest and folded away, so a single (60,9) comes out
	// as (60,9).
	if (WeightedNotesArrayList.size() == 2){  // if there is only one note in the score
			WeightedNotesArrayList.add(0.0);
			WeightedNotesArrayList.add(0.0);
		}

		// newIndex counts pairs: pitch at 2*newIndex, weight at 2*newIndex+1. For each pitch the
		// weights of the following pairs with the same pitch are summed into one pair, e.g.
		// (60,4),(60,3),(72,5) becomes (60,7),(72,5).
		while(newIndex < WeightedNotesArrayList.size()/2 -1) {  // the list holds (pitch, weight) pairs
			double currentValue = WeightedNotesArrayList.get(2*(newIndex));
			double nextValue = WeightedNotesArrayList.get(2*(newIndex+1));
			improvedWeightedNotesArrayList.add(WeightedNotesArrayList.get(2*(newIndex)));
			sum = WeightedNotesArrayList.get(2*(newIndex)+1);
			// Equality is exact on doubles, which works here because the quantized pitches are
			// whole or half values computed the same way.
			while(nextValue == currentValue){
				 sum = sum + WeightedNotesArrayList.get(2*(newIndex+1)+1);
				 
				newIndex++;
				// When the run of equal pitches reaches the last pair nothing is left to walk, so
				// the result is finished and returned from inside the loop; the code after the
				// outer loop repeats the same finishing for the other exit.
				if(newIndex >= (WeightedNotesArrayList.size()/2 -1)){

					
					improvedWeightedNotesArrayList.add(sum);
					
					double[] improvedWeightedNotesArraydouble = new double[improvedWeightedNotesArrayList.size()];
					for (int i=0; i<improvedWeightedNotesArraydouble.length; i++){
						improvedWeightedNotesArraydouble[i] = improvedWeightedNotesArrayList.get(i);
					}
					// rests shorter than 7 blocks are merged into the preceding note
					int CountOfShortRests = 0;
					// Counting starts at pair 1, so the first pair is kept even when it is a short
					// rest. A short rest is pitch exactly 0.0 with weight below 7.
					for (int i = 2; i<improvedWeightedNotesArraydouble.length; i=i+2){
						if (improvedWeightedNotesArraydouble[i] == 0.0){
							if (improvedWeightedNotesArraydouble[i+1] < 7){
								CountOfShortRests++;
							}
						}
					}//for
					
					// Each short rest removes one whole pair, two slots, from the output.
					double[] MND2_improvedWeightedNotesArraydouble = new double[improvedWeightedNotesArraydouble.length-2*CountOfShortRests];
					MND2_improvedWeightedNotesArraydouble[0] = improvedWeightedNotesArraydouble[0];
					MND2_improvedWeightedNotesArraydouble[1] = improvedWeightedNotesArraydouble[1];
					int k=1;
					// k points at the weight slot of the last kept pair; a short rest adds its
					// weight there, and any other pair is copied into the next two slots. Example:
					// 60,10,0,3,72,8 gives 60,13,72,8.
					for (int i=1; i<improvedWeightedNotesArraydouble.length/2;i++){
						if  (improvedWeightedNotesArraydouble[i*2] == 0 && improvedWeightedNotesArraydouble[i*2+1] < 7){
							MND2_improvedWeightedNotesArraydouble[k] = MND2_improvedWeightedNotesArraydouble[k]  + improvedWeightedNotesArraydouble[i*2+1];
						}
						else{
							k=k+2;
							MND2_improvedWeightedNotesArraydouble[k-1] = improvedWeightedNotesArraydouble[i*2];
							MND2_improvedWeightedNotesArraydouble[k] = improvedWeightedNotesArraydouble[i*2+1];
						}//else
						
					}//outer for
					
					
					numberOfNotes = MND2_improvedWeightedNotesArraydouble.length/2;
					return MND2_improvedWeightedNotesArraydouble;
					
				}//if
				currentValue = WeightedNotesArrayList.get(2*(newIndex));
				nextValue = WeightedNotesArrayList.get(2*(newIndex+1));
			}//while
			
			// Closes the pair for the current pitch; when only the last pair is left it is copied
			// as it is, which also ends the outer loop.
			improvedWeightedNotesArrayList.add(sum);
			newIndex++;
			currentValue = WeightedNotesArrayList.get(2*(newIndex));
			if (newIndex<WeightedNotesArrayList.size()/2 -1){
				nextValue = WeightedNotesArrayList.get(2*(newIndex+1));
			}else{
	            improvedWeightedNotesArrayList.add(WeightedNotesArrayList.get(WeightedNotesArrayList.size()-2));
	            improvedWeightedNotesArrayList.add(WeightedNotesArrayList.get(WeightedNotesArrayList.size()-1));
	        }

			
		
			
			
		
		}//while
	
	// at this point the new array should be final
		double[] improvedWeightedNotesArraydouble = new double[improvedWeightedNotesArrayList.size()];
		// Reached when the outer loop ends through the last-pair copy above instead of the early
		// return.
		for (int i=0; i<improvedWeightedNotesArraydouble.length; i++){
			improvedWeightedNotesArraydouble[i] = improvedWeightedNotesArrayList.get(i);
		}
		
		// rests shorter than 7 blocks are merged into the preceding note
		int CountOfShortRests = 0;
		// Same short-rest count as in the early-return path: pairs after the first with pitch 0.0
		// and weight under 7.
		for (int i = 2; i<improvedWeightedNotesArraydouble.length; i=i+2){
			if (improvedWeightedNotesArraydouble[i] == 0.0){
				if (improvedWeightedNotesArraydouble[i+1] < 7){
					CountOfShortRests++;
				}
			}
		}//for
		
		double[] MND2_improvedWeightedNotesArraydouble = new double[improvedWeightedNotesArraydouble.length-2*CountOfShortRests];
		MND2_improvedWeightedNotesArraydouble[0] = improvedWeightedNotesArraydouble[0];
		MND2_improvedWeightedNotesArraydouble[1] = improvedWeightedNotesArraydouble[1];
		int k=1;
		// Same folding as in the early-return path, k tracking the weight slot of the last kept
		// pair.
		for (int i=1; i<improvedWeightedNotesArraydouble.length/2;i++){
			if  (improvedWeightedNotesArraydouble[i*2] == 0 && improvedWeightedNotesArraydouble[i*2+1] < 7){
				MND2_improvedWeightedNotesArraydouble[k] = MND2_improvedWeightedNotesArraydouble[k]  + improvedWeightedNotesArraydouble[i*2+1];
			}
			else{
				k=k+2;
				MND2_improvedWeightedNotesArraydouble[k-1] = improvedWeightedNotesArraydouble[i*2];
				MND2_improvedWeightedNotesArraydouble[k] = improvedWeightedNotesArraydouble[i*2+1];
			}//else
			
		}//outer for
		
		
		// numberOfNotes is overwritten on every call, on both return paths.
		numberOfNotes = MND2_improvedWeightedNotesArraydouble.length/2;
		return MND2_improvedWeightedNotesArraydouble;
	
	
}//method

/**
 * Each (pitch, weight) pair becomes one four-value element of duration, pitch, amplitude and hold,
 * in that order. A trailing unpaired value is ignored because the loop stops before the last
 * index.
 */
public static MusicShape WeightedNotesArray2MusicShape(double[] weightedNotesArray, double secondsPerBlock){
	MusicShape improvisedMusicShape = new MusicShape(4);
	for (int i=0;i<weightedNotesArray.length-1;i=i+2){
		
		//MIDI correction//
		double pitch;
		double amp;
		double duration;
		double hold;
				
		pitch = weightedNotesArray[i];
		// Amplitude starts at 0 so that any pitch outside 37 to 88, rests at 0 included, is
		// silent; in-range pitches are raised by 12 and get amplitude 0.36, e.g. 60 becomes 72.
		amp = 0.0;
		// the below if clause converts pitches outside of the range [37-88] into a rest (smaller pitch) 
		if (pitch <37 || pitch >88) { pitch = 0; }else{pitch = pitch+12; amp = 0.36;}
		
		// Weight times block length gives seconds, rounded to milliseconds: 13 frames at 0.04644 s
		// is 0.60372, stored as 0.604.
		duration = weightedNotesArray[i+1] * secondsPerBlock;
		duration = Math.round(duration * 1000.0) / 1000.0;
		// Hold equals duration, so each note is held for its whole slot.
		hold = duration*1;
		
		improvisedMusicShape.add(duration,pitch,amp,hold);
	}//for
	return improvisedMusicShape;
}



/**
 * Runs the chain with the bayatiRe bands whatever the input, treating averageSegmentDuration as
 * the length of one frame in seconds. After it returns, numberOfNotes holds the pair count for
 * this input, and the array length and shape size have been printed to standard output.
 */
public static MusicShape pitchArray2MusicShape(double[] pitchArray, double averageSegmentDuration){
	double[] myArray = new double[pitchArray.length];
	myArray = postProcessPitchArray_bayatiRe(pitchArray);
	double[] myWeightedNotesArray = pitchArray2WeightedNotesArray(myArray);
	System.out.println("////////////myWeightedNotesArray.length= "+myWeightedNotesArray.length);
	MusicShape improvisedMusicShape = new MusicShape(4);
	improvisedMusicShape = WeightedNotesArray2MusicShape(myWeightedNotesArray,averageSegmentDuration); 
	System.out.println("////////////improvisedMusicShape.size()= "+improvisedMusicShape.size());
	return improvisedMusicShape;	
}

/**
 * Transcribes the shape into notation on one staff at 180 beats per minute in 4/4 and opens it in
 * a ScoreFrame. The caller's shape is changed: dimension 0 is integrated and all four dimensions
 * are named, so passing the same shape a second time integrates it again.
 */
public static void musicShape2Transcription(MusicShape improvisedMusicShape){

	JMSL.clock.setAdvance(0.1 );

	// Sets up the default beat division schemes that the Transcriber draws on.
	BeatDivisionSchemeList.defaultSetup();
	// Integrates dimension 0 in place, turning the per-note durations into accumulated times
	// before the shape is handed to the transcriber.
	improvisedMusicShape.integrate( 0 );
	improvisedMusicShape.setDimensionName( 0 , "duration" );
	improvisedMusicShape.setDimensionName( 1 , "pitch" );
	improvisedMusicShape.setDimensionName( 2 , "amplitude" );
	improvisedMusicShape.setDimensionName( 3 , "hold" );

	// A score with one staff and a 1024 by 800 size; addMeasure gives it a first measure before
	// the transcriber fills it.
	Score score = new Score(1 , 1024 , 800);
	score.addMeasure();
	Transcriber transcriber = new Transcriber();
	transcriber.setScore( score );
	transcriber.setSourceMusicShape( improvisedMusicShape );
	
	
	SamplePlayingInstrument qanoun_SamplePlayingInstrument;
	// Sample player reading from a fixed local directory, with a single sample file mapped to MIDI
	// pitch 60; the device is opened before samples are added.
	qanoun_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/sampleuser/eclipse_projects/SAMPLES/");
	qanoun_SamplePlayingInstrument.getMusicDevice().open();
	qanoun_SamplePlayingInstrument.addSamplePitch("vcl_c44.wav", 60); // IN THE CASE OF SUSTAINING INSTRUMENT USE THIS LINE
	qanoun_SamplePlayingInstrument.buildFromAttributes();
	qanoun_SamplePlayingInstrument.setName("Qanoun");
	
	
	// The score's orchestra holds just this one instrument, matching the single staff.
	Orchestra_2 orch = new Orchestra_2();
	orch.addInstrument(qanoun_SamplePlayingInstrument);
	score.setOrchestra( orch );
	// One tempo and time signature pair applies to the whole transcription.
	final Vector<TempoTimeSignatureHolder> tsVector = new Vector<TempoTimeSignatureHolder>();
	tsVector.addElement( new TempoTimeSignatureHolder( new Tempo( 180 ), 
	                      new TimeSignature( 4 , 4 )));
	transcriber.setTempoTimeSignatures( tsVector );
	score.setCurrentStaffNumber( 0 );

	
	// Either transcription error prints the exception and ends the JVM with exit status 0, so no
	// exception reaches the caller.
	try {
		transcriber.transcribe();
	} catch (ElementMissedException e) {
		e.printStackTrace();
		System.out.println("ERROR: "+e);
		System.exit( 0 );
	} catch (SearchPathListExpansionException e) {
		e.printStackTrace();
		System.out.println("ERROR: "+e);
		System.exit( 0 );
	}


	// Display score.
	final ScoreFrame f = new ScoreFrame();
	f.addScore( score );
	// Closing the window calls quit on the frame.
	f.addWindowListener( new WindowAdapter() {
	  public void windowClosing( WindowEvent e ) {
	    f.quit();
	  }
	});
	f.setVisible( true );
}

public static int getNumberOfBlocks() {
	return numberOfBlocks;
}

/**
 * Returns the pair count from the latest pitchArray2WeightedNotesArray call, or 0 if it has not
 * run.
 */
public static int getNumberOfNotes() {
	return numberOfNotes;
}

/**
 * Runs the chain on thePitchArray with the bayatiRe bands and 0.04644 seconds per frame, plays the
 * shape, then splits it into figures with ReduceScore and prints each figure after three chained
 * ReduceScore passes, followed by summary counts.
 */
public static void main(String[] args) {
	double[] myArray = new double[thePitchArray.length];
    myArray = postProcessPitchArray_bayatiRe(thePitchArray);
	double[] myWeightedNotesArray = new double[0];
	myWeightedNotesArray = pitchArray2WeightedNotesArray(myArray);
	
	
	// Example: a pair of weight 13 gets a duration of 0.604 seconds at this block length.
	MusicShape improvisedMusicShape = WeightedNotesArray2MusicShape(myWeightedNotesArray,0.04644); 
	System.out.println("improvisedMusicShape has this size: "+improvisedMusicShape.size());
	
	// Trims trailing rests but keeps one: while the last two elements both have pitch 0 in
	// dimension 1, the second-to-last is removed, down to one element.
	while (improvisedMusicShape.size() > 1 && improvisedMusicShape.get(improvisedMusicShape.size()-1,1)==0 && improvisedMusicShape.get(improvisedMusicShape.size()-2,1)==0){
		improvisedMusicShape.remove(improvisedMusicShape.size()-2);
		System.out.println("one zero has been removed!!!!");
	}// while
	
	System.out.println("after removing stupid silences at the end, improvisedMusicShape has this size: "+improvisedMusicShape.size());
	System.out.println("total number of figures = "+ReduceScore.getNumberofFigures(improvisedMusicShape));
	
	// The figures are taken from the trimmed shape, so the removed trailing rests are not in them.
	MusicShape[] figureMusicShape = ReduceScore.ParseScore2SeveralFigures(improvisedMusicShape);
    System.out.println("figureMusicShape [] has this length: "+figureMusicShape.length);
	
	SamplePlayingInstrument ins;
	// A second sample player, separate from the one in musicShape2Transcription, with a different
	// sample file at pitch 60.
	ins = new SamplePlayingInstrument("C:/Users/sampleuser/eclipse_projects/SAMPLES/");
	ins.setPlaybackMode(2);
	ins.setDirectory(new File("C:/Users/sampleuser/eclipse_projects/SAMPLES/"));
	ins.addSamplePitch("vcl_c4.wav", 60); // IN THE CASE OF SUSTAINING INSTRUMENT USE THIS LINE
	ins.buildFromAttributes();
	
	// The shape plays through a ParallelCollection launched at the current JMSL time; the mixer is
	// started and given the instrument before the launch.
	ParallelCollection mySong = new ParallelCollection();
	improvisedMusicShape.setInstrument(ins);
	mySong.add(improvisedMusicShape);
	
	JMSLMixerContainer mixer = new JMSLMixerContainer();
	mixer.start();
	mixer.addInstrument(ins);
	mySong.launch(JMSL.now());
	
	//make score statistics
		int rowCount = 0;
		int similarCount = 0;
		int notSimilarCount = 0;
		int finalCount = 0;

			
		for (int i=0;i<figureMusicShape.length;i++){
			
			System.out.println();
			System.out.println("this is figure number: "+i);
			System.out.println();
			
			rowCount = rowCount +(figureMusicShape[i].size()-2);
			
			System.out.println("figureMusicShape["+i+"]= ");
			System.out.println(figureMusicShape[i]);
			
			MusicShape reducedShape_SimilarSandwished = new MusicShape(4);
			
			// The passes are chained: each one receives the previous pass's output, not the
			// original figure.
			reducedShape_SimilarSandwished = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(figureMusicShape[i]);
			
			similarCount = similarCount + (reducedShape_SimilarSandwished.size()-2);


			System.out.println("reducedShape_SimilarSandwished= ");
			System.out.println(reducedShape_SimilarSandwished);
			

			
			MusicShape reducedShape_DifferentSandwished = new MusicShape(4);
			
			reducedShape_DifferentSandwished = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedShape_SimilarSandwished);
			
			notSimilarCount = notSimilarCount + (reducedShape_DifferentSandwished.size()-2);

			
			System.out.println("reducedShape_DifferentSandwished= ");
			System.out.println(reducedShape_DifferentSandwished);
			

		

			MusicShape reducedShape_InternalNotes = new MusicShape(4);
			
			reducedShape_InternalNotes = ReduceScore.eliminateInternalNotes(reducedShape_DifferentSandwished);
			
			finalCount = finalCount + (reducedShape_InternalNotes.size()-2);

			
			System.out.println("reducedShape_InternalNotes= ");
			System.out.println(reducedShape_InternalNotes);
		 
		}//for i
		

		
		System.out.println();
		System.out.println();
		System.out.println();
		
		System.out.println("Score Reduction Statistics");
		System.out.println("rowCount="+rowCount);
		System.out.println("similarCount="+similarCount);
		System.out.println("notSimilarCount="+notSimilarCount);
		System.out.println("finalCount="+finalCount);
		System.out.println("internalNotesCount="+ReduceScore.internalNotesCount);
		// This subtracts the static ReduceScore.internalNotesCount from notSimilarCount, not from
		// finalCount.
		System.out.println("real final count ="+(notSimilarCount-ReduceScore.internalNotesCount));

}

/**
 * Same median filter, MIDI conversion and tail handling as the other variants, with bands: below 1
 * gives 0, [1,2.5) gives 2, [2.5,4.5) gives 3, [4.5,6.5) gives 6, [6.5,8) gives 7, [8,9.5) gives
 * 9, [9.5,11) gives 10, and 11 or more gives the next C.
 */
public static double[] postProcessPitchArray_hijazRe(double[] pitchArray){
	double[] processedPitchArray = new double[pitchArray.length];
	
	int windowSize = 5;
	double movingArray[] = new double[windowSize];
	
	// Frame i takes the median of frames i to i+4; the last four frames are handled after this
	// loop.
	for (int i=0; i<pitchArray.length-windowSize+1;i++){
		for (int j=0;j<windowSize;j++){
			movingArray[j] = pitchArray[j+i];
		}//for j
		
	Arrays.sort(movingArray);
	
	double median = movingArray[windowSize/2];
	double quantizedPitch;
	if (median == -1.0){ // if no pitch was detected (-1) then save it as 0
		quantizedPitch = 0.0;
	}else{
		quantizedPitch = 69.0 + 12.0*Math.log(median/440.0)/Math.log(2.0);
	}//if
	
	int multiplier;
	multiplier = (int) Math.floor(quantizedPitch / 12.0);
	double threshold = 0.75;
	int acceptance = 1;
	double oldQuantizedpitch = quantizedPitch;
	if (quantizedPitch % 12 >= 1 && quantizedPitch % 12 < 2.5) {
		quantizedPitch = (multiplier*12 + 2);
        
    } else if (quantizedPitch % 12 >= 2.5 && quantizedPitch % 12 < 4.5) {
        // The band for 3 reaches up to 4.5 here, so a remainder of 4.2 becomes 3 instead of 5.
        quantizedPitch = (multiplier*12 + 3);
        if ( (oldQuantizedpitch % 12 >= 3.0 + threshold*1.5) || (oldQuantizedpitch % 12 <= 3.0 - threshold*0.5) ) {
            acceptance = 0;
        }//if
          
    } else if (quantizedPitch % 12 >= 4.5 && quantizedPitch % 12 < 6.5) {
    	// HIJAZ ENDS HERE FOR THE SMALL OCTAVE
        quantizedPitch = (multiplier*12 + 6);
        if ((oldQuantizedpitch % 12 >= 6.0 + threshold*0.5) || (oldQuantizedpitch % 12 <= 6.0 - threshold*1.5)) { //NO SHARP NAHWAND ALLOWED
            acceptance = 0;
        }//if
        
    } else if (quantizedPitch % 12 >= 6.5 && quantizedPitch % 12 < 8) {
        quantizedPitch = (multiplier*12 + 7);
        if ((oldQuantizedpitch % 12 >= 7.0 + threshold*1.0) || (oldQuantizedpitch % 12 <= 7.0 - threshold*0.5)) { 
            acceptance = 0;
        }//if
        
    } else if (quantizedPitch % 12 >= 8 && quantizedPitch % 12 < 9.5) {
        quantizedPitch = (multiplier*12 + 9);
        if ((oldQuantizedpitch % 12 >= 9.0 + threshold*0.5) || (oldQuantizedpitch % 12 <= 9.0 - threshold*1.0)) {
            acceptance = 0;
        }//if
    } else if (quantizedPitch % 12 >= 9.5 && quantizedPitch % 12 < 11) {
        quantizedPitch = (multiplier*12 + 10);
        if ((oldQuantizedpitch % 12 >= 10.0+ threshold*1.0) || (oldQuantizedpitch % 12 <= 10.0 - threshold*0.5)) {
            acceptance = 0;
        }//if
    } else  if (quantizedPitch % 12 >= 11){
    	 quantizedPitch = (multiplier*12 + 12);
    	 if ((oldQuantizedpitch % 12 <= 12.0 - threshold*1.0)) { 
    		 acceptance = 0;
        }//if
    } else if (quantizedPitch % 12 < 1) {
        quantizedPitch = (multiplier*12 );
         if ((oldQuantizedpitch % 12 >= 1.0* threshold)) { 
            acceptance = 0;
        }//if
    }//if
	
	
	processedPitchArray[i] = quantizedPitch;
	
	}//for i
	
	/**
	 * WE STILL NEED TO TREAT THE LAST "windowSize-1" frames INDEPENDELTLY OF WINDOW SIZE FOR ZERO-PADDING 
	 */
	for (int i=Math.max(0, pitchArray.length-windowSize +1); i<pitchArray.length; i++ ){
		// The last four frames, or all frames of an input shorter than five, are quantized from
		// their raw values.
		double quantizedPitch;
		if (pitchArray[i] == -1.0){ // if no pitch was detected (-1) then save it as 0
			quantizedPitch = 0.0;
		}else{
			quantizedPitch = 69.0 + 12.0*Math.log(pitchArray[i]/440.0)/Math.log(2.0);
		}//if
		

	int multiplier;
	multiplier = (int) Math.floor(quantizedPitch / 12.0);
	double threshold = 0.75;
	int acceptance = 1;
	double oldQuantizedpitch = quantizedPitch;
	if (quantizedPitch % 12 >= 1 && quantizedPitch % 12 < 2.5) {
		quantizedPitch = (multiplier*12 + 2);
        
    } else if (quantizedPitch % 12 >= 2.5 && quantizedPitch % 12 < 4.5) {
        quantizedPitch = (multiplier*12 + 3);
        if ( (oldQuantizedpitch % 12 >= 3.0 + threshold*1.5) || (oldQuantizedpitch % 12 <= 3.0 - threshold*0.5) ) {
            acceptance = 0;
        }//if
        
    } else if (quantizedPitch % 12 >= 4.5 && quantizedPitch % 12 < 6.5) {
        // No band here yields 5: a remainder of 5.0 goes up to 6, as in the median loop above,
        // whose bands this copy must keep matching.
        quantizedPitch = (multiplier*12 + 6);
        if ((oldQuantizedpitch % 12 >= 6.0 + threshold*0.5) || (oldQuantizedpitch % 12 <= 6.0 - threshold*1.5)) { //NO SHARP NAHWAND ALLOWED
            acceptance = 0;
        }//if
        
    } else if (quantizedPitch % 12 >= 6.5 && quantizedPitch % 12 < 8) {
        quantizedPitch = (multiplier*12 + 7);
        if ((oldQuantizedpitch % 12 >= 7.0 + threshold*1.0) || (oldQuantizedpitch % 12 <= 7.0 - threshold*0.5)) { 
            acceptance = 0;
        }//if
        
    } else if (quantizedPitch % 12 >= 8 && quantizedPitch % 12 < 9.5) {
        quantizedPitch = (multiplier*12 + 9);
        if ((oldQuantizedpitch % 12 >= 9.0 + threshold*0.5) || (oldQuantizedpitch % 12 <= 9.0 - threshold*1.0)) {
            acceptance = 0;
        }//if
    } else if (quantizedPitch % 12 >= 9.5 && quantizedPitch % 12 < 11) {
        quantizedPitch = (multiplier*12 + 10);
        if ((oldQuantizedpitch % 12 >= 10.0+ threshold*1.0) || (oldQuantizedpitch % 12 <= 10.0 - threshold*0.5)) {
            acceptance = 0;
        }//if
    } else  if (quantizedPitch % 12 >= 11){
    	 quantizedPitch = (multiplier*12 + 12);
    	 if ((oldQuantizedpitch % 12 <= 12.0 - threshold*1.0)) { 
    		 acceptance = 0;
        }//if
    } else if (quantizedPitch % 12 < 1) {
        quantizedPitch = (multiplier*12 );
         if ((oldQuantizedpitch % 12 >= 1.0* threshold)) { 
            acceptance = 0;
        }//if
    }//if
	
	processedPitchArray[i] = quantizedPitch;
	}//for
	

	
	
	return processedPitchArray;
}

}//classfile
