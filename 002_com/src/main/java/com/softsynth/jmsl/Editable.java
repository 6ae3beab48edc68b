package com.softsynth.jmsl;

import java.awt.Frame;

/** An object whose settings can be edited in a dialog. */
public interface Editable
{
	public void edit( Frame parent );
	public void addEditListener( EditListener listener );
	public void removeEditListener( EditListener listener );
	/** Whether edit() should be called before use. */
	public void setEditEnabled( boolean state );
	public boolean getEditEnabled();
}
