/*
 * Enumerates an array's elements in order, starting at index 0.
 */
package com.softsynth.jmsl.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the elements of an array.
 */
public class ObjectArrayEnumerator implements Enumeration {
	private Object[] array;
	private int index = 0;

	public ObjectArrayEnumerator(Object[] array) {
		this.array = array;
	}

	public boolean hasMoreElements() {
		// A null array counts as empty.
		return array != null && index < array.length;
	}

	public Object nextElement() {
		// Checks first, so reading past the end throws NoSuchElementException rather than
		// ArrayIndexOutOfBoundsException.
		if (!hasMoreElements())
			throw new NoSuchElementException();
		return array[index++];
	}
}
