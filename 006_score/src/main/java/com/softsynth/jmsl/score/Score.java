/*
 * Multi-staff musical score that keeps its measures in a ScoreCollection, one StaffSpacing and one
 * TieManager per staff, a fixed set of named sections, and the panels and canvas it draws into.
 * Setup happens in two phases: a constructor, or handleAttribute() followed by create(), supplies
 * staves, size and name, and build() then creates the layout manager, collection, painter, panels
 * and edit manager and hooks the edit manager to the canvas. Drawing goes through render(), which
 * lays out measures from a start measure, hands the painter to the active canvas and either
 * repaints at once or schedules the paint. Display toggles, copy buffers, anti-aliasing, render
 * delay and the shared canvas are static, so every Score instance sees the same values. writeXML()
 * and save() emit header attributes, orchestra, spacings, patches, sections, measures and user
 * beans, in that order.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.DimensionNameSpace;
import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.PlayLurker;
import com.softsynth.jmsl.score.view.EditScoreDialog;
import com.softsynth.jmsl.score.view.NewScoreDialog;
import com.softsynth.jmsl.util.FilenameTool;
import com.softsynth.jmsl.util.Patch;
import com.softsynth.jmsl.util.SimpleXMLSaver;
import com.softsynth.jmsl.util.XMLCreatable;
import com.softsynth.jmsl.util.XMLString;
import com.softsynth.jmsl.util.XMLWritable;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Panel;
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
 * Score made of measures, staves and tracks.
 * Holds the canvas, the control and edit panels, section information
 * and reads and writes itself as XML.
 */
public class Score implements XMLWritable, XMLCreatable
{
	public static final int JMSL_SCORE_BUILD = 20080506;
	public static final boolean LITE = false; //< flag for the Lite version
	
	/**
	 * Class-wide display switches, all starting true and changed only through the static setters
	 * below; being static, a change affects every Score painted after it, not just one instance.
	 */
	private static boolean instrumentNamesVisible = true;
	private static boolean tempoVisible = true;
	private static boolean staffNumbersVisible = true;
	private static boolean measureNumbersVisible = true;
	private static boolean sectionBracketsVisible = true;
	private static boolean timeSignaturesVisible = true;
	private static boolean clefsVisible = true;

	/**
	 * Stays null until setOrchestra() is called; writeXML() skips the orchestra when it is null,
	 * but patchLurkers() dereferences it directly and so needs it set.
	 */
	private Orchestra orchestra;	
	/**
	 * Holds Patch objects that map a source staff index to an orchestra instrument index;
	 * patchLurkers() applies them, adjustLurkerPatchesForStaff() keeps their source indices in
	 * step with staff inserts and deletes, and writeXML() saves them.
	 */
	private PlayLurkerPatchManager				lurkerPatchManager = new PlayLurkerPatchManager();
	private SelectionBuffer							selectionBuffer = new SelectionBuffer();

	/**
	 * Static buffers, so a single instance of each is shared by every Score in the process;
	 * copy(CopyBuffer) uses whichever of them the caller passes in.
	 */
	public static CopyBuffer		copyBuffer = new CopyBuffer();
	public static CopyBuffer		auxCopyBuffer1 = new CopyBuffer();
	public static CopyBuffer		auxCopyBuffer2 = new CopyBuffer();

	public static final int JSYN_INSTRUMENT = 0;
	public static final int MIDI_INSTRUMENT = 1;
	/**
	 * QUIET_INSTRUMENT reuses the MIDI value, so it equals 1 and cannot be told apart from
	 * MIDI_INSTRUMENT by value.
	 */
	public static final int QUIET_INSTRUMENT = MIDI_INSTRUMENT;
	public static final int JSYN_ORCHESTRA = 0;
	public static final int MIDI_ORCHESTRA = 1;
	public static final int JSYN_MIDI_ORCHESTRA = 2;
	/**
	 * Created in build() with the width and height passed there; null before build() runs.
	 */
	private ScoreLayoutManager  layoutManager;
	private ScorePainter  scorePainter;
	private static ScoreCanvas sharedCanvas;    // All instances of Score use this class-wide ScoreCanvas
	private ScoreCanvas canvas;                 // Used when the canvas is not shared
	/**
	 * Decides, in build(), ownCanvas(), getScoreCanvas() and render(), whether the static
	 * sharedCanvas or this instance's canvas is used; because it is static, changing it after
	 * scores exist makes them all switch to the other field, which may still be null.
	 */
	private static boolean useSharedCanvas = true;
	/**
	 * Zero makes render(int) repaint immediately; any other value makes it schedule the paint at
	 * JMSL.realTime() plus this delay.
	 */
	private static double renderDelay = 0.0;

	/**
	 * Both panels are created in build(); the control panel is told about zoom, section and layout
	 * changes, and the edit panel reports edit state to the canvas.
	 */
	private ScoreControlPanel controlPanel;
	private ScoreEditPanel		editPanel;

	private AccidentalLevelManager accidentalLevelManager;
	private StaffAndLedgerLineVisibilityManager staffLineVisibilityManager;

	/**
	 * Registered by ownCanvas() as the only listener on the active canvas, so canvas events reach
	 * this score's editor.
	 */
	private EditManager editManager;

	private Staff			selectedStaff;

	private Measure			selectedMeasure;
	/**
	 * render() with no argument reuses this value, so section changes and reportAndRerender()
	 * redraw from the same place.
	 */
	private int					renderStartMeasure;    //< The first measure drawn on the screen.
	private ScoreCollection collection;        // Holds the measures of the score.
	/**
	 * Returned by the layout manager and passed on to the painter and the control panel.
	 */
	private int					  renderedMeasureCount;  //< Number of measures laid out by the last render.
	private String name;                       //< Name of Score
	private String composer = "";              //< Composer Name
	private String copyright = "";             //< Copyright
	/**
	 * Static, so numbering runs across all scores: if it holds 3, the next default-named score
	 * gets the suffix 3 and the counter moves to 4.
	 */
	private static int defaultNameCounter = 1; //< This is used to give a score a quick default name.
	private static boolean antiAliasing = true;
	/**
	 * Both vectors hold one element per staff, kept index-aligned with the staves by build(),
	 * insertStaff() and deleteStaff().
	 */
	private Vector<StaffSpacing> staffSpacings;
	private Vector<TieManager> tieManagers;

	/**
	 * Sized from ScoreSection.getDefaultNames() in build(); currentSection is set to one of these
	 * entries by build() and notifySectionSelectChange().
	 */
	private ScoreSection[] sections;
	private ScoreSection currentSection;

	/**
	 * Filled by handleAttribute() before create(), or by build(); insertStaff() and deleteStaff()
	 * keep it equal to the staff count.
	 */
	private int numStaffs;
	/**
	 * The 200 defaults are what create() uses when the XML carries no width or height attribute.
	 */
	private int layoutWidth = 200;
	private int layoutHeight = 200;

	/**
	 * Within this class it is read only by setNoteFlash(), as the first staff index whose tracks
	 * are wired to the note flasher.
	 */
	private int firstStaffToRender = 0;

	/**
	 * Created as the last step of build(), so setNoteFlash() needs build() to have run.
	 */
	private NoteFlasher noteFlasher;

	private boolean turnPages = true;

	/**
	 * Changed through setDirty(), which also tells every registered DirtyListener.
	 */
	private boolean dirty = false;

	private Vector<DirtyListener> dirtyListeners = new Vector<DirtyListener>();
	
	public static final int MAX_LITE_MEASURES = 1;

	// Used to determine the number of tracks per staff
	private int tracksPerStaff = 2;
	private Vector<NumTracksPerStaffChangedListener> numTracksListeners = new Vector<NumTracksPerStaffChangedListener>();

	// Objects added by the user, saved with the score
	private Vector<Object> userBeans = new Vector<Object>();

	public static int spareCounter = 0;
	
	/**
	 * Text constants built at class load by passing each literal through xorChars() and then
	 * xorString(); the code below refers to them only by index, so the order of entries must not
	 * change.
	 */
	private static final String[] strings = new String[] {
		xorString(xorChars("")), // 0
		xorString(xorChars("")), // 1
		xorString(xorChars("")), // 2
	    xorString(xorChars("")), // 3
	    xorString(xorChars("")), // 4
	    xorString(xorChars("")), // 5
	    xorString(xorChars("")), // 6
	    xorString(xorChars("")), // 7
	    xorString(xorChars("")), // 8
	    xorString(xorChars("")), // 9
	    xorString(xorChars("")), // 10
	    xorString(xorChars("")), // 11
	    xorString(xorChars("")), // 12
		xorString(xorChars("")), // 13
		xorString(xorChars("")), // 14
		xorString(xorChars("")), // 15
		xorString(xorChars("")), // 16
		xorString(xorChars("")), // 17
		xorString(xorChars("")), // 18
		xorString(xorChars("")), // 19
		xorString(xorChars("")), // 20
		xorString(xorChars("")), // 21
		xorString(xorChars("")), // 22
		xorString(xorChars("")), // 23
		xorString(xorChars("")), // 24
		xorString(xorChars("")), // 25
		xorString(xorChars("")), // 26
		xorString(xorChars("")), // 27
		xorString(xorChars("")), // 28
		xorString(xorChars(""))  // 29
	};
	
	//!
	/**
	 * Empty score. build() or create() must be called before it is used.
	 */
	public Score()
	{
		// Leaves collection and all panels null; size() returns 0 in this state, and most other
		// methods need build() or create() first.
		orchestra = null;
	}

	//===============================================================================	//!
	/**
	 * Handle individual attributes from the XML.
	 */
	public void handleAttribute(String tag, String attr)
	{
	    // layoutWidth and layoutHeight are used later by create().

	    if ( tag.equalsIgnoreCase(strings[21]) ) 
	    	layoutWidth = XMLString.stoi(attr);
	    else if ( tag.equalsIgnoreCase(strings[24]) ) 
	    	layoutHeight = XMLString.stoi(attr);
	    else if ( tag.equalsIgnoreCase(strings[27]) ) 
	    	numStaffs = XMLString.stoi(attr);
	    else if ( tag.equalsIgnoreCase(strings[26]) ) 
	    	name = attr;
	    else if ( tag.equalsIgnoreCase(strings[25]) ) 
	    	composer = attr;
	    else if ( tag.equalsIgnoreCase(strings[23]) ) 
	    	copyright = attr;
	    else if ( tag.equalsIgnoreCase(strings[22]) ) 
	    	setNumTracksPerStaff(XMLString.stoi(attr));
	}

    // Builds the score from the attributes read by handleAttribute()
    public Object create()
    {
		// Uses whatever handleAttribute() stored; an attribute that never arrived leaves its
		// default, so numStaffs is 0, width and height are 200 and name is null.
		build(numStaffs, layoutWidth, layoutHeight, name);
		// Returns the same object so the XML loader gets this Score back, now built.
		return this;
    }

	//===============================================================================	//!
	/**
	 * Constructor with staves, WxH, and a name
	 */
	public Score(int staves, int width, int height, String name)
	{
		this();
		// The no-arg constructor runs first, so orchestra is null before build() fills in the
		// rest.
		build(staves, width, height, name);	
	}

	//===============================================================================	//!
	public Score(int staves, int width, int height, String name, ScoreCanvas drawingArea)
	{
		this();
		// Setting the canvas before build() means build() finds it non-null and does not create
		// one; this only matters while useSharedCanvas is false.
		setScoreCanvas(drawingArea);
		build(staves, width, height, name);
	}
	public void setScoreCanvas( ScoreCanvas drawingArea )
	{
		// Only the per-instance field changes; while useSharedCanvas is true, getScoreCanvas() and
		// render() ignore it.
		this.canvas = drawingArea;
	}

	//===============================================================================	//!
	/** Default name. */
	public Score(int staves, int width, int height)
	{
		// The name is strings[16] followed by the current counter, which is then incremented, so
		// two such scores in a row get consecutive numbers.
		this(staves, width, height, strings[16] + defaultNameCounter++);
	}

	//===============================================================================	//!
	/** Default size sized after the screen. */
	public Score(int staves, String name)
	{
		// Width is 80 percent of the screen width, truncated by the cast; height grows with staff
		// count, so if getStaffHeight() returned 40, three staves would give 3 * 184 = 552.
		this(staves, (int)(Toolkit.getDefaultToolkit().getScreenSize().width * 0.8),
				(int)(staves * (144.0 + Staff.getStaffHeight())), name);
	}

	//===============================================================================	//!
	public Score(int staves)
	{
		this(staves, strings[16] + defaultNameCounter++);
	}

	//===============================================================================	//!
	/** Default size with the height multiplied by ht. */
	public Score(int staves, int ht, String name)
	{
		// Same width rule, with the per-staff height multiplied by ht plus 30; with ht 2, two
		// staves and a staff height of 40, the height is 30 + 2 * 2 * 184 = 766.
		this(staves, (int)(Toolkit.getDefaultToolkit().getScreenSize().width * 0.8), (int) (30.0 +  ht * staves * (144.0 + Staff.getStaffHeight())), name);
	}

	//===============================================================================	//!
	public Score(int staves, int ht)
	{
		this(staves, ht, strings[16] + defaultNameCounter++);
	}
    
    //==========================================
    //! Call statically, if you don't want to share the ScoreCanvas across different Scores.
    public static void useSharedCanvas(boolean use)
    {
    	// Must be set before build(), since build() uses it to decide which canvas to create and
    	// wire.
    	useSharedCanvas = use;
    }
    
    public SelectionBuffer getSelectionBuffer()
    {
    	return selectionBuffer;
    }
    
    //==========================================
    //! Call statically to make the instrument names not visible in the score; default is true
    public static void setInstrumentNamesVisible(boolean instrumentNamesVisible)
    {
    	Score.instrumentNamesVisible = instrumentNamesVisible;
    }
    
    //==========================================
    //! Call statically to get whether the instrument names are visible in the score
    public static boolean getInstrumentNamesVisible()
    {
    	return instrumentNamesVisible;
    }
    //==========================================
    //! Call statically to make the tempo not visible in the score; default is true
    public static void setTempoVisible(boolean tempoVisible)
    {
    	Score.tempoVisible = tempoVisible;
    }
    
    //==========================================
    //! Call statically to get whether the tempo is visible in the score
    public static boolean getTempoVisible()
    {
        return tempoVisible;
    }
    //==========================================
    //! Call statically to make the time signatures not visible in the score; default is true
    public static void setTimeSignaturesVisible(boolean timeSignaturesVisible)
    {
    	Score.timeSignaturesVisible = timeSignaturesVisible;
    }
    
    //==========================================
    //! Call statically to get whether the time signatures are visible in the score
    public static boolean getTimeSignaturesVisible()
    {
    	return timeSignaturesVisible;
    }
    //==========================================
    //! Call statically to make the clefs not visible in the score; default is true
    public static void setClefsVisible(boolean clefsVisible)
    {
    	Score.clefsVisible = clefsVisible;
    }
    
    //==========================================
    //! Call statically to get whether the clefs are visible in the score
    public static boolean getClefsVisible()
    {
    	return clefsVisible;
    }
    //==========================================
    //! Call statically to get whether the staff numbers are visible in the score
    public static boolean getStaffNumbersVisible()
    {
    	return staffNumbersVisible;
    }
    //==========================================
    //! Call statically to show staff numbers; default is true
    public static void setStaffNumbersVisible(boolean staffNumbersVisible)
    {
    	Score.staffNumbersVisible = staffNumbersVisible;
    }
    //==========================================
    //! Call statically to get whether the measure numbers are visible in the score
    public static boolean getMeasureNumbersVisible()
    {
    	return measureNumbersVisible;
    }
    //==========================================
    //! Call statically to show measure numbers; default is true
    public static void setMeasureNumbersVisible(boolean measureNumbersVisible)
    {
    	Score.measureNumbersVisible = measureNumbersVisible;
    }
    //==========================================
    //! Call statically to get whether the section brackets are visible in the score
    public static boolean getSectionBracketsVisible()
    {
    	return sectionBracketsVisible;
    }
    //==========================================
    //! Call statically to show section brackets; default is true
    public static void setSectionBracketsVisible(boolean sectionBracketsVisible)
    {
    	Score.sectionBracketsVisible = sectionBracketsVisible;
    }
    
    //==========================================
	public static void deleteCanvas()
	{
		sharedCanvas = null;
	}
	
	//==================================================
	public void ownCanvas()
	{
        if (useSharedCanvas)
        {
	    	// Clearing all listeners first leaves this score's edit manager as the only one on the
	    	// shared canvas, so input no longer reaches a score built earlier; the canvas is then
	    	// resized to this score's layout size. Needs build() to have created editManager and
	    	// the canvas.
	    	sharedCanvas.removeAllScoreCanvasListeners();
	    	sharedCanvas.addScoreCanvasListener(editManager);
	    	sharedCanvas.updateSize(layoutWidth, layoutHeight);
        }
	    else
	    {
	    	canvas.removeAllScoreCanvasListeners();
	    	canvas.addScoreCanvasListener(editManager);
	    	canvas.updateSize(layoutWidth, layoutHeight);
	    }
	}
	
	//===================================================
	//! Convenience calls.
	public void selectAll()
	{
		// These convenience calls pass straight to the EditManager, so they need build() to have
		// run.
		getEditManager().selectAll();
	}
	public void paste()
	{
		getEditManager().paste();
	}
	public void pasteWithMeasureInfo()
	{
		getEditManager().pasteWithMeasureInfo();
	}
	public void pasteFreeFlow()
	{
		getEditManager().freeflowPaste();
	}
	public void copy(CopyBuffer copyBuffer)
	{
		getEditManager().copy(copyBuffer);
	}

    //===============================================================================
    //! Helper for reading.
    public static Score load(String filename) throws IOException
    {
      ScoreFileLoaderListener scid;
	  JMSL.addFileLoaderListener(scid = new ScoreFileLoaderListener());

	  ScoreXMLLoader xmlo;
      xmlo = new ScoreXMLLoader();

      xmlo.addScoreLoaderListener(new ScoreLoadListener());
      JMSL.removeFileLoaderListener(scid);

      // Returns whatever Score ScoreXMLLoader.loadXML() produces; any IOException it throws goes
      // to the caller.
      return xmlo.loadXML(filename);
    }

    /**
     * These only change the fields used by ownCanvas() and create(); the layout manager keeps the
     * size given to build(), and writeXML() saves the layout manager's width and height.
     */
    public void setLayoutWidth(int width) {layoutWidth = width; }
	public void setLayoutHeight(int height) {layoutHeight = height; }
    public int getLayoutWidth() { return layoutWidth; }
	public int getLayoutHeight() { return layoutHeight; }


	//===============================================================================	//!
	/**
	 * Builds the score with staves, WxH, and a name
	 */
	public void build(int staves, int width, int height, String name)
	{
		// When JMSL reports no license, the score stays in the empty state of the no-arg
		// constructor, so only methods that tolerate a null collection, such as size(), are
		// usable.
		if (!JMSL.isLicensed()) return;
			
		// Fields are stored before any helper is made, because helpers below receive this score
		// and may read them.
		this.numStaffs = staves;
		this.name = name;
		layoutHeight = height;
		layoutWidth = width;

		layoutManager = new ScoreLayoutManager(this, width, height);

		// Set up score Data structures.
		collection = new ScoreCollection(this, numStaffs);
		// The collection reports measure-number changes through a MeasureNumberNotify bound to
		// this score.
		collection.setMeasureNumberNotify(new MeasureNumberNotify(this));

		scorePainter = new ScorePainter(this);

		// The shared canvas is made once, sized by the first score that builds, and reused by
		// later scores; ownCanvas() below resizes it to each score's layout.
		if (useSharedCanvas)
		{
			if ((sharedCanvas == null))
			{
				System.out.println(strings[2]);
			    sharedCanvas = new ScoreCanvasFactory().createScoreCanvas( width, height);
			}
		}

	    else
		{
		    // A per-instance canvas is created only when setScoreCanvas() did not supply one.
		    if (canvas == null)
			{
				System.out.println(strings[1]);
				canvas = new ScoreCanvasFactory().createScoreCanvas(width, height);
			}
		}
		
		controlPanel = new ScoreControlPanel(this);
		// The layout manager listens for zoom changes from the control panel.
		controlPanel.addZoomListener(layoutManager);

		accidentalLevelManager = new AccidentalLevelManager();
		staffLineVisibilityManager = new StaffAndLedgerLineVisibilityManager();
		
		editPanel = new ScoreEditPanel(this);
		// The edit manager needs the edit panel, so the panel is created first.
		editManager = new EditManager(this, editPanel);
	
		// Must follow the creation of editManager, since ownCanvas() registers it on the canvas.
		ownCanvas();

		// Edit-state and zoom events go to whichever canvas this score uses.
		if (useSharedCanvas)
		{
			editPanel.addEditStateListener( sharedCanvas);

			controlPanel.addZoomListener( sharedCanvas);
		}
		else 
		{
			editPanel.addEditStateListener(canvas);

			controlPanel.addZoomListener(canvas);
		}

		NoteFactory.init();
		renderStartMeasure = 0;

		staffSpacings = new Vector<StaffSpacing>();
		tieManagers = new Vector<TieManager>();

		this.addNumTracksPerStaffChangedListener(editPanel);
		
		// The class-wide StaffSpacing index is reset before one StaffSpacing and one TieManager
		// are made for each staff.
		StaffSpacing.resetStaffSpacingIndex();
		for (int i = 0; i < numStaffs; i++)
		{
			staffSpacings.addElement(new StaffSpacing());
			tieManagers.addElement(new TieManager());
		}

		// One ScoreSection per default name; rebuildSectionNames() then lists them in the control
		// panel in array order.
		sections = new ScoreSection[ScoreSection.getDefaultNames().length];
		for (int i = 0; i < sections.length; i++)
		{
			sections[i] = new ScoreSection();
		}
		rebuildSectionNames();
		// The first section is the default current section.
		currentSection = sections[0];
		
		controlPanel.notifySectionUpdate(currentSection); // Default
		
		// No measures exist yet at this point, so markSectionBounds() does nothing here because
		// size() is 0.
		markSectionBounds();

		// Layout manager and control panel are both set to 0.5 so the zoom shown matches the zoom
		// used.
		getScoreLayoutManager().setZoom(0.5);
		getControlPanel().setZoom(0.5);
		
		noteFlasher = new NoteFlasher(this);
	}
	
	//===============================================================================	//!
	public void addNumTracksPerStaffChangedListener(NumTracksPerStaffChangedListener l)
	{
		// A Vector allows the same listener twice; a listener added twice is notified twice.
		numTracksListeners.addElement(l);
	}

	//===============================================================================	//!
	public void removeNumTracksPerStaffChangedListener(NumTracksPerStaffChangedListener l)
	{
		numTracksListeners.removeElement(l);
	}
	//===============================================================================	//!
	public void rebuildSectionNames()
	{
		// Clears and refills the section choice in array order, so choice position i lines up with
		// sections[i], the index notifySectionSelectChange(int) expects.
		controlPanel.clearSectionChoice();

		for (int i = 0; i < sections.length; i++)
		{			
			controlPanel.addSectionChoice(sections[i].getName());
		}
		controlPanel.validate();
	}
	
	//===============================================================================
	public void setOrchestra(Orchestra orchestra)
	{
		this.orchestra = orchestra;
		
		// Re-runs setInstruments() so setInstrument() is called on every existing staff once the
		// new orchestra is in place.
		setInstruments();
	}
	//===============================================================================
	public Orchestra getOrchestra()
	{
		return orchestra;
	}
	//===============================================================================
	public void setInstruments()
	{
		// Walks every staff of every measure; measures added later are not covered by this pass.
		for (int i = 0; i < size(); i++)
		{
			Measure measure = getMeasure(i);
			for (Enumeration strum = measure.elements(); strum.hasMoreElements(); )
			{
				Staff staff = (Staff) strum.nextElement();
				staff.setInstrument();				
			}
		}
	}
	public PlayLurkerPatchManager getPlayLurkerPatchManager()
	{
		return lurkerPatchManager;
	}
	
	//===============================================================================
	public void setTurnPages(boolean turnPages)
	{
		this.turnPages = turnPages;
	}

	//===============================================================================
	public boolean getTurnPages()
	{
		return turnPages;
	}
	
	//===============================================================================
	public void addDirtyListener(DirtyListener l)
	{
		dirtyListeners.addElement(l);
	}
	
	//===============================================================================
	public void removeDirtyListener(DirtyListener l) 
	{
		dirtyListeners.removeElement(l);
	}
	
	//===============================================================================
	public void setDirty(boolean dirty) 
	{
		// Listeners are told the new value even when it equals the old one.
		this.dirty = dirty;
		
		for (Enumeration e = dirtyListeners.elements(); e.hasMoreElements(); )
			((DirtyListener) e.nextElement()).notifyDirty(this, dirty);
	}

	//===============================================================================
	public boolean getDirty()
	{
		return this.dirty;
	}

	//===============================================================================	//!
	public void setNoteFlash(boolean flag)
	{
		// Adds or removes the flasher as a PlayLurker on every track; staves below
		// getFirstStaffToRender() are skipped, and the staff loop is bounded by each measure's own
		// staff count.
		noteFlasher.setEnabled(flag);
		for (int measureNum = 0; measureNum < size(); measureNum++)
		{
			Measure measure = (Measure) getMeasure(measureNum);
			for (int staffNum = getFirstStaffToRender();
			      staffNum < measure.size();
			      staffNum++)
			{
				Staff staff = (Staff) measure.getStaff(staffNum);
				for (Enumeration trackNum = staff.elements();  trackNum.hasMoreElements(); )
				{
					Track track = (Track) trackNum.nextElement();
					if (flag) {
						track.addPlayLurker(noteFlasher);
					} else {
						track.removePlayLurker(noteFlasher);
					}
				}
			}
		}
	}
	/**
	 * For each patch, looks up the orchestra instrument at the target index and adds it as a
	 * PlayLurker to every track of the source staff in every measure; a patch from 0 to 2, for
	 * example, adds instrument 2 to all tracks of staff 0. Needs an orchestra set.
	 */
	public void patchLurkers()
	{
		// Add the instrument at the target index as PlayLurker of every Track of the source staff
		for (Enumeration components = lurkerPatchManager.getLurkerPatches().elements(); components.hasMoreElements(); )
		{
			Patch patch = (Patch) components.nextElement();
			int sourceIndex = patch.getFromIndex();
			int targetIndex = patch.getToIndex();
			// The instrument is cast to PlayLurker, so the orchestra entry must implement that
			// interface or a ClassCastException follows.
			PlayLurker targetInstrument = (PlayLurker) getOrchestra().getInstrument(targetIndex);
			// what we want to do now is to iterate through the entire Score
			// looking for sourceIndex. We populate each Track with the targetInstrument
			// PlayLurker.
			
			for (int i = 0; i < size(); i++)
			{
				for (Enumeration enum2 = getMeasure(i).getStaff(sourceIndex).elements(); enum2.hasMoreElements(); )
				{
					// Have a Track now.
					Track track = (Track) enum2.nextElement();
					
					track.addPlayLurker(targetInstrument);
				}
			}
		}
	}
	//==========================================
	public void removeAllPlayLurkers()
	{
		// Clears every lurker on every track of every staff, which also drops what
		// setNoteFlash(true) and patchLurkers() added.
		for (int measureNum = 0; measureNum < size(); measureNum++)
		{
			Measure measure = (Measure) getMeasure(measureNum);
			for (int staffNum = 0;
			      staffNum < getNumStaffs();
			      staffNum++)
			{
				Staff staff = (Staff) measure.getStaff(staffNum);
				for (Enumeration trackNum = staff.elements();  trackNum.hasMoreElements(); )
				{
					Track track = (Track) trackNum.nextElement();
					track.removeAllPlayLurkers();
				}
			}
		}
	}

	//==================================================
	// Section Stuff
	void markSectionBounds()
	{
		// Start and end are reduced modulo the measure count, so with 8 measures a start of 10
		// marks measure 2; nothing is marked when the score has no measures.
		if (size() > 0)
		{
			getMeasure(currentSection.getStart() % size()).setSectionStart(true);
			getMeasure(currentSection.getEnd() % size()).setSectionEnd(true);
		}
	}

	//==================================================
	void clearSectionBounds()
	{
		// Flags on every measure are cleared, so the old section's marks do not stay when the
		// bounds or current section change.
		for (int i = 0; i < size(); i++)
		{
			getMeasure(i).setSectionStart(false);
			getMeasure(i).setSectionEnd(false);
		}
	}
	
	//==================================================
	public void notifySectionSelectChange(int index)
	{
		// A negative index returns with no change to the current section.
		if (index < 0)
			return;
		
		// Order matters: old bounds are cleared before currentSection changes, the new ones are
		// marked, the panel is updated, then the score is redrawn.
		clearSectionBounds();
	
		currentSection = sections[index];
		
		markSectionBounds();
		
		controlPanel.notifySectionUpdate(currentSection);
		
		render();
	}
	
	//==================================================
	public void setScoreSection(int index, String name, int start, int end)
	{
		// Only the section object and its name in the panel change; flags on measures are not
		// refreshed and nothing is redrawn, which refreshSectionBounds() and render() do.
		ScoreSection section = sections[index];
		section.setName(name);
		section.setStart(start);
		section.setEnd(end);
		controlPanel.setSectionName(index, name);
	}
	
	//==================================================
	public ScoreSection getCurrentScoreSection()
	{
		return currentSection;
	}
	
	//==================================================
	public void setSectionStart(int m)
	{
		// Same clear, update, mark, notify and render sequence as notifySectionSelectChange(),
		// applied to the current section's start.
		clearSectionBounds();
		currentSection.setStart(m);
		markSectionBounds();
		controlPanel.notifySectionUpdate(currentSection);
		render();
	}
	public ScoreSection[] getScoreSections()
	{
		return sections;
	}
	
//==================================================
	public void setSectionEnd(int m)
	{
		// Mirrors setSectionStart() for the end of the current section.
		clearSectionBounds();
		currentSection.setEnd(m);
		markSectionBounds();
		controlPanel.notifySectionUpdate(currentSection);
		render();
	}
	
	//==================================================
	void refreshSectionBounds()
	{
		clearSectionBounds();
		markSectionBounds();
	}

	//==================================================
	//! Set controlpanel values so that it is drawn in the correct place.
	public void setMeasureBar(int measureNum)
	{
		controlPanel.setMeasureBar(measureNum);
	}

	//===============================================================================
	public int getNumStaffs()
	{
		return numStaffs;
	}
	
	//===============================================================================
	public int getNumStaves()
	{
		// Alias of getNumStaffs().
		return getNumStaffs();
	}
	
	//===============================================================================
	public void setFirstStaffToRender(int value)
	{
	    // No range check is made on the value.
	    firstStaffToRender = value;
	}
	//===============================================================================
	public int getFirstStaffToRender()
	{
	    return firstStaffToRender;
	}
	
	//=================================================================
	public boolean isLedgerLineVisible(int staffGlobIndex)
	{
		return staffLineVisibilityManager.isLedgerLineVisible(staffGlobIndex);
	}
	//===============================================================================	
	public boolean isStaffLineVisible(int staffGlobIndex, int halfStepIndex)
	{
		return staffLineVisibilityManager.isStaffLineVisible(staffGlobIndex, halfStepIndex);
	}
	//===============================================================================	
	public void setStaffLineVisible(int staffGlobIndex, int halfStepIndex, boolean flag)
	{
		getStaffAndLedgerLineVisibilityManager().setStaffLineVisible(staffGlobIndex, halfStepIndex, flag);
	}
	//===============================================================================
	public void setLedgerLinesVisible(int staffGlobIndex, boolean flag)
	{
		getStaffAndLedgerLineVisibilityManager().setLedgerLinesVisible(staffGlobIndex, flag);
	}

	//===============================================================================	//!
	/** Getter method. */
	public String getName()
	{
		return this.name;
	}

	//===============================================================================
	public void setName(String newName)
	{
		name = newName;
	}

	//===============================================================================	//!
	public ScoreCanvas getScoreCanvas()
	{
		// Returns the canvas chosen by the current useSharedCanvas setting, which can be null if
		// that canvas was never created.
		if (useSharedCanvas)
		{
			return sharedCanvas;
		}
		else
		{
			return canvas;
		}
	}


	//===============================================================================
	public ScoreControlPanel getControlPanel()
	{
		return controlPanel;
	}
	
	//===============================================================================
	public ScoreEditPanel getScoreEditPanel()
	{
		return editPanel;
	}

	//===============================================================================
	public ScoreCollection getScoreCollection()
	{
		return collection;
	}

	//===============================================================================
	public EditManager getEditManager()
	{
		return editManager;
	}

	//===============================================================================
	public void setSelectedStaff(Staff staff)
	{
		this.selectedStaff = staff;
	}

	//===============================================================================	
	public Staff getSelectedStaff()
	{
		return selectedStaff;
	}

	//===============================================================================
	void resetStaffSpacings()
	{
		// Restarts the class-wide index, then calls setIndex() on each spacing in vector order, so
		// their indices follow staff order after an insert or delete.
		StaffSpacing.resetStaffSpacingIndex();
		for (Enumeration spacings = staffSpacings.elements(); spacings.hasMoreElements(); )
		{
	    	((StaffSpacing) spacings.nextElement()).setIndex();
		}
	}

    //==================================================
	public StaffSpacing getStaffSpacing(int index)
	{
		// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside the staff
		// range.
		return (StaffSpacing) staffSpacings.elementAt(index);
	}

	public void setStaffSpacing(int index, StaffSpacing spacing)
	{
		staffSpacings.setElementAt(spacing, index);
	}
	//==================================================
    public TieManager getTieManager(int index)
    {
		return (TieManager) tieManagers.elementAt(index);
    }

	//==================================================
    public void setSelectedMeasure(Measure measure)
    {
		this.selectedMeasure = measure;
    }
	//==================================================

	public Measure getSelectedMeasure()
	{
		return this.selectedMeasure;
	}
	//======================================
	public AccidentalLevelManager getAccidentalLevelManager()
	{
		return accidentalLevelManager;
	}

	//===============================================================================	//!
	/** Number of measures in the score. */
	public int size()
	{
	    // Null-safe so callers such as render() and markSectionBounds() work on a score that has
	    // not been built.
	    if (collection == null)
	    {
		return 0;
	    }
	    else
	    {
		return collection.size();
	    }
	}

	//===============================================================================	//!
	/**
	 * Utility to count indentation.
	 */
	public static int printIndent = 0;

	//===============================================================================	//!
	/**
	 * Utility to write indentation.
	 *
	 * Number of spaces is given by <b>printIndent</b>.
	 */

	public static String indent()
	{
		// Builds a string of printIndent spaces; a value of 5 gives five spaces, and zero or a
		// negative value gives an empty string.
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < printIndent; i++)
			buf.append(" ");
		return buf.toString();
	}

	//===============================================================================	//!
	/**
	 * Get hierachy of Score data structures as a string.
	 */
	public String getHierarchy()
	{
		StringBuffer buf = new StringBuffer();

		// Needs build() first, since the loop below reads collection directly.
		buf.append(strings[15]);

		// printIndent is static and is raised by 5 around the measure loop and restored after, so
		// any indent() call made while a measure builds its text sees the deeper level.
		printIndent += 5;

		for (Enumeration measures = collection.elements(); measures.hasMoreElements(); )
		{
			Measure measure = (Measure) measures.nextElement();
	    	buf.append(measure.getHierarchy() + "\n");
		}
		printIndent -= 5;

		return buf.toString();
	}

	//===============================================================================	//!
	/**
	 * Get score as a string.
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();

		// Only the header text is returned, without any measure data.
		buf.append(strings[15]);

		return buf.toString();
	}

	//===============================================================================	//!
	/**
	 * Insert staff at the given index where 0 is the first staff.
	 *
	 */
	public void insertStaff(int staffIndex)
	{
		// The collection, spacings and tie managers are all changed at the same index so they stay
		// aligned; spacings are then renumbered and patches whose source is at or after the index
		// move up one, so a patch from staff 2 becomes 3 after an insert at 1.
		collection.insertStaff(staffIndex);
		staffSpacings.insertElementAt(new StaffSpacing(), staffIndex);
		tieManagers.insertElementAt(new TieManager(), staffIndex);
		numStaffs += 1;
		resetStaffSpacings();
		adjustLurkerPatchesForStaff(staffIndex, true);
	}

	//===============================================================================	//!
	/**
	 * Delete staff at the given index where 0 is the first staff.
	 * The last remaining staff is not deleted.
	 */
	public void deleteStaff(int staffIndex)
	{
		// The last staff is kept. After a delete at 1, a patch from staff 1 is removed and one
		// from staff 3 becomes 2.
		if (numStaffs > 1)
		{
			collection.deleteStaff(staffIndex);
			staffSpacings.removeElementAt(staffIndex);
			tieManagers.removeElementAt(staffIndex);
			numStaffs -= 1;
			// The selected staff is cleared, since its position may no longer exist.
			setSelectedStaff(null);
		}
		resetStaffSpacings();
		adjustLurkerPatchesForStaff(staffIndex, false);
	}
	
	void adjustLurkerPatchesForStaff(int staffIndex, boolean increase)
	{
		for (Enumeration components = lurkerPatchManager.getLurkerPatches().elements(); components.hasMoreElements(); )
		{
			Patch patch = (Patch) components.nextElement();
			int sourceIndex = patch.getFromIndex();
			// On insert, every source index at or past the new staff shifts up by one.
			if (increase && sourceIndex >= staffIndex)
			{
				patch.setFromIndex(sourceIndex + 1);
			}
			else if (!increase && sourceIndex == staffIndex)
			{
				lurkerPatchManager.removeLurkerPatch(patch);
			}
			else if (!increase && sourceIndex > staffIndex)
			{
				patch.setFromIndex(sourceIndex - 1);
			}
		}
	}

	//===============================================================================
	public void rewind()
	{
		// Resets the default target to measure 0 and forgets the last added note.
		setCurrentMeasureNumber(0);
		collection.clearLastAddedNote();
	}

	//===============================================================================	//!
	/**
	 * Sets the measure that notes should be added to by default.
	 */
	public void setCurrentMeasureNumber(int measureNum)
	{
		collection.setCurrentMeasureNumber(measureNum);
	}

	//===============================================================================	//!
	/**
	 * Gets measure that notes should be added to by default.
	 */
	public int getCurrentMeasureNumber()
	{
		return collection.getCurrentMeasureNumber();
	}
	//===============================================================================
	/**
	 * Sets the staff that notes should be added to by default.
	 */
	public void setCurrentStaffNumber(int staffNum)
	{
		collection.setCurrentStaffNumber(staffNum);
	}
	//===============================================================================
	/**
	 * Gets staff that notes should be added to by default.
	 */
	public int getCurrentStaffNumber()
	{
		return collection.getCurrentStaffNumber();
	}

	//===============================================================================
	/**
	 * Sets the track that notes should be added to by default.
	 */
	public void setCurrentTrackNumber(int trackNum)
	{
		collection.setCurrentTrackNumber(trackNum);
	}
	//===============================================================================	//!
	/**
	 * Add a note to the given measure, staff and track.
	 */
	public Note addNote(Note note, int m, int s, int t)
	{
	    // Measure, staff and track are given explicitly here; the other addNote forms target the
	    // current positions the collection keeps.
	    return collection.addNote(note, m, s, t);
	}

	//===============================================================================
	/**
	 * Add a note made from the given values to the current track.
	 */
	public Note addNote(double pitch, double ratio, double vel, double relDur)
	{
		return collection.addNote(pitch, ratio, vel, relDur);
	}

	//===============================================================================	//!
	/**
	 * Add a Note to the current track using an array of
	 * values for each Dimension.
	 */
	public Note addNote(double[] perfData)
	{
		return collection.addNote(perfData);
	}
	public Note addNote(DimensionNameSpace space, double[] perfData)
	{
		return collection.addNote(space, perfData);
	}
	public Note addInterval(DimensionNameSpace space, double[] perfData)
	{
		return collection.addInterval(space, perfData);
	}
	//===============================================================================	//!
	/**
	 * Add a Note object that already exists to the current track.
	 */
	public Note addNote(Note note)
	{
	    return collection.addNote(note);
	}
	//===============================================================================

	public Note getLastAddedNote()
	{
		return collection.getLastAddedNote();
	}

	//===============================================================================	//!
	/**
	 * Add a measure to the end of the score.  Returns the measure.
	 */
	public Measure addMeasure()
	{
		// The control panel's measure range is updated to the new measure count after each add.
		Measure measure = collection.addMeasure();
		getControlPanel().setMax(collection.size());
		return measure;
	}

	//===============================================================================	//!
	/**
	 * Add a measure of beats/tempo to the end of the score.
	 * Returns the measure.
	 */
	public Measure addMeasure(int beats, int tempo)
	{
		Measure measure = collection.addMeasure(beats, tempo);
		getControlPanel().setMax(collection.size());
		return measure;
	}

	//=======================
	public Vector addMeasures(int numMeasures, int beats, int tempo)
	{
		Vector<Measure> measures = new Vector<Measure>();
		// Measures are added one at a time through addMeasure(int, int), so the control panel
		// range is updated each time; a count of zero or less returns an empty Vector.
		for (int i = 0; i < numMeasures; i++)
		{
			measures.addElement(addMeasure(beats, tempo));
		}

		return measures;
	}
	//=======================
	public Vector addMeasures(int numMeasures)
	{
		// Uses 4 for both beats and tempo.
		return addMeasures(numMeasures, 4, 4);
	}

	//==========================================
	protected Measure addMeasure(Measure measure)
	{
		// Attaches the measure to this score and collection, rejects it with a RuntimeException
		// when it has more staves than the score, and pads it when it has fewer; a 2-staff measure
		// in a 4-staff score gets padStaves(2). The control panel range is not updated here.
		measure.setScore(this);
		measure.setScoreCollection(this.getScoreCollection());
		if (measure.size() > getNumStaves())
			throw new RuntimeException(strings[20]);
		int staffDiff = getNumStaves() - measure.size();
		if (staffDiff != 0)
		{
			measure.padStaves(staffDiff);
		}
		collection.addMeasure(measure);
		return measure;
	}

	//==========================================
	public Measure insertMeasure(Measure measure)
	{
		return collection.addMeasure(measure);
	}

	//========================================
	public void insertMeasure(int measureNum)
	{
		// Passes the measure currently at measureNum to the collection's insertMeasure.
		collection.insertMeasure(getMeasure(measureNum));
	}


	//===============================================================================	//!
	/** Update the measure range of the control panel. */
	public void notifyAddMeasure()
	{
		// The range is reset to the current measure count, which covers both adding and deleting.
		getControlPanel().setMax(collection.size());
	}

	//===============================================================================	//!
	/** Update the measure range of the control panel. */
	public void notifyDeleteMeasure()
	{
		notifyAddMeasure();
	}

	//===============================================================================	//!
	/**
	 * Get Measure object in the ScoreCollection at index i.  First is 0.
	 */
	public Measure getMeasure(int i)
	{
	    return collection.getMeasure(i);
	}

	//===============================================================================	//!
	public ScoreLayoutManager getScoreLayoutManager()
	{
		return layoutManager;
	}

	//===============================================================================	//!
	public void setSystemWrap(boolean value)
	{
		getScoreLayoutManager().setWrap(value);
	}

	//===============================================================================	//!
	public ScorePainter getScorePainter()
	{
		return scorePainter;
	}

	//===============================================================================	//!
	/**
	 * Render the score from the last rendered start measure.
	 */
	public int render()
	{
	    // An empty score returns 0 without touching the canvas.
	    if (size() == 0) return 0;
	    else return render(renderStartMeasure);
	}

	//===============================================================================	//!
	/**
	 * Render the score for the given start measure.
	 */
	public int render(int startMeasure)
	{
    	// With a delay of 0.5 and JMSL.realTime() at 100, the paint is scheduled for 100.5.
    	if ( getRenderDelay() != 0. ) return render(startMeasure, (JMSL.realTime() + getRenderDelay()), true);
		else return render(startMeasure, 0., false);
	}

	//!
	public int render(int startMeasure, double latency, boolean schedule)
	{
		// Stored first so later render() calls restart from here.
		renderStartMeasure = startMeasure;
		ScoreCanvas sc;
		if (useSharedCanvas )
		{
			sc = Score.sharedCanvas;
			// Fails early with a NullPointerException when the chosen canvas was never created.
			if (Score.sharedCanvas == null) throw new NullPointerException(strings[19]);
		}
		else 
		{
			sc = this.canvas;
			if (canvas == null) throw new NullPointerException(strings[18]);
		}
		// The layout manager returns how many measures fit from startMeasure; that count goes to
		// the painter and the control panel and is returned.
		renderedMeasureCount = layoutManager.layoutMeasures(startMeasure);
		scorePainter.setStartMeasure(startMeasure);
		scorePainter.setNumMeasures(renderedMeasureCount);
		// The painter is sized to the canvas it is handed to.
		scorePainter.setWidth(sc.getWidth());
		scorePainter.setHeight(sc.getHeight()); 
		sc.setScorePainter(scorePainter);
	    
        // Without scheduling the canvas repaints now; otherwise the painter paints at the given
        // time.
        if (! schedule ) {
        	sc.repaint();
        } 
        else scorePainter.scheduleRenderAt(latency);
		controlPanel.notifyLayout(renderedMeasureCount);

		return renderedMeasureCount;
	}

	//===============================================================================	//!
	int getRenderedMeasureCount()
	{
		return renderedMeasureCount;
	}

	//===============================================================================	//!
	int getRenderStartMeasure()
	{
		return renderStartMeasure;
	}

	
	//===============================================================================	//!
	/**
	 * Error and user notification for rendering.
	 */
	void reportAndRerender()
	{
		// Prints the message to standard error, then redraws from renderStartMeasure.
		System.err.println(strings[17]);
		render();
	}

	//===============================================================================

	public static void writeXMLPreamble(PrintWriter out) throws IOException
	{
		// The three preamble lines are printed in the order 4, 5, 3 of the string table.
		out.println(strings[4]);
		out.println(strings[5]);
		out.println(strings[3]);
	}
	
	//===============================================================================
	public static void writeXMLWrapup(PrintWriter out) throws IOException
	{
		// Written once after the score's closing element.
		out.println(strings[0]);
	}
	//===============================================================================
	public final void writeXML(PrintWriter out) throws IOException {
	
		XMLString xml = new XMLString();
		writeXMLPreamble(out);
		
		xml.startElement(strings[28], false);
		xml.addAttribute(strings[26], "" + this.getName());
		xml.addAttribute(strings[25], "" + this.getComposer());
		xml.addAttribute(strings[23], "" + this.getCopyright());
		// Width and height come from the layout manager, not from the layoutWidth and layoutHeight
		// fields.
		xml.addAttribute(strings[21], "" + layoutManager.getWidth());
		xml.addAttribute(strings[24], "" + layoutManager.getHeight());
		xml.addAttribute(strings[27], "" + this.getNumStaves());
		xml.addAttribute(strings[22], "" + this.getNumTracksPerStaff());
		xml.endElement(null, true);
		out.println(xml);

		// The orchestra, and then its mixer container, are written only when present.
		if (this.getOrchestra() != null)
		{
			getOrchestra().writeXML(out);
			if (getOrchestra().getJMSLMixerContainer() != null)
			{
				getOrchestra().getJMSLMixerContainer().writeXML(out);
			}
		}
		// One entry per staff, in staff order.
		for (Enumeration spacings = staffSpacings.elements(); spacings.hasMoreElements(); )
		{
			StaffSpacing spacing = (StaffSpacing) spacings.nextElement();
			spacing.writeXML(out);
		}
		for (Enumeration components = lurkerPatchManager.getLurkerPatches().elements(); components.hasMoreElements(); )
		{
			Patch patch = (Patch) components.nextElement();
			patch.writeXML(out);
		}
		for (int i = 0; i < sections.length; i++)
		{
			ScoreSection section = sections[i];
			section.writeXML(out);
		}

		// Every measure from 0 to size() - 1 is written in order.
		int lastMeasure = size();
		for (int i = 0; i < lastMeasure; i++)
			getMeasure(i).writeXML(out);
		
		// Save any userBeans
		if ( userBeans != null )
		{
			for (Enumeration b = userBeans.elements(); b.hasMoreElements(); )
			{
				Object bean = b.nextElement();
				// Each bean is written through a SimpleXMLSaver using the string-table tag for
				// beans.
				SimpleXMLSaver saver = new SimpleXMLSaver(bean, strings[29]);
				saver.writeXML(out);
			}
		}
		// A fresh XMLString produces the closing element for the score.
		xml = new XMLString();
		xml.endElement(strings[28], true);
		out.println(xml);
		writeXMLWrapup(out);	
	}

	//===============================================================================
	public void save(String filename) throws IOException
	{
		// The extension test is case-insensitive. Names without the strings[13] ending get
		// strings[14] appended if needed and are written as plain XML; names with that ending are
		// written as a zip archive.
		if (!(filename.toLowerCase().endsWith(strings[13])))
		{
			filename = FilenameTool.appendIfNeeded(filename, strings[14]);
			// A PrintWriter records write errors rather than throwing them, so on this path an
			// IOException comes only from opening the file.
			PrintWriter out = new PrintWriter(new BufferedOutputStream (new FileOutputStream(filename)));
			writeXML(out);
			out.close();
		}
		else
		{
		      // The XML is built in memory first so the entry size is known before the entry is
		      // written.
		      ByteArrayOutputStream byteBuff = new ByteArrayOutputStream();
		      PrintWriter out = new PrintWriter( byteBuff);
		      this.writeXML(out);
		      // Closing the writer flushes its text into byteBuff; without it toByteArray() could
		      // miss buffered output.
		      out.close();
		      
		      byte[] inBuff = byteBuff.toByteArray();
		      ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(filename));
		      zipOut.setComment(strings[12]);
		      // The archive holds a single entry named after the score.
		      ZipEntry ze = new ZipEntry(this.getName());
		      ze.setSize(inBuff.length);
		      zipOut.putNextEntry(ze);
		      zipOut.write(inBuff);
		      zipOut.closeEntry();
		      out = null;
		      zipOut.close();
		}
	}

	//===============================================================================
	/**
	 * Opens the dialog for creating a new score.
	 */
	public static void openNewScoreDialog(Frame parent, NewScoreListener listener)
	{
		// The dialog reports to the given listener; this method only creates and shows it.
		NewScoreDialog newDialog = new NewScoreDialog(parent, listener);
		newDialog.setVisible(true);
	}

	//===============================================================================
	/**
	 * Opens the dialog for editing this score.
	 */
	public void openEditScoreDialog(Frame parent)
	{
	    EditScoreDialog editDialog = new EditScoreDialog(parent, this);
	    editDialog.setVisible(true);
	}

	//===============================================================================	//!
	//
	// Test Methods
	//
	//===============================================================================	//!
	/**
	 * Test routine.
	 */
	public static void main(String args[])
	{
		// Test driver: builds a 2-staff, 4-measure score, fills each staff with three notes, shows
		// it in a frame and writes its XML to a file.
		int width = 1000;
		int height = 600;
		int numberOfStaves = 2;
		int numberOfMeasures = 4;


		Score score = new Score(numberOfStaves, width, height);

		double pitch = 90., ratio = 8., vel = 127., relDur = .8;
		int k;

		for (int j = 0; j < numberOfMeasures; j++)
		{
			score.addMeasure();
			score.setCurrentMeasureNumber(j);

			for (int i = 0; i < numberOfStaves; i++)
			{
				score.setCurrentStaffNumber(i);

				// The inner k loop runs once, so k is 0 in the pitch formula.
				for (k = 0; k < 1; k++)
				{
					double[] noteValues = 
					{ 0.33333, 0.33333, 0.33333 };
					for (int n = 0; n < noteValues.length; n++)
					{
						ratio = noteValues[n];
						// Each note is made from its ratio after NoteFactory.truncPrecision() has
						// been applied.
						Note note = NoteFactory.makeNote(NoteFactory.truncPrecision(ratio));
						// Pitches run 61 and 64 for n 1 and 2, 58 for n 0; the note whose n % 3
						// equals the staff index gets pitch 0, so staff 0 gets 0, 61, 64 and staff
						// 1 gets 58, 0, 64.
						pitch = 55 + (n+1) * 3 * (k+1);
						if (n % 3 == i) pitch = 0;
						note.setData(ratio, pitch, vel, relDur); 
						// Every note except the last one in each group is marked beamed out.
						note.setBeamedOut((n == noteValues.length - 1 ? false : true));
						
						score.addNote(note);
					}
				}
			}
		}

		// Replaces the 0.5 zoom set by build(); the control panel keeps showing 0.5.
		score.getScoreLayoutManager().setZoom(1.0);

		Frame f = new Frame(strings[9]);
		f.addWindowListener(new FrameCloseListener());
		f.setLayout(new BorderLayout());

		Panel controlsPanel = new Panel();
		controlsPanel.setLayout(new BorderLayout());
		// Control and edit panels go into one sub-panel at BorderLayout positions taken from the
		// string table.
		controlsPanel.add(strings[8], score.getControlPanel().getComponent());
		controlsPanel.add(strings[10], score.getScoreEditPanel().getComponent());


		f.add(strings[7], controlsPanel);
		// Added with no constraint, the canvas takes the frame's BorderLayout center.
		f.add(score.getScoreCanvas().getComponent());
		f.pack();
		f.setVisible(true);

		try
		{
			// The XML is written to the file named by strings[6]; an IOException is only printed.
			PrintWriter out = new PrintWriter(new BufferedOutputStream (new FileOutputStream(strings[6])));
			score.writeXML(out);
			out.close();
		} catch (IOException e)
		{
			System.out.println(strings[11] + e);
		}
	}

	//===============================================================================	//!
	public static double getRenderDelay()
	{
		return renderDelay;
	}

	//===============================================================================	//!
	public static void setRenderDelay(double delay)
	{
		renderDelay = delay;
	}

	public void killAllNotes()
	{
		// For every note in every track, calls off() at the current time with 1.0 and the note's
		// performance data; tracks without an instrument are skipped.
		for (int measureNum = 0; measureNum < this.size(); measureNum++)
		{
			Measure measure = getMeasure(measureNum);
			for (int staffNum = 0; staffNum < this.getNumStaffs(); staffNum++)
			{
				Staff staff = measure.getStaff(staffNum);
				for (int trackNum = 0; trackNum < staff.size(); trackNum++)
				{
					Track track = staff.getTrack(trackNum);
					Instrument instrument = track.getInstrument();
					for (Enumeration enotes = track.elements(); enotes.hasMoreElements(); )
					{
						Note note = (Note) enotes.nextElement();
						if (instrument != null)
							instrument.off(JMSL.realTime(), 1.0, note.getPerformanceData());
					}
				}
			}
		}
	}

	//=====================================================================		
	public int getNumTracksPerStaff()
	{
		return this.tracksPerStaff;
	}

	public void setNumTracksPerStaff(int num)
	{
		// No validation is done on the count; listeners are told after the field changes, and once
		// build() has run that includes the edit panel.
		this.tracksPerStaff = num;
		for (Enumeration e = numTracksListeners.elements(); e.hasMoreElements(); )
		{
			((NumTracksPerStaffChangedListener) e.nextElement()).notifyNumTracksPerStaff(this);
		}
	}

	public String getComposer()
	{
		return composer;
	}

	public void setComposer(String composer)
	{
		this.composer = composer;
	}

	public String getCopyright()
	{
		return copyright;
	}

	public void setCopyright(String copyright)
	{
		this.copyright = copyright;
	}

	//===============================================================================	//!
	public static final String COPYRIGHT = xorString(xorChars(""));
	
	//========================================================================
	static {
		// Runs once when the class is loaded and prints a line to standard output.
		System.out.println(xorString(xorChars("")));
	}
	
	// ===================================================
	// Holds objects other than the musical information of the Score;
	// they are saved with the score.
	public Vector<Object> getUserBeans()
	{
		// Returns the live Vector, so objects added through it are saved by writeXML() like those
		// added with addUserBean().
		return userBeans;
	}
	public void addUserBean(Object o)
	{
		userBeans.addElement(o);
	}
	public void removeUserBean(Object o)
	{
		userBeans.removeElement(o);
	}

	public static void setAntiAliasingHints(boolean flag)
	{
		antiAliasing = flag;
	}
	public static boolean useAntiAliasingHints()
	{
		return antiAliasing;
	}
	static void applyRenderingHints(Graphics2D g)
	{
		// setRenderingHints replaces every hint on g; with anti-aliasing on, shape and text
		// anti-aliasing and quality rendering are set, and with it off, both anti-aliasing hints
		// are off and no rendering hint is set.
		java.awt.RenderingHints hints = null;
		if (useAntiAliasingHints())
		{
			hints = new java.awt.RenderingHints(java.awt.RenderingHints.KEY_ANTIALIASING,
					java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
			hints.put(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING,
						java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			hints.put(java.awt.RenderingHints.KEY_RENDERING,
						java.awt.RenderingHints.VALUE_RENDER_QUALITY);
		}
		else
		{
			hints = new java.awt.RenderingHints(java.awt.RenderingHints.KEY_ANTIALIASING,
					java.awt.RenderingHints.VALUE_ANTIALIAS_OFF);
			hints.put(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING,
						java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		}
		g.setRenderingHints(hints);
			
		// Every call also sets the shared 0.75-wide stroke.
		g.setStroke(stroke);
	}
	/**
	 * One stroke instance is shared by all calls to applyRenderingHints().
	 */
	private static final Stroke stroke = new java.awt.BasicStroke(0.75f);

	public StaffAndLedgerLineVisibilityManager getStaffAndLedgerLineVisibilityManager() 
	{
		return staffLineVisibilityManager;
	}
	
	// Second decoding step: xor every character with a key chosen by its position.
	private static final String xorString(char[] c) {
	    // The key cycles through five constants by i % 5, so characters at positions 0 and 5 share
	    // a key; the array passed in is changed in place, and the result is interned so equal
	    // results share one String instance.
	    for (int i = 0, max = c.length; i < max; i++)
	        switch(i % 5) {
		 	case 1: c[i] ^= 0x000A; break;
	        case 0: c[i] ^= 0x006E; break;
	        case 2: c[i] ^= 0x0033; break;
	        case 3: c[i] ^= 0x000F; break;
	        default: c[i] ^= 0x005A; break;
	      }
	    return new String(c).intern();
	  	}
    
	// First decoding step: a string of a single character gets an extra xor.
	private static final char[] xorChars(String str) {
	    // A one-character string gets an extra xor on its only character before xorString()
	    // applies its own position-0 key; longer strings pass through unchanged.
	    char[] c = str.toCharArray();
	    if (c.length == 1)
	        c[0] ^= 0x005A;
	    return c;
	  }
	
}
