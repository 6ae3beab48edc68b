/*
 * Turns a sequence of per-block pitch readings in Hz into a playable and printable score.
 * postProcessPitchArray median-filters the readings and snaps them to MIDI pitches.
 * pitchArray2WeightedNotesArray run-length encodes those pitches into a flat array of alternating
 * pitch and block count and folds short rests into the preceding note.
 * WeightedNotesArray2MusicShape scales the counts by a seconds-per-block value into a
 * four-dimension MusicShape, and pitchArray2MusicShape chains all three steps.
 * musicShape2Transcription turns a shape into a one-staff score at 180 BPM in 4/4 and shows it in
 * a window, while main runs the pipeline on a built-in array, plays it and prints note counts from
 * ReduceScore stages.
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

public class ProcessPitchArray {

	/**
	 * Sample input for main: 41 per-block Hz readings, where -1 entries mark rests.
	 */
	static double[] thePitchArray = { 256, 256, 256, 256, 253, 252, -1, -1, -2,
			500, 501, 501, 501, 501, -1, -1, -1, 501, 501, 502, 500, 500, 500,
			500, 111, 111, 111, 111, 111, 1, 1, 1, 1, 1, 200, 200, 200, 200, 200,
			200, 200 };

	static int numberOfBlocks = 0;
	/**
	 * Pair count of the array most recently returned by pitchArray2WeightedNotesArray; being
	 * static, every call overwrites the value left by the previous one.
	 */
	static int numberOfNotes = 0;

	/**
	 * Returns an array as long as the input, where each entry is a snapped MIDI pitch or 0 for a
	 * rest. Entries 0 to length-5 use the median of the five inputs starting at i, so each output
	 * sits two blocks before its window's centre. The last four entries are converted one to one,
	 * and an input shorter than five skips the filter entirely.
	 */
	public static double[] postProcessPitchArray(double[] pitchArray) {

		// this array is the one in Hz, and will be converted to semitones,
		// quantized
		double[] processedPitchArray = new double[pitchArray.length];

		// w/2 is the true middle index of the sorted window only while w is odd.
		int w = 5; // width of moving array
		double[] movingArray = new double[w];

		// Step 1: Apply a median filter (sort moving array, get median)
		for (int i = 0; i < pitchArray.length - w + 1; i++) {
			for (int j = 0; j < w; j++) {
				// The window is refilled from pitchArray on every step because Arrays.sort
				// reorders it in place.
				movingArray[j] = pitchArray[j + i];
			}
			// now sort moving array
			Arrays.sort(movingArray);
			// Example: 256,256,256,256,253 sorts to 253,256,256,256,256, so the median is 256 and
			// the lone 253 is dropped.
			double median = movingArray[w / 2];

			// pitch quantization: Hz to MIDI pitch, -1 marks a rest
			double quantizedPitch;
			// A rest median maps to 0, which the scale rules below leave at 0, since its
			// multiplier is 0 and its remainder is below 1.
			if (median == -1.0) {
				quantizedPitch = 0;
			}
			else{
				// Hz-to-MIDI conversion with 440 Hz as 69: 256 Hz gives 69 + 12·log2(0.5818) ≈
				// 59.62.
				quantizedPitch = 69 + 12 * Math.log((median / 440))
						/ Math.log(2);
			}

			//-----------this numbers are very sensitive !!!---------
			int multiplier = (int) Math.floor(quantizedPitch / 12);

			double threshold = 0.75 ; // 1.0 = full semitone
			
			int acceptance = 1;

			double oldQuantizedpitch = quantizedPitch;

			// Each band of the remainder mod 12 maps to one of the degrees 0, 2, 3, 6, 7, 9, 10,
			// or to 12, the next octave's base, added to multiplier*12, so every note lands on
			// that fixed set. Example: 59.62 has multiplier 4 and remainder 11.62, which is at
			// least 11, giving 48 + 12 = 60; 111 Hz gives 45.16, remainder 9.16, giving 36 + 9 =
			// 45.
			if (quantizedPitch % 12 >= 1.0 && quantizedPitch % 12 < 2.5) {
				quantizedPitch = (multiplier * 12) + 2;
			} else if (quantizedPitch % 12 >= 2.5 && quantizedPitch % 12 < 4.5) {
				quantizedPitch = (multiplier * 12) + 3;
				if (oldQuantizedpitch % 12 >= (3 + 1.5 * threshold)
						|| oldQuantizedpitch % 12 <= (3 - 0.5 * threshold)) {
					acceptance = 0;
				}
			} else if (quantizedPitch % 12 >= 4.5 && quantizedPitch % 12 < 6.5) {
				quantizedPitch = (multiplier * 12) + 6;
				if (oldQuantizedpitch % 12 >= (6 + 0.5 * threshold)
						|| oldQuantizedpitch % 12 <= (6 - 1.5 * threshold)) {
					acceptance = 0;
				}
			} else if (quantizedPitch % 12 >= 6.5 && quantizedPitch % 12 < 8) {
				quantizedPitch = (multiplier * 12) + 7;
				if (oldQuantizedpitch % 12 >= (7 + 1 * threshold)
						|| oldQuantizedpitch % 12 <= (7 - 0.5 * threshold)) {
					acceptance = 0;
				}
			} else if (quantizedPitch % 12 >= 8 && quantizedPitch % 12 < 9.5) {
				quantizedPitch = (multiplier * 12) + 9;
				if (oldQuantizedpitch % 12 >= (9 + 0.5 * threshold)
						|| oldQuantizedpitch % 12 <= (9 - 1.0 * threshold)) {
					acceptance = 0;
				}
			} else if (quantizedPitch % 12 >= 9.5 && quantizedPitch % 12 < 11) {
				quantizedPitch = (multiplier * 12) + 10;
				if (oldQuantizedpitch % 12 >= (10 + 1 * threshold)
						|| oldQuantizedpitch % 12 <= (10 - 0.5 * threshold)) {
					acceptance = 0;
				}
			} else if (quantizedPitch % 12 >= 11) {
				quantizedPitch = (multiplier * 12) + 12;
				if (oldQuantizedpitch % 12 <= (12 - 1 * threshold)) {
					acceptance = 0;
				}
			} else if (quantizedPitch % 12 < 1) {
				// A remainder below 1 rounds down to the octave base itself.
				quantizedPitch = multiplier * 12;
				if (oldQuantizedpitch % 12 >= (0 + 1 * threshold)) {
					acceptance = 0;
				}
			}

			// fill in the empty pitch array slots...
			processedPitchArray[i] = quantizedPitch;
		}

		// fill in the rest w-1 elements (no median filter here)

		for (int i = Math.max(0, pitchArray.length - w + 1) ; i < pitchArray.length; i++) {

			// Without a window, a -1 reading becomes a rest and any other reading is converted and
			// snapped directly; for the 41-value sample these are indices 37 to 40.
			double quantizedPitch;
			if (pitchArray[i] == -1) {
				quantizedPitch = 0;
			}
			
			else{
			quantizedPitch = 69 + 12 * Math.log((pitchArray[i]/440))/Math.log(2);
			}
			//-----------this numbers are very sensitive !!!---------
			int multiplier;
			multiplier = (int) Math.floor(quantizedPitch / 12);

			double threshold = 0.75;
			int acceptance = 1;
			double oldQuantizedpitch;
			oldQuantizedpitch = quantizedPitch;
			if (quantizedPitch % 12 >= 1.0 && quantizedPitch % 12 < 2.5) {
				quantizedPitch = (multiplier * 12) + 2;
			} else if (quantizedPitch % 12 >= 2.5 && quantizedPitch % 12 < 4.5) {
				quantizedPitch = (multiplier * 12) + 3;
				if (oldQuantizedpitch % 12 >= (3 + 1.5 * threshold)
						|| oldQuantizedpitch % 12 <= (3 - 0.5 * threshold)) {
					acceptance = 0;
				}
			} else if (quantizedPitch % 12 >= 4.5 && quantizedPitch % 12 < 6.5) {
				quantizedPitch = (multiplier * 12) + 6;
				if (oldQuantizedpitch % 12 >= (6 + 0.5 * threshold)
						|| oldQuantizedpitch % 12 <= (6 - 1.5 * threshold)) {
					acceptance = 0;
				}
			} else if (quantizedPitch % 12 >= 6.5 && quantizedPitch % 12 < 8) {
				quantizedPitch = (multiplier * 12) + 7;
				if (oldQuantizedpitch % 12 >= (7 + 1 * threshold)
						|| oldQuantizedpitch % 12 <= (7 - 0.5 * threshold)) {
					acceptance = 0;
				}
			} else if (quantizedPitch % 12 >= 8 && quantizedPitch % 12 < 9.5) {
				quantizedPitch = (multiplier * 12) + 9;
				if (oldQuantizedpitch % 12 >= (9 + 0.5 * threshold)
						|| oldQuantizedpitch % 12 <= (9 - 1.0 * threshold)) {
					acceptance = 0;
				}
			} else if (quantizedPitch % 12 >= 9.5 && quantizedPitch % 12 < 11) {
				quantizedPitch = (multiplier * 12) + 10;
				if (oldQuantizedpitch % 12 >= (10 + 1 * threshold)
						|| oldQuantizedpitch % 12 <= (10 - 0.5 * threshold)) {
					acceptance = 0;
				}
			} else if (quantizedPitch % 12 >= 11) {
				quantizedPitch = (multiplier * 12) + 12;
				if (oldQuantizedpitch % 12 <= (12 - 1 * threshold)) {
					acceptance = 0;
				}
			} else if (quantizedPitch % 12 < 1) {
				quantizedPitch = multiplier * 12;
				if (oldQuantizedpitch % 12 >= (0 + 1 * threshold)) {
					acceptance = 0;
				}
			}

			// fill in the empty pitch array slots...
			processedPitchArray[i] = quantizedPitch;
		}

		return processedPitchArray;

	}

	/**
	 * Run-length encodes the snapped pitches into alternating pitch and block count, merges
	 * neighbouring pairs of equal pitch, then folds rests shorter than seven blocks (after the
	 * first pair) into the preceding pair's count. The block counts in the result always add up to
	 * the input length, and numberOfNotes is set to the number of pairs returned. The input needs
	 * at least one element, because its last entry is read unconditionally.
	 */
	public static double[] pitchArray2WeightedNotesArray(
			double[] processedPitchArray) {

		// weightCounter counts blocks since the last emitted pair, starting at 1 for element 0.
		int weightCounter = 1;  int index = 0;

		ArrayList<Double> WeightedNotesArrayList = new ArrayList<Double>(100);

		// collect (pitch, number of blocks) pairs
		for (int i = 0; i < processedPitchArray.length - 1; i++) {
			// A change of value closes a run only after more than two blocks; otherwise the count
			// carries on and is credited to whichever pitch later closes the run. Example:
			// 60,60,60,62,64,64,64,64 gives (60,3), then, since the lone 62 never closes, (64,5).
			if (processedPitchArray[i + 1] == processedPitchArray[i]) {
				weightCounter++;
			} else if (weightCounter > 2) {
				WeightedNotesArrayList.add(processedPitchArray[i]);
				WeightedNotesArrayList.add((double) weightCounter);
				// Resetting to 1 counts element i+1, the first block of the next run.
				weightCounter = 1;
				index++;
			} else {
				weightCounter++;
			}

		}
		// now, the last element in the processedPitchArray should also be here
		// (as a note)
		WeightedNotesArrayList.add(processedPitchArray[processedPitchArray.length - 1]);
		// The final pair takes the last element's pitch with the count still open, so no blocks
		// are lost.
		WeightedNotesArrayList.add((double) weightCounter);

		// new Arraylist:
		ArrayList<Double> improvedWeightedNotesArrayList = new ArrayList<Double>(100);

		// now combine adjacent notes of the same pitch
		int newIndex = 0;  double a; double b; double sum =0;
		
		// a single note gets a padding pair so the loop below runs
		if (WeightedNotesArrayList.size()==2){
			// With one pair, size/2 - 1 is 0 and the merge loop would not run. The added (0,0)
			// pair is itself a rest shorter than seven blocks, so the short-rest pass folds it
			// back and only the original pair is returned.
			WeightedNotesArrayList.add(0.0);
			WeightedNotesArrayList.add(0.0);
		}
		
		

		// a is the current pair's pitch and b the next pair's; the loop stops before the last
		// pair, which is either merged inside or copied by the else branch below.
		while (newIndex < (WeightedNotesArrayList.size() / 2 - 1)) {

			a = WeightedNotesArrayList.get(newIndex * 2);
			b = WeightedNotesArrayList.get((newIndex + 1) * 2);
			
			improvedWeightedNotesArrayList.add(WeightedNotesArrayList.get(newIndex * 2));  //pitch
			sum = WeightedNotesArrayList.get(newIndex * 2 + 1);
				
			// Neighbouring pairs of equal pitch arise when a short run was absorbed between two
			// runs of the same pitch: 60,60,60,62,60,60,60 encodes as (60,3),(60,4) and merges
			// here into (60,7).
			while (b == a){
				
				sum = sum + WeightedNotesArrayList.get((newIndex + 1) * 2 + 1);
				newIndex++;

				// Once the merge reaches the last pair there is no next pair to read, so the
				// result is finished and returned here instead of leaving the outer loop.
				if (newIndex >= (WeightedNotesArrayList.size() / 2 - 1)) {

					improvedWeightedNotesArrayList.add(sum);
					// search for extra-short rests and eliminate them
					
					double[] improvedWeightedNotesArraydouble = new double[improvedWeightedNotesArrayList.size()];
					
					for(int i = 0; i < improvedWeightedNotesArraydouble.length; i++){
						improvedWeightedNotesArraydouble[i] = improvedWeightedNotesArrayList.get(i).doubleValue();
					}					
					
				
					int CountOfShortRests = 0;
					// Only pairs from the second on are checked, so a short rest in first place is
					// kept, since no earlier note exists to absorb it.
					for (int i = 2; i < improvedWeightedNotesArraydouble.length; i = i+2){
						if (improvedWeightedNotesArraydouble[i] == 0.0 && improvedWeightedNotesArraydouble[i+1] < 7.0){
							CountOfShortRests++;
						}						
					}
					// Now, let's contruct a new improvedWeightedNotesArraydouble WITHOUT rests shorter than 7 blocks (if any)
					double[] MND2_improvedWeightedNotesArraydouble = new double[improvedWeightedNotesArraydouble.length-2*CountOfShortRests];
				
					MND2_improvedWeightedNotesArraydouble[0] = improvedWeightedNotesArraydouble[0];
					MND2_improvedWeightedNotesArraydouble[1] =  improvedWeightedNotesArraydouble[1];
					int k = 1;
					
					for (int i = 1; i < (improvedWeightedNotesArraydouble.length / 2) ;i++){
							// k indexes the count slot of the last kept pair, so a short rest
							// lengthens that pair, while a kept pair moves k on by two.
							if((improvedWeightedNotesArraydouble[i*2] == 0.0) && (improvedWeightedNotesArraydouble[i*2+1] < 7.0)){
							
							// a short rest is added to the previous note's duration
							MND2_improvedWeightedNotesArraydouble[k] += improvedWeightedNotesArraydouble[i*2+1];
							
						}
						else {
							
                         
						k=k + 2;
						MND2_improvedWeightedNotesArraydouble[k-1] = improvedWeightedNotesArraydouble[i*2];
						MND2_improvedWeightedNotesArraydouble[k] = improvedWeightedNotesArraydouble[i*2+1];
						
						}
						
					}
					
//Store the number of pitch/duration pairs in numberOfNotes
numberOfNotes = MND2_improvedWeightedNotesArraydouble.length/2;

					
					return MND2_improvedWeightedNotesArraydouble;
				}

				a = WeightedNotesArrayList.get(newIndex * 2);
				b = WeightedNotesArrayList.get((newIndex + 1) * 2);
			
			}

			improvedWeightedNotesArrayList.add(sum);
			newIndex++;
			a = WeightedNotesArrayList.get(newIndex * 2);
		
			if (newIndex < (WeightedNotesArrayList.size() / 2 - 1)){
				
			 b = WeightedNotesArrayList.get((newIndex + 1) * 2);
			
			}else{
				// The outer loop is about to end with the last pair unread, so it is copied
				// unchanged.
				improvedWeightedNotesArrayList.add(WeightedNotesArrayList.get(WeightedNotesArrayList.size()-2));
				improvedWeightedNotesArrayList.add(WeightedNotesArrayList.get(WeightedNotesArrayList.size()-1));
			}
			
		}
		
				 //convert arrayList to double array...
					double[] improvedWeightedNotesArraydouble = new double[improvedWeightedNotesArrayList.size()];
					
					// Reached when the else branch above appended the last pair; the same
					// short-rest pass as in the early return follows.
					for(int i = 0; i < improvedWeightedNotesArraydouble.length; i++){
						improvedWeightedNotesArraydouble[i] = improvedWeightedNotesArrayList.get(i).doubleValue();
					}					
		
					int CountOfShortRests = 0;
					for (int i = 2; i < improvedWeightedNotesArraydouble.length; i = i+2){
						if (improvedWeightedNotesArraydouble[i] == 0.0 && improvedWeightedNotesArraydouble[i+1] < 7.0){
							CountOfShortRests++;
						}						
					}
					// Now, let's contruct a new improvedWeightedNotesArraydouble WITHOUT rests shorter than 7 blocks (if any)
					double[] MND2_improvedWeightedNotesArraydouble = new double[improvedWeightedNotesArraydouble.length-2*CountOfShortRests];
					
					MND2_improvedWeightedNotesArraydouble[0] = improvedWeightedNotesArraydouble[0];
					MND2_improvedWeightedNotesArraydouble[1] =  improvedWeightedNotesArraydouble[1];
					int k = 1;
					
					for (int i = 1; i < (improvedWeightedNotesArraydouble.length / 2) ;i++){
				// Example: 60,10, 0,3, 62,8 holds one short rest, so the output has length 4 and
				// reads 60,13, 62,8. Two equal pitches separated only by a short rest stay as two
				// separate pairs.
				if((improvedWeightedNotesArraydouble[i*2] == 0.0) && (improvedWeightedNotesArraydouble[i*2+1] < 7.0)){
							
							// a short rest is added to the previous note's duration
							MND2_improvedWeightedNotesArraydouble[k] += improvedWeightedNotesArraydouble[i*2+1];
							
						}
						else {
							
                         
						k=k + 2;
						MND2_improvedWeightedNotesArraydouble[k-1] = improvedWeightedNotesArraydouble[i*2];
						MND2_improvedWeightedNotesArraydouble[k] = improvedWeightedNotesArraydouble[i*2+1];
						
						}
						
					}
					
//Store the number of pitch/duration pairs in the global variable numberOfNotes
numberOfNotes = ((MND2_improvedWeightedNotesArraydouble.length)/2);

		return MND2_improvedWeightedNotesArraydouble;
	}

	/**
	 * Appends one event per (pitch, count) pair in the order duration, pitch, amplitude, hold; a
	 * trailing unpaired element is skipped by the loop bound.
	 */
	public static MusicShape WeightedNotesArray2MusicShape(
			double[] weightedNotesArray, double secondsPerBlock) {
		MusicShape improvisedMusicShape = new MusicShape(4);		
		
		for (int i = 0; i < (weightedNotesArray.length - 1); i = i + 2) {
			double pitch = weightedNotesArray[i];
			double amp = 0;

			// pitches outside 37 - 88 become rests
			if ((pitch < 37.0) || (pitch > 88.0)) {
				pitch = 0.0;
			} else {
				// Kept pitches are raised one octave and get a fixed amplitude of 0.36, so 45
				// (from 111 Hz) plays as 57, while rests keep amplitude 0.
				pitch = pitch + 12.0;
				amp = 0.36;
			}
			
			// Block count times secondsPerBlock, rounded to three decimals: 10 blocks × 0.04644 =
			// 0.4644, which becomes 0.464. Hold equals the full duration.
			double duration = weightedNotesArray[i + 1] * secondsPerBlock;
			duration = Math.round(duration * 1000) / 1000.0;
			double hold = duration * 1.0;
			improvisedMusicShape.add(duration, pitch, amp, hold);
		}

		return improvisedMusicShape;
	}

	/**
	 * Runs the same three steps as the start of main, using averageSegmentDuration as seconds per
	 * block, and so also overwrites numberOfNotes.
	 */
	public static MusicShape pitchArray2MusicShape(double[] pitchArray,
			double averageSegmentDuration) {
		// First: postprocess pitchArray to get the cleanest values at all times
		double[] myArray = new double[pitchArray.length];
		myArray = postProcessPitchArray(pitchArray);

		// then: get weighted notes array
		double[] myWeightedNotesArray = pitchArray2WeightedNotesArray(myArray);

		// finally, convert weighted notes array to musicShape.
		MusicShape improvisedMusicShape = new MusicShape(4);

		improvisedMusicShape = WeightedNotesArray2MusicShape(
				myWeightedNotesArray, averageSegmentDuration);

		return improvisedMusicShape;
	}

	public static void musicShape2Transcription(MusicShape improvisedMusicShape) {
		// Sets the shared JMSL clock's advance to 0.1 s and loads the default beat division
		// schemes before any transcription.
		JMSL.clock.setAdvance(0.100);

		BeatDivisionSchemeList.defaultSetup();

		// Dimension 0, the per-event durations, is integrated before the shape reaches the
		// transcriber, and the four dimensions are named in the order
		// WeightedNotesArray2MusicShape fills them.
		improvisedMusicShape.integrate(0);
		improvisedMusicShape.setDimensionName(0, "duration");
		improvisedMusicShape.setDimensionName(1, "pitch");
		improvisedMusicShape.setDimensionName(2, "amplitude");
		improvisedMusicShape.setDimensionName(3, "hold");

		// second, Create a score with a single staff:
		Score score = new Score(1, 1024, 800);
		// third, add one bar to it:
		score.addMeasure();

		// fourth, create new instance of Transcriber
		// and inject the score and musicShape to it
		Transcriber transcriber = new Transcriber();
		transcriber.setScore(score);
		transcriber.setSourceMusicShape(improvisedMusicShape);

		// The score's orchestra gets one sample instrument built from a single sample mapped to
		// MIDI 60.
		SamplePlayingInstrument qanoun_SamplePlayingInstrument = new SamplePlayingInstrument(
				"C:/Users/composer/eclipse_projects/SAMPLES/");
		qanoun_SamplePlayingInstrument.getMusicDevice().open();
		qanoun_SamplePlayingInstrument.addSamplePitch("vcl_c44.wav", 60); // middle C => 60
		qanoun_SamplePlayingInstrument.buildFromAttributes();
		qanoun_SamplePlayingInstrument.setName("Qanoun");

		Orchestra_2 orch = new Orchestra_2();
		orch.addInstrument(qanoun_SamplePlayingInstrument);
		score.setOrchestra(orch);

		Vector<TempoTimeSignatureHolder> tsVector = new Vector<TempoTimeSignatureHolder>();
		// A single tempo and time-signature pair, 180 BPM in 4/4, covers the whole transcription.
		tsVector.addElement(new TempoTimeSignatureHolder(new Tempo(180.0),
				new TimeSignature(4, 4)));
		transcriber.setTempoTimeSignatures(tsVector);

		// fifth, set the staff index
		score.setCurrentStaffNumber(0);

		// sixth, transcribe it
		try {
			// Either transcription failure prints the error and exits the JVM with status 0, so no
			// frame is shown.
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

		// seventh, display the transcribed music in a new frame
		final ScoreFrame f = new ScoreFrame();
		f.addScore(score);
		// Closing the window calls quit on the frame; f is final so the anonymous listener can
		// capture it.
		f.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				f.quit();
			}
		});
		f.setVisible(true);

	}

	public static int getNumberOfBlocks(){
		return numberOfBlocks;
	}
	/**
	 * Returns the pair count left by the latest pitchArray2WeightedNotesArray call, or 0 before
	 * any call.
	 */
	public static int getNumberOfNotes(){
		return numberOfNotes;
	}
	
	/**
	 * Runs the pipeline step by step on thePitchArray with 0.04644 s per block, trims trailing
	 * rests, splits the shape into figures, starts playback, and prints how many notes remain
	 * after each ReduceScore stage.
	 */
	public static void main(String[] args) {

		// First, post-process array of Hz
		double[] myArray = new double[thePitchArray.length];
		myArray = postProcessPitchArray(thePitchArray);

		// then: get weighted notes array
		double[] myWeightedNotesArray = new double[0];
		myWeightedNotesArray = pitchArray2WeightedNotesArray(myArray);

		// finally, convert weighted notes array to musicShape.
		MusicShape improvisedMusicShape = WeightedNotesArray2MusicShape(
				myWeightedNotesArray, 0.04644);

		// Remove trailing silences at the end
		while (improvisedMusicShape.size() > 1 && improvisedMusicShape.get(improvisedMusicShape.size() - 1, 1) == 0.0
				&& improvisedMusicShape.get(improvisedMusicShape.size() - 2, 1) == 0.0) {
			// While the last two events are both rests (dimension 1 is pitch), the second-to-last
			// is removed, so a trailing run of rests shrinks to its final rest and the durations
			// of the removed rests are dropped.
			improvisedMusicShape.remove(improvisedMusicShape.size() - 2);
		}

		System.out.println("after removing stupid silences at the end, improvisedMusicShape has this size: "
				+ improvisedMusicShape.size());

		System.out.println("total number of figures = "
				+ ReduceScore.getNumberofFigures(improvisedMusicShape));

		// Parse the shape into several figures
		MusicShape figureMusicShape[] = ReduceScore
				.ParseScore2SeveralFigures(improvisedMusicShape);
		System.out.println("figureMusicShape [] has this length: "
				+ figureMusicShape.length);

		// play the shape
		SamplePlayingInstrument ins = new SamplePlayingInstrument("C:/Users/composer/eclipse_projects/SAMPLES/");
		ins.setPlaybackMode(2);
		ins.setDirectory(new File("C:/Users/composer/eclipse_projects/SAMPLES/"));
		ins.addSamplePitch("vcl_c4.wav", 60);

		ins.buildFromAttributes();

		ParallelCollection mySong = new ParallelCollection();

		improvisedMusicShape.setInstrument(ins);

		mySong.add(improvisedMusicShape);

		JMSLMixerContainer mixer = new JMSLMixerContainer();
		// The mixer is started and given the instrument before the collection is launched at the
		// current JMSL time.
		mixer.start();
		mixer.addInstrument(ins);

		mySong.launch(JMSL.now());

		// score reduction statistics over all figures
		int rowCount = 0;

		int similarCount = 0;

		int notSimilarCount = 0;
		int finalCount = 0;
		
		for (int i = 0; i < figureMusicShape.length; i++) {

			// Each counter sums, over all figures, the event count minus two at one reduction
			// stage; every stage takes the previous stage's output as its input.
			rowCount = rowCount + figureMusicShape[i].size() - 2;

			MusicShape reducedShape_SimilarSandwished = new MusicShape(4);

			reducedShape_SimilarSandwished = ReduceScore
					.eliminateNotesSandwichedBetweenSimilarNotes(figureMusicShape[i]);

			similarCount = similarCount + reducedShape_SimilarSandwished.size() - 2;

			MusicShape reducedShape_DifferentSandwished = new MusicShape(4);

			reducedShape_DifferentSandwished = ReduceScore
					.eliminateNotesSandwichedBetweenDifferentNotes(reducedShape_SimilarSandwished);

			notSimilarCount = notSimilarCount + reducedShape_DifferentSandwished.size() - 2;

			MusicShape reducedShape_InternalNotes = new MusicShape(4);

			reducedShape_InternalNotes = ReduceScore
					.eliminateInternalNotes(reducedShape_DifferentSandwished);

			finalCount = finalCount + reducedShape_InternalNotes.size() - 2;

		}

		System.out.println();
		System.out.println();
		System.out.println();

		System.out.println("Score Reduction Statistics");
		System.out.println("rowCount=" + rowCount);
		System.out.println("similarCount=" + similarCount);
		System.out.println("notSimilarCount=" + notSimilarCount);
		System.out.println("finalCount=" + finalCount);
		System.out.println("internalNotesCount="+ReduceScore.internalNotesCount);
		// internalNotesCount is a static counter read from ReduceScore once all figures have been
		// processed.
		System.out.println("real final count ="+(notSimilarCount-ReduceScore.internalNotesCount));

	}

}
