/*
 * Holds a bar of music as a parallel group of Staffs that share one time signature, one tempo,
 * bar-line and repeat flags, and a horizontal layout. The tempo drives playback timing through a
 * time stretch of 60 divided by the beats per minute. Layout takes two steps: resetLeftMargin
 * sizes the room for clef, key and time signature, and calcWidth sizes the note area. Both steps
 * rebuild width as leftMargin + noteAreaWidth + RIGHT_PAD. layoutChildren must place the staves
 * before render draws them and the bar lines, which relies on their positions. writeXML writes the
 * attributes that handleAttribute reads back, then the staves and the user beans.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.util.TimeSignature;
import com.softsynth.jmsl.util.XMLCreatable;
import com.softsynth.jmsl.util.SimpleXMLSaver;
import com.softsynth.jmsl.util.XMLWritable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A Measure is a parallel collection of Staffs sharing one time signature and tempo.
 * It knows its place on the page and draws its staves and bar lines.
 */
public class Measure extends ParallelCollection implements XMLWritable, XMLCreatable {

	public static final double BEAT_WIDTH = 40.0;
	public static final double MIN_NOTE_SPACING = 22.0;
	public static final double RIGHT_PAD = 12.0;

	private Score score;
	private ScoreCollection scoreCollection;
	private TimeSig timeSig = new TimeSig(4, 4);
	private boolean timeSigSetByHand;
	private Tempo tempo = new Tempo(60);
	private boolean tempoSetByHand;
	private Point drawingAnchor = new Point();
	private double leftMargin = RIGHT_PAD;
	private double noteAreaWidth = 4 * BEAT_WIDTH;
	/**
	 * Before any layout call, the width is 12 + 160 + 12 = 184, with the note area set to four
	 * beats.
	 */
	private double width = leftMargin + noteAreaWidth + RIGHT_PAD;
	private double maxDuration;
	private int measureNumber;
	private boolean beginningOfLine, endOfLine;
	private boolean displayClef = true, displayTimeSig = true, displayKeySignature = true;
	private boolean doubleBar, periodDoubleBar, repeatStart, repeatEnd;
	private int numRepeats = 1;
	/**
	 * A countdown used during playback, set back to numRepeats by setNumRepeats and
	 * resetRepeatsLeft.
	 */
	private int repeatsLeft = 1;
	private boolean sectionStartMarker, sectionEndMarker;
	private String measureText = "";
	private Vector userBeans = new Vector();

	/** Used by the XML loader; attach a Score and call initStaves() afterwards. */
	public Measure() {
		timeSig.setMeasure(this);
		// At the default 60 bpm the stretch is 1.0, and at 120 bpm it would be 0.5, so beats play
		// in half the time.
		setTimeStretch(60.0 / tempo.getBPM());
	}

	public Measure(ScoreCollection scoreCollection, Score score, int staffCount) {
		// Runs the default constructor first, so the time signature is linked and the stretch is
		// set before any staves exist.
		this();
		this.scoreCollection = scoreCollection;
		this.score = score;
		addStaves(staffCount);
	}

	public Score getScore() { return score; }
	public void setScore(Score score) { this.score = score; }
	public void attachScore(Score score) { this.score = score; }
	public ScoreCollection getScoreCollection() { return scoreCollection; }
	public void setScoreCollection(ScoreCollection sc) { scoreCollection = sc; }
	public void attachScoreCollection(ScoreCollection sc) { scoreCollection = sc; }

	/** Append numStaves new Staffs. */
	public void addStaves(int numStaves) {
		for (int i = 0; i < numStaves; i++)
			add(new Staff(this));
	}

	/** Make sure the measure holds at least numStaves Staffs. */
	public void initStaves(int numStaves) {
		// When the measure already holds numStaves or more, the count is zero or negative and the
		// loop adds nothing; no staff is ever removed here.
		addStaves(numStaves - size());
	}

	public Staff getStaff(int index) {
		// The index is not checked, so an index outside the staff list fails in the collection's
		// elementAt.
		return (Staff) getChildren().elementAt(index);
	}

	public void insertStaff(int index) {
		insert(new Staff(this), index);
	}

	public void deleteStaff(int index) {
		remove(index);
	}

	/** Position of this measure in the score, or -1 if it is not in one. */
	public int getMeasureIndex() {
		if (scoreCollection == null)
			return -1;
		return scoreCollection.indexOf(this);
	}

	/** Copy the time signature, tempo and staff settings of another measure. */
	public void inheritFrom(Measure m) {
		// a time signature set by hand (addMeasure(numBeats, beatType)) stays
		if (!getTimeSigSetByHand())
			setTimeSig(m.getTimeSig());
		// The tempo is copied whatever tempoSetByHand says, unlike the time signature above.
		setTempo(m.getTempo().getBPM());
		inheritClefsFrom(m);
		// Only pairs staves up to the shorter of the two measures, so extra staves on either side
		// keep their own key and instrument.
		for (int i = 0; i < Math.min(size(), m.size()); i++) {
			Staff mine = getStaff(i);
			Staff other = m.getStaff(i);
			// Each staff gets a fresh KeySignature built from the other staff's type and
			// accidental count, so the two measures never share one key object.
			KeySignature k = new KeySignature();
			k.setKeySignatureType(other.getKeySignature().getKeySignatureType());
			k.setNumAccidentals(other.getKeySignature().getNumAccidentals());
			mine.setKeySignature(k);
			mine.setInstrumentIndex(other.getInstrumentIndex());
		}
	}

	public void inheritClefsFrom(Measure m) {
		for (int i = 0; i < Math.min(size(), m.size()); i++)
			getStaff(i).setClef(m.getStaff(i).getClef());
	}

	public boolean getAnyClefSetByHand() {
		for (int i = 0; i < size(); i++)
			if (getStaff(i).getClefSetByHand())
				return true;
		return false;
	}

	// ---------------- time signature and tempo
	public TimeSig getTimeSig() { return timeSig; }

	public void setTimeSig(TimeSignature ts) {
		// Wraps the signature in a new TimeSig and links it back to this measure, as the
		// constructor does.
		timeSig = new TimeSig(ts);
		timeSig.setMeasure(this);
	}

	public void setTimeSig(int numerator, int denominator) {
		setTimeSig(new TimeSignature(numerator, denominator));
	}

	public boolean getTimeSigSetByHand() { return timeSigSetByHand; }
	public void setTimeSigSetByHand(boolean b) { timeSigSetByHand = b; }

	public Tempo getTempo() { return tempo; }

	public void setTempo(int bpm) {
		tempo = new Tempo(bpm);
		setTimeStretch(60.0 / tempo.getBPM());
	}

	/**
	 * Rounds to the nearest whole bpm, so 90.6 becomes 91.
	 */
	public void setTempo(double bpm) { setTempo((int) Math.round(bpm)); }
	public void setTempo(Integer bpm) { setTempo(bpm.intValue()); }
	public boolean getTempoSetByHand() { return tempoSetByHand; }
	public void setTempoSetByHand(boolean b) { tempoSetByHand = b; }

	// ---------------- bar lines and repeats
	public boolean getDoubleBar() { return doubleBar; }
	public void setDoubleBar(boolean b) { doubleBar = b; }
	public boolean getPeriodDoubleBar() { return periodDoubleBar; }
	public boolean getRepeatStart() { return repeatStart; }
	public void setRepeatStart(boolean b) { repeatStart = b; }
	public boolean getRepeatEnd() { return repeatEnd; }
	public void setRepeatEnd(boolean b) { repeatEnd = b; }
	public int getNumRepeats() { return numRepeats; }

	/** How many times the passage ending here is repeated (played numRepeats + 1 times). */
	public void setNumRepeats(int n) {
		// Negative counts clamp to 0, and the countdown restarts at the new value.
		numRepeats = Math.max(0, n);
		repeatsLeft = numRepeats;
	}

	public int getRepeatsLeft() { return repeatsLeft; }
	public void decrementRepeatsLeft() { repeatsLeft--; }
	public void resetRepeatsLeft() { repeatsLeft = numRepeats; }
	public void setSectionStartMarker(boolean b) { sectionStartMarker = b; }
	public void setSectionEndMarker(boolean b) { sectionEndMarker = b; }
	public String getMeasureText() { return measureText; }

	// ---------------- layout
	public Point getDrawingAnchor() { return drawingAnchor; }
	public void setDrawingAnchor(Point p) { drawingAnchor = new Point(p); }
	public double getWidth() { return width; }
	public double getLeftMargin() { return leftMargin; }
	public double getNoteAreaWidth() { return noteAreaWidth; }
	public double getMaxDuration() { return maxDuration; }
	public boolean isBeginningOfLine() { return beginningOfLine; }
	public void setBeginningOfLine(boolean b) { beginningOfLine = b; }
	public boolean isEndOfLine() { return endOfLine; }
	public void setEndOfLine(boolean b) { endOfLine = b; }
	public void setMeasureNumber(int n) { measureNumber = n; }
	public int getMeasureNumber() { return measureNumber; }

	public void setDisplayClef(boolean b) {
		displayClef = b;
		for (int i = 0; i < size(); i++)
			getStaff(i).setDisplayClef(b);
	}

	public void setDisplayTimeSig(boolean b) {
		displayTimeSig = b;
		for (int i = 0; i < size(); i++)
			getStaff(i).setDisplayTimeSig(b);
	}

	public void setDisplayKeySignature(boolean b) {
		displayKeySignature = b;
		int maxAcc = 0;
		for (int i = 0; i < size(); i++) {
			getStaff(i).setDisplayKeySignature(b);
			maxAcc = Math.max(maxAcc, getStaff(i).getKeySignature().getNumAccidentals());
		}
		// The key room is ten units per accidental plus eight if there are any; for example, 3
		// accidentals give 38. A hidden key or no accidentals give 0.
		int keyWidth = b ? maxAcc * 10 + (maxAcc > 0 ? 8 : 0) : 0;
		for (int i = 0; i < size(); i++)
			getStaff(i).setMaxKeySignatureWidthInMeasure(keyWidth);
		resetLeftMargin();
	}

	/** Room before the first note for clef, key and time signature. */
	public void resetLeftMargin() {
		// Worked example with clef, a two-accidental key and a time signature all shown: 12 + 30 +
		// 28 + 40 = 110.
		leftMargin = RIGHT_PAD;
		if (displayClef)
			leftMargin += 30;
		if (displayKeySignature) {
			int maxAcc = 0;
			for (int i = 0; i < size(); i++)
				maxAcc = Math.max(maxAcc, getStaff(i).getKeySignature().getNumAccidentals());
			leftMargin += maxAcc * 10 + (maxAcc > 0 ? 8 : 0);
		}
		if (displayTimeSig)
			leftMargin += 40;
		// Keeps the noteAreaWidth from the last calcWidth call, so only the left part of the width
		// changes here.
		width = leftMargin + noteAreaWidth + RIGHT_PAD;
	}

	/** Longest track duration over all staves. */
	public double calcMaxDuration() {
		maxDuration = 0.0;
		for (Enumeration e = elements(); e.hasMoreElements();)
			maxDuration = Math.max(maxDuration, ((Staff) e.nextElement()).getMaxDuration());
		return maxDuration;
	}

	/** Note area from the time signature and the densest track. */
	public double calcWidth() {
		// Refreshes maxDuration first, because the beat count below reads it.
		calcMaxDuration();
		int maxNotes = 0;
		for (Enumeration e = elements(); e.hasMoreElements();) {
			Staff staff = (Staff) e.nextElement();
			for (Enumeration t = staff.elements(); t.hasMoreElements();)
				maxNotes = Math.max(maxNotes, ((Track) t.nextElement()).size());
		}
		// The longer of the staves' content and the time signature's total time sets the beats, so
		// an underfull measure still gets its full length.
		double beats = Math.max(maxDuration, timeSig.getTotalTime());
		// The wider of beat spacing and note spacing wins. With 4 beats and 9 notes, 160 against
		// 198 gives 198.
		noteAreaWidth = Math.max(beats * BEAT_WIDTH, maxNotes * MIN_NOTE_SPACING);
		width = leftMargin + noteAreaWidth + RIGHT_PAD;
		return width;
	}

	public double calcWidthFromMeasureContents() {
		return calcWidth();
	}

	/** Unscaled height of the rendered staves. */
	public double getHeight() {
		double h = 0;
		// Staves above the score's first rendered staff add no height; without a score, every
		// staff counts.
		int first = score != null ? score.getFirstStaffToRender() : 0;
		for (int i = first; i < size(); i++)
			h += getStaff(i).getTotalHeight();
		return h;
	}

	/** Stack the staves from the drawing anchor down and lay out their tracks. */
	public void layoutChildren() {
		// Needs an attached score; the zoom scales each staff's height as the staves are stacked.
		double zoom = score.getScoreLayoutManager().getZoom();
		double y = drawingAnchor.y;
		int first = score.getFirstStaffToRender();
		for (int i = 0; i < size(); i++) {
			Staff staff = getStaff(i);
			staff.setDrawingAnchor(new Point2D.Double(drawingAnchor.x, y));
			// Staves before the first rendered one still get an anchor at the current y, but they
			// do not push the later staves down.
			if (i >= first)
				y += staff.getTotalHeight() * zoom;
			staff.layoutChildren();
		}
	}

	/** Draw the staves, then bar lines, repeats, measure number and tempo. */
	public void render(Graphics g, double zoom) {
		int first = score.getFirstStaffToRender();
		for (int i = first; i < size(); i++)
			getStaff(i).render(g, zoom);
		// With no staff to render, stops here, so getStaff(first) below is never called out of
		// range.
		if (first >= size())
			return;
		g.setColor(Color.black);
		Staff top = getStaff(first);
		Staff bottom = getStaff(size() - 1);
		int y1 = (int) top.levelOfTopLine();
		// y2 is the bottom line of the last staff, so bar lines span every rendered staff.
		int y2 = (int) (bottom.levelOfTopLine() + Staff.getStaffHeight() * zoom);
		int x0 = drawingAnchor.x;
		int x1 = (int) (x0 + width * zoom);
		g.drawLine(x1, y1, x1, y2);
		if (beginningOfLine)
			g.drawLine(x0, y1, x0, y2);
		// Draws one thin line inside the right bar line. A period double bar or an end repeat also
		// gets a filled thick bar at the edge, and a plain double bar does not.
		if (doubleBar || periodDoubleBar || repeatEnd) {
			// At zoom 1 the thick bar is 3 pixels wide, and it is never thinner than 2.
			int thick = Math.max(2, (int) (3 * zoom));
			g.drawLine(x1 - thick - 2, y1, x1 - thick - 2, y2);
			if (!doubleBar)
				g.fillRect(x1 - thick + 1, y1, thick, y2 - y1);
		}
		int dot = Math.max(2, (int) (4 * zoom));
		for (int i = first; i < size(); i++) {
			int mid = (int) (getStaff(i).levelOfTopLine() + Staff.getStaffHeight() * zoom / 2);
			int off = (int) (Staff.SPACE_INTERVAL * zoom / 2);
			if (repeatEnd) {
				g.fillOval(x1 - 4 * dot, mid - off - dot / 2, dot, dot);
				g.fillOval(x1 - 4 * dot, mid + off - dot / 2, dot, dot);
			}
			if (repeatStart) {
				// A start repeat sits just left of the note area, past the clef, key and time
				// signature, with its thick bar three dots further left.
				int xs = (int) (x0 + leftMargin * zoom) - 2 * dot;
				g.fillRect(xs - 3 * dot, y1, Math.max(2, (int) (3 * zoom)), y2 - y1);
				g.fillOval(xs, mid - off - dot / 2, dot, dot);
				g.fillOval(xs, mid + off - dot / 2, dot, dot);
			}
		}
		// The label counts plays, not repeats: numRepeats 2 shows "3x". A count of 1 gets no
		// label.
		if (repeatEnd && numRepeats > 1)
			g.drawString((numRepeats + 1) + "x", x1 - 30, y1 - 4);
		// Shows index plus offset, so index 0 with offset 1 reads 1; it appears at line starts
		// unless every number is drawn.
		if (score.getMeasureNumbersVisible() && (beginningOfLine || score.getDrawAllMeasureNumbers()))
			g.drawString("" + (getMeasureIndex() + score.getMeasureNumberOffset()), x0, y1 - (int) (Staff.SPACE_INTERVAL * zoom));
		// The tempo mark shows on the first measure and on any measure whose tempo was set by
		// hand.
		if (score.getTempoVisible() && (getMeasureIndex() == 0 || tempoSetByHand))
			g.drawString("q = " + tempo.getBPM(), (int) (x0 + leftMargin * zoom), y1 - (int) (2.5 * Staff.SPACE_INTERVAL * zoom));
		if (score.getSectionBracketsVisible()) {
			int yb = y1 - (int) (3.5 * Staff.SPACE_INTERVAL * zoom);
			if (sectionStartMarker) {
				g.drawLine(x0, yb, x0 + 10, yb);
				g.drawLine(x0, yb, x0, yb + 8);
			}
			if (sectionEndMarker) {
				g.drawLine(x1 - 10, yb, x1, yb);
				g.drawLine(x1, yb, x1, yb + 8);
			}
		}
		if (measureText != null && measureText.length() > 0)
			g.drawString(measureText, (int) (x0 + leftMargin * zoom), y2 + (int) (2 * Staff.SPACE_INTERVAL * zoom));
	}

	public String getHierarchy() {
		StringBuffer b = new StringBuffer("Measure " + getMeasureIndex() + " " + timeSig + "\n");
		for (Enumeration e = elements(); e.hasMoreElements();)
			b.append(((Staff) e.nextElement()).getHierarchy());
		return b.toString();
	}

	// ---------------- user beans
	public Vector getUserBeans() { return userBeans; }
	public void addUserBean(Object bean) { userBeans.addElement(bean); }

	// ---------------- XML
	public Object create() {
		// The loader fills this same instance through handleAttribute, then attaches it with
		// attachScore and initStaves.
		return this;
	}

	/**
	 * Names match without regard to case, and any name not listed is ignored. The numerator and
	 * denominator arrive as separate attributes, each keeping the other's current value.
	 */
	public void handleAttribute(String name, String value) {
		if (name.equalsIgnoreCase("timesignum"))
			timeSig.set(XMLString.stoi(value), timeSig.getDenominator());
		else if (name.equalsIgnoreCase("timesigden"))
			timeSig.set(timeSig.getNumerator(), XMLString.stoi(value));
		else if (name.equalsIgnoreCase("timesigsetbyhand"))
			timeSigSetByHand = XMLString.stob(value);
		else if (name.equalsIgnoreCase("tempo"))
			setTempo(XMLString.stoi(value));
		else if (name.equalsIgnoreCase("temposetbyhand"))
			tempoSetByHand = XMLString.stob(value);
		else if (name.equalsIgnoreCase("doublebar"))
			doubleBar = XMLString.stob(value);
		else if (name.equalsIgnoreCase("perioddoublebar"))
			periodDoubleBar = XMLString.stob(value);
		else if (name.equalsIgnoreCase("repeatstart"))
			repeatStart = XMLString.stob(value);
		else if (name.equalsIgnoreCase("repeatend"))
			repeatEnd = XMLString.stob(value);
		else if (name.equalsIgnoreCase("repeats"))
			setNumRepeats(XMLString.stoi(value));
		else if (name.equalsIgnoreCase("text"))
			measureText = XMLString.decodeQuotes(value);
	}

	public void writeXML(PrintWriter out) throws IOException {
		XMLString x = new XMLString();
		x.startElement("measure", false);
		x.addAttribute("timesignum", timeSig.getNumerator() + "");
		x.addAttribute("timesigden", timeSig.getDenominator() + "");
		x.addAttribute("timesigsetbyhand", timeSigSetByHand + "");
		x.addAttribute("tempo", tempo.getBPM() + "");
		x.addAttribute("temposetbyhand", tempoSetByHand + "");
		x.addAttribute("doublebar", doubleBar + "");
		x.addAttribute("perioddoublebar", periodDoubleBar + "");
		x.addAttribute("repeatstart", repeatStart + "");
		x.addAttribute("repeatend", repeatEnd + "");
		x.addAttribute("repeats", numRepeats + "");
		x.addAttribute("text", XMLString.encodeQuotes(measureText));
		// The measure element is left open, so the staff and user-bean elements written below nest
		// inside it until the closing tag is printed.
		x.endElement(null, true);
		out.println(x);
		for (Enumeration e = elements(); e.hasMoreElements();)
			((Staff) e.nextElement()).writeXML(out);
		// User beans are written after all the staves, each as a "userbean" element.
		for (Enumeration e = userBeans.elements(); e.hasMoreElements();)
			new SimpleXMLSaver(e.nextElement(), "userbean").writeXML(out);
		out.println("</measure>");
	}
}
