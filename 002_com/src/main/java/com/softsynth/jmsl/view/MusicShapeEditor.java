/*
 * Provides a panel for editing MusicShape objects graphically. A canvas draws one dimension of the
 * selected shape, choice menus pick the shape and the dimension, and labels show the value under
 * the cursor and the scale's minimum and maximum. Operator buttons run MusicShapeEditorOperator
 * instances, which read the selection range, floor, ceiling and the three numeric fields back
 * through this editor's getters. Each added shape gets this editor as a play lurker, so playback
 * moves the canvas cursor line. A static clipboard of cloned shapes is shared by every editor, and
 * all UI texts come from a static table filled once at class load.
 */
package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVCheckbox;
import com.lorvolix.portview.PVChoice;
import com.lorvolix.portview.PVFrame;
import com.lorvolix.portview.PVLabel;
import com.lorvolix.portview.PVPanel;
import com.lorvolix.portview.PVTextField;
import com.lorvolix.portview.awt.ViewFactoryAWT;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicJob;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.PlayLurker;
import com.softsynth.jmsl.util.CopyMusicShapeEditorOperator;
import com.softsynth.jmsl.util.FilenameTool;
import com.softsynth.jmsl.util.FitToRangeMusicShapeEditorOperator;
import com.softsynth.jmsl.util.InvertMusicShapeEditorOperator;
import com.softsynth.jmsl.util.MusicShapeEditorOperator;
import com.softsynth.jmsl.util.PasteMusicShapeEditorOperator;
import com.softsynth.jmsl.util.RandomizeMusicShapeEditorOperator;
import com.softsynth.jmsl.util.RemoveMusicShapeEditorOperator;
import com.softsynth.jmsl.util.RetrogradeMusicShapeEditorOperator;
import com.softsynth.jmsl.util.ScaleMusicShapeEditorOperator;
import com.softsynth.jmsl.util.ScaleToTotalMusicShapeEditorOperator;
import com.softsynth.jmsl.util.ScrambleMusicShapeEditorOperator;
import com.softsynth.jmsl.util.SortMusicShapeEditorOperator;
import com.softsynth.jmsl.util.TransposeMusicShapeEditorOperator;
import com.softsynth.jmsl.util.UnZoomMusicShapeEditorOperator;
import com.softsynth.jmsl.util.ZoomMusicShapeEditorOperator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class MusicShapeEditor extends PVPanelAdapter implements ItemListener,
		ActionListener, PlayLurker {
	/**
	 * Holds the displayed shape, dimension, zoom and selection range; most getters below delegate
	 * to it.
	 */
	private MusicShapeEditorCanvas canvas;
	/**
	 * Kept in the order shapes were added, so an index here matches the same item index in
	 * shapeChoice, which selectShape relies on.
	 */
	private Vector shapes; // vector of MusicShape
	private PVChoice dimensionChoice;
	private PVChoice shapeChoice;
	private PVLabel minLabel; // minimum value on graph
	private PVLabel maxLabel; // maximum value on graph
	private PVLabel valueLabel; // value at cursor
	private PVLabel titleLabel;
	public static final int SAFE = 0;
	public static final int DRAW_EDIT = 2;
	public static final int RANGE_SELECT = 3;
	public static final int ZOOMING = 4;
	/**
	 * Starts at DRAW_EDIT and changes only through setEditMode.
	 */
	private int editMode = DRAW_EDIT;

	/**
	 * Kept equal to the canvas dimension by selectDimension; selectShape lowers it when the new
	 * shape has fewer dimensions.
	 */
	private int dimension = 0; // dimension of shape which is currently
								// displayed
	private PVCheckbox lockedToIntCheckbox;
	private PVCheckbox showGridCheckbox;
	private PVButton saveButton; // save shape

	/**
	 * Maps each operator button to the operator it runs; both actionPerformed and
	 * removeMusicShapeRangeOperator search its keys by identity.
	 */
	private Hashtable operatorButtons = new Hashtable();
	private PVPanel operatorPanel;
	private static String fontName;
	private static int fontSize;
	/**
	 * Runs after the static block has set fontName and fontSize; the full constructor then
	 * replaces it with the font passed in.
	 */
	private Font font = new Font(fontName, Font.PLAIN, fontSize);
	private String title;
	private int width;
	private int height;
	private Color background;
	/**
	 * Null until the first completed save, then handed back to the dialog so the next save opens
	 * in that directory.
	 */
	private String directory; // last directory chosen for saving

	private PVPanel userPanel;
	private PVTextField v1Field;
	private PVTextField v2Field;
	private PVTextField v3Field;

	/**
	 * Static, so copy and paste work across all editor instances; entries are the results of
	 * MusicShape.clone().
	 */
	private static Vector /* of MusicShape */buffer = new Vector();

	// texts used by the editor, stored in encoded form
	private static final String[] strings;

	static {
		// The second decodeAll call starts at the index returned by the first, so its chunks
		// follow on in the table.
		String[] decoded = new String[38];
		int count = decodeAll(decoded, 0, "", 3, 7);
		decodeAll(decoded, count, "", 10, 30);
		strings = decoded;
		// Set here, before any instance exists, so the font initializer and the convenience
		// constructors can use it.
		fontName = strings[36];
		fontSize = 12;
	}

	/**
	 * Splits the packed text into chunks, each preceded by its length
	 * character, and decodes them into the target array.
	 */
	private static int decodeAll(String[] target, int count, String packed,
			int firstLength, int key) {
		// Chunk format: the first chunk's length is given; after each chunk, the next character's
		// code is the following chunk's length. With firstLength 3, chars 0 to 2 form chunk one
		// and char 3 gives the next length; then position is moved to 4 and reading continues
		// there. The method returns the next free index in target. Empty packed text writes
		// nothing and returns count unchanged.
		int chunkLength = firstLength;
		int position = -1;
		if (packed.length() == 0) return count;
		while (true) {
			position++;
			target[count++] = decode(packed.substring(position, position + chunkLength), key);
			position += chunkLength;
			if (position >= packed.length())
				return count;
			chunkLength = packed.charAt(position);
		}
	}

	/**
	 * XORs each character with key XOR a mask that cycles with period seven over the index; for
	 * index 8, 8 % 7 = 1 picks mask 86, and with key 7 the character is XORed with 81. The chunk
	 * must be non-empty because the do-while touches chars[0] before testing the length. intern()
	 * makes equal results share one String.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 89;
				break;
			case 1:
				mask = 86;
				break;
			case 2:
				mask = 90;
				break;
			case 3:
				mask = 45;
				break;
			case 4:
				mask = 33;
				break;
			case 5:
				mask = 10;
				break;
			default:
				mask = 2;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Appends at the end, so the new entry's index is bufferSize() - 1.
	 */
	public static void toBuffer(MusicShape shape) {
		MusicShape clone = (MusicShape) shape.clone();
		buffer.addElement(clone);
	}

	/**
	 * The index must lie in 0 to bufferSize() - 1, or Vector throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static MusicShape fromBuffer(int index) {
		return (MusicShape) buffer.elementAt(index);
	}

	/**
	 * Replaces an existing slot only; setElementAt does not grow the buffer.
	 */
	public static void toBuffer(MusicShape shape, int index) {
		MusicShape clone = (MusicShape) shape.clone();
		buffer.setElementAt(clone, index);
	}

	public static void clearBuffer() {
		buffer.removeAllElements();
	}

	public static int bufferSize() {
		return buffer.size();
	}

	public MusicShapeEditor(String title, int width, int height,
			Color background, Font font, double zoom, boolean lockedToInt,
			boolean showGrid) {
		// Fields are set before buildLayout, which reads title, size, background and font.
		shapes = new Vector();
		this.title = title;
		this.width = width;
		this.height = height;
		this.background = background;
		this.font = font;
		buildLayout(zoom, lockedToInt, showGrid);
	}

	/**
	 * Builds the title line, a line with the two checkboxes and the value label, the canvas, the
	 * max/min labels, and a control area holding the choices, the three numeric fields, the save
	 * button, the operator grid and the user panel. Layout placement strings come from the table.
	 * Only the grid checkbox, the two choices and the save button get listeners here; the
	 * locked-to-int checkbox is polled by getLockedToInt.
	 */
	private void buildLayout(double zoom, boolean lockedToInt, boolean showGrid) {
		setBackground(background);

		canvas = new MusicShapeEditorCanvas(this, width, height);
		canvas.setShowGrid(showGrid);
		canvas.setZoom(zoom);
		titleLabel = new PVLabelAdapter(title, 1);
		titleLabel.setFont(font);
		setLayout(new BorderLayout());
		PVPanel topPanel = new PVPanelAdapter();
		topPanel.setLayout(new GridLayout(0, 1)); // 0 rows, 1 column
		PVPanel line1 = new PVPanelAdapter();
		line1.setLayout(new FlowLayout(FlowLayout.CENTER));
		line1.add(titleLabel.getComponent());
		PVPanel line2 = new PVPanelAdapter();
		line2.setLayout(new FlowLayout(FlowLayout.CENTER));
		lockedToIntCheckbox = JMSL.getViewFactory().createCheckbox(strings[1], lockedToInt);
		line2.add(lockedToIntCheckbox.getComponent());
		lockedToIntCheckbox.setFont(font);
		showGridCheckbox = JMSL.getViewFactory().createCheckbox(strings[31], showGrid);
		line2.add(showGridCheckbox.getComponent());
		showGridCheckbox.setFont(font);
		showGridCheckbox.addItemListener(this);
		
		valueLabel = new PVLabelAdapter(strings[3]);
		line2.add(valueLabel.getComponent());
		valueLabel.setFont(font);
		topPanel.add(line1.getComponent());
		topPanel.add(line2.getComponent());
		add(strings[10], topPanel.getComponent());
		PVPanel canvasPanel = new PVPanelAdapter();
		canvasPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		canvasPanel.add(canvas.getComponent());
		add(canvasPanel.getComponent());
		PVPanel bottomPanel = new PVPanelAdapter();
		bottomPanel.setLayout(new BorderLayout());
		maxLabel = new PVLabelAdapter(strings[26]);
		minLabel = new PVLabelAdapter(strings[13]);
		bottomPanel.add(strings[34], maxLabel.getComponent());
		bottomPanel.add(strings[22], minLabel.getComponent());
		maxLabel.setFont(font);
		minLabel.setFont(font);
		add(strings[21], bottomPanel.getComponent());
		PVPanel buttonsPanel = new PVPanelAdapter();
		shapeChoice = JMSL.getViewFactory().createChoice();
		dimensionChoice = JMSL.getViewFactory().createChoice();
		shapeChoice.setFont(font);
		dimensionChoice.setFont(font);
		buttonsPanel.add(shapeChoice.getComponent());
		buttonsPanel.add(dimensionChoice.getComponent());
		
		operatorPanel = new PVPanelAdapter();
		// Six columns with rows added as needed; the 17 operators below fill two full rows and
		// five cells of a third. The panel must exist before these calls, since
		// addMusicShapeEditorOperator adds into it.
		operatorPanel.setLayout(new GridLayout(0, 6));
		addMusicShapeEditorOperator(new ScrambleMusicShapeEditorOperator());
		addMusicShapeEditorOperator(new RetrogradeMusicShapeEditorOperator());
		addMusicShapeEditorOperator(new TransposeMusicShapeEditorOperator(1));
		addMusicShapeEditorOperator(new TransposeMusicShapeEditorOperator(-1));
		addMusicShapeEditorOperator(new ScaleMusicShapeEditorOperator(false));
		addMusicShapeEditorOperator(new ScaleMusicShapeEditorOperator(true));
		addMusicShapeEditorOperator(new RandomizeMusicShapeEditorOperator());
		addMusicShapeEditorOperator(new SortMusicShapeEditorOperator());
		addMusicShapeEditorOperator(new InvertMusicShapeEditorOperator());
		addMusicShapeEditorOperator(new FitToRangeMusicShapeEditorOperator());
		addMusicShapeEditorOperator(new ZoomMusicShapeEditorOperator());
		addMusicShapeEditorOperator(new UnZoomMusicShapeEditorOperator());
		addMusicShapeEditorOperator(new RemoveMusicShapeEditorOperator());
		addMusicShapeEditorOperator(new ScaleToTotalMusicShapeEditorOperator());
		addMusicShapeEditorOperator(new CopyMusicShapeEditorOperator());
		addMusicShapeEditorOperator(new PasteMusicShapeEditorOperator(false));
		addMusicShapeEditorOperator(new PasteMusicShapeEditorOperator(true));

		PVPanel psPanel = new PVPanelAdapter();
		psPanel.setLayout(new FlowLayout());
		psPanel.add(new PVLabelAdapter(strings[7]).getComponent());
		v1Field = JMSL.getViewFactory().createTextField(strings[4]);
		psPanel.add(v1Field.getComponent());
		psPanel.add(new PVLabelAdapter(strings[30]).getComponent());
		v2Field = JMSL.getViewFactory().createTextField(strings[28]);
		psPanel.add(v2Field.getComponent());
		psPanel.add(new PVLabelAdapter(strings[5]).getComponent());
		v3Field = JMSL.getViewFactory().createTextField(strings[0]);
		psPanel.add(v3Field.getComponent());
		buttonsPanel.add(psPanel.getComponent());
		buttonsPanel.add((saveButton = JMSL.getViewFactory().createButton(strings[35])).getComponent());

		saveButton.setFont(font);
		saveButton.addActionListener(this);
		// In applet mode the button is disabled, so saveShapeToFile cannot be reached from it.
		if (JMSL.getIsApplet())
			saveButton.setEnabled(false);
		PVPanel controlPanel = new PVPanelAdapter();
		controlPanel.setLayout(new BorderLayout());
		controlPanel.add(strings[34], buttonsPanel.getComponent());
		controlPanel.add(strings[2], operatorPanel.getComponent());
		userPanel = new PVPanelAdapter();
		controlPanel.add(strings[24], userPanel.getComponent());
		add(strings[24], controlPanel.getComponent());
		shapeChoice.addItemListener(this);
		dimensionChoice.addItemListener(this);
		// Called last, after userPanel is in place, so an override can fill it.
		buildUserPanel();
	}

	public MusicShapeEditor(String title, int width, int height,
			java.awt.Color background) {
		// Defaults: plain font from the table at size 12, zoom 1.0, not locked to integers, grid
		// hidden.
		this(title, width, height, background, 
				new java.awt.Font(fontName, java.awt.Font.PLAIN, fontSize), 1.0, false, false);
	}

	public MusicShapeEditor(String title, int width, int height) {
		this(title, width, height, java.awt.Color.yellow);
	}

	public MusicShapeEditor(String title) {
		this(title, 600, 200);
	}

	public MusicShapeEditor() {
		this(strings[6]);
	}

	/**
	 * Get parent window and repack it.
	 */
	public void repackParent() {
		// Walks up the parent chain, printing each ancestor, packs the first Window found and
		// stops; with no Window ancestor it does nothing.
		Component w = getParent();
		while (w != null) {
			System.out.println(strings[18] + w);
			if (w instanceof Window) {
				((Window) w).pack();
				return;
			}
			w = w.getParent();
		}
	}

	public void notifyPlayLurker(double time, MusicJob musicJob, int index) {
		// Every shape added here reports to this editor, but only the one on the canvas moves the
		// cursor line and updates the value label.
		if (canvas.getShape() == musicJob) {
			canvas.drawCursorLine(index);
			elementEditedOrYChanged(index, ((MusicShape) musicJob).get(index,
					dimension));
		}
	}

	public int getEditMode() {
		return editMode;
	}

	public void addMusicShapeEditorOperator(MusicShapeEditorOperator operator) {
		// The button, not the operator, is the key, so adding the same operator twice makes two
		// buttons.
		PVButton button = JMSL.getViewFactory().createButton(operator.getName());
		button.setFont(font);
		operatorButtons.put(button, operator);
		operatorPanel.add(button.getComponent());
		button.addActionListener(this);
	}

	public void removeMusicShapeRangeOperator(MusicShapeEditorOperator operator) {
		// buttons are the keys, so look up the button that runs this operator
		for (Enumeration enu = operatorButtons.keys(); enu.hasMoreElements();) {
			PVButton button = (PVButton) enu.nextElement();
			if (operatorButtons.get(button) == operator) {
				operatorPanel.remove(button.getComponent());
				operatorButtons.remove(button);
				return;
			}
		}
	}

	public void addMusicShape(MusicShape shape) {
		// The canvas must hold the new shape before updateDimensionChoices, which reads
		// canvas.getShape(); updateShapeChoices then selects the last item, the new shape.
		shape.addPlayLurker(this);
		shapes.addElement(shape);
		canvas.setShape((MusicShape) shapes.elementAt(shapes.size() - 1));
		shape.calcStats();
		updateDimensionChoices();
		updateShapeChoices();

		if (canvas.getShape() != null && canvas.getShape().size() > 0) {
			// The value label is set only for the first shape added, from element 0 in dimension
			// 0, and only if it has elements.
			if (shapes.size() == 1) {
				elementEditedOrYChanged(0, canvas.getShape().get(0, 0));
			}
		}
	}

	public Vector getMusicShapes() {
		// Returns the live vector; changes made through it are not shown in shapeChoice until
		// updateShapeChoices runs.
		return shapes;
	}

	public MusicShape getMusicShape() {
		return canvas.getShape();
	}

	public void elementEditedOrYChanged(int index, double y) {
		// An index of -1 leaves out the index part. With index 5 and y 2.71828, the text is the
		// index prefix, "5", the separator, the value prefix and "2.718".
		String text = strings[15] + formatValue(y, 3);
		if (index != -1)
			text = strings[11] + index + strings[33] + text;
		valueLabel.setText(text);
	}

	public void clear() {
		// The choice menus are not rebuilt here.
		shapes.removeAllElements();
		canvas.setShape(null);
	}

	public void repaint() {
		canvas.repaint();
	}

	void updateShapeChoices() {
		shapeChoice.removeAllChoiceItems();
		for (Enumeration e = shapes.elements(); e.hasMoreElements();) {
			shapeChoice.addChoiceItem(((MusicShape) e.nextElement())
					.getName());
		}
		// select the shape most recently added
		shapeChoice.selectChoiceItem(shapes.size() - 1);
	}

	void updateDimensionChoices() {
		dimensionChoice.removeAllChoiceItems();
		// Each item starts with the dimension index; itemStateChanged parses the first token back
		// to an integer, so the index must stay at the front. The canvas must hold a shape.
		for (int i = 0; i < canvas.getShape().dimension(); i++) {
			String twoDigitDimension = canvas.getShape().getDimensionName(i);
			String finishedDimensionStringFormat = i
					+ strings[23] + twoDigitDimension + "";
			dimensionChoice.addChoiceItem(finishedDimensionStringFormat);
		}
	}

	private String formatValue(double value, int afterDecimal) {
		// Truncates toward zero rather than rounding: 2.71828 * 1000 = 2718.28, cast to 2718,
		// giving 2.718; -1.2345 gives -1.234. The int cast saturates, so 3e6 gives 2147483.647.
		int factor = (int) Math.pow(10, afterDecimal);
		String answer = "" + ((double) (int) (value * factor)) / factor;
		int x = answer.length() - answer.indexOf("") - 1;
		for (int i = 0; i < afterDecimal - x; i++)
			answer += "";
		return answer;
	}

	public void updateMinMaxLabels() {
		// Reads the canvas scale, so it must run after the canvas dimension has changed.
		double nm = canvas.getScaleMin();
		double xm = canvas.getScaleMax();
		maxLabel.setText(formatValue(xm, 3));
		minLabel.setText(formatValue(nm, 3));
	}

	void selectDimension(int newDimension) {
		// Field and canvas are set before the labels, which depend on the canvas scale; the cursor
		// line is cleared since it belongs to the old dimension.
		dimension = newDimension;
		canvas.setDimension(newDimension);
		updateMinMaxLabels();

		if (canvas.getShape().size() > 0) {
			elementEditedOrYChanged(0, canvas.getShape().get(0, newDimension));
		}
		canvas.clearCursorLine();
	}

	/**
	 * Note that selecting a shape can also change the dimension, so
	 * selectDimension() is called after. The selected index is used to get
	 * the shape directly.
	 */
	void selectShape(String shapeName) {
		// The name argument is not used; the selected index finds the shape, and a negative index
		// means nothing is selected.
		int selectedShape = shapeChoice.getSelectedIndex();
		if (selectedShape < 0)
			return;
		MusicShape ms = (MusicShape) shapes.elementAt(selectedShape);
		// With dimension 5 shown and a four-dimension shape selected, dimension drops to 3.
		if (dimension > (ms.dimension() - 1))
			dimension = ms.dimension() - 1;
		canvas.setShape(ms);
		// The old range is cleared because its indices refer to the previous shape.
		canvas.clearRange();
		updateDimensionChoices();

		if (ms.size() > 0) {
			elementEditedOrYChanged(0, ms.get(0, dimension));
		}

		selectDimension(dimension);
		// Called after the menu is rebuilt, since updateDimensionChoices empties it.
		dimensionChoice.selectChoiceItem(dimension);
	}

	public void refresh() {
		// Setting the same shape again lets the canvas pick up changes made to it; element 0 is
		// then read with no size check, so the shape must be non-empty.
		canvas.setShape(canvas.getShape());
		updateDimensionChoices();
	        elementEditedOrYChanged(0, canvas.getShape().get(0, dimension));
		selectDimension(dimension);
		dimensionChoice.selectChoiceItem(dimension);
	}

	public void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();
		// Read before the source is checked, so a shape change is also ignored while the dimension
		// menu has no selection.
		String selectedDimension = (String) dimensionChoice
				.getSelectedChoiceItem();

		if (source == dimensionChoice && selectedDimension != null) {
			PVChoice choice = (PVChoice) source;
			StringTokenizer stringTokenizer = new StringTokenizer(
					selectedDimension);
			// An item such as "2 ..." yields token "2" and dimension 2.
			String firstElementOfToken = stringTokenizer.nextToken();
			selectDimension(new Integer(firstElementOfToken).intValue());
		}
		else if (source == shapeChoice && selectedDimension != null) {
			selectShape(selectedDimension);
		}
		else if (source == showGridCheckbox) {
			canvas.setShowGrid(showGridCheckbox.getState());
		}
	}

	synchronized void zoomBy(double byD) {
		// Clamped at zero: zoom 0.5 with byD -1 becomes 0.0 instead of -0.5.
		setZoom(Math.max(0.0, canvas.getZoom() + byD));
		repaint();
	}

	public void setZoom(double zoomFactor) {
		canvas.setZoom(zoomFactor);
		repaint();
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Save is checked first; other sources are matched by identity against operator buttons,
		// and unmatched sources are ignored.
		if (source == saveButton) {
			saveShapeToFile();
			return;
		}
		for (Enumeration enu = operatorButtons.keys(); enu.hasMoreElements();) {
			PVButton db = (PVButton) enu.nextElement();
			if (source == db) {
				runOperator(db);
				return;
			}
		}
	}

	private void runOperator(PVButton db) {
		MusicShapeEditorOperator operator = (MusicShapeEditorOperator) operatorButtons.get(db);
		if (canvas.getShape() != null) {
			// The operator gets this editor so it can read range, floor, ceiling and fields; with
			// no shape on the canvas nothing runs.
			operator.operate(this, canvas.getShape());
			canvas.repaint();
		}
	}

	/**
	 * Writes the source of the current shape to a file chosen by the user.
	 */
	private void saveShapeToFile() {
		System.out.println(strings[12]);
		FileDialog fIn = new FileDialog(new java.awt.Frame(), strings[8], FileDialog.SAVE);
		fIn.setDirectory(directory);
		// The save dialog blocks until closed; on cancel the directory or file is null and the
		// method returns without changing directory.
		fIn.setVisible(true);
		String dir = fIn.getDirectory();
		String inputFilename = fIn.getFile();
		if (dir == null)
			return;
		if (inputFilename == null)
			return;
		directory = dir;
		// Upper-cases the first character, so "melody" becomes "Melody", then the suffix from the
		// table is appended by FilenameTool when needed.
		inputFilename = inputFilename.substring(0, 1).toUpperCase() + inputFilename.substring(1, inputFilename.length());
		inputFilename = FilenameTool.appendIfNeeded(dir + inputFilename, strings[37]);

		MusicShape m = canvas.getShape();
		try {
			// Writes what dumpSource produces for the current shape; an IOException is printed,
			// not rethrown.
			PrintWriter pw = new PrintWriter(new FileWriter(inputFilename));
			m.dumpSource(pw);
			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean getLockedToInt() {
		// Read on each call from the checkbox, since no listener tracks it.
		return lockedToIntCheckbox.getState();
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		// Only the stored font changes; existing components keep theirs, while operator buttons
		// added later use the new one.
		this.font = font;
	}

	// publicly useable custom area
	public PVPanel getUserPanel() {
		return userPanel;
	}

	/**
	 * Empty hook called at the end of buildLayout; subclasses may override it to fill
	 * getUserPanel().
	 */
	public void buildUserPanel() {
	}

	public int getRangeStartIndex() {
		// Min and max keep the range ordered when selected backwards: start 9 and end 3 give 3 to
		// 9.
		return Math
				.min(canvas.getRangeStartIndex(), canvas.getRangeEndIndex());
	}

	public int getRangeEndIndex() {
		return Math
				.max(canvas.getRangeStartIndex(), canvas.getRangeEndIndex());
	}

	public int getDimension() {
		// Read from the canvas, not from the dimension field.
		return canvas.getDimension();
	}

	public double getFloor() {
		return canvas.getFloor();
	}

	public double getCeiling() {
		return canvas.getCeiling();
	}

	public double getInvert() {
		return canvas.getInvertValue();
	}

	public double getV1() {
		// Parses the field text; non-numeric text throws NumberFormatException to the calling
		// operator.
		return new Double(v1Field.getText()).doubleValue();
	}

	public double getV2() {
		return new Double(v2Field.getText()).doubleValue();
	}
	
	public double getV3() {
		return new Double(v3Field.getText()).doubleValue();
	}

	public void reset() {
		// Sets the range to the whole shape; an empty shape gives end index -1, and a null shape
		// fails.
		canvas.needsRefresh = true;
		canvas.setStartIndex(0);
		canvas.setEndIndex(canvas.getShape().size() - 1);
	}

	public void setRange(int rangeStartIndex, int rangeEndIndex) {
		// No ordering or bounds check is made here, unlike the getters above.
		canvas.needsRefresh = true;
		canvas.setStartIndex(rangeStartIndex);
		canvas.setEndIndex(rangeEndIndex);
	}

	// setters
	protected void setEditMode(int mode) {
		// The value is not checked against the mode constants.
		editMode = mode;
	}
	
	public static void main(String[] args) {
		// isSwing is fixed to false, so the AWT factory is used; the factory must be set before
		// any editor is built, since constructors call JMSL.getViewFactory().
		boolean isSwing = false;
		// Be able to choose whether running with awt or Swing
		if (isSwing) {
			JMSL.setViewFactory(new ViewFactorySwing());
		} else {
			JMSL.setViewFactory(new ViewFactoryAWT());
		}
		
		final String windowTitle = strings[27];
		PVFrame frame = new PVFrameAdapter(windowTitle);
		frame.setFrameLayout(new GridLayout(0, 1, 10, 10));
		frame.setBackground(Color.black);
		
		// Two editors share one frame in a single column; the second has a cyan background, italic
		// size-16 font and a visible grid.
		MusicShapeEditor shapeEditor1 = new MusicShapeEditor(strings[9], 800, 200);
		MusicShapeEditor shapeEditor2 = 
				new MusicShapeEditor(strings[16], 
						600, 200,
						Color.cyan,
						new Font(strings[32], Font.ITALIC, 16),
						1.0,
						false,
						true);
		
		PVButton runButton = JMSL.getViewFactory().createButton(strings[25]);
		PVButton stopButton = JMSL.getViewFactory().createButton(strings[14]);
		// Stop starts disabled; both listeners hold both buttons so they can switch their states.
		stopButton.setEnabled(false);
		runButton.addActionListener(
				new RunButtonListener(shapeEditor2, runButton, stopButton));
		stopButton.addActionListener(
				new StopButtonListener(shapeEditor2, runButton, stopButton));
		
		PVPanel panel2 = shapeEditor2.getUserPanel();
		panel2.setLayout(new FlowLayout(FlowLayout.LEFT));
		PVLabel playCompoundShapeLabel = 
				new PVLabelAdapter(strings[29]);
		panel2.add(playCompoundShapeLabel.getComponent());
		panel2.add(runButton.getComponent());
		panel2.add(stopButton.getComponent());
		

		MusicShape ms2 = new MusicShape(4);
		ms2.useStandardDimensionNameSpace();
		
		MusicShape ms3 = new MusicShape(4);

        // Bulk of the definition of the compound shape
		MusicShape compoundShape = new MusicShape(7);
		// Dimensions 4 to 6 of the compound shape are named, limited and given defaults before
		// prefab fills the shapes.
		compoundShape.setDimName(4, strings[20]);
		compoundShape.setDimName(5, strings[17]);
		compoundShape.setDimName(6, strings[19]);

		// Set up the ranges of the compoundShape
		compoundShape.setLimits(4, 0.0, 3.0);
		compoundShape.setLimits(5, 0.0, 1.0);
		compoundShape.setLimits(6, -1.0, 1.0);

		// Default values for the compoundShape dimensions 
		compoundShape.setDefault(4, 1.0);
		compoundShape.setDefault(5, 0.6);
		compoundShape.setDefault(6, 0.155);

		ms2.prefab();
		ms3.prefab();
		compoundShape.prefab();

		// The largest int repeat count keeps these shapes playing across a very long run.
		ms2.setRepeats(Integer.MAX_VALUE);
		ms3.setRepeats(Integer.MAX_VALUE);
		compoundShape.setRepeats(Integer.MAX_VALUE);

		// set dimension 1 of every element to its default value
		double initialObject = compoundShape.getDefault(1);
		// Overwrites dimension 1 of every prefab element with that dimension's default.
		for (int i = 0; i < compoundShape.size(); i++) {
			compoundShape.set(initialObject, i, 1);
		}

		// Shapes are added after prefab, so the choice menus and value label see their final
		// dimensions and contents.
		shapeEditor1.addMusicShape(ms2);
		shapeEditor1.addMusicShape(ms3);
		shapeEditor2.addMusicShape(compoundShape);

		frame.add(shapeEditor1.getComponent());
		frame.add(shapeEditor2.getComponent());
		frame.pack();
		frame.setVisible(true);
		// Added only after the frame is shown.
		frame.addWindowListener(new MainFrameWindowListener());
	}
	
	public void showMessage(String string) {
		// Prints to standard output rather than showing a dialog.
		System.out.println(string);
	}
}
