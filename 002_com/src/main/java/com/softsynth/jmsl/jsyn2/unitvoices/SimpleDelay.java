/*
 * Feedback delay whose output is gated by notes. The adder sums the input with the scaled delayed
 * signal and writes the result into the delay line. The delayed signal also goes to a multiplier
 * whose other input is an envelope played by a VariableRateMonoReader. Notes only open and close
 * this gate, while the delay and feedback loop run all the time. noteOn ignores freq.
 */
package com.softsynth.jmsl.jsyn2.unitvoices;

import com.belsavo.data.SegmentedEnvelope;
import com.belsavo.ports.UnitInputPort;
import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.Add;
import com.belsavo.unitgen.Circuit;
import com.belsavo.unitgen.InterpolatingDelay;
import com.belsavo.unitgen.Multiply;
import com.belsavo.unitgen.UnitSink;
import com.belsavo.unitgen.UnitVoice;
import com.belsavo.unitgen.VariableRateMonoReader;
import com.softsynth.shared.time.TimeStamp;

/** Simple delay with feedback. input=signal in. delay=delay in seconds. feedback=amount of delay
 * signal routed back to input. amplitude=overall amplitude of delay output, gated by notes. */
public class SimpleDelay extends Circuit implements UnitVoice, UnitSink
{
	public UnitInputPort input;
	public UnitInputPort delay;
	public UnitInputPort feedback;
	public UnitInputPort amplitude;
	public UnitOutputPort output;
	private InterpolatingDelay delayUnit;
	private Add adder;
	private Multiply feedbackScaler;
	private Multiply gate;
	private VariableRateMonoReader envelopePlayer;
	private SegmentedEnvelope envelope;

	public SimpleDelay()
	{
		add( delayUnit = new InterpolatingDelay() );
		// Room for 441000 samples, which is 10 seconds at 44100 Hz and matches the upper end of
		// the delay port set up below.
		delayUnit.allocate( 441000 );
		add( adder = new Add() );
		add( feedbackScaler = new Multiply() );
		add( gate = new Multiply() );
		add( envelopePlayer = new VariableRateMonoReader() );
		// rise to 1.0 in 0.01, hold there until noteOff, then fall to 0.0 in 0.01
		envelope = new SegmentedEnvelope( new double[] { 0.01, 1.0, 0.01, 0.0 } );
		envelope.setSustainBegin( 0 );
		envelope.setSustainEnd( 0 );

		addPort( amplitude = envelopePlayer.amplitude, "amplitude" );
		amplitude.setup( 0.0, 1.0, 1.0 );
		addPort( output = gate.output, "output" );
		addPort( input = adder.inputA, "input" );
		addPort( feedback = feedbackScaler.inputB, "feedback" );
		feedback.setup( 0.0, 0.7, 1.0 );
		addPort( delay = delayUnit.delay, "delay" );
		delay.setup( 0.0, 0.25, 10.0 );

		// Feedback path: the delayed signal times the feedback value returns to the adder, so with
		// feedback 0.7 each echo is 0.7 times the one before.
		delayUnit.output.connect( feedbackScaler.inputA );
		delayUnit.output.connect( gate.inputA );
		adder.output.connect( delayUnit.input );
		feedbackScaler.output.connect( adder.inputB );
		envelopePlayer.rate.set( 1.0 );
		envelopePlayer.output.connect( gate.inputB );
	}

	public UnitInputPort getInput()
	{
		return input;
	}

	public UnitOutputPort getOutput()
	{
		return output;
	}

	public void noteOn( double freq, double amp, TimeStamp timeStamp )
	{
		amplitude.set( amp, timeStamp );
		// Clearing first drops anything still queued from an earlier note, so a new note starts
		// again from the rise.
		envelopePlayer.dataQueue.clear( timeStamp );
		envelopePlayer.dataQueue.queueOn( envelope, timeStamp );
	}

	public void noteOff( TimeStamp timeStamp )
	{
		// Only the gate falls, and echoes keep circulating in the delay line.
		envelopePlayer.dataQueue.queueOff( envelope, false, timeStamp );
	}
}
