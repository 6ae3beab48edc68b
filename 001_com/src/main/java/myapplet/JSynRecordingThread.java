/*
 * Captures a mono signal from a synthesizer port into a short array on its own thread.
 * connectSignalSource runs first to create the stream writer and its FIFO. start() then launches
 * run(), which reads samples until stop() clears the flag, and only then publishes the array
 * returned by getImprovisedShortArray.
 */
package myapplet;

import com.belsavo.Synthesizer;
import com.belsavo.io.AudioFifo;
import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.MonoStreamWriter;

import java.util.ArrayList;

	public class JSynRecordingThread implements Runnable
	{
		private volatile boolean keepRecording;
		private Thread runner; 
		private MonoStreamWriter streamWriter;
		private AudioFifo fifo;
		/**
		 * Stays null until the first run() finishes.
		 */
		private volatile short[] ImprovisedShortArray;
		
		
		public void connectSignalSource( Synthesizer synth, UnitOutputPort signalSource )
		{
			
			streamWriter = new MonoStreamWriter(); // streamWriter allocation
			synth.add( streamWriter );
			
			signalSource.connect( streamWriter.input ); // connect signalSource (port) to streamWriter
	
			
			// Create FIFO buffer for the raw samples
			fifo = new AudioFifo();
			fifo.setReadWaitEnabled(true);
			fifo.allocate( 32768 );
			streamWriter.setOutputStream( fifo );
		}
		
		
		public void run()
		{
			keepRecording = true;
			streamWriter.start(); // starts recording
			ArrayList<Short> improvisedShortArrayList = new ArrayList<Short>();
			
			while( keepRecording )
			{	
				// Reads wait for data because read wait is enabled. Each sample is scaled to 16
				// bits, so 0.5 becomes 16383; values beyond ±1 wrap when narrowed to short.
				double sample = fifo.read();
				// add the sample to the arrayList
				improvisedShortArrayList.add( (short) (sample * 32767.0) ); 
			}
			
			System.out.println( "exited record loop!" );
			streamWriter.stop(); // stop recording
			short[] take = new short[ improvisedShortArrayList.size()];
			for (int i=0; i<improvisedShortArrayList.size() ;i++)
			{
				take[i] = improvisedShortArrayList.get(i);
			}
			ImprovisedShortArray = take;
			System.out.println();
			// The duration is truncated to hundredths at 44100 samples per second, so 100000
			// samples print as 2.26.
			System.out.println("ImprovisedShortArray.length= " + ImprovisedShortArray.length + " samples"
					+ ", in seconds= " + Math.floor( ( (double) ImprovisedShortArray.length )
							/ 44100.0* 100.0 ) / 100.0 ); 
			System.out.println();
			
			runner = null;
		}
		
		public void stop()
		{
			keepRecording = false;
		}
		
		public void start()
		{
			runner = new Thread(this);
			runner.start();
		}
		
		public short[] getImprovisedShortArray()
		{
			return( ImprovisedShortArray );
		}
	}
