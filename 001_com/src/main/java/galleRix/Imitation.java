/*
 * Builds an imitation of a figure in which row 0 is a leading offset, rows 1 to size-3 are notes,
 * and row size-2 is the rest that follows. The result starts with a silent row that waits until
 * the figure ends, randomly moved earlier. It then replays the notes scaled in time to fit the
 * rest. It ends with a silent row that pads it to the figure's total length.
 */
package galleRix;

import com.softsynth.jmsl.JMSLRandom;
import com.softsynth.jmsl.MusicShape;

public class Imitation {

	public static MusicShape simpleImitation(MusicShape figure) {

		int ShapeSize = figure.size();

		// pad the figure to at least four rows
		if (ShapeSize == 3) {
			figure.add(0, 0, 0, 0);
		} else if (ShapeSize == 2) {
			figure.add(0, 0, 0, 0);
			figure.add(0, 0, 0, 0);
		} else if (ShapeSize == 1) {
			figure.add(0, 0, 0, 0);
			figure.add(0, 0, 0, 0);
			figure.add(0, 0, 0, 0);
		} else if (ShapeSize == 0) {
			figure.add(0, 0, 0, 0);
			figure.add(0, 0, 0, 0);
			figure.add(0, 0, 0, 0);
			figure.add(0, 0, 0, 0);
		}

		ShapeSize = figure.size();
		// Padding guarantees four rows, so index size-4 is in range.
		double LastTwoNotesDuration = figure.get(ShapeSize - 4, 0) + figure.get(ShapeSize - 3, 0);

		double interFigureRest = figure.get(ShapeSize - 2, 0);
		double figureDuration = 0;
		double imitationDuration = 0;
		double performanceDuration = 0;

		for (int i = 1; i < figure.size() - 2; i++) {
			figureDuration = figureDuration + figure.get(i, 0);
		}

		MusicShape imitationFigure = new MusicShape(4);
		double randomShift = 0;

		if (LastTwoNotesDuration >= 1) {
			// A random shift up to -1.5, or up to -0.7 when the last two notes total under 1, lets
			// the imitation enter before the figure ends.
			randomShift = JMSLRandom.choose(0, -1.5);
		} else {
			randomShift = JMSLRandom.choose(0, -0.7);
		}
		// keep the shift from making the onset negative
		if ((figure.get(0, 0) + figureDuration) < Math.abs(randomShift)) {
			randomShift = 0;
		}

		imitationFigure.add((figure.get(0, 0) + figureDuration) + randomShift, 0, 0, 0);

		// When the rest is long enough, the whole figure is stretched. A rest of 4 over a figure
		// of 3 gives a factor of about 1.33, and longer rests are capped at 2.
		if ((interFigureRest >= (figureDuration * 0.82))) {
			double shrinkFactor;
			if (figureDuration == 0) {
				shrinkFactor = 0;
			} else {
				shrinkFactor = (interFigureRest * 1) / figureDuration;
			}
			if (shrinkFactor > 2)
				shrinkFactor = 2; // at most double the durations

			for (int i = 1; i < figure.size() - 2; i++) {

				imitationFigure.add(figure.get(i, 0) * shrinkFactor, figure.get(i, 1), figure.get(i, 2),
						(figure.get(i, 3) * shrinkFactor));

				imitationDuration = imitationDuration + (figure.get(i, 0) * shrinkFactor);
			}

		} else {

			// collect notes from the end of the figure until enough duration is gathered
			double reverseDuration = 0;
			int reverseIndex = figure.size() - 3; // last note row
			// Otherwise only the tail is used. With a rest of 1 and notes of 1 each, three notes
			// gather 3, which passes 2.7. The factor 1.01/3 then compresses them to about 1.01.
			while (((reverseDuration < (2.7 * interFigureRest)) && (reverseIndex > 0)))
			{
				reverseDuration = reverseDuration + figure.get(reverseIndex, 0);
				reverseIndex--;
			}

			// The loop overshoots by one row, so this step points back at the first collected
			// note. With a zero rest nothing is collected and the copy loop adds no rows.
			reverseIndex++;

			double factor = 0;
			if (reverseDuration == 0) {
				factor = 0;
			} else {
				factor = (interFigureRest * 1.01) / reverseDuration;
			}

			for (int i = reverseIndex; i <= (figure.size() - 3); i++) {
				imitationFigure.add((figure.get(i, 0)) * factor, figure.get(i, 1), figure.get(i, 2), (figure.get(i, 3))
						* factor);
				imitationDuration = imitationDuration + (figure.get(i, 0) * factor);
			}
		}

		for (int i = 0; i < figure.size(); i++) {
			performanceDuration = performanceDuration + figure.get(i, 0);
		}

		// The total sums every row, including the last. The padding is whatever remains after the
		// imitation ends, and a negative remainder is clamped to 0.
		double endZeroPadDuration = (performanceDuration - (figure.get(0, 0) + figureDuration + imitationDuration + randomShift));

		if (endZeroPadDuration < 0)
			endZeroPadDuration = 0;

		imitationFigure.add(endZeroPadDuration, 0, 0, 0);

		return imitationFigure;
	}
}
