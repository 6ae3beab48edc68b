package com.softsynth.jmsl.util;

/**
 * An action that can be run, e.g. by an edit manager.
 */
public interface Command {

	public void execute();
}
