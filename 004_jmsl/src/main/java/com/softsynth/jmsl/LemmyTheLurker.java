package com.softsynth.jmsl;

/** For testing purposes only */
class LemmyTheLurker implements PlayLurker {

    /** What to do when our lurker makes a notification */
    public void notify (double time, MusicJob playerComponent, int index) {
		// Only usable on a MusicList. Other jobs throw ClassCastException at the cast.
		System.out.println("LemmyTheLurker lurking at " + time + ", and got a hold of " + ((MusicList) playerComponent).get(index));
    }
}
