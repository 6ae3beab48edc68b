package com.softsynth.jmsl;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Disposes a dialog when its window is closed. */
class DialogCloseListener extends WindowAdapter
{
	private Window dialog;

	DialogCloseListener( Window dialog )
	{
		this.dialog = dialog;
	}

	public void windowClosing( WindowEvent e )
	{
		dialog.setVisible( false );
		dialog.dispose();
	}
}
