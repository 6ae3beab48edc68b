package com.softsynth.jmsl;

/** Marks a class that the plugin browser offers (score operators, reporters ...). */
public interface JMSLPlugin
{
}
