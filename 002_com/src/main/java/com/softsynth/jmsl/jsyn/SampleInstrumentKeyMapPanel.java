package com.softsynth.jmsl.jsyn;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVLabel;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.score.jsyn.FixedRateSampleReader;
import com.softsynth.jmsl.util.MidiPitchNamer;
import com.softsynth.jmsl.view.Alert;
import com.softsynth.jmsl.view.PVLabelAdapter;
import com.softsynth.jmsl.view.PVPanelAdapter;
import com.softsynth.jsyn.SineOscillator;
import com.softsynth.jsyn.SynthSample;

import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import com.softsynth.jmsl.score.jsyn.SampleLoader;

public class SampleInstrumentKeyMapPanel extends PVPanelAdapter implements ActionListener
{
    private SampleInstrumentMapperPanel mapperPanel;
    private int index;
    private SineOscillator oscillator;
    private FixedRateSampleReader sampleReader;
    private PVLabel pitchLabel;
    private PVButton loadButton;
    private PVButton loopButton;
    private PVLabel sampleNameLabel;
    private PVButton playButton;
    private boolean playing = false;
    private boolean looping = false;
    private MidiPitchNamer pitchNamer;
    private SimpleSamplePlayingInstrument instrument;
    private SynthSample sample;
    private String sampleName;
    
    public SampleInstrumentKeyMapPanel( SampleInstrumentMapperPanel mapperPanel, SimpleSamplePlayingInstrument instrument, SineOscillator osc, FixedRateSampleReader sampleReader, int index) 
    {
        this.oscillator = osc;
        this.instrument = instrument;
        this.index = index;
        this.mapperPanel = mapperPanel;
        this.sampleReader = sampleReader;
        
        pitchNamer = new MidiPitchNamer();
                
        setLayout(new FlowLayout(FlowLayout.LEFT));
        
        pitchLabel = new PVLabelAdapter(index+" "+pitchNamer.getPitchName(index));
        add(pitchLabel.getComponent());
        
        playButton = JMSL.getViewFactory().createButton(strings[0]);
        add(playButton.getComponent());
        
        loopButton = JMSL.getViewFactory().createButton(strings[5]);
        add(loopButton.getComponent());
        
        loadButton = JMSL.getViewFactory().createButton(strings[11]);
        add(loadButton.getComponent());
        
        sampleNameLabel = new PVLabelAdapter(strings[12]);
        add(sampleNameLabel.getComponent());
        
        playButton.addActionListener(this);
        loadButton.addActionListener(this);
        loopButton.addActionListener(this);
    
    }

    public int getIndex()
    {
        return index;
    }
    
    @Override
    public void actionPerformed(ActionEvent evt) 
    {
        Object source = evt.getSource();
        if( source == playButton )
        {
            if( playing )
            {
                oscillator.amplitude.set(0);
                playButton.setLabel(strings[1]);
                
            } else {
                double freq = instrument.getTuning().getFrequency(index);
                System.out.println(strings[13]+index+strings[9] + freq);
                oscillator.frequency.set(freq);
                oscillator.amplitude.set(0.5);
                playButton.setLabel(strings[6]);
            }
            
            playing = !playing;
        }
        if( source == loadButton )
        {
            chooseSample();
        }
        if( source == loopButton )
        {
            toggleLoop();
        }
        
    }
    
    private void toggleLoop()
    {
        if( sample != null )
        {
            looping = !looping;
            
            if( looping )
            {
                loopButton.setLabel(strings[3]);
            } else {
                loopButton.setLabel(strings[2]);
            }
            
            sampleReader.samplePort.clear();
            if( looping )
            {
                sampleReader.samplePort.queueLoop(sample);
            }
        }
    
    }
    
    public static String currentDirectory;
    
    private void chooseSample()
    {
        
        try 
        {
            Frame f = new Frame();

            FileDialog fd = new FileDialog(f, strings[7]+index+strings[14]+pitchNamer.getPitchName(index)+"", FileDialog.LOAD );
            
            String dir = instrument.getDirectory().getAbsolutePath();
            if( currentDirectory != null )
            {
                dir = currentDirectory;
            }
            if( dir != null )
            {
                if( dir.endsWith("")||dir.endsWith("")) dir=dir.substring(0,dir.length()-1);
                fd.setDirectory( dir.replace('/', File.separatorChar));
            }
       
            fd.setVisible(true);
                
            String fileName = null;
            if((fd.getFile()!=null) && (fd.getDirectory()!=null)) 
            {
                fileName = new File(fd.getDirectory(),fd.getFile()).getAbsolutePath();
                if( fileName.indexOf(this.instrument.getDirectory().getAbsolutePath()) == -1 )
                {
                    showAlert(strings[4], strings[8]);
                    return;
                }
                
                loadSample(fileName, fileName.substring(this.instrument.getDirectory().getAbsolutePath().length()));
                currentDirectory = fd.getDirectory();
                
                mapperPanel.handleBuildInstrument();
            }
        } 
        catch (Exception e)
        {
            System.out.println(strings[10] + e);
            e.printStackTrace();
            showAlert(strings[10], "" + e);
        }
   }
   
   void showAlert(String title, String message)
   {
        Alert alert = new Alert();
        alert.alert(title,message);
    
  }
    
    private void loadSample(String fileName, String name) throws IOException
    {
        sample = SampleLoader.load(fileName);
        sampleName = name; // taken only once the sample has loaded
        sampleNameLabel.setText(sampleName);
    }
    
    public String getSampleName()
    {
        return sampleName;
    }   
    
    
    public void setSampleName( String name ) throws IOException
    {
        this.sampleName = name;
        loadSample(instrument.getDirectory()+name, name);
    }

    
    private static final String[] strings;
    static {
        String[] table = new String[15];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        outer: while (true) {
            if (encodedLength == 0) { strings = table; break; }
            int key = 38;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int mode = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        if (limit <= charIndex) {
                            String decoded = new String(buffer).intern();
                            switch (mode) {
                                case 0:
                                    table[count++] = decoded;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = table;
                                    break outer;
                                default:
                                    table[count++] = decoded;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0006';
                                    position = -1;
                                    break;
                            }
                            key = 120;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int currentKey = keyCopy;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int mask = currentKey;
                        char original = target[targetIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 39;
                                break;
                            case 1:
                                salt = 43;
                                break;
                            case 2:
                                salt = 115;
                                break;
                            case 3:
                                salt = 59;
                                break;
                            case 4:
                                salt = 70;
                                break;
                            case 5:
                                salt = 79;
                                break;
                            default:
                                salt = 111;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (mask ^ salt));
                        charIndex++;
                        if (keyCopy != 0) {
                            decoding = 1;
                            break;
                        }
                        currentKey = keyCopy;
                        target = buffer;
                        targetIndex = keyCopy;
                    }
                }
            }
        }
    }
}
