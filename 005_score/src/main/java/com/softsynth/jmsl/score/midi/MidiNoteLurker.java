/*
 * Turns each note a Track plays into MIDI note events, with a program change when the track's
 * program differs from the last one sent there. Events go to the image manager when one is given;
 * otherwise setTracks must be called first so that they can be added straight to the sequence
 * tracks. Each note-on and its note-off are written together, with the note-off tick worked out
 * from the note's length. noteCount and the per-track last programs are the only state that
 * persists between notifications.
 */
package com.softsynth.jmsl.score.midi;

import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.MusicJob;
import com.softsynth.jmsl.PlayLurker;
import com.softsynth.jmsl.midi.MidiInstrument;
import com.softsynth.jmsl.score.Measure;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Track;

import java.util.Enumeration;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.ShortMessage;

/**
 * Lurks on the tracks of a playing score and turns each note into MIDI events: a program change
 * when the track's instrument changes program, then note on and note off, on MIDI track
 * staff index + 1. Events go either into a MidiFileImageManager or, for the Java Sound renderer,
 * into the tracks of a Sequence. Ticks count WriteScoreMidiFile.SEQUENCER_RESOLUTION per second.
 */
class MidiNoteLurker implements PlayLurker
{
	private static final int RESOLUTION = WriteScoreMidiFile.SEQUENCER_RESOLUTION;

	/**
	 * When non-null, it takes every event and supplies the tick clock; the sequence tracks are
	 * then unused.
	 */
	private MidiFileImageManager imageManager;
	private javax.sound.midi.Track[] sequenceTracks;
	/**
	 * Starts empty, so no program change is sent until setNumTracks or setTracks sizes it.
	 */
	private int[] lastPrograms = new int[0];
	private int noteCount = 0;

	MidiNoteLurker(MidiFileImageManager imageManager)
	{
		this.imageManager = imageManager;
	}

	MidiNoteLurker()
	{
	}

	void setNumTracks(int numTracks)
	{
		// Every slot starts at -1 so that the first real program on each track always differs and
		// is sent.
		lastPrograms = new int[numTracks];
		for (int i = 0; i < numTracks; i++)
			lastPrograms[i] = -1;
	}

	/** Write into these sequence tracks, track 0 getting a tempo of 60 beats per minute so that a beat lasts a second. */
	void setTracks(javax.sound.midi.Track[] tracks)
	{
		sequenceTracks = tracks;
		setNumTracks(tracks.length);
		try
		{
			byte[] oneSecond = { 0x0F, 0x42, 0x40 };
			tracks[0].add(new javax.sound.midi.MidiEvent(new MetaMessage(0x51, oneSecond, 3), 0));
		}
		catch (InvalidMidiDataException e)
		{
			e.printStackTrace();
		}
	}

	int getNoteCount()
	{
		return noteCount;
	}

	String getSummary()
	{
		// The track count is the size of the last-program table, which is 0 if no track count was
		// ever set.
		return noteCount + " notes on " + lastPrograms.length + " tracks";
	}

	private void addEvent(int trackIndex, long tick, int type, int channel, int data1, int data2)
	{
		if (imageManager != null)
		{
			imageManager.addChannelEvent(trackIndex, tick, type, channel, data1, data2);
			return;
		}
		try
		{
			ShortMessage message = new ShortMessage();
			message.setMessage(type, channel, data1, data2);
			// With no image manager, this needs setTracks to have run, or sequenceTracks is null.
			sequenceTracks[trackIndex].add(new javax.sound.midi.MidiEvent(message, tick));
		}
		catch (InvalidMidiDataException e)
		{
			System.err.println("MIDI event left out: " + e);
		}
	}

	private long tickOf(double playTime, Measure measure)
	{
		if (imageManager != null)
			return imageManager.timeToTick(playTime);
		// Without an image manager, ticks count from the start time of the measure's score
		// collection rather than from a launch time.
		return Math.round((playTime - measure.getScoreCollection().getStartTime()) * RESOLUTION);
	}

	private static int velocityOf(double amplitude)
	{
		// Amplitudes above 1 are taken as raw velocities, others scaled: 0.5 gives round(63.5) =
		// 64, 1.0 gives 127, 300 is clamped to 127.
		int velocity = (amplitude > 1.0) ? (int) amplitude : (int) Math.round(amplitude * 127.0);
		return Math.max(0, Math.min(127, velocity));
	}

	private void addNote(int trackIndex, long tick, int channel, int pitch, int velocity, long duration)
	{
		// A pitch of 0 or below, or a zero velocity, writes nothing and is not counted.
		if ((pitch <= 0) || (velocity == 0))
			return;
		pitch = Math.max(0, Math.min(127, pitch));
		addEvent(trackIndex, tick, ShortMessage.NOTE_ON, channel, pitch, velocity);
		// The note-off comes at least one tick after the note-on, so a note of zero length still
		// has an on before its off.
		addEvent(trackIndex, tick + Math.max(1, duration), ShortMessage.NOTE_OFF, channel, pitch, 0);
		noteCount++;
	}

	public synchronized void notifyPlayLurker(double playTime, MusicJob job, int index)
	{
		Note note = ((Track) job).getNote(index);
		Measure measure = note.getTrack().getStaff().getMeasure();
		double timeStretch = measure.getTimeStretch();
		// The tick is worked out once, and the program change, the note and all its intervals
		// share it, so a chord's notes start together.
		long tick = tickOf(playTime, measure);
		// MIDI track numbers are one above the staff index, leaving track 0 for tempo and time
		// signature.
		int trackIndex = note.getTrack().getStaff().getStaffIndex() + 1;

		int channel = 0;
		int program = -1;
		int transpose = 0;
		Instrument instrument = note.getTrack().getInstrument();
		if (instrument instanceof MidiInstrument)
		{
			MidiInstrument midiInstrument = (MidiInstrument) instrument;
			// Channels 1..16 map to 0..15; 0 or values out of range are clamped, so 0 becomes 0
			// and 20 becomes 15.
			channel = Math.max(0, Math.min(15, midiInstrument.getChannel() - 1));
			program = midiInstrument.getProgram();
			transpose = (int) midiInstrument.getTransposition();
		}
		// Tracks beyond the table's size never get a program change, and a program of -1 (no
		// MidiInstrument) sends none.
		if ((trackIndex < lastPrograms.length) && (program != -1) && (lastPrograms[trackIndex] != program))
		{
			lastPrograms[trackIndex] = program;
			addEvent(trackIndex, tick, ShortMessage.PROGRAM_CHANGE, channel, program, 0);
		}

		// A note tied in from the previous one writes no new note-on, and the same holds for each
		// tied-in interval below.
		if (!note.getTiedIn())
		{
			double[] data = note.getPerformanceData();
			// Duration ticks are beats times seconds per beat times ticks per second: 0.5 beats at
			// a stretch of 2.0 last one second, i.e. RESOLUTION ticks.
			addNote(trackIndex, tick, channel, (int) Math.round(data[1]) + transpose, velocityOf(data[2]),
					Math.round(data[3] * timeStretch * RESOLUTION));
		}
		Enumeration intervals = note.getIntervals().elements();
		while (intervals.hasMoreElements())
		{
			Note interval = (Note) intervals.nextElement();
			if (interval.getTiedIn())
				continue;
			double[] sub = interval.getPerformanceData();
			addNote(trackIndex, tick, channel, (int) Math.round(sub[1]) + transpose, velocityOf(sub[2]),
					Math.round(sub[3] * timeStretch * RESOLUTION));
		}
	}
}
