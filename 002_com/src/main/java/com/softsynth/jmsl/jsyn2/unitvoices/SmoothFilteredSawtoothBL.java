/*
 * Builds a one-note synth voice in which a band-limited sawtooth passes through a state-variable
 * filter. The filter's frequency is an envelope, read at an adjustable rate, multiplied by a
 * smoothed cutoff value. Six pass-through units expose frequency, amplitude, resonance, cutoff,
 * rate and output as ports, so callers set values on the circuit rather than on the inner units.
 * noteOn sets pitch and level and starts the envelope, and noteOff queues the envelope's release.
 */
package com.softsynth.jmsl.jsyn2.unitvoices;

import com.belsavo.data.SegmentedEnvelope;
import com.belsavo.ports.UnitInputPort;
import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.AsymptoticRamp;
import com.belsavo.unitgen.FilterStateVariable;
import com.belsavo.unitgen.Multiply;
import com.belsavo.unitgen.PassThrough;
import com.belsavo.unitgen.SawtoothOscillatorBL;
import com.belsavo.unitgen.UnitVoice;
import com.belsavo.unitgen.VariableRateMonoReader;
import com.softsynth.jmsl.MusicJob;
import com.softsynth.shared.time.TimeStamp;

public class SmoothFilteredSawtoothBL extends com.belsavo.unitgen.Circuit implements UnitVoice
{
    public UnitInputPort frequency;
    public UnitInputPort amplitude;
    public UnitOutputPort output;
    public UnitInputPort resonance;
    public UnitInputPort cutoff;
    public UnitInputPort rate;

    /**
     * Each pass-through's input (or, for the output pass, its output) is the exported port, so one
     * port can feed the inner units.
     */
    PassThrough frequencyPass, amplitudePass, outputPass, resonancePass, cutoffPass, ratePass;
    SegmentedEnvelope envelope;
    VariableRateMonoReader reader;
    SawtoothOscillatorBL oscillator;
    Multiply multiplier;
    FilterStateVariable filter;

    /**
     * Sits between the cutoff port and the multiplier, so a new cutoff value reaches the filter as
     * a ramp rather than as a step; resonanceRamp does the same for resonance.
     */
    private AsymptoticRamp cutoffRamp;

    private AsymptoticRamp resonanceRamp;

    public SmoothFilteredSawtoothBL()
    {
        add( frequencyPass = new PassThrough());
        // Labels come from the static labels array, which the static initializer fills before any
        // constructor runs; the indices used are 0 frequency, 4 amplitude, 3 output, 1 resonance,
        // 5 cutoff and 2 rate.
        addPort( frequency = frequencyPass.input, labels[0] );

        add( amplitudePass = new PassThrough());
        addPort( amplitude = amplitudePass.input, labels[4] );

        add( outputPass = new PassThrough());
        addPort( output = outputPass.output, labels[3] );

        add( resonancePass = new PassThrough());
        addPort( resonance = resonancePass.input, labels[1] );

        add( cutoffPass = new PassThrough());
        addPort( cutoff = cutoffPass.input, labels[5] );

        add( ratePass = new PassThrough());
        addPort( rate = ratePass.input, labels[2] );

        add( cutoffRamp = new AsymptoticRamp());
        add( resonanceRamp = new AsymptoticRamp());

        // The six values are the envelope's segment data, and the last one brings it back to 0.0.
        double[] array = {
        0.10280620636947284, 0.9098712446351931, 0.10551959682015596, 0.5407725321888412,
        0.5177205604019487, 0.0
        };
        envelope = new SegmentedEnvelope( array );
        // Sustain begin and end are both segment 2, so queueOn in noteOn plays up to that point
        // and queueOff in noteOff continues from it.
        envelope.setSustainBegin( 2 );
        envelope.setSustainEnd( 2 );

        add( reader = new VariableRateMonoReader());

        add( oscillator = new SawtoothOscillatorBL());
        add( multiplier = new Multiply());
        add( filter = new FilterStateVariable());

        int[] guardArray = VariableRateReaderUnitVoice.getGuardArray();

        // Connect units together.
        frequencyPass.output.connect( oscillator.frequency );
        amplitudePass.output.connect( oscillator.amplitude );
        resonancePass.output.connect( resonanceRamp.input);
	resonanceRamp.output.connect( filter.resonance );
        cutoffPass.output.connect( cutoffRamp.input);
	cutoffRamp.output.connect( multiplier.inputB );
        ratePass.output.connect( reader.rate );
        // Filter frequency is envelope output times smoothed cutoff: an envelope level of about
        // 0.91 with the default cutoff of 1000 gives a filter frequency near 910.
        reader.output.connect( multiplier.inputA );
        oscillator.output.connect( filter.input );
        multiplier.output.connect( filter.frequency );
        filter.output.connect( outputPass.input );

        // setup takes minimum, default and maximum, so frequency defaults to 160 within 0 to 2000,
        // and cutoff defaults to 1000 within 80 to 4000.
        frequency.setup( 0.0, 160.0, 2000.0 );
        amplitude.setup( 0.0, 0.30, 1.0 );
        resonance.setup( 0.0, 0.5, 0.9 );
        cutoff.setup( 80.0, 1000.0, 4000.0 );
        rate.setup( 0.0, 1.0, 2.0 );

        // 1 - 1/32768 is about 0.99997, one 16-bit step below 1.0, so envelope values reach the
        // multiplier almost unscaled.
        reader.amplitude.set( 1.0 - (1.0 / 32768.0) );
        filter.amplitude.set( 1.0 );

        if( guardArray == null )
        {
            MusicJob.setGuardValue( MusicJob.getGuardValue() );
        }
    }

    public void noteOn( double freq, double amp, TimeStamp timeStamp )
    {
        // Both values and the envelope start share one timestamp, so pitch, level and filter sweep
        // begin together.
        frequency.set( freq, timeStamp );
        amplitude.set( amp, timeStamp );
        // start the cutoff envelope
        reader.dataQueue.queueOn( envelope, timeStamp );
    }

    public void noteOff( com.softsynth.shared.time.TimeStamp timeStamp )
    {
        // Queues the rest of the envelope after the sustain point, letting the filter sweep run
        // out after the note ends.
        reader.dataQueue.queueOff( envelope, false, timeStamp );
    }

	@Override
	public com.belsavo.ports.UnitOutputPort getOutput()
	{
		return output;
	}
    
    
    /**
     * Filled once in the static block below and read by the constructor for port names.
     */
    private static final String[] labels;
    static
    {
        // Decode the port labels.
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int key = 81;
        boolean lastPart = false;
        int position = -1;
        // Each pass cuts a chunk of chunkLength characters, XORs each character with key ^ mask
        // (the mask cycles through seven values by index), stores the result, then reads the next
        // chunk's length from the character after the chunk.
        while( packedLength > 0 )
        {
            position++;
            // The increment at the top skips the length character: the first chunk spans 0 to 9,
            // since '\t' is 9, its successor's length is read at 9, and the next chunk starts at
            // 10.
            char[] chars = packed.substring( position, position + chunkLength ).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch( index % 7 )
                {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                // For index 0 the XOR value is 81 ^ 115 = 34.
                chars[index] = (char)( chars[index] ^ ( key ^ mask ) );
                index++;
            } while( index < chars.length );
            decoded[count++] = new String( chars ).intern();
            position += chunkLength;
            // While characters remain, the character at position gives the next chunk length;
            // otherwise the block moves to the second packed string or, after that one, stops.
            if( position < packedLength )
            {
                chunkLength = packed.charAt( position );
            }
            else if( lastPart )
            {
                break;
            }
            else
            {
                // continue with the second packed string
                packed = "";
                // The second string restarts with position -1, length 9 and key 123, and lastPart
                // makes its end stop the loop.
                packedLength = "".length();
                chunkLength = '\t';
                position = -1;
                key = 123;
                lastPart = true;
            }
        }
        labels = decoded;
    }

}
