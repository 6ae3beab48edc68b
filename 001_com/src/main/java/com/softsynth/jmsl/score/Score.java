/*
 * Holds a piece of music as measures of staves of tracks, along with the objects that lay it out,
 * paint it, edit it and show it on a canvas, and saves it as XML. A constructor, or the XML loader
 * through create(), calls build; build makes the ScoreCollection of measures, the layout manager,
 * painter, control and edit panels, edit manager, per-staff spacings and tie managers, and the
 * sections, and most other methods assume it has run. render asks the layout manager how many
 * measures fit from a start measure, passes that range and the canvas size to the painter, tells
 * layout listeners, then repaints at once or schedules painting for later. Scores can share one
 * static canvas, and ownCanvas points that canvas at the calling score's edit manager and size.
 * writeXML writes the score header as attributes, handleAttribute reads them back, and save wraps
 * writeXML to write a plain or zipped file.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.DimensionNameSpace;
import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.jsyn2.FileLoadLogger;
import com.softsynth.jmsl.PlayLurker;
import com.softsynth.jmsl.util.FilenameTool;
import com.softsynth.jmsl.util.Patch;
import com.softsynth.jmsl.util.SimpleXMLSaver;
import com.softsynth.jmsl.util.XMLCreatable;
import com.softsynth.jmsl.score.XMLString;
import com.softsynth.jmsl.util.XMLWritable;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A Score holds music in a hierarchy similar to traditional Western notation:
 * a Score contains Measures, a Measure contains Staffs, and a
 * Staff contains Tracks of Notes.
 * Different time signatures can be used in each Measure.
 * <p>
 * Graphic layout is done by the {@link ScoreLayoutManager} class and is controlled by a
 * {@link ScoreEditPanel} and {@link ScoreControlPanel}.
 * <p>
 * A Score can be saved as XML and loaded again with {@link #load(String)}.
 * @see Instrument
 * @see Note
 * @see ScoreEditPanel
 * @see ScorePainter
 */
public class Score implements XMLWritable, XMLCreatable 
{
	public final static int JMSL_SCORE_BUILD = 20121103;
	
	/** @hide */
	public static final boolean LITE = false;

	/**
	 * The flags from here through titleVisible, plus drawAllMeasureNumbers, are written as header
	 * attributes by writeXML and restored by handleAttribute. highlightSelectedStaff is not saved.
	 */
	private boolean instrumentNamesVisible = true;
	private boolean tempoVisible = true;
	private boolean staffNumbersVisible = true;
	private boolean measureNumbersVisible = true;
	private boolean sectionBracketsVisible = true;
	private boolean timeSignaturesVisible = true;
	private boolean clefsVisible = true;
	private boolean keySignaturesVisible = true;
	private boolean titleVisible = true;
	private boolean highlightSelectedStaff = true;
	private boolean drawAllMeasureNumbers = false;
	
	public final static int JSYN_INSTRUMENT = 0;
	public final static int	MIDI_INSTRUMENT = 1;
	public final static int	QUIET_INSTRUMENT = 1;
	public final static int JSYN_ORCHESTRA = 0;
	public final static int MIDI_ORCHESTRA = 1;
	public final static int JSYN_MIDI_ORCHESTRA = 2;

	/**
	 * Created by build with the score's width and height. render uses it to decide how many
	 * measures fit from a start measure.
	 */
	private ScoreLayoutManager layoutManager;
	/**
	 * One canvas for every Score while sharedCanvasEnabled is true. The first build that finds it
	 * null creates it, and deleteCanvas clears it so a later build makes a new one.
	 */
	private static ScoreCanvas sharedCanvas;
	/**
	 * Per-score canvas, used only when sharing is off. setScoreCanvas may supply it before build;
	 * otherwise build creates one.
	 */
	private ScoreCanvas canvas;
	private static boolean sharedCanvasEnabled = true;
	private ScorePainter painter;
	/**
	 * Static, so one delay applies to every Score. render(int) adds it to JMSL.realTime() to get
	 * the time for deferred painting. Zero means paint at once.
	 */
	private static double renderDelay;
	
	private ScoreControlPanel	controlPanel;
	private ScoreEditPanel editPanel;
	private AccidentalLevelManager accidentalLevelManager;
	private StaffAndLedgerLineVisibilityManager staffLedgerVisibilityManager;
	private EditManager editManager;
	private Staff				selectedStaff;
	private Measure				selectedMeasure;
	private Orchestra orchestra;
	/**
	 * Holds Patch objects that map a staff index (from) to an orchestra instrument index (to).
	 * patchLurkers applies them to tracks, adjustLurkerPatches keeps their staff indexes in step
	 * with staff insertions and deletions, and writeXML saves them.
	 */
	private PlayLurkerPatchManager playLurkerPatchManager = new PlayLurkerPatchManager();
	SelectionBuffer selectionBuffer = new SelectionBuffer();
	/**
	 * These buffers are static, so each one serves every Score in the process rather than one
	 * score.
	 */
	public static CopyBuffer copyBuffer = new CopyBuffer();
	public static CopyBuffer auxCopyBuffer1 = new CopyBuffer();
	public static CopyBuffer auxCopyBuffer2 = new CopyBuffer();
	
	private ScoreCollection scoreCollection;
	
	private String name;
	private String subtitle;
	
	private String composer = "";
	private String copyright = "";
	
	/**
	 * Each constructor that makes a default title reads this counter and then increments it, so
	 * successive untitled scores get increasing numeric suffixes.
	 */
	private static int untitledCounter = 1;
	
	private static boolean antiAliasingHints = true;
	
	/**
	 * One StaffSpacing per staff, kept at the staff's position. insertStaff and deleteStaff change
	 * it together with the staves and tie managers.
	 */
	private Vector staffSpacings;
	/**
	 * A Vector holding one inner Vector per staff. Each inner Vector holds numTracksPerStaff
	 * TieManager objects, so getTieManager indexes it as [staff][track].
	 */
	private Vector tieManagers;
	
	/**
	 * One section per default section name. currentSection always refers to one of these array
	 * elements.
	 */
	private ScoreSection[] sections;
	private ScoreSection currentSection;
	
	/**
	 * currentMeasure is the start measure of the last render and measureCount is the number of
	 * measures that render laid out. render() reuses currentMeasure as its start.
	 */
	private int currentMeasure, measureCount, numStaffs, firstStaffToRender = 0;
	
	/**
	 * Defaults apply only until build or handleAttribute sets real values.
	 */
	private int layoutWidth = 200, layoutHeight = 200;
	
	public final static double DEFAULT_LEFT_MARGIN = 20.0;
	public final static double DEFAULT_RIGHT_MARGIN = 20.0;
	public final static double DEFAULT_TOP_MARGIN = 15.0;
	public final static double DEFAULT_TOP_MARGIN_OF_FIRST_PAGE = 60.0;
	public final static double DEFAULT_BOTTOM_MARGIN = 15.0;
	/**
	 * Margins start at the defaults above. getWorkingTopMargin adds topMarginOfFirstPage on top of
	 * topMargin for a titled first page, so the defaults give 15 + 60 = 75.
	 */
	private double leftMargin = DEFAULT_LEFT_MARGIN;
	private double rightMargin = DEFAULT_RIGHT_MARGIN;
	private double topMargin = DEFAULT_TOP_MARGIN;
	private double bottomMargin = DEFAULT_BOTTOM_MARGIN;
	private double topMarginOfFirstPage = DEFAULT_TOP_MARGIN_OF_FIRST_PAGE;
	
	private NoteFlasher noteFlasher;
	
	/** @hide */
	public static int printIndent = 0;
	
	private boolean turnPages = true;
	
	/**
	 * Changed only through setDirty, which also notifies every DirtyListener.
	 */
	private boolean dirty = false;
	
	private Vector dirtyListeners = new Vector();
	
	/** @hide */
	public final static int MAX_LITE_MEASURES = 1;
	
	/**
	 * Read by build and insertStaff to decide how many tie managers each staff gets.
	 * setNumTracksPerStaff tells the listeners in the next field about each change.
	 */
	private int numTracksPerStaff = 2;
	private Vector numTracksPerStaffListeners = new Vector();
	
	private Vector userBeans = new Vector();
	
	private Vector musicGlyphRenderers = new Vector();
	private MusicCurveRenderer musicCurveRenderer;
	
	private Vector scoreLayoutListeners = new Vector();
	private boolean drawCourtesyClefs = true;
	private int measureNumberOffset = 1;
	
	/**
	 * When false, both render overloads return 0 without painting, and build skips ownCanvas.
	 */
	private boolean renderAllowed = true;
	
	public final static double DEFAULT_TEXT_FONT_SCALER = 1.5;
	private double textFontScaler = DEFAULT_TEXT_FONT_SCALER;
	
	public final static double DEFAULT_SCORE_SUBTITLE_FONT_SCALER = 2.0;
	private double subtitleFontScaler = DEFAULT_SCORE_SUBTITLE_FONT_SCALER;
	
	public final static double DEFAULT_SCORE_TITLE_FONT_SCALER = 4.0;
	private double titleFontScaler = DEFAULT_SCORE_TITLE_FONT_SCALER;
	
	public final static double DEFAULT_TIMESIG_FONT_SCALER = 2.5;
	private double timesigFontScaler = DEFAULT_TIMESIG_FONT_SCALER;
	
	public final static double DEFAULT_MEASURE_NUMBER_FONT_SCALER = 1.5;
	private double measureNumberFontScaler = DEFAULT_MEASURE_NUMBER_FONT_SCALER;
	
	/**
	 * Per-score font names, initialised from the static defaults and saved and restored as header
	 * attributes.
	 */
	private String textFontName = DEFAULT_MEASURE_NUMBER_FONT_NAME;
	private String titleFontName = DEFAULT_TIMESIG_FONT_NAME;
	private String subtitleFontName = DEFAULT_TIMESIG_FONT_NAME;
	private String timesigFontName = DEFAULT_TIMESIG_FONT_NAME;
	private String measureNumberFontName = DEFAULT_MEASURE_NUMBER_FONT_NAME;
	
	/** @hide */
	public final static String COPYRIGHT = fromXorChars(toXorChars(""));
	
	public final static String DEFAULT_MEASURE_NUMBER_FONT_NAME = fromXorChars(toXorChars(""));
	public final static String DEFAULT_TIMESIG_FONT_NAME = fromXorChars(toXorChars(""));
	public final static String DEFAULT_TEXT_FONT_NAME = fromXorChars(toXorChars(""));
	public final static String DEFAULT_SCORE_SUBTITLE_FONT_NAME = fromXorChars(toXorChars(""));
	public final static String DEFAULT_SCORE_TITLE_FONT_NAME = fromXorChars(toXorChars(""));
	
	////////////////////////////////////////////
	/** Table of the encoded strings used by this class.
	 */

	/** @hide */
	private static String[] stringTable = new String [] {
		/*  0 */ fromXorChars(toXorChars("")),
		/*  1 */ fromXorChars(toXorChars("")),
		/*  2 */ fromXorChars(toXorChars("")),
		/*  3 */ fromXorChars(toXorChars("")),
		/*  4 */ fromXorChars(toXorChars("")),
		/*  5 */ fromXorChars(toXorChars("")),
		/*  6 */ fromXorChars(toXorChars("")),
		/*  7 */ fromXorChars(toXorChars("")),
		/*  8 */ fromXorChars(toXorChars("")),
		/*  9 */ fromXorChars(toXorChars("")),
		/* 10 */ fromXorChars(toXorChars("")),
		/* 11 */ fromXorChars(toXorChars("")),
		/* 12 */ fromXorChars(toXorChars("")),
		/* 13 */ fromXorChars(toXorChars("")),
		/* 14 */ fromXorChars(toXorChars("")),
		/* 15 */ fromXorChars(toXorChars("")),
		/* 16 */ fromXorChars(toXorChars("")),
		/* 17 */ fromXorChars(toXorChars("")),
		/* 18 */ fromXorChars(toXorChars("")),
		/* 19 */ fromXorChars(toXorChars("")),
		/* 20 */ fromXorChars(toXorChars("")),
		/* 21 */ fromXorChars(toXorChars("")),
		/* 22 */ fromXorChars(toXorChars("")),
		/* 23 */ fromXorChars(toXorChars("")),
		/* 24 */ fromXorChars(toXorChars("")),
		/* 25 */ fromXorChars(toXorChars("")),
		/* 26 */ fromXorChars(toXorChars("")),
		/* 27 */ fromXorChars(toXorChars("")),
		/* 28 */ fromXorChars(toXorChars("")),
		/* 29 */ fromXorChars(toXorChars("")),
		/* 30 */ fromXorChars(toXorChars("")),
		/* 31 */ fromXorChars(toXorChars("")),
		/* 32 */ fromXorChars(toXorChars("")),
		/* 33 */ fromXorChars(toXorChars("")),
		/* 34 */ fromXorChars(toXorChars("")),
		/* 35 */ fromXorChars(toXorChars("")),
		/* 36 */ fromXorChars(toXorChars("")),
		/* 37 */ fromXorChars(toXorChars("")),
		/* 38 */ fromXorChars(toXorChars("")),
		/* 39 */ fromXorChars(toXorChars("")),
		/* 40 */ fromXorChars(toXorChars("")),
		/* 41 */ fromXorChars(toXorChars("")),
		/* 42 */ fromXorChars(toXorChars("")),
		/* 43 */ fromXorChars(toXorChars("")),
		/* 44 */ fromXorChars(toXorChars("")),
		/* 45 */ fromXorChars(toXorChars("")),
		/* 46 */ fromXorChars(toXorChars("")),
		/* 47 */ fromXorChars(toXorChars("")),
		/* 48 */ fromXorChars(toXorChars("")),
		/* 49 */ fromXorChars(toXorChars("")),
		/* 50 */ fromXorChars(toXorChars("")),
		/* 51 */ fromXorChars(toXorChars("")),
		/* 52 */ fromXorChars(toXorChars("")),
		/* 53 */ fromXorChars(toXorChars("")),
		/* 54 */ fromXorChars(toXorChars("")),
		/* 55 */ fromXorChars(toXorChars("")),
		/* 56 */ fromXorChars(toXorChars("")),
		/* 57 */ fromXorChars(toXorChars("")),
		/* 58 */ fromXorChars(toXorChars("")),
	};
	
	/**
	 * Runs once when the class loads and prints a line only at verbosity level 2.
	 */
	static
	{
		if (JMSL.verbosity == 2) {
			System.out.println(fromXorChars(toXorChars("")));
		}
	}
	
	/**
	 * A 0.75-wide stroke that applyRenderingHints sets on every graphics context it prepares.
	 */
	private final static Stroke stroke = new BasicStroke(0.75f);
	
	/**
	 * Builds nothing. The XML route fills fields through handleAttribute and then calls create(),
	 * which runs build with them.
	 */
	public Score()
	{
		orchestra = null;
	}
	
	/**
	 * Restores one header attribute that writeXML wrote. The name is matched case-insensitively
	 * against the same table entries writeXML uses, and the value is converted with XMLString's
	 * stoi, stob or stod. Every attribute writeXML writes has a branch here, and unknown names are
	 * ignored. Width, height, staff count and the text fields are only stored, because they take
	 * effect when create() passes them to build. The rest go through their setters, so the number
	 * of tracks per staff also notifies its listeners.
	 */
	public void handleAttribute(String var, String val)
	{
		if( var.equalsIgnoreCase(stringTable[20]) )
			layoutWidth = XMLString.stoi(val);
		else if( var.equalsIgnoreCase(stringTable[25]) )			
			layoutHeight = XMLString.stoi(val);
		else if( var.equalsIgnoreCase(stringTable[22]) ) 
			numStaffs = XMLString.stoi(val);
		else if( var.equalsIgnoreCase(stringTable[33]) )
			name = val;
		else if( var.equalsIgnoreCase(stringTable[24]) )			
			subtitle = val;
		else if( var.equalsIgnoreCase(stringTable[7]) )
			composer = val;
		else if( var.equalsIgnoreCase(stringTable[23]) )
			copyright = val;		
		else if( var.equalsIgnoreCase(stringTable[15]) )
			setNumTracksPerStaff(XMLString.stoi(val));
		else if( var.equalsIgnoreCase(stringTable[11]) )
			setInstrumentNamesVisible(XMLString.stob(val));		
		else if( var.equalsIgnoreCase(stringTable[8]) )
			setTempoVisible(XMLString.stob(val));
		else if( var.equalsIgnoreCase(stringTable[9]) )
			setTimeSignaturesVisible(XMLString.stob(val));
		else if( var.equalsIgnoreCase(stringTable[3]) )
			setKeySignaturesVisible(XMLString.stob(val));
		else if( var.equalsIgnoreCase(stringTable[14]) )
			setClefsVisible(XMLString.stob(val));		
		else if( var.equalsIgnoreCase(stringTable[6]) )
			setDrawCourtesyClefs(XMLString.stob(val));
		else if( var.equalsIgnoreCase(stringTable[27]) )
			setStaffNumbersVisible(XMLString.stob(val));
		else if( var.equalsIgnoreCase(stringTable[13]) )
			setMeasureNumbersVisible(XMLString.stob(val));		
		else if( var.equalsIgnoreCase(stringTable[32]) )
			setTitleVisible(XMLString.stob(val));
		else if( var.equalsIgnoreCase(stringTable[10]) )
			setSectionBracketsVisible(XMLString.stob(val));
		else if( var.equalsIgnoreCase(stringTable[19]) )
			setMeasureNumberOffset(XMLString.stoi(val));
		else if( var.equalsIgnoreCase(stringTable[5]) )		
			setTopMargin(XMLString.stod(val));
		else if( var.equalsIgnoreCase(stringTable[26]) )
			setBottomMargin(XMLString.stod(val));
		else if( var.equalsIgnoreCase(stringTable[2]) )
			setLeftMargin(XMLString.stod(val));
		else if( var.equalsIgnoreCase(stringTable[31]) )
			setRightMargin(XMLString.stod(val));
		else if( var.equalsIgnoreCase(stringTable[29]) )		
			setTopMarginOfFirstPage(XMLString.stod(val));
		else if( var.equalsIgnoreCase(stringTable[35]) )
			setDrawAllMeasureNumbers(XMLString.stob(val));
		else if( var.equalsIgnoreCase(stringTable[16]) )
			setTextFontScaler(XMLString.stod(val));
		else if( var.equalsIgnoreCase(stringTable[4]) )
			setScoreSubtitleFontScaler(XMLString.stod(val));
		else if( var.equalsIgnoreCase(stringTable[21]) )		
			setScoreTitleFontScaler(XMLString.stod(val));
		else if( var.equalsIgnoreCase(stringTable[12]) )
			setTimesigFontScaler(XMLString.stod(val));
		else if( var.equalsIgnoreCase(stringTable[30]) )
			setMeasureNumberFontScaler(XMLString.stod(val));
		else if( var.equalsIgnoreCase(stringTable[1]) )		
			setTextFontName(val);
		else if( var.equalsIgnoreCase(stringTable[37]) )
			setScoreSubtitleFontName(val);
		else if( var.equalsIgnoreCase(stringTable[34]) )
			setScoreTitleFontName(val);
		else if( var.equalsIgnoreCase(stringTable[18]) )
			setTimesigFontName(val);
		else if( var.equalsIgnoreCase(stringTable[36]) )
			setMeasureNumberFontName(val);
	}
	
	/**
	 * Builds from the staff count, size and name that handleAttribute stored, and returns this
	 * same object. If JMSL is not licensed, build returns early and the object comes back unbuilt.
	 */
	public Object create()
	{
		this.build(numStaffs, layoutWidth, layoutHeight, name);
		return this;
	}
	
	/**
	 * Build a new Score with given number of staves within width and height.
	 * Nothing is built if JMSL is not licensed.
	 * @param staves - number of sychronous staves on the score
	 * @param width - the maximum width of the rendered score, in pixels
	 * @param height - the maximum height of the rendered score, in pixels
	 * @param title - the name of the score.
	 */
	public Score(int staves, int width, int height, String title)
	{
		this();
		build(staves, width, height, title);
	}
	
	public Score(int staves, int width, int height, String title, boolean renderAllowed) {
		this();
		// The flag is set before build so that build's check on it decides whether this score
		// takes over the canvas.
		this.setRenderAllowed(renderAllowed);
		build(staves, width, height, title);
	}
	
	public Score(int staves, int width, int height, String title, ScoreCanvas canvas)
	{
		this();
		// The canvas is set before build so that, with sharing off, build keeps it instead of
		// creating one.
		this.setScoreCanvas(canvas);
		build(staves, width, height, title);
	}
	
	public void setScoreCanvas(ScoreCanvas canvas)
	{
		this.canvas = canvas;
	}
	
	public Score(int staves, int width, int height) {
		// The default title is table entry 39 followed by the counter's current value, and the
		// counter then rises. The first untitled score gets suffix 1 and the next gets 2.
		this(staves, width, height, stringTable[39] + untitledCounter++);
	}
	
	/**
	 * Build a new Score with given number of staves and a default width and height.
	 * @param staves - number of simultaneous staves on the score
	 * @param title - the name of the score.
	 */
	public Score(int staves, String title) {
		// Width is 80% of the screen width, so a 1920-pixel screen gives 1536. Height is staves ×
		// (144 + staff height); with 3 staves that is 432 + 3 × staff height.
		this(staves,(int)(Toolkit.getDefaultToolkit().getScreenSize().width * .8),
				(int)(staves * (144.0 + Staff.getStaffHeight())),
				title);
	}
	
	/**
	 * Build a new Score which contains "staves" number of simultaneous Staff objects,
	 * with a default width and height.
	 * @param staves - number of simultaneous staves on the score
	 */
	public Score(int staves) {
		this(staves, stringTable[39] + untitledCounter++);
	}
	
	/** @hide */
	public Score(int staves, int rows, String title) {
		// Like the two-argument form, but the height covers rows of systems: 30 + rows × staves ×
		// (144 + staff height). For 2 rows of 3 staves that is 30 + 6 × (144 + staff height).
		this(staves,
				(int)(Toolkit.getDefaultToolkit().getScreenSize().width * .8),
				(int)(30.0 + rows * staves * (144.0 + Staff.getStaffHeight())),
				title);
	}
	
	/**
	 * Build a new Score with given number of staves and a default width,
	 * high enough for the given number of rows.
	 * @param staves - number of simultaneous staves on the score
	 * @param rows - number of rows used to compute the height
	 */
	public Score(int staves, int rows) {
		this(staves, rows, stringTable[39] + untitledCounter++);
	}
	
	/** @hide */
	public MusicCurveRenderer getMusicCurveRenderer() { return musicCurveRenderer; }
	
	/** @hide */
	public void setMusicCurveRenderer(MusicCurveRenderer mcr) { musicCurveRenderer = mcr; }
	
	/** @hide */
	public void addMusicGlyphRenderer(MusicGlyphRenderer br) { musicGlyphRenderers.addElement(br); }
	
	/** @hide */
	public Vector getMusicGlyphRenderers() { return musicGlyphRenderers; }
	
	/** @hide */
	public static void useSharedCanvas(boolean on) {	sharedCanvasEnabled = on; }
	
	/** @hide */
	public SelectionBuffer getSelectionBuffer() { return selectionBuffer; }
	
	/** @hide */
	public void setInstrumentNamesVisible(boolean on) { instrumentNamesVisible = on; }
	
	/** @hide */
	public boolean getInstrumentNamesVisible() { return instrumentNamesVisible; }
	
	/** @hide */
	public void setTempoVisible(boolean on) { tempoVisible = on; }
	
	/** @hide */
	public boolean getTempoVisible() { return tempoVisible; }
	
	/** @hide */
	public void setKeySignaturesVisible(boolean on) { keySignaturesVisible = on; }
	
	/** @hide */
	public boolean getKeySignaturesVisible() { return keySignaturesVisible; }
	
	/** @hide */
	public void setTimeSignaturesVisible(boolean on) {timeSignaturesVisible = on; }
	
	/** @hide */
	public boolean getTimeSignaturesVisible() { return timeSignaturesVisible; }
	
	/** @hide */
	public void setClefsVisible(boolean on) { clefsVisible = on; }
	
	/** @hide */
	public boolean getClefsVisible() { return clefsVisible; }
	
	/** @hide */
	public void setTitleVisible(boolean on) { titleVisible = on; }
	
	/** @hide */
	public boolean getTitleVisible() { return titleVisible; }
	
	/** @hide */
	public boolean getStaffNumbersVisible() { return staffNumbersVisible; }
	
	/** @hide */
	public void setStaffNumbersVisible(boolean on) { staffNumbersVisible = on; }
	
	/** @hide */
	public boolean getMeasureNumbersVisible() { return measureNumbersVisible; }
	
	/** @hide */
	public void setMeasureNumbersVisible(boolean on) { measureNumbersVisible = on; }
	
	/** @hide */
	public boolean getSectionBracketsVisible() { return sectionBracketsVisible; }
	
	/** @hide */
	public void setSectionBracketsVisible(boolean on) { sectionBracketsVisible = on; }
	
	/**
	 * After this, the next build with sharing enabled creates a fresh shared canvas. A render
	 * before then throws the NullPointerException in render.
	 */
	public static void deleteCanvas() {	sharedCanvas = null; }
	
	/** @hide */
	public void ownCanvas() {
		// Removes every listener from the active canvas, attaches only this score's edit manager,
		// and resizes the canvas to this score's layout size. With a shared canvas, this makes the
		// canvas stop forwarding events to whichever score owned it before. It needs build to have
		// run, because editManager and the canvas must exist.
		if (sharedCanvasEnabled) {
			sharedCanvas.removeAllScoreCanvasListeners();
			sharedCanvas.addScoreCanvasListener(editManager);
			sharedCanvas.updateSize(layoutWidth, layoutHeight);
		} else {
			canvas.removeAllScoreCanvasListeners();
			canvas.addScoreCanvasListener(editManager);
			canvas.updateSize(layoutWidth, layoutHeight);
		}
	}
	
	/** @hide */
	public void selectAll() { getEditManager().selectAll(); }
	
	/** @hide */
	public void deselectAll() {
	    getSelectionBuffer().deselectAndClear();
	}
	
	/** @hide */
	public void paste()	{ getEditManager().paste();	}
	
	/** @hide */
	public void pasteWithMeasureInfo()	{ getEditManager().pasteWithMeasureInfo();	}
	
	/** @hide */
	public void pasteFreeFlow()	{ getEditManager().freeflowPaste();	}

	/** @hide */
	public void copy(CopyBuffer buffer)	{ getEditManager().copy(buffer); }

	
	/**
	 * Loads a score file at the given path and returns it. Throws an IOException if loading fails.
	 * @param path
	 * @throws IOException
	 */
	public static Score load(String path) throws IOException {
		// Same as load(path, true), so the loaded score may render.
		return load(path, true);
	}
	
	/**
	 * Loads a score file at the given path and returns it. Throws an IOException if loading fails.
	 * @param path
	 * @param renderAllowedAfterLoading - whether the loaded score may render afterwards
	 * @throws IOException
	 * @hide
	 */
	public static Score load(String path, boolean renderAllowedAfterLoading) throws IOException {
		
		FileLoadLogger fll = new FileLoadLogger();
		JMSL.addFileLoaderListener(fll);
		
		// The loader is given the render flag and a default listener before loadXML, which reads
		// the file and either returns the Score or throws IOException.
		ScoreXMLLoader loader = new ScoreXMLLoader();
		loader.setRenderAllowedAfterLoading(renderAllowedAfterLoading);
		loader.addScoreLoaderListener(new DefaultScoreLoaderListener());
		
		JMSL.removeFileLoaderListener(fll);
		return loader.loadXML(path);
	}
	
	public void setLayoutWidth(int w) {layoutWidth = w;}
	public void setLayoutHeight(int h) {layoutHeight = h;}
	public int getLayoutWidth() {return layoutWidth;}
	public int getLayoutHeight() {return layoutHeight;}
	
	/** @hide */
	public void build(int staves, int width, int height, String title) {
		// When JMSL is not licensed, this returns before anything is made and every component
		// field stays null. Only methods that guard on null, such as size() and render(), then
		// behave; most others need these components.
		if (!JMSL.isLicensed()) {
			return;
		}
		
		numStaffs = staves;
		name = title;
		layoutHeight = height;
		layoutWidth = width;
		
		layoutManager = new ScoreLayoutManager(this, width, height);
		
		// The collection holds the measures, each with numStaffs staves. The MeasureNumberNotify
		// attached here is the score's hook into measure-number changes.
		scoreCollection = new ScoreCollection(this, numStaffs);
		scoreCollection.setMeasureNumberNotify(new MeasureNumberNotify(this));
		
		painter = new ScorePainter(this);
		
		if(sharedCanvasEnabled) {
			// The shared canvas is created only once across all scores, using the first builder's
			// size. Later builds reuse it as it is, and ownCanvas resizes it.
			if(sharedCanvas == null) {
				if (JMSL.verbosity == 2) {
					System.out.println(stringTable[57]);
				}
				sharedCanvas = new ScoreCanvasFactory().createScoreCanvas(width, height);
			}
		} else {
			if(canvas == null) {
				if (JMSL.verbosity == 2) {
					System.out.println(stringTable[58]);
				}
				canvas = new ScoreCanvasFactory().createScoreCanvas(width, height);
			}
		}
		
		controlPanel = new ScoreControlPanel(this);
		controlPanel.addZoomListener(layoutManager);
		
		accidentalLevelManager = new AccidentalLevelManager();
		staffLedgerVisibilityManager = new StaffAndLedgerLineVisibilityManager();
		editPanel = new ScoreEditPanel(this);
		// The edit manager is created after the edit panel because it takes the panel.
		editManager = new EditManager(this, editPanel);
		
		// Only a score that may render takes over the canvas. A score built off-screen therefore
		// leaves the canvas wired to the score already shown.
		if (isRenderAllowed()) {
			ownCanvas();
		}
		// The canvas listens to this score's edit panel and zoom even when ownCanvas was skipped.
		if (sharedCanvasEnabled) {
			editPanel.addEditStateListener(sharedCanvas);
			controlPanel.addZoomListener(sharedCanvas);
		} else {
			editPanel.addEditStateListener(canvas);
			controlPanel.addZoomListener(canvas);
		}
		
		NoteFactory.init();
		currentMeasure = 0;
		
		staffSpacings = new Vector();
		tieManagers = new Vector();
		
		addNumTracksPerStaffChangedListener(editPanel);
		
		// The spacing index is reset before one StaffSpacing is made per staff, the same way
		// resetStaffSpacingIndices does, so the spacings created here are numbered from a fresh
		// start.
		StaffSpacing.resetStaffSpacingIndex();
		for (int i=0; i<numStaffs; i++) {
			staffSpacings.addElement(new StaffSpacing());
			
			Vector c = new Vector();
			// Each staff gets as many tie managers as numTracksPerStaff holds at this moment.
			for (int j=0; j<numTracksPerStaff; j++) {
				c.addElement(new TieManager());
			}
			tieManagers.addElement(c);
		}
		
		
		// Makes one empty section for each default name and makes the first one current.
		sections = new ScoreSection[ScoreSection.getDefaultNames().length];
		for (int i=0; i<sections.length; i++) {
			sections[i] = new ScoreSection();
		}
		rebuildSectionNames();
		currentSection = sections[0];
		
		// Tells the control panel about the current section and marks its start and end measures.
		// A freshly built score has no measures, so highlightSection does nothing here.
		controlPanel.notifySectionUpdate(currentSection);
		highlightSection();
		
		// Layout manager and control panel get the same zoom so the displayed zoom matches the
		// layout.
		getScoreLayoutManager().setZoom(0.5);
		getControlPanel().setZoom(0.5);
		
		noteFlasher = new NoteFlasher(this);
	}
	
	/** @hide */
	public void addNumTracksPerStaffChangedListener(NumTracksPerStaffChangedListener listener) {
		numTracksPerStaffListeners.addElement(listener);
	}
	
	/** @hide */
	public void removeNumTracksPerStaffChangedListener(NumTracksPerStaffChangedListener listener) {
		numTracksPerStaffListeners.removeElement(listener);
	}
	
	/** @hide */
	public void rebuildSectionNames() {
		// Refills the section choice in array order, so a choice index equals a sections index.
		// notifySectionSelectChange relies on this.
		controlPanel.clearSectionChoice();
		for (int i=0; i<sections.length; i++) {
			controlPanel.addSectionChoice(sections[i].getName());
		}
		controlPanel.validate();
	}
	
	/** @hide */
	public void setOrchestra(Orchestra o)
	{
		orchestra = o;
		// After the orchestra changes, every staff of every measure re-reads its instrument.
		setInstruments();
	}
	
	/** @hide */
	public Orchestra getOrchestra() { return orchestra; }
	
	/**
	 * Called automatically - use setOrchestra instead
	 * @hide
	 */
	public void setInstruments()
	{
		// Walks every measure and calls setInstrument on each Staff in it. With no measures this
		// does nothing.
		for (int i=0; i<this.size(); i++)
		{
			Measure measure = getMeasure(i);
			Enumeration v = measure.elements();
			while(v.hasMoreElements())
			{
				Staff staff = (Staff) v.nextElement();
				staff.setInstrument();
			}
		}
	}
	
	/** @hide */
	public PlayLurkerPatchManager getPlayLurkerPatchManager() { return playLurkerPatchManager; }
	
	/** @hide */
	public boolean isDrawCourtesyClefs() {return drawCourtesyClefs; }
	
	/** @hide */
	public void setDrawCourtesyClefs(boolean drawCourtesyClefs) { this.drawCourtesyClefs = drawCourtesyClefs; }
	
	/** @hide */
	public int getMeasureNumberOffset() {return measureNumberOffset; }
	
	/** @hide */
	public void setMeasureNumberOffset(int measureNumberOffset) { this.measureNumberOffset = measureNumberOffset; }
	
	/** @hide */
	public void setTurnPages(boolean v) { turnPages = v; }
	
	/** @hide */
	public boolean getTurnPages() { return turnPages; }
	
	/** @hide */
	public void addDirtyListener(DirtyListener dl) { dirtyListeners.addElement(dl); }
	
	/** @hide */
	public void removeDirtyListener(DirtyListener dl) { dirtyListeners.removeElement(dl);}
	
	/** @hide */
	public void setDirty(boolean dirty) {
		// Listeners are notified on every call, even when the value does not change.
		this.dirty = dirty;
		Enumeration e = dirtyListeners.elements();
		while (e.hasMoreElements()) {
			((DirtyListener)e.nextElement()).notifyDirty(this, dirty);
		}
	}
	
	/** @hide */
	public boolean getDirty() { return dirty; }
	
	/** @hide */
	public void setNoteFlash(boolean b) {
		// Enables or disables the flasher, then adds it to or removes it from each track as a play
		// lurker. Staves below getFirstStaffToRender() are skipped, and only measures that exist
		// at the time of the call are covered.
		noteFlasher.setEnabled(b);
		
		Measure m;
		Track t;
		for (int i=0; i<size(); i++) {
			m = getMeasure(i);
			for (int j=getFirstStaffToRender(); j<m.size(); j++) {
				Enumeration e = m.getStaff(j).elements();
				while (e.hasMoreElements()) {
					t = (Track)e.nextElement();
					if (b) {
						t.addPlayLurker(noteFlasher);
					}
					else {
						t.removePlayLurker(noteFlasher);
					}
				}
			}
		}
	}

	/** @hide */
	public void patchLurkers() {
		// For each patch, the orchestra instrument at the patch's to index is cast to PlayLurker
		// and added to every track of the from staff in every measure. This needs an orchestra
		// whose instrument at that index implements PlayLurker; otherwise the cast throws.
		Enumeration e = playLurkerPatchManager.getLurkerPatches().elements();
		Patch lurkerPatch;
		while (e.hasMoreElements()) {
			lurkerPatch = (Patch)e.nextElement();
			int f = lurkerPatch.getFromIndex();
			int t = lurkerPatch.getToIndex();
			PlayLurker l = (PlayLurker)(getOrchestra().getInstrument(t));
			
			for (int i=0; i<size(); i++) {
				Enumeration e2 = getMeasure(i).getStaff(f).elements();
				while (e2.hasMoreElements()) {
					Track tr = (Track)e2.nextElement();
					tr.addPlayLurker(l);
				}
			}
		}
	}
	
	/** @hide */
	public void removeAllPlayLurkers() {
		// Clears lurkers from every track of every staff, so this also removes the note flasher
		// that setNoteFlash added.
		Measure m;
		Staff s;
		Track t;
		for (int i=0; i<size(); i++) {
			m = getMeasure(i);
			for (int j=0; j<getNumStaffs(); j++) {
				s = m.getStaff(j);
				Enumeration e = s.elements();
				while (e.hasMoreElements()) {
					t = (Track)e.nextElement();
					t.removeAllPlayLurkers();
				}
			}
		}
	}
	
	/** @hide */
	void highlightSection() {
		// The section bounds are wrapped into range with modulo. With 8 measures, a section end of
		// 10 marks measure 2. With no measures, nothing is marked.
		if (size() > 0) {
			 getMeasure(currentSection.getStart() % size()).setSectionStartMarker(true);
			 getMeasure(currentSection.getEnd() % size()).setSectionEndMarker(true);
		}
	}
	
	/** @hide */
	void clearSectionHighlight() {
		// Callers clear every marker before moving a section bound, so the old start and end
		// markers do not stay drawn.
		for (int i=0; i<size(); i++) {
			Measure m = getMeasure(i);
			m.setSectionStartMarker(false);
			m.setSectionEndMarker(false);
		}
	}
	
	/** @hide */
	public void notifySectionSelectChange(int i) {
		// A negative index, such as a choice with nothing selected, is ignored. An index past the
		// array end throws.
		if (i < 0) {
			return;
		}
		clearSectionHighlight();

		currentSection = sections[i];
		highlightSection();
		
		controlPanel.notifySectionUpdate(currentSection);
		
		render();
	}
	
	/** @hide */
	public void setScoreSection(int sectionIndex, String name, int start, int end) {
		// Updates the section and its name in the control panel, but does not re-highlight, notify
		// or render.
		ScoreSection s = sections[sectionIndex];
		s.setName(name);
		s.setStartMeasure(start);
		s.setEndMeasure(end);
		controlPanel.setSectionName(sectionIndex, name);
	}
	
	public ScoreSection getCurrentScoreSection()
	{
		return currentSection;
	}
	
	/** @hide */
	public void setSectionStart(int s) {
		// Clears the old markers, moves the start, marks the new bounds, updates the control panel
		// and repaints, in that order. setSectionEnd follows the same steps.
		clearSectionHighlight();
		currentSection.setStartMeasure(s);
		highlightSection();
		controlPanel.notifySectionUpdate(currentSection);
		render();
	}
	
	public ScoreSection[] getScoreSections()
	{
		return sections;
	}
	
	/** set the 'end measure' of the section to e.
	 * @hide */
	public void setSectionEnd(int e) {
		clearSectionHighlight();
		currentSection.setEndMeasure(e);
		highlightSection();
		controlPanel.notifySectionUpdate(currentSection);
		render();
	}
	
	/** @hide */
	void refreshSection() {
		clearSectionHighlight();
		highlightSection();
	}
	
	public void setMeasureBar(int measureNum)
	{
		controlPanel.setMeasureBar(measureNum);
	}
	
	public int getNumStaffs() { return numStaffs; }
	
	public int getNumStaves() { return getNumStaffs(); }
	
	/** @hide */
	public void setFirstStaffToRender(int staffNum) {
		 // setNoteFlash starts its staff loop at this staff number.
		 firstStaffToRender = staffNum;
	}
	
	/** @hide */
	public int getFirstStaffToRender() {
		return firstStaffToRender;
	}
	
	public boolean isLedgerLineVisible(int lineNum)
	{
		return staffLedgerVisibilityManager.isLedgerLineVisible(lineNum);
	}
	
	public boolean isStaffLineVisible(int staffNum, int lineNum)
	{
		return staffLedgerVisibilityManager.isStaffLineVisible(staffNum, lineNum);
	}
	
	/** @hide */
	public void setStaffLineVisible(int staffNum, int lineNum, boolean visible) {
		this.getStaffAndLedgerLineVisibilityManager().setStaffLineVisible(staffNum, lineNum, visible);
	}
	
	/** @hide */
	public void setLedgerLinesVisible(int numOfLedgerLines, boolean visible) {
		getStaffAndLedgerLineVisibilityManager().setLedgerLinesVisible(numOfLedgerLines, visible);
	}
	
	public String getName() { return name; }
	
	public void setName(String name) { this.name = name; }
	
	public String getSubtitle() { return subtitle; }
	
	public void setScoreSubtitle(String subtitle) { this.subtitle = subtitle; }
	
	/**
	 * Returns whichever canvas is active under the current sharing flag; either may be null before
	 * build.
	 */
	public ScoreCanvas getScoreCanvas() {
		if (sharedCanvasEnabled) {
			return sharedCanvas;
		} else {
			return canvas;
		}
	}
	
	public ScoreControlPanel getControlPanel() { return controlPanel; }
	
	public ScoreEditPanel getScoreEditPanel() { return editPanel; }
	
	/** @hide */
	public ScoreCollection getScoreCollection() {	return scoreCollection;	}
	
	/** @hide */
	public EditManager getEditManager() { return editManager; }
	
	/** @hide */
	public void setSelectedStaff(Staff s) { selectedStaff = s;	}
	
	/** @hide */
	public Staff getSelectedStaff()	{ return selectedStaff;	}
	
		
	/** @hide */
	void resetStaffSpacingIndices() {
		// Resets the index counter and then calls setIndex on each spacing in vector order. After
		// an insert or delete, the spacings are renumbered in their new order.
		StaffSpacing.resetStaffSpacingIndex();
		Enumeration e = staffSpacings.elements();
		while (e.hasMoreElements()) {
			((StaffSpacing)e.nextElement()).setIndex();
		}
	}
	
	/** @hide */
	public StaffSpacing getStaffSpacing(int index) {
		return (StaffSpacing)(staffSpacings.elementAt(index));
	}
	
	/** @hide */
	public void setStaffSpacing(int index, StaffSpacing spacing) {
		staffSpacings.setElementAt(spacing, index);
	}
	
	/** @hide */
	public TieManager getTieManager(int staffNum, int voiceNum) {
		// The staff index picks the inner Vector and the voice index picks the TieManager in it.
		// Either index out of range throws ArrayIndexOutOfBoundsException.
		return (TieManager)((Vector)tieManagers.elementAt(staffNum)).elementAt(voiceNum);
	}
	
	/** @hide */
	public void setSelectedMeasure(Measure m) { selectedMeasure = m;	}
	
	/** @hide */
	public Measure getSelectedMeasure() { return selectedMeasure; }
	
	/** @hide */
	public AccidentalLevelManager getAccidentalLevelManager() {	return accidentalLevelManager; }
	
	/** @hide */
	public int size() { 
		// Zero for a score that was never built, which lets render() return early instead of
		// failing.
		if (scoreCollection == null) {
			return 0;
		}
		return scoreCollection.size(); 
	}

	/** @hide */
	public static String indent() {
		// Returns printIndent spaces, so nested getHierarchy output indents by the current depth.
		StringBuffer b = new StringBuffer();
		for (int i=0; i<printIndent; i++) {
			b.append(" ");
		}
		return b.toString();
	}
	
	/** @hide */
	public String getHierarchy() {
		// Starts with table entry 38 and then adds each measure's hierarchy on its own line.
		// printIndent is raised by 5 while the measures print and lowered again afterwards.
		StringBuffer b = new StringBuffer();
		b.append(stringTable[38]);
		printIndent += 5;
		
		Measure measure;
		for (Enumeration e = scoreCollection.elements(); e.hasMoreElements(); ) {
			measure = (Measure)e.nextElement();
			b.append(measure.getHierarchy() + "\n");
		}
		printIndent -= 5;
		return b.toString();
	}
	
	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append(stringTable[38]);
		return b.toString();
	}
	
	/** @hide */
	public void insertStaff(int staffNum) {
		// Adds the staff to every measure first, then inserts a spacing and a full set of tie
		// managers at the same index so all per-staff vectors stay aligned. It then raises the
		// count, renumbers the spacings and shifts the lurker patches.
		scoreCollection.insertStaffInAllMeasures(staffNum);
		
		staffSpacings.insertElementAt(new StaffSpacing(), staffNum);
		
		Vector c = new Vector();
		for (int i=0; i<numTracksPerStaff; i++) {
			c.addElement(new TieManager());
		}
		tieManagers.insertElementAt(c, staffNum);
		
		numStaffs++;
		
		resetStaffSpacingIndices();
		
		adjustLurkerPatches(staffNum, true);
	}
	
	/** @hide */
	public void deleteStaff(int staffNum) {
		// don't allow no staves on a score
		if (numStaffs > 1) {
			// This branch runs only when more than one staff remains, so a score keeps at least
			// one staff. The selected staff is cleared because it may be the one removed.
			scoreCollection.deleteStaffFromAllMeasures(staffNum);
			
			staffSpacings.removeElementAt(staffNum);		

			tieManagers.removeElementAt(staffNum);		
			
			numStaffs--;
			
			setSelectedStaff(null);
		}
		resetStaffSpacingIndices();
		
		adjustLurkerPatches(staffNum, false);
	}
	
	/**
	 * Keeps patch staff indexes pointing at the same staves. Inserting at staff 1 moves a patch
	 * from 2 to 3 and leaves a patch on 0 unchanged. Deleting staff 2 removes a patch on 2, moves
	 * a patch on 4 to 3, and leaves a patch on 1 unchanged.
	 */
	void adjustLurkerPatches(int staffNum, boolean creating) {
		Patch p;
		Enumeration e = playLurkerPatchManager.getLurkerPatches().elements();
		int fromIndex;
		while (e.hasMoreElements()) {
			p = ((Patch)e.nextElement());
			fromIndex = p.getFromIndex();

			if (creating && fromIndex >= staffNum) {
				// staff inserted at or before this patch's staff
				p.setFromIndex(fromIndex + 1);
			}
			else if (!creating && fromIndex == staffNum) {
				// patched staff deleted
				playLurkerPatchManager.removeLurkerPatch(p);
			}
			else if (!creating && fromIndex > staffNum) {
				// staff deleted before this patch's staff
				p.setFromIndex(fromIndex - 1);
			}
		}
	}
	/** @hide */
	public void rewind() {
		// Sets the current measure back to 0 and clears the collection's last-added note.
		setCurrentMeasureNumber(0);
		scoreCollection.clearLastAddedNote();
	}
	
	/** @hide */
	public void setCurrentMeasureNumber(int measureNumber) {
		scoreCollection.setCurrentMeasureNumber(measureNumber);
	}
	
	/** @hide */
	public int getCurrentMeasureNumber() {
		return scoreCollection.getCurrentMeasureNumber();
	}
	
	/** @hide */
	public void setCurrentStaffNumber(int staffNumber) {
		scoreCollection.setCurrentStaffNumber(staffNumber);
	}
	
	/** @hide */
	public int getCurrentStaffNumber() {
		return scoreCollection.getCurrentStaffNumber();
	}
	
	/** @hide */
	public void setCurrentTrackNumber(int v) { scoreCollection.setCurrentTrackNumber(v); }
	
	/** @hide */
	public int getCurrentTrackNumber() { return scoreCollection.getCurrentTrackNumber(); }
	
	/** @hide */
	public Note addNote(Note n, int gen, int gender, int midiDur) {
		// Every addNote overload hands the note to the ScoreCollection. main sets the current
		// measure and staff numbers before each addNote call.
		return scoreCollection.addNote(n, gen, gender, midiDur);
	}

	/**
	 * Create a note from a list of numbers
	 * corresponding to dimensions.
	 * @param dims
	 * @hide
	 */
	public Note addNote(double[] dims) {
		return scoreCollection.addNote(dims);
	}
	
	/** @hide */
	public Note addNote(DimensionNameSpace nameSpace, double[] data) {
		return scoreCollection.addNote(nameSpace, data);
	}
	
	/** @hide */
	 public Note addInterval(DimensionNameSpace nameSpace, double[] data) {
	     return scoreCollection.addInterval(nameSpace, data);
	 }
	
	/**
	 * addNote adds a Note to the current Staff.
	 * @param pitch
	 * @param duration
	 * @param amp
	 * @param pan
	 * @return Note*/
	public Note addNote(double pitch, double duration, double amp, double pan) {
		return scoreCollection.addNote(pitch, duration, amp, pan);
	}
	
	/** @hide */
	public Note addNote(Note n) {
		return scoreCollection.addNote(n);
	}
	
	/** @hide */
	public Note getLastAddedNote() { return scoreCollection.getLastAddedNote(); }
	
	/**
	 * Add a measure to a Score.
	 */
	public Measure addMeasure() {
		// After the collection adds the measure, the control panel's maximum is set to the new
		// count so its measure selector covers the new measure. The two-argument form does the
		// same.
		Measure m = scoreCollection.addMeasure();
		getControlPanel().setMax(scoreCollection.size());
		return m;
	}
	
	/**
	 * @param numBeats the numerator of the time signature for this measure
	 * @param beatType the denominator of the time signature for this measure
	 * @return Measure
	 */
	public Measure addMeasure(int numBeats, int beatType)	{
		Measure m = scoreCollection.addMeasure(numBeats, beatType);
		getControlPanel().setMax(scoreCollection.size());
		return m;
	}
	
	/**
	 * Adds 'number' common-time measures to the Score.
	 * @param number
	 * @return
	 */
	public Vector addMeasures(int number) {
		return addMeasures(number, 4, 4);
	}
	
	/**
	 * Adds 'number' measures with the given time signature to the Score.
	 * @param number
	 * @return
	 */
	public Vector addMeasures(int number, int numBeats, int beatType) {
		// Returns the new measures in the order they were added. A number of zero or less adds
		// nothing and returns an empty Vector.
		Vector v = new Vector();
		for (int i=0; i<number; i++) {
			v.addElement(addMeasure(numBeats, beatType));
		}
		return v;
	}
	
	/** @hide */
	protected Measure addMeasure(Measure m) {
		// Attaches the measure to this score and its collection. A measure with more staves than
		// the score throws; one with fewer is padded. With 4 staves on the score, a 2-staff
		// measure gets 2 more, and a 5-staff measure throws. The control panel maximum is not
		// updated here, unlike in addMeasure().
		m.setScore(this);
		m.setScoreCollection(getScoreCollection());
		if (m.size() > getNumStaves()) {
			throw new RuntimeException(stringTable[46]);
		}
		
		// pad measures that have fewer staves than the score
		int numToAdd = getNumStaves() - m.size();
		if (numToAdd != 0) {
			m.addStaves(numToAdd);
		}

		scoreCollection.addMeasure(m);
		
		return m;
	}
	
	/** @hide */
	public Measure insertMeasure(Measure m) {
		// Passes the measure straight to the collection, without the staff-count check, padding or
		// control-panel update of the other forms.
		return scoreCollection.addMeasure(m);
	}
	
	/** @hide */
	public void insertMeasure(int position) {
		// Passes the collection the measure currently found at this position.
		scoreCollection.insertMeasure(getMeasure(position));
	}
	
	/** @hide */
	public void notifyAddMeasure() {
		// Adding and deleting both just set the control panel's maximum to the current measure
		// count.
		getControlPanel().setMax(scoreCollection.size());
	}
	
	/** @hide */
	public void notifyDeleteMeasure() {
		this.notifyAddMeasure();
	}
	
	/**
	 * Get the measure at the given index.
	 * @param measureNumber
	 * @return Measure
	 */
	public Measure getMeasure(int measureNumber) {
		return scoreCollection.getMeasure(measureNumber);
	}
	
	/** @hide */
	public ScoreLayoutManager getScoreLayoutManager() {	return layoutManager; }

	/**
	 * Sets whether the layout wraps systems.
	 * @param wrap
	 */
	public void setSystemWrap(boolean wrap) { getScoreLayoutManager().setWrap(wrap); }
	
	/** @hide */
	public ScorePainter getScorePainter() {	return painter; }
	
	/** @hide */
	public void setScorePainter(ScorePainter painter) {	this.painter = painter; }
	
	/** @hide */
	public boolean isRenderAllowed() { return renderAllowed; }
	
	public void setRenderAllowed(boolean renderAllowed) { this.renderAllowed = renderAllowed; }


	/**
	 * Issues a command to the renderer to render this score from the last start measure.
	 * @return	int measureCount, the number of measures rendered in this pass
	 */
	public int render() {
		// A score with no measures, including an unbuilt one, renders nothing. Otherwise this
		// re-renders from the last start measure.
		if (size() == 0) {
			return 0;
		}
		return render(currentMeasure);
	}

	/**
	 * Issues a command to the renderer to render this score starting at the given measure,
	 * after the render delay if one is set.
	 * @param startMeasure
	 * @return	int measureCount, the number of measures rendered in this pass
	 */
	public int render(int startMeasure) {
		if (!isRenderAllowed()) {
			if (JMSL.verbosity == 2) {
				System.out.println(stringTable[47]);
			}
			return 0;
		}
		
		// A nonzero delay defers painting to the current real time plus the delay. At time 10.0
		// with a delay of 0.5, painting is scheduled for 10.5.
		if (getRenderDelay() != 0) {
			return render(startMeasure, JMSL.realTime() + getRenderDelay(), true);
		} else {
			return render(startMeasure, 0, false);
		}
	}

	/** @hide */
	public int render(int startMeasure, double renderTime, boolean deferred) {
		if (!isRenderAllowed()) {
			return 0;
		}
		
		// Stored first so that a later render() starts from here.
		currentMeasure = startMeasure;
		
		ScoreCanvas usingCanvas = null;
		
		// A missing canvas, for example after deleteCanvas with sharing on, throws a
		// NullPointerException with a table message rather than failing deeper in.
		if (sharedCanvasEnabled) {
			usingCanvas = sharedCanvas;
			if(sharedCanvas == null) {
				throw new NullPointerException(stringTable[52]);
			}
		} else {
			usingCanvas = canvas;
			if (canvas == null) {
				throw new NullPointerException(stringTable[51]);
			}
		}
		
		// The layout manager decides how many measures fit. The painter gets that range and the
		// canvas's current size.
		measureCount = layoutManager.layoutMeasures(startMeasure);
		painter.setStartMeasure(startMeasure);
		painter.setNumMeasures(measureCount);
		painter.setWidth(usingCanvas.getWidth());
		painter.setHeight(usingCanvas.getHeight());

		// Layout listeners hear the start measure and count before any painting.
		for (Enumeration e = scoreLayoutListeners.elements(); e.hasMoreElements(); ) {
			((ScoreLayoutListener)e.nextElement()).notifyScoreLayout(this, startMeasure, measureCount);
		}
		
		// The canvas paints with this score's painter, so a shared canvas shows whichever score
		// rendered last.
		usingCanvas.setScorePainter(painter);
		
		if (!deferred) {
			usingCanvas.repaint();
		} else {
			painter.scheduleRenderAt(renderTime);
		}
		
		return measureCount;
	}
	

	/** @hide */
	public void addScoreLayoutListener(ScoreLayoutListener listener) {
		// Adding a listener that is already present does nothing, so each listener is notified at
		// most once per layout.
		if (!scoreLayoutListeners.contains(listener)) {
			scoreLayoutListeners.addElement(listener);
		}
	}
	
	/** @hide */
	public void removeScoreLayoutListener(ScoreLayoutListener listener) {
		scoreLayoutListeners.removeElement(listener);
	}
	
	/** @hide */
	int getLastMeasureCount() { return measureCount; }
	
	/** @hide */
	int getLastStartMeasure() { return currentMeasure; }
	
	/** @hide */
	void dumpAndRender() {
		System.err.println(stringTable[0]);
		render();
	}
	
	/**
	 * writeXML calls these at its start and end, so each saved score is a complete document. The
	 * preamble is three table lines and the wrap-up is one.
	 */
	public static void writeXMLPreamble(PrintWriter out) throws IOException {
		out.println(stringTable[49]);
		out.println(stringTable[50]);
		out.println(stringTable[48]);
	}
	
	public static void writeXMLWrapup(PrintWriter out) throws IOException {
		out.println(stringTable[56]);
	}
	
	/** @hide */
	public final void writeXML(PrintWriter out) throws IOException {
		// Writes, in order: the preamble, a header element whose attributes match the names
		// handleAttribute reads, the orchestra and its mixer, the staff spacings, the lurker
		// patches, the sections, the measures, the user beans, the closing tag and the wrap-up. A
		// null name or subtitle is written as the text null.
		XMLString head = new XMLString();
		
		writeXMLPreamble(out);
		
		head.startElement(stringTable[17], false);
		
		head.addAttribute(stringTable[33], getName() + "");
		head.addAttribute(stringTable[24], getSubtitle() + "");
		head.addAttribute(stringTable[7], getComposer() + "");
		head.addAttribute(stringTable[23], getCopyright() + "");
		// Width and height come from the layout manager, not from layoutWidth and layoutHeight, so
		// the saved size is the one the layout currently uses.
		head.addAttribute(stringTable[20], this.layoutManager.getWidth() + "");
		head.addAttribute(stringTable[25], this.layoutManager.getHeight() + "");
		head.addAttribute(stringTable[22], getNumStaves() + "");
		
		head.addAttribute(stringTable[15], getNumTracksPerStaff() + "");
		
		head.addAttribute(stringTable[11], getInstrumentNamesVisible() + "");
		head.addAttribute(stringTable[8], getTempoVisible() + "");
		head.addAttribute(stringTable[27], getStaffNumbersVisible() + "");
		head.addAttribute(stringTable[13], getMeasureNumbersVisible() + "");
		head.addAttribute(stringTable[10], getSectionBracketsVisible() + "");
		head.addAttribute(stringTable[9], getTimeSignaturesVisible() + "");
		head.addAttribute(stringTable[3], getKeySignaturesVisible() + "");
		head.addAttribute(stringTable[14], getClefsVisible() + "");
		head.addAttribute(stringTable[32], getTitleVisible() + "");
		
		head.addAttribute(stringTable[6], isDrawCourtesyClefs() + "");
		
		head.addAttribute(stringTable[19], getMeasureNumberOffset() + "");
		
		head.addAttribute(stringTable[2], getLeftMargin() + "");
		head.addAttribute(stringTable[31], getRightMargin() + "");
		head.addAttribute(stringTable[5], getTopMargin() + "");
		head.addAttribute(stringTable[26], getBottomMargin() + "");
		head.addAttribute(stringTable[29], getTopMarginOfFirstPage() + "");


		head.addAttribute(stringTable[35], getDrawAllMeasureNumbers() + "");
		

		head.addAttribute(stringTable[16], getTextFontScaler() + "");
		head.addAttribute(stringTable[4], getScoreSubtitleFontScaler() + "");
		head.addAttribute(stringTable[21], getScoreTitleFontScaler() + "");
		head.addAttribute(stringTable[12], getTimesigFontScaler() + "");
		head.addAttribute(stringTable[30], getMeasureNumberFontScaler() + "");

		head.addAttribute(stringTable[1], getTextFontName());
		head.addAttribute(stringTable[37], getScoreSubtitleFontName());
		head.addAttribute(stringTable[34], getScoreTitleFontName());
		head.addAttribute(stringTable[18], getTimesigFontName());
		head.addAttribute(stringTable[36], getMeasureNumberFontName());

		head.endElement(null, true);
		out.println(head);
		
		// The orchestra, and then its mixer container, are written only when present.
		if (getOrchestra() != null)
		{
			getOrchestra().writeXML(out);
			
			if(getOrchestra().getJMSLMixerContainer() != null)
			{
				getOrchestra().getJMSLMixerContainer().writeXML(out);
			}
		}
		
		for (Enumeration e = staffSpacings.elements(); e.hasMoreElements();) {
			((StaffSpacing)e.nextElement()).writeXML(out);
		}
		
		Patch p;
		Enumeration e = playLurkerPatchManager.getLurkerPatches().elements();
		while (e.hasMoreElements()) {
			p = (Patch)e.nextElement();
			p.writeXML(out);
		}

		for (int i=0; i<sections.length; i++) {
			sections[i].writeXML(out);
		}
		
		int sz = size();
		for (int i=0; i<sz; i++) {
			Measure m = getMeasure(i);
			m.writeXML(out);
		}
		
		// Each user bean is written through SimpleXMLSaver under the element name in table entry
		// 28.
		if (userBeans != null) {
			for (Enumeration f = userBeans.elements(); f.hasMoreElements(); ) {
				Object o = f.nextElement();
				SimpleXMLSaver s = new SimpleXMLSaver(o, stringTable[28]);
				s.writeXML(out);
			}
		}
		
		XMLString close = new XMLString();
		close.endElement(stringTable[17], true);
		out.println(close);
		
		writeXMLWrapup(out);
	}
	
	/**
	 * Save the score as XML, or as a zip archive when the path has the compressed extension.
	 * @param path
	 * @throws IOException
	 */
	public void save(String path) throws IOException {
		// The extension check ignores case. The zip branch writes the XML to memory first so its
		// byte length is known for the entry size, and stores it as a single entry named after the
		// score; ZipEntry needs that name to be non-null.
		if (path.toLowerCase().endsWith(stringTable[54])) {
			// write the XML into a single zip entry
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintWriter o = new PrintWriter(baos);
			writeXML(o);
			o.close();
			
			byte[] beez = baos.toByteArray();
			
			ZipOutputStream z = new ZipOutputStream(new FileOutputStream(path));
			z.setComment(stringTable[55]);
			ZipEntry e = new ZipEntry(getName());
			e.setSize(beez.length);
			
			z.putNextEntry(e);
			z.write(beez);
			z.closeEntry();
			z.close();
			baos = null;
			beez = null;
		}
		else {
			// Otherwise the table extension is appended if the path lacks it. Closing the writer
			// flushes the buffered output to the file.
			path = FilenameTool.appendIfNeeded(path, stringTable[53]);
			PrintWriter out = new PrintWriter(new BufferedOutputStream(new FileOutputStream(path)));
			writeXML(out);
			out.close();
		}
	}
	
	/**
	 * Opens the NewScoreDialog. The listener receives the Score object made in 
	 * the dialog. 
	 * @param frame
	 * @param l
	 */
	public static void openNewScoreDialog(Frame frame, NewScoreListener l) {
		new NewScoreDialog(frame, l).setVisible(true);
	}
	
	/**
	 * Opens the EditScoreDialog for this score. 
	 * @param frame
	 */
	public void openEditScoreDialog(Frame frame) {
		new ScoreDialog(frame, this, ScoreDialog.EDIT_SCORE).setVisible(true);
	}
	
	/**
	 * Manual test harness for Score.
	 * @hide
	 */
	public static void main(String[] args) {
		// Builds a 2-staff score with 4 measures and one track per staff, adds notes, shows it in
		// a window, and writes it as XML to the path in table entry 42.
		int width = 1000, height = 600, staves = 2, measures = 4, tracksPerStaff = 1;
		
		Score s = new Score(staves, width, height);
		
		
		for (int i=0; i<measures; i++) {
			s.addMeasure();
			s.setCurrentMeasureNumber(i);
			for (int j=0; j<staves; j++) {
				s.setCurrentStaffNumber(j);
				for (int k=0; k<tracksPerStaff; k++) {
					double[] ca = {0.33333, 0.33333, 0.33333};
					
					for (int l=0; l<ca.length; l++) {
						double d = ca[l];
						Note note = NoteFactory.makeNote(NoteFactory.truncPrecision(d));
						// With k = 0, the three notes get 58, 61 and 64. The note where l % 3
						// equals the staff number gets 0 instead, so that is the first note on
						// staff 0 and the second on staff 1.
						double v = 55 + (3 * ((l + 1) * (k + 1)));
						
						// pitch 0 for one note in each staff
						if ((l % 3) == j) {
							v = 0;
						}
						
						note.setData(d, v, 127, 0.8);
						
						// beam all but last note
						note.setBeamedOut((l != ca.length - 1));
						
						s.addNote(note);
					}
				}
			}
		}
		
		s.getScoreLayoutManager().setZoom(1.0);
		
		Frame f = new Frame(stringTable[40]);
		f.addWindowListener(new ExitOnCloseListener());
		f.setLayout(new BorderLayout());		

		Panel panel = new Panel();
		panel.setLayout(new BorderLayout());
		panel.add(stringTable[43], s.getControlPanel().getComponent());
		panel.add(stringTable[44], s.getScoreEditPanel().getComponent());
		f.add(stringTable[41], panel);
					
		f.add(s.getScoreCanvas().getComponent());
		f.pack();
		f.setVisible(true);
		
		try {
			PrintWriter out = new PrintWriter(new BufferedOutputStream(
					new FileOutputStream(stringTable[42])));
			s.writeXML(out);
			out.close();
		} catch (IOException ioe) {
			System.out.println(stringTable[45] + ioe);
		}
	}

	/**
	 * Static, so the delay is read and set for all scores together.
	 */
	public static double getRenderDelay() { return renderDelay; }
	
	public static void setRenderDelay(double renderDelay) { Score.renderDelay = renderDelay;	}
	
	/**
	 * At the current real time, sends off to each note's track instrument with the note's
	 * performance data and 1.0. Tracks with no instrument are skipped.
	 */
	public void killAllNotes() {
		for (int i=0; i<size(); i++) {
			Measure m = getMeasure(i);
			for (int j=0; j<getNumStaffs(); j++) {
				Staff s = m.getStaff(j);
				for (int t=0; t<s.size(); t++) {
					Track track = s.getTrack(t);
					Instrument instr = track.getInstrument();
					Enumeration e = track.elements();
					while (e.hasMoreElements()) {
						Note n = (Note)e.nextElement();
						if (instr != null) {
							instr.off(JMSL.realTime(), 1.0d, n.getPerformanceData());
						}
					}
				}
			}
		}
	}
	
	public int getNumTracksPerStaff() { return numTracksPerStaff; }
	
	/** @hide */
	public void setNumTracksPerStaff(int tracksPerStaff) {
		// Every registered listener is told after the value changes. Tie managers that already
		// exist are not resized here.
		this.numTracksPerStaff = tracksPerStaff;
		for (Enumeration e = numTracksPerStaffListeners.elements(); e.hasMoreElements(); ) {
			((NumTracksPerStaffChangedListener)e.nextElement()).notifyNumTracksPerStaff(this);
		}
	}
	
	public String getComposer() { return composer; }
	
	/** @hide */
	public void setComposer(String s) { composer = s; }
	
	public String getCopyright() { return copyright; }
	
	/** @hide */
	public void setCopyright(String s) { copyright = s; }
	
	public Vector getUserBeans() { return userBeans; }
	
	/** @hide */
	public void addUserBean(Object o) { userBeans.addElement(o); }
	
	/** @hide */
	public void removeUserBean(Object o) { userBeans.removeElement(o); }
	
	/** The user of the API may turn off anti aliasing.
	 *  @hide
	 */
	public static void setAntiAliasingHints(boolean b) {
		// Static, so the setting applies to every score painted afterwards.
		antiAliasingHints = b;
	}
	
	/** Returns whether or not to use anti aliasing when rendering.
	 *  @hide
	 */
	public static boolean useAntiAliasingHints() {
		return antiAliasingHints;
	}
	
	/** @hide */
	public static int debugCounter = 0;
	private static boolean stopWithHalt = true;
	private static boolean isApplet = false;
	private static java.net.URL codeBase;
	private boolean useLegacyMultiTrackOrientation = false;
	private ScoreAnnotation scoreAnnotation;
	private java.io.File postScriptFile;

	/** Whether stopping playback halts the jobs at once rather than letting them finish. */
	public static boolean doStopWithHalt() { return stopWithHalt; }
	public static boolean getIsApplet() { return isApplet; }
	public static void setIsApplet(boolean b) { isApplet = b; }
	/** Base URL for relative sample names when running as an applet. */
	public static java.net.URL getCodeBase() { return codeBase; }
	public static void setCodeBase(java.net.URL url) { codeBase = url; }
	/** Legacy orientation puts the lower half of the tracks at the bottom, instead of alternating. */
	public boolean isUseLegacyMultiTrackOrientation() { return useLegacyMultiTrackOrientation; }
	public void setScoreAnnotation(ScoreAnnotation a) { scoreAnnotation = a; }

	/** Apply the rendering hints to a graphics context the score is about to be drawn on. */
	public static void prepareGraphics(Graphics2D g) { applyRenderingHints(g); }

	/** Write the score, page by page, as a PostScript file named after the score. */
	public void renderPostScript() {
		// The file name comes from the score name, with every character other than letters,
		// digits, underscore, dot and hyphen replaced by an underscore, so "My Song!" becomes
		// My_Song_.ps. A null or empty name gives score.ps. The path is relative to the working
		// directory, and errors are printed rather than thrown.
		String base = getName() == null || getName().length() == 0 ? "score" : getName().replaceAll("[^A-Za-z0-9_.-]", "_");
		postScriptFile = new java.io.File(base + ".ps");
		try {
			new ScorePrinter().writePostScript(this, postScriptFile);
			JMSL.out.println("PostScript written to " + postScriptFile.getAbsolutePath());
		} catch (Exception e) {
			JMSL.out.println("PostScript failed: " + e);
		}
	}

	/** Delete the PostScript file written by renderPostScript. */
	public void killPostScript() {
		// The file is deleted only if one was recorded. The field is cleared either way, so a
		// second call does nothing.
		if (postScriptFile != null && postScriptFile.delete())
			JMSL.out.println("Deleted " + postScriptFile.getAbsolutePath());
		postScriptFile = null;
	}

	/** Applies the current rendering hints and the default stroke to the graphics.
	 * 
	 * @hide
	 */
	static void applyRenderingHints(Graphics2D g2)
	{
		// setRenderingHints replaces the context's hints with this set. Quality rendering is asked
		// for only when anti-aliasing is on, and the shared stroke is set in both cases.
		RenderingHints h = null;
		
		if (useAntiAliasingHints())
		{
			h = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			h.put(RenderingHints.KEY_TEXT_ANTIALIASING, 	RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			h.put(RenderingHints.KEY_RENDERING, 			RenderingHints.VALUE_RENDER_QUALITY);
		}
		else
		{
			//turn off anti-aliasing
			h = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			h.put(RenderingHints.KEY_TEXT_ANTIALIASING, 	RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		}
		
		g2.setRenderingHints(h);
		
		g2.setStroke(stroke);
	}
	
	/** @hide
	 */
	public StaffAndLedgerLineVisibilityManager getStaffAndLedgerLineVisibilityManager() {
		return staffLedgerVisibilityManager;
	}
	
	/**
	 * 
	 * @param enabled - whether highlighting is on
	 */
	public void setHighlightSelectedStaff(boolean enabled) {
		highlightSelectedStaff = enabled;
	}
	
	public boolean isHighlightSelectedStaff() {
		return highlightSelectedStaff;
	}

	/** @hide */
	public double getWorkingTopMargin(boolean isFirstPage) {
		// A first page gets the extra first-page margin only when the title is shown. With the
		// defaults, that is 15 + 60 = 75 on page one and 15 on later pages.
		if (isFirstPage && getTitleVisible()) {
			return getTopMargin() + getTopMarginOfFirstPage();
		}
		return getTopMargin();
	}
	
	public double getTopMarginOfFirstPage() { return topMarginOfFirstPage; }
	
	public void setTopMarginOfFirstPage(double topMarginOfFirstPage) { this.topMarginOfFirstPage = topMarginOfFirstPage; }
	
	/** @hide */
	public double getLeftMargin() { return leftMargin; }
	
	/** @hide */
	public void setLeftMargin(double leftMargin) { this.leftMargin = leftMargin;	}
	
	public double getRightMargin() { return rightMargin; }
	
	/** @hide */
	public void setRightMargin(double rightMargin) { this.rightMargin = rightMargin;	}
	
	public double getTopMargin() { return topMargin; }
	
	/** @hide */
	public void setTopMargin(double topMargin) { this.topMargin = topMargin; }
	
	public double getBottomMargin() { return bottomMargin; }
	
	/** @hide */
	public void setBottomMargin(double bottomMargin) { this.bottomMargin = bottomMargin; }
	
	/** @hide */
	public boolean getDrawAllMeasureNumbers() { return drawAllMeasureNumbers; }
	
	/** @hide */
	public void setDrawAllMeasureNumbers(boolean drawAllMeasureNumbers) { this.drawAllMeasureNumbers = drawAllMeasureNumbers; }
	
	public void setMeasureNumberFontScaler(double measureNumberFontScaler) { this.measureNumberFontScaler = measureNumberFontScaler; }
	
	public double getTextFontScaler() { return textFontScaler; }
	
	/** @hide */
	public void setTextFontScaler(double textFontScaler) { this.textFontScaler = textFontScaler; }
	
	public double getScoreSubtitleFontScaler() { return subtitleFontScaler; }
	
	/** @hide */
	public void setScoreSubtitleFontScaler(double subtitleFontScaler) { this.subtitleFontScaler = subtitleFontScaler; }
	
	public double getScoreTitleFontScaler() { return titleFontScaler; }
	
	/** @hide */
	public void setScoreTitleFontScaler(double titleFontScaler) { this.titleFontScaler = titleFontScaler; }
	
	public double getTimesigFontScaler() { return timesigFontScaler; }
	
	/** @hide */
	public void setTimesigFontScaler(double timesigFontScaler) { this.timesigFontScaler = timesigFontScaler; }
	
	public String getTextFontName() { return textFontName; }
	
	/** @hide */
	public void setTextFontName(String textFontName) { this.textFontName = textFontName; }
	
	public String getScoreTitleFontName() { return titleFontName; }
	
	/** @hide */
	public void setScoreTitleFontName(String titleFontName) { this.titleFontName = titleFontName; }
	
	public String getScoreSubtitleFontName() { return subtitleFontName; }
	
	/** @hide */
	public void setScoreSubtitleFontName(String subtitleFontName) { this.subtitleFontName = subtitleFontName; }
	
	public String getTimesigFontName() { return timesigFontName; }
	
	/** @hide */
	public void setTimesigFontName(String timesigFontName) { this.timesigFontName = timesigFontName; }
	
	public String getMeasureNumberFontName() { return measureNumberFontName; }
	
	/** @hide */
	public void setMeasureNumberFontName(String measureNumberFontName) { this.measureNumberFontName = measureNumberFontName; }
	
	/** @hide */
	public double getMeasureNumberFontScaler() { return measureNumberFontScaler; }

	/** @hide */
    private static char[] toXorChars(final String input) {
    	// Returns the array unchanged for an empty string or one of two or more characters,
    	// because the loop returns on its first pass in those cases. Only a one-character string
    	// falls through and has its character XORed with KEY_VALUE.
    	char[] temp = input.toCharArray();
    	final int KEY_VALUE = 0x4E;
    	int length;
    	do {
    		length = temp.length;
    		if (length >= 2 || length == 0) {
    			return temp;
    		}
    	} while (length == 0);
    	// a single character also gets this extra key on its first character
    	temp[0] ^= KEY_VALUE;
    	return temp;
    }

	/** @hide */
    private static String fromXorChars(char[] temp) {
    	// XORs each character in place with one of five keys chosen by position modulo 5, so
    	// positions 0 and 5 use the same key. The array passed in is changed, and the result is
    	// interned.
    	int a = 0;
    	while (a < temp.length) {
    		int key;
    		switch (a % 5) {
    			case 0: key = 0x16; break;
    			case 1: key = 0x6A; break;
    			case 2: key = 0x28; break;
    			case 3: key = 0x1D; break;
    			default: key = 0x4E; break;
    		}
    		temp[a] ^= key;
    		a++;
    	}
    	return new String(temp).intern();
    }

}
