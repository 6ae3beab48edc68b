/*
 * Builds a JMSLScoreInstrument from XML by acting as the parser's listener. loadXML parses a file
 * with this object as the listener and returns the last instrument built. beginElement turns a
 * matching element into an instance through its XMLCreatable, and endElement hands that instance
 * to an optional NewXMLObjectListener. The ins field carries the instrument between these
 * callbacks.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.XMLCreatable;

import com.softsynth.util.XMLListener;
import com.softsynth.util.XMLReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class JMSLScoreInstrumentXMLLoader implements XMLListener {

  JMSLScoreInstrument ins;

  NewXMLObjectListener insListener=null;

  XMLReader xmlr;

  public JMSLScoreInstrumentXMLLoader() {}

  public JMSLScoreInstrumentXMLLoader(XMLReader xmlr, NewXMLObjectListener nxolHookup) {
    super();
    insListener = nxolHookup;
    this.xmlr=xmlr;
  }
  public JMSLScoreInstrument loadXML(String filename) throws IOException {
    FileInputStream f = new FileInputStream(filename);
    XMLReader xmlr = new XMLReader(f);
    try {
      xmlr.setXMLListener(this);
      xmlr.parse();
    } finally {
      xmlr.close();
    }
    // On a fresh loader this is null if no jmslscoreinstrument element was parsed. A later such
    // element replaces an earlier one.
    return ins;
  }
  XMLCreatable newXMLCreatable(String name, Hashtable attributes) throws ClassNotFoundException,InstantiationException,IllegalAccessException {
      if (name.equalsIgnoreCase("jmslscoreinstrument")) {
        // The class name is read from the case-sensitive CLASSNAME key. Passing false loads the
        // class without running its static initializers; they run when newInstance is called.
        Class insClass = Class.forName((String)attributes.get("CLASSNAME"), false, JMSLScoreInstrumentXMLLoader.class.getClassLoader());
        if (!JMSLScoreInstrument.class.isAssignableFrom(insClass)) {
          throw new InstantiationException("not a JMSLScoreInstrument: "+insClass.getName());
        }
        ins = (JMSLScoreInstrument)(insClass.newInstance());
        // The class must also implement XMLScoreEnabled; otherwise this cast throws
        // ClassCastException, which beginElement does not catch.
        return ((XMLScoreEnabled)ins).getXMLCreatable();
      } else {
        System.out.println("unrecognized XML tag: "+name);
          return null;
      }
  }

  void handleElement(String name, Object element) {
    if (name.equalsIgnoreCase("jmslscoreinstrument")) {
      ins = (JMSLScoreInstrument)element;
      System.out.println("New JMSL score ins:");
    } else {
     System.out.println("unrecognized XML tag: "+name);
    }
  }

  public void beginElement(String name, Hashtable attributes, boolean terminated) {
    // Reflection failures below are printed and the element is skipped, so parsing continues.
    try {
    XMLCreatable creatable = newXMLCreatable(name, attributes);
    if (creatable != null) {
      // Every attribute, including CLASSNAME, is passed to the creatable in Hashtable order, which
      // is unspecified, before create runs.
      Enumeration e_entry = attributes.keys();
      while(e_entry.hasMoreElements()) {
         //For each entry...
         String key = (String)e_entry.nextElement();
         String val = (String)attributes.get(key);
         creatable.handleAttribute(key, val);
     }
      // handleElement then replaces the raw instance stored by newXMLCreatable with the object
      // that create returns.
      Object element = creatable.create();
      handleElement(name, element);
    }
    } catch (ClassNotFoundException ce) {
      System.out.println("Could not find class "+ce);
    } catch (InstantiationException ie) {
      System.out.println("Could not instantiate class "+ie);
    } catch (IllegalAccessException iae) {
      System.out.println("Could not instantiate class "+iae);
    }
 }
 public void foundContent(String content) {
   if (content!=null) System.out.println("Content: '"+content+"'");
 }
  public void endElement(String name) {
        System.out.println("End element: "+name);
        if (name.equalsIgnoreCase("jmslscoreinstrument")) {
          // The listener learns of the instrument only at its closing tag. Loaders built with the
          // no-argument constructor have no listener.
          if (insListener!=null) {
          insListener.handleNewXMLObject(name, ins);
          System.out.println("jmsl ins loader says byebye!");
          }
      }
  }


}
