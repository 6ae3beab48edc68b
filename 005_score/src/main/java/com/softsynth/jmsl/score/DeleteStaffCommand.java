/*
 * Removes the staff at one index from every measure of a score and can restore it. execute saves
 * that staff from each measure, in measure order, before calling score.deleteStaff. undo calls
 * insertStaff at the same index and then swaps the inserted staff in each measure for the saved
 * one, so the original Staff objects return. redo runs execute again.
 */
package com.softsynth.jmsl.score;

import java.util.Vector;

public class DeleteStaffCommand extends ScoreCommand
{
	private int deletedStaffIndex;
	private Vector deletedStaves;
	private static final String commandName;

	static {
		char ac[] = "".toCharArray();
		int j = ac.length;
		int i = 0;
		while (i < j)
		{
			int mask;
			switch(i % 7)
			{
				case 0:
					mask = 12;
					break;
				case 1:
					mask = 35;
					break;
				case 2:
					mask = 1;
					break;
				case 3:
					mask = 105;
					break;
				case 4:
					mask = 78;
					break;
				case 5:
					mask = 75;
					break;
				default:
					mask = 115;
					break;
			}
			ac[i] = (char)(ac[i] ^ (58 ^ mask));
			i++;
		}
		java.lang.String s1 = new String(ac).intern();
		commandName = s1;
	}
	
	/**
	 * staffTypeToDelete is used as a staff index.
	 */
	public DeleteStaffCommand(Score score, int staffTypeToDelete)
	{
		deletedStaffIndex = -1;
		deletedStaves = new Vector();
		deletedStaffIndex = staffTypeToDelete;
		setScore(score);
	}

	@Override
	public void execute()
{
	int flowCheck = NotePropertiesTransform.getFlowCheck();
	// An out-of-range index returns before anything is saved or deleted.
	if(deletedStaffIndex < 0 || deletedStaffIndex >= getScore().getNumStaves())
		return;
	int i = 0;
	// with the check set, the first staff is taken before the bounds test
	boolean checked = flowCheck == 0;
	while(!checked || i < getScore().size())
	{
		checked = true;
		Staff staff = getScore().getMeasure(i).getStaff(deletedStaffIndex);
		// One staff per measure, so entry i of deletedStaves belongs to measure i.
		deletedStaves.addElement(staff);
		i++;
	}
	getScore().deleteStaff(deletedStaffIndex);
}

	@Override
	public void undo()
{
	int flowCheck = NotePropertiesTransform.getFlowCheck();
	getScore().insertStaff(deletedStaffIndex);
	int i = 0;
	boolean checked = flowCheck == 0;
	while(!checked || i < getScore().size())
	{
		checked = true;
		Measure measure = getScore().getMeasure(i);
		// Pairing by position needs the same measure count and order as at execute time.
		Staff staff = (Staff)deletedStaves.elementAt(i);
		// Removing and then inserting at the same index replaces the staff that insertStaff placed
		// there.
		measure.remove(deletedStaffIndex);
		measure.insert(staff, deletedStaffIndex);
		i++;
	}
}

	public void redo()
	{
		execute();
	}

@Override
public java.lang.String getName()
{
	return commandName;
}

public void setName(java.lang.String name)
{

}

@Override
public boolean isUndoable()
{
	return true;
}

@Override
public boolean isRedoable()
{
	return true;
}

public int getDeletedStaffIndex()
{
	return deletedStaffIndex;
}

public Vector getDeletedStaves()
{
	return deletedStaves;
}

}
