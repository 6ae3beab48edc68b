/*
 * Builds one StaffSpacing from the attributes of a parsed staffspacing element; each recognized
 * attribute overwrites one field, and create hands back that same object.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.XMLCreatable;

public class StaffSpacingXMLHandler implements XMLCreatable {
  StaffSpacing staffSpacing;
  
  public StaffSpacingXMLHandler() 
  {
    // Constructing StaffSpacing advances its shared static counter, but a later INDEX attribute
    // overrides that index; missing ABOVE or BELOW keep the default of 72.
    staffSpacing = new StaffSpacing();
  }
  
  public void handleAttribute(String attributeName, String attributeValue) 
  {
    if (attributeName.equalsIgnoreCase("INDEX")) 
    {
      staffSpacing.setIndex(XMLString.stoi(attributeValue));
    }
    
    if (attributeName.equalsIgnoreCase("ABOVE")) 
    {
      staffSpacing.setSpaceAbove(XMLString.stod(attributeValue));
    }
    
    if (attributeName.equalsIgnoreCase("BELOW"))
    {
      staffSpacing.setSpaceBelow(XMLString.stod((attributeValue)));
    }
  }
  
  public Object create()
  {
    return staffSpacing;
  }
}
