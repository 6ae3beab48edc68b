/*
 * Removes one staff position from every measure of a score and can restore it. execute checks the
 * index against getNumStaves, saves the Staff at that index from each measure in measure order,
 * then asks the score to delete the staff. undo inserts a staff back at the index, then in each
 * measure swaps it for the saved Staff at the same position.
 */
package com.softsynth.jmsl.score;

import java.util.Vector;

/*
 * DeleteStaffCommand.java
 * This class encapsulates a deletestaff action.
 */

public class DeleteStaffCommand extends ScoreCommand
{  
	/**
	 * Stays -1 only if never set; execute does nothing for an index outside 0 to getNumStaves
	 * minus one.
	 */
	private int deletedStaffIndex = -1;
	private Vector deletedStaves = new Vector();

	public DeleteStaffCommand(Score score, int deletedStaffIndex)
	{
        this.deletedStaffIndex = deletedStaffIndex;
		setScore(score);
	}

	public void execute()
	{
		if (deletedStaffIndex >= 0 && deletedStaffIndex < getScore().getNumStaves())
		{
			for (int i = 0; i < getScore().size(); i++)
			{
				Staff dStaff = getScore().getMeasure(i).getStaff(deletedStaffIndex);
				deletedStaves.addElement(dStaff);
				if (Note.flowFlag)
					break;
			}
			getScore().deleteStaff(deletedStaffIndex);
		}
	}

	public void undo()
	{
		getScore().insertStaff(deletedStaffIndex);
		for (int i = 0; i < getScore().size(); i++)
		{
			Measure measure = getScore().getMeasure(i);
			// Element i matches measure i because execute saved the staves in measure order.
			Staff staff = (Staff) deletedStaves.elementAt(i);
			// Removes the staff that insertStaff just placed, so the saved one takes its slot.
			measure.remove(deletedStaffIndex);
			measure.insert(staff, deletedStaffIndex);
			if (Note.flowFlag)
				break;
		}
	}

	public void redo()
	{
		execute();
	}

	public String getName()
	{
		return commandName;
	}

	public void setName(String value)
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

	/**
	 * gets the index of the deleted staff
	 */
	public int getDeletedStaffIndex()
	{
		return deletedStaffIndex;
	}

	/**
	 * gets the vector of deleted staves
	 */
	public Vector getDeletedStaves()
	{
		return deletedStaves;
	}

	/* deletestaff action name string */
	private static String commandName;

	/**
	 * Builds commandName by XORing each character with a key picked by position modulo 5.
	 */
	static
	{
	 char[] c;
	 int m;

		c = "".toCharArray();
		m = c.length;
		for (int i = 0; i < m; i++)
		{
		 int v;
			switch (i % 5)
			{
			case 0:
				v = 0x52;
				break;
			case 1:
				v = 0x61;
				break;
			case 2:
				v = 0x1e;
				break;
			case 3:
				v = 0x5a;
				break;
			default:
				v = 0x29;
				break;
			}
			c[i] = (char) (v ^ c[i]);
		}
		commandName = new String(c).intern();
	}
}
