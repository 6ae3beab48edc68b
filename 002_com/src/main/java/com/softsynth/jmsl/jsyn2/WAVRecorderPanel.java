package com.softsynth.jmsl.jsyn2;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVFrame;
import com.lorvolix.portview.PVPanel;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.belsavo.ports.UnitInputPort;
import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.LineOut;
import com.belsavo.unitgen.SineOscillator;
import com.belsavo.util.WaveRecorder;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.util.StartStopListener;
import com.softsynth.jmsl.view.PVPanelAdapter;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

public class WAVRecorderPanel extends PVPanelAdapter implements ActionListener
{
    private PVButton startButton, stopButton;
    private WaveRecorder recorder;
    private boolean recording;
    private java.util.Vector listeners;

    public WAVRecorderPanel()
    {
        PVPanel buttonPanel = JMSL.getViewFactory().createPanel();
        startButton = JMSL.getViewFactory().createButton(labels[
         kStartIndex]);
        buttonPanel.add(startButton.getComponent());
        stopButton = JMSL.getViewFactory().createButton(labels[
         kStopIndex]);
        buttonPanel.add(stopButton.getComponent());
        add(buttonPanel.getComponent());
        startButton.addActionListener(this);
        stopButton.addActionListener(this);
        stopButton.setVisible(false);
        startButton.setBackground(Color.green);
        stopButton.setBackground(Color.red);
        recording = false;
        listeners = new java.util.Vector();
    }

    public void setFont(Font f)
    {
        stopButton.setFont(f);
        startButton.setFont(f);
    }

    public void addWAVRecorderPanelListener(StartStopListener listener)
    {
        listeners.addElement(listener);
    }

    public void removeWAVRecorderPanelListener(StartStopListener listener
    )
    {
        listeners.removeElement(listener);
    }

    // Creates the recorder that writes to the given file.
    public void buildWAVRecorder(String filePath, int numChannels
    ) throws IOException
    {
        recorder = new WaveRecorder(
            JSynMusicDevice.instance().getSynthesizer(), new File(filePath));
        startButton.setEnabled(true);
    }

    public UnitInputPort getInput()
    {
        return recorder.getInput();
    }

    public void connect(UnitOutputPort in, int channel)
    {
        in.connect(0, recorder.getInput(), channel);
    }

    void startRecording() throws IOException
    {
        for (java.util.Enumeration e = listeners.elements(
         ); e.hasMoreElements(); )
        {
            ((StartStopListener) e.nextElement()).notifyStart(this);
        }
        stopButton.setVisible(true);
        startButton.setVisible(false);
        validate();
        recorder.start();
        recording = true;
    }

    public void handleStop() throws IOException
    {
        if (recording)
        {
            recorder.stop();
            recorder.close();
            stopButton.setVisible(false);
            startButton.setEnabled(false);
            startButton.setVisible(true);
            validate();
            recording = false;
        }
        for (java.util.Enumeration e = listeners.elements(
         ); e.hasMoreElements(); )
        {
            ((StartStopListener) e.nextElement()).notifyStop(this);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        try
        {
            if (source == startButton)
            {
                startRecording();
            }
            if (source == stopButton)
            {
                handleStop();
            }
        } catch (IOException ex)
        {
            System.out.println(labels[
             kErrorIndex] + ex);
        }
    }

    public static void main(String args[])
    {
        try
        {
            JMSL.setViewFactory(new ViewFactorySwing());

            PVFrame frame = JMSL.getViewFactory().createFrame(labels[
             kFrameTitleIndex]);
            frame.addWindowListener(new ExitOnCloseListener3());

            JSynMusicDevice device = JSynMusicDevice.instance();
            device.open();

            LineOut lineOut = new LineOut();
            device.add(lineOut);

            // Create two oscillators.
            SineOscillator osc1 = new SineOscillator();
            device.add(osc1);
            SineOscillator osc2 = new SineOscillator();
            device.add(osc2);

            double amplitude1 = 0.5;
            double amplitude2 = 0.45;
            double frequency1 = 404.0;
            double frequency2 = 454.0;

            // Set synthesis parameters.
            osc1.amplitude.set(amplitude1);
            osc1.frequency.set(frequency1);
            osc2.amplitude.set(amplitude2);
            osc2.frequency.set(frequency2);
            // Connect direct to mixing input of LineOut.
            osc1.output.connect(lineOut.input);
            osc2.output.connect(0, lineOut.input, 1);

            lineOut.start();

            WAVRecorderPanel wavRecorderPanel = new WAVRecorderPanel();
            wavRecorderPanel.buildWAVRecorder(labels[
             kRecorderFileIndex], 2);
            osc1.output.connect(0, wavRecorderPanel.getInput(), 0);
            osc2.output.connect(0, wavRecorderPanel.getInput(), 1);
            frame.add(wavRecorderPanel.getComponent());
            frame.pack();
            frame.setVisible(true);
        } catch (IOException exx)
        {
            System.out.println("" + exx);
        }
    }

    private static final String[] labels;
    private static final int kStopIndex = 1;
    private static final int kStartIndex = 3;
    private static final int kErrorIndex = 4;
    private static final int kFrameTitleIndex = 2;
    private static final int kRecorderFileIndex = 0;

    // The labels are stored encoded, in two packed groups.
    static
    {
        String[] decoded = new String[5];
        int count = unpackLabels("", '\u000e', 96, decoded, 0);
        unpackLabels("", '\u0006', 101, decoded, count);
        labels = decoded;
    }

    // Each piece after the first is preceded by a char holding its length.
    private static int unpackLabels(String packed, int firstLength, int salt,
     String[] out, int count)
    {
        int length = firstLength;
        int pos = 0;
        while (pos < packed.length())
        {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int j = 0;
            do
            {
                chars[j] = (char) (chars[j] ^ (salt ^ labelKey(j % 7)));
                j++;
            } while (j < chars.length);
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length())
            {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
        return count;
    }

    private static int labelKey(int index)
    {
        switch (index)
        {
            case 0:
                return 44;
            case 1:
                return 96;
            case 2:
                return 80;
            case 3:
                return 90;
            case 4:
                return 102;
            case 5:
                return 4;
            default:
                return 14;
        }
    }
}
