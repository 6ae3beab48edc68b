package com.softsynth.jmsl.util;

/**
 * Thrown when XML data cannot be turned into the objects it describes.
 */
public class XMLLoaderException extends RuntimeException {

	public XMLLoaderException(String message) {
		super(message);
	}

	public XMLLoaderException(String message, Throwable cause) {
		super(message, cause);
	}
}
