/*
 * An AWT panel with RECORD and STOP buttons that captures a JSyn signal into a WAV file.
 * buildWAVRecorder must run before getInput, connect or recording. It opens the file, writes a
 * header and wraps the file in a buffered stream feeding a StreamRecorder. Sources patched into
 * the recorder's input are written between a record click and a stop click. STOP, or dispose,
 * finishes the file, and afterwards RECORD stays disabled until buildWAVRecorder runs again. main
 * sweeps a panned sine tone and records it to test.WAV.
 */
package com.softsynth.jmsl.score.jsyn;

import com.softsynth.jsyn.LineOut;
import com.softsynth.jsyn.LinearLag;
import com.softsynth.jsyn.PanUnit;
import com.softsynth.jsyn.SineOscillator;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthInput;
import com.softsynth.jsyn.SynthObject;
import com.softsynth.jsyn.SynthOscillator;
import com.softsynth.jsyn.SynthOutput;
import com.softsynth.jsyn.SynthSound;
import com.softsynth.jsyn.SynthVariable;
import com.softsynth.jsyn.util.StreamRecorder;
import com.softsynth.jsyn.util.WAVFileWriter;

import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WAVRecorderPanel extends Panel
	implements ActionListener
{
	Button recordButton;
	Button stopButton;
	
	
	/**
	 * These fields form one chain, all set by buildWAVRecorder: the recorder writes into out, out
	 * feeds wavWriter, and wavWriter writes ranfile.
	 */
	RandomAccessFile ranfile;
	WAVFileWriter wavWriter;
	BufferedOutputStream out;
	StreamRecorder recorder;
	
	/**
	 * True only between handleRecord and handleStop, so the stop-and-finish sequence runs at most
	 * once per recording.
	 */
	boolean running;
	
	public WAVRecorderPanel()
	{
		super();
		recordButton = new Button("RECORD");
		stopButton = new Button("STOP");
		add(recordButton);
		add(stopButton);
		
		recordButton.addActionListener(this);
		stopButton.addActionListener(this);
		// The two buttons swap visibility, so only the one that makes sense for the current state
		// is shown.
		stopButton.setVisible(false);
		
		recordButton.setBackground(Color.green);
		stopButton.setBackground(Color.red);
		
		running = false;
	}
	
	public void buildWAVRecorder(String fileName, int numChans)
		throws IOException
	{
			ranfile = new RandomAccessFile(fileName, "rw");
		
			wavWriter = new WAVFileWriter(ranfile);
			
			// Header is written up front with the channel count and a 44100 rate; fixSizes later
			// patches the size fields.
			wavWriter.writeHeader(numChans, 44100);
		
			out = new BufferedOutputStream(wavWriter);
	
			// The recorder is created last, so getInput and connect only work after this method
			// has returned.
			recorder = new StreamRecorder(out, 8192, 4, numChans);
			// Undoes the disabling done at the end of handleStop, allowing a new recording into
			// the new file.
			recordButton.setEnabled(true);
	}
	
	public SynthInput getInput()
	{
		return recorder.input;
	}
	public void connect(SynthOutput output, int channel)
	{
		// Routes part 0 of the given output into the recorder's input at the chosen channel.
		output.connect(0, recorder.input, channel);
	}
        
	void handleRecord()
		throws IOException
	{
		stopButton.setVisible(true);
		recordButton.setVisible(false);
		// validate re-lays out the panel after the button swap so the now-visible button is
		// placed.
		validate();
		// Recording starts at the engine's current tick.
		recorder.start( Synth.getTickCount() );
		running = true;
		
	}
	
	public void handleStop()
		throws IOException
	{
		if(running)
		{
			// Order matters: stop capture, flush buffered bytes into the writer, let fixSizes
			// update the header sizes, then close the stream.
			recorder.stop( Synth.getTickCount() );
			out.flush();
			wavWriter.fixSizes();
			out.close();
		
			stopButton.setVisible(false);
			// RECORD is disabled because the stream is now closed; another buildWAVRecorder call
			// is needed to record again.
			recordButton.setEnabled(false);
			recordButton.setVisible(true);
			validate();
			running = false;
		}
	}
	/** Stops a recording in progress, so that the file is complete. */
	public void dispose()
	{
		try
		{
			// Does nothing when no recording is running, so disposing an idle panel is harmless.
			handleStop();
		}
		catch(IOException e)
		{
			System.out.println("WAVRecorderPanel: "+e);
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		Object target = e.getSource();
		try
		{
			if(target == recordButton)
			{
				handleRecord();
			}
			if(target == stopButton)
			{
				handleStop();
			}
		}
		catch(IOException he)
		{
			System.out.println("WAVRecorderPanel: "+he);
		}
	}
	
	public static void main(String[] args)
	{
		try {
						
			Frame f = new Frame("TEST RECORD");
		
			f.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					Synth.stopEngine();
					System.exit(0);
				}
			});
		
			//initialize the sound engine
			Synth.startEngine(0);
			SynthObject.enableTracking(true);
		
			LinearLag ll1 = new LinearLag();
			LinearLag ll2 = new LinearLag();
		
			PanUnit pan = new PanUnit();
			SineOscillator osc = new SineOscillator();
			osc.amplitude.set(0.25);
			
			LineOut out = new LineOut();
		
			ll2.output.connect(osc.frequency);
			ll1.output.connect(pan.pan);
			osc.output.connect(pan.input);
			pan.output.connect(0,  out.input, 0);
			pan.output.connect(1,  out.input, 1);
			pan.start();
			out.start();
			osc.start();
			ll1.start();
			ll2.start();
		
		
			WAVRecorderPanel wp = new WAVRecorderPanel();
			wp.buildWAVRecorder("test.WAV",2);
			// The panner feeds the recorder's two channels as well as LineOut, so what is heard is
			// also recorded.
			pan.output.connect(0, wp.getInput(), 0);
			pan.output.connect(1, wp.getInput(), 1);
			
			f.add(wp);
		
			f.pack();
			f.setVisible(true);
		
			int now = Synth.getTickCount();
		
			// First ramps take 0.001 s to reach pan -1.0 and 110 Hz, setting the sweep's starting
			// point.
			ll1.time.set(now, 0.001);
			ll1.input.set(now, -1.0);
		
			ll2.time.set(now, 0.001);
			ll2.input.set(now, 110.0);
	
			// Advances the schedule time by two seconds' worth of ticks.
			now += ((int)Synth.getTickRate()) * 2;
			// Over the next 10 s, pan moves from -1 to 1 and frequency from 110 to 880 Hz.
			ll1.time.set(now, 10.0);
			ll1.input.set(now, 1.0);
	
			ll2.time.set(now, 10.0);
			ll2.input.set(now, 880.0);
	
		} catch(IOException e) {
			System.out.println(""+e);
		}
	}
	
	
}
