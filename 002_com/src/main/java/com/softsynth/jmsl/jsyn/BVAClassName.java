/*
 * Allocates synth voices by loading a SynthCircuit class from its name and making a new instance
 * per voice. The constructors first let the base class record the voice count and optional
 * SynthContext, then setClassName builds one probe instance to check the class and learn its
 * output count, and only then buildReaders creates one bus reader per output. After that,
 * makeVoice creates a fresh circuit from the stored name and wires each of its outputs onto the
 * shared buses through addVoiceToMix. A static table of messages supplies the text of every error
 * and of the demo's final printout.
 */
package com.softsynth.jmsl.jsyn;

import com.softsynth.jmsl.OutputProvider;
import com.softsynth.jmsl.util.JMSLClassLoader;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthCircuit;
import com.softsynth.jsyn.SynthContext;
import com.softsynth.jsyn.SynthException;
import com.softsynth.jsyn.circuits.FilteredSawtoothBL;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class BVAClassName extends BussedVoiceAllocatorMultiOut {
    private String className;

    public BVAClassName(int voices, String voiceClassName) throws SynthException {
        super(voices);
        setClassName(voiceClassName);
        // Must follow setClassName, because buildReaders sizes the reader list from numOutputs,
        // which is still -1 until setClassName sets it, and -1 would build no readers.
        buildReaders();
    }

    public BVAClassName(int voices, String voiceClassName, SynthContext synth)
            throws SynthException {
        super(voices, synth);
        setClassName(voiceClassName);
        buildReaders();
    }

   
    /**
     * Builds a throwaway instance only to validate the class and count its outputs; className is
     * assigned last, so on any failure the previous name is kept, and each checked failure is
     * rethrown as a SynthException that carries the class name.
     */
    public void setClassName(String voiceClassName) throws SynthException {
        try {
            SynthCircuit circuit = getSynthCircuitInstance(voiceClassName);
            if (circuit == null) {
                throw new InstantiationException(messages[3]);
            }
            if (circuit.output == null) {
                throw new InstantiationException(messages[2]);
            }
            setOutputsFromCircuit(circuit);
            className = voiceClassName;
        } catch (ClassNotFoundException e) {
            throw new SynthException(messages[5] + voiceClassName + messages[6] + e);
        } catch (InstantiationException e) {
            throw new SynthException(messages[8] + voiceClassName + messages[6] + e);
        } catch (IllegalAccessException e) {
            throw new SynthException(messages[0] + voiceClassName + messages[6] + e);
        }
    }

    /**
     * An OutputProvider reports its own count; otherwise the parts of the single output port are
     * counted, so a circuit whose output has 2 parts gives 2 outputs.
     */
    private void setOutputsFromCircuit(SynthCircuit circuit) {
        if (circuit instanceof OutputProvider) {
            setNumOutputs(((OutputProvider) circuit).getNumOutputs());
        } else {
            setNumOutputs(circuit.output.getNumParts());
        }
    }

    
    protected SynthCircuit getSynthCircuitInstance(String voiceClassName) throws InstantiationException,
            IllegalAccessException, ClassNotFoundException {
        SynthCircuit circuit;

        // Without a context the class needs a no-argument constructor; with one it needs a public
        // constructor taking a SynthContext, and reflection failures there are printed and
        // rethrown unchecked.
        if (getSynthContext() == null) {
            circuit = (SynthCircuit) JMSLClassLoader.load(voiceClassName).newInstance();
        } else {
            try {
                Class cl = JMSLClassLoader.load(voiceClassName);
                Constructor con = cl.getConstructor(new Class[] { SynthContext.class });
                circuit = ((SynthCircuit) con.newInstance(new Object[] { getSynthContext() }));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (SecurityException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }

        }
        return circuit;
    }

    
    public String getClassName() {
        return className;
    }
    
    /**
     * Each call makes a new circuit instance and adds one BusWriter per output for it, so the
     * writers list grows with every voice made.
     */
    public SynthCircuit makeVoice() throws SynthException {

        SynthCircuit circuit;
        try {
            circuit = getSynthCircuitInstance(className);
            return addVoiceToMix(circuit);

        } catch (ClassNotFoundException e) {
            throw new SynthException(messages[1] + className + messages[4] + e);
        } catch (InstantiationException e) {
            throw new SynthException(messages[7] + className + messages[6] + e);
        } catch (IllegalAccessException e) {
            throw new SynthException(messages[7] + className + messages[6] + e);
        }
    }

    public static void main(String[] args) {
        String className = FilteredSawtoothBL.class.getName();
        Synth.startEngine(0);
        BVAClassName bva = new BVAClassName(8, className);

        int now = Synth.getTickCount();
        // getTickRate ticks after now, which is what free and the second steal are measured
        // against.
        int future = (int) (Synth.getTickCount() + Synth.getTickRate());

        SynthCircuit circuit1 = bva.steal(now);

        bva.free(future, circuit1);

        System.out.println(circuit1);

        // Asks for a voice one tick before circuit1 is scheduled to be freed.
        SynthCircuit circuit2 = bva.steal((int) (now + Synth.getTickRate() - 1.0));

        System.out.println(circuit2);

        Synth.stopEngine();
        System.out.println(messages[9]);
    }

    private static final String[] messages;

    static {
        // Ten slots hold both decode runs; the second run starts at the index the first one
        // returns.
        String[] decoded = new String[10];
        int count = decodeStrings("", 26, 113, decoded, 0);
        decodeStrings("", 25, 115, decoded, count);
        messages = decoded;
    }

    /**
     * Decodes the length-prefixed strings packed in data into target, starting at index start.
     * Returns the next free index of target.
     */
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int start) {
        int count = start;
        int length = firstLength;
        int pos = 0;
        // Layout: the first string is firstLength chars long, and the char right after each string
        // holds the length of the next, so with firstLength 3 chars 0 to 2 are one string, char 3
        // gives n and chars 4 to 3+n are the next.
        while (pos < data.length()) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each char is XORed with key XOR a mask chosen by its position within its own
                // string.
                chars[i] = (char) (chars[i] ^ (key ^ maskFor(i)));
            }
            target[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
            pos++;
        }
        return count;
    }

    /**
     * The mask repeats every 7 positions, so position 8 uses the same value as position 1.
     */
    private static int maskFor(int index) {
        switch (index % 7) {
            case 0:
                return 36;
            case 1:
                return 30;
            case 2:
                return 109;
            case 3:
                return 15;
            case 4:
                return 106;
            case 5:
                return 43;
            default:
                return 99;
        }
    }
}
