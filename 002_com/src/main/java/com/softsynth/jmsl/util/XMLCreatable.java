package com.softsynth.jmsl.util;

/**
 * Builds an object from the attributes of one XML element: the loader passes
 * each attribute to handleAttribute(), then takes the result of create().
 */
public interface XMLCreatable {

	public void handleAttribute(String name, String value);

	public Object create();
}
