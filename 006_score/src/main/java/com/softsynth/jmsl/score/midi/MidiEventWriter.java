/*
 * Listens to a playing score as a PlayLurker, queues MidiEvent objects for each played note, and
 * later writes the queue into a MIDIFileImage. notifyPlayLurker turns performance time since
 * launchTime into absolute ticks, records the first tempo and time signature seen per measure, and
 * queues program changes and note on/off pairs on track staff index + 1, leaving track 0 for meta
 * events. initTracks must run before any note arrives, since lastPrograms is indexed there.
 * writeTempi, writeTimeSignatures and closeTracks then add to the same queue, sort orders it by
 * tick, and loadMidiFileImage hands each event over with its tick scaled by an Interpolator.
 */
package com.softsynth.jmsl.score.midi;

import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicJob;
import com.softsynth.jmsl.PlayLurker;
import com.softsynth.jmsl.midi.MidiInstrument;
import com.softsynth.jmsl.score.Measure;
import com.softsynth.jmsl.score.Note;
import com.softsynth.jmsl.score.Tempo;
import com.softsynth.jmsl.score.Track;
import com.softsynth.jmsl.util.Interpolator;
import com.softsynth.jmsl.util.JMSLClassLoader;
import com.softsynth.jmsl.util.TimeSignature;
import com.softsynth.jmsl.util.TimeSignatureTickHolder;
import com.softsynth.midifile.MIDIFileImage;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** Collects MIDI events from a playing score and writes them into a MIDIFileImage.
 * This handles multiple tracks and does the tick interpolation.
 */
class MidiEventWriter implements PlayLurker
{
    /**
     * Instruments whose class failed the MIDI class check, kept so each one is reported on the
     * console only once.
     */
    Vector unknownInstruments = new Vector();
    
    MIDIFileImage midiFile; // FIXME - move things out of here
    /**
     * Queue of every MidiEvent added so far, in insertion order until sort runs; every later
     * writing step reads from it.
     */
    Vector events;
    /**
     * Maps a measure index (Integer) to the TempoEvent of the first note played in that measure;
     * later notes in the same measure leave it unchanged.
     */
    Hashtable tempos = new Hashtable();
    /**
     * Maps a measure index to the TimeSignatureTickHolder recorded at the first note of that
     * measure, filled the same way as tempos.
     */
    Hashtable timeSignatures = new Hashtable();
    /**
     * Counts queued note-on events, chord members included; it drives the progress message printed
     * every 100 notes.
     */
    int noteCount; // number of notes written
    int numTracks;
    /**
     * Last program sent on each MIDI track, with -1 meaning none; it is indexed by staff index +
     * 1, so its length must exceed the highest staff index plus one.
     */
    int[] lastPrograms;
    int metaTrackIndex;
    /**
     * Subtracted from each performance time so the launch moment maps to tick 0.
     */
    private double launchTime;
    

    public MidiEventWriter( MIDIFileImage midiFile )
    {
        this.midiFile = midiFile;
        noteCount = 0;
        events = new Vector();
    }

    public void setLaunchTime( double launchPerformanceTime )
    {
        launchTime = launchPerformanceTime;
    }
    
    /**
     * Bubble sort of TempoEvent entries by tick: passes repeat until one makes no swap, and
     * because only strictly greater ticks are swapped, equal ticks keep their order.
     */
    void sortTemposByTick( Vector vec )
    {
        boolean done = false;
        while( !done )
        {
            done = true;
            for( int i=0; i<(vec.size() - 1); i++ )
            {
                TempoEvent te1 = (TempoEvent) vec.elementAt(i);
                TempoEvent te2 = (TempoEvent) vec.elementAt(i+1);
                if( te1.getTick() > te2.getTick() )
                {
                    vec.setElementAt( te2, i );
                    vec.setElementAt( te1, i+1 );
                    done = false;
                }
            }
        }
    }

    /* Add a tempo meta event for each measure, in tick order. */
    public void writeTempi( Interpolator interpolator )
    {
        Enumeration enumeration;
        // The Hashtable enumerates keys in no set order, so the entries are gathered and sorted by
        // tick before meta events are queued.
        Vector vec = new Vector();

        enumeration = tempos.keys();
        while( enumeration.hasMoreElements() )
        {
            Integer key = (Integer) enumeration.nextElement();
            vec.addElement( (TempoEvent) tempos.get(key) );
        }

        sortTemposByTick( vec );

        enumeration = vec.elements();
        while( enumeration.hasMoreElements() )
        {
            TempoEvent tempoEvent = (TempoEvent) enumeration.nextElement();
            Tempo tempo = tempoEvent.getTempo();
            long tick = tempoEvent.getTick();
            // The result is not used; ticks are scaled when the events are loaded into the file image.
            WriteScoreMidiFile.absoluteTickToScaledTick(interpolator, tick);
            // The unscaled tick is queued, like every other event's tick; writeEvent applies the
            // interpolator once when the image is loaded, so scaling it here as well would apply
            // it twice.
            addTempo( metaTrackIndex, tick, tempo.getBPM() );
        }
    }

    /**
     * Same bubble sort as sortTemposByTick, applied to TimeSignatureTickHolder entries.
     */
    void sortTimeSigsByTick( Vector vec )
    {
        boolean done = false;
        while( !done )
        {
            done = true;
            for( int i=0; i<(vec.size() - 1); i++ )
            {
                TimeSignatureTickHolder te1 = (TimeSignatureTickHolder) vec.elementAt(i);
                TimeSignatureTickHolder te2 = (TimeSignatureTickHolder) vec.elementAt(i+1);
                if( te1.getTick() > te2.getTick() )
                {
                    vec.setElementAt( te2, i );
                    vec.setElementAt( te1, i+1 );
                    done = false;
                }
            }
        }
    }

    /* Add a time signature meta event for each measure, in tick order. */
    public void writeTimeSignatures( Interpolator interpolator )
    {
        Enumeration enumeration;
        Vector vec = new Vector();

        // Gathers the per-measure entries for sorting, since the table gives them in no set order.
        enumeration = timeSignatures.keys();
        while( enumeration.hasMoreElements() )
        {
            Object key = enumeration.nextElement();
            vec.addElement( (TimeSignatureTickHolder) timeSignatures.get(key) );
        }

        sortTimeSigsByTick( vec );

        enumeration = vec.elements();
        while( enumeration.hasMoreElements() )
        {
            TimeSignatureTickHolder timeSigEvent = (TimeSignatureTickHolder) enumeration.nextElement();
            TimeSignature timeSig = timeSigEvent.getTimeSignature();
            long tick = timeSigEvent.getTick();
            // Queued on the meta track with the unscaled tick; writeEvent scales it later.
            addTimeSignature( metaTrackIndex,
                              tick, timeSig.getNumerator(), timeSig.getDenominator() );
        }
    }

    void initTracks( int totalTracks )
    {
        // Sets the track count that closeTracks uses and reserves track 0 for meta events.
        // Resetting every last program to -1 makes the first real program on each track count as a
        // change.
        numTracks = totalTracks;
        metaTrackIndex = 0; // track zero is for meta messages
        lastPrograms = new int[totalTracks];
        for( int i=0; i<lastPrograms.length; i++ ) lastPrograms[i] = -1;
    }

    public int getNumTracks()
    {
        return numTracks;
    }

    public void sort()
    {
        // Bubble sort events by tick.
        // Slow but simple.
        boolean done = false;
        // Each pass swaps adjacent out-of-order pairs, and equal ticks are never swapped. Events
        // at the same tick therefore keep their queued order, so a program change queued before
        // its note-on stays ahead of it.
        while( !done )
        {
            done = true;
            for( int i=0; i<(events.size() - 1); i++ )
            {
                MidiEvent e1 = (MidiEvent) events.elementAt(i);
                MidiEvent e2 = (MidiEvent) events.elementAt(i+1);
                if( e1.getTick() > e2.getTick() )
                {
                    events.setElementAt( e2, i );
                    events.setElementAt( e1, i+1 );
                    done = false;
                }
            }
        }
    }
    
    private void addChannelEvent( int trackIndex, int type, int chn, int d1, int d2, int tick )
    {
        // Selects the target track on the image before each event, then sends the status byte
        // built as type | chn, e.g. 0xC0 with channel 3 gives 0xC3.
        midiFile.currentTrackIndex = trackIndex;
        midiFile.handleEvent( tick, type | chn, d1, d2 );
    }

    /** Write a META event to a MIDI track, with a corrected time.
    */
    private void sendMetaEvent( int trackIndex, int type, byte[] array, int tick )
    {
        // Selects the track first, as addChannelEvent does, then passes the meta type and payload
        // through unchanged.
        midiFile.currentTrackIndex = trackIndex;
        midiFile.handleMetaEvent( tick, type, array );
    }

    /** Write event to file with time corrected using tick to time mapping.
    */
    private void writeEvent( MidiEvent e, Interpolator interpolator )
    {
        // The stored tick is absolute and unscaled; the interpolator maps it to the file's tick,
        // and the result is cast to int. The meta flag alone picks the meta path or the channel
        // path.
        int tick = (int)WriteScoreMidiFile.absoluteTickToScaledTick(interpolator, e.getTick());
        if( e.getMeta() )
        {
            sendMetaEvent(e.getTrackIndex(), e.getType(), e.getByteArray(), tick );
        }
        else
        {
            addChannelEvent(e.getTrackIndex(), e.getType(), e.getChannel(),
                    e.getData1(), e.getData2(), tick );
        }
    }

    public void loadMidiFileImage( Interpolator interpolator )
    {
        // Schedule all the messages.
        Enumeration enumeration = events.elements();
        // Passes events in the queue's current order without sorting, so time order in the image
        // depends on sort having run first.
        while( enumeration.hasMoreElements() )
        {
            MidiEvent me = (MidiEvent) enumeration.nextElement();
            writeEvent( me, interpolator );
        }
    }

    void addTempo( int trackIndex, long tick, double bpm )
    {
        // Converts beats per minute to microseconds per quarter note, e.g. 120 BPM gives 500000 =
        // 0x07A120, stored below as the three big-endian bytes 0x07, 0xA1, 0x20 of a Set Tempo
        // (0x51) meta event.
        int microsPerQuarter = (int) (60000000 / bpm);
        byte[] array = new byte[3];

        // The masks keep only the low 24 bits, the size of the tempo field.
        array[0] = (byte)((microsPerQuarter & 0xFF0000) >> 16);
        array[1] = (byte)((microsPerQuarter & 0xFF00) >> 8);
        array[2] = (byte)(microsPerQuarter & 0xFF);
        addMetaEvent(trackIndex, 0x51, array, tick );
        // TODO - put in short log table lookup for times when BPM does not change.
    }

    void addTimeSignature( int trackIndex, long tick, int numerator, int denominator )
    {
        byte[] array = new byte[4];
        // Halving counts the power of two: 8 becomes 4, 2, 1, giving 3. A denominator that is not
        // a power of two rounds down, so 6 gives 2.
        int logDenominator = 0;

        // convert denominator to logarithmic representation
        while( denominator > 1 )
        {
            denominator = denominator / 2;
            logDenominator++;
        }

        // Standard MIDI file Time Signature (0x58) layout: numerator, log2 of the denominator,
        // then 24 MIDI clocks per metronome click and 8 thirty-second notes per quarter.
        array[0] = (byte)numerator;
        array[1] = (byte)logDenominator;
        array[2] = 24;
        array[3] = 8;
        addMetaEvent(trackIndex, 0x58, array, tick );
    }

    private void addMetaEvent( int trackIndex, int type, byte array[], long tick )
    {
        // The long tick is narrowed to int when stored.
        MidiEvent e = new MidiEvent( trackIndex, (int)tick, type, array );
        events.addElement( e );
    }


    private void addChannelEventAt( int trackIndex, int type, int chn, int d1, int d2, long tick )
    {
        MidiEvent e = new MidiEvent( trackIndex, (int)tick, type, chn, d1, d2 );
        events.addElement( e );
    }

    public void closeTrack( int trackIndex, long lastTick )
    {
        // Both offsets count from lastTick, so the closing pitch bend lands 960 ticks after it and
        // the end of track 1920 ticks after it. Track 0 gets only the end of track; the other
        // tracks get the bend on channel 0, whatever channel their notes use.
        long stopTime = lastTick + 960L; // FIXME - make better later
        long endTime = lastTick + 1920L; // FIXME - make better later
        // Pitch bend event with data 0, 0 before the end of the track
        if( trackIndex != 0 ) addChannelEventAt( trackIndex, 0xE0, 0, 0,0, stopTime );
        // End of track
        addMetaEvent(trackIndex, 0x2F, null, endTime );
    }

    // FIXME this is way inefficient!
    public void closeTracks()
    {
        // Stays -1 when nothing is queued, and each track then closes at ticks 959 and 1919.
        long lastTick = -1;
        int i;
        
        // Indexed by each event's track index, so every queued event's track must be below
        // getNumTracks().
        long trackLastTick[] = new long[ getNumTracks() ];

        // Close tracks by setting their last event to end of track.
        // Find maximum time from all events in all tracks.
        for( i=0; i<events.size(); i++ )
        {
            MidiEvent e1 = (MidiEvent) events.elementAt(i);
            int tick = e1.getTick();
            int trackIndex = e1.getTrackIndex();
            // Update last time for a single track.
            if( tick > trackLastTick[trackIndex] ) trackLastTick[trackIndex] = tick;
            if( tick > lastTick ) lastTick = tick;
        }

        for( int tn=0; tn<trackLastTick.length; tn++ )
        {
            // Every track, including meta track 0, is closed at the same overall last tick.
            closeTrack( tn, lastTick );
        }
    }

    /** Create MIDI events from a Note.
    * This method is synchronized on its class.
    */
    public void notifyPlayLurker( double performanceTime, MusicJob track, int index )
    {
        // Locks on the Class object, so all MidiEventWriter instances share one lock while they
        // queue events.
        synchronized ( this.getClass() )
        {
            Note note = ((Track)track).getNote(index);
            Measure measure = note.getTrack().getStaff().getMeasure();
            double timeStretch = measure.getTimeStretch();
        
            double[] performanceData = note.getPerformanceData();
            // Ticks count from launchTime: elapsed performance time times SEQUENCER_RESOLUTION,
            // truncated to long.
            long tick = (long) ((performanceTime - launchTime) * WriteScoreMidiFile.SEQUENCER_RESOLUTION);
            Tempo tempo = measure.getTempo();
            
            Integer measureIndex = new Integer( measure.getMeasureIndex() );
            // Only the first note to reach a measure records its tempo and time signature, at that
            // note's tick.
            if( !tempos.containsKey(measureIndex) )
            {
                TempoEvent tempoEvent = new TempoEvent( tempo, tick );
                tempos.put(measureIndex, tempoEvent );
            }
            
            if( !timeSignatures.containsKey(measureIndex) )
            {
                TimeSignature timeSig = measure.getTimeSig();
                TimeSignatureTickHolder timeSigEvent = new TimeSignatureTickHolder( timeSig, (int) tick );
                timeSignatures.put(measureIndex, timeSigEvent );
            }
            
            // do something active with the note
            double pitch = performanceData[0];
            // Index 1 is used as the MIDI note number; a value of 0 means no note events are
            // queued for it.
            int note8va = (int) performanceData[1];
            
            // An amplitude up to 1.0 is scaled to 0..127, e.g. 0.5 gives 63; a value above 1.0 is
            // taken as a raw velocity, e.g. 100.0 gives 100.
            int velocity = (int)(performanceData[2] * 127.0);
            if( performanceData[2] > 1.0 ) velocity = (int)performanceData[2];
            
            // Duration in ticks is index 3 times the measure's time stretch times
            // SEQUENCER_RESOLUTION.
            long duration = (long)(performanceData[3] * timeStretch * WriteScoreMidiFile.SEQUENCER_RESOLUTION);

            /* Figure out which channel and program to use. */
            // FIXME improve with options for preferring ones in score.
            int midiTrackIndex  = note.getTrack().getStaff().getStaffIndex() + 1 ;
    
            // The track is staff index + 1, so staff 0 writes to track 1, clear of the meta track.
            // These defaults hold when the instrument is null, fails the class check or its class
            // cannot be loaded.
            int channel = 0;
            int program = -1; /* Not all tracks need a program. */
            int TRANSPOSE = 0;
            Instrument instrument = note.getTrack().getInstrument();

            if( instrument != null )
            {
        
                try
                {
                    // The class named by strings[1] is loaded for every note. An instrument whose
                    // class is assignable to it is read as a MidiScoreInstrument for channel and
                    // program, and as a MidiInstrument for transposition.
                    Class midiInstrumentClass = JMSLClassLoader.load( strings[1] );
        
                    if( midiInstrumentClass.isAssignableFrom( instrument.getClass() ) )
                    {
                        // Subtracting 1 maps channels 1..16 to status nibbles 0..15, e.g. 10
                        // becomes 9.
                        channel = ((MidiScoreInstrument) instrument).getChannel() - 1;
                        program = ((MidiScoreInstrument) instrument).getProgram();
                        TRANSPOSE = (int) ((MidiInstrument) instrument).getTransposition();
                    }
                    else
                    {
                        // Mismatched instruments are printed once each and keep the defaults.
                        if( !unknownInstruments.contains( instrument ) )
                        {
                            System.out.println( midiInstrumentClass + strings[4] +
                                    instrument.getClass() + strings[0] + instrument.getName() );
                            unknownInstruments.addElement( instrument );
                        }
                    }
        
                }
        
                catch( ClassNotFoundException e )
                {
                    // A load failure is printed with its stack trace, and the note is still queued
                    // with the defaults.
                    System.out.println( e + "" );
                    e.printStackTrace();
                }
            }
        
    
            boolean changedProgram = false;
            // A program change is queued only when the program differs from the last one on this
            // track and is not -1. A switch to -1 is still recorded, so the sequence 5, 5, -1, 5
            // queues changes at the first and fourth notes.
            if( lastPrograms[midiTrackIndex] != program )
            {
                changedProgram = (program != -1);
                lastPrograms[midiTrackIndex] = program;
            }
            if( changedProgram )
            {
                // Queued at the note's own tick before the note-on, so after the stable sort it
                // still precedes the note.
                addChannelEventAt( midiTrackIndex, 0xC0, channel, program, 0, tick );
            }
        
    
            // Add the note to the score.
            if( (!note.getTiedIn()) && (note8va != 0) && (velocity != 0) )
            {
                // Note-on at the note's tick and note-off with velocity 0 at tick + duration, both
                // shifted by the instrument's transposition. Tied-in notes, note number 0 and
                // velocity 0 produce no events.
                addChannelEventAt( midiTrackIndex, 0x90, channel, note8va + TRANSPOSE, velocity, tick );
                addChannelEventAt( midiTrackIndex, 0x80, channel, note8va + TRANSPOSE, 0, tick + duration );
                noteCount += 1;
                // Prints a progress line at every hundredth note.
                if( noteCount % 100 == 0 ) JMSL.out.println(strings[2] + noteCount + strings[3]);
            }
            
            
            // Each interval is a further chord note that shares the main note's tick, track,
            // channel and transposition but has its own number, velocity and duration. The tied-in
            // check and program handling are not applied to these notes.
            Enumeration enumeration = note.getIntervals().elements();
            while( enumeration.hasMoreElements() )
            {
                Note subNote = (Note) enumeration.nextElement();
                double[] subPerformanceData = subNote.getPerformanceData();
    
                // do something active with the note
                note8va = (int) subPerformanceData[1];
                // Same velocity rule as for the main note.
                velocity = (int)(subPerformanceData[2] * 127.0);
                if( subPerformanceData[2] > 1.0 ) velocity = (int)subPerformanceData[2];
                duration = (long)(subPerformanceData[3] * timeStretch * WriteScoreMidiFile.SEQUENCER_RESOLUTION);
        
                // Add the note to the score.
                if( (note8va != 0) && (velocity != 0) )
                {
                    addChannelEventAt( midiTrackIndex, 0x90, channel, note8va + TRANSPOSE, velocity, tick );
                    addChannelEventAt( midiTrackIndex, 0x80, channel, note8va + TRANSPOSE, 0, tick + duration );
                    noteCount += 1;
                    if( noteCount % 100 == 0 )
                    {
                        System.out.println(strings[2] + noteCount + strings[3]);
                    }
                }
            }
        }
    }


    int getNoteCount()
    {
        return noteCount;
    }
    
    /**
     * Five texts used by notifyPlayLurker: index 1 names the class loaded for the instrument
     * check, and the others are pieces of console messages.
     */
    private static String[] strings;
    
    /**
     * Runs once when the class loads, so strings is filled before any notifyPlayLurker call reads
     * it. Each block fills the next array slot in turn, and the finished array is assigned to the
     * static field at the end.
     */
    static
    {
        // Decode each string by XOR with a repeating five-value key.
        String[] dencrypted = new String[5];
        String ecnrypted0 = "".intern();
        char[] decrypted_chars = ecnrypted0.toCharArray();
        for( int i=0; i<decrypted_chars.length; i++ )
        {
            decrypted_chars[i]^=(i%5==0)?43:(i%5==1?32:(i%5==2?5:(i%5==3?119:10)));
        }
        dencrypted[0] = ((new String(decrypted_chars)).intern());

        ecnrypted0 = "".intern();
        decrypted_chars = ecnrypted0.toCharArray();
        for( int i=0; i<decrypted_chars.length; i++ )
        {
            decrypted_chars[i]^=(i%5==0)?43:(i%5==1?32:(i%5==2?5:(i%5==3?119:10)));
        }
        dencrypted[1] = ((new String(decrypted_chars)).intern());

        ecnrypted0 = "".intern();
        decrypted_chars = ecnrypted0.toCharArray();
        for( int i=0; i<decrypted_chars.length; i++ )
        {
            decrypted_chars[i]^=(i%5==0)?43:(i%5==1?32:(i%5==2?5:(i%5==3?119:10)));
        }
        dencrypted[2] = ((new String(decrypted_chars)).intern());

        ecnrypted0 = "".intern();
        decrypted_chars = ecnrypted0.toCharArray();
        for( int i=0; i<decrypted_chars.length; i++ )
        {
            decrypted_chars[i]^=(i%5==0)?43:(i%5==1?32:(i%5==2?5:(i%5==3?119:10)));
        }
        dencrypted[3] = ((new String(decrypted_chars)).intern());

        ecnrypted0 = "".intern();
        decrypted_chars = ecnrypted0.toCharArray();
        for( int i=0; i<decrypted_chars.length; i++ )
        {
            decrypted_chars[i]^=(i%5==0)?43:(i%5==1?32:(i%5==2?5:(i%5==3?119:10)));
        }
        dencrypted[4] = ((new String(decrypted_chars)).intern());

        strings = dencrypted;
    }
}
