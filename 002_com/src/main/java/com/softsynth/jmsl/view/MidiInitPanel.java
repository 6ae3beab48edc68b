/*
 * Builds a panel for choosing MIDI input and output devices from the global JMSL.midi object,
 * turning MIDI input monitoring on and off, playing a looping test phrase, and, for one matching
 * MIDI implementation, choosing a soundbank. The constructor fills both device choices, preselects
 * the preferred devices and wires the listeners. Device changes and button actions all go through
 * openMidi, which closes JMSL.midi, applies the stored device names and reopens it. The device
 * names, the on/off flags and JMSL.midi are shared by every handler. All visible text comes from
 * the static labels table, which is filled when the class loads.
 */
package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVChoice;
import com.lorvolix.portview.PVFrame;
import com.lorvolix.portview.PVLabel;
import com.lorvolix.portview.PVPanel;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.midi.LabelMidiListener;
import com.softsynth.jmsl.midi.MidiIOFactory;
import com.softsynth.jmsl.midi.MidiInstrument;
import com.softsynth.jmsl.midi.MidiParser;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

public class MidiInitPanel extends PVPanelAdapter implements ActionListener,
        ItemListener {

    PVButton playButton;
    PVButton midiButton;
    PVButton soundbankButton;
    PVChoice inputChoice;
    PVChoice outputChoice;
    PVLabel infoLabel;

    MidiInstrument instrument;
    MusicShape shape;
    PVLabel midiLabel;

    LabelMidiListener labelListener;
    MidiParser parser;
    private boolean midiOn;
    private boolean playing;
    /**
     * Device names chosen in the choices. They stay null until a selection exists and are read by
     * deviceLabel and applyDevices.
     */
    String outDeviceName;
    String inDeviceName;

    public  MidiInitPanel() {

        midiOn = false;
        playing = false;
        outDeviceName = null;
        inDeviceName = null;

        // Without a MIDI I/O object, the panel only shows a single label.
        if (JMSL.midi != null) {
            PVPanel midiPanel = new PVPanelAdapter();
            PVPanel placard;
            midiPanel.setLayout(new FlowLayout());
            setLayout(new java.awt.BorderLayout());

            inputChoice = JMSL.getViewFactory().createChoice();
            outputChoice = JMSL.getViewFactory().createChoice();

            String[] inputDevNames = JMSL.midi.getInputDeviceNames();
            // Holds a position in the choice, not in the array, because blank names are skipped.
            // For example, names {"", "A", "B"} with preferred "b" add B as item 1, so inDevIdx
            // becomes 1, not 2.
            int inDevIdx = -1; // input device index
            int inDevCnt = 0; // count of valid devices
            for (int i = 0; i < inputDevNames.length; i++)
                if (!inputDevNames[i].equalsIgnoreCase("")) {

                    // The match ignores case, and a null preferred name never matches.
                    boolean inDevPref = JMSL.midi.getPreferredInDevName() != null
                            && JMSL.midi.getPreferredInDevName()
                                    .equalsIgnoreCase(inputDevNames[i]) ? true
                            : false;
                    inputChoice.addChoiceItem(inputDevNames[i]);
                    if (inDevPref == true)
                        inDevIdx = inDevCnt;
                    inDevCnt++;
                }
            // Decides whether the MIDI button is enabled.
            boolean inEnabled = inDevCnt > 0 ? true : false;

            String[] outputDevNames = JMSL.midi.getOutputDeviceNames();
            int outDevIdx = -1; // output device index
            int outDevCnt = 0; // count of valid devices
            for (int i = 0; i < outputDevNames.length; i++)
                if (!outputDevNames[i].equalsIgnoreCase("")) {

                    boolean outDevPref = JMSL.midi.getPreferredOutDevName() != null
                            && JMSL.midi.getPreferredOutDevName()
                                    .equalsIgnoreCase(outputDevNames[i]) ? true
                            : false;
                    outputChoice.addChoiceItem(outputDevNames[i]);
                    if (outDevPref == true)
                        outDevIdx = outDevCnt;
                    outDevCnt++;
                }
            boolean outEnabled = outDevCnt > 0 ? true : false;

            // With no preferred match, the choice keeps whatever selection it has by default.
            if (inDevIdx != -1)
                inputChoice.selectChoiceItem(inDevIdx);
            // The name is only recorded if something is selected. Otherwise it stays null, and
            // string concatenation in deviceLabel shows it as "null".
            if (inputChoice != null && inputChoice.getSelectedChoiceItem() != null)
                inDeviceName = inputChoice.getSelectedChoiceItem().toString();

            if (outDevIdx != -1)
                outputChoice.selectChoiceItem(outDevIdx);
            if (outputChoice.getSelectedChoiceItem() != null)
                outDeviceName = outputChoice.getSelectedChoiceItem().toString();

            PVPanel midiInputOutputPanel = new PVPanelAdapter();
            midiInputOutputPanel.setLayout(new java.awt.BorderLayout());

            placard = new PVPanelAdapter();
            placard.setLayout(new java.awt.BorderLayout());
            placard.add(labels[22], new PVLabelAdapter(labels[13]).getComponent());
            placard.add(labels[28], inputChoice.getComponent());
            midiInputOutputPanel.add(labels[26], placard.getComponent());

            placard = new PVPanelAdapter();
            placard.setLayout(new java.awt.BorderLayout());
            placard.add(labels[2], new PVLabelAdapter(labels[12]).getComponent());
            placard.add(labels[0], outputChoice.getComponent());
            midiInputOutputPanel.add(labels[5], placard.getComponent());
            midiPanel.add(midiInputOutputPanel.getComponent());

            // Built after both names are captured, so it shows the initial selection.
            infoLabel = new PVLabelAdapter(deviceLabel());
            midiButton = JMSL.getViewFactory().createButton(labels[16]);

            if (!inEnabled)
                midiButton.setEnabled(false);
            playButton = JMSL.getViewFactory().createButton(labels[20]);
            if (!outEnabled)
                playButton.setEnabled(false);

            soundbankButton = JMSL.getViewFactory().createButton(labels[9]);

            midiButton.addActionListener(this);
            playButton.addActionListener(this);
            soundbankButton.addActionListener(this);

            PVPanel midiButtonPanel = new PVPanelAdapter();
            midiButtonPanel.setLayout(new java.awt.GridLayout(0, 1));

            midiButtonPanel.add(infoLabel.getComponent());
            midiButtonPanel.add(midiButton.getComponent());
            midiButtonPanel.add(playButton.getComponent());

            // The soundbank button is only offered for a matching MIDI
            // implementation outside of applets
            if (JMSL.midi.getClass().getName().indexOf(labels[1]) != -1
                    && !JMSL.getIsApplet())
                midiButtonPanel.add(soundbankButton.getComponent());

            midiPanel.add(midiButtonPanel.getComponent());

            add(labels[2], midiPanel.getComponent());
            midiLabel = new PVLabelAdapter(labels[6]);
            add(labels[0], midiLabel.getComponent());

            // Item listeners are added last, so the selectChoiceItem calls above never reach
            // itemStateChanged and never reopen MIDI during construction.
            createShape();

            inputChoice.addItemListener(this);
            outputChoice.addItemListener(this);

        } else
            add(new PVLabelAdapter(labels[21]).getComponent());
    }

    /**
     * Joins both device names between fixed label texts. A null name appears as the text "null".
     */
    String deviceLabel() {
        return labels[14] + inDeviceName + labels[15] + outDeviceName;
    }

    /**
     * A selection that is blank, or equal to the stored name when case is ignored, is ignored. The
     * info label is refreshed on every event, but MIDI is reopened only when a stored name
     * actually changed.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {

        boolean deviceChanged = false;

        Object src = e.getSource();
        if (src == inputChoice)
            if (!inputChoice.getSelectedChoiceItem().toString()
                    .equalsIgnoreCase("") && !inDeviceName.equalsIgnoreCase(inputChoice
                            .getSelectedChoiceItem().toString())) {
                inDeviceName = inputChoice.getSelectedChoiceItem().toString();
                deviceChanged = true;
            }
        if (src == outputChoice)
            if (!outputChoice.getSelectedChoiceItem().toString()
                    .equalsIgnoreCase("") && !outDeviceName.equalsIgnoreCase(outputChoice
                            .getSelectedChoiceItem().toString())) {
                outDeviceName = outputChoice.getSelectedChoiceItem().toString();
                deviceChanged = true;
            }

        if (infoLabel != null)
            infoLabel.setText(deviceLabel());

        if (deviceChanged == true) {
            openMidi();
        }
    }

    /**
     * Routes each button to its handler by comparing the event source.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == midiButton) {
            toggleMidi();
        }
        if (source == playButton) {
            togglePlayback();
        }
        if (source == soundbankButton) {
            chooseSoundbank();
        }
    }

    /**
     * Starts the file dialog in the directory saved under the soundbank preference and saves the
     * parent directory of the chosen file for the next time. JMSL.midi is cast to
     * MidiIO_JavaSound, and the button is only added when the class name of JMSL.midi contains the
     * matching label. Reopening MIDI makes the new soundbank take effect.
     */
    private void chooseSoundbank() {
        final String SOUNDBANK_PREF = labels[18];
        JFileChooser soundbankFileChooser = new JFileChooser();

        if (JMSL.getPreference(SOUNDBANK_PREF) != null) { // Soundbank pref is
                                                          // set. Display it as
                                                          // starting place
            soundbankFileChooser
                    .setCurrentDirectory(new File(JMSL.getPreference(SOUNDBANK_PREF)));
        }
        soundbankFileChooser.setFileFilter(new SoundbankFileFilter(this));

        int selectFileReturnVal = soundbankFileChooser.showOpenDialog(null);
        if (selectFileReturnVal == JFileChooser.APPROVE_OPTION) {
            File soundbankFile = soundbankFileChooser.getSelectedFile();
            if (soundbankFile != null) {
                JMSL.setPreference(SOUNDBANK_PREF, soundbankFileChooser.getSelectedFile()
                        .getParent());

                ((com.softsynth.jmsl.midi.MidiIO_JavaSound) JMSL.midi)
                        .setSoundbankFile(soundbankFile);
                // Reopen the MIDI device with the new soundbank
                openMidi();
            }
        }
    }

    /**
     * Turning monitoring on reopens MIDI and attaches a new MidiParser whose LabelMidiListener
     * writes incoming messages into midiLabel. The play button is disabled while monitoring runs.
     * Turning it off detaches the parser, closes the device and re-enables play. Any exception is
     * shown in an alert window.
     */
    void toggleMidi() {

        midiOn = !midiOn;

        if (midiOn) {
            try {
                openMidi();

                parser = new MidiParser();
                JMSL.midi.addMidiParser(parser);
                labelListener = new LabelMidiListener(midiLabel);
                parser.addMidiListener(labelListener);
                midiButton.setLabel(labels[19]);
                playButton.setEnabled(false);
            } catch (Throwable e) {
                new Alert(new Frame(), labels[23], "" + e).setVisible(true);
                return;
            }
        } else {
            try {
                JMSL.midi.removeMidiParser(parser);
                JMSL.midi.close();
                midiButton.setLabel(labels[3]);
                playButton.setEnabled(true);
            } catch (Throwable e) {
                new Alert(new Frame(), labels[7], "" + e).setVisible(true);
                return;
            }
        }
    }

    /**
     * Closing first makes new device names take effect when the device is opened again. A failed
     * open shows an alert. The returned result lets togglePlayback abort before launching.
     */
    private boolean openMidi() {
        JMSL.midi.close();
        applyDevices();
        boolean gotmidi = JMSL.midi.open();
        if (!gotmidi) {
            String message = labels[4];
            Alert alrt = new Alert(new Frame(), labels[17], message);
            alrt.setVisible(true);
        }
        return gotmidi;
    }

    /**
     * A null or blank name is skipped, so JMSL.midi keeps its current device for that direction.
     */
    private void applyDevices() {
        if (inDeviceName != null && !inDeviceName.equalsIgnoreCase(""))
            JMSL.midi.setInDevice(inDeviceName);
        if (outDeviceName != null && !outDeviceName.equalsIgnoreCase(""))
            JMSL.midi.setOutDevice(outDeviceName);
    }

    /**
     * Starting disables the MIDI button, reopens MIDI and launches the shape at the current JMSL
     * time. An exception prints the error and stops the music. Stopping re-enables the MIDI button
     * and stops the shape.
     */
    void togglePlayback() {
        playing = !playing;
        if (playing) {
            try {
                midiButton.setEnabled(false);
                playButton.setLabel(labels[11]);
                if (!openMidi()) {
                    System.out.println(labels[25]);
                    return;
                }
                shape.launch(JMSL.now());
            } catch (Throwable e1) {
                System.err.println(labels[10]);
                e1.printStackTrace();
                stopMusic();
            }
        } else {
            midiButton.setEnabled(true);
            playButton.setLabel(labels[29]);
            stopMusic();
        }
    }

    /**
     * Calls finishAll only while the shape is still running.
     */
    private void stopMusic() {
        if (!shape.isRunning())
            return; // Don't stop notes if song has stopped itself.
        shape.finishAll();
    }

    /**
     * Re-applies the current device names and detaches the listener and parser if monitoring was
     * ever started. JMSL.midi is not closed here.
     */
    public void cleanup() {
        applyDevices();
        if (parser != null) {
            parser.removeMidiListener(labelListener);
            JMSL.midi.removeMidiParser(parser);
        }
    }

    /**
     * Six elements, each with first value 0.5, whose second values rise by 2 from 60 to 70. One
     * pass therefore spans 6 × 0.5 = 3 time units, and 10000 repeats keep it going until it is
     * stopped.
     */
    void createShape() {
        instrument = new MidiInstrument(1);
        shape = new MusicShape(4);
        double dur = 0.5;
        double amp = 0.2;
        shape.add(dur, 60.0, 64.0, amp);
        shape.add(dur, 62.0, 64.0, amp);
        shape.add(dur, 64.0, 64.0, amp);
        shape.add(dur, 66.0, 64.0, amp);
        shape.add(dur, 68.0, 64.0, amp);
        shape.add(dur, 70.0, 64.0, amp);
        shape.setInstrument(instrument);
        shape.setRepeats(10000);
    }

    /**
     * Sets the clock advance, then asks the factory for a MIDI I/O object. If that throws
     * IOException, the stack trace is printed and JMSL.midi keeps its previous value, which may
     * make the constructor show only its fallback label.
     */
    public static void main(String args[]) {
        JMSL.clock.setAdvance(0.01);
        try {
            JMSL.midi = new MidiIOFactory().getMidiIO(labels[8]);
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println(labels[24]);
        MidiInitPanel midiInitPanel = new MidiInitPanel();
        PVFrame frame = new PVFrameAdapter(labels[27]);
        frame.addWindowListener(new PanelCloseListener(midiInitPanel));
        frame.add(midiInitPanel.getComponent());
        frame.pack();
        frame.setVisible(true);
            }

    /**
     * Public entry point for stopping the test phrase from outside the panel.
     */
    public void stopPlayback() {
        stopMusic();
    }

    /**
     * Text table indexed throughout the panel, filled once by the static block below.
     */
    private static final String[] labels;

    // Decodes the label table from two encoded sources: the first chunk of
    // each source is 5 chars long, every later chunk is prefixed by its length
    static {
        // Has thirty slots. Any slot that the decoding does not reach stays null.
        String[] als = new String[30];
        int alIdx = 0;
        int[] mask = { 72, 57, 127, 16, 27, 69, 88 };
        String mslString = "";
        // Base key for the first pass. The second pass replaces it along with the source string.
        int ci = 71;
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 1) {
                mslString = "";
                ci = 87;
            }
            int msgLen = mslString.length();
            int modulus = 5;
            int msgIdx = 0;
            while (mslString.length() > 0) {
                String piece = mslString.substring(msgIdx, msgIdx + modulus);
                char[] tmp = piece.toCharArray();
                int ii = 0;
                do {
                    // Each char is XORed with ci XOR mask[ii % 7], so the mask pattern repeats
                    // every seven chars.
                    tmp[ii] = (char) (tmp[ii] ^ (ci ^ mask[ii % 7]));
                    ii++;
                } while (ii < tmp.length);
                // Interns each decoded string before storing it in the next slot.
                als[alIdx++] = new String(tmp).intern();
                msgIdx += modulus;
                // Stops when the index reaches or passes the end of the source.
                if (msgIdx >= msgLen)
                    break;
                // The char value itself gives the length of the next chunk, and the index then
                // moves past that length char.
                modulus = mslString.charAt(msgIdx);
                msgIdx++;
            }
        }
        labels = als;
    }
}
