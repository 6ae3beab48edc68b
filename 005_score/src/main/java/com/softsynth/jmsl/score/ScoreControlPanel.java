package com.softsynth.jmsl.score;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVCheckbox;
import com.lorvolix.portview.PVChoice;
import com.lorvolix.portview.PVFrame;
import com.lorvolix.portview.PVLabel;
import com.lorvolix.portview.PVPanel;
import com.lorvolix.portview.PVScrollPane;
import com.lorvolix.portview.PVScrollbar;
import com.lorvolix.portview.PVScrollbarListener;
import com.lorvolix.portview.awt.ViewFactoryAWT;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.Composable;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.Playable;
import com.softsynth.jmsl.score.view.ScoreSectionRenameDialog;
import com.softsynth.jmsl.view.PVPanelAdapter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

/** Provides zoom, play, section Choice & start/end buttons, and measure to begin at.

@see ScoreSection
@see Score
@see ScoreCollection
*/
public class ScoreControlPanel extends PVPanelAdapter implements
		Playable, PVScrollbarListener, ActionListener, ItemListener,
		MeasureMetronomeListener, ScoreLayoutListener {
	PVScrollbar zoomScrollbar;

	PVScrollbar measureScrollbar;

	PVButton playButton, stopButton, sectionStartButton, sectionEndButton;

	PVLabel zoomLabel, measureLabel;

	Score score;

	Vector zoomListeners;

	PVCheckbox playSectionCheckbox, loopCheckbox, noteFlashCheckbox,
			turnPagesCheckbox;

	PVChoice sectionChoice;

	PVLabel sectionLabel;

	ScoreSection currentSection;

	PVLabel timeLabel;

	ClockTicker clockTicker;

	boolean playing = false;

	PVLabel beatLabel = null;

	PVPanel sectionPanel;

	PVButton renameButton;
	private boolean loopFlag;

	/**
	 * Make the Score control panel and add its listeners.
	 * 
	 * @param score
	 *            the score that is controlled and displayed
	 * @see Score
	 */
	public ScoreControlPanel(Score score) {
		super();

		this.score = score;
		score.addScoreLayoutListener(this);
		score.getScoreCollection().addStopPlayable(this);

		setLayout(new FlowLayout());

		zoomListeners = new Vector();

		// Panel layout
		PVPanel panel = JMSL.getViewFactory().createPanel();
		panel.setLayout(new GridLayout(1, 0));
		PVPanel panel2 = JMSL.getViewFactory().createPanel();
		panel2.setLayout(new BorderLayout());

		// Zoom scrollbar

		PVPanel panel3 = JMSL.getViewFactory().createPanel();
		panel3.setLayout(new FlowLayout());

		zoomScrollbar = new PVScrollbar(100, 1, 200);
		zoomScrollbar.addPVScrollbarListener(this);
		panel3.add((zoomScrollbar.getComponent()));
		zoomLabel = JMSL.getViewFactory().createLabel(zoomText(1.0));
		panel3.add((zoomLabel.getComponent()));

		zoomScrollbar.setSize(100, 25);

		panel2.add(strings[2], panel3.getComponent());

		// Measure scrollbar

		PVPanel panel4 = JMSL.getViewFactory().createPanel();
		panel4.setLayout(new FlowLayout());

		measureScrollbar = new PVScrollbar(1, 1, 1);
		measureScrollbar.addPVScrollbarListener(this);
		panel4.add((measureScrollbar.getComponent()));
		measureLabel = JMSL.getViewFactory().createLabel(
				measureText(1) + strings[0]);
		panel4.add((measureLabel.getComponent()));

		measureScrollbar.setSize(100, 25);
		measureScrollbar.setPageIncrement(score.getScoreLayoutManager()
				.getMeasuresPerLine());

		panel2.add(strings[5], panel4.getComponent());

		panel.add((panel2.getComponent()));
		// Add to main layout
		add((panel.getComponent()));

		// Transport

		PVPanel panel5 = JMSL.getViewFactory().createPanel();
		panel5.setLayout(new BorderLayout(10, 10));

		PVPanel panel6 = JMSL.getViewFactory().createPanel();
		panel6.setLayout(new BorderLayout());
		int debugInt = NotePropertiesTransform.getFlowFlag();

		// Play and stop buttons

		PVPanel panel10 = JMSL.getViewFactory().createPanel();
		panel10.setLayout(new FlowLayout(0));
		playButton = JMSL.getViewFactory().createButton(strings[3]);

		PVPanel panel11 = JMSL.getViewFactory().createPanel();
		panel11.add((playButton.getComponent()));
		panel10.add((panel11.getComponent()));
		stopButton = JMSL.getViewFactory().createButton(strings[17]);
		PVPanel panel12 = JMSL.getViewFactory().createPanel();
		panel12.add((stopButton.getComponent()));
		panel10.add((panel12.getComponent()));
		stopButton.setEnabled(false); // Not playing yet so no stop now.

		panel6.add(strings[2], panel10.getComponent());

		// Time and beat

		PVPanel panel13 = JMSL.getViewFactory().createPanel();
		panel13.setLayout(new FlowLayout(0));

		timeLabel = JMSL.getViewFactory().createLabel(strings[15]);
		PVPanel panel14 = JMSL.getViewFactory().createPanel();
		panel14.add(timeLabel.getComponent());
		panel13.add(panel14.getComponent());
		
		beatLabel = JMSL.getViewFactory().createLabel(strings[13]);
		panel13.add(beatLabel.getComponent());

		panel6.add(strings[5], panel13.getComponent());

		panel.add(panel6.getComponent());

		// Checkboxes

		PVPanel panel15 = JMSL.getViewFactory().createPanel();
		panel15.setLayout(new GridLayout(0, 1));
		playSectionCheckbox = JMSL.getViewFactory().createCheckbox(strings[1],
				false);
		panel15.add((playSectionCheckbox.getComponent()));
		loopCheckbox = JMSL.getViewFactory().createCheckbox(strings[19], false);
		panel15.add((loopCheckbox.getComponent()));

		// Section panel

		sectionPanel = JMSL.getViewFactory().createPanel();
		sectionPanel.setLayout(new BorderLayout());

		PVPanel panel17 = JMSL.getViewFactory().createPanel();
		panel17.setLayout(new FlowLayout(0, 5, 5));

		// rename button
		renameButton = JMSL.getViewFactory().createButton(strings[6]);
		panel17.add(renameButton.getComponent());
		renameButton.addActionListener(this);
		sectionChoice = JMSL.getViewFactory().createChoice();
		panel17.add((sectionChoice.getComponent()));
		sectionPanel.add(strings[2], panel17.getComponent());

		PVPanel panel18 = JMSL.getViewFactory().createPanel();
		panel18.setLayout(new FlowLayout(0, 5, 5));

		sectionLabel = JMSL.getViewFactory().createLabel(strings[11]);
		panel18.add((sectionLabel.getComponent()));
		sectionStartButton = JMSL.getViewFactory().createButton("");
		panel18.add(sectionStartButton.getComponent());
		sectionEndButton = JMSL.getViewFactory().createButton("");
		panel18.add(sectionEndButton.getComponent());
		sectionPanel.add(strings[5], panel18.getComponent());

		// Add section panel
		add(sectionPanel.getComponent());
		sectionStartButton.addActionListener(this);
		sectionEndButton.addActionListener(this);

		// Put the checkboxes in the center panel
		PVPanel panel19 = JMSL.getViewFactory().createPanel();
		panel19.setLayout(new BorderLayout());
		panel19.add(strings[8], panel15.getComponent());
		panel5.add(strings[7], panel19.getComponent());

		add((panel5.getComponent()));

		// Note flash and page turn checkboxes

		PVPanel panel30 = JMSL.getViewFactory().createPanel();
		panel30.setLayout(new GridLayout(0, 1));
		noteFlashCheckbox = JMSL.getViewFactory().createCheckbox(strings[20],
				true);
		panel30.add((noteFlashCheckbox.getComponent()));
		turnPagesCheckbox = JMSL.getViewFactory().createCheckbox(strings[18],
				true);
		panel30.add((turnPagesCheckbox.getComponent()));

		add((panel30.getComponent()));

		playButton.addActionListener(this);
		stopButton.addActionListener(this);
		sectionChoice.addItemListener(this);
		noteFlashCheckbox.addItemListener(this);
		turnPagesCheckbox.addItemListener(this);
		loopCheckbox.addItemListener(this);

		// Bump the transform flag when the note table is not set
		if ((Note.getStringTable()) == null) {
			debugInt++;
			NotePropertiesTransform.setFlowFlag(debugInt);
		}

	}

	/**
	 * Add a section to the Choice component of section names.
	 * 
	 * @param name
	 *            the new section name
	 */
	void addSectionChoice(String name) {
		sectionChoice.addChoiceItem(name);
	}

	/** Set the number of measures in the scrollbar control. */
	public void setMax(int max) {
		measureScrollbar.setMax(max);
	}

	/**
	 * Add a listener to receive zoom change events.
	 * 
	 * @param listener
	 *            the new listener of zoom changes
	 * @see ZoomListener
	 */
	public void addZoomListener(ZoomListener listener) {
		zoomListeners.addElement(listener);
	}

	/**
	 * Make zoom display string.
	 * 
	 * @param value
	 *            [0.0 to 2.0]
	 * @return zoom display string
	 */
	String zoomText(double value) {
		return (strings[10] + value);
	}

	/**
	 * Report to panel when zoom changed. Called on adjust events by the zoom
	 * scrollbar.
	 */
	public void handleZoom() {
		boolean checkNext = NotePropertiesTransform.getFlowMode() != 0;

		double value = ((double) zoomScrollbar.getValue()) / 100.0;

		Enumeration e = zoomListeners.elements();
		// iterate through listener vector calling setZoom
		while (true) {
			if (checkNext) {
				if (!e.hasMoreElements()) {
					break;
				}
				checkNext = false;
				continue;
			}
			ZoomListener listener = (ZoomListener) e.nextElement();
			listener.setZoom(value);
			checkNext = true;
		}

		// update label
		zoomLabel.setText(zoomText(value));
		score.render(measureScrollbar.getValue() - 1); // 0 offset
	}

	/** Set the zoom scrollbar to the value provided, double [0.0 to 2.0]. */
	public void setZoom(double value) {
		zoomScrollbar.setValue((int) (value * 100.0));
		zoomLabel.setText(zoomText(value));
		zoomScrollbar.repaint();
		validate();
	}

	/** Make a measure display string. */
	String measureText(int value) {
		return (strings[16] + value);
	}

	/**
	 * Notify scrollbar of measure layout change events.
	 * 
	 * @param score
	 *            the score
	 * @param measuresInLine
	 *            the number of measures on each stave line
	 * @param measuresPerPage
	 *            the page increment for the measure scrollbar
	 * @see ScoreLayoutListener
	 */
	@Override
	public void notifyScoreLayout(Score score, int measuresInLine,
			int measuresPerPage) {
		measureScrollbar.setPageIncrement(measuresPerPage);
	}

	/**
	 * Report to panel when measure changed. Called on adjust events by the
	 * measure scrollbar.
	 * <p>
	 * Update labels and range measure in the measure label & scrollbar value.
	 * 
	 * @see #measureText
	 * @see #setMax
	 */
	public void handleMeasure() {

		// measure description text also index in score
		int value = measureScrollbar.getValue();
		// update label

		measureLabel.setText(measureText(value));

		if (((value - 1) >= 0) && (((value - 1) < (score.size())))) {
			score.render(value - 1); // 0 offset

		}

	}

	/**
	 * Set the measure scroll bar to show the measure provided. Update labels
	 * and range measure in the measure label & scrollbar value.
	 * 
	 * @param mNum
	 *            the measure to show
	 * @see #measureText
	 * @see #setMax
	 */
	public void setMeasureBar(int mNum) {
		measureScrollbar.setValue(mNum);
		measureLabel.setText(measureText(mNum));
	}

	/**
	 * Report to panel when measure changed. Called on adjust events by a
	 * scrollbar.
	 * 
	 * @param s
	 *            the scrollbar whose value changed
	 * @see PVScrollbarListener
	 */
	public void notifyScrollbarValueChanged(PVScrollbar s) {

		if (s == zoomScrollbar) {
			handleZoom();
		}

		if (s == measureScrollbar) {
			handleMeasure();
		}
	}

	/** section choice item from user interface */
	public void notifySectionUpdate(ScoreSection section) {
		sectionLabel.setText(section.toString());
		sectionStartButton.setLabel(String.valueOf(section.getStart() + 1)); // 0 offset
		sectionEndButton.setLabel(String.valueOf(section.getEnd() + 1)); // 0 offset
		currentSection = section;
	}

	public ScoreSection getCurrentSection() {
		return currentSection;
	}

	public void setNoteFlash(boolean f) {
		noteFlashCheckbox.setState(f);
	}

	/**
	 * Listen for changes in the section choice and the checkbox settings for
	 * looping, note flashing, and page turning for display.
	 */
	@Override
	public void itemStateChanged(ItemEvent evt) {
		Object source = evt.getSource();

		if (source == sectionChoice) {
			score.notifySectionSelectChange(sectionChoice.getSelectedIndex());
		}

		if (source == noteFlashCheckbox) {
			score.setNoteFlash(noteFlashCheckbox.getState());
		}

		if (source == turnPagesCheckbox) {
			score.setTurnPages(turnPagesCheckbox.getState());
		}

		if (source == loopCheckbox) {
			loopFlag = loopCheckbox.getState();
			( (ScoreCollectionBehavior)  score.getScoreCollection().getBehavior() ).setLoopFlag( loopFlag );
		}
	}

	public boolean getLoopState() {
		return loopCheckbox.getState();
	}

	void playScore() {
		launchScore(true);
	}

	void launchScore(boolean keepPlaying) {

		playing = keepPlaying;

		ScoreCollection scoreCollection = score.getScoreCollection();

		launch(JMSL.now(), 0, scoreCollection.size() - 1, // start and end
				keepPlaying);
	}

	public void launch(double launchTime, int start, int end,
			boolean keepPlaying) {

		playing = keepPlaying;

		stopButton.setEnabled(true);
		playButton.setEnabled(false);

		// clean up any old clock ticker
		if (clockTicker != null) {
			clockTicker.finishAll();
		}

		// Set the control panel elapsed time timeLabel
		clockTicker = new ClockTicker(0.0, timeLabel);
		clockTicker.setCountDown(false);
		clockTicker.launch(launchTime);

		TieManager.pruneTies(score);
		score.removeAllPlayLurkers();
		score.setNoteFlash(noteFlashCheckbox.getState());
		score.patchLurkers();

		ScoreCollection scoreCollection = score.getScoreCollection();

		scoreCollection.setRepeats(Integer.MAX_VALUE);

		( (ScoreCollectionBehavior) scoreCollection.getBehavior() ).setStartEndLoop(start, end, loopFlag );
		
		scoreCollection.launch(launchTime);
	}

	void playSection() {
		playSection(true);
	}

	void playSection(boolean keepPlaying) {
		launchSection(JMSL.now(), keepPlaying);
	}

	/**
	 * Launch the current section, from its start to its end measure.
	 */
	public void launchSection(double launchTime, boolean keepPlaying) {
		ScoreSection section = currentSection;

		launch(launchTime, section.getStart(), section.getEnd(), keepPlaying);

	}

	/**
	 * Handle user interface button events.
	 * <ol>
	 * <li>Play the whole score or the current section.
	 * <li>Stop the currently playing score
	 * <li>Open the section rename dialog to rename the selected section.
	 * <li>Take the user to the beginning of the section, given the text next to
	 * the start button
	 * <li>Take the user to the end of the section, given the text next to the
	 * end button
	 * </ol>
	 * 
	 * @see #renameSection
	 * @see #stopScore
	 * @see #setMeasureBar
	 * @see #handleMeasure
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		int debugInt = NotePropertiesTransform.getFlowFlag();

		Object source = e.getSource();

		if (source == playButton) {
			if (playSectionCheckbox.getState()) {
				playSection(); // play section
				if (debugInt != 0) {
					playScore();
				}
			} else {
				playScore(); // play whole score
			}

		}

		if (source == stopButton) {
			stopScore(playing);
		}

		if (source == renameButton) {
			renameSection();
		}

		if (source == sectionStartButton) {
			setMeasureBar(currentSection.getStart() + 1);
			handleMeasure();
		}

		if (source == sectionEndButton) {
			setMeasureBar(currentSection.getEnd() + 1);
			handleMeasure();
		}
	}

	public void setLoop(boolean f) {
		this.loopFlag = f;
	}

	/**
	 * Handle section rename event by opening a dialog box for the currently
	 * selected section.
	 * 
	 * @see ScoreSectionRenameDialog
	 */
	private void renameSection() {
		Frame frame = new Frame();
		ScoreSectionRenameDialog dialog = new ScoreSectionRenameDialog(frame,
				currentSection, score, sectionChoice);
		dialog.pack();
		dialog.setVisible(true);
	}

	void resetControls() {
		int debugInt = NotePropertiesTransform.getFlowFlag();

		if (clockTicker != null) {

			if (Score.doStopWithHalt()) {
				clockTicker.halt();
				if (debugInt != 0) {
					clockTicker.finishAll();
				}
			} else {
				clockTicker.finishAll();
			}

			clockTicker = null;
		}

		stopButton.setEnabled(false); // Not playing yet so no stop now.
		playButton.setEnabled(true);
	}

	public void finish() {
		stopScore(false);

	}

	void stopScore(boolean keepPlaying) {
		int debugInt = NotePropertiesTransform.getFlowFlag();

		playing = keepPlaying;
		if (Score.doStopWithHalt()) {
			score.getScoreCollection().halt();
			if (debugInt != 0) {
				score.getScoreCollection().finishAll();
			}
		} else {
			score.getScoreCollection().finishAll();
		}
		resetControls();
	}

	public double play(double time, Composable source) {
		if (source == score.getScoreCollection()) {
			resetControls();
		}
		return time;
	}

	/**
	 * Update the measure and beat numbering in the beat label.
	 * 
	 * @param measure
	 *            the measure number
	 * @param beat
	 *            the beat number
	 * @param tick
	 *            the subbeat number
	 */
	@Override
	public void notifyMeasureBeat(int measure, int beat, int tick) {
		String count = String.valueOf(beat + 1);
		beatLabel.setText(("" + (measure + 1)) + strings[9] + count + "" + tick);
	}

	public void clearSectionChoice() {
		sectionChoice.removeAllChoiceItems();
	}

	public void setSectionName(int index, String name) {
		if (index >= sectionChoice.getItemCount()) {
			System.err.println(strings[21] + index);
			return;
		}

	}

	private static final String[] strings;
	public static final String copyright;
	static {
		// Decode the two string tables
		String[] values = new String[22];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 2;
		int offset = -1;
		int mask = 70;
		boolean secondTable = false;

		while (dataLength > 0) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 25;
					break;
				case 4:
					key = 74;
					break;
				case 5:
					key = 11;
					break;
				default:
					key = 76;
				}
				chars[index] = (char) (chars[index] ^ (mask ^ key));
				index++;
			} while (index < chars.length);
			values[count++] = new String(chars).intern();

			offset += chunkLength;
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (secondTable) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 11;
			offset = -1;
			mask = 101;
			secondTable = true;
		}
		strings = values;
		copyright = strings[14];
	}

	public static void main(String s[]) {
		int flowFlag = NotePropertiesTransform.getFlowFlag();

		boolean swing = true;

		if (swing == true) {
			JMSL.setViewFactory(new ViewFactorySwing());
		}

		if (swing == false || flowFlag != 0) {
			JMSL.setViewFactory(new ViewFactoryAWT());
		}

		PVFrame frame = JMSL.getViewFactory().createFrame();

		frame.addWindowListener(new ExitOnCloseListener());

		Score score = new Score(2, 500, 400);

		score.addMeasure();

		// 1st measure of score
		score.addNote(1.0, 60.0, 0.3, 0.8);
		score.addNote(1.0, 63.0, 0.3, 0.8);
		score.addNote(1.0, 64.0, 0.3, 0.8);
		score.addNote(1.0, 67.0, 0.3, 0.8);

		// example of setting staff number
		score.rewind();
		score.setCurrentStaffNumber(1);
		score.addNote(1.0, 70.0, 0.3, 0.8);
		score.addNote(1.0, 73.0, 0.3, 0.8);
		score.addNote(1.0, 74.0, 0.3, 0.8);
		score.addNote(1.0, 77.0, 0.3, 0.8);

		// Add all the pieces to the frame
		frame.setFrameLayout(new BorderLayout());
		frame.add(strings[12], (score.getControlPanel()
				.getComponent()));

		PVScrollPane scrollPane = JMSL.getViewFactory().createScrollPane();
		scrollPane.add((score.getScoreCanvas().getComponent()));
		frame.add(strings[4], (scrollPane.getComponent()));
		System.out.println(score.getScoreCanvas().getComponent().toString());
		frame.pack();
		frame.setVisible(true);

	}

}
