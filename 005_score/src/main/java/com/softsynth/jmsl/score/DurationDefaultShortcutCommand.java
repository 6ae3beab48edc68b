/*
 * Shortcut command that sets the score edit panel's default duration to a fixed index and takes
 * that duration's name as its own; undo and redo do nothing.
 */
package com.softsynth.jmsl.score;

public class DurationDefaultShortcutCommand extends ScoreCommand
{
private String durationName;
private int duration;
private static final String logPrefix;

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
					mask = 3;
					break;
				case 1:
					mask = 22;
					break;
				case 2:
					mask = 20;
					break;
				case 3:
					mask = 42;
					break;
				case 4:
					mask = 49;
					break;
				case 5:
					mask = 45;
					break;
				default:
					mask = 81;
					break;
			}
			ac[i] = (char)(ac[i] ^ (122 ^ mask));
			i++;
		}
		java.lang.String s1 = new String(ac).intern();
		logPrefix = s1;
	}
	
/**
 * d indexes Note.coreDurationNames, so it must lie within that array, and the name is fixed here.
 */
public DurationDefaultShortcutCommand(int d)
{
	duration = d;
	durationName = Note.coreDurationNames[duration];
}

@Override
public void execute()
{
	// The log line is printed even without a score; the panel changes only when a score is set.
	System.out.println((new StringBuilder(logPrefix)).append(getName()).toString());
	Score score = getScore();
	if(score != null)
		score.getScoreEditPanel().setDuration(duration);
}

@Override
public void undo()
{
}

	public void redo()
	{

	}

@Override
public java.lang.String getName()
{
	return durationName;
}

public void setName(java.lang.String name)
{

}

}
