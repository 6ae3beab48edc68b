/*
 * Draws random delays between events for a given rate, with each public method pairing a fresh
 * JMSLRandom.choose() value with a private closed-form formula. genEntryDelayLog uses the
 * exponential inverse transform, and genEntryDelayMyhill uses a variant shaped by q. main prints
 * ten sample delays for q just above 1. It then plots the second formula as curves for 100 values
 * of q in a 400-by-400 AWT window.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.JMSLRandom;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;

/**
 @invisible */

public class EventDistributions
{
	private static final String[] strings;

	// decode the packed, length-prefixed string table
	static {
		String packed = "";
		String[] decoded = new String[2];
		int count = 0;
		int partLen = 34;
		int pos = -1;
		while (true)
		{
			pos++;
			char magic[] = packed.substring(pos, pos + partLen).toCharArray();
			int magicIndex = 0;
			do {
				int magicKey;
				switch (magicIndex % 7) {
					case 0: magicKey = 24; break;
					case 1: magicKey = 126; break;
					case 2: magicKey = 103; break;
					case 3: magicKey = 12; break;
					case 4: magicKey = 17; break;
					case 5: magicKey = 8; break;
					default: magicKey = 44; break;
				}
				magic[magicIndex] = (char) (magic[magicIndex] ^ (31 ^ magicKey));
				magicIndex++;
			} while (magicIndex < magic.length);
			decoded[count++] = new String(magic).intern();
			pos += partLen;
			if (pos >= packed.length())
				break;
			partLen = packed.charAt(pos);
		}
		strings = decoded;
	}

	/** generate entries from poisson distribution */
	public static double genEntryDelayLog( double rate )
	{
		return expDelay( rate, JMSLRandom.choose() );
	}
	
	private static double expDelay( double rate, double rand )
	{
		// Inverse-transform sampling: for rand in [0,1), -ln(1-rand)/rate gives a delay with mean
		// 1/rate. For example, rate 2 and rand 0.5 give ln2/2 ≈ 0.347. A rand of exactly 1 would
		// make this log(0), an infinite delay.
		return -Math.log(1.0 - rand)/rate;
	}

	/** generate entry delays using the Myhill distribution */
	public static double genEntryDelayMyhill( double rate, double q )
	{
		return myhillDelay( rate, q, JMSLRandom.choose() );
	}
	private static double myhillDelay( double rate, double q, double rand )
	{
		// As q approaches 1, P tends to 1/e ≈ 0.368. q equal to exactly 1 gives pow(1, Infinity),
		// which is NaN, so callers keep q away from 1.
		double P = Math.pow(q, 1.0/(1.0 - q));
		// The log argument moves linearly from P at rand 0 to P^q at rand 1, so delays span
		// -ln(P)/rate to -q·ln(P)/rate. With q = 1.000001 that range collapses to about 1/rate.
		return -Math.log(P +  rand*(Math.pow(P, q) - P))/rate;
	}

	public static void main(String args[])
	{
		JMSLRandom.randomize();
		double rate = 1.0;
		double q;
		rate = 1.0;
		q = 1.000001;
		System.out.println( strings[0] + rate + strings[1] + q + "");
		for( int i=0; i<10; i++ )
		{
			System.out.println( genEntryDelayMyhill( rate, q) );
		}
		
			Frame theFrame = new Frame();
			Canvas theCanvas = new Canvas();
			theCanvas.setSize(400,400);
			theFrame.add(theCanvas);
			theFrame.pack();
			theFrame.setVisible(true);
			theFrame.addWindowListener( new WindowCloser2());
			
			Graphics g = theCanvas.getGraphics();
			g.setColor(Color.blue);
			
			for( int qi = 0; qi < 100; qi++ )
			{
				// Q steps by 0.1 from just above 1 to about 10.9, which avoids the q = 1 NaN case.
				double Q = 1.000001 + qi * 0.1;
				// Each curve's first segment starts from the top-left corner, because xx and yy
				// begin at 0.
				int xx = 0;
				int yy = 0;
				for( int x=0; x<200; x++ )
				{
					double y = myhillDelay( 1.0, Q, ((double)x)/200.0 );
					// x/200 sweeps rand over [0,1) across the left half of the canvas. The delay
					// is scaled by 200 pixels and flipped, so longer delays are drawn higher.
					y = 400 - (int) (y * 200.0);
					g.drawLine( xx, yy, x, (int)y);
					xx = x;
					yy = (int)y;
				}
			}
	}
	

}
