package com.softsynth.jmsl;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Plays its InstrumentPlayable children in order once per repeat through its instrument; children
 * must be InstrumentPlayables because get() and internalRepeat() cast them.
 */
public class MusicList extends MusicJob {

    public MusicList() {
        super();
	// Replaces the name set by super(); jobNum still advances.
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

    public double start(double d) throws InterruptedException {
        if(instrument != null) d = instrument.open(d);
        return d;
    }

    public double stop(double d) throws InterruptedException {
        if(instrument != null) d = instrument.close(d);
        return d;
    }

    /**
     * Children are playables, not jobs, so there is nothing to recurse into.
     */
    public void finishAll() {
        finish();
    }

    public double internalRepeat(double d) throws InterruptedException {
        double d1 = d;
        int index = 0;
        for (Enumeration enumeration = elements();
	     enumeration.hasMoreElements() && !finished;
	     ){
            InstrumentPlayable playable = (InstrumentPlayable)enumeration.nextElement();
            for(Enumeration enumeration2 = playLurkers.elements();
		enumeration2.hasMoreElements();){
		PlayLurker plrLur = (PlayLurker)enumeration2.nextElement();
                // Reports the position being played, so a duplicated playable reports each of its
                // own indices.
                plrLur.notify(d1, this, index);}
            index++;
            d1 = playable.play(d1, this, instrument);
            // Keeps this thread from running ahead of the clock.
            JMSL.sleepUntil(d1);
        }
        return d1;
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
