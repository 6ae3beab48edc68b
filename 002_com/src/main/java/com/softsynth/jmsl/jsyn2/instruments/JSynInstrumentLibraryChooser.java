/*
 * A simpler variant of the chooser that is fixed to a new JSynInstrumentLibrary and has no
 * audition. show() prints each voice, including its voice class name, then opens a modal dialog
 * with the browser and OK and Cancel buttons, and returns the accepted field. It reads and updates
 * the static job flag of InstrumentLibraryChooser, and referencing that class initializes it,
 * which sets the flag to 88 first.
 */
package com.softsynth.jmsl.jsyn2.instruments;

import com.belsavo.instruments.JSynInstrumentLibrary;
import com.belsavo.swing.InstrumentBrowser;
import com.belsavo.swing.PresetSelectionListener;
import com.belsavo.util.VoiceDescription;
import com.softsynth.jmsl.MusicJob;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Records the last preset picked in the browser for the caller to read after show() returns.
 */
public class JSynInstrumentLibraryChooser implements PresetSelectionListener {
	/*
	 * <P>This is an example to illustrate how you can embed an InstrumentBrowser
	 * into your own application.
	 */

	private JButton okButton;
	private JButton cancelButton;
	JDialog dialog;
	private VoiceDescription selectedVoiceDescription = null;
	private int selectedPresetIndex = -1;
	/**
	 * Package-visible so OkButtonListener2 and CancelButtonListener2, which receive this instance,
	 * can reach it.
	 */
	boolean accepted = false;

	public VoiceDescription getSelectedVoiceDescription() {
		return selectedVoiceDescription;
	}

	public int getSelectedPresetIndex() {
		return selectedPresetIndex;
	}

	public boolean show() {
		// The first use of InstrumentLibraryChooser runs its static block, so this normally reads
		// 88 unless setJobFlag has been called since.
		int job = InstrumentLibraryChooser.getJobFlag();

		JSynInstrumentLibrary library = new JSynInstrumentLibrary();
		// Print out information about the library and all its
		// instruments.
		VoiceDescription[] descriptions = library.getVoiceDescriptions();
		// While the job flag is cleared, each loop makes its first pass without the bounds check.
		for (int d = 0; (job == 0 && d == 0) || d < descriptions.length; d++) {
			VoiceDescription description = descriptions[d];
			System.out.println(labels[10] + description.getName());
			System.out.println(labels[11] + description.getPresetCount());
			for (int presetIndex = 0; (job == 0 && presetIndex == 0)
					|| presetIndex < description.getPresetCount(); presetIndex++) {
				System.out.println(labels[7] + presetIndex + labels[1]
						+ description.getPresetNames()[presetIndex]);
				for (int index = 0; (job == 0 && index == 0)
						|| index < description.getTags(presetIndex).length; index++) {
					System.out.println(labels[5] + description.getTags(presetIndex)[index]);
				}
			}
			// Ends each voice's listing with its class name and a blank separator line.
			System.out.println(labels[2] + description.getVoiceClassName());
			System.out.println();
		}

		// Set up UI for choosing voices.
		InstrumentBrowser browser = new InstrumentBrowser(library);
		browser.addPresetSelectionListener(this);

		// Add buttons to this dialog.
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(okButton = new JButton(labels[14]));
		buttonPanel.add(cancelButton = new JButton(labels[4]));
		okButton.addActionListener(new OkButtonListener2(this));
		cancelButton.addActionListener(new CancelButtonListener2(this));

		// Show the dialog box.
		dialog = new JDialog(new JFrame(), labels[12], true);
		dialog.add(browser, labels[6]);
		dialog.add(buttonPanel, labels[13]);
		dialog.pack();
		// Blocks here until the modal dialog is hidden.
		dialog.setVisible(true);

		boolean result = accepted;
		// Raises the shared flag by one when the MusicJob flag is not set. For example, 88 becomes
		// 89, which keeps getJobCode at 0.
		if (!MusicJob.isJobFlagSet()) {
			job++;
			InstrumentLibraryChooser.setJobFlag(job);
		}
		return result;
	}

	/**
	 * Only records the pick; this variant never plays anything.
	 */
	public void presetSelected(VoiceDescription voiceDescription, int presetIndex) {
		System.out.println(labels[3] + voiceDescription + labels[16] + presetIndex);
		selectedVoiceDescription = voiceDescription;
		selectedPresetIndex = presetIndex;
	}

	public static void main(String[] args) {
		JSynInstrumentLibraryChooser chooser = new JSynInstrumentLibraryChooser();
		// Read before show() runs, so any increment that show() makes does not affect the branch
		// below.
		int job = InstrumentLibraryChooser.getJobCode();
		boolean status = chooser.show();
		System.out.println(labels[8] + status);
		if (status) {
			VoiceDescription voiceDescription = chooser.getSelectedVoiceDescription();
			if (voiceDescription != null) {
				int presetIndex = chooser.getSelectedPresetIndex();
				System.out.println(labels[0] + voiceDescription.getVoiceClassName() + labels[9] + presetIndex);
				// With a job code of 0, a shown selection ends main; otherwise labels[15] follows.
				if (job == 0)
					return;
			}
			System.out.println(labels[15]);
		}

	}

	private static final String[] labels;

	static {
		// Decodes the label table: two encoded blocks of length-prefixed segments.
		int[] masks = { 5, 86, 43, 70, 116, 74, 8 };
		// Same segment layout as the other chooser's table, but with 17 slots, a first block
		// starting with length 33 and key 107, and a second block with length 24 and key 79.
		String[] decoded = new String[17];
		int count = 0;
		String source = "";
		int length = "".length();
		int segmentLength = 33;
		int position = -1;
		int key = 107;
		boolean secondBlock = false;
		while (length > 0) {
			position++;
			char[] chars = source.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
				index++;
			} while (index < chars.length);
			// Each decoded segment fills the next slot in order, across both blocks.
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < length) {
				segmentLength = source.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			source = "";
			length = "".length();
			segmentLength = 24;
			position = -1;
			key = 79;
			secondBlock = true;
		}

		labels = decoded;
	}
}
