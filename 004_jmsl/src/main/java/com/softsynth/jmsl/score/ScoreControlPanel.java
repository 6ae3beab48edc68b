/*
 * Control strip for playing and viewing a score: a zoom bar and a measure bar that re-render the
 * score, PLAY and STOP buttons with an elapsed-time clock, and checkboxes for section play,
 * looping, note flashing and page turning. PLAY calls launch(). It resets the clock, prepares the
 * score's ties and lurkers, gives the score collection's behaviour a start and end measure and the
 * loop flag, and then launches the collection. STOP finishes the collection and resets the
 * buttons. The panel is also registered with the collection, so play() resets the buttons when
 * playback ends by itself.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.Composable;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicJob;
import com.softsynth.jmsl.Playable;
import com.softsynth.jmsl.view.JMSLScrollbar;
import com.softsynth.jmsl.view.JMSLScrollbarProcessor;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

/**
Contains Launch Zoom and Measure Scrollers for selecting score layout mode.
*/

public class ScoreControlPanel extends Panel implements Playable,JMSLScrollbarProcessor,ActionListener,ItemListener
{
	JMSLScrollbar zoomBar,measureBar;
	Button playButton,stopButton;
	Label zoomLabel,measureLabel;
	Score score;
	Vector zoomListeners;
	java.awt.Checkbox sectionCheckbox,loop,flashNotes,turnPages;
	java.awt.Choice sectionChoice;
	Label sectionLabel;
	/**
	 * Section played when Play Section is checked; only notifySectionUpdate sets it, and that must
	 * run before such a launch.
	 */
	ScoreSection currentSection;
	Label tickLabel;
	/**
	 * Elapsed-time clock for the current run; each launch replaces it and doStop sets it to null.
	 */
	ClockTicker ticker;
	public static final String copyright = "copyright (C) 2000 Sam Example, all rights reserved";
	
	public ScoreControlPanel(Score score) {
		super();
		this.score = score;
		// Registers this panel through addStopPlayable; play() below resets the buttons when it is
		// called with that collection.
		score.getScoreCollection().addStopPlayable(this);
		setLayout(new FlowLayout());
		zoomListeners = new Vector();

		Panel panel1 = new Panel();
		panel1.setLayout(new GridLayout(0,1));
		Panel subPanel1 = new Panel();
		subPanel1.setLayout(new FlowLayout());
		// Zoom is kept as the bar value divided by 100, so the starting value 100 matches the zoom
		// 1.0 shown in the label.
		zoomBar = new JMSLScrollbar(this, 100,1,200);
		subPanel1.add(zoomBar);
		subPanel1.add(zoomLabel = new Label(zoomString(1.0)));
		zoomBar.setSize(100,25);
		panel1.add(subPanel1);
		
		subPanel1 = new Panel();
		subPanel1.setLayout(new FlowLayout());
		// Measure bar values are 1-based, and the handlers subtract 1 before rendering; setMax
		// raises the bar's upper limit later.
		measureBar = new JMSLScrollbar(this, 1,1,1);
		subPanel1.add(measureBar);
		subPanel1.add(measureLabel = new Label(measureString(1)));
		measureBar.setSize(100,25);
		// A page step on the measure bar jumps one line of measures.
		measureBar.setPageIncrement(score.getScoreLayoutManager().getMeasuresPerLine());
		panel1.add(subPanel1);

		add(panel1);
		
		Panel mainPanel = new Panel();
		mainPanel.setLayout(new BorderLayout(10,10));
		Panel runPanel = new Panel();
		runPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		Panel runVertPanel = new Panel();
		playButton = new Button("PLAY"); runVertPanel.add(playButton); runPanel.add(runVertPanel);
		// STOP starts disabled; launch and doStop swap the enabled state of the two buttons.
		runVertPanel = new Panel(); stopButton = new Button("STOP"); runVertPanel.add(stopButton); runPanel.add(runVertPanel); stopButton.setEnabled(false);
		runVertPanel = new Panel(); tickLabel = new Label("00:00:00"); runVertPanel.add(tickLabel); runPanel.add(runVertPanel);
		runPanel.add(new Label(""));
		panel1.add(runPanel);
		
		Panel choicePanel = new Panel(); choicePanel.setLayout(new GridLayout(0,1));
		choicePanel.add(sectionCheckbox = new java.awt.Checkbox("Play Section",false));
		choicePanel.add(loop = new java.awt.Checkbox("Loop",false));
		choicePanel.add(flashNotes = new java.awt.Checkbox("Flash Notes",true));
		choicePanel.add(turnPages = new java.awt.Checkbox("Turn Pages",true));
		Panel sectionPanelA = new Panel();
		sectionPanelA.setLayout(new FlowLayout(FlowLayout.LEFT));
		sectionPanelA.add(new Label("Section"));
		sectionPanelA.add(sectionChoice = new java.awt.Choice());
		sectionPanelA.add(sectionLabel = new Label("---------"));
		Panel sectionPanelB = new Panel();
		sectionPanelB.setLayout(new BorderLayout());
		sectionPanelB.add("South",choicePanel);
		sectionPanelB.add("North",sectionPanelA);
		mainPanel.add("East",sectionPanelB);
		
		add(mainPanel);
		playButton.addActionListener(this);
		stopButton.addActionListener(this);
		sectionChoice.addItemListener(this);
		flashNotes.addItemListener(this);
		turnPages.addItemListener(this);
		loop.addItemListener(this);
	}

	void addSectionToChoice(String sectionName) {
		sectionChoice.add(sectionName);
	}
	
	public void setMax(int max) {
		measureBar.setMax(max);
	}
	
	public void addZoomListener(ZoomListener zoomListener) {
		zoomListeners.addElement(zoomListener);
	}
	String zoomString(double zoom) {
		return "zoom    " + zoom;
	}
	
	public void handleZoom() {
		// Example: a bar value of 150 gives zoom 1.5, which goes to every listener; the score is
		// then redrawn from the current measure, so bar 3 renders index 2.
		double zoom = zoomBar.getValue() / 100.0;
		Enumeration enumeration = zoomListeners.elements();
		while(enumeration.hasMoreElements()) 
			((ZoomListener)enumeration.nextElement()).setZoom(zoom);
		zoomLabel.setText(zoomString(zoom));
		score.render(measureBar.getValue() - 1);
	}
	
	public void setZoom(double zoom) {
		// The cast truncates, so zoom 1.257 sets the bar to 125; the bar and label are set
		// directly, without calling handleZoom.
		zoomBar.setValue((int)(zoom * 100.0));
		zoomLabel.setText(zoomString(zoom));
		zoomBar.repaint();
		validate();
	}

	String measureString(int measure) {
		return "measure  " + measure;
	}
	
	public void handleMeasure() {
		int m = measureBar.getValue();
		measureLabel.setText(measureString(m));
		// Converts the 1-based bar value to the 0-based index that render expects.
		score.render(m - 1);
		measureBar.setPageIncrement(score.getScoreLayoutManager().getMeasures().size());
	}
	
	public void setMeasureBar(int measure) {
		measureBar.setValue(measure);
		measureLabel.setText(measureString(measure));
	}
	
	public void JMSLScrollbarValueChanged(JMSLScrollbar jmslScrollbar) {
		if (jmslScrollbar == zoomBar) handleZoom();
		if (jmslScrollbar == measureBar) handleMeasure();
	}

	void notifySectionUpdate(ScoreSection ss) {
		// Selects the entry by name, so the section's name must match an entry added through
		// addSectionToChoice.
		sectionChoice.select(ss.getName());
		sectionLabel.setText(ss + "");
		currentSection = ss;
	}

	public void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();
		if (source == sectionChoice) {
			// Only the selected index is passed on; the score works out which section it refers
			// to.
			score.notifySectionSelectChange(sectionChoice.getSelectedIndex());
			System.out.println("ScoreControlPanel sectionChoice selected " + sectionChoice.getSelectedIndex());
		}
		if (source == flashNotes) {
			score.setNoteFlash(flashNotes.getState());
			System.out.println("ScoreControlPanel flashNotes selected " + flashNotes.getState());
		}
		if (source == turnPages) {
			score.setTurnPages(turnPages.getState());
			System.out.println("ScoreControlPanel turnPages selected " + turnPages.getState());
		}
		if (source == loop) {
			ScoreCollection sc = score.getScoreCollection();
			ScoreCollectionBehavior scb = (ScoreCollectionBehavior)sc.getBehavior();
			// Applies to the collection's behaviour at once, even during playback; launch also
			// reads this checkbox again.
			scb.setLoop(loop.getState());
			System.out.println("ScoreControlPanel loop selected " + loop.getState());
		}
	}
	
	boolean getLoopState() { return loop.getState(); }
	
	void handleLaunch() {
		MusicJob sc = score.getScoreCollection();
		// Plays from index 0 to the last element of the collection, starting now.
		launch(JMSL.now(),0,sc.size() - 1);
	}
	public void launch(double time,int startMeasure, int endMeasure) {
		stopButton.setEnabled(true);
		playButton.setEnabled(false);
		// The previous clock is finished first, so only one ticker updates tickLabel.
		if (ticker != null) {
			ticker.finishAll();
		}
		ticker = new ClockTicker(0.0,tickLabel);
		ticker.setCountDown(false);
		ticker.launch(time);
		// Prepares the score before launch: ties are pruned, old play lurkers are removed, note
		// flashing is set again from its checkbox, and the lurkers are patched back in.
		TieManager.pruneTies(score);
		score.removeAllPlayLurkers();
		score.setNoteFlash(flashNotes.getState());
		score.patchLurkers();
		ScoreCollection sc = score.getScoreCollection();
		// A repeat count of Integer.MAX_VALUE leaves the behaviour's start/end range and loop flag
		// to govern how playback goes on.
		sc.setRepeats(Integer.MAX_VALUE);
		ScoreCollectionBehavior scb = (ScoreCollectionBehavior)sc.getBehavior();
		scb.setStartEndLoop(startMeasure,endMeasure,loop.getState());
		sc.launch(time);
	}
	void handleSectionLaunch() {
		// Relies on currentSection having been set by notifySectionUpdate.
		launch(JMSL.now(),currentSection.getStart(),currentSection.getEnd());
	}
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == playButton) {
			// The Play Section checkbox chooses between the current section's range and the whole
			// score.
			if (sectionCheckbox.getState()) handleSectionLaunch();
			else handleLaunch();
			stopButton.requestFocus();
		}
		if (source == stopButton) {
			handleStop();
			playButton.requestFocus();
		}
	}
	
	/**
	 * Resets only the clock and the buttons and leaves the collection alone, so play() can use it
	 * after the collection has already ended.
	 */
	void doStop() {
		if (ticker != null) {
			ticker.finishAll();
			ticker = null;
		}
		stopButton.setEnabled(false);
		playButton.setEnabled(true);	
		playButton.requestFocus();
	}
		
	void handleStop() {
		// The collection is finished before the controls are reset.
		score.getScoreCollection().finishAll();		
		doStop();
	}
	public double play(double time,Composable playable) {
		// Any other playable is ignored, and the time is returned unchanged either way.
		if (playable == score.getScoreCollection()) {
//			when score collection comes to an end, shut
			doStop();
		}
		return time;
	}
}
