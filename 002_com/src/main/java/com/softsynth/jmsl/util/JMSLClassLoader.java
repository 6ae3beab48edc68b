package com.softsynth.jmsl.util;

/**
 * Loads classes by name, from the thread's class loader when there is one
 * (plugins), else from the loader of this class.
 */
public class JMSLClassLoader {

	public static Class load(String className) throws ClassNotFoundException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader != null) {
			try {
				return Class.forName(className, true, loader);
			} catch (ClassNotFoundException e) {
			}
		}
		return Class.forName(className);
	}
}
