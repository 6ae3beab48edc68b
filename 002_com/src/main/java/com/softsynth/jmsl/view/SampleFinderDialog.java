package com.softsynth.jmsl.view;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Method;

/**
 * Asks the user to locate a directory of samples by choosing any file in it,
 * and gives the directory to the target's setDirectory(File) (or
 * setDirectory(String)).
 */
public class SampleFinderDialog {
	private String message;
	private String title;
	private Object target;
	private File directory;

	public SampleFinderDialog(String message, String title, Object target) {
		this.message = message;
		this.title = title;
		this.target = target;
	}

	/** The directory chosen, null if none. */
	public File getDirectory() {
		return directory;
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
			directory = new File(fd.getDirectory());
			setTargetDirectory();
		}
		fd.dispose();
		owner.dispose();
	}

	private void setTargetDirectory() {
		try {
			Method m = target.getClass().getMethod("setDirectory", new Class[] { File.class });
			m.invoke(target, new Object[] { directory });
		} catch (NoSuchMethodException e) {
			try {
				Method m = target.getClass().getMethod("setDirectory", new Class[] { String.class });
				m.invoke(target, new Object[] { directory.getPath() + File.separator });
			} catch (Exception e2) {
				System.err.println("SampleFinderDialog: cannot set directory of " + target + ": " + e2);
			}
		} catch (Exception e) {
			System.err.println("SampleFinderDialog: cannot set directory of " + target + ": " + e);
		}
	}
}
