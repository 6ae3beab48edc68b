/*
 * Modal dialog that collects a score's name, width, height and staff count, starting from 1024,
 * 800 and 2. Pressing Enter in a numeric field checks that field. OK checks all three fields
 * again, builds a Score, and passes it to the given listener. Without a listener it passes the
 * score to the parent frame, which must then implement NewScoreListener. OK and CANCEL both hide
 * and dispose the dialog.
 */
package com.softsynth.jmsl.score;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewScoreDialog extends Dialog implements ActionListener
{

	TextField nameField, widthField, heightField, numStaffsField ;
	Button ok, cancel;
	/**
	 * Last accepted values; a rejected entry puts the field text back to these.
	 */
	int w = 1024, h = 800, n = 2;
	Frame	parent;	
	NewScoreListener listener;

	/** The new score goes to the given listener instead of the parent frame. */
	public NewScoreDialog (Frame p, NewScoreListener l)
	{
		this (p);
		listener = l;
	}

	
	public NewScoreDialog (Frame p)
	{	
		super (p, true);
		parent = p;
		setLayout (new GridLayout (0,2));
		add (new Label ("name"));
		add (nameField = new TextField ("untitled", 25));
		
		add (new Label ("width"));
		add (widthField = new TextField (String.valueOf(w), 5));
		
		add (new Label ("height"));
		add (heightField = new TextField (String.valueOf(h), 5));
		
		add (new Label ("Number of Staves"));
		add (numStaffsField = new TextField (String.valueOf (n), 4));
		
		add (ok = new Button ("OK"));
		add (cancel = new Button ("CANCEL"));
		widthField.addActionListener (this);
		heightField.addActionListener (this);
		numStaffsField.addActionListener (this);
		ok.addActionListener (this);
		cancel.addActionListener (this);
		pack ();
	}
	
	
	/**
	 * Accepts only integers above 200: typing "150" or "abc" with w at 1024 resets the field to
	 * "1024" and leaves w unchanged.
	 */
	void handleWidth ()
	{
		try
		{
			int wTemp = (new Integer (widthField.getText ())).intValue ();
			if (wTemp > 200)
			{
				w = wTemp;
			}
			else widthField.setText (String.valueOf (w));
		}
		catch (NumberFormatException e)
		{
			widthField.setText (String.valueOf (w));
		}
	}
	
	void handleHeight ()
	{
		
		try
		{
			int hTemp = (new Integer (heightField.getText ())).intValue ();
			if (hTemp > 200)	// try to avoid some obvious problems
			{
				h = hTemp;
			}
			else heightField.setText (String.valueOf (h));
		}
		catch (NumberFormatException e)
		{
			heightField.setText (String.valueOf (h));
		}
	
	}
	/**
	 * Requires at least one staff; zero, negative or non-numeric text restores the previous count.
	 */
	void handleNumStaffs ()
	{
		
		try
		{
			int nTemp = (new Integer (numStaffsField.getText ())).intValue ();
			if (nTemp > 0)
			{
				n = nTemp;
			}
			else numStaffsField.setText (String.valueOf (n));
		}
		catch (NumberFormatException e)
		{
			numStaffsField.setText (String.valueOf (n));
		}
	
	}
	
	void handleOk ()
	{
		// Checked again here because text typed without pressing Enter has not yet been read into
		// w, h and n.
		handleWidth ();
		handleHeight ();
		handleNumStaffs ();
		Score s = new Score (n, w, h, nameField.getText ());
		if (listener != null) listener.notifyNewScore (s);
		else ((NewScoreListener)parent).notifyNewScore (s);
		setVisible (false);
		dispose ();
	}
	
	
	void handleCancel ()
	{
		setVisible (false);
		dispose ();
	}
	
	/**
	 * Dispatches by source identity; nameField has no listener, so Enter there does nothing.
	 */
	public void actionPerformed (ActionEvent e)
	{
		Object o = e.getSource ();
		if (o == widthField)
		{
			handleWidth ();
		}
		if (o == heightField)
		{
			handleHeight ();
		}
		if (o == numStaffsField)
		{
			handleNumStaffs ();
		}
		if (o == ok)
		{
			handleOk ();
		}
		if (o == cancel)
		{
			handleCancel ();
		}
	}
}
