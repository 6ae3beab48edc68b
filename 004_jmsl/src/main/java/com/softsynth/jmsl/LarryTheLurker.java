package com.softsynth.jmsl;

/** For testing purposes only */
class LarryTheLurker implements PlayLurker {

    /** What to do when our lurker makes a notification */
    public void notify (double time, MusicJob playerComponent, int index) {
        JMSL.out.print("LarryTheLurker lurking at " + time + " at index = " + index + ", got a hold of ");
        // The cast requires the job to be a MusicShape. Any other job type throws
        // ClassCastException here.
        JMSL.printDoubleArray(((MusicShape) playerComponent).get(index));
    }
}
