/*
 * Gives a window for mapping MIDI pitches to sample files for a SamplePlayingInstrument and for
 * auditioning them. The constructor checks for a sample directory, then sets up audio: a silent
 * sine oscillator and, when the channel count is known, a sample reader, both routed to a LineOut.
 * It then builds the controls and loads the instrument's existing pitches into the model and into
 * one editor row each. Editor rows live in keyPanels under "<pitch> <name>" keys, the same text as
 * the pitch menu items, and are kept in descending pitch order. Button actions add or remove rows,
 * rebuild the instrument from them or change the directory, and term stops the audio units.
 */
package com.softsynth.jmsl.jsyn2;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVChoice;
import com.lorvolix.portview.PVFrame;
import com.lorvolix.portview.PVLabel;
import com.lorvolix.portview.PVPanel;
import com.lorvolix.portview.PVTextField;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.belsavo.data.FloatSample;
import com.belsavo.unitgen.LineOut;
import com.belsavo.unitgen.SineOscillator;
import com.belsavo.unitgen.VariableRateDataReader;
import com.belsavo.unitgen.VariableRateMonoReader;
import com.belsavo.unitgen.VariableRateStereoReader;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicDevice;
import com.softsynth.jmsl.util.MidiPitchNamer;
import com.softsynth.jmsl.view.Alert;
import com.softsynth.jmsl.view.PVFrameAdapter;
import com.softsynth.jmsl.view.PVLabelAdapter;
import com.softsynth.jmsl.view.PVPanelAdapter;
import com.softsynth.jmsl.view.SampleFinderDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Use a GUI to map pitches to
 * sampled waveforms.
 *
 */
public class SampleInstrumentMapperPanel extends PVPanelAdapter implements ActionListener {
	/**
	 * Reader handed to every key editor that addMapping creates; stays null until
	 * buildSampleReader or buildSampleReaderFromSample assigns a mono or stereo reader, and each
	 * call replaces the previous one.
	 */
	private VariableRateDataReader sampleReader;
	private SamplePlayingInstrument instrument;
	private PVPanel mainPanel;
	private PVPanel controlPanel;
	private PVButton directoryButton;
	private PVLabel directoryLabel;
	private PVPanel mappingsPanel;
	private PVChoice pitchChoice;
	private PVButton addButton;
	private PVButton removeButton;
	private PVButton buildButton;
	/**
	 * Maps "<pitch> <name>" strings to their SampleInstrumentKeyMapPanel rows, so the selected
	 * pitch menu item can be used directly as a lookup key.
	 */
	private Hashtable keyPanels;
	private MidiPitchNamer pitchNamer;
	/**
	 * Window repacked after rows are added or removed; may be null, which every use checks.
	 */
	private Window owner;
	private PVTextField nameField;

	// Save samples and validate that they all have the same number of channels
	PitchMappedSamplesModel samplesModel = new PitchMappedSamplesModel();

	/**
	 * The order of steps matters: initAudio must come before any addMapping because editors
	 * receive oscillator and sampleReader, and buildMainPanel must create mappingsPanel before
	 * rows are added to it.
	 */
	public SampleInstrumentMapperPanel(Window owner, SamplePlayingInstrument instrument)
			throws UnsupportedAudioFileException {
		this.instrument = instrument;
		this.owner = owner;

		// Ask for the directory if it is not set or does not exist.
		if (instrument.getDirectory() == null || !instrument.getDirectory().exists()) {
			// Prompt to find sample directory!
			SampleFinderDialog finder = new SampleFinderDialog(messages[23]
					+ instrument.getDirectory() + messages[6], messages[14], instrument);
			// buildControlPanel later calls getAbsolutePath on the instrument's directory, so a
			// directory must be set by the time this dialog closes.
			finder.setVisible(true);
		}

		pitchNamer = new MidiPitchNamer();
		keyPanels = new Hashtable();

		initAudio();

		buildMainPanel();

		samplesModel.build(instrument);

		addAllPitchMappings();
	}

	private void addAllPitchMappings() throws UnsupportedAudioFileException {
		boolean notdoingIt = JSynSimpleUnitVoiceInstrument.getSharedState() != null;
		// add an editor for every loaded sample
		int pitches[] = instrument.getPitches();

		boolean skipCheck = !notdoingIt;
		for (int i = 0; skipCheck || i < pitches.length; i++) {
			skipCheck = false;
			int pitchIndex = pitches[i];

			// For pitch 60 the key is "60 " followed by the namer's name for 60, the same text the
			// pitch menu uses, so choosing that pitch again from the menu hits the duplicate check
			// in addMapping.
			String key = pitchIndex + " " + pitchNamer.getPitchName(pitchIndex);

			System.out.println(messages[5] + key);

			addMapping(key, instrument.getSampleFilename(pitchIndex));
		}
	}

	private void buildMainPanel() {
		mainPanel = new PVPanelAdapter();
		mainPanel.setLayout(new BorderLayout());
		buildMappingsPanel();
		buildControlPanel();

		// The BorderLayout region names come from the messages table.
		mainPanel.add(messages[18], controlPanel.getComponent());
		mainPanel.add(messages[8], mappingsPanel.getComponent());
		add(mainPanel.getComponent());
	}

	private void buildMappingsPanel() {
		mappingsPanel = new PVPanelAdapter();
		// Zero rows and one column gives a single column that grows by one row per editor.
		mappingsPanel.setLayout(new GridLayout(0, 1));
	}

	private void buildControlPanel() {
		controlPanel = new PVPanelAdapter();
		controlPanel.setBackground(Color.white);
		controlPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
		PVPanel pathPanel = new PVPanelAdapter();
		pathPanel.setBackground(Color.yellow);
		pathPanel.setLayout(new GridLayout(0, 1));
		pathPanel.add(new PVLabelAdapter(messages[2], 0).getComponent());
		// Requires a non-null directory; the label shows its absolute path.
		directoryLabel = new PVLabelAdapter(instrument.getDirectory().getAbsolutePath());
		pathPanel.add(directoryLabel.getComponent());
		directoryButton = JMSL.getViewFactory().createButton(messages[9]);
		PVPanel sp = new PVPanelAdapter();
		sp.add(directoryButton.getComponent());
		pathPanel.add(sp.getComponent());
		controlPanel.add(pathPanel.getComponent());

		// Build a pop-up of all 128 MIDI pitches
		pitchChoice = JMSL.getViewFactory().createChoice();
		// i runs from 1 to 127, so index runs from 127 down to 1: the menu lists the highest pitch
		// first, and pitch 0 is not offered.
		for (int i = 1; i < 128; i++) {
			int index = 128 - i;
			String name = pitchNamer.getPitchName(index);
			pitchChoice.addChoiceItem(index + " " + name);
		}

		// Preselects the menu item whose text equals this messages entry.
		pitchChoice.selectChoiceItem(messages[26]);

		PVPanel addPanel = new PVPanelAdapter();
		addPanel.setLayout(new GridLayout(0, 1));
		addPanel.add(new PVLabelAdapter(messages[7], 0).getComponent());
		addPanel.add(pitchChoice.getComponent());
		addButton = JMSL.getViewFactory().createButton(messages[24]);
		addPanel.add(addButton.getComponent());
		removeButton = JMSL.getViewFactory().createButton(messages[25]);
		addPanel.add(removeButton.getComponent());
		controlPanel.add(addPanel.getComponent());

		PVPanel namePanel = new PVPanelAdapter();
		namePanel.setLayout(new GridLayout(0, 1));
		namePanel.add(new PVLabelAdapter(messages[4], 0).getComponent());
		nameField = JMSL.getViewFactory().createTextField(instrument.getName());
		namePanel.add(nameField.getComponent());
		// The two blank labels give this column four grid rows, matching the add column (label,
		// menu, add, remove).
		namePanel.add(new PVLabelAdapter("").getComponent());
		namePanel.add(new PVLabelAdapter("").getComponent());
		controlPanel.add(namePanel.getComponent());

		// This panel handles all four sources and tells them apart in actionPerformed.
		addButton.addActionListener(this);
		removeButton.addActionListener(this);
		directoryButton.addActionListener(this);
		nameField.addActionListener(this);
	}

	private void initAudio() {
		JSynMusicDevice musicdevice = JSynMusicDevice.instance();

		oscillator = new SineOscillator();
		musicdevice.add(oscillator);
		// The oscillator starts at zero amplitude; the key editors receive it.
		oscillator.amplitude.set(0.0);
		musicdevice.add(lineOut = new LineOut());
		// Oscillator output port 0 feeds LineOut channel 0.
		oscillator.output.connect(0, lineOut.input, 0);

		// if we have a nominal number of channels then we can build a reader.
		if (instrument.getNumOutputs() != -1) {
			buildSampleReader();
		}
		// Starting the LineOut runs the units connected to it.
		lineOut.start();
	}

	protected void buildSampleReader() {
		System.out.println(messages[22]);

		boolean notdoingIt = JSynSimpleUnitVoiceInstrument.getSharedState() != null;

		JSynMusicDevice musicdevice = JSynMusicDevice.instance();

		boolean stereoDone = false;
		if (samplesModel.getNumChannels() == 2) {
			musicdevice.add(sampleReader = new VariableRateStereoReader());
			// A stereo reader sends its two channels to the matching LineOut channels.
			sampleReader.output.connect(0, lineOut.input, 0);
			sampleReader.output.connect(1, lineOut.input, 1);
			stereoDone = notdoingIt;
		}

		if (!stereoDone) {
			if (samplesModel.getNumChannels() == 1) {
				musicdevice.add(sampleReader = new VariableRateMonoReader());
				// A mono reader feeds only LineOut channel 1.
				sampleReader.output.connect(0, lineOut.input, 1);
				if (!notdoingIt)
					System.out.println(messages[3]);
			} else {
				System.out.println(messages[3]);
			}
		}

		if (sampleReader != null) {
			// Playback level 0.8 is applied only when a reader was actually created.
			sampleReader.amplitude.set(0.8);
		}
	}

	/**
	 * Creates a reader whose channel count matches the given sample, stores it in sampleReader in
	 * place of any earlier one, connects it to the LineOut as buildSampleReader does, sets
	 * amplitude 0.8 and returns it.
	 */
	protected VariableRateDataReader buildSampleReaderFromSample(FloatSample sample) {
		boolean notdoingIt = JSynSimpleUnitVoiceInstrument.getSharedState() != null;

		System.out.println(messages[16] + sample);

		JSynMusicDevice musicdevice = JSynMusicDevice.instance();
		if (sample.getChannelsPerFrame() == 2) {
			musicdevice.add(sampleReader = new VariableRateStereoReader());
			sampleReader.output.connect(0, lineOut.input, 0);
			sampleReader.output.connect(1, lineOut.input, 1);
			if (notdoingIt) {
				sampleReader.amplitude.set(0.8);
				return sampleReader;
			}
		}
		if (sample.getChannelsPerFrame() == 1) {
			musicdevice.add(sampleReader = new VariableRateMonoReader());
			sampleReader.output.connect(0, lineOut.input, 1);
		}
		sampleReader.amplitude.set(0.8);
		return sampleReader;
	}

	/**
	 * Rebuilds the instrument from the editor rows: it clears the instrument, adds each row's
	 * sample at the pitch parsed from its key, then calls buildFromAttributes.
	 */
	protected void handleBuildInstrument() {
		boolean notdoingIt = JSynSimpleUnitVoiceInstrument.getSharedState() != null;

		// Make sure all the samples have the same number of channels
		if (!samplesModel.allSamplesHaveSameNumberOfChannels()) {
			showAlert(messages[12], messages[0]);
			if (notdoingIt)
				return;
		}

		// If we have a directory then try to build
		if (instrument.getDirectory() != null && instrument.getDirectory().exists()) {
			// Clear instrument if we are rebuilding!
			instrument.clear();
			// Hashtable key enumeration has no defined order; that is fine here because each pitch
			// is added independently.
			Enumeration e = keyPanels.keys();
			boolean skipCheck = !notdoingIt;
			while (skipCheck || e.hasMoreElements()) {
				skipCheck = false;
				String key = (String) e.nextElement();
				SampleInstrumentKeyMapPanel editor = (SampleInstrumentKeyMapPanel) keyPanels
						.get(key);
				// For a key starting "64 ", indexOf(" ") is 2 and substring(0, 2) is "64", giving
				// pitch 64.
				int pitchIndex = (new Integer(key.substring(0, key.indexOf(" ")))).intValue();
				String sn = editor.getSampleName();
				// Rows with no sample chosen add nothing.
				if (sn != null) {
					instrument.addSamplePitch(sn, pitchIndex);
				}
			}
			instrument.buildFromAttributes();
			if (notdoingIt)
				return;
		}

		// Throw up an alert because we don't have a directory chosen yet.
		showAlert(messages[21], messages[15]);
	}

	void showAlert(String msg1, String msg2) {
		new Alert().alert(msg1, msg2);
	}

	/**
	 * Prompt user for sample directory.
	 * 
	 */
	private void chooseDirectory() {
		// If the directory is null, string concatenation inserts the text "null".
		String msg = messages[17] + instrument.getDirectory() + messages[20];

		// If we have a directory then chances are that the user want to find another one.
		if (instrument.getDirectory() != null && instrument.getDirectory().exists()) {
			msg = messages[13];
		}

		// Prompt to find sample directory!
		SampleFinderDialog finder = new SampleFinderDialog(msg, messages[10], instrument);
		finder.setVisible(true);

		// Reset the label with the new directory.
		directoryLabel.setText(instrument.getDirectory().getAbsolutePath());
		this.validate();
	}

	public String getInsName() {
		return (nameField.getText());
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// The checks are separate ifs, not else-ifs, but the sources are distinct objects, so one
		// branch matches.
		Object src = evt.getSource();
		if (src == addButton) {
			try {
				// A null path adds an empty row for the selected pitch.
				addMapping((String) pitchChoice.getSelectedChoiceItem(), null);
			} catch (UnsupportedAudioFileException e) {
				e.printStackTrace();
			}
		}

		if (src == removeButton) {
			removeSelectedMapping();
			// Rebuilding right after removal drops the removed pitch from the instrument too.
			handleBuildInstrument();
		}
		if (src == buildButton)
			handleBuildInstrument();

		// Choose a new sample directory
		if (src == directoryButton) {
			chooseDirectory();
		}

		// Set instrument to have the desired name.
		if (src == nameField) {
			instrument.setName(nameField.getText());
		}
	}

	private void removeSelectedMapping() {
		String key = (String) pitchChoice.getSelectedChoiceItem();
		// Does nothing if the selected pitch has no row.
		if (keyPanels.containsKey(key)) {
			mappingsPanel.remove(((PVPanel) keyPanels.get(key)).getComponent());
			keyPanels.remove(key);

			System.out.println(messages[11] + key);

			// remove the sample for this pitch from the model
			int pitchIndex = Integer.parseInt(key.substring(0, key.indexOf(" ")));
			// Keeps samplesModel in step with the rows so its channel-count check ignores the
			// removed sample.
			samplesModel.remove(pitchIndex);
			// Revalidates the parent so the layout reflects the removed row.
			this.getParent().validate();
			if (owner != null)
				owner.pack();
		}
	}

	/**
	 * Adds an editor row for the pitch in key, loading absPath into it when given. A key already
	 * present is ignored, so a pitch never gets two rows.
	 */
	private void addMapping(String key, String absPath) throws UnsupportedAudioFileException {
		boolean notdoingIt = JSynSimpleUnitVoiceInstrument.getSharedState() != null;

		if (keyPanels.containsKey(key))
			return;

		// parse the pitch index from the key
		int pitchIndex = (new Integer(key.substring(0, key.indexOf(" ")))).intValue();
		SampleInstrumentKeyMapPanel editor = new SampleInstrumentKeyMapPanel(this, instrument,
				oscillator, sampleReader, pitchIndex, samplesModel);
		if (absPath != null) {
			try {
				// If loading fails, the stack trace is printed and the row is still added, just
				// without a sample.
				editor.setSampleName(absPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		keyPanels.put(key, editor);
		// Instead of displaying in order of addition, display in order of pitch
		SampleInstrumentKeyMapPanel[] panels = new SampleInstrumentKeyMapPanel[keyPanels.size()];
		int index = 0;
		// Collect all key panels
		for (Enumeration e = keyPanels.elements(); e.hasMoreElements(); index++) {
			panels[index] = (SampleInstrumentKeyMapPanel) e.nextElement();
		}

		// Reorder the list
		boolean done = false;
		while (!done) {
			done = true;
			boolean skipCheck = !notdoingIt;
			for (int i = 0; skipCheck || i < panels.length - 1; i++) {
				skipCheck = false;
				// If pitch index is above, then move it down
				if (panels[i].getPitchIndex() < panels[i + 1].getPitchIndex()) {
					done = false;
					SampleInstrumentKeyMapPanel t = panels[i];
					panels[i] = panels[i + 1];
					panels[i + 1] = t;
				}
			}
		}

		// Wipe out mappings panel for a quick rebuild.
		mappingsPanel.removeAll();

		// Load those elements into the mappingsPanel
		for (int i = 0; i < panels.length; i++) {
			mappingsPanel.add(panels[i].getComponent());
		}

		if (owner != null)
			owner.pack();
	}

	/**
	 * Stops the audio units started in initAudio; sampleReader may still be null when the channel
	 * count was unknown.
	 */
	public void term() {
		oscillator.stop();
		lineOut.stop();
		if (sampleReader != null)
			sampleReader.stop();
	}

	/**
	 * Runs the mapper as a standalone Swing window for a new SamplePlayingInstrument.
	 */
	public static void main(String args[]) {
		JMSL.setViewFactory(new ViewFactorySwing());
		PVFrame frame = new PVFrameAdapter(messages[19]);
		String musicDeviceName = JMSL.getPreference(messages[1]);

		SamplePlayingInstrument ins = new SamplePlayingInstrument();
		if (ins.getDirectory() == null || !ins.getDirectory().exists()) {
			if (musicDeviceName != null) {
				// If the instrument has no usable directory, the stored preference value is used
				// as a directory path.
				ins.setDirectory(new File(musicDeviceName));
			}
		}
		MusicDevice musicDevice = ins.getMusicDevice();
		// Opens the device's own settings UI only when the device allows editing.
		if (musicDevice.getEditEnabled()) {
			musicDevice.edit((Frame) frame.getComponent());
		}
		musicDevice.open();
		// The instrument is built before the panel so the panel can read its pitches and sample
		// file names.
		ins.buildFromAttributes();

		try {
			SampleInstrumentMapperPanel panel = new SampleInstrumentMapperPanel(
					(Frame) frame.getComponent(), ins);
			frame.add(panel.getComponent());
			frame.pack();
			frame.setVisible(true);
			frame.addWindowListener(new MapperWindowListener(panel));
		} catch (UnsupportedAudioFileException e) {
			e.printStackTrace();
		}
	}

	private SineOscillator oscillator;
	private LineOut lineOut;

	/**
	 * Text table filled once by the static block below and indexed by position throughout the
	 * class.
	 */
	private static final String[] messages;

	// decode messages in static block
	static {
		String[] decoded = new String[27];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '-';
		int position = -1;
		int key = 6;
		boolean lastBlock = false;
		// Each pass turns one chunk of the encoded text into a message. position first steps past
		// the length character, then covers chunkLength characters.
		while (encodedLength > 0) {
			position++;
			char[] ca = encoded.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do {
				// Each character is XORed with key combined with one of seven constants chosen by
				// its offset modulo 7, so the same character gives different output at different
				// offsets.
				ca[j] = (char) (ca[j] ^ (key ^ (j % 7 == 0 ? 'O' : j % 7 == 1 ? '1' : j % 7 == 2 ? 'g'
						: j % 7 == 3 ? '?' : j % 7 == 4 ? 'b' : j % 7 == 5 ? 'S' : 4)));
				j++;
			} while (j < ca.length);
			decoded[count++] = new String(ca).intern();
			// If text remains, the character just after this chunk gives the next chunk's length.
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			// Both blocks are processed in turn; the loop ends after the second.
			if (lastBlock)
				break;
			// switch to the second encoded block
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\f';
			position = -1;
			key = 42;
			lastBlock = true;
		}
		messages = decoded;
	}
}
