package com.softsynth.jmsl.score;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.util.Vector;

/**
 * Draws notes, rests and their marks with AWT calls. All state is static and shared between calls.
 * notePolygon stays null until buildNoteheadArrays has run, so that call must come before any
 * notehead is drawn. beamedNotes carries a beam group from one render call to the next.
 */
public class NoteRenderer {

	final static int[]	noteXSeries = { 5, 11, 14, 14, 8, 2, 0, 0,  };
	final static int[]	noteYSeries = { 0, 0, 3, 8, 12, 12, 9, 4,  };
	/**
	 * These arrays are sized 8 to match numNotePoints and the 8-point notehead series. Changing
	 * any one of them means changing all.
	 */
	static int[] noteXScaledSeries = new int[8];	// needs to correspond to numNotePoints
	static int[] noteYScaledSeries = new int[8];	// needs to correspond to numNotePoints
	static int numNotePoints = 8;
	final static int NOTE_HEAD_WIDTH = 14;
	final static int NOTE_HEAD_HEIGHT = 12;
	
	final static int[]	tailXSeries = {	0, 3, 8, 12, 14, 12, };
	final static int[]	tailYSeries = {	0, 6, 12, 18, 24, 30, };
		
	public final static int[]	smallDotXSeries = {	0, 4, 4, 0,  };
	public final static int[]	smallDotYSeries = { 	0, 0, 4, 4, };
	public final static int[]	dotXSeries = {0, 2, 4, 6, 6, 4, 2, 0,  };
	public final static int[]	dotYSeries = { 2, 0, 0, 2, 4, 6, 6, 4, };


	final static int[]	qtrRestXSeries = { 0, 45, 22, 54, 33, 22, 22, 26, 4, 0, 0, 4, 12, 23, 34, 0, 23, };
	final static int[]	qtrRestYSeries = {    
	-30, 27, 75, 113, 108, 113, 123, 138, 117, 110, 99, 93, 87, 87, 91, 49, -1, };
	
	final static int[]	eighthRestXSeries = { 10, 17, 26, 26, 17, 9, 1, 1, 13, 30, 45, 59, 34, };
	final static int[]	eighthRestYSeries = { 41, 41, 33, 25, 16, 16, 26, 33, 45, 45, 34, 11, 115, };
	
	final static int[]	wholeRestXSeries = { 0, 0, 71, 71,  };
	final static int[]	wholeRestYSeries = 	{ 	0, 25, 25, 0, };
	
	final static int[]	halfRestXSeries = { 0, 0, 71, 71,  };
	final static int[]	halfRestYSeries = 	{ 	58, 33, 33, 58, };
	
	static Vector beamedNotes = new Vector();

	static double PIXELS_PER_STAFF_SPACE = 58.0;
	  
	static SegmentPath tailPath= new SegmentPath(tailXSeries, tailYSeries);
	static SegmentPath wholeRestPath = new SegmentPath(wholeRestXSeries, wholeRestYSeries);
	static SegmentPath halfRestPath = new SegmentPath(halfRestXSeries, halfRestYSeries);
	static SegmentPath qtrRestPath = new SegmentPath(qtrRestXSeries, qtrRestYSeries);
	static SegmentPath eighthRestPath = new SegmentPath(eighthRestXSeries, eighthRestYSeries);
	static SegmentPath dotPath	= new SegmentPath(dotXSeries, dotYSeries);
	
	static Polygon notePolygon;
	
	static int currTrackIndex = -1;
	static int currStaffIndex = -1;
	
	static double lastZoom = -1;
	
	public NoteRenderer(){
	}
		
	/**
	 * @param g	graphics context in which to perform the rendering
	 */
	public static void render(Graphics g, double zoom, Note n) {
		render(g,zoom,n,false,true);
	}
	
	
	/**
	 * render a note
	 * @param g	graphics context in which to perform the rendering
	 * @param zoom	the zoom factor
	 * @param n	the note to render
	 * @param offsetByStem	if true, offset by the width of the notehead
	 * @param drawFlags	if true, draw beamed elements and flags.
	 */
	public static void render(Graphics g, double zoom, Note n, boolean offsetByStem, boolean drawFlags) {
		 TieManager tm = n.getScore().getTieManager(n.getTrack().getStaff().getStaffIndex());
		int noteWidth = (int) (NOTE_HEAD_WIDTH * zoom);
		int noteHeight= (int) (NOTE_HEAD_HEIGHT* zoom);
		int x = n.getDrawingAnchor().x;
		int y = n.getDrawingAnchor().y;
		if (offsetByStem) {
			// Stem info 0 or 1 moves the head right by one notehead width; 2 moves it left.
			if ( n.getStemInfo() == 0 || n.getStemInfo() == 1) {
				x += noteWidth;
			} else if (n.getStemInfo() == 2) {
				x -= noteWidth;
			}
		}
		// Selected and overflowing draws cyan, selected alone blue, overflow alone pink, otherwise
		// black.
		if (n.getSelected() && n.getOverflow() ){
			g.setColor(Color.cyan);
		} else if (n.getSelected()) {
			g.setColor(Color.blue);
		} else if (n.getOverflow() ){
			g.setColor(Color.pink);
		} else {
			g.setColor(Color.black);
		}
		if (n.isRest()) {
			renderRest(g, x, y, zoom, n);
		} else	 {
			drawNoteHead(g, x ,y, noteWidth, noteHeight, zoom, n);
			drawAcc(g, x, y, noteWidth, noteHeight, zoom, n);
			drawLedgerLines(g, x, y, noteWidth, noteHeight, zoom, n);
			// tie in note
			if (n.getTrack().getStaff().getMeasure().getBeginningOfLine()) {
				if (n.getTiedIn()) {
					if (n.getNoteIndex() == 0) {	// assume tie-in only applies to the root note of a chord
						drawTieIn(g, x ,y, noteWidth, noteHeight, zoom, n);
					}
				}
			}
			// tie out note
			if (n.getTrack().getStaff().getMeasure().getEndOfLine()) {
				if (n.getTiedOut()) {
					if (n.getNoteIndex() == n.getTrack().size()-1) {	// assume tie-out only applies to the last note of the track
						drawTieOut(g, x ,y, noteWidth, noteHeight, zoom, n);
					}
				}
			}
			// This swap must come before the lookup below. Chord members skip it because
			// renderChord has already swapped once for the whole chord.
			if (n.isMonoNote()) {
				// "monophonic" notes do the tie buffer swap here
				n.getScore().getTieManager(n.getTrack().getStaff().getStaffIndex()).swapTieBuffers();
			}
			// The pitch, truncated to int, indexes the previous tied notes. A tie is drawn only
			// when that note is on the same staff index and track index.
			Note prevNote = tm.getPrevTiedNotes()[(int) n.getPitchData()];
			if (prevNote != null) {
				if ((prevNote.getTrack().getStaff().getStaffIndex() == n.getTrack().getStaff().getStaffIndex()) &&
						prevNote.getTrack().getTrackIndex() == n.getTrack().getTrackIndex()) {
					drawTie(g, x, y, noteWidth, noteHeight, zoom, prevNote, n);
				}
			}
			if (n.getTiedOut()) {
				tm.insertIntoCurrTiedNotesArray(n);
			}
			
		}
		drawDots(g, x ,y, noteWidth, noteHeight, zoom, n);

			// Notes that beam out are collected. The first following note that does not beam out
			// closes the group, and the whole group is handed to BeamRenderer. A note with nothing
			// pending draws its own stem, flags and tuplet.
			if (n.getBeamedOut()) {
				beamedNotes.addElement(n);
			} else if (beamedNotes.isEmpty()) {	// this note isn't beamed
				if (!n.isRest()) {
					if (offsetByStem) {
						drawStem(g, n.getDrawingAnchor().x, y, noteWidth, noteHeight, zoom, n);
					} else {
						drawStem(g, x, y, noteWidth, noteHeight, zoom, n);
					}
					if (drawFlags) {
						if (offsetByStem) {
							drawTails(g, n.getDrawingAnchor().x, y, noteWidth, noteHeight, zoom, n);
						} else {
							drawTails(g, x, y, noteWidth, noteHeight, zoom, n);
						}
					}
				}
				drawTuplet(g, x, y, noteWidth, noteHeight, zoom, n);
			} else {	// render the beamed line
				beamedNotes.addElement(n);
				if (drawFlags) {
					BeamRenderer.renderBeams(g, zoom, beamedNotes);
					beamedNotes.removeAllElements();
				}
			}
	}
	
	
	static void renderChord(Graphics g, double zoom, Note rootchord){
		// a chord does the tie buffer swap once for all its notes
		rootchord.getScore().getTieManager(rootchord.getTrack().getStaff().getStaffIndex()).swapTieBuffers();
		// make an array of notes
		Note[] cNotes = Note.getSortedChord(rootchord);
		boolean lastWasShifted = false;
		boolean flipStem = rootchord.getStemInfo() == 2;
		boolean drawnWithStem = false;
		boolean shiftThisOne = true; 
		// The root gets no offset. It draws beams and flags only when the stem points down.
		render(g, zoom, cNotes[0], false, flipStem);
		// Levels that differ by less than 2 are a second apart. Shifting alternates along a run,
		// so levels 60, 61 and 62 give the 61 note shifted and the 62 note unshifted.
		for (int i=1; i< cNotes.length; i++){
			// shift a note that lies a second above the previous one, unless the previous one was shifted
			if (cNotes[i].getLevel() - cNotes[i-1].getLevel() < 2 &&
				!lastWasShifted) { 
				shiftThisOne = true;
				lastWasShifted = true;
				} else { 
				shiftThisOne = false;
				lastWasShifted = false;
				}
				drawnWithStem = !flipStem;
				// only the last note draws flags, and only if the stem is not flipped
				if (i != cNotes.length-1) {
					drawnWithStem = false;
				} // if
			render(g, zoom, cNotes[i], shiftThisOne, drawnWithStem);
			shiftThisOne = false;	// kill shift
		} // for
	} // renderChord
	
	static void drawTie (Graphics g, int x, int y, int noteWidth, int noteHeight, double zoom, Note prevNote, Note currNote) {
		// tie to curr note within the currently rendering staff.
		// Only drawn if currNote is at the same vertical screen location as prevNote
		int tieHeight = (int) (zoom * 30);
		// A tie is drawn only between anchors at the same y, so nothing is drawn across a system
		// break.
		if (prevNote.getDrawingAnchor().y == currNote.getDrawingAnchor().y) { // vertical screen location of curr matches prev
			int x1, y1, w1, h1;
			int sA, aA;
			   // The arc box starts 1.5 notehead widths right of the previous anchor and ends half
			   // a width before the current one. A sweep of -180 from 3 o'clock draws the lower
			   // half. Stem-down notes use +180, the upper half, raised by 12*zoom.
			   x1 = prevNote.getDrawingAnchor().x + 3*noteWidth/2;
			   y1 = prevNote.getDrawingAnchor().y ;
			   w1 = currNote.getDrawingAnchor().x - x1 - noteWidth/2 ;
			   h1 = tieHeight;
			    sA = 0;
			    aA = -180;
			if (prevNote.getStemInfo() == 2) {
				aA = 180;
				y1 = y1 - (int)(zoom * 12);
			}
			g.drawArc(x1, y1, w1, h1, sA, aA);
		} else {	// row mismatch
			return;		
		}
	}
	
/**
 * draw a tie from the beginning of the current staff line to the current note
 */
	static void drawTieIn (Graphics g, int x, int y, int noteWidth, int noteHeight, double zoom, Note currNote) {
		int tieHeight = (int) (zoom * 24);
		int x1 = 0, y1 = 0;
		y1 = currNote.getDrawingAnchor().y;
		int sA, aA;
		int w1, h1;
		// The arc box runs from x 0 up to the note's anchor.
		w1 = currNote.getDrawingAnchor().x ;
		h1 = tieHeight;
		sA = 0;
		aA = -180;
		if (currNote.getStemInfo() == 2) {
			aA = 180;
			y1 = y1 - (int)(zoom * 12);
		}
		Measure meas = currNote.getTrack().getStaff().getMeasure();
	g.drawArc(x1, y1, w1, h1, sA, aA);
	}

/**
 * draw a tie from the current note to the end of the measure
 */
	static void drawTieOut (Graphics g, int x, int y, int noteWidth, int noteHeight, double zoom, Note currNote) {
		int tieHeight = (int) (zoom * 24);
		int x1,y1,w1,h1;
		x1 = currNote.getDrawingAnchor().x + 3*noteWidth/2;
		y1 = currNote.getDrawingAnchor().y;
		int sA, aA;
		w1 = 0;
		h1 = tieHeight;
		sA = 0;
		aA = -180;
		if (currNote.getStemInfo() == 2) {
			aA = 180;
			y1 = y1 - (int)(zoom * 12);
		}
		Measure meas = currNote.getTrack().getStaff().getMeasure();
		// The width reaches the right edge of the measure, whose width is scaled by zoom.
		w1 = meas.getDrawingAnchor().x + (int) (zoom*meas.getWidth()) - x1;

	g.drawArc(x1, y1, w1, h1, sA, aA);
	}



	static void renderRest(Graphics g, int x, int y, double zoom, Note n) {
		// each rest path is defined at a fixed size relative to its top left corner,
		// so it is scaled by the zoom and translated to the note's position before rendering
		SegmentPath p;
		// Durations 0 to 3 are whole, half, quarter and eighth. Any other value, including a
		// negative one, uses the eighth glyph.
		switch (n.getNoteDur()) {
			case 0 : p = wholeRestPath;
				break;
			case 1 : p = halfRestPath;
				break;
			case 2: p = qtrRestPath;
				break;
			case 3 : p = eighthRestPath;
				break;
			default : p = eighthRestPath;
		}
		p.reset();
		// Rest glyphs use 58 units per staff space. At zoom 1 the scale is 12/58, about 0.207, so
		// one staff space becomes 12 pixels.
		p.scale(NOTE_HEAD_HEIGHT/PIXELS_PER_STAFF_SPACE * zoom);
		p.translate(x, y);
		p.render(g);
		// shorter rests render the glyph again for each further tail, alternating the direction of the step
		if (n.getNoteDur() > 3) {
			int numExtraTails = n.getNoteDur() - 3;
			// At zoom 1, rStep is 180/58 truncated to 3 and dStep is 12. Each extra tail's offset
			// grows with i and flips sign, giving (3,-12) and then (-6,24).
			int rStep = (int) (180.0 / PIXELS_PER_STAFF_SPACE * zoom);
			int dStep = (int) (NOTE_HEAD_HEIGHT * zoom);
			int xDir = 1;
			int yDir = -1;
			for (int i = 0; i < numExtraTails; i++) {
				p.translate(rStep * xDir * (i + 1), dStep * yDir * (i + 1));
				p.render(g);
				xDir *= -1;
				yDir *= -1;
			}
		}
	} // renderRest

	/**
	 * draw a notehead
	 */
	static void drawNoteHead(Graphics g, int x, int y, int noteWidth, int noteHeight, double zoom, Note n) {
		// The shared polygon is moved to the note and then moved back. The two translates must
		// stay paired, or every later notehead is drawn offset.
		notePolygon.translate(x, y);
		if (n.getNoteHeadType() == 0) {
			g.fillPolygon(notePolygon);
		} else {
			g.drawPolygon(notePolygon);
		}
		notePolygon.translate(-x, -y);
	} // drawNoteHead

	static void drawTuplet(Graphics g, int x, int y, int noteWidth, int noteHeight, double zoom, Note n) {
		drawTuplet(g,x,y,noteWidth,noteHeight,zoom,n,false);
	}
	
	static void drawTuplet(Graphics g, int x, int y, int noteWidth, int noteHeight, double zoom, Note n, boolean alwaysDraw){
		if (n.isInterval()) return;
		// A number is drawn only for a nonzero tuplet unless alwaysDraw is set. Chord intervals
		// never draw one.
		if ((!alwaysDraw) && (n.getTuplet() == 0)) return;
		int t = n.getTuplet();
		// For a down-stem chord, the number is placed relative to the highest chord note.
		if ((n.isChord()) && (n.getStemInfo() == 2)) {
			n = Note.getHighest(n);
			y = n.getDrawingAnchor().y;
		}
		int ty = y - noteHeight;	// default for stem-down and rest
		if(n.getStemInfo() == 1){
			ty = y + 3* noteHeight;
		}
		if (n.isRest()) {
			ty += (int) (NOTE_HEAD_HEIGHT * zoom);
		}
		g.drawString(String.valueOf(t), x, ty);
		
	}


	static public void buildNoteheadArrays(double zoom){
		// The cache key is an exact double comparison. lastZoom starts at -1, which forces the
		// first build.
		if (zoom == lastZoom ) return;
		lastZoom = zoom ;
		for (int i=0; i<numNotePoints; i++){
			noteXScaledSeries[i] = (int) (noteXSeries[i] * zoom);
			noteYScaledSeries[i] = (int) (noteYSeries[i] * zoom);
				
		}
		notePolygon = new Polygon(noteXScaledSeries, noteYScaledSeries, numNotePoints);
	}

	static void drawLedgerLines(Graphics g, int x, int y, int noteWidth, int noteHeight, double zoom, Note n) {
		int l = n.getLevel();
		int lineY = 0;
		int numLines = 0;
		int increment = 1;
		int startLine = (int)(x - NOTE_HEAD_WIDTH*zoom/5);	// Make the ledger lines stick a little to the left of staff line
		int endLine =   (int)(x + NOTE_HEAD_WIDTH*zoom*1.2);
				// Level 132 is the top staff line and 124 the bottom line. For example, level 136
				// gives 2 lines above and level 120 gives 2 lines below. Lines are 12*zoom apart,
				// starting from the top line or 4 spaces below it.
				if (l > 132) { // ledger lines are above top staff line
					numLines = (int)(l - 132)/(int)2;
					increment = -(int)1;
					lineY = n.getTrack().getStaff().levelOfTopLine();
				}
				if (l < 124) { // ledger lines are below bottom staff line
					numLines = (124 - l)/2;
					increment = (int)1;
					lineY = (int)(n.getTrack().getStaff().levelOfTopLine() + 4 * 12 * zoom);
				}
		for (int i=0;
			i <numLines; i++) {
			// The compound assignment truncates to int on every step.
			lineY += (increment * 12 * zoom);
			g.drawLine(startLine, lineY, endLine, lineY);
		}
	}

	static void drawStem(Graphics g, int x, int y, int noteWidth, int noteHeight , double zoom, Note n) {
		// draw the stem to the right
		y += noteHeight/2;
		int stemLength = calcStemLength(n, zoom);
			// Stem info 1 puts an up stem on the right edge, and 2 puts a down stem on the left
			// edge. Any other value draws no stem.
			switch (n.getStemInfo()) {
				 case 1:	// long way up.
					g.drawLine(x + noteWidth,y, x + noteWidth, y - stemLength) ;
					break;
				 case 2:
					g.drawLine(x,y, x, y + stemLength) ;
					break;
				 default: /* don't draw stem */
					break;
			} // switch
	} // drawStem()
	
	/**
	 * return the length in pixels for the stem.
	 * A note need not look at other chord elements to calculate its stem length.
	 */
	static int calcStemLength(Note n, double zoom) {
		double stemLength = 3.0;
		// The default is 3 staff spaces. Notes at level 135 or above with stem down, or 121 or
		// below with stem up, get |level-128|/2 spaces. Level 120 stem up gives 4 spaces, 48
		// pixels at zoom 1.
		if ( (n.getLevel() >= 135 && n.getStemInfo() == 2 )
			|| (n.getLevel() <= 121) && n.getStemInfo() == 1 ) {
			stemLength = Math.abs(n.getLevel() - 128)/2.0;	// account for ledger lines
		} // if needs extra stemlength to stay above/below ledger lines
		// Each tail beyond the first adds one space, so 2 tails on a default stem give 4 spaces.
		if (n.getNumTails() > 0 ){	// add extra stem length for beams/flags
			return (int) ((stemLength + n.getNumTails() -1) * 12 * zoom);
		} // if
		else return (int)(stemLength * 12 * zoom);	
	} // calcStemLength

	/**
	 * draw accidentals for the specified note
	 * @param	g	the graphics context in which to render
	 * @param	x	the x pixel coordinate of the notehead
	 * @param	y	the y pixel coordinate of the notehead
	 * @param	noteWidth	the width of the notehead's bounding rect in pixels
	 * @param	noteHeight	the height of the notehead's bounding rect in pixels
	 * @param	zoom	the current zoom factor
	 * @param	n	the note to render.
	 */
	static void drawAcc(Graphics g, int x, int y, int noteWidth, int noteHeight, double zoom, Note n) {
		int a = n.getAcc();
		// Accidental codes are 1 sharp, 2 flat and 3 natural. Other codes draw nothing.
		if (a == 0) return;
		if (n.getAccHidden()) return;
		switch (a) {
			case 3 :
				drawNatural(g, x, y, noteWidth, noteHeight, zoom, n);
				break;
			case 2 : 
				drawFlat(g, x, y, noteWidth, noteHeight, zoom, n);
				break;
			case 1 :
				drawSharp(g, x, y, noteWidth, noteHeight, zoom, n);
				break;
		} // switch
	} // drawAcc

	static void drawTails(Graphics g, int x, int y, int noteWidth, int noteHeight, double zoom, Note n) {
		tailPath.reset();
		y += noteHeight/2;
		int stemLength = calcStemLength(n, zoom);	// account for 2nd and 3rd tails on 
		// up-stemmed notes when using the tail glyph
		int tY;	// up or down translate the tails, depending on stem direction
		tY = 1;
		switch (n.getStemInfo()) {
		 case 1:	// long way up.
			x = x + noteWidth;
			y = y - stemLength;
			break;
		 case 2:
			y = y + stemLength;
			tY = -1;
			break;
		 default:
			x = 0;
			y = 0;
			break;
		} // switch
		// For down stems the tail glyph is flipped. Further tails step 12*zoom back toward the
		// notehead.
		if (n.getStemInfo()==2){
			tailPath.flip();
		} 
		tailPath.scale(zoom);
		tailPath.translate(x,y);
		for (int i=0;i<n.getNumTails();i++){
			tailPath.render(g);
			tailPath.translate(0,(int)(12*zoom*tY));
		}
	} // drawTails
	
	static void drawDots(Graphics g, int x, int y, int noteWidth, int noteHeight, double zoom, Note n) {
		dotPath.reset();	
		x+=(int)((21)*zoom);	// offset to the right of the notehead
		y+=(int)(6*zoom);	// 1/2 of the staff space
		// Even levels keep the anchor's y, and odd levels drop by 6*zoom. Dots are 28/3*zoom
		// apart.
		if (n.getLevel() % 2 == 0){
			y = (int)(y - 6*zoom);	// shift up by 1/2 staff space
		}
		dotPath.scale(zoom);
		dotPath.translate(x,y);
		for (int i=0;i<n.getNumDots();i++){
			dotPath.renderFilled(g);
			dotPath.translate((int)(9.333333333333334*zoom),0);	// move right to render next dot
		} 
	}

	static void drawSharp(Graphics g, int x, int y, int noteWidth, int noteHeight, double zoom, Note n) {
		// The accidental box lies left of the notehead. At zoom 1 it is 9 pixels wide starting at
		// x-14, and 24 pixels tall from y-6 to y+18.
		int nS = 2*noteWidth/3;
		int x1 = x-noteWidth;
		int x2 = x1 + nS;
		int y1 = y - noteHeight/2;
		int y2 = y + 3*noteHeight/2;
		int h = y2 - y1;
		int w = x2-x1;
		// two slanted horizontal strokes, then two vertical strokes
		g.drawLine(x1, (int) (y1 + .4 * h), x2, (int) (y1+.2*h));
		g.drawLine(x1, (int) (y1 + .8 * h), x2, (int) (y1+.6*h));
		g.drawLine(x1+w/3, (int) (y1 + .1 * h), x1+w/3, y2);
		g.drawLine(x1+2*w/3, y1, x1+2*w/3, (int) (y1 + .9 *h));
	}

	static void drawFlat(Graphics g, int x, int y, int noteWidth, int noteHeight, double zoom, Note n) {
	 	// The flat sits a quarter notehead height higher than the sharp and natural.
	 	y = y - noteHeight/4;
		int nS = 2*noteWidth/3;
		int x1 = x-noteWidth;
		int x2 = x1 + nS;
		int y1 = y - noteHeight/2;
		int y2 = y + 3*noteHeight/2;
		int h = y2 - y1;
		int w = x2-x1;
		g.drawLine( x1+w/3, y1, 	x1+w/3, (int)(y1 + .9 *h));
		g.drawLine( x1+w/3, (int)(y1 + .9 *h), 	x2,	(int) (y1+.6*h));
		g.drawLine( x2, (int)(y1 + .6 *h), 	x1+2*w/3,	(int) (y1+.45*h));
		g.drawLine( x1+2*w/3, (int) (y1 + .45*h), 	x1+w/3,	(int)(y1+.5*h));
	}

	static void drawNatural(Graphics g, int x, int y, int noteWidth, int noteHeight, double zoom, Note n) {
		int nS = 2*noteWidth/3;
		int x1 = x-noteWidth;
		int x2 = x1 + nS;
		int y1 = y - noteHeight/2;
		int y2 = y + 3*noteHeight/2;
		int h = y2 - y1;
		int w = x2-x1;
		g.drawLine( x1+w/3, (int)(y1 + .3 *h), 	x2, (int) (y1+.2*h));
		g.drawLine( x1+w/3, (int)(y1 + .8 *h), 	x2, (int) (y1+.7 *h));
		g.drawLine( x1+w/3, y1-h/8, 	x1+w/3, (int) (y1+.8 *h));
		g.drawLine( x2, (int)(y1 + .2 *h), 	x2, y2+h/8);
	}

  public static final String copyright = "copyright (C) 2000 Sam Placeholder, all rights reserved";


  public static void main(String[] args) {
  	// Builds a three-note chord and prints its sorted order.
  	Note n = new Note(null, 0.5, 65.0, 120.0, 2.0);
  	n.addInterval(69.0);
  	n.addInterval(60.0);
  	
  	Note[] ca = Note.getSortedChord(n);
  	for (int i=0; i<ca.length; i++) {
  		System.out.println(String.valueOf(ca[i]));
  	}
  } // main
}
