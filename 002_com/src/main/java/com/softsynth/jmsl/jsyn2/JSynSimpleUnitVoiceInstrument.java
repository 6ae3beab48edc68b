/*
 * Wraps a chosen UnitVoice class as a polyphonic JMSL instrument. buildFromAttributes loads one
 * sample voice to count its output parts, creates that many PassThrough units on the shared
 * JSynMusicDevice, then builds a pool of voices whose outputs are all summed into those
 * pass-throughs and hands the pool to a VoiceAllocator. play converts JMSL times to JSyn
 * timestamps and sends a paired noteOn and noteOff through the allocator, so callers route audio
 * through getOutput rather than through individual voices. Voices that are UnitSinks can also take
 * an external signal through addSignalSource. Polyphony, preset and class name must be set before
 * buildFromAttributes, which reads all three.
 */
package com.softsynth.jmsl.jsyn2;

import com.belsavo.instruments.DrumWoodFM;
import com.belsavo.instruments.SubtractiveSynthVoice;
import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.LineOut;
import com.belsavo.unitgen.PassThrough;
import com.belsavo.unitgen.UnitSink;
import com.belsavo.unitgen.UnitVoice;
import com.belsavo.util.VoiceAllocator;
import com.softsynth.jmsl.DefaultDimensionNameSpace;
import com.softsynth.jmsl.InstrumentAdapter;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.jsyn2.unitvoices.UnitVoiceArray;
import com.softsynth.jmsl.score.util.AttributeBuildable;
import com.softsynth.jmsl.util.JMSLClassLoader;
import com.softsynth.jmsl.util.Tunable;
import com.softsynth.jmsl.util.Tuning;
import com.softsynth.jmsl.util.TuningET;
import com.softsynth.shared.time.TimeStamp;

import java.awt.Frame;

/**
 * An instrument subclass that instantiates a JSyn UnitVoice behavior object
 * and creates a polyphonic pool of "voices". A UnitVoice instantiates a
 * predifined JSyn circuit. The circuit is copied for each "voice". The
 * instrument plays a "voice" in response to a play command.
 */
public class JSynSimpleUnitVoiceInstrument extends InstrumentAdapter implements AttributeBuildable, Tunable
{
    private String unitVoiceClassName;
    private int polyphony;
    /**
     * -1 means no preset is applied, so each voice keeps its default settings.
     */
    private int preset = -1;
    private UnitVoiceArray unitVoiceArray;
    private PassThrough[] passThroughs;
    /**
     * Number of output parts of the voice class, equal to passThroughs.length after a build.
     */
    private int numOutputs;
    private Tuning tuning;
    /**
     * Stays null until createVoices finishes; play checks it and skips sounding notes if no build
     * has succeeded.
     */
    private VoiceAllocator voiceAllocator;
    /**
     * Shared by all instances and used only to make default names distinct; the static initializer
     * sets it to zero.
     */
    private static int instanceCount3 = 0;
    /**
     * Per-instance source of the tokens that pair each noteOn with its noteOff.
     */
    private int voiceTokenCounter = 0;
    private boolean signalProcessor = false;

    protected synchronized int getVoiceToken()
    {
        // Synchronized so concurrent play calls never get the same token; after 2^31 notes the int
        // wraps to negative values.
        return voiceTokenCounter++;
    }

    @Override
    public int getNumOutputs()
    {
        return numOutputs;
    }

    /**
     * Returns the output port of the first pass-through.
     */
    @Override
    public Object getOutput()
    {
        // Before a successful build passThroughs is null, so this throws NullPointerException.
        return passThroughs[0].output;
    }

    @Override
    public Object getOutput(int i)
    {
        return passThroughs[i].output;
    }

    public JSynSimpleUnitVoiceInstrument()
    {
        super();
        // The counter suffix gives each instance a distinct name; the other constructors then
        // overwrite it through applyName.
        setName(strings[10] + instanceCount3++);
        setTuning(new TuningET(12));
        setMusicDevice(JSynMusicDevice.instance());
        setMixerClassName(JSynMixer.class.getName());
        setDimensionNameSpace(DefaultDimensionNameSpace.instance());
    }

    /**
     * Constructor
     * @param className Name of user written UnitVoice class to instantiate
     * @param poly Number of UnitVoices to put in polyphonic pool
     */
    public JSynSimpleUnitVoiceInstrument(String className, int poly)
    {
        this();
        initialize(className, poly, -1);
    }

    public JSynSimpleUnitVoiceInstrument(String className, int poly, int preset)
    {
        this();
        initialize(className, poly, preset);
    }

    /**
     * Fields are assigned first because buildFromAttributes reads polyphony, preset and the class
     * name.
     */
    private void initialize(String className, int poly, int preset)
    {
        polyphony = poly;
        this.preset = preset;
        setUnitVoiceClassName(className);
        applyName(className);
        buildFromAttributes();
    }

    private void applyName(String className)
    {
        // When the search string occurs, the name becomes the text after its last occurrence; the
        // method stops there only if shared state is non-null, otherwise the last line replaces it
        // with the whole class name.
        if ( className.indexOf("") != -1 )
        {
            int dotAt = className.lastIndexOf("");
            setName(className.substring(dotAt + 1));
            if (JSynSimpleUnitVoiceInstrument.getSharedState() != null) return;
        }
        setName(className);
    }

    public int getPolyphony()
    {
        return polyphony;
    }

    public void setPolyphony(int polyphony)
    {
        this.polyphony = polyphony;
    }

    public int getPreset()
    {
        return preset;
    }

    public void setPreset(int preset)
    {
        this.preset = preset;
    }

    @Override
    public void buildFromAttributes()
    {
        try
        {
            // The sample voice is only inspected for its output part count and its UnitSink type;
            // it is never connected, and the pooled voices are created separately in createVoices.
            UnitVoice myVoice = getUnitVoiceInstance(unitVoiceClassName);
            // Pass-throughs must exist before createVoices, which connects each voice part to
            // passThroughs[j].input.
            createPassThroughs(myVoice);
            checkSignalProcessor(myVoice);
            createVoices();
        }
        catch (InstantiationException e)
        {
         // A load failure is printed and the build stops, so on a first build voiceAllocator stays
         // null and play stays silent while still returning end times; a ClassCastException is not
         // caught here and propagates.
         System.err.println(strings[2] + e);
         e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
         System.err.println(strings[8] + e);
         e.printStackTrace();
        }
        catch (ClassNotFoundException e)
        {
         System.err.println(strings[8] + e);
         e.printStackTrace();
        }

    }

    private void checkSignalProcessor(UnitVoice myVoice)
    {
        // Once set, the flag is never cleared, even if a later build uses a class that is not a
        // UnitSink.
        if (myVoice instanceof UnitSink)
        {
            signalProcessor = true;
        }
    }

    public boolean isSignalProcessor()
    {
        return signalProcessor;
    }

    public void addSignalSource(Object source)
    {
        // For a non-sink instrument this only prints a warning; when shared state is null
        // execution goes on to the connection loop.
        if (!signalProcessor)
        {
            System.err.println(strings[7] + getUnitVoiceClassName());
            if (JSynSimpleUnitVoiceInstrument.getSharedState() != null) return;
        }

        // The same source port is connected to the input of every pooled voice, so each voice gets
        // the whole signal; a source of any other type is reported and ignored.
        if (source instanceof UnitOutputPort)
        {
            for (int i=0;i<getUnitVoiceArray().getUnitVoices().length;i++)
            {
                UnitVoice uv = getUnitVoiceArray().getUnitVoices()[i];
                if (uv instanceof UnitSink)
                {
                    ((UnitOutputPort) source).connect(((UnitSink)uv).getInput());
                }
                else
                {
                    System.err.println(strings[0] + uv);
                }
            }
        }
        else
        {
            System.err.println(strings[5] + source);
        }

    }

    public void removeAllSignalSources()
    {
        // As in addSignalSource, the warning returns early only when shared state is non-null.
        if (!signalProcessor)
        {
            System.err.println(strings[6] + getUnitVoiceClassName());
            if (JSynSimpleUnitVoiceInstrument.getSharedState() != null) return;

        }

        for (int i=0;i<getUnitVoiceArray().getUnitVoices().length;i++)
        {
            UnitVoice uv = getUnitVoiceArray().getUnitVoices()[i];
            // disconnectAll drops every connection into each sink voice's input, not only those
            // made by addSignalSource.
            if (uv instanceof UnitSink)
            {
                ((UnitSink)uv).getInput().disconnectAll();
            }
            else
            {
                System.err.println(strings[3] + uv);
            }
        }
    }

    private void createPassThroughs(UnitVoice uv)
    {
        // One pass-through per output part: a voice whose output has 2 parts gets two
        // pass-throughs, and getNumOutputs returns 2.
        numOutputs = uv.getOutput().getNumParts();
        passThroughs = new PassThrough[numOutputs];
        for (int i=0;i<numOutputs;i++)
        {
            PassThrough pt = new PassThrough();
            JSynMusicDevice.instance().add(pt);
            passThroughs[i] = pt;
        }
    }

    private void createVoices()
    {
        // Zero polyphony is reported but not rejected; the build continues.
        if (polyphony == 0)
        {
            System.err.println(strings[4] + unitVoiceClassName);
        }
        unitVoiceArray = new UnitVoiceArray(unitVoiceClassName, polyphony);
        for (int i=0;i<unitVoiceArray.getUnitVoices().length;i++)
        {
            UnitVoice uv = unitVoiceArray.getUnitVoices()[i];
            // Every voice gets the same preset; -1 leaves voices at their defaults.
            if (preset != -1)
                uv.usePreset(preset);
            for (int j=0;j<uv.getOutput().getNumParts();j++)
            {
                // Part j of every voice feeds input 0 of pass-through j, mixing all voices into
                // one signal per part; a voice with more parts than the sample would make
                // passThroughs[j] throw.
                uv.getOutput().connect(j, passThroughs[j].input, 0);
            }
        }
        voiceAllocator = new VoiceAllocator(unitVoiceArray.getUnitVoices());
    }

    public UnitVoiceArray getUnitVoiceArray()
    {
        return unitVoiceArray;
    }

    /** Create an instance of the UnitVoice class. This version creates a
     * new instance each time.
     */
    protected UnitVoice getUnitVoiceInstance(String className) 
        throws InstantiationException, IllegalAccessException, ClassNotFoundException
    {
        UnitVoice myUnitVoice = null;

        // Needs an accessible no-argument constructor; the cast fails with ClassCastException if
        // the class is not a UnitVoice.
        myUnitVoice = (UnitVoice )JMSLClassLoader.load(className).newInstance();

        return myUnitVoice;
    }

    /** Implements the Tunable interface.*/
    @Override
    public Tuning getTuning()
    {
        return tuning;
    }

    @Override
    public void setTuning(Tuning tuning)
    {
        this.tuning = tuning;
    }

    public String getUnitVoiceClassName()
    {
        return unitVoiceClassName;
    }

    public void setUnitVoiceClassName(String unitVoiceClassName)
    {
        this.unitVoiceClassName = unitVoiceClassName;
    }

    /**
       Plays a note using the voice allocator.*/
    @Override
    public double play(double time, double timeStretch, double[] p)
    {
        // p holds duration, pitch, amplitude and hold time at indexes 0 to 3; only p[0] is read
        // when no voices exist.
        double dur = p[0];

        if (voiceAllocator != null)
        {
            JSynMusicDevice device = JSynMusicDevice.instance();
            double pitch = p[1];
            double amp = p[2];
            double freq = tuning.getFrequency(pitch);
            double segmentDur = p[3]; 
            // Hold time is scaled like the duration: time 10, timeStretch 2 and p[3] 0.5 give a
            // release at JMSL time 11.
            double releaseTime = time + (segmentDur * timeStretch);

            // convert JMSL time to JSyn time
            TimeStamp jtime = new TimeStamp(device.jmslTimeToJSynTime(time));
            TimeStamp jReleaseTime = new TimeStamp(device.jmslTimeToJSynTime(releaseTime));

            // A fresh token lets the allocator match this noteOff to this noteOn even when
            // overlapping notes share a pitch.
            int token = getVoiceToken();
            voiceAllocator.noteOn(token, freq, amp, jtime);
            voiceAllocator.noteOff(token, jReleaseTime); 
        }

        // The end time uses p[0], not p[3]: with time 10, timeStretch 2 and p[0] 1 it is 12, so a
        // note can ring past the next start or stop before it.
        return time + (dur * timeStretch);
    }

    public VoiceAllocator getVoiceAllocator()
    {
        return voiceAllocator;
    }

    /* Decoded strings and shared state */
    private static String[] strings;
    /**
     * Checked by applyName, addSignalSource and removeAllSignalSources to decide whether to return
     * early; the static initializer sets it at class load.
     */
    private static String sharedState;
    
    public static void setSharedState(String state)
    {
        JSynSimpleUnitVoiceInstrument.sharedState = state;
    }

    public static String getSharedState()
    {
        return JSynSimpleUnitVoiceInstrument.sharedState;
    }
    /*=========================================================================
     * UNIT TEST CODE
     */

    public static void main(String[] args)
    {
        // strings must already be filled, which the static initializer does when the class loads.
        Frame frame = new Frame(strings[1]);
        frame.addWindowListener( new CloseWindowListener() );
        frame.setSize(300, 100);
        frame.setVisible(true);

        // Run scheduler in advance so that it is ahead of the JSyn clock.
        JMSL.clock.setAdvance( 0.300 );

        // Startup Synthesis Engine.
        JSynMusicDevice jsynEngine = JSynMusicDevice.instance();
        System.out.println(strings[9]);
        jsynEngine.open();

        // LineOut is added to the device and started so whatever reaches its input is heard.
        LineOut lineOut = new LineOut();
        jsynEngine.add(lineOut);
        lineOut.start();

        // Eight drum voices, all set to preset 1.
        JSynSimpleUnitVoiceInstrument percussion = new JSynSimpleUnitVoiceInstrument(DrumWoodFM.class.getName(), 8, 1 );
        ((UnitOutputPort)percussion.getOutput()).connect(lineOut.input);
        MusicShape percShape = new MusicShape(4);
        percShape.useStandardDimensionNameSpace();
        percShape.prefab();
        percShape.setInstrument(percussion);
        percShape.setRepeats(2);

        percShape.print();

        JSynSimpleUnitVoiceInstrument instrument = new JSynSimpleUnitVoiceInstrument(SubtractiveSynthVoice.class.getName(), 8 );
        // Part 0 of the synth output goes to part 1 of the LineOut input, while the percussion
        // uses the default single-argument connection.
        int output = 1;
        ((UnitOutputPort)instrument.getOutput()).connect(0, lineOut.input, output);

        MusicShape shape = new MusicShape(4);
        shape.useStandardDimensionNameSpace();
        shape.prefab();
        shape.setInstrument(instrument);
        shape.setRepeats(2);

        shape.print();

        // Both shapes launch together at the current time, so drums and synth play in parallel.
        ParallelCollection pc = new ParallelCollection(percShape, shape);
        pc.launch(JMSL.now());

    }

    /**
     * Runs at class load, before any constructor, filling strings and sharedState, which
     * constructors, warnings and main read by index.
     */
    static
    {
        /* String decoding */
        String[] deobStrings = new String[11];
        int currentString = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // Length of the first part; each later length is read from the character that follows a
        // part.
        char numChars = '\u0010';
        int startIndex = -1;

        JSynSimpleUnitVoiceInstrument.setSharedState("");

        EXTERN: while (encodedLength > 0)
        {
            // Key for parts read in the first pass, which runs with mode -1.
            int keyVal = 65;
            startIndex++;
            String part = encoded.substring(startIndex, startIndex + numChars);
            int mode = -1;
            while (true)
            {
                char[] currentChars = part.toCharArray();
                int deobShift = 0;
                // single-character parts are decoded before the length is checked
                boolean checkLength = currentChars.length > 1;
                while (!checkLength || deobShift < currentChars.length)
                {
                    int mask;
                    switch (deobShift % 7)
                    {
                        case 0:
                            mask = 26;
                            break;
                        case 1:
                            mask = 14;
                            break;
                        case 2:
                            mask = 27;
                            break;
                        case 3:
                            mask = 25;
                            break;
                        case 4:
                            mask = 93;
                            break;
                        case 5:
                            mask = 16;
                            break;
                        default:
                            mask = 95;
                            break;
                    }
                    // Each character is XORed with keyVal XOR a mask chosen by position modulo 7,
                    // so the seven masks repeat every seven characters.
                    currentChars[deobShift] = (char) (currentChars[deobShift] ^ (keyVal ^ mask));
                    deobShift++;
                    checkLength = true;
                }
                String decoded = new String(currentChars).intern();
                // Mode -1 stores the part and continues with the next length-prefixed part; when
                // input ends it resets the cursor and moves to a mode 0 pass with key 49, which
                // stores parts until input ends and then publishes strings.
                switch (mode)
                {
                    case 0:
                        deobStrings[currentString++] = decoded;
                        if ((startIndex += numChars) < encodedLength)
                        {
                            numChars = encoded.charAt(startIndex);
                            break;
                        }
                        strings = deobStrings;
                        instanceCount3 = 0;
                        break EXTERN;
                    default:
                        deobStrings[currentString++] = decoded;
                        if ((startIndex += numChars) < encodedLength)
                        {
                            numChars = encoded.charAt(startIndex);
                            continue EXTERN;
                        }
                        encoded = "";
                        encodedLength = encoded.length();
                        numChars = '!';
                        startIndex = -1;
                        break;
                }
                keyVal = 49;
                startIndex++;
                part = encoded.substring(startIndex, startIndex + numChars);
                mode = 0;
            }
        }
        // Also assigned here so strings is set when the loop exits without reaching the mode 0
        // branch.
        strings = deobStrings;
    }
}
