/*
 * Turns a vocal melody, given as alternating pitch and duration values, into a string of
 * scale-degree letters 'a' to 'g' and duration digits '1' to '8' under one of four modal bin sets
 * (nahawandSol, bayatiRe, sabaRe, hijazRe). It then parses that string back into numbers and
 * rebuilds an instrumental MusicShape from it. The rebuild finds a tonic in the register of a
 * vocal MusicShape with findTonicInRegister, carries an octave number from note to note, and draws
 * randomized durations from the duration digits. LowerOctaveRepeatedNotes then edits the rebuilt
 * shape in place. All methods are static and share no fields; main uses the bayatiRe variant for
 * both the string step and the shape step.
 */
package landeRel;

import com.softsynth.jmsl.JMSLRandom;
import com.softsynth.jmsl.MusicShape;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Output shapes are written as duration (dimension 0), pitch (dimension 1), 1.0 (dimension 2) and
 * the duration again (dimension 3); input shapes are read the same way, with dimension 1 as pitch
 * and dimension 0 as duration.
 */
public class ProcessPitchArrayMosesIn 
{
	/**
	 * Runs the bayatiRe chain once on fixed data: the vocal shape only supplies the register,
	 * while NotesArray supplies the melody that is encoded and rebuilt.
	 */
	public static void main(String[] args){
		
		// Each add gives duration 1.0, a pitch, 1.0 and 1.0, so only the pitches (61 to 74) affect
		// the result, through findTonicInRegister.
		MusicShape myVocalMusicShape = new MusicShape( 4 );	
		myVocalMusicShape.add(1.0,63.5,1.0,1.0);
        myVocalMusicShape.add(1.0,65.0,1.0,1.0);
        myVocalMusicShape.add(1.0,67.0,1.0,1.0);
        myVocalMusicShape.add(1.0,69.0,1.0,1.0);
        myVocalMusicShape.add(1.0,70.0,1.0,1.0);
        myVocalMusicShape.add(1.0,72.0,1.0,1.0);
        myVocalMusicShape.add(1.0,61.0,1.0,1.0);
        myVocalMusicShape.add(1.0,74.0,1.0,1.0);
		
        // Alternating pitch and duration values. Under bayatiRe the first pairs encode as 62 → 'a'
        // with 0.15 → '1', 63.5 → 'b' with 0.2 → '1', and 65 → 'c' with 0.33 → '2', giving "a 1 b
        // 1 c 2 ..."; every 1.3 falls in bin '8'.
        double[] NotesArray = {62.0, 0.15, 63.5, 0.2, 65, 0.33, 67, 0.46, 69, 0.59, 70, 0.72, 72, 1.05, 74, 1.3, 75.5, 1.3, 77, 1.3, 75.5, 1.3, 72, 1.3, 72, 1.3, 70, 1.3, 75.5, 1.3};
        
        String testString = weightedNotesArray2scaleDegreeQuantizedDurationString_bayatiRe(NotesArray);
        
        // Letters become 0 to 6 and digits 1 to 8, so this list starts [0.0, 1.0, 1.0, 1.0, 2.0,
        // 2.0].
        ArrayList<Double> MyscaleDegreeQuantizedDurationArrayList = MosesString2scaleDegreeQuantizedDurationArrayList(testString);
       
        // With the vocal pitches above, the tonic resolves to 62 and the pitch table returns the
        // sung pitches of NotesArray. The degrees 6 then 0 after 70 come out as 72 and 74, because
        // the fall from 6 to 0 raises the register.
        MusicShape myInstrumentalMusicShape = scaleDegreeQuantizedDurationArrayList2MusicShape_bayatiRe(MyscaleDegreeQuantizedDurationArrayList, myVocalMusicShape);
        
        // Mutates the shape in place; here the second of the two consecutive 72s becomes 60 and is
        // lengthened.
        LowerOctaveRepeatedNotes(myInstrumentalMusicShape);
	}
	
////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////	
////////////////////////////////////////////NaharawandSol///////////////////////////////////////	
	public static String weightedNotesArray2scaleDegreeQuantizedDurationString_nahawandSol(double[] NotesArray){
		
		String myString = new String("");
		// Each pair becomes a letter, a space, a digit and a space, so the result ends with a
		// space. NotesArray must have even length: with an odd length the last pass reads
		// NotesArray[i+1] past the end and throws ArrayIndexOutOfBoundsException.
		for (int i=0; i < NotesArray.length; i+=2){
			char scaleDegreeChar = midiNote2scaleDegree_nahawandSol(NotesArray[i]);
			char quantizedDurationChar = duration2quantizedDurationVocal(NotesArray[i+1]);
			myString = myString + scaleDegreeChar + ' ' + quantizedDurationChar +  ' ';

		}
		return myString;
	}
	
	/**
	 * Same encoding as the nahawandSol variant, but pitches go through the bayatiRe bins;
	 * durations use the shared vocal bins.
	 */
	public static String weightedNotesArray2scaleDegreeQuantizedDurationString_bayatiRe(double[] NotesArray){
		
		String myString = new String("");
		for (int i=0; i < NotesArray.length; i+=2){
			char scaleDegreeChar = midiNote2scaleDegree_bayatiRe(NotesArray[i]);
			char quantizedDurationChar = duration2quantizedDurationVocal(NotesArray[i+1]);
			myString = myString + scaleDegreeChar + ' ' + quantizedDurationChar +  ' ';

		}
		return myString;
	}
	
	/**
	 * Same encoding, with pitches binned by midiNote2scaleDegree_sabaRe.
	 */
	public static String weightedNotesArray2scaleDegreeQuantizedDurationString_sabaRe(double[] NotesArray){
		
		String myString = new String("");
		for (int i=0; i < NotesArray.length; i+=2){
			char scaleDegreeChar = midiNote2scaleDegree_sabaRe(NotesArray[i]);
			char quantizedDurationChar = duration2quantizedDurationVocal(NotesArray[i+1]);
			myString = myString + scaleDegreeChar + ' ' + quantizedDurationChar +  ' ';

		}
		return myString;
	}
	
	/**
	 * Same encoding, with pitches binned by midiNote2scaleDegree_hijazRe.
	 */
	public static String weightedNotesArray2scaleDegreeQuantizedDurationString_hijazRe(double[] NotesArray){
		
		String myString = new String("");
		for (int i=0; i < NotesArray.length; i+=2){
			char scaleDegreeChar = midiNote2scaleDegree_hijazRe(NotesArray[i]);
			char quantizedDurationChar = duration2quantizedDurationVocal(NotesArray[i+1]);
			myString = myString + scaleDegreeChar + ' ' + quantizedDurationChar +  ' ';

		}
		return myString;
	}
	
	/**
	 * Bins the pitch class midiNote % 12 into seven ranges: [1, 2.5) 'e', [2.5, 4) 'f', [4, 6)
	 * 'g', [6, 8) 'a', [8, 9.5) 'b', [9.5, 11) 'c', and both [11, 12) and [0, 1) 'd', so the 'd'
	 * bin wraps across the octave. Example: 67 gives 7 → 'a', which parses to degree 0 and maps
	 * back to pitch class 7 in ScaleDegreeArray2PitchArray_NahawandSol. Java's % keeps the sign of
	 * the dividend, so a negative note passes the < 1 test and yields 'd'; only NaN reaches '?'.
	 */
	public static char midiNote2scaleDegree_nahawandSol(double midiNote){
		
		char scaleDegree = '?';
		if (midiNote%12 >= 1 && midiNote%12 < 2.5){
			scaleDegree = 'e';
		}else if (midiNote%12 >= 2.5 && midiNote%12 < 4){
			scaleDegree = 'f';
		}
		else if (midiNote%12 >= 4 && midiNote%12 < 6){
			scaleDegree = 'g';
		}
		else if (midiNote%12 >= 6 && midiNote%12 < 8){
			scaleDegree = 'a';
		}
		else if (midiNote%12 >= 8 && midiNote%12 < 9.5){
			scaleDegree = 'b';
		}
		else if (midiNote%12 >= 9.5 && midiNote%12 < 11){
			scaleDegree = 'c';
		}
		else if (midiNote%12 >= 11){
			scaleDegree = 'd';
		}
		else if (midiNote%12 < 1){
			scaleDegree = 'd';
		}else{
			scaleDegree = '?';
		}
		
		return scaleDegree;

	}
	
	/**
	 * Bins: [1, 2.75) 'a', [2.75, 4.25) 'b', [4.25, 6) 'c', [6, 8) 'd', [8, 9.5) 'e', [9.5, 11)
	 * 'f', and [11, 12) or [0, 1) 'g'. The quarter-step edges keep quarter tones inside one
	 * degree: 63.5 gives 3.5 → 'b', matching the 3.5 offset used for degree 1 in
	 * ScaleDegreeArray2PitchArray_BayatiRe.
	 */
	public static char midiNote2scaleDegree_bayatiRe(double midiNote){
		
		char scaleDegree='?';
		if (midiNote%12 >= 1 && midiNote%12 < 2.75){
			scaleDegree = 'a';
		}else if (midiNote%12 >= 2.75 && midiNote%12 < 4.25){
			scaleDegree = 'b';
		}
		else if (midiNote%12 >= 4.25 && midiNote%12 < 6){
			scaleDegree = 'c';
		}
		else if (midiNote%12 >= 6 && midiNote%12 < 8){
			scaleDegree = 'd';
		}
		else if (midiNote%12 >= 8 && midiNote%12 < 9.5){
			scaleDegree = 'e';
		}
		else if (midiNote%12 >= 9.5 && midiNote%12 < 11){
			scaleDegree = 'f';
		}
		else if (midiNote%12 >= 11){
			scaleDegree = 'g';
		}
		else if (midiNote%12 < 1){
			scaleDegree = 'g';
		}else{
			scaleDegree = '?';
		}
		
		return scaleDegree; 
	}

	/**
	 * Differs from bayatiRe only in the middle bins: [4.25, 5.5) 'c', [5.5, 7.5) 'd', [7.5, 9.5)
	 * 'e'. Example: 67.5 gives 7.5 → 'e' here but 'd' under bayatiRe, while 66 gives 6 → 'd' in
	 * both.
	 */
	public static char midiNote2scaleDegree_sabaRe(double midiNote){
		
		char scaleDegree='?';
		if (midiNote%12 >= 1 && midiNote%12 < 2.75){
			scaleDegree = 'a';
		}else if (midiNote%12 >= 2.75 && midiNote%12 < 4.25){
			scaleDegree = 'b';
		}
		else if (midiNote%12 >= 4.25 && midiNote%12 < 5.5){
			scaleDegree = 'c';
		}
		else if (midiNote%12 >= 5.5 && midiNote%12 < 7.5){
			scaleDegree = 'd';
		}
		else if (midiNote%12 >= 7.5 && midiNote%12 < 9.5){
			scaleDegree = 'e';
		}
		else if (midiNote%12 >= 9.5 && midiNote%12 < 11){
			scaleDegree = 'f';
		}
		else if (midiNote%12 >= 11){
			scaleDegree = 'g';
		}
		else if (midiNote%12 < 1){
			scaleDegree = 'g';
		}else{
			scaleDegree = '?';
		}
		
		return scaleDegree; 
	}
	
	/**
	 * Bins: [1, 2.5) 'a', [2.5, 4.5) 'b', [4.5, 6.5) 'c', [6.5, 8) 'd', [8, 9.5) 'e', [9.5, 11)
	 * 'f', and the wrap-around 'g'. Example: 66 gives 6 → 'c' here but 'd' under bayatiRe.
	 */
	public static char midiNote2scaleDegree_hijazRe(double midiNote){
		
		char scaleDegree='?';
		if (midiNote%12 >= 1 && midiNote%12 < 2.5){
			scaleDegree = 'a';
		}else if (midiNote%12 >= 2.5 && midiNote%12 < 4.5){
			scaleDegree = 'b';
		}
		else if (midiNote%12 >= 4.5 && midiNote%12 < 6.5){
			scaleDegree = 'c';
		}
		else if (midiNote%12 >= 6.5 && midiNote%12 < 8){
			scaleDegree = 'd';
		}
		else if (midiNote%12 >= 8 && midiNote%12 < 9.5){
			scaleDegree = 'e';
		}
		else if (midiNote%12 >= 9.5 && midiNote%12 < 11){
			scaleDegree = 'f';
		}
		else if (midiNote%12 >= 11){
			scaleDegree = 'g';
		}
		else if (midiNote%12 < 1){
			scaleDegree = 'g';
		}else{
			scaleDegree = '?';
		}
		
		return scaleDegree; 
	}

	/**
	 * Bins a duration into '1' to '8'. The edges at about 0.278, 0.417, 0.556, 0.695, 0.834 and
	 * 0.973 are 0.139 apart, the '7' bin is twice that wide up to 1.251, and anything from 1.251
	 * up is '8'. Example: 0.46 → '3', 1.05 → '7', 1.3 → '8'. Negative durations and NaN give '?',
	 * which the parser later skips.
	 */
	public static char duration2quantizedDurationVocal(double duration){
		
		char quantizedDuration;
		if (duration >=0 && duration < 0.278){
			quantizedDuration = '1';
		}else if (duration >=0.278 && duration < 0.41700000000000004){
			quantizedDuration = '2';
		}
		else if (duration >=0.41700000000000004 && duration < 0.556){
			quantizedDuration = '3';
		}
		else if (duration >=0.556 && duration < 0.6950000000000001){
			quantizedDuration = '4';
		}
		else if (duration >=0.6950000000000001 && duration < 0.8340000000000001){
			quantizedDuration = '5';
		}
		else if (duration >=0.8340000000000001 && duration < 0.9730000000000001){
			quantizedDuration = '6';
		}
		else if (duration >=0.9730000000000001 && duration < 1.2510000000000001){
			quantizedDuration = '7';
		}
		else if (duration >=1.2510000000000001){
			quantizedDuration = '8';
		}else{
			quantizedDuration = '?';
		}
		
		return quantizedDuration; 
	}

	/**
	 * Flattens the shape into pitch, duration pairs (dimension 1, then dimension 0). It skips any
	 * leading elements whose pitch is 0 and folds every later pitch-0 element into the duration of
	 * the note before it. Example: pitches 0, 62, 0, 64 with durations 1, 0.5, 0.25, 1 give [62,
	 * 0.75, 64, 1]. If every pitch is 0 or the shape is empty, the result is an empty array.
	 */
	public static double[] scoreMusicShape2FilteredMosesNotesArray(MusicShape scoreMusicShape){
        
        // pairs of (pitch, duration)
        double[] MosesNotesArray = new double[scoreMusicShape.size()*2];
        int MI=0; // MusicShape Index
        
        for (int i=0; i<scoreMusicShape.size(); i++){
           
        	MosesNotesArray[MI] = scoreMusicShape.get(i,1);
        	MosesNotesArray[MI+1] = scoreMusicShape.get(i,0);

        	MI+=2;
        }
        
        // the filtered notes array as an Arraylist  
        ArrayList<Double> FilteredMosesNotesArray = new ArrayList<Double>();
        
        // find the index of first non-rest note
        int MI1 = 0;
        // The length test comes first, so an all-zero input stops at the end instead of reading
        // past it.
        while (MosesNotesArray.length>MI1 && MosesNotesArray[MI1]==0){
        	MI1+=2;
        }
        
        // find continious array (without rests) of the sources array and add their durations to make longer notes
        for (int i=MI1; i<MosesNotesArray.length-1; i+=2){  
		
        	// Because leading zero pitches were skipped, a zero here always follows at least one
        	// kept note, so the size()-1 index used in the else branch is valid.
        	if (MosesNotesArray[i]!=0){
        		FilteredMosesNotesArray.add(MosesNotesArray[i]);
        		FilteredMosesNotesArray.add(MosesNotesArray[i+1]);
        	}
        	else{
        		// the note before rest must be given extra duration        		
        		FilteredMosesNotesArray.set(FilteredMosesNotesArray.size()-1, FilteredMosesNotesArray.get(FilteredMosesNotesArray.size()-1) + MosesNotesArray[i+1]);
        	}
        }       
        
        //convert arrayList to array
        double[] MyFilteredMosesNotesArray = new double[FilteredMosesNotesArray.size()];
        for(int i=0; i<MyFilteredMosesNotesArray.length; i++)
        	MyFilteredMosesNotesArray[i] = FilteredMosesNotesArray.get(i);
        
	    return MyFilteredMosesNotesArray;
	}
	
	/**
	 * Turns the encoded string back into numbers. Letters 'a' to 'g' become 0.0 to 6.0 and digits
	 * '1' to '8' become 1.0 to 8.0, appended in reading order, since k always equals the list
	 * size. Spaces and any other characters, including '?', '0' and '9', are skipped, so a '?'
	 * removes one entry and every later degree and duration shifts one position. Example: "a 1 b 1
	 * c 2 " gives [0.0, 1.0, 1.0, 1.0, 2.0, 2.0]. Because 'b' and '1' both yield 1.0, a value's
	 * meaning comes only from whether its index is even or odd.
	 */
	public static ArrayList<Double> MosesString2scaleDegreeQuantizedDurationArrayList(String MosesString){
		
		ArrayList<Double> scaleDegreeQuantizedDurationArrayList = new ArrayList<Double>();
		int k = 0;
		for (int i =  0 ; i < MosesString.length() ; i++){
			if (MosesString.charAt(i) != ' '){
				if (MosesString.charAt(i) == 'a'){
					scaleDegreeQuantizedDurationArrayList.add(k,0.0);
					k++;
				}else if (MosesString.charAt(i) == 'b'){
					scaleDegreeQuantizedDurationArrayList.add(k,1.0);
					k++;
				}else if (MosesString.charAt(i) == 'c'){
					scaleDegreeQuantizedDurationArrayList.add(k,2.0);
					k++;
				}else if (MosesString.charAt(i) == 'd'){
					scaleDegreeQuantizedDurationArrayList.add(k,3.0);
					k++;
				}else if (MosesString.charAt(i) == 'e'){
					scaleDegreeQuantizedDurationArrayList.add(k,4.0);
					k++;
				}else if (MosesString.charAt(i) == 'f'){
					scaleDegreeQuantizedDurationArrayList.add(k,5.0);
					k++;
				}else if (MosesString.charAt(i) == 'g'){
					scaleDegreeQuantizedDurationArrayList.add(k,6.0);
					k++;		
				}else if (MosesString.charAt(i) == '1'){
					scaleDegreeQuantizedDurationArrayList.add(k,1.0);
					k++;
				}else if (MosesString.charAt(i) == '2'){
					scaleDegreeQuantizedDurationArrayList.add(k,2.0);
					k++;
				}else if (MosesString.charAt(i) == '3'){
					scaleDegreeQuantizedDurationArrayList.add(k,3.0);
					k++;
				}else if (MosesString.charAt(i) == '4'){
					scaleDegreeQuantizedDurationArrayList.add(k,4.0);
					k++;
				}else if (MosesString.charAt(i) == '5'){
					scaleDegreeQuantizedDurationArrayList.add(k,5.0);
					k++;
				}else if (MosesString.charAt(i) == '6'){
					scaleDegreeQuantizedDurationArrayList.add(k,6.0);
					k++;		
				}else if (MosesString.charAt(i) == '7'){
					scaleDegreeQuantizedDurationArrayList.add(k,7.0);
					k++;
				}else if (MosesString.charAt(i) == '8'){
					scaleDegreeQuantizedDurationArrayList.add(k,8.0);
					k++;
				}
			}
		}
		
		return scaleDegreeQuantizedDurationArrayList;
	}
	
	// picks the tonic octave closest (by summed distance) to the vocal pitches
	public static double findTonicInRegister(double MiddleTonic, MusicShape scoreMusicShape){

		// Only the pitches of the filtered pairs are used, so zero pitches are dropped. An input
		// with no non-zero pitch leaves pitchArray empty, and getMax below then throws
		// ArrayIndexOutOfBoundsException.
		double[] FilteredMosesNotesArray = scoreMusicShape2FilteredMosesNotesArray(scoreMusicShape); // we need just the pitch array
		double[] pitchArray = new double[(FilteredMosesNotesArray.length)/2];
		double TonicInRegister;
		for (int i=0; i<FilteredMosesNotesArray.length; i+=2){

			pitchArray[i/2] = FilteredMosesNotesArray[i];
		}
		
		double MaxPitch = getMax(pitchArray);
		double MinPitch = getMin(pitchArray);
		ArrayList<Double> TonicArray = new ArrayList<Double>();
		
		// Candidates are the values from MinPitch to MaxPitch, in 0.5 steps, whose pitch class
		// equals that of MiddleTonic under exact ==. With main's vocal pitches (61 to 74) and
		// MiddleTonic 62, the candidates are 62 and 74, with summed distances of 47.5 and 50.5, so
		// 62 wins. With the integer tonics used here, a MinPitch that is not a multiple of 0.5
		// never matches, and the fallback below is used.
		for (double i=MinPitch; i<=MaxPitch; i=i+0.5){
			if (i%12 == MiddleTonic%12){
				TonicArray.add(i);
			}
		}
		// The summed absolute distance to every vocal pitch picks the candidate nearest the whole
		// melody. Candidates are in ascending order and getIndexOfSmallest returns the first index
		// on ties, so the lower candidate wins an exact tie.
		if (TonicArray!=null && TonicArray.size()!=0 ){

		double[] distanceArray = new double[TonicArray.size()];
		Arrays.fill(distanceArray, new Integer(0).intValue());
		
		for (int i=0; i<distanceArray.length; i++){
			for (int j=0; j<pitchArray.length; j++){
				distanceArray[i] += Math.abs(TonicArray.get(i) - pitchArray[j]);
			}
		}
		TonicInRegister = TonicArray.get(getIndexOfSmallest(distanceArray));
		}
		else{
			// Fallback when no candidate lies in range. Example: a melody of only 60 with
			// MiddleTonic 62 scans just 60, whose pitch class is 0, so the result is 60 - 0 + 2 =
			// 62, the tonic pitch class in the first note's octave.
			TonicInRegister = pitchArray[0] - (pitchArray[0])%12 + MiddleTonic%12;
		}
		// A chosen tonic above 74 drops one octave, e.g. 79 → 67. The drop is applied once, so 87
		// becomes 75.
		if( TonicInRegister > 74){
			TonicInRegister -=12;
		}
		
		return TonicInRegister;
	}
	
    /**
     * Requires a non-empty array: element 0 seeds the scan, so an empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static double getMax(double[] inputArray){ 
    double maxValue = inputArray[0]; 
    for(int i=1;i < inputArray.length;i++){ 
    if(inputArray[i] > maxValue){ 
       maxValue = inputArray[i]; 
    } 
    } 
    return maxValue; 
  } 

    /**
     * Same contract as getMax, scanning for the least value instead.
     */
    public static double getMin(double[] inputArray){ 
    double minValue = inputArray[0]; 
    for(int i=1;i<inputArray.length;i++){ 
    if(inputArray[i] < minValue){ 
      minValue = inputArray[i]; 
    } 
    } 
    return minValue; 
  } 
    
    /**
     * -1 signals null or empty input; findTonicInRegister only calls this with a non-empty array.
     */
    public static int getIndexOfSmallest( double[] array )
    {
        if ( array == null || array.length == 0 ) return -1; // null or empty

        int smallest = 0;
        for ( int i = 1; i < array.length; i++ )
        {
            // Strict < keeps the earliest index among equal minima.
            if ( array[i] < array[smallest] ) smallest = i;
        }
        return smallest; // position of the first smallest found
    }
	
	public static MusicShape scaleDegreeQuantizedDurationArrayList2MusicShape_nahawandSol(ArrayList<Double> SDQDA, MusicShape VocalscoreMusicShape){

		// Splits the flat list into degrees (even indices) and quantized durations (odd indices).
		// The list must have even size: with an odd size, the last pass writes past the arrays
		// sized SDQDA.size()/2. Durations are randomized, the tonic is found in the vocal
		// register, and degrees become pitches. Each note is then added as duration, pitch, 1.0
		// and the same duration again.
		double[] ScaleDegreeArray = new double[SDQDA.size()/2] ;
		double[] QuantizedDurationArray = new double[SDQDA.size()/2];
		int k = 0;
		for (int i =0; i<SDQDA.size(); i+=2){
			ScaleDegreeArray[k] = SDQDA.get(i);
			QuantizedDurationArray[k] = SDQDA.get(i+1); 
			k++;
		}
		
		// findTonicInRegister only uses this value modulo 12, together with the vocal range; for
		// example, a vocal range of 60 to 72 yields 67.
		double NahawandMiddleTonic = 67; // g
            double[] DurationArray = QuantizedDurationArray2DurationArrayOud(QuantizedDurationArray);
		double TonicInRegister = findTonicInRegister(NahawandMiddleTonic, VocalscoreMusicShape);
		double[] PitchArray = ScaleDegreeArray2PitchArray_NahawandSol(ScaleDegreeArray, TonicInRegister);
            
		MusicShape OudMusicShape = new MusicShape( 4 );
		for (int i=0; i<QuantizedDurationArray.length; i++){
			OudMusicShape.add(DurationArray[i], PitchArray[i],1.0, DurationArray[i]);
		}

		return OudMusicShape;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////////	
	////////////////////////////////// harmonic Bayati Re /////////////////////////////////////////	
	///////////////////////////////////////////////////////////////////////////////////////////////////
		
	public static MusicShape scaleDegreeQuantizedDurationArrayList2MusicShape_bayatiRe(ArrayList<Double> SDQDA, MusicShape VocalscoreMusicShape){

		// Same split and assembly as the nahawandSol variant, with tonic pitch class 2 and the
		// bayatiRe pitch table.
		double[] ScaleDegreeArray = new double[SDQDA.size()/2] ;
		double[] QuantizedDurationArray = new double[SDQDA.size()/2];
		int k = 0;
		for (int i =0; i<SDQDA.size(); i+=2){
			ScaleDegreeArray[k] = SDQDA.get(i);
			QuantizedDurationArray[k] = SDQDA.get(i+1); 
			k++;
		}
		
		double BayatiMiddleTonic = 62; // d in oud
            double[] DurationArray = QuantizedDurationArray2DurationArrayOud(QuantizedDurationArray);
		double TonicInRegister = findTonicInRegister(BayatiMiddleTonic, VocalscoreMusicShape);
		double[] PitchArray = ScaleDegreeArray2PitchArray_BayatiRe(ScaleDegreeArray, TonicInRegister );
		
		MusicShape OudMusicShape = new MusicShape( 4 );
		for (int i=0; i<QuantizedDurationArray.length; i++){
		
			OudMusicShape.add(DurationArray[i], PitchArray[i],1.0, DurationArray[i]);
		}

		return OudMusicShape;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////////	
	////////////////////////////////// harmonic Saba Re /////////////////////////////////////////	
	///////////////////////////////////////////////////////////////////////////////////////////////////
		
	public static MusicShape scaleDegreeQuantizedDurationArrayList2MusicShape_sabaRe(ArrayList<Double> SDQDA, MusicShape VocalscoreMusicShape){

		// Same split and assembly as the bayatiRe variant; only the pitch table differs.
		double[] ScaleDegreeArray = new double[SDQDA.size()/2] ;
		double[] QuantizedDurationArray = new double[SDQDA.size()/2];
		int k = 0;
		for (int i =0; i<SDQDA.size(); i+=2){
			ScaleDegreeArray[k] = SDQDA.get(i);
			QuantizedDurationArray[k] = SDQDA.get(i+1); 
			k++;
		}
		
		double SabaMiddleTonic = 62; // d in oud
                double[] DurationArray = QuantizedDurationArray2DurationArrayOud(QuantizedDurationArray);
		double TonicInRegister = findTonicInRegister(SabaMiddleTonic, VocalscoreMusicShape);
		double[] PitchArray = ScaleDegreeArray2PitchArray_sabaRe(ScaleDegreeArray, TonicInRegister );
		
		MusicShape OudMusicShape = new MusicShape( 4 );
		for (int i=0; i<QuantizedDurationArray.length; i++){
		
			OudMusicShape.add(DurationArray[i], PitchArray[i],1.0, DurationArray[i]);
		}

		return OudMusicShape;
	}
		
	///////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////////	
	//////////////////////////////////	harmonic hijaz Re ///////////////////////////////////////////	
	///////////////////////////////////////////////////////////////////////////////////////////////////
		

	public static MusicShape scaleDegreeQuantizedDurationArrayList2MusicShape_hijazRe(ArrayList<Double> SDQDA, MusicShape VocalscoreMusicShape){

		// Same split and assembly as the bayatiRe variant, using the hijazRe pitch table.
		double[] ScaleDegreeArray = new double[SDQDA.size()/2] ;
		double[] QuantizedDurationArray = new double[SDQDA.size()/2];
		int k = 0;
		for (int i =0; i<SDQDA.size(); i+=2){
			ScaleDegreeArray[k] = SDQDA.get(i);
			QuantizedDurationArray[k] = SDQDA.get(i+1); 
			k++;
		}
		
		double HijazMiddleTonic = 62; // d in oud
                double[] DurationArray = QuantizedDurationArray2DurationArrayOud(QuantizedDurationArray);   
		double TonicInRegister = findTonicInRegister(HijazMiddleTonic, VocalscoreMusicShape);
		double[] PitchArray = ScaleDegreeArray2PitchArray_hijazRe(ScaleDegreeArray, TonicInRegister );
		
		MusicShape OudMusicShape = new MusicShape( 4 );
		for (int i=0; i<QuantizedDurationArray.length; i++){
		
			OudMusicShape.add(DurationArray[i], PitchArray[i],1.0, DurationArray[i]);
		}

		return OudMusicShape;
	}
		

	// marks notes that leap up by more than 3 degrees (or start high) to be played an octave lower
	public static boolean[] CreateLowerTheRegisterArray(double[] scaleDegreeArray ){
		
		// Degree 5 or 6 on the first note starts an octave down. After that, only a rise of more
		// than 3 degrees from the previous note sets the flag: 1 → 5 (a rise of 4) sets it, while
		// 1 → 4 (a rise of 3) does not. The array must be non-empty, since index 0 is written
		// unconditionally.
		boolean[] LowerTheRegister = new boolean[scaleDegreeArray.length];
		if (scaleDegreeArray[0] > 4){ LowerTheRegister[0] = true;} else {LowerTheRegister[0] = false;}
		for (int i=1; i< scaleDegreeArray.length; i++){
			if ( scaleDegreeArray[i] - scaleDegreeArray[i-1] >3){
				LowerTheRegister[i] = true;
			}
			else{
				LowerTheRegister[i] = false;
			}
		}
		
		return LowerTheRegister;
	}
	
	// marks notes that leap down by more than 3 degrees to be played an octave higher
	public static boolean[] CreateUpperTheRegisterArray(double[] scaleDegreeArray ){
		
		// Index 0 is always false, and later flags need a fall of more than 3 degrees, e.g. 6 → 0.
		// A rise and a fall cannot both exceed 3 at the same index, so this array and the
		// lower-register array are never both true at one position.
		boolean[] UpperTheRegister = new boolean[scaleDegreeArray.length];
		UpperTheRegister[0] = false;
		for (int i=1; i< scaleDegreeArray.length; i++){
			if ( scaleDegreeArray[i-1] - scaleDegreeArray[i] > 3){
				UpperTheRegister[i] = true;
			}
			else{
				UpperTheRegister[i] = false;
			}
		}
		
		return UpperTheRegister;
	}

	/**
	 * Maps degrees 0 to 6 to pitch-class offsets 7, 9, 10, 0, 2, 3, 5 on top of a running octave
	 * number. Register starts as the tonic's octave (67 → (67 - 7) / 12 = 5), and a flagged note
	 * uses one octave below or above it. The degree tests are separate ifs, and each value matches
	 * at most one of them.
	 */
	public static double[] ScaleDegreeArray2PitchArray_NahawandSol(double[] scaleDegreeArray , double TonicInRegister){
		
		boolean[] LowerTheRegister = CreateLowerTheRegisterArray( scaleDegreeArray );
		boolean[] UpperTheRegister = CreateUpperTheRegisterArray( scaleDegreeArray );

		double[] PitchArray_NahawandSol = new double[scaleDegreeArray.length];
		int Register = (int) (((TonicInRegister - TonicInRegister % 12)/12));
		for (int i=0; i<scaleDegreeArray.length; i++){
			
			if (scaleDegreeArray[i] == 0){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_NahawandSol[i] = Register*12 + 7;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_NahawandSol[i] = (Register-1)*12 + 7;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_NahawandSol[i] = (Register + 1)*12 + 7;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			
			if (scaleDegreeArray[i] == 1){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_NahawandSol[i] = Register*12 + 9;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_NahawandSol[i] = (Register-1)*12 + 9;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_NahawandSol[i] = (Register + 1)*12 + 9;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			
			if (scaleDegreeArray[i] == 2){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_NahawandSol[i] = Register*12 + 10;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_NahawandSol[i] = (Register-1)*12 + 10;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_NahawandSol[i] = (Register + 1)*12 + 10;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			
			if (scaleDegreeArray[i] == 3){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_NahawandSol[i] = Register*12 ;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_NahawandSol[i] = (Register-1)*12 ;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_NahawandSol[i] = (Register + 1)*12 ;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			
			if (scaleDegreeArray[i] == 4){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_NahawandSol[i] = Register*12 + 2;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_NahawandSol[i] = (Register-1)*12 + 2;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_NahawandSol[i] = (Register + 1)*12 + 2;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			
			if (scaleDegreeArray[i] == 5){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_NahawandSol[i] = Register*12 + 3;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_NahawandSol[i] = (Register-1)*12 + 3;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_NahawandSol[i] = (Register +1)*12 + 3;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			
			if (scaleDegreeArray[i] == 6){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_NahawandSol[i] = Register*12 + 5;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_NahawandSol[i] = (Register-1)*12 + 5;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_NahawandSol[i] = (Register + 1)*12 + 5;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			
			// Register is taken before the +12 below, so degrees 3 to 6 sound an octave up without
			// moving the base. Example with Register 5: degree 0 gives 67; degree 4 gives 62,
			// Register stays 5, and the note becomes 74. A degree outside 0 to 6 leaves pitch 0.0
			// and resets Register to 0 for the next note.
			Register = (int) Math.floor((PitchArray_NahawandSol[i])/12);
			if (scaleDegreeArray[i] ==3 || scaleDegreeArray[i] ==4 || scaleDegreeArray[i] ==5 || scaleDegreeArray[i] ==6){
				PitchArray_NahawandSol[i] += 12;
			}
		}
		return PitchArray_NahawandSol;
	}

	
	/**
	 * Offsets for degrees 0 to 6 are 2, 3.5, 5, 7, 9, 10, 0, and only degree 6 is raised an octave
	 * after Register is updated. Traced with main's melody (tonic 62, Register 5): degrees 0 to 5
	 * give 62 to 70, and degree 6 gives 60, then 72. The next degree 0 is flagged upper by the
	 * fall 6 → 0, giving (5 + 1) * 12 + 2 = 74 and Register 6.
	 */
	public static double[] ScaleDegreeArray2PitchArray_BayatiRe(double[] scaleDegreeArray , double TonicInRegister){
		
		boolean[] LowerTheRegister = CreateLowerTheRegisterArray( scaleDegreeArray );
		boolean[] UpperTheRegister = CreateUpperTheRegisterArray( scaleDegreeArray );

		double[] PitchArray_BayatiRe = new double[scaleDegreeArray.length];
		int Register = (int) (((TonicInRegister - TonicInRegister % 12)/12));
		for (int i=0; i<scaleDegreeArray.length; i++){

			if (scaleDegreeArray[i] == 0){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_BayatiRe[i] =Register*12 + 2;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_BayatiRe[i] = (Register-1)*12 + 2;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_BayatiRe[i] = (Register +1)*12 + 2;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			
			if (scaleDegreeArray[i] == 1){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_BayatiRe[i] = Register*12 + 3.5;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_BayatiRe[i] = (Register-1)*12 + 3.5;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_BayatiRe[i] = (Register +1)*12 + 3.5;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			
			if (scaleDegreeArray[i] == 2){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_BayatiRe[i] = Register*12 + 5;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_BayatiRe[i] = (Register-1)*12 + 5;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_BayatiRe[i] = (Register + 1)*12 + 5;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			if (scaleDegreeArray[i] == 3){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_BayatiRe[i] = Register*12 + 7;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_BayatiRe[i] = (Register-1)*12 + 7;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_BayatiRe[i] = (Register + 1)*12 + 7;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			if (scaleDegreeArray[i] == 4){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_BayatiRe[i] = Register*12 + 9;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_BayatiRe[i] = (Register-1)*12 + 9;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_BayatiRe[i] = (Register + 1)*12 + 9;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			
			if (scaleDegreeArray[i] == 5){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_BayatiRe[i] = Register*12 + 10;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_BayatiRe[i] = (Register-1)*12 + 10;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_BayatiRe[i] = (Register + 1)*12 + 10;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			
			if (scaleDegreeArray[i] == 6){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_BayatiRe[i] = Register*12;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_BayatiRe[i] = (Register-1)*12 ;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_BayatiRe[i] = (Register + 1)*12 ;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			
			// Degree 6 is stored in the low octave when Register is taken, so Register stays at
			// the tonic's octave after it: 6 then 5, unflagged, gives 72 then 70.
			Register = (int) Math.floor((PitchArray_BayatiRe[i])/12);
			if (scaleDegreeArray[i] ==6){
				PitchArray_BayatiRe[i] += 12;
			}

		}
		return PitchArray_BayatiRe;
	}

	/**
	 * Same as the bayatiRe table except that degree 3 uses offset 6 instead of 7, so with tonic 62
	 * degree 3 gives 66.
	 */
	public static double[] ScaleDegreeArray2PitchArray_sabaRe(double[] scaleDegreeArray , double TonicInRegister){
		
		boolean[] LowerTheRegister = CreateLowerTheRegisterArray( scaleDegreeArray );
		boolean[] UpperTheRegister = CreateUpperTheRegisterArray( scaleDegreeArray );

		double[] PitchArray_sabaRe= new double[scaleDegreeArray.length];
		int Register = (int) (((TonicInRegister - TonicInRegister % 12)/12));
		for (int i=0; i<scaleDegreeArray.length; i++){

			if (scaleDegreeArray[i] == 0){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_sabaRe[i] =Register*12 + 2;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_sabaRe[i] = (Register-1)*12 + 2;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_sabaRe[i] = (Register +1)*12 + 2;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			
			if (scaleDegreeArray[i] == 1){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_sabaRe[i] = Register*12 + 3.5;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_sabaRe[i] = (Register-1)*12 + 3.5;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_sabaRe[i] = (Register +1)*12 + 3.5;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			
			if (scaleDegreeArray[i] == 2){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_sabaRe[i] = Register*12 + 5;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_sabaRe[i] = (Register-1)*12 + 5;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_sabaRe[i] = (Register + 1)*12 + 5;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			if (scaleDegreeArray[i] == 3){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_sabaRe[i] = Register*12 + 6;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_sabaRe[i] = (Register-1)*12 + 6;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_sabaRe[i] = (Register + 1)*12 + 6;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			if (scaleDegreeArray[i] == 4){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_sabaRe[i] = Register*12 + 9;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_sabaRe[i] = (Register-1)*12 + 9;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_sabaRe[i] = (Register + 1)*12 + 9;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			
			if (scaleDegreeArray[i] == 5){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_sabaRe[i] = Register*12 + 10;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_sabaRe[i] = (Register-1)*12 + 10;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_sabaRe[i] = (Register + 1)*12 + 10;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			
			if (scaleDegreeArray[i] == 6){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_sabaRe[i] = Register*12;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_sabaRe[i] = (Register-1)*12 ;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_sabaRe[i] = (Register + 1)*12 ;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			
			Register = (int) Math.floor((PitchArray_sabaRe[i])/12);
			if (scaleDegreeArray[i] ==6 ){
				PitchArray_sabaRe[i] += 12;
			}

		}
		return PitchArray_sabaRe;
	}

        	////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////// harmonic   hijazRe ///////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////
        
	public static double[] ScaleDegreeArray2PitchArray_hijazRe(double[] scaleDegreeArray , double TonicInRegister){
		
		// Offsets 2, 3, 6, 7, 9, 10, 0 for degrees 0 to 6: with tonic 62, degree 1 gives 63 and
		// degree 2 gives 66. The register handling matches the bayatiRe variant.
		boolean[] LowerTheRegister = CreateLowerTheRegisterArray( scaleDegreeArray );
		boolean[] UpperTheRegister = CreateUpperTheRegisterArray( scaleDegreeArray );

		double[] PitchArray_hijazRe= new double[scaleDegreeArray.length];
		int Register = (int) (((TonicInRegister - TonicInRegister % 12)/12));
		for (int i=0; i<scaleDegreeArray.length; i++){

			if (scaleDegreeArray[i] == 0){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_hijazRe[i] =Register*12 + 2;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_hijazRe[i] = (Register-1)*12 + 2;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_hijazRe[i] = (Register +1)*12 + 2;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			
			if (scaleDegreeArray[i] == 1){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_hijazRe[i] = Register*12 + 3.0;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_hijazRe[i] = (Register-1)*12 + 3.0;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_hijazRe[i] = (Register +1)*12 + 3.0;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			
			if (scaleDegreeArray[i] == 2){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_hijazRe[i] = Register*12 + 6;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_hijazRe[i] = (Register-1)*12 + 6;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_hijazRe[i] = (Register + 1)*12 + 6;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			if (scaleDegreeArray[i] == 3){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_hijazRe[i] = Register*12 + 7;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_hijazRe[i] = (Register-1)*12 + 7;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_hijazRe[i] = (Register + 1)*12 + 7;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			if (scaleDegreeArray[i] == 4){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_hijazRe[i] = Register*12 + 9;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_hijazRe[i] = (Register-1)*12 + 9;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_hijazRe[i] = (Register + 1)*12 + 9;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			
			if (scaleDegreeArray[i] == 5){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_hijazRe[i] = Register*12 + 10;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_hijazRe[i] = (Register-1)*12 + 10;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_hijazRe[i] = (Register + 1)*12 + 10;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			
			if (scaleDegreeArray[i] == 6){
				if (LowerTheRegister[i] == false && UpperTheRegister[i] ==false ){
					PitchArray_hijazRe[i] = Register*12;
				}
				else if (LowerTheRegister[i] == true &&  UpperTheRegister[i] ==false){
					PitchArray_hijazRe[i] = (Register-1)*12 ;
				}
				else if (LowerTheRegister[i] == false && UpperTheRegister[i] ==true){
					PitchArray_hijazRe[i] = (Register + 1)*12 ;
				}else System.err.println("both upper and lower register are true!!!") ;
			}
			
			Register = (int) Math.floor((PitchArray_hijazRe[i])/12);
			if (scaleDegreeArray[i] ==6 ){
				PitchArray_hijazRe[i] += 12;
			}

		}
		return PitchArray_hijazRe;
	}

	
	/**
	 * Turns duration levels into durations in units of the 0.070 step, stretched by MF. Level 1
	 * gets 0.04375 plus a random part up to 0.0875. Levels 2 to 6 get (level - 1) × 0.0875 plus up
	 * to 0.0875. Level 7 gets 0.525 plus up to 0.275625, and level 8 gets 0.7875 plus up to
	 * 0.459375. Any other value leaves 0.0. The random part scales JMSLRandom.choose(0.0, 1.0).
	 */
	public static double[] QuantizedDurationArray2DurationArrayOud(double[] quantizedDurationArray){

		JMSLRandom.randomize(); // seeds JMSLRandom for the choose calls below
		// MF is the applied stretch factor to the array of all timestamp and durations
		double MF = 1.25;

		double[] DurationArrayOud = new double[quantizedDurationArray.length];
		
		for (int i=0; i<quantizedDurationArray.length; i++){

			if (quantizedDurationArray[i]==1){
				DurationArrayOud[i] = (0.070/2)*MF + (0.070)* JMSLRandom.choose(0.0, 1.0)* MF ; // 0.070 is 70ms
			}
			
			if (quantizedDurationArray[i]==2){
				DurationArrayOud[i] = (0.070)*MF *1 + (0.070)* JMSLRandom.choose(0.0, 1.0)* MF;
			}
			
			if (quantizedDurationArray[i]==3){
				DurationArrayOud[i] = (0.070)*MF*2 + (0.070)*JMSLRandom.choose(0.0, 1.0)*MF ;
			}
			
			if (quantizedDurationArray[i]==4){
				DurationArrayOud[i] = (0.070)*MF*3 + (0.070)*JMSLRandom.choose(0.0, 1.0)*MF ;
			}
			
			if (quantizedDurationArray[i]==5){
				DurationArrayOud[i] = (0.070)*MF*4 + (0.070)*JMSLRandom.choose(0.0, 1.0)*MF ;
			}
			
			if (quantizedDurationArray[i]==6){
				DurationArrayOud[i] = (0.070)*MF*5 + (0.070)*JMSLRandom.choose(0.0, 1.0)*MF ;
			}
			
			if (quantizedDurationArray[i]==7){
				// The wider random range (three steps instead of one) and the 1.05 factor make
				// level 7 vary more than the shorter levels; level 8 uses five steps.
				DurationArrayOud[i] = (0.070)*MF*6 + (0.070*3)*JMSLRandom.choose(0.0, 1.0)*MF *1.05;
				// adding musical expression depending on the notes duration
			}
			
			if (quantizedDurationArray[i]==8){
				DurationArrayOud[i] = (0.070)*MF*9 + (0.070*5)*JMSLRandom.choose(0.0, 1.0)*MF*1.05;
			}
		}

		return DurationArrayOud;
	}
        
	
	// drops a repeated note an octave (if it stays above 47) and lengthens it; also lengthens low notes
	public static MusicShape LowerOctaveRepeatedNotes(MusicShape OudMusicShape){
		// ModifiedOudMusicShape is the same object as OudMusicShape, so every set changes the
		// input, and later comparisons see earlier edits. In 72, 72, 72, the second note becomes
		// 60; the third is then compared with 60 and stays 72. The first element is never changed,
		// and shapes with one element or none are returned untouched.
		MusicShape ModifiedOudMusicShape = OudMusicShape;
		
		if(OudMusicShape.size() > 1){
			
			for (int i=1; i<OudMusicShape.size(); i++){
				
				// A repeat drops an octave only when the lowered pitch stays above 47: a repeated
				// 60 (48 > 47) moves to 48, while a repeated 59 stays. The moved note gets
				// dimension 0 × 1.15 and dimension 3 × 1.3.
				if (OudMusicShape.get(i,1) == OudMusicShape.get(i-1,1) && OudMusicShape.get(i,1)-12 > 47){
					ModifiedOudMusicShape.set(OudMusicShape.get(i,1)-12, i, 1);
					
					ModifiedOudMusicShape.set(OudMusicShape.get(i,0)*1.15, i, 0);
			
					ModifiedOudMusicShape.set(OudMusicShape.get(i,3)*1.3, i, 3);
				}
				
				else if (OudMusicShape.get(i,1) <50){
					// Reached by non-repeats and by repeats too low to move: a pitch below 50 gets
					// dimensions 0 and 3 scaled by 1.18, e.g. 0.5 → 0.59.
					ModifiedOudMusicShape.set(OudMusicShape.get(i,0)*1.18, i, 0);
					ModifiedOudMusicShape.set(OudMusicShape.get(i,3)*1.18, i, 3);
				}
			
		
        	}
			return OudMusicShape;
		}else{
           return OudMusicShape;
           
		}
	}
	}
