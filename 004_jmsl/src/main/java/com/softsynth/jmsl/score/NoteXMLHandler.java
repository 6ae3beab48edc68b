/*
 * Builds a Note from XML attributes in two steps: handleAttribute is called once for each
 * attribute and stores the parsed value in a field, then create constructs the Note from those
 * fields. Any attribute that never arrives keeps its initial value, such as 0, false or an empty
 * text, and that value is what create passes to the Note.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.util.XMLCreatable;
import com.softsynth.jmsl.score.XMLString;

/**
 * Helper class used to create Notes when loading a score or
 * Notes from an XML file.
 */
public class NoteXMLHandler implements XMLCreatable {

	/**
	 * These four go to the Note constructor; each is 0 when its attribute is missing.
	 */
	int noteDur, tuplet, dots,  accInfo, accPref;
	int dynamic = 0;
	int mark = 0;
	/**
	 * Passed to setData in this order; each is 0.0 when its attribute is missing.
	 */
	double duration, pitch, velocity, hold;
	boolean beamedOut = false; // controls whether this note is beamed out to the next
	boolean tiedOut = false; // controls whether this note is tied out to the next
	boolean slurredOut = false; // controls whether this note is slurred out to the next
	boolean cresc = false;
	boolean decresc = false;
	boolean octava = false, octavb = false;
	String text = "";
	int textOffsetX = 0, textOffsetY = 0;

	/**
	 * Keys are matched ignoring case, and keys with no match are ignored. When a key repeats, the
	 * value handled last overwrites the earlier one.
	 */
	public void handleAttribute( String key, String value ) {
	    if ( key.equalsIgnoreCase( "NOTEDUR" ) ) {
	    	noteDur = XMLString.stoi( value );
	    }
	    if ( key.equalsIgnoreCase( "TUPLET" ) ) {
	    	tuplet = XMLString.stoi( value );
	    }
	    if ( key.equalsIgnoreCase( "DOTS" ) ) {
	    	dots = XMLString.stoi( value );
	    }
	    if ( key.equalsIgnoreCase( "ACCINFO" ) ) {
	    	accInfo = XMLString.stoi( value );
	    }
	    if ( key.equalsIgnoreCase( "DURATION" ) ) {
	    	duration = XMLString.stod( value );
	    }
	    if ( key.equalsIgnoreCase( "PITCH" ) ) {
	    	pitch = XMLString.stod( value );
	    }
	    if ( key.equalsIgnoreCase( "VELOCITY" ) ) {
	    	velocity = XMLString.stod( value );
	    }
	    if ( key.equalsIgnoreCase( "HOLD" ) ) {
	    	hold = XMLString.stod( value );
	    }
	    if ( key.equalsIgnoreCase( "BEAMEDOUT" ) ) {
	    	beamedOut = XMLString.stob( value );
	    }
	    if ( key.equalsIgnoreCase( "TIEDOUT" ) ) {
	    	tiedOut = XMLString.stob( value );
	    }
	    if ( key.equalsIgnoreCase( "ACCPREF" ) ) {
	    	accPref = XMLString.stoi( value );
	    }
	    if ( key.equalsIgnoreCase( "DYN" ) ) {
	    	dynamic = XMLString.stoi( value );
	    }
	    if ( key.equalsIgnoreCase( "SLUROUT" ) ) {
	    	slurredOut = XMLString.stob( value );
	    }
	    if ( key.equalsIgnoreCase( "CRESCOUT" ) ) {
	    	cresc = XMLString.stob( value );
	    }
	    if ( key.equalsIgnoreCase( "DECRESCOUT" ) ) {
	    	decresc = XMLString.stob( value );
	    }
	    // Both spellings set the same field, so with 8VAOUT="true" followed by OCTVAOUT="false"
	    // the result is false; the same holds for 8VBOUT and OCTVBOUT.
	    if ( key.equalsIgnoreCase( "8VAOUT" ) ) {
	    	octava = XMLString.stob( value );
	    }
	    if ( key.equalsIgnoreCase( "8VBOUT" ) ) {
	    	octavb = XMLString.stob( value );
	    }
	    if ( key.equalsIgnoreCase( "OCTVAOUT" ) ) {
	    	octava = XMLString.stob( value );
	    }
	    if ( key.equalsIgnoreCase( "OCTVBOUT" ) ) {
	    	octavb = XMLString.stob( value );
	    }
	    if ( key.equalsIgnoreCase( "MARK" ) ) {
	    	mark = XMLString.stoi( value );
	    }
	    // The text value is stored as given, with no parsing.
	    if ( key.equalsIgnoreCase( "TEXT" ) ) {
	    	text = value;
	    }
	    if ( key.equalsIgnoreCase( "TEXTOFFSETX" ) ) {
	    	textOffsetX = XMLString.stoi( value );
	    }
	    if ( key.equalsIgnoreCase( "TEXTOFFSETY" ) ) {
	    	textOffsetY = XMLString.stoi( value );
	    }
	}


	/**
	 * Each call builds a new Note from the current field values, so it should follow all
	 * handleAttribute calls.
	 */
	public Object create(){
		Note note = new Note( noteDur, tuplet, dots, accInfo );

		note.setData( duration, pitch, velocity, hold );
		note.setBeamedOut( beamedOut );
		note.setTiedOut( tiedOut );
		note.setAccPref( accPref );
		note.setDynamic( dynamic );
		note.setSlurredOut( slurredOut );
		note.setMark( mark );
		// Crescendo wins: when both flags are true, only setCrescOut is called.
		if ( cresc ) {
		    note.setCrescOut( true );
		} else
		    if ( decresc ) {
		    	note.setDecrescOut( true );
		}
		// In the same way 8va wins over 8vb, so at most one octava flag is set on the Note.
		if ( octava ) {
		    note.set8vaOut( true );
		} else
		    if ( octavb ) {
		    	note.set8vbOut( true );
		}
		note.setText( text );
		note.setTextOffsetX( textOffsetX );
		note.setTextOffsetY( textOffsetY );

		// Note head, stem and tail are worked out last, from noteDur.
		NoteFactory.calcAndSetNoteHeadStemTailInfo( note, noteDur );

		return note;
	}




}
