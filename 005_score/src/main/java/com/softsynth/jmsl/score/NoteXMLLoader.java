/*
 * Builds a Note from an XML stream by acting as the XMLReader's listener. beginElement creates the
 * Note through a NoteXMLHandler and queues extra dimension values; endElement widens the Note's
 * double array with those values and hands the Note to a parent listener. Nested interval and
 * grace-note elements are parsed by child NoteXMLLoader instances that take over the shared
 * reader. When done, each child calls handleNewXMLObject on its parent, which attaches the child
 * Note and takes the reader back. Elements under lookupStrings[14] are passed to a
 * SimpleXMLLoader, which reports through the same callback.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.DimensionNameSpace;
import com.softsynth.jmsl.DimensionNameSpaceAdapter;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.score.NewXMLObjectListener;
import com.softsynth.jmsl.util.SimpleXMLLoader;
import com.softsynth.jmsl.score.XMLString;
import com.softsynth.util.XMLListener;
import com.softsynth.util.XMLReader;

import java.awt.Frame;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Load and create a Note from an XML formatted text file.
 * 
 */
public class NoteXMLLoader
implements XMLListener, com.softsynth.jmsl.score.NewXMLObjectListener
{
    /**
     * Note built by this loader; set when the note element begins and then used by endElement and
     * handleNewXMLObject.
     */
    Note note;
    /**
     * Reader shared with child loaders; each child redirects it to itself and the parent restores
     * it in handleNewXMLObject.
     */
    XMLReader reader;
    /**
     * Receives the finished Note in endElement; null for a top-level loader, whose Note is only
     * returned from loadXML.
     */
    NewXMLObjectListener listener;
    /**
     * Tag names, attribute names and messages, filled once by the static block and looked up by
     * index throughout.
     */
    private static final String lookupStrings[];

    // the lookup strings are stored encoded in two parts
    static
    {
        // Holds up to 21 decoded strings.
        String[] decoded = new String[21];
        int count = 0;
        String data = "";
        int key = 10;
        // Each chunk in data is preceded by a character giving its length: the loop skips that
        // character (start++), decodes the chunk, then reads the next length character. When the
        // first part runs out, data, key, length and start are reset for the second part, which is
        // decoded the same way and then ends the loop.
        int length = ':';
        int start = -1;
        boolean secondPart = false;
        while (data.length() > 0)
        {
            start++;
            decoded[count++] = decodeString( data.substring( start, start + length ), key );
            start += length;
            if (start < data.length())
            {
                length = data.charAt( start );
                continue;
            }
            if (secondPart)
                break;
            data = "";
            key = 8;
            length = '\b';
            start = -1;
            secondPart = true;
        }
        lookupStrings = decoded;
    }

    /**
     * Dimensions 0 to 3 get names, limits and defaults in the constructor; dimension elements may
     * name higher ones.
     */
    DimensionNameSpace dimensions;
    /**
     * ValuePair entries from dimension elements, written into the Note's array only in endElement.
     */
    Vector dimensionEntries;
    
    /**
     * Created only when the tag at lookupStrings[14] begins; endElement forwards its end tag to
     * it.
     */
    private SimpleXMLLoader simpleLoader;
    
    /**
     * Parses the whole file with this loader as listener and returns the Note built, or null if no
     * note element was seen; the reader is closed even if parsing throws.
     */
    public Note loadXML(String fileName) throws IOException
    {
        FileInputStream r = new FileInputStream( fileName );
        reader = new XMLReader( r );
        try {
            reader.setXMLListener( this );
            reader.parse();
        } finally {
            reader.close();
        }
        return note;
    }

    public void foundContent(String contentInfo)
    {
    }

    public NoteXMLLoader()
    {
        this( null, null );
    }

    /**
     * Child loaders get the parent's reader and the parent as listener. Dimensions 0 to 3 get
     * ranges 0 to 8, 0 to 127, 0 to 1 and 0 to 8, with defaults 1.0, 60.0, 0.5 and 0.8.
     */
    public NoteXMLLoader( XMLReader reader, NewXMLObjectListener listener )
    {
        this.listener = listener;
        this.reader = reader;
        dimensions = new DimensionNameSpaceAdapter();
        dimensions.setDimensionName( 0, lookupStrings[3] );
        dimensions.setLimits( 0, 0.0, 8.0 );
        dimensions.setDefault( 0, 1.0 );
        dimensions.setDimensionName( 1, lookupStrings[7] );
        dimensions.setLimits( 1, 0.0, 127.0 );
        dimensions.setDefault( 1, 60.0 );
        dimensions.setDimensionName( 2, lookupStrings[10] );
        dimensions.setLimits( 2, 0.0, 1.0 );
        dimensions.setDefault( 2, 0.5 );
        dimensions.setDimensionName( 3, lookupStrings[1] );
        dimensions.setLimits( 3, 0.0, 8.0 );
        dimensions.setDefault( 3, 0.8 );
        dimensionEntries = new Vector();
    }

    /**
     * Dispatches on the tag, compared case-insensitively. Tags that match none of the branches are
     * ignored, and any exception is printed rather than thrown, so parsing goes on.
     */
    public void beginElement(String elementTag, Hashtable attributes, boolean isEmpty)
    {
    	try
        {
            if( elementTag.equalsIgnoreCase( lookupStrings[20] ) )
            {
                // Names the dimension in the shared name space and queues its value; the Note
                // receives the value only in endElement.
                String dimensionName = (String)attributes.get( lookupStrings[9] );
                int dimensionNumber = XMLString.stoi( (String)attributes.get( lookupStrings[17] ) );
                double value = XMLString.stod( (String)attributes.get( lookupStrings[16] ) );
                dimensions.setDimensionName( dimensionNumber, dimensionName );
                dimensionEntries.addElement( new ValuePair( dimensionNumber, value ) );
            }            
            else if (elementTag.equalsIgnoreCase(lookupStrings[4])) {
            	// Every attribute is passed to the handler before create builds the Note.
            	NoteXMLHandler handler = new NoteXMLHandler();
                // give the handler any attributes it may need
            	if (handler != null)
                    {
                    	Enumeration attEnum =
                    		attributes.keys();
						while (attEnum.hasMoreElements()) {
							String name = (String) attEnum.nextElement();
							String value = (String) attributes.get(name);
							handler.handleAttribute(name, value);
						}
                    }
                note = (Note) handler.create();
                note.setDimensionNameSpace( dimensions );
              
                // An empty element gets no separate end callback, so endElement is called here to
                // finish the Note at once.
                if (isEmpty)
                	endElement(lookupStrings[8]);
            }
            else if (elementTag.equalsIgnoreCase(lookupStrings[6])) 
            {
                // The child takes over the reader and is started as if it had seen a note element,
                // so it builds the interval Note from the same attributes and reports back through
                // handleNewXMLObject.
                NoteXMLLoader intervalLoader = new NoteXMLLoader( reader, this );
                reader.setXMLListener( intervalLoader );
                intervalLoader.beginElement( lookupStrings[15], attributes, isEmpty );
            }
            else if (elementTag.equalsIgnoreCase(lookupStrings[12])) 
            {
                NoteXMLLoader graceNoteLoader = new NoteXMLLoader( reader, this );
                reader.setXMLListener( graceNoteLoader );
                graceNoteLoader.beginElement( lookupStrings[15], attributes, isEmpty );
            }            
            else if (elementTag.equalsIgnoreCase(lookupStrings[14])) 
            {
                // This loader is the object listener, so each parsed object arrives in
                // handleNewXMLObject.
                simpleLoader = new SimpleXMLLoader();
                simpleLoader.setObjectListener(this);
                simpleLoader.beginElement(elementTag, attributes, isEmpty);                
            } 
        }
        catch (Exception e)
        {
            JMSL.out.println( lookupStrings[2] + e );
        }
    }

    // called when completed parsing the XML element
    public void endElement(String tag)
    {
        // Fires for the note, interval or grace-note end tag, so a child loader finishes at the
        // same tag that started it.
        if ( tag.equalsIgnoreCase(lookupStrings[15])  ||
        	 tag.equalsIgnoreCase(lookupStrings[6])  ||
        	 tag.equalsIgnoreCase(lookupStrings[5])  )
        {
        	// Example: with dimensions 0 to 5 named, a 6-element array keeps the Note's first four
        	// values and fills indices 4 and 5 from the queued pairs; any index with no queued
        	// pair stays 0.0.
        	if( dimensions.dimension() > 4 ) // stored dimension names
        	{
                double[] newdoubles = new double[ dimensions.dimension() ];
                System.arraycopy( note.getDoubleArray(), 0, newdoubles, 0, 4 );
                for (Enumeration e = dimensionEntries.elements(); e.hasMoreElements(); )
                {
                    ValuePair pair = (ValuePair) e.nextElement();
                    newdoubles[ pair.getDimension() ] = pair.getValue();
                }
                note.setDoubleArray( newdoubles );
        	}
        	// Return this object to the creator,
			// either the creating class that called us, or
			// the other NoteXMLLoader that created this one.
        	if ( listener == null )
				return;
			else {
				listener.handleNewXMLObject(tag, note);
        	}
        }
        // The end tag is forwarded only if a SimpleXMLLoader was started, which lets it deliver
        // its object to handleNewXMLObject.
        if (tag.equalsIgnoreCase(lookupStrings[13])) {
        	if ( simpleLoader != null )
            	simpleLoader.endElement(tag);
        }
    }

    // callback for a new object created below
    public void handleNewXMLObject(String tag, Object o) 
    {
    	// An interval Note is added to this Note and the reader returned to this loader; if this
    	// Note is a grace note, the interval takes its grace status and handle.
    	if (tag.equalsIgnoreCase(lookupStrings[6])) {
            Note i = (Note) o;
           	note.addInterval( i );
           	reader.setXMLListener(this);
           	if (note.isGraceNote()) {	// if I'm a Grace Note
           		i.setIsGraceNote(true);	// then my Intervals are too.
           		i.setGraceNoteHandle(note.getGraceNoteHandle());
           	}
        }
    	else
        if (tag.equalsIgnoreCase(lookupStrings[5])) {
            // When the grace note is a chord, each of its intervals gets this Note as grace-note
            // handle.
            Note gn = (Note) o;
        	note.addGraceNote( gn );
			gn.setIsGraceNote(true);
			if (gn.isChord())
                {
                    for (int i = 0; i < gn.getIntervals().size(); i++)
                    {
                        ((Note) gn.getIntervals().elementAt(i)).setGraceNoteHandle(note);
                    }         
                }
        	reader.setXMLListener(this);
        }
    	else
        if (tag.equalsIgnoreCase(lookupStrings[13])) {
        	// A null object from the SimpleXMLLoader is dropped.
        	if (o == null) return;
   			note.addUserBean(o);
        }
        else {
        	// Any other tag reported back is logged to standard error and ignored.
        	System.err.println(lookupStrings[0] + tag);
        }
    }
   
    /**
     * Opens a window that exits on close, loads the file named by lookupStrings[19] and prints the
     * Note; on failure it prints the exception and exits.
     */
    public static void main( String args[] )
    {
        Frame f = new Frame( lookupStrings[18] );
        f.addWindowListener( new ExitOnCloseListener() );
        f.setSize( 300, 200 );
        f.setVisible( true );
        try {
          Note n = (new NoteXMLLoader()).loadXML(lookupStrings[19]);
          System.out.println(n);
        } catch (Exception e) {
            System.out.println(lookupStrings[11] + e);
            System.exit(0);
        }
    }

    /**
     * XORs each character with the key combined with a mask that cycles through seven values by
     * position, and returns the interned result. For example, the character at index 8 uses 8 % 7
     * = 1, so mask 126.
     */
    private static String decodeString( String chunk, int key )
    {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 26;
                    break;
                case 4:
                    mask = 103;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        }
        while (i < chars.length);
        return new String( chars ).intern();
    }

}
