/*
 * Prints file-load progress to standard output as one of two stored messages followed by the path.
 * Both messages are decoded once, when the class is initialized: a static block splits a packed
 * string into length-prefixed pieces and unmasks each char with messageKey. The two listener
 * methods only read the result.
 */
package com.softsynth.jmsl.jsyn2;

import com.softsynth.jmsl.FileLoaderListener;

/**
A <em>FileLoaderListener</em> that prints diagnostic messages to the console.
*/
public class FileLoadLogger implements FileLoaderListener
{
    /**
     * @param path
     *
     * @see com.softsynth.jmsl.FileLoaderListener#fileLoading(String path)
     */
     public void fileLoading( String path )
    {
        // The path is appended straight after the message, with no separator added here.
        System.out.println(messages[
         kLoadingIndex] + path);
    }

    /**
     * @param path
     *
     * @see com.softsynth.jmsl.FileLoaderListener#fileDoneLoading(String path)
     */
     public void fileDoneLoading( String path )
    {
        System.out.println(messages[
         kDoneLoadingIndex] + path);
    }

    private static final int kLoadingIndex = 0;
    private static final int kDoneLoadingIndex = 1;

    private static final String[] messages;

    // The messages are stored encoded; each piece after the first is
    // preceded by a char holding its length.
    static
    {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        // Only the first piece's length comes from this value; each later length is read from the
        // packed string itself.
        int length = '\b';
        int pos = 0;
        while (pos < packed.length())
        {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int j = 0;
            do
            {
                // Each char is XORed with 108 combined with a key that repeats every 7 positions,
                // so position 7 reuses the key of position 0.
                chars[j] = (char) (chars[j] ^ (108 ^ messageKey(j % 7)));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length())
            {
                break;
            }
            length = packed.charAt(pos);
            pos++;
        }
        messages = decoded;
    }

    private static int messageKey( int index )
    {
        switch (index)
        {
            case 0:
                return 20;
            case 1:
                return 93;
            case 2:
                return 88;
            case 3:
                return 65;
            case 4:
                return 23;
            case 5:
                return 2;
            default:
                return 112;
        }
    }
}
