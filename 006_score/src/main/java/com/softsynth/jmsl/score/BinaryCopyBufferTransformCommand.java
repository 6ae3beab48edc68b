/*
 * Wraps a BinaryCopyBufferTransform as a ScoreCommand. execute runs the transform on the Score
 * class's two auxiliary copy buffers and its main copy buffer. undo and redo only print a stored
 * message and change no buffer. The command's name always comes from the transform, so setName has
 * no effect.
 */
package com.softsynth.jmsl.score;

public class BinaryCopyBufferTransformCommand extends ScoreCommand implements Cloneable
{
    private BinaryCopyBufferTransform transform;
    private Score score;
    /**
     * Filled once in the static initializer; redo prints the first entry, toString uses the second
     * and undo prints the third.
     */
    private static String[] messages;

    static
    {
        // Decode the scrambled string constants.
        String[] encoded = { "", "", "" };
        String[] decoded = new String[3];

        for ( int n = 0;  n < encoded.length;  n++ )
        {
            char[] chars = encoded[n].toCharArray();
            int pos = 0;

            do
            {
                int key;

                switch ( pos % 5 )
                {
                    case 0: key = 24; break;
                    case 1: key = 107; break;
                    case 2: key = 85; break;
                    case 3: key = 69; break;
                    default: key = 43; break;
                }

                chars[pos] = ( char ) ( chars[pos] ^ key );
                pos++;
            } while ( pos < chars.length );

            decoded[n] = new String(chars).intern();
        }

        messages = decoded;
    }

    public BinaryCopyBufferTransformCommand (BinaryCopyBufferTransform
        transform)
    {
        this.transform = transform;
    }

    public void setScore (Score score)
    {
        this.score = score;
    }

    public void execute()
    {
        // The two auxiliary buffers fill operate's first two parameters and the main copy buffer
        // fills the third.
        transform.operate(Score.auxCopyBuffer1, Score.auxCopyBuffer2, Score.copyBuffer);
    }

    public void undo()
    {
        System.out.println(messages[2]);
    }

    public void redo()
    {
        System.out.println(messages[0]);
    }

    public String getName()
    {
        return ( transform.getName() );
    }

    public void setName (String name){}

    public String toString()
    {
        // Joins the transform's own string, the second stored message and the transform's name.
        return ( transform.toString() + messages[1] + transform.getName() );
    }

    public static void main (String argv[]){}

    }
