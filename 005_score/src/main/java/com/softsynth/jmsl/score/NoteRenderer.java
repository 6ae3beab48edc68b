package com.softsynth.jmsl.score;

import com.softsynth.jmsl.score.util.RenderedMessageBean;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
Computes rendering coordinates and stores vectors of notes, configures
graphics2D objects and calls specialized render methods.
@see Score
@see Staff
@see Measure
 */
public class NoteRenderer {
	public final static double STANDARD_STEM_LENGTH_IN_SPACES = 3.5;
	static final int[] headBaseX = {5, 11, 14, 14, 8, 2, 0,0};
	static final int[] headBaseY = {0,0,3,8,12,12,9,4};
	static int[] scaledHeadX = new int[8];
	static int[] scaledHeadY = new int[8];
	static final int[] diamondBaseX = {0,7,14,7};
	static final int[] diamondBaseY = {6,0,6,12};
	static int[] scaledDiamondX = new int[diamondBaseX.length];
	static int[] scaledDiamondY = new int[diamondBaseY.length];
	static final int[] triangleBaseX = {0,7,14};
	static final int[] triangleBaseY = {12,0,12};
	static int[] scaledTriangleX = new int[triangleBaseX.length];
	static int[] scaledTriangleY = new int[triangleBaseY.length];
	static final int[] sideHeadBaseX = {0,7,14};
	static final int[] sideHeadBaseY = {0,12,0};
	static int[] scaledSideHeadX = new int[sideHeadBaseX.length];
	static int[] scaledSideHeadY = new int[sideHeadBaseY.length];
	static final int[] tailBaseX = new int[]{};
	static final int[] tailBaseY = {10,14,4,0};
	static int[] scaledTailX = new int[tailBaseX.length];
	static int[] scaledTailY = new int[tailBaseY.length];
	static int headPointCount = 8;
	public final static int NOTE_HEAD_WIDTH = 14;
	public final static int NOTE_HEAD_HEIGHT = 12;
	static final int[] flagPathX = {0,3,8,12,14,12};
	static final int[] flagPathY = {0,6,12,18,24,30};
	public final static int[] smallDotXSeries = {0,4,4,0};
	public final static int[] smallDotYSeries = {0,0,4,4};
	public final static int[] dotXSeries = {0,2,4,6,6,4,2,0};
	public final static int[] dotYSeries = {2,0,0,2,4,6,6,4};
	static final int[] halfPathX = {0,45,22,54,33,22,22,26,4,0,0,4,12,23,34,0,23};
	static final int[] halfPathY = new int[]{};
	static final int[] filledPathX = new int[]{};
	static final int[] filledPathY = new int[]{};
	static final int[] doubleWholePathX = {0,0,71,71};
	static final int[] doubleWholePathY = {0,25,25,0};
	static final int[] wholePathX = {0,0,71,71};
	static final int[] wholePathY = new int[]{};
	static Vector beamedNotes = new Vector();
	static Vector beamedGraceNotes = new Vector();
	static Vector crescVector;
	static Vector decrescVector;
	static Vector octava8vaVector;
	static Vector octava8vbVector;
	static Vector slurVector;
	static Vector[] crescVectors, decrescVectors;
	static Vector[] octava8vaVectors;
	static Vector[] octava8vbVectors;
	static Vector[] slurVectors;
	static double referenceScale = 58.0;
	static SegmentPath flagPath = new SegmentPath(flagPathX, flagPathY);
	static SegmentPath doubleWholePath = new SegmentPath(doubleWholePathX, doubleWholePathY);
	static SegmentPath wholePath = new SegmentPath(java.util.Arrays.copyOf(wholePathX, wholePathY.length), wholePathY);
	static SegmentPath halfPath = new SegmentPath(java.util.Arrays.copyOf(halfPathX, halfPathY.length), halfPathY);
	static SegmentPath filledPath = new SegmentPath(filledPathX, filledPathY);
	static SegmentPath dotPath = new SegmentPath(dotXSeries, dotYSeries);
	
	static Polygon noteHeadPolygon;
	static Polygon graceNoteHeadPolygon;
	static Polygon diamondHeadPolygon;
	static Polygon triangleHeadPolygon;
	static Polygon sideHeadPolygon;
	static Polygon tailHeadPolygon;
	static int cachedIndexA = -1;
	static int cachedIndexB = -1;
	static double cachedNoteheadScale = -1.0;
	private static int[] staffLineLevels = new int[]{};
	private static String[] flagGlyphNames;
	public static final String LINE_BREAK_DELIMITTER = "";
	public static final String copyright;
	private static final String[] stringTable;
	
	static
	{
		// The string table is stored in two encoded blocks; every entry is preceded by its length.
		String[] decoded = new String[100];
		int count = 0;
		for(int block=0 ; block<2 ; block++)
		{
			String encoded = block == 0 ? "" : "";
			int length = encoded.length();
			int key = block == 0 ? 98 : 57;
			char entryLength = block == 0 ? '\u0004' : '\u0003';
			int pos = -1;
			while(length > 0)
			{
				pos++;
				char[] chars = encoded.substring(pos, pos + entryLength).toCharArray();
				int j = 0;
				do
				{
					int positionKey;
					switch(j % 7)
					{
						case 0:
							positionKey = 52;
							break;
						case 1:
							positionKey = 29;
							break;
						case 2:
							positionKey = 23;
							break;
						case 3:
							positionKey = 73;
							break;
						case 4:
							positionKey = 63;
							break;
						case 5:
							positionKey = 10;
							break;
						default:
							positionKey = 94;
							break;
					}
					chars[j] = (char)(chars[j] ^ (key ^ positionKey));
					j++;
				}
				while(j < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += entryLength;
				if(pos >= length)
					break;
				entryLength = encoded.charAt(pos);
			}
		}
		stringTable = decoded;
		copyright = stringTable[70];
		flagGlyphNames = new String[]{ stringTable[29], stringTable[33], stringTable[11], stringTable[2],
				stringTable[26], stringTable[96], stringTable[78], stringTable[34] };
	}
	
	private static void allocateStaffVectors(Score s)
	{
		int tracksPerStaff = s.getNumTracksPerStaff();
		
		crescVectors = new Vector[ s.getNumStaves()*tracksPerStaff ];
		decrescVectors = new Vector[ s.getNumStaves()*tracksPerStaff ];
		octava8vaVectors = new Vector[ s.getNumStaves()*tracksPerStaff ];
		octava8vbVectors = new Vector[ s.getNumStaves()*tracksPerStaff ];
		slurVectors = new Vector[ s.getNumStaves()*tracksPerStaff ];
		for(int i=0 ; i<crescVectors.length ; i++)
		{
			crescVectors[i] = new Vector();
			decrescVectors[i] = new Vector();
			octava8vaVectors[i] = new Vector();
			octava8vbVectors[i] = new Vector();
			slurVectors[i] = new Vector();
		}
	}
	

	public static void clearStaffVectors(Score s)
	{
		int tracksPerStaff = s.getNumTracksPerStaff();
		
		if (crescVectors == null || crescVectors.length != s.getNumStaves()*tracksPerStaff)
			allocateStaffVectors(s);
		
		for(int i=0 ; i<crescVectors.length ; i++)
		{
			crescVectors[i].removeAllElements();
			decrescVectors[i].removeAllElements();
			octava8vaVectors[i].removeAllElements();
			octava8vbVectors[i].removeAllElements();
			slurVectors[i].removeAllElements();
		}
	}
	public static void render(Graphics g, double mag, Note note)
	{
		render(g, mag, note, false, true);
	}
	
		
	/**
	 Basic render method for notes. Sets the drawing state and then renders
	 ledger lines, note head, accidental, ties, marks, stems, flags, beams and
	 the staff spanning symbols of the note.
	 @param monoNote offsets the anchor of the drawn Note by one notehead width according to the StemInfo.
	 @param commonStemRendering whether flags and beams are rendered for this note.
	 */
	public static void render(Graphics g, double mag, Note note, boolean monoNote, boolean commonStemRendering)
	{
		
		if( note.getTrack() == null )
		{
			System.err.println(stringTable[74]+note.getPitchData()+stringTable[85]+note.isGraceNote());
		}
		
		int staffIndex = note.getTrack().getStaff().getStaffIndex();		
		int track = note.getTrack().getTrackIndex();
		TieManager tieManager = note.getScore().getTieManager( staffIndex, track );
		
		
		double noteheadWidth = NOTE_HEAD_WIDTH * mag;
		double noteheadHeight = NOTE_HEAD_HEIGHT * mag;
		double x = note.getDrawingAnchor().getX();
		double y = note.getDrawingAnchor().getY();
		
		// stem info: 0 undetermined, 1 up, 2 down
		if(monoNote)
		{
			if((note.getStemInfo() == Note.STEM_UP) || (note.getStemInfo() == Note.STEM_NONE))
				x+=noteheadWidth;
			else if(note.getStemInfo() == Note.STEM_DOWN)
				x-=noteheadWidth;
		}
		
		if(note.getSelected() && note.getOverflow())
			g.setColor(note.getScore().getSelectionBuffer().getColorOfSelectedNotes());
		else if(note.getSelected())
			g.setColor(note.getScore().getSelectionBuffer().getColorOfSelectedNotes());
        else if(note.getOverflow())
        	g.setColor(Color.pink);
        else
        	g.setColor(Color.black);
        
        Measure measure = note.getTrack().getStaff().getMeasure();
        
		// RENDER REST		
		if(note.isRest())
			renderRest(g,x,y,mag,note);
		else
		{
			// Render ledger lines and notehead
			if( note.isVisible() )
			{
				// RENDER LEDGER LINES
				if( note.getScore().isLedgerLineVisible( note.getStaffIndex() ) )
					drawLedgerLines(g,x,y,noteheadWidth,noteheadHeight,mag,note);
				drawNoteHead(g,x,y,mag,note, null);
			
				// RENDER ACCIDENTAL
				if(	note.getAccidentalVisibilityPolicy() == Note.ACCIDENTAL_SHOW_ALWAYS
					||
					(
						(note.getAcc() != Note.ACC_NONE)
						&& ( !note.getAccHidden() )
						&& (note.getAccidentalVisibilityPolicy() != Note.ACCIDENTAL_SHOW_NEVER) ))
				{
					int accX =	(int)(x + note.getAccidentalOffset()*mag);		            		
					
					renderAccidental(g,note,note.getAcc(),accX,y,noteheadWidth,noteheadHeight,mag);
					
				}
				else if (note.getAcc() == Note.ACC_NONE || note.getAccHidden() || (note.getAccidentalVisibilityPolicy() == Note.ACCIDENTAL_SHOW_NEVER))
				{
					int accX =	(int)(x + note.getAccidentalOffset()*mag);
					renderAccidental(g,note,0,accX,y,noteheadWidth,noteheadHeight,mag);
				}
			}
			
			boolean barlineDrawn = false;
			
			// Draw Tied in
			if( (measure.isBeginningOfLine()) && (note.getTiedIn()) && (note.getNoteIndex() == 0) && note.isVisible() )
			{
				drawTieFromLineStart(g,x,y,noteheadWidth,noteheadHeight,mag,note);
				barlineDrawn = true;
			}
			
			
			if( (note.getTiedOut()) && (Note.lastNoteOfLine( note )) && note.isVisible() )
			{
				drawTieToLineEnd(g,x,y,noteheadWidth,noteheadHeight,mag,note);
				barlineDrawn = true;
			}
			
			if( note.isMonoNote() )
			{
				note.getScore().getTieManager( note.getTrack().getStaff().getStaffIndex(), note.getTrack().getTrackIndex() ).reset();
			}
			
			Note nextTiedNote = tieManager.getTiedNotes()[ (int)note.getPitchData() ];   
			boolean nextNoteExists = (nextTiedNote != null);
			boolean tiedNoteSameStaff = (nextNoteExists && nextTiedNote.getTrack().getStaff().getStaffIndex() == staffIndex);
			boolean tiedNoteSameTrack = (nextNoteExists && nextTiedNote.getTrack().getTrackIndex() == note.getTrack().getTrackIndex());
	
			// RENDER A TIE
			if(	nextNoteExists &&  tiedNoteSameStaff && tiedNoteSameTrack &&  (note.isVisible()) )
			{
				drawTie(g,x,y,noteheadWidth,noteheadHeight,mag,nextTiedNote,note);
			}
			
	
			if( note.getTiedOut() && note.isVisible() )
			{	
				tieManager.addTiedNote(note);
			}
		}
		
		if( note.isVisible() )
		{
			// DYNAMIC
			renderDynamic(g,x,y,noteheadWidth,noteheadHeight,mag,note);			
			// DOTS
			renderDots(g,x,y,noteheadWidth,noteheadHeight,mag,note);		
			// TEXT
			renderText(g,x,y,noteheadWidth,noteheadHeight,mag,note);
			
			for( Enumeration e = note.getUserBeans().elements(); e.hasMoreElements(); )
			{
				Object o = e.nextElement();
				
				if ( o instanceof NoteOrnament )
					( (NoteOrnament)o ).draw( g, mag, note); //draw this ornament
				
			}
			
			//Execute RenderedMessageBeans in notes collection:
			executeRenderedMessageBeans(g,mag,note);	

		}//end of render ornaments
		
		
		
		// RENDER A BEAM
		if (note.getBeamedOut() == true)
		{
			if(note.isGraceNote())
				beamedGraceNotes.addElement(note);
			else
				beamedNotes.addElement(note);
		}
		else if(
				 (
					((beamedNotes.isEmpty() ) && (!note.isGraceNote()))
					||
					((beamedGraceNotes.isEmpty()) && (note.isGraceNote()))
				 )
			   )
		{
			// MARKS
			if( note.isVisible() )
				renderMarks(g,x,y,mag,note);
	
			// STEM
			if(! note.isRest() && note.isVisible() )
			{
				if ( monoNote )
					renderStem(g,note.getDrawingAnchor().getX(),y,noteheadWidth,noteheadHeight,mag,note);
				else
					renderStem(g,x,y,noteheadWidth,noteheadHeight,mag,note);
				
				
				// FLAGS
				if(commonStemRendering)
				{
					if ( monoNote )
						renderFlags(g,note.getDrawingAnchor().getX(),y,noteheadWidth,noteheadHeight,mag,note);
					else				
						renderFlags(g,x,y,noteheadWidth,noteheadHeight,mag,note);
				}
			}
			// TUPLET
			renderTuplet(g,x,y,noteheadWidth,noteheadHeight,mag,note);
			
		}
		else // Current note ends a beam
		{
			if( note.isGraceNote() )
			{
				beamedGraceNotes.addElement(note);
			}
			else
			{
				beamedNotes.addElement(note);
			}
			
			if(commonStemRendering)
			{
				// Re render notes in current beam
				if( note.isGraceNote() )
				{
					renderBeamedNotes(beamedGraceNotes,g,mag);
				}
				else
				{
					renderBeamedNotes(beamedNotes,g,mag);
				}
			}
		}

		int index = staffIndex * note.getScore().getNumTracksPerStaff() + track;
		crescVector = crescVectors[index];
		
		if(note.getCrescOut() == true)
			crescVector.addElement(note);
		else if(crescVector.isEmpty() != true)
		{
			crescVector.addElement(note);
			CrescRenderer.renderCresc(g,mag,crescVector);
			crescVector.removeAllElements();
		}
		
		decrescVector = decrescVectors[index];
		
		if(note.getDecrescOut() == true)
			decrescVector.addElement(note);
		else if(decrescVector.isEmpty() != true)
		{
			decrescVector.addElement(note);
			CrescRenderer.renderDecresc(g,mag,decrescVector);
			decrescVector.removeAllElements();
		}

		
		octava8vaVector = octava8vaVectors[index];
		
		if(note.is8va())
			octava8vaVector.addElement(note);
		
		if((note.nextNote() == null || (note.nextNote() != null && (note.nextNote().is8va() == false))) && octava8vaVector.isEmpty() != true)
		{
			OctavaRenderer.render8va(g,mag,octava8vaVector);
			octava8vaVector.removeAllElements();
		}
		
		octava8vbVector = octava8vbVectors[index];
		if(note.is8vb())
			octava8vbVector.addElement(note);
			
		if((note.nextNote() == null || (note.nextNote() != null && (note.nextNote().is8vb() == false))) && octava8vbVector.isEmpty() != true)
		{
			OctavaRenderer.render8vb(g,mag,octava8vbVector);
			octava8vbVector.removeAllElements();
		}
		
		slurVector = slurVectors[index];
		
		if(note.getSlurredOut() == true)
			slurVector.addElement(note);
		else if(slurVector.isEmpty() != true)
		{
			slurVector.addElement(note);
			SlurRenderer.renderSlur(g,mag,slurVector);
			slurVector.removeAllElements();
		}
		
		if( note.getGlissOut() == true )
			GlissManager.handleGliss( g, note, mag );
	}

	private static void executeRenderedMessageBeans(Graphics g, double scale, Note note)
	{
		for( Enumeration e = note.getUserBeans().elements(); e.hasMoreElements(); )
		{
			Object o = e.nextElement();
			if ( o instanceof RenderedMessageBean )
				( (RenderedMessageBean)o ).execute( note.getScore(), note, g, note.getDrawingAnchor(), scale);
		}
	}	
	
	
	private static void renderBeamedNotes(Vector vectorToRender, Graphics g, double scale)
	{
		Note note = null;
		
		BeamRenderer.renderBeams(g,scale,vectorToRender);
		
		for( Enumeration e = vectorToRender.elements(); e.hasMoreElements(); )
		{
			note = (Note) e.nextElement();
			renderMarks(g,note.getDrawingAnchor().getX(),note.getDrawingAnchor().getY(),scale, note);
		}
		
		vectorToRender.removeAllElements();
	}
	
	
	
	public static void renderRemainingStaffVectors(Graphics g, double scale)
	{
		// walk through all staffs and tracks, and render what is still left in the staff vectors
		
		for(int i=0 ; i<crescVectors.length ; i++)
		{
			crescVector = crescVectors[i];
			
			if(crescVector.isEmpty() != true)
			{
				CrescRenderer.renderCresc(g,scale,crescVector);
				crescVector.removeAllElements();
			}
			
			decrescVector = decrescVectors[i];
			
			if(decrescVector.isEmpty() != true)
			{
				CrescRenderer.renderDecresc(g,scale,decrescVector);
				decrescVector.removeAllElements();
			}
			
			octava8vaVector = octava8vaVectors[i];
			
			if(octava8vaVector.isEmpty() != true)
			{
				OctavaRenderer.render8va(g,scale,octava8vaVector);
				octava8vaVector.removeAllElements();
			}

			octava8vbVector = octava8vbVectors[i];
			
			if(octava8vbVector.isEmpty() != true)
			{
				OctavaRenderer.render8vb(g,scale,octava8vbVector);
				octava8vbVector.removeAllElements();
			}

			slurVector = slurVectors[i];
		
			if(slurVector.isEmpty() != true)
			{
				SlurRenderer.renderSlur(g,scale,slurVector);
				slurVector.removeAllElements();
			}
		}
	}
	
	static String[] getChordSpacingStrings( Note root, Note[] sortedChord )
	{
		int direction = (root.getStemInfo() == Note.STEM_UP ? +1 : -1);
		String[] spacing = new String[ sortedChord.length ];
		
		for(int k=0 ; k<spacing.length ; k++)
		{
			spacing[k] = direction == 1 ? "" : "";
		}
		
		// Find clusters of note heads whose levels are less than two steps apart.
		
		int[] distance = new int[ sortedChord.length - 1 ];
		
		for( int i=0 ;i<(sortedChord.length-1) ; i++ )
		{
			distance[i] = (sortedChord[i+1].getLevel() - sortedChord[i].getLevel());
		}
		
		Vector clusterVector = new Vector();
		
		Vector currentCluster = null;
		boolean inCluster = false;
		
		for( int i=0 ; i<distance.length ; i++ )
		{
			if( distance[i] < 2 )
			{
				if( ! inCluster )
				{
					currentCluster = new Vector();
					clusterVector.addElement( currentCluster );
				}
				currentCluster.addElement( new Integer( i ) );
				inCluster = true;
			}
			else
			{
				inCluster = false;
			}
		}
		
		for(java.util.Enumeration e = clusterVector.elements() ; e.hasMoreElements() ; )
		{
			Vector cluster = (Vector) e.nextElement();
			
			int firstNote = ((Integer) cluster.elementAt(0)).intValue();
			int lastNote = ((Integer) cluster.elementAt(cluster.size()-1)).intValue()+1;
			
			String[] spacingChoices = new String[]{ "", "" };
			
			if( (cluster.size() % 2 == 0) && (direction != +1) )
			{
				spacingChoices[0] = "";
				spacingChoices[1] = "";
			}
			
			int switcher = 0;
			
			for( int i=firstNote ; i<=lastNote ; i++ )
			{
				spacing[ i ] = spacingChoices[ (switcher++) % 2 ];
			}

		}
		
		return spacing;
	}
	
	static synchronized void renderChord(Graphics g, double scale, Note root)
	{
		root.getScore().getTieManager( root.getTrack().getStaff().getStaffIndex(), root.getTrack().getTrackIndex() ).reset();
		
		// sorts notes into a new array... smallest to largest.
		Note[] sortedChord = Note.getSortedChord( root );
		String[] spacing = getChordSpacingStrings( root, sortedChord );
		
		
		int direction = (root.getStemInfo() == Note.STEM_UP ? +1 : -1);
		
		boolean needsToBeLifted = (sortedChord[ 0 ].getLevel() < 124) ? true : false;
		boolean needsToBeDropped = (sortedChord[ sortedChord.length-1 ].getLevel() > 132) ? true : false;
		
		for( int i=0 ; i<sortedChord.length ; i++ )
		{
			boolean isFirstNote = (i == 0);
			boolean isLastNote = (i == sortedChord.length-1);
			
			boolean stemDownNotGrace = (root.getStemInfo() == Note.STEM_DOWN && !root.isGraceNote()) ? true : false;
			boolean isOffsettedPitch = (isFirstNote && stemDownNotGrace) || (isLastNote && !stemDownNotGrace);
			
			String noteSpacing = spacing[i];
			Note chordNote = sortedChord[i];
			boolean shifted = !chordNote.isRest()
					&& ( ((direction == 1) && noteSpacing.equalsIgnoreCase("")) || ((direction != 1) && noteSpacing.equalsIgnoreCase("")) );
			
			render( g, scale, chordNote, shifted, isOffsettedPitch);
		}
	}

	static void drawTie(Graphics g, double x, double y, double noteheadWidth, double noteheadHeight, double scale, Note fromNote, Note toNote)
	{
		if( fromNote.getLevel() == toNote.getLevel() && fromNote.getDrawingAnchor().getX() < toNote.getDrawingAnchor().getX() )
		{
			double distance = (toNote.getDrawingAnchor().getX() - fromNote.getDrawingAnchor().getX()) / scale;
			double arcX = fromNote.getDrawingAnchor().getX() + 3.0 * noteheadWidth / 2.0;
			double arcWidth = toNote.getDrawingAnchor().getX() - arcX - noteheadWidth / 2.0;
			if( distance <= 25.0 )
			{
				arcX = (int)(fromNote.getDrawingAnchor().getX() + 2.0 * noteheadWidth / 2.0);
				arcWidth = toNote.getDrawingAnchor().getX() - arcX;
			}
			if( distance <= 12.0 )
			{
				arcX = (int)(fromNote.getDrawingAnchor().getX() + noteheadWidth / 2.0);
				arcWidth = Math.max(5.0, toNote.getDrawingAnchor().getX() - arcX);
			}
			double tieY = fromNote.getDrawingAnchor().getY();
			int arcHeight = (int)(30.0 * scale);
			int extent = -180;
			if( fromNote.getStemInfo() == Note.STEM_DOWN || toNote.getStemInfo() == Note.STEM_DOWN || isUpperWholeNote(fromNote) || isUpperWholeNote(toNote) )
			{
				extent = 180;
				tieY -= (int)(12.0 * scale);
			}
			if( arcWidth <= 4.0 && arcWidth >= 0.0 )
			{
				arcX -= (int)(4.0 * scale);
				arcWidth = Math.max(arcWidth, 4.0);
			}
			if( fromNote.getScore().getMusicCurveRenderer() != null )
			{
				Hashtable valuesHash = new Hashtable();
				String[] strs = NoteRenderer.stringTable;
				valuesHash.put(strs[0], new Double(scale));
				valuesHash.put("", new Double(arcX));
				valuesHash.put("", new Double(tieY));
				valuesHash.put(strs[44], new Double(arcWidth));
				valuesHash.put(strs[23], new Double(arcHeight));
				valuesHash.put(strs[93], extent == -180 ? strs[48] : strs[13]);
				valuesHash.put(strs[32], fromNote);
				valuesHash.put(strs[71], toNote);
				String identifyString = strs[60];
				fromNote.getScore().getMusicCurveRenderer().draw(g, identifyString, valuesHash);
				return;
			}
			((Graphics2D)g).draw(new Arc2D.Double(arcX, tieY, arcWidth, arcHeight, 0.0, extent, 0));
		}
	}
	
	static boolean isUpperWholeNote(Note note)
	{
		boolean whole = note.getCoreDuration() == 0;
		boolean upper = note.getLevel() >= 128;
		return whole && upper;
	}
	
	static void drawTieFromLineStart(Graphics g, double x, double y, double noteheadWidth, double noteheadHeight, double scale, Note note)
	{
		double startX = note.getDrawingAnchor().getX() + 3.0 * noteheadWidth / 2.0;
		double tieY = note.getDrawingAnchor().getY();
		double arcHeight = 24.0 * scale;
		int extent = -180;
		if( note.getStemInfo() == Note.STEM_DOWN || isUpperWholeNote(note) )
		{
			extent = 180;
			double raisedY = tieY - (int)(12.0 * scale);
		}
		if( note.getScore().getMusicCurveRenderer() != null )
		{
			Hashtable valuesHash = new Hashtable();
			String[] strs = NoteRenderer.stringTable;
			valuesHash.put(strs[22], new Double(scale));
			valuesHash.put("", new Double(note.getDrawingAnchor().getX()));
			valuesHash.put("", new Double(note.getDrawingAnchor().getY()));
			valuesHash.put(strs[59], new Double(arcHeight));
			valuesHash.put(strs[15], extent == -180 ? strs[75] : strs[6]);
			valuesHash.put(strs[38], note);
			String identifyString = strs[56];
			note.getScore().getMusicCurveRenderer().draw(g, identifyString, valuesHash);
			return;
		}
		((Graphics2D)g).draw(new Arc2D.Double(0.0, note.getDrawingAnchor().getY(), note.getDrawingAnchor().getX(), arcHeight, 0.0, extent, 0));
	}
	
	static void drawTieToLineEnd(Graphics g, double x, double y, double noteheadWidth, double noteheadHeight, double scale, Note note)
	{
		double startX = note.getDrawingAnchor().getX() + 3.0 * noteheadWidth / 2.0;
		double tieY = note.getDrawingAnchor().getY();
		int arcHeight = (int)(24.0 * scale);
		int extent = -180;
		if( note.getStemInfo() == Note.STEM_DOWN || isUpperWholeNote(note) )
		{
			extent = 180;
			tieY -= (int)(12.0 * scale);
		}
		Measure measure = note.getTrack().getStaff().getMeasure();
		double arcWidth = measure.getDrawingAnchor().getX() + measure.getWidth() * scale - startX;
		if( note.getScore().getMusicCurveRenderer() != null )
		{
			Hashtable valuesHash = new Hashtable();
			String[] strs = NoteRenderer.stringTable;
			valuesHash.put(strs[22], new Double(scale));
			valuesHash.put("", new Double(startX));
			valuesHash.put("", new Double(tieY));
			valuesHash.put(strs[59], new Double(arcHeight));
			valuesHash.put(strs[3], new Double(arcWidth));
			valuesHash.put(strs[15], extent == -180 ? strs[75] : strs[6]);
			valuesHash.put(strs[36], note);
			String identifyString = strs[17];
			note.getScore().getMusicCurveRenderer().draw(g, identifyString, valuesHash);
			return;
		}
		((Graphics2D)g).draw(new Arc2D.Double(startX, tieY, arcWidth, arcHeight, 0.0, extent, 0));
	}
	
	static void renderRest(Graphics g, double x, double y, double scale, Note note)
	{
		renderRest(g, x, y, scale, note, null);
	}
	
	static void renderRest(Graphics g, double x, double y, double scale, Note note, Color color)
	{
		if( !note.isVisible() )
			return;
		if( color != null )
			g.setColor(color);
		NoteFactory.isMultiTrack(note);
		boolean filled = false;
		SegmentPath path;
		String glyphName;
		switch( note.getNoteDur() )
		{
			case 0:
				path = doubleWholePath;
				glyphName = stringTable[72];
				filled = true;
				break;
			case 1:
				path = wholePath;
				glyphName = stringTable[39];
				filled = true;
				break;
			case 2:
				path = halfPath;
				glyphName = stringTable[12];
				break;
			case 3:
				path = filledPath;
				glyphName = stringTable[64];
				break;
			case 4:
				path = filledPath;
				glyphName = stringTable[21];
				break;
			case 5:
				path = filledPath;
				glyphName = stringTable[97];
				break;
			case 6:
				path = filledPath;
				glyphName = stringTable[67];
				break;
			case 7:
				path = filledPath;
				glyphName = stringTable[51];
				break;
			case 8:
				path = filledPath;
				glyphName = stringTable[76];
				break;
			default:
				path = filledPath;
				glyphName = stringTable[16];
				break;
		}
		path.reset();
		path.scale(12.0 / referenceScale * scale);
		path.translate(x, y);
		boolean rendered = renderGlyph(glyphName, note, x, y, scale, g);
		if( !rendered )
			path.render(g, filled);
		// shorter rests repeat the figure, stepping alternately up and down
		if( note.getNoteDur() > 3 && !rendered )
		{
			int repeats = note.getNoteDur() - 3;
			int stepX = (int)(180.0 / referenceScale * scale);
			int stepY = (int)(12.0 * scale);
			int signX = 1;
			int signY = -1;
			for( int i=0 ; i<repeats ; i++ )
			{
				int dx = stepX * signX * (i + 1);
				int dy = stepY * signY * (i + 1);
				path.translate(dx, dy);
				x += dx;
				y += dy;
				if( !renderGlyph(glyphName, note, x, y, scale, g) )
					path.render(g, filled);
				signX *= -1;
				signY *= -1;
			}
		}
	}
	
	static boolean renderGlyph(String glyphName, Note note, double x, double y, double scale, Graphics g)
	{
		boolean rendered = false;
		Enumeration e = note.getScore().getMusicGlyphRenderers().elements();
		while( e.hasMoreElements() )
		{
			rendered = ((MusicGlyphRenderer)e.nextElement()).render(glyphName, note, x, y, scale, g);
			if( rendered )
				return rendered;
		}
		return rendered;
	}
		
	/**
	 Draws a note head, using a music glyph renderer if one renders it,
	 otherwise a polygon or line figure.
	 */
	public static void drawNoteHead(Graphics g, double x, double originalY, double modulo, Note note, Color glyphColor)
	{
		if( ! note.isNoteheadVisible() )
			return;
		
		double yoffset = (1.0-note.getNoteheadScale())*(NOTE_HEAD_HEIGHT * modulo / 2.0);
		if( note.isGraceNote() )
			yoffset = -NOTE_HEAD_HEIGHT*modulo*0.9 + NOTE_HEAD_HEIGHT*modulo*Note.GRACE_NOTE_SIZE_SCALER;
		
		int useScale = note.getStemInfo() == Note.STEM_DOWN ? 0 : 1;
		double xoffset = (1.0-note.getNoteheadScale())*NOTE_HEAD_WIDTH*modulo*useScale;
		double headY = originalY + yoffset;
		double headX = x + xoffset;
		double headScale = modulo*note.getNoteheadScale();
		
		Color oldColor = applyNoteheadColor(g,note,glyphColor);
	
		Enumeration e = note.getScore().getMusicGlyphRenderers().elements();
		boolean rendered = false;
		
		while (e.hasMoreElements() && !rendered)
		{
			MusicGlyphRenderer glyphRenderer = (MusicGlyphRenderer)e.nextElement();
			
			double glyphY = headY + 12.0*headScale/2.0;
			
			if( note.getNoteHeadType() == Note.NOTEHEAD_BLACK )
				rendered = glyphRenderer.render( stringTable[62], note, headX, glyphY, headScale, g );
			else if( (note.getNoteHeadType() == Note.NOTEHEAD_WHITE) && ( note.getCoreDuration() == 0 ) )
				rendered = glyphRenderer.render( stringTable[86], note, headX, glyphY, headScale, g );
			else if( note.getNoteHeadType() == Note.NOTEHEAD_WHITE )
				rendered = glyphRenderer.render( stringTable[84], note, headX, glyphY, headScale, g );
			else if( note.getNoteHeadType() == Note.NOTEHEAD_X )
				rendered = glyphRenderer.render( stringTable[19], note, headX, glyphY, headScale, g );
			else if( note.getNoteHeadType() == Note.NOTEHEAD_X_OVAL )
				rendered = glyphRenderer.render( stringTable[66], note, headX, glyphY, headScale, g );
			else if( note.getNoteHeadType() == Note.NOTEHEAD_SLASH )
				rendered = glyphRenderer.render( stringTable[28], note, headX, glyphY, headScale, g );
			else if( note.getNoteHeadType() == Note.NOTEHEAD_BLACK_DIAMOND )
				rendered = glyphRenderer.render( stringTable[27], note, headX, glyphY, headScale, g );
			else if( note.getNoteHeadType() == Note.NOTEHEAD_WHITE_DIAMOND )
				rendered = glyphRenderer.render( stringTable[87], note, headX, glyphY, headScale, g );
			else if( note.getNoteHeadType() == Note.NOTEHEAD_BLACK_TRIANGLE )
				rendered = glyphRenderer.render( stringTable[5], note, headX, glyphY, headScale, g );
			else if( note.getNoteHeadType() == Note.NOTEHEAD_WHITE_TRIANGLE )
				rendered = glyphRenderer.render( stringTable[79], note, headX, glyphY, headScale, g );
			else if( note.getNoteHeadType() == Note.NOTEHEAD_BLACK_INVERTEDTRIANGLE )
				rendered = glyphRenderer.render( stringTable[52], note, headX, glyphY, headScale, g );
			else if( note.getNoteHeadType() == Note.NOTEHEAD_WHITE_INVERTEDTRIANGLE )
				rendered = glyphRenderer.render( stringTable[10], note, headX, glyphY, headScale, g );
			else if( note.getNoteHeadType() == Note.NOTEHEAD_X_DIAMOND )
				rendered = glyphRenderer.render( stringTable[9], note, headX, glyphY, headScale, g );
		}
		
		if (!rendered)
		{
			if (note.getNoteHeadType() == Note.NOTEHEAD_BLACK)
			{
				if( note.isGraceNote() )
					fillGraceNoteHeadPolygon(g,headX,headY);
				else
					fillNoteHeadPolygon(g,headX,headY);
			}
			else if (note.getNoteHeadType() == Note.NOTEHEAD_WHITE)
				drawNoteHeadPolygon(g,headX,headY);
			else if (note.getNoteHeadType() == Note.NOTEHEAD_X)
				drawCrossHead(g,headX,headY,headScale);
			else if (note.getNoteHeadType() == Note.NOTEHEAD_X_OVAL)
			{
				drawSlashHead(g,headX,headY,headScale);
				drawNoteHeadPolygon(g,headX,headY);
			}
			else if (note.getNoteHeadType() == Note.NOTEHEAD_SLASH)
				fillTailHeadPolygon(g,headX,headY);
			else if (note.getNoteHeadType() == Note.NOTEHEAD_BLACK_DIAMOND)
				fillDiamondHeadPolygon(g,headX,headY);
			else if (note.getNoteHeadType() == Note.NOTEHEAD_WHITE_DIAMOND)
				drawDiamondHeadPolygon(g,headX,headY);
			else if (note.getNoteHeadType() == Note.NOTEHEAD_BLACK_TRIANGLE)
				fillTriangleHeadPolygon(g,headX,headY);
			else if (note.getNoteHeadType() == Note.NOTEHEAD_WHITE_TRIANGLE)
				drawTriangleHeadPolygon(g,headX,headY);
			else if (note.getNoteHeadType() == Note.NOTEHEAD_BLACK_INVERTEDTRIANGLE)
				fillSideHeadPolygon(g,headX,headY);
			else if (note.getNoteHeadType() == Note.NOTEHEAD_WHITE_INVERTEDTRIANGLE)
				drawSideHeadPolygon(g,headX,headY);
			else if (note.getNoteHeadType() == Note.NOTEHEAD_X_DIAMOND)
			{
				drawXHead(g,headX,headY,headScale);
				drawDiamondHeadPolygon(g,headX,headY);
			}
		}
		
		g.setColor(oldColor);
	}
	
	private static Color applyNoteheadColor(Graphics g,Note note,Color glyphColor)
		{
		Color oldColor = g.getColor();
		
		if (glyphColor != null)
		{
			g.setColor(glyphColor);
			return oldColor;
		}
		
		if (note.getNoteheadColor() != null)
		{
			if (note.getSelected() != true)
				if (note.getOverflow() != true)
					g.setColor(note.getNoteheadColor());
		}
		
		return oldColor;
	}
	
	private static void drawTriangleHeadPolygon(Graphics g, double x, double originalY)
	{
		triangleHeadPolygon.translate((int)x,(int)originalY);
		g.drawPolygon(triangleHeadPolygon);
		triangleHeadPolygon.translate((int)-x,(int)-originalY);
	}
	
	private static void fillTriangleHeadPolygon(Graphics g, double x, double originalY)
	{
		triangleHeadPolygon.translate((int)x,(int)originalY);
		g.fillPolygon(triangleHeadPolygon);
		triangleHeadPolygon.translate((int)-x,(int)-originalY);		
	}
	
	private static void drawSideHeadPolygon(Graphics g, double x, double originalY)
	{
		sideHeadPolygon.translate((int)x,(int)originalY);
		g.drawPolygon(sideHeadPolygon);
		sideHeadPolygon.translate((int)-x,(int)-originalY);
	}
	
	private static void fillSideHeadPolygon(Graphics g, double x, double originalY)
	{
		sideHeadPolygon.translate((int)x,(int)originalY);
		g.fillPolygon(sideHeadPolygon);
		sideHeadPolygon.translate((int)-x,(int)-originalY);
	}
	
	private static void drawDiamondHeadPolygon(Graphics g, double x, double originalY)
	{
		diamondHeadPolygon.translate((int)x,(int)originalY);
		g.drawPolygon(diamondHeadPolygon);
		diamondHeadPolygon.translate((int)-x,(int)-originalY);
	}
	
	private static void fillDiamondHeadPolygon(Graphics g, double x, double originalY)
	{
		diamondHeadPolygon.translate((int)x,(int)originalY);
		g.fillPolygon(diamondHeadPolygon);
		diamondHeadPolygon.translate((int)-x,(int)-originalY);
	}
	
	private static void drawNoteHeadPolygon(Graphics g, double x, double originalY)
	{
		noteHeadPolygon.translate((int)x,(int)originalY);
		g.drawPolygon(noteHeadPolygon);
		noteHeadPolygon.translate((int)-x,(int)-originalY);
	}
	
	private static void fillNoteHeadPolygon(Graphics g, double x, double originalY)
	{
		noteHeadPolygon.translate((int)x,(int)originalY);
		g.fillPolygon(noteHeadPolygon);
		noteHeadPolygon.translate((int)-x,(int)-originalY);
	}
	
	/** smaller note head for grace notes */
	private static void fillGraceNoteHeadPolygon(Graphics g, double x, double originalY)
	{
		graceNoteHeadPolygon.translate((int)x,(int)originalY );
		g.fillPolygon(graceNoteHeadPolygon);
		graceNoteHeadPolygon.translate( (int)-x,(int)-originalY);
	}
	
	private static void drawCrossHead(Graphics g, double x, double y, double modulo)
	{
		double rightX = x + 14.0*modulo;
		double bottomY = y + 12.0*modulo;
		((Graphics2D)g).draw(new Line2D.Double(x,y,rightX,bottomY));
		((Graphics2D)g).draw(new Line2D.Double(x,bottomY,rightX,y));
	}
	
	private static void fillTailHeadPolygon(Graphics g, double x, double originalY)
	{
		tailHeadPolygon.translate((int)x,(int)originalY);
		g.fillPolygon(tailHeadPolygon);
		tailHeadPolygon.translate((int)-x,(int)-originalY);
	}
	
	private static void drawSlashHead(Graphics g,double x,double originalY, double scale)
	{
		double primaryX = x+scale*2.5;
		double primaryY = originalY+scale*2.0;
		
		double slopeEndX = primaryX+8.5*scale;
		double slopeEndY = primaryY+7.5*scale;
		
		((Graphics2D)g).draw(new Line2D.Double(primaryX,primaryY,slopeEndX,slopeEndY));
		((Graphics2D)g).draw(new Line2D.Double((int)(primaryX - scale),(int)(slopeEndY+scale),(int)(slopeEndX+scale),(int)(primaryY -scale)));
	}
	
	private static void drawXHead(Graphics g, double x, double y, double modulo)
	{
		double normalX = x+3.5*modulo;
		double normalY = y+3.0*modulo;
		double normalX2 = normalX + 7.0*modulo;
		double normalY2 = normalY + 6.0*modulo;
		
		((Graphics2D)g).draw(new Line2D.Double(normalX,normalY,normalX2,normalY2));
		((Graphics2D)g).draw(new Line2D.Double(normalX,normalY2,normalX2,normalY));
	}
	
	static void renderTuplet(Graphics g, double x, double y, double noteheadWidth, double noteheadHeight, double scale, Note note)
	{
		renderTuplet(g, x, y, noteheadWidth, noteheadHeight, scale, note, false);
	}
	
	static void renderTuplet(Graphics g, double x, double y, double noteheadWidth, double noteheadHeight, double scale, Note note, boolean force)
	{
		if( note.isStemVisible() && note.isVisible() )
		{
			if( !note.isInterval() && (force || note.getTuplet() != 0) )
			{
				int tuplet = note.getTuplet();
				if( note.isChord() && note.getStemInfo() == Note.STEM_DOWN )
				{
					note = Note.getHighest(note);
					y = note.getDrawingAnchor().getY();
				}
				double tupletY = y - noteheadHeight;
				if( note.getStemInfo() == Note.STEM_UP )
					tupletY = y + 3.0 * noteheadHeight;
				if( note.isRest() )
					tupletY += (int)(12.0 * scale);
				if( !renderTupletNumber(g, tuplet, x, tupletY, note, scale) )
					((Graphics2D)g).drawString(String.valueOf(tuplet), (float)x, (float)tupletY);
			}
		}
	}

	/** Key signature accidental: 1 sharp, 2 flat, otherwise natural. */
	static void drawAcc(Graphics g, int accidental, int x, int y, int width, int height, double scale)
	{
		renderAccidental(g, null, accidental, x, y, width, height, scale);
	}

	static void drawFlat(Graphics g, int x, int y, int width, int height, double scale)
	{
		renderFlat(g, null, x, y, width, height, scale);
	}

	static void drawSharp(Graphics g, int x, int y, int width, int height, double scale)
	{
		renderSharp(g, null, x, y, width, height, scale);
	}

	static void drawNatural(Graphics g, int x, int y, int width, int height, double scale)
	{
		renderNatural(g, null, x, y, width, height, scale);
	}

	static void drawRest(Graphics g, double x, double y, double scale, Note note, Color color)
	{
		renderRest(g, x, y, scale, note, color);
	}

	/** Stem and flags of a note that stands outside a beam. */
	static void drawUnbeamedNote(Graphics g, double x, double y, int stemLength, int beamHeight, double scale, Note note)
	{
		double noteheadWidth = NOTE_HEAD_WIDTH * scale;
		double noteheadHeight = NOTE_HEAD_HEIGHT * scale;
		renderStem(g, x, y, noteheadWidth, noteheadHeight, scale, note);
		renderFlags(g, x, y, noteheadWidth, noteheadHeight, scale, note);
	}

	/** Distance from a note's anchor to the end of its stem, where a beam runs. */
	static int getStemOffset(Note note, double scale)
	{
		return (int)calcStemLength(note, scale);
	}

	/** Mark, in red, a note whose tuplet differs from the rest of its beam group. */
	static void markTupletMismatch(Graphics g, double x, double y, double stemLength, double beamHeight, double scale, Note note, boolean force)
	{
		Color old = g.getColor();
		g.setColor(Color.red);
		renderTuplet(g, x, y, NOTE_HEAD_WIDTH * scale, NOTE_HEAD_HEIGHT * scale, scale, note, force);
		g.drawOval((int)(x - 2 * scale), (int)(y - 2 * scale), (int)((NOTE_HEAD_WIDTH + 4) * scale), (int)((NOTE_HEAD_HEIGHT + 4) * scale));
		g.setColor(old);
	}

	public static boolean renderTupletNumber(Graphics g, int tupletNumber, double primaryX, double primaryY, Note note, double scale)
	{
		
		String[] strs = NoteRenderer.stringTable;
		String identifyString = strs[50];
		
		MusicGlyphRenderer glyphRenderer = MusicGlyphNumberRenderer.loadGlyphSet( identifyString , g , ""+tupletNumber, scale, note.getScore() );
		
		if( glyphRenderer != null)		
			MusicGlyphNumberRenderer.renderNumber( strs[92]  , g, primaryX, primaryY,  scale, glyphRenderer, 0, ""+tupletNumber, 0 , note );
		
		return glyphRenderer != null;
	}
	
	public static void buildNoteheadArrays(double scale)
	{
		if( scale != cachedNoteheadScale )
		{
			cachedNoteheadScale = scale;
			for( int i=0 ; i<headPointCount ; i++ )
			{
				scaledHeadX[i] = (int)(headBaseX[i] * scale);
				scaledHeadY[i] = (int)(headBaseY[i] * scale);
			}
			noteHeadPolygon = new Polygon(scaledHeadX, scaledHeadY, headPointCount);
			for( int i=0 ; i<headPointCount ; i++ )
			{
				scaledHeadX[i] = (int)(headBaseX[i] * scale * Note.GRACE_NOTE_SIZE_SCALER);
				scaledHeadY[i] = (int)(headBaseY[i] * scale * Note.GRACE_NOTE_SIZE_SCALER);
			}
			graceNoteHeadPolygon = new Polygon(scaledHeadX, scaledHeadY, headPointCount);
			for( int i=0 ; i<scaledDiamondX.length ; i++ )
			{
				scaledDiamondX[i] = (int)(diamondBaseX[i] * scale);
				scaledDiamondY[i] = (int)(diamondBaseY[i] * scale);
			}
			diamondHeadPolygon = new Polygon(scaledDiamondX, scaledDiamondY, scaledDiamondX.length);
			for( int i=0 ; i<scaledTriangleX.length ; i++ )
			{
				scaledTriangleX[i] = (int)(triangleBaseX[i] * scale);
				scaledTriangleY[i] = (int)(triangleBaseY[i] * scale);
			}
			triangleHeadPolygon = new Polygon(scaledTriangleX, scaledTriangleY, scaledTriangleX.length);
			for( int i=0 ; i<scaledSideHeadX.length ; i++ )
			{
				scaledSideHeadX[i] = (int)(sideHeadBaseX[i] * scale);
				scaledSideHeadY[i] = (int)(sideHeadBaseY[i] * scale);
			}
			sideHeadPolygon = new Polygon(scaledSideHeadX, scaledSideHeadY, scaledSideHeadX.length);
			for( int i=0 ; i<scaledTailX.length ; i++ )
			{
				scaledTailX[i] = (int)(tailBaseX[i] * scale);
				scaledTailY[i] = (int)(tailBaseY[i] * scale);
			}
			tailHeadPolygon = new Polygon(scaledTailX, scaledTailY, scaledTailX.length);
		}
	}
	
	static void drawLedgerLines(Graphics g, double x, double y, double noteheadWidth, double noteheadHeight, double scale, Note note)
	{
		if( !note.isLedgerLinesVisible() )
			return;
		double originalScale = scale;
		if( note.isGraceNote() )
			scale /= Note.GRACE_NOTE_SIZE_SCALER;
		int numLines = 0;
		int direction = 1;
		double lineY = 0.0;
		boolean stemDown = note.getStemInfo() == Note.STEM_DOWN;
		double headExtension = (note.getNoteheadScale() - 1.0) * 14.0 * scale;
		double leftX = x - 14.0 * originalScale / 5.0 - (stemDown ? 0.0 : headExtension);
		double rightX = x + 14.0 * originalScale * 1.2 + (stemDown ? headExtension : 0.0);
		if( note.getLevel() > 132 )
		{
			numLines = (note.getLevel() - 132) / 2;
			direction = -1;
			lineY = note.getTrack().getStaff().levelOfTopLine();
		}
		else if( note.getLevel() < 124 )
		{
			numLines = (124 - note.getLevel()) / 2;
			direction = 1;
			lineY = (int)(note.getTrack().getStaff().levelOfTopLine() + 48.0 * scale);
		}
		else if( isOnHiddenStaffLine(note) )
		{
			int lineIndex = staffLineIndex(note);
			System.out.println(stringTable[82] + lineIndex);
			lineY = (int)(note.getTrack().getStaff().levelOfTopLine() + 12 * lineIndex * scale);
			drawLedgerLine(g, scale, note, lineY, leftX, rightX, 0);
		}
		for( int i=0 ; i<numLines ; i++ )
		{
			lineY = (int)Math.round(lineY + direction * 12 * scale);
			drawLedgerLine(g, scale, note, lineY, leftX, rightX, i);
		}
	}
	
	private static void drawLedgerLine(Graphics g, double scale, Note note, double lineY, double leftX, double rightX, int index)
	{
		if( note.getScore().getMusicCurveRenderer() != null )
		{
			Hashtable valuesHash = new Hashtable();
			String[] strs = NoteRenderer.stringTable;
			valuesHash.put(strs[22], new Double(scale));
			valuesHash.put(strs[37], new Double(leftX));
			valuesHash.put(strs[65], new Double(lineY));
			valuesHash.put(strs[20], new Double(rightX));
			valuesHash.put(strs[4], new Double(lineY));
			valuesHash.put(strs[94], new Double(index));
			valuesHash.put(strs[36], note);
			String identifyString = strs[77];
			note.getScore().getMusicCurveRenderer().draw(g, identifyString, valuesHash);
			return;
		}
		((Graphics2D)g).draw(new Line2D.Double(leftX, lineY, rightX, lineY));
	}
	
	private static int staffLineIndex(Note note)
	{
		int level = note.getLevel();
		for( int i=0 ; i<staffLineLevels.length ; i++ )
		{
			if( staffLineLevels[i] == level )
				return i;
		}
		return -1;
	}
	
	private static boolean isOnHiddenStaffLine(Note note)
	{
		boolean hidden = false;
		int lineIndex = staffLineIndex(note);
		if( lineIndex != -1 )
			hidden = !note.getScore().getStaffAndLedgerLineVisibilityManager().isStaffLineVisible(note.getStaffIndex(), lineIndex);
		return hidden;
	}
	
	static void renderStem(Graphics g, double x, double y, double noteheadWidth, double noteheadHeight, double scale, Note note)
	{
		drawStem(g, x, y, noteheadWidth, scale, note, y + noteheadHeight / 2.0, calcStemLength(note, scale));
	}
	
	protected static void drawStem(Graphics g, double x, double y, double noteheadWidth, double scale, Note note, double stemStartY,
			double stemLength)
	{
		if( !note.isStemVisible() )
			return;
		if( note.isGraceNote() )
		{
			StemGeometry geometry = new StemGeometry(stemLength, stemStartY);
			geometry.adjustForGraceNote(scale);
			stemLength = geometry.getStemLength();
			stemStartY = geometry.getyLevel();
		}
		double stemX = x;
		boolean drawStem = true;
		double stemEndY = -1.0;
		switch( note.getStemInfo() )
		{
			case 0:
				drawStem = false;
				break;
			case 1:
				stemX += noteheadWidth;
				stemStartY -= 1.0 * scale;
				stemEndY = stemStartY - stemLength;
				break;
			case 2:
				stemEndY = stemStartY + stemLength;
				break;
			default:
				break;
		}
		if( drawStem && note.getScore().getMusicCurveRenderer() == null )
		{
			((Graphics2D)g).draw(new Line2D.Double(stemX, stemStartY, stemX, stemEndY));
			return;
		}
		if( drawStem )
			drawStemWithCurveRenderer(g, stemX, stemStartY, stemEndY, scale, note);
	}
	
	static double calcDefaultStemLength(Note note, double scale)
	{
		double spaces = STANDARD_STEM_LENGTH_IN_SPACES;
		if( note.getLevel() >= 135 && note.getStemInfo() == Note.STEM_DOWN || note.getLevel() <= 121 && note.getStemInfo() == Note.STEM_UP )
			spaces = Math.abs(note.getLevel() - 128) / 2.0;
		if( note.getNumTails() > 2 )
			return (spaces + note.getNumTails() - 2.0) * 12.0 * scale;
		return spaces * 12.0 * scale;
	}
	
	static double calcStemLength(Note note, double scale)
	{
		double length = calcDefaultStemLength(note, scale);
		if( note.isChord() && note.getStemInfo() == Note.STEM_UP || note.isInterval() && note.getStemInfo() == Note.STEM_DOWN )
		{
			double chordSpan = calcDistanceBetweenTopAndBottomNotesInChord(note, scale);
			double defaultLength = calcDefaultStemLength(note, scale);
			if( note.isGraceNote() )
				chordSpan += 6.0 * scale;
			length = Math.max(defaultLength, chordSpan);
			return length;
		}
		if( note.isMonoNote() || note.isInterval() )
			length = calcDefaultStemLength(note, scale);
		return length;
	}
	
	public static double calcDistanceBetweenTopAndBottomNotesInChord(Note note, double scale)
	{
		return 6.0 * (Note.getHighest(note).getLevel() - Note.getLowest(note).getLevel()) * scale
				/ (note.isGraceNote() ? Note.GRACE_NOTE_SIZE_SCALER : 1.0);
	}
	
	static void renderMarks(Graphics g, double x, double y, double scale, Note note)
	{
		boolean isOuterNote;
		if( note.getStemInfo() == Note.STEM_DOWN && !note.isMonoNote() )
			isOuterNote = Note.getHighest(note) == note;
		else
			isOuterNote = Note.getLowest(note) == note;
		if( (note.isMonoNote() || isOuterNote) && note.getMark() != Note.MARK_NONE )
		{
			for( Enumeration e = note.getMarks().elements(); e.hasMoreElements(); )
				MarkRenderer.renderMark(g, x, y, scale, note, (Integer)e.nextElement());
		}
	}
	
	static void renderFlags(Graphics g, double x, double y, double noteheadWidth, double noteheadHeight, double scale, Note note)
	{
		if( !note.isStemVisible() )
			return;
		flagPath.reset();
		double stemStartY = y + noteheadHeight / 2.0;
		double stemLength = calcStemLength(note, scale);
		if( note.isGraceNote() )
		{
			StemGeometry geometry = new StemGeometry(stemLength, stemStartY);
			geometry.adjustForGraceNote(scale);
			stemLength = geometry.getStemLength();
			stemStartY = geometry.getyLevel();
		}
		double flagX = 0.0;
		double flagY = 0.0;
		int direction = 1;
		switch( note.getStemInfo() )
		{
			case 1:
				flagX = x + noteheadWidth;
				flagY = stemStartY - stemLength;
				break;
			case 2:
				flagX = x;
				flagY = stemStartY + stemLength;
				direction = -1;
				if( note.isGraceNote() )
					System.out.println(stringTable[91]);
				break;
			default:
				break;
		}
		boolean rendered = false;
		String glyphName = flagGlyphName(note);
		if( glyphName != null )
		{
			glyphName = glyphName + (note.getStemInfo() == Note.STEM_UP ? stringTable[43] : stringTable[83]);
			double glyphY = flagY + direction * (int)(42.0 * scale);
			Enumeration e = note.getScore().getMusicGlyphRenderers().elements();
			while( e.hasMoreElements() && !rendered )
				rendered = ((MusicGlyphRenderer)e.nextElement()).render(glyphName, note, x, glyphY, scale, g);
		}
		if( !rendered && glyphName != null )
		{
			Enumeration e = note.getScore().getMusicGlyphRenderers().elements();
			glyphName = note.getStemInfo() == Note.STEM_UP ? stringTable[55] : stringTable[63];
			while( e.hasMoreElements() && !rendered )
			{
				MusicGlyphRenderer glyphRenderer = (MusicGlyphRenderer)e.nextElement();
				double glyphY = flagY + direction * (int)(42.0 * scale);
				for( int i=0 ; i<note.getNumTails() ; i++ )
				{
					rendered = glyphRenderer.render(glyphName, note, x, glyphY, scale, g);
					glyphY += (int)(12.0 * scale * direction);
				}
			}
		}
		if( !rendered && glyphName != null )
		{
			if( note.getStemInfo() == Note.STEM_DOWN )
				flagPath.flip();
			flagPath.scale(scale);
			flagPath.translate(flagX, flagY);
			for( int i=0 ; i<note.getNumTails() ; i++ )
			{
				flagPath.render(g);
				flagPath.translate(0.0, (int)(12.0 * scale * direction));
			}
		}
	}
	
	static String flagGlyphName(Note note)
	{
		String glyphName = null;
		if( note.getNumTails() > 0 && note.getNumTails() < flagGlyphNames.length )
			glyphName = flagGlyphNames[note.getNumTails()];
		return glyphName;
	}
	
	static void renderDots(Graphics g, double x, double y, double noteheadWidth, double noteheadHeight, double scale, Note note)
	{
		if( note.getNumDots() != 0 )
		{
			double dotX = x + 21.0 * scale;
			double dotY = y + 6.0 * scale;
			if( note.getLevel() % 2 == 0 )
				dotY -= 6.0 * scale;
			String glyphName = stringTable[98];
			if( note.getNumDots() == 2 )
				glyphName = stringTable[14];
			else if( note.getNumDots() == 3 )
				glyphName = stringTable[68];
			Enumeration e = note.getScore().getMusicGlyphRenderers().elements();
			boolean rendered = false;
			while( e.hasMoreElements() && !rendered )
				rendered = ((MusicGlyphRenderer)e.nextElement()).render(glyphName, note, dotX, dotY, scale, g);
			if( !rendered )
			{
				dotPath.reset();
				dotPath.scale(scale);
				dotPath.translate(dotX, dotY);
				String dotGlyphName = stringTable[1];
				for( int i=0 ; i<note.getNumDots() ; i++ )
				{
					boolean dotRendered = false;
					Enumeration renderers = note.getScore().getMusicGlyphRenderers().elements();
					while( renderers.hasMoreElements() && !dotRendered )
						dotRendered = ((MusicGlyphRenderer)renderers.nextElement()).render(dotGlyphName, note, dotX, dotY, scale, g);
					int dotSpacing = (int)(9.333333333333334 * scale);
					dotX += dotSpacing;
					if( !dotRendered )
					{
						dotPath.renderFilled(g);
						dotPath.translate(dotSpacing, 0.0);
					}
				}
			}
		}
	}
	
	static void renderText(Graphics g, double x, double y, double noteheadWidth, double noteheadHeight, double scale, Note note)
	{
		if( note.getText() != null && note.getText().length() > 0 )
		{
			float textX = (float)(x + note.getTextOffsetX() * scale);
			int maxAscent = g.getFontMetrics().getMaxAscent();
			StringTokenizer tokenizer = new StringTokenizer(note.getText(), LINE_BREAK_DELIMITTER, true);
			int line = 0;
			while( tokenizer.hasMoreTokens() )
			{
				float textY = (int)(y + maxAscent + 12.0 * scale * line + scale * note.getTextOffsetY());
				String token = tokenizer.nextToken();
				if( !token.equalsIgnoreCase(LINE_BREAK_DELIMITTER) && !renderTextWithCurveRenderer(g, token, textX, textY, scale, note) )
					((Graphics2D)g).drawString(token, textX, textY);
				line++;
			}
		}
	}
	
	static boolean drawStemWithCurveRenderer(Graphics g, double stemX, double startY, double endY, double scale, Note note)
	{
		if( note.getScore().getMusicCurveRenderer() != null )
		{
			Hashtable valuesHash = new Hashtable();
			String[] strs = NoteRenderer.stringTable;
			valuesHash.put(strs[22], new Double(scale));
			valuesHash.put("", new Double(stemX));
			valuesHash.put(strs[7], new Double(startY));
			valuesHash.put(strs[45], new Double(endY));
			valuesHash.put(strs[36], note);
			String identifyString = strs[25];
			note.getScore().getMusicCurveRenderer().draw(g, identifyString, valuesHash);
			return true;
		}
		return false;
	}
	
	static boolean renderTextWithCurveRenderer(Graphics g, String text, float x, float y, double scale, Note note)
	{
		if( note.getScore().getMusicCurveRenderer() != null )
		{
			Hashtable valuesHash = new Hashtable();
			String[] strs = NoteRenderer.stringTable;
			valuesHash.put(strs[22], new Double(scale));
			valuesHash.put("", new Double(x));
			valuesHash.put("", new Double(y));
			valuesHash.put(strs[36], note);
			valuesHash.put(strs[31], text);
			String identifyString = strs[53];
			note.getScore().getMusicCurveRenderer().draw(g, identifyString, valuesHash);
			return true;
		}
		return false;
	}
	
	static void renderDynamic(Graphics g, double x, double y, double noteheadWidth, double noteheadHeight, double scale, Note note)
	{
		if( note.getDynamic() != Note.DYNAMIC_NONE && !note.isInterval() && !note.isRest() )
		{
			int dynamicY = Math.max((int)(note.getTrack().getStaff().levelOfTopLine() + 84.0 * scale), (int)(y + 36.0 * scale));
			String dynamic = Note.dynamicToString(note.getDynamic());
			if( !renderDynamicGlyph(g, dynamic, x, dynamicY, scale, note) )
				((Graphics2D)g).drawString(dynamic, (float)x, dynamicY);
		}
	}
	
	static boolean renderDynamicGlyph(Graphics g, String dynamic, double x, double y, double scale, Note note)
	{
		Enumeration e = note.getScore().getMusicGlyphRenderers().elements();
		boolean rendered = false;
		double halfWidth = dynamic.length() * (18.0 * scale) / 2.0;
		while( e.hasMoreElements() && !rendered )
		{
			MusicGlyphRenderer glyphRenderer = (MusicGlyphRenderer)e.nextElement();
			String glyphName = null;
			if( dynamic.equalsIgnoreCase("") )
				glyphName = stringTable[99];
			else if( dynamic.equalsIgnoreCase("") )
				glyphName = stringTable[18];
			else if( dynamic.equalsIgnoreCase(stringTable[89]) )
				glyphName = stringTable[46];
			else if( dynamic.equalsIgnoreCase(stringTable[61]) )
				glyphName = stringTable[54];
			else if( dynamic.equalsIgnoreCase(stringTable[95]) )
				glyphName = stringTable[40];
			else if( dynamic.equalsIgnoreCase(stringTable[8]) )
				glyphName = stringTable[81];
			else if( dynamic.equalsIgnoreCase(stringTable[88]) )
				glyphName = stringTable[35];
			else if( dynamic.equalsIgnoreCase(stringTable[69]) )
				glyphName = stringTable[47];
			if( glyphName != null )
				rendered = glyphRenderer.render(glyphName, note, (int)(x - halfWidth), y, scale, g);
		}
		return rendered;
	}
	
	static void renderAccidental(Graphics g, Object o, int accidental, double x, double y, double noteheadWidth, double noteheadHeight, double scale)
	{
		Color oldColor = null;
		if( o instanceof Note )
		{
			Note note = (Note)o;
			oldColor = applyNoteheadColor(g, note, null);
			if( note.getNoteheadScale() != 1.0 || note.isGraceNote() )
			{
				double noteheadScale = note.getNoteheadScale();
				scale *= noteheadScale;
				x += (1.0 - noteheadScale) * 14.0 * scale;
				if( note.isGraceNote() && !note.isFirstGraceNote() )
				{
					x += 1.4000000000000001 * scale;
					y -= 1.4000000000000001 * scale;
				}
			}
		}
		switch( accidental )
		{
			case 0:
				renderNoAccidental(g, o, x, y, noteheadWidth, noteheadHeight, scale);
				break;
			case 1:
				renderSharp(g, o, x, y, noteheadWidth, noteheadHeight, scale);
				break;
			case 2:
				renderFlat(g, o, x, y, noteheadWidth, noteheadHeight, scale);
				break;
			case 3:
				renderNatural(g, o, x, y, noteheadWidth, noteheadHeight, scale);
				break;
			case 4:
				renderDoubleFlat(g, o, x, y, noteheadWidth, noteheadHeight, scale);
				break;
			case 5:
				renderDoubleSharp(g, o, x, y, noteheadWidth, noteheadHeight, scale);
				break;
			case 6:
				renderHalfFlat(g, o, x, y, noteheadWidth, noteheadHeight, scale);
				break;
			case 7:
				renderThreeQuarterFlat(g, o, x, y, noteheadWidth, noteheadHeight, scale);
				break;
			case 8:
				renderHalfSharp(g, o, x, y, noteheadWidth, noteheadHeight, scale);
				break;
			case 9:
				renderThreeQuarterSharp(g, o, x, y, noteheadWidth, noteheadHeight, scale);
				break;
			default:
				break;
		}
		if( oldColor != null )
			g.setColor(oldColor);
	}
	
	static void renderNoAccidental(Graphics g, Object o, double x, double y, double width, double height, double scale)
	{
		AccidentalBounds bounds = new AccidentalBounds(x, y, width, height, false);
		renderAccidentalGlyph(g, o, bounds.getLeftX(), bounds.getRightX(), bounds, stringTable[58], scale);
	}
	
	private static void renderHalfSharp(Graphics g, Object o, double x, double y, double width, double height, double scale)
	{
		AccidentalBounds bounds = new AccidentalBounds(x, y, width, height, false);
		double leftX = bounds.getLeftX();
		double rightX = bounds.getRightX();
		double topY = bounds.getTopY();
		bounds.getBottomY();
		double boxHeight = bounds.getHeight();
		double boxWidth = bounds.getWidth();
		if( !renderAccidentalGlyph(g, o, leftX, rightX, bounds, stringTable[24], scale) )
		{
			((Graphics2D)g).draw(new Line2D.Double(leftX, (int)(topY + 0.4 * boxHeight + 1.0), rightX, (int)(topY + 0.2 * boxHeight - 1.0)));
			((Graphics2D)g).draw(new Line2D.Double(leftX, (int)(topY + 0.8 * boxHeight + 1.0), rightX, (int)(topY + 0.6 * boxHeight - 1.0)));
			((Graphics2D)g).draw(new Line2D.Double(leftX + boxWidth / 2.0, topY, leftX + boxWidth / 2.0, (int)(topY + 0.9 * boxHeight)));
		}
	}
	
	private static void renderThreeQuarterSharp(Graphics g, Object o, double x, double y, double width, double height, double scale)
	{
		AccidentalBounds bounds = new AccidentalBounds(x, y, width, height, false);
		double leftX = bounds.getLeftX();
		double rightX = bounds.getRightX();
		double topY = bounds.getTopY();
		double bottomY = bounds.getBottomY();
		double boxHeight = bounds.getHeight();
		double boxWidth = bounds.getWidth();
		if( !renderAccidentalGlyph(g, o, leftX, rightX, bounds, stringTable[42], scale) )
		{
			((Graphics2D)g).draw(new Line2D.Double(leftX, topY + 0.4 * boxHeight + 1.0, rightX, topY + 0.2 * boxHeight - 1.0));
			((Graphics2D)g).draw(new Line2D.Double(leftX, topY + 0.8 * boxHeight + 1.0, rightX, topY + 0.6 * boxHeight - 1.0));
			((Graphics2D)g).draw(new Line2D.Double(leftX + boxWidth / 5.0, topY + 0.1 * boxHeight, leftX + boxWidth / 5.0, bottomY));
			((Graphics2D)g).draw(new Line2D.Double(leftX + boxWidth / 2.0, topY + 0.05 * boxHeight, leftX + boxWidth / 2.0,
					topY + 0.95 * boxHeight));
			((Graphics2D)g).draw(new Line2D.Double(leftX + 4.0 * boxWidth / 5.0, topY, leftX + 4.0 * boxWidth / 5.0,
					topY + 0.9 * boxHeight));
		}
	}
	
	private static void renderHalfFlat(Graphics g, Object o, double x, double y, double width, double height, double scale)
	{
		double centerY = y - height / 4.0;
		double leftX = x - width;
		double rightX = leftX + 2.0 * width / 3.0;
		double topY = centerY - height / 2.0;
		double figureHeight = centerY + 3.0 * height / 2.0 - topY;
		double figureWidth = rightX - leftX;
		String glyphName = stringTable[49];
		if( !renderAccidentalGlyph(g, o, leftX, rightX, new AccidentalBounds(x, centerY + height / 4.0, width, height, false), glyphName, scale) )
		{
			((Graphics2D)g).draw(new Line2D.Double(leftX + figureWidth / 3.0, topY, leftX + figureWidth / 3.0, topY + 0.9 * figureHeight));
			((Graphics2D)g).draw(new Line2D.Double(leftX + figureWidth / 3.0, topY + 0.9 * figureHeight, leftX - width / 3.0, topY + 0.6 * figureHeight));
			((Graphics2D)g).draw(new Line2D.Double(leftX - width / 3.0, topY + 0.6 * figureHeight, leftX, topY + 0.45 * figureHeight));
			((Graphics2D)g).draw(new Line2D.Double(leftX, topY + 0.45 * figureHeight, leftX + figureWidth / 3.0, topY + 0.5 * figureHeight));
		}
	}
	
	private static void renderThreeQuarterFlat(Graphics g, Object o, double x, double y, double width, double height, double scale)
	{
		double centerY = y - height / 4.0;
		double leftX = x - width;
		double rightX = leftX + 2.0 * width / 3.0;
		double topY = centerY - height / 2.0;
		double figureHeight = centerY + 3.0 * height / 2.0 - topY;
		double figureWidth = rightX - leftX;
		String glyphName = stringTable[73];
		if( !renderAccidentalGlyph(g, o, leftX, rightX, new AccidentalBounds(x, centerY + height / 4.0, width, height, false), glyphName, scale) )
		{
			((Graphics2D)g).draw(new Line2D.Double(leftX + figureWidth / 3.0, topY, leftX + figureWidth / 3.0, topY + 0.9 * figureHeight));
			((Graphics2D)g).draw(new Line2D.Double(leftX + figureWidth / 3.0, topY + 0.9 * figureHeight, rightX, topY + 0.6 * figureHeight));
			((Graphics2D)g).draw(new Line2D.Double(leftX + figureWidth / 3.0, topY + 0.9 * figureHeight, leftX - width / 3.0, topY + 0.6 * figureHeight));
			((Graphics2D)g).draw(new Line2D.Double(rightX, topY + 0.6 * figureHeight, leftX + 2.0 * figureWidth / 3.0, topY + 0.45 * figureHeight));
			((Graphics2D)g).draw(new Line2D.Double(leftX - width / 3.0, topY + 0.6 * figureHeight, leftX, topY + 0.45 * figureHeight));
			((Graphics2D)g).draw(new Line2D.Double(leftX + 2.0 * figureWidth / 3.0, topY + 0.45 * figureHeight, leftX + figureWidth / 3.0,
					topY + 0.5 * figureHeight));
			((Graphics2D)g).draw(new Line2D.Double(leftX, topY + 0.45 * figureHeight, leftX + figureWidth / 3.0, topY + 0.5 * figureHeight));
		}
	}
	
	private static void renderDoubleSharp(Graphics g, Object o, double x, double y, double width, double height, double scale)
	{
		AccidentalBounds bounds = new AccidentalBounds(x, y, width, height, false);
		double leftX = bounds.getLeftX();
		double rightX = bounds.getRightX();
		double topY = bounds.getTopY();
		double bottomY = bounds.getBottomY();
		double boxHeight = bounds.getHeight();
		bounds.getWidth();
		if( !renderAccidentalGlyph(g, o, (int)(leftX - width / 2.0), rightX, bounds, stringTable[30], scale) )
		{
			int upperY = (int)(topY + 0.3 * boxHeight);
			int lowerY = (int)(bottomY - 0.3 * boxHeight);
			((Graphics2D)g).draw(new Line2D.Double(leftX, upperY, rightX, lowerY));
			((Graphics2D)g).draw(new Line2D.Double(leftX, lowerY, rightX, upperY));
		}
	}
	
	static void renderSharp(Graphics g, Object o, double x, double y, double width, double height, double scale)
	{
		renderSharp(g, o, x, y, width, height, false, scale);
	}
	
	static void renderSharp(Graphics g, Object o, double x, double y, double width, double height, boolean shifted, double scale)
	{
		AccidentalBounds bounds = new AccidentalBounds(x, y, width, height, false);
		double leftX = bounds.getLeftX();
		double rightX = bounds.getRightX();
		if( shifted )
		{
			double shift = accidentalWidth(bounds);
			leftX -= shift;
			rightX -= shift;
		}
		double topY = bounds.getTopY();
		double bottomY = bounds.getBottomY();
		double boxHeight = bounds.getHeight();
		double boxWidth = bounds.getWidth();
		if( !renderAccidentalGlyph(g, o, leftX, rightX, bounds, stringTable[80], scale) )
		{
			((Graphics2D)g).draw(new Line2D.Double(leftX, topY + 0.4 * boxHeight + 1.0, rightX, topY + 0.2 * boxHeight - 1.0));
			((Graphics2D)g).draw(new Line2D.Double(leftX, topY + 0.8 * boxHeight + 1.0, rightX, topY + 0.6 * boxHeight - 1.0));
			((Graphics2D)g).draw(new Line2D.Double(leftX + boxWidth / 3.0, topY + 0.1 * boxHeight, leftX + boxWidth / 3.0, bottomY));
			((Graphics2D)g).draw(new Line2D.Double(leftX + 2.0 * boxWidth / 3.0, topY, leftX + 2.0 * boxWidth / 3.0,
					topY + 0.9 * boxHeight));
		}
	}
	
	private static boolean renderAccidentalGlyph(Graphics g, Object o, double leftX, double rightX, AccidentalBounds bounds, String glyphName, double scale)
	{
		double topY = bounds.getTopY();
		double bottomY = bounds.getBottomY();
		bounds.getHeight();
		double glyphX = leftX + bounds.getWidth() / 3.0;
		double glyphY = (topY + bottomY) / 2.0;
		Score score = null;
		if( o != null )
		{
			if( o instanceof Note )
				score = ((Note)o).getScore();
			else if( o instanceof Staff )
				score = ((Staff)o).getScore();
		}
		boolean rendered = false;
		if( score != null )
		{
			Enumeration e = score.getMusicGlyphRenderers().elements();
			while( e.hasMoreElements() && !rendered )
				rendered = ((MusicGlyphRenderer)e.nextElement()).render(glyphName, o, glyphX, glyphY, scale, g);
		}
		return rendered;
	}
	
	private static double accidentalWidth(AccidentalBounds bounds)
	{
		return bounds.getWidth();
	}
	
	private static void renderDoubleFlat(Graphics g, Object o, double x, double y, double width, double height, double scale)
	{
		String glyphName = stringTable[41];
		AccidentalBounds bounds = new AccidentalBounds(x, y, width, height, false);
		double flatY = y - height / 4.0;
		if( !renderAccidentalGlyph(g, o, x - 2.0 * width, bounds.getRightX(), bounds, glyphName, scale) )
		{
			renderFlat(g, o, x, flatY, width, height, true, scale);
			renderFlat(g, o, x, flatY, width, height, false, scale);
		}
	}
	
	static void renderFlat(Graphics g, Object o, double x, double y, double width, double height, double scale)
	{
		renderFlat(g, o, x, y, width, height, false, scale);
	}
	
	static void renderFlat(Graphics g, Object o, double x, double y, double width, double height, boolean shifted, double scale)
	{
		AccidentalBounds bounds = new AccidentalBounds(x, y, width, height, false);
		double centerY = y - height / 4.0;
		int leftX = (int)(x - width);
		if( shifted )
			leftX = (int)(leftX - accidentalWidth(bounds));
		double rightX = leftX + 2.0 * width / 3.0;
		double topY = centerY - height / 2.0;
		double figureHeight = centerY + 3.0 * height / 2.0 - topY;
		double figureWidth = rightX - leftX;
		if( !renderAccidentalGlyph(g, o, leftX, rightX, bounds, stringTable[90], scale) )
		{
			((Graphics2D)g).draw(new Line2D.Double(leftX + figureWidth / 3.0, topY, leftX + figureWidth / 3.0, topY + 0.9 * figureHeight));
			((Graphics2D)g).draw(new Line2D.Double(leftX + figureWidth / 3.0, topY + 0.9 * figureHeight, rightX, topY + 0.6 * figureHeight));
			((Graphics2D)g).draw(new Line2D.Double(rightX, topY + 0.6 * figureHeight, leftX + 2.0 * figureWidth / 3.0, topY + 0.45 * figureHeight));
			((Graphics2D)g).draw(new Line2D.Double(leftX + 2.0 * figureWidth / 3.0, topY + 0.45 * figureHeight, leftX + figureWidth / 3.0,
					topY + 0.5 * figureHeight));
		}
	}
	
	static void renderNatural(Graphics g, Object o, double x, double y, double width, double height, double scale)
	{
		double leftX = x - width;
		double rightX = leftX + 2.0 * width / 3.0;
		double topY = y - height / 2.0;
		double bottomY = y + 3.0 * height / 2.0;
		double figureHeight = bottomY - topY;
		double figureWidth = rightX - leftX;
		String glyphName = stringTable[57];
		if( !renderAccidentalGlyph(g, o, leftX, rightX, new AccidentalBounds(x, y, width, height, false), glyphName, scale) )
		{
			((Graphics2D)g).draw(new Line2D.Double(leftX + figureWidth / 3.0, topY + 0.3 * figureHeight, rightX, topY + 0.2 * figureHeight));
			((Graphics2D)g).draw(new Line2D.Double(leftX + figureWidth / 3.0, topY + 0.8 * figureHeight, rightX, topY + 0.7 * figureHeight));
			((Graphics2D)g).draw(new Line2D.Double(leftX + figureWidth / 3.0, topY - figureHeight / 8.0, leftX + figureWidth / 3.0,
					topY + 0.8 * figureHeight));
			((Graphics2D)g).draw(new Line2D.Double(rightX, topY + 0.2 * figureHeight, rightX, bottomY + figureHeight / 8.0));
		}
	}

	/** Demo: a one-staff score with a beamed note and a chord, shown in a ScoreFrame. */
	public static void main(final String[] args)
	{
		final Score s = new Score(1, 800, 200);
		s.setInstrumentNamesVisible(false);
		s.addMeasure();
		s.getControlPanel().setZoom(1.0);
		s.getControlPanel().handleZoom();
		final Note n = s.addNote(0.33333, 60.0, 0.5, 0.6);
		n.setBeamedOut(true);
		final Note n2 = s.addNote(0.66666, 62.0, 0.5, 0.2);
		n2.addInterval(72.0);
		final ScoreFrame frame = new ScoreFrame();
		frame.addScore(s);
		frame.addWindowListener(new ScoreFrameQuitListener(frame));
		frame.setVisible(true);
	}
}
