/*
 * Deletes one measure from the score as an undoable and redoable command. The constructor records
 * the measure, its score and its index up front. undo can then put the same Measure object back at
 * that index, and redo simply runs execute again.
 */
package com.softsynth.jmsl.score;

/**
 * Delete a Measure from a Score and make it undoable.
 * 
 * 
 */
public class DeleteMeasureCommand extends ScoreCommand {
	private Measure measure; // measure to be deleted
	/**
	 * Holds -1 only until the constructor stores the real index.
	 */
	int measureIndex = -1; // measure index where measure to be deleted is
	private static String name;

	// decode the stored string
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 74;
				break;
			case 1:
				key = 120;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 94;
				break;
			default:
				key = 81;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		name = new String(chars).intern();
	}
	
	public DeleteMeasureCommand(Measure m){
		measure = m;
		setScore( m.getScore());
		// The index is read once here, before any deletion; execute and undo never recompute it.
		measureIndex = m.getMeasureIndex();
	}
	
	public void execute() {
		if (measure != null) {
			getScore().getScoreCollection().deleteMeasure(measure);
			// Clears the selected measure and staff, then refreshes section bounds to match the
			// shortened score.
			getScore().setSelectedMeasure(null);
			getScore().setSelectedStaff(null);
			getScore().refreshSectionBounds();
		}
	}

	public void undo() {
		// Reinserts the same measure object at its recorded index.
		getScore().getScoreCollection().insertMeasure(measure, measureIndex);
	}

	public void redo() {
		execute();
	}

	public boolean isUndoable() {
		return true;
	}

	public boolean isRedoable() {
		return true;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
	
	}

	public int getDeletedMeasureIndex() {
		return measureIndex;
	}
	
	public Measure getDeletedMeasure() {
		return measure;
	}
}
