package com.softsynth.jmsl.view;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Lets a file chooser show directories and soundbank files (.sf2, .dls, .gm).
 */
public class SoundbankFileFilter extends FileFilter {
	private MidiInitPanel panel;

	public SoundbankFileFilter(MidiInitPanel panel) {
		this.panel = panel;
	}

	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		String name = f.getName().toLowerCase();
		return name.endsWith(".sf2") || name.endsWith(".dls") || name.endsWith(".gm");
	}

	public String getDescription() {
		return "Soundbanks (*.sf2, *.dls, *.gm)";
	}
}
