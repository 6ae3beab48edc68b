package com.softsynth.jmsl.score.musicglyphrenderers;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.score.MusicGlyphRenderer;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.PositionedGlyph;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class BravuraMusicGlyphRenderer extends MusicGlyphRenderer {
    
    private boolean enabled = false;
   
    public BravuraMusicGlyphRenderer(){
        initFontScale();
    }

    private void initFontScale() {
        setFont_size_normalization_factor(4d);
        if(JMSL.isMac()){
            setFont_size_normalization_factor(4d);
        }
    }
    
// Bravura font glyph names
    private static String[] stringTable;
    private static final String[] glyphNames;

    @Override
    public String getFontName(){
        if (getBaseFont() != null) {
            return getBaseFont().getFontName();
        }
        return glyphNames[70]; // TODO is this what we want to do here ?
    }
    
    @Override
    public PositionedGlyph selectGlyph(String glyphName_in, Object obj,
            double x, double y, double dastaffPosition) {

        String result = null;
        String[] st = getStringTable();
        
        lookup: {
            if (glyphName_in.equalsIgnoreCase(glyphNames[36])) {
                result = "";
                x -= 1 * dastaffPosition;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[34])) {
                result = "";
                x -= 2 * dastaffPosition;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[0])) {
                result = "";
                x -= 2 * dastaffPosition;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[90])) {
                result = "";
                x -= 2 * dastaffPosition;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[55])) {
                result = "";
                x -= 2 * dastaffPosition;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[61])) {
                result = "";
                y += 42 * dastaffPosition;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[57])) {
                result = "";
                y -= 43.2 * dastaffPosition;
                x += 14 * dastaffPosition;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[14])) {
                result = "";
                y += 42 * dastaffPosition;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[12])) {
                result = "";
                y -= 43.2 * dastaffPosition;
                x += 14 * dastaffPosition;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[10])) {
                result = "";
                y += 33 * dastaffPosition;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[2])) {
                result = "";
                y -= 39.0 * dastaffPosition;
                x += 14 * dastaffPosition;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[17])) {
                result = "";
                y += 24 * dastaffPosition;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[37])) {
                result = "";
                y -= 30.0 * dastaffPosition;
                x += 14 * dastaffPosition;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[22])) {
                result = "";
                y += 14.399999999999999 * dastaffPosition;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[75])) {
                result = "";
                y -= (18 * 1) * dastaffPosition;
                x += 14 * dastaffPosition;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[7])) {
                result = "";
                y += 7.199999999999999 * dastaffPosition;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[49])) {
                result = "";
                y -= (18 * 0.5) * dastaffPosition;
                x += 14 * dastaffPosition;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[87])) {
                result = "";
                y += 0.5 * dastaffPosition ;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[44])) {
                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[32])) {
                result = "";
                x -= 3*dastaffPosition;
                y += 0.5 * dastaffPosition ;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[62])) {
                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[88])) {
                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[47])) {
                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[56])) {
                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[67])) {
                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[81])) {
                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[76])) {
                result = "";
            } else {
            if (glyphName_in.equalsIgnoreCase(glyphNames[77])) { 
                if (obj instanceof Note){
                    if(((Note)obj).getStemInfo() == Note.STEM_UP){
                        result = "";
                    } else {
                        result = "";
                    }
                    break lookup;
                }   
                if(st != null){
                    break lookup;
                }
                // missing string table: reset it and continue with the remaining lookups
                Note.setStringTable(new String[1]);
            }
            if (glyphName_in.equalsIgnoreCase(glyphNames[41])) {
                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[68])) {
                y -= 5*dastaffPosition ;
                x -= 6*dastaffPosition ;
                result = "";

            } else if (glyphName_in.equalsIgnoreCase(glyphNames[82])) {
                result = "";

            } else if (glyphName_in.equalsIgnoreCase(glyphNames[53])) {
                result = "";
                y -= 6*dastaffPosition ;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[71])) {
                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[63])) {
                x -= 6*dastaffPosition;
                y -= 6*dastaffPosition ;

                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[59])) {
                x += 2*dastaffPosition ;

                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[25])) {
                x += 2*dastaffPosition ;
                y -= 15*dastaffPosition ;

                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[69])) {
                y -= 11*dastaffPosition ;

                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[72])) {
                y -= 15*dastaffPosition ;

                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[65])) {
                x += 5*dastaffPosition ;
                y -= 10*dastaffPosition ;

                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[11])) {
                x += 5*dastaffPosition ;
                y -= 17*dastaffPosition ;

                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[3])) {
                x += 1*dastaffPosition ;
                y -= 14*dastaffPosition ;

                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[79])) {
                x += 1*dastaffPosition ;
                y -= 14*dastaffPosition ;

                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[18])) {
                x += 1*dastaffPosition ;
                y -= 5*dastaffPosition ;

                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[66])) {
                x += 1*dastaffPosition ;
                y -= 14*dastaffPosition ;

                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[30])) {
                x += 1*dastaffPosition ;
                y -= 8*dastaffPosition ;

                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[58])) {
                x += 1*dastaffPosition ;
                y -= 14*dastaffPosition ;

                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[5])) {
                result = "";
                y -= 14*dastaffPosition ;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[64])) {
                result = "";
                y -= 25*dastaffPosition ;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[45])) {
                result = "";
                y = y - 12*dastaffPosition - 25*dastaffPosition ;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[80])) {
                result = "";
                y -= 36*dastaffPosition ;
            }else if (glyphName_in.equalsIgnoreCase(glyphNames[39])) {
                result = "";
                y -= 26*dastaffPosition ;
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[86])) {
                x += 5*dastaffPosition ;
                y -= 5*dastaffPosition ;

                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[31])) {
                result = "";

            } else if (glyphName_in.equalsIgnoreCase(glyphNames[38])) {
                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[40])) {
                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[26])) {
                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[29])) {
                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[89])) {
                result = "";
            } else if (glyphName_in.equalsIgnoreCase(glyphNames[84])) {
                result = "";
            }
            else if (glyphName_in.equalsIgnoreCase(glyphNames[19])) {

                result = "";

            }
            else if (glyphName_in.equalsIgnoreCase(glyphNames[33])) {

                result = "";

            }
            else if (glyphName_in.equalsIgnoreCase(glyphNames[42])) {

                result = "";

            }
            else if (glyphName_in.equalsIgnoreCase(glyphNames[35])) {

                result = "";

            }
            else if (glyphName_in.equalsIgnoreCase(glyphNames[23])) {

                result = "";

            }
            else if (glyphName_in.equalsIgnoreCase(glyphNames[15])) {

                result = "";

            }
            else if (glyphName_in.equalsIgnoreCase(glyphNames[60])) {

                result = "";

            }
            else if (glyphName_in.equalsIgnoreCase(glyphNames[24])) {

                result = "";

            }
            else if (glyphName_in.equalsIgnoreCase(glyphNames[8])) {

                result = "";
            }

            else if (glyphName_in.equalsIgnoreCase(glyphNames[50])) {

                result = "";

            }
            else if (glyphName_in.equalsIgnoreCase(glyphNames[1])) {
                result = "";

            }
            else if (glyphName_in.equalsIgnoreCase(glyphNames[91])) {

                result = "";

            }
            else if (glyphName_in.equalsIgnoreCase(glyphNames[13])) {

                result = "";

            }
            else if (glyphName_in.equalsIgnoreCase(glyphNames[16])) {

                result = "";

            }

            else if (glyphName_in.equalsIgnoreCase(glyphNames[9])) {
                result = "";

            }
            else if (glyphName_in.equalsIgnoreCase(glyphNames[48])) {
                result = "";

            }
            else if (glyphName_in.equalsIgnoreCase(glyphNames[85])) {
                result = "";
            }

            else if (glyphName_in.equalsIgnoreCase(glyphNames[4])) {
                result = "";

            }

            else if (glyphName_in.equalsIgnoreCase(glyphNames[83])) {

                result = "";

            }

            else if (glyphName_in.equalsIgnoreCase(glyphNames[20])) {

                result = "";

            }

            else if (glyphName_in.equalsIgnoreCase(glyphNames[54])) {

                result = "";

            }
            else if (glyphName_in.equalsIgnoreCase(glyphNames[73])) {
                result = "";
                y += dastaffPosition * 5;
            }
            else if (glyphName_in.equalsIgnoreCase(glyphNames[27])) {
                result = "";
                y += (5) * dastaffPosition;
            }
            else if (glyphName_in.equalsIgnoreCase(glyphNames[46])) {
                result = "";
                y += (12) * dastaffPosition;
            }
            else if (glyphName_in.equalsIgnoreCase(glyphNames[74])) {
                result = "";
                y += (12) * dastaffPosition;
            }
            else if (glyphName_in.equalsIgnoreCase(glyphNames[78])) {
                result = "";
                y += (12) * dastaffPosition;
            }
            
            else if (glyphName_in.equalsIgnoreCase(glyphNames[28])) {
                result = "";
                y += (12) * dastaffPosition;
            }
            
            else if (glyphName_in.equalsIgnoreCase(glyphNames[6])) {
                result = "";
                y += (12) * dastaffPosition;
            }
            
            else if (glyphName_in.equalsIgnoreCase(glyphNames[43])) {
                result = "";
                y += (12) * dastaffPosition;
            }
            
            else if (glyphName_in.equalsIgnoreCase(glyphNames[51])) {
                result = "";
                y += (12) * dastaffPosition;
            }
            else if (glyphName_in.equalsIgnoreCase(glyphNames[21])) {
                result = "";
            }
            else if (glyphName_in.equalsIgnoreCase(glyphNames[52])) {
                result = "";
            }
            }
        }
            return new PositionedGlyph(result, x, y);
    }

    @Override
    public boolean render(String glyphName_in, final Object obj, final double x, final double y, final double staffPosition, final Graphics graphics){
        boolean success = false;
            PositionedGlyph pg = selectGlyph(glyphName_in,obj,x,y,staffPosition);
                if(pg.getGlyph() != null){
                setFont(staffPosition);
                final Font f = graphics.getFont();
                graphics.setFont(myFont);
                ((Graphics2D) graphics).drawString(pg.getGlyph(), (float) pg.getX(), (float) pg.getY());
                debug(x, y, staffPosition, graphics,pg.getGlyph());
                graphics.setFont(f);
                success = true;
                FontMetrics metrics = graphics.getFontMetrics();
                final double jwdth = metrics.stringWidth(pg.getGlyph());
                metrics.getStringBounds(pg.getGlyph(), 0, 1, graphics);
            
            }
        
        return success;
    }
    
    public static void setStringTable(String[] st){
        stringTable = st;
    }
    
    public static String[] getStringTable(){
        return stringTable;
    } 

    // Decodes the obfuscated string table, chunk by chunk, from two encoded parts.
    static {
        String[] decoded = new String[92];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        String[] table = new String[1];
        char chunkLength = '\u0007';
        setStringTable(table);
        int pos = -1;
        int key = 116;
        boolean lastPart = false;
        while (encodedLength > 0) {
            pos++;
            char[] chArray = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 63;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chArray[index] = (char) (chArray[index] ^ (key ^ mask));
                index++;
            } while (index < chArray.length);
            decoded[count++] = new String(chArray).intern();
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\n';
            pos = -1;
            key = 108;
            lastPart = true;
        }
        glyphNames = decoded;
    }
}
