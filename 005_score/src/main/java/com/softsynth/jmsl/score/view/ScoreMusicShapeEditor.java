package com.softsynth.jmsl.score.view;

import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.view.MusicShapeEditor;

import java.awt.Button;
import java.awt.Label;
import java.util.Enumeration;

/**
 * A MusicShapeEditor working with a Score: "From Selection" copies the selected notes of the
 * score into a new MusicShape, "Transcribe" notates the edited MusicShape into the selected
 * measure and staff of the score.
 */
public class ScoreMusicShapeEditor extends MusicShapeEditor {

	private Score score;
	private Label statusLabel;

	public ScoreMusicShapeEditor(Score score) {
		super("Score MusicShape Editor");
		this.score = score;
	}

	public void buildUserPanel() {
		Button fromSelection = new Button("From Selection");
		fromSelection.addActionListener(new MusicShapeFromSelectionListener(this));
		Button transcribe = new Button("Transcribe");
		transcribe.addActionListener(new TranscribeActionListener(this));
		statusLabel = new Label("", Label.LEFT);
		getUserPanel().add(fromSelection);
		getUserPanel().add(transcribe);
		getUserPanel().add(statusLabel);
	}

	static Score accessScore(ScoreMusicShapeEditor editor) {
		return editor.score;
	}

	static void showStatus(ScoreMusicShapeEditor editor, String title, String message) {
		String text = (title != null ? title + " " : "") + message;
		if (editor.statusLabel != null) {
			editor.statusLabel.setText(text);
			editor.repackParent();
		}
		editor.showMessage(text);
	}

	/**
	 * Add a MusicShape made of the selected notes of the score, in selection order; dimension 0
	 * holds durations.
	 * @param includeIntervals if true the intervals of chords are added too, each with duration 0
	 *            before the note that holds them, so that they sound together.
	 */
	public void addMusicShapeFromSelection(boolean includeIntervals) {
		MusicShape shape = null;
		for (Enumeration e = score.getSelectionBuffer().elements(); e.hasMoreElements();) {
			Note note = (Note) e.nextElement();
			if (shape == null) {
				if (note.getDimensionNameSpace() != null)
					shape = new MusicShape(note.getDimensionNameSpace());
				else
					shape = new MusicShape(note.getDoubleArray().length);
				shape.setName("Selection of " + score.getName());
			}
			if (includeIntervals && note.isChord()) {
				for (Enumeration i = note.getIntervals().elements(); i.hasMoreElements();) {
					double[] data = ((Note) i.nextElement()).getDoubleArray().clone();
					data[0] = 0;
					shape.add(data);
				}
			}
			shape.add(note.getDoubleArray().clone());
		}
		if (shape == null) {
			showStatus(this, null, "No notes selected in " + score.getName());
			return;
		}
		addMusicShape(shape);
		showStatus(this, null, shape.size() + " elements from selection");
	}
}
