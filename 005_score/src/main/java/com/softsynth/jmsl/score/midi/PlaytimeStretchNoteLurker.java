package com.softsynth.jmsl.score.midi;

import com.softsynth.jmsl.MusicJob;
import com.softsynth.jmsl.PlayLurker;
import com.softsynth.jmsl.score.ScoreCollection;
import com.softsynth.jmsl.util.Interpolator;

import java.util.Vector;

/**
 * Lurks on the score collection and keeps, for each measure as it starts, its play time and its
 * time stretch (seconds per beat). From these it makes the interpolator that turns seconds of
 * play since the first measure into beats, so that events can be written at ticks per beat.
 */
class PlaytimeStretchNoteLurker implements PlayLurker
{
	/** Elements are double[] { playTime, timeStretch }, in play order. */
	private final Vector stretchVector;

	PlaytimeStretchNoteLurker(Vector stretchVector)
	{
		this.stretchVector = stretchVector;
	}

	public synchronized void notifyPlayLurker(double playTime, MusicJob job, int index)
	{
		double stretch = ((ScoreCollection) job).getMeasure(index).getTimeStretch();
		stretchVector.addElement(new double[] { playTime, (stretch > 0.0) ? stretch : 1.0 });
	}

	/** Piecewise linear: between measure starts, beats grow by one per time stretch seconds. */
	public synchronized Interpolator getInterpolator()
	{
		final int n = stretchVector.size();
		final double[] times = new double[n];
		final double[] beats = new double[n];
		final double[] stretches = new double[n];
		for (int i = 0; i < n; i++)
		{
			double[] entry = (double[]) stretchVector.elementAt(i);
			times[i] = entry[0] - ((double[]) stretchVector.elementAt(0))[0];
			stretches[i] = entry[1];
			beats[i] = (i == 0) ? 0.0 : beats[i - 1] + (times[i] - times[i - 1]) / stretches[i - 1];
		}
		return new Interpolator() {
			public double interp(double seconds)
			{
				int i = n - 1;
				while ((i > 0) && (times[i] > seconds))
					i--;
				return (n == 0) ? seconds : beats[i] + (seconds - times[i]) / stretches[i];
			}
		};
	}
}
