/*
 * Loads mixer panel settings from an XML file. loadXML opens the file, makes this object the
 * listener of a new XMLReader, and parses it. The parse callbacks do the work. A
 * mixerpanelsettings start element creates a fresh list. Each panamppair element adds a PanAmpPair
 * built from its attributes. The mixerpanelsettings end element wraps the list in a
 * MixerPanelSettings and passes it to the optional listener. loadXML then returns the last
 * settings built, or null if no end element was seen.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.PanAmpPair;
import com.softsynth.util.XMLListener;
import com.softsynth.util.XMLReader;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MixerPanelSettingsXMLLoader implements XMLListener
{
	MixerPanelSettings settings;
	XMLReader xmlr;
	NewXMLObjectListener listener;

	/**
	 * Created only when a mixerpanelsettings element starts, so a panamppair element before it
	 * raises an exception, which beginElement catches and prints.
	 */
	Vector panAmpPairs;
	
	public MixerPanelSettingsXMLLoader ()
	{
		listener = null;
		xmlr = null;
	}
	public MixerPanelSettingsXMLLoader (XMLReader xml, NewXMLObjectListener ear)
	{
		listener = ear;
		xmlr = xml;
	}
	public MixerPanelSettings loadXML (String filename) throws IOException
	{
		FileInputStream xmlInputStream = new FileInputStream (filename);
		try
		{
			xmlr = new XMLReader (xmlInputStream);
			xmlr.setXMLListener (this);
			xmlr.parse ();
			xmlr.close ();
		}
		finally
		{
			// Closing in finally releases the file even when parsing throws.
			xmlInputStream.close ();
		}
		return settings;
	}
	public void beginElement (String name, Hashtable attributes, boolean isEmpty)
	{
		try
		{
			if (name.equalsIgnoreCase ("panamppair"))
			{
				PanAmpPair p = new PanAmpPair ();
				Enumeration e = attributes.keys ();
				while (e.hasMoreElements ())
				{
					
					String key = (String) e.nextElement ();
					String val = (String)attributes.get (key);
					// Attributes reach the pair in the Hashtable's enumeration order, not document
					// order.
					p.handleAttribute (key, val);
				}
				panAmpPairs.addElement (p);
			}
			else if (name.equalsIgnoreCase ("mixerpanelsettings"))
			{
				panAmpPairs = new Vector ();
			}
				
		}
		catch (Exception e)
		{
			JMSL.out.println ("ERROR in MixerPanelSettingsXMLLoader.beginElement" + e);
		}
	}
	public void foundContent (String content)
	{
		if (content != null)
			System.out.println ("Content: '"+content+"'");
	}
	public void endElement (String name)
	{
		System.out.println ("End element: " + name);
		if (name.equalsIgnoreCase ("mixerpanelsettings"))
		{
			// A new settings object is built for each closing element, so with several in one file
			// loadXML returns the last.
			settings = new MixerPanelSettings ();
			settings.setSettings (panAmpPairs);
			if (listener != null)
				listener.handleNewXMLObject (name, settings);
		}
	}
	
	// test ----------------------------------------------------------
	public static void main (String [] args)
	{
		Frame f = new Frame ("test Loader");
		f.addWindowListener (new WindowAdapter ()
			{
				public void windowClosing (WindowEvent e)
				{
					System.exit (0);
				}
			});
		
		f.setSize (300, 200);
		f.setVisible (true);
		try
		{
			MixerPanelSettingsXMLLoader ldr = new MixerPanelSettingsXMLLoader ();
			MixerPanelSettings s = ldr.loadXML ("settings.xml");
			System.out.println (s);
		}
		catch (Exception e)
		{ System.out.println ("ERROR: " + e);
			System.exit(0);
		}
	}

}
