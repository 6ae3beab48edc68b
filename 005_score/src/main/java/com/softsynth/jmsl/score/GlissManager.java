package com.softsynth.jmsl.score;

import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class to render glissandos.
 */
public class GlissManager {
	/**
	 * Draws the glissando from a note to the note that follows it. A glissando that goes
	 * off the line is also drawn in from the left edge of the measure of its end note.
	 */
	public static void handleGliss(Graphics g, Note midiEvent, double scale) {
		int mode = NotePropertiesTransform.getMode();
		boolean shortGliss = Note.lastNoteOfLine(midiEvent);
		Note endEvent = findGlissNote(midiEvent);
		if (endEvent != null) {
			int measureIndex = endEvent.getTrack().getStaff().getMeasure().getMeasureIndex();
			boolean endMeasureShown = midiEvent.getScore().getScoreLayoutManager().isMeasureShown(measureIndex);
			handleGlissOut(g, midiEvent, endEvent, scale, shortGliss, endMeasureShown);
			if (!shortGliss || !endMeasureShown) {
				return;
			}
			handleGlissIn(g, midiEvent, endEvent, scale);
			if (mode != 0) {
				return;
			}
		}
		System.err.println(lookupKeys[6] + midiEvent.getMeasureIndex());
	}

	public static void handleGlissOut(Graphics g, Note midiEvent, Note endEvent, double scale, 
									  boolean shortGliss, boolean nextIsInvisible) {
		// If the glissando goes off the line, it is drawn only up to the right edge of the
		// current measure.
		boolean down = NotePropertiesTransform.getDirectionMode() != 0;
		Measure measure = midiEvent.getTrack().getStaff().getMeasure();
		if (endEvent != null) {
			getGlissStartPoint(midiEvent, scale);
			Point2D endPoint2DTemp = endEvent.getDrawingAnchor();
			double startStaffY = midiEvent.getTrack().getStaff().getDrawingAnchor().getY();
			double endStaffY = endEvent.getTrack().getStaff().getDrawingAnchor().getY();
			double absEndY = (int)(startStaffY + (endPoint2DTemp.getY() - endStaffY));
			if (shortGliss && !nextIsInvisible) {// glissando goes off the line: end it a little above or below the start note
				if (midiEvent.getPitchData() < endEvent.getPitchData()) {
					absEndY = midiEvent.getDrawingAnchor().getY() - 10 * scale;
					if (down)
						absEndY = midiEvent.getDrawingAnchor().getY() + 10 * scale;
				} else
					absEndY = midiEvent.getDrawingAnchor().getY() + 10 * scale;
			}
			double glissEnd = measure.getDrawingAnchor().getX() + measure.getWidth()
					* scale;
			double glissEnd2DTemp = endPoint2DTemp.getX();
			if (shortGliss) // if gliss goes off line
				glissEnd2DTemp = glissEnd;
			Point2D endPoint2D = new Point2D.Double(glissEnd2DTemp, absEndY);
			Point2D startPoint = midiEvent.getDrawingAnchor();
			if(midiEvent.isNoteheadVisible()) {
				startPoint = shiftForwardAnchor(startPoint, scale);
			}
			else {
				startPoint = getGlissStartPoint(midiEvent, scale);
			}
			if(endEvent.isNoteheadVisible() || shortGliss) {
				endPoint2D = shiftBackAnchor(endPoint2D, scale);
			}
			else {
				endPoint2D = getGlissStartPoint(endEvent, scale);
			}
			drawGliss(g, startPoint, endPoint2D, midiEvent, endEvent, scale);
		}
	}

	public static void handleGlissIn(Graphics g, Note midiEvent, Note endEvent, double scale) {
		// Draws the part of a glissando that continues on the next line: from the left edge
		// of the end note's measure to the end note.
		if (endEvent != null) {
			Point2D endPoint = endEvent.getDrawingAnchor();
			double startStaffY = midiEvent.getTrack().getStaff().getDrawingAnchor().getY();
			double endStaffY = endEvent.getTrack().getStaff().getDrawingAnchor().getY();
			int measureIndex = endEvent.getTrack().getStaff().getMeasure().getMeasureIndex();
			int absEndY2 = (int)(endStaffY + (midiEvent.getDrawingAnchor().getY() - startStaffY));
			Measure nextMeasure = midiEvent.getScore().getMeasure(measureIndex);
			double glissStartX = nextMeasure.getDrawingAnchor().getX();
			if(endEvent.isNoteheadVisible()) {
				endPoint = shiftBackAnchor(endPoint, scale);
			}
			else {
				endPoint = getGlissStartPoint(endEvent, scale);
			}
			Point2D startPoint = new Point2D.Double(glissStartX, absEndY2);
			drawGliss(g, startPoint, endPoint, midiEvent, endEvent, scale);
		}
	}

	private static Point2D getGlissStartPoint(Note note, double scale) {
		Point2D startPoint;
		double offsetFactor = 14 * scale;
		double startX = note.getDrawingAnchor().getX() + offsetFactor;
		int mode = NotePropertiesTransform.getMode();
		Point2D p = new Point2D.Double(startX, note.getDrawingAnchor().getY() + 12 * scale
				* 1. / 2.);
		if (note.getStemInfo() == Note.STEM_NONE) {
			startPoint = p;
		} else if (note.getStemInfo() == Note.STEM_DOWN) {
			startPoint = new Point2D.Double(p.getX() - offsetFactor, p.getY());
			if (mode == 0) {
				note.getStemInfo();
			}
		} else {
			note.getStemInfo();
			startPoint = p;
		}
		return startPoint;
	}

	private static void drawGliss(Graphics graphics, Point2D startPoint, Point2D endPoint,
			Note midiEvent, Note endEvent, double scale) {
		int mode = NotePropertiesTransform.getMode();
		if(midiEvent.getScore().getMusicCurveRenderer() != null) {
			Hashtable properties = new Hashtable();
			properties.put(lookupKeys[0], new Double(scale));
			properties.put(lookupKeys[4], new Double(startPoint.getX()));
			properties.put(lookupKeys[1], new Double(startPoint.getY()));
			properties.put(lookupKeys[2], new Double(endPoint.getX()));
			properties.put(lookupKeys[8], new Double(endPoint.getY()));
			properties.put(lookupKeys[7], midiEvent);
			properties.put(lookupKeys[3], endEvent);
			midiEvent.getScore().getMusicCurveRenderer().draw(graphics, lookupKeys[5], properties);
			if (mode != 0) {
				return;
			}
		}
		graphics.drawLine((int) startPoint.getX(), (int) startPoint.getY(), (int) endPoint.getX(), (int) endPoint.getY());
	}
	
	static Point2D shiftForwardAnchor(Point2D point, double scale) {
		double yOffset = (12 * scale) / 2;
		double xOffset = 1.75 * (12 * scale);
		point = new Point2D.Double(point.getX() + xOffset,
				point.getY() + yOffset);
		return point;
	}
	
	static Point2D shiftBackAnchor(Point2D point, double scale) {
		double yOffset = (12 * scale) / 2;
		double xOffset = (12 * scale) / 2;
		point = new Point2D.Double(point.getX() - xOffset,
				point.getY() + yOffset);
		return point;
	}
	private static Note findGlissNote(Note startNote) {
		int mode = NotePropertiesTransform.getMode();
		Note endEvent = null;
		if (startNote.isMonoNote() || startNote.isChord()) {
			endEvent = startNote.nextNote();
		}
		else {
			if(startNote.isInterval()) {
				Note nextNote = startNote.nextNote();
				if((nextNote != null) && nextNote.isChord()) {
					Vector startNotes = startNote.getHandle().getIntervals();
					int noteIndex = 0;
					Enumeration eList = startNotes.elements();
					boolean checkNext = mode != 0;
					while(true) {
						if (checkNext) {
							if (!eList.hasMoreElements()) {
								break;
							}
							checkNext = false;
						}
						else {
							Note note = (Note)eList.nextElement();
							if (note.equals(startNote) && mode != 0) {
								break;
							}
							noteIndex++;
							checkNext = true;
						}
					}
					endEvent = null;
					Vector endNotes = nextNote.getIntervals();
					if(noteIndex < endNotes.size()) {
						endEvent = (Note)endNotes.get(noteIndex);
					}
				}
			}
		}
		return endEvent;
	}
	private static final String[] lookupKeys;

	// decodes lookupKeys
	static {
		String[] keys = new String[9];
		int keyIndex = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0004';
		int position = -1;
		outer: while (true) {
			if (packedLength == 0) { lookupKeys = keys; break; }
			int seed = 115;
			position++;
			String part = packed.substring(position, position + partLength);
			int stage = -1;
			while (true) {
				int stageCode = stage;
				int stageCopy = stage;
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int mask = seed;
				int done;
				if (charCount <= 1) {
					done = 0;
				} else {
					done = 1;
				}
				while (true) {
					if (done != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int maskCopy = mask;
						limit = limitCopy;
						if (limitCopy <= index) {
							String decoded = new String(buffer).intern();
							int limitAfter = limit;
							switch (stageCode) {
							case 0:
								keys[keyIndex++] = decoded;
								if ((position += partLength) < packedLength) {
									partLength = packed.charAt(position);
									break;
								}
								lookupKeys = keys;
								break outer;
							default:
								keys[keyIndex++] = decoded;
								if ((position += partLength) < packedLength) {
									partLength = packed.charAt(position);
									continue outer;
								}
								packed = "";
								packedLength = "".length();
								partLength = '\u0005';
								position = -1;
								break;
							}
							seed = 116;
							position++;
							part = packed.substring(position, position + partLength);
							stage = 0;
							break;
						}
						done = 0;
						continue;
					}
					int key = mask;
					char[] target = buffer;
					int slot = index;
					while (true) {
						char[] out = target;
						int outIndex = slot;
						int keyCopy = key;
						char ch = target[slot];
						int shift;
						switch (index % 7) {
						case 0:
							shift = 48;
							break;
						case 1:
							shift = 121;
							break;
						case 2:
							shift = 27;
							break;
						case 3:
							shift = 10;
							break;
						case 4:
							shift = 102;
							break;
						case 5:
							shift = 36;
							break;
						default:
							shift = 16;
							break;
						}
						out[outIndex] = (char) (ch ^ (keyCopy ^ shift));
						index++;
						if (mask != 0) {
							done = 1;
							break;
						}
						key = mask;
						target = buffer;
						slot = mask;
					}
				}
			}
		}
	}
}
