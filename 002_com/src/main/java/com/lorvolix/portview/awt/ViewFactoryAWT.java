/*
 * Builds each portable view element as an AWT component subclass that also implements the matching
 * PV interface, so the element is its own component and getComponent returns this. Most behaviour
 * comes straight from the AWT class. The nested classes add only adapter methods: label alignment
 * mapping, choice item methods, menu bar storage and setFrameLayout. Radio groups are
 * CheckboxGroups that come back through createCheckbox, and frames and dialogs inherit the rest of
 * PVWindow from Frame and Dialog.
 */
package com.lorvolix.portview.awt;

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

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.MenuBar;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;

/**
 * Makes view elements from AWT components.
 */
public class ViewFactoryAWT implements ViewFactory {

	public ViewFactoryAWT() {
	}

	public int getFactoryType() {
		return AWT;
	}

	public PVButton createButton(String label) {
		return new ButtonAWT(label);
	}

	public PVPanel createPanel() {
		return new PanelAWT();
	}

	public PVLabel createLabel(String text) {
		return new LabelAWT(text);
	}

	public PVTextField createTextField(String text) {
		// The width in columns is the text's length, so a field made from "abc" is 3 columns wide;
		// null text gives 0 columns.
		return new TextFieldAWT(text, (text != null) ? text.length() : 0);
	}

	public PVTextField createTextField(String text, int columns) {
		return new TextFieldAWT(text, columns);
	}

	public PVCheckbox createCheckbox(String label) {
		return new CheckboxAWT(label, false, null);
	}

	public PVCheckbox createCheckbox(String label, boolean state) {
		return new CheckboxAWT(label, state, null);
	}

	public PVCheckbox createCheckbox(String label, PVRadioGroup group, boolean state) {
		// The cast needs a group made by createRadioGroup here, and a group from another factory
		// throws ClassCastException. A null group gives a plain checkbox.
		return new CheckboxAWT(label, state, (RadioGroupAWT) group);
	}

	public PVRadioGroup createRadioGroup() {
		return new RadioGroupAWT();
	}

	public PVChoice createChoice() {
		return new ChoiceAWT();
	}

	public PVFrame createFrame() {
		return new FrameAWT("");
	}

	public PVFrame createFrame(String title) {
		return new FrameAWT(title);
	}

	public PVDialog createDialog(Frame parent, boolean modal) {
		// A modal dialog blocks input to other windows while it is shown.
		return new DialogAWT(parent, modal);
	}

	public PVScrollPane createScrollPane() {
		return new ScrollPaneAWT();
	}

	static class ButtonAWT extends Button implements PVButton {
		ButtonAWT(String label) {
			super(label);
		}

		public Component getComponent() {
			return this;
		}
	}

	static class PanelAWT extends Panel implements PVPanel {
		public Component getComponent() {
			return this;
		}
	}

	static class LabelAWT extends Label implements PVLabel {
		/**
		 * Stays false while the Label constructor runs. That constructor calls the overridden
		 * setAlignment with a java.awt.Label constant, which must pass through unmapped.
		 */
		private boolean made;

		LabelAWT(String text) {
			super(text);
			made = true;
		}

		/** Takes PVLabel.CENTER, LEFT or RIGHT. */
		public void setAlignment(int align) {
			if (!made) {
				super.setAlignment(align);
				return;
			}
			// Maps PVLabel constants to AWT ones; any value other than LEFT or RIGHT, unknown ones
			// included, centres the text.
			switch (align) {
				case PVLabel.LEFT:
					super.setAlignment(Label.LEFT);
					break;
				case PVLabel.RIGHT:
					super.setAlignment(Label.RIGHT);
					break;
				default:
					super.setAlignment(Label.CENTER);
			}
		}

		public Component getComponent() {
			return this;
		}
	}

	static class TextFieldAWT extends TextField implements PVTextField {
		TextFieldAWT(String text, int columns) {
			super(text, columns);
		}

		public Component getComponent() {
			return this;
		}
	}

	/**
	 * Plain CheckboxGroup: checking one member unchecks the others.
	 */
	static class RadioGroupAWT extends CheckboxGroup implements PVRadioGroup {
	}

	static class CheckboxAWT extends Checkbox implements PVCheckbox {
		CheckboxAWT(String label, boolean state, CheckboxGroup group) {
			super(label, state, group);
		}

		public Component getComponent() {
			return this;
		}
	}

	static class ChoiceAWT extends Choice implements PVChoice {
		public void addChoiceItem(String item) {
			add(item);
		}

		/** When firstItem is true the item goes before all others. */
		public void addChoiceItem(String item, boolean firstItem) {
			// Inserting at index 0 moves every existing item's index up by one.
			if (firstItem)
				insert(item, 0);
			else
				add(item);
		}

		public void removeAllChoiceItems() {
			// Choice's own removeAll, which empties the item list.
			removeAll();
		}

		public Object getSelectedChoiceItem() {
			// The selected item's string, or null when the choice has no selection.
			return getSelectedItem();
		}

		public void selectChoiceItem(int index) {
			// select(int) throws IllegalArgumentException for an index out of range.
			select(index);
		}

		public void selectChoiceItem(String item) {
			// Does nothing when no item equals item.
			select(item);
		}

		/** An AWT Choice shows as many rows as the platform does. */
		public void setMaximumRowCount(int rows) {
		}

		public Component getComponent() {
			return this;
		}
	}

	static class FrameAWT extends Frame implements PVFrame {
		private PVMenuBar pvMenuBar;

		FrameAWT(String title) {
			super(title);
		}

		public PVMenuBar getPVMenuBar() {
			return pvMenuBar;
		}

		public void setPVMenuBar(PVMenuBar mb) {
			// The bar is always stored, so getPVMenuBar returns what was set. Only a
			// java.awt.MenuBar is installed on the frame; any other bar, such as a Swing JMenuBar,
			// is kept but not shown.
			pvMenuBar = mb;
			if (mb instanceof MenuBar)
				setMenuBar((MenuBar) mb);
		}

		public void setFrameLayout(LayoutManager mgr) {
			setLayout(mgr);
		}

		public Component getComponent() {
			return this;
		}
	}

	static class DialogAWT extends Dialog implements PVDialog {
		private PVMenuBar pvMenuBar;

		DialogAWT(Frame parent, boolean modal) {
			super(parent, modal);
		}

		public PVMenuBar getPVMenuBar() {
			return pvMenuBar;
		}

		/** An AWT Dialog holds no menu bar: the bar is kept only. */
		public void setPVMenuBar(PVMenuBar mb) {
			pvMenuBar = mb;
		}

		public void setFrameLayout(LayoutManager mgr) {
			setLayout(mgr);
		}

		public Component getComponent() {
			return this;
		}
	}

	/**
	 * An AWT ScrollPane holds one child, so PVScrollPane.add replaces any child added before.
	 */
	static class ScrollPaneAWT extends ScrollPane implements PVScrollPane {
		public Component getComponent() {
			return this;
		}
	}
}
