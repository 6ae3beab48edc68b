package com.softsynth.jmsl.score.jsyn;

import com.softsynth.jmsl.util.JMSLClassLoader;
import com.softsynth.jsyn.SynthInput;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Sorts SynthNote class names into signal processing notes (those with a public SynthInput field
 * named "input", fed by other instruments) and the others.
 */
public class SignalProcessingSynthNotePruner
{
	static Vector signalProcessingSynthNotes = new Vector();
	static Vector nonSignalProcessingSynthNotes = new Vector();

	public static void prune(Vector classNames)
	{
		signalProcessingSynthNotes = new Vector();
		nonSignalProcessingSynthNotes = new Vector();
		for (Enumeration e = classNames.elements(); e.hasMoreElements();)
		{
			String className = (String) e.nextElement();
			if (isSignalProcessor(className))
				signalProcessingSynthNotes.addElement(className);
			else
				nonSignalProcessingSynthNotes.addElement(className);
		}
	}

	/** True if the class has a public SynthInput field named "input". */
	public static boolean isSignalProcessor(String className)
	{
		try
		{
			Class c = JMSLClassLoader.load(className);
			return SynthInput.class.isAssignableFrom(c.getField("input").getType());
		} catch (Exception e)
		{
			return false;
		}
	}

	public static Vector getSignalProcessingSynthNotes()
	{
		return signalProcessingSynthNotes;
	}

	public static Vector getNONSignalProcessingSynthNotes()
	{
		return nonSignalProcessingSynthNotes;
	}
}
