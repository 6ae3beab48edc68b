package com.softsynth.jmsl.midi;

import com.softsynth.jmsl.Instrument;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.Mixer;
import com.softsynth.jmsl.MixerFader;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.PanAmpPair;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.view.PanAmpPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
	A mixer that sets the MIDI volume (CC 7) and pan (CC 10) on the midi channel
of the instrument associated with each fader when panAmpChange() is called.

@see		com.softsynth.jmsl.view.PanAmpPanel
**/
public class MidiMixer implements Mixer
{
	Vector faders = new Vector();

/**
Add an instrument to the mixer.		This is equivalent to adding all the 
channels associated with this instrument.
@param ins		The instrument to be added to the mixer
@return		The number of faders added for this instrument (at least one).
			The mapping of channels to faders can be accessed with
			getInstrument() and getFaderIndexes().
**/
public int addInstrument(Instrument ins)
{
	return addInstrument(ins, 0.5, 1.0);
}

/**
Add an instrument to the mixer. This is equivalent to adding all the 
channels associated with this instrument.
@param ins	The instrument to be added to the mixer
@param p the pan of this channel - this will be accessible via getPan
@param a the amplitude of this channel - this will be accessible via getAmp
@return	The number of faders added for this instrument (at least one).
			The mapping of channels to faders can be accessed with
			getInstrument() and getFaderIndexes().
**/
public int addInstrument(Instrument ins, double p, double a)
{
	int numChannels = Math.max(1, ins.getNumOutputs());
	
	for (int i=0; i<numChannels; i++)
	{
		MixerFader of = new MixerFader();
		
		of.setInstrument(ins);
		of.setPanAmpPair(new PanAmpPair(faders.size(), p, a));
		// The fader is associated with itself.
		of.setAssociatedFaderIndex(faders.size());
		of.setMixer(this);
		faders.addElement(of);
	}
	
return numChannels;
}

/**
Remove a single instrument from the mixer
@param ins		The instrument that should be removed from this mixer
**/
public void removeInstrument(Instrument ins)
{
System.err.println(messages[3]);

  Vector faderH = new Vector();

  for (Enumeration e = faders.elements(); e.hasMoreElements();) 
  {
		MixerFader of = (MixerFader) e.nextElement();
		if (of.getInstrument().equals(ins)) faderH.addElement(of);	
	} 

  for (Enumeration fe = faderH.elements(); fe.hasMoreElements();) 
  {
		faders.removeElement(fe.nextElement());
	} 
	
}

/**
Does nothing for this mixer.

@param ins	The instrument to be re-patched.
**/
public void repatch(Instrument ins)
{
}

/**
Muting is not supported by this mixer; this only prints a message.

@param index	  The index of the fader.
@param mute		  the requested mute state.
**/
public void setFaderMute(int index, boolean mute)
{
	System.out.println(messages[2]);
}

/**
Soloing is not supported by this mixer; this only prints a message.

@param index	  The index of the fader.
@param solo		  the requested solo state.
**/
public void setFaderSolo(int index, boolean solo)
{
	System.out.println(messages[6]);
}

/**
Returns the mute status, which is always false for this mixer.

@param index	  The index of the fader.
					
@return			false		  
**/
public boolean getFaderMute(int index)
{
	return false;
}

/**
Returns the solo status, which is always false for this mixer.

@param index	  The index of the fader.
@return		false		  
**/
public boolean getFaderSolo(int index)
{
	return false;
}

/**
Passes a mute change on to setFaderMute().

@param index	  The index of the fader.
@param on        This is the state of this attribute.
**/
public void muteChange(int index, boolean on)
{
	setFaderMute(index, on);
}

/**
Passes a solo change on to setFaderSolo().

@param index	  The index of the fader.
@param on		  This is the state of this attribute.
**/
public void soloChange(int index, boolean on)
{ 
	setFaderSolo(index, on);
}

/**
Gets the instrument associated with the channel at the given index.
@param index   the fader index
**/
public Instrument getInstrument(int index)
{
	MixerFader mixerFader = (MixerFader)faders.elementAt(index);
	return mixerFader.getInstrument();
}

/**
Get the list of fader indexes associated with this instrument, or null if there
are none.  There may be more than one channel assigned to an instrument.
**/
public int[] getFaderIndexes(Instrument ins)
{
  int idx = 0;
  for (int i=0; i<getNumFaders(); i++)
  {
  	if (getInstrument(i) == ins) idx++;
  }
  if (idx==0) return null;
  
  int[] indexes = new int[idx];
  idx = 0;
  for (int i=0; i<getNumFaders(); i++)
  {
  	if (getInstrument(i) == ins)	indexes[idx++] = i;
  }

return indexes;
}


public int getNumFaders()
{
	return faders.size();
}

public void start()
{
System.out.println(messages[4]);

for (int i=0; i<getNumFaders(); i++)
panAmpChange(i, getPan(i), getAmp(i));
}

public void stop()
{
System.out.println(messages[0]);
}

public void panAmpChange(int index, double pan, double amp)
{
MidiInstrument mi = (MidiInstrument)getInstrument(index);
		int p = (int)(pan*127);
		int a = (int)(amp*127);
		
		JMSL.midi.control(mi.getChannel(), 0x07, a);
		JMSL.midi.control(mi.getChannel(), 0x0a, p);
}

public double getPan(int index)
{
	return ((MixerFader)faders.elementAt(index)).getPanAmpPair().getPan();
}

/**
Accessor function to the amplitude of a channel.
@param index   the fader index
**/
public double getAmp(int index)
{
	return ((MixerFader)faders.elementAt(index)).getPanAmpPair().getAmp();
}


public Component getGUIComponent()
{
	return null;
}


public static void main(String[] args)
{

Frame busFrame = new Frame(messages[1]);
busFrame.addWindowListener(new MidiFrameCloser());
busFrame.setSize(320,200);
busFrame.setVisible(true);

try
{
JMSL.midi = new MidiIOFactory().getMidiIO(messages[5]);
}
catch (IOException ioe)
{
ioe.printStackTrace();
}
JMSL.midi.open();
JMSL.clock.setAdvance(0.5);

ParallelCollection pc = new ParallelCollection();
Instrument ins;

MidiMixer mixer = new MidiMixer();

double pan = 0.50;
double amp = 0.75;

Instrument[] instruments = new Instrument[4];
    
for (int i=0; i<instruments.length; i++)
{
ins =  new MidiInstrument(i+1);
instruments[i] = ins;
mixer.addInstrument(ins, (double)i*0.3333, amp);

MusicShape ms = new MusicShape(4);
ms.add(0.250*(i+1), 60+i*2, 40, 0.8*(0.50*i));

ms.setRepeats(1000);
ms.setInstrument(ins);
pc.add(ms);
}

mixer.start();


// One PanAmpPanel per fader.
Panel panel = new Panel();
panel.setLayout(new GridLayout(1, 0, 10, 20));

for (int i=0;i<mixer.getNumFaders(); i++)	
{
    PanAmpPanel panAmpPanel = new PanAmpPanel(mixer.getPan(i), mixer.getAmp(i), mixer);
panAmpPanel.setFaderName(mixer.getInstrument(i).getName());
panel.add(panAmpPanel.getComponent());
}

busFrame.add(panel);
busFrame.setSize(mixer.getNumFaders() * 100, 180);
busFrame.setVisible(true);

pc.launch(JMSL.now()+JMSL.clock.getAdvance());


try
{
Thread.sleep(3000);
}
catch (InterruptedException ie)
{
ie.printStackTrace();
}

mixer.removeInstrument(instruments[2]);

panel.removeAll();
PanAmpPanel.resetIndex();
	
for (int i=0;i<mixer.getNumFaders(); i++)	
{
    PanAmpPanel panAmpPanel = new PanAmpPanel(mixer.getPan(i), mixer.getAmp(i), mixer);
panAmpPanel.setFaderName(mixer.getInstrument(i).getName());

panel.add(panAmpPanel.getComponent());
}
busFrame.removeAll();
busFrame.add(panel);
busFrame.pack();
}

private static final String[] messages;

// Decodes the message table. The encoded strings are split into segments,
// each further segment starting with its length; segments of the first string
// are decoded with key 0x7d, those of the second with key 0x7f.
static
{
String[] decoded = new String[7];
int count = 0;
String encoded = "";
int encodedLength = "".length();
int segmentLength = 0x10;
int pos = -1;
int key = 0x7d;
boolean lastPart = false;
while (encodedLength > 0)
{
char[] chars = encoded.substring(++pos, pos + segmentLength).toCharArray();
int modulus = chars.length;
int i = 0;
do
{
int keyInt = 0;
	 switch (i % 7)
	 {
	 case 0:
	 	keyInt = 0x6f;
		break;
	  case 1:
	  	keyInt = 0x17;
		break;
	  case 2:
	  	keyInt = 0x65;
		break;
	  case 3:
	  	keyInt = 0x07;
		break;
	  case 4:
		keyInt = 0x34;
		break;
	  case 5:
	  	keyInt = 0x16;
		break;
	  case 6:
		default:
		keyInt = 0x43;
		break;
	}
	
    int value = chars[i];
   
    int new_value = value ^ keyInt ^ key; 
    chars[i] = (char) new_value;
    i++;
}
while (modulus > i);

decoded[count++] = new String(chars).intern();

if ((pos += segmentLength) < encodedLength)
{
	segmentLength = encoded.charAt(pos);
	continue;
}
if (lastPart) break;

encoded = "";
encodedLength = "".length();
segmentLength = 0x28;
pos = -1;
key = 0x7f;
lastPart = true;
}
messages = decoded;
}
}
