/*
 * Draws crescendo and decrescendo wedges under or over a run of notes. drawWedges walks the notes
 * and splits them into wedge segments. A segment ends at the last note of a line or at a note that
 * does not connect to the right. For each segment it works out the start and end x and a y level,
 * then passes them to drawWedgeLine. drawWedgeLine either hands the geometry to the score's music
 * curve renderer as a keyed table or draws the two wedge lines itself.
 */
package com.softsynth.jmsl.score;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CrescRenderer
{

	
	private static final String decodedStrings[];
	public static final String copyright;

	static {
		// Each chunk becomes a string by XOR-ing every char with key ^ mask, where mask cycles
		// through seven values by char position; once the first source is used up, the loop
		// restarts once on a second source with its own chunk length and key, then stops.
		java.lang.String strings[] = new java.lang.String[10];
		int count = 0;
		java.lang.String packed = "";
		int packedLength = packed.length();
		int chunkLength = 7;
		int pos = -1;
		int key = 49;
		boolean secondPart = false;

		// each following chunk is preceded by its length
		while (true)
		{
			pos++;
			char chars[] = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 121;
						break;
					case 1:
						mask = 28;
						break;
					case 2:
						mask = 122;
						break;
					case 3:
						mask = 56;
						break;
					case 4:
						mask = 108;
						break;
					case 5:
						mask = 96;
						break;
					default:
						mask = 126;
						break;
				}
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength)
			{
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = 5;
			pos = -1;
			key = 12;
			secondPart = true;
		}
		decodedStrings = strings;
		copyright = decodedStrings[9];
	}


	/**
	* Draws crescendo wedges for the given notes.
	*/
	public static void renderCresc(Graphics g, double scaler, Vector entries)
	{
		drawWedges(g, scaler, entries, true);
	}
	/**
	 * Same walk as renderCresc, but it tests the decresc in/out flags and the wedge narrows to the
	 * right.
	 */
	public static void renderDecresc(Graphics g, double scaler, Vector entries)
	{
		drawWedges(g, scaler, entries, false);
	}
	private static void drawWedges(Graphics g, double scaler, Vector entries, boolean isCresc)
	{
		// Set if any note in entries is multi-track; only then are placement and the track's wedge
		// shift used.
		boolean multiTrack = false;
		int flowFlag = NotePropertiesTransform.getFlowFlag();
		Enumeration enumeration = entries.elements();
		// with the flag cleared, the first element is read before any check
		boolean checked = flowFlag != 0;
		while(!checked || enumeration.hasMoreElements())
		{
			checked = true;
			if(NoteFactory.isMultiTrack((Note)enumeration.nextElement()))
				multiTrack = true;
		}
		// 1 puts the wedge above the staff, 2 below it
		int placement = 2;
		if(multiTrack)
		{
			// Each pass overwrites placement, so the last note in entries decides: with the flag
			// set, a bottom-track note keeps the wedge below and any other note puts it above.
			Enumeration fac = entries.elements();
			checked = flowFlag != 0;
			while(!checked || fac.hasMoreElements())
			{
				checked = true;
				if(((Note)fac.nextElement()).getTrack().isBottomTrack() && flowFlag != 0)
					placement = 2;
				else
					placement = 1;
			}
		}
		// startWedge means the next note opens a new wedge; -1 marks an x that is not yet set.
		boolean startWedge = true;
		double xPos = -1D;
		double x2Pos = -1D;
		// Start at the int range bounds, but both are reset from the first note of every wedge.
		double maxY = -2.147483648E09;
		double minY = 2.147483647E09;
		boolean firstOnLine = false;
		boolean lastOnLine = false;
		Note prevNote = null;
		Enumeration entriesEnum = entries.elements();
		while(entriesEnum.hasMoreElements())
		{
			Note note = (Note)entriesEnum.nextElement();
			if(startWedge)
			{
				// The start x is the first note's anchor plus 12*scaler truncated to int, e.g.
				// scaler 1.5 gives anchor + 18; prevNote keeps this first note for its track shift
				// and its score.
				xPos = note.getDrawingAnchor().getX() + (int)(12.0 * scaler);
				maxY = note.getDrawingAnchor().getY();
				minY = note.getDrawingAnchor().getY();
				startWedge = false;
				firstOnLine = false;
				lastOnLine = false;
				prevNote = note;
			}
			// The end x follows each note taken, so it rests on the last note of the segment.
			x2Pos = note.getDrawingAnchor().getX();
			if(note.getDrawingAnchor().getY() > maxY)
				maxY = note.getDrawingAnchor().getY();
			if(note.getDrawingAnchor().getY() < minY)
				minY = note.getDrawingAnchor().getY();
			if(Note.lastNoteOfLine(note) && (isCresc && note.getCrescOut() || !isCresc && note.getDecrescOut()))
			{
				Measure meas = note.getTrack().getStaff().getMeasure();
				// A wedge carried on to the next line runs to the measure's right edge less 5,
				// e.g. anchor x 400, width 200 and scaler 1.5 give 400 + 300 - 5 = 695.
				x2Pos = meas.getDrawingAnchor().getX() + (int)(meas.getWidth() * scaler) - 5D;
				lastOnLine = true;
			}
			if(Note.firstNoteOfLine(note) && (isCresc && note.getCrescIn() || !isCresc && note.getDecrescIn()))
			{
				Measure meas = note.getTrack().getStaff().getMeasure();
				// A wedge carried in from the previous line starts 5 past the measure's left edge
				// instead of after the note.
				xPos = meas.getDrawingAnchor().getX() + 5D;
				firstOnLine = true;
			}
			boolean wontBeConnectedOnTheRight = isCresc && !note.getCrescOut() || !isCresc && !note.getDecrescOut();
			// After drawing, startWedge makes the following note begin a fresh segment.
			if((Note.lastNoteOfLine(note) || wontBeConnectedOnTheRight) && xPos != -1D && x2Pos != -1D)
			{
				Staff staff = note.getTrack().getStaff();
				int yPosX = Math.max((int)(staff.levelOfTopLine() + 108.0 * scaler), (int)(maxY + 36.0 * scaler));
				if(multiTrack && placement == 1)
					yPosX = Math.min((int)staff.levelOfTopLine(), (int)(minY - 48.0 * scaler));
				if(multiTrack)
				{
					Track tr = prevNote.getTrack();
					yPosX = (int)(yPosX + tr.getWedgeShiftY() * scaler);
				}
				drawWedgeLine(g, scaler, xPos, yPosX, x2Pos, firstOnLine, lastOnLine, isCresc, prevNote, note);
				startWedge = true;
			}
		}
	}

	/**
	 * Lines run from the narrow end at x1 to the wide end at xPos2, where the opening is
	 * 24*scaler.
	 */
	private static void drawWedgeLine(Graphics g, double scaler, double x1, double yPos, double xPos2, boolean firstOnLine, boolean lastOnLine, boolean isCresc, Note prevNote, Note note)
	{
		int flowFlag = NotePropertiesTransform.getFlowFlag();
		double y1 = yPos;
		double y2 = yPos;
		// The narrow end is opened when the wedge continues from or to another line: with scaler
		// 1, y1 = yPos - 6 and y2 = yPos + 6 instead of a point.
		boolean angleThis = firstOnLine && isCresc || lastOnLine && !isCresc;
		if(angleThis)
		{
			y1 -= (double)(int)(12.0 * scaler * 0.5);
			y2 += (double)(int)(12.0 * scaler * 0.5);
		}
		if(!isCresc)
		{
			double x = x1;
			x1 = xPos2;
			xPos2 = x;
		}
		// Scaler, both x ends, yPos, both line flags and both notes go in under keys from
		// decodedStrings, and the name picks the cresc or decresc entry; with the flag set the
		// plain lines below are skipped.
		if(prevNote.getScore().getMusicCurveRenderer() != null)
		{
			Hashtable params = new Hashtable();
			java.lang.String key = decodedStrings[3];
			params.put(key, new Double(scaler));
			key = decodedStrings[2];
			params.put(key, new Double(x1));
			key = decodedStrings[6];
			params.put(key, new Double(xPos2));
			key = "";
			params.put(key, new Double(yPos));
			key = decodedStrings[1];
			params.put(key, new Boolean(firstOnLine));
			key = decodedStrings[4];
			params.put(key, new Boolean(lastOnLine));
			key = decodedStrings[5];
			params.put(key, prevNote);
			key = decodedStrings[7];
			params.put(key, note);
			java.lang.String name = decodedStrings[0];
			if(isCresc)
				name = decodedStrings[8];
			prevNote.getScore().getMusicCurveRenderer().draw(g, name, params);
			if(flowFlag != 0)
				return;
		}
		// The plain wedge is two black lines whose wide ends lie 12*scaler above and below yPos.
		g.setColor(Color.black);
		((Graphics2D)g).draw(new Line2D.Double(x1, y1, xPos2, yPos - 12.0 * scaler));
		((Graphics2D)g).draw(new Line2D.Double(x1, y2, xPos2, yPos + 12.0 * scaler));
	}
}
