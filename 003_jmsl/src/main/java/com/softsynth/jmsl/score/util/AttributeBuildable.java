package com.softsynth.jmsl.score.util;

/**

Defines an object that can build itself from various attributes 
(as defined by the implementing class).

*/
public interface AttributeBuildable {
    /**
     * Called after properties are set, so their combined effects are applied.
     */
    public void buildFromAttributes ();   
}
