/*
 * MessagePrinter is a Playable that, when played, prints its parent's name, the time stamp to
 * three decimals and its stored message to JMSL.out. It returns the time stamp unchanged, so it
 * adds no time to a sequence of Playables. The text joining those parts comes from a static table
 * built once when the class loads.
 */
package com.softsynth.jmsl;

import java.io.Serializable;

/**
<P>MessagePrinter handles messages as a Playable object for Playable collections.
<P>This is a utility class for development and debugging.
@see Playable
*/
public class MessagePrinter implements Playable, Serializable 
{
	private String message;

	public MessagePrinter(String s) {
		message = s;
	}
	
	/** play a message. */
	public double play( double timeStamp, Composable parent )
	{
		// Parent must be non-null here, since its name is read.
		JMSL.out.println( parent.getName() + decodedStrings[1] + JMSL.doubleToString(timeStamp,3) + decodedStrings[0] + message );
		// Returning the input time means the next Playable in the same sequence plays at the same
		// moment.
		return timeStamp;
	}



    private static final String[] decodedStrings;

    // Decode the string table of this class.
    static {
        String [] strings = new String[2];
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char mask = 3;
        int i = -1;
        while (true) {
            i++;
            // Each chunk is mask characters long.
            char[] working = encoded.substring(i, i + mask).toCharArray();
            int k = 0;
            do {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 36;
                        break;
                    case 1:
                        key = 13;
                        break;
                    case 2:
                        key = 25;
                        break;
                    case 3:
                        key = 4;
                        break;
                    case 4:
                        key = 84;
                        break;
                    case 5:
                        key = 104;
                        break;
                    default:
                        key = 36;
                        break;
                }
                // Each character is XORed with 60 XOR a key chosen by its position k modulo 7.
                working[k] = (char) (working[k] ^ (60 ^ key));
                k++;
            } while (k < working.length);
            strings[index++] = new String(working).intern();
            i += mask;
            if (i < encodedLength) {
                // The character after a chunk gives the next chunk's length.
                mask = encoded.charAt(i);
            } else {
                break;
            }
        }
        decodedStrings = strings;
    }

}
