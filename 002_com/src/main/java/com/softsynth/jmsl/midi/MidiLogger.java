/*
 * Records timestamped MIDI events while logging is on and writes them as a format 1 Standard MIDI
 * File. log appends events in arrival order. writeMidiFile pauses logging, sorts events by time
 * stamp, groups them by the channel in the low 4 bits of the status byte, then writes a tempo
 * track followed by one track per channel. Times become ticks measured from when logging was last
 * switched on, at 960 ticks per quarter and a fixed 60 BPM, so one second is one quarter note.
 */
package com.softsynth.jmsl.midi;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicJob;
import com.softsynth.midifile.MIDIFileOutput;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Log Midi in a vector and write it to a file.
 * 
 */
public class MidiLogger {
	/**
	 * Off by default; events passed to log before setMidiLogging(true) are dropped.
	 */
	private boolean logging = false;
	private Vector events;
	/**
	 * Reset each time logging turns on; toTicks measures every event time from here.
	 */
	private double startTime;
	/**
	 * Written into the file header; with the 60 BPM tempo this is also ticks per second.
	 */
	private int ticksPerQuarter = 960;

	public MidiLogger() {
		events = new Vector();
	}

	public void clear() {
		// Leaves startTime as it is; it changes only when logging is switched on again.
		events.removeAllElements();
	}

	public void setMidiLogging(boolean state) {
		// The assignment inside the condition stores the new state first; only switching on
		// records a new start, so off then on restarts the tick origin.
		if ((logging = state) == true)
			startTime = JMSL.realTime();
	}

	public synchronized void log(double time, int command, int pitch, int velocity) {
		if (logging) {
			events.addElement(new LoggedMidiEvent(time, command, pitch, velocity));
		}
	}

	private int toTicks(double inTime, int ticks) {
		// Example: an event 2.5 s after startTime gives 2.5 * 960 = 2400 ticks; the cast
		// truncates, and times before startTime come out negative.
		return (int) ((inTime - startTime) * ticks);
	}

	private void writeTempo(MIDIFileOutput midiFile, int delta, double tempoInBPM) throws IOException {
		// Set Tempo holds microseconds per quarter note: 60 BPM gives 1,000,000, written
		// big-endian in three bytes as 0x0F, 0x42, 0x40.
		int bytesPerQuarterNote = (int) (60.0 * 1000000 / tempoInBPM);
		byte data[] = new byte[3];
		data[0] = (byte) ((bytesPerQuarterNote & 0x00FF0000) >> 16);
		data[1] = (byte) ((bytesPerQuarterNote & 0x0000FF00) >> 8);
		data[2] = (byte) (bytesPerQuarterNote & 0x000000FF);
		// 0x51 is the Set Tempo meta-event type.
		midiFile.writeMetaEvent(delta, 0x51, data);
	}

	private void writeTrack(MIDIFileOutput midiFile) throws IOException {
		midiFile.startTrack();
		writeTempo(midiFile, 0, 60.0);
		// The tempo-only track ends one second, 960 ticks, after startTime.
		double endTime = startTime + 1.0;
		midiFile.writeEndOfTrack(toTicks(endTime, ticksPerQuarter));
		midiFile.finishTrack();
	}

	// When jobs is set, each loop below runs its first pass before checking its condition.
	public void writeMidiFile(String filename) throws IOException {
		MusicJob jobs[] = MidiIO.getJobs();
		System.out.println(stringTable[1] + filename);
		// Logging is paused so log calls add nothing while events are sorted and grouped; the
		// earlier state is restored at the end.
		boolean saveLogging = logging;
		logging = false;
		LoggedMidiEvent sorted[] = sortedEvents();
		MIDIFileOutput midiFile = new MIDIFileOutput(filename);
		Hashtable table = groupByChannel(sorted);
		// One track per channel plus the tempo track, hence size() + 1.
		midiFile.writeHeader(1, table.size() + 1, (short) ticksPerQuarter);
		writeTrack(midiFile);
		double lastEventTime = -1.0;
		Enumeration kenum = table.keys();
		for (boolean firstPass = jobs != null; firstPass || kenum.hasMoreElements(); firstPass = false) {
			Integer key = (Integer) kenum.nextElement();
			Vector chanList = (Vector) table.get(key);
			// Reset per channel so each track's end comes from its own last event.
			lastEventTime = -1.0;
			// Channel is printed 1-based: a status low nibble of 0 prints as 1.
			System.out.println(stringTable[0] + (1 + key.intValue()));
			midiFile.startTrack();
			Enumeration eenum = chanList.elements();
			for (boolean firstEvent = jobs != null; firstEvent || eenum.hasMoreElements(); firstEvent = false) {
				LoggedMidiEvent event = (LoggedMidiEvent) eenum.nextElement();
				lastEventTime = event.getTimeStamp();
				int eventTime = toTicks(lastEventTime, ticksPerQuarter);
				midiFile.writeEvent(eventTime, event.getStatus(), event.getData1(), event.getData2());
			}

			// Each channel track ends five seconds, 4800 ticks, after its last event.
			double endTime = lastEventTime + 5.0;
			midiFile.writeEndOfTrack(toTicks(endTime, ticksPerQuarter));
			midiFile.finishTrack();
		}

		midiFile.close();
		logging = saveLogging;
		System.out.println(stringTable[2]);
	}

	private Hashtable groupByChannel(LoggedMidiEvent[] event) {
		MusicJob jobs[] = MidiIO.getJobs();
		Hashtable table = new Hashtable();
		int i = 0;
		for (boolean firstPass = jobs != null; firstPass || i < event.length; firstPass = false) {
			LoggedMidiEvent mEvent = event[i];
			// The low 4 bits of a channel status byte are the MIDI channel, 0 to 15, so there are
			// at most 16 channel tracks.
			Integer chan = new Integer(mEvent.getStatus() & 0xf);
			if (!table.containsKey(chan))
				table.put(chan, new Vector());
			Vector chanList = (Vector) table.get(chan);
			// Events arrive here sorted, so each channel's list stays in time order.
			chanList.addElement(mEvent);
			i++;
		}
		return table;
	}

	private LoggedMidiEvent[] sortedEvents() {
		MusicJob jobs[] = MidiIO.getJobs();
		// Copying into an array leaves the log itself in arrival order.
		LoggedMidiEvent sorted[] = new LoggedMidiEvent[events.size()];
		int i = 0;
		for (boolean firstPass = jobs != null; firstPass || i < sorted.length; firstPass = false) {
			sorted[i] = (LoggedMidiEvent) events.elementAt(i);
			i++;
		}

		// bubble sort by time stamp until a pass makes no swap
		boolean inOrder = false;
		for (boolean firstPass = jobs != null; firstPass || !inOrder; firstPass = false) {
			inOrder = true;
			int k = 0;
			for (boolean firstCompare = jobs != null; firstCompare || k < sorted.length - 1; firstCompare = false) {
				// Strict > never swaps equal time stamps, so events logged at the same time keep
				// their logged order.
				if (sorted[k].getTimeStamp() > sorted[k + 1].getTimeStamp()) {
					LoggedMidiEvent temp = sorted[k];
					sorted[k] = sorted[k + 1];
					sorted[k + 1] = temp;
					inOrder = false;
				}
				k++;
			}
		}
		return sorted;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		MusicJob jobs[] = MidiIO.getJobs();
		Enumeration e = events.elements();
		for (boolean firstPass = jobs != null; firstPass || e.hasMoreElements(); firstPass = false) {
			// One event per line, in logged order rather than sorted.
			buffer.append(((LoggedMidiEvent) e.nextElement()).toString() + "\n");
		}

		return buffer.toString();
	}

	// Decodes the obfuscated string table.
	static {
		String[] strings = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 42;
		int pos = -1;
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 13;
					break;
				case 1:
					mask = 43;
					break;
				case 2:
					mask = 38;
					break;
				case 3:
					mask = 108;
					break;
				case 4:
					mask = 12;
					break;
				case 5:
					mask = 49;
					break;
				default:
					mask = 125;
					break;
				}
				chars[k] = (char) (chars[k] ^ (43 ^ mask));
				k++;
			} while (k < chars.length);
			strings[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
			} else {
				break;
			}
		}
		stringTable = strings;
	}

	private static final String[] stringTable;

}
