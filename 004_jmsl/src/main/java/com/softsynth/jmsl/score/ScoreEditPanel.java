/*
 * Holds the editing state for a score view: whether clicks move a cursor or insert, and the
 * properties of the next note to insert (note or rest, duration, tuplet, dots and accidental).
 * Other code reads these values through the getters. Registered EditStateListeners are told only
 * when the edit mode changes or a listener is added; the other controls are read on demand.
 * Choosing rest hides the accidental controls. The panel also keeps the score's current track in
 * range when the tracks-per-staff count changes.
 */
package com.softsynth.jmsl.score;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

public class ScoreEditPanel extends Panel implements ItemListener, EditStateProvider, NumTracksPerStaffChangedListener {
    Score score;
    Vector editStateListeners;
    Checkbox cursorCheckbox, insertCheckbox, noteCheckbox, restCheckbox;
    Choice durChooser, tupletChooser, accidentalChooser,dotsChooser;
    /**
     * Edit mode: 0 for cursor, 1 for insert; the initial checkbox states are derived from it.
     */
    int mode = 0;
    int[] tuplets = {0, 3, 5, 7, 11};
    /**
     * Maps the accidental choice index to its value: "--" to 0, "#" to 1 and "b" to 2.
     */
    int[] accidentals = {0, 1, 2};
    /**
     * True for a note, false for a rest; the constructor sets it to true at the end to match the
     * checked note box.
     */
    boolean noteElseRest;
    Panel notePropPanel;
    Panel accidentalPanel;
    Label reminderLabel;
    Color lightLightGray = new Color(220, 220, 225);
    public static final String copyright = "copyright (C) 2000 Sam Example, all rights reserved";

    public ScoreEditPanel() {
        super();
        editStateListeners = new Vector();
        setLayout(new BorderLayout(5, 10));
        Panel modePanel = new Panel();
        modePanel.setBackground(lightLightGray);
        modePanel.setLayout(new GridLayout(0, 1));
        CheckboxGroup modeCbg = new CheckboxGroup();
        modePanel.add(new Label("EDIT MODE", Label.CENTER));
        modePanel.add(cursorCheckbox = new Checkbox("CURSOR", modeCbg,
                mode == 0));
        modePanel.add(insertCheckbox = new Checkbox("INSERT", modeCbg,
                mode == 1));
        add("West", modePanel);

        notePropPanel = new Panel();
        notePropPanel.setBackground(lightLightGray);
        notePropPanel.setLayout(new BorderLayout());
        notePropPanel.add("North", new Label("NEW NOTE PROPERTIES", Label.CENTER));
        Container notePropTop = new Panel();
        notePropTop.setLayout(new FlowLayout(FlowLayout.LEFT));
        CheckboxGroup cbg = new CheckboxGroup();
        Panel p = new Panel();
        p.setLayout(new GridLayout(0, 1,0,0));
        p.add(noteCheckbox = new Checkbox("note", cbg, true));
        p.add(restCheckbox = new Checkbox("rest", cbg, false));
        notePropTop.add(p);

        p = new Panel();
        p.setLayout(new GridLayout(0, 1));
        p.add(new Label("Duration"));
        durChooser = new Choice();
        durChooser.add("whole");
        durChooser.add("half");
        durChooser.add("qtr");
        durChooser.add("8th");
        durChooser.add("16th");
        durChooser.add("32nd");
        durChooser.add("64th");
        durChooser.add("128th");
        // Index 2, the quarter note, is the default; getDuration returns this index, from 0 for
        // whole up to 7 for 128th.
        durChooser.select(2);
        p.add(durChooser);
        notePropTop.add(p);

        p = new Panel();
        p.setLayout(new GridLayout(0, 1));
        p.add(new Label("Tuplet"));
        tupletChooser = new Choice();
        // Entry 0 means no tuplet, so the tuplet entries sit one place past their position in
        // NoteFactory.TUPLETS.
        tupletChooser.add("--");
        for (int t = 0; t < NoteFactory.TUPLETS.length; t++)
            tupletChooser.add(NoteFactory.TUPLETS[t] + "");
        p.add(tupletChooser);
        notePropTop.add(p);

        p = new Panel();
        p.setLayout(new GridLayout(0, 1));
        p.add(new Label("Dots"));
        dotsChooser = new Choice();
        dotsChooser.add("--");
        dotsChooser.add("1 .");
        dotsChooser.add("2 ..");
        p.add(dotsChooser);
        notePropTop.add(p);
        accidentalPanel = new Panel();
        accidentalPanel.setLayout(new GridLayout(0, 1));
        accidentalPanel.add(new Label("Acc"));
        accidentalChooser = new Choice();
        accidentalChooser.add("--");
        accidentalChooser.add("#");
        accidentalChooser.add("b");
        accidentalPanel.add(accidentalChooser);
        notePropTop.add(accidentalPanel);

        notePropPanel.add("South", notePropTop);

        add("East", notePropPanel);

        cursorCheckbox.addItemListener(this);
        insertCheckbox.addItemListener(this);
        noteCheckbox.addItemListener(this);
        restCheckbox.addItemListener(this);
        durChooser.addItemListener(this);
        tupletChooser.addItemListener(this);
        accidentalChooser.addItemListener(this);
        dotsChooser.addItemListener(this);
        noteElseRest = true;
        // The reminder shows only in cursor mode; the insert handler hides it.
        add("South",reminderLabel = new Label("Insert with Right Click (PC) or Apple-Click (Mac) even when in Cursor Mode"));
    }

    /**
     * With this constructor the track index comes from the score; the no-argument form has no
     * score attached.
     */
    public ScoreEditPanel(Score s) {
        this();
        score = s;
    }
    /** Track that new notes go into: the score's current track. */
    public int getActiveTrackIndex() {
        // Falls back to track 0 when no score is attached.
        return score == null ? 0 : score.getCurrentTrackNumber();
    }
    public void notifyNumTracksPerStaff(Score s) {
        // Example: if the current track is 3 and the count drops to 2, the track is reset to 0 so
        // it stays in range.
        if (s.getCurrentTrackNumber() >= s.getNumTracksPerStaff())
            s.setCurrentTrackNumber(0);
    }
    /** The panel as an AWT component, for adding to a container. */
    public java.awt.Component getComponent() {
        return this;
    }
    public void setDuration(int duration) {
        // Takes a duration choice index, on the same scale that getDuration returns.
        durChooser.select(duration);
    }
    public void addEditStateListener(EditStateListener edl) {
        editStateListeners.addElement(edl);
        // Notifies every registered listener, including the new one, so the new listener starts
        // with the current state.
        notifyEditStateChange();
    }

    void notifyEditStateChange() {
        Enumeration enu = editStateListeners.elements();
        while (enu.hasMoreElements())
            ((EditStateListener) enu.nextElement()).editStateChanged(this);
    }

    void handleCursorCheckbox() {
        mode = 0;
        notifyEditStateChange();
        reminderLabel.setVisible(true);
    }

    void handleInsertCheckbox() {
        mode = 1;
        notifyEditStateChange();
        reminderLabel.setVisible(false);
     }

    void handleNoteCheckbox() {
        noteElseRest = true;
        // Accidentals apply only to notes, so their controls are shown for notes and hidden for
        // rests; neither change is sent to listeners.
        accidentalPanel.setVisible(true);
    }

    void handleRestCheckbox() {
        noteElseRest = false;
        accidentalPanel.setVisible(false);
    }

    public int getEditMode() {
        return mode;
    }

    public int getDuration() {
        return durChooser.getSelectedIndex();
    }

    public int getTuplet() {
        // Example: index 1 returns TUPLETS[0], and index 0 returns 0 for no tuplet.
        if (tupletChooser.getSelectedIndex() == 0) return 0;
        return NoteFactory.TUPLETS[tupletChooser.getSelectedIndex() - 1];
    }

    public int getAccidental() {
        return accidentals[accidentalChooser.getSelectedIndex()];
    }
    
    public int getDots() {
    	// The index is the dot count: 0, 1 or 2.
    	return dotsChooser.getSelectedIndex();
    }

    public boolean getNoteElseRest() {
        return noteElseRest;
    }

    public void itemStateChanged(ItemEvent e) {
        Object source = e.getSource();
        // Only the four checkboxes are handled here; chooser events also arrive but fall through,
        // because the getters read the chooser values.
        if (source == cursorCheckbox)
            handleCursorCheckbox();
        else
            if (source == insertCheckbox)
                handleInsertCheckbox();
            else
                if (source == restCheckbox)
                    handleRestCheckbox();
                else
                    if (source == noteCheckbox)
                        handleNoteCheckbox();
    }

    /* Static methods */

    public static void main(String[] args) {
        // Shows the panel on its own with no score attached; closing the window exits the JVM.
        Frame f = new Frame();
        ScoreEditPanel p = new ScoreEditPanel();
        f.add(p);
        f.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                System.exit(0);
            }
        });
        f.pack();
        f.setVisible(true);
    }
}
