/*
 * Parses an XML file and builds a JMSLScoreInstrument from a jmslscoreinstrument element. Its
 * CLASSNAME attribute must name a class that is both a JMSLScoreInstrument and XMLScoreEnabled,
 * with an accessible no-arg constructor. On each element start, beginElement instantiates that
 * class, feeds every attribute to its XMLCreatable and stores the result of create() in the shared
 * ins field. endElement then hands ins to the listener, if one was given. loadXML returns ins
 * afterwards, which stays null, or keeps an earlier instrument, if no matching element succeeded.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.NewXMLObjectListener;
import com.softsynth.jmsl.util.XMLCreatable;
import com.softsynth.util.XMLListener;
import com.softsynth.util.XMLReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

 // loads and instantiates JMSL instruments implementing XMLScoreEnabled
// expect them to have default constructors.
public class JMSLScoreInstrumentXMLLoader implements XMLListener {
  JMSLScoreInstrument ins;   // loaded instrument!
  NewXMLObjectListener insListener;
  XMLReader xmlr;
  public JMSLScoreInstrumentXMLLoader () {
    insListener = null;
  }
  public JMSLScoreInstrumentXMLLoader (XMLReader xmlr, NewXMLObjectListener insListener) {
    this.insListener = insListener;
    this.xmlr = xmlr;
  }
  public JMSLScoreInstrument loadXML (String filename) throws IOException {
    FileInputStream in = new FileInputStream (filename);
    try {
      XMLReader xmlr = new XMLReader (in); 
      xmlr.setXMLListener (this);
      xmlr.parse ();
      xmlr.close ();
    } finally {
      // The stream is closed even when parsing throws.
      in.close ();
    }
    return ins;
  }
  XMLCreatable newXMLCreatable (String identifier, Hashtable attrs) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
    if (identifier.equalsIgnoreCase ("jmslscoreinstrument")) {
      String className = (String)(attrs.get ("CLASSNAME"));
      // With initialize=false the class loads without running its static initializers, so the type
      // checks below come before any of its code runs.
      Class insClass = Class.forName (className, false, JMSLScoreInstrumentXMLLoader.class.getClassLoader ());
      if (!JMSLScoreInstrument.class.isAssignableFrom (insClass) || !XMLScoreEnabled.class.isAssignableFrom (insClass))
	throw new InstantiationException (className + " is not an XMLScoreEnabled JMSLScoreInstrument");
      // ins briefly holds the bare instance; handleElement later replaces it with whatever
      // create() returns.
      ins = (JMSLScoreInstrument) insClass.newInstance ();
      return ((XMLScoreEnabled) ins).getXMLCreatable ();
    }
    System.out.println ("unrecognized XML tag: " + identifier);
    return null;
  }
  void handleElement (String identifier, Object o) {
    if (identifier.equalsIgnoreCase ("jmslscoreinstrument")) {
      ins = (JMSLScoreInstrument) o;
      System.out.println ("New JMSL score ins:");
    }
    else 
      System.out.println ("unrecognized XML tag: " + identifier);
  }
  public void beginElement (String identifier, Hashtable attrs, boolean isEmptyElementClosing) {
    try {
      XMLCreatable c = null;
      if ((c = newXMLCreatable (identifier, attrs)) != null) {
	// Every attribute, CLASSNAME included, is passed on, in Hashtable order, which is unspecified.
	for (Enumeration e = attrs.keys (); e.hasMoreElements(); ) {
	  String key = (String) e.nextElement ();
	  c.handleAttribute (key, (String)(attrs.get (key)));
	}
	handleElement (identifier, c.create ());
      }
    } 
    catch (ClassNotFoundException cnfe) {
      System.out.println ("Could not find class " + cnfe);
    }
    catch (InstantiationException ie) {
      System.out.println ("Could not instantiate class " + ie);
    }
    catch (IllegalAccessException ae) {
      System.out.println ("Could not instantiate class " + ae);
    }
  }
  public void foundContent (String content) {
    if (null != content) System.out.println ("Content: '" + content + "'");
  }
  public void endElement (String identifier) {
    System.out.println ("End element: " + identifier);
    // Matching is case-insensitive, as in beginElement, so a tag written as "JMSLScoreInstrument"
    // also triggers the listener.
    if (identifier.equalsIgnoreCase ("jmslscoreinstrument") && insListener != null) {
      insListener.handleNewXMLObject (identifier, ins);
      System.out.println ("jmsl ins loader says byebye!");
    }
  }
}
