package com.softsynth.jmsl.score;

public class NumberOutOfRangeException
    extends RuntimeException
{
    /**
     * Set by the static block below to the decoded, interned text.
     */
    public static final String copyright;

    // the text is stored encoded
    static
    {
        char chars[] = "".toCharArray();
        int index = 0;
        
        while (index < chars.length)
        {
            int mask;
            switch(index % 7)
            {
            case 0:
                mask = 87;
                break;

            case 1:
                mask = 59;
                break;

            case 2:
                mask = 64;
                break;

            case 3:
                mask = 106;
                break;

            case 4:
                mask = 40;
                break;

            case 5:
                mask = 51;
                break;

            default:
                mask = 28;
                break;
            }
            // Each character is XORed with 52 combined with a mask chosen by index modulo 7; index
            // 9, for instance, uses 9 % 7 = 2, so mask 64.
            chars[index] = (char)(chars[index] ^ (52 ^ mask));
            index++;
        }
        copyright = (new String(chars)).intern();
    }

    public NumberOutOfRangeException(String s)
    {
        super(s);
    }
}
