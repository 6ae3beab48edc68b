package com.softsynth.midifile;

import com.softsynth.util.NumericOutput;

import java.io.IOException;

public class MIDIFileEvent implements Cloneable
{
    int ticks;
    double seconds;
    public int command;
    public int data1;
    public int data2;

    private static final String[] labels;
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = 2;
        int pos = -1;
        while (encodedLength > 0) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            // Every chunk is decoded in place; an empty chunk is not allowed.
            do {
                chars[i] = (char)(chars[i] ^ (34 ^ (i % 7 == 0 ? 83 : i % 7 == 1 ? 28 : i % 7 == 2 ? 110 : i % 7 == 3 ? 115 : i % 7 == 4 ? 89 : i % 7 == 5 ? 93 : 124)));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos = pos + chunkLength) >= encodedLength) break;
            chunkLength = encoded.charAt(pos);
        }
        labels = decoded;
    }

    /**
     * Constructor. Subsequently, can use accessors to get and set fields.
     */
    public MIDIFileEvent( int ticks, int command, int data1, int data2 )
    {
        this.ticks = ticks;
        this.command = command;
        this.data1 = data1;
        this.data2 = data2;
    }

    public void setTicks( int ticks )
    {
        this.ticks = ticks;
    }

    /**
     * Get the number of ticks from the beginning of the file.
     * There are typically a fixed number of ticks per beat.
     */
    public int getTicks()
    {
        return ticks;
    }

    /**
     * @param seconds Number of seconds from the beginning of the file.
     */
    public void setSeconds(double seconds)
    {
        this.seconds = seconds;
    }

    /**
     * Get the number of seconds from the beginning of the file. This depends on the tempo set by tempo events.
     */
    public double getSeconds()
    {
        return seconds;
    }

    public int getCommand()
    {
        return command;
    }

    public int getChannel()
    {
        return (command & 0x000f) + 1;
    }

    public void write( MIDIFileOutput output ) throws IOException
    {
        output.writeEvent( ticks, command, data1, data2 );
    }

    /**
     * Overriding this should allow you to customize the printed text of an event.
     */
    String formatTiming()
    {
        return NumericOutput.integerToString(ticks, 5) + labels[0] + NumericOutput.doubleToString(seconds, 8, 4);
    }

    @Override
    public String toString()
    {
        return formatTiming() + labels[1] + MIDIStandard.messageToString( command, data1, data2 );
    }

    @Override
    public synchronized Object clone()
    {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw(new InternalError(e.toString()));
        }
    }
}
