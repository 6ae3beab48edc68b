package com.softsynth.util;

import com.softsynth.jmsl.MusicJob;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/** Pretty Print a parsed XML structure.
 *
 *@see com.softsynth.util.XMLReader
 */
public class XMLPrinter extends IndentingWriter implements XMLListener
{
    public XMLPrinter()
    {
        this(System.out);
    }
    
    public XMLPrinter(OutputStream outputStream)
    {
        super(outputStream);
    }

    /** Start parsing an element, print it out.
     */
    @Override
    public void beginElement( String name, Hashtable attributes, boolean empty )
    {
        int retVal = 0;

        MusicJob[] jobs = XMLReader.getJobs();

        print(new StringBuilder("").append(name).toString());
        indent();

        Enumeration   e = attributes.keys();

        if(!e.hasMoreElements()) {
            retVal = 1;
        } else {
            println();
            if(jobs != null)
                retVal = 0;
            else
                retVal = 1;
        }

        // Print every attribute as key/value pair.
        while (true)
        {
            if(retVal != 0) {
                if(!e.hasMoreElements())
                    break;
                retVal = 0;
                continue;
            }
            String key = (String) e.nextElement();
            String val = (String) attributes.get( key );
            println(new StringBuilder(String.valueOf(key)).append(messages[2]).append(val).append("").toString());
            retVal = 1;
        }

        if( empty ) {   
            undent();
            println( messages[3] );

            if(jobs == null)
                return;
        } 

        println("");
    }

    /** Print the content of an element.
     */
    @Override
    public void foundContent(String content)
    {
          if( content != null )
              println( content );
    }

    /** End parsing an element, undent and print.
     */
    @Override
    public void endElement(String name)
    {
        undent();
        println(new StringBuilder(messages[0]).append(name).append("").toString());
    }
    
    // Testing
    public static void main( java.lang.String[] args )
    {   
         java.lang.String path;
         if (args.length > 0)
           path = args[0];
         else
           path = messages[5];

         InputStream inputStream = null;
         try {
             inputStream = new FileInputStream(path);
             XMLReader r = new XMLReader( inputStream );
             r.setXMLListener( new XMLPrinter() );
             r.parse();
             r.close();
             inputStream.close();
         } catch( IOException exception ) {
             System.out.println(new StringBuilder(messages[4]).append(exception).toString());
         } catch( SecurityException jse ) {
             System.out.println(new StringBuilder(messages[1]).append(jse).toString());
         }
    }

    // Variables
    private static final String[] messages;

    // Decodes the message table.
    static {
        String[] table = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0002';
        int pos = -1;
        if (encodedLength == 0) messages = table; else
        decode: while (true) {
            int seed = 16;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int checkDone;
                if (charCount <= 1) {
                    checkDone = 0;
                } else {
                    checkDone = 1;
                }
                while (true) {
                    if (checkDone != 0) {
                        if (limit <= index) {
                            String decoded = new String(buffer).intern();
                            switch (currentMode) {
                                case 0:
                                    table[count++] = decoded;
                                    if ((pos += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(pos);
                                        break;
                                    }
                                    messages = table;
                                    break decode;
                                default:
                                    table[count++] = decoded;
                                    if ((pos += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(pos);
                                        continue decode;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\b';
                                    pos = -1;
                                    break;
                            }
                            seed = 123;
                            pos++;
                            chunk = encoded.substring(pos, pos + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int mask = key;
                    char[] target = buffer;
                    int at = index;
                    while (true) {
                        char original = target[at];
                        int xorKey;
                        switch (index % 7) {
                            case 0:
                                xorKey = 63;
                                break;
                            case 1:
                                xorKey = 61;
                                break;
                            case 2:
                                xorKey = 90;
                                break;
                            case 3:
                                xorKey = 50;
                                break;
                            case 4:
                                xorKey = 84;
                                break;
                            case 5:
                                xorKey = 61;
                                break;
                            default:
                                xorKey = 27;
                                break;
                        }
                        target[at] = (char) (original ^ (mask ^ xorKey));
                        index++;
                        if (key != 0) {
                            checkDone = 1;
                            break;
                        }
                        mask = key;
                        target = buffer;
                        at = key;
                    }
                }
            }
        }
    }
}
