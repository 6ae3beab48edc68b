package melnovex;

import static org.junit.Assert.*;

import org.junit.Test;

import com.belsavo.engine.SynthesisEngine;
import com.belsavo.ports.UnitOutputPort;

/** JSynMelnovexFilter: the reverb unit runs its input through the Melnovex reverberator one frame at a time,
 *  scaled by 1/150, with the filter state carried from block to block. */
public class JSynMelnovexFilterTest {

    @Test
    public void generateFiltersBlocksContinuously() {
        JSynMelnovexFilter rev = new JSynMelnovexFilter();
        UnitOutputPort source = new UnitOutputPort("source");
        source.connect(0, rev.getInput(), 0);
        MelnovexFilter reference = new MelnovexFilter();
        reference.buildFilters();
        int block = SynthesisEngine.FRAMES_PER_BUFFER;
        int blocks = 2000 / block + 2;          // past the shortest comb delay
        double energy = 0;
        for (int b = 0; b < blocks; b++) {
            double[] in = source.getValues(0);
            for (int i = 0; i < block; i++) in[i] = (b == 0 && i == 0) ? 1.0 : 0.0;   // an impulse
            rev.generate(0, block);
            double[] out = rev.getOutput().getValues(0);
            for (int i = 0; i < block; i++) {
                assertEquals("frame " + (b * block + i), reference.getValue(in[i]) / 150, out[i], 1e-12);
                energy += out[i] * out[i];
            }
        }
        assertTrue("the impulse comes out as reverberation", energy > 0);
    }
}
