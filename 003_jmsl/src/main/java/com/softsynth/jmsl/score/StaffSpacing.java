package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.XMLWritable;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * stores the spacing above and below a staff. 
 * The Score looks these up by staff index.
 */
public class StaffSpacing implements XMLWritable
{
  // gets incremented each time a StaffSpacing object is created.
  static int num;
  
  // an index to tell to the *ith* staffspacing
  int index;
  
  /**
   * The default is six intervals, 72 units, on each side.
   */
  double spaceAbove = Staff.SPACE_INTERVAL * 6.0, spaceBelow = Staff.SPACE_INTERVAL * 6.0;
  
  /**
   * The index follows creation order since the last reset, across all instances.
   */
  public StaffSpacing() 
  {
    index = num;
    num++;
  }
  
  // set num to zero again
  public static void resetStaffSpacingIndex()
  {
    // Call this before building a new set of spacings so that indices start again at 0.
    num = 0;
  }
  
  public double getSpaceAbove() 
  {
    return spaceAbove;
  }
  
  public double getSpaceBelow()
  {
    return spaceBelow;
  }
  
  public void setSpaceAbove(double sA)
  {
    spaceAbove = sA;
  }
  
  public void setSpaceBelow(double sB)
  {
    spaceBelow = sB;
  }
  
  public void setIndex(int theIndex)
  {
    index = theIndex;
  }
  
  // Sets an auto-incrementing index,
  // which tells which position in the array this is.
  public void setIndex()
  {
    // This advances the shared counter too, so the next constructed instance gets the following
    // number.
    setIndex(num++);
  }
  
  public int getIndex()
  {
    return index;
  }
  
  public void writeXML(PrintWriter out) 
      throws IOException
  {
    XMLString str = new XMLString();
    
    str.startElement("staffspacing", false);
    str.addAttribute("INDEX", String.valueOf(index));
    str.addAttribute("ABOVE", String.valueOf(getSpaceAbove()));
    str.addAttribute("BELOW", String.valueOf(getSpaceBelow()));
    str.endElement(null, false);
    out.println(str);
  }
}
