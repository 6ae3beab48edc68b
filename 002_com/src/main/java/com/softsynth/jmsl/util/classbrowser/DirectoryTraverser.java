/*
 * Walks a directory tree depth first, visiting each directory's entries in sorted name order, and
 * reports every entry that is not a directory to the listener as root, containing directory path
 * and name.
 */
package com.softsynth.jmsl.util.classbrowser;

import java.io.File;

/**
 * Walks a directory tree and passes every file to a FileListener.
 */
public class DirectoryTraverser {
	private String root;
	private FileListener fileListener;

	public DirectoryTraverser(String root) {
		this.root = root;
	}

	public void setFileListener(FileListener listener) {
		fileListener = listener;
	}

	public void traverse() {
		traverse(new File(root));
	}

	private void traverse(File directory) {
		// A null list (not a directory, or unreadable) skips this branch.
		String[] names = directory.list();
		if (names == null)
			return;
		java.util.Arrays.sort(names);
		for (int i = 0; i < names.length; i++) {
			File f = new File(directory, names[i]);
			if (f.isDirectory())
				traverse(f);
			else if (fileListener != null)
				fileListener.handleFile(root, directory.getPath(), names[i]);
		}
	}
}
