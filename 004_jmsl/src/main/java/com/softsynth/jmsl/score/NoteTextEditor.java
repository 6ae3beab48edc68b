/*
 * Shows a modal dialog for editing a Note's text and its x and y text offsets, and pushes every
 * applied change straight to the Note before re-rendering its Score. Pressing Enter in a field
 * applies that field at once. OK applies all fields and closes. Cancel writes back the values
 * saved at construction, which undoes any edits already applied.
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

public class NoteTextEditor extends Dialog implements ActionListener {

	public static final int NEW_SCORE = 0;
	public static final int EDIT_SCORE = 1;
	int action;
	TextField textField, xField, yField;
	Button ok, cancel;
	Note note;
	String origText;
	int origX, origY;

	/**
	 * The original text and offsets are saved before any field is built, so handleCancel can
	 * restore them after live edits.
	 */
	public NoteTextEditor( Frame parent, Note note ) {
	    super( parent, true );
	    this.note = note;
	    origText = note.getText();
	    origX = note.getTextOffsetX();
	    origY = note.getTextOffsetY();
	    setLayout( new GridLayout( 0, 2 ) );
	    add( new Label( "text" ) );
	    add( textField = new TextField( note.getText(), 25 ) );
	    add( new Label( "x offset" ) );
	    add( xField = new TextField( ""+note.getTextOffsetX(), 5 ) );
	    add( new Label( "y offset" ) );
	    add( yField = new TextField( ""+note.getTextOffsetY(), 5 ) );
	    add( ok = new Button( "OK" ) );
	    add( cancel = new Button( "CANCEL" ) );
	    textField.addActionListener( this );
	    xField.addActionListener( this );
	    yField.addActionListener( this );
	    ok.addActionListener( this );
	    cancel.addActionListener( this );
	   
	    this.pack();

	}

	/**
	 * Parses the x field; on a non-integer it puts the Note's current offset back into the field
	 * and returns false, which leaves the Note unchanged.
	 */
	boolean handleX() {
		try {
			Integer i = new Integer( xField.getText() );
			    note.setTextOffsetX( i.intValue() );
			    return true;
		} catch ( NumberFormatException nfe ) {
		    xField.setText( ""+note.getTextOffsetX() );
		    return false;
		}
	}

	boolean handleY() {
		try {
			Integer i = new Integer( yField.getText() );
			    note.setTextOffsetY( i.intValue() );
			    return true;
		} catch ( NumberFormatException nfe ) {
		    yField.setText( ""+note.getTextOffsetY() );
		    return false;
		}
	}


	/**
	 * The && short-circuits, so a bad x skips handleY; a good x with a bad y is already applied to
	 * the Note while the dialog stays open.
	 */
	void handleOk() {
	    if( ( handleX() ) && ( handleY() ) ) {
		    note.setText( textField.getText() );
		    note.getScore().render();
		    setVisible( false );
		    dispose();
	    }
	}

	void handleCancel() {
		note.setText( origText );
		note.setTextOffsetX( origX );
		note.setTextOffsetY( origY );
		note.getScore().render();
		setVisible( false );
		dispose();
	}

	/**
	 * Each branch tests a different source, so one event triggers at most one of them.
	 */
	public void actionPerformed( ActionEvent e ) {
		Object source = e.getSource();

		if( source == xField ) {
			if( handleX() ) {

				note.getScore().render();
			}
		}

		if( source == yField ) {
			if( handleY() ) {
				note.getScore().render();
			}
		}

		if( source == textField ) {
			note.setText( textField.getText() );
			note.getScore().render();
		}
		if( source == ok ) {
			handleOk();
		}

		if( source == cancel ) {
			handleCancel();
		}

	}
}
