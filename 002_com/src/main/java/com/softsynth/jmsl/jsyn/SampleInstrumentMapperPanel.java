/*
 * Builds an editor that maps MIDI pitches to sample files for a SimpleSamplePlayingInstrument and
 * lets the user audition them through a small JSyn patch. The constructor sets up audio first,
 * then the layout, then one key-map row per pitch the instrument already has. Rows live in
 * keyMapPanels, keyed by a string that starts with the pitch number and a space, and that key is
 * parsed back into the pitch whenever the instrument is rebuilt. Button and text-field events go
 * to actionPerformed, which adds or removes rows, rebuilds the instrument, changes the sample
 * directory or renames the instrument.
 */
package com.softsynth.jmsl.jsyn;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVChoice;
import com.lorvolix.portview.PVFrame;
import com.lorvolix.portview.PVLabel;
import com.lorvolix.portview.PVPanel;
import com.lorvolix.portview.PVTextField;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicDevice;
import com.softsynth.jmsl.score.jsyn.FixedRateSampleReader;
import com.softsynth.jmsl.jsyn.circuits.FixedRateSampleReaderMono;
import com.softsynth.jmsl.jsyn.circuits.FixedRateSampleReaderStereo;
import com.softsynth.jmsl.util.MidiPitchNamer;
import com.softsynth.jmsl.view.Alert;
import com.softsynth.jmsl.view.PVFrameAdapter;
import com.softsynth.jmsl.view.PVLabelAdapter;
import com.softsynth.jmsl.view.PVPanelAdapter;
import com.softsynth.jmsl.view.SampleFinderDialog;
import com.softsynth.jsyn.AddUnit;
import com.softsynth.jsyn.LineOut;
import com.softsynth.jsyn.SineOscillator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  Panel to edit details of sample player instruments. Allows you to define the pitches that
 * each map to a particular sample.
 *
 */
public class SampleInstrumentMapperPanel extends PVPanelAdapter implements ActionListener {

	private PVButton browseButton;
	private SineOscillator oscillator;
	private FixedRateSampleReader sampleReader;
	private LineOut lineOut;
	private AddUnit adder;
	private SimpleSamplePlayingInstrument instrument;
	private PVPanel mainPanel;
	private PVPanel keyMapsPanel;
	private PVPanel controlPanel;
	private PVLabel directoryLabel;

	private PVChoice pitchChoice;
	private PVButton addPitchButton;
	private PVButton removeButton;
	private PVButton buildButton;

	/**
	 * Maps a pitch label such as "60 " plus the pitch name to its SampleInstrumentKeyMapPanel; the
	 * label's leading number is the pitch, so every key must contain a space.
	 */
	private Hashtable keyMapPanels;
	private MidiPitchNamer pitchNamer;
	/**
	 * Window that is repacked whenever rows are added or removed; it may be null, in which case no
	 * repack happens.
	 */
	private Window owner;
	private PVTextField nameField;

	public SampleInstrumentMapperPanel(Window _owner, SimpleSamplePlayingInstrument ins) {
		super();
		instrument = ins;
		owner = _owner;

		// Make sure directory is set.
		if ((instrument.getDirectory() == null) || (!instrument.getDirectory().exists())) {
			// The dialog is shown when the directory is null or does not exist, so the path label
			// built later in initControls has a directory to show once the dialog updates the
			// instrument.
			SampleFinderDialog dlog = new SampleFinderDialog(
					lookupStrings[18] + instrument.getDirectory() + lookupStrings[5],
					lookupStrings[20], instrument);
			dlog.setVisible(true);

		}

		pitchNamer = new MidiPitchNamer();
		keyMapPanels = new Hashtable();

		// Audio must exist before any row is made, because addKeyMap hands the oscillator and
		// sample reader to each new key-map panel; the layout must exist before addPitchSamples so
		// keyMapsPanel can receive those rows.
		initAudio();
		buildLayout();

		// Add panels for each sample pitch.
		addPitchSamples();
	}

	private void addPitchSamples() {
		double[] pitches = instrument.getPitches();
		for (int i = 0; i < pitches.length; i++) {
			// Stored pitches are doubles and are truncated here, so 60.7 becomes key "60 " plus
			// its name and is looked up as pitch 60.
			int pitch = (int) pitches[i];
			String pitchString = pitch + " " + pitchNamer.getPitchName(pitch);
			System.out.println(lookupStrings[12] + pitchString);
			// Each existing pitch is passed with its sample filename, so the new row starts with
			// that sample already loaded.
			addKeyMap(pitchString, instrument.getSampleFilename(pitch));

		}
	}

	private void buildLayout() {
		this.mainPanel = new PVPanelAdapter();
		this.mainPanel.setLayout(new BorderLayout());

		initKeyMapPanel();
		initControls();

		this.mainPanel.add(lookupStrings[19], controlPanel.getComponent());

		this.mainPanel.add(lookupStrings[16], keyMapsPanel.getComponent());
		this.add(this.mainPanel.getComponent());
	}

	private void initKeyMapPanel() {
		keyMapsPanel = new PVPanelAdapter();
		// A GridLayout with zero rows and one column stacks the key-map rows vertically, however
		// many there are.
		keyMapsPanel.setLayout(new GridLayout(0, 1));
	}

	private void initControls() {
		controlPanel = new PVPanelAdapter();
		controlPanel.setBackground(Color.white);
		controlPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));

		PVPanel panel = new PVPanelAdapter();
		panel.setBackground(Color.yellow);
		panel.setLayout(new GridLayout(0, 1));

		// Show name of Sound File Directory
		panel.add((new PVLabelAdapter(lookupStrings[15], 0)).getComponent());

		directoryLabel = new PVLabelAdapter(instrument.getDirectory().getAbsolutePath());
		panel.add(directoryLabel.getComponent());

		// Add browse files button so user can select a different file.
		browseButton = JMSL.getViewFactory().createButton(lookupStrings[8]);
		PVPanel buttonPanel = new PVPanelAdapter();
		buttonPanel.add(browseButton.getComponent());
		panel.add(buttonPanel.getComponent());

		controlPanel.add(panel.getComponent());

		// Build Panel for adding a pitch to the mapping.
		pitchChoice = JMSL.getViewFactory().createChoice();
		// The choice lists pitches from 127 down to 1, each labelled in the same "number name"
		// form used for keyMapPanels keys, so a selection can be used directly as a key.
		for (int i = 127; i > 0; i--) {
			String pitchName = pitchNamer.getPitchName(i);
			pitchChoice.addChoiceItem(i + " " + pitchName);
		}
		pitchChoice.selectChoiceItem(lookupStrings[17]);
		panel = new PVPanelAdapter();
		panel.setLayout(new GridLayout(0, 1));
		panel.add((new PVLabelAdapter(lookupStrings[11], 0)).getComponent());
		panel.add(pitchChoice.getComponent());

		addPitchButton = JMSL.getViewFactory().createButton(lookupStrings[10]);
		panel.add(addPitchButton.getComponent());

		removeButton = JMSL.getViewFactory().createButton(lookupStrings[4]);
		panel.add(removeButton.getComponent());

		controlPanel.add(panel.getComponent());

		// Add Instrument Name Field
		panel = new PVPanelAdapter();
		panel.setLayout(new GridLayout(0, 1));
		panel.add((new PVLabelAdapter(lookupStrings[7], 0)).getComponent());

		nameField = JMSL.getViewFactory().createTextField(instrument.getName());
		panel.add(nameField.getComponent());
		// The two empty labels fill the grid so this column has as many cells as the other control
		// columns.
		panel.add((new PVLabelAdapter("")).getComponent());
		panel.add((new PVLabelAdapter("")).getComponent());
		controlPanel.add(panel.getComponent());

		// Listen to buttons.
		addPitchButton.addActionListener(this);
		removeButton.addActionListener(this);
		browseButton.addActionListener(this);
		nameField.addActionListener(this);
	}

	private void initAudio() {
		oscillator = new SineOscillator();
		// Starting the sine at zero amplitude keeps the patch silent until a key-map panel raises
		// it.
		oscillator.amplitude.set(0.0);
		
		lineOut = new LineOut();

		adder = new AddUnit();

		// Use mono or stereo player.
		if (instrument.getNumOutputs() == 2) {
			sampleReader = new FixedRateSampleReaderStereo();
			oscillator.output.connect(adder.inputA);
			
			sampleReader.output.connect(0, adder.inputB, 0);
			adder.output.connect(0, lineOut.input, 0);

			sampleReader.output.connect(1, lineOut.input, 1);
		} else {
			sampleReader = new FixedRateSampleReaderMono();
			oscillator.output.connect(0, lineOut.input, 0);
			sampleReader.output.connect(0, lineOut.input, 1);
		}

		oscillator.start();
		sampleReader.start();
		lineOut.start();

		adder.start();
	}

	protected void handleBuildInstrument() {
		if ((instrument.getDirectory() != null) && instrument.getDirectory().exists()) {
			// The instrument is cleared first so pitches whose rows were removed do not survive
			// the rebuild.
			instrument.clear();
			for (Enumeration e = keyMapPanels.keys(); e.hasMoreElements();) {
				String pitchName = (String) e.nextElement();
				SampleInstrumentKeyMapPanel keymap = (SampleInstrumentKeyMapPanel) keyMapPanels.get(pitchName);
				// The pitch is the text before the first space, so key "64 E4" yields 64.
				int pitch = new Integer(pitchName.substring(0, pitchName.indexOf(" "))).intValue();
				String sampleName = keymap.getSampleName();
				System.out.println(pitch + lookupStrings[3] + sampleName);
				// Rows with no sample chosen are skipped rather than added with a null name.
				if (sampleName != null) {
					instrument.addSamplePitch(sampleName, pitch);
				}
			}
			instrument.buildFromAttributes();
		} else {
			showAlert(lookupStrings[14], lookupStrings[13]);
		}
	}

	void showAlert(String title, String message) {
		Alert alert = new Alert();
		alert.alert(title, message);
	}

	private void browseSamples() {
		// The dialog's message depends on whether the current directory exists; the path label is
		// refreshed from the instrument after setVisible returns.
		String filePath = lookupStrings[0] + instrument.getDirectory() + lookupStrings[6];
		if (instrument.getDirectory() != null && instrument.getDirectory().exists()) {
			filePath = lookupStrings[1];
		}
		SampleFinderDialog dialog = new SampleFinderDialog(
				filePath, lookupStrings[2], instrument);
		dialog.setVisible(true);
		directoryLabel.setText(instrument.getDirectory().getAbsolutePath());
		validate();
	}

	/* Return name that was typed in field. */
	public String getInsName() {
		return this.nameField.getText();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == addPitchButton) {
			String pitchName = (String) pitchChoice.getSelectedChoiceItem();
			// Adding a row does not rebuild the instrument; that happens when a row is removed or
			// a build is requested.
			addKeyMap(pitchName, null);
		}
		if (source == removeButton) {
			removeKeyMap();
			// The instrument is rebuilt right after removal so it drops the removed pitch.
			handleBuildInstrument();
		}
		if (source == buildButton) {
			handleBuildInstrument();
		}
		if (source == browseButton) {
			browseSamples();
		}
		if (source == nameField) {
			instrument.setName(nameField.getText());
		}
	}

	/* Remove a keyMap that was previously added. */
	private void removeKeyMap() {
		// Removal uses the pitch currently selected in the choice, and nothing happens if that
		// pitch has no row.
		String pitchName = (String) pitchChoice.getSelectedChoiceItem();
		if (keyMapPanels.containsKey(pitchName)) {
			keyMapsPanel.remove(((PVPanel) keyMapPanels.get(pitchName)).getComponent());
			keyMapPanels.remove(pitchName);

			getParent().validate();
			if (owner != null)
				owner.pack();
		}
	}

	/*
	 * Add a new keyMap for the named pitch which maps samples into different
	 * keys.
	 */
	private void addKeyMap(String pitchName, String sampleFilename) {
		// Duplicates are ignored.
		if (!keyMapPanels.containsKey(pitchName)) {
			// The key's leading number becomes the pitch given to the new row; a key without a
			// space would make substring throw.
			int pitch = new Integer(pitchName.substring(0, pitchName.indexOf(" "))).intValue();
			SampleInstrumentKeyMapPanel keyMapPanel = new SampleInstrumentKeyMapPanel(this, instrument, oscillator, sampleReader, pitch);
			if (sampleFilename != null) {
				try {
					keyMapPanel.setSampleName(sampleFilename);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			keyMapPanels.put(pitchName, keyMapPanel);

			// Read all of the panels out of the hashtable.
			SampleInstrumentKeyMapPanel[] keyPanels = new SampleInstrumentKeyMapPanel[keyMapPanels
					.size()];
			int i = 0;
			for (Enumeration e = keyMapPanels.elements(); e.hasMoreElements();) {
				keyPanels[i++] = (SampleInstrumentKeyMapPanel) e.nextElement();
			}

			// Sort by index.
			boolean done = false;
			// Bubble sort that swaps neighbours whenever the left index is smaller, so rows end in
			// descending getIndex order; for indices 60, 72, 64, passes give 72, 64, 60.
			while (!done) {
				done = true;
				for (int j = 0; j < (keyPanels.length - 1); j++) {
					if (keyPanels[j].getIndex() < keyPanels[j + 1].getIndex()) {
						done = false;
						SampleInstrumentKeyMapPanel temp = keyPanels[j];
						keyPanels[j] = keyPanels[j + 1];
						keyPanels[j + 1] = temp;
					}
				}
			}

			// Replace all of the panels in the key map panel.
			if (done) {
				// All rows are removed and re-added so their on-screen order matches the sorted
				// array.
				keyMapsPanel.removeAll();
				for (int j = 0; j < keyPanels.length; j++) {
					keyMapsPanel.add(keyPanels[j].getComponent());
				}
				if (owner != null)
					owner.pack();
			}
		}
	}

	public void term() {
		// Each unit is stopped before it is deleted.
		oscillator.stop();
		lineOut.stop();
		sampleReader.stop();

		oscillator.delete();
		lineOut.delete();
		sampleReader.delete();
	}

	public static void main(String[] args) {
		// The Swing view factory must be set before the panel is built, because initControls
		// creates its buttons, choice and text field through JMSL.getViewFactory().
		JMSL.setViewFactory(new ViewFactorySwing());
		PVFrame frame = new PVFrameAdapter(lookupStrings[9]);
		frame.addWindowListener(new ExitWindowListener());

		SimpleSamplePlayingInstrument instrument = new SimpleSamplePlayingInstrument();

		// Open and edit the music device.
		MusicDevice muDev = instrument.getMusicDevice();
		// The device is edited only when editing is enabled, and it is opened before the
		// instrument is built from its attributes.
		if (muDev.getEditEnabled())
			muDev.edit((Frame) frame.getComponent());
		muDev.open();

		instrument.buildFromAttributes();

		SampleInstrumentMapperPanel sampleView = new SampleInstrumentMapperPanel((Frame) frame
				.getComponent(), instrument);
		frame.add(sampleView.getComponent());
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Twenty-one UI and console strings that the code indexes by position.
	 */
	private static final String[] lookupStrings = new String[21];
	static {
		// Decode the length-prefixed string pools into lookupStrings.
		int index = 0;
		String s = "";
		int j = "".length();
		int k = 17;
		int i = -1;
		boolean secondPool = false;
		while (j > 0) {
			// Each chunk of k characters starts one past the previous length character.
			String t = s.substring(++i, i + k);
			char a[] = t.toCharArray();
			int r = 0;
			do {
				char q = a[r];
				int d = r % 7;
				q ^= 50;
				// Each character is XORed with 50 and then with a key that repeats every seven
				// positions.
				q ^= (d==0? 70:(d==1? 45:(d==2? 94:(d==3? 39:(d==4? 105:(d==5? 123:98))))));
				a[r] = q;
				r++;
			} while (r < a.length);
			lookupStrings[index++] = new String(a).intern();
			i += k;
			if (i < j) {
				// The character after a chunk gives the next chunk's length; past the end of a
				// pool, the loop moves to the second pool once and then stops.
				k = s.charAt(i);
				continue;
			}
			if (secondPool) {
				break;
			}
			secondPool = true;
			s = "";
			j = "".length();
			k = 5;
			i = -1;
		}
	}
}
