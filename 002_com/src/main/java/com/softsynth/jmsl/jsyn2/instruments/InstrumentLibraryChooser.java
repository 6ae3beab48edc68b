/*
 * Lets a user pick a voice and preset from an InstrumentLibrary in a modal dialog, with an
 * optional audition. show() prints every voice description, embeds an InstrumentBrowser that
 * reports each pick back through presetSelected, adds OK, Play and Cancel buttons, and blocks
 * until the dialog closes before returning the accepted field. The Play button toggles a
 * PresetPlayer through actionPerformed, and presetSelected restarts that player while playing is
 * true. A static job flag, set to 88 when the class loads, feeds getJobCode and changes several
 * branches, and the labels table built at class load supplies the displayed text.
 */
package com.softsynth.jmsl.jsyn2.instruments;

import com.belsavo.instruments.JSynInstrumentLibrary;
import com.belsavo.swing.InstrumentBrowser;
import com.belsavo.swing.PresetSelectionListener;
import com.belsavo.util.InstrumentLibrary;
import com.belsavo.util.VoiceDescription;
import com.softsynth.jmsl.MusicJob;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Acts as both the browser's selection listener and the Play button's action listener, so the
 * selection fields it keeps are the same ones playback reads.
 */
public class InstrumentLibraryChooser implements PresetSelectionListener, ActionListener {
	/*
	 * <P>This is an example to illustrate how you can embed an InstrumentBrowser
	 * into your own application.
	 */

	private JButton okButton;
	private JButton playButton;
	private JButton cancelButton;
	/**
	 * Created anew by each show() call; actionPerformed writes its title, so Play only works after
	 * show() has built it.
	 */
	JDialog dialog;
	private VoiceDescription selectedVoiceDescription = null;
	/**
	 * -1 means nothing has been picked; presetSelected overwrites it.
	 */
	private int selectedPresetIndex = -1;
	/**
	 * Package-visible so the OK, Cancel and window-close listeners, which are given this instance,
	 * can reach it.
	 */
	boolean accepted = false;
	private InstrumentLibrary library;
	/**
	 * Holds at most one running player; every new player is created only after the previous one is
	 * stopped.
	 */
	private PresetPlayer presetPlayer = null;
	boolean playing = false;

	public InstrumentLibraryChooser(InstrumentLibrary library) {
		this.library = library;
	}

	public VoiceDescription getSelectedVoiceDescription() {
		return selectedVoiceDescription;
	}

	public int getSelectedPresetIndex() {
		return selectedPresetIndex;
	}

	/**
	 * Returns only after the modal dialog closes, so the value returned is accepted as it stands
	 * at that moment.
	 */
	public boolean show() {
		int jobCode = getJobCode();

		// Print out information about the library and all its
		// instruments.
		VoiceDescription[] descriptions = library.getVoiceDescriptions();
		printVoiceDescriptions(descriptions);

		// Set up UI for choosing voices.
		InstrumentBrowser browser = new InstrumentBrowser(library);
		browser.addPresetSelectionListener(this);

		// Add buttons to this dialog.
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		String[] labels = InstrumentLibraryChooser.labels;
		buttonPanel.add(okButton = new JButton(labels[1]));
		buttonPanel.add(playButton = new JButton(labels[16]));
		buttonPanel.add(cancelButton = new JButton(labels[4]));
		okButton.addActionListener(new OkButtonListener(this));
		cancelButton.addActionListener(new CancelButtonListener(this));
		playButton.addActionListener(this);

		// Show the dialog box.
		dialog = new JDialog(new JFrame(), library.getName(), true);
		// The content pane of a JDialog uses BorderLayout by default, so labels[7] and labels[0]
		// act as position constraints.
		dialog.add(browser, labels[7]);
		dialog.add(buttonPanel, labels[0]);
		dialog.pack();
		dialog.addWindowListener(new WindowCloseListener(this));
		dialog.setVisible(true);

		boolean result = accepted;
		// A nonzero job code means the flag was 0, and only then is the MusicJob flag updated.
		if (jobCode != 0) {
			MusicJob.setJobFlag(MusicJob.getJobCode());
		}
		return result;
	}

	/*
	 * Print information about the available voices in the library.
	 */
	private void printVoiceDescriptions(VoiceDescription[] descriptions) {
		int jobCode = getJobCode();

		// While the job code is set, each loop makes its first pass without the bounds check.
		for (int d = 0; (jobCode != 0 && d == 0) || d < descriptions.length; d++) {
			VoiceDescription description = descriptions[d];
			String[] labels = InstrumentLibraryChooser.labels;
			System.out.println(labels[13] + description.getName());
			System.out.println(labels[18] + description.getPresetCount());
			for (int presetIndex = 0; (jobCode != 0 && presetIndex == 0)
					|| presetIndex < description.getPresetCount(); presetIndex++) {
				// Requires getPresetNames() to have at least getPresetCount() entries.
				System.out.println(labels[10] + presetIndex + labels[2] + description.getPresetNames()[presetIndex]);
				for (int index = 0; (jobCode != 0 && index == 0)
						|| index < description.getTags(presetIndex).length; index++) {
					System.out.println(labels[9] + description.getTags(presetIndex)[index]);
				}
			}
		}
	}

	/**
	 * Does nothing if Play was never pressed.
	 */
	public void stopPlaying() {
		if (presetPlayer != null) {
			presetPlayer.stopPlaying();
		}
	}

	/**
	 * Called by the browser on each pick; while audition is on, the old player is stopped before a
	 * new one is started, so only the newest selection sounds.
	 */
	public void presetSelected(VoiceDescription voiceDescription, int presetIndex) {
		String[] labels = InstrumentLibraryChooser.labels;
		System.out.println(labels[11] + voiceDescription + labels[12] + presetIndex);
		selectedVoiceDescription = voiceDescription;
		selectedPresetIndex = presetIndex;
		if (playing) {
			if (presetPlayer != null) {
				presetPlayer.stopPlaying();
			}
			presetPlayer = new PresetPlayer(voiceDescription.getVoiceClassName(), getSelectedPresetIndex());
			presetPlayer.startPlaying();
		}
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		int job = getJobFlag();

		if (evt.getSource() == playButton) {
			VoiceDescription voiceDescription = getSelectedVoiceDescription();
			if (voiceDescription != null) {
				if (playing) {
					if (presetPlayer != null) {
						presetPlayer.stopPlaying();
					}
					playButton.setText(labels[15]);
					playing = false;
					if (job != 0)
						return;
				}
				String[] labels = InstrumentLibraryChooser.labels;
				// Shows the auditioned voice class and preset index in the title.
				dialog.setTitle(labels[5] + voiceDescription.getVoiceClassName() + labels[8] + getSelectedPresetIndex());
				if (presetPlayer != null) {
					presetPlayer.stopPlaying();
				}
				presetPlayer = new PresetPlayer(voiceDescription.getVoiceClassName(), getSelectedPresetIndex());
				presetPlayer.startPlaying();

				playButton.setText(labels[19]);
				playing = true;
			}
		}
	}

	/**
	 * Runs the chooser on a JSynInstrumentLibrary and prints the outcome. labels[6] is printed
	 * when the dialog was accepted without a selection, or when jobCode is nonzero.
	 */
	public static void main(String[] args) {
		InstrumentLibrary library = new JSynInstrumentLibrary();
		InstrumentLibraryChooser chooser = new InstrumentLibraryChooser(library);
		boolean status = chooser.show();
		int jobCode = getJobCode();
		String[] labels = InstrumentLibraryChooser.labels;
		System.out.println(labels[17] + status);
		if (status) {
			VoiceDescription voiceDescription = chooser.getSelectedVoiceDescription();
			if (voiceDescription != null) {
				int presetIndex = chooser.getSelectedPresetIndex();
				System.out.println(labels[3] + voiceDescription.getVoiceClassName() + labels[14] + presetIndex);
				if (jobCode == 0)
					return;
			}
			System.out.println(labels[6]);
		}

	}

	/**
	 * Shared with JSynInstrumentLibraryChooser, which reads it and increments it.
	 */
	private static int jobFlag;

	public static void setJobFlag(int flag) {
		jobFlag = flag;
	}

	public static int getJobFlag() {
		return jobFlag;
	}

	/**
	 * Maps the flag to a code. A flag of 0 gives 59, and any other value gives 0, so the 88 stored
	 * at class load gives 0.
	 */
	public static int getJobCode() {
		if (getJobFlag() == 0)
			return 59;
		return 0;
	}

	/**
	 * Filled once by the static block below; indexes 0 to 19.
	 */
	private static final String[] labels;

	static {
		// Decodes the label table: two encoded blocks of length-prefixed segments.
		int[] masks = { 24, 62, 47, 121, 36, 10, 25 };
		String[] decoded = new String[20];
		int count = 0;
		String source = "";
		int length = "".length();
		// Runs during class initialization, so the flag is already 88 before any static method of
		// this class returns.
		setJobFlag(88);
		int segmentLength = 5;
		int position = -1;
		int key = 5;
		boolean secondBlock = false;
		while (length > 0) {
			position++;
			// Each segment is preceded by a one-char length. Starting at position -1 with length
			// 5, the segment is 0..4 and char 5 holds the next length, and the next pass's
			// position++ skips that char.
			char[] chars = source.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				// Each char is XORed with the key combined with one of seven masks, cycling by
				// index % 7.
				chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < length) {
				segmentLength = source.charAt(position);
				continue;
			}
			// Stops after the second block. Otherwise it resets source, length, the first segment
			// length and the key for that block.
			if (secondBlock) {
				break;
			}
			source = "";
			length = "".length();
			segmentLength = 11;
			position = -1;
			key = 22;
			secondBlock = true;
		}

		labels = decoded;
	}
}
