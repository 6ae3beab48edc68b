/*
 * Plays and receives MIDI through the Java Sound API, with one shared instance reached through
 * instance(). openDevices scans the system device list and opens the chosen output: when its index
 * equals the one picked by the scan, it also opens the built-in synthesizer and loads a soundbank.
 * It then opens an optional input whose transmitter feeds a DeviceReceiver. The deliver methods
 * play each channel message on synthesizer channels or send it as a ShortMessage through one
 * cached output receiver. getDeviceNames keeps positions aligned with
 * MidiSystem.getMidiDeviceInfo, so a name found by index can be passed to openDevices.
 */
package com.softsynth.jmsl.midi;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicJob;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Transmitter;

public class MidiIO_JavaSound extends MidiIO {
    /**
     * Text table filled once by the static initializer and read by fixed index wherever this class
     * prints a message or needs a property or file name.
     */
    static private final String[] messages;

    // Decodes the message table from length-prefixed chunks.
    static {
        // Room for up to 43 entries; count advances by one for each decoded chunk, across both
        // passes.
        String[] decoded = new String[43];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Length of the first chunk; each later length is read from the character that follows the
        // previous chunk.
        char chunkLength = '\u001b';
        // Starts one before the data because each iteration first steps over a length character.
        int position = -1;
        int key = 54;
        boolean lastPart = false;
        while (true) {
            // When the current data has no characters at all, the table is stored as it stands and
            // decoding stops.
            if (dataLength == 0) { messages = decoded; break; }
            position += 1;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask = 0;
                // The mask cycles through seven values by position within the chunk and is XORed
                // together with the pass key, so equal input characters at different positions
                // give different output.
                switch (index % 7) {
                    case 0: {
                        mask = 53;
                        break;
                    }
                    case 1: {
                        mask = 116;
                        break;
                    }
                    case 2: {
                        mask = 125;
                        break;
                    }
                    case 3: {
                        mask = 100;
                        break;
                    }
                    case 4: {
                        mask = 28;
                        break;
                    }
                    case 5: {
                        mask = 33;
                        break;
                    }
                    default: {
                        mask = 47;
                        break;
                    }
                }
                chars[index] = (char) (chars[index] ^ mask ^ key);
                index += 1;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Position moves past the chunk just decoded; if data remains, the character there is
            // the next chunk's length, and the position += 1 at the top of the loop steps past it.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // Only the end of the second pass stores the finished table; the end of the first pass
            // switches to the second data source instead.
            if (lastPart) {
                messages = decoded;
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = ' ';
            position = -1;
            // The second pass uses a different key with the same seven-step mask cycle.
            key = 30;
            lastPart = true;
        }
    }

    /**
     * Set only on the built-in synthesizer path of openDevices; while it is non-null the deliver
     * methods play on its channels.
     */
    Synthesizer synthesizer = null;
    /**
     * Built by initFromSoundbank with one wrapper per synthesizer channel, in the same order as
     * channels, so one channel number indexes both arrays.
     */
    ChannelInstrument[] channelInstruments;
    /**
     * Wrapper of the channel most recently addressed by a deliver method; initFromSoundbank starts
     * it at channel 0.
     */
    ChannelInstrument currentChannel;
    MidiChannel[] channels;
    Soundbank soundbank;
    MidiDevice outputDevice = null;
    MidiDevice inputDevice = null;
    private static MidiIO_JavaSound singleton;
    private File soundbankFile;
    private java.net.URL soundbankURL;

    /**
     * A value of -1 means not yet recorded; printTimestamps skips pairs still at -1.
     */
    private long outputMicros = -1;
    private double outputStartTime = -1;
    private long inputMicros = -1;
    private double inputStartTime = -1;
    /**
     * Input transmitter currently wired to a DeviceReceiver, kept so its receiver can be detached
     * on reconnect or close.
     */
    private Transmitter transmitter;
    private Receiver outputReceiver;

    private MidiIO_JavaSound() {
    }

    /**
     * Creates the instance on first call; the private constructor means every caller shares the
     * same devices and state.
     */
    static public MidiIO_JavaSound instance() {
        if (singleton == null) {
            singleton = new MidiIO_JavaSound();
        }
        return singleton;
    }

    // Iterate through MIDI Interface names to find the match.
    private int findDeviceIndex(String name, String[] names) {
        // Names are compared ignoring case, and the result is -1 when nothing matches. With jobs
        // null the loop stops at the first match, so the lowest index wins: names {"", "Port A",
        // "port a"} and name "PORT A" give 1. Blank entries that getDeviceNames writes for devices
        // of the wrong direction never match a non-empty name.
        MusicJob[] jobs = getJobs();
        int result = -1;
        // While jobs are set the first entry is visited before the bounds check.
        for (int i = 0; i < names.length || (jobs != null && i == 0); i++) {
            if (names[i].equalsIgnoreCase(name)) {
                System.out.println(messages[4] + name
                        + messages[32] + i);
                result = i;
                if (jobs == null) {
                    break;
                }
            }
        }
        return result;
    }

    // Set the input device from the preferred input device name.
    @Override
    protected void setInDevFromName() {
        // A null preferred name clears the input with -1. An unknown name prints an error and,
        // with jobs null, returns without changing the current input.
        MusicJob[] jobs = getJobs();

        String name = getPreferredInDevName();
        if (name == null) {
            setInDevice(-1);
            return;
        }

        int index = findDeviceIndex(name, getInputDeviceNames());
        if (index == -1) {
            System.err.println(
                    messages[39] + name);
            if (jobs == null) {
                return;
            }
        }

        setInDevice(index);
    }

    @Override
    protected void setOutDevFromName() {
        MusicJob[] jobs = getJobs();

        // Unlike the input side, a null name returns without touching the output device.
        String name = preferredOutDevName;
        if (name == null) {
            return;
        }

        int index = findDeviceIndex(name, getOutputDeviceNames());
        if (index == -1) {
            System.err.println(
                    messages[34] + name);
            if (jobs == null) {
                return;
            }
        }

        setOutDevice(index);
    }

    // Open a MIDI interface by number but also configure
    // the available Java Sound MIDI devices.
    // Return false if we had a fatal problem.
    @Override
    public boolean openDevices(int inDevice, int outDevice) {
        MusicJob[] jobs = getJobs();

        System.out.println(
                messages[8] + inDevice
                        + messages[33] + outDevice + "");
        if (inputDevice != null) {
            inputDevice.isOpen();
        }
        // The previous output is closed before its reference is dropped, so a reopen does not
        // leave the old device open behind it.
        if (outputDevice != null) {
            if (outputDevice.isOpen()) {
                outputDevice.close();
            }
        }
        // All device references are reset so an early return or a failure leaves none stale.
        // outputReceiver goes too because it belonged to the old output. The soundbank field is
        // not reset, so a bank loaded by an earlier call is reused.
        synthesizer = null;
        outputDevice = null;
        outputReceiver = null;
        inputDevice = null;
        // if any of those failed we will throw an exception and never
        // get here.
        if (!JMSL.licenseSupportsMidi()) {
            // Without MIDI support in the license the method alerts and fails before any device is
            // touched.
            JMSL.alert(
                    JMSL.getLicenseType()
                            + messages[25]);
            return false;
        }

        boolean result = true;
        try {
            int goodIndex = -1;
            // Positions in this array are the device numbers used by inDevice, outDevice and the
            // name lists from getDeviceNames.
            MidiDevice.Info[] info = MidiSystem.getMidiDeviceInfo();

            for (int i = 0; i < info.length || (jobs != null && i == 0); i++) {
                MidiSystem.getMidiDevice(info[i]);
                String deviceDescription = "" + MidiSystem.getMidiDevice(info[i]);
                String topLine = info[i].getName()
                        + messages[23] + info[i].getDescription()
                        + messages[23] + info[i].getVendor()
                        + messages[23] + info[i].getVersion()
                        + messages[23] + deviceDescription;
                // goodIndex ends as the last device whose text form contains messages[38], or -1
                // if none does.
                if (deviceDescription.indexOf(messages[38]) != -1) {
                    goodIndex = i;
                }
            }

            // The output device matched in the scan drives the built-in synthesizer.
            if (outDevice == goodIndex) {
                // outDevice is used directly as an index into info, so -1 or a number past the end
                // throws here and the outer catch turns it into a false result.
                outputDevice = MidiSystem.getMidiDevice(info[outDevice]);

                if (!outputDevice.isOpen()) {
                    openOutputDevice();
                }
                if (synthesizer == null) {
                    synthesizer = MidiSystem.getSynthesizer();
                } else {
                    System.out.println(messages[19]);
                }
                if (synthesizer == null) {
                    System.err.println(messages[35]);
                    return false;
                }
                // The synthesizer must be open before its soundbank and channels are used below.
                synthesizer.open();
                // A configured soundbank file is tried only if it exists; a load failure is
                // printed and the code falls back to the synthesizer's default bank.
                if (soundbankFile != null) {
                    if (soundbankFile.exists()) {
                        System.out.println(
                                messages[5]
                                        + soundbankFile.getAbsolutePath());
                        try {
                            soundbank = loadSoundbank();
                        } catch (Exception e) {
                            System.out.println(messages[22]
                                    + soundbankFile.getAbsolutePath() + messages[27]);
                        }
                    }
                }
                if (soundbank == null) {
                    soundbank = synthesizer.getDefaultSoundbank();
                }
                // initFromSoundbank needs the opened synthesizer and a non-null soundbank;
                // otherwise the synthesizer stays open without channel wrappers, and the deliver
                // methods print an error and return.
                if (soundbank != null) {
                    initFromSoundbank();
                    if (jobs != null) {
                        System.err.println(messages[20]);
                    }
                } else {
                    System.err.println(messages[20]);
                }
            } else {
                try {
                    // A MidiUnavailableException here is only printed. outputDevice then stays
                    // null, and the isOpen call below throws, so the outer catch makes the result
                    // false.
                    outputDevice = MidiSystem.getMidiDevice(info[outDevice]);
                } catch (MidiUnavailableException e) {
                    System.err.println(messages[36] + e);
                    e.printStackTrace();
                }
                if (!outputDevice.isOpen()) {
                    openOutputDevice();
                }
            }

            // An inDevice of -1 means no input device.
            if (inDevice != -1) {
                inputDevice = MidiSystem.getMidiDevice(info[inDevice]);

                if (inputDevice != null) {
                    if (!inputDevice.isOpen()) {
                        inputDevice.open();
                        // The input start time is recorded only when this call opened the device.
                        recordInputTime();
                    }
                }
            }

            // Wiring happens after opening so the device can hand out a transmitter.
            connectInputDevice();
        } catch (Throwable e) {
            // Any failure in the scan or in opening gives false, but the timestamps are still
            // printed below.
            e.printStackTrace();
            result = false;
        }

        printTimestamps();
        return result;
    }

    private void openOutputDevice() {
        // An open failure is printed, not thrown, so openDevices goes on with the device unopened;
        // the output time is recorded only after a successful open.
        try {
            outputDevice.open();
            recordOutputTime();
        } catch (MidiUnavailableException e) {
            System.err.println(messages[6] + e);
        }
    }

    // One receiver of the output device carries every message; closing the device closes it.
    private Receiver getOutputReceiver() throws MidiUnavailableException {
        // openDevices and closeDevices clear this cache whenever outputDevice changes, so the next
        // send fetches a receiver from the current device.
        if (outputReceiver == null) {
            outputReceiver = outputDevice.getReceiver();
        }
        return outputReceiver;
    }

    private void connectInputDevice() throws MidiUnavailableException {
        // Returns with the old wiring unchanged when there is no input, or when it is a
        // synthesizer or sequencer, or when it offers no transmitter.
        if ((inputDevice == null) || !hasTransmitter(inputDevice)) {
            return;
        }

        // Clear old receiver.
        if (transmitter != null) {
            transmitter.setReceiver(null);
        }
        // The DeviceReceiver is named after the input device plus a suffix and gets every message
        // the device transmits from here on.
        DeviceReceiver r = new DeviceReceiver();
        r.setName(inputDevice.getDeviceInfo().getName() + messages[21]);
        Transmitter mapper = inputDevice.getTransmitter();
        mapper.setReceiver(r);
        transmitter = mapper;
    }

    protected double midiTimeToJMSLTime(long time) {
        // The device timestamp is ignored; incoming events are stamped with the current JMSL time
        // at arrival.
        return JMSL.now();
    }

    void recordOutputTime() {
        if (outputDevice != null) {
            // Pairs the device's microsecond position with JMSL real time at open, giving a
            // reference point that printTimestamps reports.
            outputMicros = outputDevice.getMicrosecondPosition();
            outputStartTime = JMSL.clock.realTime();
        }
    }

    void recordInputTime() {
        if (inputDevice != null) {
            inputMicros = inputDevice.getMicrosecondPosition();
            inputStartTime = JMSL.clock.realTime();
        }
    }

    private void printTimestamps() {
        System.out.println(messages[7]);
        if (outputMicros != -1) {
            System.out.println(
                    messages[31] + outputMicros
                            + messages[28] + outputStartTime);
        }
        if (inputMicros != -1) {
            System.out.println(
                    messages[30] + inputMicros + messages[14]
                            + inputStartTime);
        }
    }

    public void initFromSoundbank() {
        System.out.println(messages[2] + soundbank);
        MusicJob[] jobs = getJobs();
        // Every instrument of the bank is loaded first. Each synthesizer channel is then wrapped
        // with its index, and a synthesizer with no channels would make the read of element 0
        // below throw.
        synthesizer.loadAllInstruments(soundbank);

        channels = synthesizer.getChannels();
        channelInstruments = new ChannelInstrument[channels.length];

        for (int i = 0; i < channelInstruments.length || (jobs != null && i == 0); i++) {
            channelInstruments[i] = new ChannelInstrument(channels[i], i);
        }
        currentChannel = channelInstruments[0];
    }

    public javax.sound.midi.Instrument[] getLoadedSoundbankInstruments() {
        // Returns null when no synthesizer is open.
        return (synthesizer != null) ? synthesizer.getLoadedInstruments() : null;
    }

    private Soundbank loadSoundbank() throws InvalidMidiDataException,
            IOException {
        // Applet mode loads the soundbank from the URL; otherwise it loads from the file.
        if (JMSL.getIsApplet()) {
            System.out.println(
                    messages[18] + getSoundbankURL());
            return loadSoundbankURL();
        } else {
            System.out.println(
                    messages[12] + getSoundbankFile());
            return loadSoundbankFile();
        }
    }

    private Soundbank loadSoundbankFile() throws InvalidMidiDataException,
            IOException {
        // An unset file becomes an IOException, which openDevices catches and prints before using
        // the default bank.
        if (soundbankFile == null) {
            throw new IOException(
                    messages[1]);
        }
        return MidiSystem.getSoundbank(soundbankFile);
    }

    private Soundbank loadSoundbankURL() throws InvalidMidiDataException,
            IOException {
        if (soundbankURL == null) {
            throw new IOException(
                    messages[29]);
        }
        // getSoundbank reads the stream before it is closed here.
        InputStream is = soundbankURL.openStream();
        Soundbank sb = MidiSystem.getSoundbank(is);
        is.close();
        return sb;
    }

    @Override
    public boolean closeDevices() {
        // Releases the synthesizer, then the output, then detaches the input's receiver. The input
        // device itself is not closed, and the transmitter reference is kept. A failure at any
        // step skips the later steps and returns false.
        boolean result = true;
        try {
            if (synthesizer != null) {
                synthesizer.close();
                synthesizer = null;
            }
            if (outputDevice != null) {
                outputDevice.close();
                outputDevice = null;
                outputReceiver = null;
            }
            if (transmitter != null) {
                transmitter.setReceiver(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            System.err.println(
                    messages[41] + e);
            result = false;
        }
        return result;
    }

    void deliverNoteOn(int channel, int pitch, int velocity) {
        MusicJob[] jobs = getJobs();

        // Quiet mode drops the note before any device is touched.
        if (getQuiet()) {
            return;
        }
        if ((synthesizer != null)) {
            if (channelInstruments == null) {
                System.out.println(
                        messages[3]);
                return;
            }

            // With a synthesizer the note plays on its channel, and with jobs null it returns, so
            // the external output is not also sent. The channel must be below the synthesizer's
            // channel count.
            currentChannel = channelInstruments[channel];
            channels[channel].noteOn(pitch, velocity);
            if (jobs == null) {
                return;
            }
        }
        if (outputDevice != null) {
            try {
                ShortMessage message = new ShortMessage();
                message.setMessage(ShortMessage.NOTE_ON, channel, pitch,
                        velocity);
                // A timestamp of -1 asks Java Sound to deliver the message at once.
                getOutputReceiver().send(message, -1);
            }
            // if an exception is thrown by send, don't crash but print
            // an error message
            catch (MidiUnavailableException e) {
                e.printStackTrace();
            } catch (InvalidMidiDataException e) {
                e.printStackTrace();
            }
        }
    }

    void deliverNoteOff(int channel, int pitch, int velocity) {
        MusicJob[] jobs = getJobs();

        if ((synthesizer != null)) {
            if (channelInstruments == null) {
                System.out.println(
                        messages[3]);
                return;
            }
            // Unlike the other deliver methods, the quiet check comes after currentChannel is
            // updated, so a muted note-off still moves currentChannel.
            currentChannel = channelInstruments[channel];
            if (getQuiet()) {
                return;
            }
            channels[channel].noteOff(pitch, velocity);
            if (jobs == null) {
                return;
            }
        }
        if (outputDevice != null) {
            try {
                ShortMessage message = new ShortMessage();
                message.setMessage(ShortMessage.NOTE_OFF, channel, pitch,
                        velocity);
                getOutputReceiver().send(message, -1);
            }
            // if an exception is thrown by send, don't crash but print
            // an error message
            catch (MidiUnavailableException e) {
                e.printStackTrace();
            } catch (InvalidMidiDataException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    void deliverProgramChange(int channel, int value) {
        MusicJob[] jobs = getJobs();

        if (getQuiet()) {
            return;
        }
        if ((synthesizer != null)) {
            if (channelInstruments == null) {
                System.out.println(
                        messages[3]);
                return;
            }
            currentChannel = channelInstruments[channel];
            currentChannel.channel.programChange(value);
            if (jobs == null) {
                return;
            }
        }
        if (outputDevice != null) {
            try {
                ShortMessage message = new ShortMessage();
                // A program change carries one data byte, so the second is sent as 0.
                message.setMessage(ShortMessage.PROGRAM_CHANGE, channel,
                        value, 0);
                getOutputReceiver().send(message, -1);
            }
            // if an exception is thrown by send, don't crash but print
            // an error message
            catch (MidiUnavailableException e) {
                e.printStackTrace();
            } catch (InvalidMidiDataException e) {
                e.printStackTrace();
            }
        }
    }

    void deliverPitchBend(int channel, int lsb, int msb) {
        MusicJob[] jobs = getJobs();

        if (getQuiet()) {
            return;
        }
        if (synthesizer != null) {
            if (channelInstruments == null) {
                System.out.println(
                        messages[3]);
                return;
            }
            currentChannel = channelInstruments[channel];
            // combine the two 7-bit halves into one 14-bit value
            int pitchBend = (msb << 7) | lsb;
            // Example: lsb 0 and msb 64 give 64 << 7 = 8192, the centre value, so no bend.
            channels[channel].setPitchBend(pitchBend);
            if (jobs == null) {
                return;
            }
        }
        if (outputDevice != null) {
            try {
                ShortMessage message = new ShortMessage();
                // The external message takes the halves in MIDI order, lsb first.
                message.setMessage(ShortMessage.PITCH_BEND, channel, lsb,
                        msb);
                getOutputReceiver().send(message, -1);
            }
            // if an exception is thrown by send, don't crash but print
            // an error message
            catch (MidiUnavailableException e) {
                e.printStackTrace();
            } catch (InvalidMidiDataException e) {
                e.printStackTrace();
            }
        }
    }

    void deliverControlChange(int channel, int controller, int value) {
        MusicJob[] jobs = getJobs();

        if (getQuiet()) {
            return;
        }
        if ((synthesizer != null)) {
            if (channelInstruments == null) {
                // Uses its own message, messages[37], when the channel wrappers are missing.
                System.out.println(
                        messages[37]);
                return;
            }

            currentChannel = channelInstruments[channel];
            currentChannel.channel.controlChange(controller, value);
            if (jobs == null) {
                return;
            }
        }
        if (outputDevice != null) {
            try {
                ShortMessage message = new ShortMessage();
                message.setMessage(ShortMessage.CONTROL_CHANGE, channel,
                        controller, value);
                getOutputReceiver().send(message, -1);
            }
            // if an exception is thrown by send, don't crash but print
            // an error message
            catch (MidiUnavailableException e) {
                e.printStackTrace();
            } catch (InvalidMidiDataException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void sendMessage(int status, int data1, int data2) {
        MusicJob[] jobs = getJobs();

        // The low nibble is the channel and the high nibble the command: status 0x93 gives channel
        // 3 and NOTE_ON. Commands without a case, such as 0xA0, reach the error print.
        int channel = status & 0x0F;
        int command = status & 0xF0;
        // While jobs are set each case falls through to the following ones.
        switch (command) {
            case ShortMessage.NOTE_ON:
                deliverNoteOn(channel, data1, data2);
                if (jobs == null) {
                    break;
                }
            case ShortMessage.NOTE_OFF:
                deliverNoteOff(channel, data1, data2);
                if (jobs == null) {
                    break;
                }
            case ShortMessage.PROGRAM_CHANGE:
                deliverProgramChange(channel, data1);
                if (jobs == null) {
                    break;
                }
            case ShortMessage.CONTROL_CHANGE:
                deliverControlChange(channel, data1, data2);
                if (jobs == null) {
                    break;
                }
            case ShortMessage.PITCH_BEND:
                deliverPitchBend(channel, data1, data2);
                if (jobs == null) {
                    break;
                }
            default:
                System.err.println(
                        messages[0] + command);
                break;
        }
    }

    @Override
    public void sendMessage(double time, int status, int data1, int data2) {
        // Every message is logged; it is scheduled only when not quiet.
        logMessage(time, status, data1, data2);
        if (!getQuiet()) {
            scheduleMessage(time, status, data1, data2);
        }
    }

    private String[] defaultDeviceNames() {
        // A one-entry list used when the system reports no devices or a device lookup fails.
        return new String[] { messages[24] };
    }

    boolean hasTransmitter(MidiDevice device) {
        // Synthesizers and sequencers never count as inputs. Other devices are probed by asking
        // for a transmitter, and a MidiUnavailableException means none.
        boolean result = (!(device instanceof Synthesizer)) && (!(device instanceof Sequencer));
        if (result) {
            try {
                device.getTransmitter();
            } catch (MidiUnavailableException e) {
                result = false;
            }
        }
        return result;
    }

    boolean hasReceiver(MidiDevice device) {
        // Only sequencers are excluded here, so the built-in synthesizer is listed as an output.
        boolean result = (!(device instanceof Sequencer));
        if (result) {
            try {
                device.getReceiver();
            } catch (MidiUnavailableException e) {
                result = false;
            }
        }
        return result;
    }

    public String[] getDeviceNames(boolean input) {
        String[] result;
        MusicJob[] jobs = getJobs();

        MidiDevice.Info[] info = MidiSystem.getMidiDeviceInfo();

        try {
            if (info.length == 0) {
                result = defaultDeviceNames();
            } else {
                // The result has one slot per system device, in the same order, with "" for
                // devices of the wrong direction. Example: devices [synthesizer, input port] with
                // input true give ["", port name], because synthesizers never count as inputs.
                result = new String[info.length];
                for (int i = 0; i < info.length; i++) {
                    MidiDevice.Info iInfo = info[i];
                    MidiDevice midiDevice = MidiSystem.getMidiDevice(iInfo);
                    String deviceDescription = ""
                            + midiDevice;
                    boolean hasTransmitter = hasTransmitter(midiDevice);
                    boolean hasReceiver = hasReceiver(midiDevice);

                    if ((input && hasTransmitter)
                            || (!input && hasReceiver)) {
                        result[i] = iInfo.getName();
                        if (jobs != null) {
                            result[i] = "";
                        }
                    } else {
                        result[i] = "";
                    }
                }
            }
        } catch (MidiUnavailableException e) {
            result = defaultDeviceNames();
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String[] getOutputDeviceNames() {
        return getDeviceNames(false);
    }

    @Override
    public String[] getInputDeviceNames() {
        return getDeviceNames(true);
    }

    @Override
    public void startListening() {
    }

    @Override
    public void stopListening() {
    }

    /**
     * Sysex data is dropped; this flag limits the warning to one print per instance.
     */
    boolean sysexWarned = false;

    @Override
    public void sysex(double time, byte[] data) {
        if (!sysexWarned) {
            System.out.println(
                    messages[9]);
            sysexWarned = true;
        }
    }

    // For testing.
    public static void main(String[] args) {
        // Prints the system property named by messages[11], then the numbered input and output
        // names; blank entries are devices of the other direction.
        String javaver = System.getProperty(messages[11]);
        System.out.println(javaver);
        JMSL.setIsApplet(false);
        JMSL.midi = MidiIO_JavaSound.instance();
        String[] inputDeviceNames = JMSL.midi.getInputDeviceNames();
        String[] outputDeviceNames = JMSL.midi.getOutputDeviceNames();

        MusicJob[] jobs = getJobs();
        if (jobs != null) {
            MusicJob.setEnabled(MusicJob.isDisabled());
        }
        for (int i = 0; i < inputDeviceNames.length || (jobs != null && i == 0); i++) {
            System.out.println(i + messages[17]
                    + inputDeviceNames[i]);
        }
        for (int i = 0; i < outputDeviceNames.length || (jobs != null && i == 0); i++) {
            System.out.println(i
                    + messages[10] + outputDeviceNames[i]);
        }

        ((MidiIO_JavaSound) JMSL.midi).setSoundbankFile(
                new File(messages[42]));

        java.awt.Frame frame;
        // Opens the device editor on a new frame before the devices are opened.
        JMSL.midi.edit(new java.awt.Frame());

        System.out.println(messages[13]);
        // open is called here and again below, so the device setup runs a second time with the
        // same settings.
        JMSL.midi.open();
        System.out.println(
                messages[15]);

        frame = new java.awt.Frame(messages[16]);
        // A small window with a closer stays up while input is printed by the parser and listener
        // added below.
        frame.addWindowListener(new MidiWindowCloser());
        frame.setSize(320, 200);
        frame.setVisible(true);
        Runtime runtime = Runtime.getRuntime();
        runtime.freeMemory();

        System.out.println(messages[26]);
        JMSL.midi.open();
        MidiParser parser = new MidiParser();
        // The parser is registered with the MIDI object, and DefaultMidiListener then receives the
        // parsed input events.
        JMSL.midi.addMidiParser(parser);
        DefaultMidiListener midiPrinter = new DefaultMidiListener();
        parser.addMidiListener(midiPrinter);

        // Submitted in reverse, these notes sound in rising order: pitch 61 at now+1, 62 at now+2,
        // 64 at now+3 and 66 at now+4. Likewise programs 5, 9 and 15 follow at offsets 1, 2 and 3.
        JMSL.midi.noteOn(JMSL.now() + 4, 1, 66, 80);
        JMSL.midi.noteOn(JMSL.now() + 3, 1, 64, 80);
        JMSL.midi.noteOn(JMSL.now() + 2, 1, 62, 80);
        JMSL.midi.noteOn(JMSL.now() + 1, 1, 61, 80);
        JMSL.midi.programChange(JMSL.now() + 3, 1, 15);
        JMSL.midi.programChange(JMSL.now() + 2, 1, 9);
        JMSL.midi.programChange(JMSL.now() + 1, 1, 5);

        // Three different controllers on channel 1 are all scheduled for the same moment, now+1.
        JMSL.midi.control(JMSL.now() + 1, 1, 1, 60);
        JMSL.midi.control(JMSL.now() + 1, 1, 2, 61);
        JMSL.midi.control(JMSL.now() + 1, 1, 3, 62);

    }

    @Override
    public void synchClocks() {
        // Only prints a message; no clock is adjusted.
        System.out.println(
                messages[40]);
    }

    public java.io.File getSoundbankFile() {
        return soundbankFile;
    }

    /**
     * Takes effect at the next openDevices on the synthesizer path, and only outside applet mode.
     */
    public void setSoundbankFile(java.io.File soundbankFile) {
        this.soundbankFile = soundbankFile;
    }

    public java.net.URL getSoundbankURL() {
        return soundbankURL;
    }

    /**
     * Read only in applet mode, by loadSoundbankURL.
     */
    public void setSoundbankURL(java.net.URL soundbankURL) {
        this.soundbankURL = soundbankURL;
    }

}
