package landeRel;

import com.belsavo.engine.SynthesisEngine;
import com.belsavo.unitgen.LineIn;
import com.belsavo.unitgen.LineOut;
import com.belsavo.unitgen.MonoStreamWriter;
import com.softsynth.jmsl.JMSL;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JFrame;

public class TestStreamWriterMusicJob
{
	/**
	 * Starts the engine at 44100 frames per second with two input and two output channels, -1
	 * picking the default devices. The line input feeds both the line output and the stream
	 * writer.
	 */
	public static void main(String[] args)
	{
		
		/* create a SynthesisEngine */
		SynthesisEngine synth = new SynthesisEngine();
		
		// start the synth
		
		synth.start( 44100, -1, 2, -1, 2);
		
		// create a line-in
		LineIn lineIn;
		synth.add( lineIn =  new LineIn());
		lineIn.start();
		System.out.println("Time when LineIn Starts= " + JMSL.now() );
		
		//create a line-out
		LineOut lout;
		synth.add( lout = new LineOut());		
		lout.start();
		
		/* connect input to output */
		lineIn.output.connect( lout.input );
		
		
		/* add the monoStreamWriter in the synthesis engine */
		MonoStreamWriter myMonoStreamWriter;
		synth.add( myMonoStreamWriter = new MonoStreamWriter() );
		
		
		/* connect the input to the monoStreamWriter */
		lineIn.output.connect( myMonoStreamWriter.input );
		
		
		/* launch this class as a music-scheduler */
		StreamWriterMusicJob myStreamWriterMusicJob = new StreamWriterMusicJob();
		myStreamWriterMusicJob.setMonoStreamWriter( myMonoStreamWriter );
		myStreamWriterMusicJob.start( JMSL.now() );
		
		System.out.println ("time just before starting filling the array" + JMSL.now() );
		ArrayList< Short > improvisedShortArrayList = myStreamWriterMusicJob.fillImprovisedShortArrayList();
		System.out.println ("time just after starting filling the array" + JMSL.now() );
		
		
		// keep recording for 3 seconds
		
		try 
		{
			// Recording window of 3000 ms. An interrupt only prints the trace and cuts the window
			// short.
			Thread.sleep( 3000 );
		} 
		catch ( InterruptedException e1 ) 
		{
			e1.printStackTrace();
		}
		
		
		/* stop recording new short values */
		myStreamWriterMusicJob.stopRecording = true;
		System.out.println ("improvisedShortArrayList.size()= " + improvisedShortArrayList.size() );
		
		/* let's kill the monoStreamWriter object */		
		myStreamWriterMusicJob.killMonoStreamWriter();
		System.out.println ("time at end" + JMSL.now() );
		
		
		/* exit java when the frame is closed */
		JFrame jf = new JFrame ("My piece, close to exit");
		jf.setSize(300,200);
		jf.addWindowListener 
			(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				// Closing the frame ends the process, including the still-running synthesis
				// engine.
				System.exit(0);
			}	
		});
		jf.setVisible( true );
	}

}
