package com.softsynth.jmsl.jsyn;

/**
 * A JSynInstrument whose voices process a signal fed to their "input" port (delays, filters, ...).
 * Orchestra patches connect the outputs of other JSynInstruments to it.
 */
public interface JSynSignalProcessingInstrument extends JSynInstrument {
}
