package com.softsynth.jmsl.score;

import java.awt.Graphics;

/**
 * Encapsulation of a line drawing.
 *
 */
public class SegmentPath
{
	/**
	 * The originals are kept so reset() can undo flip, translate and scale.
	 */
	int[] xcoords, ycoords, xcoordsOrig, ycoordsOrig;
	public final static String copyright = "copyright (C) 2000 Alex Sample, all rights reserved";

	/**
	 * Create a segmented path made up of the specified coordinates
	 */
	public SegmentPath(int[] xarray, int[] yarray)
	{
		// Both arrays are copied, so later changes to the caller's arrays do not affect the path.
		if (xarray.length != yarray.length)
			throw new ArrayIndexOutOfBoundsException("SegmentPath() xarray length != yarray length");
		xcoords = new int[xarray.length];
		ycoords = new int[yarray.length];
		xcoordsOrig = new int[xarray.length];
		ycoordsOrig = new int[yarray.length];
		System.arraycopy(xarray, 0, xcoords, 0, xarray.length);
		System.arraycopy(yarray, 0, ycoords, 0, yarray.length);
		System.arraycopy(xarray, 0, xcoordsOrig, 0, xarray.length);
		System.arraycopy(yarray, 0, ycoordsOrig, 0, yarray.length);
	}

	void reset()
	{
		System.arraycopy(xcoordsOrig, 0, xcoords, 0, xcoordsOrig.length);
		System.arraycopy(ycoordsOrig, 0, ycoords, 0, ycoordsOrig.length);
	}

	public int length()
	{
		return xcoords.length;
	}

	public void flip()
	{
		// Negates y only, mirroring the path about the x axis.
		for (int i = 0; i < length(); i++)
			ycoords[i] = -1 * ycoords[i];
	}

	/// translate all coords
	public void translate(int dx, int dy)
	{
		int i;
		for (i = 0; i < length(); i++)
		{
			xcoords[i] = dx + xcoords[i];
			ycoords[i] = dy + ycoords[i];
		}
	}

	/** translate all coords by a distance rounded to whole pixels */
	public void translate(double dx, double dy)
	{
		translate((int) Math.round(dx), (int) Math.round(dy));
	}

	/**
	 * Scale all coords by the specified factor
	 */
	public void scale(double factor)
	{

		int i;
		for (i = 0; i < length(); i++)
		{
			// Each result is truncated toward zero, e.g. 15 * 0.5 gives 7; repeated scaling
			// compounds this loss until reset.
			xcoords[i] = (int)(factor * xcoords[i]);
			ycoords[i] = (int)(factor * ycoords[i]);
		}
	}

	/**
	 * Render the lines in the specified graphics
	 */
	public void render(Graphics g)
	{
		// A single point draws nothing; an empty path throws here.
		int x0 = xcoords[0];
		int y0 = ycoords[0];
		for (int i = 1; i < length(); i++)
		{
			int x1 = xcoords[i];
			int y1 = ycoords[i];
			g.drawLine(x0, y0, x1, y1);
			x0 = x1;
			y0 = y1;
		}
	}

	/** Render as a filled polygon or as lines. */
	public void render(Graphics g, boolean filled)
	{
		if (filled)
			renderFilled(g);
		else
			render(g);
	}

	/**
	 * Render the path as a filled polygon in the specified graphics
	 */
	public void renderFilled(Graphics g)
	{
		g.fillPolygon(xcoords, ycoords, length());
	}

	/**
	 * Print out coordinates
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0; i < length(); i++)
		{
			sb.append("(" + xcoords[i] + ", " + ycoords[i] + ") ");
		}
		sb.append("]");
		return sb.toString();
	}

	public static void main(String[] argv)
	{
		int[] xar = { 0, 10, 15 };
		int[] yar = { 0, 20, 25 };
		SegmentPath sp = new SegmentPath(xar, yar);
		System.out.println(sp);
		double d = 0.5;
		sp.scale(d);
		System.out.println(sp);
		int dx = 1;
		int dy = 2;
		sp.translate(dx, dy);
		System.out.println(sp);
		sp.flip();
		System.out.println(sp);
	}

}
