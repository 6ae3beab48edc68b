/*
 * Turns a MIDI file into MusicShapes by acting as the listener that a MIDIFileInputStream calls
 * back while parsing. Each note becomes a four-value element (start time, pitch, velocity,
 * duration). In format 1 files each track gets its own shape; in format 0 files a ChannelState per
 * channel keeps a shape and a table of held notes. When a track ends, its non-empty shapes are
 * converted from ticks to beats and gathered into one ParallelCollection. Time signature and tempo
 * meta events are collected on the side, and after parsing the time signatures are expanded into a
 * per-measure list.
 */
package com.softsynth.jmsl.util;

import com.lorvolix.portview.WindowCloser;

import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.view.MusicShapeEditor;
import com.softsynth.midifile.MIDIFileInputStream;
import com.softsynth.midifile.MIDIFileListener;
import com.softsynth.midifile.MIDIStandard;

import java.awt.Color;
import java.awt.Frame;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Converts a MIDI file into MusicShapes, one per track, or one per channel for
 * format 0 files.
 */
public class MIDIFileToMusicShape implements MIDIFileListener
{
    private boolean debug = false;
    /**
     * Ticks per quarter note from the header; kept as a double so the tick-to-beat scaling in
     * finishShape divides in floating point.
     */
    double division;
    int format;
    /**
     * Receives each finished, non-empty shape; the shaping methods below work on its contents.
     */
    ParallelCollection shapes = new ParallelCollection();
    /**
     * Shape that note and end-of-track events are written to; in format 0 it is switched to the
     * channel of each incoming channel event.
     */
    MusicShape currentShape;
    /**
     * Held notes indexed by MIDI pitch 0 to 127; in format 0 this is replaced by the channel's own
     * table.
     */
    ActiveNote[] activeNotes = new ActiveNote[128];
    /**
     * Raw time signature events in arrival order; computeTimeSignatures turns them into the
     * per-measure timeSignatures list.
     */
    Vector timeSignatureEvents = new Vector();
    Vector timeSignatures;
    /**
     * ChannelState per channel number, keyed by Integer, used only for format 0 files.
     */
    Hashtable channelStates;
    Vector tempi = new Vector();

    public MIDIFileToMusicShape()
    {
        channelStates = new Hashtable();
    }

    public ParallelCollection getParallelCollection()
    {
        return shapes;
    }

    public Vector getTimeSignatures()
    {
        return timeSignatures;
    }

    public void setDebug(boolean newDebug)
    {
        debug = newDebug;
    }

    @Override
    public void handleHeader(int format, int nTracks, short division)
    {
        if (debug)
        {
            System.out.println((new StringBuilder(stringTable[31])).append(format).append(stringTable[7]).append(nTracks).append(stringTable[29]).append(division).toString());
        }
        this.division = division;
        this.format = format;
    }

    @Override
    public void handleBeginTrack(int number)
    {
        if (debug)
        {
            System.out.println((new StringBuilder(stringTable[20])).append(number).append(stringTable[32]).toString());
        }
        if (format != 0)
        {
            currentShape = new MusicShape(4);
        }
    }

    @Override
    public void handleEndTrack(int tick)
    {
        System.out.println((new StringBuilder(stringTable[22])).append(tick).append(stringTable[6]).toString());
        if (format == 0)
        {
            for (Enumeration keys = channelStates.keys(); keys.hasMoreElements();)
            {
                Object key = keys.nextElement();
                ChannelState channel = (ChannelState) channelStates.get(key);
                currentShape = channel.getMusicShape();
                finishShape();
            }

        } else
        {
            finishShape();
        }
    }

    /**
     * Empty shapes are dropped. Dimensions 0 (start) and 3 (duration) are divided by division, so
     * with division 480 a note at tick 960 lasting 240 ticks becomes start 2.0 and duration 0.5.
     */
    void finishShape()
    {
        if (currentShape.size() != 0)
        {
            currentShape.sort();
            currentShape.scale(1.0D / division, 0, currentShape.size() - 1, 0);
            currentShape.scale(1.0D / division, 0, currentShape.size() - 1, 3);
            shapes.add(currentShape);
        }
    }

    @Override
    public void handleSysExF0(int bytesFollowing, byte theBytes[])
    {
        if (debug)
        {
            System.out.println((new StringBuilder(stringTable[14])).append(bytesFollowing).toString());
        }
    }

    @Override
    public void handleSysExF7(int bytesFollowing, byte theBytes[])
    {
        if (debug)
        {
            System.out.println((new StringBuilder(stringTable[8])).append(bytesFollowing).toString());
        }
    }

    /**
     * Each byte becomes one char directly, with no charset decoding; the name is ignored when
     * there is no current shape yet.
     */
    private void setTrackName(byte theBytes[])
    {
        if (theBytes == null || theBytes.length <= 0 || currentShape == null)
        {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < theBytes.length; i++)
        {
            buffer.append((char) theBytes[i]);
        }
        currentShape.setName(buffer.toString());
    }

    @Override
    public void handleMetaEvent(int tick, int type, byte theBytes[])
    {
        if (debug)
        {
            System.out.println((new StringBuilder(stringTable[25])).append(tick).append(stringTable[18]).append(type).toString());
        }
        if (type == 3)
        {
            setTrackName(theBytes);
        }
        if (type == 47)
        {
            endTrackMeta(tick);
        }
        if (type == 88)
        {
            // The numerator is byte 0 and the denominator is two raised to byte 1, so bytes 6 and
            // 3 give 6/8.
            int n = Math.abs(theBytes[0]);
            int d = Math.abs((int) Math.pow(2D, theBytes[1]));
            if (debug)
            {
                System.out.println((new StringBuilder(stringTable[3])).append(theBytes[0]).append(stringTable[1]).append(theBytes[1]).append(stringTable[15]).append(n).append(stringTable[5]).append(d).toString());
            }
            TimeSignature newTimeSig = new TimeSignature(n, d);
            TimeSignatureTickHolder tsig = new TimeSignatureTickHolder(newTimeSig, tick);
            timeSignatureEvents.addElement(tsig);
            if (debug)
            {
                System.out.println((new StringBuilder(stringTable[2])).append(tick).append(stringTable[12]).append(newTimeSig.toString()).toString());
            }
        }
        if (type == 81)
        {
            if (debug)
            {
                System.out.print((new StringBuilder(stringTable[11])).append(tick).append(stringTable[28]).toString());
                printMetaBytes(theBytes);
            }
            // The tempo is three big-endian bytes of microseconds per quarter note. For example,
            // 500000 gives 60 / 0.5 = 120 bpm, a value used only for the debug print.
            int microsecPerBeat = (theBytes[0] & 255) << 16 | (theBytes[1] & 255) << 8 | theBytes[2] & 255;
            int bpm = (int) (60D / ((double) microsecPerBeat / 1000000D));
            if (debug)
            {
                System.out.println((new StringBuilder(stringTable[26])).append(microsecPerBeat).append(stringTable[19]).append(bpm).append(stringTable[21]).toString());
            }
            // The raw microsecond value and division are stored so tick positions can later be
            // related to time.
            tempi.addElement(new MidiTempoHolder(tick, microsecPerBeat, division));
        }
    }

    /**
     * Appends a silent element at the end tick, so the shape extends to the track's end and is not
     * empty even without notes.
     */
    private void endTrackMeta(int tick)
    {
        if (debug)
        {
            System.out.println(stringTable[24]);
            currentShape.print();
        }
        currentShape.add(tick, 0.0D, 0.0D, 0.0D);
    }

    void printMetaBytes(byte theBytes[])
    {
        for (int b = 0; b < theBytes.length; b++)
        {
            System.out.print((new StringBuilder(String.valueOf((char) theBytes[b]))).append(" ").toString());
        }

    }

    // process MIDI NoteOn/Off Messages
    @Override
    public void handleEvent(int tick, int type, int p1, int p2)
    {
        int command = type & 240;
        int channel = type & 15;
        if (format == 0)
        {
            ChannelState cs;
            // A channel's state is created the first time one of its events arrives, so later
            // events on it reuse the same shape and held-note table.
            if (!channelStates.containsKey(new Integer(channel)))
            {
                cs = new ChannelState();
                channelStates.put(new Integer(channel), cs);
            } else
            {
                cs = (ChannelState) channelStates.get(new Integer(channel));
            }
            currentShape = cs.getMusicShape();
            activeNotes = cs.getMidiNoteHolder();
        }
        switch (command)
        {
        case MIDIStandard.NOTE_OFF: // NoteOff
            noteOff(tick, p1);
            break;

        case MIDIStandard.NOTE_ON: // NoteOn
            noteOn(tick, p1, p2);
            break;
        }
    }

    /**
     * A note on with velocity 0 is treated as a note off, as MIDI allows. Otherwise the start tick
     * and velocity are remembered for the pitch, replacing any earlier unmatched start.
     */
    void noteOn(int tick, int pitch, int velocity)
    {
        if (velocity == 0)
        {
            noteOff(tick, pitch);
        } else
        {
            activeNotes[pitch] = new ActiveNote(tick, velocity);
        }
    }

    /**
     * A note off with no recorded start is ignored. Otherwise one element of start tick, pitch,
     * velocity and tick duration is added, e.g. start 480 and release 960 give duration 480.
     */
    void noteOff(int tick, int pitch)
    {
        ActiveNote noteHolder = activeNotes[pitch];
        if (noteHolder == null)
        {
            return;
        }
        int startTime = noteHolder.getStartTime();
        int duration = tick - startTime;
        int value = noteHolder.getValue();
        currentShape.add(startTime, pitch, value, duration);
    }

    public void convertMIDIFile(String filename) throws IOException
    {
        convertMIDIFile(new FileInputStream(filename));
    }

    /**
     * parse() makes the listener callbacks above, so the shapes are already built when the format
     * check runs; time signatures are expanded only after a successful parse.
     */
    public void convertMIDIFile(InputStream in) throws IOException
    {
        try
        {
            MIDIFileInputStream mfstream = new MIDIFileInputStream(in);
            mfstream.addMIDIFileListener(this);
            System.out.println(stringTable[27]);
            mfstream.parse();
            System.out.println(stringTable[9]);
            mfstream.close();
            if (format != 0 && format != 1)
            {
                throw new IOException(
                        stringTable[13]);
            }
            if (debug)
            {
                for (Enumeration e = timeSignatureEvents.elements(); e.hasMoreElements();)
                {
                    TimeSignatureTickHolder tsev = (TimeSignatureTickHolder) e.nextElement();
                    System.out.println(tsev.toString());
                }

            }
            computeTimeSignatures();
        } catch (final IOException ex)
        {
            // asIOException returns its argument unchanged, so the original exception propagates.
            throw asIOException(ex);
        }
    }

    /**
     * Converts the absolute start times of dimension 0 into successive intervals. A zero element
     * is inserted first when the shape starts after 0, so the lead-in becomes the first interval.
     */
    public void differentiate()
    {
        if (shapes != null)
        {
            for (int i = 0; i < shapes.size(); i++)
            {
                MusicShape shape = (MusicShape) shapes.get(i);
                if (shape.size() > 0)
                {
                    double tend = shape.get(shape.size() - 1, 0);
                    double dend = shape.get(shape.size() - 1, 3);
                    double tStart = shape.get(0, 0);
                    if (tStart > 0.0D)
                    {
                        double[] element = new double[shape.dimension()];
                        element[0] = 0.0D;
                        element[1] = 0.0D;
                        element[2] = 0.0D;
                        element[3] = 0.0D;
                        shape.insert(element, 0);
                    }
                    // The end of the last element, its start plus its duration, is passed as the
                    // end time for dimension 0, e.g. a last note at 3.0 lasting 0.5 gives 3.5.
                    shape.differentiate(tend + dend, 0);
                }
            }

        }
    }

    public void normalizeAmplitudes()
    {
        if (shapes != null)
        {
            for (int i = 0; i < shapes.size(); i++)
            {
                MusicShape shape = (MusicShape) shapes.get(i);
                if (shape.size() > 0)
                {
                    // The factor is 1/127, mapping MIDI velocities onto 0 to 1: 127 becomes 1.0
                    // and 64 about 0.504.
                    shape.scale(0.0078740157480314959D, 0, shape.size() - 1, 2);
                }
            }

        }
    }

    public void startAtZero() // adjust start time of whole colection so it
                              // starts with 0.0
    {
        if (shapes == null)
        {
            return;
        }
        // Double.MAX_VALUE marks that no shape had elements; together with an earliest time of 0
        // it means no shift is needed.
        double time0 = Double.MAX_VALUE;
        for (int i = 0; i < shapes.size(); i++)
        {
            MusicShape shape = (MusicShape) shapes.get(i);
            if (shape.size() > 0)
            {
                time0 = Math.min(time0, shape.get(0, 0));
            }
        }

        if (time0 == 0.0D || time0 == Double.MAX_VALUE)
        {
            return;
        }
        for (int i = 0; i < shapes.size(); i++)
        {
            MusicShape shape = (MusicShape) shapes.get(i);
            // All shapes are shifted by the same amount, so their relative timing is kept;
            // earliest times of 1.5 and 2.0 become 0.0 and 0.5.
            shape.transpose(-time0, 0, shape.size() - 1, 0);
        }

    }

    /**
     * Builds one TimeSignature entry per measure, starting at 4/4, up to and including the measure
     * of each event. Without any events the result is a single 4/4 entry.
     */
    void computeTimeSignatures()
    {
        timeSignatures = new Vector();
        if (timeSignatureEvents.size() == 0)
        {
            timeSignatures.addElement(new TimeSignature(4, 4));
            return;
        }
        // Although named a measure, this is a running tick position, advanced by each measure's
        // getTotalTime() times division.
        int currentMeasure = 0;
        TimeSignature ts = new TimeSignature(4, 4);
        for (int ti = 0; ti < timeSignatureEvents.size(); ti++)
        {
            TimeSignatureTickHolder tsev = (TimeSignatureTickHolder) timeSignatureEvents.elementAt(ti);
            int nextM = tsev.getMeasure();
            TimeSignature sig = tsev.getTimeSignature();
            // Fills measures in the prevailing signature until the event's position is reached.
            // For example, with 1920 ticks per 4/4 measure and an event value of 3840, entries are
            // added at 0 and 1920 before the new signature.
            while (currentMeasure < nextM)
            {
                timeSignatures.addElement(new TimeSignature(ts));
                currentMeasure += (int) (ts.getTotalTime() * division);
            }
            // The measure holding the event takes its signature, and that signature becomes the
            // one used to fill the following measures.
            timeSignatures.addElement(new TimeSignature(sig));
            ts = new TimeSignature(sig);
            currentMeasure += (int) (sig.getTotalTime() * division);
        }

        if (debug)
        {
            System.out.println(stringTable[17]);
            int count = 1;
            for (Enumeration e = timeSignatures.elements(); e.hasMoreElements();)
            {
                TimeSignature timesig = (TimeSignature) e.nextElement();
                System.out.println((new StringBuilder(String.valueOf(count))).append(stringTable[28]).append(timesig.toString()).toString());
                count++;
            }

        }
    }

    public Vector getTempi()
    {
        return tempi;
    }

    /**
     * Demo entry point: converts the file given as the single argument, or a default name, then
     * differentiates it and shows every shape in one editor inside a frame.
     */
    public static void main(String args[])
    {
        try
        {
            Frame f = new Frame(stringTable[30]);
            f.addWindowListener(new WindowCloser());
            f.setSize(200, 200);
            f.setVisible(true);
            MIDIFileToMusicShape midifile = new MIDIFileToMusicShape();
            midifile.setDebug(true);
            String filename = stringTable[16];

            if (args.length == 1)
            {
                filename = args[0];
            }
            midifile.convertMIDIFile(filename);
            midifile.differentiate();
            MusicShape shape;
            ParallelCollection coll = midifile.getParallelCollection();
            System.out.println((new StringBuilder()).append(coll).append(stringTable[23]).append(coll.size()).toString());
            MusicShapeEditor shapeed = new MusicShapeEditor(stringTable[4],
                    600, 100, Color.cyan);
            for (Enumeration e = coll.elements(); e.hasMoreElements();)
            {
                shape = (MusicShape) e.nextElement();
                shapeed.addMusicShape(shape);
                shape.print();
                // After differentiate, the sum of dimension 0 is the total of all intervals, i.e.
                // the shape's overall length in beats.
                System.out.println((new StringBuilder(stringTable[10])).append(shape.getSum(0)).toString());
            }

            f.add(shapeed.getComponent());
            f.pack();
        } catch (IOException e)
        {
            e.printStackTrace();
            System.out.println((new StringBuilder(stringTable[0])).append(e).toString());
        }
    }

    /**
     * Message table indexed throughout the class for console output, filled once by the static
     * block below.
     */
    private final static String[] stringTable;
    // decodes the message table; each character is masked with a key and a
    // seven-step pattern
    static
    {
        String[] table = new String[33];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0011';
        int position = -1;
        if (data.length() == 0) stringTable = table; else
        nextPart: while (true)
        {
            int key = 23;
            position++;
            // Each part is read from data after the position marker; its length comes from the
            // character just before it, read after each part is finished.
            String part = data.substring(position, position + partLength);
            int mode = -1;
            while (true)
            {
                char[] chars = part.toCharArray();
                int index = 0;
                do
                {
                    int mask;
                    switch (index % 7)
                    {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 11;
                        break;
                    default:
                        mask = 79;
                        break;
                    }
                    // Each character is XORed with the key combined with the cycling mask. The
                    // first pass uses key 23 and the following pass key 16.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String decoded = new String(chars).intern();
                switch (mode)
                {
                case 0:
                    table[count++] = decoded;
                    if ((position += partLength) < dataLength)
                    {
                        partLength = data.charAt(position);
                        break;
                    }
                    stringTable = table;
                    break nextPart;
                default:
                    table[count++] = decoded;
                    if ((position += partLength) < dataLength)
                    {
                        partLength = data.charAt(position);
                        continue nextPart;
                    }
                    data = "";
                    dataLength = "".length();
                    partLength = '\u0011';
                    position = -1;
                    break;
                }
                key = 16;
                position++;
                part = data.substring(position, position + partLength);
                mode = 0;
            }
        }
    }

    /**
     * Returns the same exception it receives, so convertMIDIFile rethrows the caught instance.
     */
    private static IOException asIOException(final IOException ex)
    {
        return ex;
    }
}
