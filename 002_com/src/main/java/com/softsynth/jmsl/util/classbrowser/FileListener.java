package com.softsynth.jmsl.util.classbrowser;

/**
 * Told of each file a DirectoryTraverser finds.
 */
public interface FileListener {

	/**
	 * @param root the directory the traversal started in
	 * @param path the directory holding the file
	 * @param file the file name
	 */
	public void handleFile(String root, String path, String file);
}
