package com.softsynth.jmsl.midi;

import java.util.Vector;

/** An implementation of MidiIO that uses MidiPort class. */
public class MidiIO_MidiPort extends MidiIO implements Runnable
{
	int BUFSIZE = 256;
	byte [] buffer = new byte[BUFSIZE];
	int ptr;
	jmidi.MidiPort midiport;
	Thread inputThread;
	volatile boolean done;

	/** Open Specific devices for input and output by an integer index. */
	public boolean openDevices( int inputIndex, int outputIndex )
	{
		if (midiport != null)
		{
			closeDevices();
			midiport = null;
		}
		try
		{
			// midiport is assigned only if the constructor returns, so a failed construction
			// leaves it null.
			midiport = new jmidi.MidiPort( inputIndex, outputIndex );
			midiport.open(  );
                        System.out.println("Midi initialized on IO devices "+inputIndex+", "+outputIndex);
		}
		catch( jmidi.MidiPortException e )
		{
			System.out.println("Error opening MIDI out: "+e);
			closeDevices();
			midiport = null;
			return false;
		}
		return true;
	}

	/** Close Devices */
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
	 * Send a MIDI message immediately, opening the default devices if needed.
	 * Bytes are expected to be in range 0-127.
	 */
	public void sendMessage( int status, int data1, int data2 )
	{
		// The first send opens devices 0,0 when nothing is open.
		if ( midiport == null )
		{
			openDevices(0,0);
		}
		
		try
		{
			// The byte casts keep the low 8 bits, so 0x90 keeps its bit pattern as a negative
			// byte. If midiport is still null, the exception is caught below and reported as a
			// send error.
			midiport.writeShortMessage((byte)status, (byte)data1, (byte)data2);
		}
		catch ( Exception e )
		{
			System.err.println("MIDI error on sendMessage.");
		}
	}
	
	/**
	 * Schedule a MIDI message to be sent at the specified time. Timestamps based on realTime.
	 * Bytes are expected to be in range 0-127.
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
			// Every element must be a String, or this throws ClassCastException.
			result[i] = (String)(v.elementAt(i));
		}
		return result;
	}

	/** Get an array of names of MIDI devices that can be used as input. */
	public String[] getInputDeviceNames()
	{
		try
		{
			Vector v = jmidi.MidiPort.enumerateDevices(0);
			return nameVectorToArray(v);
		}
		catch (jmidi.MidiPortException e)
		{
			System.err.println("MIDI error on enumerateDevices.");
			// Returns null, not an empty array, when enumeration fails.
			return null;
		}	
	}
	
	/** Get an array of names of MIDI devices that can be used as output. */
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


	/** This is where we should setup an input listener. */
	void startListening()
	{
		done = false;
		inputThread = new Thread(this);
		inputThread.start();	
	}
	
	/** This is where we should shut down an input listener. */
	void stopListening()
	{	
		if (inputThread != null)
		{
			// done is also checked by the wait loop in run(), so the thread leaves within a
			// poll interval.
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
			System.out.println("Sysex not supported by MidiIO_MidiPort");
			alreadyWarned = true;
		}
	}

	public void run()
	{
		try
		{
			jmidi.MidiPortMessage message = new jmidi.MidiPortMessage(BUFSIZE);
			// The same array object goes to every parser on every message, so a parser that keeps
			// bytes must copy them.
			byte[] buf = message.messageData;
			while (!done)
			{
				try
				{			
					// Poll until input is available.
					while (!done && midiport.messagesWaiting() == 0)
					{
						// Polls about once per millisecond while input is idle.
						try { Thread.sleep(1); } catch(InterruptedException e) { }
					}
					if (done) break;
					midiport.readMessage(message);
					for (int i=0; i<parsers.size(); i++)
					{
						((MidiParser)parsers.elementAt(i)).parseMessage(message.timeStamp, buf);
					}
				}
				catch (jmidi.MidiPortException e)
				{
					System.out.println("MidiPort Exception (probably overran buffer) - resetting.");
					// Input is reset and the loop goes on. Any other exception ends the thread.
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
	
	public static void main(String[] args)
	{
		MidiIO_MidiPort midi = new MidiIO_MidiPort();
		midi.openDevices(0,1);
		// NOTE_ON+1 addresses status nibble 1.
		midi.sendMessage( NOTE_ON+1, 0x41, 120 );
		try
		{
			Thread.sleep(3000);
		}
		catch( InterruptedException e )
		{
		}
		midi.sendMessage( NOTE_OFF+1, 0x41, 0 );
		midi.closeDevices();
		
		System.exit(0);
	}

}
