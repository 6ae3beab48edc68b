/*
 * Builds a JSyn circuit that passes its input through an interpolating delay whose delay time is
 * swept by a sine oscillator, giving a pitch wobble, and then gates the delayed signal with an
 * envelope. The wobbleDepth port feeds both the oscillator's amplitude and an offset added to the
 * oscillator output, so the delay time stays between zero and twice the depth. noteOn and noteOff
 * queue the envelope's attack or release on a reader, and the reader's output multiplies the
 * delayed signal to give the circuit output.
 */
package com.softsynth.jmsl.jsyn2.unitvoices;

import com.belsavo.JSyn;
import com.belsavo.Synthesizer;
import com.belsavo.data.SegmentedEnvelope;
import com.belsavo.ports.UnitInputPort;
import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.Add;
import com.belsavo.unitgen.Circuit;
import com.belsavo.unitgen.InterpolatingDelay;
import com.belsavo.unitgen.LineOut;
import com.belsavo.unitgen.Multiply;
import com.belsavo.unitgen.PassThrough;
import com.belsavo.unitgen.SineOscillator;
import com.belsavo.unitgen.UnitSink;
import com.belsavo.unitgen.UnitVoice;
import com.belsavo.unitgen.VariableRateMonoReader;
import com.softsynth.jmsl.JMSL;
import com.softsynth.shared.time.TimeStamp;

/**
 * 
 * A simple UnitVoice that warbles its input through a delay line modulated by a sine oscillator.
 * 
 */
public class Warbler extends Circuit implements UnitVoice, UnitSink {
	InterpolatingDelay delay;
	SineOscillator oscillator;
	SegmentedEnvelope envelope;
	VariableRateMonoReader reader;
	Multiply multiplier;
	public UnitInputPort wobbleFrequency;
	public UnitInputPort amplitude;
	public UnitInputPort wobbleDepth;
	PassThrough passThrough;
	Add adder;

	public Warbler() {
		add(delay = new InterpolatingDelay());
		// room for the longest delay the ports allow: twice the largest wobble depth, 1 second
		delay.allocate(44100);

		add(oscillator = new SineOscillator());

		// Frames are (duration in seconds, level) pairs: a short rise to full level, then a short
		// fall back to zero.
		double amps[] = { 0.00945945945945946, 1.0, 0.010304054054054056, 0.0 };
		envelope = new SegmentedEnvelope(amps);
		// Sustain begins and ends at frame 1, so after the rise the level holds at 1.0 until
		// noteOff queues the release.
		envelope.setSustainBegin(1);
		envelope.setSustainEnd(1);

		add(reader = new VariableRateMonoReader());

		add(multiplier = new Multiply());
		add(passThrough = new PassThrough());
		addPort(wobbleDepth = passThrough.input, portNames[1]);
		add(adder = new Add());

		addPort(amplitude = reader.amplitude, portNames[0]);
		// Amplitude scales the reader's envelope output, and that product is the gain the
		// multiplier applies to the delayed signal.
		amplitude.setup(0.0, 0.5, 1.0);
		delay.output.connect(multiplier.inputA);
		oscillator.output.connect(adder.inputA);

		// Rate 1.0 plays the envelope frames at their stated durations.
		reader.rate.set(0, 1.0);
		reader.output.connect(multiplier.inputB);
		addPort(wobbleFrequency = oscillator.frequency, portNames[2]);
		wobbleFrequency.setup(0.0, 2.573329796018863, 10.0);

		// Depth drives both the sine's amplitude and the adder's offset: with depth 0.25 the sine
		// swings from -0.25 to 0.25, and adding 0.25 gives a delay of 0 to 0.5 seconds, so the
		// delay time never goes negative.
		passThrough.output.connect(oscillator.amplitude);
		passThrough.output.connect(adder.inputB);
		wobbleDepth.setup(0.0, 0.25, 0.5);
		adder.output.connect(delay.delay);
	}

	@Override
	public UnitOutputPort getOutput() {
		return multiplier.output;
	}

	@Override
	public UnitInputPort getInput() {
		return delay.input;
	}

	/**
	 * Clearing first drops any attack still queued, so the release starts at the given time.
	 */
	public void noteOff(TimeStamp time) {
		reader.dataQueue.clear(time);
		reader.dataQueue.queueOff(envelope, false, time);
	}

	/**
	 * Pitch and velocity are ignored; each note restarts the same envelope, and clearing first
	 * means a retrigger begins at the given time.
	 */
	public void noteOn(double pitch, double velocity, TimeStamp time) {
		reader.dataQueue.clear(time);
		reader.dataQueue.queueOn(envelope, time);
	}

	private static final String[] portNames;

	// Unpacks the length-prefixed, XOR-encoded port names.
	static {
		String[] names = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\t';
		int pos = -1;
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int j = 0;
			do {
				int key;
				switch (j % 7) {
				case 0:
					key = 75;
					break;
				case 1:
					key = 49;
					break;
				case 2:
					key = 52;
					break;
				case 3:
					key = 14;
					break;
				case 4:
					key = 91;
					break;
				case 5:
					key = 29;
					break;
				default:
					key = 9;
					break;
				}
				chars[j] = (char) (chars[j] ^ (104 ^ key));
				j++;
			} while (j < chars.length);
			names[count++] = new String(chars).intern();
			if ((pos += segmentLength) < packedLength) {
				segmentLength = packed.charAt(pos);
			} else {
				break;
			}
		}
		portNames = names;
	}

	/**
	 * Demo: a 440 Hz sine goes dry to the second line-out channel and through the warbler to the
	 * first, plays for three seconds, then exits.
	 */
	public static void main(String args[]) {
		Synthesizer synth = JSyn.createSynthesizer();
		synth.start();
		Warbler wb = new Warbler();
		SineOscillator sine = new SineOscillator();
		LineOut lout = new LineOut();
		synth.add(wb);
		synth.add(sine);
		synth.add(lout);

		sine.output.connect(wb.getInput());
		sine.output.connect(0, lout.input, 1);

		wb.getOutput().connect(lout.input);
		lout.start();

		sine.amplitude.set(0.7);
		sine.frequency.set(440.0);
		wb.amplitude.set(0.5);
		wb.wobbleDepth.set(0.25);
		wb.wobbleFrequency.set(2.0);
		// Only noteOn is called, so the envelope is still sustaining when the synthesizer stops.
		wb.noteOn(100.0, 0.5, new TimeStamp(JMSL.now()));
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		synth.stop();
		System.exit(0);
	}

}
