/*
 * Notified by BeanEditor each time TEST, REVERT, OK or CANCEL applies the field values.
 */
package com.softsynth.jmsl.score.util;

public interface BeanEditorListener {
    public void objectEdited (BeanEditor editor, Object object);
}
