package com.softsynth.jmsl.score;

/**
 * This class encapsulates a DeleteMeasure action. 
 */
public class DeleteMeasureCommand extends ScoreCommand
{
	/** measure deleted */
	private Measure deletedMeasure;

    /** index of the deleted measure within the score (for undo) */
    int deletedMeasureIndex = -1;

	/** Creates a DeleteMeasure command.
	 */
	public DeleteMeasureCommand(Measure deletedMeasure)
	{
		this.deletedMeasure = deletedMeasure;
		setScore(deletedMeasure.getScore());
		deletedMeasureIndex = deletedMeasure.getMeasureIndex();
	}

	public void execute()
	{
		/* delete measure */
		if (deletedMeasure != null)
		{
			getScore().getScoreCollection().deleteMeasure(deletedMeasure);
			/* clear staff and measure selections */
			getScore().setSelectedMeasure(null);
			getScore().setSelectedStaff(null);
			getScore().refreshSection();
		}
	}

	public void undo()
	{
		getScore().getScoreCollection().insertMeasure(deletedMeasure,
				deletedMeasureIndex);
	}

	public void redo()
	{
		execute();
	}

	public String getName()
	{
		return commandName;
	}

	public void setName(String name)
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
	 * gets index of the deleted measure within the score
	 */
	public int getDeletedMeasureIndex()
	{
		return deletedMeasureIndex;
	}

	/**
	 * gets the deleted measure
	 */
	public Measure getDeletedMeasure()
	{
		return deletedMeasure;
	}

	/* DeleteMeasure action name string */
	private static String commandName;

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
				v = 0x8;
				break;
			case 1:
				v = 0x4b;
				break;
			case 2:
				v = 0x10;
				break;
			case 3:
				v = 0x1f;
				break;
			default:
				v = 0x2;
				break;
			}
			c[i] = (char) (v ^ c[i]);
		}
		commandName = new String(c).intern();
	}
}
