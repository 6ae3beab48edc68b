package com.softsynth.jmsl.score;

import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.ParallelCollection;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

// A Staff is a collection of Tracks.
public class Staff extends ParallelCollection implements XMLWritable 
{
  /**
   * Owning measure; the staff index, score, width and spacing lookups all go through it, so it
   * must be set before any of them are used.
   */
  Measure measure;
  
  // space between 5 staff lines. 
  final public static int SPACE_INTERVAL = 12;

  // levels of the staff lines: 124, 126, 128, 130, 132
  final public static int LEVEL_OF_MIDDLE_LINE = 128;
  /**
   * Adjacent levels are half a SPACE_INTERVAL (6 units) apart, so the lines sit on even levels and
   * the spaces on the odd levels between them.
   */
  final public static int LEVEL_OF_TOP_LINE    = 132;
  final public static int LEVEL_OF_BOTTOM_LINE = 124;

  /**
   * Created once and only mutated via setLocation, so a Point obtained from getDrawingAnchor
   * follows later anchor changes.
   */
  Point drawingAnchor;  // where to draw Staff lines, Clef, and TimeSig
  
  boolean multiTrackFlag;
  Clef clef;
  
  boolean displayClef;
  boolean displayTimeSig;
  
  // Tells whether or not clef has been reset by hand.
  boolean clefWasManuallyChanged;  
  
  // gets index of the instrument for this staff in the orchestra.
  int instrumentIndex;
  
  // Tells whether or not ins has been reset by hand.
  boolean instrumentIndexWasManuallyChanged;

  public static final String copyright = "copyright (C) 2000 Sam Sample, all rights reserved";

  /**
   * Track 0 starts with a null instrument until setInstrument supplies one.
   */
  public Staff (Measure m)
  {
    this(m, null);
    clefWasManuallyChanged = false;
  }
  
  /**
   * A new staff always holds exactly one track, index 0, with a treble clef; the clef and time
   * signature display flags start false.
   */
  public Staff (Measure m, Instrument ins)
  {
    measure = m;
    add(new Track(this, 0, ins));
    setMultiTrack(false);
    drawingAnchor = new Point();
    clef = Clef.TREBLE_CLEF;
  }
  
  /**
   * Position among the measure's children; it changes when staffs are reordered, which moves this
   * staff onto another StaffSpacing entry and another XML INDEX.
   */
  public int getStaffIndex()
  {
    return measure.getChildren().indexOf(this);
  }
  
  public void setInstrumentIndex(int ii)
  {
    instrumentIndex = ii;
    
    // now set the ins for all tracks in this staff
    setInstrument();
  }
  public int getInstrumentIndex()
  {
    return instrumentIndex;
  }  
  /**
   * Does nothing when there is no orchestra or the index is outside 0..size-1, so the tracks keep
   * their previous instruments.
   */
  public void setInstrument()
  {  
    Orchestra orch = getScore().getOrchestra();
    int nInstruments;
    
    if (orch != null) {
      nInstruments = orch.size();
      
      if ((nInstruments > instrumentIndex) && (instrumentIndex >= 0)) {
        Enumeration ise = elements();
        
        while (ise.hasMoreElements()) {
          Track track = (Track) ise.nextElement();
          track.setInstrument(orch.getInstrument(instrumentIndex));
        }
      }
    }
  }
  
  // sets a flag indicating that the clef has been changed by hand
  public void setClefSetByHand(boolean isDifferent)
  {
    clefWasManuallyChanged = isDifferent;
  }
  
  public boolean getClefSetByHand()
  {
    return clefWasManuallyChanged;
  }
   
  // returns true if ins was reset by hand
  public boolean getInsIndexSetByHand()
  {
    return instrumentIndexWasManuallyChanged;
  }
  
  // sets a flag indicating that the ins index has been changed by hand
  public void setInsIndexSetByHand(boolean isDifferent)
  {
    instrumentIndexWasManuallyChanged = isDifferent;
  }  
  
  public void setDisplayClef(boolean theFlag)
  {
    displayClef = theFlag;
  }
  
  public boolean getDisplayClef()
  {
    return displayClef;
  }
  
  public void setDisplayTimeSig(boolean theFlag)
  {
    displayTimeSig = theFlag;
  }
  
  public boolean getDisplayTimeSig()
  {
    return displayTimeSig;
  }  
  
  public void setMultiTrack(boolean theFlag)
  {
    multiTrackFlag = theFlag;
  }
  
  public boolean getMultiTrack()
  {
    return multiTrackFlag;
  }
  
  public Measure getMeasure()
  {
    return measure;
  }
  
  public Track getTrack(int trackIndex)
  {
    return (Track) get(trackIndex);
  }
  
  // returns Track 0, ignores multitrack for now.
  public Track getActiveTrack()
  {
    return getTrack(0);
  }
  
  public Score getScore()
  {
    return getMeasure().getScore();
  }
  
  // returns logical duration of the the Staff, taking longest Track
  public double getMaxDuration()
  {
    // Starting at 0 means an empty staff reports 0 and the result is never negative.
    double maxDur, trackDur;
    Enumeration trackEnum;
    Track curTrack;
    
    maxDur = 0;
    
    for (trackEnum=elements(); trackEnum.hasMoreElements();)
    {
      curTrack = (Track) trackEnum.nextElement();
      trackDur = curTrack.getDuration();
      maxDur = Math.max(maxDur, trackDur);
    }
    
    return maxDur;
  }
  
  public void setClef(Clef c)
  {
    clef = c;
  }
  
  public Clef getClef()
  {
    return clef;
  }
  
  // space above and below are stored in the Score's StaffSpacing for this staff index
  public double getSpaceAbove() 
  {
    return getScore().getStaffSpacing(getStaffIndex()).getSpaceAbove();
  }
  
  public double getSpaceBelow()
  {
    return getScore().getStaffSpacing(getStaffIndex()).getSpaceBelow();
  }
  
  /**
   * Four gaps between five lines: 4 * 12 = 48 unzoomed units.
   */
  public static double getStaffHeight() 
  {
    // This is just the height of the staff,
    // Excluding Space Above and Below. 
    return SPACE_INTERVAL * 4.0;
  }
  
  /**
   * With the default StaffSpacing of 72 above and 72 below, this is 72 + 72 + 48 = 192 units.
   */
  public double getTotalHeight()
  {
    return getSpaceAbove() + getSpaceBelow() + getStaffHeight();
  }

  public void setSpaceAbove(double val)
  {
    getScore().getStaffSpacing(getStaffIndex()).setSpaceAbove(val);
  }
  
  public void setSpaceBelow(double val)
  {
    getScore().getStaffSpacing(getStaffIndex()).setSpaceBelow(val);
  }
  
  /**
   * Clamped at 0, so this path never makes the spacing negative; setSpaceAbove itself does not
   * clamp.
   */
  public void addToSpaceAbove(double delta)
  {
    setSpaceAbove(Math.max(0.0, getSpaceAbove() + delta));
  }
  
  public void addToSpaceBelow(double delta)
  {
    setSpaceBelow(Math.max(0.0, getSpaceBelow() + delta));
  }  
  
  public void setDrawingAnchor(Point p)
  {
    drawingAnchor.setLocation(p);
  }
  
  public Point getDrawingAnchor() 
  {
    return drawingAnchor;
  }  
  
  /**
   * One Point is reused for every track; its y is reset to the top line each time, and x stays at
   * the staff anchor.
   */
  public void layoutChildren()
  {
    Enumeration trackEnum;
    Track curTrack;
    Point ptr;
    double zoom;
    
    // create a copy of the anchor, used to pass to the tracks in this staff
    ptr = new Point(getDrawingAnchor());
    
    zoom = getScore().getScoreLayoutManager().getZoom();
    
    for (trackEnum=elements(); trackEnum.hasMoreElements();)
    {
      curTrack = (Track) trackEnum.nextElement();
      ptr.y = levelOfTopLine();
      curTrack.setDrawingAnchor(ptr);

      curTrack.layoutChildren();
    }
  }
  
  // return the location of the top of the staff
  // add DrawingAnchor and SpaceAbove and return this
  // useful for positioning symbols related to the staff
  public int levelOfTopLine()
  {
    // Example: anchor y 100, zoom 1.5, space above 72 gives 100 + 108 = 208; the fraction is
    // truncated.
    double zoom;
    int ret;
    
    zoom = getScore().getScoreLayoutManager().getZoom();
    ret = (int) (getDrawingAnchor().y + zoom * getSpaceAbove());
    
    return ret;
  }

  // If pt lies within us then we return true
  public boolean within(Point pt)
  {
    // The box spans the measure width and the full height including the margins, so clicks above
    // or below the lines count; the right and bottom edges are excluded.
    boolean ret;
    double zoom;
    
    zoom = getScore().getScoreLayoutManager().getZoom();
    ret = false;
    
    if ((pt.x >= drawingAnchor.x) &&
        (pt.x < drawingAnchor.x + (int) (getMeasure().getWidth() * zoom)) &&
        (pt.y >= drawingAnchor.y)  &&
        (pt.y < drawingAnchor.y + (int) (getTotalHeight() * zoom)))
    {
      ret = true;
    }
    
    return ret;
  }
  
  // figure out where a note should fit if inserted at pt
  // assumes pt is within the staff
  // stop moving to the right when finding a Note whose drawingAnchor.x 
  // is not less than pt.x
  public int getInsertionIndex(Point pt)
  {
    // Only track 0 is searched. Notes must be in left-to-right order. A note whose x equals pt.x
    // is placed after the new note.
    Enumeration nEnum;
    int ret;
    Note curNote;
    
    ret = 0;
    
    for (nEnum=getActiveTrack().elements(); nEnum.hasMoreElements();)
    {
      curNote = (Note) nEnum.nextElement();
      
      if (pt.x > curNote.getDrawingAnchor().x)
      {
        ret++;
      }
      else
      {
        break;
      }
    }
    
    return ret;
  }  
  
  public int getNearestLevel(Point pt)
  {
    int ret;
    double zoom, halfSpaceInt;
    
    zoom = getScore().getScoreLayoutManager().getZoom();
    halfSpaceInt = SPACE_INTERVAL / 2.0;

    // add spaceInterval/4 so that pt.y aligned just above or below a line
    // will actually map to that line
    ret = (int) (((int) (levelOfTopLine() + (getStaffHeight() + SPACE_INTERVAL) * zoom) - pt.y + zoom * SPACE_INTERVAL / 4.0) / 
        (zoom * halfSpaceInt) + (LEVEL_OF_BOTTOM_LINE - 2));
    
    return ret;
  }  
  
  // draw ins name if ins index was manually changed, in the first measure,
  // or at the beginning of a line
  // this is called from within Staff.render() 
  void renderInsName(Graphics g, double zoom, int offsetX)
  {
    // The name is drawn only on the first measure, on the first measure of a line, or where the
    // index was set by hand.
    Orchestra orch;
    String pName;
    Instrument ins;
    FontMetrics fm;
 
    if (getInsIndexSetByHand() || (getMeasure().getMeasureIndex() == 0) ||
        getMeasure().getBeginningOfLine())
    {
      orch = getScore().getOrchestra();
      // This is shown when there is no orchestra or the slot holds a null instrument.
      pName = new String("Null Ins " + getInstrumentIndex());
      
      if (orch != null)
      {
        if (getInstrumentIndex() < orch.size())
        {
          ins = orch.getInstrument(getInstrumentIndex());
          if (ins != null)
            pName = ins.getName();
        }
        else
          pName = "Ins index out of range";
      }
      
      fm = g.getFontMetrics();
      
      // Shifted right past the clef and raised a quarter of the font height above the top line.
      g.drawString(pName, drawingAnchor.x + offsetX + 1, levelOfTopLine() - fm.getHeight() / 4);
    }
  }
  
  public void render(Graphics g, double zoom)
  {
    Enumeration trackEnum;
    Track curTrack;
    int offsetX, i, lineWidth;
    Measure measure;
    
    offsetX = 0;
    
    g.setColor(Color.black);
    
    if (getDisplayClef())
    {
      ClefRenderer.render(g, getClef(), drawingAnchor.x, levelOfTopLine(), zoom);
      // offsetX moves the time signature and instrument name right of the clef; the time signature
      // width is not added.
      offsetX += (int) (ClefRenderer.CLEF_WIDTH * zoom);
    }
    
    if (getDisplayTimeSig())
    {
      measure = getMeasure();
      TimeSigRenderer.render(g, measure.getTimeSig(), drawingAnchor.x + offsetX, levelOfTopLine(),
          zoom, getScore().getScorePainter().getTimeSigFont());
    }
    
    renderInsName(g, zoom, offsetX);
    
    lineWidth = (int) (getMeasure().getWidth() * zoom);
    
    // draw the 5 staff lines
    for (i=0; i<5; i++)
    {
      // Example, zoom 1, anchor y 0, space above 72: lines at 72, 84, 96, 108, 120.
      int yVal = (int) (drawingAnchor.y + (i*SPACE_INTERVAL + getSpaceAbove()) * zoom);
      g.drawLine(drawingAnchor.x, yVal,
          drawingAnchor.x+lineWidth, yVal);
    }
    
    for (trackEnum=this.elements(); trackEnum.hasMoreElements();)
    {
      curTrack = (Track) trackEnum.nextElement();
      curTrack.render(g, zoom);
    }  
  }
  
  public String getHierarchy()
  {
    StringBuffer ret;
    String staffStr;
    Enumeration trackEnum;
    Track curTrack;
    
    ret = new StringBuffer();
    staffStr = Score.indent() + "Staff\n";
    ret.append(staffStr);
    
    // printIndent is shared static state; the += and -= must stay paired or all later hierarchy
    // output is shifted.
    com.softsynth.jmsl.score.Score.printIndent += 5;
    
    for (trackEnum=elements(); trackEnum.hasMoreElements(); )
    {
      curTrack = (Track) trackEnum.nextElement();
      ret.append(curTrack.getHierarchy() + "\n");
    }
    
    com.softsynth.jmsl.score.Score.printIndent -= 5;
      
    return ret.toString();
  }
  
  public String toString()
  {
    StringBuffer str;
    
    str = new StringBuffer();
    str.append("Staff\n");
    
    return str.toString();
  }
  
  /**
   * Attribute names must match the ones StaffXMLHandler looks for; the tracks are written between
   * the opening and closing tags.
   */
  public void writeXML(PrintWriter out) 
      throws IOException
  {
    XMLString str;
    Enumeration trackEnum;
    Track curTrack;

    str = new XMLString();
    str.startElement("staff", false);
    str.addAttribute("INDEX", String.valueOf(getStaffIndex()));
    str.addAttribute("CLEF", String.valueOf(getClef().getClefType()));
    str.addAttribute("CLEFSETBYHAND", String.valueOf(getClefSetByHand()));   
    str.addAttribute("INSTRUMENTINDEX", String.valueOf(getInstrumentIndex()));    
    str.addAttribute("INSINDEXSETBYHAND", String.valueOf(getInsIndexSetByHand()));
    str.endElement(null, true);
    out.println(str);
    
    for (trackEnum=this.elements(); trackEnum.hasMoreElements();)
    {
      curTrack = (Track) trackEnum.nextElement();
      curTrack.writeXML(out);
    }
    
    str = new XMLString();
    str.endElement("staff", true);
    out.println(str);
  }
}
