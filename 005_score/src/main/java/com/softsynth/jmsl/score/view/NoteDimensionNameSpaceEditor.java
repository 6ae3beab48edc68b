package com.softsynth.jmsl.score.view;

import com.softsynth.jmsl.DimensionNameSpace;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.view.DimensionNameSpaceEditPanel;

import java.awt.Frame;
import java.util.Enumeration;

/**
 * Window that edits the dimension values of the selected notes of a Score. The notes are
 * translated into the given DimensionNameSpace (duration, pitch, velocity and hold kept) and
 * take the values set in the window. Closing the window marks the score dirty.
 */
public class NoteDimensionNameSpaceEditor extends Frame {

	/** What the editor marks dirty when it is closed. */
	public interface DirtyTarget {
		public void setDirty(boolean dirty, String reason);
	}

	private DirtyTarget dirtyTarget;

	public NoteDimensionNameSpaceEditor(final Score score, DimensionNameSpace dns) {
		super("Note dimensions: " + score.getName());
		DimensionNameSpaceEditPanel panel = new DimensionNameSpaceEditPanel(dns);
		panel.useStandardInvariants(true);
		for (Enumeration e = score.getSelectionBuffer().elements(); e.hasMoreElements();) {
			panel.addDimensionNameSpaceEditable((Note) e.nextElement());
		}
		add(panel.getComponent());
		dirtyTarget = new DirtyTarget() {
			public void setDirty(boolean dirty, String reason) {
				score.setDirty(dirty);
			}
		};
		addWindowListener(new NoteDimensionEditorCloseListener(this));
		pack();
	}

	static DirtyTarget accessDirtyTarget(NoteDimensionNameSpaceEditor editor) {
		return editor.dirtyTarget;
	}
}
