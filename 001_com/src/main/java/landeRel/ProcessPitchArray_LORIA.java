/*
 * Turns a per-block frequency track in Hz into a melody. postProcessPitchArray median-filters each
 * block and snaps it to a MIDI pitch. pitchArray2WeightedNotesArray run-length encodes that track
 * into flat (pitch, weight) pairs and folds short rests into the note before them.
 * WeightedNotesArray2MusicShape turns the pairs into a four-dimension MusicShape timed by seconds
 * per block. pitchArray2MusicShape chains these three steps, and musicShape2Transcription renders
 * a shape as a score in a window. The static fields numberOfNotes and the two DoubleCheck arrays
 * are overwritten on each run, so they hold only the latest call's values.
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
 * All members are static; the class has no instance state, and the static arrays and counters
 * below are shared by every call.
 */
public class ProcessPitchArray_LORIA {
	
	/**
	 * Even-length copy of the input made by the latest DoubleCheck_WeightedNotesArray call, with
	 * an odd trailing element dropped.
	 */
	static double[] WeightedNotesArray_Before_DoubleCheck;
	/**
	 * Result of the latest DoubleCheck_WeightedNotesArray call; this same array object is returned
	 * to the caller, so the next call replaces the field but not an array already handed out.
	 */
	static double[] WeightedNotesArray_After_DoubleCheck;
	
	/**
	 * Sample input for main, one frequency in Hz per block, where -1 marks a block with no pitch;
	 * traced through main it becomes the pairs 60,7 72,8 72,7 45,5 -48,5 55,9 once short rests are
	 * folded in.
	 */
	static double[] 	thePitchArray	= {256,256,256,256, 253, 252,-1,-1,-2,500, 501, 501, 501, 501, -1, -1, -1, 501, 501, 502, 500, 500, 500, 500, 111, 111, 111, 111, 111, 1, 1, 1, 1, 1, 200, 200, 200, 200, 200, 200, 200};
	static int numberOfBlocks = 0;
	/**
	 * Set to half the length of the last returned weighted-notes array, that is the number of
	 * (pitch, weight) pairs.
	 */
	static int numberOfNotes = 0;
	/**
	 * Maps Hz per block to quantized MIDI pitch numbers of the same length. Input shorter than
	 * the window goes through the tail loop only.
	 */
	public static double[] postProcessPitchArray (double [] pitchArray){
		
		double [] processedPitchArray = new double [pitchArray.length];
		
		
		// The window starts at i and is not centred on it: output i is the median of inputs i to
		// i+4, so the filtered track runs two blocks ahead of the raw one.
		int w = 5;
		double [] movingArray = new double [w];
		// Runs for every start index whose full window fits; for length 41 that is i = 0 to 36,
		// and the tail loop fills 37 to 40, so each output index is written once.
		for (int i =0 ; i < pitchArray.length - w + 1; i++)
		{
			for (int j = 0; j < w; j++)
			{
				movingArray [j] = pitchArray[j+i];
			}
			
			// Sorting the copy leaves pitchArray untouched, and index w/2 = 2 of the sorted five
			// is the median; for example 256, 256, 253, 252, -1 sorts to -1, 252, 253, 256, 256,
			// giving 253.
			Arrays.sort(movingArray);
			double median = movingArray[w/2];
			
			
			double quantizedPitch;
			// Only an exact -1 becomes a rest (pitch 0). Any other value becomes fractional MIDI
			// pitch, 69 at 440 Hz plus 12 per octave: 256 Hz gives 59.62 and 500 Hz gives 71.21.
			if (median == -1) {quantizedPitch = 0;}
			
			
			else {quantizedPitch = 69 + 12* Math.log (median/440) / Math.log (2);}
			
			
			// floor picks the octave base. For a negative pitch, Java's % keeps the sign, so the
			// remainder lies in (-12, 0] and the last branch applies: 1 Hz gives -36.38,
			// multiplier -4, result -48.
			int multiplier = (int)Math.floor(quantizedPitch/12);
			
			double delta = 0.75;
		    int toBeAccepted = 1;
		    double quantizedpitch = quantizedPitch;
		    
			// Remainders snap to pitch classes 0, 2, 3, 5, 7, 9, 10 or the next octave's 0, and a
			// rest's 0 stays 0. For example 59.62 has remainder 11.62, at least 11, so with
			// multiplier 4 it becomes 4*12+12 = 60. 71.21 likewise becomes 72, and 45.16 (111 Hz)
			// falls in [8, 9.5) and becomes 45.
			if ((quantizedPitch%12 >= 1) && (quantizedPitch%12 < 2.5)) {quantizedPitch = multiplier*12+2;}
			else if ((quantizedPitch%12 >= 2.5) && (quantizedPitch%12 < 4)) {quantizedPitch = multiplier*12+3;
				if (quantizedpitch%12>=3.0+(1.5*delta) || quantizedpitch%12<=3.0-(0.5*delta)){
				toBeAccepted = 0;
			}
			}
			else if ((quantizedPitch%12 >= 4) && (quantizedPitch%12 < 6)) {quantizedPitch = multiplier*12+5;
				if (quantizedpitch%12>=6.0+(0.5*delta) || quantizedpitch%12<=6.0-(1.5*delta)){
				toBeAccepted = 0;
			}
			}
			else if ((quantizedPitch%12 >= 6) && (quantizedPitch%12 < 8)) {quantizedPitch = multiplier*12+7;
				if (quantizedpitch%12>=7.0+(1.0*delta) || quantizedpitch%12<=7.0-(0.5*delta)){
				toBeAccepted = 0;
			}
			}
			else if ((quantizedPitch%12 >= 8) && (quantizedPitch%12 < 9.5)) {quantizedPitch = multiplier*12+9;
				if (quantizedpitch%12>=9.0+(0.5*delta) || quantizedpitch%12<=9.0-(1.0*delta)){
				toBeAccepted = 0;
			}
			}
			else if ((quantizedPitch%12 >= 9.5) && (quantizedPitch%12 < 11)) {quantizedPitch = multiplier*12+10;
			if (quantizedpitch%12>=10.0+(1.0*delta) || quantizedpitch%12<=10.0-(0.5*delta)){
			toBeAccepted = 0;
		}
			}
			else if (quantizedPitch%12 >= 11) {quantizedPitch = multiplier*12+12;
				if (quantizedpitch%12<=12.0-(1.0*delta)){
				toBeAccepted = 0;
			}
			}
			else if (quantizedPitch%12 < 1) {quantizedPitch = multiplier*12;
				if (quantizedpitch%12>=1.0*delta){
				toBeAccepted = 0;}
				}
			
			processedPitchArray [i] = quantizedPitch;
			
		}
		//the tail of the array, where the moving window no longer fits, is quantized without the median filter
		for (int i = Math.max(0, pitchArray.length - w + 1); i < pitchArray.length; i++)
		{

			double quantizedPitch;
			// Same mapping as above but on the raw value, so here a single -1 block becomes a
			// rest, whereas in the main loop -1 must be the window's median.
			if (pitchArray[i] == -1) {quantizedPitch = 0;}
			else {quantizedPitch = 69 + 12* Math.log (pitchArray[i]/440) / Math.log (2);}
			int multiplier = (int)Math.floor(quantizedPitch/12);
			
			double delta = 0.75;
		    int toBeAccepted = 1;
		    double quantizedpitch = quantizedPitch;
		    
			if ((quantizedPitch%12 >= 1) && (quantizedPitch%12 < 2.5)) {quantizedPitch = multiplier*12+2;}
			else if ((quantizedPitch%12 >= 2.5) && (quantizedPitch%12 < 4)) {quantizedPitch = multiplier*12+3;
				if (quantizedpitch%12>=3.0+(1.5*delta) || quantizedpitch%12<=3.0-(0.5*delta)){
				toBeAccepted = 0;
			}
			}
			else if ((quantizedPitch%12 >= 4) && (quantizedPitch%12 < 6)) {quantizedPitch = multiplier*12+5;
				if (quantizedpitch%12>=6.0+(0.5*delta) || quantizedpitch%12<=6.0-(1.5*delta)){
				toBeAccepted = 0;
			}
			}
			else if ((quantizedPitch%12 >= 6) && (quantizedPitch%12 < 8)) {quantizedPitch = multiplier*12+7;
				if (quantizedpitch%12>=7.0+(1.0*delta) || quantizedpitch%12<=7.0-(0.5*delta)){
				toBeAccepted = 0;
			}
			}
			else if ((quantizedPitch%12 >= 8) && (quantizedPitch%12 < 9.5)) {quantizedPitch = multiplier*12+9;
				if (quantizedpitch%12>=9.0+(0.5*delta) || quantizedpitch%12<=9.0-(1.0*delta)){
				toBeAccepted = 0;
			}
			}
			else if ((quantizedPitch%12 >= 9.5) && (quantizedPitch%12 < 11)) {quantizedPitch = multiplier*12+10;
			if (quantizedpitch%12>=10.0+(1.0*delta) || quantizedpitch%12<=10.0-(0.5*delta)){
			toBeAccepted = 0;
		}
			}
			else if (quantizedPitch%12 >= 11) {quantizedPitch = multiplier*12+12;
				if (quantizedpitch%12<=12.0-(1.0*delta)){
				toBeAccepted = 0;
			}
			}
			else if (quantizedPitch%12 < 1) {quantizedPitch = multiplier*12;
				if (quantizedpitch%12>=1.0*delta){
				toBeAccepted = 0;}
				}
			
			processedPitchArray [i] = quantizedPitch;
			
		}

		// A new array of the input's length is returned; pitchArray itself is not written.
		return processedPitchArray;
		
		
	}
	
	
	
	/**
	 * Run-length encodes the quantized track into flat pairs [pitch, weight, pitch, weight, ...],
	 * where weight counts blocks, then merges neighbouring pairs of equal pitch and folds short
	 * rests into the preceding note. The weights of the result add up to the input length. The
	 * input needs at least one element, because its last element is read unconditionally.
	 */
	public static double[] pitchArray2WeightedNotesArray (double[] processedPitchArray){
		// Counts blocks since the last emitted pair. Each iteration either adds one or emits and
		// restarts at 1, so emitted weights plus this counter equal i + 2 after step i.
		int weightCounter = 1;
		int index = 0;
		ArrayList<Double> 	WeightedNotesArrayList  	 = new ArrayList<Double>(100);
		for (int i =0 ; i < processedPitchArray.length - 1; i++)
		{
			
			if (processedPitchArray [i + 1] == processedPitchArray [i])
			{
				weightCounter = weightCounter + 1;
						
			}
			else {
				// A run of three or more blocks is emitted. A shorter run is not emitted; its
				// count carries into the next run and lengthens the following note. For example
				// 60,60,60,72,72,0,0,0 gives (60,3) and then, with the two 72s absorbed, (0,5).
				if (weightCounter>2){
					WeightedNotesArrayList.add(processedPitchArray [i]);
					WeightedNotesArrayList.add((double) weightCounter);
					
					weightCounter = 1;
					index++;
					}
				else
				{
					weightCounter = weightCounter + 1;
				}

			}
		
		}
		
		//keeping last element with its accumulated weight
		WeightedNotesArrayList.add(processedPitchArray [processedPitchArray.length - 1]);
		WeightedNotesArrayList.add((double) weightCounter);
	
	//join consecutive weighted notes that have the same pitch
	ArrayList<Double>  improvedWeightedNotesArrayList = new ArrayList<Double> (100);
	int newIndex = 0;
	double weightedNote = 0;
	double a;
	double b;
	
	//a single weighted note is padded with an empty one
	if (WeightedNotesArrayList.size() == 2)
	{
		// The (0, 0) pair gives the merge loop a second pair to compare against; the short-rest
		// pass drops it again as a zero-weight rest, so [p, w] comes back as [p, w].
		WeightedNotesArrayList.add(0.0);
		WeightedNotesArrayList.add(0.0);
	}
	
			// Pairs are walked by index; a and b hold the pitches of pair newIndex and the pair
			// after it.
			while (newIndex < WeightedNotesArrayList.size()/2-1)
		{
		a =  WeightedNotesArrayList.get(newIndex*2);
		b = WeightedNotesArrayList.get((newIndex+1)*2);
		
				improvedWeightedNotesArrayList.add(WeightedNotesArrayList.get(newIndex*2));
				weightedNote = WeightedNotesArrayList.get(newIndex*2+1);
				// Absorbs each following pair with the same pitch into weightedNote, so
				// (72,3),(72,4) becomes (72,7).
				while (b==a)
				{
					weightedNote = weightedNote + WeightedNotesArrayList.get((newIndex+1)*2+1);
					newIndex++;
					// The merge has reached the final pair, so the array is finished here: the
					// steps below repeat the short-rest removal and double check of the normal
					// exit at the end of the method.
					if (newIndex >= WeightedNotesArrayList.size()/2-1)
					{
						improvedWeightedNotesArrayList.add(weightedNote);
						double [] WeightedNotesArray = new double [improvedWeightedNotesArrayList.size()];
						for (int i = 0; i < WeightedNotesArray.length; i++) {
							WeightedNotesArray [i] = improvedWeightedNotesArrayList.get(i);
						}
						
						int CountOfShortRests = 0;
						for (int i = 2; i < WeightedNotesArray.length; i=i+2){
							if (WeightedNotesArray[i]==0){
								if (WeightedNotesArray[i+1]<32){
									CountOfShortRests++;
								}
							}
						}
						
						double [] MND2_improvedWeightedNotesArray = new double [WeightedNotesArray.length - 2*(CountOfShortRests)];
						System.out.println("SASOKI NORMAL");
						System.out.println("improvedWeightedNotesArraydouble.length = " + WeightedNotesArray.length);
						System.out.println("MND2_improvedWeightedNotesArraydouble.length = " + MND2_improvedWeightedNotesArray.length);
						System.out.println();
						
						MND2_improvedWeightedNotesArray [0] = WeightedNotesArray [0];
						MND2_improvedWeightedNotesArray [1] = WeightedNotesArray [1];
						int r = 1;
						for (int i = 1; i < WeightedNotesArray.length/2; i++){
							if ((WeightedNotesArray[i*2] == 0)&&(WeightedNotesArray[i*2+1] < 32 ))
							{
								MND2_improvedWeightedNotesArray[r] = MND2_improvedWeightedNotesArray[r]+WeightedNotesArray[i*2+1];
							}
							else
							{
								r = r+2;
								MND2_improvedWeightedNotesArray[r-1] = WeightedNotesArray[i*2];
								MND2_improvedWeightedNotesArray[r] = WeightedNotesArray[i*2+1];
							}
						}
						
						double [] Final_MND2_improvedWeightedNotesArray = DoubleCheck_WeightedNotesArray(MND2_improvedWeightedNotesArray);
						numberOfNotes = Final_MND2_improvedWeightedNotesArray.length/2;
						return Final_MND2_improvedWeightedNotesArray;
					}
					a = WeightedNotesArrayList.get(newIndex*2);
					b = WeightedNotesArrayList.get((newIndex+1)*2);
					
					}
				// The pair after the merged group becomes the new a. When it is the last pair it
				// has no partner to compare with, so it is appended as it stands, which also ends
				// the outer loop.
				improvedWeightedNotesArrayList.add(weightedNote);
				newIndex++;
				a =  WeightedNotesArrayList.get(newIndex*2);
				if (newIndex < WeightedNotesArrayList.size()/2-1)
				{
				b = WeightedNotesArrayList.get((newIndex+1)*2);
				}
				else
				{
					improvedWeightedNotesArrayList.add(WeightedNotesArrayList.get(WeightedNotesArrayList.size() - 2));
					improvedWeightedNotesArrayList.add(WeightedNotesArrayList.get(WeightedNotesArrayList.size() - 1));
				}
			
		}
	
			double [] WeightedNotesArray = new double [improvedWeightedNotesArrayList.size()];
		for (int i = 0; i < WeightedNotesArray.length; i++) {
			WeightedNotesArray [i] = improvedWeightedNotesArrayList.get(i);
			
		}
		
		
		
		
	
		// A short rest is a pitch-0 pair weighing under 32 blocks. Counting starts at the second
		// pair, so a rest at the very start is kept, and the count sizes the output exactly.
		int CountOfShortRests = 0;
		//finding Count of Short Rests in the WeightedNotesArray
		
		for (int i = 2; i < WeightedNotesArray.length; i=i+2){
			if (WeightedNotesArray[i]==0){
				if (WeightedNotesArray[i+1]<32){
					
					CountOfShortRests++;
				}
			}
		}
		
		//construct an array without short rests, their weights are added to the preceding note
		double [] MND2_improvedWeightedNotesArray = new double [WeightedNotesArray.length - 2*(CountOfShortRests)];
		System.out.println("SASOKI NORMAL");
		System.out.println("MND2_improvedWeightedNotesArraydouble.length=" + MND2_improvedWeightedNotesArray.length);
		System.out.println("improvedWeightedNotesArraydouble.length = " + WeightedNotesArray.length);
		System.out.println();
		
		
		// The first pair is copied as is, and r indexes the weight of the last kept pair. Each
		// short rest adds its weight there, and any other pair is appended. For example 60,4 0,3
		// 72,5 0,3 72,7 becomes 60,7 72,8 72,7; the two 72 pairs stay separate because no merge
		// runs after this step.
		MND2_improvedWeightedNotesArray [0] = WeightedNotesArray [0];
		MND2_improvedWeightedNotesArray [1] = WeightedNotesArray [1];
		int r = 1;
			for (int i = 1; i < WeightedNotesArray.length/2; i++){
			if ((WeightedNotesArray[i*2] == 0)&&(WeightedNotesArray[i*2+1] < 32 ))
				{
					MND2_improvedWeightedNotesArray[r] = MND2_improvedWeightedNotesArray[r]+WeightedNotesArray[i*2+1];
				}
				else
			{
				r = r+2;
				
				MND2_improvedWeightedNotesArray[r-1] = WeightedNotesArray[i*2];
				MND2_improvedWeightedNotesArray[r] = WeightedNotesArray[i*2+1];
		}
			
			}
		
		// The result goes through the same removal rule once more, which also sets numberOfNotes.
		double [] Final_MND2_improvedWeightedNotesArray = DoubleCheck_WeightedNotesArray(MND2_improvedWeightedNotesArray);
		numberOfNotes = Final_MND2_improvedWeightedNotesArray.length/2;
		return Final_MND2_improvedWeightedNotesArray;
	}
	
	
	
	/**
	 * Each pair becomes one event of duration, pitch, amplitude and hold. An in-range pitch is
	 * raised an octave and sounded at amplitude 0.36; anything outside 37 to 88, rests at 0
	 * included, gets amplitude 0 and so is silent.
	 */
	public static MusicShape WeightedNotesArray2MusicShape (double [] WeightedNotesArray, double secondsPerBlock){
		
		
		MusicShape improvisedMusicShape = new MusicShape(4);


		double c,duration, pitch, amp, hold;
		System.out.println();
		System.out.println();
		System.out.println();
		System.out.println("weightedNotesArray.length= "+WeightedNotesArray.length);
		// Stepping by two with i < length - 1 ignores a trailing unpaired element.
		for (int i = 0; i < WeightedNotesArray.length - 1; i=i+2)
		{
				pitch = WeightedNotesArray [i];
				 amp = 0;
				if((pitch < 37.0)||(pitch>88.0))
			{
				

				System.out.println("//////////////////////////////////pitch out of range, adjusted to previous pitch value//////////////////////////////");
				// From the third pair on (i of 4 or more), an out-of-range pitch is replaced by
				// the previous pair's raw, unshifted pitch, or by the one before that when the
				// previous pair is a rest; the first two pairs keep their own value. In 45,5 -48,5
				// the -48 becomes 45 at amplitude 0.
				if  (i > 3 )
				{
					
					if(WeightedNotesArray [i - 2] != 0.0) {
					
				pitch = WeightedNotesArray [i - 2];
					}
					
					else {
					
					pitch = WeightedNotesArray [i - 4];
					}
		}
				
			}
				
			else {


					pitch = pitch + 12.000;
					amp = 0.36;
				}
			// Duration in seconds is weight times secondsPerBlock, kept to three decimals. For
			// example 32 * 0.04644 = 1.48608 becomes 1.486. Hold always equals duration.
			duration = WeightedNotesArray [i+1]*(secondsPerBlock);
			//rounding the duration to three decimals
			c = duration*1000;
			c =c*1;
			c = Math.round(c);
			c = c/1000;
			
			duration = c;
			hold = duration;
			improvisedMusicShape.add (duration, pitch, amp, hold);
			
		}
		System.out.println();
		System.out.println();
		System.out.println();
		
		return improvisedMusicShape;
		
	}

	/**
	 * Runs the whole chain on raw Hz values, using averageSegmentDuration as the seconds per block
	 * for every duration; numberOfNotes is left set as a side effect.
	 */
	public static MusicShape pitchArray2MusicShape (double[] pitchArray, double averageSegmentDuration)
	{
		
		double [] myArray = new double [pitchArray.length];
		
		myArray = postProcessPitchArray(pitchArray);
		
		System.out.println("//////////// myArray.length= "+myArray.length);
		
		double [] myWeightedNotesArray = pitchArray2WeightedNotesArray(myArray);
		System.out.println("////////////myWeightedNotesArray.length= "+myWeightedNotesArray.length);
		
		
		
		MusicShape improvisedMusicShape = new MusicShape (4);
		improvisedMusicShape = WeightedNotesArray2MusicShape (myWeightedNotesArray, averageSegmentDuration);
		System.out.println("////////////improvisedMusicShape.size()= "+improvisedMusicShape.size());
		return improvisedMusicShape;
		
	}
	
	
	
	/**
	 * Builds a one-staff score from the shape with the JMSL Transcriber at a fixed 180 in 4/4,
	 * then shows it in a ScoreFrame. integrate(0) is called on the caller's own shape object
	 * before it is handed to the transcriber.
	 */
	public static void musicShape2Transcription (MusicShape improvisedMusicShape){
		
		double j = 0.100;
		JMSL.clock.setAdvance( j );

		BeatDivisionSchemeList.defaultSetup();
		
		improvisedMusicShape.integrate(0);
		improvisedMusicShape.setDimensionName(0, "duration");
		improvisedMusicShape.setDimensionName(1, "pitch");
		improvisedMusicShape.setDimensionName(2, "amplitude");
		improvisedMusicShape.setDimensionName(3, "hold");
		Score score = new Score( 1, 1024,800 );
		score.addMeasure();


		Transcriber transcriber = new Transcriber();
		transcriber.setScore( score );
		transcriber.setSourceMusicShape( improvisedMusicShape );

		SamplePlayingInstrument qanoun_SamplePlayingInstrument;
		qanoun_SamplePlayingInstrument = new SamplePlayingInstrument("C:/Users/musician/eclipse_projects/SAMPLES/");

		qanoun_SamplePlayingInstrument.getMusicDevice().open();
		// Only one sample is registered, at MIDI pitch 60.
		qanoun_SamplePlayingInstrument.addSamplePitch( "vcl_c44.wav",  60 );
		qanoun_SamplePlayingInstrument.buildFromAttributes();
		qanoun_SamplePlayingInstrument.setName( "Qanoun" );




		Orchestra_2 orch = new Orchestra_2();
		orch.addInstrument( qanoun_SamplePlayingInstrument );
		score.setOrchestra( orch );

		Vector<TempoTimeSignatureHolder> tsVector = new Vector<TempoTimeSignatureHolder>();
 		// A single tempo and time signature pair covers the whole transcription.
 		tsVector.addElement(new TempoTimeSignatureHolder( new Tempo(180.0), new TimeSignature(4, 4)));
		transcriber.setTempoTimeSignatures(tsVector);

	    score.setCurrentStaffNumber( 0 );
		// Either transcription failure prints the stack trace and ends the JVM with status 0, so
		// no score window opens.
		try {
			transcriber.transcribe();
		} catch (ElementMissedException e) {
			e.printStackTrace();
			System.out.println("ERROR: " + e);
			System.exit(0);
		} catch (SearchPathListExpansionException e) {
			e.printStackTrace();
			System.out.println("ERROR: " + e);
			System.exit(0);
		}

		final ScoreFrame f = new ScoreFrame();
		f.addScore( score );

		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				f.quit();
			}
		});
		f.setVisible(true);




	}
	
	
	/**
	 * getNumberOfNotes reflects whichever of pitchArray2WeightedNotesArray or
	 * DoubleCheck_WeightedNotesArray ran last.
	 */
	public static int getNumberOfBlocks (){return numberOfBlocks;}
	public static int getNumberOfNotes() {return numberOfNotes;}
	
	
	//checks once more for short rests and merges their weights into the preceding note
	
	public static double[] DoubleCheck_WeightedNotesArray (double[] WeightedNotesArray_Before_DoubleCheck_row){
		
		//Filling up the array and taking care of its size
		if(WeightedNotesArray_Before_DoubleCheck_row.length%2 == 0){
		// An odd-length input loses its last element so the pairs line up, and the copy is kept in
		// the static field. The input needs at least two elements, because the prints below read
		// the last element of both arrays.
		WeightedNotesArray_Before_DoubleCheck = new double[WeightedNotesArray_Before_DoubleCheck_row.length];
		for (int i = 0; i < WeightedNotesArray_Before_DoubleCheck_row.length; i++){
			WeightedNotesArray_Before_DoubleCheck[i] = WeightedNotesArray_Before_DoubleCheck_row[i];
		}
		}
		else {WeightedNotesArray_Before_DoubleCheck = new double[(WeightedNotesArray_Before_DoubleCheck_row.length- 1)];
		
		for (int i = 0; i < (WeightedNotesArray_Before_DoubleCheck_row.length-1); i++){
			WeightedNotesArray_Before_DoubleCheck[i] = WeightedNotesArray_Before_DoubleCheck_row[i];
		}
		}
		System.out.println();
		System.out.println("LAST ELEMENT IN WeightedNotesArray_Before_DoubleCheck_row IS =");
		System.out.println(WeightedNotesArray_Before_DoubleCheck_row[WeightedNotesArray_Before_DoubleCheck_row.length - 1]);
		System.out.println();
		System.out.println();
		System.out.println("LAST ELEMENT IN WeightedNotesArray_Before_DoubleCheck IS =");
		System.out.println(WeightedNotesArray_Before_DoubleCheck[WeightedNotesArray_Before_DoubleCheck.length - 1]);

		System.out.println();

		int myCountOfShortRests = 0;
		// Same short-rest rule as in pitchArray2WeightedNotesArray: pitch 0 with weight under 32,
		// from the second pair on. The count sizes the output exactly.
		for (int i = 2; i < WeightedNotesArray_Before_DoubleCheck.length; i=i+2){
			System.out.println("investigating i = "+i);
			if (WeightedNotesArray_Before_DoubleCheck[i]==0){
			
				System.out.println("WE CAUGHT  A zeroooooooooooooooo, it is when i="+i+" value of i+1="+WeightedNotesArray_Before_DoubleCheck[i+1]);
				if (WeightedNotesArray_Before_DoubleCheck[i+1]<32){
				myCountOfShortRests++;
				System.out.println("WE CAUGHT  A NEW SHORT REST, location: i +1");
				System.out.println("COUNT OF SHORT RESTS IS:"+ myCountOfShortRests);

				}
			}	
		}
		 WeightedNotesArray_After_DoubleCheck = new double [WeightedNotesArray_Before_DoubleCheck.length - 2*(myCountOfShortRests)];
		System.out.println("COMPARE SIZE OF WEIGHTED NOTES ARRAY BEFORE AND AFTER ZERO DOUBLE-CHECK");
		System.out.println("WeightedNotesArray_After_DoubleCheck.length="+ WeightedNotesArray_After_DoubleCheck.length);
		System.out.println("WeightedNotesArray_Before_DoubleCheck.length = " + WeightedNotesArray_Before_DoubleCheck.length);
		System.out.println();

		
		WeightedNotesArray_After_DoubleCheck [0] = WeightedNotesArray_Before_DoubleCheck [0];
		WeightedNotesArray_After_DoubleCheck [1] = WeightedNotesArray_Before_DoubleCheck [1];
		// k indexes the weight of the last kept pair. Kept pairs are appended after it, and short
		// rests add their weight to it, so 60,40 0,10 72,50 becomes 60,50 72,50.
		int k=1;
		for (int i = 1; (i)*2+1 < WeightedNotesArray_Before_DoubleCheck.length; i = i+1){

			
			if (!((WeightedNotesArray_Before_DoubleCheck[(i)*2] == 0) && (WeightedNotesArray_Before_DoubleCheck[(i)*2+1] < 32 ))){
				k = k+2;
				WeightedNotesArray_After_DoubleCheck[k-1] = WeightedNotesArray_Before_DoubleCheck[(i)*2];
				WeightedNotesArray_After_DoubleCheck[k] = WeightedNotesArray_Before_DoubleCheck[(i)*2+1];
			}
			else
			{
				WeightedNotesArray_After_DoubleCheck[k] =  WeightedNotesArray_After_DoubleCheck[k]+WeightedNotesArray_Before_DoubleCheck[(i)*2+1];
			}
			
			}
		
		numberOfNotes = WeightedNotesArray_After_DoubleCheck.length/2;
		
		return WeightedNotesArray_After_DoubleCheck;
		
	}
	
	
	
	/**
	 * Runs the chain on thePitchArray at 0.04644 s per block, removes trailing silent events and
	 * starts playback. It then splits the shape with ReduceScore and prints event counts after
	 * each reduction stage.
	 */
	public static void main (String [] args)

	{
		double[] myArray = new double [thePitchArray.length];
		
		myArray = postProcessPitchArray(thePitchArray);
		
		
		double [] myWeightedNotesArray = new double[0];
		
		myWeightedNotesArray = pitchArray2WeightedNotesArray(myArray);
		
		
		// With the sample this gives six events: 72, 84, 84 and 57 at amplitude 0.36, a silent 45
		// in place of -48, then 67, lasting 0.325, 0.372, 0.325, 0.232, 0.232 and 0.418 s.
		MusicShape improvisedMusicShape = WeightedNotesArray2MusicShape (myWeightedNotesArray, 0.04644);
		
		// this part removes trailing silences at the end
	 System.out.println("improvisedMusicShape has this size: "+improvisedMusicShape.size());
		// Removes the last event while it is silent (amplitude 0), keeping at least one event.
		while (improvisedMusicShape.size() > 1 && improvisedMusicShape.get(improvisedMusicShape.size() - 1, 2) == 0){
			// Dimension 2 is amplitude; with the sample the last event has 0.36, so the loop does
			// not run.
			improvisedMusicShape.remove(improvisedMusicShape.size() -1);
			System.out.println("one zero has been removed!!!!");
		}
		
		System.out.println("after removing stupid silences at the end, improvisedMusicShape has this size: "+improvisedMusicShape.size());

		System.out.println("total number of figures = " + ReduceScore.getNumberofFigures(improvisedMusicShape));
		MusicShape [] figureMusicShape = ReduceScore.ParseScore2SeveralFigures(improvisedMusicShape);
		System.out.println("figureMusicShape [] has this length: "+figureMusicShape.length);

		SamplePlayingInstrument ins = new SamplePlayingInstrument("C:/Users/musician/eclipse_projects/SAMPLES/");
		ins.setPlaybackMode(2);
		ins.setDirectory(new File("C:/Users/musician/eclipse_projects/SAMPLES/"));
		// A single sample is registered, at MIDI pitch 60.
		ins.addSamplePitch("vcl_c4.wav",  60 );
		ins.buildFromAttributes();


		ParallelCollection mySong = new ParallelCollection();
		improvisedMusicShape.setInstrument(ins);
		mySong.add (improvisedMusicShape);
		JMSLMixerContainer mixer = new JMSLMixerContainer();
		mixer.start();
		mixer.addInstrument( ins );




		// Playback is launched at the current JMSL time before the reduction loop below runs.
		mySong.launch( JMSL.now() );
		


		int rowCount = 0;
		int similarCount = 0;
		int notSimilarCount = 0;
		int finalCount = 0;
		for (int i = 0; i < figureMusicShape.length; i++){
		
			
			System.out.println();
			System.out.println("this is figure number: " + i);
			System.out.println();
		
		// Each stage adds its shape's size minus two to its own total. The stages feed one another
		// in order, so rowCount, similarCount, notSimilarCount and finalCount describe
		// successively reduced versions of the same figures.
		rowCount = rowCount + figureMusicShape[i].size() - 2;
		System.out.println("figureMusicShape["+ i + "]= ");
		System.out.println(figureMusicShape[i]);
		MusicShape reducedShape_SimilarSandwished = new MusicShape (4);
		reducedShape_SimilarSandwished = ReduceScore.eliminateNotesSandwichedBetweenSimilarNotes(figureMusicShape[i]);
		
		similarCount = similarCount + reducedShape_SimilarSandwished.size() - 2;
		System.out.println("reducedShape_SimilarSandwished= ");
		System.out.println(reducedShape_SimilarSandwished);
		
		MusicShape reducedShape_DifferentSandwished = new MusicShape (4);
		reducedShape_DifferentSandwished = ReduceScore.eliminateNotesSandwichedBetweenDifferentNotes(reducedShape_SimilarSandwished);
		
		notSimilarCount = notSimilarCount + reducedShape_DifferentSandwished.size() - 2;
		System.out.println("reducedShape_DifferentSandwished= ");
		System.out.println(reducedShape_DifferentSandwished);
		MusicShape reducedShape_InternalNotes = new MusicShape (4);
		reducedShape_InternalNotes = ReduceScore.eliminateInternalNotes(reducedShape_DifferentSandwished);
		
		finalCount = finalCount + reducedShape_InternalNotes.size() - 2;
		System.out.println("reducedShape_InternalNotes= ");
		System.out.println(reducedShape_InternalNotes);
		}
		
		System.out.println();
		System.out.println();
		System.out.println();
		System.out.println("Score Reduction Statistics");
		System.out.println("rowCount="+ rowCount);
		System.out.println("similarCount="+ similarCount);
		System.out.println("notSimilarCount="+ notSimilarCount);
		System.out.println("finalCount="+ finalCount);
		System.out.println("internalNotesCount="+ ReduceScore.internalNotesCount);
		// This last figure subtracts ReduceScore's static internalNotesCount from the total after
		// the second stage.
		System.out.println("real final count ="+ (notSimilarCount-ReduceScore.internalNotesCount));

		

	}
}
