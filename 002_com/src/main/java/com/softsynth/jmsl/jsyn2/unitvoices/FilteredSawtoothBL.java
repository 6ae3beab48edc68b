/*
 * Subtractive voice: a band-limited sawtooth feeds a low-pass filter whose output is the voice's
 * output, and a DAHDSR envelope drives the oscillator's amplitude. Frequency, amplitude, cutoff
 * and Q are exported as named ports.
 */
package com.softsynth.jmsl.jsyn2.unitvoices;

import com.belsavo.ports.UnitInputPort;
import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.Circuit;
import com.belsavo.unitgen.EnvelopeDAHDSR;
import com.belsavo.unitgen.FilterLowPass;
import com.belsavo.unitgen.SawtoothOscillatorBL;
import com.belsavo.unitgen.UnitVoice;
import com.softsynth.shared.time.TimeStamp;

/** Band limited sawtooth through a low pass filter, gated by an envelope. */
public class FilteredSawtoothBL extends Circuit implements UnitVoice
{
	public UnitInputPort frequency;
	public UnitInputPort amplitude;
	public UnitInputPort cutoff;
	public UnitInputPort Q;
	private SawtoothOscillatorBL oscillator;
	private FilterLowPass filter;
	private EnvelopeDAHDSR envelope;

	public FilteredSawtoothBL()
	{
		add( oscillator = new SawtoothOscillatorBL() );
		add( filter = new FilterLowPass() );
		add( envelope = new EnvelopeDAHDSR() );
		oscillator.output.connect( filter.input );
		// The oscillator is scaled by the envelope, so it is silent between notes; the exported
		// amplitude port is the envelope's, not the oscillator's.
		envelope.output.connect( oscillator.amplitude );
		addPort( frequency = oscillator.frequency, "frequency" );
		addPort( amplitude = envelope.amplitude, "amplitude" );
		addPort( cutoff = filter.frequency, "cutoff" );
		addPort( Q = filter.Q, "Q" );
		amplitude.setup( 0.0, 0.5, 1.0 );
		cutoff.setup( 50.0, 1200.0, 8000.0 );
		Q.setup( 0.1, 2.0, 10.0 );
		// These envelope times are set here and not exported, so every note has the same attack,
		// decay, sustain level and release.
		envelope.attack.set( 0.01 );
		envelope.decay.set( 0.2 );
		envelope.sustain.set( 0.6 );
		envelope.release.set( 0.4 );
	}

	public UnitOutputPort getOutput()
	{
		return filter.output;
	}

	public void noteOn( double freq, double amp, TimeStamp timeStamp )
	{
		// Pitch and level carry the same time stamp as the gate, so each note starts at its own
		// pitch and level.
		frequency.set( freq, timeStamp );
		amplitude.set( amp, timeStamp );
		envelope.input.on( timeStamp );
	}

	public void noteOff( TimeStamp timeStamp )
	{
		// Only the envelope is released; pitch and level stay as last set.
		envelope.input.off( timeStamp );
	}
}
