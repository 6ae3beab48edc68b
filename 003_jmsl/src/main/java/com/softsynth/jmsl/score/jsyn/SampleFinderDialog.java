package com.softsynth.jmsl.score.jsyn;

import java.awt.FileDialog;
import java.awt.Frame;

/**
 * Asks the user to locate a sample directory by choosing any file in it. The directory chosen is
 * handed to the DirectorySettable and remembered as the last successful directory.
 */
public class SampleFinderDialog
{
	static String directory = "";
	String message;
	String title;
	DirectorySettable target;

	public SampleFinderDialog(String message, String title, DirectorySettable target)
	{
		this.message = message;
		this.title = title;
		this.target = target;
	}

	/** The last directory located, ending with '/', or "" if none yet. */
	public static String getDirectory()
	{
		return directory;
	}

	/** Showing opens a file dialog and waits for the choice. */
	public void setVisible(boolean visible)
	{
		if (!visible)
			return;
		System.out.println(message);
		Frame owner = new Frame(message);
		FileDialog fd = new FileDialog(owner, title, FileDialog.LOAD);
		if (directory.length() > 0)
			fd.setDirectory(directory);
		fd.setVisible(true);
		String dir = fd.getDirectory();
		if ((dir != null) && (fd.getFile() != null))
		{
			dir = dir.replace('\\', '/');
			if (!dir.endsWith("/"))
				dir = dir + "/";
			directory = dir;
			target.setDirectory(dir);
		}
		fd.dispose();
		owner.dispose();
	}
}
