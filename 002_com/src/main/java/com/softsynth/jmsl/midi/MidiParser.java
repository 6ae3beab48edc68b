/*
 * Splits raw MIDI channel messages by type and passes them to every registered MidiListener, in
 * the order the listeners were added. parseMessage() reads the status byte, picks one
 * package-private dispatch method, and that method calls the matching handler on each listener.
 * Messages of any other type are printed by dumpBytes() instead. handleSysEx() is public and is
 * called directly rather than through parseMessage().
 */
package com.softsynth.jmsl.midi;

import com.softsynth.jmsl.JMSL;

import java.util.Vector;

public class MidiParser 
{
	Vector listeners = new Vector();

public MidiParser()
{
	listeners = new Vector();
}

public void addMidiListener(MidiListener ml)
{
	// Vector.addElement does not check for duplicates, so a listener added twice is called twice
	// per message.
	listeners.addElement(ml);
}

public void removeMidiListener(MidiListener ml)
{
	// removeElement drops only the first matching entry.
	listeners.removeElement(ml);
}

void dispatchNoteOn(double time, int channel, int pitch, int vel)
{
	for (int i=0; i<listeners.size(); i++)
	{
		((MidiListener)listeners.elementAt(i)).handleNoteOn(time, channel, pitch, vel);
	}
}

void dispatchNoteOff(double time, int channel, int pitch, int vel)
{
	for (int i=0; i<listeners.size(); i++)
	{
		((MidiListener)listeners.elementAt(i)).handleNoteOff(time, channel, pitch, vel);
	}
}

void dispatchPitchBend(double time, int channel, int lsb, int msb)
{
	for (int i=0; i<listeners.size(); i++)
	{
		((MidiListener)listeners.elementAt(i)).handlePitchBend(time, channel, lsb, msb);
	}
}

void dispatchControlChange(double time, int channel, int control, int value)
{
	for (int i=0; i<listeners.size(); i++)
	{
		((MidiListener)listeners.elementAt(i)).handleControlChange(time, channel, control, value);
	}
}

void dispatchProgramChange(double time, int channel, int program)
{
	for (int i=0; i<listeners.size(); i++)
	{
		((MidiListener)listeners.elementAt(i)).handleProgramChange(time, channel, program);
	}
}

void dispatchPolyphonicAftertouch(double time, int channel, int pitch, int atouch)
{
	for (int i=0; i<listeners.size(); i++)
	{
		((MidiListener)listeners.elementAt(i)).handlePolyphonicAftertouch(time, channel, pitch, atouch);
	}
}

void dispatchChannelAftertouch(double time, int channel, int atouch)
{
	for (int i=0; i<listeners.size(); i++)
	{
		((MidiListener)listeners.elementAt(i)).handleChannelAftertouch(time, channel, atouch);
	}
}

/**
 * A status byte of 0xF0 falls to the default branch in parseMessage(), so system exclusive data
 * reaches listeners only through direct calls to this method.
 */
public void handleSysEx(double time, byte[] data)
{
	for (int i=0; i<listeners.size(); i++)
	{		
		((MidiListener)listeners.elementAt(i)).handleSysEx(time, data);
	}
}

private static final String dumpPrefix;

// Decodes the prefix printed by dumpBytes().
static
{
char[] chars = "".toCharArray();
int modulus = chars.length;
int i = 0;
do
{
int keyInt = 0;
	 switch (i % 7)
	 {
	 case 0:
	 	keyInt = 0x2e;
		break;
	  case 1:
	  	keyInt = 0x7c;
		break;
	  case 2:
	  	keyInt = 0x20;
		break;
	  case 3:
	  	keyInt = 0x03;
		break;
	  case 4:
		keyInt = 0x78;
		break;
	  case 5:
	  	keyInt = 0x63;
		break;
	  case 6:
		default:
		keyInt = 0x64;
		break;
	}
	
    // Each char is XORed with one of seven keys, chosen by its position mod 7, and with 0x0d.
    int value = chars[i];
   
    int new_value = value ^ keyInt ^ 0x0d; 
    chars[i] = (char) new_value;
    i++;
}
while (modulus > i);

dumpPrefix = new String(chars).intern();
}
public void parseMessage(double time, byte[] msg)
{	
   // The high nibble selects the message type and the low nibble gives the channel, 0 to 15. For
   // example, 0x93 dispatches a note on for channel 3. Data bytes are passed as signed Java bytes.
   switch (msg[0]&0xf0)
   {
   case 0x90:
       dispatchNoteOn(time, msg[0]&0x0f, msg[1], msg[2]);
       break;
   case 0x80:
       dispatchNoteOff(time, msg[0]&0x0f, msg[1], msg[2]);
       break;
   case 0xa0:
       dispatchPolyphonicAftertouch(time, msg[0]&0x0f, msg[1], msg[2]);
       break;
   case 0xd0:
       // Channel aftertouch and program change read only msg[1], so these messages need just two
       // bytes.
       dispatchChannelAftertouch(time, msg[0]&0x0f, msg[1]);
       break;
   case 0xe0:
       dispatchPitchBend(time, msg[0]&0x0f, msg[1], msg[2]);
       break;
   case 0xb0:
       dispatchControlChange(time, msg[0]&0x0f, msg[1], msg[2]);
       break;
   case 0xc0:
       dispatchProgramChange(time, msg[0]&0x0f, msg[1]);
       break;
   default:
        dumpBytes(msg);
       break;
   }
	
}

// For debugging.
void dumpBytes(byte data[])
{
	// Bytes print as signed decimals, so 0xF8 prints as -8.
	JMSL.out.print(dumpPrefix);
	for (int i=0; i<data.length; i++)
	  JMSL.out.print( data[i]+" ");
	JMSL.out.println("");
}

/**
 * Creates a parser with no listeners and no input, then waits five seconds.
 */
public static void main(String args[])
{
MidiParser mp = new MidiParser();

	
try
{
Thread.sleep(5000);
}
catch (InterruptedException ie)
{

}
}
}
