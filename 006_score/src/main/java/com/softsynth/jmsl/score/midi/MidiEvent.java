/*
 * Holds one queued MIDI event with its track index and absolute tick, as either a channel message
 * (status type, channel, two data bytes) or a meta message (meta type plus byte payload). Each
 * constructor sets the meta flag that decides which fields MidiEventWriter.writeEvent later reads.
 */
package com.softsynth.jmsl.score.midi;

class MidiEvent
{
    int trackIndex;
    int tick, type, channel, data1, data2;
    boolean meta = false;
    byte[] byteArray;

    /**
     * Channel form: type holds the status nibble and channel stays separate until the writer
     * combines them as type | channel, e.g. 0x90 with channel 2 gives 0x92.
     */
    MidiEvent( int trackIndex, int tick, int type, int channel, int data1, int data2 )
    {
        this.trackIndex = trackIndex;
        this.tick = tick;
        this.type = type;
        this.channel = channel;
        this.data1 = data1;
        this.data2 = data2;
        this.meta = false;
    }

    MidiEvent( int trackIndex, int tick, int type, byte[] array )
    {
        this.trackIndex = trackIndex;
        this.tick = tick;
        this.type = type;
        this.byteArray = array;
        this.meta = true;
    }

    public void setMeta( boolean meta )
    {
        this.meta = meta;
    }

    public boolean getMeta()
    {
        return meta;
    }

    public byte[] getByteArray()
    {
        return byteArray;
    }

    public int getTrackIndex()
    {
        return trackIndex;
    }

    public int getTick()
    {
        return tick;
    }

    public int getType()
    {
        return type;
    }

    public int getChannel()
    {
        return channel;
    }

    public int getData1()
    {
        return data1;
    }

    public int getData2()
    {
        return data2;
    }
}
