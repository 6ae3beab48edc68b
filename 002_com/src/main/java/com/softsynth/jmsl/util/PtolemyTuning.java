/*
 * Builds a tuning table from a fixed list of eleven values. main demonstrates it by playing the
 * same eight-event shape on two filtered sawtooth instruments at once. Only the first instrument
 * is given this tuning. The instruments are added to one mixer with 0.0 and 1.0 as the second
 * argument, and a frame shows the mixer's pan and amp panel while a ParallelCollection launches
 * both shapes at the current time.
 */
package com.softsynth.jmsl.util;

import com.lorvolix.portview.WindowCloser;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;
import com.softsynth.jmsl.jsyn2.JSynUnitVoiceInstrument;
import com.softsynth.jmsl.jsyn2.unitvoices.FilteredSawtoothBL;

import java.awt.Frame;

public class PtolemyTuning extends TuningTable
{
	/**
	 * These eleven values are what every PtolemyTuning hands to the TuningTable constructor.
	 */
	public static double[] ratios ={ 8.175, 8.72, 9.81, 10.21875, 
	10.9, 11.496093750000002, 12.262500000000001, 13.080000000000002,
	13.625, 14.715, 15.328125000000002 };
	public PtolemyTuning()
	{
		super(ratios);
	}

    public static void main( String argv[] )
    {
    	/* Set up an orchestra. */
    	JSynMusicDevice.instance().open();
    	JMSL.clock.setAdvance(0.300);
    	JSynUnitVoiceInstrument instr = new JSynUnitVoiceInstrument( 8, FilteredSawtoothBL.class.getName() );
    	// instrumentNames is filled by the static block at the bottom, which runs when the class
    	// initializes, before main can read it.
    	instr.setName(instrumentNames[1]);
    	JSynUnitVoiceInstrument instr2 = new JSynUnitVoiceInstrument( 8, FilteredSawtoothBL.class.getName() );
    	instr2.setName(instrumentNames[0]);
    	JMSLMixerContainer mixer = new JMSLMixerContainer();
		mixer.start();
		mixer.addInstrument( instr, 0.0, 0.5 );
		mixer.addInstrument( instr2, 1.0, 0.5);		
		// Only instr receives the PtolemyTuning, and instr2 gets no tuning here, so the two parts
		// play the same events under different tunings.
		instr.setTuning(new PtolemyTuning());
    	
    	/* Make some test notes. */
		MusicShape shape1 = new MusicShape(4);
		shape1.setInstrument( instr );
		shape1.add( 1.0, 60.0, 0.15, 4.0 );
		shape1.add( 1.0, 62.0, 0.15, 4.0 );
		shape1.add( 1.0, 64.0, 0.15, 4.0 );
		shape1.add( 1.0, 65.0, 0.15, 4.0 );
		shape1.add( 1.0, 67.0, 0.15, 4.0 );
		shape1.add( 1.0, 69.0, 0.15, 4.0 );
		shape1.add( 1.0, 71.0, 0.15, 4.0 );
		shape1.add( 1.0, 72.0, 0.15, 6.0 );
		// shape2 starts as a clone of shape1 and is then bound to instr2, so both parts carry the
		// same eight events.
		MusicShape shape2 = (MusicShape) shape1.clone();
		shape2.setInstrument( instr2 );
		
		/* Open control panel. */
		Frame frame = new Frame();
        frame.addWindowListener( new WindowCloser());
		frame.add( mixer.getPanAmpControlPanel() );
		frame.pack();
		frame.setVisible( true );
        // Grouping both shapes in one ParallelCollection lets a single launch start them together.
        ParallelCollection myScore = new ParallelCollection( shape1, shape2 );

        /* Play the score. */
        myScore.launch( JMSL.now() );
    }
	/**
	 * Filled once by the static block below before any use in main.
	 */
	private static final String[] instrumentNames;

	static {
		// Decode the packed, obfuscated instrument names.
		String[] strings = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 5;
		int position = -1;
		while (packed.length() > 0)
		{
			position++;
			// Each piece is cut from packed at the current position, with a length of 5 for the
			// first piece and, after that, the character code stored just past the previous piece.
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int i = 0;
			do
			{
				int mask;
				switch (i % 7)
				{
				case 0: mask = 39; break;
				case 1: mask = 102; break;
				case 2: mask = 108; break;
				case 3: mask = 53; break;
				case 4: mask = 118; break;
				case 5: mask = 89; break;
				default: mask = 43;
				}
				// Each character is XORed with 61 combined with one of seven masks chosen by its
				// index modulo 7.
				chars[i] = (char) (chars[i] ^ (61 ^ mask));
				i++;
			} while (i < chars.length);
			strings[count++] = new String(chars).intern();
			if ((position += partLength) < packedLength)
			{
				partLength = packed.charAt(position);
				continue;
			}
			break;
		}
		instrumentNames = strings;
	}
}
