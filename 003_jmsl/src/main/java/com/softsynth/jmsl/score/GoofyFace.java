/*
 * A demonstration ScoreCanvasListener. Its mouse, selection and key callbacks only print to
 * standard output. When the canvas reports ready, it paints over the canvas's offscreen graphics
 * and then asks for a repaint.
 */
package com.softsynth.jmsl.score;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**	This nonsense provides an example of a scoreCanvasListener which 
	 perhaps some nonsense-loving person will find useful. It draws
	a goofy face each time the ScoreCanvas gets refreshed	**/
class GoofyFace implements ScoreCanvasListener {
  public void scoreCanvasClicked(ScoreCanvas scoreCanvas, Point mousePos, MouseEvent e) {
    System.out.println("Clicked at "+mousePos);
    System.out.println(e.isShiftDown());
  }
  public void scoreCanvasRectangleSelected(ScoreCanvas scoreCanvas, Point startPos, Point endPos) {
    System.out.println("Rect selected ("+startPos+") .. ("+endPos+")");
  }
  public void scoreCanvasKeyTyped(ScoreCanvas scoreCanvas, KeyEvent e) {
    System.out.println("Goofy boy says you typed "+e);
   if (e.getKeyCode() == KeyEvent.VK_DELETE) System.out.println("That's a DELETE");
    if (e.getKeyCode() == KeyEvent.VK_SHIFT) System.out.println("That's a SHIFT");
    
  }
	public void scoreCanvasKeyReleased(ScoreCanvas scoreCanvas, KeyEvent e) {
    System.out.println("Goofy receives release key event: "+e.getKeyCode()+", "+e.getModifiers());
    if (e.getKeyCode() == KeyEvent.VK_SHIFT) System.out.println("That's a SHIFT RELEASE");   	
	}

  /**
   * Each fill covers the one before it: blue fills the whole canvas, the white oval is inscribed
   * in that area, and the mouth and eyes are drawn on top.
   */
  public void scoreCanvasReady(ScoreCanvas scoreCanvas) {
    int w = scoreCanvas.getWidth();
    int h = scoreCanvas.getHeight();
    
    Graphics offscreen = scoreCanvas.getOffscreenGraphics();
    offscreen.setColor(Color.blue);
    offscreen.fillRect(0,0,w,h);
    offscreen.setColor(Color.white);
    offscreen.fillOval(0,0,w,h);
    offscreen.setColor(Color.red);
    // A negative extent sweeps clockwise from 3 o'clock, which gives the lower half of the box as
    // a smile. On a 300 by 300 canvas the box starts at (100,200) and is 100 wide and 50 high.
    offscreen.drawArc(w/3,2*h/3,w/3,h/6,0,-180);
    offscreen.setColor(Color.black);
    offscreen.fillOval(w/3,h/3,20,30);
    offscreen.fillOval(2*w/3,h/3,20,30);
    offscreen.setColor(Color.white);
    // On a 300 by 300 canvas, the white text at (5,20) falls in the blue corner outside the oval.
    offscreen.drawString("See you in the funny papers!",5,20);
    
    scoreCanvas.repaint();
  }
  
    public static final String copyright = "copyright (C) 2000 Pat Example, all rights reserved";

  }
