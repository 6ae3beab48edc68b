package com.softsynth.jmsl;

import com.lorvolix.portview.PVPanel;
import com.softsynth.jmsl.view.PanAmpPanel;

import java.awt.Component;
import java.awt.GridLayout;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the mixers of a set of instruments. Each instrument is added to a mixer of the class its
 * getMixerClassName() names (one mixer per class), and gets one fader per output. Faders are
 * numbered across all mixers in the order the instruments were added. getPanAmpControlPanel()
 * shows a PanAmpPanel per fader.
 */
public class JMSLMixerContainer implements PanAmpListener
{
	private Hashtable mixers = new Hashtable();
	private Vector startedMixers = new Vector();
	private Vector faders = new Vector();
	private Vector panAmpPanels = new Vector();
	private Vector controlPanels = new Vector();
	private boolean started = false;
	private boolean updatingPanels = false;

	public JMSLMixerContainer()
	{
	}

	/** Add the instrument's outputs as faders with the default pan and amplitude of its mixer. */
	public void addInstrument( Instrument ins )
	{
		add( ins, false, 0.5, 0.5 );
	}

	/** Add the instrument's outputs as faders with the given pan and amplitude. */
	public void addInstrument( Instrument ins, double pan, double amp )
	{
		add( ins, true, pan, amp );
	}

	private synchronized void add( Instrument ins, boolean given, double pan, double amp )
	{
		if( getFaderIndexes( ins ) != null ) return;
		Mixer mixer = getMixer( ins.getMixerClassName() );
		int[] local = null;
		if( mixer != null )
		{
			if( given ) mixer.addInstrument( ins, pan, amp );
			else mixer.addInstrument( ins );
			local = mixer.getFaderIndexes( ins );
		}
		if( local == null ) local = new int[] { -1 };
		for( int i=0; i<local.length; i++ )
		{
			MixerFader fader = new MixerFader();
			fader.setInstrument( ins );
			fader.setMixer( mixer );
			fader.setAssociatedFaderIndex( local[i] );
			double p = pan, a = amp;
			if( local[i] >= 0 )
			{
				p = mixer.getPan( local[i] );
				a = mixer.getAmp( local[i] );
			}
			fader.setPanAmpPair( new PanAmpPair( faders.size(), p, a ) );
			faders.addElement( fader );
		}
		if( started ) start();
	}

	/** @return the mixer for that class, made on first use; null if there is none. */
	Mixer getMixer( String mixerClassName )
	{
		if( mixerClassName == null ) return null;
		Mixer mixer = (Mixer) mixers.get( mixerClassName );
		if( mixer == null )
		{
			try
			{
				mixer = (Mixer) Class.forName( mixerClassName ).getDeclaredConstructor().newInstance();
				mixers.put( mixerClassName, mixer );
			}
			catch( Throwable t )
			{
				JMSL.err.println( "JMSLMixerContainer: no mixer " + mixerClassName + ": " + t );
				return null;
			}
		}
		return mixer;
	}

	/** Start the mixers, set every fader's pan and amplitude and refresh the panels. */
	public synchronized void start()
	{
		for( java.util.Enumeration e = mixers.elements(); e.hasMoreElements(); )
		{
			Mixer mixer = (Mixer) e.nextElement();
			if( !startedMixers.contains( mixer ) )
			{
				mixer.start();
				startedMixers.addElement( mixer );
			}
		}
		for( int i=0; i<faders.size(); i++ )
		{
			PanAmpPair p = getFader( i ).getPanAmpPair();
			sendToMixer( i, p.getPan(), p.getAmp() );
		}
		started = true;
		for( int i=0; i<controlPanels.size(); i++ )
			fillControlPanel( (ControlPanel) controlPanels.elementAt( i ) );
	}

	MixerFader getFader( int index )
	{
		return (MixerFader) faders.elementAt( index );
	}

	public Instrument getInstrument( int faderIndex )
	{
		return getFader( faderIndex ).getInstrument();
	}

	/** @return the fader indexes of the instrument, or null if it was not added. */
	public int[] getFaderIndexes( Instrument ins )
	{
		Vector found = new Vector();
		for( int i=0; i<faders.size(); i++ )
			if( getFader( i ).getInstrument() == ins ) found.addElement( Integer.valueOf( i ) );
		if( found.size() == 0 ) return null;
		int[] indexes = new int[ found.size() ];
		for( int i=0; i<indexes.length; i++ ) indexes[i] = ((Integer) found.elementAt( i )).intValue();
		return indexes;
	}

	private void sendToMixer( int faderIndex, double pan, double amp )
	{
		MixerFader fader = getFader( faderIndex );
		if( fader.getMixer() != null && fader.getAssociatedFaderIndex() >= 0 )
			fader.getMixer().panAmpChange( fader.getAssociatedFaderIndex(), pan, amp );
	}

	/** Set the pan and amplitude of a fader, in its mixer and on its panel. */
	public void panAmpChange( int faderIndex, double pan, double amp )
	{
		PanAmpPair p = getFader( faderIndex ).getPanAmpPair();
		p.setPan( pan );
		p.setAmp( amp );
		sendToMixer( faderIndex, pan, amp );
		if( updatingPanels ) return;
		updatingPanels = true;
		try
		{
			for( int i=0; i<panAmpPanels.size(); i++ )
			{
				FaderPanel fp = (FaderPanel) panAmpPanels.elementAt( i );
				if( fp.faderIndex == faderIndex )
				{
					fp.panel.setPan( pan );
					fp.panel.setAmp( amp );
				}
			}
		}
		finally
		{
			updatingPanels = false;
		}
	}

	public void muteChange( int faderIndex, boolean mute )
	{
		MixerFader fader = getFader( faderIndex );
		fader.setMute( mute );
		if( fader.getMixer() != null && fader.getAssociatedFaderIndex() >= 0 )
			fader.getMixer().muteChange( fader.getAssociatedFaderIndex(), mute );
	}

	public void soloChange( int faderIndex, boolean solo )
	{
		MixerFader fader = getFader( faderIndex );
		fader.setSolo( solo );
		if( fader.getMixer() != null && fader.getAssociatedFaderIndex() >= 0 )
			fader.getMixer().soloChange( fader.getAssociatedFaderIndex(), solo );
	}

	/** @return a panel with a PanAmpPanel for every fader. */
	public Component getPanAmpControlPanel()
	{
		return getPanAmpControlPanel( 0, Integer.MAX_VALUE );
	}

	/** @return a panel with PanAmpPanels for at most count faders from first on; it follows later additions. */
	public synchronized Component getPanAmpControlPanel( int first, int count )
	{
		ControlPanel cp = new ControlPanel();
		cp.first = first;
		cp.count = count;
		cp.panel = JMSL.getViewFactory().createPanel();
		cp.panel.setLayout( new GridLayout( 1, 0, 10, 0 ) );
		controlPanels.addElement( cp );
		fillControlPanel( cp );
		return cp.panel.getComponent();
	}

	private void fillControlPanel( ControlPanel cp )
	{
		int end = (int) Math.min( (long) cp.first + cp.count, (long) faders.size() );
		if( cp.shown == end - cp.first ) return;
		cp.panel.removeAll();
		for( int i=panAmpPanels.size()-1; i>=0; i-- )
			if( ((FaderPanel) panAmpPanels.elementAt( i )).owner == cp ) panAmpPanels.removeElementAt( i );
		cp.shown = 0;
		for( int i=cp.first; i<end; i++ )
		{
			PanAmpPair p = getFader( i ).getPanAmpPair();
			FaderPanel fp = new FaderPanel( cp, i );
			fp.panel = new PanAmpPanel( p.getPan(), p.getAmp(), fp );
			fp.panel.setFaderName( getInstrument( i ).getName() );
			panAmpPanels.addElement( fp );
			cp.panel.add( fp.panel.getComponent() );
			cp.shown++;
		}
		cp.panel.validate();
	}

	/** Set the faders from a list of PanAmpPairs, by their index. */
	public void setFromPanAmpPairs( Vector panAmpPairs )
	{
		for( int i=0; i<panAmpPairs.size(); i++ )
		{
			PanAmpPair p = (PanAmpPair) panAmpPairs.elementAt( i );
			panAmpChange( p.getIndex(), p.getPan(), p.getAmp() );
		}
	}

	/** Write the pan and amplitude of every fader. */
	public void writeXML( PrintWriter out ) throws IOException
	{
		out.println( "<mixerpanelsettings>" );
		for( int i=0; i<faders.size(); i++ )
			out.println( getFader( i ).getPanAmpPair().toXML() );
		out.println( "</mixerpanelsettings>" );
	}

	/** A panel of faders first .. first+count-1. */
	private static class ControlPanel
	{
		PVPanel panel;
		int first, count, shown = -1;
	}

	/** Forwards a PanAmpPanel's changes to its fader. */
	private class FaderPanel implements PanAmpListener
	{
		ControlPanel owner;
		int faderIndex;
		PanAmpPanel panel;

		FaderPanel( ControlPanel owner, int faderIndex )
		{
			this.owner = owner;
			this.faderIndex = faderIndex;
		}

		public void panAmpChange( int ignored, double pan, double amp )
		{
			if( updatingPanels )
			{
				PanAmpPair p = getFader( faderIndex ).getPanAmpPair();
				p.setPan( pan );
				p.setAmp( amp );
				sendToMixer( faderIndex, pan, amp );
			}
			else JMSLMixerContainer.this.panAmpChange( faderIndex, pan, amp );
		}

		public void muteChange( int ignored, boolean mute ) { JMSLMixerContainer.this.muteChange( faderIndex, mute ); }
		public void soloChange( int ignored, boolean solo ) { JMSLMixerContainer.this.soloChange( faderIndex, solo ); }
	}
}
