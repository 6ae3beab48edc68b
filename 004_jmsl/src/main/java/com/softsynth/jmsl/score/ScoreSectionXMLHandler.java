/*
 * Builds one ScoreSection when constructed, fills it from XML attributes, and returns that same
 * object from create().
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.XMLCreatable;
import com.softsynth.jmsl.util.XMLString;

public class ScoreSectionXMLHandler implements XMLCreatable
{
  ScoreSection scoreSection;

  public ScoreSectionXMLHandler() {
    scoreSection = new ScoreSection();
  }

  /**
   * Names match case-insensitively and unknown names are ignored; START and END go through
   * XMLString.stoi.
   */
  public void handleAttribute(String name, String value)
  {
    if( name.equalsIgnoreCase("NAME")) scoreSection.setName(value);
    if( name.equalsIgnoreCase("START")) scoreSection.setStart(XMLString.stoi(value));
    if( name.equalsIgnoreCase("END")) scoreSection.setEnd( XMLString.stoi(value));
  }

  public Object create()
  {
    return scoreSection;
  }
  
}
