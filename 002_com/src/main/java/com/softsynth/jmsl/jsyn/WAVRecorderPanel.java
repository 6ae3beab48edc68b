package com.softsynth.jmsl.jsyn;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVFrame;
import com.lorvolix.portview.PVPanel;
import com.lorvolix.portview.ViewFactory;
import com.lorvolix.portview.awt.ViewFactoryAWT;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.util.StartStopListener;
import com.softsynth.jmsl.view.PVPanelAdapter;
import com.softsynth.jsyn.LineOut;
import com.softsynth.jsyn.LinearLag;
import com.softsynth.jsyn.PanUnit;
import com.softsynth.jsyn.SineOscillator;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthObject;
import com.softsynth.jsyn.SynthOutput;
import com.softsynth.jsyn.util.StreamRecorder;
import com.softsynth.jsyn.util.WAVFileWriter;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Vector;

/** A Swing or AWT panel with start and stop buttons that
records a WAV file at a fixed sampling rate.
Add an input to it and start and stop. The recorder file is closed and ready to open
when you stop.
*/

public class WAVRecorderPanel extends PVPanelAdapter implements ActionListener  {
    PVButton startButton, stopButton;
    RandomAccessFile file;
    WAVFileWriter wavWriter;
    BufferedOutputStream bufferedOut;
    StreamRecorder recorder;
    boolean recording;
    Vector listeners;
    private static final String[] labels;

    // Decodes the obfuscated string table: two encoded sources, each split into length-prefixed chunks.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 3;
        boolean secondPart = false;
        while (length > 0) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0002';
            pos = -1;
            key = 119;
        }
        labels = decoded;
    }

/**
* The class constructor does the following
*<UL>
* <LI>Create the start and stop buttons and hide the stop button</LI>
* <LI>Set the state to not recording</LI>
*</UL>
*/
    public WAVRecorderPanel()
    {
        PVPanel panel = JMSL.getViewFactory().createPanel();
        ViewFactory vf = JMSL.getViewFactory();
        startButton = vf.createButton(labels[2]);
        panel.add(startButton.getComponent());
        stopButton = JMSL.getViewFactory().createButton(labels[0]);
        panel.add(stopButton.getComponent());
        this.add(panel.getComponent());
        startButton.addActionListener( this );
        stopButton.addActionListener( this );
        stopButton.setVisible(false);
        startButton.setBackground(Color.green);
        stopButton.setBackground(Color.red);
        recording = false;
        listeners = new Vector();
     }

/**
*
*<UL>
* <LI>Set text font of the buttons</LI>
*</UL>
*/
    @Override
    public void setFont( Font font )
    {
        stopButton.setFont(font);
        startButton.setFont(font);
    }

/**
*
*<UL>
* <LI>Add listener to the list of listeners.</LI>
*</UL>
*/
    public void addWAVRecorderPanelListener( StartStopListener listener )
    {
        listeners.addElement(listener);
    }

/**
*
*<UL>
* <LI>Removes listener from list of listeners.</LI>
*</UL>
*/
    public void removeWAVRecorderPanelListener( StartStopListener listener )
    {
        listeners.removeElement(listener);
    }


/** Call this before you start recording.
@param fileName Name for the WAV file.
*@param numChannels One or two for mono or stereo output
*/
    public void buildWAVRecorder(String fileName, int numChannels) throws IOException
    {
        file = new RandomAccessFile(fileName, labels[4]);
        wavWriter = new WAVFileWriter(file);
        wavWriter.writeHeader(numChannels, 44100);
        bufferedOut = new BufferedOutputStream(wavWriter);
        recorder = new StreamRecorder( bufferedOut,
                                    8192,
                                    4,
                                    numChannels);
        startButton.setEnabled(true);
    }


/** This should not be called until after buildWAVRecorder() is called.
@return Returns the recorder's input.
*/
    public SynthInput getInput()
    {
        return recorder.input;
    }


/**
*
*<UL>
* <LI>connect the output to the recorder's input channel.</LI>
*<UL>
*/
    public void connect( SynthOutput output, int channel )
    {
        output.connect( 0, recorder.input, channel );
    }

/**
*
*<UL>
* <LI>start the recorder.</LI>
*  <LI> notify all listeners that you are starting.</LI>
*<UL>
*/
    void startRecording() throws IOException
    {
    Enumeration iter = listeners.elements(); 
        while( iter.hasMoreElements() )
        {
            ((StartStopListener)(iter.nextElement())).notifyStart(this);
        }
        
        stopButton.setVisible(true);
        startButton.setVisible(false);
        this.validate();
        recorder.start(Synth.getTickCount());
        recording = true;
    }
/**
*
*<UL>
* <LI>stop the recorder.</LI>
* <LI>notify all listeners that you are stopping.</LI>
*<UL>
*/
    public void handleStop() throws IOException
    {
        if( recording ) {
            recorder.stop(Synth.getTickCount());
            bufferedOut.flush();
            wavWriter.fixSizes();
            bufferedOut.close();
            file.close();

            stopButton.setVisible(false);
            startButton.setEnabled(false);
            startButton.setVisible(true);
            this.validate();
            recording = false;
        }
        Enumeration iter = listeners.elements(); 
        while( iter.hasMoreElements() )
        {
            ((StartStopListener)(iter.nextElement())).notifyStop(this);
        }

    }
   
/**
*
*<UL>
* <LI>start or stop based on button pressed.</LI>
* <LI>print the exception if there is an IOException.</LI>
*<UL>
*/
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        Object source = evt.getSource();
        try {
            if( source == startButton ) startRecording();
            if( source == stopButton ) handleStop();
        } catch( IOException e )
        {
            System.out.println(labels[1] + e );
        }
    }


/**
*
*<UL>
* <LI>Create a window listener.</LI>
* <LI>use Swing</LI>
*<UL>
*/
    public static void main( String args[] )
    {
        try {
            boolean useSwing = true;
            if (useSwing)
            {
                JMSL.setViewFactory(new ViewFactorySwing());
            }
            else
            {
                JMSL.setViewFactory(new ViewFactoryAWT());
            }
            ViewFactory vf = JMSL.getViewFactory();
            PVFrame frame = vf.createFrame(labels[3]);
            frame.addWindowListener( new WindowCloseListener());

            Synth.startEngine(0);
            SynthObject.enableTracking(true);

            LinearLag time2Amp = new LinearLag();
            LinearLag time2Freq = new LinearLag();
            PanUnit pan = new PanUnit();

            SineOscillator sine = new SineOscillator();
            sine.amplitude.set(0.25);

            LineOut lineOut = new LineOut();

            time2Freq.output.connect(sine.frequency);
            time2Amp.output.connect(pan.pan);
            sine.output.connect( pan.input );
            pan.output.connect(0, lineOut.input, 0);
            pan.output.connect(1, lineOut.input, 1);

            pan.start();
            lineOut.start();
            sine.start();
            time2Amp.start();
            time2Freq.start();


            WAVRecorderPanel recorderPanel = new WAVRecorderPanel();
            recorderPanel.buildWAVRecorder(labels[5], 2);
            pan.output.connect(0, recorderPanel.getInput(), 0);
            pan.output.connect(1, recorderPanel.getInput(), 1);

            frame.add(recorderPanel.getComponent());
            frame.pack();
            frame.setVisible(true);

            int now = Synth.getTickCount();
            time2Amp.time.set( now, 0.001);
            time2Amp.input.set( now, -1.0);

            time2Freq.time.set( now, 0.001);
            time2Freq.input.set( now, 110.0);

            int future = now+((int)Synth.getTickRate()*2);

            time2Amp.time.set( future, 10.0);
            time2Amp.input.set( future, 1.0);

            time2Freq.time.set( future, 10.0);
            time2Freq.input.set( future, 880.0);

        } catch( IOException e )
        {
            System.out.println(""+e);
        }
    }
}
