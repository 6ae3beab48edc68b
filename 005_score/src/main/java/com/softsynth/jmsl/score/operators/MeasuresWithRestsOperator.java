package com.softsynth.jmsl.score.operators;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.score.Measure;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.NoteFactory;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.ScoreFrame;
import com.softsynth.jmsl.util.FrameCloser;
import com.softsynth.jmsl.score.ScoreOperator;
import com.softsynth.jmsl.score.Staff;
import com.softsynth.jmsl.score.Track;
import com.softsynth.jmsl.util.TimeSignature;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Clears every staff of a score that holds only rests.
 * <p>
 * If <b>withRests</b> is true, the cleared staff is filled with rests again;
 * if it is false, then it simply removes the notes from those staves.
 * 
 * @see com.softsynth.jmsl.score.operators.PitchClassSelector
 */
public class MeasuresWithRestsOperator implements ScoreOperator
{
	private boolean withRests = true;
	Hashtable<Integer, Vector<Integer>> restDivisions = new Hashtable<Integer, Vector<Integer>>();
	
	public MeasuresWithRestsOperator()
	{ 
		this(false);
	}

	/**
	 * Sets whether or not to fill measures with rests or not.
	 * 
	 * @param withRests
	 *            true if you want to fill with rests
	 */
	public MeasuresWithRestsOperator(boolean withRests)
	{	this.withRests = withRests;
		initDefaultDivisions();
	}

	public String getName()
	{
		if (withRests)
			return stringTable[7];
		else
			return stringTable[5];
	}

	public void operate(Score score)
	{
		for (int i = 0; i < score.size(); i++)
		{
			Measure m = score.getMeasure(i);
			for (int j = 0; j < m.size(); j++)
			{ // staves
				Staff s = m.getStaff(j);
				boolean isEmpty = true;
				for (int k = 0; k < s.size(); k++)
				{ // track
					Track tr = s.getTrack(k);
					for (int l = 0; l < tr.size(); l++)
					{ // notes
						if (!tr.getNote(l).isRest())
						{
							isEmpty = false;
						}
					}
				}
				if (isEmpty)
				{
					resetStaff(s);
				}
			}
		}
		score.setDirty(true);
		score.render();
	}

	/**
	 * Removes all the notes in all the tracks of a staff and optionally adds
	 * appropriate rests if <b>withRests</b> is true.
	 * 
	 * @param staff
	 *            the staff to reset
	 */
	private void resetStaff(Staff staff)
	{
		TimeSignature timeSig = staff.getMeasure().getTimeSig();
		for (int i = 0; i < staff.size(); i++)
		{
			staff.getTrack(i).removeAll();
		}
		// filling measures with rests
		if (withRests) { fillMeasure(staff.getTrack(0), timeSig); }
	}

	public String getResultString()
	{
		return null;
	}

	/**
	 * Imports information about note/rest divisions.
	 * 
	 * @param file
	 *            file to import. If there's any errors with formatting, prints
	 *            an error and stops reading, keeping the previous divisions.
	 * @exception IOException
	 *                for IO errors.
	 */
	public void loadRestDivisionLookupFile(File file) throws IOException
	{
		boolean formatProblems = false;
		Hashtable<Integer,Vector<Integer>> div = new Hashtable<Integer, Vector<Integer>>();
		BufferedReader br = new BufferedReader(new FileReader(file));
		String current = br.readLine();
		while (current != null && !formatProblems)
		{
			Integer denom = null;
			Vector<Integer> v = new Vector<Integer>();
			StringTokenizer st = new StringTokenizer(current, stringTable[4]);
			if (st.hasMoreTokens())
			{
				try
				{
					denom = new Integer(st.nextToken());
				} catch (NumberFormatException e)
				{
					System.err.println(stringTable[2] + e);
					formatProblems = true;
				}
				if (!formatProblems)
				{
					if (st.hasMoreTokens())
					{
						while (st.hasMoreTokens() && !formatProblems)
						{
							try
							{
								v.addElement(new Integer(st.nextToken()));
							} catch (NumberFormatException e)
							{
								System.err.println(stringTable[1] + e);
								formatProblems = true;
							}
						}
					} else
					{
						System.err.println(stringTable[6]);
						formatProblems = true;
					}
					if (!formatProblems)
					{
						int sum = 0;
						for (int i = 0; i < v.size(); i++)
						{
							sum = sum + v.elementAt(i).intValue();
						}
						if (sum != denom.intValue())
						{
							System.err.println(stringTable[3]);
							formatProblems = true;
						}
					}
				}
			} else
			{
				System.err.println(stringTable[8]);
				formatProblems = true;
			}
			if (!formatProblems) { div.put(denom, v); }
			current = br.readLine();
		}
		if (!formatProblems) { restDivisions = div; }
	}

	// initializes the rest divisions into the default rest table
	private void initDefaultDivisions()
	{
		Vector<Integer> v;
		Integer key;
		key = new Integer(4);
		v = new Vector<Integer>();
		v.addElement(new Integer(4));
		restDivisions.put(key, v);
		key = new Integer(3);
		v = new Vector<Integer>();
		v.addElement(new Integer(3));
		restDivisions.put(key, v);
		key = new Integer(2);
		v = new Vector<Integer>();
		v.addElement(new Integer(2));
		restDivisions.put(key, v);
		key = new Integer(6);
		v = new Vector<Integer>();
		v.addElement(new Integer(3));
		v.addElement(new Integer(3));
		restDivisions.put(key, v);
	}

	/**
	 * Fills a measure with rests according to its time signature. If a
	 * division is provided for the numerator of the time signature, it will use
	 * that division to fill the measure. If not, it will break down the measure
	 * by core note duration.
	 * 
	 * @param track
	 *            the track to fill with rests
	 * @param timeSig
	 *            the time signature of the measure to fill
	 */
	private void fillMeasure(Track track, TimeSignature timeSig)
	{
		Integer k = new Integer(timeSig.getNumerator());
		if (restDivisions.containsKey(k))
		{
			fillWithDivisions(track, timeSig);
		} else
		{
			fillWithCoreDurations(track, timeSig);
		}
	}

	/**
	 * Fills a zeroed out track with rests according to the rest division
	 * table. It draws the appropriate rest durations based on the measure's
	 * time signature.
	 * 
	 * @param track
	 *            the track to fill with rests
	 * @param timeSig
	 *            the time signature of the measure to fill
	 */
	private void fillWithDivisions(Track track, TimeSignature timeSig)
	{
		Integer key = new Integer(timeSig.getNumerator());
		Note n;
		Vector<?> v = (Vector<?>) restDivisions.get(key);
		double totaltime = timeSig.getTimePerBeat() * timeSig.getNumerator();
		for (int i = 0; i < v.size(); i++)
		{
			double baseTime = (double) ((Integer) v.elementAt(i)).intValue()
					/ (double) timeSig.getNumerator();
			n = NoteFactory
					.makeNote(totaltime * baseTime, 0.0, 0.0, 0.0);
			track.insertNote(n, i);
		}
	}

	/**
	 * Fills a zeroed out track with rests according to a number of core
	 * durations. It walks the core durations in order and inserts each one as
	 * often as it still fits, until the measure is full. It fills measures
	 * based on the total time of that measure.
	 * 
	 * @param track
	 *            the track to fill with rests
	 * @param timeSig
	 *            the time signature of the measure to fill
	 */
	private void fillWithCoreDurations(Track track, TimeSignature timeSig)
	{
		int index = 0;
		double time = timeSig.getTotalTime();
		for (int i = 0; i < Note.coreDurations.length && time != 0.0; i++)
		{
			double duration = Note.coreDurations[i];
			while (duration <= time)
			{
				Note note = NoteFactory.makeNote(duration, 0.0, 0.0, 0.0);
				track.insertNote(note, index++);
				time -= duration;
			}
		}
		System.out.println();
	}

	public static void main(String args[])
	{
		JMSL.clock.setAdvance(0.1);
		// setup the score
		Score score = new Score(1, 1024, 800);
		for (int i = 2; i <= 14; i++)
		{	score.addMeasure(i, 4);
			score.addMeasure(i, 8);
			score.addMeasure(i, 16);
		}
		MeasuresWithRestsOperator op = new MeasuresWithRestsOperator(true);
		try
		{	op.loadRestDivisionLookupFile(new File(stringTable[0]));
		}
		catch (IOException exc) { exc.printStackTrace(); }
		op.operate(score);
		String s = op.getResultString();
		System.out.println(s);
		ScoreFrame scoreFrame = new ScoreFrame();
		scoreFrame.addScore(score);
		scoreFrame.addWindowListener(new FrameCloser(scoreFrame));
		scoreFrame.setVisible(true);
	}
	
	

	private static final String[] stringTable;
	// decodes the string table from two length-prefixed encoded blocks
	static {
		String[] strings = new String[9];
		int count = 0;
		String text = "";
		int textLength = "".length();
		char chunkLength = '=';
		int pos = -1;
		int key = 4;
		boolean secondBlock = false;
		while (textLength > 0)
		{
			pos++;
			char[] chars = text.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			boolean skipCheck = chars.length <= 1;
			while (skipCheck || index < chars.length)
			{
				skipCheck = false;
				int mask;
				switch (index % 7)
				{
				case 0:
					mask = 57;
					break;
				case 1:
					mask = 76;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 44;
					break;
				case 4:
					mask = 89;
					break;
				case 5:
					mask = 13;
					break;
				default:
					mask = 4;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			strings[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < textLength)
			{
				chunkLength = text.charAt(pos);
				continue;
			}
			if (secondBlock)
			{
				break;
			}
			secondBlock = true;
			text = "";
			textLength = "".length();
			chunkLength = '\u001e';
			pos = -1;
			key = 89;
		}
		stringTable = strings;
	}
}
