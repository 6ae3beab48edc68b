package com.softsynth.jmsl.view;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Method;

/**
 * Asks the user to locate a directory of samples by choosing any file in it,
 * and gives the directory to the target's setDirectory(File).
 */
public class SampleFinderDialog {
	private String message;
	private String title;
	private Object target;

	public SampleFinderDialog(String message, String title, Object target) {
		this.message = message;
		this.title = title;
		this.target = target;
	}

	/** Showing opens a file dialog and waits for the choice. */
	public void setVisible(boolean visible) {
		if (!visible)
			return;
		System.out.println(message);
		Frame owner = new Frame(message);
		FileDialog fd = new FileDialog(owner, title, FileDialog.LOAD);
		fd.setVisible(true);
		if (fd.getDirectory() != null && fd.getFile() != null) {
			try {
				Method m = target.getClass().getMethod("setDirectory", new Class[] { File.class });
				m.invoke(target, new Object[] { new File(fd.getDirectory()) });
			} catch (Exception e) {
				System.err.println("SampleFinderDialog: cannot set directory of " + target + ": " + e);
			}
		}
		fd.dispose();
		owner.dispose();
	}
}
