/*
 * Transposes the selected range of a MusicShape by the editor's amount times a fixed direction,
 * when a MusicShapeEditor calls operate. The range, dimension and amount are read from the editor
 * on each call, so the operator stores only its direction and a display name taken from two labels
 * decoded when the class loads.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.Limits;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.view.MusicShapeEditor;

/**
 * @see com.softsynth.jmsl.util.MusicShapeEditorOperator
 * @see com.softsynth.jmsl.view.MusicShapeEditor
 */
public class TransposeMusicShapeEditorOperator implements MusicShapeEditorOperator {
	/**
	 * Multiplies the editor's V1 amount: with V1 = 2, direction -1 shifts values by -2 and
	 * direction 1 by +2.
	 */
	private int direction;
	private String name;
	private final static String[] labels = createLabels();

	/**
	 * Constructor for TransposeMusicShapeEditorOperator.
	 * 
	 * @param direction
	 *            multiplier for the editor's transposition amount, -1 for down
	 */
	public TransposeMusicShapeEditorOperator(int direction) {
		super();
		boolean initialized = TimeSignature.isInitialized();
		this.direction = direction;
		if (direction == -1) {
			setName(labels[0]);
			if (!initialized)
				return;
		}
		setName(labels[1]);
	}

	/**
	 * @see com.softsynth.jmsl.util.MusicShapeEditorOperator#operate(MusicShapeEditor,
	 *      MusicShape)
	 */
	@Override
	public void operate(MusicShapeEditor editor, MusicShape musicShape) {
		// Acts only when both range ends are set (neither is -1) and the editor's dimension passes
		// Limits.within against 0 and dimension() - 1; otherwise the shape is left unchanged.
		if (editor.getRangeStartIndex() != -1 && editor.getRangeEndIndex() != -1
				&& Limits.within(editor.getDimension(), 0, musicShape.dimension() - 1))
			musicShape.transpose(direction * editor.getV1(), editor.getRangeStartIndex(), editor.getRangeEndIndex(),
					editor.getDimension());
	}

	/**
	 * @see com.softsynth.jmsl.util.MusicShapeEditorOperator#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @see com.softsynth.jmsl.util.MusicShapeEditorOperator#setName(String)
	 */
	@Override
	public void setName(String value) {
		name = value;
	}

	/** Decode the labels. */
	private static String[] createLabels() {
		// Room for exactly two labels; a third chunk would overflow the array.
		String[] labels = new String[2];
		int count = 0;
		String encoded = "";
		// The first chunk has a fixed length of 16; each later one takes its length from the
		// character just before it.
		int chunkLength = 16;
		int position = -1;
		while (encoded.length() > 0) {
			position++;
			char[] innerLabel = encoded.substring(position, position + chunkLength).toCharArray();
			int i = 0;
			do {
				int ch;
				switch (i % 7) {
				case 0 :
					ch = 86;
					break;
				case 1 :
					ch = 79;
					break;
				case 2 :
					ch = 115;
					break;
				case 3 :
					ch = 89;
					break;
				case 4 :
					ch = 52;
					break;
				case 5 :
					ch = 108;
					break;
				default :
					ch = 89;
					break;
				}
				// Each character is XOR-ed with 41 ^ ch, where ch cycles through seven values by i
				// % 7.
				innerLabel[i] ^= (char) (41 ^ ch);
				i++;
			} while (i < innerLabel.length);
			labels[count++] = new String(innerLabel).intern();
			position += chunkLength;
			// each following chunk is preceded by its length
			if (position >= encoded.length())
				break;
			// The character's numeric value is read as the next chunk's length.
			chunkLength = encoded.charAt(position);
		}
		return labels;
	}
}
