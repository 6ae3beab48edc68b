/*
 * Abstract base for operations that combine copy buffers: a subclass implements operate, which is
 * given two source buffers and a third buffer to work on. Each instance carries a display name,
 * which starts as a shared default set once in the static initializer and can be replaced with
 * setName.
 */
package com.softsynth.jmsl.score;

public abstract class BinaryCopyBufferTransform
{
    /**
     * getName returns this field, and BinaryCopyBufferTransformCommand reports it as its own name.
     */
    String name;
    private static String defaultName;

    public static final String copyright;

    static
    {
        // Decode the scrambled string constants.
        char[] chars = "".toCharArray();
        int pos = 0;

        do
        {
            int key;

            switch ( pos % 5 )
            {
                case 0: key = 84; break;
                case 1: key = 11; break;
                case 2: key = 115; break;
                case 3: key = 48; break;
                default: key = 47; break;
            }

            chars[pos] = ( char ) ( chars[pos] ^ key );
            pos++;
        } while ( pos < chars.length );

        defaultName = new String(chars).intern();

        chars = "".toCharArray();
        pos = 0;

        do
        {
            int key;

            switch ( pos % 5 )
            {
                case 0: key = 84; break;
                case 1: key = 11; break;
                case 2: key = 115; break;
                case 3: key = 48; break;
                default: key = 47; break;
            }

            chars[pos] = ( char ) ( chars[pos] ^ key );
            pos++;
        } while ( pos < chars.length );

        copyright = new String(chars).intern();
    }

    public String getName()
    {
        return ( name );
    }

    /**
     * Set the name of the transform.
     */
    public void setName (String name)
    {
        this.name = name;
    }

    public BinaryCopyBufferTransform()
    {
        name = defaultName;
    }

    /**
     * BinaryCopyBufferTransformCommand.execute calls this with Score.auxCopyBuffer1,
     * Score.auxCopyBuffer2 and Score.copyBuffer, in that order.
     */
    public abstract void operate (CopyBuffer orig1, CopyBuffer orig2, CopyBuffer
        input2);
}
