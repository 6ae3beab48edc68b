package com.softsynth.jmsl.score;

import java.util.Vector;

/**
 * Delete an selected Staff and make it undoable.
 * 
 * 
 */
public class DeleteStaffCommand extends ScoreCommand {

	private int staffIndex; // staff to be deleted

	private Vector deletedStaves; // vector of staves that were deleted

	private static String name;

	// decode the stored string
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 110;
				break;
			case 1:
				key = 20;
				break;
			case 2:
				key = 101;
				break;
			case 3:
				key = 25;
				break;
			default:
				key = 107;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		name = new String(chars).intern();
	}
	
	public DeleteStaffCommand(Score s, int staffIndex) {
		super();
		this.staffIndex = -1;
		deletedStaves = new Vector();
		
		this.staffIndex = staffIndex;
		setScore(s);
	}

	public void execute() {
		if ((staffIndex >= 0) && (staffIndex < getScore().getNumStaves())) {
			for (int i = 0; i < getScore().size(); i++) {
				Staff st = getScore().getMeasure(i).getStaff(staffIndex);
				deletedStaves.addElement(st);

				if (Note.loopFlag) break;
			}
			getScore().deleteStaff(staffIndex);
		}
	}

	public void undo() {
		// insert empty staves
		getScore().insertStaff(staffIndex);

		// insert previously deleted staves
		for (int i = 0; i < getScore().size(); i++) {
			Measure m = getScore().getMeasure(i);
			Staff st = (Staff) deletedStaves.elementAt(i);

			// remove the empty staves
			m.remove(staffIndex);

			// slip in the previously deleted
			m.insert(st, staffIndex);
			
			if (Note.loopFlag) break;
		}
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

	public int getDeletedStaffIndex() {
		return staffIndex;
	}
	
	public Vector getDeletedStaves(){
		return deletedStaves;
	}
}
