package com.softsynth.jmsl.score;

/**
 * Attributes that are absent stay 0 or false. Names are matched case-insensitively against those
 * Staff.writeXML emits.
 */
public class StaffXMLHandler implements XMLCreatable {
  int clef, index;
  boolean clefSetByHand;
  boolean insIndexSetByHand;
  int instrumentIndex;
  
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
  }
  
  /**
   * Returns the handler itself, not a Staff; the caller reads the getters.
   */
  public Object create()
  {
    return this;
  }
}
