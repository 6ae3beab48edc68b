package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.TimeSignature;

import com.softsynth.jmsl.util.RunRange;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Use a Score to generate Noteworthy Mus commands. The generated script loads a
 * template file and saves a mus file for each measure.
 *
 */
public class ScoreWriter
{
	private Score s;
	private PrintWriter out;
	private String templateName;
	private String musPrefix;
	public final static String copyright = "copyright (C) 2000 Alex Sample, all rights reserved";

	/**
	 * Create a writer associated with a template file and a mus prefix. The script
	 * will generate a load file followed by a mus file for each measure of the
	 * score using the prefix as the musfile name.
	 * @param s			Score to format
	 * @param out 	Where to write script
	 * @param templateName Name of template grw file to load
	 * @param musPrefix Prefix to mus file to create
	 */
	public ScoreWriter(Score s, PrintWriter out, String templateName, String musPrefix)
	{
		this.out = out;
		this.s = s;
		this.templateName = templateName;
		this.musPrefix = musPrefix;
	}

	/**
	 * Write a script to the output writer
	 */
	public void write()
	{
		int measureNumber = 0;
		// Placeholder signature no real measure is expected to match, so the first measure writes
		// its signature.
		TimeSignature sig = new TimeSignature(-1, -1);
		TimeSignature newsig;
		boolean newsigbool;

		for (Enumeration e = s.getScoreCollection().elements(); e.hasMoreElements(); )
		{
			Measure m = (Measure)e.nextElement();

			out.println("rs");
			out.println();
			out.println("G " + templateName);
			newsig = (TimeSignature)m.getTimeSig();
			// The signature is written only when it differs from the previous measure's.
			newsigbool = !newsig.equals(sig);
			sig = newsig;
			int staffNumber = 1;
			// Staves are written in reverse storage order but numbered from 1 in the order
			// written.
			for (int i = m.size() - 1; i >= 0; i--)
			{ // staves
				Staff st = (Staff)m.get(i);
				out.println("IN" + staffNumber + " 0 0 1 200");
				out.println("0 200");
				boolean split = false;
				// Only staff 1 carries the M token with the staff count; split records that a
				// token is already on the line, so the next one needs a '/' separator.
				if (staffNumber == 1)
				{
					out.print("M" + m.size());
					split = true;
				}
				if (newsigbool)
				{
					if (split) out.print("/");
					out.print(newsig);
					split = true;
				}
				for (Enumeration e1 = st.elements(); e1.hasMoreElements(); )
				{ // tracks
					writeOneTrack((Track)e1.nextElement(), split, staffNumber);
				}
				out.println();
				staffNumber++;
			}
			out.println("SA " + getMusFilename(measureNumber));
			measureNumber++;
		}

	}

	private void writeOneTrack(Track t, boolean split, int staffNumber)
	{
		String currentPitch = "";
		boolean textRepeat = false;
		int currentOctave;
		int n;

		t.layoutChildren();

		// always clear pitch context with each track
		currentOctave = -1;
		// write pitches
		for (int i = 0; i < t.size(); i++)
		{
			Note nn = (Note)t.get(i);
			String thisPitch;
			if (nn.isRest())
				thisPitch = "r";
			else
			{
				thisPitch = NoteNamer.getPitchName(nn.getLevel(), 0);
				if (nn.getAccHidden() == false)
				{
					switch (nn.getAcc())
					{
						case 1: // sharp
							thisPitch += "s";
							break;
						case 2: // flat
							thisPitch += "f";
							break;
						case 3: // natural
							thisPitch += "n";
							break;
					}
				}
				// The octave is appended only when it changes from the previous pitched note;
				// starting at -1 forces it on the first one.
				n = NoteNamer.getOctaveName(nn.getLevel(), 0);
				if (n != currentOctave)
				{
					thisPitch += n;
					currentOctave = n;
				}
			}
			// After a repeat marker no separator is added, because the repeat's '/' already
			// separates.
			if (split)
				if (! textRepeat) out.print("/");
			// A token equal to the previous one is written as a bare '/' repeat, except on the
			// last note, which is always spelled out.
			if (currentPitch.equals(thisPitch) && i != t.size() - 1)
			{
				out.print("/");
				textRepeat = true;
			} else
			{
				out.print(thisPitch);
				textRepeat = false;
			}
			currentPitch = thisPitch;
			split = true;
		}
		// write M at end of pitch track
		if (staffNumber == 1)
		{
			// Staff 1's pitch line ends with an M token.
			if (split) out.print("/");
			out.print("M");
			split = true;
		}

		out.println(";");

		// write durations
		String currentDur = "";
		split = false;

		for (int i = 0; i < t.size(); i++)
		{
			Note nn = (Note)t.get(i);
			String thisDur = noteDurString(nn);
			if (split)
				if (! textRepeat) out.print("/");
			if (currentDur.equals(thisDur) && i != t.size() - 1)
			{
				out.print("/");
				textRepeat = true;
			} else
			{
				out.print(thisDur);
				textRepeat = false;
			}
			currentDur = thisDur;
			split = true;
		}

		out.println(";");

		// empty line
		out.println(";");

		// beaming
		boolean beam = false; // true if we are in a beam group
		boolean beamWritten = false; // true once a beam run has been written to out
		boolean multipleBeams = false; // true once a group has been added to beamsString
		// NO longer uses newBeamCode
		boolean newBeamCode = true;
		String beamsString = "";
		boolean doTuplet = false;
		int tuplet = 0;
		RunRange range = new RunRange(); // = 0 if not set
		int rangeCount = 0;
		// rangeCount is the one-based position of the current note.
		for (Enumeration e = t.elements(); e.hasMoreElements(); )
		{
			rangeCount++;
			Note nn = (Note)e.nextElement();
			// A beamed-out note opens or continues a group; the next note that is not beamed out
			// closes the group and belongs to it. A group still open when the track ends is not
			// written.
			if (nn.getBeamedOut())
			{
				if (beam == false)
				{
					range.start = rangeCount;
					beam = true;
					// The whole group takes the tuplet of its first note.
					tuplet = nn.getTuplet();
				}

			}
			else
			{  // end range
				if (beam == true)
				{
					// E.g. beamed-out notes at indices 1 and 2 followed by index 3 give start 2
					// and end 4, covering indices 1 to 3.
					range.end = rangeCount;
					beam = false;
					doTuplet = true; // test will modify

					// write a tuplet group instead if the group starts or ends with a rest,
					// or contains durations bigger than an eighth
					if (tuplet != 0 && (startsOrEndsWithARest(t, range.start - 1, range.end - 1) ||
						BeamRenderer.containsDursBiggerThanEighth(t, range.start - 1, range.end) ))
					{
						// add group beaming
						if (multipleBeams) beamsString += "/";
						beamsString += rangeString(range, t, tuplet, -1, true, startsWithRest(t, range.start - 1), endsWithRest(t, range.end - 1));
						multipleBeams = true;
						doTuplet = false;
					}

					// beam runs of durations within the group
					Vector v = new Vector();
					// v stops at the group's last note, so duration runs cannot extend past the
					// group.
					for (int j = 0; j < range.end; j++) v.addElement(t.get(j));
					int srange = range.start - 1;
					int erange = range.end;
					// j walks the group's zero-based indices, range.start-1 through range.end-1.
					for (int j = srange; j < erange; j++)
					{
						RunRange rr = BeamRenderer.findDurationRun(v, j, 3);
						if (rr.isValid() && rr.length() > 1)
						{
							String rangeString = "";
							// A group already written as a tuplet bracket has its inner runs
							// written without a tuplet.
							if (tuplet != 0 && doTuplet)
								rangeString = rangeString(rr, t, tuplet, 0, false);
							else
								rangeString = rangeString(rr, t, 0, 0, false);
							if (rangeString.length() > 0)
							{
								if (beamWritten) out.print("/");
								out.print(rangeString);
								beamWritten = true;
							}
							// continue one past the end of the run
							j = rr.end;
						}
					}

				}

			}
		}
		// Beam runs were printed as found; tuplet group brackets were collected and go on the
		// following line.
		out.println(";");
		out.print(beamsString);
		out.println(";");
	}

	private String getMusFilename(int i)
	{
		// Index 0 gives prefix + "00A", 25 gives "00Z", 26 gives "01A", 260 gives "10A"; names
		// repeat after 2600 measures.
		char nameLetter = (char)(i % 26 + (int)'A');
		char nameDigit0 = (char)(i / 26 % 10 + (int)'0');
		char nameDigit1 = (char)(i / 260 % 10 + (int)'0');
		return musPrefix + nameDigit1 + nameDigit0 + nameLetter + ".MUS";
	}

	String noteDurString(Note nn)
	{
		String thisDur;
		int tuplet;
		tuplet = nn.getTuplet();
		// Plain notes use the core name; triplets with noteDur up to 4 add a 'T'; other tuplets
		// write 4 divided by the duration, truncated, e.g. 0.25 gives 16.
		if (tuplet == 0)
			thisDur = Note.coreDurationNames[nn.getNoteDur()];
		else if (tuplet == 3 && nn.getNoteDur() <= 4)
		{
			thisDur = "T" + Note.coreDurationNames[nn.getNoteDur()];
		} else
		{
			thisDur = (int)(4.0 / nn.getDurationData()) + "";
		}
		for (int dotCount = 0; dotCount < nn.getNumDots(); dotCount++)
		{
			thisDur += ".";
		}

		return thisDur;
	}

	static String rangeString(RunRange range, Track t, int tuplet, int rangeDelta, boolean doTuplet)
	{
		return rangeString(range, t, tuplet, rangeDelta, doTuplet, false, false);
	}

	// optionally caps the left and right side of a tuplet range

	static String rangeString(RunRange range, Track t, int tuplet, int rangeDelta, boolean doTuplet, boolean leftRightCap, boolean rightLeftCap)
	{
		// Track indices become one-based counts of beamable notes, so rests and other non-beamable
		// notes are not counted.
		int start = trackIndexToBeamableNoteIndex(t, range.start + rangeDelta, true);
		start++;  // one-based
		int end = trackIndexToBeamableNoteIndex(t, range.end + rangeDelta, false);
		end++;  // one-based
		String tupletend = "";
		String tupletstart = "";
		// A single-note tuplet still gets a bracket: start steps back one and both ends are
		// capped.
		if (doTuplet && start == end)
		{
			start--;
			tupletstart = ".4";
			tupletend = ".3";
		} else
		{
			if (doTuplet && leftRightCap)
			{
				start--;
				tupletstart = ".4"; // cap the left side
			}

			if (doTuplet && rightLeftCap)
			{
				tupletend = ".3"; // cap the right side
			}
		}
		// An empty span writes nothing.
		if (start == end)
		{
			return "";
		} else if (tuplet == 0)
		{
			return start + tupletstart + " " + end + tupletend;
		} else
		{
			// Tuplet spans put the tuplet in the hundreds of the end value, e.g. tuplet 3 ending
			// at note 5 writes 305.
			return start + tupletstart + " " + (tuplet * 100 + end) + tupletend;
		}
	}

	static int trackIndexToBeamableNoteIndex(Track t, int index, boolean left)
	{
		// Counts beamable notes at indices 0 through index, less one: the zero-based number of the
		// note at index, or of the last beamable note before it.
		int noteNum = -1;
		boolean addOne = true;
		for (int i = 0; i <= index; i++)
		{
			Note nn = (Note)t.get(i);
			if (nn.isBeamable())
				noteNum++;
		}
		// start cannot be a rest!
		if (left)
		{
			// A left edge on a non-beamable note moves on to the next beamable note, if one
			// remains in the track.
			if (! ((Note)t.get(index)).isBeamable())
			{
				addOne = false;
				while (index < t.size() && addOne == false)
				{
					Note nn = (Note)t.get(index);
					addOne = nn.isBeamable();
					index++;
				}
				if (addOne) noteNum++;
			}
		}
		return noteNum;
	}

	// true if the note at either index is a rest
	boolean startsOrEndsWithARest(Track t, int startIndex, int endIndex)
	{
		boolean endsOrStartsWithRest = false;
		Note startNote = (Note)t.get(startIndex);
		Note endNote = (Note)t.get(endIndex);
		if (startNote.isRest() || endNote.isRest())
			endsOrStartsWithRest = true;
		return endsOrStartsWithRest;
	}

	boolean startsWithRest(Track t, int startIndex)
	{
		boolean startsWithRest = false;
		Note startNote = (Note)t.get(startIndex);

		if (startNote.isRest())
			startsWithRest = true;
		return startsWithRest;
	}

	boolean endsWithRest(Track t, int endIndex)
	{
		boolean endsWithRest = false;
		Note endNote = (Note)t.get(endIndex);

		if (endNote.isRest())
			endsWithRest = true;
		return endsWithRest;
	}

}
