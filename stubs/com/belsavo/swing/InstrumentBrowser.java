// Stand-in for the second synthesis engine's instrument browser: lists the library's voices and the
// presets of the chosen voice, and tells its listeners which preset is selected.
package com.belsavo.swing;

import com.belsavo.util.InstrumentLibrary;
import com.belsavo.util.VoiceDescription;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class InstrumentBrowser extends JPanel
{
	private final List<PresetSelectionListener> listeners = new ArrayList<PresetSelectionListener>();
	private final JList<VoiceDescription> voiceList;
	private final JList<String> presetList = new JList<String>();

	public InstrumentBrowser(InstrumentLibrary library)
	{
		super(new GridLayout(1, 2));
		voiceList = new JList<VoiceDescription>(library.getVoiceDescriptions());
		voiceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		presetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		voiceList.addListSelectionListener(e -> {
			VoiceDescription voice = voiceList.getSelectedValue();
			presetList.setListData((voice == null) ? new String[0] : voice.getPresetNames());
		});
		presetList.addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && voiceList.getSelectedValue() != null && presetList.getSelectedIndex() >= 0)
			{
				firePresetSelected(voiceList.getSelectedValue(), presetList.getSelectedIndex());
			}
		});
		add(new JScrollPane(voiceList));
		add(new JScrollPane(presetList));
	}

	public void addPresetSelectionListener(PresetSelectionListener listener)
	{
		listeners.add(listener);
	}

	private void firePresetSelected(VoiceDescription voice, int presetIndex)
	{
		for (PresetSelectionListener listener : new ArrayList<PresetSelectionListener>(listeners))
		{
			listener.presetSelected(voice, presetIndex);
		}
	}
}
