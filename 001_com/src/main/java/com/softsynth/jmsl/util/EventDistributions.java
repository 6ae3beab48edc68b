package com.softsynth.jmsl.util;

import com.lorvolix.portview.WindowCloser;

import com.softsynth.jmsl.JMSLRandom;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;

/**
 * Various methods for generating time delays (or durations) for events.
 *
 */
public class EventDistributions
{
	private static String[] labels = { unscramble(""), unscramble("") };

	/** Use the Poisson algorithm to delay an event given some random value 0..1.
	 * with a basic decay equation of -ln(1.0 - random())/rate.
	 */
	public static double genEntryDelayLog( double rate )
	{
		return expDelay( rate, JMSLRandom.choose() );
	}
	
	private static double expDelay( double rate, double r )
	{
		return -Math.log( (1.0 - r) )/rate;
	}
	
	/** use the Myhill distribution for the delay. iagree is the
	 * level of agreement.
	 */
	public static double genEntryDelayMyhill( double rate, double iagree )
	{
		return myhillDelay( rate, iagree, JMSLRandom.choose() );
	}
	
	private static double myhillDelay( double rate, double iagree, double r )
	{
	    	double c1 = Math.pow( iagree, 1.0/(1.0 - iagree) );
	    	return -Math.log( c1 + ( Math.pow( c1, iagree) - c1 ) * r)/rate;
	}
	
	public static void main( String[] args )
	{
		JMSLRandom.randomize();
		double rate = 1.0;
		double iagree = 1.000001;
		System.out.println( labels[1]+rate+labels[0]+iagree+"");
		for( int i = 0; i<10; i++ )
		{
			System.out.println( genEntryDelayMyhill( rate, iagree ) );
		}
		
		Frame frame = new Frame();
    	Canvas canvas = new Canvas();
    	canvas.setSize(400,400);
    	frame.add(canvas);
    	frame.pack();
        frame.setVisible(true);
        frame.addWindowListener(new WindowCloser());
        
        Graphics g = canvas.getGraphics();
        g.setColor(Color.blue);
        
    	for( int i = 0; i<100; i++ )
    	{
    		iagree = 1.000001 + i*0.1;
    		int lastx = 0;
    		int lasty = 0;
    		for( int j = 0; j<200; j++ )
    		{
    			double r = j/200.0;
    			double x = myhillDelay( 1.0, iagree, r );
    			int ix = j;
    			int iy = 400 - ((int) (x*200));
    			g.drawLine( lastx, lasty, ix, iy);
    			lastx = ix;
    			lasty = iy;
    		}
    	}
	}

	/** Restores text constants that are stored in scrambled form. */
	private static String unscramble( String s )
	{
		char[] chars = s.toCharArray();
		for( int i = 0; i<chars.length; i++ )
		{
			int key;
			switch( i % 5 )
			{
				case 0: key = 108; break;
				case 1: key = 77; break;
				case 2: key = 48; break;
				case 3: key = 3; break;
				default: key = 54; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
