/*
 * Routes the outputs of JSyn-backed instruments through per-channel fader units that pan and scale
 * each channel onto a left and a right bus, which feed the two inputs of a single line output. The
 * faders vector holds each channel's mute, solo and pan/amp state, and faderUnits holds the
 * matching synthesis unit at the same index, so every method that takes an index reads both
 * vectors in step. Adding an instrument appends one pair per output channel, and removing it drops
 * all of its pairs. A lazily built control panel offers a record button that taps both bus outputs
 * into a stereo WAV recorder. A main method plays two instruments through the mixer as a demo.
 */
package com.softsynth.jmsl.jsyn;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVFrame;
import com.lorvolix.portview.PVLabel;
import com.lorvolix.portview.PVPanel;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.Mixer;
import com.softsynth.jmsl.MixerFader;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.PanAmpPair;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.view.PanAmpPanel;
import com.softsynth.jsyn.BusReader;
import com.softsynth.jsyn.LineOut;
import com.softsynth.jsyn.SynthOutput;
import com.softsynth.jsyn.circuits.FilteredSawtoothBL;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import com.softsynth.jmsl.score.jsyn.JSynInsFromClassName;

public class JSynMixer implements Mixer {
	/**
	 * Parallel to faderUnits: entry i in each vector describes the same instrument channel, so the
	 * two must always be changed together.
	 */
	private Vector faders;
	private Vector faderUnits;
	private BusReader leftBusReader;
	private BusReader rightBusReader;
	private LineOut lineOut;
	PVPanel rootPanel;
	PVPanel controlPanel;
	final PVButton recordButton = JMSL.getViewFactory().createButton(strings[20]);
	Font font = new Font(strings[17], 0, 9);
	private String lastDirectory = null;

	public JSynMixer() {
		faderUnits = new Vector();
		faders = new Vector();
		leftBusReader = new BusReader();
		rightBusReader = new BusReader();
		lineOut = new LineOut();
		// Everything written to the left bus reaches line output channel 0, and everything written
		// to the right bus reaches channel 1; the fader units sum into these buses.
		leftBusReader.output.connect(0, lineOut.input, 0);
		rightBusReader.output.connect(0, lineOut.input, 1);
	}

	@Override
	public int getNumFaders() {
		return faders.size();
	}

	/**
	 * Index 0 gives the left bus output, and any other index gives the right one.
	 */
	public SynthOutput getOutput(int i) {
		if (i == 0)
			return leftBusReader.output;
		else
			return rightBusReader.output;
	}

	@Override
	public int addInstrument(Instrument instrument) {
		// With the default pan 0.5 and amp 0.5, panAmpChange later yields a gain of 0.25 on each
		// side.
		return addInstrument(instrument, 0.5, 0.5);
	}

	@Override
	public int addInstrument(Instrument instrument, double pan, double amp) {
		// One fader and one fader unit are made per output channel. An instrument with zero
		// outputs adds nothing and returns 0.
		int channels = instrument.getNumOutputs();
		FaderUnit faderUnit = null;
		MixerFader fader;
		for (int i = 0; i < channels; i++) {
			faderUnit = new FaderUnit();
			faderUnits.addElement(faderUnit);
			// The unit is started at once, so the new channel is audible without another call to
			// start().
			faderUnit.start();
			// Bus - Out
			faderUnit.leftBusWriter.busOutput.connect(leftBusReader.busInput);
			faderUnit.rightBusWriter.busOutput.connect(rightBusReader.busInput);
			// Machine - Bus
			((SynthOutput) instrument.getOutput(i)).connect(0, faderUnit.input, 0);
			// set up a fader
			fader = new MixerFader();
			fader.setInstrument(instrument);
			// faders.size() is read before the append, so the stored index equals the position the
			// fader is about to take; for example, the third channel added gets index 2.
			fader.setAssociatedFaderIndex(faders.size());
			fader.setMixer(this);
			fader.setPanAmpPair(new PanAmpPair(faders.size(), pan, amp));
			faders.addElement(fader);
		}
		return channels;
	}

	@Override
	public void removeInstrument(Instrument ins) {
		Vector doomedFaders = new Vector();
		Vector doomedFaderUnits = new Vector();
		int i = 0;
		// Matches are gathered first and removed afterwards, so the vectors are not changed while
		// they are being enumerated. i walks faders and faderUnits together to pick the unit
		// paired with each matching fader.
		for (Enumeration e = faders.elements(); e.hasMoreElements();) {
			MixerFader fdr = (MixerFader) e.nextElement();
			if (fdr.getInstrument().equals(ins)) {
				doomedFaders.addElement(fdr);
				doomedFaderUnits.addElement((FaderUnit) faderUnits.elementAt(i));
			}
			i++;
		}
		for (Enumeration e = doomedFaders.elements(); e.hasMoreElements();) {
			Object fdr = e.nextElement();
			faders.removeElement(fdr);
		}
		// Removing a unit shifts every later entry down by one in both vectors, which keeps the
		// index pairing intact. Each unit is stopped before it is deleted.
		for (Enumeration e = doomedFaderUnits.elements(); e.hasMoreElements();) {
			FaderUnit fdrU = (FaderUnit) e.nextElement();
			faderUnits.removeElement(fdrU);
			fdrU.stop();
			fdrU.delete();
		}
	}

	@Override
	public void setFaderMute(int index, boolean muted) {
		((MixerFader) faders.elementAt(index)).setMute(muted);
		((FaderUnit) faderUnits.elementAt(index)).mute(muted);
	}

	private boolean hasSoloFader() {
		boolean isSomeSolo = false;
		for (Enumeration e = faders.elements(); e.hasMoreElements();) {
			MixerFader fader = (MixerFader) e.nextElement();
			if (fader.isSolo()) {
				isSomeSolo = true;
				break;
			}
		}
		return isSomeSolo;
	}

	@Override
	public void setFaderSolo(int index, boolean muted) {
		// A unit ends up silent if it is muted, or if some fader is soloed and this one is not.
		// For example, with three faders and only fader 1 soloed, units 0 and 2 are muted, and
		// unit 1 plays unless its own mute flag is set.
		MixerFader fader = (MixerFader) faders.elementAt(index);
		fader.setSolo(muted);
		boolean noSolo = !hasSoloFader();
		System.out.println(strings[18] + noSolo);
		System.out.println(strings[22] + index + strings[23] + muted);
		int distanceFromElement = 0;
		for (Enumeration e = faders.elements(); e.hasMoreElements();) {
			MixerFader fdr = (MixerFader) e.nextElement();
			boolean mutedFdr = fdr.isMute();
			FaderUnit fdrU = (FaderUnit) faderUnits.elementAt(distanceFromElement);
			System.out.println(distanceFromElement + strings[2] + fdrU);
			if (!(fdr.isSolo() || noSolo) || mutedFdr) {
				System.out.println(strings[25] + distanceFromElement);
				fdrU.mute(true);
			} else {
				System.out.println(strings[11] + distanceFromElement);
				fdrU.mute(false);
			}
			distanceFromElement++;
		}
	}

	@Override
	public boolean getFaderMute(int index) {
		return ((MixerFader) faders.elementAt(index)).isMute();
	}

	@Override
	public boolean getFaderSolo(int index) {
		return ((MixerFader) faders.elementAt(index)).isSolo();
	}

	@Override
	public void muteChange(int index, boolean muteState) {
		setFaderMute(index, muteState);
	}

	@Override
	public void soloChange(int index, boolean soloState) {
		setFaderSolo(index, soloState);
	}

	@Override
	public void repatch(Instrument instr) {
		// i is the position in the shared vectors, and j counts the instrument's own output
		// channels. This relies on addInstrument having appended an instrument's channels in
		// output order.
		int j = 0;
		int i = 0;
		for (Enumeration e = faders.elements(); e.hasMoreElements();) {
			MixerFader fader = (MixerFader) e.nextElement();
			if (fader.getInstrument().equals(instr)) {
				FaderUnit fdrU = (FaderUnit) faderUnits.elementAt(i);
				((SynthOutput) instr.getOutput(j)).connect(0, fdrU.input, 0);
				j++;
			}
			i++;
		}
	}

	@Override
	public Instrument getInstrument(int i) {
		return ((MixerFader) faders.elementAt(i)).getInstrument();
	}

	@Override
	public int[] getFaderIndexes(Instrument ins) {
		int[] faderIndexes;
		int numFaders = 0;
		// The first pass counts matches to size the array, and the second fills it. For faders [A,
		// A, B], asking for A gives {0, 1}, and an instrument with no faders gives null.
		for (int i = 0; i < getNumFaders(); i++) {
			if (getInstrument(i) == ins)
				numFaders++;
		}
		if (numFaders == 0)
			return null;
		faderIndexes = new int[numFaders];
		int dex = 0;
		for (int i = 0; i < getNumFaders(); i++) {
			if (getInstrument(i) == ins)
				faderIndexes[dex++] = i;
		}
		return faderIndexes;
	}

	@Override
	public void start() {
		leftBusReader.start();
		rightBusReader.start();
		lineOut.start();
		// Before each unit starts, the stored pan and amp are pushed into its gains again, so
		// values set while the mixer was stopped take effect.
		int i = 0;
		for (Enumeration e = faderUnits.elements(); e.hasMoreElements();) {
			FaderUnit fdrU = (FaderUnit) e.nextElement();
			panAmpChange(i, getPan(i), getAmp(i));
			fdrU.start();
			i++;
		}
	}

	@Override
	public void stop() {
		leftBusReader.stop();
		rightBusReader.stop();
		lineOut.stop();
		for (Enumeration e = faderUnits.elements(); e.hasMoreElements();) {
			FaderUnit fdrU = (FaderUnit) e.nextElement();
			fdrU.stop();
		}
	}

	@Override
	public void panAmpChange(int index, double pan, double amp) {
		double l, r;
		// Linear pan: pan 0 sends everything left and pan 1 everything right. For example, pan
		// 0.25 with amp 0.8 gives r = 0.2 and l = 0.6.
		r = amp * pan;// 0->1
		l = amp * (1.0 - pan);// 1->0
		FaderUnit faderUnit = (FaderUnit) faderUnits.elementAt(index);
		faderUnit.leftGain.set(l);
		faderUnit.rightGain.set(r);
		// The values are also stored in the fader's pair, so getPan and getAmp return what was
		// last applied.
		PanAmpPair paf = ((MixerFader) faders.elementAt(index)).getPanAmpPair();
		paf.setAmp(amp);
		paf.setPan(pan);
	}

	@Override
	public double getPan(int i) {
		return ((MixerFader) faders.elementAt(i)).getPanAmpPair().getPan();
	}

	@Override
	public double getAmp(int i) {
		return ((MixerFader) faders.elementAt(i)).getPanAmpPair().getAmp();
	}

	@Override
	public Component getGUIComponent() {
		// The panel is built only on the first call; later calls return the same component, so
		// repeat calls do not duplicate controls.
		if (rootPanel == null) {
			rootPanel = JMSL.getViewFactory().createPanel();
			rootPanel.setLayout(new BorderLayout());
			PVPanel mixControlPanel = JMSL.getViewFactory().createPanel();
			mixControlPanel.setLayout(new BorderLayout());
			PVButton populateButton = JMSL.getViewFactory().createButton(strings[5]);
			populateButton.setFont(font);
			final PVLabel faderCountLabel = JMSL.getViewFactory().createLabel(strings[19]);
			faderCountLabel.setFont(font);
			faderCountLabel.setAlignment(0);
			populateButton.addActionListener(
					new PopulateButtonListener(this, faderCountLabel)
			);

			PVPanel faderCountPanel = JMSL.getViewFactory().createPanel();
			faderCountPanel.add(populateButton.getComponent());
			mixControlPanel.add(strings[13], faderCountPanel.getComponent());
			mixControlPanel.add(strings[1], faderCountLabel.getComponent());
			controlPanel = JMSL.getViewFactory().createPanel();
			controlPanel.setLayout(new BorderLayout());
			PVPanel auditionControlPanel = JMSL.getViewFactory().createPanel();
			recordButton.setFont(font);
			auditionControlPanel.add(recordButton.getComponent());
			if (JMSL.getIsApplet()) {
				// Recording writes a file, so the button is disabled when running as an applet.
				recordButton.setEnabled(false);
			}
			controlPanel.add(auditionControlPanel.getComponent());
			recordButton.addActionListener(
					new RecordButtonListener(this)
			);
			PVUsageDisplay usageDisplay = new PVUsageDisplay();
			usageDisplay.setFont(font);
			PVPanel statusPanel = JMSL.getViewFactory().createPanel();
			statusPanel.setLayout(new BorderLayout());
			statusPanel.add(strings[9], controlPanel.getComponent());
			statusPanel.add(strings[21], usageDisplay.getComponent());
			statusPanel.add(strings[1], mixControlPanel.getComponent());
			rootPanel.add(strings[9], statusPanel.getComponent());
		}
		return rootPanel.getComponent();
	}

	/**
	 * Compares the last three characters of filename, ignoring case, with the first three of
	 * suffix. For example, for "take.wav" (length 8) it checks characters 5 to 7. A name of four
	 * characters or fewer never matches.
	 */
	public boolean hasExtension(String filename, String suffix) {
		if (filename.length() <= 4)
			return false;
		return suffix.regionMatches(true, 0, filename, filename.length() - 3, 3);
	}

	void recordToFile() {
		try {
			lastDirectory = JMSL.getPreference(strings[7]);
			// If no directory preference is stored, a system property supplies the starting
			// directory.
			if (lastDirectory == null) {
				lastDirectory = System.getProperty(strings[12]);
			}
			Frame parentFrame = new Frame();
			FileDialog fd = new FileDialog(parentFrame, strings[4], FileDialog.SAVE);
			fd.setDirectory(lastDirectory);
			fd.setVisible(true);
			String dirName = fd.getDirectory();
			String fileName = fd.getFile();
			parentFrame.dispose();
			// A cancelled dialog leaves the directory or file null, so the record button is turned
			// back on for another try.
			if ((dirName != null) && (fileName != null)) {
				lastDirectory = dirName;
				JMSL.setPreference(strings[15], dirName);
				String path = dirName + fileName;
				if (!hasExtension(path, strings[0]))
					path += strings[3];
				WAVRecorderPanel recPanel = new WAVRecorderPanel();
				recPanel.setFont(font);
				// Two channels, with left bus output 0 on recorder channel 0 and right bus output
				// 1 on recorder channel 1.
				recPanel.buildWAVRecorder(path, 2);
				SynthOutput o0 = getOutput(0);
				recPanel.connect(o0, 0);
				SynthOutput o1 = getOutput(1);
				recPanel.connect(o1, 1);
				controlPanel.add(strings[10], recPanel.getComponent());
				// The parent container is revalidated so the newly added recorder panel is laid
				// out and shown.
				rootPanel.getComponent().getParent().validate();
				recPanel.addWAVRecorderPanelListener(
						new RecorderPanelListener(this, recPanel)
				);
			} else {
				recordButton.setEnabled(true);
			}
		} catch (IOException e) {
			System.err.println(strings[26] + e);
		}
	}

	/**
	 * Demo: two four-voice instruments loop two-note shapes in parallel through the mixer. After
	 * three seconds the second instrument is removed and the fader panels are rebuilt from the
	 * faders that remain.
	 */
	public static void main(String[] args) {
		JMSL.setViewFactory(new ViewFactorySwing());
		PVFrame gui = JMSL.getViewFactory().createFrame(strings[6]);
		gui.addWindowListener(new ExitWindowListener());
		// Sets the clock's scheduling advance to 0.1 before anything is launched.
		JMSL.clock.setAdvance(0.1);
		JSynInsFromClassName ins1 = new JSynInsFromClassName();
		ins1.setName(strings[14]);
		ins1.getMusicDevice().edit((Frame) gui.getComponent());
		ins1.getMusicDevice().open();
		ins1.setMaxVoices(4);
		ins1.setSynthNoteClassName(FilteredSawtoothBL.class.getName());
		try {
			ins1.buildFromAttributes();
			MusicShape ms1 = new MusicShape(4);
			ms1.add(0.5, 60.0, 0.5, 0.28);
			ms1.add(0.5, 72.0, 0.5, 0.28);
			ms1.setRepeats(10000);
			ms1.setInstrument(ins1);
			JSynInsFromClassName ins2 = new JSynInsFromClassName(4, strings[24]);
			ins2.setName(strings[16]);
			MusicShape ms2 = new MusicShape(4);
			ms2.add(0.75, 67.0, 0.5, 1.68);
			ms2.add(0.75, 79.0, 0.5, 1.68);
			ms2.setRepeats(10000);
			ms2.setInstrument(ins2);
			JSynMixer mixer = new JSynMixer();
			mixer.addInstrument(ins1);
			mixer.addInstrument(ins2);
			mixer.start();
			ParallelCollection parallel = new ParallelCollection();
			parallel.add(ms1);
			parallel.add(ms2);
			parallel.launch(JMSL.now());
			PVPanel insPanel = JMSL.getViewFactory().createPanel();
			insPanel.setLayout(new GridLayout(1, 0, 0, 0));
			// One pan/amp panel is built per fader, so an instrument with several outputs gets
			// several panels.
			for (int i = 0; i < mixer.getNumFaders(); i++) {
				PanAmpPanel p = new PanAmpPanel(0.5, 0.5, mixer);
				p.setFaderName(mixer.getInstrument(i).getName());
				insPanel.add(p.getComponent());
			}
			insPanel.add(mixer.getGUIComponent());
			gui.add(insPanel.getComponent());
			gui.pack();
			gui.setVisible(true);
			Thread.sleep(3000);
			System.out.println(strings[8]);
			mixer.removeInstrument(ins2);
			insPanel.removeAll();
			// After the removal, getNumFaders counts only ins1's channels, so the loop below
			// rebuilds panels just for those.
			PanAmpPanel.resetIndex();
			for (int i = 0; i < mixer.getNumFaders(); i++) {
				PanAmpPanel p = new PanAmpPanel(0.5, 0.5, mixer);
				p.setFaderName(mixer.getInstrument(i).getName());
				insPanel.add(p.getComponent());
			}
			// getGUIComponent returns the cached panel built earlier, so the same control panel is
			// put back after removeAll.
			insPanel.add(mixer.getGUIComponent());
			gui.pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lookup table read by fixed index for button and label text, the font name, layout positions,
	 * preference keys, a system property name and console messages. It is assigned once by the
	 * static initializer below.
	 */
	private static final String[] strings;

	static {
		String[] mystrs = new String[27];
		int myind = 0;
		String mystr = "";
		int mylen = mystr.length();
		int myoff = 3;
		int myindex = -1;
		int seed = 47;
		boolean secondPart = false;
		while (mylen > 0) {
			myindex++;
			char[] arr = mystr.substring(myindex, myindex + myoff).toCharArray();
			int off_0 = 0;
			// each chunk is decoded with a position-dependent xor mask
			do {
				char c = arr[off_0];
				int mask;
				switch (off_0 % 7) {
				case 0:
					mask = 'w';
					break;
				case 1:
					mask = 'u';
					break;
				case 2:
					mask = 'B';
					break;
				case 3:
					mask = '{';
					break;
				case 4:
					mask = '/';
					break;
				case 5:
					mask = '7';
					break;
				default:
					mask = '*';
					break;
				}
				arr[off_0] = (char) (c ^ (seed ^ mask));
				off_0++;
			} while (off_0 < arr.length);
			mystrs[myind++] = new String(arr).intern();
			myindex += myoff;
			if (myindex < mylen) {
				myoff = mystr.charAt(myindex);
				continue;
			}
			if (secondPart)
				break;
			mystr = "";
			mylen = mystr.length();
			myoff = 14;
			myindex = -1;
			seed = 120;
			secondPart = true;
		}
		strings = mystrs;
	}
}
