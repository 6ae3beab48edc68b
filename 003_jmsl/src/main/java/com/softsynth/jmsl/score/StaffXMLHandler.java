/*
 * Collects the attributes of a staff element into plain fields and, from create, returns itself so
 * the caller reads the values through the getters. Attribute names are matched without regard to
 * case, unknown names are ignored, and any attribute that is absent leaves its field at 0 or
 * false. Staff.writeXML writes INDEX, CLEF, CLEFSETBYHAND, INSTRUMENTINDEX and INSINDEXSETBYHAND,
 * so the key signature and extended line fields stay at their defaults for that output.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.XMLCreatable;

public class StaffXMLHandler implements XMLCreatable {
  /**
   * clef holds the numeric clef type as written by Staff.writeXML, and index holds the staff's
   * position in its measure.
   */
  int clef, index;
  boolean clefSetByHand;
  boolean insIndexSetByHand;
  int instrumentIndex;
  int keySignatureType, numAccidentals, extendedLinesAbove, extendedLinesBelow;
  boolean keySignatureSetByHand;

  /**
   * Several getters return the same field under two names, such as getClef and getClefIndex.
   */
  int getStaffIndex() { return index; }
  int getClefIndex() { return clef; }
  boolean isClefSetByHand() { return clefSetByHand; }
  boolean isInsIndexSetByHand() { return insIndexSetByHand; }
  int getKeySignatureType() { return keySignatureType; }
  int getNumAccidentals() { return numAccidentals; }
  boolean isKeySignatureSetByHand() { return keySignatureSetByHand; }
  int getExtendedLinesAbove() { return extendedLinesAbove; }
  int getExtendedLinesBelow() { return extendedLinesBelow; }
  
  int getClef()
  {
    return clef;
  }
  
  int getIndex()
  {
    return index;
  }
  
  int getInstrumentIndex()
  {
    return instrumentIndex;
  }
  
  boolean getClefSetByHand()
  {
    return clefSetByHand;
  }
  
  boolean getInsIndexSetByHand()
  {
    return insIndexSetByHand;
  }
  
  public StaffXMLHandler()
  {
  
  }

  /**
   * Each name is tested against every known attribute. The string converters in XMLString decide
   * what happens on malformed numbers or booleans.
   */
  public void handleAttribute(String attributeName, String attributeValue) 
  {
    if (attributeName.equalsIgnoreCase("INDEX"))
    {
      index = XMLString.stoi(attributeValue);
    }
    
    if (attributeName.equalsIgnoreCase("CLEF"))
    {
      clef = XMLString.stoi(attributeValue);
    }
    
    if (attributeName.equalsIgnoreCase("CLEFSETBYHAND"))
    {
      clefSetByHand = XMLString.stob(attributeValue);
    }

    if (attributeName.equalsIgnoreCase("INSTRUMENTINDEX"))
    {
      instrumentIndex = XMLString.stoi(attributeValue);
    }
    
    if (attributeName.equalsIgnoreCase("INSINDEXSETBYHAND"))
    {
      insIndexSetByHand = XMLString.stob(attributeValue);
    }
    if (attributeName.equalsIgnoreCase("KEYSIGNATURETYPE"))
      keySignatureType = XMLString.stoi(attributeValue);
    if (attributeName.equalsIgnoreCase("NUMACCIDENTALS"))
      numAccidentals = XMLString.stoi(attributeValue);
    if (attributeName.equalsIgnoreCase("KEYSIGNATURESETBYHAND"))
      keySignatureSetByHand = XMLString.stob(attributeValue);
    if (attributeName.equalsIgnoreCase("EXTENDEDLINESABOVE"))
      extendedLinesAbove = XMLString.stoi(attributeValue);
    if (attributeName.equalsIgnoreCase("EXTENDEDLINESBELOW"))
      extendedLinesBelow = XMLString.stoi(attributeValue);
  }
  
  public Object create()
  {
    return this;
  }
}
