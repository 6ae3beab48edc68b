package com.softsynth.jmsl.score.midi;

import com.softsynth.jmsl.MusicJob;
import com.softsynth.jmsl.PlayLurker;
import com.softsynth.jmsl.score.Measure;
import com.softsynth.jmsl.score.ScoreCollection;
import com.softsynth.jmsl.util.Interpolator;
import com.softsynth.jmsl.util.TimeSignature;

import java.util.Collections;
import java.util.Vector;

/**
 * Lurks on the score collection and notes the tempo and time signature of each measure as it
 * starts to play; writes them into track 0 of the image once the score has stopped.
 */
class MidiMeasureLurker implements PlayLurker
{
	private final MidiFileImageManager imageManager;
	private final Vector<TempoTickHolder> tempoTicks = new Vector<TempoTickHolder>();
	private final Vector<TimeSigTickHolder> timeSigTicks = new Vector<TimeSigTickHolder>();

	MidiMeasureLurker(MidiFileImageManager imageManager)
	{
		this.imageManager = imageManager;
	}

	public synchronized void notifyPlayLurker(double playTime, MusicJob job, int index)
	{
		Measure measure = ((ScoreCollection) job).getMeasure(index);
		long tick = imageManager.timeToTick(playTime);
		tempoTicks.addElement(new TempoTickHolder(measure.getTempo(), tick));
		timeSigTicks.addElement(new TimeSigTickHolder(measure.getTimeSig(), tick));
	}

	/** Write a tempo event wherever the tempo changes. Ticks are scaled later, as the image is loaded. */
	public void writeTempi(Interpolator interpolator)
	{
		Collections.sort(tempoTicks, new TempoTickComparator(this));
		int lastBPM = -1;
		for (int i = 0; i < tempoTicks.size(); i++)
		{
			TempoTickHolder holder = tempoTicks.elementAt(i);
			int bpm = holder.getTempo().getBPM();
			if ((bpm != lastBPM) && (bpm > 0))
			{
				imageManager.addTempo(holder.getTick(), bpm);
				lastBPM = bpm;
			}
		}
	}

	/** Write a time signature event wherever the time signature changes. */
	public void writeTimeSignatures(Interpolator interpolator)
	{
		Collections.sort(timeSigTicks, new TimeSigTickComparator(this));
		String last = null;
		for (int i = 0; i < timeSigTicks.size(); i++)
		{
			TimeSigTickHolder holder = timeSigTicks.elementAt(i);
			TimeSignature ts = holder.getTimeSignature();
			String current = ts.getNumerator() + "/" + ts.getDenominator();
			if (!current.equals(last))
			{
				imageManager.addTimeSignature(holder.getTick(), ts.getNumerator(), ts.getDenominator());
				last = current;
			}
		}
	}
}
