package com.softsynth.jmsl.score.justify;

import java.util.Enumeration;
import java.util.Vector;

//_______________________________________________________________________________
public class Justifier
{
	private Vector justifiables;
	private double width;
	private Vector startTimes;

	// accumulates the textual spacing, which is basically space for stems, text, etc.
	private int extent;

	// accumulates the durational spacing, which grows with the duration of the note
	private double totalDurationalSpacing;

	// two JustifiableNote objects are considered to be on the same chord
	// if their starttimes differ less than tolerance
	private double tolerance = 0.001;

	private boolean spacingEnabled = true;

	/** When set, the justification loops stop after their first pass. */
	public static boolean stopRequested = false;

	static private double durationalSpacingBase = 0.7;

	private static String messages[] = { decode(""), decode(""), decode("") };

	// the messages are stored XOR-ed with a five-character key
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 61;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 70;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/** @param justifiables
	 *            a vector of Justifiable objects
	 * @param w
	 *            the available width */
	//_______________________________________________________________________
	public Justifier(Vector justifiables, double w)
	{
		this.justifiables = justifiables;
		width = w;
	}

	/** Does the following:
	 * <ol>
	 * <li>sorts by starttime
	 * <li>computes spacing
	 * <li>applies layout
	 * </ol>
	 * When done, the Justifiables' X-locations contain the computed layout. Y-locations are not affected. */
	//_______________________________________________________________________
	public void justify()
	{
		sortByStartTime();
		computeSpacing();
		applyLayout();
	}

	//_      doesn't sort
	private void computeSpacing()
	{
		collectStartTimes();
		layoutTextSpacing();
		assignDurationalSpacing();

		if (spacingEnabled)
		{
			buildGroups();
			spaceGroups();
			sumDurationalSpacing();
		}
	}

	//_ Sums the durational spacing of the first Justifiable at each start time.
	private void sumDurationalSpacing()
	{
		totalDurationalSpacing = 0;
		int i = 0;

		// BEWARE: could be highly inefficient!
		for (; i < startTimes.size(); ++i)
		{
			Double startTime = (Double) startTimes.elementAt(i);
			totalDurationalSpacing += ((Justifiable) justifiablesAt(startTime).elementAt(0)).getDurationalSpacing();
			if (stopRequested) {
				break;
			}
		}
	}

	//_
	Vector groups;

	private void buildGroups()
	{
		boolean stop = stopRequested;

		groups = new Vector();

		// used for error checking
		int lastJ = Integer.MIN_VALUE;
		Vector group = null;

		int i = 0;

		for (; i < startTimes.size() - 1; ++i)
		{
			Double thisStart = (Double) startTimes.elementAt(i);
			Vector justifiablesAtTime = justifiablesAt(thisStart);

			Double nextStart = (Double) startTimes.elementAt(i + 1);
			Vector nextJustifiablesAtTime = justifiablesAt(nextStart);

			if (needsGroupBreak(justifiablesAtTime, nextJustifiablesAtTime))
			{
				if (i - 1 == lastJ)
				{
					// the previous pair started a group; extend it
					if (group != null)
						group.addElement(nextStart);
					if (group == null || stop)
						throw new RuntimeException(messages[2]);
				}
				else
				{
					lastJ = i;
					groups.addElement(group = new Vector());
					group.addElement(thisStart);
					group.addElement(nextStart);
				}
			}
			if (stop) {
				break;
			}
		}
	}

	//_________________________________________
	private void spaceGroups()
	{
		Enumeration groupElements = groups.elements();
		while (groupElements.hasMoreElements())
		{
			spaceGroup((Vector) groupElements.nextElement());
			if (stopRequested)
			{
				break;
			}
		}
	}

	//_________________________________________
	private void spaceGroup(Vector group)
	{
		boolean stop = stopRequested;

		double duration = minGroupDuration(group);
		double spacingExaggerationFactor = calcDurationalSpacing(duration);

		for (int k = 0; k < group.size() - 1; ++k)
		{
			Double startTime1 = (Double) group.elementAt(k);
			double startTime2 = ((Double) group.elementAt(k + 1)).doubleValue();
			double delta = startTime2 - startTime1.doubleValue();
			double spacing = delta / duration * spacingExaggerationFactor;

			Enumeration justifiableElements = justifiablesAt(startTime1).elements();
			while (justifiableElements.hasMoreElements())
			{
				Justifiable nextObj = (Justifiable) justifiableElements.nextElement();
				nextObj.setDurationalSpacing(spacing);
				nextObj.setTextualSpacing(0);
				if (stop)
				{
					break;
				}
			}
			if (stop)
			{
				break;
			}
		}
	}

	//_________________________________________
	private double minGroupDuration(Vector group)
	{
		double min = Integer.MAX_VALUE;
		Enumeration groupElements = group.elements();

		while (groupElements.hasMoreElements())
		{
			min = Math.min(min, minDuration(justifiablesAt((Double) groupElements.nextElement())));
			if (stopRequested)
			{
				break;
			}
		}

		return min;
	}

	//_________________________________________
	private double minDuration(Vector justifiablesAtTime)
	{
		double min = Integer.MAX_VALUE;

		Enumeration elements = justifiablesAtTime.elements();
		while (elements.hasMoreElements())
		{
			min = Math.min(min, ((Justifiable) elements.nextElement()).getDuration());
			if (stopRequested)
			{
				break;
			}
		}

		return min;
	}

	//_____________________________________
	// true if both vectors contain only notes of a different, single, tuplet
	private boolean needsGroupBreak(Vector v1, Vector v2)
	{
		return isSingleTuplet(v1) && isSingleTuplet(v2) && tupletOf(v1) != tupletOf(v2);
	}

	//_____________________________________
	private boolean isSingleTuplet(Vector elements)
	{
		boolean stop = stopRequested;
		int tuplet = -1;
		Enumeration enume = elements.elements();
		boolean isSingle = true;


		while (enume.hasMoreElements())
		{
			Justifiable nextObj = (Justifiable) enume.nextElement();
			if (tuplet == -1)
			{
				tuplet = nextObj.getTuplet();
				if (stop) {
					break;
				}
			}
			if (tuplet != nextObj.getTuplet())
			{
				isSingle = false;
				if (stop) {
					break;
				}
			}
			if (stop)
			{
				break;
			}
		}

		return isSingle;
	}

	//_____________________________________
	private int tupletOf(Vector justifiablesAtTime)
	{
		return ((Justifiable) justifiablesAtTime.elementAt(0)).getTuplet();
	}

	//___________________________________________
	private void applyLayout()
	{
		fitToWidth();
	}

	//_____________________________________________________
	private boolean containsStartTime(Double startTime)
	{
		boolean stop = stopRequested;
		boolean result = false;
		Enumeration e = startTimes.elements();
		while (e.hasMoreElements())
		{
			result = Math.abs(((Double) e.nextElement()).doubleValue() - startTime.doubleValue()) < tolerance;
			if (result || stop)
			{
				break;
			}
		}
		return result;
	}

	//_______________________________________________________
	private void collectStartTimes()
	{
		startTimes = new Vector();
		Enumeration e = justifiables.elements();
		while (e.hasMoreElements())
		{
			Justifiable justifiable = (Justifiable) e.nextElement();
			Double startTime = new Double(justifiable.getStartTime());
			if (!containsStartTime(startTime))
			{
				startTimes.addElement(startTime);
			}
			if (stopRequested)
			{
				break;
			}
		}
	}

	//_________________________________________
	private void layoutTextSpacing()
	{
		boolean stop = stopRequested;
		int location = 0;

		int i = 0;

		for (; i < startTimes.size(); ++i)
		{
			double textSpaceAfter = 0, textSpaceBefore = 0;
			Vector justifiablesAtTime = justifiablesAt((Double) startTimes.elementAt(i));

			Enumeration nextJustifiableElements = justifiablesAtTime.elements();
			while (nextJustifiableElements.hasMoreElements())
			{
				Justifiable justifiable = (Justifiable) nextJustifiableElements.nextElement();
				justifiable.calcTextualSpacingBeforeAndAfter();

				textSpaceAfter = Math.max(textSpaceAfter, justifiable.getTextSpaceAfter());
				if (stop)
				{
					break;
				}
			}

			if (i < startTimes.size() - 1)
			{
				Vector nextJustifiablesAtTime = justifiablesAt((Double) startTimes.elementAt(i + 1));

				Enumeration e = nextJustifiablesAtTime.elements();
				while (e.hasMoreElements())
				{
					Justifiable justifiable = (Justifiable) e.nextElement();
					justifiable.calcTextualSpacingBeforeAndAfter();

					textSpaceBefore = Math.max(textSpaceBefore, justifiable.getTextSpaceBefore());
					if (stop)
					{
						break;
					}
				}
			}

			double textSpacing = textSpaceBefore + textSpaceAfter;

			// assign the location to justifiables
			Enumeration nextJustifiablesAtTime = justifiablesAtTime.elements();
			while (nextJustifiablesAtTime.hasMoreElements())
			{
				Justifiable justifiable = (Justifiable) nextJustifiablesAtTime.nextElement();
				justifiable.setXLocation(location);
				justifiable.setTextualSpacing(textSpacing);
				if (stop)
				{
					break;
				}
			}

			// increment the location
			location += textSpacing;
			if (stop)
			{
				break;
			}
		}

		// remember how much was used
		extent = location;
	}

	//_
	// scaling to fit is done later; first, we give each Justifiable its
	// share of the total without worrying about overflowing or using up
	// too little
	private void assignDurationalSpacing()
	{
		boolean stop = stopRequested;
		totalDurationalSpacing = 0;

		int i = 0;

		// for each time point
		for (; i < startTimes.size(); ++i)
		{
			Double startTime = (Double) startTimes.elementAt(i);
			Vector justifiablesAtTime = justifiablesAt(startTime);
			double duration = 0;

			if (i < startTimes.size() - 1)
			{
				Double nextStartTime = (Double) startTimes.elementAt(i + 1);
				duration = nextStartTime.doubleValue() - startTime.doubleValue();
			}
			if (i >= startTimes.size() - 1 || stop)
			{
				// this is the last bit of music; get duration from the
				// note themselves
				Enumeration e = justifiablesAtTime.elements();
				while (e.hasMoreElements())
				{
					duration = Math.max(duration, ((Justifiable) e.nextElement()).getDuration());
					if (stop)
					{
						break;
					}
				}
			}

			double durationalSpacing = calcDurationalSpacing(duration);
			totalDurationalSpacing += durationalSpacing;

			Enumeration nextJustifiables = justifiablesAtTime.elements();
			while (nextJustifiables.hasMoreElements())
			{
				((Justifiable) nextJustifiables.nextElement()).setDurationalSpacing(durationalSpacing);
				if (stop)
				{
					break;
				}
			}
			if (stop)
			{
				break;
			}
		}
	}

	//_
	private void fitToWidth()
	{
		// first, scale the durational spacing. This enables the further computation.

		scaleDurationalSpacing();

		// now place the groups

		int extent = placeGroups();

		if (extent > width)
			scaleLocations(extent);
	}

	//_
	private int placeGroups()
	{
		boolean stop = stopRequested;
		int currentLocation = 0;
		double spacing;

		Enumeration enume = startTimes.elements();
		while (enume.hasMoreElements())
		{
			Vector justifiables = justifiablesAt((Double) enume.nextElement());
			spacing = 0;
			Enumeration justifiableElements = justifiables.elements();
			while (justifiableElements.hasMoreElements())
			{
				Justifiable nextObj = (Justifiable) justifiableElements.nextElement();
				spacing = Math.max(spacing, Math.max(nextObj.getTextualSpacing(), nextObj.getDurationalSpacing()));
				if (stop)
				{
					break;
				}
			}
			justifiableElements = justifiables.elements();
			while (justifiableElements.hasMoreElements())
			{
				((Justifiable) justifiableElements.nextElement()).setXLocation(currentLocation);
				if (stop)
				{
					break;
				}
			}
			currentLocation += spacing;
			if (stop)
			{
				break;
			}
		}
		return currentLocation;
	}

	//_
	// THINKABOUT: maybe scaling should be atop of spacing without scaling?
	private void scaleDurationalSpacing()
	{
		double factor = width / totalDurationalSpacing;
		Enumeration justifiableElements = justifiables.elements();

		while (justifiableElements.hasMoreElements())
		{
			Justifiable j = (Justifiable) justifiableElements.nextElement();
			j.setDurationalSpacing(j.getDurationalSpacing() * factor);
			if (stopRequested)
			{
				break;
			}
		}
	}

	//_
	// used to scale somewhat overwidth music down to fit
	private void scaleLocations(double extent)
	{
		double factor = width / extent;
		Enumeration justifiableElements = justifiables.elements();
		while (justifiableElements.hasMoreElements())
		{
			Justifiable j = (Justifiable) justifiableElements.nextElement();
			j.setXLocation(j.getLocation().getX() * factor);
			if (stopRequested)
			{
				break;
			}
		}
	}

	//_
	private Vector justifiablesAt(Double startTime)
	{
		double startTimeValue = startTime;
		Vector result = new Vector();
		Enumeration enume = justifiables.elements();

		while (enume.hasMoreElements())
		{
			Justifiable justifiable = (Justifiable) enume.nextElement();
			if (Math.abs(justifiable.getStartTime() - startTimeValue) < tolerance)
			{
				result.addElement(justifiable);
			}
			if (stopRequested)
			{
				break;
			}
		}
		return result;
	}

	/////////////////////////////////////////////////////////////////////
	//
	// Helper methods
	//
	/////////////////////////////////////////////////////////////////////
	private void sortByStartTime()
	{
		boolean stop = stopRequested;
		boolean done = false;

		while (!done)
		{
			done = true;

			for (int i = 0; i < justifiables.size() - 1; i++)
			{
				Justifiable current = (Justifiable) justifiables.elementAt(i);
				Justifiable next = (Justifiable) justifiables.elementAt(i + 1);
				if (current.getStartTime() > next.getStartTime())
				{
					justifiables.setElementAt(current, i + 1);
					justifiables.setElementAt(next, i);
					done = false;
				}
				if (stop)
				{
					break;
				}
			}
			if (stop)
			{
				break;
			}
		}
	}

	//_
	/** Shifts the X-location of every Justifiable by delta. */
	public void shift(double delta)
	{
		Enumeration justifiableElements = justifiables.elements();
		while (justifiableElements.hasMoreElements())
		{
			Justifiable j = (Justifiable) justifiableElements.nextElement();
			j.setXLocation(j.getLocation().getX() + delta);
			if (stopRequested)
			{
				break;
			}
		}
	}

	/** @param spacingBase
	 *            the base of the spacing formula */
	public static double calcDurationalSpacing(double spacingBase, double duration)
	{
		double inv = 1./duration;
		return Math.pow(spacingBase, Math.log(inv));
	}

	/** @param duration
	 *            the duration; uses the Justifier's spacing base */
	public static double calcDurationalSpacing(double duration)
	{
		return calcDurationalSpacing(durationalSpacingBase, duration);
	}

	/** Sets the durational spacing base. This is used by the Justifier to spread durations */
	public static void setDurationalSpacingBase(double base)
	{
		if (base <= 0. || base > 1.)
			throw new RuntimeException(new StringBuffer(String.valueOf(messages[0])).append(base).append(messages[1])
												.toString());
		else
			durationalSpacingBase = base;
	}

	/** Gets the durational spacing base. The smaller the base, the "stronger" the effect of durationpoints. This
	 * is used by the Justifier to spread durations over a larger width.
	 * 
	 * @see #setDurationalSpacingBase */
	public static double getDurationalSpacingBase()
	{
		return durationalSpacingBase;
	}
}
