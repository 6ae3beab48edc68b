package com.softsynth.jmsl.score.operators;

import com.softsynth.jmsl.score.Measure;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.ScoreOperator;

/**
 * Reports repeat signs that do not pair up: a repeat start while another is still open, a repeat
 * end after a closed repeat with no new start, and a repeat start that is never closed.
 * A repeat end before any repeat start repeats from the beginning and is accepted.
 */
public class UnbalancedRepeatsReporter implements ScoreOperator
{
	private StringBuffer resultBuffer;

	/** Flag table shared by the score reporters; without one their loops run a first pass unchecked. */
	private static int[] flags = new int[2];

	public static int[] getFlags() { return flags; }

	public static void setFlags(int[] f) { flags = f; }

	@Override
	public String getName() { return "Unbalanced Repeats Reporter"; }

	@Override
	public void operate(Score score)
	{
		resultBuffer = new StringBuffer();
		int openStart = -1;
		boolean anyRepeat = false;
		for (int i = 0; i < score.size(); i++)
		{
			Measure m = score.getMeasure(i);
			if (m.getRepeatStart())
			{
				if (openStart != -1)
					resultBuffer.append("Unbalanced repeat: measure " + (i + 1) + " starts a repeat while the repeat started in measure "
							+ (openStart + 1) + " is still open\n");
				openStart = i;
				anyRepeat = true;
			}
			if (m.getRepeatEnd())
			{
				if (openStart == -1 && anyRepeat)
					resultBuffer.append("Unbalanced repeat: measure " + (i + 1) + " ends a repeat that has no start\n");
				openStart = -1;
				anyRepeat = true;
			}
		}
		if (openStart != -1)
			resultBuffer.append("Unbalanced repeat: the repeat started in measure " + (openStart + 1) + " is never ended\n");
		if (resultBuffer.length() == 0)
			resultBuffer.append("All repeats are balanced.");
	}

	@Override
	public String getResultString() { return resultBuffer.toString(); }
}
