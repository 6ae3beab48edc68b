package delay;

import com.belsavo.ports.UnitInputPort;
import com.belsavo.ports.UnitOutputPort;
import com.belsavo.unitgen.Circuit;
import com.belsavo.unitgen.InterpolatingDelay;
import com.belsavo.unitgen.UnitSink;
import com.belsavo.unitgen.UnitVoice;
import com.softsynth.shared.time.TimeStamp;

/** Test Delay line
 *
 */
public class LineInLineOut extends Circuit implements UnitVoice, UnitSink {
    public UnitInputPort input;
    public UnitOutputPort output;
	public UnitInputPort delay;

	InterpolatingDelay iDelay;

    /**
     * A single delay line whose input, delay time and output are exposed as circuit ports.
     */
    public LineInLineOut() {
        // Create unit generators and add them to the circuit.
        add(iDelay = new InterpolatingDelay());
        
        // allocating 44100 entries in the delay buffer
        iDelay.allocate(44100);
        // It starts with no delay. The 44100 entries hold one second at 44100 frames per second.
        iDelay.delay.set (0);
        
        // Expose the internal input port of one of the delay lines as the input of the whole circuit.
        addPort(input = iDelay.input);
        // Input range is 0 to 1, with a default of 0.
        input.setup(0.0, 0.0, 1.0);
        input.setName("input");
        
        addPort(delay = iDelay.delay);
        delay.setName("delay");

        // Exports output of the whole circuit to another circuit.
        addPort(output = iDelay.output);
        output.setName("output");
    }

    @Override
    public UnitOutputPort getOutput() {
        return output;
    }

    /**
     * Note events do nothing here. Both noteOn forms exist only to satisfy UnitVoice.
     */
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
