package com.softsynth.jmsl.score.jsyn;

import com.softsynth.jmsl.InstrumentAdapter;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.jsyn.JSynInstrument;
import com.softsynth.jmsl.jsyn.SynthClock;
import com.softsynth.jmsl.score.JMSLScoreInstrument;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.util.AttributeBuildable;
import com.softsynth.jmsl.util.SimpleXMLSaver;
import com.softsynth.jsyn.LineOut;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthChannelData;
import com.softsynth.jsyn.SynthObject;
import com.softsynth.jsyn.SynthOutput;
import com.softsynth.jsyn.SynthSample;
import com.softsynth.jsyn.util.BussedVoiceAllocator;
import com.softsynth.jsyn.view11x.UsageDisplay;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Hashtable;

/**
SimpleSamplePlayingInstrument is a single-sample-per note instrument which is played non-tonally
(ie, it never transposes from its original root pitch).  SamplePlayingInstruments
can be created by subclassing SimpleSamplePlayingInstrument.
Example usage:
<pre>
//	set file dir
SimpleSamplePlayingInstrument drums = new SimpleSamplePlayingInstrument( "E:/JMSLScoreSamples/" );

	NOTE: use 'forward slashes' in the dir string, even on Windows.
	
	//and now load a bunch of samples (may throw an IOException)
	drums.loadSample( "AlesisKick.wav", 60 );
	drums.loadSample( "AlesisSnare.wav", 61 );
	drums.loadSample( "AlesisRackTom1.wav", 62 );
	drums.loadSample( "AlesisRackTom2.wav", 63 );
</pre>
  *@see TransposingSamplePlayingInstrument
*/
public class SimpleSamplePlayingInstrument extends InstrumentAdapter
	implements JSynInstrument, JMSLScoreInstrument, AttributeBuildable, DirectorySettable
{
	/**
	 * There are 128 slots, addressed by the index given to loadSample. A null slot means nothing
	 * is loaded there, and an index outside 0..127 throws.
	 */
	SynthSample synthSamples[];
	/**
	 * Maps Integer index to the filename relative to sampleDirectory. An index is only entered
	 * after its load succeeded.
	 */
	Hashtable sampleFilenames;
	String sampleDirectory;
	BussedVoiceAllocator allocator;
	
	public SimpleSamplePlayingInstrument( )	{
		super();
		SynthObject.enableTracking(true);
		synthSamples = new SynthSample[128];
		sampleFilenames = new Hashtable();
		// play() casts every stolen voice to FixedRateSampleReader, so this allocator must hand
		// out only that type.
		allocator = new FixedRateSampleReaderAllocator( 16 );
	}
	
	public SimpleSamplePlayingInstrument( String dir ) {
		this( );
		setDirectory( dir );
	}
	
	public double open( double time ) throws InterruptedException {
	
		return time;
	}
	
	public double close( double time ) throws InterruptedException {

		return time;
	}
	
	public void setDirectory(String dir)	{
		sampleDirectory = dir;
		// Every directory change is checked at once. The check may call back into this method with
		// a fallback directory.
		testSampleDirectory();
	}

	public String getDirectory()	{
		return sampleDirectory;
	}
	
	/**
	 * The check is skipped in applets. If the directory is missing, it falls back to the dialog's
	 * last directory. If that is missing too, it opens a dialog and leaves sampleDirectory
	 * unchanged.
	 */
	public void testSampleDirectory()	{
		if (!Score.getIsApplet())	{
			if (!(new File(getDirectory())).exists())	{
				System.out.println("SAMPLE DIR NOT OK, trying last successful dir");
				File f = new File(SampleFinderDialog.getDirectory());
				if( (f==null) || !f.exists() ) {
					SampleFinderDialog sfd = new SampleFinderDialog(getDirectory()+" does not exist", "Locate Samples Dir (select any file in it)", this);
					sfd.setVisible(true);
					return;
				}
				// The fallback directory exists, so the nested check reports OK and the recursion
				// stops there.
				setDirectory(SampleFinderDialog.getDirectory());
			}
			else {
				System.out.println("SAMPLE DIR OK");
			}
		}
	}
	
	public void reload()	{
		System.out.println("reload() Unimplemented in SimpleSamplePlayingInstrument");
	}

	public int getJMSLScoreInstrumentType( )	{
		return 0;
	}
		
	public boolean isConnectable( )	{
		return true;
	}
	
/**
Returns the output of the instrument's voice allocator.
*/
	public SynthOutput getOutput( )
			{ return allocator.output; }

/**
@param filename is the name of a soundfile with respect to the already-set
sample directory
(i.e. if your sample dir is "JMSLScoreSamples/" (always use
<b>only forward</b> slashes here even if you are running on Windows!) and
are referring to filename "AttunedSamples/basinc_1k.wav", then your actual file
name in the file system is "JMSLScoreSamples/AttunedSamples/basinc_1k.wav".
	*@see SimpleSamplePlayingInstrument#setDirectory(String)
*/
	public void loadSample( String filename, int index ) throws IOException	{
		// filename is appended with no separator, so sampleDirectory must end in '/'.
		if (!Score.getIsApplet())	{
			if (!(new File(sampleDirectory+filename)).exists())	{
				SampleFinderDialog sfd = new SampleFinderDialog(sampleDirectory+filename+" does not exist", "Locate Sample", this);
				sfd.setVisible(true);
			}
			synthSamples[ index ] = SampleLoader.load( sampleDirectory + filename );
		}
		else {
			// In applet mode, samples are resolved against the codebase URL and sampleDirectory is
			// ignored.
			if (Score.getCodeBase() == null)	{
				throw new IOException("Score running in Applet, but has not been handed the applet's codebase.  Use Score.setCodeBase()");
			}
			synthSamples[ index ] = SampleLoader.load( new URL(Score.getCodeBase(), filename) );
		}
		// A later load at the same index replaces both the sample and its filename.
		sampleFilenames.put( new Integer(index), filename );
		System.out.println("Loaded "+filename );
	}
	
	public String getSampleFilename( int index )	{
		// Returns null when nothing has been loaded at this index.
		return (String)(sampleFilenames.get( new Integer(index) ));
	}
	
	/**
	 * The first pass counts the loaded slots and the second fills them. The result is in ascending
	 * index order; for example, loads at 60 and 62 give {60.0, 62.0}.
	 */
	public double[] getPitches()	{
		int len = 0;
		for( int i=0; i<synthSamples.length; i++ )	{
			if( synthSamples[i]!=null )	len++;
		}
		double pitches[] = new double[len];
		for( int i=0, pi=0; i<synthSamples.length; i++ )	{
			if( synthSamples[i]!=null )	pitches[pi++]=i;
		}
		return pitches;
	}

	/** Plays the sample loaded at index params[1], with amplitude params[2] and duration params[3]. */
	public double play( double beatTime, double scale, double[] params ) {
		// The pitch is truncated to an int and used as the slot index, so it must lie in 0..127.
		int pitch = (int)(params[1]);
        double vol = params[2];
        double duration = params[3];
        
		int starttime = (int)(JMSL.clock.timeToNative( beatTime ));

		// An empty slot or zero amplitude plays nothing, but time still advances by
		// params[0]*scale.
		if( (synthSamples[pitch]!=null) && (vol!=0.0) ) {
			SynthChannelData ssamp = synthSamples[pitch];
			// length: max of native duration specified or length of sample if playing the whole thing
			int durnative = (int)(JMSL.clock.getNativeRate()*duration*scale);
			// The sample length is converted to native ticks assuming 44100 frames per second. For
			// example, with a native rate of 44100, a 22050-frame sample and duration 0.25 at
			// scale 1 gives max(22050, 11025), so the voice stays reserved until the whole sample
			// has played.
			int cutofftime = starttime + Math.max( (int)(ssamp.getNumFrames()/44100.0*JMSL.clock.getNativeRate()), durnative );
			FixedRateSampleReader p = (FixedRateSampleReader)(allocator.steal(starttime, cutofftime));
				p.start( starttime );
				p.amplitude.set( vol );
				// Data still queued on a stolen voice is cleared before the new sample is queued
				// at the same time.
				p.samplePort.clear(starttime);
				p.samplePort.queue(starttime, ssamp, 0, ssamp.getNumFrames(), 1<<4);
		}
		return (beatTime + params[0]*scale);
	}
	
	public void buildFromAttributes()	{
		System.out.println("You must implement buildFromAttributes in your subclass");
	}
	
	/** testing */
	public static void main(String[] args )  {
        Frame f = new Frame("Sample Banger");
        f.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
            	Synth.stopEngine();
                System.exit( 0 );
            }
        });
        f.setSize( 300, 200);
        UsageDisplay us =new UsageDisplay();
        f.add( us );
        f.setVisible( true );
		Synth.startEngine(0);
        JMSL.clock = new SynthClock();
        LineOut lineOut = new LineOut();
        lineOut.start();
        JMSL.clock.setAdvance( 0.5 );
        
        MusicShape ms = new MusicShape( 4 );
        // The dimensions are duration, sample index, amplitude and hold time.
        ms.add( 0.25, 60.0, 0.5, 2.0 );
        ms.add( 0.25, 61.0, 0.4, 1.0 );
        ms.add( 0.15, 62.0, 0.3, 0.5 );
        ms.add( 1.15, 69.0, 0.25, 4.0 );
        
        
		SimpleSamplePlayingInstrument ssp = new SimpleSamplePlayingInstrument( "E:/JMSLScoreSamples/" );
        ssp.getOutput().connect( 0, lineOut.input, 0 );
        ssp.getOutput().connect( 0, lineOut.input, 1 );
		try {
			ssp.loadSample( "AlesisKick.wav", 60 );
			ssp.loadSample( "AlesisSnare.wav", 61 );
			ssp.loadSample( "AlesisRackTom1.wav", 62 );
			ssp.loadSample( "AlesisRackTom2.wav", 63 );
			PrintWriter osw = new PrintWriter(new FileOutputStream("ssp.xml" ));
			SimpleXMLSaver out = new SimpleXMLSaver( ssp, "jmslscoreinstrument" );
			out.writeXML( osw );
			osw.close();
		}	catch( IOException e )	{
			System.out.println("ERR in main: "+e);
		}
		ms.setInstrument( ssp );
		ms.setRepeats( 3 );
		ms.launch( JMSL.now()+0.5 );
        
	}
	
}
