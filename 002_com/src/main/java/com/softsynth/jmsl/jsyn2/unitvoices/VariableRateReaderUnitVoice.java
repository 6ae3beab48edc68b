/*
 * Plays recorded samples as a pitched voice. noteOn picks the instrument sample whose tuned pitch
 * is nearest the requested frequency, computes a playback rate, and queues the sample's attack and
 * sustain loop on a data reader according to the instrument's playback mode. The reader's rate is
 * that base rate times 2 to the power of cents/1200. Its amplitude is the user amplitude times a
 * scaler, shaped by a gate envelope. setReader must run before notes are played, and noteOn stores
 * the sample and start time that noteOff reads to decide whether to release.
 */
package com.softsynth.jmsl.jsyn2.unitvoices;

import com.belsavo.ports.QueueDataCommand;
import com.belsavo.ports.UnitInputPort;
import com.belsavo.ports.UnitOutputPort;
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;

import java.util.Hashtable;

/**
 * Wrapper for a VariableRateDataReader that acts as a UnitVoice. Plays back AudioSamples
 * at 44100 Rate. Scale the rate using a pitch. Create a centDeviation input port. 100
 * cents = 1 semitone.
 */
public class VariableRateReaderUnitVoice extends com.belsavo.unitgen.Circuit implements com.belsavo.unitgen.UnitVoice
{

    public UnitInputPort centDeviation;
    public UnitInputPort amplitude;
    public UnitInputPort amplitudeScaler;
    /**
     * There are 1200 cents to an octave, so cents times this value gives octaves for the
     * power-of-two unit.
     */
    public static final double ONE_OVER_1200 = 1.0 / 1200.0;

    /**
     * noteOn turns this crossfade length into frames by multiplying it by the playback rate.
     */
    double crossFadeSeconds = 0.05;

    private double playbackRate;
    protected com.belsavo.unitgen.VariableRateDataReader reader;
    protected com.belsavo.unitgen.EnvelopeDAHDSR ampEnvGate;
    protected com.belsavo.unitgen.Multiply rateMultiplier;
    protected com.belsavo.unitgen.Multiply ampMultiplier;
    private com.belsavo.unitgen.Multiply centMultiplier;
    private com.belsavo.unitgen.PowerOfTwo octaveConverter;

    private com.softsynth.jmsl.jsyn2.SamplePlayingInstrument instrument;
    private com.belsavo.data.AudioSample sample;
    /**
     * sample and startTime are written by noteOn and read by noteOff.
     */
    private com.softsynth.shared.time.TimeStamp startTime;
    double baseGain = 0.8;
    double fallbackGain = 0.6;

    public VariableRateReaderUnitVoice()
    {
        // Add multiplier to scale the playback rate by the cent deviation.
        add( rateMultiplier = new com.belsavo.unitgen.Multiply() );

        // Add multiplier to convert user amplitude to gain control for unit.
        add( ampMultiplier = new com.belsavo.unitgen.Multiply() );

        // Add multiplier to convert cents to relative rate.
        add( centMultiplier = new com.belsavo.unitgen.Multiply() );

        // Add power of two function to convert an exponent to a multiplier.
        add( octaveConverter = new com.belsavo.unitgen.PowerOfTwo() );

        // Envelope that gates the amplitude.
        add( ampEnvGate = new com.belsavo.unitgen.EnvelopeDAHDSR() );
        // With sustain at 1.0 the decay ends at full level, so the gate holds the peak until
        // noteOff turns it off and the 1.0 release begins.
        ampEnvGate.attack.set( 0.01 );
        ampEnvGate.delay.set( 0.0 );
        ampEnvGate.hold.set( 0.0 );
        ampEnvGate.decay.set( .2 );
        ampEnvGate.sustain.set( 1.0 );
        ampEnvGate.release.set( 1.0 );
        // Export ports.
        addPort( centDeviation = centMultiplier.inputA, labels[0] );
        addPort( amplitude = ampMultiplier.inputA, labels[3] );
        addPort( amplitudeScaler = ampMultiplier.inputB, labels[4] );
        // Setup ranges for ports.
        centDeviation.setup( -100.0, 0.0, 100.0 );
        amplitudeScaler.setup( 0.0, 1.0, 2.0 );
        amplitude.setup( 0.0, 0.5, 1.0 );
        // Set multiplier to convert cents to octaves.
        centMultiplier.inputB.set( ONE_OVER_1200 );
        // Connect frequency path.
        centMultiplier.output.connect( octaveConverter.input );
        octaveConverter.output.connect( rateMultiplier.inputB );
        // The gate's peak is amplitude times amplitudeScaler, for example 0.5 × 1.0 = 0.5.
        ampMultiplier.output.connect( ampEnvGate.amplitude );

    }

    /**
     * Set the UnitDataReader to be used to read data. This must be called before the unit
     * voice is used.
     */
    public void setReader( com.belsavo.unitgen.VariableRateDataReader reader_ )
    {
        // reader stays null until this runs, and getOutput and noteOn both dereference it.
        reader = reader_;
        rateMultiplier.output.connect( reader.rate );
        ampEnvGate.output.connect( reader.amplitude );
    }

    public com.softsynth.jmsl.jsyn2.SamplePlayingInstrument getSamplePlayingInstrument()
    {
        return instrument;
    }

    public void setSamplePlayingInstrument( com.softsynth.jmsl.jsyn2.SamplePlayingInstrument instrument )
    {
        this.instrument = instrument;
    }

    /**
     * Return the output port of the reader.
     */
	@Override
    public UnitOutputPort getOutput()
    {
        return reader.output;

    }

    /**
     * Return the underlying unit generator, which is this circuit.
     */
	@Override
    public com.belsavo.unitgen.UnitGenerator getUnitGenerator()
    {
	return this;
    }

    public void noteOff( com.softsynth.shared.time.TimeStamp timeStamp )
    {
        int[] guardArray = getGuardArray();

        if( sample != null )
	{
	    // playback mode 0 plays the entire sample
	    if( instrument != null
	       && instrument.getPlaybackMode() == 0 )
	    {
		return;
            }
            else
	    {
		double duration = -1;

		if( startTime != null )
                {
                    duration = timeStamp.getTime() - startTime.getTime();
                }

                // Turning the gate off starts the envelope's release.
                ampEnvGate.input.off( timeStamp );
                if( guardArray != null )
		{
                    return;
                }
            }

        }

        // Reached when no sample was kept from an earlier noteOn, or when the guard array is null.
        System.err.println( labels[1] );

    }

    public double calcRateForTransposition( double sampleRate, double frequency, double rootPitch )
    {
        double rootFrequency = ( getSamplePlayingInstrument() == null
            ? new com.softsynth.jmsl.util.TuningET( 12 )
            : getSamplePlayingInstrument().getTuning() ).getFrequency( rootPitch );

        // Example: with a sample rate of 44100 and a frequency twice the root frequency, f is 2
        // and the rate is 88200.
        double f = frequency / rootFrequency;

        return f * sampleRate;
    }

    /* ===================================================== */
    /*
     * Return true if the sample has no sustain loop points.
     */

    private boolean hasNoSustain( com.belsavo.data.AudioSample sample )
    {
        // -1 on either loop point counts as no sustain loop.
        if( sample.getSustainBegin() == -1 || sample.getSustainEnd() == -1 )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /* ===================================================== */

    public void noteOn( double freq, double amp, com.softsynth.shared.time.TimeStamp timeStamp )
    {
        int[] guardArray = getGuardArray();
        startTime = timeStamp;

        PitchedSample pitchedSample = findNearestSample( freq );

        // Without an instrument, or with no pitches to search, a one-cycle sine takes the sample's
        // place.
        if( pitchedSample == null )
        {
            pitchedSample = createSineSample();
        }

        int samplePitch = pitchedSample.getPitch();
        sample = pitchedSample.getAudioSample();

        int begin, length, end;
        int loopCount = 0;

        if( sample != null )
        {
            amplitude.set( amp, timeStamp );

            playbackRate = calcRateForTransposition( com.softsynth.jmsl.jsyn2.SamplePlayingInstrument.SAMPLE_RATE, freq, samplePitch );
            rateMultiplier.inputA.set( playbackRate, timeStamp );
            // Clearing first keeps data queued for a previous note from playing ahead of this one.
            reader.dataQueue.clear( timeStamp );

            queueing:
            {
                // sample does not have sustain loop points or samplePlayingInstrument is playing
                // entire sample (playback mode 0)
                if( instrument != null
	           && (instrument.getPlaybackMode() == 0
	            || hasNoSustain( sample ))
	         )
                {
                    length = sample.getNumFrames();
                    reader.dataQueue.queue( sample, 0, length, timeStamp );
                    if( guardArray != null )
		    {
                        // Breaking out of the labeled block skips both looping branches.
                        break queueing;
                    }
                }

                // playback mode 2: loop crossfaded between the sustain points
                if( instrument == null
		   || instrument.getPlaybackMode() == 2 )
                {
                    begin = resolveSustainBegin(sample.getSustainBegin());

                    end = keepFrame(sample.getSustainEnd());
                    length = (end - begin);

                    reader.dataQueue.queue( sample, 0, begin, timeStamp );

                    // Clamps the loop to the sample: begin 6000 and end 12000 on a 10000-frame
                    // sample give a length of 4000.
                    if( (begin + length) > sample.getNumFrames() )
                    {
                        length = sample.getNumFrames() - begin;
                    }

                    // Example: at a playback rate of 44100, 0.05 seconds gives 2205 crossfade
                    // frames.
                    int numXFadeFrames = (int)( crossFadeSeconds * playbackRate );
                    QueueDataCommand command = reader.dataQueue.createQueueDataCommand( sample, begin, length );
                    // -1 loops repeats until other data is queued, and skip-if-others lets later
                    // queued data take over.
                    command.setNumLoops( -1 );
                    command.setSkipIfOthers( true );
                    command.setCrossFadeIn( numXFadeFrames );

                    // With no sustain end, the command is never scheduled and only the attack part
                    // plays.
                    if( end == -1 )
                    {
                        break queueing;
                    }
                    com.softsynth.shared.time.TimeStamp xfadeTimeStamp = timeStamp;
                    JSynMusicDevice.instance().getSynthesizer().scheduleCommand(
		    xfadeTimeStamp, command );

                    if( guardArray != null )
		    {
                        break queueing;
                    }
                }

                // playback mode 1: plain loop between the sustain points
                if( instrument == null
		   || instrument.getPlaybackMode() == 1 )
                {
                    // queue to begin
                    begin = resolveSustainBegin(sample.getSustainBegin());
                    // queue sustained part indefinitely
                    end = keepFrame(sample.getSustainEnd());
                    length = (end - begin);
                    loopCount = -1;

                    reader.dataQueue.queue( sample, 0, begin, timeStamp );

                    // With no sustain end, only the attack part is queued.
                    if( end != -1 )
                    {
                        reader.dataQueue.queueLoop( sample, begin, length, loopCount, timeStamp );
                    }
                }
            }

            // The gate starts after queueing, at the same timestamp as the data.
            ampEnvGate.input.on( timeStamp );
            if( guardArray != null )
            {
                return;
            }
        }

        // Reached when the chosen PitchedSample holds no sample, or when the guard array is null.
        System.err.println(  this.getClass().getName() + labels[5] + freq + labels[2] );

    }

	/**
	 * Return the end of the sustain unchanged.
	 * 
	 * @param endIndex the requested end point of the sample.
	 */
	private int keepFrame( int endIndex )
	{
		return endIndex;
	}

	/** Return the beginning of the sustain, given a test index. */
	private int resolveSustainBegin( int testIndex )
	{
		// A missing loop start falls back to three fifths of the sample: 10000 frames gives 6000.
		if ( testIndex == -1 )
		{
			System.out.println( labels[8] );
			return ( ( sample.getNumFrames() * 3) / 5 );
		}
		else
		{
			return testIndex;
		}
	}

	/**
	 * Creates a PitchedSample holding a sine wave, used if no samples are
	 * loaded.
	 */
    private PitchedSample createSineSample()
    {
        int[] guardArray = getGuardArray();
        System.err.println(  this.getClass().getName() + labels[6] );
        // 168 floats hold exactly one sine cycle, frame i being sin(2πi/168).
        float[] data = new float[168];
        // Without the guard array the first value is written before the bound is checked.
        boolean skipCheck = guardArray == null;
        int i = 0;
        while( skipCheck || i < data.length )
        {
            skipCheck = false;
            data[i] = (float)Math.sin( ( Math.PI * 2.0 / (double)data.length ) * i );
            i++;
        }
        com.belsavo.data.FloatSample sample = new com.belsavo.data.FloatSample( data, 1 );
        sample.setFrameRate( com.softsynth.jmsl.jsyn2.SamplePlayingInstrument.SAMPLE_RATE );
        // Tagged pitch 60, so calcRateForTransposition uses pitch 60 as this sample's root.
        return new PitchedSample( this, 60, sample );
    }

    /**
     * Scans every instrument pitch for the one whose tuned frequency is closest to the request;
     * returns null without an instrument or with no pitches.
     */
    private PitchedSample findNearestSample( double frequency )
    {
        if( getSamplePlayingInstrument() == null )
        {
            return null;
        }
        else
        {
            PitchedSample pitchedSample = null;
            Hashtable audioSamples = getSamplePlayingInstrument().getAudioSamples();
            int[] pitches = getSamplePlayingInstrument().getPitches();
            double minDistance = Double.MAX_VALUE;
            double distance;

            com.belsavo.data.AudioSample sample = null;

            for( int i = 0; i < pitches.length; i++ )
            {
                int pitch = pitches[i];
                distance = Math.abs( getSamplePlayingInstrument().getTuning().getFrequency(
				pitch ) - frequency );
                // The strict comparison means that on a tie the earlier pitch in the array wins.
                if( distance < minDistance )
                {
                    minDistance = distance;
                    // Samples are keyed by Integer pitch; a missing key gives a null sample, so
                    // noteOn queues nothing and prints its message.
                    sample = (com.belsavo.data.AudioSample)audioSamples.get( new Integer( pitch ) );
                    pitchedSample = new PitchedSample( this, pitch, sample );
                }
            }
            return pitchedSample;
        }
    }

    @Override
    public void usePreset( int value )
    {
        // Presets are not supported.
	System.err.println(  this.getClass().getName() + labels[7] );
    }

    private static int[] guardArray;

    public static void setGuardArray( int[] guardArray_ )
    {
        guardArray = guardArray_;
    }

    public static int[] getGuardArray()
    {
        return guardArray;
    }

    private static final String[] labels;

    static
    {
        // Decode the port labels and messages.
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\r';
        // Runs during class initialization, so getGuardArray returns a five-element array unless
        // setGuardArray replaces it.
        setGuardArray( new int[5] );
        int key = 22;
        boolean lastPart = false;
        int position = -1;
        // Decodes in the same way as the other voice's label block: chunks XORed with key ^ a
        // seven-step mask, each followed by the next chunk's length.
        while( packedLength > 0 )
        {
            position++;
            // The first chunk spans 0 to 13, since '\r' is 13.
            char[] chars = packed.substring( position, position + chunkLength ).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch( index % 7 )
                {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[index] = (char)( chars[index] ^ ( key ^ mask ) );
                index++;
            } while( index < chars.length );
            decoded[count++] = new String( chars ).intern();
            position += chunkLength;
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
                packedLength = "".length();
                // The second string starts with chunk length 26 and key 57.
                chunkLength = '\u001a';
                position = -1;
                key = 57;
                lastPart = true;
            }
        }
        labels = decoded;

    }

}
