package com.softsynth.jmsl.view;

/**
 * Told when the value of a JMSLScrollbar changes.
 */
public interface JMSLScrollbarProcessor {

	public void JMSLScrollbarValueChanged(JMSLScrollbar scrollbar);
}
