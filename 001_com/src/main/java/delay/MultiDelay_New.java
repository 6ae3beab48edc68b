/*
 * Builds two feedback delay lines in series as one circuit. The signal on input is summed with the
 * first line's scaled output and delayed. That delayed signal is also summed into the second line,
 * whose output alone is the circuit's output. Each loop multiplies its delay output by its
 * feedback value before adding it back, so with feedback 0.35 successive echoes fall to 0.35, then
 * about 0.12, of the first. The noteOn and noteOff methods do nothing, so the ports are driven
 * through their fields.
 */
package delay;

import com.belsavo.ports.UnitInputPort;
import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.Add;
import com.belsavo.unitgen.Circuit;
import com.belsavo.unitgen.InterpolatingDelay;
import com.belsavo.unitgen.Multiply;
import com.belsavo.unitgen.UnitSink;
import com.belsavo.unitgen.UnitVoice;
import com.softsynth.shared.time.TimeStamp;

public class MultiDelay_New extends Circuit implements UnitVoice, UnitSink {
    public UnitInputPort feedback, input, delay;
    public UnitOutputPort output;
		
	InterpolatingDelay iDelay;
	Add add;
	Multiply mult;

    public UnitInputPort feedback2, delay2;
	Add add2;
	Multiply mult3;
	InterpolatingDelay iDelay2 ;

    public MultiDelay_New() {
        // Create unit generators and add them to the circuit.
        
        add(iDelay = new InterpolatingDelay());
        // Each line gets a buffer of 88200 entries, which bounds the longest delay it can hold.
        iDelay.allocate(88200);
        iDelay.delay.set (0.5);
        
        add(add = new Add());
        add(mult = new Multiply());
        
        add(add2 = new Add());
        add(mult3 = new Multiply());
        add(iDelay2 = new InterpolatingDelay());   
        iDelay2.allocate(88200);
        iDelay2.delay.set (0.3);
        
        addPort(output = iDelay2.output);
        output.setName("output");
        
        // The feedback port is one side of the multiplier and the first delay's output is the
        // other, so this value is the loop gain.
        addPort(feedback = mult.inputA);
        feedback.setup(0.0, 0.35, 1.0);
        feedback.setName("feedback");

        // External audio enters on the adder's second input, while its first input carries the
        // feedback.
        addPort(input = add.inputB);
        input.setup(0.0, 0.0, 1.0);
        input.setName("input");
        
        addPort(delay = iDelay.delay);
        delay.setup(0, 0.33, 1);
        delay.setName("delay");


        	// input to add - adds feedback and inputs signal
        iDelay.output.connect( mult.inputB );
        // Feeding the first line's output into the second adder chains the two loops, so each echo
        // of the first line is echoed again by the second.
        iDelay.output.connect( add2.inputB ); // cross to second delay
        add.output.connect( iDelay.input );
        mult.output.connect( add.inputA );

        addPort(feedback2 = mult3.inputA);
        feedback2.setup(0.0, 0.25, 1.0);
        feedback2.setName("feedback2");
  
        
        addPort(delay2 = iDelay2.delay);
        delay2.setup(0, 0.2, 1);
        delay2.setName("delay2");
  
        // The second loop repeats the first one's wiring with its own adder, multiplier and
        // buffer.
        add2.output.connect( iDelay2.input );
        mult3.output.connect( add2.inputA );
        iDelay2.output.connect( mult3.inputB );
        
    }

    @Override
    public UnitOutputPort getOutput() {
        return output;
    }

    public void noteOn(TimeStamp timeStamp, double frequency, double amplitude) {
    }

    @Override
    public void noteOff(TimeStamp timeStamp) {
    }

    @Override
    public UnitInputPort getInput() {
        return input;
    }

	@Override
	public void noteOn(double frequency, double amplitude, TimeStamp timeStamp) {
	}
	
}
