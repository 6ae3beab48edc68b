package com.softsynth.jmsl.score;

import java.awt.Font;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Lays a Score's measures out in rows inside the component area minus margins, and records the
 * visible range startingMeasure..startingMeasure+numMeasures-1 for elements(), getMeasures() and
 * measureDisplayed().
 */
public class ScoreLayoutManager implements ZoomListener
{
	Score score;
	int width, height;				/* width, height of viewable area available for displaying a score (component size) */
	int measuresPerLine;
	double zoom; 					/* 1 == "normal", 2 == two times bigger */
	double drawableWidth;			/* width corresponding to width minus margins */
	double drawableHeight;			/* height corresponding to height minus margins */
	Font textFont;					/* font used to render text, outside of musical notation */
	boolean wrap = true;			/* if false, do not wrap measures over more than one line (truncate) */
	int startingMeasure, numMeasures;	/* starting measure and number of measures laid out on screen - populated by layoutMeasures() */

	public  final static double LEFT_MARGIN = 20,
	TOP_MARGIN = 15,
	RIGHT_MARGIN = 20,
	BOTTOM_MARGIN = 15;

	public final static String copyright = "copyright (C) 2000 Sam Example, all rights reserved";

	/**
	 * Constructor (default measuresPerLine to 1)
	 * @param _score Parent Score
	 * @param _width Width of overall drawing area
	 * @param _height Height of overall drawing area
	 */
	public ScoreLayoutManager(Score _score, int _width, int _height)
	{
		this(_score, _width, _height, 1);
	}

	/**
	 * Constructor
	 * @param _score Parent Score
	 * @param _width Width of overall drawing area
	 * @param _height Height of overall drawing area
	 * @param _measuresPerLine Number of Measures to attempt to fit on one line of display if wrapping
	 */
	public ScoreLayoutManager(Score _score, int _width, int _height, int _measuresPerLine)
	{
		score = _score;
		measuresPerLine = _measuresPerLine;
		width = _width;
		height = _height;
		calcDrawableDimensions();
		zoom = 1.0;
		// The size is truncated to an int, so zoom 1.0 gives a 12 point font.
		textFont = new Font ("SansSerif", Font.PLAIN, (int)(zoom * 12));
  }

	/**
	 * Calculate the drawable rectangle by substracting the margins.
	 */
	public void calcDrawableDimensions()
	{
		// Example: width 400 and height 300 give a drawable width of 360 and height of 270. These
		// values stay as computed until this method runs again.
		drawableWidth = width - (LEFT_MARGIN + RIGHT_MARGIN);
		drawableHeight = height - (TOP_MARGIN + BOTTOM_MARGIN);
	}

  /**
   * Get Enumeration of Notes visible by this manager.  Iterates tracks in the following order:
   * for staff = firstStaffToRender..nStaves-1
   *     for track = 0..nTracks-1
	 *         for measure = startingMeasure..startingMeasure+numMeasures-1.
   * @return Enumeration of Notes
   */
  public Enumeration elements()
  {
  	// The enumerator copies the range from the most recent layoutMeasures call.
  	return new ScoreLayoutManagerEnumerator(score, startingMeasure, numMeasures);
  }

	/**
	 * Get the status of measure wrapping
	 * @return true if measures are wrapped
	 */
	public boolean getWrap()
	{
		return wrap;
	}
	
	/**
	 * Set wrapping of measures over several lines
	 * @param _wrap If true, wrap measures (default)
	 */
	public void setWrap( boolean _wrap)
	{
		wrap = _wrap;
	}
	
	/**
	 * Get Vector of Measures visible by this manager
	 * @return Vector of Measures
	 */
	public Vector getMeasures()
	{
		Vector measureVec = new Vector();
	
		// Measures are returned in index order. The Vector is empty when numMeasures is 0.
		for (int itr = 0; itr < numMeasures; itr++)
		{
			measureVec.addElement(score.getMeasure(startingMeasure + itr));
		}
		return measureVec;
	}

	/**
	 * Get number of measures per line if wrapping; irrelevant otherwise
	 * @return Number of measures per line if wrapping; irrelevant otherwise
	 */
	public int getMeasuresPerLine()
	{
		return measuresPerLine;
	}

	/**
	 * Test whether a measure will be rendered on the currently rendered page.
	 * 
	 * @param measure Measure index to test
	 */
	boolean measureDisplayed(int measure)
	{
		// This is a half-open range, so startingMeasure+numMeasures is already off screen.
		return ((measure >= startingMeasure) && (measure < (startingMeasure + numMeasures)));
	}

	/** Whether the measure with this index is on the page laid out last. */
	public boolean isMeasureShown(int measure)
	{
		return measureDisplayed(measure);
	}

	/**
	 * Get drawing area width
	 * @return Drawing area width
	 */
	public int getWidth()
	{
		return width;
	}
	
	/**
	 * Set drawing area width
	 * @param _width New drawing area width
	 */
	public void setWidth( int _width)
	{
		width = _width;
	}
	
	public void setHeight( int _height)
	{
		height = _height;
	}
	
	/**
	 * Get drawing area height
	 * @return Drawing area height
	 */
	public int getHeight()
	{
		return height;
	}

	/**
	 * Get drawable width (drawing area width minus left and right margins)
	 * @return Drawable width
	 */
	public double getDrawableWidth()
	{
		return drawableWidth;
	}
	
	/**
	 * Get drawable height (drawing area height minus top nd bottom margins)
	 * @return Drawable height
	 */
	public double getDrawableHeight()
	{
		return drawableHeight;
	}

	/**
	 * Get scoring zoom factor
	 * @return Zoom factor, 1.0 is normal
	 */
	public double getZoom()
	{
		return zoom;
	}

	/**
	 * Set scoring zoom factor
	 * @param _zoom The zoom factor
	 */
	public void setZoom( double _zoom)
	{
		zoom = _zoom;
	}


	/**
	 * Given a system's y anchor, an MSL notation note height and a scale, return note's appropriate y coordinate.
	 */
	public static int calcNoteYPos( int systemYAnchor, int mslnote, double scale)
	{
		// Higher note numbers give smaller y values. Example: mslnote 71 at scale 1 gives
		// systemYAnchor + (132-71-1)*6 = systemYAnchor + 360.
		return systemYAnchor + (int)((132 - mslnote - 1) * 6 * scale);
	}


	/** calcNoteYPos for an anchor that is not on a whole pixel. */
	public static double calcNoteYPos( double systemYAnchor, int mslnote, double scale)
	{
		return systemYAnchor + (int)((132 - mslnote - 1) * 6 * scale);
	}

	/**
	 * Determine whether two given Measures have the same clef.
	 * @param m1
	 * @param m2
	 * @return true If all the clefs are the same
	 */
	public static boolean clefsSame(Measure m1, Measure m2)
	{
		// Staves are compared pairwise in order, and comparison stops at the shorter measure, so
		// extra staves are ignored. Measures with no staves count as the same.
		boolean ret = true;
		Staff staff1, staff2;

		for (Enumeration m1Itr = m1.elements(), m2Itr = m2.elements();
		m1Itr.hasMoreElements() && m2Itr.hasMoreElements(); )
		{
			staff1 = (Staff)m1Itr.nextElement();
			staff2 = (Staff)m2Itr.nextElement();
			ret = staff1.getClef().getClefType() == staff2.getClef().getClefType();
			if (!ret) break;
		}
		return ret;
	}

	/**
	 * Determine whether two given Measures have the same key signature.
	 * 
	 * @param m1
	 * @param m2
	 * @return true if the key signatures are the same
	 */
	public static boolean keySignaturesSame(Measure m1, Measure m2)
	{
		boolean ret = true;
		Staff staff1, staff2;
		KeySignature keySig1, keySig2;

		for (Enumeration m1Itr = m1.elements(), m2Itr = m2.elements();
		m1Itr.hasMoreElements() && m2Itr.hasMoreElements(); )
		{
			staff1 = (Staff)m1Itr.nextElement();
			staff2 = (Staff)m2Itr.nextElement();
			keySig1 = staff1.getKeySignature();
			keySig2 = staff2.getKeySignature();
			// Both the type and the number of accidentals must match on every staff pair.
			ret = (keySig1.getKeySignatureType() == keySig2.getKeySignatureType() &&
					keySig1.getNumAccidentals() == keySig2.getNumAccidentals());
			if (!ret) break;
		}
		return ret;
	}

	/**
	 * Determine whether two given Measures have the same time signature.
	 * 
	 * @param m1
	 * @param m2
	 * @return true Time signature is the same
	 */
	public static boolean timeSigsSame(Measure m1, Measure m2)
	{
		return m1.getTimeSig().equals(m2.getTimeSig());
	}


	/**
	 * Layout measures for display.  This method uses a greedy algorithm, using as many measures as fit on
	 * a single line before moving to subsequent lines.  If nothing fits, the first Measure is still laid out.
	 *
	 * @param measureNumber Measure number to use as the first Measure laid out
	 * @return number of measures that fit on the current page.
	 * @throws IndexOutOfBoundsException if measureNumber is out of bounds
	 */
	public int layoutMeasures( int measureNumber)
	{
		Measure measure = null;
		Point p;
		int row;
		boolean firstMeasureLaidOut = true;

		// This is assigned before the bounds check, so it changes even when the exception is
		// thrown.
		startingMeasure = measureNumber;
		if (measureNumber >= score.getScoreCollection().size())
		{
			throw new IndexOutOfBoundsException("ScoreLayoutManager.layoutMeasures() measure number " + measureNumber + " out of range!");
		}

		// Every row uses the first measure's height times zoom.
		double systemHeight = zoom * score.getMeasure(measureNumber).getHeight();
		if (systemHeight <= 0)
			throw new NumberOutOfRangeException("ScoreLayoutManager.layoutMeasures() bad systemHeight " + systemHeight + "!");
		// Example: drawable height 270 and system height 100 give 2 rows. The minimum of 1 keeps a
		// row when a system is taller than the area.
		int rows = Math.max(1,(int)getDrawableHeight()/(int)systemHeight);

		if (!wrap)	/* if not wrapping, force one row of output */
		{
			rows = 1;
		}

		int measureArrayPos = measureNumber;
		boolean nothingFit = true;
		// Reset so the count covers only this layout pass.
		numMeasures = 0;

		for (row = 0; row < rows; row++)
		{
			double currXPos = 0;	/* x position relative to start of this line */
			firstMeasureLaidOut = true;

			// Greedy fill: a measure goes on this row only if its zoomed width fits in what
			// remains. The first one that does not fit starts the next row.
			for (;	measureArrayPos < score.getScoreCollection().size() &&
						currXPos + (zoom * score.getMeasure(measureArrayPos).getWidth()) <= getDrawableWidth();
						measureArrayPos++)
			{
				// Example: row 1 with systemHeight 100 gives y = 100 + 15 = 115.
				p = new Point((int)(currXPos + LEFT_MARGIN), (int)(row*systemHeight + TOP_MARGIN));
				measure = score.getMeasure(measureArrayPos);
				measure.calcWidthFromMeasureContents();
				measure.resetLeftMargin();

				/* fill measure with information about what to render */
				if (firstMeasureLaidOut) {
					measure.setDisplayClef(true);
					measure.setDisplayTimeSig(true);
					measure.setDisplayKeySignature(true);
				} else {
					measure.setDisplayClef(!clefsSame(measure,
							score.getMeasure(measureArrayPos-1)));
					measure.setDisplayTimeSig(!timeSigsSame(measure,
							score.getMeasure(measureArrayPos - 1)));
					measure.setDisplayKeySignature(
							!keySignaturesSame(measure, score.getMeasure(measureArrayPos - 1)));
				}

				// Read after calcWidthFromMeasureContents, and the x position advances by the
				// zoomed value.
				double currWidth = measure.getWidth();
				measure.calcMaxDuration();
				if (currWidth <= 0)
					throw new NumberOutOfRangeException("ScoreLayoutManager.layoutMeasures() bad measure width " +
							currWidth + "!");

				measure.setDrawingAnchor(p);
				numMeasures++;
				measure.layoutChildren();

				measure.setMeasureNumber(measureArrayPos + 1);	/* measure Numbers are one off from index */
				measure.setBeginningOfLine( firstMeasureLaidOut);
				measure.setEndOfLine( false);	/* do not know, yet, if this is an EOL or not */

				firstMeasureLaidOut = false;
				currXPos += zoom * currWidth;
				nothingFit = false;
			}
			// measure holds the last one placed in any earlier row, so a row that took nothing
			// marks the previous row's last measure again.
			if (measure != null) measure.setEndOfLine( true);

		}

		// Reached only when no row took any measure. The first measure is anchored at the margins
		// whatever its width, and numMeasures becomes 1. Widths and clef, key and time signature
		// flags are not recalculated here.
		if (nothingFit)
		{
			/* nothing fit?  Make sure at least one installed -- chop it off if necessary */
			System.out.println("Nothing fit, but we always try to draw one measure");
			p = new Point((int)LEFT_MARGIN, (int)TOP_MARGIN);
			measure = score.getMeasure(measureNumber);
			measure.setDrawingAnchor(p);
			numMeasures++;
			measure.layoutChildren();
			measure.setBeginningOfLine(true);
			measure.setEndOfLine(true);
			measure.setMeasureNumber( measureNumber + 1);
		}

		return numMeasures;
	}

	/**
	 * Demo that lays out a three-measure score at half zoom and prints any exception.
	 */
	public static void main (String args[])
	{
		Score score;
		new SystemExitFrame();

		score = new Score(2, 200, 400);
		score.addMeasure();
		score.addMeasure();
		score.addMeasure();
		ScoreLayoutManager slm = score.getScoreLayoutManager();
		slm.setZoom( .5);
		try
		{
			slm.layoutMeasures(0);
		}
		catch (Exception e)
		{
			System.out.println(e+"");
		}
	}
}
