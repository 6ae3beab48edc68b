package com.softsynth.jmsl;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/** Base Composable subclass for making hierarchies of objects that execute with absolute start time. */
public class MusicJob implements Composable, Serializable
{
    /**
     * Set on each play() or launch(). timeStretch() and transposition() walk this chain up to a
     * null parent.
     */
    Composable parent = null;
    Thread thread = null;
    double timeStretch = 1.0;
    double duration = 1.0;
    double transposition = 0.0;
    /**
     * Set by finish(). play() checks it only around each repeat, so a stop takes effect at a
     * repeat boundary.
     */
    boolean ifStop = false;
    int repeats = 1;
    /**
     * True until the job is launched, so waitForDone() on a job that was never launched returns at
     * once.
     */
    boolean ifDone = true;
    /**
     * Advanced by the loop in play(). It holds the index of the repeat in progress.
     */
    public int repeatCount = 0;
    double startTime;
    double currentTime;
    double startDelay = 0.0;
    double repeatPause = 0.0;
    double stopDelay = 0.0;
    double startPause = 0.0;
    Vector startPlayables = null;
    Vector repeatPlayables = null;
    Vector stopPlayables = null;
    Vector playLurkers;
    String name = "Unnamed";
    /**
     * A shared counter for the default names MusicJob_1, MusicJob_2 and so on. It is incremented
     * without a lock.
     */
    static int jobNum = 1;
    
	protected Instrument instrument;   /* default is null */

    /** List of children. */
    Vector children = new Vector();

    public MusicJob()
    {
        name = "MusicJob_" + jobNum++;
        startPlayables = new Vector();
        repeatPlayables = new Vector();
        stopPlayables = new Vector();
        playLurkers = new Vector();
    }

    /** Add an object to the end of the list. */
    public void add(Composable child)
    {
		if (JMSL.verbosity >= JMSL.VERBOSE) JMSL.out.println(getName() + ".add(" + child.getName() + ")");
        children.addElement(child);
    }
 
    /** Remove an object from the list. */
    public void remove(Composable o)
    {
		if (JMSL.verbosity >= JMSL.VERBOSE) JMSL.out.println(getName() + ".remove(" + o.getName() + ")");
        // Removes only the first occurrence.
        children.removeElement(o);
    }


    /** Insert an object into the list at the given position. */
    public void insert(Composable o, int pos )
    {
		if (JMSL.verbosity >= JMSL.VERBOSE) JMSL.out.println(getName() + ".insert(" + o.getName() + ")");
        // pos may be 0..size(). Larger values make Vector throw ArrayIndexOutOfBoundsException.
        children.insertElementAt(o, pos);
    }
 
 
    /** Return component in the list by index */
    public Composable getChild(int i)
    {
        return (Composable)children.elementAt(i) ;
    }


    /** Return index of given object in the list, or -1 if the object is not found. */
    public int indexOf(Object e)
    {
        return children.indexOf(e);
    }


    /** Return list of kids */
    public Vector getChildren()
    {return children;}

    /** Remove an object from the list by index. */
    public void remove(int i) {
        children.removeElementAt(i);
    }
 
    /** Remove all objects from the list. */
    public void removeAll()
    {
        children.removeAllElements();
    }

     /** Return number of components in this list.
      * @return size of the list
      */
     public int size()
     {
          return children.size();
     }
 

    /** Does this list contain the given Composable?
     * @return boolean that shows whether or not given Composable is in the list.
     */
    public boolean contains(Composable o) { return children.contains(o);}

    /** Return an enumeration of the list contents. */
    public Enumeration elements() { return children.elements(); }


    public void setParent(Composable parent) { this.parent = parent; }


    public Composable getParent() { return parent; }

    public void setDuration(double duration) { this.duration = duration; }

    public double getDuration() { return duration; }

    public void setRepeats(int repeats) { this.repeats = repeats; }

    public int getRepeats() { return repeats; }


    public void addStartPlayable(Playable p)
    {startPlayables.addElement(p);}

    public void removeStartPlayable(Playable p)
    {startPlayables.removeElement(p);}

    public void removeAllStartPlayables()
    {startPlayables.removeAllElements();}


    public void addRepeatPlayable(Playable p)
    {repeatPlayables.addElement(p);}


    public void removeRepeatPlayable(Playable p)
    {repeatPlayables.removeElement(p);}


    public void removeAllRepeatPlayables()
    {repeatPlayables.removeAllElements();}


    public void addStopPlayable(Playable p)
    {stopPlayables.addElement(p);}

    public void removeStopPlayable(Playable p)
    {stopPlayables.removeElement(p);}

    public void removeAllStopPlayables()
    {stopPlayables.removeAllElements();}


    public double getStartDelay()
    {return startDelay;}


    public void setStartDelay(double delay)
    {this.startDelay = delay;}


    public double getStartPause()
    {return startPause;}


    public void setStartPause(double delay)
    { startPause = delay;}


    public double getRepeatPause()
    {return repeatPause;}


    public void setRepeatPause(double delay)
    {repeatPause = delay;}


    public double getStopDelay()
    {return stopDelay;}


    public void setStopDelay(double delay)
    {stopDelay = delay;}

    /** Set factor by which start times are stretched for all subobjects.
     */
    public void setTimeStretch(double ratio)
    {this.timeStretch = ratio;}

    /** ratio by which start times are stretched for all subobjects */
    public double getTimeStretch() { return timeStretch; }
    
    /** product by which start times are stretched for all subobjects.
     * This is the product of times stretches of all anscendents.
     */
    public double timeStretch()
    {
        // For example, an own stretch of 2.0 under a parent with 0.5 gives 1.0.
        Composable obj = parent;
        double stretch = getTimeStretch();
        while(obj != null)
        {
            stretch *= obj.getTimeStretch();
            obj = obj.getParent();
        }
        return stretch;
    }


    /** Set value of transposition for all subobjects. */
    public void setTransposition(double trans)
    {this.transposition = trans;}

    /** Get value of transposition for all subobjects. */
    public double getTransposition()
    {return transposition;}

    /** Get totalTransposition for all subobjects. */
    public double transposition()
    {
        // Offsets add up: 3.0 under a parent with -12.0 gives -9.0.
        double result = getTransposition();
        Composable obj = getParent();
        while(obj != null)
        {
            result += obj.getTransposition();
            obj = obj.getParent();
        }
        return result;
    }

    /** A command was received to start executing this job. May throw InterruptedException
     * @param startTime is the simulated time to start the job. The actual thread
     * may be sleeping at a different time than startTime.
     */
    public double start(double startTime) throws InterruptedException { return startTime; }

    /** A command was received to repeat this job. May throw InterruptedException
     * @param startTime is the simulated time to start the job. The actual thread
     * may be sleeping at a different time than startTime.
     */
    public double internalRepeat(double startTime) throws InterruptedException { return startTime; }

    /** A command was received to repeat this job. May throw InterruptedException
     * @param startTime is the simulated time to start the job. The actual thread
     * may be sleeping at a different time than startTime.
     */
    public double repeat(double startTime) throws InterruptedException { return startTime; }

    /** A command was received to stop this job. May throw InterruptedException
     *
     * @param stopTime is the simulated time to stop the job. The actual thread
     * may be sleeping at a different time than stopTime.
     */
    public double stop(double stopTime) throws InterruptedException { return stopTime; }


    double callPlayables(double currentTime, Vector playables) throws InterruptedException
    {
        Playable p;
        // Each Playable receives the time returned by the previous one, so the order of addition
        // sets both the call order and the timing.
        for(Enumeration e = playables.elements() ; e.hasMoreElements() ;)
        {
            p = (Playable) e.nextElement();
            currentTime = p.play(currentTime, this);
        }
        return currentTime;
    }


    /** Wait until prior launch() is done. */
    public synchronized double waitForDone() throws InterruptedException
    {
        while(!ifDone) wait();
        // Returns the time stored by sendDone(time).
        return currentTime;
    }


    /** Mark this job done at the given time and wake up waiting threads. */
    synchronized void sendDone(double time)
    {
        currentTime = time;
        sendDone();
    }


    /** Mark this job done and wake up waiting threads. */
    synchronized void sendDone()
    {
        if(JMSL.verbosity >= JMSL.VERBOSE)
        {
            JMSL.out.println(getName() + ".sendDone(" + JMSL.doubleToString(currentTime, 3) + ")");
        }
        
        // Set inside the monitor before notifyAll, so threads woken in waitForDone() see the new
        // value.
        ifDone = true;
        notifyAll();
    }


    public boolean isRunning()
    {
        return ! ifDone;
    }



    public int getRepeatCount()
    {
        return repeatCount;
    }

    public void setStartTime(double startTime)
    { currentTime = startTime; this.startTime = startTime; }


    public double getStartTime() { return startTime; }

    public void setCurrentTime(double currentTime) { this.currentTime = currentTime; }


    public double getCurrentTime() { return currentTime; }


    public void advanceCurrentTime(double delta) { currentTime += delta; }

    /** Start running this job at startTime.
     * May throw InterruptedException if thread is killed.
     * Requires that a MusicClock be running or this will never return.
     * @return the value of currentTime after the end of the event.<BR>
     * Example: p.play( JMSL.now() );
     */
    public double play(double startTime) throws InterruptedException
    {
        return play(startTime, null);
    }

    /** Start running this job at startTime.
     * May throw InterruptedException if thread is killed.
     * Requires that a MusicClock be running or this will never return.
     * @return the value of currentTime after the end of the event.<BR>
     * Example: p.play( JMSL.now() );
     */
    public double play(double startTime, Composable parent) throws InterruptedException
    {
        // This local shadows the field. The field currentTime is changed only by setStartTime and
        // sendDone.
        double currentTime;
        ifDone = false;
        ifStop = false;
        setStartTime(startTime);
        setParent(parent);
        
        /* Wait for delay before starting */
        currentTime = startTime + startDelay;
        // startDelay is slept off before start(). startPause below is only added, and it is slept
        // off at the top of the first repeat.
        JMSL.sleepUntil(currentTime);
        currentTime = start(currentTime);
        
        /* Call play lists for each Playable after start function. */
        currentTime = callPlayables(currentTime, startPlayables);
        
        /* Pause between start and first repeat. */
        currentTime += startPause;
        
	    /* Repeat for requested number of repeats or until finish() is called. */
        for(repeatCount = 0; (repeatCount < repeats) && (!ifStop); repeatCount++)
        {
            // With the base hooks, start 0, startDelay 1, startPause 0.5 and repeatPause 2 give
            // repeats at 1.5, 3.5, 5.5 and so on.
            JMSL.sleepUntil(currentTime);
            if(ifStop) break; // check again before advancing time
            
            /* Repeat down inside hierarchy before calling repeat function. */
            currentTime = repeat(internalRepeat(currentTime));
            
            /* Now that prior repeat has finished, we can call repeat list again. */
            currentTime = callPlayables(currentTime, repeatPlayables);
            // The pause is added after the last repeat too, so it also delays the stop phase.
            currentTime += repeatPause;
        }
        
        // With repeats 0 the loop is skipped and play() comes straight here. After finish() the
        // stop delay is skipped, but the stop playables and stop() still run.
        if(!ifStop)
        {
            currentTime += stopDelay;
            JMSL.sleepUntil(currentTime);
        }
        
        currentTime = callPlayables(currentTime, stopPlayables);
        
        currentTime = stop(currentTime);
        sendDone(currentTime);
        return currentTime;
    }

    public void run()
    {
        double newTime = getStartTime();
        try
        {
            // play() receives the start time and parent stored by launch().
            newTime = play(getStartTime(), getParent());
        }
        catch (InterruptedException e)
        {
            JMSL.out.println(getName() + " caught " + e);
            // After an interrupt, the job is marked done at the clock's current time.
            newTime = JMSL.now();
        }
        catch (ThreadDeath dead)
        {}
        // This is reached even after halt() kills the thread, because ThreadDeath is caught, so
        // callers of waitForDone() are always woken.
        sendDone(newTime);
        // Cleared so that a later halt() does not act on a finished thread.
        synchronized(this)
        {
            if(thread == Thread.currentThread()) thread = null;
        }
    }

    /** Force a thread to stop even if a nested job is sleeping.
    * This routine tells everyone to stop by setting flag, then stops this thread.
    * It does not wait for the nested MusicJobs to quit playing.
    */
    public synchronized void halt()
    {
        // The flag is set first so that nested play loops see it at their next check.
        finish();
        Thread oldThread = thread;
        if(oldThread != null)
        {
            double stopTime = JMSL.now();
            // The stop playables and stop() run on the caller's thread at the current clock time,
            // before the job thread is killed.
            try { stop(callPlayables(stopTime, stopPlayables)); }
            catch (InterruptedException e) { }
            // This raises ThreadDeath in the job thread, and run() catches it.
            oldThread.stop();
        }
    }

    public synchronized Thread launch(double startTime, Composable parent)
    {
		if (JMSL.verbosity >= JMSL.VERBOSE) JMSL.out.println(getName() + ".launch(" + JMSL.doubleToString(startTime, 3) + " ... )");
        thread = new Thread(this);
        setStartTime(startTime);
        setParent(parent);
        // Set before the thread starts, so a waitForDone() called right after launch() blocks
        // instead of returning at once.
        ifDone = false;
        thread.start();
        return thread;
    }


    public Thread launch(double startTime)
    {
        return launch(startTime, null);
    }


    public void finish()
    { ifStop = true; }


    public void finishAll()
    {
        finish();
        // Recurses so that every descendant's repeat loop stops too. A job that is sleeping
        // notices only when it wakes.
        for (Enumeration e = elements() ; e.hasMoreElements() ;)
        {
            ((Composable) e.nextElement()).finishAll();
        }
    }

    public void setName(String n)
    { name = n; }


    public String getName()
    { return name; }

	/** Return instrument assigned to this job or null if none assigned. */
	public Instrument getInstrument()
	{
		return instrument;
	}

	/** Associate the specified instrument with this job.
	*/
	public void setInstrument( Instrument inst)
	{
		instrument = inst;
	}

    public void print()
    {
        String out = getName() + "\n";
        out += "timeStretch = " + timeStretch + ", ";
        out += "transposition = " + transposition + "\n";
        out += "repeats = " + repeats + "\n";
        out += "startDelay = " + startDelay + ", ";
        out += "repeatPause = " + repeatPause + ", ";
        out += "stopDelay = " + stopDelay + "\n";
        JMSL.out.println(out);
    }


    public void printHierarchy(int level) {
        for (int i=0; i<level; i++) {
            // Indents four spaces per level.
            JMSL.out.print("    ");
        }
        JMSL.out.println(getName());
    }


    public void printHierarchy() { printHierarchy(0); }

    /** Return the list of PlayLurkers of this MusicJob. */
    public Vector getPlayLurkers()
    {
        return playLurkers;
    }

    /** Add a lurker to this MusicJob, unless it is already there. */
    public void addPlayLurker(PlayLurker newLurker)
    {
        // Duplicate adds are ignored. contains() compares with equals.
        if(!playLurkers.contains(newLurker))
        {
            playLurkers.addElement(newLurker);
        }
    }

    /** Remove a given lurker from this MusicJob's "playLurkers" list */
    public void removePlayLurker(PlayLurker blueberries)
    {
        this.playLurkers.removeElement(blueberries);
    }

    /** Remove all lurkers */
    public void removeAllPlayLurkers()
    {
        playLurkers.removeAllElements();
    }

    /** Backdoor quick test */
    static public void main(String[] a)
    {
        MusicJob hier = new MusicJob();
        hier.setRepeatPause(2);
        hier.setRepeats(4);
        // With 4 repeats, a repeatPause of 2 and no delays, the repeats start at now, now+2, now+4
        // and now+6, and the job ends at now+8. launch() returns immediately.
        hier.launch(JMSL.now());
    }
}
