/*
 * Turns mouse and key events from the ScoreCanvas into edits of one Score. A click finds the laid
 * out staff under the point and either inserts a note there or picks the nearest visible note by
 * distance to its drawing anchor, with shift toggling it in the score's selection buffer. Commands
 * run through execute go onto undoStack; pitch keys, dragging, the pastes, measure insertion and
 * realigning change the score directly and leave both stacks alone. The copy buffer is the static
 * Score.copyBuffer, shared by every EditManager, and the last click point decides where paste
 * inserts.
 */
package com.softsynth.jmsl.score;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.Vector;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVChoice;
import com.lorvolix.portview.PVFrame;
import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.JMSL;

/**
 * Carries out the editing of one Score: it listens to the ScoreCanvas, selects and inserts
 * notes, and runs copy, cut, paste and the measure and staff operations. Operations that
 * change the score go through ScoreCommands kept on an undo stack (Ctrl-Z undoes, Ctrl-Y redoes).
 */
public class EditManager implements ScoreCanvasListener {
	private Score score;
	private ScoreEditPanel editPanel;
	/**
	 * Set on a mouse press only in edit mode 0; dragging moves its pitch, and release sounds it
	 * and clears it.
	 */
	private Note pressedNote;
	private Vector undoStack = new Vector();
	private Vector redoStack = new Vector();
	/**
	 * Copy of the last click point; null until the first click, and paste then appends at the end
	 * of the track.
	 */
	private Point insertionPoint;
	/**
	 * Given to each note made by insertNoteAt; notes already in the score keep their own
	 * preference.
	 */
	private int accPref = Note.ACC_PREFER_SHARP;

	/**
	 * Static, so silence and auto beaming are one setting for every EditManager.
	 */
	private static boolean silentEdit = false;
	private static boolean autoBeam = true;
	/** Distance in pixels within which a click picks a note. */
	private static int proximity = 8;
	/**
	 * One shared window, built on first open and reused after that.
	 */
	private static Frame proximityFrame;

	public EditManager(Score score, ScoreEditPanel editPanel) {
		this.score = score;
		this.editPanel = editPanel;
	}

	public static Note getPressedNote(EditManager m) {
		return m.pressedNote;
	}

	public static void setSilentEdit(boolean b) { silentEdit = b; }
	public static boolean getAutoBeam() { return autoBeam; }
	/**
	 * Clamped to at least 1; the slider below allows 1 to 40.
	 */
	public static void setProximity(int pixels) { proximity = Math.max(1, pixels); }

	/** Play a note on its track's instrument now, unless editing is silent. */
	public static void sound(Note note) {
		if (silentEdit || note == null || note.isRest() || note.getTrack() == null)
			return;
		Instrument ins = note.getTrack().getInstrument();
		if (ins == null)
			return;
		try {
			ins.play(JMSL.now(), 1.0, note.getPerformanceDataCopy());
		} catch (Exception e) {
			System.err.println("EditManager.sound: " + e);
		}
	}

	/** A small window with a slider for the click proximity. */
	public static void openProximityControlFrame() {
		if (proximityFrame == null) {
			proximityFrame = new Frame("Click Proximity");
			final Label label = new Label("Proximity: " + proximity + " pixels");
			// Scrollbar(orientation, value, visible, min, max): with a visible amount of 1 and max
			// 41, the largest value is 40.
			final Scrollbar bar = new Scrollbar(Scrollbar.HORIZONTAL, proximity, 1, 1, 41);
			bar.addAdjustmentListener(new AdjustmentListener() {
				public void adjustmentValueChanged(AdjustmentEvent e) {
					setProximity(bar.getValue());
					label.setText("Proximity: " + proximity + " pixels");
				}
			});
			proximityFrame.setLayout(new BorderLayout());
			proximityFrame.add("North", label);
			proximityFrame.add("Center", bar);
			proximityFrame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					// Hidden, not disposed, so the next open shows the same frame with its current
					// value.
					proximityFrame.setVisible(false);
				}
			});
			proximityFrame.setSize(300, 80);
		}
		proximityFrame.setVisible(true);
	}

	// ------------------------------------------------------------ undo
	/** Run a command and keep it for undo. */
	public void execute(ScoreCommand command) {
		// The score is set before execute because the command works on it.
		command.setScore(score);
		command.execute();
		// A command that is not undoable still runs and marks the score dirty but touches neither
		// stack.
		if (command.isUndoable()) {
			undoStack.addElement(command);
			// Any new undoable command drops the redo history, since those redos were made against
			// the state before it.
			redoStack.removeAllElements();
		}
		score.setDirty(true);
		score.render();
	}

	public boolean undo() {
		if (undoStack.isEmpty())
			return false;
		ScoreCommand c = (ScoreCommand) undoStack.lastElement();
		undoStack.removeElementAt(undoStack.size() - 1);
		c.undo();
		// A command that cannot be redone is dropped once undone.
		if (c.isRedoable())
			redoStack.addElement(c);
		score.setDirty(true);
		score.render();
		return true;
	}

	public boolean redo() {
		if (redoStack.isEmpty())
			return false;
		ScoreCommand c = (ScoreCommand) redoStack.lastElement();
		redoStack.removeElementAt(redoStack.size() - 1);
		c.redo();
		// Redo pushes back onto the undo stack without clearing the redo stack, so undo and redo
		// can alternate.
		undoStack.addElement(c);
		score.setDirty(true);
		score.render();
		return true;
	}

	// ------------------------------------------------------------ selection
	private SelectionBuffer selection() {
		return score.getSelectionBuffer();
	}

	private void select(Note n) {
		// The contains check keeps the buffer free of duplicates: selecting a note twice leaves
		// one entry.
		if (!selection().contains(n)) {
			n.setSelected(true);
			selection().addElement(n);
		}
	}

	/** Every note in the score, in measure, staff, track order. */
	public void selectAll() {
		// Unlike visibleNotes, this walk does not add each note's intervals.
		selection().deselectAndClear();
		for (int m = 0; m < score.size(); m++) {
			Measure measure = score.getMeasure(m);
			for (int s = 0; s < measure.size(); s++)
				for (Enumeration t = measure.getStaff(s).elements(); t.hasMoreElements();)
					for (Enumeration n = ((Track) t.nextElement()).elements(); n.hasMoreElements();)
						select((Note) n.nextElement());
		}
		score.render();
	}

	/** Notes of the laid out measures, with their intervals. */
	private Vector visibleNotes() {
		Vector v = new Vector();
		for (Enumeration me = score.getScoreLayoutManager().getMeasures().elements(); me.hasMoreElements();) {
			Measure measure = (Measure) me.nextElement();
			// Staves before getFirstStaffToRender are skipped, matching what is drawn.
			for (int s = score.getFirstStaffToRender(); s < measure.size(); s++)
				for (Enumeration t = measure.getStaff(s).elements(); t.hasMoreElements();)
					for (Enumeration n = ((Track) t.nextElement()).elements(); n.hasMoreElements();) {
						Note note = (Note) n.nextElement();
						v.addElement(note);
						for (Enumeration i = note.getIntervals().elements(); i.hasMoreElements();)
							v.addElement(i.nextElement());
					}
		}
		return v;
	}

	/** Nearest note whose anchor lies within the proximity of p, or null. */
	Note findNoteNear(Point p) {
		double zoom = score.getScoreLayoutManager().getZoom();
		// The limit is proximity plus half of Staff.SPACE_INTERVAL, scaled by zoom; since best
		// shrinks to each closer hit, the nearest note is returned, and on a tie the later one in
		// visibleNotes wins because of <=.
		double best = (proximity + Staff.SPACE_INTERVAL / 2) * zoom;
		Note found = null;
		for (Enumeration e = visibleNotes().elements(); e.hasMoreElements();) {
			Note n = (Note) e.nextElement();
			Point2D a = n.getDrawingAnchor();
			// A note not yet drawn has no anchor and cannot be picked.
			if (a == null)
				continue;
			double d = a.distance(p);
			if (d <= best) {
				best = d;
				found = n;
			}
		}
		return found;
	}

	/** The laid out staff containing p; also makes it and its measure the selected ones. */
	Staff findStaff(Point p) {
		for (Enumeration me = score.getScoreLayoutManager().getMeasures().elements(); me.hasMoreElements();) {
			Measure measure = (Measure) me.nextElement();
			for (int s = score.getFirstStaffToRender(); s < measure.size(); s++) {
				Staff staff = measure.getStaff(s);
				// The first staff in layout order that contains p wins, and it becomes the
				// selected staff even for callers that ignore the result.
				if (staff.within(p)) {
					score.setSelectedMeasure(measure);
					score.setSelectedStaff(staff);
					score.setCurrentMeasureNumber(measure.getMeasureIndex());
					score.setCurrentStaffNumber(s);
					return staff;
				}
			}
		}
		return null;
	}

	/** Insert a note or rest from the edit panel's settings at the clicked place. */
	void insertNoteAt(Staff staff, Point p) {
		// An active track index past the staff's last track falls back to the last track.
		int trackIndex = Math.min(editPanel.getActiveTrackIndex(), staff.size() - 1);
		Track track = staff.getTrack(trackIndex);
		int level = staff.getNearestLevel(p);
		int acc = editPanel.getAccidental();
		Note note = NoteFactory.makeNote(editPanel.getDuration(), editPanel.getTuplet(), editPanel.getDots(), acc, level,
				staff.getClef());
		note.setAccPref(accPref);
		// A rest is built from the same settings, then given pitch and velocity 0.
		if (!editPanel.getNoteElseRest()) {
			note.setPitchData(0);
			note.setVelData(0);
		}
		// The insertion index comes from the click position within the chosen track.
		int index = staff.getInsertionIndex(p, trackIndex);
		track.insertNote(note, index);
		NoteFactory.update(note);
		selection().deselectAndClear();
		select(note);
		sound(note);
		score.setDirty(true);
	}

	// ------------------------------------------------------------ canvas events
	public void scoreCanvasClicked(ScoreCanvas canvas, Point p, MouseEvent e) {
		insertionPoint = new Point(p);
		Staff staff = findStaff(p);
		// Edit mode 1 always inserts; in other modes a click carrying BUTTON3_MASK or META_MASK
		// inserts too, so a right click in mode 0 inserts.
		boolean insert = editPanel.getEditMode() == 1 || (e.getModifiers() & (InputEvent.BUTTON3_MASK | InputEvent.META_MASK)) != 0;
		if (staff != null && insert) {
			insertNoteAt(staff, p);
		} else {
			Note n = findNoteNear(p);
			// A plain click replaces the selection; a shift click adds the note, or removes it
			// when it is already selected.
			if (!e.isShiftDown())
				selection().deselectAndClear();
			if (n != null) {
				if (e.isShiftDown() && selection().contains(n)) {
					n.setSelected(false);
					selection().removeElement(n);
				} else {
					select(n);
					sound(n);
				}
			}
		}
		score.render();
	}

	public void scoreCanvasRectangleSelected(ScoreCanvas canvas, Point upperLeft, Point lowerRight) {
		selection().deselectAndClear();
		// Called for its side effect of making the staff at the upper left corner the selected
		// one; the result is ignored.
		findStaff(upperLeft);
		for (Enumeration e = visibleNotes().elements(); e.hasMoreElements();) {
			Note n = (Note) e.nextElement();
			Point2D a = n.getDrawingAnchor();
			// Bounds are inclusive, and intervals are tested on their own anchors because
			// visibleNotes lists them separately.
			if (a != null && a.getX() >= upperLeft.x && a.getX() <= lowerRight.x && a.getY() >= upperLeft.y
					&& a.getY() <= lowerRight.y)
				select(n);
		}
		score.render();
	}

	public void scoreCanvasPressed(ScoreCanvas canvas, Point p, MouseEvent e) {
		// Only edit mode 0 allows dragging a note.
		pressedNote = editPanel.getEditMode() == 0 ? findNoteNear(p) : null;
	}

	/** Dragging a pressed note moves it to the staff position under the mouse. */
	public void scoreCanvasDragged(ScoreCanvas canvas, Point p, MouseEvent e) {
		if (pressedNote == null || pressedNote.isRest() || pressedNote.getTrack() == null)
			return;
		Staff staff = pressedNote.getTrack().getStaff();
		int level = staff.getNearestLevel(p);
		// The new pitch uses the pressed note's accidental and its own staff's clef, even when the
		// mouse is over another staff.
		double pitch = NoteFactory.levelToPitch(pressedNote.getAcc(), level, staff.getClef());
		// Comparing first skips the transform while the mouse stays on the same level.
		if (pitch != pressedNote.getPitchData()) {
			// The transform applies to the whole selection, not only the pressed note, and is not
			// pushed on the undo stack.
			new PitchTransform(this, pitch).operate(score, selection());
			score.setDirty(true);
			score.render();
		}
	}

	public void scoreCanvasReleased(ScoreCanvas canvas, Point p, MouseEvent e) {
		if (pressedNote != null)
			sound(pressedNote);
		pressedNote = null;
	}

	public void scoreCanvasKeyTyped(ScoreCanvas canvas, KeyEvent e) {
		int code = e.getKeyCode();
		// Meta counts as Ctrl, so command-key combinations work as well.
		boolean ctrl = e.isControlDown() || e.isMetaDown();
		if (ctrl && code == KeyEvent.VK_Z) {
			// Ctrl-Shift-Z redoes, as Ctrl-Y does.
			if (e.isShiftDown())
				redo();
			else
				undo();
		} else if (ctrl && code == KeyEvent.VK_Y) {
			redo();
		} else if (code == KeyEvent.VK_DELETE || code == KeyEvent.VK_BACK_SPACE) {
			if (!selection().isEmpty())
				execute(new DeleteCommand());
		} else if ((code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN) && !selection().isEmpty()) {
			// Moves by 1 in pitch data, or 12 with shift: pitch 60 with shift and up becomes 72;
			// rests are skipped and no undo entry is made.
			double step = code == KeyEvent.VK_UP ? 1 : -1;
			if (e.isShiftDown())
				step *= 12;
			for (Enumeration en = selection().elements(); en.hasMoreElements();) {
				Note n = (Note) en.nextElement();
				if (!n.isRest()) {
					n.setPitchData(n.getPitchData() + step);
					NoteFactory.updateFromPitch(n);
				}
			}
			// Only a lone selected note is sounded after the move.
			if (selection().size() == 1)
				sound((Note) selection().elementAt(0));
			score.setDirty(true);
			score.render();
		} else if (!ctrl) {
			try {
				// Any other key without Ctrl is looked up in ScoreCommandCenter; null means the
				// key has no command.
				ScoreCommand c = ScoreCommandCenter.getScoreCommand(score, code);
				if (c != null)
					execute(c);
			} catch (CloneNotSupportedException ex) {
				System.err.println(ex);
			}
		}
	}

	public void scoreCanvasKeyReleased(ScoreCanvas canvas, KeyEvent e) {
	}

	public void scoreCanvasReady(ScoreCanvas canvas) {
		score.render();
	}

	// ------------------------------------------------------------ clipboard
	private static Note copyNote(Note n) {
		Note c = Note.cloneNote(n);
		// Copies start deselected; paste selects them itself through select.
		c.setSelected(false);
		for (Enumeration e = n.getIntervals().elements(); e.hasMoreElements();) {
			Note i = Note.cloneNote((Note) e.nextElement());
			i.setSelected(false);
			c.addInterval(i);
		}
		return c;
	}

	/** Copy the selected notes (not separately selected intervals) into buf. */
	public void copy(CopyBuffer buf) {
		buf.removeAllElements();
		// Starts at MAX_VALUE so the first note lowers it; with an empty selection the second loop
		// adds nothing.
		int firstMeasure = Integer.MAX_VALUE;
		for (Enumeration e = selection().elements(); e.hasMoreElements();)
			firstMeasure = Math.min(firstMeasure, measureIndexOf((Note) e.nextElement()));
		for (Enumeration e = selection().elements(); e.hasMoreElements();) {
			Note n = (Note) e.nextElement();
			// An interval whose handle is also selected is skipped, since copying the handle
			// brings its intervals along; an interval selected alone is copied as a note of its
			// own.
			if (n.isInterval() && selection().contains(n.getHandle()))
				continue;
			// Example: notes in measures 4 and 6 are stored with offsets 0 and 2.
			buf.addNote(copyNote(n), measureIndexOf(n) - firstMeasure);
		}
	}

	private static int measureIndexOf(Note n) {
		// A note without a track counts as measure 0.
		return n.getTrack() != null ? n.getTrack().getStaff().getMeasure().getMeasureIndex() : 0;
	}

	/** Copy the selection to the copy buffer and delete it, undoably. */
	public void cut() {
		// Copying comes first because the delete works on the same selection.
		copy(Score.copyBuffer);
		execute(new DeleteCommand());
	}

	private Track targetTrack() {
		Staff staff = score.getSelectedStaff();
		// Needs a selected staff; an active index past its last track falls back to the last
		// track.
		int t = Math.min(editPanel.getActiveTrackIndex(), staff.size() - 1);
		return staff.getTrack(t);
	}

	/** Insert copies of the copy buffer at the last clicked place of the selected staff. */
	public void paste() {
		Track track = targetTrack();
		// Each copy goes right after the previous one (index++), keeping the buffer's order.
		int index = insertionPoint != null ? track.getStaff().getInsertionIndex(insertionPoint, track.getTrackIndex())
				: track.size();
		selection().deselectAndClear();
		for (int i = 0; i < Score.copyBuffer.size(); i++) {
			Note n = copyNote((Note) Score.copyBuffer.elementAt(i));
			track.insertNote(n, index++);
			// Once the copy is in its track, its intervals are pointed at that track too.
			Note.setIntervalsToTrackOfHandle(n);
			select(n);
		}
		score.setDirty(true);
		score.render();
	}

	/** Append copies to the same staff and track of the measures they came from, counted from the selected measure. */
	public void pasteWithMeasureInfo() {
		Staff staff = score.getSelectedStaff();
		int staffIndex = staff.getStaffIndex();
		int trackIndex = targetTrack().getTrackIndex();
		int start = staff.getMeasure().getMeasureIndex();
		selection().deselectAndClear();
		for (int i = 0; i < Score.copyBuffer.size(); i++) {
			// Example: selected measure 3 and offsets 0, 0, 2 put copies in measures 3, 3 and 5,
			// appending measures until measure 5 exists.
			int m = start + Score.copyBuffer.getMeasureOffset(i);
			while (m >= score.size())
				score.addMeasure();
			Track track = score.getMeasure(m).getStaff(staffIndex).getTrack(trackIndex);
			Note n = copyNote((Note) Score.copyBuffer.elementAt(i));
			// Each copy is appended at the end of its track, not at the click position.
			track.insertNote(n, track.size());
			Note.setIntervalsToTrackOfHandle(n);
			select(n);
		}
		score.setDirty(true);
		score.render();
	}

	/** Add copies after the notes of the selected measure, flowing into following measures as they fill. */
	public void freeflowPaste() {
		Staff staff = score.getSelectedStaff();
		score.setCurrentMeasureNumber(staff.getMeasure().getMeasureIndex());
		score.setCurrentStaffNumber(staff.getStaffIndex());
		score.setCurrentTrackNumber(targetTrack().getTrackIndex());
		selection().deselectAndClear();
		for (int i = 0; i < Score.copyBuffer.size(); i++) {
			Note n = copyNote((Note) Score.copyBuffer.elementAt(i));
			// score.addNote places each copy by the current measure, staff and track numbers set
			// just above.
			score.addNote(n);
			Note.setIntervalsToTrackOfHandle(n);
			select(n);
		}
		score.setDirty(true);
		score.render();
	}

	/** Dialog editing pitch, velocity and hold of the selected notes. */
	public void editNotes() {
		Frame owner = null;
		if (score.getScoreCanvas() != null && score.getScoreCanvas().getComponent() != null) {
			java.awt.Component c = score.getScoreCanvas().getComponent();
			// Walks up the parents to the enclosing Frame so the dialog is owned by the score
			// window; with none found a new Frame owns it.
			while (c != null && !(c instanceof Frame))
				c = c.getParent();
			owner = (Frame) c;
		}
		final Dialog d = new Dialog(owner == null ? new Frame() : owner, "Edit Notes", true);
		// Needs a non-empty selection; the fields show the first selected note's values.
		final Note first = (Note) selection().elementAt(0);
		final TextField pitch = new TextField("" + first.getPitchData());
		final TextField vel = new TextField("" + first.getVelData());
		final TextField hold = new TextField("" + first.getHoldData());
		Panel fields = new Panel(new GridLayout(3, 2));
		fields.add(new Label("pitch"));
		fields.add(pitch);
		fields.add(new Label("velocity"));
		fields.add(vel);
		fields.add(new Label("hold"));
		fields.add(hold);
		Button ok = new Button("OK");
		Button cancel = new Button("Cancel");
		Panel buttons = new Panel();
		buttons.add(ok);
		buttons.add(cancel);
		d.add("North", new Label(selection().size() + " note(s); changed fields apply to all"));
		d.add("Center", fields);
		d.add("South", buttons);
		ok.addActionListener(ev -> {
			try {
				// A field counts as changed when its text differs from the first note's value as
				// printed: a pitch of 60.0 retyped as 60 counts as changed and sets every selected
				// note to 60.
				boolean newPitch = !pitch.getText().equals("" + first.getPitchData());
				boolean newVel = !vel.getText().equals("" + first.getVelData());
				boolean newHold = !hold.getText().equals("" + first.getHoldData());
				// All changed fields are parsed before any note is touched, so one bad number
				// changes nothing and leaves the dialog open.
				double pitchValue = newPitch ? Double.parseDouble(pitch.getText()) : 0;
				double velValue = newVel ? Double.parseDouble(vel.getText()) : 0;
				double holdValue = newHold ? Double.parseDouble(hold.getText()) : 0;
				for (Enumeration e = selection().elements(); e.hasMoreElements();) {
					Note n = (Note) e.nextElement();
					if (newPitch) {
						n.setPitchData(pitchValue);
						NoteFactory.updateFromPitch(n);
					}
					if (newVel)
						n.setVelData(velValue);
					if (newHold)
						n.setHoldData(holdValue);
				}
				score.setDirty(true);
				d.dispose();
				score.render();
			} catch (NumberFormatException ex) {
				JMSL.out.println("Edit Notes: " + ex);
			}
		});
		cancel.addActionListener(ev -> d.dispose());
		d.pack();
		SelectionBuffer.setEditFrame(d);
		// Modal, so this call blocks until OK or Cancel disposes the dialog.
		d.setVisible(true);
		// The note's user beans are offered once the modal dialog is closed; the chosen one opens in a BeanEditor.
		if (owner instanceof ScoreFrame && !first.getUserBeans().isEmpty()) {
			final PVFrame beans = JMSL.getViewFactory().createFrame("Note Beans");
			PVChoice choice = JMSL.getViewFactory().createChoice();
			for (Enumeration e = first.getUserBeans().elements(); e.hasMoreElements();)
				choice.addChoiceItem(e.nextElement().toString());
			PVButton edit = JMSL.getViewFactory().createButton("Edit Bean");
			edit.addActionListener(new NoteBeanListener((ScoreFrame) owner, choice, first, beans));
			beans.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					beans.dispose();
				}
			});
			beans.setFrameLayout(new FlowLayout());
			beans.add(choice.getComponent());
			beans.add(edit.getComponent());
			beans.pack();
			beans.setVisible(true);
		}
	}

	/** Spelling preference of the notes inserted from now on: sharps (0) or flats (1). */
	public void setAccPref(int pref) {
		accPref = pref;
	}

	// ------------------------------------------------------------ measures and staves
	public void deleteMeasure() {
		execute(new DeleteMeasureCommand(score.getSelectedMeasure()));
	}

	/** Delete count measures starting with the selected one. */
	public void deleteMeasureRange(int count) {
		int start = score.getSelectedMeasure().getMeasureIndex();
		// start is not advanced: after a deletion the next measure takes that index. One measure
		// is always left, and each deletion is its own undo step.
		for (int i = 0; i < count && score.size() > 1 && start < score.size(); i++)
			execute(new DeleteMeasureCommand(score.getMeasure(start)));
	}

	/** Insert an empty measure before the selected one. */
	public void insertMeasure() {
		// Done directly, so it cannot be undone.
		score.insertMeasure(score.getSelectedMeasure().getMeasureIndex());
		score.setDirty(true);
		score.render();
	}

	/**
	 * Make each track of the selected measure fill its time signature: notes beyond its end move
	 * to the start of the next measure, and a short track takes notes from the next measure.
	 */
	public void realignMeasure() {
		Measure measure = score.getSelectedMeasure();
		int index = measure.getMeasureIndex();
		double total = measure.getTimeSig().getTotalTime();
		for (int s = 0; s < measure.size(); s++) {
			Staff staff = measure.getStaff(s);
			for (int t = 0; t < staff.size(); t++) {
				Track track = staff.getTrack(t);
				double sum = 0;
				int keep = 0;
				// Keeps notes while the running sum stays within total plus TOLERABLE_ERROR: with
				// a total of 4 and durations 1.5, 1.5, 1.5, two stay (sum 3) and the third moves
				// on.
				while (keep < track.size() && sum + track.getNote(keep).getDurationData() <= total + Track.TOLERABLE_ERROR)
					sum += track.getNote(keep++).getDurationData();
				if (keep < track.size()) {
					if (index + 1 >= score.size())
						score.addMeasure();
					Track next = score.getMeasure(index + 1).getStaff(s).getTrack(t);
					// Working from the last note back and inserting each at index 0 keeps the
					// moved notes in their order at the front of the next measure.
					for (int k = track.size() - 1; k >= keep; k--) {
						Note n = track.getNote(k);
						track.getChildren().removeElementAt(k);
						next.insertNote(n, 0);
					}
				} else if (index + 1 < score.size()) {
					Track next = score.getMeasure(index + 1).getStaff(s).getTrack(t);
					// Pulls notes while the next one fits and stops at the first that does not,
					// even if a later one would fit.
					while (next.size() > 0 && sum + next.getNote(0).getDurationData() <= total + Track.TOLERABLE_ERROR) {
						Note n = next.getNote(0);
						sum += n.getDurationData();
						next.getChildren().removeElementAt(0);
						track.insertNote(n, track.size());
					}
				}
			}
		}
		// Only the selected measure's width is recalculated.
		measure.calcWidth();
		score.setDirty(true);
		score.render();
	}

	/** Add a staff below the selected one, or at the bottom. */
	public void insertNewStaff() {
		Staff selected = score.getSelectedStaff();
		// With no staff selected, the new staff goes after the last one.
		int index = selected != null ? selected.getStaffIndex() + 1 : score.getNumStaves();
		score.insertStaff(index);
		score.setDirty(true);
		score.render();
	}

	public void deleteStaff() {
		Staff selected = score.getSelectedStaff();
		// The last remaining staff is never deleted.
		if (selected != null && score.getNumStaves() > 1)
			execute(new DeleteStaffCommand(score, selected.getStaffIndex()));
	}
}
