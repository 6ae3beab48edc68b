/*
 * Records from the audio line input. start() builds the button panel, starts a two-in, two-out
 * synthesizer at 44100 Hz, and makes a LineIn unit's output the signal source. Record swaps in the
 * stop button and hands the synth and source to a new JSynRecordingThread; stop swaps back and
 * stops that thread. The shared toggle field lets stop() end a running recording.
 */
package myapplet;

import com.belsavo.JSyn;
import com.belsavo.Synthesizer;
import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.LineIn;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JPanel;

public class RecordingApplet extends JApplet
{
	JButton startRecordingButton;
	JButton stopRecordingButton;
	JPanel recordPanel;
	JSynRecordingThread jSynRecordingThread;
	Synthesizer synth;
	UnitOutputPort signalSource;
	/**
	 * 1 means idle and -1 means recording; each swapButton call multiplies it by -1, so record
	 * turns 1 into -1 and stop turns it back to 1.
	 */
	int toggle=1;
	public void start()
	{
		buildGUI();
		initJSyn();
		initSignalSource();

	}
	public void stop()
	{
		if (toggle==-1)
		{
			stopRecording();
			toggle=1;
		}
		if (recordPanel != null)
		{
			remove(recordPanel);
		}
		if (synth != null)
		{
			synth.stop();
		}
	}
	private void initSignalSource()
	{
		/*we'll use lineIn as our signal source*/
		LineIn lineIn = new LineIn();
		// This needs the synth from initJSyn, which is why start() calls initJSyn before this
		// method.
		synth.add(lineIn);
		/*and get the lineIn's output port to use as our signalSource*/
		signalSource = lineIn.output;
	}
	private void initJSyn()
	{
		/*JSyn initialisation*/
		synth = JSyn.createSynthesizer();
		int numInputChannels = 2; /*for stereo input*/
		int numOutputChannels = 2; /*for stereo output*/
		synth.start(44100, -1, numInputChannels, -1, numOutputChannels);
	}
	private void swapButton(JButton b)
	{
		toggle*=-1;
		if (toggle==-1)
		{
			recordPanel.remove(startRecordingButton);
			recordPanel.add(stopRecordingButton);
		}
		else
		{
			recordPanel.remove(stopRecordingButton);
			recordPanel.add(startRecordingButton);
		}
		// Re-lays out the panel after the remove and add so that the swapped button actually
		// shows.
		validate();
		repaint();
	}
	private void startRecording()
	{
		// A fresh thread is made for each recording, and stopRecording stops whichever one this
		// field last holds.
		jSynRecordingThread = new JSynRecordingThread();
		/*Tell the JSynRecordingThread the objects it'll use to
		 * create a recording */
		jSynRecordingThread.connectSignalSource(synth, signalSource);
		/*now start the thread*/
		jSynRecordingThread.start();
	}
	private void stopRecording()
	{
		jSynRecordingThread.stop();
	}
	private void buildGUI()
	{
		/*build the recording panel and start/stop buttons*/
		recordPanel = new JPanel();
		startRecordingButton = new JButton("record");
		startRecordingButton.setBackground(Color.green);
		stopRecordingButton = new JButton("stop");
		stopRecordingButton.setBackground(Color.red);
		recordPanel.add(startRecordingButton);
		startRecordingButton.addActionListener(new  ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				System.out.println("start recording");
				swapButton(stopRecordingButton);
				startRecording();
			}
		}
		);
		stopRecordingButton.addActionListener(new  ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				System.out.println("stop recording");
				swapButton(startRecordingButton);
				stopRecording();
			}
		}
		);
		this.add(recordPanel);
	}
}
