/*
 * Splits a score's measures into lines and pages that fit a drawable area. layoutMeasures starts
 * at a given measure and fills each line while the zoomed widths still fit. It decides which
 * clefs, key signatures and time signatures each measure shows by comparing it with the measure
 * before it. stretchMeasures then scales each line to the layout width and gives each measure its
 * drawing anchor. The range found, firstMeasure and measureCount, is what elements, getMeasures
 * and containsMeasure read, so layoutMeasures must run before them.
 */
package com.softsynth.jmsl.score;

import java.awt.Font;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

public class ScoreLayoutManager implements ZoomListener 
	{
	Score score;
	int width;
	int height;
	int measuresPerLine;
	/**
	 * Scales measure widths and staff height during layoutMeasures; setZoom only stores it, so a
	 * new value takes effect at the next layout.
	 */
	double zoom;
	/**
	 * Width and height less the score's margins; setWidth and setHeight do not refresh these until
	 * calcDrawableDimensions runs.
	 */
	double drawableWidth;
	double drawableHeight;
	Font font;
	boolean wrap = true;
	/**
	 * Start index and length of the range placed by the last layoutMeasures call; both begin at 0,
	 * so before any layout the range is empty.
	 */
	int firstMeasure;
	int measureCount;
	
	private static final String[] stringTable;
	public static final String copyright;
	
	/* the string table is stored packed and encoded; it is unpacked once when the class loads */
	static
		{
		String[] strings = new String[5];
		int count = unpackStrings( "", 14, 99, strings, 0 );
		unpackStrings( "", 51, 31, strings, count );
		stringTable = strings;
		copyright = stringTable[2];
		}
	
	/** Split a packed string into length-prefixed chunks and decode each one into strings, starting at count.
	  * Returns the next free index.
	  */
	private static int unpackStrings( String packed, int chunkLength, int mask, String[] strings, int count )
		{
		// The first chunk's length comes from the argument, and each later length is read from the
		// char just after the previous chunk. The loop returns once the position reaches or passes
		// the end of the packed string.
		int pos = 0;
		while (true)
			{
			strings[count++] = decodeString( packed.substring( pos, pos + chunkLength ), mask );
			pos += chunkLength;
			if (pos >= packed.length())
				return count;
			// This length char is skipped before the next chunk is read.
			chunkLength = packed.charAt( pos );
			pos++;
			}
		}
	
	
	private static String decodeString( String encoded, int mask )
		{
		char[] chars = encoded.toCharArray();
		int n = 0;
		do
			{
			int key;
			switch (n % 7)
				{
				case 0:
					key = 47;
					break;
				case 1:
					key = 7;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 101;
					break;
				case 4:
					key = 122;
					break;
				case 5:
					key = 55;
					break;
				default:
					key = 47;
					break;
				}
			// Each char is XORed with the mask combined with a key picked by position modulo 7;
			// applying the same XOR again restores the input.
			chars[n] = (char)(chars[n] ^ (mask ^ key));
			n++;
			}
		while (n < chars.length);
		return new String(chars).intern();
		}
	
	public ScoreLayoutManager( Score score, int width, int height )
		{ this( score, width, height, 1); }
	
	
	public ScoreLayoutManager( Score score, int width, int height, int measuresPerLine )
		{
		this.score = score;
		this.measuresPerLine = measuresPerLine;
		
		this.width = width;
		this.height = height;
		
		
		// Reads the score's margins, so score must already be assigned.
		calcDrawableDimensions();
		
		int fontSize = 12;
		zoom = 1.0;
		// The compound assignment casts back to int, so with zoom 1.0 the size stays 12.
		fontSize *= zoom;
		font = new Font( stringTable[4], Font.PLAIN, fontSize );
		}
	
	
	public void calcDrawableDimensions()
		{

		// For example, a width of 800 with left and right margins of 50 each gives 700.
		drawableWidth = width - (score.getLeftMargin() + score.getRightMargin() );
		drawableHeight = height - (score.getTopMargin() + score.getBottomMargin());
		}
	
	public Enumeration elements()
		{
		return new ScoreLayoutManagerEnumerator( score, firstMeasure, measureCount );  
		}
	
	
	public boolean getWrap()
		{
		return wrap;
		}
	
	
	public void setWrap( boolean wrap )
		{
		this.wrap = wrap;
		}
	
	
	public Vector getMeasures()
		{
		Vector measures = new Vector();
		
		// Collects score measures firstMeasure through firstMeasure+measureCount-1, in order.
		for (int i=0; i < measureCount; i++ )
			measures.addElement( score.getMeasure( firstMeasure+i ) );

		return measures;
		}
	

	public int getMeasuresPerLine()
		{
		return measuresPerLine;
		}
	
	boolean containsMeasure( int measureNum )
		{

		// The range is half-open: with firstMeasure 4 and measureCount 3, measures 4, 5 and 6 give
		// true and 7 gives false.
		if (measureNum < firstMeasure)
			return false;
		else if (measureNum >= firstMeasure + measureCount)
			return false;
			
		return true;
		}
	
	
	public int getWidth()
		{
		return width;
		}
	
	
	public void setWidth( int width )
		{
		this.width = width;
		}
	
	
	public void setHeight( int height )
		{
		this.height = height;
		}
	
	
	public int getHeight()
		{
		return height;
		}
	
	
	public double getDrawableWidth()
		{
		return drawableWidth;
		}
	
	
	public double getDrawableHeight()
		{
		return drawableHeight;
		}
	
	
	public double getZoom()
		{
		return zoom;
		}
	
	
	@Override
	public void setZoom( double zoom )
		{
		this.zoom = zoom;
		}
	
	
	/** Calculate the y position of a note based on its MIDI pitchValue,
	  *drawing anchor (top left of measure), and dy
	  */ 
	public static double calcNoteYPos( double drawingAnchorY, int pitchValue, double dy )
		{ return drawingAnchorY + (132-pitchValue-1) * (3*2) * dy; }
		
		
	public static boolean clefsSame( Measure m1, Measure m2 )
		{
		// Compares staffs pairwise in order and stops at the first clef-type mismatch or when m2
		// runs out of staffs. Extra staffs in either measure are ignored, and a measure with no
		// staffs gives true.
		boolean areSame = true;
		Enumeration e1 = m1.elements();
		Enumeration e2 = m2.elements();
		
		while ( e1.hasMoreElements() )
			{
			Staff s1 = (Staff) e1.nextElement();
			if ( e2.hasMoreElements() )
				{
				Staff s2 = (Staff) e2.nextElement();
				Clef clef1 = s1.getClef();
				Clef clef2 = s2.getClef();
				areSame = (clef1.getClefType() == clef2.getClefType()); 

				if (!areSame)
					break;
				}
			else break;
			}

		return areSame;
		}
		
	
	public static boolean keySignaturesSame( Measure m1, Measure m2 )
		{
		// Same pairing as clefsSame; both the key type and the number of accidentals must match.
		boolean areSame = true;
		
		Enumeration e1 = m1.elements();
		Enumeration e2 = m2.elements();

		while ( e1.hasMoreElements() )
			{
			Staff s1 = (Staff) e1.nextElement();
			if ( e2.hasMoreElements() )
				{
				Staff s2 = (Staff) e2.nextElement();
				KeySignature ks1 = s1.getKeySignature();
				KeySignature ks2 = s2.getKeySignature();
				areSame = (ks1.getKeySignatureType() == ks2.getKeySignatureType()) &&
					(ks1.getNumAccidentals() == ks2.getNumAccidentals());
					
				if (!areSame)
					break;
				}
			else break;
			}

		return areSame;
		}
		
		
	public static boolean timeSigsSame( Measure m1, Measure m2 )
		{
		return ( m1.getTimeSig().equals( m2.getTimeSig() ) );
		}
	
	
	public synchronized int layoutMeasures(int firstMeasure)
		{
		calcDrawableDimensions();
		
		// A visible title on the first page takes away getTopMarginOfFirstPage from the usable
		// height.
		if ( (firstMeasure == 0) && score.getTitleVisible() )
			drawableHeight -= score.getTopMarginOfFirstPage(); 
		
		this.firstMeasure = firstMeasure;
		
		if ( firstMeasure >= score.getScoreCollection().size() )
			throw new IndexOutOfBoundsException( stringTable[3]+firstMeasure+stringTable[0] );
		
		// The first measure's height, zoomed, is used as the line spacing for every line of this
		// page.
		double staffHeight = score.getMeasure(firstMeasure).getHeight() * zoom;
		
		
		if ( staffHeight <= 0 )
			throw new NumberOutOfRangeException( stringTable[1]+staffHeight+"" );
		
		// Integer division: a drawable height of 700 with a staff height of 150 gives 4 lines.
		int linesPerPage = (int)getDrawableHeight() / (int)staffHeight; 

		if ( linesPerPage < 1 )
			linesPerPage = 1;

		// Without wrapping, only one line is laid out.
		if (!wrap)
			linesPerPage = 1;
			
		int measureNum = firstMeasure;
		measureCount = 0;
		
		boolean firstMeasureOnPage = true;
		Measure lastMeasure = null;
		
		for ( int curLine = 0; curLine < linesPerPage; curLine++ )
			{
			boolean firstMeasureOnLine = true;
			double curLineWidth = 0;
			Vector measuresOnLine = new Vector();
			
			for ( int i = measureNum; (i < score.getScoreCollection().size()) && (curLineWidth <= getDrawableWidth()); i++)
				{
				int curMeasureNum = i;
				
				Measure curMeasure = score.getMeasure( curMeasureNum );
				calcDrawableDimensions();
				curMeasure.resetLeftPositionCursor();
				
				// Past the first slot of a line, a clef, key or time signature is shown only when
				// it differs from the last accepted measure (measureNum-1) and its kind is visible
				// in the score.
				if (!firstMeasureOnLine && !(firstMeasureOnPage && i==0))
					{
					Measure previousMeasure = score.getMeasure( measureNum-1 ); 
					curMeasure.setDisplayClef( (!clefsSame( curMeasure, previousMeasure) && score.getClefsVisible())?true:false );
					curMeasure.setDisplayKeySignature( (!keySignaturesSame( curMeasure, previousMeasure) && score.getKeySignaturesVisible())?true:false );
					curMeasure.setDisplayTimeSig( ( !timeSigsSame( curMeasure, previousMeasure) && score.getTimeSignaturesVisible())?true:false );
					}
				else
					{
					// At the start of a line, the key signature is always shown and the clef
					// follows score visibility. The time signature is shown on the page's first
					// slot or at score measure 0, and otherwise only when it changes.
					curMeasure.setDisplayClef( score.getClefsVisible()?true:false );
					curMeasure.setDisplayKeySignature( true );
					if (firstMeasureOnPage || i==0)
						curMeasure.setDisplayTimeSig( score.getTimeSignaturesVisible() );
					else
						{
						// later lines only repeat the time signature when it changes
						Measure previousMeasure = score.getMeasure( measureNum-1 ); 
						curMeasure.setDisplayTimeSig( ( !timeSigsSame( curMeasure, previousMeasure) && score.getTimeSignaturesVisible())?true:false );
						}
					}
					
				curMeasure.calcWidth();
				curMeasure.calcMaxDuration();
				curMeasure.setMeasureNumber( measureNum + score.getMeasureNumberOffset() );
				curMeasure.e( firstMeasureOnLine );
				curMeasure.f( false );
				firstMeasureOnLine = false;
				
				// The width is added before the fit test, so a measure that overflows still ends
				// the inner loop. It is not accepted, and because measureNum does not advance it
				// starts the next line.
				curLineWidth += curMeasure.getWidth() * zoom;
				double firstSystemIndent = 0;
				
				
				if ((curLine == 0) && (firstMeasure == 0))
					firstSystemIndent = score.getFirstSystemIndent(); 
				
				
				// With a drawable width of 700 and an indent of 40, widths of 200, 200 and 300
				// reach 700, which is over 660, so the third measure is left out.
				if ( curLineWidth <= (getDrawableWidth() - firstSystemIndent) )
					{
					measuresOnLine.addElement(curMeasure);
					lastMeasure = curMeasure;
					firstMeasureOnPage = false;
					measureCount++;
					measureNum ++;
					}
				}
			
			// An empty line sets no anchors, since the loop inside stretchMeasures never runs.
			stretchMeasures( staffHeight, curLine, measuresOnLine, (firstMeasure==0) );
			
			if (lastMeasure != null)
				lastMeasure.f(true);
			}
		
		// no measure was laid out at all: place the first one alone at the top left
		if (firstMeasureOnPage)
			{
			// Placed at the left and top margins, unstretched.
			Point drawingAnchor = new Point( (int)score.getLeftMargin(), (int)score.getTopMargin() );
			
			Measure curMeasure = score.getMeasure(firstMeasure);
			
			curMeasure.setDrawingAnchor(drawingAnchor);
			measureCount++;
			curMeasure.layoutChildren();
			curMeasure.e( true );
			curMeasure.f( true );
			curMeasure.setMeasureNumber( firstMeasure+1 );
			}
		
		// The count placed, so the caller can start the next page at firstMeasure plus this value.
		return measureCount;
		}
	
	
	private void stretchMeasures( double staffHeight, int curLine, Vector measuresOnLine, boolean isFirstPage)
		{
		
		// The compound assignment truncates the running total of zoomed widths to an int at each
		// step.
		int firstMeasureWidth = 0;

		for ( Enumeration e = measuresOnLine.elements(); e.hasMoreElements(); )
			firstMeasureWidth += ((Measure)e.nextElement()).getWidth()*zoom;

		int firstSystemWidth = score.getLayoutWidth();
		
		if ( isFirstPage && (curLine == 0) )
			firstSystemWidth -= score.getFirstSystemIndent();

		// The target width is the layout width less the margins and any first-system indent,
		// divided by the summed widths. A layout width of 1300 with margins of 50 each and 600
		// units of measures gives a factor of 2.
		double stretchFactor = (firstSystemWidth - score.getLeftMargin() - score.getRightMargin() ) / firstMeasureWidth;
		double posPropor = 0.0;
		
		for ( Enumeration e = measuresOnLine.elements(); e.hasMoreElements(); )
			{
			Measure line = (Measure)e.nextElement();
			
			// Measures whose width was set by hand keep it; the others are scaled by the stretch
			// factor.
			if (!line.getWidthSetByHand())
				line.setWidth( line.getWidth()*stretchFactor );
			
			
			int xPos = (int)(posPropor+score.getLeftMargin());
			
			if ( isFirstPage && (curLine == 0) )
				xPos += score.getFirstSystemIndent();
			
			// x is the left margin plus the zoomed widths already placed, plus the indent on the
			// first system. y steps down by the staff height for each line below the working top
			// margin.
			line.setDrawingAnchor( new Point( xPos, (int)(staffHeight*curLine + score.getWorkingTopMargin(isFirstPage)) ) );
			line.layoutChildren();
			double lineWidth = line.getWidth()*zoom;
			posPropor += lineWidth;
			
			}
		
		}
	
	
	}
