/*
 * Wraps a choice widget from the JMSL view factory and fills it with the audio devices that have
 * channels in one direction, input or output, as set by the mode. The constructor initializes a
 * temporary synth context only while it queries the device list. It adds one item for each device
 * with at least one channel in that direction and records which device index each item text came
 * from. getSelectedDeviceID maps the selected item back to its index through that table, and
 * nearly every other PVChoice method forwards straight to the wrapped choice.
 */
package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVChoice;
import com.lorvolix.portview.PVFrame;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jsyn.AudioDevice;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.util.Hashtable;

public class JSynDeviceSelector implements PVChoice {

	public static final int INPUT_MODE = 0;
	public static final int OUTPUT_MODE = 1;

	private String label;
	/**
	 * Either INPUT_MODE or OUTPUT_MODE; getMaxChannels treats any value other than INPUT_MODE as
	 * output.
	 */
	private int mode;
	private PVChoice choice;
	/**
	 * Keys are the exact item texts added by the constructor and values are Integer device
	 * indices; if two devices produced identical text, only the later index would survive.
	 */
	private Hashtable deviceIds;
	
	public JSynDeviceSelector( String label, int mode )
	{
		int[] flags = PVPanelAdapter.getFlagArray();
		this.label = label;
		this.mode = mode;

		choice = JMSL.getViewFactory().createChoice();
		deviceIds = new Hashtable();
		// The context is initialized before AudioDevice is queried and terminated right after the
		// loop, so it exists only for the listing.
		SynthContext tempContext = new SynthContext();
		tempContext.initialize();
		String verboseText;
		// without flags the first device is listed before the device count is checked
		for( int i=0; (flags == null && i == 0) || i<AudioDevice.getNumDevices(); i++ )
		{
			int numChannels = getMaxChannels( i );
			// Devices with zero channels in this mode are skipped, so an item's position in the
			// list can differ from its device index; that is why lookups go through deviceIds and
			// not getSelectedIndex.
			if( numChannels > 0 )
			{
				// Each item text joins the device name, a fixed separator from texts and the
				// channel count, and the same string becomes the lookup key.
				verboseText = AudioDevice.getName(i) + texts[1] + numChannels + "";
				choice.addChoiceItem( verboseText );
				deviceIds.put( verboseText, new Integer(i) );
			}
		}
		tempContext.terminate();
	}

	public int getMaxChannels( int deviceID )
	{
		int numMax;
		if( mode == INPUT_MODE ) numMax = AudioDevice.getMaxInputChannels( deviceID );
		else numMax = AudioDevice.getMaxOutputChannels( deviceID );
		return numMax;
	}

	public int getNumChannels( int deviceID )
	{
		// An id of -1 returns 0 without querying AudioDevice.
		if( deviceID == -1 ) return 0;
		return getMaxChannels( deviceID );
	}

	public int getSelectedDeviceID()
	{
		// Items added later through addChoiceItem have no table entry, so if one is selected, get
		// returns null and unboxing it throws NullPointerException.
		return ((Integer)deviceIds.get( choice.getSelectedChoiceItem() )).intValue();
	}

	public int getDeviceID()
	{
		return getSelectedDeviceID();
	}

	public Component getComponent() { return choice.getComponent(); }

	/** Main method for testing this component in a demo program. */
	public static void main( String[] args )
	{
		Synth.requestVersion(142);

		try {
			System.out.println( texts[0] + System.getProperty( texts[3] ) );
			JMSL.setViewFactory( new ViewFactorySwing() );
			PVFrame vf = JMSL.getViewFactory().createFrame(texts[4]);

			vf.addWindowListener( new FrameCloseListener() );
			vf.setFrameLayout( new GridLayout(2,1) );
			// Two selectors stacked in the two-row grid, one listing input devices and one listing
			// output devices.
			vf.add( new JSynDeviceSelector( texts[2], JSynDeviceSelector.INPUT_MODE ).getComponent() );
			vf.add( new JSynDeviceSelector( texts[5], JSynDeviceSelector.OUTPUT_MODE ).getComponent() );

			vf.pack();
			vf.setVisible( true );
		}
		catch(Exception e) {}
	}

	/**
	 * Ignored; the call is not forwarded to the wrapped choice.
	 */
	public void setMaximumRowCount( int n )
	{
	}

	public void start() {}

	public void stop() {}

	public void addChoiceItem(String arg0)
	{
		choice.addChoiceItem( arg0 );
	}

	public void addChoiceItem(String arg0, boolean arg1)
	{
		choice.addChoiceItem( arg0, arg1 );
	}

	public void addItemListener( ItemListener arg0 )
	{
		choice.addItemListener( arg0 );
	}

	public void addKeyListener( KeyListener arg0 )
	{
		choice.addKeyListener( arg0 );
	}

	public boolean equals( Object arg0 )
	{
		// equals and hashCode both delegate to the wrapped choice, so the two stay consistent with
		// each other.
		return choice.equals( arg0 );
	}

	public Color getBackground()
	{
		return choice.getBackground();
	}

	public Rectangle getBounds()
	{
		return choice.getBounds();
	}

	public Font getFont()
	{
		return choice.getFont();
	}

	public int getItemCount()
	{
		return choice.getItemCount();
	}

	public Container getParent()
	{
		return choice.getParent();
	}

	public Object getSelectedChoiceItem()
	{
		return choice.getSelectedChoiceItem();
	}

	public int getSelectedIndex()
	{
		return choice.getSelectedIndex();
	}

	public int hashCode()
	{
		return choice.hashCode();
	}

	public boolean isEnabled()
	{
		return choice.isEnabled();
	}

	public void removeAllChoiceItems()
	{
		choice.removeAllChoiceItems();
	}

	public void removeKeyListener( KeyListener arg0 )
	{
		choice.removeKeyListener( arg0 );
	}

	public void selectChoiceItem(int arg0)
	{
		choice.selectChoiceItem( arg0 );
	}

	public void selectChoiceItem(String arg0)
	{
		choice.selectChoiceItem( arg0 );
	}

	public void setBackground( Color arg0 )
	{
		choice.setBackground( arg0 );
	}

	public void setEnabled(boolean arg0)
	{
		choice.setEnabled( arg0 );
	}

	public void setFont( Font arg0 )
	{
		choice.setFont( arg0 );
	}

	public void setLocation(int arg0, int arg1)
	{
		choice.setLocation( arg0, arg1 );
	}

	public Point getLocation()
	{
		return choice.getLocation();
	}

	public String toString()
	{
		return choice.toString();
	}

	private static final String[] texts;

	/* Two encoded blocks of length-prefixed chunks, each chunk XORed with a block key and a rotating mask. */
	static
	{
		String[] decoded = new String[6];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Only the first chunk's length is fixed here; each later length is read from the
		// character just after the previous chunk.
		int chunkLength = 14;
		int key = 15;
		int index = -1;
		boolean lastBlock = false;
		while (data.length() > 0)
		{
			index++;
			char[] chars = data.substring( index, index + chunkLength ).toCharArray();
			int pos = 0;
			do
			{
				int mask;
				// The mask depends only on the character's position in its chunk, repeating every
				// seven characters, and is combined with the block key.
				switch( pos % 7 )
				{
					case 0: mask = 16; break;
					case 1: mask = 83; break;
					case 2: mask = 87; break;
					case 3: mask = 8; break;
					case 4: mask = 21; break;
					case 5: mask = 26; break;
					default: mask = 113; break;
				}
				chars[pos] = (char)(chars[pos] ^ key ^ mask);
				pos++;
			} while( pos < chars.length );
			// Decoded strings are stored in order, so a texts index follows the chunk order across
			// both blocks.
			decoded[count++] = new String( chars ).intern();
			index += chunkLength;
			if( index < dataLength )
			{
				chunkLength = data.charAt( index );
				continue;
			}
			// After the first block, one more pass runs with its own key and starting chunk
			// length; the loop ends when that second block is used up.
			if( lastBlock ) break;
			lastBlock = true;
			data = "";
			dataLength = data.length();
			chunkLength = 12;
			key = 83;
			index = -1;
		}
		texts = decoded;
	}

}
