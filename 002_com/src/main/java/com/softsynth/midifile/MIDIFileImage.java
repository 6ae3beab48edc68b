/*
 * Builds an in-memory copy of a MIDI file from parser callbacks: handleHeader allocates the track
 * array and fixes ticksPerBeat, each handleBeginTrack creates the track that later event callbacks
 * append to, and handleEndTrack resets currentTrackIndex to -1, so events are only valid between a
 * begin and an end. Tempo meta events (0x51) are kept as TempoSegments in tempos, and
 * ticksToSeconds uses them to give every event its time in seconds. write replays the header and
 * tracks to a MIDIFileOutput, and convertFile chains parsing, printing and writing.
 */
package com.softsynth.midifile;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class will load a MIDIFile into memory and provide access to its individual MIDIFileTracks.
 * It requires three steps.
 * <OL>
 * <LI>Create a MIDIFileImage,</LI>
 * <LI>Add it as a listener to a MIDIFileInputStream, and</LI>
 * <LI>call parse() on the MIDIFileInputStream.</LI>
 * </OL>
 *
 */
public class MIDIFileImage implements MIDIFileListener
{

    public MIDIFileTrack[] tracks;
    public int format;
    public short division;
    public int currentTrackIndex;
    public int ticksPerBeat;
    Vector tempos = new Vector();

    /**
     * Texts used by handleHeader (index 0), print (1 to 4), convertFile's IOException handler (5)
     * and main (6).
     */
    private static final String[] messages;
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = 47;
        int key = 53;
        boolean secondPart = false;
        int pos = -1;
        while (encodedLength > 0) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            // Every chunk is decoded in place; an empty chunk is not allowed.
            do {
                chars[i] = (char)(chars[i] ^ (key ^ (i % 7 == 0 ? 79 : i % 7 == 1 ? 50 : i % 7 == 2 ? 27 : i % 7 == 3 ? 50 : i % 7 == 4 ? 25 : i % 7 == 5 ? 20 : 81)));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos = pos + chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondPart) break;
            // The remaining strings are stored separately with another key.
            secondPart = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 7;
            pos = -1;
            key = 104;
        }
        messages = decoded;
    }

    public double ticksToSeconds( int ticks )
    {
        // With no tempo event yet, 120 beats per minute is assumed: 60 / (120 * ticksPerBeat)
        // seconds per tick, so with 480 ticks per beat, 480 ticks give 0.5 seconds.
        double seconds = ( ticks * (60.0 / ( 120.0 * ticksPerBeat )));
        Enumeration e = tempos.elements();
        while (e.hasMoreElements())
        {
            TempoSegment tempo = (TempoSegment) e.nextElement();
            // The last segment starting at or before ticks decides the result; breaking at the
            // first later segment relies on tempos being stored in ascending tick order.
            if ( tempo.ticks <= ticks )
            {
                seconds = tempo.ticksToSeconds( ticks );
            }
            else
            {
                break;
            }
        }
        return seconds;
    }

    /**
     * MIDIFileListener interface
     */
    @Override
    public void handleHeader (int format,int ntrks, short division)
    {
        this.format = format;
        // Track slots stay null until handleBeginTrack fills them, so ntrks must match the tracks
        // actually reported.
        tracks = new MIDIFileTrack[ ntrks ];
        this.division = division;

        // Bit 15 of division will be 1 if using SMPTE Time Code
        if( division > 0 )
        {
            // Positive division is ticks per beat; zero and negative values (bit 15 set, SMPTE
            // timing) fall to the exception.
            ticksPerBeat = division;
        }
        else
        {
            throw( new RuntimeException( messages[0] ));
        }
    }

    /**
     * MIDIFileListener interface
     */
    @Override
    public void handleBeginTrack(int ntrk)
    {
        currentTrackIndex = ntrk;
        // ntrk must be below the ntrks given to handleHeader.
        tracks[ ntrk ] = new MIDIFileTrack();
    }

    /**
     * MIDIFileListener interface
     */
    @Override
    public void handleEndTrack(int ticks)
    {
        currentTrackIndex = -1;
    }

    /**
     * MIDIFileListener interface
     */
    @Override
    public void handleSysExF0(int ticks, byte[] data)
    {
        MIDIFileSysExEvent event = new MIDIFileSysExEvent( ticks, 0xF0, data );
        tracks[currentTrackIndex].addEvent( event );
        event.setSeconds( ticksToSeconds( ticks ));
    }

    /**
     * MIDIFileListener interface
     */
    @Override
    public void handleSysExF7(int ticks,byte[] data)
    {
        MIDIFileSysExEvent event = new MIDIFileSysExEvent( ticks, 0xF7, data );
        tracks[currentTrackIndex].addEvent( event );
        event.setSeconds( ticksToSeconds( ticks ));
    }

    /**
     * MIDIFileListener interface
     */
    @Override
    public void handleMetaEvent(int ticks,int command, byte[] data)
    {
        MIDIFileMetaEvent event = new MIDIFileMetaEvent( ticks, command, data );
        tracks[currentTrackIndex].addEvent( event );
        // Seconds are computed before the new tempo is added, so the new segment is anchored at
        // the time reached under the earlier tempos.
        double seconds = ticksToSeconds( ticks );
        if ( command == 0x51 ) // Tempo?
        {
            // Three bytes, big-endian, give microseconds per beat; masking with 0xff stops signed
            // bytes extending. For example 0x07 0xA1 0x20 is 500000, which is 120 beats per
            // minute.
            int usPerBeat = ((data[0] & 0xff) << 16) +
                    ((data[1] & 0xff) << 8) +
                    (data[2] & 0xff);
            TempoSegment tempo = new TempoSegment( this, ticks, seconds, usPerBeat, ticksPerBeat );
            tempos.addElement( tempo );
        }
        event.setSeconds( seconds );
    }

    /**
     * MIDIFileListener interface
     */
    @Override
    public void handleEvent(int ticks,int command, int data1,int data2)
    {
        // A note on with velocity 0 is stored as a note off on the same channel, so 0x93 with
        // data2 0 keeps the low nibble 3.
        if( ((command & 0xF0) == MIDIStandard.NOTE_ON) &&
                (data2 == 0) )
        {
            // Handle note off masked as Note On Zero Velocity
            command = MIDIStandard.NOTE_OFF | (command & 0x0F);
        }
        MIDIFileEvent event = new MIDIFileEvent( ticks, command, data1, data2 );
        tracks[currentTrackIndex].addEvent( event );
        event.setSeconds( ticksToSeconds( ticks ));
    }

    public void print()
    {
        // Prints format, track count and division, then each track under its index; tracks must
        // all be filled.
        System.out.println( messages[1] + format + messages[3] + tracks.length + messages[4] + division );
        for( int i=0; i<tracks.length; i++ )
        {
            System.out.println( messages[2] + i );
            tracks[i].print();
        }
    }

    /**
     * Write every track in the file to the output.
     */
    public void write( MIDIFileOutput output ) throws IOException
    {
        // The track count written comes from the array length, not from a stored count.
        output.writeHeader( format, tracks.length, division );
        for( int i=0; i<tracks.length; i++ )
        {
            tracks[i].write( output );
        }
    }


    /**
     * Expects two arguments, the input and output file paths; fewer throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args)
    {
        System.out.println( messages[6] );
        convertFile( args[0], args[1] );
    }

    static void convertFile( String inName, String outName )
    {
        try {

            FileInputStream is = new FileInputStream( inName );
            MIDIFileInputStream mis = new MIDIFileInputStream( is );
            MIDIFileImage image = new MIDIFileImage();
            // Add our class as a listener.
            mis.addMIDIFileListener( image );
            // parse the input file.
            mis.parse();
            // The stream is closed before output because the image holds everything parsing
            // produced.
            mis.close();
            image.print();

            // Write the loaded image to the output file.
            MIDIFileOutput writeStream = new MIDIFileOutput( outName );
            image.write( writeStream );
            writeStream.close();

        } catch ( FileNotFoundException e ) {System.err.println(e);
        }catch ( SecurityException e ) {System.err.println(e);
        }catch ( IOException e ) { System.err.println( messages[5] + e); e.printStackTrace();}
    }
}
