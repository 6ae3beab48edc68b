/*
 * Keeps an ordered list of instruments and a list of patches, each of which routes one
 * instrument's output into a signal-processor instrument, and registers every added instrument
 * with a mixer container that is then started. Patches name instruments by their position in the
 * list: patchInstruments resolves those positions and connects sources, and unpatchInstruments
 * clears the sources of every signal-processor voice. writeXML emits a start tag carrying the
 * class name, then each instrument, then each patch, then the end tag. Message and tag text comes
 * from a string table built once when the class loads.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.jsyn2.JSynUnitVoiceInstrument;
import com.softsynth.jmsl.util.Patch;
import com.softsynth.jmsl.util.SimpleXMLSaver;
import com.softsynth.jmsl.util.XMLCreatable;
import com.softsynth.jmsl.score.XMLString;
import com.softsynth.jmsl.util.XMLWritable;

import java.awt.Component;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/*
 * Container for an orchestra of instruments. The Orchestra can be hooked to an output mixer or amp controller. Instruments are added and removed.
 * 
 */
public class Orchestra implements XMLWritable, XMLCreatable {

    /**
     * Insertion order matters: a position here is the index that Patch from/to values and
     * getInstrumentIndex refer to, so removing an instrument shifts the index of every later one.
     */
    Vector            instruments   = new Vector();
    /**
     * Holds no duplicates, because addOrchPatch checks contains, which compares with equals.
     */
    Vector            orchPatches   = new Vector();

    JMSLMixerContainer mixerContainer = new JMSLMixerContainer();

    public void buildMixer() {
    }

    /** getOrchestraType() of an orchestra mixed only through its JMSLMixerContainer. */
    public static final int GENERIC_ORCHESTRA = -1;

    private MixerPanel mixerPanel;

    public MixerPanel getMixerPanel() {
        return mixerPanel;
    }

    public void setMixerPanel(MixerPanel panel) {
        mixerPanel = panel;
    }

    /**
     * Build the mixer panel that goes with this kind of orchestra. A plain Orchestra mixes
     * through its JMSLMixerContainer and keeps no MixerPanel; subclasses build theirs.
     */
    public void buildMixerPanel() {
        // Null tells getMixerPanel callers that a generic orchestra has no panel.
        mixerPanel = null;
    }

    /** 0 JSynOrchestra, 1 MidiOrchestra, 2 JSynMidiOrchestra, or GENERIC_ORCHESTRA. */
    public int getOrchestraType() {
        return GENERIC_ORCHESTRA;
    }

    public JMSLMixerContainer getJMSLMixerContainer() {
    	return mixerContainer;
    }

    public Component getPanAmpControlPanel() {
        return mixerContainer.getPanAmpControlPanel(0, 8);
    }

    public void addOrchPatch(Patch patch) {
        // Adding an equal patch a second time changes nothing, and its name is not reset.
        if (!orchPatches.contains(patch)) {
            orchPatches.addElement(patch);
            patch.setName(strings[5]);
        }
    }

    

    // Returns the patches describing instrument interconnections
    public Vector getOrchPatches() {
        return orchPatches;
    }

    public void removeOrchPatch(Patch patch) {
        orchPatches.removeElement(patch);
    }

    // Clear all instrument connections.
    public void unpatchInstruments() {
        for (Enumeration e = instruments.elements(); e.hasMoreElements();) {
            Instrument inst = (Instrument) e.nextElement();
            // Only signal-processor voices hold sources, so other instruments are skipped.
            if (isSignalProcessorVoice(inst)) {
                JSynUnitVoiceInstrument siV = (JSynUnitVoiceInstrument)inst;
                siV.removeAllSignalSources();
            }
        }
    }

    private boolean isSignalProcessorVoice(Instrument inst) {
        // The instanceof test runs first, so the cast is only applied to a
        // JSynUnitVoiceInstrument.
        if((inst instanceof JSynUnitVoiceInstrument) && (((JSynUnitVoiceInstrument)inst).isSignalProcessor())) {
            return true;
        }
        else {
            return false;
        }
    }

    public void patchInstruments() {
        // Each call adds sources again for every patch, so calling it twice without
        // unpatchInstruments in between repeats every addSignalSource.
        for (Enumeration e = orchPatches.elements(); e.hasMoreElements();) {
            Patch patch = (Patch) e.nextElement();
            int from = patch.getFromIndex();
            int to = patch.getToIndex();

            // An index at or past the instrument count is reported and skipped rather than
            // failing; with 3 instruments, a patch to index 3 is skipped. Patches can therefore
            // exist before their instruments are added and be applied by a later call.
            if((from >= instruments.size()) || (to >= instruments.size())) {
                JMSL.out.println(strings[9] + instruments.size() + strings[12] + patch.toString());
                continue;
            }
            Instrument fromInst = (Instrument) instruments.elementAt(from);
            Instrument toInst = (Instrument) instruments.elementAt(to);

            // A connection is made only when the destination processes signals; otherwise a
            // message is printed and the patch connects nothing.
            if(isSignalProcessorVoice(toInst)) {                
                JSynUnitVoiceInstrument siToV = (JSynUnitVoiceInstrument)toInst;
                siToV.addSignalSource(fromInst.getOutput());
            }
            else {
                JMSL.out.println(strings[0]);
            }

        }
    }

    public void addInstrument(Instrument inst) {
        // The label defaults to the name the instrument already has.
        addInstrument(inst, inst.getName());
    }

    public void addInstrument(Instrument inst, String label) {
        // Every add appends, renames, hands the instrument to the mixer container and starts that
        // container again.
        instruments.addElement(inst);
        inst.setName(label);
        mixerContainer.addInstrument(inst);
        mixerContainer.start();
    }

    public void removeInstrument(Instrument inst) {
        instruments.removeElement(inst);
    }

    public Instrument getInstrument(int i) {
        // An out-of-range index, negative or too large, gives null instead of throwing.
        if ((i < instruments.size()) && (i >= 0))
            return ((Instrument) instruments.elementAt(i));
        else
            return null;
    }

    /**
     * Get the instrument with a given name. Always returns the first instrument it finds with the specified name.
     * 
     * @param name
     *            Name of the instrument (not case sensitive).
     * @return The instrument with the specified name; null if there are no matches.
     */
    public Instrument getInstrument(String name) {
        boolean keepGoing = true;
        Instrument found = null;
        // keepGoing ends the loop at the first case-insensitive match, so a later instrument with
        // the same name is never returned.
        for (int i = 0; (keepGoing && (i < size())); i++) {
            if (getInstrument(i).getName().equalsIgnoreCase(name)) {
                found = getInstrument(i);
                keepGoing = false;
            }
        }
        return found;
    }

    public int getInstrumentIndex(Instrument inst) {
        return instruments.indexOf(inst);
    }

    public Enumeration elements() {
        return instruments.elements();
    }

    public int size() {
        return instruments.size();
    }

    @Override
    public void handleAttribute(String name, String parameter) {
    }

    @Override
    public Object create() {
        // Returns this same instance rather than a new object, and handleAttribute ignores every
        // attribute, so the orchestra is left unchanged by both.
        return this;
    }

    public void writeXML(PrintWriter writer) throws IOException {
        XMLString tag = new XMLString();
        tag.startElement(strings[2], false);
        // The class name is recorded as an attribute so the exact orchestra type is kept in the
        // output.
        tag.addAttribute(strings[11], this.getClass().getName());
        tag.endElement(null, true);
        writer.println(tag);
        // Instruments are written in list order, matching the indices the patches that follow use.
        for (Enumeration e = elements(); e.hasMoreElements();) {
            Instrument inst = (Instrument) e.nextElement();
            SimpleXMLSaver saver = new SimpleXMLSaver(inst, strings[3]);
            saver.writeXML(writer);
        }

        for (Enumeration e = orchPatches.elements(); e.hasMoreElements();) {
            Patch patch = (Patch)e.nextElement();
            patch.writeXML(writer);
        }
        XMLString endTag = new XMLString();
        endTag.endElement(strings[4], true);
        writer.println(endTag);
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        // A header with the instrument count, then one line per instrument numbered from 0, then
        // one line per patch.
        buf.append(strings[8] + size() + strings[6]);
        int i = 0;
        for (Enumeration e = elements(); e.hasMoreElements();) {
            Instrument instr = (Instrument) e.nextElement();
            buf.append(i++ + strings[1] + instr + "\n");
        }

        for (Enumeration e = orchPatches.elements(); e.hasMoreElements();) {
            Patch patch = ((Patch)e.nextElement());
            buf.append(patch.toString() + "\n");
        }
        return buf.toString();
    }

    public static void main(String[] args) {
        try {
            Orchestra orch = new Orchestra();
            // Writes an empty orchestra to a file, and any failure while opening or writing is
            // printed rather than thrown.
            PrintWriter writer = new PrintWriter(new FileOutputStream(strings[7]));
            orch.writeXML(writer);
            writer.close();
        } catch (Exception err) {
            System.out.println(strings[10] + err);
        }
    }
    private static final String[] strings;
    // Strings are stored masked in length-prefixed segments and unmasked once at class load.
    static {
        // Room for 13 entries, one per decoded segment.
        String[] unmasked = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Only the first segment's length is given here; each later length is read from the
        // character just after the previous segment.
        int segmentLength = 'j';
        int seed = 58;
        boolean lastPart = false;
        int pos = -1;
        while (packedLength > 0) {
            pos++;
            // pos was advanced past the length character, so this takes exactly one segment's
            // characters.
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int key;
                // The key cycles through seven values by position within the segment, so character
                // 7 uses the same key as character 0.
                switch (j % 7) {
                    case 0:
                        key = 102;
                        break;
                    case 1:
                        key = 17;
                        break;
                    case 2:
                        key = 24;
                        break;
                    case 3:
                        key = 109;
                        break;
                    case 4:
                        key = 10;
                        break;
                    case 5:
                        key = 121;
                        break;
                    default:
                        key = 100;
                        break;
                }
                // Each character is XORed with seed XOR key; XOR is its own inverse, so the same
                // step both masks and unmasks.
                chars[j] = (char) (chars[j] ^ (seed ^ key));
                j++;
            } while (j < chars.length);
            unmasked[count++] = new String(chars).intern();
            pos += segmentLength;
            // While characters remain in the packed string, the one at pos gives the next
            // segment's length.
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            // The loop makes two passes: after the first packed string runs out, a second one is
            // read with its own first length and seed, and lastPart ends the loop after it.
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = '\t';
            seed = 100;
            pos = -1;
        }

        strings = unmasked;
    }
}
