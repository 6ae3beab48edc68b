package com.softsynth.jmsl.score;

import com.softsynth.jmsl.Namable;
import com.softsynth.jmsl.util.Command;
import com.softsynth.jmsl.util.Undoable;

/**
* Base class for Command objects that operate on a Score.
*/
public abstract class ScoreCommand implements Command, Undoable, Namable, Cloneable
{
	private Score score;
public static int commandCount = 0;

/**
* Set the Score object on which this command works.
*/
public void setScore( Score score)
{
	this.score = score;
}

/**
* Return the Score object on which this command works.
*/
public Score getScore()
{
	return score;
}

/**
* Is this command undoable. Returns false.
*/
public boolean isUndoable()
{
	return false;
}

/**
* Is this command redoable. Returns false.
*/
public boolean isRedoable()
{
	return false;
}

@Override
public Object clone() throws CloneNotSupportedException
{
	return super.clone();
}

}
