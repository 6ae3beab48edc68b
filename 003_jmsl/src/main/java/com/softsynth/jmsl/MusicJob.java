/*
 * Runs a timed musical job through a fixed lifecycle. play waits out a start delay, runs the start
 * hook and start playables, loops the repeat hooks and repeat playables up to the repeat count,
 * then runs the stop playables and stop hook. Each stage takes a time and returns a later one, and
 * JMSL.sleepUntil blocks until that time comes. launch runs the same cycle on a new thread through
 * run, and waitForDone, sendDone and the ifDone flag let other threads wait for the end. Parent
 * links join jobs into a tree whose time stretch and transposition combine upward.
 */
package com.softsynth.jmsl;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class MusicJob implements Composable, Serializable {

    Composable parent;
    Thread thread;
    double timeStretch = 1.0;
    double duration = 1.0;
    double transposition = 0;
    /**
     * Set by finish; play checks it before each repeat pass and after each wait, and a set flag
     * also skips the stop delay.
     */
    boolean ifStop = false;
    /**
     * Number of passes through the repeat loop in play; zero or less skips the repeat stage, but
     * start and stop still run.
     */
    int repeats = 1;
    /**
     * Starts true, so waitForDone on a job that never ran returns at once.
     */
    boolean ifDone = true;
    /**
     * play resets this to zero after the start stage and counts each finished pass.
     */
    public int repeatCount;
    double startTime;
    double currentTime;
    /**
     * Added to the start time before the first wait in play.
     */
    double startDelay;
    /**
     * Added after each repeat pass, so it spaces the passes apart.
     */
    double repeatPause;
    /**
     * Added after the repeat loop only when the job was not stopped.
     */
    double stopDelay;
    /**
     * Added after the start playables, before the first repeat pass.
     */
    double startPause;
    // Lists of playables that execute on start, repeat, stop.
    Vector startPlayables;
    Vector repeatPlayables;
    Vector stopPlayables;
    /**
     * Only the accessors below touch this here; subclasses such as the list notify these
     * listeners.
     */
    Vector playLurkers;
    String name = "Unnamed";
    /**
     * Shared by every instance: each constructor takes the current value and increments it, so the
     * first job is named MusicJob_1.
     */
    static int jobNum = 1;
    protected Instrument instrument;
    Vector children = new Vector();
    
    public MusicJob() {
        name = new StringBuffer("MusicJob_").append(jobNum++).toString();
        startPlayables = new Vector();
        repeatPlayables = new Vector();
        stopPlayables = new Vector();
        playLurkers = new Vector();
    }

    public void add(Composable composable) {
        if (JMSL.verbosity >= 2)
            JMSL.out.println(new StringBuffer(String.valueOf(getName())).append(".add(").
                    append(composable.getName()).append(")").toString());
        children.addElement(composable);
    }

    public void remove(Composable composable) {
        if (JMSL.verbosity >= 2)
            JMSL.out.println(new StringBuffer(String.valueOf(getName())).append(".remove(").
                    append(composable.getName()).append(")").toString());
        children.removeElement(composable);
    }

    public void insert(Composable composable, int i) {
        if (JMSL.verbosity >= 2)
            JMSL.out.println(new StringBuffer(String.valueOf(getName())).append(".insert(").
                    append(composable.getName()).append(")").toString());
        // i must lie between 0 and size() inclusive, or Vector throws
        // ArrayIndexOutOfBoundsException.
        children.insertElementAt(composable, i);
    }

    public Composable getChild(int i) {
        return (Composable)children.elementAt(i);
    }

    public int indexOf(Object obj) {
        return children.indexOf(obj);
    }

    public Vector getChildren() {
        // Returns the live vector, so a caller's changes alter this job's children.
        return children;
    }

    public void remove(int i) {
        children.removeElementAt(i);
    }

    public void removeAll() {
        children.removeAllElements();
    }

    public int size() {
        return children.size();
    }

    public boolean contains(Composable composable) {
        return children.contains(composable);
    }

    public Enumeration elements() {
        return children.elements();
    }

    public void setParent(Composable composable) {
        parent = composable;
    }

    public Composable getParent() {
        return parent;
    }

    public void setDuration(double d) {
        duration = d;
    }

    public double getDuration() {
        return duration;
    }

    public void setRepeats(int i) {
        repeats = i;
    }

    public int getRepeats() {
        return repeats;
    }

    public void addStartPlayable(Playable playable) {
        startPlayables.addElement(playable);
    }

    public void removeStartPlayable(Playable playable) {
        startPlayables.removeElement(playable);
    }

    public void removeAllStartPlayables() {
        startPlayables.removeAllElements();
    }

    public void addRepeatPlayable(Playable playable) {
        repeatPlayables.addElement(playable);
    }

    public void removeRepeatPlayable(Playable playable) {
        repeatPlayables.removeElement(playable);
    }

    public void removeAllRepeatPlayables() {
        repeatPlayables.removeAllElements();
    }

    public void addStopPlayable(Playable playable) {
        stopPlayables.addElement(playable);
    }

    public void removeStopPlayable(Playable playable) {
        stopPlayables.removeElement(playable);
    }

    public void removeAllStopPlayables() {
        stopPlayables.removeAllElements();
    }

    public double getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(double d) {
        startDelay = d;
    }

    public double getStartPause() {
        return startPause;
    }

    public void setStartPause(double d) {
        startPause = d;
    }

    public double getRepeatPause() {
        return repeatPause;
    }

    public void setRepeatPause(double d) {
        repeatPause = d;
    }

    public double getStopDelay() {
        return stopDelay;
    }

    public void setStopDelay(double d) {
        stopDelay = d;
    }

    public void setTimeStretch(double d) {
        timeStretch = d;
    }

    public double getTimeStretch() {
        return timeStretch;
    }

    /**
     * Multiplies this job's own stretch by the stretch of every ancestor; for example 2.0 under a
     * 0.5 parent under a 3.0 root gives 3.0.
     */
    public double timeStretch() {
        Composable job = parent;
        double d = getTimeStretch();
        while ( job != null ) {
            d *= job.getTimeStretch();
            job = job.getParent();
        }
        return d;
    }

    public void setTransposition(double d) {
        transposition = d;
    }

    public double getTransposition() {
        return transposition;
    }

    /**
     * Sums the transpositions along the parent chain; for example 2 under 5 under -1 gives 6.
     */
    public double transposition() {
        Composable job = this;
        double d = job.getTransposition();
        do {
            job = job.getParent();
            if ( job != null )
                d += job.getTransposition();
        } while ( job != null );
        return d;
    }

    /**
     * The default hooks return the time unchanged; subclasses override start, internalRepeat,
     * repeat and stop and return the time at which their work ends.
     */
    public double start(double d) throws InterruptedException {
        return d;
    }

    public double internalRepeat(double d) throws InterruptedException {
        return d;
    }

    public double repeat(double d) throws InterruptedException {
        return d;
    }

    public double stop(double d) throws InterruptedException {
        return d;
    }

    /**
     * Plays each playable in order and passes the time returned by one into the next; an empty
     * vector returns d unchanged.
     */
    double callPlayables(double d, Vector vector)
        throws InterruptedException
    {
        for (Enumeration enumeration = vector.elements();
             enumeration.hasMoreElements();
             d = ((Playable)enumeration.nextElement()).play(d, this));
        return d;
    }

    /**
     * Blocks until sendDone sets ifDone, then returns the end time; the loop waits again after any
     * wakeup that leaves the flag false.
     */
    public synchronized double waitForDone()
        throws InterruptedException
    {
        while ( !ifDone )
            wait();
        return currentTime;
    }

    synchronized void sendDone(final double endTime) {
	currentTime = endTime;
        sendDone();
    }

    synchronized void sendDone() {
        if (JMSL.verbosity >= 2)
            JMSL.out.println(new StringBuffer(String.valueOf(getName())).append(".sendDone(").
                    append(JMSL.doubleToString(currentTime, 3)).append(")").toString());
        ifDone = true;
        // Wakes every thread blocked in waitForDone.
        notifyAll();
    }

    public boolean isRunning() {
	if( ifDone ) return false;
	else return true;
    }

    public int getRepeatCount() {
	return repeatCount;
    }

    public void setStartTime(double d) {
        // Resets the current time too, so a run counts from its start time.
        currentTime = startTime = d;
    }

    public double getStartTime() {
        return startTime;
    }

    public void setCurrentTime(double d) {
        currentTime = d;
    }

    public double getCurrentTime() {
        return currentTime;
    }

    public void advanceCurrentTime(double d) {
        currentTime += d;
    }

    public double play(double d) throws InterruptedException {
        return play(d, null);
    }

    public double play(double startTime_In, Composable parent_In)
        throws InterruptedException
    {
        // Marks the job as running and clears any earlier finish, so a stop request from a
        // previous run does not end this one.
        ifDone = false;
        ifStop = false;
        setStartTime(startTime_In);
        setParent(parent_In);
	// Example: a start time of 10.0 and a startDelay of 1.0 sleep until 11.0 before start runs.
	double t = startTime_In + startDelay;
	JMSL.sleepUntil(t);
	t = start( t );
	t = callPlayables( t, startPlayables );
	t += startPause;
	repeatCount = 0;
	// Trace: with 4 repeats, a repeatPause of 2.0 and hooks that keep the time, passes run at t,
	// t+2, t+4 and t+6, and t+8 remains after the loop.
	while( (repeatCount < repeats) && !ifStop) {
	    JMSL.sleepUntil(t);
	    // Checked again after the sleep, so a finish that arrives during the wait skips this pass.
	    if( ifStop ) break;
	    t = internalRepeat( t );
	    t = repeat( t );
	    t = callPlayables( t, repeatPlayables );
	    t += repeatPause;
	    repeatCount++;
	}
	// A stopped job ends without the stop delay, but its stop playables and stop hook still run
	// below.
	if( !ifStop ) {
	    t += stopDelay;
	    JMSL.sleepUntil(t);
	}
	t = callPlayables( t, stopPlayables );
	t = stop( t );
	// Wakes waiters with the final time; run calls sendDone again with the same value.
	sendDone( t );
	return t;
    }
    
    /**
     * Thread body for launch, using the start time and parent that launch stored. On interruption,
     * or on ThreadDeath from halt, the end time becomes the current clock time instead of the
     * scheduled one.
     */
    public void run() {
        double finishTime = getStartTime();
        try {
            finishTime = play( getStartTime(), getParent() );
        } catch(InterruptedException e) {
            JMSL.out.println(new StringBuffer(String.valueOf(getName())).append(" caught ").
                    append(e).toString());
            finishTime = JMSL.now();
	} catch(ThreadDeath e) {
            finishTime = JMSL.now();
        }
        sendDone( finishTime );
        // Clearing the field means a later halt finds no thread and only sets the stop flag.
        thread = null;
    }

    /**
     * Sets the stop flag. If a launched thread is recorded, it runs the stop playables and stop
     * hook at the current time on the caller's thread, then kills the worker, whose run records
     * JMSL.now() as the end.
     */
    public synchronized void halt() {
        finish();
        // A local copy, because run clears the field when it ends.
        Thread thread = this.thread;
        if(thread != null)
	{
        	double halt = JMSL.now();
		try{
	       		 stop(callPlayables(halt, stopPlayables));
		}catch(InterruptedException e){}
            	thread.stop();     	 
	}
    }

    /**
     * Stores the start time and parent and marks the job running before the thread starts, so a
     * waitForDone called right after launch blocks.
     */
    public synchronized Thread launch(double d, Composable composable) {
        if (JMSL.verbosity >= 2) {
            JMSL.out.println(new StringBuffer(String.valueOf(getName())).append(".launch(").
                    append(JMSL.doubleToString(d, 3)).append(" ... )").
                    toString());
        }
        thread = new Thread(this);
        setStartTime(d);
        setParent(composable);
        ifDone = false;
        thread.start();
        return thread;
    }

    public Thread launch(double d) {
        return launch(d, null);
    }

    public void finish() {
        ifStop = true;
    }

    /**
     * Sets the stop flag on this job and, recursively, on every child.
     */
    public void finishAll() {
        finish();
        for( Enumeration enumeration = elements(); enumeration.hasMoreElements(); )
            ( (Composable) enumeration.nextElement() ).finishAll();
    }

    public void setName(String s) {
        name = s;
    }

    public String getName() {
        return name;
    }

    public Instrument getInstrument() {
        return instrument;
    }

    public void setInstrument(Instrument instrument) {
        this.instrument = instrument;
    }

    public void print() {
        String s = String.valueOf(getName());
        s += "\n";
        s += "timeStretch = " + timeStretch + ", ";
        s += "transposition = " + transposition + "\n";
        s += "repeats = " + repeats + "\n";
        s += "startDelay = " + startDelay + ", ";
        s += "repeatPause = " + repeatPause + ", ";
        s += "stopDelay = " + stopDelay + "\n";
        JMSL.out.println(s);
    }

    /**
     * Indents four spaces per level and prints only this job's name.
     */
    public void printHierarchy(int i) {
        for(int j = 0; j < i; j++) JMSL.out.print("    ");
        JMSL.out.println(getName());
    }

    public void printHierarchy() {
        printHierarchy(0);
    }

    public Vector getPlayLurkers() {
        return playLurkers;
    }

    public void addPlayLurker(PlayLurker playlurker) {
        playLurkers.addElement(playlurker);
    }

    public void removePlayLurker(PlayLurker playlurker) {
        playLurkers.removeElement(playlurker);
    }

    public void removeAllPlayLurkers() {
        playLurkers.removeAllElements();
    }

    /**
     * Demo: four passes two seconds apart starting now; the default hooks do nothing, so the job
     * just waits about eight seconds and finishes.
     */
    public static void main(String args[]) {
        MusicJob job = new MusicJob();
        job.setRepeatPause(2.0D);
        job.setRepeats(4);
        job.launch(JMSL.now());
    }
}
