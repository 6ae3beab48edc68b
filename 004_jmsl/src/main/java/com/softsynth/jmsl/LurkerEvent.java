package com.softsynth.jmsl;

/** Really simple ScheduledEvent class made for testing.  */
class LurkerEvent implements ScheduledEvent {
	int ID;
	/**
	 * Stays 0.0 until setPlayTime is called.
	 */
	double playTime;
	
	public LurkerEvent (int aID) {
		ID = aID;
	}
	
	public double getPlayTime() {
		return playTime;
	}
	
	public void setPlayTime(double time) {
		playTime = time;
	}

	/**
	 * Printing the scheduled and played times side by side shows the gap between them.
	 */
	public void play () {
		/* Print message to standard output once the event is played */
		System.out.println("LurkerEvent ID: " + ID + " scheduled at " + playTime + ", played at " + JMSL.now());
	}
}
