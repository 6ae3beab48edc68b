/*
 * Draws clefs with AWT as polylines. Each shape is stored as point tables on a grid of 29 design
 * pixels per staff space, shifted once at class load by normalize. The shape builders wrap the
 * tables in fresh SegmentPath objects on each call. render then scales them to 12 units per staff
 * space times a size factor, moves them to the target point and draws them. The alto builder
 * reuses the tenor shape one staff space lower. Static fields initialize in text order, so each
 * constant must sit above the tables that read it.
 */
package com.softsynth.jmsl.score;

import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

public class ClefRenderer {
  static int PIXELS_PER_STAFF_SPACE=29;


		/**
		 * Each value places a shape's top in design pixels relative to the top staff line, with y
		 * growing downward. normalize receives the negated value, so a positive height puts the
		 * top above the line.
		 */
		static int TREBLE_HEIGHT_IN_PIXELS_ABOVE_STAFF=42;
		static int BASS_HEIGHT_IN_PIXELS_ABOVE_STAFF=-8;
		static int TENOR_HEIGHT_IN_PIXELS_ABOVE_STAFF=14;
		static int PERC_HEIGHT_IN_PIXELS_ABOVE_STAFF=-ClefRenderer.PIXELS_PER_STAFF_SPACE;
  
  
  static int trebleXSeries_unnormalized[] = { 40,36,31,25,21,21,26,34,46,55,59,59,38,38,40,45,51,55,60,63,63,59,51,16,8,8,17,35,56,68,78,78,75,65,55,50,40,33,28,28,31 };
  static int trebleYSeries_unnormalized[] = { 190,188,188,191,199,205,211,215,215,210,200,183,55,36,26,17,11,11,15,28,41,53,68,111,130,146,160,167,167,160,145,133,124,115,113,114,115,121,131,140,147 };
  
  static int trebleXSeries[] = normalize(trebleXSeries_unnormalized,10);
  /**
   * The minimum y is 11, so every point moves up by 53 and the top lands at -42, which is 42
   * design pixels above targetY.
   */
  static int trebleYSeries[] = normalize(trebleYSeries_unnormalized,-TREBLE_HEIGHT_IN_PIXELS_ABOVE_STAFF);
  
  static int bassXSeries_unnormalized[] = { 362,369,373,373,368,363,358,358,360,365,374,384,392,397,400,400,395,384,363 };
  static int bassYSeries_unnormalized[] = { 75,75,78,85,90,90,84,74,67,63,60,60,64,70,80,95,105,120,136 };

  static int bassXSeries[] = normalize(bassXSeries_unnormalized,10);
  static int bassYSeries[] = normalize(bassYSeries_unnormalized,-BASS_HEIGHT_IN_PIXELS_ABOVE_STAFF);
  
  
  static int tenorLine1_XSeries_unnormalized[]={ 128,128 };
  static int tenorLine1_YSeries_unnormalized[]={ 39,125 };

  static int tenorLine1_XSeries[] = normalize(tenorLine1_XSeries_unnormalized,10);
  static int tenorLine1_YSeries[] = normalize(tenorLine1_YSeries_unnormalized,-TENOR_HEIGHT_IN_PIXELS_ABOVE_STAFF);
  
  static int tenorLine2_XSeries_unnormalized[]={ 140,140 };	
  static int tenorLine2_YSeries_unnormalized[]={ 39,125 };

  static int tenorLine2_XSeries[] = normalize(tenorLine2_XSeries_unnormalized,22);
  static int tenorLine2_YSeries[] = normalize(tenorLine2_YSeries_unnormalized,-TENOR_HEIGHT_IN_PIXELS_ABOVE_STAFF);
  
  static int tenorCurl1_XSeries_unnormalized[]={ 160,157,153,148,148,155,168,172,176,178,178,175,167,155 };
  static int tenorCurl1_YSeries_unnormalized[]={ 49,52,52,47,45,39,39,40,45,49,63,70,75,75 };
	
  static int tenorCurl1_XSeries[] = normalize(tenorCurl1_XSeries_unnormalized,30);
  static int tenorCurl1_YSeries[] = normalize(tenorCurl1_YSeries_unnormalized,-TENOR_HEIGHT_IN_PIXELS_ABOVE_STAFF);
	
  static int tenorCurl2_XSeries_unnormalized[]={ 155,167,174,178,178,177,172,169,155,148,148,152,157,160 };
  static int tenorCurl2_YSeries_unnormalized[]={ 89,89,92,101,115,120,125,125,125,120,117,112,112,115 };
	
  static int tenorCurl2_XSeries[] = normalize(tenorCurl2_XSeries_unnormalized,30);
  /**
   * Adding 50 keeps this curl in place relative to the lines. Its minimum y of 89 sits 50 below
   * their 39, and without the offset normalize would pull it up to -14 like them.
   */
  static int tenorCurl2_YSeries[] = normalize(tenorCurl2_YSeries_unnormalized,-TENOR_HEIGHT_IN_PIXELS_ABOVE_STAFF+50);
  
  static int tenorTri_XSeries_unnormalized[]={ 155,155,149,149,155 };
  static int tenorTri_YSeries_unnormalized[]={ 69,95,84,80,69 };
  
  static int tenorTri_XSeries[] = normalize(tenorTri_XSeries_unnormalized,30);
  /**
   * The triangle works the same way: its minimum y of 69 is 30 below 39.
   */
  static int tenorTri_YSeries[] = normalize(tenorTri_YSeries_unnormalized,-TENOR_HEIGHT_IN_PIXELS_ABOVE_STAFF+30);
  
  
  static int percussion_XSeries_unnormalized[]={ 128,128 };
  static int percussion_YSeries_unnormalized[]={ 0,2*PIXELS_PER_STAFF_SPACE };
  static int percussion_XSeries[] = normalize(percussion_XSeries_unnormalized,10);
  /**
   * PERC height is -29, so the bar's y values {0,58} become {29,87}. The bar spans one to three
   * staff spaces below the top line.
   */
  static int percussion_YSeries[] = normalize(percussion_YSeries_unnormalized,-PERC_HEIGHT_IN_PIXELS_ABOVE_STAFF);
  
  
  static final double CLEF_WIDTH_UNNORMALIZED=90.0;
  /**
   * Returns a new array shifted so that its smallest value equals the second argument. For
   * example, the treble x values have a minimum of 8, and with argument 10 every value gains 2.
   * The input array is not modified, and an empty array throws ArrayIndexOutOfBoundsException at
   * index 0.
   */
  static int[] normalize(int[] ptsArray, int ptsToLeaveOnLeftSide) {
    int[] newPtsArray = new int[ptsArray.length];
    int minX=ptsArray[0];
    for (int i=0;i<ptsArray.length;i++) {
      if (ptsArray[i]<minX) minX = ptsArray[i];
    }
    int translationForTreble = minX-ptsToLeaveOnLeftSide;
    for (int i=0;i<ptsArray.length;i++) {
      newPtsArray[i] = ptsArray[i]-translationForTreble;
    }
    return newPtsArray;
  }
  
  /**
   * Converts the design width of 90 to the 12-per-space scale: 90*12/29 ≈ 37.24.
   */
  public static final double CLEF_WIDTH=CLEF_WIDTH_UNNORMALIZED*12.0/PIXELS_PER_STAFF_SPACE;
  
  static void treblePath(Vector pathVector) {
    pathVector.addElement(new SegmentPath(trebleXSeries,trebleYSeries));
  }
  
  static void tenorPath(Vector pathVector) {
    pathVector.addElement(new SegmentPath(tenorLine1_XSeries,tenorLine1_YSeries));
    pathVector.addElement(new SegmentPath(tenorLine2_XSeries,tenorLine2_YSeries));
    pathVector.addElement(new SegmentPath(tenorCurl1_XSeries,tenorCurl1_YSeries));
    pathVector.addElement(new SegmentPath(tenorCurl2_XSeries,tenorCurl2_YSeries));
    pathVector.addElement(new SegmentPath(tenorTri_XSeries,tenorTri_YSeries));
  }
  
  /**
   * This shifts every path in the vector, so it relies on render passing a fresh one. A shift of
   * 29 design pixels is one staff space downward.
   */
  static void altoPath(Vector pathVector) {
    tenorPath(pathVector);
    Enumeration e = pathVector.elements();
    while (e.hasMoreElements()) {
      ((SegmentPath)e.nextElement()).translate(0,PIXELS_PER_STAFF_SPACE);
    }
  }
  
  static void bassPath(Vector pathVector) {
    pathVector.addElement(new SegmentPath(bassXSeries,bassYSeries));
    SegmentPath dotPath1 = new SegmentPath(NoteRenderer.dotXSeries,NoteRenderer.dotYSeries);
    SegmentPath dotPath2 = new SegmentPath(NoteRenderer.dotXSeries,NoteRenderer.dotYSeries);
    
    // Integer division gives y offsets of 14 and 43, which are half a staff space and one and a
    // half staff spaces.
    dotPath1.translate(55,PIXELS_PER_STAFF_SPACE/2);
    dotPath2.translate(55,3*PIXELS_PER_STAFF_SPACE/2);
    
    pathVector.addElement(dotPath1);
    pathVector.addElement(dotPath2);
  }
  
  static void percPath(Vector pathVector) {
    SegmentPath bar1 = new SegmentPath(percussion_XSeries,percussion_YSeries);
    SegmentPath bar2 = new SegmentPath(percussion_XSeries,percussion_YSeries);
    // Draws four identical bars, 12 design pixels apart.
    bar2.translate(12,0);
    SegmentPath bar3 = new SegmentPath(percussion_XSeries,percussion_YSeries);
    bar3.translate(24,0);
    SegmentPath bar4 = new SegmentPath(percussion_XSeries,percussion_YSeries);
    bar4.translate(36,0);
    pathVector.addElement(bar1);
    pathVector.addElement(bar2);
    pathVector.addElement(bar3);
    pathVector.addElement(bar4);
  }
  
  /**
   * An unknown type code leaves the vector empty, so nothing is drawn. Scaling happens before
   * translation so that targetX and targetY are not scaled. With size_factor 1 the factor is 12/29
   * ≈ 0.414.
   */
  public static void render(Graphics g, Clef c, int targetX, int targetY, double size_factor) {
    Vector paths = new Vector();
    switch (c.getClefType()) {
      
      case Clef.TREBLE:
          treblePath(paths); 
        break;
      case Clef.TENOR:
          tenorPath(paths);
        break;
      case Clef.ALTO:
        altoPath(paths);
        break;
      case Clef.BASS:
        bassPath(paths);
        break;
      case Clef.PERCUSSION:
        percPath(paths);
        break;
    }
    Enumeration pathEnum = paths.elements();
    while (pathEnum.hasMoreElements()) {
      SegmentPath sp = (SegmentPath)pathEnum.nextElement();
      sp.scale(12.0/PIXELS_PER_STAFF_SPACE*size_factor);
      sp.translate(targetX,targetY);
      sp.render(g);
    }
  }
  
  
  /** Draw the clef of a staff at (x, y), y being the staff's top line. */
  public static void render(Graphics g, Clef c, double targetX, double targetY, double size_factor, Staff staff) {
    // The cast truncates toward zero, so 10.7 becomes 10 and -0.5 becomes 0.
    render(g, c, (int) targetX, (int) targetY, size_factor);
  }

  public ClefRenderer() {}
  
    public static final String copyright = "copyright (C) 2000 Pat Example, all rights reserved";

  
  public static void main(String args[]) {
    new ClefRenderer();
    new ClefRenderer();
  }
}
