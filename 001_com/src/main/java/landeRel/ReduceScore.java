/*
 * Splits a note list into figures at zero-pitch rows, offers passes that merge or drop short notes
 * within a figure, and joins figures back into one list. Column 0 holds duration, column 1 pitch
 * and column 2 amplitude. ParseScore2SeveralFigures pads each figure with a leading and a trailing
 * rest so that every figure spans the whole score. reducedScoreAsOneFigure strips one zero-pitch
 * row from each end of every figure before concatenating them. The reduction passes build new
 * shapes and leave their input unchanged, while the split and join methods modify the shapes they
 * are given.
 */
package landeRel;

import com.softsynth.jmsl.MusicShape;

public class ReduceScore {

    /**
     * eliminateInternalNotes adds one for each row it drops. Being static, it sums over all calls,
     * and nothing in this class resets it.
     */
    static int internalNotesCount = 0;

    /**
     * Counts zero-pitch rows as boundaries, plus one. A leading zero-pitch row is
     * skipped and the last row is never counted, so pitches 0,62,0,67,0 give 2.
     */
    public static int getNumberofFigures(MusicShape fullScore) {
        int startIndex = 0;
        if (fullScore.get(0, 1) == 0.) {
            startIndex++;
        }
        int figureCount = 1;
        for (int i = startIndex; i < fullScore.size() - 1; i++) {
            if (fullScore.get(i, 1) == 0.) {
                figureCount++;
            }
        }
        return figureCount;
    }

    /**
     * Sums column 0 over every row; an empty shape gives 0.
     */
    public static double getTotalDuration(MusicShape fullScore) {
        double totalDuration = 0.;
        for (int i = 0; i < fullScore.size(); i++) {
            totalDuration += fullScore.get(i, 0);
        }
        return totalDuration;
    }

    /**
     * Each figure gets a leading rest equal to everything before it, then its own rows up to and
     * including the next zero-pitch row, then a rest filling up to the total. For example, rows
     * (1,62),(0.5,0),(2,67) give a total of 3.5 and gain a (0,0) row. Figure 0 becomes
     * (1,62),(0.5,0),(2,0) and figure 1 becomes (1.5,0),(2,67),(0,0),(0,0), so both span 3.5.
     */
    public static MusicShape[] ParseScore2SeveralFigures(MusicShape fullScore) {
        // Both values are taken before the closing row is appended; that row has duration 0, so
        // the total is the same either way.
        int figureCount = getNumberofFigures(fullScore);
        double totalDuration = getTotalDuration(fullScore);

        // Appending to the caller's shape ensures the inner while loop finds a zero-pitch row that
        // ends the last figure.
        if (fullScore.get(fullScore.size() - 1, 1) != 0.) {
            fullScore.add(0., 0., 0., 0.);
        }
        // A leading rest becomes a figure of its own, which getNumberofFigures did not count,
        // unless it is the only row.
        if (fullScore.get(0, 1) == 0. && fullScore.size() > 1) {
            figureCount++;
        }
        double durationSum = 0.;

        MusicShape[] allDetectedfigures = new MusicShape[figureCount];
        int noteCounter = 0;
        for (int c = 0; c < figureCount; c++) {
            System.out.println();
            allDetectedfigures[c] = new MusicShape(4);
            // Skipped for the first figure, whose offset is zero, so no zero-length rest is added.
            if (durationSum > 0) {
                allDetectedfigures[c].add(durationSum, 0., 0., 0.);
            }
            // durationSum tracks the start time of the next row, which becomes the next figure's
            // leading rest.
            while (fullScore.get(noteCounter, 1) != 0.) {

                allDetectedfigures[c].add(fullScore.get(noteCounter, 0), fullScore.get(noteCounter, 1), fullScore.get(noteCounter, 2), fullScore.get(noteCounter, 3));
                durationSum += fullScore.get(noteCounter, 0);
                noteCounter++;
            }
            // The zero-pitch row that ends a figure belongs to that figure, and noteCounter moves
            // past it for the next one.
            allDetectedfigures[c].add(fullScore.get(noteCounter, 0), fullScore.get(noteCounter, 1), fullScore.get(noteCounter, 2), fullScore.get(noteCounter, 3));
            durationSum += fullScore.get(noteCounter, 0);
            noteCounter++;
            // This trailing rest is 0 for the last figure.
            allDetectedfigures[c].add(totalDuration - durationSum, 0., 0., 0.);
        }
        return allDetectedfigures;
    }

    /**
     * Merges each triple whose outer rows share a pitch and whose middle row lasts under 0.33. The
     * result is one row with the outer pitch, the summed duration (also written to column 3) and
     * the mean amplitude; the middle pitch is ignored. Pitches 60,62,60 with durations 0.5,0.2,0.5
     * become a single row of 1.2 at pitch 60. Triples are taken left to right and never overlap.
     */
    public static MusicShape
    eliminateNotesSandwichedBetweenSimilarNotes(MusicShape rawFigure) {
        double tempDuration = 0.;
        double tempPitch = 0.;
        MusicShape reducedFigure = new MusicShape(4);
        int i;
        for (i = 0; i < rawFigure.size() - 2; i++) {
            if ((rawFigure.get(i + 2, 1) == rawFigure.get(i, 1))
                    && rawFigure.get(i + 1, 0) < 0.33) {
                tempPitch = rawFigure.get(i, 1);
                tempDuration = rawFigure.get(i, 0) + rawFigure.get(i + 1, 0) + rawFigure.get(i + 2, 0);
                double tempAmplitude = (rawFigure.get(i, 2) + rawFigure.get(i + 1, 2) + rawFigure.get(i + 2, 2)) / 3;
                reducedFigure.add(tempDuration, tempPitch, tempAmplitude, tempDuration);
                // Together with the loop's own increment, this moves i to the row after the
                // triple.
                i += 2;
            } else {
                reducedFigure.add(rawFigure.get(i, 0), rawFigure.get(i, 1), rawFigure.get(i, 2), rawFigure.get(i, 3));
            }
        }

        // With fewer than three rows the loop never ran, so all rows are copied. An empty shape
        // falls to the last branch with i equal to size and yields an empty result.
        if (rawFigure.size() == 1) {
            reducedFigure.add(rawFigure.get(rawFigure.size() - 1, 0), rawFigure.get(rawFigure.size() - 1, 1), rawFigure.get(rawFigure.size() - 1, 2), rawFigure.get(rawFigure.size() - 1, 3));
        } else if (rawFigure.size() == 2) {
            reducedFigure.add(rawFigure.get(rawFigure.size() - 2, 0), rawFigure.get(rawFigure.size() - 2, 1), rawFigure.get(rawFigure.size() - 2, 2), rawFigure.get(rawFigure.size() - 2, 3));
            reducedFigure.add(rawFigure.get(rawFigure.size() - 1, 0), rawFigure.get(rawFigure.size() - 1, 1), rawFigure.get(rawFigure.size() - 1, 2), rawFigure.get(rawFigure.size() - 1, 3));
        } else {
            // Rows the loop did not reach are copied; a merge may already have taken one or both.
            if (i == rawFigure.size()) {
            } else if (i == rawFigure.size() - 1) {
                // i is size-1 only when a merge ended one row before the end. If a merge covered
                // the last three rows, i equals size and nothing is added.
                reducedFigure.add(rawFigure.get(rawFigure.size() - 1, 0), rawFigure.get(rawFigure.size() - 1, 1), rawFigure.get(rawFigure.size() - 1, 2), rawFigure.get(rawFigure.size() - 1, 3));
            } else {
                // A normal loop exit leaves i at size-2, so the last two rows have not been
                // emitted yet.
                reducedFigure.add(rawFigure.get(rawFigure.size() - 2, 0), rawFigure.get(rawFigure.size() - 2, 1), rawFigure.get(rawFigure.size() - 2, 2), rawFigure.get(rawFigure.size() - 2, 3));
                reducedFigure.add(rawFigure.get(rawFigure.size() - 1, 0), rawFigure.get(rawFigure.size() - 1, 1), rawFigure.get(rawFigure.size() - 1, 2), rawFigure.get(rawFigure.size() - 1, 3));
            }
        }
        return reducedFigure;
    }

    /**
     * Looks for a middle row whose pitch is a strict peak or trough between its neighbours, that
     * lasts under 0.2 and less than both neighbours, and whose next row is not pitch 0. It keeps
     * the first row and folds the middle into the third: pitch from the third, durations summed
     * (also in column 3), amplitudes averaged. Pitches 60,64,62 with durations 0.5,0.1,0.4 become
     * 60 for 0.5 and 62 for 0.5, so total duration is kept.
     */
    public static MusicShape eliminateNotesSandwichedBetweenDifferentNotes(MusicShape rawFigure) {
        double tempDuration = 0.;
        double tempPitch = 0.;
        MusicShape reducedFigure = new MusicShape(4);
        int i;
        for (i = 0; i < rawFigure.size() - 2; i++) {
            if (((rawFigure.get(i + 1, 1) > rawFigure.get(i, 1)) && (rawFigure.get(i + 1, 1) > rawFigure.get(i + 2, 1))
                    || (rawFigure.get(i + 1, 1) < rawFigure.get(i, 1)) && (rawFigure.get(i + 1, 1) < rawFigure.get(i + 2, 1)))
                    && rawFigure.get(i + 1, 0) < 0.2
                    && rawFigure.get(i + 1, 0) < rawFigure.get(i, 0)
                    && rawFigure.get(i + 1, 0) < rawFigure.get(i + 2, 0)

                    && rawFigure.get(i + 2, 1) != 0.) {
                reducedFigure.add(rawFigure.get(i, 0), rawFigure.get(i, 1), rawFigure.get(i, 2), rawFigure.get(i, 3));
                tempPitch = rawFigure.get(i + 2, 1);

                tempDuration = rawFigure.get(i + 1, 0) + rawFigure.get(i + 2, 0);

                double tempAmplitude = (rawFigure.get(i + 1, 2) + rawFigure.get(i + 2, 2)) / 2;
                reducedFigure.add(tempDuration, tempPitch, tempAmplitude, tempDuration);
                // Skips past the consumed triple.
                i += 2;
            } else {
                reducedFigure.add(rawFigure.get(i, 0), rawFigure.get(i, 1), rawFigure.get(i, 2), rawFigure.get(i, 3));
            }
        }
        if (rawFigure.size() == 1) {
            reducedFigure.add(rawFigure.get(rawFigure.size() - 1, 0), rawFigure.get(rawFigure.size() - 1, 1), rawFigure.get(rawFigure.size() - 1, 2), rawFigure.get(rawFigure.size() - 1, 3));
        } else if (rawFigure.size() == 2) {
            reducedFigure.add(rawFigure.get(rawFigure.size() - 2, 0), rawFigure.get(rawFigure.size() - 2, 1), rawFigure.get(rawFigure.size() - 2, 2), rawFigure.get(rawFigure.size() - 2, 3));
            reducedFigure.add(rawFigure.get(rawFigure.size() - 1, 0), rawFigure.get(rawFigure.size() - 1, 1), rawFigure.get(rawFigure.size() - 1, 2), rawFigure.get(rawFigure.size() - 1, 3));
        } else {
            // Rows the loop did not reach are copied; a merge may already have taken one or both.
            if (i == rawFigure.size()) {

			 } else if (i == rawFigure.size() - 1) {
                // Only the last row is left when a merge ended one row before the end.
                reducedFigure.add(rawFigure.get(rawFigure.size() - 1, 0), rawFigure.get(rawFigure.size() - 1, 1), rawFigure.get(rawFigure.size() - 1, 2), rawFigure.get(rawFigure.size() - 1, 3));
            }
            //neither of the last two rows was reached by the loop
            else {
                reducedFigure.add(rawFigure.get(rawFigure.size() - 2, 0), rawFigure.get(rawFigure.size() - 2, 1), rawFigure.get(rawFigure.size() - 2, 2), rawFigure.get(rawFigure.size() - 2, 3));
                reducedFigure.add(rawFigure.get(rawFigure.size() - 1, 0), rawFigure.get(rawFigure.size() - 1, 1), rawFigure.get(rawFigure.size() - 1, 2), rawFigure.get(rawFigure.size() - 1, 3));
            }
        }
        return reducedFigure;
    }

    //Attempts to eliminate internal notes
    public static MusicShape eliminateInternalNotes(MusicShape rawFigure) {
        MusicShape reducedFigure = new MusicShape(4);
        if (rawFigure.size() >= 6) {
            double restSum = 0.;
            reducedFigure.add(rawFigure.get(0, 0), rawFigure.get(0, 1), rawFigure.get(0, 2), rawFigure.get(0, 3));
            reducedFigure.add(rawFigure.get(1, 0), rawFigure.get(1, 1), rawFigure.get(1, 2), rawFigure.get(1, 3));

            // The bound stops at size-4, so the last three rows are never tested or dropped.
            for (int i = 2; i < rawFigure.size() - 3; i++) {
                if (((rawFigure.get(i, 1) >= rawFigure.get(i - 1, 1)) && (rawFigure.get(i, 1) >= rawFigure.get(i + 1, 1))) || ((rawFigure.get(i, 1) <= rawFigure.get(i - 1, 1)) && (rawFigure.get(i, 1) <= rawFigure.get(i + 1, 1)))) {

                    // Flushes the pending rest before the kept note, so dropped time stays in its
                    // place.
                    if (restSum > 0) {
                        reducedFigure.add(restSum, 0., 0., restSum);
					 }
                    reducedFigure.add(rawFigure.get(i, 0), rawFigure.get(i, 1), rawFigure.get(i, 2), rawFigure.get(i, 3));
                    restSum = 0.;
                } else {
                    internalNotesCount++;
                    restSum += rawFigure.get(i, 0);
				 }
            }
            // Flushes a run of dropped rows that reaches the end of the loop.
            if (restSum > 0) {
                reducedFigure.add(restSum, 0., 0., restSum);
            }
            reducedFigure.add(rawFigure.get(rawFigure.size() - 3, 0), rawFigure.get(rawFigure.size() - 3, 1), rawFigure.get(rawFigure.size() - 3, 2), rawFigure.get(rawFigure.size() - 3, 3));
            reducedFigure.add(rawFigure.get(rawFigure.size() - 2, 0), rawFigure.get(rawFigure.size() - 2, 1), rawFigure.get(rawFigure.size() - 2, 2), rawFigure.get(rawFigure.size() - 2, 3));
            reducedFigure.add(rawFigure.get(rawFigure.size() - 1, 0), rawFigure.get(rawFigure.size() - 1, 1), rawFigure.get(rawFigure.size() - 1, 2), rawFigure.get(rawFigure.size() - 1, 3));
        } else {
            // Returns the caller's own shape, not a copy.
            reducedFigure = rawFigure;
        }
        return reducedFigure;
    }

    /**
     * Removes at most one zero-pitch row from the start and one from the end of each figure, then
     * appends the remaining rows in order. The figures in the array are changed in place. Applied
     * to ParseScore2SeveralFigures' example, the result is (1,62),(0.5,0),(2,67),(0,0).
     */
    public static MusicShape reducedScoreAsOneFigure(MusicShape[] reducedScore) {
        MusicShape reducedScoreAsOneFigure = new MusicShape(4);

        for (int i = 0; i < reducedScore.length; i++) {
            if (reducedScore[i].get(0, 1) == 0) {
                reducedScore[i].remove(0);
            }
            if (reducedScore[i].get(reducedScore[i].size() - 1, 1) == 0) {
                reducedScore[i].remove(reducedScore[i].size() - 1);
            }

            for (int j = 0; j < reducedScore[i].size(); j++) {
                reducedScoreAsOneFigure.add(reducedScore[i].get(j));
            }

        }
        return reducedScoreAsOneFigure;
    }

}
