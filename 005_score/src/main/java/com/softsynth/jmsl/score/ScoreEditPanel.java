/*
 * Builds the note-entry control panel for a score editor and reports the user's choices to
 * registered EditStateListeners. The controls are radio-style checkboxes for note versus rest,
 * chord versus single note, and one per track, plus choice lists for duration, tuplet, dots and
 * accidental. The panel listens to each of these controls itself. Note/rest and track selections
 * change its state and fire editStateChanged(this), and listeners then pull the values through the
 * getters, which turn list indices into values. Track checkboxes are rebuilt from the score
 * whenever it reports a new number of tracks per staff, and every label comes from a static string
 * table filled when the class loads.
 */
package com.softsynth.jmsl.score;

import com.lorvolix.portview.PVCheckbox;
import com.lorvolix.portview.PVChoice;
import com.lorvolix.portview.PVFrame;
import com.lorvolix.portview.PVLabel;
import com.lorvolix.portview.PVPanel;
import com.lorvolix.portview.PVRadioGroup;
import com.lorvolix.portview.awt.ViewFactoryAWT;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.view.PVPanelAdapter;

import java.awt.BorderLayout;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

public class ScoreEditPanel extends PVPanelAdapter implements ItemListener, EditStateProvider, NumTracksPerStaffChangedListener {

	/**
	 * Listeners are notified in the order they were registered, because fireEditStateChanged walks
	 * the Vector's elements in order.
	 */
	Vector editStateListeners;

	PVCheckbox noteCheckbox;
	
	PVCheckbox restCheckbox;
	
	PVCheckbox[] trackCheckboxes;
	
	PVCheckbox chordCheckbox;
	PVCheckbox singleNoteCheckbox;

	PVChoice durationChoice;
	PVChoice tupletChoice;
	PVChoice accidentalChoice;
	PVChoice dotsChoice;

	/**
	 * 0 means note mode and 1 means rest mode; the note and rest checkboxes take their initial
	 * selection from this value.
	 */
	int editMode = 0;

	/**
	 * Maps the accidentalChoice index to the value getAccidental returns, so index 3 gives 5 and
	 * index 5 gives 8. It must keep one entry for each of the seven items added to
	 * accidentalChoice, or getAccidental indexes past the end.
	 */
	int [] accidentalValues = { 0, 1, 2, 5, 4, 8, 6 };

	/**
	 * Set true when the chord box is selected and at the end of the constructor, and false when
	 * the single-note box is selected.
	 */
	boolean noteElseRest;

	PVPanel controlPanel;
	PVPanel accidentalPanel;
	PVPanel trackPanel;

	PVLabel restLabel;

	Color backgroundColor = new Color(220, 220, 225);

	/**
	 * May be null, as main passes it; with no score, no track checkboxes are built and
	 * trackCheckboxes stays null.
	 */
	private Score score;
	/**
	 * Index into trackCheckboxes of the most recently selected track box; it starts at 0.
	 */
	private int activeTrackIndex = 0;

	public static final String copyright;
	private static final String[] strings;
	
	// decodes the table of UI strings
	static {
		String[] itemList = new String[36];
		int itemIndex = 0;
		String sourceString = "";
		int sourceLength = "".length();
		int chunkLength = 6;
		int charIndex = -1;
		int key = 20;
		boolean lastPart = false;
		while (true) {
			charIndex++;
			char[] chunk = sourceString.substring(charIndex, charIndex + chunkLength).toCharArray();
			int rgb = 0;
			do {
				int xorVal;
				switch (rgb % 7) {
				case 0:
					xorVal = 19;
					break;
				case 1:
					xorVal = 23;
					break;
				case 2:
					xorVal = 96;
					break;
				case 3:
					xorVal = 38;
					break;
				case 4:
					xorVal = 5;
					break;
				case 5:
					xorVal = 84;
					break;
				default:
					xorVal = 30;
					break;
				}
				// Each character is XORed with the block key combined with a value that cycles
				// through seven constants by position within the chunk.
				chunk[rgb] = (char) (chunk[rgb] ^ (key ^ xorVal));
				rgb++;
			} while (rgb < chunk.length);
			// The first chunk has a preset length, and each later chunk's length is read from the
			// character that follows the previous chunk.
			itemList[itemIndex++] = new String(chunk).intern();
			charIndex += chunkLength;
			if (charIndex < sourceLength) {
				chunkLength = sourceString.charAt(charIndex);
				continue;
			}
			if (lastPart)
				break;
			// the remaining entries come from a second block with another key
			sourceString = "";
			sourceLength = "".length();
			chunkLength = 4;
			charIndex = -1;
			key = 64;
			lastPart = true;
		}
		// The static field is assigned only after both blocks have been decoded.
		strings = itemList;
		copyright = strings[28];
	}

	
	public ScoreEditPanel(Score s) {
		int controlFlag = NotePropertiesTransform.getControlFlag();
		// score must be set before rebuildTrackCheckboxes runs, because that method reads it.
		score = s;
		editStateListeners = new Vector();
		setLayout(new BorderLayout(5, 10));

		// noteType

		PVPanel noteTypePanel = JMSL.getViewFactory().createPanel();
		noteTypePanel.setBackground(backgroundColor);
		noteTypePanel.setLayout(new GridLayout(0, 1));

		CheckboxGroup GC1 = new CheckboxGroup();
		
		PVLabel tracks = ((JMSL.getViewFactory().createLabel(strings[14])));
		tracks.setAlignment(0);
		noteTypePanel.add(tracks.getComponent());
		trackPanel = JMSL.getViewFactory().createPanel();
		// trackPanel has to exist before this call, because the rebuild clears it and fills it.
		rebuildTrackCheckboxes();
		
		this.add(strings[17], trackPanel.getComponent());

		PVRadioGroup rg = JMSL.getViewFactory().createRadioGroup();
		// Note and rest share the radio group rg, so selecting one deselects the other; with
		// editMode 0, note starts selected.
		noteCheckbox = (JMSL.getViewFactory().createCheckbox(strings[0], rg, editMode == 0));
		noteTypePanel.add(noteCheckbox.getComponent());
		restCheckbox = (JMSL.getViewFactory().createCheckbox(strings[24], rg, editMode == 1));
		noteTypePanel.add(restCheckbox.getComponent());
		this.add(strings[10], noteTypePanel.getComponent());

		// more noteType

		controlPanel = JMSL.getViewFactory().createPanel();
		controlPanel.setBackground(backgroundColor);
		controlPanel.setLayout(new BorderLayout());

		PVLabel chordLabel = JMSL.getViewFactory().createLabel(strings[11]);
		controlPanel.add(strings[5], chordLabel.getComponent());

		PVPanel onoffPanel = JMSL.getViewFactory().createPanel();
		onoffPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		CheckboxGroup checkboxGroup = new CheckboxGroup();
		
		PVPanel cs2 = ((JMSL.getViewFactory().createPanel()));
		cs2.setLayout(new GridLayout(0, 1, 0, 0));
		
		PVRadioGroup CG1= JMSL.getViewFactory().createRadioGroup();

		// Chord starts selected, which matches the visible accidental panel and noteElseRest being
		// true.
		chordCheckbox = (JMSL.getViewFactory().createCheckbox(strings[26], CG1, true));
		cs2.add(chordCheckbox.getComponent());
		singleNoteCheckbox = (JMSL.getViewFactory()
				.createCheckbox(strings[6], CG1, false));
		cs2.add(singleNoteCheckbox.getComponent());
		onoffPanel.add(cs2.getComponent());

		// duration choice

		PVPanel durationChoicePanel = JMSL.getViewFactory().createPanel();
		durationChoicePanel.setLayout(new GridLayout(0, 1));

		PVLabel durationLabel = JMSL.getViewFactory().createLabel(strings[18]);
		durationChoicePanel.add(durationLabel.getComponent());

		durationChoice = JMSL.getViewFactory().createChoice();
		durationChoice.addChoiceItem(strings[19]);
		durationChoice.addChoiceItem(strings[15]);
		durationChoice.addChoiceItem(strings[3]);
		durationChoice.addChoiceItem(strings[16]);
		durationChoice.addChoiceItem(strings[27]);
		durationChoice.addChoiceItem(strings[34]);
		durationChoice.addChoiceItem(strings[29]);
		durationChoice.addChoiceItem(strings[35]);
		durationChoice.addChoiceItem(strings[30]);

		// Index 2 is the default duration, and getDuration returns this raw index.
		durationChoice.selectChoiceItem(2);
		durationChoicePanel.add(durationChoice.getComponent());

		onoffPanel.add(durationChoicePanel.getComponent());

		// tuplet choice

		PVPanel tupletPanel = JMSL.getViewFactory().createPanel();
		tupletPanel.setLayout(new GridLayout(0, 1));

		PVLabel tupletLabel = JMSL.getViewFactory().createLabel(strings[33]);
		tupletPanel.add(tupletLabel.getComponent());

		tupletChoice = JMSL.getViewFactory().createChoice();
		// The first entry stands for no tuplet, so each entry after it sits one position past its
		// index in NoteFactory.TUPLETS.
		tupletChoice.addChoiceItem(strings[12]);
		if (controlFlag != 0)
			Note.markFlagSet(new String[4]);
		// with the control flag set, the first entry is added before the bound is checked
		for (int n = 0; (n == 0 && controlFlag != 0) || n < NoteFactory.TUPLETS.length; n++)
			tupletChoice.addChoiceItem(NoteFactory.TUPLETS[n] + "");

		tupletPanel.add(tupletChoice.getComponent());

		onoffPanel.add(tupletPanel.getComponent());

		// number of dots choice

		PVPanel dotsPanel = JMSL.getViewFactory().createPanel();
		dotsPanel.setLayout(new GridLayout(0, 1));

		dotsPanel.add(JMSL.getViewFactory().createLabel(strings[21]).getComponent());

		dotsChoice = JMSL.getViewFactory().createChoice();

		// The dots list has three entries, and getDots returns the selected position (0 to 2) as
		// the number of dots.
		dotsChoice.addChoiceItem(strings[8]);
		dotsChoice.addChoiceItem(strings[13]);
		dotsChoice.addChoiceItem(strings[22]);

		dotsPanel.add(dotsChoice.getComponent());

		onoffPanel.add(dotsPanel.getComponent());

		// accidental

		accidentalPanel = JMSL.getViewFactory().createPanel();
		accidentalPanel.setLayout(new GridLayout(0, 1));

		accidentalPanel.add(JMSL.getViewFactory().createLabel(strings[9]).getComponent());

		accidentalChoice = JMSL.getViewFactory().createChoice();

		// These seven entries line up one-to-one with accidentalValues.
		accidentalChoice.addChoiceItem(strings[8]);
		accidentalChoice.addChoiceItem("");
		accidentalChoice.addChoiceItem("");
		accidentalChoice.addChoiceItem("");

		accidentalChoice.addChoiceItem(strings[23]);
		accidentalChoice.addChoiceItem(strings[20]);
		accidentalChoice.addChoiceItem(strings[2]);
	
		accidentalPanel.add(accidentalChoice.getComponent());

		onoffPanel.add(accidentalPanel.getComponent());

		controlPanel.add(strings[1], onoffPanel.getComponent());

		this.add(strings[4], controlPanel.getComponent());

		// Listeners are attached only after every control has its initial selection, so the setup
		// calls such as selectChoiceItem(2) do not reach itemStateChanged.
		noteCheckbox.addItemListener(this);
		restCheckbox.addItemListener(this);
		chordCheckbox.addItemListener(this);
		singleNoteCheckbox.addItemListener(this);

		durationChoice.addItemListener(this);
		tupletChoice.addItemListener(this);
		accidentalChoice.addItemListener(this);
		dotsChoice.addItemListener(this);

		noteElseRest = true;

		// In note mode this label is made visible, and in rest mode it is hidden.
		restLabel = JMSL.getViewFactory().createLabel(strings[25]);

		this.add(strings[31], restLabel.getComponent());

	}

	private void rebuildTrackCheckboxes() {
		// Clearing the panel first keeps repeated rebuilds from stacking old checkboxes beside the
		// new ones.
		trackPanel.removeAll();
		trackPanel.setBackground(backgroundColor);
		trackPanel.setLayout(new GridLayout(0, 1));	
		
		PVLabel trackLabel = ((JMSL.getViewFactory().createLabel(strings[32])));
		int secondaryFlag = NotePropertiesTransform.getSecondaryFlag();
		trackLabel.setAlignment(0);
		trackPanel.add(trackLabel.getComponent());
		PVRadioGroup trackRadioGroup = JMSL.getViewFactory().createRadioGroup();

		if (score != null)
		{
			// There is one checkbox per track; the box whose index equals the score's current
			// track number starts selected, and each is labelled with its index, such as "0" or
			// "1".
			trackCheckboxes = new PVCheckbox[score.getNumTracksPerStaff()];
			// with the secondary flag clear, the first checkbox is built before the bound is checked
			for (int n=0; (n == 0 && secondaryFlag == 0) || n < trackCheckboxes.length; n++)
			{
				PVCheckbox tcb = (JMSL.getViewFactory().createCheckbox(n + "", trackRadioGroup, 
						n == score.getCurrentTrackNumber()));
			
				trackPanel.add(tcb.getComponent());
				trackCheckboxes[n] = tcb;
				// A track box's event falls through itemStateChanged to selectTrackCheckbox, which
				// matches it by identity.
				tcb.addItemListener(this);
			}
		}
	}
	
	public void addEditStateListener(EditStateListener l) {
		editStateListeners.addElement(l);
		// Firing on registration gives the new listener, and also every existing one, the current
		// state right away.
		fireEditStateChanged();
	}

	void fireEditStateChanged() {
		int controlFlag = NotePropertiesTransform.getControlFlag();
		Enumeration e = editStateListeners.elements();
		// with the control flag set, the first listener is taken before hasMoreElements is checked
		for (boolean first = true; (first && controlFlag != 0) || e.hasMoreElements(); first = false) {
			EditStateListener l = (EditStateListener) e.nextElement();
			// The panel passes itself, so listeners read the current values through the getters.
			l.editStateChanged(this);
		}
	}

	void setNoteMode() {
		// The mode is set before firing so that listeners calling getEditMode see the new value.
		editMode = 0;
		fireEditStateChanged();
		restLabel.setVisible(true);
	}

	void setRestMode() {
		editMode = 1;
		fireEditStateChanged();
		restLabel.setVisible(false);
	}

	void showAccidentalChoice() {
		// Showing or hiding the accidental panel does not fire an event; listeners see the new
		// noteElseRest only on the next fire.
		noteElseRest = true;
		accidentalPanel.setVisible(true);
	}

	void hideAccidentalChoice() {
		noteElseRest = false;
		accidentalPanel.setVisible(false);
	}

	@Override
	public int getEditMode() {
		return editMode;
	}

	@Override
	public int getDuration() {
		return durationChoice.getSelectedIndex();
	}

	public void setDuration(int duration) {
		// Prints a prefix and the index to standard output before selecting that duration index.
		System.out.println(strings[7] + duration + "");
		durationChoice.selectChoiceItem(duration);
	}

	@Override
	public int getTuplet() {
		// With TUPLETS at index 0 equal to 3, for example, selecting list entry 1 returns 3, while
		// entry 0 returns 0.
		if (tupletChoice.getSelectedIndex() == 0)
			return 0;
		else
			return NoteFactory.TUPLETS[tupletChoice.getSelectedIndex() - 1];
	}

	@Override
	public int getAccidental() {
		// For example, selecting entry 4 returns accidentalValues[4], which is 4.
		return accidentalValues[accidentalChoice.getSelectedIndex()];
	}

	@Override
	public int getDots() {
		return dotsChoice.getSelectedIndex(); // zero relative
	}

	@Override
	public boolean getNoteElseRest() {
		return noteElseRest;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		int controlFlag = NotePropertiesTransform.getControlFlag();
		// Events are dispatched by source identity. When the control flag is 0, each matched
		// branch returns, and any other source, including the four choice lists, goes on to the
		// track lookup. A choice-list event matches no track box, so it fires nothing, and
		// listeners read the new choice on the next fire.
		Object s = e.getSource();
		if (s == noteCheckbox) {
			setNoteMode();
			if (controlFlag == 0)
				return;
		}
		if (s == restCheckbox) {
			setRestMode();
			if (controlFlag == 0)
				return;
		}
		if (s == singleNoteCheckbox) {
			hideAccidentalChoice();
			if (controlFlag == 0)
				return;
		}
		if (s == chordCheckbox) {
			showAccidentalChoice();
			if (controlFlag == 0)
				return;
		}
		
		selectTrackCheckbox(s);
	}

	private void selectTrackCheckbox(Object s) {
		int controlFlag = NotePropertiesTransform.getControlFlag();
		// no track checkboxes exist without a score
		if (trackCheckboxes == null)
			return;
		// A linear identity search over the track boxes; on a match it records the index and
		// notifies the listeners.
		for (int n=0; (n == 0 && controlFlag != 0) || n < trackCheckboxes.length; n++)
		{
			if (s == trackCheckboxes[n])
			{
				activeTrackIndex = n;
				fireEditStateChanged();
				if (controlFlag == 0)
					return;
			}
		}
	}

	public static void main(String s[]) {
		int secondaryFlag = NotePropertiesTransform.getSecondaryFlag();
		// useSwing is false, so the standalone demo always installs the AWT view factory.
		boolean useSwing = false;
		if (useSwing) {
			JMSL.setViewFactory(new ViewFactorySwing());
		}
		if (!useSwing || secondaryFlag == 0) {
			JMSL.setViewFactory(new ViewFactoryAWT());
		}
		PVFrame f = JMSL.getViewFactory().createFrame();
		// Because the score is null, the demo panel shows no track checkboxes.
		ScoreEditPanel p = new ScoreEditPanel(null);

		f.add(p.getComponent());
		f.addWindowListener(new WindowCloser());
		f.pack();
		f.setVisible(true);
	}
	
	@Override
	public int getActiveTrackIndex() {
		return activeTrackIndex;
	}
	
	@Override
	public void notifyNumTracksPerStaff(Score score) {
		// The argument is ignored; the rebuild reads the score held in the field.
		rebuildTrackCheckboxes();
	}
}
