/*
 * Applet that, on start and under the JMSL class lock, creates a clock, opens the JSyn device,
 * starts a scheduler and mixer, builds a qanoun sample instrument, and launches a fixed four-note
 * MusicShape on it. stop halts the scheduler and disposes the device's edit frame. The order in
 * start matters: the clock must exist before initJMSL sets its advance, and the mixer before the
 * instrument is added to it.
 */
package myapplet;

import com.softsynth.jmsl.DefaultMusicClock;
import com.softsynth.jmsl.EventScheduler;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.MusicDevice;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;

import java.awt.Frame;
import java.io.File;

import javax.swing.JApplet;

/*	Applet that plays a score written in a MusicShape
*/
public class PlayMusicShapeApplet extends JApplet
{
	SamplePlayingInstrument instrument;
	JMSLMixerContainer mixer;
	public MusicShape musicShape;
	/**
	 * Kept so stop can dispose the frame; it stays null if start never reached
	 * initJSyn2MusicDevice.
	 */
	Frame deviceFrame;
	
	/** Init all the stuff */
    @Override
    public void start()
    {
    	synchronized (JMSL.class)
    	{
    	   	initMusicDevices();  
    		initJMSL();
	        buildMixer(); 
	        buildInstrument();
	        buildMusicShape();
	        launchMusicShape();
	    }
    }

    @Override
    public void stop()
    {
    	synchronized (JMSL.class)
    	{
    		JMSL.scheduler.stop();
    		if (deviceFrame != null) deviceFrame.dispose();
    	}
    }
    
    private void launchMusicShape()
    {
    	musicShape.launch(JMSL.now());
		
	}
	private void buildMusicShape()
    {
    	// Each note has four values: duration, pitch, amplitude, hold; here the four pitches are
    	// 60, 63, 65 and 66.
    	musicShape = new MusicShape(4);
    	musicShape.add(1.0, 60.0, 0.5, 0.8);// I am giving 1.0 as duration for any note
    	musicShape.add(1.0, 63.0, 0.5, 0.8);
    	musicShape.add(1.0, 65.0, 0.5, 0.8);
    	musicShape.add(1.0, 66.0, 0.5, 0.8);
    	
    	
    	musicShape.setInstrument(instrument);
    }
	private void buildMixer()
    {
        mixer = new JMSLMixerContainer();
	    mixer.start();
		
	}
	
	//********* initJMSL
    private void initJMSL()
    {
    	JMSL.scheduler = new EventScheduler();
        JMSL.scheduler.start();
        JMSL.clock.setAdvance(0.1); // 0.1 seconds ahead
    	
    }
	private void initMusicDevices() 
	{		
    	JMSL.clock = new DefaultMusicClock();
        initJSyn2MusicDevice();
	}
  	private void initJSyn2MusicDevice()
  	{
        MusicDevice dev = JSynMusicDevice.instance();
        deviceFrame = new Frame();
        dev.edit(deviceFrame); // This is responsible of the JSyn Panel frame
        dev.open();
  	}

    private void buildInstrument()
    {	
    	// Instrument
    	instrument = new SamplePlayingInstrument("C:/Users/user/eclipse_projects/SAMPLES/"); // where i am looking for my samples
    	instrument.setPlaybackMode(2);
    	// The instrument's device is opened before samples are loaded, and the directory is set
    	// again before the file name, which is relative to it, is added.
    	instrument.getMusicDevice().open();
    	instrument.setDirectory(new File("C:/Users/user/eclipse_projects/SAMPLES/"));
    	instrument.addSamplePitch("qanoun_c4.wav",60);
    	instrument.buildFromAttributes(); 
    	// Added only after buildMixer has started the mixer.
    	mixer.addInstrument(instrument);

	}
    
}
