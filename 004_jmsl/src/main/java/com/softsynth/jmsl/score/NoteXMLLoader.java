package com.softsynth.jmsl.score;

import com.softsynth.jmsl.DimensionNameSpace;
import com.softsynth.jmsl.DimensionNameSpaceAdapter;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.util.NewXMLObjectListener;
import com.softsynth.jmsl.util.XMLString;
import com.softsynth.util.XMLListener;
import com.softsynth.util.XMLReader;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * XML Loader utility for loading a Note from an XML file.
 * Data in XML format looks like this:
 *<pre>
 *   &lt;note noteDur="0" accPref="0" duration="1.0" pitch="64.0" velocity="0.4" hold="0.8">
 *   &lt;interval pitch="72.0" velocity="0.5" hold="0.8" /&gt;
 *   &lt;interval pitch="78.0" velocity="0.6" hold="0.8" /&gt;
 *   &lt;/note&gt;
 *</pre>
 * For DimensionalMusicElement, a list of attributes defining dimension
 * descriptions appears as child elements as in this example (line breaks
 * present for clarity only):
 * &lt;note noteDur="0" accPref="0" duration="1.0" pitch="60.0" velocity="0.4" hold="0.8">
 *   &lt;dim index="0" value="1" name="dur" /&gt;
 *   &lt;dim index="1" value="60" name="p" /&gt;
 *   &lt;dim index="2" value="0.4" name="amp" /&gt;
 *   &lt;dim index="3" value="0.8" name="hold" /&gt;
 *   &lt;dim index="4" value="0.3" name="salience" /&gt;
 *   &lt;dim index="5" value="1" name="pan" /&gt;
 * &lt;/note&gt;
 *
 * @see XMLListener
 */


public class NoteXMLLoader implements XMLListener, NewXMLObjectListener {
	/**
	 * One loader builds one Note. Each interval is parsed by a child loader that reports back
	 * through handleNewXMLObject.
	 */
	Note note;
	XMLReader xmlr;
	NewXMLObjectListener listener;
	DimensionNameSpace dimensionNameSpace;
	Vector dimValues;


    public NoteXMLLoader () {
    	this( null, null );
    }

    public NoteXMLLoader ( XMLReader xmlr, NewXMLObjectListener listener) {
    	this.listener = listener;
		this.xmlr = xmlr;

        // create a DimensionNameSpace to house general note info
        DimensionNameSpace dns = new DimensionNameSpaceAdapter();
        // Dimensions 0 to 3 are fixed: duration, pitch, amplitude and hold. dim elements may
        // rename these or add higher indexes.
        dns.setDimensionName( 0, "duration" );
        dns.setLimits( 0, 0.0, 8.0 );
        dns.setDefault( 0, 1.0 );
        dns.setDimensionName( 1, "pitch" );
        dns.setLimits( 1, 0.0, 127.0 );
        dns.setDefault( 1, 60.0 );
        dns.setDimensionName( 2, "amplitude" );
        dns.setLimits( 2, 0.0, 1.0 );
        dns.setDefault( 2, 0.5 );
        dns.setDimensionName( 3, "hold" );
        dns.setLimits( 3, 0.0, 8.0 );
        dns.setDefault( 3, 0.8 );

        dimensionNameSpace = dns;
        dimValues = new Vector();
    }


    /***
     * Start the loading process.
     *@param filepath Path to a file containing XML data.
     *@return a new Note.
     */
	public Note loadXML( String filepath ) throws IOException {
        FileInputStream xmlStream = new FileInputStream ( filepath );
        xmlr  = new XMLReader( xmlStream );
        try {
            xmlr.setXMLListener(this);
            xmlr.parse();
        } finally {
            ((PushbackInputStream)xmlr).close();
        }

        // Returns the Note of the last note element parsed, or null if there was none.
        return note;
    }

    public void beginElement( String tag, Hashtable h, boolean isEmpty ) {

	try {

		// dim values are stored and applied only when the note or interval ends, so they may
		// appear anywhere inside it.
		if ( tag.equalsIgnoreCase( "dim" ) ) {
			String name = ( String )h.get( "name" );
			int index = XMLString.stoi( ( String )h.get( "index" ) );
			double value = XMLString.stod( ( String )h.get( "value" ) );
			dimensionNameSpace.setDimensionName( index, name );
    		dimValues.addElement(new DimValue( index, value ));
		} else

		// create the mapped Note
		if ( tag.equalsIgnoreCase( "note" ) ) {
			NoteXMLHandler hand = new NoteXMLHandler();

			if ( hand != null ) {
				Enumeration e;
				e = h.keys();
				while ( e.hasMoreElements() ) {
					String aKey = ( String )e.nextElement();
		    		hand.handleAttribute( aKey, ( String )h.get( aKey ) );
				}
				note = (Note)hand.create();

				// reset the DimensionNameSpace so that Note indexes match
				// to the same Dimension
				note.setDimensionNameSpace( dimensionNameSpace );
			}


        // an empty element gets no end tag, so finish it here
        if ( isEmpty ) {
        	// endElement treats "note" and "interval" alike, so this finishes either kind. Any
        	// listener sees the tag "interval".
        	endElement( "interval" ) ;
        }


		} else


		// update the interval in the mapped Note
		if ( tag.equalsIgnoreCase( "interval" ) ) {
			// The child loader takes over reader events and treats the interval's attributes as a
			// note. It has its own DimensionNameSpace.
			NoteXMLLoader loader = new NoteXMLLoader( xmlr, this );
			xmlr.setXMLListener( loader );
			loader.beginElement( "note", h, isEmpty);
		}


	} catch ( Exception e ) {
		// Any exception is printed and that element is skipped.
		JMSL.out.println("ERROR in NoteXMLLoader.beginElement" + e);
	}
    }



    public void foundContent( String content ) {
    if ( content != null ) System.out.println("Content: '" + content + "'");
    }

    public void endElement( String tag ) {
		if ( tag.equalsIgnoreCase( "note" ) || tag.equalsIgnoreCase( "interval" ) ) {
			// This applies only when a dim element used index 4 or higher. With dims 0 to 5, pData
			// has length 6: indexes 0 to 3 come from the note, and any dim value overrides them.
			if ( dimensionNameSpace.dimension() > 4 ) {
				double pData[] = new double[ dimensionNameSpace.dimension() ];
				System.arraycopy( note.getDoubleArray(),0,pData,0,4);

    			// dimValues is never cleared, so every note ending in this loader receives them.
    			for( Enumeration e = dimValues.elements() ; e.hasMoreElements() ; ) {
        			DimValue de = (DimValue)(e.nextElement());
        			pData[de.getindex()] = de.getValue();
    			}
    			note.setDoubleArray( pData );
			}
			if ( listener != null )
				listener.handleNewXMLObject( tag, note );
		}
    }

    /**
     * Adds the interval to this Note and hands reader events back to this loader. Other tags are
     * only reported.
     */
    public void handleNewXMLObject( String tag, Object o ) {
		if ( tag.equalsIgnoreCase( "interval" ) ) {
		    Note n = (Note)o;
		    note.addInterval( n );
		    xmlr.setXMLListener( this );
		} else
		System.out.println( "handleNewXMLObject(), unrecognized XML tag: " + tag);

    }


    /**
     * Opens a test window and loads a Note from "note.xml".
     */
	public static void main( String args[] ) {

		Frame f = new Frame("Test Note Loader");
		f.addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent e ) { System.exit( 0 ); } } );
		f.setSize( 300, 200 );
		f.setVisible( true );


		// read in note from XML file
		try {
			NoteXMLLoader nl = new NoteXMLLoader();
        	Note scoreNote = nl.loadXML( "note.xml" );
        	System.out.println( "" + scoreNote );

		} catch ( Exception e ) {
		    System.out.println( "ERROR: " + e );
		    System.exit( 0 );
		}
	}
}
