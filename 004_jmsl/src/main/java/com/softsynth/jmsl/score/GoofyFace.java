/*
 * ScoreCanvas listener that logs clicks, rectangle selections and key events to standard output,
 * flagging Delete and Shift. When the canvas is ready, it paints a cartoon face into the canvas's
 * offscreen graphics and then asks for a repaint. It holds no state, so one instance can serve
 * several canvases.
 */
package com.softsynth.jmsl.score;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

class GoofyFace implements ScoreCanvasListener {
  public static final String copyright = "copyright (C) 2000 Example Author, all rights reserved";
  public void scoreCanvasClicked (ScoreCanvas canvas, Point p, MouseEvent e) {
    System.out.println ("Clicked at " + p);
    System.out.println (e.isShiftDown ());
  }
  public void scoreCanvasRectangleSelected (ScoreCanvas canvas, Point upperLeftCorner, 
					    Point lowerRightCorner) {
    System.out.println ("Rect selected (" + upperLeftCorner + ") .. (" + lowerRightCorner + ")");
  }
  public void scoreCanvasKeyTyped (ScoreCanvas canvas, KeyEvent keyEvent) {
    System.out.println ("Goofy boy says you typed " + keyEvent);
    if (KeyEvent.VK_DELETE == keyEvent.getKeyCode ())
      System.out.println ("That's a DELETE");
    if (KeyEvent.VK_SHIFT == keyEvent.getKeyCode ())
      System.out.println ("That's a SHIFT");
  }
  public void scoreCanvasKeyReleased (ScoreCanvas canvas, KeyEvent keyEvent) {
    System.out.println ("Goofy receives release key event: " + keyEvent.getKeyCode () + ", " + keyEvent.getModifiers());
    if (KeyEvent.VK_SHIFT == keyEvent.getKeyCode ())
      System.out.println ("That's a SHIFT RELEASE");
  }

  public void scoreCanvasReady (ScoreCanvas canvas) {
    int width = canvas.getWidth (), height = canvas.getHeight ();
    // Drawing goes to the offscreen buffer, so nothing shows until the repaint at the end.
    Graphics g = canvas.getOffscreenGraphics ();
    // draw stuff into g and repaint canvas ..
    g.setColor (Color.blue);
    g.fillRect (0, 0, width, height);
    g.setColor (Color.white);
    g.fillOval (0, 0, width, height);
    g.setColor (Color.red);
    // A sweep from 0 to -180 degrees draws the lower half of an ellipse, a smile spanning the
    // middle third of the width at two-thirds height.
    g.drawArc (width/3, 2*height/3, width/3, height/6, 0, -180);
    g.setColor (Color.black);
    // The eyes are a fixed 20 by 30 pixels whatever the canvas size, placed at one-third and
    // two-thirds of the width.
    g.fillOval (width/3, height/3, 20, 30);
    g.fillOval (2*width/3, height/3, 20, 30);
    g.setColor (Color.white);
    g.drawString ("See you in the funny papers!", 5, 20);
    canvas.repaint ();
  }
}
