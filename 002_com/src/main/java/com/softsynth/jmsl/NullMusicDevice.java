package com.softsynth.jmsl;

import java.awt.Frame;
import java.util.Vector;

/** A MusicDevice with no hardware behind it, the default device of an InstrumentAdapter. */
public class NullMusicDevice implements MusicDevice
{
	private static NullMusicDevice instance;
	private boolean opened = false;
	private boolean editEnabled = false;
	private Vector editListeners = new Vector();

	public static synchronized NullMusicDevice instance()
	{
		if( instance == null ) instance = new NullMusicDevice();
		return instance;
	}

	public boolean open()
	{
		if( !opened ) JMSL.addMusicDevice( this );
		opened = true;
		return true;
	}

	public boolean close()
	{
		opened = false;
		return true;
	}

	public boolean isOpen() { return opened; }

	public void setEditEnabled( boolean state ) { editEnabled = state; }
	public boolean getEditEnabled() { return editEnabled; }

	/** Nothing to set: tell the listeners the device is as it is. */
	public void edit( Frame parent )
	{
		for( int i=0; i<editListeners.size(); i++ )
			((EditListener) editListeners.elementAt(i)).objectEdited( this );
	}

	public void addEditListener( EditListener listener ) { editListeners.addElement( listener ); }
	public void removeEditListener( EditListener listener ) { editListeners.removeElement( listener ); }

	public String toString() { return getClass().getName(); }
}
