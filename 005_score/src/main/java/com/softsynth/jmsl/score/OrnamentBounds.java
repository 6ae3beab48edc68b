package com.softsynth.jmsl.score;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A helper class that contains the X, Y location, height, and width of a Note's Ornament. This is used to compute
 * Ornament bounds.
 */
class OrnamentBounds // package scope
{
    private double leftX, rightX;
    private double topY, bottomY;
    private double height, width;

    /**
     * Construct an OrnamentBounds object, given a drawing anchor location for the note that the ornament is to be
     * associated with, some necessary note metrics, and a boolean to indicate whether or not
     * the ornament is wide (and therefore needs different dimensions).
     * 
     * @param noteX
     * @param noteY
     * @param accWidth
     * @param spacing
     * @param ornamentIsWide
     */
    public OrnamentBounds(double noteX, double noteY, double accWidth, double spacing, boolean ornamentIsWide) {
        leftX = noteX - accWidth - 3.0;
        if (ornamentIsWide) leftX -= accWidth;
        rightX = leftX + (2.0 * accWidth / 3.0) + 3.0;
        if (ornamentIsWide) rightX += accWidth;
        topY = noteY - (spacing / 2.0);
        bottomY = noteY + (3.0 * spacing / 2.0);
        height = bottomY - topY;
        width = rightX - leftX;
    }

    /**
     * @return Returns the bottomY.
     */
    public double getBottomY() {
        return bottomY;
    }

    /**
     * @return Returns the height.
     */
    public double getHeight() {
        return height;
    }

    /**
     * @return Returns the leftX.
     */
    public double getLeftX() {
        return leftX;
    }

    /**
     * @return Returns the rightX.
     */
    public double getRightX() {
        return rightX;
    }

    /**
     * @return Returns the topY.
     */
    public double getTopY() {
        return topY;
    }

    /**
     * @return Returns the width.
     */
    public double getWidth() {
        return width;
    }

    public void draw(Graphics g) {
        g.setColor(Color.blue);
        ((Graphics2D) g).draw(new Rectangle2D.Double(leftX, topY, rightX - leftX, bottomY - topY));
        g.setColor(Color.black);
    }
}
