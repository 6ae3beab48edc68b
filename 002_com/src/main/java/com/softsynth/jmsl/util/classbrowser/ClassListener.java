package com.softsynth.jmsl.util.classbrowser;

/**
 * Told of each class name the ClassBrowser finds.
 */
public interface ClassListener {

	public void handleClass(String className);
}
