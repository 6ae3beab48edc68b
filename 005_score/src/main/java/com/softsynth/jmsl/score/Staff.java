/*
 * Models one staff of a measure as a parallel group of tracks, and holds its clef, key signature,
 * instrument choice and on-screen position. Vertical layout comes from the score's per-index staff
 * spacing and zoom, and levelOfTopLine feeds track layout, hit testing, pitch picking and
 * rendering. render draws in a fixed order, advancing a horizontal offset past the clef, key
 * signature and time signature before the lines, tracks and user beans. The key signature step
 * sets a flag that the instrument name step reads right after it. writeXML emits an opening
 * element with staff properties, then each track and bean, then the closing element.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.score.util.RenderedMessageBean;
import com.softsynth.jmsl.util.SimpleXMLSaver;
import com.softsynth.jmsl.score.XMLString;
import com.softsynth.jmsl.util.XMLWritable;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/*******************************************************************
	A Staff is a list of Tracks. <P>
	It holds the clef and key signature and the instrument and also
	positions itself on the page.
*/

public class Staff extends ParallelCollection implements XMLWritable {
	/**
	 * Owning measure; the constructor dereferences it and reads its score, so it cannot be null
	 * there.
	 */
	Measure measure;

	/**
	 * Half of this, 6 pixels at zoom 1, is the vertical step between adjacent pitch levels (line
	 * to space), as getNearestLevel uses it.
	 */
	public static final int SPACE_INTERVAL = 12; // pixels vertical between staff lines

	// Space between staves neglecting ledger lines
	public final static int DEFAULT_STAFF_SPACE_ABOVE = (6 * SPACE_INTERVAL);

	// Space between staves neglecting ledger lines
	public final static int DEFAULT_STAFF_SPACE_BELOW = (6 * SPACE_INTERVAL);

	// MIDI levels for 5-line Staves
	public static final int LEVEL_OF_MIDDLE_LINE = 128;
	/**
	 * Levels count both lines and spaces, so the five lines run from 124 to 132 in steps of two,
	 * with the middle line at 128.
	 */
	public static final int LEVEL_OF_TOP_LINE = (LEVEL_OF_MIDDLE_LINE + 4);
	public static final int LEVEL_OF_BOTTOM_LINE = (LEVEL_OF_MIDDLE_LINE - 4);

	/**
	 * Top-left corner of the staff area in drawing units; layout and every rendering offset are
	 * measured from it.
	 */
	Point2D drawingAnchor; // used for drawing on screen
	Clef clef;

	boolean displayClef;
	boolean displayTimeSig;
	boolean displayKeySignature;

	/**
	 * These by-hand flags are stored and written to XML, and renderInstrumentName also reads
	 * insIndexSetByHand to show the name on any measure.
	 */
	boolean clefSetByHand;
	boolean keySignatureSetByHand;
	int instrumentIndex;
	boolean insIndexSetByHand;

	private KeySignature keySignature;
	private Vector userBeans = new Vector();
	/**
	 * Set during each render by renderKeySignature and read right after by renderInstrumentName to
	 * raise the name above drawn accidentals.
	 */
	private boolean hasAccidentals;
	/**
	 * Unscaled width reserved for key signatures in this measure, set from outside;
	 * renderKeySignature advances the offset by it whether or not a signature is drawn.
	 */
	private int maxKeySignatureWidth;
	/**
	 * Extra lines beyond the five; renderStaffLines and getBoundingInfo both widen their range by
	 * these counts.
	 */
	private int extendedLinesAbove = 0;
	private int extendedLinesBelow = 0;
	private boolean staffVisible = true;

	/**
	 * Constructor does not add this staff to the parent.
	 */
	public Staff(Measure measure) {
		// Passes a null instrument so the tracks start with none, then replaces the default key
		// signature with an explicit type 0, zero-accidental one.
		this(measure, (Instrument) null);
		clefSetByHand = false;
		keySignature = new KeySignature();
		keySignature.setKeySignatureType(0);
		keySignature.setNumAccidentals(0);
	}

	public Staff(Measure measure, Instrument instrument) {
		this.measure = measure;
		// Two tracks when the measure has no score yet; otherwise the score's per-staff track
		// count decides.
		int numTracks = 2;
		if (measure.getScore() != null) {
			numTracks = measure.getScore().getNumTracksPerStaff();
		}
		for (int i = 0; i < numTracks; i++) {
			// Each track receives its position as its index, matching its order in this
			// collection.
			add(new Track(this, i, instrument));
		}

		drawingAnchor = new Point2D.Double();
		keySignature = new KeySignature();
		// Every new staff starts with a treble clef; setClef links the new copy back to this
		// staff.
		setClef(Clef.TREBLE_CLEF);
	}

	// ---- This is for Users Programmer API....
	// Extend staff lines beyond the 0 - 5 range
	// Setting numLines above to 1 will draw one line above staff, 2 will draw 2 lines etc...
	// Same function works for extended below
	public int getExtendedLinesAbove() {
		return extendedLinesAbove;
	}

	public void setExtendedLinesAbove(int numLines) {
		extendedLinesAbove = numLines;
	}

	public int getExtendedLinesBelow() {
		return extendedLinesBelow;
	}

	public void setExtendedLinesBelow(int numLines) {
		extendedLinesBelow = numLines;
	}

	public boolean isStaffVisible() {
		return staffVisible;
	}

	public void setStaffVisible(boolean visible) {
		staffVisible = visible;
	}
	// ---- This is for Users Programmer API....

	public int getStaffIndex() {
		// The index is the staff's position among the measure's children, so inserting or removing
		// earlier staves changes it, and the spacing lookups follow it.
		return measure.getChildren().indexOf(this);
	}

	/**
	 * Call this method for the instrument to be switched in the orchestra
	 * (programmatically and visually).
	 */
	public void setInstrumentIndex(int insIndex) {
		instrumentIndex = insIndex;
		setInstrument();
	}

	public int getInstrumentIndex() {
		return instrumentIndex;
	}

	public void setInstrument() {
		Orchestra orchestra = getScore().getOrchestra();
		// Only a valid orchestra slot assigns an instrument, to this collection and to every
		// track; any other index, or no orchestra, clears the tracks' instruments but leaves the
		// collection's own instrument as it was.
		if (orchestra != null && orchestra.size() > instrumentIndex && instrumentIndex >= 0) {
			Instrument instrument = orchestra.getInstrument(instrumentIndex);
			setInstrument(instrument);
			for (Enumeration f = elements(); f.hasMoreElements();) {
				Track track = (Track) f.nextElement();
				track.setInstrument(instrument);
			}
		} else {
			for (Enumeration f = elements(); f.hasMoreElements();) {
				Track track = (Track) f.nextElement();
				track.setInstrument(null);
			}
		}
	}

	public void setClefSetByHand(boolean set) {
		clefSetByHand = set;
	}

	public Track addTrack() {
		// The new track's index is the current track count, so it is appended last.
		Track track = new Track(this, size());
		this.add(track);
		return track;
	}

	public Track addTrack(Instrument instrument) {
		Track track = new Track(this, size(), instrument);
		this.add(track);
		return track;
	}

	public boolean getClefSetByHand() {
		return clefSetByHand;
	}

	public void setKeySignatureSetByHand(boolean set) {
		keySignatureSetByHand = set;
	}

	public boolean getKeySignatureSetByHand() {
		return keySignatureSetByHand;
	}

	public boolean getInsIndexSetByHand() {
		return insIndexSetByHand;
	}

	public void setInsIndexSetByHand(boolean set) {
		insIndexSetByHand = set;
	}

	/**
	 * @return the keySignature
	 */
	public KeySignature getKeySignature() {
		return keySignature;
	}

	/**
	 * @param keySignature the keySignature to set
	 */
	public void setKeySignature(KeySignature keySignature) {
		this.keySignature = keySignature;
	}

	/** Sets whether the clef is displayed for this staff. */
	public void setDisplayClef(boolean val) {
		displayClef = val;
	}

	public boolean getDisplayClef() {
		return displayClef;
	}

	public void setDisplayTimeSig(boolean val) {
		displayTimeSig = val;
	}

	public boolean getDisplayTimeSig() {
		return displayTimeSig;
	}

	public void setDisplayKeySignature(boolean measureTop) {
		displayKeySignature = measureTop;
	}

	public boolean getDisplayKeySignature() {
		return displayKeySignature;
	}

	public boolean isMultiTrack() {
		// True only when two or more tracks hold items; empty tracks do not count.
		if (getNonEmptyTrackCount() > 1)
			return true;
		else
			return false;
	}

	public int getNonEmptyTrackCount() {
		int count = 0;
		for (int i = 0; i < size(); i++)
			if (getTrack(i).size() > 0)
				count++;
		return count;
	}

	public Measure getMeasure() {
		return measure;
	}
	
	public Track getTrack(int trackIndex) {
		return (Track) get(trackIndex);
	}

	public Score getScore() {
		if (getMeasure() == null)
			return null;
		return getMeasure().getScore();
	}

	/**
	 * This will return the greatest duration from the containing tracks
	 */
	public double getMaxDuration() {

		// Starts at zero, so a staff with no tracks reports 0.
		double maxDur = 0.0d;

		for (Enumeration f = elements(); f.hasMoreElements();) {
			Track track = (Track) f.nextElement();
			maxDur = Math.max(maxDur, track.getDuration());
		}

		return maxDur;
	}

	public void setClef(Clef newClef) {
		// Stores a new Clef built from the argument and points that one at this staff, so the
		// passed clef, such as the shared TREBLE_CLEF constant, is not the one linked.
		clef = new Clef(newClef);
		clef.setStaff(this);
	}

	public Clef getClef() {
		return clef;
	}

	public double getSpaceAbove() {
		// Spacing lives in the score, keyed by staff index, not in this object; the setters below
		// write the same entry.
		return getScore().getStaffSpacing(getStaffIndex()).getSpaceAbove();
	}

	public double getSpaceBelow() {
		return getScore().getStaffSpacing(getStaffIndex()).getSpaceBelow();
	}

	/** Height of the five line staff, unscaled. */
	public static double getStaffHeight() {
		// Four intervals between five lines: 4 × 12 = 48 units.
		return 4.0 * SPACE_INTERVAL;
	}

	/** Full Staff height unscaled. */
	public double getTotalHeight() {
		// Example: with 72 above and 72 below, the DEFAULT constants' values, the total is 72 + 72
		// + 48 = 192 unscaled units.
		return getSpaceAbove() + getSpaceBelow() + getStaffHeight();
	}

	public void setSpaceAbove(double val) {
		getScore().getStaffSpacing(getStaffIndex()).setSpaceAbove(val);
	}

	public void setSpaceBelow(double val) {
		getScore().getStaffSpacing(getStaffIndex()).setSpaceBelow(val);
	}

	public void addToSpaceAbove(double delta) {
		// Clamped at zero, so a large negative delta leaves no space rather than a negative
		// amount.
		setSpaceAbove(Math.max(0, getSpaceAbove() + delta));
	}

	public void addToSpaceBelow(double delta) {
		setSpaceBelow(Math.max(0, getSpaceBelow() + delta));
	}

	public void setDrawingAnchor(Point2D point) {
		// Copies the coordinates into the existing point, so later changes to the caller's point
		// do not move the staff.
		drawingAnchor.setLocation(point);
	}

	public Point2D getDrawingAnchor() {
		// Returns the live point; changing it moves everything measured from this staff.
		return drawingAnchor;
	}

	public void layoutChildren() {
		// Counter to store drawing height of track.
		Point2D.Double hPoint = new Point2D.Double(getDrawingAnchor().getX(), getDrawingAnchor().getY());

		getScore().getScoreLayoutManager().getZoom();

		// Layout top down, tracks
		for (Enumeration e = elements(); e.hasMoreElements();) {
			Track track = (Track) e.nextElement();
			// Each track is given the staff's x and the zoomed top-line y, so all tracks share one
			// origin.
			hPoint.y = levelOfTopLine();
			track.setDrawingAnchor(hPoint);
			track.layoutChildren();
		}

	}

	/**
	 * Top line of 5 line staff in Drawing units.
	 */
	public double levelOfTopLine() {
		double zoom = getScore().getScoreLayoutManager().getZoom();

		// Example: anchor y 100, space above 72 and zoom 1.5 give 100 + 108 = 208.
		return getDrawingAnchor().getY() + (zoom * getSpaceAbove());

	}

	/**
	 *	Compute whether the point is within this staff
	 */
	public boolean within(Point p) {
		double zoom = getScore().getScoreLayoutManager().getZoom();
		// The box spans the measure width and total height, both zoomed and truncated to int; left
		// and top edges count as inside, right and bottom do not. With anchor (0,0), width 200,
		// height 192 and zoom 1, point (199,191) is inside and (200,50) is not.
		if ((p.x >= drawingAnchor.getX())
			&& (p.x < drawingAnchor.getX() + (int) (getMeasure().getWidth() * zoom))
			&& (p.y >= drawingAnchor.getY())
			&& (p.y < drawingAnchor.getY() + (int) (getTotalHeight() * zoom))) {
			return true;
		} else {
			return false;
		}
	}

	public int getInsertionIndex(Point2D point, int trackIndex) {

		int notePos = 0;
		// Counts the leading notes whose x anchor lies strictly left of the point and stops at the
		// first at or right of it; notes at x 10, 30, 50 and point x 35 give 2, and a point past
		// every note gives the note count.
		for (Enumeration f = getTrack(trackIndex).elements(); f.hasMoreElements();) {
			Note tmpNote = (Note) f.nextElement();

			if (point.getX() <= tmpNote.getDrawingAnchor().getX()) {
				break;
			}
			notePos++;
		}
		return notePos;
	}

	/**
	 * MIDI level from pixel y value of staff.
	 * 
	 * @param point
	 * @return
	 */
	public int getNearestLevel(Point point) {
		double zoom = getScore().getScoreLayoutManager().getZoom();

		// Measures upward from one interval below the bottom line, plus a quarter interval so
		// truncation lands on the nearer half-space. Example at zoom 1 with the top line at 100: y
		// 100 gives (160 − 100 + 3) / 6 = 10.5, and 122 + 10.5 truncates to 132, the top line; y
		// 148 gives 2.5, so 124, the bottom line.
		double yPos = point.y;
		// Adding one pixel interval to start of local coordinates. (Is this correct?)
		// This allows a rounding up of nearest pitch.
		yPos = (int) (levelOfTopLine() + (getStaffHeight() + SPACE_INTERVAL) * zoom) - yPos + ((SPACE_INTERVAL * zoom / 4));
		// Convert into pitch packets.
		yPos = yPos / (SPACE_INTERVAL * zoom / 2);
		// Add offset.
		yPos = LEVEL_OF_BOTTOM_LINE - 2 + yPos;

		return (int) yPos;
	}

	/********** Rendering ******************************/
	void renderStaffNumber(Graphics g, double zoom) {
		// Shown only when the score enables staff numbers, and only on the first measure or one
		// that starts a line; the number is one-based.
		if (getScore().getStaffNumbersVisible() == true) {
			if (getMeasure().getMeasureIndex() == 0 || getMeasure().isBeginningOfLine()) {
				int anchorX = 0;
				int anchorY = 0;
				String staffNumberString = "" + (this.getStaffIndex() + 1);

				FontMetrics fm = g.getFontMetrics();
				double stringWidth = fm.stringWidth(staffNumberString);
				double noteWidth = fm.stringWidth("");
				anchorX = (int) (getDrawingAnchor().getX() - (noteWidth * 2) - (stringWidth - noteWidth) / 2);
				// Vertically the number sits two intervals below the top line, on the middle line.
				anchorY = (int) (levelOfTopLine() + (zoom * SPACE_INTERVAL * 2));

				// When the score supplies a glyph renderer for numbers the digits use it; a null
				// renderer falls back to plain text at the same anchor.
				MusicGlyphRenderer numberRendererInfo = MusicGlyphNumberRenderer.getNumberRenderer(decodedStrings[15], g, staffNumberString, zoom, getScore());
				if (numberRendererInfo != null) {
					MusicGlyphNumberRenderer.renderNumber(decodedStrings[3], g, anchorX, anchorY, zoom, numberRendererInfo, 0, staffNumberString, 0, this );
				} else {
					g.drawString(staffNumberString, anchorX, anchorY);
				}
			}
		}
	}

	void renderInstrumentName(Graphics g, double zoom, int troubledStart, boolean accidentalsOffset) {
		if (getScore().getInstrumentNamesVisible() == true) {
			// Shown on the first measure, at a line start, or on any measure whose instrument
			// index was set by hand.
			if (getInsIndexSetByHand() == true || getMeasure().getMeasureIndex() == 0 || getMeasure().isBeginningOfLine()) {
				String insName;
				Orchestra orch = getScore().getOrchestra();
				// The default label is a string-table prefix plus the index; an index past the
				// orchestra size switches to another fixed entry, and a found instrument's own
				// name wins.
				insName = decodedStrings[5] + this.getInstrumentIndex();
				if (orch != null) {
					if (getInstrumentIndex() < orch.size()) {
						Instrument inst = orch.getInstrument(getInstrumentIndex());
						if (inst != null) {
							insName = inst.getName();
						}
					} else {
						insName = decodedStrings[30];
					}
				}

				FontMetrics fontmetrics = g.getFontMetrics();
				int BUM = 0;
				if (accidentalsOffset) {
					// Raised a further 18 units, scaled, when the key signature drew accidentals,
					// so the name clears them.
					BUM = (int) (18.0 * zoom );
				}
				float anchorY = (float) (levelOfTopLine() - BUM - fontmetrics.getHeight()/4);
				Graphics2D g2 =(Graphics2D) g;
				// x starts past the clef and key signature offset passed in, plus one pixel.
				g2.drawString(insName, (float) (getDrawingAnchor().getX() + troubledStart + 1), anchorY);
			}
		}
	}

	public Properties getBoundingInfo() {
		Properties props = new Properties();
		double zoom = getScore().getScoreLayoutManager().getZoom();

		int anchorX = (int) getDrawingAnchor().getX();
		int anchorY = (int) getDrawingAnchor().getY();
		// Line slots are 12 units each. With no extension the top is the top line and the height
		// is 12 × (5 − 0 − 1) = 48 zoomed, the staff height; one extra line above lifts the top by
		// 12 and adds 12 to the height.
		int minPitch = 0 - getExtendedLinesAbove();
		int maxPitch = 5 + getExtendedLinesBelow();

		int topY = (int) ((12 * minPitch + getSpaceAbove()) * zoom + anchorY);

		int height = (int) (12 * (maxPitch - minPitch - 1) * zoom);

		int width = (int) (getMeasure().getWidth() * zoom);
		// Indent is the measure's x plus its zoomed left margin.
		int indent = (int) (getMeasure().getDrawingAnchor().getX() + getMeasure().getLeftMargin() * zoom);
		props.setProperty("", (anchorX) + "");
		props.setProperty("", (topY) + "");
		props.setProperty(decodedStrings[32], "" + width);
		props.setProperty(decodedStrings[29], "" + height);
		props.setProperty(decodedStrings[26], indent + "");
		return props;
	}

	@SuppressWarnings("unchecked")
	public void render(Graphics g, double zoom) {

		// Hidden staves draw nothing, not even their tracks or beans.
		if (!isStaffVisible()) {
			return;
		}

		g.setColor(Color.black);

		// Running x offset from the anchor that each header element advances, so the next one
		// starts past it.
		int troubledStart = 0;
		troubledStart = renderClef(g, zoom, troubledStart);

		// Must run before renderInstrumentName, which reads the hasAccidentals flag this sets.
		troubledStart = renderKeySignature(g, zoom, troubledStart);

		renderInstrumentName(g, zoom, troubledStart, hasAccidentals);

		renderStaffNumber(g, zoom);

		troubledStart = renderTimeSignature(g, zoom, troubledStart);

		// Lines are drawn after the header and before the tracks, so notes paint over them.
		renderStaffLines(g, zoom);

		for (Enumeration e = elements(); e.hasMoreElements();) {
			Track track = (Track) e.nextElement();
			track.render(g, zoom);
		}

		renderUserBeans(g, zoom);

	}

	/**
	 * @param g
	 * @param zoom
	 */
	@SuppressWarnings("unchecked")
	private void renderUserBeans(Graphics g, double zoom) {
		for (Enumeration e = getUserBeans().elements(); e.hasMoreElements();) {
			Object bean = e.nextElement();
			// Only rendered message beans draw; other beans are kept and saved to XML but not
			// painted.
			if (bean instanceof RenderedMessageBean) {
				RenderedMessageBean rendBean = (RenderedMessageBean) bean;
				rendBean.execute(getScore(), this, g, getDrawingAnchor(), zoom);
			}

		}

	}

	private boolean clefChanged() {
		boolean ret = true;
		// The first measure has no predecessor and always counts as changed; otherwise clef types
		// are compared with the same-index staff of the previous measure.
		int prevMeasureIndex = getMeasure().getMeasureIndex() - 1;
		if (prevMeasureIndex >= 0) {
			ret = getScore().getMeasure(prevMeasureIndex).getStaff(getStaffIndex()).getClef().getClefType() !=
				getClef().getClefType();
		}
		return ret;
	}

	private int renderClef(Graphics g, double zoom, int troubledStart) {
		boolean shouldDraw = getDisplayClef();

		if (shouldDraw) {

			// Draw the clef at the beginning of a line, if the previous measure has a
			// different clef than this measure, or if courtesy clefs are turned on
			boolean drawFlag = getMeasure().isBeginningOfLine() || clefChanged() || getScore().isDrawCourtesyClefs();

			// Draw the clef if conditions are met
			if (drawFlag) {
				ClefRenderer.render(g,
						getClef(),
						drawingAnchor.getX(),
						levelOfTopLine(),
						zoom,
						this);
			}

			// Width is reserved whenever clefs are displayed, even if this measure skips drawing
			// one, so later header items keep their offset.
			int kClefWidth = (int) (ClefRenderer.CLEF_WIDTH * zoom);
			troubledStart += kClefWidth;
		}
		return troubledStart;

	}

	private void renderStaffLines(Graphics g, double zoom) {
		int staffAlign = 0;
		double guideLine = 0;
		// Each line spans the full measure width, zoomed.
		double x2 = getMeasure().getWidth() * zoom;
		boolean selectedStaff = false;

		if ((getScore().getSelectedStaff() == this)) {
			selectedStaff = true;
		}

		// Highlighting needs both this staff to be the selected one and the score's highlight
		// option to be on.
		if (getScore().isHighlightSelectedStaff() == false) {
			selectedStaff = false;
		}
		// Lines are drawn from the bottom up
		for (staffAlign = 5 + getExtendedLinesBelow() - 1; staffAlign >= (0 - getExtendedLinesAbove()); staffAlign--) {

			// staffAlign runs from 4 plus the lines below up to minus the lines above, so with no
			// extension indices 4 down to 0 give the five lines; the score's visibility manager
			// can skip any index.
			if (getScore().getStaffAndLedgerLineVisibilityManager().isStaffLineVisible( getStaffIndex() , staffAlign )){
				// Index 0 is the top line: with space above 72, zoom 1 and anchor y 100, index 2
				// lands at 100 + 72 + 24 = 196.
				guideLine =
					((staffAlign * 12) + getSpaceAbove()) * zoom + drawingAnchor.getY();

				// With a curve renderer installed, the line goes through it, with its end points,
				// zoom, extension counts, index, this staff and the selection flag in a property
				// table; otherwise a plain line is drawn.
				if (getScore().getMusicCurveRenderer() != null) {
					Hashtable properties = new Hashtable();
					properties.put(decodedStrings[21], new Double(zoom));
					properties.put(decodedStrings[16], new Double(drawingAnchor.getX()));
					properties.put(decodedStrings[6], new Double(guideLine));
					properties.put(decodedStrings[22], new Double(drawingAnchor.getX() + x2));
					properties.put(decodedStrings[19], new Double(guideLine));
					properties.put(decodedStrings[7], new Integer(getExtendedLinesAbove()));
					properties.put(decodedStrings[24], new Integer(getExtendedLinesBelow()));
					properties.put(decodedStrings[28], new Double(staffAlign));

					properties.put(decodedStrings[10], this);
					properties.put(decodedStrings[14], "" + selectedStaff);
					String curveName = decodedStrings[8];
					getScore().getMusicCurveRenderer().draw(g, curveName, properties);

				} else {
					// Saves and restores the color so the staff line color does not leak into
					// later drawing.
					Color savedColor = g.getColor();
					if (selectedStaff) {
						g.setColor(Color.cyan);
					} else {
						g.setColor(Color.black); // default for staff
					}
					Graphics2D g2 =(Graphics2D) g;
					g2.draw(new Line2D.Double(drawingAnchor.getX(), guideLine, drawingAnchor.getX() + x2, guideLine));
					g.setColor(savedColor);
				}
			}

		}
	}

	private int renderKeySignature(Graphics g, double zoom, int troubledStart) {
		// Reset on every render so a staff that stops showing its key signature no longer raises
		// the instrument name.
		hasAccidentals = false;
		if (getDisplayKeySignature() && getScore().getKeySignaturesVisible()) {
			// The key signature starts 24 units, scaled, past the running offset.
			int drawClefWidth = (int) (24.0 * zoom);
			KeySignature keySig = getKeySignature();

			// Check if we need to draw a cancelling key signature first
			KeySignature cancelltingKeySignature = needsCancellingKeySig();
			// A cancelling signature replaces this one when the previous measure had accidentals
			// and this one has none.
			if (cancelltingKeySignature != null)
				keySig = cancelltingKeySignature;

			KeySignatureRenderer.render(g,
									this, 
									keySig,
									drawingAnchor.getX() + troubledStart + drawClefWidth,
									zoom);

			// Because && binds tighter than ||, this is true for type 0 with any accidental or
			// type 1 with more than one.
			hasAccidentals = keySig.getKeySignatureType() == 0 && 
								keySig.getNumAccidentals() > 0 ||
							keySig.getKeySignatureType() == 1 && 
								keySig.getNumAccidentals() > 1;
				
		}
		// Advances by the width set through setMaxKeySignatureWidthInMeasure, scaled, even when
		// nothing is drawn, so the following elements keep the same offset either way.
		troubledStart = (int) (troubledStart + maxKeySignatureWidth * zoom);
		return troubledStart;
	}
	
	/**
	 * If there is a key signature for this staff in the measure the previous to this one
	 * then return a key signature devoid of accidentals (ie. emulating the cancelling of
	 * previous key signature)
	 * Otherwise return null
	 * @return
	 */
	protected KeySignature needsCancellingKeySig() {

		KeySignature keySig = null;
		// Applies only after the first measure and only when this key signature has no
		// accidentals; the previous measure's same-index staff supplies the one to cancel.
		if (getMeasure().getMeasureIndex() > 0 && 
			getKeySignature().getNumAccidentals() == 0) {
			int measureIdx = getMeasure().getMeasureIndex();
			Staff precedingMeasureStaff = getScore().getMeasure(measureIdx - 1).getStaff(getStaffIndex());
			KeySignature precedingMeasureKeySig = precedingMeasureStaff.getKeySignature();
			if (precedingMeasureKeySig.getNumAccidentals() > 0) {
				keySig = KeySignature.getCancellingKeySignature(precedingMeasureKeySig);
			}
		}
		return keySig;
	}

	private int renderTimeSignature(Graphics g, double zoom, int troubledStart) {
		if (getDisplayTimeSig() && getScore().getTimeSignaturesVisible()) {
			TimeSigRenderer.render(g,
									getMeasure().getTimeSig(),
									drawingAnchor.getX() + troubledStart,
									levelOfTopLine(), 
									zoom, 
									getScore().
										getScorePainter().getTimeSigFont(),
									this 
								);
			// The time signature reserves a fixed 40 units, scaled.
			troubledStart += (int) (40 * zoom);
		}
		return troubledStart;
	}

	@SuppressWarnings("unchecked")
	public String getHierarchy() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(Score.indent() + decodedStrings[4]);
		// Score.printIndent is shared static state: it is raised by 5 while the tracks print so
		// their lines nest, then lowered again.
		Score.printIndent += 5;

		for (Enumeration f = elements(); f.hasMoreElements();) {
			Track track = (Track) f.nextElement();
			buffer.append(track.getHierarchy() + "\n");
		}
		Score.printIndent -= 5;

		return buffer.toString();
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(decodedStrings[12] + getStaffIndex());
		return buffer.toString();
	}

	@SuppressWarnings("unchecked")
	public void writeXML(PrintWriter out) throws IOException {
		// The opening element precedes the tracks and beans and closeStaffPropertiesXML ends it,
		// so the two calls must stay paired around the children.
		writeStaffPropertiesXML(out);
		for (Enumeration f = elements(); f.hasMoreElements();) {
			Track track = (Track) f.nextElement();
			track.writeXML(out);
		}

		if (userBeans != null) {
			for (Enumeration g = userBeans.elements(); g.hasMoreElements();) {
				Object bean = g.nextElement();
				// Each bean is saved by SimpleXMLSaver under the same string-table element name,
				// whatever its type.
				SimpleXMLSaver saver = new SimpleXMLSaver(bean, decodedStrings[27]);
				saver.writeXML(out);
			}
		}
		closeStaffPropertiesXML(out);

	}

	public void closeStaffPropertiesXML(PrintWriter out) {
		XMLString xmlString = new XMLString();
		xmlString.endElement(decodedStrings[9], true);
		out.println(xmlString);
	}

	/*
	 * Method in Staff for write the staff xml
	 */
	public void writeStaffPropertiesXML(PrintWriter out) {
		XMLString openStaffXML = new XMLString();
		openStaffXML.startElement(decodedStrings[10], false);

		// Writes staff index, clef type and its flag, instrument index and its flag, key signature
		// type, accidental count and its flag, and the two extension counts, all as string
		// attributes.
		openStaffXML.addAttribute(decodedStrings[25], getStaffIndex() + "");		openStaffXML.addAttribute(decodedStrings[20], getClef().getClefType() + "");		openStaffXML.addAttribute(decodedStrings[17], getClefSetByHand() + "");		openStaffXML.addAttribute(decodedStrings[18], getInstrumentIndex() + "");		openStaffXML.addAttribute(decodedStrings[13], getInsIndexSetByHand() + "");		openStaffXML.addAttribute(decodedStrings[11], getKeySignature().getKeySignatureType() + "");		openStaffXML.addAttribute(decodedStrings[2], getKeySignature().getNumAccidentals() + "");		openStaffXML.addAttribute(decodedStrings[23], getKeySignatureSetByHand() + "");		openStaffXML.addAttribute(decodedStrings[31], getExtendedLinesAbove() + "");		openStaffXML.addAttribute(decodedStrings[1], getExtendedLinesBelow() + "");		openStaffXML.endElement(null, true);
		out.println(openStaffXML);
	}

	/**
	 * Returns the live list, so callers' changes affect rendering and saving directly.
	 */
	public Vector getUserBeans() {
		return userBeans;
	}

	public void addUserBean(Object bean) {
		// Duplicates are allowed; removeUserBean drops only the first equal entry.
		userBeans.addElement(bean);
	}

	public void removeUserBean(Object bean) {
		userBeans.removeElement(bean);
	}

	/**
	 * @param maxKeySignatureWidth The maxKeySignatureWidth to set.
	 */
	public void setMaxKeySignatureWidthInMeasure(int maxKeySignatureWidth) {
		this.maxKeySignatureWidth = maxKeySignatureWidth;
	}

	/**
	 * Set from entry 0 of the string table filled in the static block.
	 */
	public static final String copyright;
	private static final String[] decodedStrings;

	// Decodes the string table: each chunk of the encoded data is prefixed by its length
	static {
		// Fills a 33-slot string table used for labels, property keys and XML names.
		String[] decoded = new String[33];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '6';
		int pos = -1;
		int key = 90;
		boolean secondPart = false;

		while (encodedLength > 0) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 49;
						break;
					case 1:
						mask = 69;
						break;
					case 2:
						mask = 37;
						break;
					case 3:
						mask = 16;
						break;
					case 4:
						mask = 78;
						break;
					case 5:
						mask = 74;
						break;
					default:
						mask = 84;
						break;
				}
				// Each character is XORed with the key combined with one of seven masks chosen by
				// position modulo 7.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();

			pos += chunkLength;
			if (pos < encodedLength) {
				// The character right after a chunk gives the next chunk's length; when the first
				// source ends, a second pass starts with its own key and source and stops when
				// that one ends.
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0012';
			pos = -1;
			key = 74;
			secondPart = true;
		}
		decodedStrings = decoded;
		copyright = decodedStrings[0];
	}

}
