package com.softsynth.jmsl.jsyn;

import com.softsynth.jmsl.DimensionNameSpaceAdapter;
import com.softsynth.jmsl.util.JMSLClassLoader;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthNote;
import com.softsynth.jsyn.SynthPort;

/**
 * DimensionNameSpace of a SynthNote class: duration, pitch, amplitude and hold, then one dimension
 * for each other input port of the note (named after the port, with its range and default).
 */
public class SynthNoteDimensionNameSpace extends DimensionNameSpaceAdapter {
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
		int dim = dimension();
		setDimensionName(dim, name);
		setLimits(dim, min, max);
		setDefault(dim, def);
	}
}
