/*
 * Checked exception that carries only a message string, with no cause or other state.
 */
package com.softsynth.jmsl.score.transcribe;

public class ElementMissedException extends Exception {
    public ElementMissedException(String message) {
        super(message);
    }
}
