package com.softsynth.jmsl.jsyn;

import com.softsynth.jmsl.DimensionNameSpace;
import com.softsynth.jmsl.NamedDimension;
import com.softsynth.jmsl.util.JMSLClassLoader;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthNote;
import com.softsynth.jsyn.SynthPort;

import java.util.Enumeration;
import java.util.Vector;

/**
 * DimensionNameSpace of a SynthNote class: duration, pitch, amplitude and hold, then one dimension
 * for each other input port of the note (named after the port, with its range and default).
 */
public class SynthNoteDimensionNameSpace implements DimensionNameSpace {
	private Vector dimensions = new Vector();

	public SynthNoteDimensionNameSpace(String synthNoteClassName) {
		addDimension("duration", 0.0, 8.0, 1.0);
		addDimension("pitch", 0.0, 127.0, 60.0);
		addDimension("amplitude", 0.0, 1.0, 0.25);
		addDimension("hold", 0.0, 8.0, 0.5);
		try {
			SynthNote note = (SynthNote) JMSLClassLoader.load(synthNoteClassName).newInstance();
			for (int i = 0; i < note.getNumPorts(); i++) {
				SynthPort port = note.getPortAt(i);
				if ((port instanceof SynthInput) && (port != note.frequency) && (port != note.amplitude)
						&& !"input".equalsIgnoreCase(port.getName())) {
					SynthInput in = (SynthInput) port;
					addDimension(in.getName(), in.getMinimum(), in.getMaximum(), in.getDefault());
				}
			}
			note.delete();
		} catch (Exception e) {
			throw new RuntimeException("SynthNoteDimensionNameSpace: can't inspect " + synthNoteClassName + ": " + e);
		}
	}

	private void addDimension(String name, double min, double max, double def) {
		NamedDimension nd = new NamedDimension();
		nd.setDimension(dimensions.size());
		nd.setName(name);
		nd.setMin(min);
		nd.setMax(max);
		nd.setDefault(def);
		dimensions.addElement(nd);
	}

	private NamedDimension get(int dimension) {
		return (NamedDimension) dimensions.elementAt(dimension);
	}

	public int dimension() {
		return dimensions.size();
	}

	public int getNumberOfNames() {
		return dimensions.size();
	}

	public String getDimensionName(int dimension) {
		return (dimension < dimensions.size()) ? get(dimension).getName() : null;
	}

	public int getDimension(String name) {
		for (int i = 0; i < dimensions.size(); i++)
			if (get(i).getName().equalsIgnoreCase(name))
				return i;
		return -1;
	}

	public void setDimensionName(int dimension, String name) {
		get(dimension).setName(name);
	}

	public double getLowLimit(int dimension) {
		return get(dimension).getMin();
	}

	public double getHighLimit(int dimension) {
		return get(dimension).getMax();
	}

	public void setLimits(int dimension, double low, double high) {
		get(dimension).setMin(low);
		get(dimension).setMax(high);
	}

	public void setDefault(int dimension, double value) {
		get(dimension).setDefault(value);
	}

	public double getDefault(int dimension) {
		return get(dimension).getDefault();
	}

	public Enumeration dimensionNames() {
		Vector names = new Vector();
		for (int i = 0; i < dimensions.size(); i++)
			names.addElement(get(i).getName());
		return names.elements();
	}
}
