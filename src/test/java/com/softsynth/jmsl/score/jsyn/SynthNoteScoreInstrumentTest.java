/*
 * Tests play SynthNote-based score instruments on a running engine and read the resulting port
 * values back from the allocated voices. The FM test calls noteOn directly and checks carrier,
 * modulator and envelope amplitudes. The other tests set up an instrument from saved XML or from a
 * SynthNote class name, call play with dimension arrays, and look up each voice's ports by name
 * through the port helper. Expected frequencies follow a 12-step tuning where pitch 0 is 8.175 Hz.
 */
package com.softsynth.jmsl.score.jsyn;

import static org.junit.Assert.*;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.jsyn.SynthClock;
import com.softsynth.jmsl.util.SimpleXMLLoader;
import com.softsynth.jsyn.LineOut;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthNote;
import com.softsynth.jsyn.SynthSound;
import com.softsynth.jsyn.SynthVariable;
import com.softsynth.jsyn.circuits.FilteredSawtoothBL;

import java.io.File;
import java.io.FileWriter;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * score.jsyn: the FM SynthNote demo, the instrument read back from its saved XML
 * (JSynInsFromClassName), and the port instruments that send dimensions past the fourth to the
 * SynthNote port of the same name (JSynPortIns, SynthNoteAllPortsInstrument).
 */
public class SynthNoteScoreInstrumentTest {
	/**
	 * The same sawtooth class name is given to the XML and to both port instruments.
	 */
	static final String SAW = "com.softsynth.jsyn.circuits.FilteredSawtoothBL";
	/**
	 * Pitch 60 is five octaves above pitch 0: 8.175 * 2^5 is about 261.6 Hz.
	 */
	static final double C4 = 8.175 * 32; // TuningET(12) steps from 8.175 Hz at pitch 0

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void engine() {
		Synth.startEngine(0);
		JMSL.clock = new SynthClock();
	}

	/**
	 * The named port must be a SynthVariable for this cast to succeed.
	 */
	static double port(Object note, String name) {
		return ((SynthVariable) ((SynthSound) note).findNamedPort(name)).get();
	}

	@Test(timeout = 30000)
	public void fmNoteSetsModulatorFromRatioAndIndex() {
		double[] env = { .1, 1.0, .25, .25, .25, .25, .25, 0.0, .1, 0.0 };
		// The three arguments match setRatioAndIndex below: carrier ratio 1, modulator ratio 1,
		// index 5.
		FMSynthNote fmsn = new FMSynthNote(1.0, 1.0, 5.0);
		fmsn.setEnvelopes(env, env);
		LineOut out = new LineOut();
		fmsn.output.connect(0, out.input, 0);
		int t = Synth.getTickCount();
		fmsn.noteOn(t, 220.0, .75);
		fmsn.noteOff(t + 100);
		assertEquals(220.0, fmsn.fmCircuit.carfrequency.get(), 1e-9);
		assertEquals(220.0, fmsn.fmCircuit.modfrequency.get(), 1e-9);
		// The modulator amplitude is the modulator frequency times the index: 220 * 5 = 1100.
		assertEquals(1100.0, fmsn.modAmpEnv.amplitude.get(), 1e-9);
		assertEquals(.75, fmsn.carAmpEnv.amplitude.get(), 1e-9);
		// ratio 3/1.5: the modulator runs at half the carrier
		fmsn.setRatioAndIndex(3.0, 1.5, 5.0);
		fmsn.noteOn(t, 220.0, .75);
		assertEquals(110.0, fmsn.fmCircuit.modfrequency.get(), 1e-9);
		// The halved modulator frequency halves the depth too: 110 * 5 = 550.
		assertEquals(550.0, fmsn.modAmpEnv.amplitude.get(), 1e-9);
	}

	@Test(timeout = 30000)
	public void instrumentReadFromSavedXMLPlaysTunedNotes() throws Exception {
		File xml = tmp.newFile("beano.xml");
		FileWriter w = new FileWriter(xml);
		// The class attribute chooses the loaded type, and the other attributes set its SynthNote
		// class and voice count.
		w.write("<jmslscoreinstrument class=\"" + JSynInsFromClassName.class.getName() + "\" synthNoteClassName=\""
				+ SAW + "\" maxVoices=\"2\"/>\n");
		w.close();
		JSynInsFromClassName ins = (JSynInsFromClassName) new SimpleXMLLoader().loadXML(xml.getPath());
		assertEquals(2, ins.getAllocator().getMaxVoices());
		assertNotNull(ins.getOutput());
		// play returns its start plus the duration: 10.0 + 0.25.
		assertEquals(10.25, ins.play(10.0, 1.0, new double[] { .25, 60, .5, 2. }), 1e-9);
		ins.play(10.25, 1.0, new double[] { .25, 69, .4, 1. });
		SynthNote v0 = (SynthNote) ins.getAllocator().getNthVoice(0);
		SynthNote v1 = (SynthNote) ins.getAllocator().getNthVoice(1);
		assertTrue(v0 instanceof FilteredSawtoothBL);
		assertEquals(C4, v0.frequency.get(), 1e-6);
		assertEquals(.5, v0.amplitude.get(), 0.0);
		// Pitch 69 gives 8.175 * 2^(69/12), about 440 Hz.
		assertEquals(8.175 * Math.pow(2, 69 / 12.0), v1.frequency.get(), 1e-6);
	}

	@Test(timeout = 30000)
	public void portInstrumentSendsFifthDimensionToNamedPort() {
		JSynPortIns ins = new JSynPortIns();
		ins.setMaxVoices(4);
		ins.setSynthNoteClassName(SAW);
		ins.buildFromAttributes();
		ins.buildDimensionNameSpace();
		// Dimension index 4 is the first one past the four standard dimensions; its name matches a
		// SynthNote port.
		String dim4 = ins.dimensionNameSpace.getDimensionName(4);
		assertEquals(7, ins.dimensionNameSpace.dimension());
		// Pitch 60.7 is truncated to 60, so the frequency is C4. The return value is 10.0 + 1.25.
		assertEquals(11.25, ins.play(10.0, 1.0, new double[] { 1.25, 60.7, .5, 2., 0.3 }), 1e-9);
		Object v0 = ins.getAllocator().getNthVoice(0);
		assertEquals(C4, port(v0, "frequency"), 1e-6); // pitch truncated
		assertEquals(0.3, port(v0, dim4), 0.0);
		ins.play(10.0, 1.0, new double[] { 1.25, 0., .5, 2., 0.3 }); // pitch 0 is a rest
		assertNull(ins.getAllocator().getNthVoice(1));
		try {
			new JSynPortIns().buildDimensionNameSpace();
			fail("no class name");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("Error: no SynthNote class name"));
		}
	}

	@Test(timeout = 30000)
	public void allPortsInstrumentSetsEveryExtraPortButSkipsNegativeInfinity() {
		SynthNoteAllPortsInstrument ins = new SynthNoteAllPortsInstrument();
		ins.setMaxVoices(8);
		ins.setSynthNoteClassName(SAW);
		ins.buildFromAttributes();
		String[] names = new String[3];
		for (int i = 0; i < 3; i++)
			names[i] = ins.getDimensionNameSpace().getDimensionName(4 + i);
		// Dimensions 4 to 6 carry 0.315, 0.9 and 3.5 onto the three extra ports named above.
		ins.play(5.0, 0.5, new double[] { 2.0, 65.0, 0.15, 7.8, 0.315, 0.9, 3.5 });
		Object v0 = ins.getAllocator().getNthVoice(0);
		assertEquals(0.315, port(v0, names[0]), 0.0);
		assertEquals(0.9, port(v0, names[1]), 0.0);
		assertEquals(3.5, port(v0, names[2]), 0.0);
		ins.play(5.0, 0.5, new double[] { 2.0, 60.0, 0.1, 3.7, Double.NEGATIVE_INFINITY, 0.7, 2.0 });
		Object v1 = ins.getAllocator().getNthVoice(1);
		// The NEGATIVE_INFINITY value leaves this port at its input default, while the next
		// dimension is still set to 0.7.
		double untouched = ((com.softsynth.jsyn.SynthInput) ((SynthSound) v1).findNamedPort(names[0])).getDefault();
		assertEquals(untouched, port(v1, names[0]), 0.0);
		assertEquals(0.7, port(v1, names[1]), 0.0);
	}
}
