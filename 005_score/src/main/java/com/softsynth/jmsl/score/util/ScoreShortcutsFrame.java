/*
 * Builds a text window whose title and body both come from a static string table, which the class
 * initializer fills once by splitting a packed string into length-prefixed parts and decoding each
 * one.
 */
package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.view.TextDisplayFrame;

public class ScoreShortcutsFrame extends TextDisplayFrame {

  public ScoreShortcutsFrame() {
	  // The title is entry 1 and the body comes from getShortcutsText; 40 and 80 go to
	  // TextDisplayFrame unchanged.
	  super(strings[1],40,80);
	  setText(getShortcutsText());
  }

  String getShortcutsText() {
    return strings[0];
  }
  private static final String[] strings;
  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // This is the length of the first part; each later part's length is read from the character
    // just before it.
    char partLength = '\u04ec';
    int position = -1;
    // packed strings, each part prefixed by its length
    while (packedLength > 0) {
      position++;
      decoded[count++] = decode(packed.substring(position, position + partLength));
      position += partLength;
      if (position < packedLength) {
        partLength = packed.charAt(position);
      } else {
        break;
      }
    }
    strings = decoded;
  }

  private static String decode(String part) {
    char[] chars = part.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0: mask = 80; break;
        case 1: mask = 67; break;
        case 2: mask = 51; break;
        case 3: mask = 46; break;
        case 4: mask = 51; break;
        case 5: mask = 12; break;
        default: mask = 108; break;
      }
      // XOR with a seven-step repeating mask is its own inverse, so decoding a result again
      // restores the input.
      chars[index] = (char)(chars[index] ^ (77 ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
