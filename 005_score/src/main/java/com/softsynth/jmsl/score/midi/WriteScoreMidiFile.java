/*
 * Renders a Score into a MIDI file by playing it on a non-real-time clock while lurkers record
 * what plays. write stores the file name and calls loadMidiFileImage. That method resets the image
 * manager, attaches measure, note and stretch lurkers, and sets the playback range to a section or
 * to the whole score. It then swaps JMSL.clock for a NonRealTimeMusicClock and launches the score
 * collection with a StopNotifier attached as a stop playable. notifyStop finishes the file: it
 * writes tempo and time-signature events, closes, sorts and writes the tracks, restores the saved
 * clock and reports to an optional listener.
 */
package com.softsynth.jmsl.score.midi;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicClock;
import com.softsynth.jmsl.NonRealTimeMusicClock;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.ScoreCollection;
import com.softsynth.jmsl.score.ScoreCollectionBehavior;
import com.softsynth.jmsl.score.Staff;
import com.softsynth.jmsl.score.TieManager;
import com.softsynth.jmsl.score.Track;
import com.softsynth.jmsl.util.Interpolator;
import com.softsynth.midifile.MIDIFileOutput;

import java.awt.Frame;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Each instance holds one Score. Every loadMidiFileImage call rebuilds the per-run lurkers and the
 * image manager.
 */
public class WriteScoreMidiFile {
/** Ticks per quarter note */
public final static short SEQUENCER_RESOLUTION = 960;

	Score score;
	MidiFileImageManager imageManager;
	MidiNoteLurker noteLurker;
	MidiMeasureLurker measureLurker;
	PlaytimeStretchNoteLurker playtimeStretchLurker;
	
	StopNotifier stopNotifier;
	
	/**
	 * Holds the clock that was active before loadMidiFileImage swapped in the non-real-time clock,
	 * and notifyStop puts it back. If a second write starts before notifyStop has run, this field
	 * is overwritten with the non-real-time clock and the original clock is lost.
	 */
	MusicClock savedClock;
	
	boolean sectionPlayback = false;
	
	String fileName;
	
	ScoreMIDIFileWriterListener writerListener;

	/**
	 * Handed to the PlaytimeStretchNoteLurker. It is replaced on each loadMidiFileImage, so every
	 * file starts with a new one.
	 */
	Vector stretchVector = new Vector();

	private static Note[] notes;

	/**
	 * Message table read by index for console output and for the two file names in main. The
	 * static initializer fills it once.
	 */
	private static final String[] strings;

	// Decodes the message table from its encoded form.
	static {
		String[] decoded = new String[10];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char segmentLength = '\u0015';
		Note[] initialNotes = new Note[3];
		int pos = -1;
		// Installs a three-element note array before any instance exists. getNotes therefore
		// returns non-null unless setNotes is later given null.
		setNotes(initialNotes);
		int seed = 35;
		boolean lastBlock = false;
		while (encodedLength > 0) {
			pos++;
			char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0: key = 123; break;
					case 1: key = 63; break;
					case 2: key = 9; break;
					case 3: key = 63; break;
					case 4: key = 84; break;
					case 5: key = 12; break;
					default: key = 39; break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < encodedLength) {
				segmentLength = encoded.charAt(pos);
			} else if (lastBlock) {
				break;
			} else {
				encoded = "";
				encodedLength = "".length();
				segmentLength = '%';
				pos = -1;
				seed = 84;
				lastBlock = true;
			}
		}
		strings = decoded;
	}
	
  /*
    Constructs a MIDI write for a Score.
  */
  public WriteScoreMidiFile() {
  	// Lets the object exist before a write. loadMidiFileImage replaces this manager on every run.
  	imageManager = new MidiFileImageManager();
  	
  	stopNotifier = new StopNotifier(this);
  }
  
	/**
	 * Must be called before write, because every later step reads score without a null check.
	 */
	public void setScore(Score score) {
		this.score = score;
	}
	
	public void setScoreMIDIFileWriterListener(ScoreMIDIFileWriterListener listener) {
		writerListener = listener;
	}
	
	public void write(String fileName) {
		this.fileName = fileName;
		loadMidiFileImage();
	}
	
	/**
	 * loadMidiFileImage creates noteLurker and playtimeStretchLurker before calling this method;
	 * only the measure lurker is created here.
	 */
	private void addPlayLurkersToAll() {
		// Add music measure callback
		measureLurker = new MidiMeasureLurker(imageManager);
		score.getScoreCollection().addPlayLurker(measureLurker);
		Note[] currentNotes = getNotes();
		score.getScoreCollection().addPlayLurker(playtimeStretchLurker);

		// Recurse score structure looking for tracks
		for (int measIndex = 0; (currentNotes == null && measIndex == 0) || measIndex < score.size();
				measIndex++) {
			// Walks measure, then staff, then track, adding the one noteLurker to each track. For
			// 4 measures, each with 2 staves of 3 tracks, it is added 24 times.
			Enumeration stavesEnum = score.getMeasure(measIndex).elements();
			for (boolean skipStaffCheck = currentNotes == null; skipStaffCheck || stavesEnum.hasMoreElements(); skipStaffCheck = false) {
				Enumeration tracksEnum = ((Staff) stavesEnum.nextElement()).elements();
				for (boolean skipTrackCheck = currentNotes == null; skipTrackCheck || tracksEnum.hasMoreElements(); skipTrackCheck = false) {
					((Track) tracksEnum.nextElement()).addPlayLurker(noteLurker);
				}
			}
		}
	}
	
	/**
	 * Removes the same lurker fields from the same places. Call it before a new loadMidiFileImage
	 * replaces those fields.
	 */
	protected void removePlayLurkersFromAll() {
		score.getScoreCollection().removePlayLurker(measureLurker);
		Note[] currentNotes = getNotes();
		score.getScoreCollection().removePlayLurker(playtimeStretchLurker);
		for (int measIndex = 0; (currentNotes == null && measIndex == 0) || measIndex < score.size(); measIndex++) {
			Enumeration stavesEnum = score.getMeasure(measIndex).elements();
			for (boolean skipStaffCheck = currentNotes == null; skipStaffCheck || stavesEnum.hasMoreElements(); skipStaffCheck = false) {
				Enumeration tracksEnum = ((Staff) stavesEnum.nextElement()).elements();
				for (boolean skipTrackCheck = currentNotes == null; skipTrackCheck || tracksEnum.hasMoreElements(); skipTrackCheck = false) {
					((Track) tracksEnum.nextElement()).removePlayLurker(noteLurker);
				}
			}
		}
	}
	
	public void setSectionPlayback(boolean playbackPiece) {
		sectionPlayback = playbackPiece;
	}
	
	public void loadMidiFileImage() {
		
  	TieManager.pruneTies(score);
  	Note[] currentNotes = getNotes();
  	
		score.setNoteFlash(false);
		score.setTurnPages(false);
		imageManager = new MidiFileImageManager();
		
		stretchVector = new Vector();
		
		// Uses one track per staff plus one more. With 3 staves, the header declares format 1, 4
		// tracks and 960 ticks per quarter note, and the note lurker and the track list are sized
		// to match.
		int trackCount = score.getNumStaves() + 1;
  	imageManager.handleHeader(1, trackCount, SEQUENCER_RESOLUTION);  // format, ntrks, division
  	
  	noteLurker = new MidiNoteLurker(imageManager);
  	playtimeStretchLurker = new PlaytimeStretchNoteLurker(stretchVector);
  	noteLurker.setNumTracks(trackCount);

  	imageManager.initTracks(trackCount);

  	addPlayLurkersToAll();
  	
		ScoreCollection scoreCollection = score.getScoreCollection();
		// Turns looping off, so the start and end range set below decides which measures are
		// played.
		scoreCollection.setRepeats(Integer.MAX_VALUE);
 		((ScoreCollectionBehavior) scoreCollection.getBehavior()).setLoop(false);
 		
		// Plays the current section's start and end measures; otherwise it plays measures 0 to
		// score.size() - 1, for example 0 to 11 for a 12-measure score.
		if (sectionPlayback) {
			int startMeas = score.getCurrentScoreSection().getStart();
		 	int endMeas = score.getCurrentScoreSection().getEnd();
		 	
			System.out.println(strings[2] + startMeas + strings[4] + endMeas);
			
		 	((ScoreCollectionBehavior) scoreCollection.getBehavior()).setStartEndLoop(startMeas, endMeas, false);
		 	if (currentNotes == null) {
		 		Note.setStringTable(new String[2]);
		 		((ScoreCollectionBehavior) scoreCollection.getBehavior()).setStartEndLoop(0, (score.size() - 1), false);
		 	}
		} else {
			((ScoreCollectionBehavior) scoreCollection.getBehavior()).setStartEndLoop(0, (score.size() - 1), false);
		}
		
 		// Registers the notifier before launch; notifyStop removes it again.
 		scoreCollection.addStopPlayable(stopNotifier);
 		
		// Begin each track of the image.
		for (int i = 0; (currentNotes == null && i == 0) || i < trackCount; i++) {
			imageManager.handleBeginTrack(i);
		}
		try {
			// Keeps the MIDI device quiet during the fast non-real-time run; notifyStop turns it
			// back on.
			if (JMSL.midi != null) {
				JMSL.midi.setQuiet(true);
			}
		}
		catch (SecurityException se) {
			throw se;
		}
		
		// With a NonRealTimeMusicClock, the score plays without waiting in real time. The launch
		// time read from this clock becomes the image's time origin.
		savedClock = JMSL.clock;
		JMSL.clock = new NonRealTimeMusicClock();
		double launchTime = JMSL.now();
		imageManager.setLaunchTime(launchTime);
		
		scoreCollection.launch(launchTime);
	}
	
	/**
	 * Depends on the lurkers, fileName and savedClock set by an earlier loadMidiFileImage.
	 */
	public void notifyStop() {
		ScoreCollection scoreCollection = score.getScoreCollection();
		// remove stopNotifier here
		scoreCollection.removeStopPlayable(stopNotifier);
		if (JMSL.midi != null) {
			// restablish midi synth
			JMSL.midi.setQuiet(false);
		}

		long startTime = System.currentTimeMillis();

		// Starts errorMessage as the file name plus a table entry. A caught exception replaces it
		// with the exception text, and errorFree tells the listener which case occurred.
		boolean errorFree = true;
		String errorMessage = fileName + strings[0];

		try {
			// Writes tempo and time-signature events through the same stretch interpolator that is
			// later used to load the image. End-of-track markers and sorting must come before the
			// image is built.
			Interpolator interpolator = playtimeStretchLurker.getInterpolator();
			
			// write out the ticks for the tempo events
			measureLurker.writeTempi(interpolator);
			measureLurker.writeTimeSignatures(interpolator);
			
			// write out the end of track marker
			imageManager.closeTracks();
			
			// write the image into a single big file
	    imageManager.sort();
	    imageManager.loadMidiFileImage(interpolator);
	    
			// Opens the file only once the image is complete. A FileNotFoundException or
			// SecurityException here is printed and reported, not thrown.
			MIDIFileOutput midiFileOutput = new MIDIFileOutput(fileName);
			imageManager.write(midiFileOutput);
			midiFileOutput.close();
			
		} catch (FileNotFoundException e) {
			errorFree = false;
			errorMessage = e + "";
			System.err.println(e);
		} catch (SecurityException se) {
			errorFree = false;
			errorMessage = se + "";
			System.err.println(se);
		} catch (IOException e) {
			errorFree = false;
			errorMessage = e + "";
			System.err.println(strings[9] + e);
			e.printStackTrace();
		}
			
	  	// Prints the elapsed milliseconds as seconds, so 2500 ms prints 2.5.
	  	long endTime = System.currentTimeMillis();
				
		System.out.println(strings[7] + fileName + 
			strings[3] + 
			(((double) (endTime - startTime)) / 1000.0) + 
			strings[1]);
		// dump a little info
		System.out.println(strings[5] + noteLurker.getNoteCount());
		
		// Also runs after any of the three caught exceptions, because the catch blocks do not
		// return.
		JMSL.clock = savedClock;
		if (writerListener != null) writerListener.reportMIDIFileWritten(errorFree, errorMessage);
	}
	

	/**
	 * Converts the tick that is position along the absolute timeline of the song to
	 * a tick position in the timeline as interpreted by the interpolator that is also
	 * given as a parameter.
	 */
	public static long absoluteTickToScaledTick(Interpolator interpolator, long absoluteTick) {
		// Divides by 960 to get quarter notes, maps them through the interpolator, then scales
		// back to ticks, truncating. If interp maps 2.0 to 3.0, tick 1920 becomes 2880.
		return (long) (interpolator.interp(absoluteTick / (double) SEQUENCER_RESOLUTION) * SEQUENCER_RESOLUTION);
	}
	
	/**
	 * Opens a frame that exits on close, loads a score and writes it. If loading fails, the stack
	 * trace is printed and a null score is passed on.
	 */
	public static void main(String[] args) {
		Frame f = new Frame();
		f.addWindowListener(new ExitOnCloseWindowListener());
		f.setSize(200, 200);
		f.setVisible(true);
		
		Score myScore = null;
		try { myScore = Score.load(strings[6]); } catch (IOException e) { e.printStackTrace(); }
		WriteScoreMidiFile wsmf = new WriteScoreMidiFile();
		wsmf.setScore(myScore);
		wsmf.write(strings[8]);
	}

	/**
	 * Replaces the static note array that all instances share.
	 */
	public static void setNotes(Note[] newNotes) {
		notes = newNotes;
	}

	public static Note[] getNotes() {
		return notes;
	}
}
