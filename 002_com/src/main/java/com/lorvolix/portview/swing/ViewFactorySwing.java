/*
 * Implements ViewFactory by returning small Swing subclasses that also implement the matching PV
 * interfaces, each handing itself back through getComponent(). Callers deal only in PV types,
 * while the factory picks the Swing class and fills in defaults such as zero columns or an
 * unchecked box. Radio buttons join their group when they are created, so the group passed in must
 * come from this factory's createRadioGroup(). The frame and dialog wrappers send layout, removal
 * and background calls to the Swing content pane, and they accept any PVMenuBar.
 */
package com.lorvolix.portview.swing;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVCheckbox;
import com.lorvolix.portview.PVChoice;
import com.lorvolix.portview.PVDialog;
import com.lorvolix.portview.PVFrame;
import com.lorvolix.portview.PVLabel;
import com.lorvolix.portview.PVMenuBar;
import com.lorvolix.portview.PVPanel;
import com.lorvolix.portview.PVRadioGroup;
import com.lorvolix.portview.PVScrollPane;
import com.lorvolix.portview.PVTextField;
import com.lorvolix.portview.ViewFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.LayoutManager;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Makes view elements from Swing components.
 */
public class ViewFactorySwing implements ViewFactory {

	public ViewFactorySwing() {
	}

	public int getFactoryType() {
		return SWING;
	}

	public PVButton createButton(String label) {
		return new ButtonSwing(label);
	}

	public PVPanel createPanel() {
		return new PanelSwing();
	}

	public PVLabel createLabel(String text) {
		return new LabelSwing(text);
	}

	public PVTextField createTextField(String text) {
		// Zero columns means JTextField takes its preferred width from its text instead of from a
		// column count.
		return new TextFieldSwing(text, 0);
	}

	public PVTextField createTextField(String text, int columns) {
		return new TextFieldSwing(text, columns);
	}

	public PVCheckbox createCheckbox(String label) {
		return new CheckboxSwing(label, false);
	}

	public PVCheckbox createCheckbox(String label, boolean state) {
		return new CheckboxSwing(label, state);
	}

	public PVCheckbox createCheckbox(String label, PVRadioGroup group, boolean state) {
		// The button is returned as a PVCheckbox but is a JRadioButton. The cast below needs a
		// group made by createRadioGroup() and throws ClassCastException for any other kind.
		// ButtonGroup membership makes selecting this button clear the others.
		RadioButtonSwing b = new RadioButtonSwing(label, state);
		((RadioGroupSwing) group).add(b);
		return b;
	}

	public PVRadioGroup createRadioGroup() {
		return new RadioGroupSwing();
	}

	public PVChoice createChoice() {
		return new ChoiceSwing();
	}

	public PVFrame createFrame() {
		// An untitled frame gets an empty title.
		return new FrameSwing("");
	}

	public PVFrame createFrame(String title) {
		return new FrameSwing(title);
	}

	public PVDialog createDialog(Frame parent, boolean modal) {
		return new DialogSwing(parent, modal);
	}

	public PVScrollPane createScrollPane() {
		return new ScrollPaneSwing();
	}

	static class ButtonSwing extends JButton implements PVButton {
		ButtonSwing(String label) {
			super(label);
		}

		public Component getComponent() {
			return this;
		}
	}

	static class PanelSwing extends JPanel implements PVPanel {
		public Component getComponent() {
			return this;
		}
	}

	static class LabelSwing extends JLabel implements PVLabel {
		LabelSwing(String text) {
			super(text);
		}

		/** Takes PVLabel.CENTER, LEFT or RIGHT. */
		public void setAlignment(int align) {
			// Any value other than LEFT or RIGHT, including an unknown one, falls to the default
			// branch and centres the text.
			switch (align) {
				case PVLabel.LEFT:
					setHorizontalAlignment(SwingConstants.LEFT);
					break;
				case PVLabel.RIGHT:
					setHorizontalAlignment(SwingConstants.RIGHT);
					break;
				default:
					setHorizontalAlignment(SwingConstants.CENTER);
			}
		}

		public Component getComponent() {
			return this;
		}
	}

	static class TextFieldSwing extends JTextField implements PVTextField {
		TextFieldSwing(String text, int columns) {
			super(text, columns);
		}

		public Component getComponent() {
			return this;
		}
	}

	/**
	 * Lets a ButtonGroup be passed as a PVRadioGroup; mutual exclusion comes entirely from
	 * ButtonGroup.
	 */
	static class RadioGroupSwing extends ButtonGroup implements PVRadioGroup {
	}

	static class CheckboxSwing extends JCheckBox implements PVCheckbox {
		CheckboxSwing(String label, boolean state) {
			super(label, state);
		}

		public boolean getState() {
			return isSelected();
		}

		public void setState(boolean state) {
			setSelected(state);
		}

		public Component getComponent() {
			return this;
		}
	}

	static class RadioButtonSwing extends JRadioButton implements PVCheckbox {
		RadioButtonSwing(String label, boolean state) {
			super(label, state);
		}

		/**
		 * Uses the same state mapping as CheckboxSwing, so check boxes and radio buttons behave
		 * alike through PVCheckbox.
		 */
		public boolean getState() {
			return isSelected();
		}

		public void setState(boolean state) {
			setSelected(state);
		}

		public Component getComponent() {
			return this;
		}
	}

	static class ChoiceSwing extends JComboBox implements PVChoice {
		public void addChoiceItem(String item) {
			addItem(item);
		}

		/** When firstItem is true the item goes before all others. */
		public void addChoiceItem(String item, boolean firstItem) {
			// insertItemAt with index 0 puts the item in front, while addItem appends it.
			if (firstItem)
				insertItemAt(item, 0);
			else
				addItem(item);
		}

		public void removeAllChoiceItems() {
			removeAllItems();
		}

		public Object getSelectedChoiceItem() {
			return getSelectedItem();
		}

		public void selectChoiceItem(int index) {
			// JComboBox accepts -1 to clear the selection and throws IllegalArgumentException for
			// any index below -1 or at or past the item count.
			setSelectedIndex(index);
		}

		public void selectChoiceItem(String item) {
			// If the combo box is not editable and the item is not in the list, the current
			// selection stays as it was.
			setSelectedItem(item);
		}

		public Component getComponent() {
			return this;
		}
	}

	static class FrameSwing extends JFrame implements PVFrame {
		/**
		 * Stores whatever was set, so getPVMenuBar returns it even when it is not a JMenuBar and
		 * therefore is not installed.
		 */
		private PVMenuBar pvMenuBar;

		FrameSwing(String title) {
			super(title);
		}

		public PVMenuBar getPVMenuBar() {
			return pvMenuBar;
		}

		public void setPVMenuBar(PVMenuBar mb) {
			pvMenuBar = mb;
			// A JFrame can install only a JMenuBar. Any other PVMenuBar is stored but not shown.
			if (mb instanceof JMenuBar)
				setJMenuBar((JMenuBar) mb);
		}

		public void setFrameLayout(LayoutManager mgr) {
			// A JFrame holds its children in the content pane, so the layout goes there and not on
			// the frame itself.
			getContentPane().setLayout(mgr);
		}

		public void removeAll() {
			// Overriding removeAll empties the content pane instead of removing the frame's root
			// pane.
			getContentPane().removeAll();
		}

		public void setBackground(Color c) {
			// The content pane paints over the frame, so the colour has to be set on both to show.
			super.setBackground(c);
			getContentPane().setBackground(c);
		}

		public Component getComponent() {
			return this;
		}
	}

	static class DialogSwing extends JDialog implements PVDialog {
		private PVMenuBar pvMenuBar;

		DialogSwing(Frame parent, boolean modal) {
			super(parent, modal);
		}

		public PVMenuBar getPVMenuBar() {
			return pvMenuBar;
		}

		public void setPVMenuBar(PVMenuBar mb) {
			// Uses the same menu bar rule as FrameSwing: a non-JMenuBar is kept but not installed.
			pvMenuBar = mb;
			if (mb instanceof JMenuBar)
				setJMenuBar((JMenuBar) mb);
		}

		public void setFrameLayout(LayoutManager mgr) {
			getContentPane().setLayout(mgr);
		}

		public void removeAll() {
			getContentPane().removeAll();
		}

		public void setBackground(Color c) {
			super.setBackground(c);
			getContentPane().setBackground(c);
		}

		public Component getComponent() {
			return this;
		}
	}

	static class ScrollPaneSwing extends JScrollPane implements PVScrollPane {
		/** The component becomes the view of the pane. */
		public Component add(Component comp) {
			// Components added directly to a JScrollPane would sit beside its scrollbars. Making
			// the component the viewport view shows it inside the scrolling area and replaces any
			// earlier view.
			setViewportView(comp);
			return comp;
		}

		public Component getComponent() {
			return this;
		}
	}
}
