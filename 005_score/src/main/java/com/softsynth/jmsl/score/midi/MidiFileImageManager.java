package com.softsynth.jmsl.score.midi;

import com.softsynth.jmsl.util.Interpolator;
import com.softsynth.midifile.MIDIFileImage;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * The MIDIFileImage of a score being written. The lurkers collect events at absolute ticks
 * (WriteScoreMidiFile.SEQUENCER_RESOLUTION per second of play time since the launch); when the
 * score has stopped, the events are sorted, scaled to beats and loaded into the tracks.
 * Track 0 holds tempo and time signature events.
 */
public class MidiFileImageManager extends MIDIFileImage
{
	private final Vector events = new Vector();
	private int numTracks;
	private double launchTime;

	public void initTracks(int totalTracks)
	{
		numTracks = totalTracks;
	}

	public void setLaunchTime(double launchTime)
	{
		this.launchTime = launchTime;
	}

	/** Absolute tick of a play time. */
	public long timeToTick(double playTime)
	{
		return Math.round((playTime - launchTime) * WriteScoreMidiFile.SEQUENCER_RESOLUTION);
	}

	void addChannelEvent(int trackIndex, long tick, int type, int channel, int data1, int data2)
	{
		events.addElement(new MidiEvent(trackIndex, (int) tick, type, channel, data1, data2));
	}

	void addMetaEvent(int trackIndex, long tick, int type, byte[] data)
	{
		events.addElement(new MidiEvent(trackIndex, (int) tick, type, data));
	}

	void addTempo(long tick, double bpm)
	{
		int microsPerQuarter = (int) (60000000 / bpm);
		byte[] data = { (byte) (microsPerQuarter >> 16), (byte) (microsPerQuarter >> 8), (byte) microsPerQuarter };
		addMetaEvent(0, tick, 0x51, data);
	}

	void addTimeSignature(long tick, int numerator, int denominator)
	{
		int logDenominator = 0;
		while ((1 << logDenominator) < denominator)
			logDenominator++;
		byte[] data = { (byte) numerator, (byte) logDenominator, 24, 8 };
		addMetaEvent(0, tick, 0x58, data);
	}

	/** End every track at the tick of the last event of all tracks. */
	public void closeTracks()
	{
		int lastTick = 0;
		for (int i = 0; i < events.size(); i++)
			lastTick = Math.max(lastTick, ((MidiEvent) events.elementAt(i)).getTick());
		for (int t = 0; t < numTracks; t++)
			addMetaEvent(t, lastTick, 0x2F, null);
	}

	/** Sort the events by tick; events at the same tick keep their order. */
	public void sort()
	{
		Collections.sort(events, new Comparator() {
			public int compare(Object a, Object b)
			{
				int ta = ((MidiEvent) a).getTick();
				int tb = ((MidiEvent) b).getTick();
				return (ta < tb) ? -1 : ((ta == tb) ? 0 : 1);
			}
		});
	}

	/** Load the sorted events into the tracks, scaling their ticks with the interpolator. */
	public void loadMidiFileImage(Interpolator interpolator)
	{
		for (int i = 0; i < events.size(); i++)
		{
			MidiEvent e = (MidiEvent) events.elementAt(i);
			int tick = (int) WriteScoreMidiFile.absoluteTickToScaledTick(interpolator, e.getTick());
			currentTrackIndex = e.getTrackIndex();
			if (e.getMeta())
				handleMetaEvent(tick, e.getType(), e.getByteArray());
			else
				handleEvent(tick, e.getType() | e.getChannel(), e.getData1(), e.getData2());
		}
	}
}
