/*
 * Routes each instrument output channel into a stereo mix. Every channel gets its own fader and a
 * pair of Multiply units feeding the left and right bus units, which the constructor wires to the
 * line out. The faders and gains vectors are kept parallel, so index i names both a fader and its
 * gain pair. Pan, amp, mute and solo changes all end in updateGains(). getGUIComponent() builds
 * the panels that startRecording() adds a recorder to, so it must run first.
 */
package com.softsynth.jmsl.jsyn2;

import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.LineOut;
import com.belsavo.unitgen.Multiply;
import com.belsavo.unitgen.PassThrough;
import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVPanel;
import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.Mixer;
import com.softsynth.jmsl.MixerFader;
import com.softsynth.jmsl.PanAmpPair;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.io.IOException;
import java.util.Vector;

/**
 * Mixer for instruments of the second synthesis engine: each instrument output goes through a
 * left and a right gain into a stereo bus that feeds the line out; the bus can be recorded to a WAV file.
 */
public class JSynMixer implements Mixer
{
	/**
	 * Holds one entry per instrument channel, not per instrument, so a stereo instrument takes two
	 * faders.
	 */
	private Vector<MixerFader> faders = new Vector<MixerFader>();
	/** left and right gain units of each fader */
	private Vector<Multiply[]> gains = new Vector<Multiply[]>();
	/**
	 * Summing points of the mix: every left gain unit connects to leftBus and every right one to
	 * rightBus.
	 */
	private PassThrough leftBus = new PassThrough();
	private PassThrough rightBus = new PassThrough();
	private LineOut lineOut = new LineOut();
	PVPanel panel;
	PVPanel controlPanel;
	final PVButton recordButton = JMSL.getViewFactory().createButton("Record");
	private Font font = new Font("Dialog", Font.PLAIN, 9);

	public JSynMixer()
	{
		JSynMusicDevice device = JSynMusicDevice.instance();
		device.add(leftBus);
		device.add(rightBus);
		device.add(lineOut);
		leftBus.output.connect(0, lineOut.input, 0);
		rightBus.output.connect(0, lineOut.input, 1);
	}

	public UnitOutputPort getOutput(int i)
	{
		return (i == 0) ? leftBus.output : rightBus.output;
	}

	@Override
	public int getNumFaders()
	{
		return faders.size();
	}

	@Override
	public int addInstrument(Instrument instrument)
	{
		return addInstrument(instrument, 0.5, 0.5);
	}

	@Override
	public int addInstrument(Instrument instrument, double pan, double amp)
	{
		// Each output channel of the instrument gets a gain pair and a fader. A mono instrument
		// adds one fader and a stereo one adds two, and the channel count is returned.
		int channels = instrument.getNumOutputs();
		for (int i = 0; i < channels; i++)
		{
			Multiply left = new Multiply();
			Multiply right = new Multiply();
			JSynMusicDevice.instance().add(left);
			JSynMusicDevice.instance().add(right);
			left.output.connect(leftBus.input);
			right.output.connect(rightBus.input);
			UnitOutputPort output = (UnitOutputPort) instrument.getOutput(i);
			output.connect(left.inputA);
			output.connect(right.inputA);
			gains.addElement(new Multiply[] { left, right });

			MixerFader fader = new MixerFader();
			fader.setInstrument(instrument);
			// Uses the size before adding, which is the position the fader will take: with 3
			// faders present, the new one gets index 3.
			fader.setAssociatedFaderIndex(faders.size());
			fader.setMixer(this);
			fader.setPanAmpPair(new PanAmpPair(faders.size(), pan, amp));
			faders.addElement(fader);
			// Applies the initial pan and amp to the new gain pair at once; the defaults 0.5 and
			// 0.5 give 0.25 on each side.
			panAmpChange(faders.size() - 1, pan, amp);
		}
		return channels;
	}

	@Override
	public void removeInstrument(Instrument ins)
	{
		// Walks backwards so that removing an entry does not shift the indexes still to be
		// visited, and removes from gains at the same index to keep both vectors parallel.
		for (int i = faders.size() - 1; i >= 0; i--)
		{
			if (faders.elementAt(i).getInstrument().equals(ins))
			{
				Multiply[] pair = gains.elementAt(i);
				for (int j = 0; j < pair.length; j++)
				{
					pair[j].inputA.disconnectAll();
					pair[j].output.disconnectAll();
					JSynMusicDevice.instance().remove(pair[j]);
				}
				faders.removeElementAt(i);
				gains.removeElementAt(i);
			}
		}
	}

	/** Gains follow pan and amp, and are zero for muted faders or faders silenced by a solo. */
	private void updateGains(int index)
	{
		MixerFader fader = faders.elementAt(index);
		// Mute wins over solo, and while any fader is soloed only the soloed faders sound.
		boolean audible = !fader.isMute() && (fader.isSolo() || !hasSoloFader());
		double amp = audible ? getAmp(index) : 0.0;
		double pan = getPan(index);
		Multiply[] pair = gains.elementAt(index);
		// Linear pan: pan 0 sends everything left and pan 1 everything right. For example, amp 0.8
		// at pan 0.25 gives 0.6 left and 0.2 right.
		pair[0].inputB.set(amp * (1.0 - pan));
		pair[1].inputB.set(amp * pan);
	}

	private boolean hasSoloFader()
	{
		for (int i = 0; i < faders.size(); i++)
		{
			if (faders.elementAt(i).isSolo())
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void setFaderMute(int index, boolean muted)
	{
		faders.elementAt(index).setMute(muted);
		updateGains(index);
	}

	@Override
	public void setFaderSolo(int index, boolean solo)
	{
		faders.elementAt(index).setSolo(solo);
		// Soloing one fader changes whether the others are heard, so the gains of every fader are
		// recomputed.
		for (int i = 0; i < faders.size(); i++)
		{
			updateGains(i);
		}
	}

	@Override
	public boolean getFaderMute(int index)
	{
		return faders.elementAt(index).isMute();
	}

	@Override
	public boolean getFaderSolo(int index)
	{
		return faders.elementAt(index).isSolo();
	}

	@Override
	public void muteChange(int index, boolean muteState)
	{
		setFaderMute(index, muteState);
	}

	@Override
	public void soloChange(int index, boolean soloState)
	{
		setFaderSolo(index, soloState);
	}

	/** Connect the instrument's (possibly rebuilt) outputs to its faders again. */
	@Override
	public void repatch(Instrument instr)
	{
		// j counts this instrument's faders in index order and picks its next output, relying on
		// addInstrument() having added the instrument's faders consecutively in channel order.
		int j = 0;
		for (int i = 0; i < faders.size(); i++)
		{
			if (faders.elementAt(i).getInstrument().equals(instr))
			{
				Multiply[] pair = gains.elementAt(i);
				UnitOutputPort output = (UnitOutputPort) instr.getOutput(j++);
				output.connect(pair[0].inputA);
				output.connect(pair[1].inputA);
			}
		}
	}

	@Override
	public Instrument getInstrument(int i)
	{
		return faders.elementAt(i).getInstrument();
	}

	@Override
	public int[] getFaderIndexes(Instrument ins)
	{
		// Counts first to size the array, then fills it, matching by identity (==). It returns
		// null rather than an empty array when the instrument has no fader.
		int numFaders = 0;
		for (int i = 0; i < getNumFaders(); i++)
		{
			if (getInstrument(i) == ins)
				numFaders++;
		}
		if (numFaders == 0)
			return null;
		int[] faderIndexes = new int[numFaders];
		int dex = 0;
		for (int i = 0; i < getNumFaders(); i++)
		{
			if (getInstrument(i) == ins)
				faderIndexes[dex++] = i;
		}
		return faderIndexes;
	}

	@Override
	public void start()
	{
		for (int i = 0; i < faders.size(); i++)
		{
			updateGains(i);
		}
		lineOut.start();
	}

	@Override
	public void stop()
	{
		lineOut.stop();
	}

	@Override
	public void panAmpChange(int index, double pan, double amp)
	{
		PanAmpPair pair = faders.elementAt(index).getPanAmpPair();
		pair.setAmp(amp);
		pair.setPan(pan);
		updateGains(index);
	}

	@Override
	public double getPan(int i)
	{
		return faders.elementAt(i).getPanAmpPair().getPan();
	}

	@Override
	public double getAmp(int i)
	{
		return faders.elementAt(i).getPanAmpPair().getAmp();
	}

	@Override
	public Component getGUIComponent()
	{
		// The panels are built only on the first call; later calls return the same component.
		if (panel == null)
		{
			panel = JMSL.getViewFactory().createPanel();
			panel.setLayout(new BorderLayout());
			controlPanel = JMSL.getViewFactory().createPanel();
			controlPanel.setLayout(new BorderLayout());
			recordButton.setFont(font);
			recordButton.addActionListener(new MixerActionListener(this));
			if (JMSL.getIsApplet())
			{
				recordButton.setEnabled(false);
			}
			controlPanel.add(BorderLayout.NORTH, recordButton.getComponent());
			JSynUsagePanel usagePanel = new JSynUsagePanel();
			usagePanel.setFont(font);
			panel.add(BorderLayout.NORTH, controlPanel.getComponent());
			panel.add(BorderLayout.SOUTH, usagePanel.getComponent());
		}
		return panel.getComponent();
	}

	/** Ask for a WAV file and show a recorder panel that records the mixer's stereo output to it. */
	void startRecording()
	{
		Frame parentFrame = new Frame();
		FileDialog fd = new FileDialog(parentFrame, "Record to WAV file", FileDialog.SAVE);
		fd.setVisible(true);
		String dirName = fd.getDirectory();
		String fileName = fd.getFile();
		parentFrame.dispose();
		// A cancelled dialog yields null, so the button is enabled again and nothing is recorded.
		if ((dirName == null) || (fileName == null))
		{
			recordButton.setEnabled(true);
			return;
		}
		String path = dirName + fileName;
		// The check ignores case, so "take.WAV" is kept as it is and "take" becomes "take.wav".
		if (!path.toLowerCase().endsWith(".wav"))
		{
			path += ".wav";
		}
		try
		{
			WAVRecorderPanel recPanel = new WAVRecorderPanel();
			recPanel.setFont(font);
			recPanel.buildWAVRecorder(path, 2);
			// The left bus goes to recorder channel 0 and the right bus to channel 1, matching the
			// two channels built above.
			recPanel.connect(getOutput(0), 0);
			recPanel.connect(getOutput(1), 1);
			controlPanel.add(BorderLayout.CENTER, recPanel.getComponent());
			// Revalidates the mixer panel's parent so that the added recorder panel is laid out.
			panel.getComponent().getParent().validate();
			recPanel.addWAVRecorderPanelListener(new MixerPanelListener(this, recPanel));
		}
		catch (IOException e)
		{
			System.err.println("JSynMixer: cannot record to " + path + ": " + e);
			recordButton.setEnabled(true);
		}
	}
}
