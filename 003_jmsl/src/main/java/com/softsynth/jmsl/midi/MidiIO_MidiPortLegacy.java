/*
 * Sends and receives MIDI through a jmidi.MidiPort opened by device index. Immediate output goes
 * straight to the port, and timed output goes through the inherited scheduler path. startListening
 * runs an input thread that spins until a message waits, stamps it with JMSL.realTime() after
 * reading, and hands the same byte array to each parser in MidiIO's list. stopListening ends that
 * thread through the done flag.
 */
package com.softsynth.jmsl.midi;

import com.softsynth.jmsl.JMSL;

import java.util.Vector;

public class MidiIO_MidiPortLegacy extends MidiIO implements Runnable
{
	final int BUFSIZE = 256;
	byte[] buffer = new byte[BUFSIZE];
	int ptr;
	jmidi.MidiPort midiport;
	Thread inputThread;
	/**
	 * Volatile so the input thread sees a stop set from another thread.
	 */
	volatile boolean done;

	/**
	 * Returns true once the port is built and opened, and false after printing the
	 * MidiPortException.
	 */
	public boolean openDevices( int inputIndex, int outputIndex )
	{
		try
		{
			midiport = new jmidi.MidiPort( inputIndex, outputIndex );
			midiport.open(  );
			System.out.println("Midi initialized on IO devices "+inputIndex+", "+outputIndex);
		}
		catch( jmidi.MidiPortException e )
		{
			System.out.println("Error opening MIDI out: "+e);
			return false;
		}
		return true;
	}

	public boolean closeDevices()
	{		
		if (midiport != null)
		{
			try
			{
				midiport.close();
				System.out.println("MidiOutDevice closed");
			}
			catch (Exception e)
			{
				System.err.println("Error closing MIDI out: "+e);
				return false;
			}
		}
		return true;
	}

	/**
	 * Casting to byte keeps the low 8 bits, so status 0x90 passes as -112 with the same bits;
	 * write errors are printed and the message is dropped.
	 */
	public void sendMessage( int status, int data1, int data2 )
	{
		if (midiport != null)
		{			
			try
			{
				midiport.writeShortMessage((byte)status, (byte)data1, (byte)data2);
			}
			catch (Exception e)
			{		
				System.err.println("MIDI error on sendMessage.");
			}
		}
		else
		{
			System.out.println("midi device is null");
		}
	}

	/**
	 * The message is posted to JMSL.scheduler and is later played through the immediate
	 * sendMessage, so it is lost if no port is open at play time.
	 */
	public void sendMessage( double timeStamp, int status, int data1, int data2 )
	{
		scheduleMessage( timeStamp, status, data1, data2);
	}
	
	private String[] nameVectorToArray(Vector v)
	{
		String[] result = new String[v.size()];
		for(int i=0; i<result.length; i++)
		{
			result[i] = (String)(v.elementAt(i));
		}
		return result;
	}

	public String[] getInputDeviceNames()
	{
		try
		{
			// Returns null rather than an empty array when enumeration fails.
			Vector v = jmidi.MidiPort.enumerateDevices(0);
			return nameVectorToArray(v);
		}
		catch (jmidi.MidiPortException e)
		{
			System.err.println("MIDI error on enumerateDevices.");
			return null;
		}	
	}
	
	public String[] getOutputDeviceNames()
	{
		try
		{
			Vector v = jmidi.MidiPort.enumerateDevices(1);
			return nameVectorToArray(v);
		}
		catch (jmidi.MidiPortException e)
		{
			System.err.println("MIDI error on enumerateDevices.");
			return null;
		}
	}

	/**
	 * Called from MidiIO.addMidiParser when the first parser is added.
	 */
	void startListening()
	{
		done = false;
		inputThread = new Thread(this);
		inputThread.start();	
	}
	
	void stopListening()
	{	
		if (inputThread != null)
		{
			// done is also read while waiting for input, so the thread leaves without waiting for
			// another message.
			done = true;
			inputThread = null;
		}
	}
	
	boolean alreadyWarned = false;

	/** Send system exclusive. */
	public void sysex(double timeStamp, byte[] data)
	{
		if (!alreadyWarned)
		{
			System.out.println("Sysex not supported by MidiIO_MidiPortLegacy");
			alreadyWarned = true;
		}
	}
	
	/**
	 * Any exception other than MidiPortException, including one thrown by a parser, is printed and
	 * ends the thread.
	 */
	public void run()
	{
		// One array is reused for every read, so a parser has to copy any bytes it keeps after
		// parseMessage returns.
		byte [] message = new byte[256];
		try
		{
			while (!done)
			{
				try
				{			
				
					while (!done && midiport.messagesWaiting() == 0)
					{
						Thread.yield();
					}
					// Checked again so that a stop request made during the wait skips the read.
					if (done) break;
					midiport.readMessage(message, message.length);
					double timeStamp = JMSL.realTime();
					for( int i=0; i<parsers.size(); i++ )
					{
						((MidiParser)parsers.elementAt(i)).parseMessage(timeStamp, message);
					}
				}
				catch (jmidi.MidiPortException e)
				{
					System.out.println("MidiPort Exception (probably overran buffer) - resetting.");
					// After a read error, input is reset and the loop keeps running.
					midiport.resetInput();
				}
			}
			System.out.println("Checking message queue (should be 0 left) = "+ midiport.messagesWaiting());			
			System.out.println("Done!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.err.println("WHOOPS! error! "+e);
		}
	}
}
