/*
 * Collects the MIDI file events of one track in the order they are added, prints them one per
 * line, and writes them to a MIDIFileOutput between startTrack and finishTrack.
 */
package com.softsynth.midifile;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class MIDIFileTrack
{
	public Vector events;

	public MIDIFileTrack()
	{
		events = new Vector();
	}
	
	public void addEvent(MIDIFileEvent mfe)
	{
		events.addElement(mfe);
	}
	
	public void print()
	{
		Enumeration iter = events.elements();
		while (iter.hasMoreElements())
		{
			System.out.println(((MIDIFileEvent) iter.nextElement()).toString());
		}
	}
	
	public void write(MIDIFileOutput mfo) throws IOException
	{
		mfo.startTrack();
		Enumeration iter = events.elements();
		while (iter.hasMoreElements())
		{
			// Events go out in the order they were added, with no sorting by tick.
			MIDIFileEvent mfe = (MIDIFileEvent) iter.nextElement();
			mfe.write(mfo);
		}
		mfo.finishTrack();
	}

}
