/*
 * Builds and runs the main score editor window. The constructor assembles every menu, registering
 * each item either as a plain field or as a hashtable key that maps to a transform or reporter
 * object; actionPerformed and itemStateChanged then route each event by object identity to a
 * handle method. The shared state is currentScore and lastScore, the scores Vector kept
 * index-aligned with the checkbox items of the score selection menu, and scoreFilenameHash, which
 * holds each score's base file name. Orchestra changes rebuild the Orchestra menu and put the
 * orchestra's mixer panel into one reusable mixer frame. Directory, template and timing settings
 * are written to a properties file on quit and read back at startup by main.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.Patch;

import com.softsynth.jmsl.GenericNamable;
import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.PlayLurker;
import com.softsynth.jmsl.jsyn.JSynInstrument;
import com.softsynth.jmsl.jsyn.JSynSignalProcessingInstrument;
import com.softsynth.jmsl.score.hybrid.JSynMidiOrchestra;
import com.softsynth.jmsl.score.jsyn.ExportJavaSourceDialog;
import com.softsynth.jmsl.score.jsyn.JSynInsFromClassName;
import com.softsynth.jmsl.score.jsyn.JSynMixerPanel;
import com.softsynth.jmsl.score.jsyn.JSynOrchestra;
import com.softsynth.jmsl.score.jsyn.SampleLoader;
import com.softsynth.jmsl.score.jsyn.SampleLoaderListener;
import com.softsynth.jmsl.score.jsyn.SignalProcessingSynthNotePruner;
import com.softsynth.jmsl.score.jsyn.SynthNoteAllPortsInstrument;
import com.softsynth.jmsl.score.jsyn.SynthNoteAllPortsInstrumentSP;
import com.softsynth.jmsl.score.jsyn.WAVRecorderPanel;
import com.softsynth.jmsl.score.midi.MidiOrchestra;
import com.softsynth.jmsl.score.midi.MidiScoreInstrument;
import com.softsynth.jmsl.score.midi.ScoreMIDIFileWriterListener;
import com.softsynth.jmsl.score.midi.WriteScoreMidiFile;
import com.softsynth.jmsl.score.transcribe.BeatDivisionSchemeList;
import com.softsynth.jmsl.score.transcribe.TranscribeMidiFile;
import com.softsynth.jmsl.score.transforms.AccidentalPreferenceTransform;
import com.softsynth.jmsl.score.transforms.BeamTransform;
import com.softsynth.jmsl.score.transforms.CrescTransform;
import com.softsynth.jmsl.score.transforms.OctavaTransform;
import com.softsynth.jmsl.score.transforms.RetrogradeTransform;
import com.softsynth.jmsl.score.transforms.SlurTransform;
import com.softsynth.jmsl.score.transforms.TranspositionTransform;
import com.softsynth.jmsl.score.transforms.TupletTransform;
import com.softsynth.jmsl.score.transforms.VelocityTransform;
import com.softsynth.jmsl.score.transforms.ZipperTransform;
import com.softsynth.jmsl.score.util.SAPScoreWriter;
import com.softsynth.jmsl.score.util.MusicXMLWriter;
import com.softsynth.jmsl.score.util.SynthNoteDialog;
import com.softsynth.jmsl.score.util.BeanEditor;
import com.softsynth.jmsl.score.util.BeanEditorListener;
import com.softsynth.jmsl.util.FilenameTool;
import com.softsynth.jmsl.util.SimpleXMLLoader;
import com.softsynth.jmsl.util.SimpleXMLSaver;
import com.softsynth.jmsl.util.XMLLoaderException;
import com.softsynth.jmsl.util.classbrowser.ClassBrowser;
import com.softsynth.jmsl.util.classbrowser.ClassFinder;
import com.softsynth.jmsl.view.Alert;
import com.softsynth.jmsl.view.BooleanDialog;
import com.softsynth.jmsl.view.HierarchicalMenuBuilder;
import com.softsynth.jmsl.view.HierarchicalMenuListener;
import com.softsynth.jmsl.view.JMSLClockAdvanceFrame;
import com.softsynth.jmsl.view.MidiInitDialog;
import com.softsynth.jmsl.view.PatchEditorListener;
import com.softsynth.jmsl.view.PatchEditorPanel;
import com.softsynth.jmsl.view.TextDisplayFrame;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Main GUI Frame for JScore. A population of Score documents appear behind the
 * ScoreFrame menubar, and the currently selected document is displayed inside the
 * ScoreFrame in its ScoreCanvas. The ScoreFrame manages the currently active Score and
 * its Orchestra, all encoding (naming, saving, loading, importing, exporting), and the
 * listening of a Score via MIDI or SynthNotes. All miscellaneous editing
 * of the currently active Score, and misc. processing of that Score's data, can be
 * accessed via ScoreFrame menus.
 *
 * @see Score
 * @see Orchestra
 * @see ScoreLoaderFrame
 */
public class ScoreFrame extends Frame implements DirtyListener, ActionListener, ItemListener,  TimeSigResultProcessor, TempoResultProcessor, NewScoreListener, BeanEditorListener, PatchEditorListener,HierarchicalMenuListener,SampleLoaderListener,ScoreLoaderListener,ScoreMIDIFileWriterListener{
	    
	/**
	 * Maps each Score to its base file name, without the directory; xmlDir supplies the directory
	 * at save time. Entries are written by notifyNewScore, Save As, Load and MIDI transcription,
	 * and setTitleFromCurrentScore shows the entry in parentheses in the window title.
	 */
	Hashtable scoreFilenameHash;
	/**
	 * Kept in the same order as the items of scoreSelectionMenu: addScore appends to both and
	 * removeScore removes the same position from both. Index i therefore names the same score in
	 * either, which handleScoreSelect and handleEditScore rely on.
	 */
	Vector scores;
	Panel topPanel;
	/**
	 * Progress window for handleLoadXML. It is non-null only while a load is running;
	 * sampleLoading and scoreLoaderMessage write into it, and endOfScore or the error paths of
	 * handleLoadXML dispose it and reset the field to null.
	 */
	ScoreLoaderFrame loaderFrame;

	/**
	 * Holds one CheckboxMenuItem per score. After addScore, removeScore or handleScoreSelect, only
	 * the item of the displayed score is checked, because each of them unchecks all items before
	 * checking one.
	 */
	Menu scoreSelectionMenu;
	
	MenuBar mainMenuBar; // main menu bar

	Menu projectMenu;
	Menu noteMenu;
	Menu transformsMenu; // transforms - mostly copying things around
	Menu unaryCopyBufferTransformsMenu;
	Menu binaryCopyBufferTransformsMenu;
	Menu noteTransformMenu;
	Menu scoreReporterMenu;

	Menu wrapMenu; // wrap on or off
	
	Menu jsynSubmenu;


	MenuItem scanForPlugins;
	MenuItem newScore;
	MenuItem editScore;
	MenuItem closeScore;
	MenuItem saveXML;
	MenuItem saveAsXML;
	MenuItem loadXML;
	MenuItem transcribeMidifile;
	MenuItem exportScoreMUS;
	MenuItem exportMusicXML;
	MenuItem exportMIDIFile;
	MenuItem viewErrors;
	MenuItem setFlashLatency;
	/**
	 * Its checked state is passed to EditManager.setSilentEdit by itemStateChanged each time the
	 * user toggles it.
	 */
	CheckboxMenuItem silentEdit;
	/**
	 * wrapOn and wrapOff act as a pair of radio items; itemStateChanged sets both states itself so
	 * that exactly one is checked, even when the user clicks the item that is already checked.
	 */
	CheckboxMenuItem wrapOn;
	CheckboxMenuItem wrapOff;
	/**
	 * showInsOn and showInsOff form the same kind of pair for the score's instrument-name display.
	 */
	CheckboxMenuItem showInsOn;
	CheckboxMenuItem showInsOff;
	MenuItem setProximity;
	MenuItem setMidiDelay;
	MenuItem setTimeAdvance;
	MenuItem renderPostScript;
	MenuItem killPostScript;
	MenuItem print;
	MenuItem pruneTies;
	MenuItem about;
	MenuItem recordToDisk;

	MenuItem selectAll;
	
	MenuItem staffTreble;
	MenuItem staffTenor;
	MenuItem staffAlto;
	MenuItem staffBass;
	MenuItem staffPerc;
	MenuItem staffInsSet;
	MenuItem insertNewStaff;
	MenuItem deleteStaff;
	
	MenuItem timeSigMenuItem;
	MenuItem tempoMenuItem;
	MenuItem realignMeasure;
	MenuItem deleteMeasure;
	MenuItem deleteMeasureRange;
	MenuItem insertMeasure;
	MenuItem measureStartRepeat;
	MenuItem measureEndRepeat;
	MenuItem measureSetRepeatCount;
	MenuItem measureDoubleBar;
	
	MenuItem startSection;
	MenuItem endSection;
	
	MenuItem copy;
	MenuItem copyAux1;
	MenuItem copyAux2;
	MenuItem cut;
	MenuItem paste;
	MenuItem pasteWithMeasureInfo;
	MenuItem freeflowPaste;
	MenuItem editNotes;
	MenuItem editNoteText;


	Menu windowMenu;	
	/**
	 * Besides the accidental preference they set on the edit manager, these two items are keys in
	 * transformMenuHashtable, mapped to AccidentalPreferenceTransform(1) and (0). Because they are
	 * checkbox items they raise ItemEvents, so itemStateChanged, not actionPerformed, looks them
	 * up and applies the transform to the selection.
	 */
	CheckboxMenuItem flatMenuItem;
	CheckboxMenuItem sharpMenuItem;


	/**
	 * The score shown in the frame. Most handlers use it without a null check, so a score must be
	 * added (main adds one before the frame is shown) before any menu action arrives.
	 */
	Score currentScore;
	/**
	 * The previously displayed score; displayScore stops this score's mixer panel before starting
	 * the mixer of the score being shown.
	 */
	Score lastScore;
	/**
	 * MenuItem to NotePropertiesTransform. actionPerformed tests this table first; lookups use the
	 * item object itself, so two items with the same label stay distinct.
	 */
	Hashtable transformMenuHashtable;
	/**
	 * MenuItem to UnaryCopyBufferTransform, filled by addUnaryCopyBufferTransform.
	 */
	Hashtable unaryTransformMenuHashtable;
	/**
	 * MenuItem to BinaryCopyBufferTransform, filled by addBinaryCopyBufferTransform.
	 */
	Hashtable binaryTransformMenuHashtable;
	/**
	 * MenuItem to ScoreReporter, filled by addScoreReporter; plugin reporters chosen from the
	 * scanned submenu are created on demand instead and never enter this table.
	 */
	Hashtable scoreReporterHashtable;
	
	
	/**
	 * Properties object that buildScorePrefs fills for saving and loadPrefs fills from disk; it
	 * stays null until one of those runs.
	 */
	Properties scorePrefs;
	/**
	 * Last directories used by each kind of file dialog. Each is updated after the user picks a
	 * file, joined to the chosen file name by plain string concatenation, and persisted through
	 * the preferences. setDefaultsFromProperties can set them to null when a key is absent, which
	 * is why handleSaveXML tests xmlDir for null.
	 */
	String xmlDir                            = "";
	String insDir                            = "";
	String orchDir                           = "";
	String musDir                            = "";
	String wavDir                            = "";
	/**
	 * templateName and musPrefix are handed to SAPScoreWriter on export and copied back from it
	 * after an export whose writer reports go-ahead, so the next export starts with the values the
	 * user last accepted.
	 */
	String templateName                      = "default.tpl";
	String musPrefix                         = "opus-";
	
	
	/**
	 * A single mixer window reused for every score. Its content is replaced with the current
	 * orchestra's mixer panel by displayScore and by the orchestra and instrument handlers.
	 */
	Frame mixerFrame;

	Menu orchestraMenu;
	/**
	 * Number of fixed items at the top of orchestraMenu. Items from this index on are one checkbox
	 * per instrument, so instrument index = menu index - orchestraBaseIndex. buildOrchestraMenu
	 * adds 13 fixed entries, so the base is 13 and menu item 15 is instrument 2.
	 */
	int orchestraBaseIndex;

	MenuItem loadIns;
	MenuItem importSynthNote;
	MenuItem importSignalProcessor;
	MenuItem exportJavaSource;
	
	MenuItem saveIns;
	MenuItem editIns;
	MenuItem removeIns;
	 
	Menu newOrch;
	MenuItem newJSynOrch;
	MenuItem newMidiOrch;
	MenuItem newJSynMidiOrch;
	MenuItem loadOrch;
	MenuItem saveOrch;
	MenuItem patchOrch;
	MenuItem patchLurkers;
	MenuItem initMidi;
			
	/**
	 * All key-signature items, including "C/a". actionPerformed passes an item's label to
	 * KeySignature.keyNameToKeySignature, so the labels, taken from KeySignature's name arrays,
	 * double as lookup keys.
	 */
	Vector ksMenuItems;
	/**
	 * hasCanvas makes sure the scroll pane holding the score canvas is added to the frame only on
	 * the first display.
	 */
	boolean hasCanvas;
	boolean hasTopPanel;
	/**
	 * False in applet mode; quit returns at once when it is false.
	 */
	boolean saveable = true;
	/**
	 * Buffer that main redirects System.err into; "View System.err" shows its contents as text.
	 */
	ByteArrayOutputStream scoreFrameErrors;
	/**
	 * Window holding the open PatchEditorPanel. It is reset to null when the user closes the
	 * window or when patchEditorOK disposes it.
	 */
	Frame patchFrame;
	Frame patchLurkerFrame;
	/**
	 * Orchestra index of the instrument last opened in the bean editor by handleEditIns.
	 */
	int editedInstrumentIndex;
	/**
	 * The found* lists are filled by scanForClasses and read by buildHierachicalMenus; they stay
	 * null until the first plugin scan.
	 */
	Vector foundSynthNoteList;
	Vector foundSynthNoteSPList;
	Vector foundUnaryTransformList;
	Vector foundBinaryTransformList;
	Vector foundNoteTransformList;
	Vector foundScoreReporterList;
	/**
	 * These four plugin menus stay null until the first plugin scan. buildOrchestraMenu and
	 * enableJSynMenuItems test for null before using the SynthNote ones.
	 */
	Menu synthNoteMenu;
	Menu synthNoteSPMenu;
	Menu unaryTransformMenu;
	Menu binaryTransformMenu;
	
	public final static String copyright = "copyright (C) 2000 Alex Sample, all rights reserved";
	/**
	 * Create a ScoreFrame with the default window title
	 * @see #ScoreFrame(String)
	 */
	public ScoreFrame() {this("JMSL Score, (c) 2000 Alex Sample and Sam Placeholder, all rights reserved");}

	/**
	 * Create a ScoreFrame with the specified window name.
	 */
	public ScoreFrame(String title) {
		// The error buffer, panels, Vector and hashtables are created before any menu is built,
		// because addScoreReporter and the addNotePropertiesTransform overloads below put entries
		// into these tables.
		setTitle(title);
		scoreFrameErrors = new ByteArrayOutputStream();
		hasCanvas = false;
		hasTopPanel = false;
		topPanel = new Panel();
		topPanel.setLayout(new BorderLayout(10,10));
		scores = new Vector();
		scoreFilenameHash = new Hashtable();
		// The frame uses BorderLayout: displayScore puts topPanel at North and the canvas scroll
		// pane in the centre.
		setLayout(new BorderLayout(10,10));

		mainMenuBar = new MenuBar();

		transformMenuHashtable = new Hashtable();
		unaryTransformMenuHashtable = new Hashtable();
		binaryTransformMenuHashtable = new Hashtable();
		scoreReporterHashtable = new Hashtable();
		
		// Created empty here; displayScore or an orchestra handler later puts a mixer panel into
		// it.
		mixerFrame = new Frame("JMSL Score Mixer");

		projectMenu = new Menu("Score");
		projectMenu.add(newScore = new MenuItem("New Score"));
		projectMenu.add(closeScore = new MenuItem("Close Score"));
		projectMenu.add(loadXML = new MenuItem("Load"));
		// MenuShortcut uses the platform's menu modifier key; the two-argument form used further
		// down adds Shift when its second argument is true.
		projectMenu.add(saveXML = new MenuItem("Save",new MenuShortcut(KeyEvent.VK_S)));
		projectMenu.add(saveAsXML = new MenuItem("Save As"));
		Menu importMenu = new Menu("Import");
		importMenu.add(transcribeMidifile = new MenuItem("MIDI file (transcribe)"));
		projectMenu.add(importMenu);
		Menu exportMenu = new Menu("Export");
		exportMenu.add(exportScoreMUS = new MenuItem("San Andreas Score"));
		exportMenu.add(exportMusicXML = new MenuItem("MusicXML (Finale, etc)"));
		exportMenu.add(exportMIDIFile = new MenuItem("MIDI File"));
		exportMenu.add(recordToDisk = new MenuItem("Record to disk"));
		projectMenu.add(exportMenu);
		projectMenu.add(new MenuItem("-"));
		projectMenu.add(editScore = new MenuItem("Score Properties"));
		projectMenu.add(scanForPlugins = new MenuItem("Scan for JMSL Plugins"));
		projectMenu.add(print = new MenuItem("Print"));
		// Print starts disabled, and isApplet disables it again in applet mode.
		print.setEnabled(false);
		
		projectMenu.add(viewErrors = new MenuItem("View System.err"));
		projectMenu.add(new MenuItem("-"));
		// The plugin scan removes this submenu and appends a rebuilt one at the end of
		// projectMenu, so after a scan it moves below Prune Ties.
		projectMenu.add(scoreReporterMenu = new Menu("Score Reporters (plugins)"));
		
		projectMenu.add(pruneTies = new MenuItem("Prune Ties"));
		
		// addScoreReporter appends the reporter's item directly to projectMenu, not to the
		// reporter submenu above.
		addScoreReporter(new DurationReporter());

		Menu editMenu = new Menu("Edit");
		editMenu.add(editNotes = new MenuItem("Edit Selected Notes", new MenuShortcut(KeyEvent.VK_E)));
		editMenu.add(editNoteText = new MenuItem("Set Text for Selected Note"));
		editMenu.add(new MenuItem("-"));
		editMenu.add(copy = new MenuItem("Copy", new MenuShortcut(KeyEvent.VK_C)));
		Menu copySpecialMenu = new Menu("Copy Special");
        // These use Shift plus 1 and 2; the eleven-tuplet transform binds VK_1 without Shift, so
        // the two shortcuts do not collide.
        copySpecialMenu.add(copyAux1 = new MenuItem("Copy to aux buffer 1", new MenuShortcut(KeyEvent.VK_1, true)));
        copySpecialMenu.add(copyAux2 = new MenuItem("Copy to aux buffer 2", new MenuShortcut(KeyEvent.VK_2, true)));
		editMenu.add(copySpecialMenu);
		editMenu.add(cut = new MenuItem("Cut", new MenuShortcut(KeyEvent.VK_X)));
		Menu pasteMenu = new Menu("Paste");
		pasteMenu.add(paste = new MenuItem("Preserve measure/staff boundaries", new MenuShortcut(KeyEvent.VK_V)));
		pasteMenu.add(pasteWithMeasureInfo = new MenuItem("Preserve measure info and measure/staff boundaries"));
		pasteMenu.add(freeflowPaste = new MenuItem("Preserve NO measure/staff info (freeflow)"));
		editMenu.add(pasteMenu);
		editMenu.add(selectAll = new MenuItem("Select All"));
		editMenu.add(new MenuItem("-"));
		// Starts unchecked; only a later toggle sends its state to EditManager.
		editMenu.add(silentEdit = new CheckboxMenuItem("Silent Edit",false));
		editMenu.add(setProximity = new MenuItem("Set Chord Attractor Radius"));
		editMenu.add(setMidiDelay = new MenuItem("Set Midi Output Delay"));
		editMenu.add(setTimeAdvance = new MenuItem("Set JMSL.clock advance"));
		editMenu.add(setFlashLatency = new MenuItem("Set Flash Delay"));
		editMenu.add(wrapMenu = new Menu("System wrap"));
		wrapMenu.add(wrapOn = new CheckboxMenuItem("Wrap ON", true));
		wrapMenu.add(wrapOff = new CheckboxMenuItem("Wrap OFF", false));


		noteMenu = new Menu("Note");
				
		transformsMenu = new Menu("Transforms");
		transformsMenu.add(unaryCopyBufferTransformsMenu = new Menu("Unary Copy Buffer Transforms"));
		transformsMenu.add(binaryCopyBufferTransformsMenu = new Menu("Binary Copy Buffer Transforms"));
		transformsMenu.add(new MenuItem("-"));
		
		// An item whose listener is never registered is never seen by actionPerformed, so every
		// item built here must be given this frame as its listener.
		scanForPlugins.addActionListener(this);
		
	
	// staff menu, with clef and key signature submenus
	
		Menu staffMenu = new Menu("Staff");
		Menu clefMenu = new Menu("Clef");
		clefMenu.add(staffTreble = new MenuItem("Treble"));
		clefMenu.add(staffAlto = new MenuItem("Alto"));
		clefMenu.add(staffTenor = new MenuItem("Tenor"));
		clefMenu.add(staffBass = new MenuItem("Bass"));
		clefMenu.add(staffPerc = new MenuItem("Percussion"));
		staffMenu.add(clefMenu);
		Menu keySignatureMenu = new Menu("Key Signature");
		Menu sharpKeysMenu = new Menu("Sharp Keys");
		Menu flatKeysMenu = new Menu("Flat Keys");
		ksMenuItems = new Vector();
		// "C/a" goes directly into the Key Signature menu rather than into the sharp or flat
		// submenu. It is still added to ksMenuItems, so its label reaches keyNameToKeySignature
		// like the others.
		MenuItem cMajorItem = new MenuItem("C/a");
		keySignatureMenu.add(cMajorItem);
		cMajorItem.addActionListener(this);
		ksMenuItems.addElement(cMajorItem);
		MenuItem ksi;
		// One item per entry of KeySignature.KEYSIG_SHARP_NAMES and then of KEYSIG_FLAT_NAMES;
		// each item is registered here, since the registration block below does not cover these
		// items.
		for(int i = 0; i < KeySignature.KEYSIG_SHARP_NAMES.length; i++) {
		    ksi = new MenuItem(KeySignature.KEYSIG_SHARP_NAMES[i]);
		    ksi.addActionListener(this);
		    sharpKeysMenu.add(ksi);
			ksMenuItems.addElement(ksi);
		}
		for(int i = 0; i < KeySignature.KEYSIG_FLAT_NAMES.length; i++) {
		    ksi = new MenuItem(KeySignature.KEYSIG_FLAT_NAMES[i]);
		    ksi.addActionListener(this);
		    flatKeysMenu.add(ksi);
			ksMenuItems.addElement(ksi);
		}
		keySignatureMenu.add(sharpKeysMenu);
		keySignatureMenu.add(flatKeysMenu);

		staffMenu.add(keySignatureMenu);
		// Assigns the instrument checked in the Orchestra menu to the selected staff; see
		// handleInsSelect.
		staffMenu.add(staffInsSet = new MenuItem("Set Instrument"));
		Menu showInsMenu = new Menu("Show Instruments");
		staffMenu.add(showInsMenu);
		showInsMenu.add(showInsOn = new CheckboxMenuItem("Show",true));
		showInsMenu.add(showInsOff = new CheckboxMenuItem("Hide",false));
		staffMenu.add(new MenuItem("-"));
		staffMenu.add(insertNewStaff = new MenuItem("Insert New Staff"));
		staffMenu.add(deleteStaff = new MenuItem("Delete Selected Staff"));

		Menu measureMenu = new Menu("Measure");
		measureMenu.add(timeSigMenuItem = new MenuItem("Time Signature"));
		measureMenu.add(tempoMenuItem = new MenuItem("Tempo"));
		Menu repeatsMenu = new Menu("Repeats");
		repeatsMenu.add(measureStartRepeat = new MenuItem("Start Repeat"));
		repeatsMenu.add(measureEndRepeat = new MenuItem("End Repeat"));
		repeatsMenu.add(measureSetRepeatCount = new MenuItem("Set Repeat Count (if end repeat)"));
		measureMenu.add(repeatsMenu);
		measureMenu.add(measureDoubleBar = new MenuItem("Double Bar"));

		Menu sectionMenu = new Menu("Section");
		// Shift plus comma and Shift plus period. DotTransform binds plain VK_PERIOD, and the
		// Shift flag keeps the two shortcuts distinct.
		sectionMenu.add(startSection = new MenuItem("Start",new MenuShortcut(KeyEvent.VK_COMMA,true)));
		sectionMenu.add(endSection = new MenuItem("End",new MenuShortcut(KeyEvent.VK_PERIOD,true)));
		measureMenu.add(sectionMenu);

		measureMenu.add(realignMeasure = new MenuItem("Realign Measure"));
		measureMenu.add(new MenuItem("-"));
		measureMenu.add(insertMeasure = new MenuItem("Insert Measure"));
		measureMenu.add(deleteMeasure = new MenuItem("Delete Measure"));
		measureMenu.add(deleteMeasureRange = new MenuItem("Delete Range of Measures"));	
		// Registration of the Staff, Measure and Edit items built above; an item left out here
		// stays inert.
		staffTreble.addActionListener(this);
		staffBass.addActionListener(this);
		staffTenor.addActionListener(this);
		staffAlto.addActionListener(this);
		staffPerc.addActionListener(this);
		staffInsSet.addActionListener(this);
		timeSigMenuItem.addActionListener(this);
		tempoMenuItem.addActionListener(this);
		copy.addActionListener(this);
		copyAux1.addActionListener(this);
		copyAux2.addActionListener(this);
		cut.addActionListener(this);
		paste.addActionListener(this);
		pasteWithMeasureInfo.addActionListener(this);
		selectAll.addActionListener(this);
		freeflowPaste.addActionListener(this);
		realignMeasure.addActionListener(this);
		insertMeasure.addActionListener(this);
		deleteMeasure.addActionListener(this);
		deleteMeasureRange.addActionListener(this);
		measureStartRepeat.addActionListener(this);
		measureEndRepeat.addActionListener(this);
		measureSetRepeatCount.addActionListener(this);
		startSection.addActionListener(this);
		endSection.addActionListener(this);
		pruneTies.addActionListener(this);
		recordToDisk.addActionListener(this);
		print.addActionListener(this);


		// project menu
		saveXML.addActionListener(this);
		saveAsXML.addActionListener(this);
		loadXML.addActionListener(this);
		transcribeMidifile.addActionListener(this);
		newScore.addActionListener(this);
		editScore.addActionListener(this);
		closeScore.addActionListener(this);
		exportScoreMUS.addActionListener(this);
		exportMusicXML.addActionListener(this);
		exportMIDIFile.addActionListener(this);
		viewErrors.addActionListener(this);
		measureDoubleBar.addActionListener(this);
		insertNewStaff.addActionListener(this);
		deleteStaff.addActionListener(this);


		// editmenu
		silentEdit.addItemListener(this);
		wrapOn.addItemListener(this);
		wrapOff.addItemListener(this);
		showInsOn.addItemListener(this);
		showInsOff.addItemListener(this);
		setProximity.addActionListener(this);
		setMidiDelay.addActionListener(this);
		setTimeAdvance.addActionListener(this);
		editNotes.addActionListener(this);
		editNoteText.addActionListener(this);
		

		// addNoteSubMenu appends to noteMenu, so the order of these calls fixes the order of the
		// Note submenus.
		Menu accidentalMenu = addNoteSubMenu("Accidental Spelling Preference");
		
		accidentalMenu.add(sharpMenuItem = new CheckboxMenuItem("Sharp",true));
		accidentalMenu.add(flatMenuItem = new CheckboxMenuItem("Flat",false));
		// The CheckboxMenuItem keys share this table with plain MenuItems; itemStateChanged and
		// actionPerformed both look in it.
		transformMenuHashtable.put(sharpMenuItem, new AccidentalPreferenceTransform(0));
		transformMenuHashtable.put(flatMenuItem, new AccidentalPreferenceTransform(1));
		
		sharpMenuItem.addItemListener(this);
		flatMenuItem.addItemListener(this);
		
		


		Menu transpositionMenu = addNoteSubMenu("Transposition");
		// Shortcuts U, J, O and L go to transposition arguments 1, -1, 12 and -12 in that order;
		// the overload without a shift flag binds them without Shift.
		addNotePropertiesTransform(transpositionMenu, new TranspositionTransform(1), KeyEvent.VK_U);
		addNotePropertiesTransform(transpositionMenu, new TranspositionTransform(-1), KeyEvent.VK_J);
		addNotePropertiesTransform(transpositionMenu, new TranspositionTransform(12), KeyEvent.VK_O);
		addNotePropertiesTransform(transpositionMenu, new TranspositionTransform(-12), KeyEvent.VK_L);
		
		// Calls without a menu argument put the item straight into the Note menu, after the
		// submenus added so far.
		addNotePropertiesTransform(new OctavaTransform(true));
		addNotePropertiesTransform(new OctavaTransform(false));
		addNotePropertiesTransform(new BeamTransform(), KeyEvent.VK_B);
		
		
		Menu durationMenu = addNoteSubMenu("Duration");
		// DotTransform() is bound to the period key; DotTransform(0) is added without a shortcut.
		addNotePropertiesTransform(durationMenu, new DotTransform(), KeyEvent.VK_PERIOD);
		addNotePropertiesTransform(durationMenu, new DotTransform(0));		
		addNotePropertiesTransform(durationMenu, new HalveTransform(), KeyEvent.VK_H);
		addNotePropertiesTransform(durationMenu, new DoubleTransform(), KeyEvent.VK_D);
		// Eight DurationTransform items with arguments 0 to 7, none with a shortcut.
		addNotePropertiesTransform(durationMenu, new DurationTransform(0));
		addNotePropertiesTransform(durationMenu, new DurationTransform(1));
		addNotePropertiesTransform(durationMenu, new DurationTransform(2));
		addNotePropertiesTransform(durationMenu, new DurationTransform(3));
		addNotePropertiesTransform(durationMenu, new DurationTransform(4));
		addNotePropertiesTransform(durationMenu, new DurationTransform(5));
		addNotePropertiesTransform(durationMenu, new DurationTransform(6));
		addNotePropertiesTransform(durationMenu, new DurationTransform(7));
		
		Menu tupletsMenu = addNoteSubMenu("Tuplets");		
		// Shortcuts 3, 5 and 7 match their tuplet arguments; 11 is bound to key 1 and argument 0
		// to key 0, all without Shift.
		addNotePropertiesTransform(tupletsMenu, new TupletTransform(3), KeyEvent.VK_3);
		addNotePropertiesTransform(tupletsMenu, new TupletTransform(5), KeyEvent.VK_5);
		addNotePropertiesTransform(tupletsMenu, new TupletTransform(7), KeyEvent.VK_7);
		addNotePropertiesTransform(tupletsMenu, new TupletTransform(11), KeyEvent.VK_1);
		addNotePropertiesTransform(tupletsMenu, new TupletTransform(0), KeyEvent.VK_0);
		
		Menu dynamicsMenu = addNoteSubMenu("Dynamics");
		// Nine dynamic items, arguments 0 through 8.
		for(int i = 0; i < 9; i++) {
			addNotePropertiesTransform(dynamicsMenu, new DynamicTransform(i));
		}
		addNotePropertiesTransform(new CrescTransform(true));
		addNotePropertiesTransform(new CrescTransform(false));
		
		Menu marksMenu = addNoteSubMenu("Marks");
		// Sixteen mark items, arguments 0 through 15.
		for(int i = 0; i < 16; i++)
		    addNotePropertiesTransform(marksMenu, new MarkTransform(i));
		addNotePropertiesTransform(new TieTransform(), KeyEvent.VK_T);
		addNotePropertiesTransform(new SlurTransform());

		// A separator in the Note menu, followed by the velocity and hold transforms, which take
		// this frame as a constructor argument.
		noteMenu.add(new MenuItem("-"));
		addNotePropertiesTransform(new VelocityTransform(this));
		addNotePropertiesTransform(new HoldTransform(this));



		
		// transforms menu
		Menu orderMenu = addUnaryTransformsSubMenu("Order");
		// A mnemonic of -1 adds the item without a shortcut.
		addUnaryCopyBufferTransform(orderMenu, new RetrogradeTransform(), -1);
		addUnaryCopyBufferTransform(orderMenu, new ScrambleTransform(), -1);


		// Without a menu argument the item goes directly into the Binary Copy Buffer Transforms
		// menu.
		addBinaryCopyBufferTransform(new ZipperTransform());

		// orchestra menu
		scoreSelectionMenu = new Menu("JScore Window");

		orchestraMenu = new Menu("Orchestra");
		// The orchestra items are created here but attached by buildOrchestraMenu, which re-adds
		// these same objects after each removeAll, so they keep their listeners and enabled state
		// across rebuilds.
		initMidi = new MenuItem("Init MIDI");
		newOrch = new Menu("New");
		newOrch.add(newJSynOrch = new MenuItem("JSyn Orchestra"));
		newOrch.add(newMidiOrch = new MenuItem("Midi Orchestra"));
		newOrch.add(newJSynMidiOrch = new MenuItem("Hybrid Orchestra"));
		loadOrch = new MenuItem("Load Orchestra");
		saveOrch = new MenuItem("Save Orchestra");
		patchOrch = new MenuItem("Patch JSyn Orchestra");
		// Patch, Load Instrument, both imports and Remove start disabled; displayScore and the
		// new-orchestra handlers enable them once an orchestra exists.
		patchOrch.setEnabled(false);
		patchLurkers = new MenuItem("Patch PlayLurker Instruments");
		
		loadIns = new MenuItem("Load Instrument");
		loadIns.setEnabled(false);
		
		importSynthNote = new MenuItem("Import JSyn SynthNote");
		importSynthNote.setEnabled(false);

		importSignalProcessor= new MenuItem("Import JSyn SignalProcessor");
		importSignalProcessor.setEnabled(false);

		saveIns = new MenuItem("Save Instrument");
		editIns = new MenuItem("Edit Instrument");
		removeIns = new MenuItem("Remove Instrument");
		removeIns.setEnabled(false);
		newJSynOrch.addActionListener(this);
		
		newMidiOrch.addActionListener(this);
		newJSynMidiOrch.addActionListener(this);
		
		loadOrch.addActionListener(this);
		patchOrch.addActionListener(this);
		patchLurkers.addActionListener(this);
		saveOrch.addActionListener(this);
		loadIns.addActionListener(this);
		importSynthNote.addActionListener(this);
		importSignalProcessor.addActionListener(this);
		saveIns.addActionListener(this);
		editIns.addActionListener(this);
		removeIns.addActionListener(this);
		initMidi.addActionListener(this);
		setFlashLatency.addActionListener(this);

		//orchestra menu build
		buildOrchestraMenu();

		mainMenuBar.add(projectMenu);
		mainMenuBar.add(editMenu);
		mainMenuBar.add(transformsMenu);
		mainMenuBar.add(noteMenu);
		mainMenuBar.add(staffMenu);
		mainMenuBar.add(measureMenu);

		mainMenuBar.add(orchestraMenu);
		mainMenuBar.add(scoreSelectionMenu);
		setMenuBar(mainMenuBar);

		// Applies the applet flag held by Score; when it is set, the file-related items are
		// disabled and quitting is blocked.
		isApplet(Score.getIsApplet());
	}
	
	
	/**
	 * Rebuilds the Orchestra menu from scratch: fixed entries, the JSyn submenu with any plugin
	 * menus, then one checkbox per instrument of the current score's orchestra.
	 */
	void buildOrchestraMenu() {
		// Read before removeAll clears the checkboxes, so the instrument at the same index stays
		// checked after the rebuild. On the very first call the menu is empty and base is 0, so
		// the loop in getSelectedInstrumentIndex does not run and it returns -1, leaving nothing
		// checked.
		int currentInsIndex = getSelectedInstrumentIndex();
		orchestraMenu.removeAll();
		orchestraMenu.add(initMidi);
		orchestraMenu.add(newOrch);
		orchestraMenu.add(loadOrch);
		orchestraMenu.add(saveOrch);
		orchestraMenu.add(patchOrch);
		orchestraMenu.add(patchLurkers);
		orchestraMenu.add(new MenuItem("-"));
		jsynSubmenu = new Menu("JSyn");
		jsynSubmenu.add(importSynthNote);
		jsynSubmenu.add(importSignalProcessor);
		jsynSubmenu.add(new MenuItem("-"));
		// buildHierachicalMenus always creates synthNoteMenu and synthNoteSPMenu together, so
		// testing one covers both.
		if (synthNoteMenu != null) {
			jsynSubmenu.add(synthNoteMenu);
			jsynSubmenu.add(synthNoteSPMenu);
		}
		orchestraMenu.add(jsynSubmenu);
		orchestraMenu.add(loadIns);
		orchestraMenu.add(saveIns);
		orchestraMenu.add(editIns);
		orchestraMenu.add(removeIns);
		orchestraMenu.add(new MenuItem("-"));
		// Recorded after the 13 fixed entries, so every lookup that subtracts it maps menu
		// positions to orchestra indexes.
		orchestraBaseIndex = orchestraMenu.getItemCount();
		CheckboxMenuItem cc;
		if ((currentScore != null) && (currentScore.getOrchestra() != null)) {
			int i = 0;
			// Checkboxes are added in enumeration order with a running counter i, so the i-th
			// checkbox matches the counter compared with currentInsIndex.
			for (Enumeration e = currentScore.getOrchestra().elements(); e.hasMoreElements() ;) {
				Instrument ins = (Instrument)e.nextElement();
				cc = new CheckboxMenuItem(ins.getName(), (currentInsIndex == i));
				orchestraMenu.add(cc);
				cc.addItemListener(this);
				i++;
			}
		}
	}
	
	public ByteArrayOutputStream getScoreFrameErrors() { return scoreFrameErrors; }

	
	/**
	 * Scans the instrument checkboxes and returns the index of the first checked one, relative to
	 * orchestraBaseIndex. With none checked, currentIndex stays -1 and the result is -1 - base,
	 * for example -14 with base 13; callers treat any negative value as no selection. The cast
	 * relies on every item from the base on being a CheckboxMenuItem, which every code path that
	 * appends to orchestraMenu keeps.
	 */
	int getSelectedInstrumentIndex() {
		int currentIndex = -1, i;
		for(i = orchestraBaseIndex; i < orchestraMenu.getItemCount(); i++)
			if (((CheckboxMenuItem)orchestraMenu.getItem(i)).getState()) {
				currentIndex = i;
				break;
			}
		return (currentIndex-orchestraBaseIndex);
	}

	// uncheck every instrument in the Orchestra menu
	void deselectAllInstruments() {
		// Called before a newly added instrument's checkbox is checked, so that at most one
		// instrument stays checked.
		for(int i = orchestraBaseIndex; i < orchestraMenu.getItemCount(); i++)
			((CheckboxMenuItem) orchestraMenu.getItem(i)).setState(false);
	}
	
	/**
	 * Disables New JSyn Orchestra, New MIDI Orchestra and Init MIDI; the Hybrid entry is not
	 * touched.
	 */
	public void noSound() {
		newJSynOrch.setEnabled(false);
		newMidiOrch.setEnabled(false);
		initMidi.setEnabled(false);
	}
	
	/**
	 * Stores the flag in Score for the whole program. When true, it disables file and recording
	 * items, marks the frame unsaveable and adds a closing listener that calls quit; because
	 * saveable is now false, that call returns without prompting or exiting. Passing false
	 * re-enables nothing.
	 */
	public void isApplet(boolean isApplet) {
		Score.setIsApplet(isApplet);
		if (isApplet) {
			saveXML.setEnabled(false);
			saveAsXML.setEnabled(false);
			loadXML.setEnabled(false);
			transcribeMidifile.setEnabled(false);
			print.setEnabled(false);
			
			loadIns.setEnabled(false);
			saveIns.setEnabled(false);
			
			newMidiOrch.setEnabled(false);
			newJSynMidiOrch.setEnabled(false);
			loadOrch.setEnabled(false);
			saveOrch.setEnabled(false);
			recordToDisk.setEnabled(false);

			saveable = false;
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent event) {
					quit();
				}
			});
			
		} 
	}

	/**
	 * Returns the new submenu so callers can fill it through the menu-taking add overloads.
	 */
	public Menu addNoteSubMenu(String menuLabel) {
		Menu m = new Menu(menuLabel);
		noteMenu.add(m);
		return m;
	}
	/**
	 * Add a ScoreReporter plugin
	 */
	
	public void addScoreReporter(ScoreReporter reporter) {
	    // The reporter's name becomes the item label, and the item object is the key that
	    // actionPerformed uses to find the reporter.
	    MenuItem mi = new MenuItem(reporter.getName());
	    scoreReporterHashtable.put(mi, reporter); 
	    projectMenu.add(mi);
        mi.addActionListener(this);
	}

	/**
	 * Add a submenu to the Unary Copy Buffer Transforms menu.
	 */
	public Menu addUnaryTransformsSubMenu(String menuLabel) {
		// Submenus go inside the Unary Copy Buffer Transforms menu; the unary transforms added to
		// them still register in unaryTransformMenuHashtable.
		Menu m = new Menu(menuLabel);
		unaryCopyBufferTransformsMenu.add(m);
		return m;
	}
	public Menu addBinaryTransformsSubMenu(String menuLabel) {
		Menu m = new Menu(menuLabel);
		binaryCopyBufferTransformsMenu.add(m);
		return m;
	}
	/**
	 * Each shorter overload fills defaults: a null menu means the Note menu itself, -1 means no
	 * shortcut, and shift defaults to false.
	 */
	public void addNotePropertiesTransform(NotePropertiesTransform transform) {
		addNotePropertiesTransform(null, transform, -1);
	}
	public void addNotePropertiesTransform(NotePropertiesTransform transform, int mnemonic) {
		addNotePropertiesTransform(null, transform, mnemonic);
	}
	public void addNotePropertiesTransform(Menu menu, NotePropertiesTransform transform) {
		addNotePropertiesTransform(menu, transform, -1);
	}
	public void addNotePropertiesTransform(Menu menu, NotePropertiesTransform transform, int mnemonic) {
		addNotePropertiesTransform(menu, transform, mnemonic, false); // default no shift
	}
	/**
	 * Builds the item, placing it in the given menu or in noteMenu when null, and records it in
	 * transformMenuHashtable so actionPerformed can find the transform by item.
	 */
	public void addNotePropertiesTransform(Menu menu, NotePropertiesTransform transform,
	int mnemonic, boolean shift) {
		MenuItem m;
		if (mnemonic != -1)  // note transforms default no shift
			m = new MenuItem(transform.getName(),new MenuShortcut(mnemonic, shift));
		else
			m = new MenuItem(transform.getName());
		if (menu == null)
			noteMenu.add(m);
		else
			menu.add(m);
		m.addActionListener(this);
		transformMenuHashtable.put(m, transform);
	}
	public void addUnaryCopyBufferTransform (UnaryCopyBufferTransform transform) {
		addUnaryCopyBufferTransform(null, transform, -1);
	}
	public void addUnaryCopyBufferTransform (UnaryCopyBufferTransform transform, int mnemonic) {
		addUnaryCopyBufferTransform(null, transform, mnemonic);
	}
	/**
	 * Same pattern as the note transforms, but the shortcut is always created without Shift.
	 */
	public void addUnaryCopyBufferTransform (Menu menu, UnaryCopyBufferTransform transform, int mnemonic) {
		MenuItem m;
		if (mnemonic != -1)
			m = new MenuItem(transform.getName(),new MenuShortcut(mnemonic));
		else
			m = new MenuItem(transform.getName());
		if (menu == null)
			unaryCopyBufferTransformsMenu.add(m);
		else
			menu.add(m);
		m.addActionListener(this);
		unaryTransformMenuHashtable.put(m, transform);
	}
	public void addBinaryCopyBufferTransform(BinaryCopyBufferTransform transform) {
		addBinaryCopyBufferTransform(null,transform, -1);
	}
	public void addBinaryCopyBufferTransform(BinaryCopyBufferTransform transform, int mnemonic) {
		addBinaryCopyBufferTransform(null, transform, mnemonic);
	}
	/**
	 * Same pattern for binary transforms; the mapping lands in binaryTransformMenuHashtable.
	 */
	public void addBinaryCopyBufferTransform(Menu menu, BinaryCopyBufferTransform transform, int mnemonic) {
		MenuItem m;
		if (mnemonic != -1)
			m = new MenuItem(transform.getName(),new MenuShortcut(mnemonic));
		else
			m = new MenuItem(transform.getName());
		if (menu == null)
			binaryCopyBufferTransformsMenu.add(m);
		else
			menu.add(m);
		m.addActionListener(this);
		binaryTransformMenuHashtable.put(m, transform);
	}
	/**
	 * The cast holds because addScore only ever adds CheckboxMenuItems to this menu.
	 */
	void uncheckAllScoreSelectionMenuItems() {
		for(int i = 0; i < scoreSelectionMenu.getItemCount(); i++)
			((CheckboxMenuItem) scoreSelectionMenu.getItem(i)).setState(false);
	}
	/**
	 * Refreshes the title so the trailing " *" appears or disappears. The title is built from
	 * currentScore, not from the score argument, so it always reflects the displayed score.
	 */
	public void notifyDirty(Score score, boolean isDirty) {
		setTitleFromCurrentScore();
	}
    /**
     * lastScore is updated before currentScore changes, so displayCurrentScore can stop the mixer
     * panel of the score that was showing.
     */
    public void addScore(Score s) {
    		scores.addElement(s);
    		s.addDirtyListener(this);
    		uncheckAllScoreSelectionMenuItems();
    		CheckboxMenuItem scoreMenuItem = new CheckboxMenuItem(s.getName(),true);
    		scoreSelectionMenu.add(scoreMenuItem);
    		scoreMenuItem.addItemListener(this);
        lastScore = currentScore;  
    		currentScore = s;
          	displayCurrentScore();
	}
    /**
     * Does nothing when only one score remains, so there is always a current score to display. The
     * menu position is read before removeElement changes the Vector, then the first score is
     * selected whichever one was removed; with three scores, removing the second leaves two and
     * displays the first.
     */
    public void removeScore(Score s) {
    		if (scores.size() > 1) {
    			int currentScorePosition = scores.indexOf(s);
    			scores.removeElement(s);
    			s.removeDirtyListener(this);
    			scoreSelectionMenu.remove(currentScorePosition);
    			uncheckAllScoreSelectionMenuItems();
    			((CheckboxMenuItem) scoreSelectionMenu.getItem(0)).setState(true);
    			lastScore = currentScore;
    			currentScore = (Score)scores.elementAt(0);
    			displayCurrentScore();
    		}
    		
    	}
	/**
	 * Goes through removeScore, so the last remaining score cannot be closed.
	 */
	void handleCloseScore() {
		//Closing a score just means remove the current score from list
		removeScore(currentScore);
	}
	/** Whether displaying a score opens its mixer window. */
	boolean autoOpenMixerFrame = true;
	/** A window that a ScoreFrameHider closes along with this frame. */
	java.awt.Window popupWindow;

	/** This frame as an AWT component, for dialogs that need a parent. */
	public java.awt.Component getComponent() {
		return this;
	}

	/** Save the current score under its file name, asking for one if it has none. */
	void saveScore() {
		handleSaveXML();
	}

	public void setAutoOpenMixerFrame(boolean b) {
		// Only displayScore reads this flag; the orchestra load and import handlers show the mixer
		// frame regardless of it.
		autoOpenMixerFrame = b;
	}

	/** Closing the window hides it when running as an applet, and quits otherwise. */
	void handleWindowClosing() {
		if (Score.getIsApplet())
			setVisible(false);
		else
			quit();
	}

	/**
	 * Width is 100 pixels per mixer fader, height is fixed at 180: four faders give 400 by 180.
	 * Callers check that the orchestra and its mixer panel are non-null first.
	 */
	void setMixerFrameSize() {
        mixerFrame.setSize(100*currentScore.getOrchestra().getMixerPanel().getNumFaders(),180);
    }
	/**
	 * The selection index comes from the item's position in scoreSelectionMenu and is used
	 * directly on the scores Vector. Reselecting the current score only re-checks its item and
	 * does not redisplay it.
	 */
	void handleScoreSelect(int currentSelection) {
		uncheckAllScoreSelectionMenuItems();
		((CheckboxMenuItem) scoreSelectionMenu.getItem(currentSelection)).setState(true);
		if ((Score)scores.elementAt(currentSelection) != currentScore) {
			lastScore = currentScore;
			currentScore = (Score)scores.elementAt(currentSelection);
			displayCurrentScore();
		}		
	}
	/**
	 * Title is the score name, then " ( file )" when a file name is recorded, then " *" when
	 * dirty: a dirty score "Etude" saved as Etude.xml shows "Etude ( Etude.xml ) *".
	 */
	private void setTitleFromCurrentScore() {
	    String baseTitle = currentScore.getName();
	    if (scoreFilenameHash.containsKey(currentScore)) 
	       baseTitle += " ( "+scoreFilenameHash.get(currentScore)+" )";
		if (currentScore.getDirty())
	    	setTitle(baseTitle+" *");
	    else
	 		setTitle(baseTitle);
	}
	    
	public void displayCurrentScore() {
		displayScore(currentScore);
	}
	/**
	 * Order matters: stop the old mixer, switch the current score, rebuild the top panel, add the
	 * canvas on the first call, resize, enable orchestra items, swap the mixer panel, rebuild the
	 * Orchestra menu from the new orchestra, and render.
	 */
	public void displayScore(Score s) {
        if((lastScore != null) && (lastScore.getOrchestra() != null) && lastScore.getOrchestra().getMixerPanel() != null) {
        	System.out.println("displayScore mixer panel stopping lastScore...");
		    lastScore.getOrchestra().getMixerPanel().stop();
        }
		currentScore = s;
		currentScore.ownCanvas();
		setTitleFromCurrentScore();
		topPanel.removeAll();
		// The control panel goes West and the edit panel East, replacing the previous score's
		// panels.
		topPanel.add("West",currentScore.getControlPanel().getComponent());
		topPanel.add("East", currentScore.getScoreEditPanel());
		if (!hasTopPanel) {
			add("North",topPanel);
		}
		topPanel.validate();
		// The scroll pane is created and added only on the first display; later displays do not
		// add another one.
		if (!hasCanvas) {
			Container p = new ScrollPane();
			p.add(currentScore.getScoreCanvas().getComponent());
			add(p);
			hasCanvas = true;
			System.out.println("Added canvas to score frame");
		}
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Width is the layout width plus 20, capped at the screen width but never below 800;
		// height is the layout height plus 175, capped at the screen height. A 1000 by 600 layout
		// on a 1280 by 1024 screen gives 1020 by 775; a 600-wide layout gives width 800.
		setSize(Math.max(800, Math.min(d.width, currentScore.getLayoutWidth() + 20)), Math.min(d.height, currentScore.getLayoutHeight()+175));
		validate();
		if (currentScore.getOrchestra() != null) {
			loadIns.setEnabled(true);
			removeIns.setEnabled(true);
			saveIns.setEnabled(true);
			saveOrch.setEnabled(true);
			
			// The JSyn import and patch items are enabled only for orchestra types 0 and 2.
			if ((currentScore.getOrchestra().getOrchestraType() == 0)
			    || (currentScore.getOrchestra().getOrchestraType() == 2)){
			    enableJSynMenuItems();
			}
		}
		// The mixer frame is always emptied; it is filled, started and resized only when the new
		// orchestra has a mixer panel, otherwise it stays empty and its visibility is unchanged.
		mixerFrame.removeAll();
		if ((currentScore.getOrchestra() != null) && (currentScore.getOrchestra().getMixerPanel() != null)) {
			mixerFrame.add(currentScore.getOrchestra().getMixerPanel());
			currentScore.getOrchestra().getMixerPanel().start();
			setMixerFrameSize();
			mixerFrame.setVisible(autoOpenMixerFrame);
		}
		// Runs after currentScore is switched, so the checkboxes list the new score's instruments
		// while keeping the previously checked position.
		buildOrchestraMenu();
		currentScore.render();
	}
	
	/**
	 * The plugin menus exist only after a scan, hence the null checks.
	 */
	private void enableJSynMenuItems() {

	    importSynthNote.setEnabled(true);
	    importSignalProcessor.setEnabled(true);
	    patchOrch.setEnabled(true);
	    if (synthNoteMenu != null) {
	        synthNoteMenu.setEnabled(true);
	    }
	    if (synthNoteSPMenu != null) {
	        synthNoteSPMenu.setEnabled(true);
	    }
	}
	
	public Score getCurrentScore() {
		return currentScore;
	}

	
    /**
     * Applies the transform to the current selection and re-renders; with an empty selection only
     * an alert is shown.
     */
    void handleNotePropertiesTransform(NotePropertiesTransform trans) {
    		if (!currentScore.selectionBuffer.isEmpty()) {
    			trans.operate(currentScore, currentScore.selectionBuffer);
    			currentScore.render();
    		} else {
    			alert("Nothing Selected");
    		}
    }
    /**
     * Works on the static copy buffer that all scores share; the score is not re-rendered here.
     */
    void handleUnaryTransform(UnaryCopyBufferTransform trans) {
    		if (!Score.copyBuffer.isEmpty()) 
    			trans.operate(Score.copyBuffer);
    		else {
    			alert("Nothing in Copy Buffer");
    		}
    }
    /**
     * Aux buffers 1 and 2 are the inputs, filled by the Copy Special items, and the result goes
     * into the main copy buffer. Buffer 1 is checked first, so with both empty the alert names
     * buffer 1.
     */
    void handleBinaryTransform(BinaryCopyBufferTransform trans) {
    		if (Score.auxCopyBuffer1.isEmpty()) 
    			alert("Nothing in Aux Copy Buffer 1");
    		else if (Score.auxCopyBuffer2.isEmpty()) 
    			alert("Nothing in Aux Copy Buffer 2");	
    		else {
    			trans.operate(Score.auxCopyBuffer1, Score.auxCopyBuffer2, Score.copyBuffer);
    		}
    }
    /**
     * Copies the time signature forward, starting after the start measure and stopping at the
     * first measure whose signature was set by hand, which keeps it and every later measure
     * unchanged. Setting 3/4 on index 1 with index 4 hand-set changes indexes 2 and 3 only.
     */
    void changeLaterTimeSigs(int numBeats, int beatValue, Measure start) {
    		int currentIndex = start.getMeasureIndex();
    		int numMeasures = currentScore.size();
    		for(int i = currentIndex+1; i < numMeasures; i++) {
	    		Measure measure = currentScore.getMeasure(i);
	    		if (measure.getTimeSigSetByHand()) return;
	    		measure.setTimeSig(numBeats, beatValue);
    		}
    }
	/**
	 * Called back by TimeSigDialog. The selected measure is marked as set by hand, so later
	 * propagation from earlier measures stops here; the result is applied to whichever measure is
	 * selected when the callback arrives.
	 */
	public void processTimeSigResult(int numBeats, int beatValue, boolean isOK) {
    		if (isOK) {
			currentScore.getSelectedMeasure().setTimeSig(numBeats, beatValue);
			currentScore.getSelectedMeasure().setTimeSigSetByHand(true);
			changeLaterTimeSigs(numBeats, beatValue, currentScore.getSelectedMeasure());
			currentScore.render();
    		} else
    			System.out.println("Cancelled TS");
    }

    /**
     * Same forward propagation as the time signatures, stopping at the first measure whose tempo
     * was set by hand.
     */
    void changeLaterTempos(double tempoBPM, Measure start) {
    		int currentIndex = start.getMeasureIndex();
    		int numMeasures = currentScore.size();
    		for(int i = currentIndex+1; i < numMeasures; i++) {
	    		Measure measure = currentScore.getMeasure(i);
	    		if (measure.getTempoSetByHand()) return;
	    		measure.setTempo(tempoBPM);
    		}
    }
	/**
	 * Called back by TempoDialog; the int tempo widens to the double that changeLaterTempos takes.
	 */
	public void processTempoResult(int tempoBPM, boolean isOK) {
    		if (isOK) {
			currentScore.getSelectedMeasure().setTempo(tempoBPM);
			currentScore.getSelectedMeasure().setTempoSetByHand(true);
			changeLaterTempos(tempoBPM, currentScore.getSelectedMeasure());
			currentScore.render();
    		} else
    			System.out.println("Cancelled tempo");
    }

  	/**
  	 * Propagates along one staff row, with the same staff index in each later measure, until the
  	 * first staff whose clef was set by hand. Each changed staff is laid out again so its contents
  	 * follow the new clef.
  	 */
  	void changeLaterStaffClefs(Clef clef, Staff start) {
    		int currentStaff = start.getStaffIndex();
    		int currentMeasure = start.getMeasure().getMeasureIndex();
    		int numMeasures = currentScore.size();
    		for(int i = currentMeasure+1; i < numMeasures; i++) {
    			Staff s = currentScore.getMeasure(i).getStaff(currentStaff);
    			if (s.getClefSetByHand())
    				break;
    			else {
    				s.setClef(clef);
    				s.layoutChildren();
    			}
    		}
    }
    /**
     * Marks the selected staff as set by hand before propagating, so its own clef acts as a
     * stopping point for later changes made further left.
     */
    void handleClefChange(Clef clef) {
		Staff s = currentScore.getSelectedStaff();
		if (s != null) {
			s.setClef(clef);
			s.setClefSetByHand(true);
			s.layoutChildren();
			changeLaterStaffClefs(clef,s);
			currentScore.render();
		} else {
		    alert("No staff selected");
		}
    }
  	/**
  	 * Stops only at a staff that was set by hand and whose key signature has at least one
  	 * accidental. A hand-set "C/a" staff, with zero accidentals, is overwritten and propagation
  	 * continues past it.
  	 */
  	void changeLaterStaffKeySignatures(KeySignature keySig, Staff start) {
    		int currentStaff = start.getStaffIndex();
    		int currentMeasure = start.getMeasure().getMeasureIndex();
    		int numMeasures = currentScore.size();
    		for(int i = currentMeasure+1; i < numMeasures; i++) {
    			Staff s = currentScore.getMeasure(i).getStaff(currentStaff);
    			if (s.getKeySignatureSetByHand() && (s.getKeySignature().getNumAccidentals() > 0))
    				break;
    			else {
    				s.setKeySignature(keySig);
    				s.layoutChildren();
    			}
    		}
    }
    /**
     * The menu label is converted to a KeySignature by KeySignature.keyNameToKeySignature.
     */
    void handleKeySignatureChange(String keySigKey) {
		Staff s = currentScore.getSelectedStaff();
		if (s != null) {
	    		KeySignature keySig = KeySignature.keyNameToKeySignature(keySigKey);
			s.setKeySignature(keySig);
			s.setKeySignatureSetByHand(true);
			s.layoutChildren();
			changeLaterStaffKeySignatures(keySig, s);
			currentScore.render();
		} else {
		    alert("No staff selected");
		}
    }
    /**
     * The dialog title shows the measure number one-based: index 4 shows "Measure 5". The result
     * comes back through processTimeSigResult.
     */
    void handleTimeSigChange() {
    		Measure selectedMeasure = currentScore.getSelectedMeasure();
		if (selectedMeasure != null) {
			int measureIndex = selectedMeasure.getMeasureIndex();
			TimeSigDialog d = new TimeSigDialog(this, selectedMeasure.getTimeSig(), ("Measure "+(measureIndex+1)),"Set Time Signature");
			d.setVisible(true);
		} else {
            alert("No measure selected");
		}

    }
    void handleTempoChange() {
    		Measure selectedMeasure = currentScore.getSelectedMeasure();
		if (selectedMeasure != null) {
			int measureIndex = selectedMeasure.getMeasureIndex();
			TempoDialog d = new TempoDialog(this, selectedMeasure.getTempo(), ("Measure "+(measureIndex+1)),"Set Tempo");
			d.setVisible(true);
		} else {
            alert("No measure selected");
		}

    }
 	/**
 	 * actionPerformed passes the main copy buffer or one of the two aux buffers, so one method
 	 * serves all three Copy items.
 	 */
 	void handleCopy(CopyBuffer buf) {
    		if (currentScore.selectionBuffer.isEmpty())
			alert("Nothing selected to Copy");
		else {
	        	currentScore.getEditManager().copy(buf);
        }
    }
  	void handleCut() {
    		if (currentScore.selectionBuffer.isEmpty())
			alert("Nothing selected to Cut");
		else
	        	currentScore.getEditManager().cut();
    }
   	/**
   	 * Pasting needs something in the copy buffer and a selected staff as the destination; the same
   	 * two checks guard the other paste variants.
   	 */
   	void handlePaste() {
    		if (Score.copyBuffer.isEmpty())
			alert("Nothing in Copy buffer to Paste");
		else if (currentScore.getSelectedStaff() == null)
			alert("First click somewhere to paste");
		else
	        	currentScore.getEditManager().paste();
    }
   	void handlePasteWithMeasureInfo() {
    		if (Score.copyBuffer.isEmpty())
			alert("Nothing in Copy buffer to Paste");
		else if (currentScore.getSelectedStaff() == null)
			alert("First click somewhere to paste");
		else
	        	currentScore.getEditManager().pasteWithMeasureInfo();
    }
    void handleEditNotes() {
    		if (currentScore.selectionBuffer.isEmpty())
			alert("Nothing selected to Edit");
		else
	        	currentScore.getEditManager().editNotes();		
    }
    /**
     * Only the first element of the selection is edited, and it is cast to Note.
     */
    void handleEditNoteText() {
    		if (currentScore.selectionBuffer.isEmpty())
			alert("Nothing selected to Edit");
		else {
	        	Note note = (Note)currentScore.selectionBuffer.elementAt(0);
	        	(new NoteTextEditor(this, note)).setVisible(true);
        }		
    }
    
    void handleSelectAll() {
        currentScore.getEditManager().selectAll();
    }
    
    void handleFreeflowPaste() {
    		if (Score.copyBuffer.isEmpty())
			alert("Nothing in Copy buffer to freeflow paste");
		else if (currentScore.getSelectedStaff() == null)
			alert("First click somewhere to paste");
		else
	        	currentScore.getEditManager().freeflowPaste();
    }
    
	/**
	 * Refuses to delete when one measure is left, so the score always keeps at least one.
	 */
	void handleDeleteMeasure() {
		if (currentScore.getSelectedMeasure() == null)
			alert("First click in a measure to delete");
		else {
			if (currentScore.size() > 1)
				currentScore.getEditManager().deleteMeasure();
			else
			    alert("Cannot delete: only one measure left");
		}
    }
	/**
	 * The range is read right after setVisible returns, so the dialog must block until it is
	 * closed. With 10 measures and index 7 selected, a count of 4 reaches past the end and is
	 * refused, a count of 3 removes indexes 7 to 9, a count of 10 is refused as the whole score,
	 * and 0 or less does nothing.
	 */
	void handleDeleteMeasureRange() {
		if (currentScore.getSelectedMeasure() == null)
		    alert("First click in a measure to delete");
		else {
		    int numScoreMeasures = currentScore.size();
			if (numScoreMeasures > 1) {
			    DeleteMeasureRangeDialog d = new DeleteMeasureRangeDialog(this, currentScore);
			    d.setVisible(true);
			    int numMeasuresToDelete = d.getNumMeasuresToDelete();
			    if ((currentScore.getSelectedMeasure().getMeasureIndex()+numMeasuresToDelete) > currentScore.size())
			        alert("Cannot delete: end of range exceeds end of score");
			    else if (numMeasuresToDelete == currentScore.size())
			        alert("Cannot delete: range equals score size!");
			    else if (numMeasuresToDelete > 0)
			        currentScore.getEditManager().deleteMeasureRange(numMeasuresToDelete);
			} else
			    alert("Cannot delete: only one measure left");
		}
    }
	void handleInsertMeasure() {
		if (currentScore.getSelectedMeasure() == null)
			alert("First click in a measure to insert before");
		else {
			currentScore.getEditManager().insertMeasure();
		}
    }
	void handleRealignMeasure() {
		if (currentScore.getSelectedMeasure() == null)
			alert("First click in a measure to realign");
		else {
			currentScore.getEditManager().realignMeasure();
		}
	}
	void handleRenderPostScript() {
		currentScore.renderPostScript();
    }
	void handleKillPostScript() {
		currentScore.killPostScript();
	}

    /**
     * The menu item toggles the bar on each use rather than setting it.
     */
    void handleMeasureDoubleBar() {
		if (currentScore.getSelectedMeasure() == null)
			alert("First click in a measure");
		else {
			Measure measure = currentScore.getSelectedMeasure();
			measure.setDoubleBar(! measure.getDoubleBar());
			currentScore.render();
		}
    }
    void handleMeasureStartRepeat() {
		if (currentScore.getSelectedMeasure() == null)
			alert("First click in a measure");
		else {
			Measure measure = currentScore.getSelectedMeasure();
			measure.setRepeatStart(! measure.getRepeatStart());
			currentScore.render();
		}
    }
    /**
     * Toggles the end repeat and raises the repeat count to at least 1: a count of 0 becomes 1,
     * while 3 stays 3. The count is raised even when the repeat is being turned off.
     */
    void handleMeasureEndRepeat() {
		if (currentScore.getSelectedMeasure() == null)
			alert("First click in a measure");
		else {
			Measure measure = currentScore.getSelectedMeasure();
			measure.setRepeatEnd(! measure.getRepeatEnd());
			measure.setNumRepeats(Math.max(measure.getNumRepeats(),1));
			currentScore.render();
		}
    }
    /**
     * The count dialog is offered only for measures that already end a repeat.
     */
    void handleMeasureSetRepeatCount() {
		if (currentScore.getSelectedMeasure() == null)
			alert("First click in a measure");
		else {
			Measure measure = currentScore.getSelectedMeasure();
			if (measure.getRepeatEnd()) {
			    (new RepeatCountDialog(this, measure, "JMSL Score", "Set Repeat Count for this Measure")).setVisible(true);
			} else
			    alert("Cannot set repeat count on a measure that does not have an End Repeat");
		}
    }    
    /**
     * The section boundaries are stored on the score by measure index.
     */
    void handleStartSection() {
		if (currentScore.getSelectedMeasure() == null)
			alert("First click in a measure");
		else {
			int measureIndex = currentScore.getSelectedMeasure().getMeasureIndex();
			currentScore.setSectionStart(measureIndex);
		}
    }
    void handleEndSection() {
		if (currentScore.getSelectedMeasure() == null)
			alert("First click in a measure");
		else {
			int measureIndex = currentScore.getSelectedMeasure().getMeasureIndex();
			currentScore.setSectionEnd(measureIndex);
		}
    }
    /**
     * This frame is both the dialog's parent and its NewScoreListener, so the new score arrives in
     * notifyNewScore.
     */
    void handleNewScore() {
    		Score.openNewScoreDialog(this, this);
    }
    /**
     * After the properties dialog, the score is redisplayed and its menu item relabelled at the
     * same position so the menu shows a renamed score's new name.
     */
    void handleEditScore() {
    		currentScore.openEditScoreDialog(this);
    		displayCurrentScore();
    		int currentScorePosition = scores.indexOf(currentScore);
			((CheckboxMenuItem) scoreSelectionMenu.getItem(currentScorePosition)).setLabel(currentScore.getName());
    }
    public void notifyNewScore(Score newScore) {
    		addScore(newScore);
    		// Records name + ".xml" as the base file name. If the name begins with "Untitled",
    		// handleSaveXML treats the entry as not yet chosen and opens Save As instead.
    		scoreFilenameHash.put(newScore,newScore.getName()+".xml");
    }
    void saveScore(String filenameWithPath) throws IOException {
    		boolean isZIP = false;
		// Only the exact endings ".ZIP", ".zip" and ".Zip" select ZIP output; other spellings get
		// the xml treatment.
		if (filenameWithPath.endsWith(".ZIP") || filenameWithPath.endsWith(".zip")|| filenameWithPath.endsWith(".Zip")) {
			isZIP = true;
		}
        if (!isZIP) {
			// The same appendIfNeeded rule is applied in handleSaveAsXML, so the recorded file
			// name matches the file actually written.
			String f = FilenameTool.appendIfNeeded(filenameWithPath, "xml");
			PrintWriter p = new PrintWriter(new BufferedOutputStream(new FileOutputStream(f)));
			currentScore.writeXML(p);
			p.close();
        } else {
        	// write XML to a ByteArrayOutputStream, then write the contents of the
        	// stream to a ZIP stream.
        	ByteArrayOutputStream bos = new ByteArrayOutputStream();
        	PrintWriter p = new PrintWriter(bos);
			currentScore.writeXML(p);
			p.close();
			
			byte[] scoreInXMLform = bos.toByteArray();
			ZipOutputStream zipos = new ZipOutputStream(new FileOutputStream(filenameWithPath));
			zipos.setComment("JMSL Score document. JMSL by Alex Sample and Sam Placeholder, visit www.jmsl-project.example");
			// The single entry is named after the score, with no extension.
			ZipEntry zentry = new ZipEntry(currentScore.getName());
			zentry.setSize(scoreInXMLform.length);
			zipos.putNextEntry(zentry);
			zipos.write(scoreInXMLform);
			zipos.closeEntry();
			zipos.close();
			zipos = null;
        }

		
    }
    /**
     * Falls back to Save As when there is no directory, no recorded name, or a name beginning
     * "Untitled". The directory is the shared xmlDir, i.e. whichever directory the last load,
     * save-as or transcribe dialog chose, not one stored per score.
     */
    void handleSaveXML() {
		try {
    		String currentScoreBasicFilename = null;
    		if (scoreFilenameHash.containsKey(currentScore))
    			currentScoreBasicFilename = (String)scoreFilenameHash.get(currentScore);
			if ((xmlDir == null) || (currentScoreBasicFilename == null) || (currentScoreBasicFilename.startsWith("Untitled"))) {
				handleSaveAsXML();
				return;
			}
			
			String fullFilename = xmlDir + currentScoreBasicFilename;
			saveScore(fullFilename);
			// The dirty flag is cleared only after saveScore returns without an IOException.
			currentScore.setDirty(false);
		} catch (IOException  e) {
    			alert("Error saving Score XML: "+e);
		}
    }
    
    /**
     * Save As prefills the recorded name, writes the file, then records the name, renames the
     * score, clears the dirty flag and refreshes the title. Cancelling the dialog leaves null
     * names and nothing changes.
     */
    void handleSaveAsXML() {
		try {
	    	FileDialog d;
    		d = new FileDialog(this, "Save Score", FileDialog.SAVE);
			d.setDirectory(xmlDir);
    		if (scoreFilenameHash.containsKey(currentScore)) {
    			String bn = (String)scoreFilenameHash.get(currentScore);
    			if (bn != null) d.setFile(bn);
    		}
			d.setVisible(true);
			String dirName = d.getDirectory();
			String baseFName = d.getFile();
			if ((dirName != null) && (baseFName != null)) {
				xmlDir = dirName;
				saveScore(dirName + baseFName);
				String baseFNamePlusXML;
				// stupid dependency on naming convention. This is to choose not to append ".xml"
				// when the saving takes place in a ZIP file.
				if (baseFName.endsWith(".zip") || baseFName.endsWith(".ZIP")|| baseFName.endsWith(".Zip")) 
					baseFNamePlusXML = baseFName;
				else
					baseFNamePlusXML = FilenameTool.appendIfNeeded(baseFName, "xml");
				scoreFilenameHash.put(currentScore,baseFNamePlusXML);
				// The score is renamed to the text before the first dot: "my.song.xml" becomes
				// "my", and a name without a dot is used whole.
				int dotIndex = baseFNamePlusXML.indexOf(".");
				if (dotIndex != -1)
				    currentScore.setName(baseFNamePlusXML.substring(0,dotIndex));
				else
				    currentScore.setName(baseFNamePlusXML);
				alert(baseFNamePlusXML + " saved");
				
				currentScore.setDirty(false);
				setTitleFromCurrentScore();
			}
		
		} catch (IOException e) {
			alert("Error saving Score XML: "+e);
		}
    }
    
 	/**
 	 * Loads synchronously while a progress window is shown. This frame is registered with
 	 * SampleLoader and with the score loader so their messages reach loaderFrame, and the
 	 * SampleLoader registration is removed on success and in every catch block.
 	 */
 	void handleLoadXML() {
		try {
	    	FileDialog d;
    		d = new FileDialog(this, "Load Score", FileDialog.LOAD);
			d.setDirectory(xmlDir);
			d.setVisible(true);
			String dirName = d.getDirectory();
			String Filename = d.getFile();
			if ((dirName != null) && (Filename != null)) {
				xmlDir = dirName;
				String fullFilename = dirName + Filename;
				
				SampleLoader.addSampleLoaderListener(this);
				ScoreXMLLoader loader = new ScoreXMLLoader();
				loader.addScoreLoaderListener(this);
				loaderFrame = new ScoreLoaderFrame(this);
				loaderFrame.setTitle("Loading Score");
				loaderFrame.setVisible(true);
				
				// A null result adds nothing; the recorded file name is the chosen file as is, for
				// example a .zip name.
				Score loadedScore = loader.loadXML(fullFilename);
				if (loadedScore != null) {
				    scoreFilenameHash.put(loadedScore,d.getFile());
					addScore(loadedScore);
				}
				SampleLoader.removeSampleLoaderListener(this);
			}
		} catch (IOException e) {
			SampleLoader.removeSampleLoaderListener(this);
			if (loaderFrame != null) {
			    loaderFrame.setVisible(false);
			    loaderFrame.dispose();
			    loaderFrame = null;
			}
			alert("Error: "+e);
		} catch (XMLLoaderException e) {
			SampleLoader.removeSampleLoaderListener(this);
			if (loaderFrame != null){
			    loaderFrame.setVisible(false);
			    loaderFrame.dispose();
			    loaderFrame = null;
			}
			alert( "Error: "+e);
		} catch (Throwable e) {
			SampleLoader.removeSampleLoaderListener(this);
		    if (loaderFrame != null){
			    loaderFrame.setVisible(false);
			    loaderFrame.dispose();
			    loaderFrame = null;
			}
			alert( "Error: "+ e);
		}
    }
    
    /**
     * BeatDivisionSchemeList.defaultSetup runs before the transcriber is built. The chosen
     * directory becomes xmlDir, and the chosen MIDI file name is recorded as the score's file
     * name.
     */
    void handleTranscribeMidifile() {
		try {
	    	FileDialog d;
    		d = new FileDialog(this, "Transcribe MIDI file", FileDialog.LOAD);
    		d.setFile("*.MID");
			d.setDirectory(xmlDir);
			d.setVisible(true);
			String dirName = d.getDirectory();
			String baseFName = d.getFile();
			if ((dirName != null) && (baseFName != null)) {
				xmlDir = dirName;
				String fullFilename = dirName + baseFName;
				BeatDivisionSchemeList.defaultSetup();
				TranscribeMidiFile transcriber = new TranscribeMidiFile(fullFilename);
				Score transcribedScore = transcriber.transcribe();
				if (transcribedScore != null) {
					addScore(transcribedScore);
					scoreFilenameHash.put(transcribedScore,d.getFile());
				}
			}
		} catch (IOException e) {
    			alert("Error loading Score XML: "+e);
		}
    }
    /**
     * The output file is opened before the options dialog is shown, and write runs after the
     * dialog closes. Only when the writer reports go-ahead are the success alert shown and the
     * template name and prefix copied back for the next export and for the preferences.
     */
    public void handleExportScoreMUS() {
    		try {
    		FileDialog d;
    		d = new FileDialog(this, "Export San Andreas Press Score", FileDialog.SAVE);
			d.setDirectory(musDir);
			d.setVisible(true);
			String dirName = d.getDirectory();
			String baseFName = d.getFile();
			if ((dirName != null) && (baseFName != null)) {
				musDir = dirName;
			    String fullFilename = dirName + baseFName;
			    PrintWriter p = new PrintWriter(new BufferedOutputStream(new FileOutputStream(fullFilename)));
			    SAPScoreWriter sapWriter = new SAPScoreWriter(currentScore,p, templateName, musPrefix);
			    SAPScoreWriterDialog sapDialog = new SAPScoreWriterDialog(this, sapWriter);
			    sapDialog.setVisible(true);

			    sapWriter.write();
			    p.close();
			    p = null;
			    if (sapWriter.getGoAhead()) {
					alert(baseFName+" exported successfully");
					templateName = sapWriter.getTemplateName();
					musPrefix = sapWriter.getMusPrefix();
			    }
			}
    		} catch (IOException e) {
    			alert("Error exporting Score MUS files: "+e);
    		}
    }
    
    /**
     * Shares musDir with the other export dialogs; the success alert depends on the writer's
     * go-ahead flag.
     */
    public void handleExportMusicXML() {
    		try {
    		FileDialog d;
    		d = new FileDialog(this, "Export Music XML ", FileDialog.SAVE);
			d.setDirectory(musDir);
			d.setFile("*.XML");
			d.setVisible(true);
			String dirName = d.getDirectory();
			String baseFName = d.getFile();
			if ((dirName != null) && (baseFName != null)) {
				musDir = dirName;
			    String fullFilename = dirName + baseFName;
			    PrintWriter p = new PrintWriter(new BufferedOutputStream(new FileOutputStream(fullFilename)));
			    MusicXMLWriter musicXMLWriter = new MusicXMLWriter(currentScore, p);
			    musicXMLWriter.write();
			    p.close();
			    p = null;
			    if (musicXMLWriter.getGoAhead()) {
					alert(fullFilename+" exported successfully");
			    }
			}
    		} catch (IOException e) {
    			alert("Error exporting MusicXML file: "+e);
    		}
    }

    /**
     * Callback from WriteScoreMidiFile, which reports its outcome here rather than through an
     * exception in handleExportMIDIFile.
     */
    public void reportMIDIFileWritten(boolean noErrors, String note) {
        if (noErrors == true)
            alert("SUCCESS",note);
        else
            alert("ERROR", note);
    }
    /**
     * There is no exception handling here; the writer reports success or failure through
     * reportMIDIFileWritten.
     */
    public void handleExportMIDIFile(){
        
    		FileDialog d;
    		d = new FileDialog(this, "Export MIDI File", FileDialog.SAVE);
			d.setDirectory(musDir);
			d.setFile("*.MID");
			d.setVisible(true);
			String dirName = d.getDirectory();
			String baseFName = d.getFile();
			if ((dirName != null) && (baseFName != null)) {
				musDir = dirName;
				
			    String fullFilename = dirName + baseFName;
			    WriteScoreMidiFile p = new WriteScoreMidiFile();
			    p.setScore(currentScore);
			    p.setScoreMIDIFileWriterListener(this);
			    p.write(fullFilename);
			}
    }

    	/**
    	 * Accessors for the export template and prefix that are saved in the preferences.
    	 */
    	public void setTemplateName(String templateName) { this.templateName = templateName; }
    	public String getTemplateName () { return templateName; }
    	public void setMusPrefix (String musPrefix) { this.musPrefix = musPrefix; }
    	public String getMusPrefix() { return musPrefix; }

    /**
     * Replaces the current score's orchestra and rebuilds the menu. mixerFrame is not touched
     * here; displayScore refreshes it the next time the score is displayed.
     */
    public void handleNewJSynOrch() {
        try {
            System.out.println("Creating new JSYN Orchestra");
            Orchestra n = new JSynOrchestra();
            currentScore.setOrchestra(n);
            buildOrchestraMenu();
            loadIns.setEnabled(true);
            enableJSynMenuItems();
            alert("New JSyn Orchestra initialized ok");
        } catch (Exception e) {alert("Error creating JSyn orchestra " +e); }
    }
    /**
     * Unlike the JSyn and hybrid handlers, this one does not enable the JSyn import and patch
     * items.
     */
    public void handleNewMidiOrch() {
        System.out.println("Creating new MIDI Orchestra");
        Orchestra n = new MidiOrchestra();
        currentScore.setOrchestra(n);
        buildOrchestraMenu();
        loadIns.setEnabled(true);
    }
    
    public void handleNewJSynMidiOrch() {
        
        
        System.out.println("Creating new JSYN MIDI Orchestra");
        Orchestra n = new JSynMidiOrchestra();
        currentScore.setOrchestra(n);
        buildOrchestraMenu();
        loadIns.setEnabled(true);
        enableJSynMenuItems();
        
	}
    		
    /**
     * Loads an orchestra XML file and installs it: set it on the score, build its mixer panel,
     * patch its instruments, show or hide the mixer frame, enable items, render and rebuild the
     * menu. orchDir is updated only when the loader returns an orchestra.
     */
    public void handleLoadOrch() {
        try { System.out.println("Load orch");
              FileDialog fd = new FileDialog(this, "Load XML orchestra file", FileDialog.LOAD);
              fd.setDirectory(orchDir);
              fd.setVisible(true);
              String fname = null;
              Orchestra ins = null;
              if ((fd.getFile() != null) && (fd.getDirectory() != null)){
                    fname = fd.getDirectory()+fd.getFile();
                    ins = (new OrchestraXMLLoader()).loadXML(fname);
                    
                    if (ins != null) {
                        System.out.println("Loaded: "+ ins);
                        orchDir = fd.getDirectory();
                        
                    
                    if (ins != null) {
                        currentScore.setOrchestra(ins);
                        // The mixer panel is built before instruments are patched and before the
                        // frame takes the panel.
                        ins.buildMixerPanel();
                        ins.patchInstruments();
                        mixerFrame.removeAll();
                        if (currentScore.getOrchestra().getMixerPanel() != null) {
                            mixerFrame.add(currentScore.getOrchestra().getMixerPanel());
                            setMixerFrameSize();
                            mixerFrame.setVisible(true);
                        } else mixerFrame.setVisible(false);
                        loadIns.setEnabled(true);
                        if ((ins.getOrchestraType()== 0)||
                            (ins.getOrchestraType()== 2))
                            enableJSynMenuItems();
                        
                    } else alert("Loaded null orchestra!");
                    currentScore.render();
                    buildOrchestraMenu();
                    }
              }   
        } catch (IOException e) { alert("Error loading XML orchestra: "+e);
        }
    }
    /**
     * Callback when a patch editor is confirmed; the patch name set in handlePatchOrch or
     * handlePatchLurkers tells which editor it was. For the orchestra editor, the orchestra is
     * unpatched and then patched again so the edited patch list takes effect.
     */
    public void patchEditorOK(PatchEditorPanel pep) {
    		patchFrame.setVisible(true);
	    patchFrame.dispose();
	    patchFrame = null;
    	if ((pep.getPatchName() != null) && (pep.getPatchName().equals("orchpatch"))) {
		   		currentScore.getOrchestra().unpatchInstruments();
			currentScore.getOrchestra().patchInstruments();
	    	System.out.println("Jsyn Orchestra - instruments patched to signal processors");
	    	System.out.println(
	       	currentScore.getPlayLurkerPatchManager().toString());
    	} else if ((pep.getPatchName() != null) && (pep.getPatchName().equals("lurkerpatch"))) {
    		System.out.println("PlayLurking Instruments repatched");
    	}
    }
    	
    /**
     * Builds a patch editor only when the orchestra exists, is not type 2 and holds at least one
     * JSynSignalProcessingInstrument. Signal processors become destinations and every
     * JSynInstrument becomes a source, each keyed by its orchestra index; an instrument of both
     * kinds appears in both lists.
     */
    public void handlePatchOrch() {
	    	Orchestra orch = currentScore.getOrchestra();
	    	if (orch == null) {
	    		alert("Null Orchestra - nothing to patch!");
	    		return;
	    	}
	    	if (orch.getOrchestraType() == 2) {
	    		alert("Midi Orchestra - nothing to patch!");
	    		return;
	    	}
	    	boolean foundSignalProcessor = false;
	    	for(int i = 0; i < orch.size(); i++)
	    		if (orch.getInstrument(i) instanceof JSynSignalProcessingInstrument) {
	    			foundSignalProcessor = true;
	    			break;
	    		}
	    	if (! foundSignalProcessor) {
	    		alert("Orchestra contains no JSynSignalProcessingInstruments - nothing to patch");
	    		return;
	    	}
	    	PatchEditorPanel p = new PatchEditorPanel();
	    	p.setPatchName("orchpatch");
	    	p.setPatches(orch.getOrchPatches());
	    	p.addPatchEditorListener(this);
	    	for(int i = 0; i < orch.size(); i++) {
	    		Instrument ins = orch.getInstrument(i);
	    		if (ins instanceof JSynSignalProcessingInstrument) 
	    			p.addTo(ins,i);
	    		if (ins instanceof JSynInstrument) 
	    			p.addFrom(ins,i);
	    	}
	    	p.build();
	    	patchFrame = new Frame("Patch signal sources to signal processors");
	    	patchFrame.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent event) {patchFrame = null;}
              });
	    	patchFrame.add(p.getComponent());
	    	patchFrame.pack();
	    	patchFrame.setVisible(true);
    }
    		
    /**
     * Destinations are the PlayLurker instruments, keyed by orchestra index; sources are one
     * placeholder per staff, labelled one-based but keyed zero-based, so three staves give "Staff
     * 1" to "Staff 3" with keys 0 to 2. The edited patch list is the score's PlayLurker patch
     * manager.
     */
    public void handlePatchLurkers() {
	    	Orchestra orch = currentScore.getOrchestra();
	    	if (orch == null) {
	    		alert("Null Orchestra - nothing to patch!");
	    		return;
	    	}
	    	boolean foundPlayLurker = false;
	    	for(int i = 0; i < orch.size(); i++)
	    		if (orch.getInstrument(i) instanceof PlayLurker) {
	    			foundPlayLurker = true;
	    			break;
	    		}
	    	if (! foundPlayLurker) {
	    		alert("Orchestra contains no Instruments which implement PlayLurker - nothing to patch");
	    		return;
	    	}
	    	PatchEditorPanel p = new PatchEditorPanel();
	    	p.setPatchName("lurkerpatch");
	    	p.setFromLabelText("Staff");
	    	p.setToLabelText("Play Lurking Instrument");
	    	p.setPatches(currentScore.getPlayLurkerPatchManager().getLurkerPatches());
	    	p.addPatchEditorListener(this);
	    	
	    	for(int i = 0; i < orch.size(); i++) {
	    		Instrument ins = orch.getInstrument(i);
	    		if (ins instanceof PlayLurker)
	    			p.addTo(ins,i);	    		
	    	}
	    	int numStaffs = currentScore.getNumStaffs();
	    	for(int i = 0; i < numStaffs; i++) {
	    	    GenericNamable sourcedummy = new GenericNamable();
	    	    sourcedummy.setName("Staff "+(i+1));
	    	    p.addFrom(sourcedummy,i);
	    	}
	    	p.build();
	    	patchFrame = new Frame("Add PlayLurking Instruments to Staves");
	    	patchFrame.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent event) {patchFrame = null;}
              });
	    	patchFrame.add(p.getComponent());
	    	patchFrame.pack();
	    	patchFrame.setVisible(true);
    }
    
    /**
     * Writes the current orchestra's XML to the chosen file, with the xml extension appended when
     * needed; orchDir is updated after the write.
     */
    public void handleSaveOrch() {
        System.out.println("Save orchestra");
        if (currentScore.getOrchestra() == null) {
            alert("Null Orchestra - nothing to save!");
            return;
        }
        try { FileDialog fd = new FileDialog(this, "Save XML orchestra file", FileDialog.SAVE);
              fd.setDirectory(orchDir);
              fd.setVisible(true);
              String fname = null;
              if ((fd.getFile() != null) && (fd.getDirectory() != null)){
                    fname = fd.getDirectory()+fd.getFile();
                    fname = (FilenameTool.appendIfNeeded(fname, "xml"));
                    PrintWriter p = new PrintWriter(new BufferedOutputStream(new FileOutputStream(fname)));
                    currentScore.getOrchestra().writeXML(p);
                    p.close();
                    p = null;
                    orchDir = fd.getDirectory();
              }   
        } catch (IOException e) { alert("Error loading XML orchestra: "+e);
        }
    }
    
    /**
     * Loads one instrument, casts it to JMSLScoreInstrument, checks it in the menu and adds it to
     * the orchestra, creating a plain Orchestra when none exists. The mixer panel is built for a
     * new orchestra or told about the changed one, then shown.
     */
    public void handleLoadIns() {
        try {
            System.out.println("Load instrument");
              FileDialog fd = new FileDialog(this, "Load XML instrument file", FileDialog.LOAD);
              fd.setDirectory(insDir);
              fd.setVisible(true);
              String fname = null;
              JMSLScoreInstrument  jret = null;
              if ((fd.getFile() != null) && (fd.getDirectory() != null)){
                    fname = fd.getDirectory()+fd.getFile();         
                    jret = (JMSLScoreInstrument)new SimpleXMLLoader().loadXML(fname);
                    if (jret != null) {
                        System.out.println("Loaded: "+ jret);
                        insDir = fd.getDirectory();
                        // The new checkbox is appended at the end, so its position minus
                        // orchestraBaseIndex equals the instrument's new orchestra index, provided
                        // the menu already listed every existing instrument.
                        CheckboxMenuItem cc = new CheckboxMenuItem(jret.getName());
                        cc.addItemListener(this);
                        orchestraMenu.add(cc);
                        deselectAllInstruments();
						((CheckboxMenuItem) orchestraMenu.getItem(orchestraMenu.getItemCount()-1)).setState(true);
                        
                        Orchestra orch = currentScore.getOrchestra();
			    		if (orch == null)
			    			orch = new Orchestra();
	    				orch.addInstrument(jret);
	    				currentScore.setOrchestra(orch);
	    				if (orch.getMixerPanel() == null) orch.buildMixerPanel();
						else orch.getMixerPanel().newOrchestra(orch);
                        mixerFrame.removeAll();
						if (orch.getMixerPanel() != null) {
		    				mixerFrame.add(orch.getMixerPanel());
		    				setMixerFrameSize();
		    				mixerFrame.setVisible(true);
		    			} 
		    			else
		    				mixerFrame.setVisible(false);

                    } 
              }   
        } catch (Exception e) { System.out.println("Error loading instrument: "+e);e.printStackTrace(); alert("Error loading Instrument: "+e); }
    }
    
    /**
     * Same add-and-check sequence as handleLoadIns, with an instrument built from the SynthNote
     * class name and voice count and named after the class.
     */
    private void handleImportSynthNote(String snClassName, int polyphony) {
        try {                                  
                        SynthNoteAllPortsInstrument jret 
                            = new SynthNoteAllPortsInstrument(polyphony, snClassName);
                        jret.setName(snClassName);
                        
                        CheckboxMenuItem cc = new CheckboxMenuItem(jret.getName());
                        cc.addItemListener(this);
                        orchestraMenu.add(cc);
                        deselectAllInstruments();
						((CheckboxMenuItem) orchestraMenu.getItem(orchestraMenu.getItemCount()-1)).setState(true);
                        
                        Orchestra orch = currentScore.getOrchestra();
			    		if (orch == null)
			    			orch = new Orchestra();
	    				orch.addInstrument(jret);
	    				currentScore.setOrchestra(orch);
	    				if (orch.getMixerPanel() == null) orch.buildMixerPanel();
						else orch.getMixerPanel().newOrchestra(orch);
                        mixerFrame.removeAll();
                        if (orch.getMixerPanel() != null) {
		    				mixerFrame.add(orch.getMixerPanel());
		    				setMixerFrameSize();
		    				mixerFrame.setVisible(true);
		    			} 
		    			else
		    				mixerFrame.setVisible(false);
		    			
        } catch (Exception e) { alert("Error importing SynthNote : "+e); }
    }
    /**
     * The dialog is prefilled with a class name and read after setVisible returns; ok reports
     * whether the user confirmed.
     */
    public void handleImportSynthNote() {
        SynthNoteDialog snd = new SynthNoteDialog(this, "Import JSyn SynthNote by ClassName");
		snd.setClassName("com.softsynth.jsyn.circuits.FilteredSawtoothBL");
		snd.pack();
		snd.setVisible(true);
		if (snd.ok()) {
			handleImportSynthNote(snd.getClassName(), snd.getNumVoices());
		}
    }
    
    /**
     * Signal-processing counterpart of the SynthNote import, building a
     * SynthNoteAllPortsInstrumentSP.
     */
    private void handleImportSignalProcessor(String spClassName, int polyphony) {
        try {                                  
                        SynthNoteAllPortsInstrumentSP jret 
                            = new SynthNoteAllPortsInstrumentSP(polyphony,spClassName);
                        jret.setName(spClassName);
                        
                        CheckboxMenuItem cc = new CheckboxMenuItem(jret.getName());
                        cc.addItemListener(this);
                        orchestraMenu.add(cc);
                        deselectAllInstruments();
						((CheckboxMenuItem) orchestraMenu.getItem(orchestraMenu.getItemCount()-1)).setState(true);
                        
                        Orchestra orch = currentScore.getOrchestra();
			    		if (orch == null)
			    			orch = new Orchestra();
	    				orch.addInstrument(jret);
	    				currentScore.setOrchestra(orch);
	    				if (orch.getMixerPanel() == null) orch.buildMixerPanel();
						else orch.getMixerPanel().newOrchestra(orch);
                        mixerFrame.removeAll();
                        if (orch.getMixerPanel() != null) {
		    				mixerFrame.add(orch.getMixerPanel());
		    				setMixerFrameSize();
		    				mixerFrame.setVisible(true);
		    			} 
		    			else
		    				mixerFrame.setVisible(false);
        } catch (Exception e) { alert("Error importing SignalProcessing SynthNote : "+e); }
    }
    
    /**
     * Same dialog as the SynthNote import, constructed with an extra argument of 2 and a different
     * default class name.
     */
    public void handleImportSignalProcessor() {
        SynthNoteDialog snd = new SynthNoteDialog(this,
        "Import JSyn SynthNote by ClassName", 2);
		snd.setClassName("com.softsynth.jmsl.jsyn.circuits.SimpleDelay");
		snd.pack();
		snd.setVisible(true);
		if (snd.ok()) {
			handleImportSignalProcessor(snd.getClassName(), snd.getNumVoices());
		}
    }   
    /**
     * The selection check comes before the orchestra check, and the instrument must be a
     * JMSLScoreInstrument. It is saved with SimpleXMLSaver under the tag "jmslscoreinstrument",
     * with the xml extension appended when needed.
     */
    public void handleSaveIns() {
        System.out.println("Save instrument");
        int currentIndex = getSelectedInstrumentIndex();
        if (currentIndex < 0) {
    	    	alert("Select an Instrument to save from Orchestra Menu");
            return;
        }
        if (currentScore.getOrchestra() == null) {
            alert("Null Orchestra! Build or load one in Orchestra Menu");
            return;
        }
        JMSLScoreInstrument c = 
    	    	(JMSLScoreInstrument)(currentScore.getOrchestra().getInstrument(currentIndex));
        
        try { 
			FileDialog fd = new FileDialog(this, "Save Instrument", FileDialog.SAVE);
              fd.setDirectory(insDir);
              fd.setVisible(true);
              String dirName = fd.getDirectory();
              String baseFName = fd.getFile();
              if ((dirName != null) && (baseFName != null)){
              	insDir = dirName;
                	String fullFilename = dirName + baseFName;
              	fullFilename = FilenameTool.appendIfNeeded(fullFilename, "xml");
              	PrintWriter p = new PrintWriter(new BufferedOutputStream(new FileOutputStream(fullFilename)));
              			new SimpleXMLSaver(c, "jmslscoreinstrument").writeXML(p);
                    p.close();
                    p = null;
              }   
    		} catch (IOException e) {
    			alert("Error saving Score XML Instrument: "+e);
    		} 
    }
    
    /**
     * BeanEditor callback after an instrument was edited: when the orchestra has a mixer panel,
     * the mixer is reconnected, the menu rebuilt to pick up a changed name, and the instruments
     * unpatched and patched again.
     */
    public void objectEdited(BeanEditor be, Object edited) {
        System.out.println("Reconnecting "+edited);
        if (currentScore.getOrchestra() != null)
            if ((currentScore.getOrchestra().getMixerPanel()) != null) {
            	currentScore.getOrchestra().getMixerPanel().connectAll(currentScore.getOrchestra());
            	buildOrchestraMenu();
                currentScore.getOrchestra().unpatchInstruments();
			currentScore.getOrchestra().patchInstruments();
        }
    }
    /**
     * Opens a bean editor on the checked instrument; this frame is both the parent and the
     * BeanEditorListener, so edits come back through objectEdited.
     */
    public void handleEditIns() {
	    try {
            System.out.println("Edit instrument");
            int currentIndex = getSelectedInstrumentIndex();
            if (currentIndex < 0) {
    	    	alert("Select an Instrument to edit from Orchestra Menu");
                return;
            }
            Orchestra orch = currentScore.getOrchestra();
            Instrument ins = orch.getInstrument(currentIndex);
            
            BeanEditor sied = new BeanEditor(this, this, ins);
            sied.setTitle("JScore instrument editor");
            sied.setVisible(true);
            editedInstrumentIndex = currentIndex;
	    } catch (Exception e) { alert(""+e);}
    }
    
    public void handleRemoveIns() {
        System.out.println("Remove  instrument");   
    }
    
    /**
     * Forward propagation of the instrument index along the selected staff row until the first
     * staff whose instrument was set by hand. It reads the selected measure and staff without null
     * checks; handleInsSelect has already checked the staff.
     */
    void changeLaterInstruments(int insIndex) {
    		int currentMeasure = currentScore.getSelectedMeasure().getMeasureIndex();
    		int currentStaff = currentScore.getSelectedStaff().getStaffIndex();
    		int numMeasures = currentScore.size();
    		for(int i = currentMeasure+1; i < numMeasures; i++) {
    			Staff s = currentScore.getMeasure(i).getStaff(currentStaff);
    			if (s.getInsIndexSetByHand())
    				break;
    			else 
    				s.setInstrumentIndex(insIndex);
    		}
    }
    
    /**
     * Requires a checked instrument, an orchestra and a selected staff, in that order. The staff
     * is marked as set by hand so later propagation stops there, and setInstruments runs on the
     * score before it renders.
     */
    void handleInsSelect() {
        int currentIndex = getSelectedInstrumentIndex();
        if (currentIndex < 0) {
    	    	alert("First select an Instrument from Orchestra Menu");
            return;
        }
        if (currentScore.getOrchestra() == null) {
            alert("Null Orchestra! Build or load one in Orchestra Menu");
            return;
        }
        if (currentScore.getSelectedStaff() == null) {
        		alert("First click on a staff");
        		return;
        }
        currentScore.getSelectedStaff().setInstrumentIndex(currentIndex);
        currentScore.getSelectedStaff().setInsIndexSetByHand(true);
        changeLaterInstruments(currentIndex);
		currentScore.setInstruments();
        currentScore.render();
        
    }
    
    void handlePrint() {}
   	    	
    void handleInitMidi() {
        (new MidiInitDialog(this)).setVisible(true);
    }
    
    
    /**
     * Runs only for a type 0 orchestra with a mixer panel; otherwise it does nothing. A
     * two-channel WAV recorder is fed from mixer outputs 0 and 1, and closing its window disposes
     * both the recorder and the window.
     */
    void handleRecord() {
        if (((currentScore != null) &&  
             (currentScore.getOrchestra() != null) &&  
             (currentScore.getOrchestra().getMixerPanel()) != null) &&
            (currentScore.getOrchestra().getOrchestraType() == 0))	{
	    	try {
	    		    FileDialog d;
    				d = new FileDialog(this, "Save Score", FileDialog.SAVE);
					d.setDirectory(wavDir);
    				d.setVisible(true);
					String dirName = d.getDirectory();
					String baseFName = d.getFile();
					if ((dirName != null) && (baseFName != null)) {
						wavDir = dirName;
	    				String fullFilename = dirName + baseFName;
	    				final Frame recordFrame = new Frame("RECORD");
	    				final WAVRecorderPanel wp = new WAVRecorderPanel();
	    				wp.buildWAVRecorder(fullFilename, 2);
                        JSynMixerPanel mixerPanel = (JSynMixerPanel)currentScore.getOrchestra().getMixerPanel();	    				
	    				wp.connect(mixerPanel.getOutput(0),0);
	    				wp.connect(mixerPanel.getOutput(1),1);
	    				recordFrame.add(wp);
	    				recordFrame.pack();
	    				recordFrame.setVisible(true);
	    				recordFrame.addWindowListener(new WindowAdapter() {
                    		public void windowClosing(WindowEvent event) {
                    			wp.dispose();
                    			recordFrame.dispose();
                    		}
              			});
              			
              		}
	    	} catch (IOException  e) {
    			alert("Can't set up handleRecord() "+e);
			}
		}
    }
    /**
     * Accepts only instruments that implement JSynInsFromClassName, tested reflectively with
     * Class.forName and isInstance, and passes their SynthNote class name and voice count to the
     * export dialog.
     */
    void handleExportJavaSource() {
        try{
	    	System.out.println("Edit instrument");
            int currentIndex = getSelectedInstrumentIndex();
            if (currentIndex < 0) {
    	    	alert("Select an Instrument to edit from Orchestra Menu");
            	return;
            }
        	Instrument ins = currentScore.getOrchestra().getInstrument(currentIndex);
        	if (Class.forName("com.softsynth.jmsl.score.jsyn.JSynInsFromClassName").isInstance(ins)){
        		(new ExportJavaSourceDialog(this, 
        		((JSynInsFromClassName)ins).getSynthNoteClassName(), 
        		((JSynInsFromClassName)ins).getMaxVoices())).setVisible(true);
        	} else {
        	    alert("Must be an instrument built from imported JSyn SynthNote");
        	}
        } catch (Exception e) {
	    	alert("handleExportJavaSource() error: "+e);
		}
    }
    
    /**
     * Each run opens a new window with the text that the reporter's operate returns for the
     * current score.
     */
    public void handleScoreReporter(ScoreReporter rep) {
        TextDisplayFrame tdf = new TextDisplayFrame("Score Reporter Result");
        tdf.setText(rep.operate(currentScore));
        tdf.setVisible(true);
    }
    void handleSetFlashLatency() {
        NoteFlasher.openControlFrame();
    }
    /**
     * The window shows the contents of the error buffer at the moment it opens; later errors
     * appear only in a newly opened window.
     */
    void handleViewErrors() {
        final Frame f = new Frame("JMSL Score Errors");
        TextComponent tc = new TextArea(20,80);
        tc.setText(getScoreFrameErrors().toString());
        f.add(tc);
        f.addWindowListener(new WindowAdapter(){public void windowClosing(WindowEvent e) 
        	{
        		f.dispose();
        	}});
        f.pack();
        f.setVisible(true);
        f.toFront();
    }
    
	/**
	 * The four hashtables are checked before the identity chain, so items added through the add*
	 * methods are found without extending this chain. The key-signature items come last, matched
	 * by membership in ksMenuItems.
	 */
	public void actionPerformed(ActionEvent e) {
			Object src = e.getSource();
			if (transformMenuHashtable.containsKey(src)){
				handleNotePropertiesTransform((NotePropertiesTransform)transformMenuHashtable.get(src));
			} else if (unaryTransformMenuHashtable.containsKey(src)) {
				handleUnaryTransform((UnaryCopyBufferTransform)unaryTransformMenuHashtable.get(src));
			} else if (binaryTransformMenuHashtable.containsKey(src)) {
				handleBinaryTransform((BinaryCopyBufferTransform)binaryTransformMenuHashtable.get(src));
			} else if (scoreReporterHashtable.containsKey(src)) {
                handleScoreReporter((ScoreReporter)scoreReporterHashtable.get(src));
			} else if (src == staffTreble)
				handleClefChange(Clef.TREBLE_CLEF);
			else if (src == staffBass)
				handleClefChange(Clef.BASS_CLEF);
			else if (src == staffTenor)
				handleClefChange(Clef.TENOR_CLEF);
			else if (src == staffAlto)
				handleClefChange(Clef.ALTO_CLEF);
			else if (src == staffPerc)
				handleClefChange(Clef.PERCUSSION_CLEF);
			else if(src == staffInsSet)
				handleInsSelect();
			else if(src == timeSigMenuItem)
				handleTimeSigChange();
			else if(src == tempoMenuItem)
				handleTempoChange();
			else if(src == copy)
				handleCopy(Score.copyBuffer);
			else if(src == copyAux1)
				handleCopy(Score.auxCopyBuffer1);
			else if(src == copyAux2)
				handleCopy(Score.auxCopyBuffer2);
			else if(src == cut)
				handleCut();
			else if(src == paste)
				handlePaste();
			else if(src == pasteWithMeasureInfo)
			    handlePasteWithMeasureInfo();
			else if(src == selectAll)
			    handleSelectAll();
			else if(src == freeflowPaste)
				handleFreeflowPaste();
			else if(src == deleteMeasure)
				handleDeleteMeasure();
			else if(src == deleteMeasureRange)
			    handleDeleteMeasureRange();
			else if(src == insertMeasure)
				handleInsertMeasure();
			else if(src == realignMeasure)
				handleRealignMeasure();
			else if(src == renderPostScript)
			    handleRenderPostScript();
			else if(src == killPostScript)
			    handleKillPostScript();
			else if(src == pruneTies) {
			    TieManager.pruneTies(currentScore);
			} else if(src == recordToDisk)
			    handleRecord();
			else if(src == measureStartRepeat)
				handleMeasureStartRepeat();
			else if(src == measureEndRepeat)
				handleMeasureEndRepeat();
			else if(src == measureSetRepeatCount)
				handleMeasureSetRepeatCount();
			else if(src == startSection)
				handleStartSection();
			else if(src == endSection)
				handleEndSection();
			else if(src == saveXML)
				handleSaveXML();
			else if(src == saveAsXML)
				handleSaveAsXML();
			else if(src == exportScoreMUS)
			    handleExportScoreMUS();
			else if(src == exportMusicXML)
			    handleExportMusicXML();
			else if (src == exportMIDIFile)
				handleExportMIDIFile(); 
			else if (src == viewErrors)
			    handleViewErrors();
			else if(src == measureDoubleBar)
				handleMeasureDoubleBar();
			else if(src == setFlashLatency)
			    handleSetFlashLatency();
			else if(src == loadXML)
				handleLoadXML();
			else if(src == transcribeMidifile)
				handleTranscribeMidifile();
			else if(src == newScore)
				handleNewScore();
			else if(src == editScore)
				handleEditScore();
			else if(src == closeScore)
				handleCloseScore();
			else if(src == loadOrch)
				handleLoadOrch();
			else if (src == patchOrch)
				handlePatchOrch();
			else if (src == patchLurkers)
				handlePatchLurkers();
			else if(src == newJSynOrch)
				handleNewJSynOrch();
			else if(src == newMidiOrch)
				handleNewMidiOrch();
				
			else if (src == newJSynMidiOrch) {
                handleNewJSynMidiOrch();
			} else if (src == initMidi)
				handleInitMidi();
			else if(src == saveOrch)
				handleSaveOrch();
			else if(src == loadIns)
				handleLoadIns();
			else if(src == importSynthNote)
				handleImportSynthNote();
			else if(src == importSignalProcessor)
				handleImportSignalProcessor();
			else if(src == saveIns)
				handleSaveIns();
			else if(src == editIns)
				handleEditIns();
			else if(src == removeIns)
				handleRemoveIns();
			else if(src == print)
				handlePrint();
			else if(src == insertNewStaff)
			    handleInsertNewStaff();
			else if(src == deleteStaff)
			    handleDeleteStaff();
			else if (src == setProximity)
		 		EditManager.openProximityControlFrame();
			else if (src == setMidiDelay)
			    MidiScoreInstrument.openMidiDelayControlFrame();
			else if (src == setTimeAdvance)
			    (new JMSLClockAdvanceFrame()).setVisible(true);
			else if(src == editNotes)
				handleEditNotes();
			else if(src == editNoteText)
				handleEditNoteText();
			else if (src == scanForPlugins) {
				// Uses the same plugin path as main, but reports the result in a dialog.
				Vector v = new Vector();
				v.addElement("jmsl_plugins");
				handleScanForClasses(v, true);
			}
			else if (ksMenuItems.contains(src))
				handleKeySignatureChange(((MenuItem)src).getLabel());
	}
	
	void handleInsertNewStaff() {
	    currentScore.getEditManager().insertNewStaff();
	    
	}
	
	/**
	 * Deletes the selected staff only after the user confirms in a modal boolean dialog.
	 */
	void handleDeleteStaff() {
	    if (currentScore.getSelectedStaff() != null){
	        BooleanDialog alert = new BooleanDialog(this, "Warning", "Really Delete Selected Staff?");
			alert.setVisible(true);
			if (alert.getExitFlag()==true) {
				currentScore.getEditManager().deleteStaff();
			}
	    } else alert("No staff selected");
	}
	

	
	/**
	 * Takes a position in orchestraMenu, not an orchestra index, and makes that the only checked
	 * instrument.
	 */
	void handleInsSelect(int selectedOrchestraMenuIndex) {
	    deselectAllInstruments();
		((CheckboxMenuItem) orchestraMenu.getItem(selectedOrchestraMenuIndex)).setState(true);
    }
    
    /**
     * Returns the item's position in the score menu, which equals its index in scores, or -1.
     */
    int isScoreSelectionMenuItem(Object src) {
    		int selectionIndex = -1;
    		for(int i = 0; i < scoreSelectionMenu.getItemCount(); i++) {
    	    		if (scoreSelectionMenu.getItem(i) == src) { selectionIndex = i; break; }
    		}
    		return selectionIndex;
    }
    
    /**
     * Returns a position within orchestraMenu, starting at orchestraBaseIndex, or -1; the caller
     * passes it on unchanged.
     */
    int isInstrumentSelectionMenuItem(Object src) {
    		int selectionIndex = -1;
    		for(int i = orchestraBaseIndex; i < orchestraMenu.getItemCount(); i++) {
    	    		if (orchestraMenu.getItem(i) == src) { selectionIndex = i; break; }
    		}
    		return selectionIndex;
    }
    
    /**
     * The tests are independent ifs rather than an else chain, so the sharp and flat items both
     * run their transform from the table and set the edit manager's accidental preference. Setting
     * both states explicitly keeps each pair acting as radio items even when the checked item is
     * clicked.
     */
    public void itemStateChanged(ItemEvent e) {

			Object src = e.getSource();
			if (transformMenuHashtable.containsKey(src)){
				handleNotePropertiesTransform((NotePropertiesTransform)transformMenuHashtable.get(src));
			} 

			if (src == sharpMenuItem) {
				flatMenuItem.setState(false);
				sharpMenuItem.setState(true);
				currentScore.getEditManager().setAccPref(0);
			}
			if (src == flatMenuItem) {
				sharpMenuItem.setState(false);
				flatMenuItem.setState(true);
				
				currentScore.getEditManager().setAccPref(1);
			}
			if (src ==  silentEdit)
			    EditManager.setSilentEdit(silentEdit.getState());
			if (src == wrapOn) {
				wrapOn.setState(true);
				wrapOff.setState(false);
				currentScore.getScoreLayoutManager().setWrap(true);
				currentScore.render();
			}
			if (src == wrapOff) {
				wrapOn.setState(false);
				wrapOff.setState(true);
				currentScore.getScoreLayoutManager().setWrap(false);
				currentScore.render();
			}
			if (src == showInsOn) {
				showInsOn.setState(true);
				showInsOff.setState(false);
				currentScore.setInstrumentNamesVisible(true);
				currentScore.render();
			}
			if (src == showInsOff) {
				showInsOn.setState(false);
				showInsOff.setState(true);
				currentScore.setInstrumentNamesVisible(false);
				currentScore.render();
			}
			// Score and instrument selection are recognised by position in their menus, so any
			// unregistered checkbox falls through both.
			int s = isScoreSelectionMenuItem(src);
			if (s > -1)
				handleScoreSelect(s);
			s = isInstrumentSelectionMenuItem(src);
			if (s > -1)
			    handleInsSelect(s);
	}
	
	
	// Methods for menu-building of plugins
	public String scanForClasses(Vector paths)
		throws ClassNotFoundException, IllegalAccessException, InstantiationException, IOException {
		    
			ClassBrowser browser = new com.softsynth.jmsl.util.classbrowser.ClassBrowser();
			
			if (paths != null) {
			    for(Enumeration e = paths.elements(); e.hasMoreElements(); )
			        browser.addSearchPath((String)e.nextElement());
			}
		    
		 	String jmslSynthNoteName = "com.softsynth.jsyn.SynthNote";
		    ClassFinder synthNoteFinder = new ClassFinder(jmslSynthNoteName);
		
		    String jmslUnaryCopyBufferTransformName = "com.softsynth.jmsl.score.UnaryCopyBufferTransform";
		    ClassFinder unaryTransformFinder = new ClassFinder(jmslUnaryCopyBufferTransformName);
		    
		    String jmslBinaryCopyBufferTransformName = "com.softsynth.jmsl.score.BinaryCopyBufferTransform";
		    ClassFinder binaryTransformFinder = new ClassFinder(jmslBinaryCopyBufferTransformName);
		    
		    String jmslNoteTransformName = "com.softsynth.jmsl.score.NotePropertiesTransform";
		    ClassFinder noteTransformFinder = new ClassFinder(jmslNoteTransformName);
	
		    String jmslScoreReporterName = "com.softsynth.jmsl.score.ScoreReporter";
		    ClassFinder reporterFinder = new ClassFinder(jmslScoreReporterName);
		    
		    browser.addClassListener(synthNoteFinder);
		    browser.addClassListener(unaryTransformFinder);
		    browser.addClassListener(binaryTransformFinder);
		    browser.addClassListener(noteTransformFinder);
		    browser.addClassListener(reporterFinder);
			browser.browse();
	

		SignalProcessingSynthNotePruner.prune(synthNoteFinder.getFoundClasses());
		foundSynthNoteSPList = SignalProcessingSynthNotePruner.getSignalProcessingSynthNotes();
		foundSynthNoteList = SignalProcessingSynthNotePruner.getNONSignalProcessingSynthNotes();
		foundUnaryTransformList = unaryTransformFinder.getFoundClasses();
		foundBinaryTransformList = binaryTransformFinder.getFoundClasses();
		foundNoteTransformList = noteTransformFinder.getFoundClasses();
		foundScoreReporterList = reporterFinder.getFoundClasses();
			
		return browser.getUnmatchedFiles();
	}
	
	/**
	 * Creates fresh menus on every call and overwrites the plugin menu fields, so the old menus
	 * must be removed from their parents first, as handleScanForClasses does. Each builder reports
	 * selections to hierarchicalMenuItemSelected.
	 */
	public void buildHierachicalMenus() {
		HierarchicalMenuBuilder hm = new HierarchicalMenuBuilder("Import JSyn SynthNote (plugins)");
		for(Enumeration e = foundSynthNoteList.elements(); e.hasMoreElements(); )
			hm.addHierarchicalMenuItem((String)e.nextElement());
		synthNoteMenu = hm.getMenu();
		hm.addHierarchicalMenuListener(this);
		
		HierarchicalMenuBuilder hmsp = new HierarchicalMenuBuilder("Import JSyn SignalProcessing SynthNote (plugins)");
		for(Enumeration e = foundSynthNoteSPList.elements(); e.hasMoreElements();)
			hmsp.addHierarchicalMenuItem((String)e.nextElement());
		synthNoteSPMenu = hmsp.getMenu();
		hmsp.addHierarchicalMenuListener(this);

		HierarchicalMenuBuilder hm2 = new HierarchicalMenuBuilder("Unary Copy Buffer Transforms (plugins)");
		for(Enumeration e = foundUnaryTransformList.elements(); e.hasMoreElements(); )
			hm2.addHierarchicalMenuItem((String)e.nextElement());
		unaryTransformMenu = hm2.getMenu();
		hm2.addHierarchicalMenuListener(this);
		
		HierarchicalMenuBuilder hm3 = new HierarchicalMenuBuilder("Binary Copy Buffer Transforms (plugins)");
		for(Enumeration e = foundBinaryTransformList.elements(); e.hasMoreElements(); )
			hm3.addHierarchicalMenuItem((String)e.nextElement());
		binaryTransformMenu = hm3.getMenu();
		hm3.addHierarchicalMenuListener(this);
		
		HierarchicalMenuBuilder hm4 = new HierarchicalMenuBuilder("Note Properties Transforms (plugins)");
		for(Enumeration e = foundNoteTransformList.elements(); e.hasMoreElements(); )
			hm4.addHierarchicalMenuItem((String)e.nextElement());
		noteTransformMenu = hm4.getMenu();
		hm4.addHierarchicalMenuListener(this);
		
		HierarchicalMenuBuilder hm5 = new HierarchicalMenuBuilder("Score Reporters (plugins)");
		for(Enumeration e = foundScoreReporterList.elements(); e.hasMoreElements(); )
			hm5.addHierarchicalMenuItem((String)e.nextElement());
		scoreReporterMenu = hm5.getMenu();
		hm5.addHierarchicalMenuListener(this);
		
	}
	
	/**
	 * Splits java.class.path on the platform path separator; a plugin path counts as found when
	 * any entry ends with it, so "jmsl_plugins" matches "/opt/jmsl_plugins" and also
	 * "myjmsl_plugins".
	 */
	String pluginReport(Vector paths) {
	    
	    String CP = java.lang.System.getProperty("java.class.path");
	    StringTokenizer st = new StringTokenizer(CP, 
	    System.getProperty("path.separator"));
	    Vector path = new Vector();
	    for (;st.hasMoreTokens(); ) {
	        path.addElement(st.nextToken());
	    }
	    StringBuffer b = new StringBuffer();
	    boolean noErrors = true;
	    b.append("Some plugin paths were missing from classpath: ");
	    for(Enumeration e = paths.elements(); e.hasMoreElements(); ) {
	        String pluginPath = (String)e.nextElement();
	        boolean found = false;
	        for(Enumeration e2 = path.elements(); e2.hasMoreElements(); ){
	            String pathelement = (String)e2.nextElement();
	            if (pathelement.endsWith(pluginPath)) {
	                found = true;
	                break;
	            }
	        }
	        if (! found) {
	            noErrors = false;
	            b.append(pluginPath);
	        }
	    }
	    if (noErrors) return "All JMSL plugin paths found in CLASSPATH";
	    else return b.toString(); 
	}
	
	/**
	 * Scans, detaches the current plugin menus, rebuilds them and appends them again at the end of
	 * their parent menus. The JSyn plugin menus are disabled when the current score has no
	 * orchestra or a type 1 orchestra. alertDialog chooses between a dialog and a console line for
	 * the report.
	 */
	void handleScanForClasses(Vector paths, boolean alertDialog) {
		
		try {
		    System.out.println("CLASSPATH="+java.lang.System.getProperty("java.class.path"));
			scanForClasses(paths);
			noteMenu.remove(noteTransformMenu);
			transformsMenu.remove(binaryTransformMenu);
			transformsMenu.remove(unaryTransformMenu);
			jsynSubmenu.remove(synthNoteMenu);
			jsynSubmenu.remove(synthNoteSPMenu);
			projectMenu.remove(scoreReporterMenu);
			buildHierachicalMenus();
			transformsMenu.add(binaryTransformMenu);
			transformsMenu.add(unaryTransformMenu);
			jsynSubmenu.add(synthNoteMenu);
			jsynSubmenu.add(synthNoteSPMenu);
			noteMenu.add(noteTransformMenu);
			projectMenu.add(scoreReporterMenu);
			if ((currentScore.getOrchestra() == null) || (currentScore.getOrchestra().getOrchestraType() == 1)) {
			    synthNoteMenu.setEnabled(false);
			    synthNoteSPMenu.setEnabled(false);
			}
			if (alertDialog)
				alert("Plugin Scan finished",pluginReport(paths));
			else 
			    System.out.println("Plugin Scan finished: "+pluginReport(paths));
		} catch (ClassNotFoundException e) {
			alert("Error Scanning for Classes: "+e);
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			alert("Error Scanning for Classes: "+e);
			e.printStackTrace();
		} catch (InstantiationException e) {
			alert("Error Scanning for Classes: "+e);
			e.printStackTrace();
		} catch (IOException  e) {
			alert("Error Scanning for Classes: "+e);
			e.printStackTrace();
		} catch (Throwable t) {
		    alert("Error Scanning for Classes: "+t);
			t.printStackTrace();
		}
	}
	
	/**
	 * Dispatches on which plugin menu raised the selection. SynthNote choices go through the
	 * voice-count dialog; transforms and reporters are created from the class name with their
	 * no-argument constructor on each selection and applied at once.
	 */
	public void hierarchicalMenuItemSelected(Menu hierarchicalMenu, String className) {
		if (hierarchicalMenu == synthNoteMenu) {
		    SynthNoteDialog snd = new SynthNoteDialog(this, "Import JSyn SynthNote by ClassName");
			snd.setClassName(className);
			snd.pack();
			snd.setVisible(true);
			if (snd.ok()) {
				handleImportSynthNote(snd.getClassName(), snd.getNumVoices());
			}
		}
		if (hierarchicalMenu == synthNoteSPMenu) {
		    SynthNoteDialog snd = new SynthNoteDialog(this,
		    "Import JSyn Signal Processing SynthNote by ClassName");
			snd.setClassName(className);
			snd.pack();
			snd.setVisible(true);
			if (snd.ok()) {
				handleImportSignalProcessor(snd.getClassName(), snd.getNumVoices());
			}
		}
			if (hierarchicalMenu == unaryTransformMenu) {
				try {
					System.out.println("Unary Copy Buffer Transform selected: "+className);
					UnaryCopyBufferTransform transform = 
					    (UnaryCopyBufferTransform)Class.forName(className).newInstance();
					handleUnaryTransform(transform);
				} catch (InstantiationException e) {
					alert("Cannot apply UnaryCopyBufferTransform " +className+", "+e);
				} catch (IllegalAccessException e) {
					alert("Cannot apply UnaryCopyBufferTransform " +className+", "+e);
				} catch (ClassNotFoundException e) {
					alert("Cannot apply UnaryCopyBufferTransform " +className+", "+e);
				}
			}
			if (hierarchicalMenu == binaryTransformMenu) {
				try {
					System.out.println("Binary Copy Buffer Transform selected: "+className);
					BinaryCopyBufferTransform transform = 
					    (BinaryCopyBufferTransform)Class.forName(className).newInstance();
					handleBinaryTransform(transform);
				} catch (InstantiationException e) {
					alert("Cannot apply BinaryCopyBufferTransform " +className+", "+e);
				} catch (IllegalAccessException e) {
					alert("Cannot apply BinaryCopyBufferTransform " +className+", "+e);
				} catch (ClassNotFoundException e) {
					alert("Cannot apply BinaryCopyBufferTransform " +className+", "+e);
				}
			}
			
			if (hierarchicalMenu == noteTransformMenu) {
				try {
					System.out.println("Note Properties Transform selected: "+className);
					NotePropertiesTransform transform = 
					    (NotePropertiesTransform)Class.forName(className).newInstance();
					handleNotePropertiesTransform(transform);
				} catch (InstantiationException e) {
					alert("Cannot apply NotePropertiesTransform " +className+", "+e);
				} catch (IllegalAccessException e) {
					alert("Cannot apply NotePropertiesTransform " +className+", "+e);
				} catch (ClassNotFoundException e) {
					alert("Cannot apply NotePropertiesTransform " +className+", "+e);
				}
			}
						
			if (hierarchicalMenu == scoreReporterMenu) {
				try {
					System.out.println("Score Reporter selected: "+className);
					ScoreReporter rep = 
					    (ScoreReporter)Class.forName(className).newInstance();
			        handleScoreReporter(rep);
				} catch (InstantiationException e) {
					alert("Cannot apply ScoreReporter " +className+", "+e);
				} catch (IllegalAccessException e) {
					alert("Cannot apply ScoreReporter " +className+", "+e);
				} catch (ClassNotFoundException e) {
					alert("Cannot apply ScoreReporter " +className+", "+e);
				}
			}
			
	}
	
	/**
	 * Shows a dialog titled "JMSL Alert" with the message, through the two-argument form below.
	 */
	public void alert(String message) {
	    alert("JMSL Alert", message);
	}
	
	public void alert(String messageTitle, String message) {
	   Alert alert = new Alert(this);
	   alert.alert(messageTitle, message);
	}
	
	/**
	 * Showing or hiding the main window does the same to the mixer frame and to the JSyn usage
	 * frame when that exists.
	 */
	public void setVisible(boolean visible) {
	    if (mixerFrame != null) mixerFrame.setVisible(visible);
	    if (JSynOrchestra.usageFrame != null) JSynOrchestra.usageFrame.setVisible(visible);
	    super.setVisible(visible);
	}
	/**
	 * Disposes the mixer frame and the JSyn usage frame along with this window.
	 */
	public void dispose() {
	    if (mixerFrame != null) mixerFrame.dispose();
	    if (JSynOrchestra.usageFrame != null) JSynOrchestra.usageFrame.dispose();
	    super.dispose();
	}
	/**
	 * Numeric settings are stored as strings built with +"", and the clock advance comes from
	 * JMSL.clock.
	 */
	void buildScorePrefs() {
	    scorePrefs = new Properties();
	    scorePrefs.put("xmlDir", xmlDir);
	    scorePrefs.put("insDir", insDir);
	    scorePrefs.put("orchDir", orchDir);
	    scorePrefs.put("musDir", musDir);
	    scorePrefs.put("musPrefix", musPrefix);
	    scorePrefs.put("templateName", templateName);
	    scorePrefs.put("wavDir", wavDir);
	    scorePrefs.put("flashLatency", NoteFlasher.getFlashLatency()+"");
	    scorePrefs.put("midiDelay", MidiScoreInstrument.midiDelay+"");
	    scorePrefs.put("timeAdvance", (JMSL.clock).getAdvance()+"");
	    
	    
	}
	/**
	 * Writes to "JMSL_Score_prefs" relative to the working directory; the stream is closed in
	 * finally and any failure becomes an alert.
	 */
	public void savePrefs() {
		try {
		    buildScorePrefs();
		    if (scorePrefs == null) System.out.println("null prefs???");
		    System.out.println(scorePrefs+"");
			FileOutputStream prefsOut = new FileOutputStream("JMSL_Score_prefs");
			try {
				scorePrefs.save(prefsOut, "JScore copyright 2000, Alex Sample and Sam Placeholder, Preferences file");
			} finally {
				prefsOut.close();
			}
		} catch (Exception e) {
			alert("savePrefs() Error: "+e);
		}
    }
    /**
     * The directory keys are assigned even when absent, leaving null; the template, prefix and
     * timing keys are applied only when present. A value that is not a number throws, which
     * loadPrefs catches, and keys after it are then not applied.
     */
    void setDefaultsFromProperties() {
        xmlDir = scorePrefs.getProperty("xmlDir");
	    insDir = scorePrefs.getProperty("insDir");
	    orchDir = scorePrefs.getProperty("orchDir");
	    musDir = scorePrefs.getProperty("musDir");
	    wavDir = scorePrefs.getProperty("wavDir"); //wav file writer
	    String tname = scorePrefs.getProperty("templateName");
	    if (tname != null) templateName = tname;
	    String mp = scorePrefs.getProperty("musPrefix");
	    if (mp != null) musPrefix = mp;
	    String flatency = scorePrefs.getProperty("flashLatency");
	    if (flatency != null) NoteFlasher.setFlashLatency(new Double(flatency));	    
	    String mdelay = scorePrefs.getProperty("midiDelay");
	    if (mdelay != null) MidiScoreInstrument.midiDelay = new Double(mdelay);	    
	    String tadv = scorePrefs.getProperty("timeAdvance");
	    if (tadv != null) {
	        double tad = new Double(tadv).doubleValue();
	        (JMSL.clock).setAdvance(tad);
	    }  
    }
	/**
	 * On the first run there is no preferences file; the exception is caught and the field
	 * defaults are kept.
	 */
	public void loadPrefs() {
		try {
			scorePrefs = new Properties();
			FileInputStream prefsIn = new FileInputStream("JMSL_Score_prefs");
			try {
				scorePrefs.load(prefsIn);
			} finally {
				prefsIn.close();
			}
			setDefaultsFromProperties();
		} catch (Exception e) {
			System.out.println("Error loading prefs: "+e+"\nThis is probably the "+
			"first time you ran this software, so no worries");
		}
			
    }
	/**
	 * Returns at once when not saveable. Each dirty score is displayed and confirmed in turn, and
	 * the first refusal stops the walk: with three scores where the second is dirty and refused,
	 * the third is not examined. Preferences are saved either way, and the program exits only if
	 * every prompt agreed.
	 */
	public void quit() {
	    if (!saveable) return;
	    boolean okToQuit = true;
	    int scoreIndex = 0;
	    for(Enumeration e = scores.elements(); e.hasMoreElements(); ) {
	        Score theScore = (Score)e.nextElement();
	        if (theScore.getDirty()) {
	            handleScoreSelect(scoreIndex);
	            ScoreExitDialog ssd = new ScoreExitDialog(this, theScore);
	            ssd.pack();
	            ssd.setVisible(true);
	            if (!(okToQuit = ssd.getExitFlag())) break;
	        }
	        scoreIndex++;
	    }
	    savePrefs();
	    if (okToQuit)
	    	System.exit(0);
    }
    /**
     * Sample loading messages go to the loader window when one is open, otherwise to the console.
     */
    public void sampleLoading(String message) {
    	if (loaderFrame != null) {
    	    loaderFrame.setMessage(message);
    	    loaderFrame.toFront();
    	} else System.out.println("Loader Frame null, skipping "+message);
    }
    public void sampleDoneLoading(String message) {
    }
    /**
     * Loader messages are shown in the progress window and bring it to the front.
     */
    public void scoreLoaderMessage(String message) {
    	if (loaderFrame != null) {
    	    loaderFrame.setMessage(message);
    	    loaderFrame.toFront();
    	} else System.out.println("Loader Frame null, skipping "+message);
    	
    }
    
	/**
	 * Closes and clears the progress window opened by handleLoadXML.
	 */
	public void endOfScore() {
    		if (loaderFrame != null) {
    			loaderFrame.setVisible(false);
    			loaderFrame.dispose();
    			loaderFrame = null;
    		}
    }
    
    /**
     * Creates a starter score at half zoom with one added measure, opens the frame, redirects
     * System.err, adds the score, loads preferences, installs the quit handler, shows the window
     * and finally scans for plugins with a console report.
     */
    public static void main(String[] args) {
		Score ms = null;
		ms = new Score(2,1);
		ms.getScoreLayoutManager().setZoom(.5);
		ms.getControlPanel().setZoom(.5);
		
    	ms.addMeasure();
		ScoreFrame f = new ScoreFrame();
		
		// After this point error output goes only to the buffer shown by View System.err, so the
		// environment lines written next appear there.
		System.setErr(new PrintStream(f.getScoreFrameErrors()));
		System.err.println("JMSL System ERRORS for "+new Date());
		System.err.println("User dir "+System.getProperty("user.dir"));
		System.err.println("Java version "+System.getProperty("java.version"));
		System.err.println("Java vendor "+System.getProperty("java.vendor"));
		System.err.println("Java classpath "+System.getProperty("java.class.path"));
		System.err.println("OS name "+System.getProperty("os.name"));
		System.err.println("OS arch "+System.getProperty("os.arch"));
		System.err.println("OS version "+System.getProperty("os.version"));


		// The score is added before the preferences are loaded, so its first display uses the
		// default directories and timings.
		f.addScore(ms);
		f.loadPrefs();
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent w) {
			    ((ScoreFrame)w.getWindow()).quit();
			}
		});
		f.setVisible(true);
		
		Vector v = new Vector();
    	v.addElement("jmsl_plugins");
    	f.handleScanForClasses(v, false);
    	
    
    }
}
