/*
 * Parses a score document with XMLReader, with this object as the reader's listener. Most tags
 * become an XMLCreatable that is given the tag's attributes, and its product is wired into the
 * score through currentMeasure, currentStaff, currentTrack and currentNote, which are left by
 * earlier tags. So a score tag must come before measures, a measure before its staves, a staff
 * before its tracks, and a track before its notes. Orchestra, mixer panel settings and note tags
 * go to sub-loaders, which own the reader until they call handleNewXMLObject. Registered listeners
 * are told each measure's number and the end of the score.
 */
package com.softsynth.jmsl.score;

import com.softsynth.util.XMLListener;
import com.softsynth.util.XMLReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Load a score from XML
 *
 */
public class ScoreXMLLoader implements XMLListener, NewXMLObjectListener
{
	Score score;
	Measure currentMeasure;
	Staff currentStaff;
	Track currentTrack;
	Note currentNote;
	Orchestra or;
	XMLReader xmlr;
	Vector scoreLoaderListeners = new Vector();
	/**
	 * Starts at 0 and is bumped before listeners hear it, so the first measure reports 1; nothing
	 * in this class resets it.
	 */
	private int measureNumber;

	public void addScoreLoaderListener(ScoreLoaderListener sl)
	{
		scoreLoaderListeners.addElement(sl);
	}

	public Score loadXML(String filename) throws IOException
	{
		return loadXML(new FileInputStream(filename));
	}

	public Score loadXML(URL fileURL) throws IOException
	{
		return loadXML(fileURL.openStream());
	}

	/**
	 * Returns whatever the last score tag set, which is null on a fresh loader if the document has
	 * no score tag; the reader is closed even when parsing throws.
	 */
	public Score loadXML(InputStream is) throws IOException
	{
		xmlr = new XMLReader(is);
		try
		{
			xmlr.setXMLListener(this);
			xmlr.parse();
		} finally
		{
			xmlr.close();
		}
		return score;
	}

	/**
	 * Tag names match case-insensitively, and note and interval share NoteXMLHandler. The root tag
	 * and unknown tags yield null, and beginElement then skips them.
	 */
	XMLCreatable newXMLCreatable(String elementName, Hashtable atts) throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		if (elementName.equalsIgnoreCase("score")){
			return new Score();
		} else if (elementName.equalsIgnoreCase("measure"))
		{
			return new Measure();
		}  else if (elementName.equalsIgnoreCase("staffspacing"))
		{
			return new StaffSpacingXMLHandler();
		} else if (elementName.equalsIgnoreCase("scoresection"))
		{
			return new ScoreSectionXMLHandler();
		} else if (elementName.equalsIgnoreCase("staff"))
		{
			return new StaffXMLHandler();
		} else if (elementName.equalsIgnoreCase("track"))
		{
			return new TrackXMLHandler();
		} else if (elementName.equalsIgnoreCase("note"))
		{
			return new NoteXMLHandler();
		} else if (elementName.equalsIgnoreCase("interval"))
		{
			return new NoteXMLHandler();
		} else if (elementName.equalsIgnoreCase("jmslscoredoc"))
		{
			System.out.println("JMSL Score Document");
			return null;
		} else
		{
			System.out.println("unrecognized XML tag: " + elementName);
			return null;
		}
	}

	private void notifyLoadingMeasure()
	{
		measureNumber++;
		for (Enumeration e = scoreLoaderListeners.elements(); e.hasMoreElements(); )
		{
			ScoreLoaderListener sl = (ScoreLoaderListener)e.nextElement();
			sl.loadingMeasure(measureNumber);
		}
	}

	private void notifyEndOfScore()
	{
		for (Enumeration e = scoreLoaderListeners.elements(); e.hasMoreElements(); )
		{
			ScoreLoaderListener sl = (ScoreLoaderListener)e.nextElement();
			sl.endOfScore();
		}
	}

	void handleNewScoreElement(String tagName, Object ob)
	{
		if (tagName.equalsIgnoreCase("score")){
			score = (Score)ob;
		} else if (tagName.equalsIgnoreCase("measure"))
		{
			notifyLoadingMeasure();
			currentMeasure = (Measure)ob;
			currentMeasure.setScore(score);
			currentMeasure.setScoreCollection(score.getScoreCollection());
			// Gives the measure one staff per score staff, so later staff tags can find theirs by
			// index.
			currentMeasure.addStaffs(score.getNumStaffs());
			// The width is read before addMeasure and restored after it, so the value from the XML
			// survives even if addMeasure changes it.
			double measureWidth = currentMeasure.getWidth();
			score.addMeasure(currentMeasure);
			currentMeasure.setWidth(measureWidth);
		} else if (tagName.equalsIgnoreCase("staffspacing"))
		{
			StaffSpacing st = (StaffSpacing)ob;
			score.setStaffSpacing(st.getIndex(), st);

		} else if (tagName.equalsIgnoreCase("scoresection"))
		{
			ScoreSection ss = (ScoreSection)ob;
			score.setScoreSection(ss.getName(), ss.getStart(), ss.getEnd());
		} else if (tagName.equalsIgnoreCase("staff"))
		{
			StaffXMLHandler sh = (StaffXMLHandler)ob;
			// A staff tag creates no staff; it configures the existing one at that index, and its
			// clef number indexes Clef.CLEF_ARRAY.
			currentStaff = currentMeasure.getStaff(sh.getIndex());
			currentStaff.setClef(Clef.CLEF_ARRAY[sh.getClef()]);
			currentStaff.setClefSetByHand(sh.getClefSetByHand());
			currentStaff.setInstrumentIndex(sh.getInstrumentIndex());
			currentStaff.setInsIndexSetByHand(sh.getInsIndexSetByHand());
		} else if (tagName.equalsIgnoreCase("track"))
		{
			TrackXMLHandler th = (TrackXMLHandler)ob;
			currentTrack = currentStaff.getTrack(th.getIndex());
			// Puts the insertion point back at 0 so the track's notes are inserted from its start.
			currentTrack.setInsertionIndex(0);
		} else if (tagName.equalsIgnoreCase("note"))
		{
			currentNote = (Note)ob;
			currentTrack.insertNote(currentNote);
		} else if (tagName.equalsIgnoreCase("interval"))
		{
			Note n = (Note)ob;
			// An interval joins the most recent note, so interval tags must follow the note they
			// belong to.
			currentNote.addInterval(n);
		} else
		{
			System.out.println("unrecognized XML tag: " + tagName);
		}
	}

	/**
	 * Begin parsing a tag. Orchestra, mixer panel settings and note tags are handed
	 * to a dedicated loader which becomes the reader's listener. Other tags create a
	 * new XMLCreatable of the matching type, which receives the tag's attributes.
	 */
	public void beginElement(String tagName, Hashtable atts, boolean empty)
	{
		try
		{
			if (tagName.equalsIgnoreCase("orchestra"))
			{
				// The sub-loader becomes the listener first, and the opening tag is then forwarded
				// so it also sees that tag's attributes.
				OrchestraXMLLoader ol = new OrchestraXMLLoader(xmlr, this);
				xmlr.setXMLListener(ol);
				ol.beginElement(tagName, atts, empty);
			} else if (tagName.equalsIgnoreCase("mixerpanelsettings"))
			{
				MixerPanelSettingsXMLLoader mpsh = new MixerPanelSettingsXMLLoader(xmlr, this);
				xmlr.setXMLListener(mpsh);
				mpsh.beginElement(tagName, atts, empty); // sets up the attribute for this element and reads it in
			} else if (tagName.equalsIgnoreCase("note"))
			{
				NoteXMLLoader ol = new NoteXMLLoader(xmlr, this);
				xmlr.setXMLListener(ol);
				ol.beginElement(tagName, atts, empty);
			} else
			{
				XMLCreatable xmlcr = newXMLCreatable(tagName, atts);
				if (xmlcr != null)
				{
					// pass each attribute to the creatable, then handle the created object
					Enumeration e = atts.keys();
					// A Hashtable yields keys in no fixed order, so a handler must not rely on
					// attribute order.
					while (e.hasMoreElements())
					{
						String s = (String)e.nextElement();
						xmlcr.handleAttribute(s, (String)atts.get(s));
					}
					// The object is created and placed at the opening tag, before any child tags
					// arrive, which is why children can find it through the current fields.
					handleNewScoreElement(tagName, xmlcr.create());
				}
			}
		} catch (ClassNotFoundException e)
		{
			// Failures are only printed; the tag is skipped and parsing goes on.
			System.out.println("Could not find class " + e);
		} catch (InstantiationException e)
		{
			System.out.println("Could not instantiate class " + e);
		} catch (IllegalAccessException e)
		{
			System.out.println("Could not instantiate class " + e);
		}
	}

	public void foundContent(String content)
	{
		if (content != null)
			System.out.println("Content: '" + content + "'");
	}

	public void endElement(String tagname)
	{
		if (tagname.equalsIgnoreCase("orchestra"))
		{
			score.getOrchestra().buildMixerPanel();
		}
		if (tagname.equalsIgnoreCase("score"))
		{
			notifyEndOfScore();
		}

	}

	// called by a sub-loader when it has built its object; the reader is then
	// handed back to this loader

	public void handleNewXMLObject(String tagname, Object o)
	{
		if (tagname.equalsIgnoreCase("orchestra"))
		{
			or = (Orchestra)o;
			score.setOrchestra(or);
			or.buildMixerPanel();
			// Setting the listener back is what lets the rest of the document reach this loader
			// again.
			xmlr.setXMLListener(this);
		} else if (tagname.equalsIgnoreCase("mixerpanelsettings"))
		{
			MixerPanelSettings mps = (MixerPanelSettings)o;
			// If no orchestra or mixer panel exists yet, the settings are dropped, so an orchestra
			// tag must come first.
			if (score.getOrchestra() != null)
			{
				if (score.getOrchestra().getMixerPanel() != null)
				{
					score.getOrchestra().getMixerPanel().setFromSettings(mps);
				}
			}
			xmlr.setXMLListener(this);
		} else if (tagname.equalsIgnoreCase("note"))
		{
			currentNote = (Note)o;
			currentTrack.insertNote(currentNote);
			Vector ve = currentNote.getIntervals();
			for (Enumeration e = ve.elements(); e.hasMoreElements(); )
			{
				Note n = (Note)e.nextElement();
				// Intervals built by the note loader are not inserted into the track themselves,
				// so each is told its track here.
				n.setTrack(currentTrack);
			}
			xmlr.setXMLListener(this);
		} else
		{
			System.out.println("handleNewXMLObject(), unrecognized XML tag: >" + tagname + "<");
		}
	}
}
