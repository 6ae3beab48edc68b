package com.softsynth.jmsl.view;

/**
 * Told when the user confirms the patches of a PatchEditorPanel.
 */
public interface PatchEditorListener {

	public void patchEditorOK(PatchEditorPanel panel);
}
