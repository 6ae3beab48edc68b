// Stand-in for the second synthesis engine's preset selection listener.
package com.belsavo.swing;

import com.belsavo.util.VoiceDescription;

public interface PresetSelectionListener
{
	void presetSelected(VoiceDescription voiceDescription, int presetIndex);
}
