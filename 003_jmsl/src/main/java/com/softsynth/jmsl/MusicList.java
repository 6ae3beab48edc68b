/*
 * Plays a sequence of instrument playables in order on each repeat pass of the inherited job
 * cycle. The instrument is opened at start and closed at stop. Each playable receives the time the
 * previous one returned, and registered lurkers are told the index about to play before it plays.
 */
package com.softsynth.jmsl;

import java.util.Enumeration;
import java.util.Vector;

public class MusicList extends MusicJob {

    public MusicList() {
        super();
	// Replaces the name set by the superclass constructor, which still increments the shared job
	// counter.
	name = "MusicList_" + musicListNum;
	musicListNum++;
    }

    static int musicListNum = 1;

    public Vector getChildren() {
	return children;
    }

    public void add(InstrumentPlayable playable) {
        children.addElement(playable);
    }

    public InstrumentPlayable get(int i) {
        return (InstrumentPlayable)children.elementAt(i);
    }

    public double start(double playTime) throws InterruptedException {
        // With no instrument the time passes through unchanged.
        if(instrument != null) playTime = instrument.open(playTime);
        return playTime;
    }

    public double stop(double playTime) throws InterruptedException {
        if(instrument != null) playTime = instrument.close(playTime);
        return playTime;
    }

    /**
     * Stops only this list; its children are not asked to finish.
     */
    public void finishAll() {
        finish();
    }

    public double internalRepeat(double playTime) throws InterruptedException {
        int index = 0;
        for (Enumeration playables = elements();
	     playables.hasMoreElements() && !finished;
	     ){
            InstrumentPlayable playable = (InstrumentPlayable)playables.nextElement();
            for(Enumeration lurkers = playLurkers.elements();
		lurkers.hasMoreElements();){
		PlayLurker lurker = (PlayLurker)lurkers.nextElement();
                // Reports the position being played, so a duplicated playable reports each of its
                // own indices.
                lurker.notify(playTime, this, index);}
            index++;
            playTime = playable.play(playTime, this, instrument);
            // Waits until each playable's end time before the next one starts, so the list plays
            // in real time.
            JMSL.sleepUntil(playTime);
        }
        return playTime;
    }

    public static void main(String args[]) {
        MusicList list = new MusicList();
        list.add(new TestPlayable());
        list.add(new TestPlayable());
        list.add(new TestPlayable());
        list.addPlayLurker(new LemmyTheLurker());
        list.setRepeats(3);
        list.launch(JMSL.now());
    }
}
