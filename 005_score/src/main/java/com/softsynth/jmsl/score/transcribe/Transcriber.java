/*
 * Converts a MusicShape into notes in the measures of a Score, one measure per pass of transcribe.
 * Each pass picks a time signature, and optionally a tempo, from the stored vector. It ensures the
 * measure exists and lets MeasureExtractor cut out that measure's events. Elements left unplaced
 * by the previous measure are put in front, and beat divisions, a heuristic search and
 * SearchPathNoteMaker turn the events into Notes that are added, spelled and reported to
 * listeners. All measures share the noteBeats vector, which RestsToTiedNotes and
 * TiedNoteAccumulator post-process at the end. setScore and setSourceMusicShape must be called
 * first, and extendLastHoldTime must be set before setSourceMusicShape, which reads it.
 */
package com.softsynth.jmsl.score.transcribe;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NoteFactory;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.ScoreFrame;
import com.softsynth.jmsl.score.Tempo;
import com.softsynth.jmsl.score.Track;
import com.softsynth.jmsl.score.util.PitchSpellerLineOfFifths;
import com.softsynth.jmsl.util.JMSLClassLoader;
import com.softsynth.jmsl.util.TimeSignature;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Convert a MusicShape into a Score.
 */
public class Transcriber
{
	/**
	 * Target score; transcription starts at its current measure number, overwriting time
	 * signatures of existing measures and appending new ones past the end.
	 */
	Score score;
	MusicShape sourceShape;
	/**
	 * May hold TimeSignature and TempoTimeSignatureHolder objects mixed, since transcribe tests
	 * each element's class; both setters store into this field.
	 */
	Vector timeSignatures;
	/**
	 * Recreated by every transcribe call, filled through the note maker for all measures, then
	 * handed to the rest-to-tie and tie-accumulation passes.
	 */
	Vector noteBeats;
	Vector listeners = new Vector();
	Class timeSignatureClass;
	Class tempoTimeSignatureHolderClass;
	private boolean useAutomaticSpelling = true;
	private PitchSpellerLineOfFifths speller = new PitchSpellerLineOfFifths();
	private boolean extendLastHoldTime = false;
	
	private boolean debug = false;
	private boolean addCarriedOverMusicShapeToEnd = true;
	/**
	 * Static, so the setting is shared by every Transcriber instance.
	 */
	private static boolean fillBeatWithNote = true;

	/**
	 * Measure number whose shape is printed again in debug mode; -1 matches no measure.
	 */
	int printMeasure = -1;
	private boolean loopTimeSignatures;
	private static final String[] messages;

	/**
	 * Fills the messages table that supplies the debug and error text used below.
	 */
	static
	{
		// Decode the message table from its encoded blocks.
		String[] decoded = new String[21];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char segmentLength = '\u001e';
		int position = -1;
		int key = 74;
		boolean lastPart = false;
		while (true)
		{
			position++;
			// Each segment's characters are XORed with key ^ a mask picked by the index mod 7; the
			// character following a segment gives the next segment's length.
			char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 36;
						break;
					case 1:
						mask = 92;
						break;
					case 2:
						mask = 100;
						break;
					case 3:
						mask = 102;
						break;
					case 4:
						mask = 55;
						break;
					case 5:
						mask = 111;
						break;
					default:
						mask = 79;
						break;
				}
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < encodedLength)
			{
				segmentLength = encoded.charAt(position);
				continue;
			}
			// A second block is then decoded with its own key and first segment length before the
			// loop stops.
			if (lastPart)
				break;
			// continue with the second encoded block
			encoded = "";
			encodedLength = "".length();
			segmentLength = '\r';
			position = -1;
			key = 110;
			lastPart = true;
		}
		messages = decoded;
	}

	public Transcriber()
	{
		try
		{
			// Loaded through JMSLClassLoader for the isInstance tests in transcribe; if loading
			// fails the error is printed and the fields stay null.
			timeSignatureClass = JMSLClassLoader.load(TimeSignature.class.getName());
			tempoTimeSignatureHolderClass = JMSLClassLoader.load(TempoTimeSignatureHolder.class.getName());
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			System.out.println(messages[13] + e);
		}
		// Defaults to a single 4/4 signature, which the loop in transcribe reuses for every
		// measure unless replaced.
		setCommonTimeSig();
	}
	/**
	 * If true, carried over material is added to a measure even when that measure has no
	 * new notes. Otherwise, it is postponed until a measure with new notes is transcribed.
	 */
	public boolean isAddCarriedOverMusicShapeToEnd()
	{
		return addCarriedOverMusicShapeToEnd;
	}

	/** If true, carried over material is added to a measure even when that measure has no
	 * new notes. Otherwise, it is postponed until a measure with new notes is transcribed.
	 */
	public void setAddCarriedOverMusicShapeToEnd(boolean addCarriedOverMusicShapeToEnd)
	{
		this.addCarriedOverMusicShapeToEnd = addCarriedOverMusicShapeToEnd;
	}

	public void setCommonTimeSig()
	{
		TimeSignature ts = new TimeSignature(4, 4);
		Vector v = new Vector();
		v.addElement(ts);
		setTimeSignatures(v);
	}

	public void addTranscriberListener(TranscriberListener listener)
	{
		listeners.addElement(listener);

	}

	public void removeTranscriberListener(TranscriberListener listener)
	{
		listeners.removeElement(listener);

	}

	/**
	 * Set a Vector of TimeSignature objects to be used during transcription.
	 */
	public void setTimeSignatures(Vector timeSignatures)
	{
		this.timeSignatures = timeSignatures;
	}

	/**
	 * Set a Vector of TempoTimeSignatureHolder objects to be used during transcription.
	 * @see com.softsynth.jmsl.score.transcribe.TempoTimeSignatureHolder
	 */
	public void setTempoTimeSignatures(Vector timeSignatures)
	{
		this.timeSignatures = timeSignatures;
	}

	/**
	 * Pad any space too short for an event with a NOTE rather than a REST.
	 */
	public static void setFillBeatWithNote(boolean value)
	{
		fillBeatWithNote = value;
	}

	/** 
	 * return true if blank space is padded by a NOTE rather than a REST.
	 */
	public static boolean getFillBeatWithNote()
	{
		return fillBeatWithNote;
	}

	public void setScore(Score score)
	{
		this.score = score;
	}

	public boolean getExtendLastHoldTime()
	{
		return extendLastHoldTime;
	}

	public void setExtendLastHoldTime(boolean extendLastHoldTime)
	{
		this.extendLastHoldTime = extendLastHoldTime;
	}

	public void setSourceMusicShape(MusicShape ms)
	{
		// The placeholder is appended to the clone, not to ms.
		if (extendLastHoldTime)
		{
			sourceShape = (MusicShape)ms.clone();
			addEndNote();
		} else sourceShape = ms;
	}

	private void addEndNote()
	{
		// Dimension 3 is read as the hold time and dimension 0 as the time; e.g. a last element at
		// 15.0 holding 0.24 gets a placeholder at 15.24 with pitch 0.001, which
		// resetPlaceholderNotes later recognises.
		double lastHoldTime = sourceShape.get(sourceShape.size() - 1, 3);
		// A zero or negative hold time adds nothing.
		if (lastHoldTime > 0)
		{
			double[] l = new double[sourceShape.dimension()];
			l[0] = sourceShape.get(sourceShape.size() - 1, 0) + lastHoldTime;
			l[1] = 0.001;
			l[2] = 0.1;
			l[3] = 0.1;
			sourceShape.add(l);
		}
	}

	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}

	/**
	 *  Print the shape of the given measure number while debugging.
	 */
	public void printMeasure(int i)
	{
		printMeasure = i;
	}

	/**
	 * Create the notes based on the sourceShape.
	 */
	public void transcribe() throws SearchPathListExpansionException, ElementMissedException
	{
		// make sure we have a supported BeatDivisionScheme.
		checkBeatDivisionSchemes();
		// Fresh per call so ties from an earlier transcription are not reprocessed.
		noteBeats = new Vector();
		boolean continu = true;
		MeasureExtractor mext = new MeasureExtractor();
		mext.setSourceShape(sourceShape);
		mext.setStartTime(0.0);
		int currentMeasureNumber = score.getCurrentMeasureNumber();
		int timeSignatureIndex = 0;
		TimeSignature currentTimeSig = new TimeSignature(4, 4);
		Tempo defaultTempo = new Tempo(60.0);
		Tempo currentTempo = defaultTempo;
		boolean useTempoTimeSignatures = false;
		MusicShape carriedOverMusicShape = null;
		Note previousNote = null;
		while (continu)
		{
			// Past the end with looping on, the index wraps, e.g. three signatures and index 3
			// gives 0; without looping the last signature and tempo stay in effect.
			if ((timeSignatures != null) && (timeSignatureIndex >= timeSignatures.size()) &&
				getLoopTimeSignatures())
				timeSignatureIndex = timeSignatureIndex % timeSignatures.size();
			if ((timeSignatures != null) && (timeSignatureIndex < timeSignatures.size()))
			{
				Object currentTimeSigObject = timeSignatures.elementAt(timeSignatureIndex);
				if (timeSignatureClass.isInstance(currentTimeSigObject))
				{
					currentTimeSig = (TimeSignature)currentTimeSigObject;
				} else if (tempoTimeSignatureHolderClass.isInstance(currentTimeSigObject))
				{
					TempoTimeSignatureHolder ttsh = (TempoTimeSignatureHolder)currentTimeSigObject;
					currentTimeSig = ttsh.getTimeSignature();
					currentTempo = ttsh.getTempo();
					// Stays true for the rest of the call once any holder is met, so every later
					// measure gets a tempo set.
					useTempoTimeSignatures = true;
				} else
				{
					throw new RuntimeException(messages[10] + currentTimeSigObject.getClass());
				}
			}
			if (currentMeasureNumber >= score.size())
			{
				score.addMeasure(currentTimeSig.getNumerator(), currentTimeSig.getDenominator());
			} else
			{
				score.getMeasure(currentMeasureNumber).setTimeSig(currentTimeSig.getNumerator(),
					currentTimeSig.getDenominator());
			}

			mext.setTimeSignature(currentTimeSig);
			mext.setTempo(currentTempo);

			MusicShape extractedMusicShape;
			double nextStartTime = mext.extract();
			// extract returns -1 when no further events remain; the loop then ends after this
			// pass.
			if (nextStartTime != -1)
			{
				mext.setStartTime(nextStartTime);
				extractedMusicShape = mext.getExtractedMusicShape();
			} else
			{
				extractedMusicShape = new MusicShape(sourceShape.dimension());
				continu = false;
			}

			MusicShape measureShape = new MusicShape(sourceShape);

			// Carried-over material goes into this measure only if the measure has new events or
			// the carry-to-end option is on; otherwise it waits for the next pass.
			if ((carriedOverMusicShape != null) &&
				((extractedMusicShape.size() != 0) || (isAddCarriedOverMusicShapeToEnd())))
			{
				for (int n = 0; (n < carriedOverMusicShape.size()); n++)
				{
					measureShape.add(carriedOverMusicShape.get(n));
					// Zeroes dimension 0, the same dimension addEndNote treats as time, so carried
					// elements start the measure.
					measureShape.set(0, n, 0);
				}
			}

			for (int n = 0; (n < extractedMusicShape.size()); n++)
			{
				measureShape.add(extractedMusicShape.get(n));
			}
			// On the final pass a measure is still written if carried-over material was placed in
			// it.
			if ((nextStartTime != -1) || (measureShape.size() != 0))
			{
				if (debug)
				{
					System.out.println(messages[0] + currentTimeSig.toString() + messages[1]
						+ score.getCurrentMeasureNumber() + messages[6] + measureShape.size());
					measureShape.print();
				}
				if (printMeasure == currentMeasureNumber)
					if (debug)
						measureShape.print();

				MeasureBeatDivisions mbd = new MeasureBeatDivisions();
				mbd.setMeasure(measureShape);
				mbd.setTimeSignature(currentTimeSig);
				mbd.createAllBeatDivisionLists();

				HeuristicSearch search = new HeuristicSearch();
				search.setTimeSignature(currentTimeSig);
				search.setMeasureBeatDivisions(mbd);
				if (debug)
					System.out.println(messages[14]);
				SearchPath lineup = search.search();
				if (debug)
					System.out.println(messages[7] + lineup);

				SearchPathNoteMaker noteMaker = new SearchPathNoteMaker();
				if (debug)
					System.out.println(messages[12]);
				noteMaker.setNoteBeats(noteBeats);
				if (debug)
					System.out.println(messages[3]);
				noteMaker.setMeasure(measureShape);
				if (debug)
					System.out.println(messages[19]);
				noteMaker.setTimeSignature(currentTimeSig);
				if (debug)
					System.out.println(messages[20]);
				noteMaker.setSearchPath(lineup);
				if (debug)
					System.out.println(messages[18]);
				noteMaker.makeNotes();
				if (debug)
					System.out.println(messages[2]);
				// Static accessor; whatever the note maker could not place here becomes the
				// carry-over for the next measure, and listeners get it first.
				carriedOverMusicShape = SearchPathNoteMaker.getMissingElements();
				Enumeration ene = listeners.elements();
				while (ene.hasMoreElements())
				{
					TranscriberListener listener = (TranscriberListener)ene.nextElement();
					listener.notifyCarriedOverMusicShape(score, currentMeasureNumber, carriedOverMusicShape);
				}
				Vector notes = noteMaker.getNotes();
				if (debug)
					System.out.println(messages[15]);
				for (Enumeration enu = notes.elements(); enu.hasMoreElements();)
				{
					Note newNote = (Note)enu.nextElement();
					newNote.setDimensionNameSpace(sourceShape);
					if (debug)
					{
						System.out.println(messages[8]);
						System.out.println(messages[16] + sourceShape.getDimensionName(4));
						JMSL.printDoubleArray(newNote.getDoubleArray());
					}
					// Interval notes keep their place through their handle's track instead of
					// being added to the score.
					if (!newNote.isInterval())
					{
						// Intervals are not added to the score directly.
						score.addNote(newNote);
					} else
					{
						// Make sure track pointer is set.
						newNote.setTrack(newNote.getHandle().getTrack());
					}
					// previousNote is the last non-rest note across all measures, so spelling
					// continues over bar lines and skips rests.
					if ((previousNote != null) && (useAutomaticSpelling) && (!newNote.isRest()))
					{
						speller.spell(previousNote, newNote);
					}
					if (!newNote.isRest()) previousNote = newNote;
					for (Enumeration evene = listeners.elements(); evene.hasMoreElements();)
					{
						TranscriberListener listener = (TranscriberListener)evene.nextElement();
						// Done inside the listener loop, so pitch levels are set only when
						// listeners are registered.
						NoteFactory.setLevelPitch(newNote, newNote.getPitchData());
						listener.noteAdded(score, newNote);
					}
				}
				if (useTempoTimeSignatures)
				{
					// defaultTempo holds the previous measure's tempo (60 for the first), so the
					// two-argument call is used only where the tempo changes.
					if (currentTempo.equals(defaultTempo))
					{
						score.getMeasure(score.getCurrentMeasureNumber()).setTempo(currentTempo);
					} else
					{
						score.getMeasure(score.getCurrentMeasureNumber()).setTempo(currentTempo, true);
					}
				}
				defaultTempo = currentTempo;
				currentMeasureNumber++;
				timeSignatureIndex++;
			} else
			{
				continu = false;
			}
		}

		RestsToTiedNotes rtn = new RestsToTiedNotes();
		rtn.setNotes(noteBeats);
		rtn.extendOverRests();

		TiedNoteAccumulator accum = new TiedNoteAccumulator();
		accum.setNoteBeats(noteBeats);
		accum.accumulate();
		// Runs after tie accumulation so the placeholder notes take part in ties and beaming
		// before being silenced.
		if (extendLastHoldTime)
			resetPlaceholderNotes();
	}

	private void resetPlaceholderNotes()
	{
		for (int i = 0; (i < score.size()); i++)
		{
			for (int j = 0; (j < score.getNumStaves()); j++)
			{
				for (int k = 0; (k < score.getNumTracksPerStaff()); k++)
				{
					Track track = score.getMeasure(i).getStaff(j).getTrack(k);
					for (int n = 0; (n < track.size()); n++)
					{
						Note note = track.getNote(n);
						// Matches the 0.001 pitch that addEndNote gives its placeholder; matching
						// notes become pitch 0 and velocity 0, and the preceding note's beam is
						// cut.
						if (note.getPitchData() == 0.001)
						{
							note.setPitchData(0.0);
							note.setVelData(0.0);
							if (note.prevNote() != null)
							{
								note.prevNote().setBeamedOut(false);
							}
						}
					}
				}

			}
		}
	}

	private void checkBeatDivisionSchemes()
	{
		// Passes if at least one registered scheme has an accepted division count; e.g. the
		// schemes in main have 4, 3, 3 and 7 divisions, and the 4 is enough.
		boolean error = true;
		StringBuffer buf = new StringBuffer();
		for (Enumeration enu = BeatDivisionSchemeList.getBeatDivisionSchemes().elements(); enu.hasMoreElements();)
		{
			BeatDivisionScheme bds = (BeatDivisionScheme)enu.nextElement();
			buf.append(bds + "\n");
			if (isValidDivisionCount(bds.getNumberOfDivisions()))
			{
				error = false;
				break;
			}
		}
		if (error)
			throw new RuntimeException(messages[9] + messages[17] + buf.toString());

	}

	/**
	 * Accepts only 2, 4, 8, 16 or 32 divisions.
	 */
	private boolean isValidDivisionCount(int numberOfDivisions)
	{
		boolean succeed = true;
		if (numberOfDivisions == 2)
		{
		} else if (numberOfDivisions == 4)
		{
		} else if (numberOfDivisions == 8)
		{
		} else if (numberOfDivisions == 16)
		{
		} else if (numberOfDivisions == 32)
		{
		} else
		{
			succeed = false;
		}
		return succeed;
	}

	public static void main(String[] args)
	{
		// Demo: registers four beat division schemes, builds a five-dimension shape and
		// transcribes it into a two-staff score starting at measure 1 of three existing measures.
		BeatDivisionScheme bds0 = new BeatDivisionScheme();
		bds0.setTimeSpan(1.0);
		bds0.setMinRequired(1);
		bds0.setNumberOfDivisions(4);
		BeatDivisionSchemeList.addBeatDivisionScheme(bds0);

		BeatDivisionScheme bds1 = new BeatDivisionScheme();
		bds1.setTimeSpan(2.0);
		bds1.setMinRequired(3);
		bds1.setNumberOfDivisions(3);
		BeatDivisionSchemeList.addBeatDivisionScheme(bds1);

		BeatDivisionScheme bds1s = new BeatDivisionScheme();
		bds1s.setTimeSpan(1.0);
		bds1s.setMinRequired(3);
		bds1s.setNumberOfDivisions(3);
		BeatDivisionSchemeList.addBeatDivisionScheme(bds1s);

		BeatDivisionScheme bds0a = new BeatDivisionScheme();
		bds0a.setTimeSpan(1.0);
		bds0a.setMinRequired(6);
		bds0a.setNumberOfDivisions(7);
		BeatDivisionSchemeList.addBeatDivisionScheme(bds0a);

		MusicShape ms = new MusicShape(5);
		ms.setDimensionName(4, messages[4]);

		// Seven equal values of 1/7 followed by longer ones exercise both the seven-division
		// scheme and the simpler ones.
		ms.add(1.0 / 7.0, 60.0, 1.0, 0.1, 0.0);
		ms.add(1.0 / 7.0, 61.0, 1.0, 0.1, 1.0);
		ms.add(1.0 / 7.0, 62.0, 1.0, 0.1, 2.0);
		ms.add(1.0 / 7.0, 63.0, 1.0, 0.1, 3.0);
		ms.add(1.0 / 7.0, 64.0, 1.0, 0.1, 4.0);
		ms.add(1.0 / 7.0, 65.0, 1.0, 0.1, 5.0);
		ms.add(1.0 / 7.0, 66.0, 1.0, 0.1, 6.0);
		ms.add(0.336, 70.0, 1.0, 0.24, 8.0);
		ms.add(0.313, 72.0, 1.0, 0.24, 9.0);
		ms.add(0.313, 73.0, 1.0, 0.24, 10.0);
		ms.add(1.0, 0.0, 0.0, 0.4, 11.0);
		ms.add(0.25, 73.0, 1.0, 0.24, 12.0);
		ms.add(0.5, 74.0, 1.0, 0.24, 13.0);
		ms.add(0.75, 75.0, 1.0, 0.24, 14.0);
		ms.add(0.25, 76.0, 1.0, 0.24, 15.0);
		// Integrates dimension 0 before the shape is handed to the transcriber.
		ms.integrate(0);
		Score score = new Score(2, 1024, 800);
		score.addMeasure();
		score.addMeasure();
		score.addMeasure();

		Transcriber tran = new Transcriber();
		tran.setScore(score);
		tran.setSourceMusicShape(ms);
		score.setCurrentStaffNumber(0);
		// Transcription starts here, so measure 0 is left untouched and measures 1 and 2 get their
		// time signatures reset.
		score.setCurrentMeasureNumber(1);
		try
		{
			tran.transcribe();
		} catch (ElementMissedException e)
		{
			e.printStackTrace();
			System.out.println(messages[11] + e);
		} catch (SearchPathListExpansionException e)
		{
			e.printStackTrace();
			System.out.println(messages[5] + e);
		}
		ScoreFrame frame = new ScoreFrame();
		frame.setVisible(true);
		frame.addScore(score);
		frame.loadPrefs();
		// The frame is shown regardless of whether transcription threw.
		frame.addWindowListener(new FrameQuitWindowListener(frame));
	}
	/**
	 * If true then return to beginning of time signature vector after using the last.
	 */
	public void setLoopTimeSignatures(boolean loop)
	{
		this.loopTimeSignatures = loop;
	}

	/**
	 * Return true if set to wrap TimeSignatures.
	 * @see #setLoopTimeSignatures
	 */
	public boolean getLoopTimeSignatures()
	{
		return loopTimeSignatures;
	}

	/** Enable automatic pitch spelling of the transcribed notes.
	 @see PitchSpellerLineOfFifths
	 */
	public void setUseAutomaticSpelling(boolean useAutomaticSpelling)
	{
		this.useAutomaticSpelling = useAutomaticSpelling;
	}
}
