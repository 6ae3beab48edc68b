/*
 * Turns a melodic figure into a chord track. For each note row it picks a chord state from the
 * note's pitch class and voices it in a randomly chosen inversion. Each chord is written as three
 * rows of duration, pitch, amplitude and hold into a new four-column shape. Short notes and
 * zero-pitch rows become silent chords that still keep time. When the last two chords added share
 * a state, the next row lengthens the last chord instead of adding one. The input figure is
 * changed in place by padding and by zeroing pitches.
 */
package galleRix;

import com.softsynth.jmsl.JMSLRandom;
import com.softsynth.jmsl.MusicShape;

// chordal accomp also called homophonic texture

public class ChordalAccompaniment {

	public static MusicShape simpleChordalAccompaniment(MusicShape ReducedFigure) {

		int ShapeSize = ReducedFigure.size();
		
		// pad the figure to at least four rows
		if (ShapeSize == 3) {
			ReducedFigure.add(0, 0, 0, 0);
		} else if (ShapeSize == 2) {
			ReducedFigure.add(0, 0, 0, 0);
			ReducedFigure.add(0, 0, 0, 0);
		} else if (ShapeSize == 1) {
			ReducedFigure.add(0, 0, 0, 0);
			ReducedFigure.add(0, 0, 0, 0);
			ReducedFigure.add(0, 0, 0, 0);
		} else if (ShapeSize == 0) {
			ReducedFigure.add(0, 0, 0, 0);
			ReducedFigure.add(0, 0, 0, 0);
			ReducedFigure.add(0, 0, 0, 0);
			ReducedFigure.add(0, 0, 0, 0);
		}

		int currentState = -1;
		int previousState = -1;

		int reducedFigureSize = ReducedFigure.size();

		@SuppressWarnings("unused")
		double prevClosestPitch = ReducedFigure.get(reducedFigureSize - 2, 0);

		// Notes shorter than this duration get a silent chord; for example, 0.25 falls below 0.3.
		double threshold = 0.3;
		MusicShape chordalAccompanimentShape = new MusicShape(4);

		// zero the pitch of silent notes
		for (int i = 0; i < ReducedFigure.size(); i++) {
			if (ReducedFigure.get(i, 2) == 0) {
				ReducedFigure.set(0, i, 1);
			}
		}

		// the last two rows are left out of the loop
		for (int i = 0; i < ReducedFigure.size() - 2; i++) {

			// short notes and rests become silent chords, except for the last note
			if (((ReducedFigure.get(i, 0) < threshold) || (ReducedFigure.get(i, 1) == 0))
					&& (i != ReducedFigure.size() - 3)) {

				// The last included row, at index size minus 3, skips both this branch and the
				// merge branch, so it always gets a newly chosen chord.
				currentState = -1;

				addChord2MusicShape(chordalAccompanimentShape, currentState, ReducedFigure.get(i, 0), 0);

			} else if ((currentState != -1) && (currentState == previousState) && (i != ReducedFigure.size() - 3)) {

				// same chord again: extend the previous chord by this note's duration
				double newDuration = chordalAccompanimentShape.get(chordalAccompanimentShape.size() - 1, 0) + ReducedFigure.get(i, 0);

				// The chord's first two rows keep zero duration and the last row carries the sum.
				// For example, a last chord of 1.0 plus a note of 0.5 gives duration 1.5 and hold
				// 1.5 on all three rows.
				chordalAccompanimentShape.set(0, chordalAccompanimentShape.size() - 3, 0);
				chordalAccompanimentShape.set(newDuration, chordalAccompanimentShape.size() - 3, 3);
				chordalAccompanimentShape.set(0, chordalAccompanimentShape.size() - 2, 0);
				chordalAccompanimentShape.set(newDuration, chordalAccompanimentShape.size() - 2, 3);
				chordalAccompanimentShape.set(newDuration, chordalAccompanimentShape.size() - 1, 0);
				chordalAccompanimentShape.set(newDuration, chordalAccompanimentShape.size() - 1, 3);
				// Resetting previousState stops the following row from merging again, so it
				// chooses a fresh chord.
				previousState = -1;

			} else {

				// The old state is saved before getState runs because getState uses it to repeat a
				// tonic chord.
				previousState = currentState;
				currentState = getState(ReducedFigure.get(i, 1), previousState);
				addChord2MusicShape(chordalAccompanimentShape, currentState, ReducedFigure.get(i, 0), ReducedFigure.get(i, 2));
			}
		}

		return chordalAccompanimentShape;
	}

	private static void addChord2MusicShape(MusicShape chordalAccompanimentShape, int currentState, double duration,
			double amplitude) {
		double pitch1 = 0;
		double pitch2 = 0;
		double pitch3 = 0;
		// Chords hold for 70 percent of the row's duration, so 2.0 gives 1.4; silent chords hold
		// 0.
		double hold = duration * 0.7;

		// Only values 1, 2 and 3 select a voicing below; any other value keeps the zero pitches.
		int inversion = JMSLRandom.choose(1, 4);

		if (currentState == -1) {
			pitch1 = 0;
			pitch2 = 0;
			pitch3 = 0;
			hold = 0;
		}
		else if (currentState == 1) {
			if (inversion == 1) {
				pitch1 = 21;
				pitch2 = 26;
				pitch3 = 30;
			} else if (inversion == 2) {
				pitch1 = 26;
				pitch2 = 30;
				pitch3 = 33;
			} else if (inversion == 3) {
				pitch1 = 30;
				pitch2 = 33;
				pitch3 = 38;
			}
		}
		else if (currentState == 2) {
			if (inversion == 1) {
				pitch1 = 22;
				pitch2 = 27;
				pitch3 = 31;
			} else if (inversion == 2) {
				pitch1 = 27;
				pitch2 = 31;
				pitch3 = 34;
			} else if (inversion == 3) {
				pitch1 = 31;
				pitch2 = 34;
				pitch3 = 39;
			}

		}
		else {
			if (inversion == 1) {
				pitch1 = 21;
				pitch2 = 24;
				pitch3 = 29;
			} else if (inversion == 2) {
				pitch1 = 24;
				pitch2 = 29;
				pitch3 = 33;
			} else if (inversion == 3) {
				pitch1 = 29;
				pitch2 = 33;
				pitch3 = 36;
			}
		}

		// chord notes two octaves up; only the last note advances time
		chordalAccompanimentShape.add(0, pitch1 + 24, amplitude * 1, hold);
		chordalAccompanimentShape.add(0, pitch2 + 24, amplitude * 1, hold);
		chordalAccompanimentShape.add(duration, pitch3 + 24, amplitude * 1, hold);

	}

	private static int getState(double pitch, int previousState) {
		int stateNumber = -1;
		// randomNumber chooses between states 1 and 3 for a tonic that does not repeat the
		// previous chord.
		int randomNumber = JMSLRandom.choose(0, 1);

		// The pitch class comes from pitch % 12, so 57 gives 9. Pitch classes not listed here, and
		// non-integer pitches, leave the state at -1, which is a silent chord.
		if (((pitch % 12) == 9) && ((previousState == 1) || (previousState == 3))) {
			// handles repeats
			stateNumber = previousState;
		} else if ((pitch % 12) == 9) {
			// tonic
			if (randomNumber == 1) {
				stateNumber = 1;
			} else {
				stateNumber = 3;
			}
		} else if (((pitch % 12) == 2) || ((pitch % 12) == 6)) {
			// dominant
			stateNumber = 1;
		} else if (((pitch % 12) == 3) || ((pitch % 12) == 7) || ((pitch % 12) == 10)) {
			// supertonic
			stateNumber = 2;
		} else if ((pitch % 12) == 0) {
			// subdominant
			stateNumber = 3;
		}
		return stateNumber;
	}

}
