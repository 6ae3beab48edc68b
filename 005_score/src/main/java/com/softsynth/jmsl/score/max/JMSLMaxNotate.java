/*
 * Max external that records incoming pitch and amplitude events against the Max clock and turns
 * them into music notation in a Swing window. startCapture resets a four-dimensional MusicShape
 * and the start time, capture appends time in seconds, pitch, scaled amplitude and 0 while
 * capturing, and stopCapture ends recording. transcribe copies the shape, fills each element's
 * duration from the gap to the next, moves it to start at zero, builds a new one-measure score and
 * runs a Transcriber in 4/4. It then renders the score into a frame kept across calls. Status text
 * comes from a message table built in the static initializer, and JMSL output is routed to the Max
 * console.
 */
package com.softsynth.jmsl.score.max;

import com.cycling74.max.MaxClock;
import com.cycling74.max.MaxObject;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.STDOutFunction;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.score.transcribe.BeatDivisionSchemeList;
import com.softsynth.jmsl.score.transcribe.ElementMissedException;
import com.softsynth.jmsl.score.transcribe.SearchPathListExpansionException;
import com.softsynth.jmsl.score.transcribe.Transcriber;
import com.softsynth.jmsl.util.TimeSignature;

import java.util.Vector;

import javax.swing.JFrame;

public class JMSLMaxNotate extends MaxObject implements STDOutFunction
{
    // /////////////////////////////////////
    // Member Variables
    // /////////////////////////////////////

    private boolean capturing = false;
    /**
     * Milliseconds from MaxClock; capture subtracts it and divides by 1000 to get seconds.
     */
    private double captureStartTime; // MaxClock time
    /**
     * Values per element are time, pitch, amplitude and a fourth slot that capture leaves at 0 and
     * transcribe fills with durations in its copy.
     */
    private MusicShape captureShape;
    private Score score;
    private JFrame frame;
    /**
     * Appended to each new score's name, so successive scores are numbered 0, 1, 2 and so on.
     */
    private int scoreCount = 0;

    // /////////////////////////////////////////
    // Constructors/Destructors
    // /////////////////////////////////////////

    public JMSLMaxNotate()
    {
        // Installed here, before newScore can create any Score or canvas.
        JMSL.setViewFactory(new ViewFactorySwing());
        post( messages[13] );

        post( messages[4] );

        // Route JMSL output to post().
        JMSL.out = this;
    }

    // /////////////////////////////////////////
    // Public Methods (Max-related)
    // /////////////////////////////////////////

    public void newScore()
    {
        post( messages[12] );

        // One staff at 800 by 600 with a single measure added; any previous score reference is
        // replaced.
        score = new Score( 1, 800, 600 );

        score.addMeasure();
        score.setName( messages[1] + scoreCount++ );
    }
    
    public void startCapture()
    {
        // Repeated calls while capturing are ignored, so the shape being recorded is not
        // discarded.
        if ( !capturing )
        {
            post( messages[5] );

            captureStartTime = MaxClock.getTime();

            captureShape = new MusicShape( 4 );

            capturing = true;
        }
    }

    public void stopCapture()
    {
        if ( capturing )
        {
            post( messages[8] );

            capturing = false;
        }
    }

    public void printCapture()
    {
        // Nothing is posted until a capture has been started at least once.
        if ( captureShape != null )
            postShape( captureShape );
    }

    private void postShape(MusicShape shape)
    {
        post( messages[2] + shape.getName() );

        // Posts one line per element: its index, then each dimension's value joined by a
        // separator, then a closing suffix from the message table.
        for ( int k = 0; k < shape.size(); k++ )
        {
            StringBuffer    buffer = new StringBuffer();

            buffer.append( k + messages[11] );

            for ( int i = 0; i < shape.dimension(); i++ )
            {
                buffer.append( shape.get(k, i) );

                if ( i != shape.dimension() - 1 )
                    buffer.append( messages[6] );
            }

            buffer.append( messages[9] );

            post( buffer.toString() );
        }
    }

    public void capture(double pitch, double amplitude)
    {
        // Events are dropped unless capturing; after stopCapture the shape keeps its data for
        // printCapture and transcribe.
        if ( captureShape != null  &&  capturing )
        {
            double  time;
            double  curTime = MaxClock.getTime();

            // For example, an event 2500 ms after the start is stored at time 2.5.
            time = (curTime - captureStartTime) / 1000;

            // Dividing by 127 maps a MIDI-range amplitude of 127 to 1.0.
            captureShape.add(time, pitch, amplitude / 127.0, 0.0);
        }
    }

    public void transcribe()
    {
        // A missing shape and an empty shape each post a general message and then a specific one,
        // and return before any score is made.
        if ( captureShape == null  ||  captureShape.size() == 0 )
        {
            post( messages[7] );

            if ( captureShape == null )
            {
                post( messages[3] );

                return;
            }

            if ( captureShape.size() == 0 )
            {
                post( messages[10] );

                return;
            }
        }

        // Durations come from start-time gaps: starts 0.0, 0.5 and 1.25 give durations 0.5, 0.75
        // and then 1.0 for the last element, which has no successor.
        MusicShape  transcribeShape = (MusicShape)captureShape.clone();

        // Duration of each element is the time until the next element starts.
        for ( int i = 1; i < transcribeShape.size(); i++ )
            transcribeShape.set( transcribeShape.get(i, 0) - transcribeShape.get(i - 1, 0), i -1, 3 );

        // Set duration of final note, and shift start time so that begins at 0.
        transcribeShape.set(1.0, transcribeShape.size() - 1, 3);
        // Subtracting the first start time from every element makes the first start 0; for
        // example, starts 3.0 and 3.5 become 0.0 and 0.5.
        transcribeShape.transpose(-transcribeShape.get(0, 0), 0, transcribeShape.size() - 1, 0);

        // Each transcription writes into a newly created score.
        newScore();

        // Set up default beat divisions.
        BeatDivisionSchemeList.defaultSetup();

        // Create transcriber
        Transcriber trans = new Transcriber();
        trans.setScore(score);

        // Transcribe in 4/4 time.
        Vector<TimeSignature> ts = new Vector();
        ts.addElement(new TimeSignature(4, 4));
        trans.setTimeSignatures(ts);

        try
        {
            // Staff 0 and a rewound score are set before the source shape is handed to the
            // transcriber.
            score.setCurrentStaffNumber(0);

            score.rewind();
            trans.setSourceMusicShape(transcribeShape);
            trans.transcribe();
        }
        catch ( SearchPathListExpansionException e )
        {
            // Transcription exceptions are only printed; the frame is still shown and the score
            // rendered.
            e.printStackTrace();
        }
        catch ( ElementMissedException e )
        {
            e.printStackTrace();
        }

        // The frame is created once and reused; later calls make it visible again and bring it to
        // the front.
        if ( frame == null )
        {
            frame = new JFrame( messages[0] );
            frame.setSize( 800, 800 );
        }

        frame.setVisible( true );
        frame.toFront();

        // The new score's canvas is added, and validate lays out the frame before render draws the
        // score.
        frame.add( score.getScoreCanvas().getComponent() );
        frame.validate();

        score.render();
    }

    // /////////////////////////////////////////
    // Public Functions (from STDOutFunction)
    // /////////////////////////////////////////

    @Override
    public void print(String string)
    {
        // Both print variants forward the string to post unchanged.
        post(string);
    }

    @Override
    public void println(String string)
    {
        post(string);
    }

    public void println()
    {
        post("\n");
    }

    /**
     * Filled once by the static initializer and indexed by the methods above for their status
     * text.
     */
    private static final String[] messages;

    // Decodes one length-prefixed segment of the message table.
    private static String decode(String part, int key)
    {
        // Each character is XORed with the key combined with one of seven fixed values chosen by
        // its position modulo 7, and the result is interned.
        char[] chars = part.toCharArray();
        int i2 = 0;

        do
        {
            int bit_extract;

            switch (i2 % 7)
            {
                case 0:
                    bit_extract = 0x000D;
                    break;

                case 1:
                    bit_extract = 0x0009;
                    break;

                case 2:
                    bit_extract = 0x001D;
                    break;

                case 3:
                    bit_extract = 0x000C;
                    break;

                case 4:
                    bit_extract = 0x005C;
                    break;

                case 5:
                    bit_extract = 0x001A;
                    break;

                default:
                    bit_extract = 0x0053;
                    break;
            }

            chars[i2] = (char)(chars[i2] ^ (key ^ bit_extract));
            i2++;
        }
        while (i2 < chars.length);

        return new String(chars).intern();
    }

    static
    {
        // Room for 14 entries; the highest index used above is 13.
        String[] tmpArray = new String[14];
        int scount = 0;
        String str_table = "";
        int str_len = str_table.length();
        // The segment length is held as a char; each later length is read from the character that
        // follows the previous segment.
        char slen = '7';
        int i = -1;
        int key = 107;
        boolean second_table = false;

        while (str_len > 0)
        {
            // The pre-increment steps over the length character that precedes every segment but
            // the first.
            i++;
            String part = str_table.substring(i, i + slen);
            tmpArray[scount++] = decode( part, key );

            i += slen;
            // When the first table runs out, decoding continues with a second table that has its
            // own first length and key, and the loop ends after that.
            if (i < str_len)
            {
                slen = str_table.charAt(i);
            }
            else if (!second_table)
            {
                str_table = "";
                str_len = str_table.length();
                slen = '\t';
                i = -1;
                key = 11;
                second_table = true;
            }
            else
            {
                break;
            }
        }

        messages = tmpArray;
    }
}
