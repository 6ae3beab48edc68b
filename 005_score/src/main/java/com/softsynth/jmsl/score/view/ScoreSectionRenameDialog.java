/*
 * Builds a row of label, name field prefilled with the section's current name, and OK/CANCEL
 * buttons, all reporting to actionPerformed. OK or Enter in the field applies the rename first;
 * CANCEL skips it; all three then hide and dispose the dialog.
 */
package com.softsynth.jmsl.score.view;

import com.lorvolix.portview.PVChoice;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.ScoreSection;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Modal dialog to rename a ScoreSection. OK renames the section, rebuilds the score's section
 * names and keeps the same entry selected in the section choice.
 */
public class ScoreSectionRenameDialog extends Dialog implements ActionListener {
	private ScoreSection section;
	private Score score;
	private PVChoice sectionChoice;
	private TextField nameField;
	private Button ok, cancel;

	public ScoreSectionRenameDialog(Frame frame, ScoreSection section, Score score, PVChoice sectionChoice) {
		super(frame, "Rename Section", true);
		this.section = section;
		this.score = score;
		this.sectionChoice = sectionChoice;
		setLayout(new FlowLayout());
		add(new Label("name"));
		add(nameField = new TextField(section.getName(), 20));
		Panel buttons = new Panel();
		buttons.add(ok = new Button("OK"));
		buttons.add(cancel = new Button("CANCEL"));
		add(buttons);
		nameField.addActionListener(this);
		ok.addActionListener(this);
		cancel.addActionListener(this);
	}

	private void rename() {
		// Surrounding spaces are dropped; a blank entry changes nothing, though the dialog still
		// closes.
		String name = nameField.getText().trim();
		if (name.length() > 0) {
			// The index is read before the rename so the same entry can be reselected after the
			// names are rebuilt; if the choice then has fewer items, the selection is left alone.
			int index = sectionChoice.getSelectedIndex();
			section.setName(name);
			score.rebuildSectionNames();
			if (index >= 0 && index < sectionChoice.getItemCount())
				sectionChoice.selectChoiceItem(index);
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == ok || source == nameField) rename();
		if (source == ok || source == nameField || source == cancel) {
			setVisible(false);
			dispose();
		}
	}
}
