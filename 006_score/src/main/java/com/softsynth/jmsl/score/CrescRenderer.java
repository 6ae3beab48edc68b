/*
 * Draws crescendo and decrescendo hairpins for a run of notes through java.awt.Graphics. Both
 * public entry points use one walker. It first checks whether any note is multi-track and picks a
 * staff placement. It then collects a start x, an end x and a vertical extent note by note, and
 * draws one hairpin each time a segment closes, resetting for the next. A hairpin that crosses a
 * line break is therefore drawn as separate pieces, cut near the measure edges, with every pixel
 * offset multiplied by scale.
 */
package com.softsynth.jmsl.score;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Renders le crescendos and le decrescendos
 */
public class CrescRenderer {

	/**
	 * Filled once by the static block below.
	 */
	public static final String copyright;

	// decode the stored string
	static {
		// Each char is XORed with a key picked by its position modulo 5, so positions 0, 5, 10 and
		// so on share the first key.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 125;
				break;
			case 1:
				key = 112;
				break;
			case 2:
				key = 43;
				break;
			case 3:
				key = 60;
				break;
			default:
				key = 45;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		copyright = new String(chars).intern();
	}

	public static void renderCresc(Graphics g, double scale, Vector notes) {
		drawHairpins(g, scale, notes, true);
	}

	public static void renderDecresc(Graphics g, double scale, Vector notes) {
		drawHairpins(g, scale, notes, false);
	}

	private static void drawHairpins(Graphics g, double scale, Vector notes,
			boolean cresc) {
		boolean isFirstIteration = true;
		int startX = -1, endX = -1;
		// In AWT coordinates y grows downward, so highestNote ends up as the largest y (lowest on
		// screen) and lowestNote as the smallest.
		int highestNote = Integer.MIN_VALUE, lowestNote = Integer.MAX_VALUE;
		boolean startsOnNewLine = false, endsOnLine = false;

		// top staff or bottom staff?
		boolean topStaff;
		boolean multiTrack = false;
		Object obj;

		// look for multiple tracks
		Enumeration e = notes.elements();
		while (e.hasMoreElements()) {
			obj = e.nextElement();
			if (NoteFactory.isMultiTrack((Note) obj)) {
				multiTrack = true;
			}

			if (Note.loopFlag)
				break;
		}

		// top staff or bottom staff?
		if (multiTrack) {
			topStaff = false;
			e = notes.elements();
			while (e.hasMoreElements()) {
				Note n = (Note) e.nextElement();
				if (n.getTrack().getTrackIndex() < (n.getTrack().getStaff()
						.size() / 2)) {
					topStaff = false;
					if (!Note.loopFlag)
						continue;
				}
				topStaff = true;

				if (Note.loopFlag)
					break;
			}
		} else {
			topStaff = false;
		}

		e = notes.elements();
		while (e.hasMoreElements()) {
			Note n = (Note) e.nextElement();

			if (isFirstIteration) {
				// The hairpin starts 12*scale right of the segment's first note, e.g. 18 px at
				// scale 1.5; endX defaults to that note's own x so a one-note segment still has an
				// end.
				startX = n.getDrawingAnchor().x
						+ (int) (12.0 * scale);
				endX = n.getDrawingAnchor().x; // default
				highestNote = n.getDrawingAnchor().y;
				lowestNote = n.getDrawingAnchor().y;
				isFirstIteration = false;
				startsOnNewLine = false;
				endsOnLine = false;

				if (Note.loopFlag) {
					endX = n.getDrawingAnchor().x;
				}
			} else {
				endX = n.getDrawingAnchor().x;
			}

			if (n.getDrawingAnchor().y > highestNote) {
				highestNote = n.getDrawingAnchor().y;
			}
			if (n.getDrawingAnchor().y < lowestNote) {
				lowestNote = n.getDrawingAnchor().y;
			}

			// When the hairpin runs past the line's last note, its end is stretched to 5 px before
			// the measure's right edge, e.g. anchor x 100, width 200, scale 0.5 gives 195;
			// endsOnLine then keeps the right end open.
			if (Note.lastNoteOfLine(n)) {
				// this is the last note on a line, but the cresc continues
				// beyond
				if ((cresc && n.getCrescOut())
						|| (!cresc && n.getDecrescOut()))

				{
					Measure m = n.getTrack().getStaff().getMeasure();
					endX = m.getDrawingAnchor().x + (int) (m.getWidth() * scale)
							- 5;

					endsOnLine = true;
				}
			}

			// A hairpin carried over from the previous line starts 5 px into the measure, and
			// startsOnNewLine keeps that end open.
			if (Note.firstNoteOfLine(n)) {
				// this is the first note on a line, but the cresc started prior
				// to this
				if ((cresc && n.getCrescIn())
						|| (!cresc && n.getDecrescIn())

				) {
					Measure m = n.getTrack().getStaff().getMeasure();
					startX = m.getDrawingAnchor().x + 5;

					startsOnNewLine = true;
				}
			}

			// A segment closes at the end of a line or at a note the marking does not flow out of,
			// and only once both x values are set.
			if ((Note.lastNoteOfLine(n) || ((cresc && !n.getCrescOut()) || (!cresc && !n
					.getDecrescOut())))
					&& startX != -1 && endX != -1) {

				int y;
				Staff st = n.getTrack().getStaff();

				y = (int) (st.levelOfTopLine() + (108.0 * scale));
				y = Math.max(y, (int) (highestNote + (36.0 * scale)));

				// In a multi-track part flagged as the top staff, the hairpin goes above instead,
				// at the higher of the top line or 48*scale above the highest-drawn note.
				if (multiTrack && topStaff) {
					y = Math.min(st.levelOfTopLine(), (int) (lowestNote - (48.0 * scale)));
				}

				drawHairpin(g, scale, startX, y, endX, startsOnNewLine,
						endsOnLine, cresc);

				// Makes the next note open a new segment with fresh x and y bounds.
				isFirstIteration = true;
			}

			if (Note.loopFlag)
				break;
		}
	}
	/**
	 * Draws two lines spreading from a shared point out to yLevel minus and plus 12*scale. When
	 * the hairpin continues from or to another line, the narrow end is opened to plus and minus
	 * 6*scale, so a split hairpin does not look closed at the break.
	 */
	private static void drawHairpin(Graphics g, double scale, int startX,
			int yLevel, int endX, boolean drawTopAnglebrace,
			boolean drawBottomAnglebrace, boolean cresc) {
		int beginX;
		int beginY1;
		int beginY2;
		int endY1;
		int endY2;

		int yOffset = 12;

		// draw angle braces
		beginX = startX;
		beginY1 = yLevel;
		beginY2 = yLevel;
		endY1 = (int) (beginY1 - yOffset * scale);
		endY2 = (int) (beginY2 + yOffset * scale);

		if ((drawTopAnglebrace && cresc) || (drawBottomAnglebrace && !cresc)) {
			beginY1 -= (int) (yOffset * scale * .5);
			beginY2 += (int) (yOffset * scale * .5);
		}

		// After the swap the narrow end lies at endX, so a decrescendo closes to the right.
		if (!cresc) {
			// swap the x's on a decrescendo
			int temp = beginX;
			beginX = endX;
			endX = temp;
		}

		g.setColor(Color.black);
		g.drawLine(beginX, beginY1, endX, endY1);
		g.drawLine(beginX, beginY2, endX, endY2);

	}
}
