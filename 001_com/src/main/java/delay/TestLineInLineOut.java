package delay;

import com.belsavo.engine.SynthesisEngine;
import com.belsavo.unitgen.LineIn;
import com.belsavo.unitgen.LineOut;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class TestLineInLineOut {

    public static void main( String args[] )
    {
        SynthesisEngine synth = new SynthesisEngine();
        int numInputChannels = 2;
        int numOutputChannels = 2;
        // Runs at 44100 frames per second with two input and two output channels. -1 selects the
        // default device.
        synth.start( 44100, -1, numInputChannels, -1, numOutputChannels);
        
        // Make a instance of my circuit unit generator.
        LineInLineOut myLineInLineOut = new LineInLineOut();
        
        LineOut lineOut = new LineOut();
        LineIn lineIn = new LineIn();

        // Add the unit generators to the circuit.
        synth.add(lineIn);
        synth.add(lineOut);        
        synth.add(myLineInLineOut);        

        // Connect my delay circuit to a LineOut unit.
		
		myLineInLineOut.output.connect (0, lineOut.input, 0);
		// The same mono delay output feeds both channels.
		myLineInLineOut.output.connect (0, lineOut.input, 1);
        
        // connect audio input to my delay
        lineIn.output.connect(myLineInLineOut.input);

        // Starting the LineOut makes it pull the connected units each block. Nothing is computed
        // without it.
        lineOut.start();        

        Frame f = new Frame( "Test" );
        f.setSize( 300 , 200 );
        f.addWindowListener( new WindowAdapter() {
            // Closing the window stops the engine and exits the JVM.
            public void windowClosing( WindowEvent e ) { synth.stop();
                System.exit( 0 );
            }
        } );
        f.setVisible( true );
     }        
 }
