/*
 * The constructor records the measure, its score and its index. execute removes the measure from
 * the score collection, clears the selected measure and staff, and refreshes the display. undo
 * puts the same measure object back at the recorded index, and redo runs execute again.
 */
package com.softsynth.jmsl.score;

/**
* Implements a command that transforms a score by
* deleting a measure. 
* Saves enough information to undo the operation.
*/
public class DeleteMeasureCommand extends ScoreCommand
{
	private Measure deletedMeasure;
	int deletedMeasureIndex = -1;
	private static final String commandName;

	static {
		char ac[] = "".toCharArray();
		int j = ac.length;
		int i = 0;
		do
		{
			int mask;
			switch(i % 7)
			{
				case 0:
					mask = 46;
					break;
				case 1:
					mask = 12;
					break;
				case 2:
					mask = 113;
					break;
				case 3:
					mask = 44;
					break;
				case 4:
					mask = 2;
					break;
				case 5:
					mask = 28;
					break;
				default:
					mask = 89;
					break;
			}
			ac[i] = (char)(ac[i] ^ (44 ^ mask));
			i++;
		} while(i < j);
		java.lang.String s1 = new String(ac).intern();
		commandName = s1;
	}

	/**
	 * measure must be non-null; its index is taken now, so undo restores the position it had when
	 * the command was built.
	 */
	public DeleteMeasureCommand(Measure measure)
	{
		deletedMeasure = measure;
		setScore(measure.getScore());
		deletedMeasureIndex = measure.getMeasureIndex();
	}

	@Override
	public void execute()
{
	if(deletedMeasure != null)
	{
		getScore().getScoreCollection().deleteMeasure(deletedMeasure);
		getScore().setSelectedMeasure(null);
		getScore().setSelectedStaff(null);
		getScore().refreshDisplay();
	}
}

@Override
public void undo()
{
	// Undo restores neither the selection nor the display.
	getScore().getScoreCollection().insertMeasure(deletedMeasure, deletedMeasureIndex);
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

public int getDeletedMeasureIndex()
{
	return deletedMeasureIndex;
}

public Measure getDeletedMeasure()
{
	return deletedMeasure;
}

}
