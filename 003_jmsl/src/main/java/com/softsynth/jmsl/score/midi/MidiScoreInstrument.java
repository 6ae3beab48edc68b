/*
 * A MIDI instrument for use in scores. open sends a program change unless the program is -1. play
 * rescales the amplitude in data[2] from 0..1 to a 0..127 velocity, treats zero amplitude as a
 * silent rest and shifts every note by the global midiDelay. buildFromAttributes resends the
 * program at the current time. main saves an instrument as XML and plays a six-note shape five
 * times.
 */
package com.softsynth.jmsl.score.midi;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.midi.MidiInstrument;
import com.softsynth.jmsl.score.JMSLScoreInstrument;
import com.softsynth.jmsl.score.util.AttributeBuildable;
import com.softsynth.jmsl.util.SimpleXMLSaver;
import com.softsynth.jmsl.view.MidiInitDialog;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class MidiScoreInstrument extends MidiInstrument implements JMSLScoreInstrument, AttributeBuildable
{
    /** Used to specify delay for Midi notes by offsetting the time param */
    public static double midiDelay = 0.0;

    /** Open a frame to control the midiDelay variable */
    public static void openMidiDelayControlFrame()
    {
        MidiDelayControlFrame frame = new MidiDelayControlFrame();
        frame.pack();
        frame.setVisible(true);
    }
    /**
     * Defaults to 0, so a program change is sent on open unless setProgram(-1) was called.
     */
    int program;


    public MidiScoreInstrument()
    {
        super();
    }


    public MidiScoreInstrument( int midiChannel )
    {
        super( midiChannel );
    }

    /**
    * Does any initialization such as setting up Midi channel's initial program, etc
    *      @return time that this Instrument is ready to start
    */
   public double open(double time) throws InterruptedException {
        System.out.println( "opening ch "+getChannel()+" , "+getProgram() );

        if( getProgram() != -1 )
            JMSL.midi.programChange( time , getChannel(), getProgram() );
        return time;
    }


    public double close(double time) throws InterruptedException {

        return time;
    }


    public void setProgram( int t )
    {
        program = t;
    }


    public int getProgram()
    {
        return program;
    }

    /** scales amplitude to MIDI velocity; zero amplitude plays nothing and just returns the end time */
    public double play( double time, double duration, double[] data )
    {
        // Works on a copy so the caller's data array keeps its 0..1 amplitude.
        double[] newData = new double[ data.length ] ;
        System.arraycopy( data, 0, newData, 0, data.length );
        // For example, amplitude 0.5 becomes velocity 63.5.
        newData[2] = data[2] * 127.0;
        if( data[2] == 0f )
        {
            // A rest still advances time: data[0] 1.0 with duration 0.5 returns time + 0.5.
            return time + ( data[0] * duration );
        }
        else
        {
            // The note is sent midiDelay later, and the delay is removed from the returned time so
            // the caller's timeline is not shifted. With midiDelay 0.1 and time 2.0, super
            // receives 2.1; if it returns 3.1, this returns 3.0.
            return super.play( time + midiDelay, duration, newData ) - midiDelay;
        }
    }


    /** part of JMSLScoreInstrument interface */
    public int getJMSLScoreInstrumentType()
    {
        return 1;
    }


    public boolean isConnectable()
    {
        return false;
    }


    public void buildFromAttributes()
    {
        // Sent at JMSL.now(); as in open(), a program of -1 sends nothing.
        if( program != -1 )
            JMSL.midi.programChange( JMSL.now(), getChannel(), program );
    }


    public static void main( String args[] )
    {
        Frame f = new Frame( "close to exit" );
        f.setSize( 320, 200 );
        f.addWindowListener( new WindowAdapter()
                {

                    public void windowClosing( WindowEvent e )
                    {
                        System.exit( 0 );
                    }
                } );
        f.setVisible( true );
        ( new MidiInitDialog( f ) ).setVisible( true );

        MidiInstrument mi = new MidiScoreInstrument( 1 );
        final String fn = "MidiIns.xml";

        try
        {
            PrintWriter out = new PrintWriter( new FileOutputStream( fn ) );
            new SimpleXMLSaver( mi, "jmslscoreinstrument" ).writeXML( out );
            out.close();
        }
        catch ( Exception ex )
        {
            System.out.println( "ERROR in main: " + ex );
        }

        mi.print();
        MusicShape ms = new MusicShape( 4 );

        // The third value of each element is the amplitude that play turns into velocity, from
        // 0.15 to 1.0 here.
        ms.add( 1.0, 50, 0.5, 2.5 );
        ms.add( 1.0, 52, 0.25, 1.5 );
        ms.add( 1.0, 54, 0.15, 0.5 );
        ms.add( 1.0, 56, 0.8, 0.5 );
        ms.add( 1.0, 58, 0.4, 2.5 );
        ms.add( 1.0, 60, 1.0, 2.5 );
        ms.setInstrument( mi );

        // The shape plays five times once launched.
        ms.setRepeats( 5 );
        ms.print();
        ms.launch( JMSL.now() );
    }
}
