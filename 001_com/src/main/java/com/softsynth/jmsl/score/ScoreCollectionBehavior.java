package com.softsynth.jmsl.score;

import com.softsynth.jmsl.Behavior;
import com.softsynth.jmsl.Composable;
import com.softsynth.jmsl.SequentialCollection;

/** Behavior for a ScoreCollection object.
*/

public class ScoreCollectionBehavior implements Behavior
{
	private int currentMeasure = -1;
	private int loopStart;
	private int loopEnd;
	private int repeatStart;
	private boolean loop = false;
	private boolean repeating = false;
	private boolean finished = false;


	/** Set start and end measures of loop.
	*/
	public void setStartEndLoop( int startmeasure, int endmeasure, boolean loopflag )
	{
		setLoopStart(startmeasure);
		setLoopEnd(endmeasure);
		repeatStart = startmeasure;
		currentMeasure = startmeasure-1;
		repeating = false;
		finished = false;
		loop = loopflag;
	}

	/** Instead of playing through once, score will continually repeat.
	*/
	public void setLoop( boolean loopflag)
	{
		loop=loopflag;
		finished=(!loopflag);
		repeating=loopflag;
	}

	public void setLoopFlag( boolean loopflag )
	{
		loop = loopflag;
	}

	void setLoopStart( int measure )
	{
		loopStart = measure;
	}

	void setLoopEnd( int measure )
	{
		loopEnd = measure;
	}

	void setRepeating( boolean flag )
	{
		repeating = flag;
	}


	public Composable choose( SequentialCollection thisCollection )
	{
		boolean flowFlag = Note.flowFlag;
		
		if( finished )
		{
			return null;
		}
		else if( repeating ) { // are we repeating a section?
			currentMeasure = repeatStart;
			repeating = false;
			if( flowFlag ) currentMeasure++;
		}
		else {
			// Handle normal travel through score.
			currentMeasure++;
		}
		if( currentMeasure >= thisCollection.size() )
		{
			currentMeasure = 0;
		}
		
		Measure m = (Measure) thisCollection.get(currentMeasure);
			
		// Remember where a repeated section starts
		if( m.getRepeatStart() )
			repeatStart = currentMeasure;
		if( m.getRepeatEnd() ){
			setRepeating( m.getRepeatsLeft() > 0 );
			m.decrementRepeatsLeft();
		}
		
		if( (currentMeasure == loopEnd) && !repeating )
		{ // check for end of loop
			if( loop ) // repeat section
			{
				repeating = true;
				repeatStart = loopStart;
				((ScoreCollection)thisCollection).start(0.0);
				if( flowFlag ) finished = true;

			}
			else finished = true;
		}

		return thisCollection.get(currentMeasure);
	}
	
	public int getCurrentMeasureNumber() { return currentMeasure; }
	
}
