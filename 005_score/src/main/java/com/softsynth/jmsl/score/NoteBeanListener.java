/*
 * Opens a bean editor for one of a note's user beans when the choice fires an action, then closes
 * the dialog that held the choice. The selected index is used directly as a position in the note's
 * user-bean list, so the choice entries must follow the same order as those beans. The editor's
 * owner window comes from the score frame's component, cast to Frame.
 */
package com.softsynth.jmsl.score;

import com.lorvolix.portview.PVChoice;
import com.lorvolix.portview.PVFrame;
import com.softsynth.jmsl.util.BeanEditor;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

/**
 * Listener that opens a bean editor for the user bean selected in the choice.
 * 
 */
class NoteBeanListener implements ActionListener {
	NoteBeanListener(ScoreFrame scoreFrame, PVChoice choice, Note note,
			PVFrame dialog) {
		this.scoreFrame = scoreFrame;
		this.choice = choice;
		this.note = note;
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		// Prints the selected index after the prefix string that the static block builds.
		System.out.println(logPrefix + choice.getSelectedIndex());
		int beanIndex = choice.getSelectedIndex();
		Object bean = note.getUserBeans().elementAt(beanIndex);
		BeanEditor be = null;
		try {
			// Any of the three reflection exceptions from the editor constructor is only printed
			// here.
			be = new BeanEditor((Frame) scoreFrame.getComponent(),
					null, bean);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		be.setVisible(true);
		// The dialog is disposed only after the editor has been made visible.
		dialog.dispose();
	}

	final ScoreFrame scoreFrame;
	private final PVChoice choice;
	private final Note note;
	private final PVFrame dialog;
	private static final String logPrefix;

	// decodes logPrefix
	static {
		// Builds logPrefix one character at a time. Each character is XOR-ed with seed ^ shift,
		// where shift comes from a seven-entry table picked by position mod 7. For example,
		// position 8 gives 8 % 7 = 1, so shift is 109.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int limit = length;
		char[] buffer = chars;
		int seed = 121;
		int done;
		if (length == 1) {
			done = 0;
		} else {
			done = 1;
		}
		while (true) {
			// The loop alternates between two states: done == 0 transforms the character at index,
			// and done == 1 checks whether index has reached the length.
			if (done == 0) {
				int key = seed;
				char[] target = buffer;
				int slot = index;
				while (true) {
					char[] out = target;
					int outIndex = slot;
					int keyCopy = key;
					char ch = target[slot];
					int shift;
					switch (index % 7) {
					case 0:
						shift = 80;
						break;
					case 1:
						shift = 109;
						break;
					case 2:
						shift = 118;
						break;
					case 3:
						shift = 119;
						break;
					case 4:
						shift = 115;
						break;
					case 5:
						shift = 102;
						break;
					default:
						shift = 110;
						break;
					}
					out[outIndex] = (char) (ch ^ (keyCopy ^ shift));
					index++;
					if (seed != 0) {
						break;
					}
					key = seed;
					target = buffer;
					slot = seed;
				}
				done = 1;
				continue;
			}
			int limitCopy = limit;
			char[] bufferCopy = buffer;
			int seedCopy = seed;
			limit = limitCopy;
			// When every character has been transformed, the buffer becomes an interned string and
			// is assigned to the final field.
			if (limitCopy <= index) {
				String decoded = new String(buffer).intern();
				int limitAfter = limit;
				logPrefix = decoded;
				break;
			}
			done = 0;
		}
	}
}
