package com.softsynth.jmsl.score.musicglyphrenderers;

import com.softsynth.jmsl.score.MusicGlyphRenderer;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.PositionedGlyph;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class SonataMusicGlyphRenderer extends MusicGlyphRenderer
{

	public SonataMusicGlyphRenderer()
	{
	}

	@Override
	public String getFontName()
	{
        return glyphNames[22];
	}
    
	@Override
	public boolean render(String name, Object context, double x, double y, double size, Graphics g)
	{
		boolean result = false;
		PositionedGlyph pglyph;

		pglyph = selectGlyph(name, context, x, y, size);
		if (pglyph.getGlyph() != null) {
			setFont(size);
			Font savedFont = g.getFont();
			g.setFont(myFont);
			((Graphics2D) g).drawString(pglyph.getGlyph(), (float) pglyph.getX(), (float) pglyph.getY());

			debug(x, y, size, g, pglyph.getGlyph());

			g.setFont(savedFont);
			result = true;

		}
		return result;
	}

	@Override
	public PositionedGlyph selectGlyph(String name, Object context, double x, double y, double size)
	{
		String glyphString = null;

		String[] savedStringTable = BravuraMusicGlyphRenderer.getStringTable();

		if (name.equalsIgnoreCase(glyphNames[41])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[55])) {
			glyphString = "";
			x -= 2 * size;
		} else if (name.equalsIgnoreCase(glyphNames[48])) {
			glyphString = "";
			x -= 2 * size;
		} else if (name.equalsIgnoreCase(glyphNames[50])) {
			glyphString = "";
			x -= 2 * size;
		} else if (name.equalsIgnoreCase(glyphNames[44])) {
			glyphString = "";
			x -= 2 * size;
		} else if (name.equalsIgnoreCase(glyphNames[25])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[21])) {
			glyphString = "";
			x += 2 * size;
		} else if (name.equalsIgnoreCase(glyphNames[54])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[19])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[31])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[42])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[60])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[37])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[63])) glyphString = "";
        else if (name.equalsIgnoreCase(glyphNames[4])) glyphString = "";

		else if (name.equalsIgnoreCase(glyphNames[56])) {
			// no glyph for this name
		}
		else if (name.equalsIgnoreCase(glyphNames[8])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[15])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[0])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[45])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[17])) {
			x -= 6 * size;
			y -= 6 * size;
			glyphString = "";
		} else if (name.equalsIgnoreCase(glyphNames[57])) {
			glyphString = "";
			y += 6 * size;
		} else if (name.equalsIgnoreCase(glyphNames[40])) {
			glyphString = "";
			x += 3 * size;
		} else if (name.equalsIgnoreCase(glyphNames[49])) {
			x -= 3 * size;
			y -= 12 * size;
			glyphString = "";
		} else if (name.equalsIgnoreCase(glyphNames[28])) {
			x += 5 * size;
			y -= 15 * size;
			glyphString = "";
		} else if (name.equalsIgnoreCase(glyphNames[26])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[5])) glyphString = "";

		else if (name.equalsIgnoreCase(glyphNames[18])) {
			glyphString = "";
			y -= 12 * size;
		} else if (name.equalsIgnoreCase(glyphNames[6])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[2])) {
			x += 5 * size;
			y -= 5 * size;
			glyphString = "";

		} else if (name.equalsIgnoreCase(glyphNames[12])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[46])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[30])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[16])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[23])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[13])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[34])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[3])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[61])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[14])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[58])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[24])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[35])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[38])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[27])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[51])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[33])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[32])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[62])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[52])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[9])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[47])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[36])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[20])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[59])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[10])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[53])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[7])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[11])) glyphString = "";
		else if (name.equalsIgnoreCase(glyphNames[1])) {
			glyphString = "";
			y += size * 5;
		} else if (name.equalsIgnoreCase(glyphNames[43])) {
			glyphString = "";
			y += size * 5;
		} else if (name.equalsIgnoreCase(glyphNames[29])) {
			glyphString = "";
			y += 12 * size;
		} else if (name.equalsIgnoreCase(glyphNames[39])) {
			glyphString = "";
			y += 6 * size;
		}

		PositionedGlyph retGlyph = new PositionedGlyph(glyphString, x, y);
		if (Note.getStringTable() == null)  // make sure a string table exists
			BravuraMusicGlyphRenderer.setStringTable(new String[2]);

		return retGlyph;
	}

	private static final String glyphNames[];

	// decodes the glyph name table from its two encoded parts
	static {
		String[] table = new String[64];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		int key = 1;
		boolean secondPart = false;
		while (dataLength > 0) {
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			char[] chars = chunk.toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 96;
						break;
					case 1:
						mask = 64;
						break;
					case 2:
						mask = 119;
						break;
					case 3:
						mask = 34;
						break;
					case 4:
						mask = 78;
						break;
					case 5:
						mask = 13;
						break;
					default:
						mask = 61;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			table[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0007';
			pos = -1;
			key = 115;
			secondPart = true;
		}
		glyphNames = table;
	}
	
}
