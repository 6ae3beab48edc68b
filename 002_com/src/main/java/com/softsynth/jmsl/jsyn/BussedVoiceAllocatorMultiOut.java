/*
 * Mixes the signals of many voices onto a fixed set of mono buses, one BusReader per output. Each
 * voice made through addVoiceToMix gets one BusWriter per output, and each writer feeds the reader
 * with the same index, so all voices sum into shared outputs. numOutputs must be set before
 * buildReaders, and readers stays null until buildReaders runs, so start, stop and getOutput fail
 * with NullPointerException before that. The optional SynthContext, null when not given, decides
 * which reader and writer constructors are used.
 */
package com.softsynth.jmsl.jsyn;

import com.softsynth.jmsl.OutputProvider;
import com.softsynth.jsyn.BusReader;
import com.softsynth.jsyn.BusWriter;
import com.softsynth.jsyn.SynthCircuit;
import com.softsynth.jsyn.SynthContext;
import com.softsynth.jsyn.SynthException;
import com.softsynth.jsyn.SynthOutput;
import com.softsynth.jsyn.util.VoiceAllocator;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Voice allocator with bus input and multi bus output.
 * <P>
 * Each output has its own mono BusReader. Voices are connected to these readers through
 * BusWriters by addVoiceToMix().
 * 
 */

public abstract class BussedVoiceAllocatorMultiOut extends VoiceAllocator {
    private SynthContext synthContext;
    /**
     * -1 marks the count as unset; building readers while it is -1 yields an empty list.
     */
    private int numOutputs = -1;

    public BussedVoiceAllocatorMultiOut(int maxVoices) throws SynthException {
        this(maxVoices, null);
    }

    public BussedVoiceAllocatorMultiOut(int maxVoices, SynthContext synthContext)
            throws SynthException {
        super(maxVoices);
        // Only writers is created here; readers waits for buildReaders, once the output count is
        // known.
        writers = new Vector();
        this.synthContext = synthContext;
    }

    /**
     * One mono bus reader for each output.
     */
    Vector readers;
    Vector writers;

    public int getNumOutputs() {
        return numOutputs;
    }

    public void setNumOutputs(int numOutputs) {
        this.numOutputs = numOutputs;
    }

    public void start() {
        Enumeration e = readers.elements();
        while (e.hasMoreElements()) {
            BusReader reader = (BusReader) e.nextElement();
            // Every reader gets priority 0 before it starts.
            reader.setPriority(0);
            reader.start();
        }
    }

    public void start(int time) {
        Enumeration e = readers.elements();
        while (e.hasMoreElements()) {
            BusReader reader = (BusReader) e.nextElement();
            reader.setPriority(0);
            reader.start(time);
        }
    }

    public void stop() {
        Enumeration e = readers.elements();
        while (e.hasMoreElements()) {
            BusReader reader = (BusReader) e.nextElement();
            reader.stop();
        }
    }

    public void stop(int time) {
        Enumeration e = readers.elements();
        while (e.hasMoreElements()) {
            BusReader reader = (BusReader) e.nextElement();
            reader.stop(time);
        }
    }

    /**
     * Replaces any earlier reader list without stopping the old readers, then starts all the new
     * ones.
     */
    public void buildReaders() {
        readers = new Vector();
        for (int i = 0; i < numOutputs; i++) {
            if (getSynthContext() == null) {
                readers.addElement(new BusReader());
            } else {
                readers.addElement(new BusReader(synthContext));
            }
        }
        start();
    }

    /**
     * The writer is started at once and kept in writers; the shown code never removes writers from
     * that list.
     */
    public BusWriter addBusWriter() {
        BusWriter writer;
        if (synthContext != null) {
            writer = new BusWriter(synthContext);
        } else {
            writer = new BusWriter();
        }

        writers.addElement(writer);
        writer.start();
        return writer;
    }

    /**
     * busNum must lie in 0 to numOutputs-1, or elementAt throws ArrayIndexOutOfBoundsException.
     */
    public BusReader getBusReader(int i) {
        return (BusReader) readers.elementAt(i);
    }

    public void connectBusWriterToBusReader(BusWriter writer, int busNum) {
        writer.busOutput.connect(getBusReader(busNum).busInput);
    }

    public SynthOutput getOutput() {
        return getOutput(0);
    }

    /**
     * Output i is the summed mono signal of every voice's part i.
     */
    public SynthOutput getOutput(int i) {
        return ((BusReader) (readers.elementAt(i))).output;
    }

    /**
     * This is called by the subclass voice definition. Create a BusWriter for each output from the
     * bus reader. Then add the voice. This assumes getNumOutputs() and getBusReader() have been set
     * BEFORE makeVoice is called.
     * 
     * @return SynthCircuit that was passed in for chaining
     */
    public SynthCircuit addVoiceToMix(SynthCircuit voiceSynthCircuit) throws SynthException {
        // With 2 outputs a voice gets two writers: part 0 feeds writer 0 and reader 0, part 1
        // feeds writer 1 and reader 1.
        for (int busNum = 0; busNum < getNumOutputs(); busNum++) {
            BusWriter w = addBusWriter();
            if ((voiceSynthCircuit instanceof OutputProvider)) {
                ((SynthOutput) ((OutputProvider) voiceSynthCircuit).getOutput(busNum)).connect(0, w.input, 0);
            } else {
                voiceSynthCircuit.output.connect(busNum, w.input, 0);
            }
            connectBusWriterToBusReader(w, busNum);
        }
        return voiceSynthCircuit;

    }

    public SynthContext getSynthContext() {
        return synthContext;
    }

    public void setSynthContext(SynthContext synthContext) {
        this.synthContext = synthContext;
    }

}
