package com.softsynth.jmsl.util.classbrowser;

import com.softsynth.jmsl.util.JMSLClassLoader;

import java.lang.reflect.Modifier;
import java.util.Vector;

/**
 * Collects the names of the concrete classes that are of a given type (extend
 * or implement it), among the classes a ClassBrowser reports.
 */
public class ClassFinder implements ClassListener {
	private Class type;
	private Vector foundClasses = new Vector();

	/** @param typeName class or interface the found classes must be of */
	public ClassFinder(String typeName) throws ClassNotFoundException {
		type = JMSLClassLoader.load(typeName);
	}

	public void handleClass(String className) {
		try {
			Class c = Class.forName(className, false, type.getClassLoader() != null ? type.getClassLoader()
					: ClassFinder.class.getClassLoader());
			if (c != type && type.isAssignableFrom(c) && !c.isInterface() && !Modifier.isAbstract(c.getModifiers())
					&& !foundClasses.contains(className))
				foundClasses.addElement(className);
		} catch (Throwable t) {
			// not loadable here: not one of ours
		}
	}

	/** @return names (String) of the classes found */
	public Vector getFoundClasses() {
		return foundClasses;
	}
}
