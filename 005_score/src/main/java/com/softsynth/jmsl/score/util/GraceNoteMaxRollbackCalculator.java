/*
 * Finds the largest grace-note rollback time in a score: calcMaxGraceNoteRollback resets the
 * maximum to 0, then lets a new ScoreTraverser call traversedNote for each note, which keeps the
 * running maximum that getMaxRollback reads afterwards.
 */
package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Score;

public class GraceNoteMaxRollbackCalculator implements ScoreTraverserListener
{
    private double maxRollback;

    public GraceNoteMaxRollbackCalculator()
    {
        maxRollback = 0;
    }

    public void traversedNote(Note note)
    {
        maxRollback = Math.max(maxRollback, note.calcGraceNoteRollbackTime());
    }

    public void calcMaxGraceNoteRollback(Score score)
    {
        maxRollback = 0;
        ScoreTraverser traverser = new ScoreTraverser();
        traverser.addScoreTraverserListener(this);
        traverser.traverse(score);
    }

    public double getMaxRollback()
    {
        return maxRollback;
    }
}
