package com.softsynth.jmsl;

import java.util.Enumeration;
import java.util.Vector;

/**
<P>Class for hierarchical music structures.
<P>Override start(), repeat(), and or stop() to generate music events. 
Then provide a collection of Playable object with addStartPlayable(),
addRepeatPlayable(), addStopPlayable(), and or launch().
<P>By declaring relationships, the time stretches and transpositions
of the parents are included by timeStretch() and transposition().
<P>A thread is created for each launch.
@see Playable
*/
public class MusicJob implements Composable
{
    Composable parent = null;
    Thread thread = null;
    /** stretch durations */
	double timeStretchFactor = 1.0;
    /** seconds that event will be held */
	double duration = 1.0;
	/** transposition offset */
	double transposition = 0.0;
	/** true if MusicJob should stop prematurely.
	*/
	boolean finished = false;

/** times the repetitions will be played. */
	int repeats = 1;
	
/** true if MusicJob is NOT playing. 
 * false if MusicJob is playing.
*/
	boolean done = true;

/** the number of times the repeat section is repeated */
 	public int repeatCount = 0;
 	
/** time of first note in Seconds. */
    double startTime;
/** time of current note in Seconds. */
    double currentTime;

	/** seconds of delay before start() is called.
	*/
	double startDelay = 0.0;
	/** seconds of delay between different repetitions.
	*/
	double repeatPause = 0.0;
	/** additional time to pause after repetitions and before stopPlayables are played.
	*/
	double stopDelay = 0.0;
	/** seconds to pause after the startPlayables are played.
	*/
	double startPause = 0.0;

/** contains Playable(s) to be triggered when playing starts. */
	Vector startPlayables = null;
	
/** contains Playable(s) to be triggered when playing repeats. */
	Vector repeatPlayables = null;
	
/** contains Playable(s) to be trigered when playing stops. */
	Vector stopPlayables = null;

/** contains PlayLurker(s) to be notified after notes are played. 
 * A PlayLurker is just an object can be used to record or display play details. 
 * */
	Vector playLurkers;

/** name of this MusicJob. */
	String name = decodedStrings[10];
	
/** number of MusicJob objects that have been created since class loading. */
	static int instanceCount;

/** Instrument used by this job.
 */
	protected Instrument instrument;
	
	Vector children;
	private DataTranslator dataTranslator;

	/** Lock allows multiple threads to halt(); */
	private Object lock = new Object();
/* ==================== Constructors =================================== */

	/** constructor. */
	public MusicJob() 
	{
		children = new Vector();
		name = decodedStrings[8] + instanceCount++;

		startPlayables = new Vector();
		repeatPlayables = new Vector();
		stopPlayables = new Vector();
		playLurkers = new Vector();
	}

/* ==================== Collection =================================== */
	public void add( Composable obj )
	{
		if (JMSL.verbosity >= 2) JMSL.out.println( getName() + decodedStrings[15] + obj.getName() + "" );
		children.addElement( obj );
	}

	public void remove( Composable obj )
	{
		if (JMSL.verbosity >= 2) JMSL.out.println( getName() + decodedStrings[12] + obj.getName() + "" );
		children.removeElement( obj );
	}

	public void insert( Composable child, int index )
	{
		if (JMSL.verbosity >= 2) JMSL.out.println( getName() + decodedStrings[0] + child.getName() + "" );
		children.insertElementAt( child, index );
	}

	public Composable getChild( int index )
	{
		return (Composable) children.elementAt( index );
	}

	public int indexOf( Object obj )
	{
		return children.indexOf( obj );
	}

	public Vector getChildren( ) 
	{
		return children;
	}

	public void remove( int index )
	{
		children.removeElementAt( index );
	}

	public void removeAll( )
	{
		children.removeAllElements();
	}

	public int size( )
	{
		return children.size();
	}

	/** @return true if collection contains a particular object.
	*/
	public boolean contains( Composable object )
	{
		return children.contains( object );
	}

	/** @return elements of this collection in the order established by the collection.
	*/
	public Enumeration elements( )
	{
		return children.elements();
	}

	public void setParent( Composable obj )
	{
		parent = obj;
	}

	/**  Get the parent which is another collection, or a Composable that this object belongs to.
	*/
	public Composable getParent( )
	{
		return parent;
	}

	/** set number of seconds until note should be finished.
	*/
	public void setDuration( double seconds )
	{
		duration = seconds;
	}

	/** @return number of seconds until note should be finished.
	*/
	public double getDuration( )
	{
		return duration;
	}

	/** Set how many times the repeat section is played.
	 * @param times
	 */
	public void setRepeats(int times) {
	   repeats = times;
	}

	/** getRepeats returns number of repetitions. 
	 * @return int
	 */
	public int getRepeats() {
	   return repeats;
	}

	/** Get Vector of playables to be repeated each up-beat.
	*/
	public Vector getRepeatPlayables() 
	{
		return repeatPlayables;
	}

	/** Get Vector of playables for initial playing.
	*/
	public Vector getStartPlayables() 
	{
		return startPlayables;
	}

	/** Get Vector of playables for finishing.
	*/
	public Vector getStopPlayables() 
	{
		return stopPlayables;
	}

/* --------------------------------- */


	public void addStartPlayable( Playable play )
	{
		startPlayables.addElement( play );
	}

	public synchronized void removeStartPlayable( Playable play )
	{
		startPlayables.removeElement( play );
	}
	
	public synchronized void removeAllStartPlayables( )
	{
		startPlayables.removeAllElements();
	}
	


/* --------------------------------- */

	public void addRepeatPlayable( Playable play )
	{
		repeatPlayables.addElement( play );
	}

	public synchronized void removeRepeatPlayable( Playable play )
	{
		repeatPlayables.removeElement( play );
	}
	
	public synchronized void removeAllRepeatPlayables( )
	{
		repeatPlayables.removeAllElements();
	}
	


/* --------------------------------- */

	public void addStopPlayable( Playable play )
	{
		stopPlayables.addElement( play );
	}

	public synchronized void removeStopPlayable( Playable play )
	{
		stopPlayables.removeElement( play );
	}
	
	public synchronized void removeAllStopPlayables( )
	{
		stopPlayables.removeAllElements();
	}
	

	  // Manage timing.
	
	  public double getStartDelay() {
		return startDelay;
	  }
	  
	/** Set number of seconds to delay at the beginning 
	of playing, before the start() method is called.
	 * @param seconds
	 */
	public void setStartDelay(double seconds) {
		startDelay = seconds;
	 }
	  
	  public double getStartPause() {
		return startPause;
	  }

	/** Set number of seconds to pause at the beginning of 
	 * events after playing the startPlayables.
	 * @param seconds
	 */
	public void setStartPause(double seconds) {
		startPause = seconds;
	}


	/**
	 * @return the pause between the repetitions of a MusicJob
	*/
	public double getRepeatPause() {
		  return repeatPause;
	}
  
	/** Set number of seconds to pause between 
	 * events after repeat() is called and the repeatPlayables are played.
	 * @param seconds
	 */
	public void setRepeatPause(double seconds) {
		repeatPause = seconds;
	}
  
	 public double getStopDelay() {
			return stopDelay;
	}
  
	/** Set number of seconds to delay before the stopPlayables are played.
	 * @param seconds
	 */
	public void setStopDelay(double seconds) {
		stopDelay = seconds;
	 }
	  

	// Methods for hierarchical nesting of TimeStretch
	/** setTimeStretch.
	*/
	public void setTimeStretch(double stretch) {
		timeStretchFactor = stretch;
	}

	/** getTimeStretch.
	*/
	public double getTimeStretch() {
		return timeStretchFactor;
	}

	
	/** The product of this job's time stretch and those of all its parents.
	*/
	public double timeStretch() {
		boolean flag = ParallelCollection.isInactive();
		double stretch;
		Composable parent;
		
		parent = this.parent;
		stretch = getTimeStretch();
		while( flag || parent != null ) {
			flag = false;
			stretch *= parent.getTimeStretch();
			parent = parent.getParent();
		}
		return stretch;
	}

	/** setTransposition.
	*/
	public void setTransposition(double semitones) {
		transposition = semitones;
	}

	/** getTransposition.
	*/
	public double getTransposition() {
		return transposition;
	}

	/** The sum of this job's transposition and those of all its parents.
	*/
	public double transposition() {
		double trans = getTransposition();
		Composable child;
		
		child = getParent();
		while( child != null ) {
			trans += child.getTransposition();
			child = child.getParent();
		}
		return trans;
	}


	/** Override in your own classes.
	It is called once at the beginning of play().
	@return time in seconds at end of START notes (usually equals timeStamp).
	 * @param timeStamp
	 */
	public double start(double timeStamp) throws InterruptedException {
		return timeStamp;
	}

	/** Override in your own classes.
	The repeat gets called after start is finished.
	@return time in seconds at end of repeating notes
	 * @param timeStamp
	 */

	public double  internalRepeat(double timeStamp) throws InterruptedException {
		return timeStamp;
	}
   
	/** repeat.
	 * @param timeStamp
	 */
	public double  repeat(double timeStamp) throws InterruptedException {
		return timeStamp;
	}

	/** stop.
	 * @param timeStamp
	 */
	public double  stop(double timeStamp) throws InterruptedException {
		return timeStamp;
	}

	
    synchronized double  playPlayables( double timeStamp, Vector v ) throws InterruptedException 
	{
		boolean flag = ParallelCollection.isInactive();
		Playable array[] = new Playable[ v.size() ];
		int i = 0;
		boolean first = flag;
		for( Enumeration e = v.elements(); first || e.hasMoreElements(); )
		{
			first = false;
			array[ i++ ] = (Playable) e.nextElement();
		}

		first = flag;
		for( i=0; first || i<array.length; i++ )
		{
			first = false;
			timeStamp = array[i].play( timeStamp, this );
		}

		return timeStamp;
    }

    public synchronized double waitForDone() throws InterruptedException 
	{
		boolean flag = ParallelCollection.isActive();
		try
		{
			while( !flag || !done ) {
				flag = true;
				try {
					wait(); // Don't return until playing is done.
				} catch( InterruptedException e ) {
					throw e;
				}
			}
		}
		catch( InterruptedException exc )
		{
			throw exc;
		}
		return currentTime;
    }
    

	/** Record the end time and tell anybody waiting that playing is completed.
	*/
    void complete(double timeStamp) 
	{
		currentTime = timeStamp;
		notifyDone();
    }

	/** Tell anybody waiting that playing is completed.
	*/
	void notifyDone()
	{
		if (JMSL.verbosity >= 2) JMSL.out.println( getName() + decodedStrings[5] + JMSL.doubleToString(currentTime,3) + "" );
		synchronized( this ) {
			done = true;
			notifyAll();
		}
    }
	
	/**  @return true if MusicJob is playing.
	*/
    public boolean isRunning()
	{
        return !done;
    }

	/**  @return repeatCount, which is incremented after each repetition.
	*/
    public int getRepeatCount()
	{
        return repeatCount;
    }

    public void setStartTime(double currentTime)
	{
        this.currentTime = currentTime;
        startTime = currentTime;
    }

    public double getStartTime() { return startTime; }


/** Methods for changing time dynamically during performance. */
	public void setCurrentTime(double time)
	{
		currentTime = time;
	}
	
	public double getCurrentTime()
	{
		return currentTime;
	}
	
	public void advanceCurrentTime(double timeToAdvance)
	{
		currentTime += timeToAdvance;
	}

/** Called to play() the music described by this object.
* You probably don't want to call this method directly. Use launch() to put the
* music job in its own thread. Override start(), repeat(), and stop().
@param timeStamp start time in seconds.
@return TimeStamp at end of job.
*/	
    public double play(double timeStamp) throws InterruptedException {
    	return play( timeStamp, null );
    }

/** @return Time in seconds at end of playing.
	 * @param timeStamp
	 * @param parent
	 */
	public double play( double timeStamp, Composable parent )  throws InterruptedException 
	{
		boolean flag = ParallelCollection.isInactive();

		try
		{
			if( !JMSL.isLicensed() || JMSL.isLiveLiteButNotLiveEnvironment() )
			{
				return -1.0;
			}

			done = false;
			finished = false; // Can't be finished until we even start.
			double startNow = timeStamp;
			setStartTime( startNow );
			setParent( parent );
			
			double shiftedTimeStamp = startNow + startDelay;
			JMSL.sleepUntil( shiftedTimeStamp );
			double nextTime = start(shiftedTimeStamp);
			nextTime = playPlayables( nextTime, startPlayables );
			nextTime += startPause;

			repeatCount = 0;
			boolean first = flag;
			while( first || repeatCount < repeats ) {
				first = false;
				if( finished && !flag ) break;
				JMSL.sleepUntil( nextTime );

				if( finished && !flag ) break; // Check again after sleeping.
				
				nextTime = internalRepeat(nextTime);
				nextTime = repeat(nextTime);
				nextTime = playPlayables( nextTime, repeatPlayables );
				nextTime = nextTime + repeatPause;
				repeatCount++;
			}

			if( !finished ) // Don't sleep if finished early.
			{
				nextTime += stopDelay;
				JMSL.sleepUntil( nextTime );
			}
			
			nextTime = playPlayables( nextTime, stopPlayables );
			nextTime = stop( nextTime );
			complete( nextTime );

			return nextTime;
		}
		catch( InterruptedException exc )
		{
			throw exc; // Just rethrow.
		}
	}

/**
Plays this MusicJob in its own thread, see launch().
*/
    public void run() {
		double finalTimeStamp = getStartTime();

		try {
			finalTimeStamp = (double) play(getStartTime(), getParent());
			
		} catch( InterruptedException e ) {
			finalTimeStamp = JMSL.now();

		} catch( ThreadDeath death ) {
			// Ignored.
		}
		// Notify all after entire tree is finished playing.
		complete(finalTimeStamp);
		synchronized( this ) {
			if( thread == Thread.currentThread() ) thread = null;
		}

    }

	public void halt() {
		synchronized( lock ) {
			finish(); // have repeat break as soon as possible
			Thread thread = this.thread;
			if( thread != null )
			{
				double timeStamp = JMSL.now();
				try {
					stop( playPlayables( timeStamp, stopPlayables ));
				} catch( InterruptedException e ) {
					System.err.println( getName() + decodedStrings[9] + e );
				}
				try {
					thread.interrupt();
					thread.join();
				} catch (InterruptedException e) {
					System.err.println(decodedStrings[1] +  e);
				}
				this.thread = null;
			}
		}		
	}

    public synchronized Thread launch(double timeStamp, Composable parent) 
	{
		if (JMSL.verbosity >= 2) JMSL.out.println( getName() + decodedStrings[3] + JMSL.doubleToString(timeStamp,3) + decodedStrings[16] );

		thread = new Thread( this );
		setStartTime(timeStamp);
		setParent( parent );
		done = false; // It IS running even if we haven't started.
		thread.start();
		return thread;
    }


	public Thread launch( double timeStamp )
	{
		return launch( timeStamp, null );
	}
	
	/** tell this object to finish playing at a reasonable point.
	*/
	 public void finish( )
	 {
	 	finished = true;
	 }


	/** tell this object and it's children to finish playing at a reasonable point.
	*/
	 public void finishAll( )
	 {
	 	boolean flag = ParallelCollection.isInactive();
	 	finish();
	 	boolean first = flag;
		for( Enumeration e = elements(); first || e.hasMoreElements(); )
		{
			first = false;
			Composable obj = (Composable) e.nextElement();
			obj.finishAll();
		}
	 }

	
/* ==================== Objectifier =================================== */

	/** Sets name of this component. */
	public void setName( String str )
	{
    	name = str;
	}

	/** @return Name of this component. */
	public String getName( )
	{
		return name;
	}

/* ==================== Instrument =================================== */
	/** Get the Instrument that this Compositable will use.
	 */
	public Instrument getInstrument() {
		return instrument;
	}

	/** Specify which instrument this music job will use.
	*/
	public void setInstrument( Instrument inst ) {
		instrument = inst;
	}

	/** Print the jobs parameters */
	public void print()
	{
		String s = "";

		s += getName() + "\n";
		s += decodedStrings[2] + timeStretchFactor + decodedStrings[6];
		
		s += decodedStrings[13] + transposition + "\n";
		s += decodedStrings[14] + repeats + "\n";
		s += decodedStrings[17] + startDelay + decodedStrings[6];
		s += decodedStrings[4] + repeatPause + decodedStrings[6];
		s += decodedStrings[11] + stopDelay + "\n";
		JMSL.out.println( s );
	}



	/** add indentation according to hierarchical level of the object.
	*/
	public void printHierarchy( int indent )
	{
		boolean flag = ParallelCollection.isActive();
		boolean first = !flag;
		for( int i=0; first || i<indent; i++ ) {
			first = false;
			JMSL.out.print( decodedStrings[7] );
		}
		JMSL.out.println( getName() );
	}
	
	public void printHierarchy()
	{
		printHierarchy( 0 );
	}

/**
 * @return Vector of PlayLurkers that listen to the playEvents of this composable.
 */
	public Vector getPlayLurkers() {
		return playLurkers;
	}

	public void addPlayLurker( PlayLurker lurker ) {
		if( !playLurkers.contains(lurker)) playLurkers.addElement( lurker );
	}

	public void removePlayLurker( PlayLurker playable ) {
		playLurkers.removeElement( playable );
	}

	public void removeAllPlayLurkers() {
		playLurkers.removeAllElements();
	}

	/** Tell the PlayLurkers that child is being played at time. */
	void notifyPlayLurkers( double time, Composable child ) {
		int index = indexOf( child );
		for( Enumeration e = playLurkers.elements(); e.hasMoreElements(); )
			((PlayLurker) e.nextElement()).notifyPlayLurker( time, this, index );
	}


	public static void main( String args[] )
	{
		MusicJob job = new DefaultMusicJob();
		job.setRepeats(4);
		job.launch(JMSL.now());
	}
	 /**
	 * @return the dataTranslator
	 */
	public DataTranslator getDataTranslator() {
		return dataTranslator;
	}

	/**
	 * @param dataTranslator the dataTranslator to set
	 */
	public void setDataTranslator(DataTranslator dataTranslator) {
		this.dataTranslator = dataTranslator;
	}
	private static boolean enabled;
	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isDisabled() {
		return !(isEnabled());
	}

	public static boolean isFlagged() {
		return isDisabled();
	}

	private static int guardValue;
	public static int getGuardValue() {
		return guardValue;
	}

	public static void setGuardValue(int value) {
		guardValue = value;
	}

	private static int jobFlag;
	public static void setJobFlag(int flag) {
		jobFlag = flag;
	}

	public static int getJobCode() {
		return jobFlag;
	}

	public static boolean isJobFlagSet() {
		return jobFlag != 0;
	}

	private static boolean initialized;
	public static void setInitialized(boolean state) {
		initialized = state;
	}

	public static boolean isInitialized() {
		return initialized;
	}

    // Strings used by this class.
    private static final String[] decodedStrings;

    // Decode the string table of this class, stored in two encoded parts.
    static {
        String [] strings = new String[18];
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char mask = 8;
        MusicJob.setEnabled(true);
        int base = 99;
        boolean secondPart = false;
        int i = -1;
        while (encodedLength > 0) {
            i++;
            char[] working = encoded.substring(i, i + mask).toCharArray();
            int k = 0;
            do {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 44;
                        break;
                    case 1:
                        key = 20;
                        break;
                    case 2:
                        key = 98;
                        break;
                    case 3:
                        key = 51;
                        break;
                    case 4:
                        key = 45;
                        break;
                    case 5:
                        key = 7;
                        break;
                    default:
                        key = 37;
                        break;
                }
                working[k] = (char) (working[k] ^ (base ^ key));
                k++;
            } while (k < working.length);
            strings[index++] = new String(working).intern();
            i += mask;
            if (i < encodedLength) {
                mask = encoded.charAt(i);
            } else if (!secondPart) {
                secondPart = true;
                encoded = "";
                encodedLength = encoded.length();
                mask = 6;
                i = -1;
                base = 51;
            } else {
                break;
            }
        }
        decodedStrings = strings;
        MusicJob.instanceCount = 0;
    }

}
