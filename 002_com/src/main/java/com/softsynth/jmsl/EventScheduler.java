/*
 * Keeps a queue of ScheduledEvents sorted by play time and plays each one on a background thread
 * once the real-time clock reaches it. Callers hand events to post(), which inserts them in order
 * under the list's monitor and wakes the thread only when the earliest event changes. The run loop
 * sleeps on the same monitor until the head event is due, then removes it and calls its play
 * method. start() must come before posting for events to be played, and stop() ends the loop. The
 * test methods post batches of TestEvents and use recordValue to compare when they played against
 * the times they were scheduled for.
 */
package com.softsynth.jmsl;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

/** Schedule ScheduledEvents for future playing.
*/
public class EventScheduler implements Runnable
{
	/**
	 * Kept in ascending play-time order by post(); equal times keep their posting order. The list
	 * is also the monitor that run() waits on and post() notifies.
	 */
	private LinkedList	events;
	private boolean 	stopRequested = false;
	private Thread 		thread;
	
	/**
	 * Opened by the constructor only when log is true before construction; post() flushes
	 * logBuffer to it.
	 */
	public static PrintWriter evLog;
	static String [] logBuffer;
	static int  logIndex;
	public static boolean log = false;

	/**
	 * Filled in step by recordValue; each test method sizes both arrays before it posts any
	 * events.
	 */
	double	recordedTimes[];
	double	recordedValues[];
	int		recordCount = 0;
	
	
	public EventScheduler( ) {
	
		// Without a license the constructor returns before creating the list and thread, so both
		// stay null.
		if( ! JMSL.isLicensed() ) return;
		
		events = new LinkedList();
		thread = new Thread(this);
		if( log )
		{
			try {
				evLog = new PrintWriter( new FileOutputStream( messages[2] ), true );
			} catch(IOException e) {
				System.out.println( messages[22] + e );
			}
		}
	}
	
	// ------------------------------------------------------------------------------
	/** Start thread for live playing. */
	public synchronized void start()
	{
		stopRequested = false;
		thread.start();
	}

	// ------------------------------------------------------------------------------
	/** Stop thread from live playing. */
	public synchronized void stop()
	{
		stopRequested = true;
		try
		{
			thread.interrupt();
			// Waits at most one second for run() to notice stopRequested; the interrupt breaks it
			// out of events.wait().
			thread.join(1000);
		}
		catch( InterruptedException e )
		{
			System.err.println( messages[12] + e );
		}
		thread = null;
	}
	
	// --------------------------------------------------------------------------
	public void run()
	{
		while( !stopRequested )
		{
			try
			{
				synchronized( events )
				{
					// Waits with no timeout when the list is empty; post() notifies on the first
					// insertion, and a spurious wake is harmless because size is checked again
					// below.
					if( events.size() == 0)
					{
						events.wait();
					}
					
					if( events.size() > 0)
					{
						ScheduledEvent check = (ScheduledEvent) events.firstElement();
						if( JMSL.realTime() >= check.getPlayTime() )
						{
							// The head is removed before it plays, so an event that posts new
							// events from play() never sees itself still at the front.
							removeEvent( check );
							check.play();
						}
						else
						{
							// Converts the seconds until the head is due into milliseconds, e.g. a
							// play time 2.5 s ahead waits 2500 ms. A post() that puts an earlier
							// event at the front wakes this wait early, and the loop then rechecks
							// the new head.
							long waitTime = (long) ( (check.getPlayTime() - JMSL.clock.realTime()) * 1000 );
							if( waitTime > 0 ) events.wait( waitTime );
						}
					}
				}
			}
			catch( InterruptedException e ) { /* loop again and check stopRequested */ }
		}
	}

	/**
	 * Also locks this scheduler, while run() calls it already holding the events lock; prints a
	 * timing note if the removal took over 0.1 s.
	 */
	synchronized void removeEvent( ScheduledEvent event )
	{
		double before = JMSL.realTime();
		events.removeElement(event);
		double after = JMSL.realTime();
		double delt = after - before;
		if( delt > 0.1) System.out.println( messages[23] + delt + messages[20] + JMSL.realTime() );
	}

	public void post( ScheduledEvent event )
	{
		boolean more;
		synchronized( events )
		{
			double before = JMSL.realTime();
			// Scans backward from the tail, since new events are usually later than those already
			// queued. Example: times [1, 3, 5] and a new event at 4: 4 < 5, then 4 >= 3, so it
			// goes in at index 2.
			int cursor = events.size()-1;
			double time = (event).getPlayTime();
			boolean inserted = false, wake = false;
			more = (cursor==-1) || (time>=((ScheduledEvent)events.elementAt(cursor)).getPlayTime());
			if( more )
			{
				events.addElement( event );
				inserted = true;
				// An append only changes the head when the list was empty, so only then does the
				// waiting thread need to wake.
				wake = (cursor == -1); // Was the list empty?
			}
			else
			{
				do
				{
					if( --cursor<0 ) break;
					more = time>=((ScheduledEvent)events.elementAt(cursor)).getPlayTime();
					if( more )
					{
						events.insertElementAt( event, cursor+1 );
						inserted = true;
						wake = false; // Did not insert at end of list.
						break;
					}
				} while( true );
			}
			
			// No queued event is at or before the new time, e.g. 0.5 into [1, 3, 5], so it becomes
			// the new head and the wait in run() must be cut short.
			if( !inserted )
			{
				events.insertElementAt( event, 0 );
				wake = true; // inserted at beginning of list
			}
			if( wake )
			{
				wakeWaiters();
			}
			double after = JMSL.realTime();
			if( log )
			{
				// Records how long the insertion took; each time the index reaches a multiple of
				// the buffer length it resets to 0 and all 20 entries are written to evLog.
				logBuffer[ logIndex++ ] = messages[27] + (after-before);
				if( (logIndex % logBuffer.length) == 0 )
				{
					logIndex = 0; // wrap cursor
					for( int i=0; i<logBuffer.length; i++ )
					{
						evLog.println( logBuffer[i] );
					}
				}
			}
		}
	}
	
	private void wakeWaiters()
	{
		events.notifyAll();
	}

	/** Print the play time of each scheduled event. */
	public void printTimes()
	{
		ScheduledEvent event;
		for(  Enumeration e = events.elements(); e.hasMoreElements() ; )
	    {
			event = (ScheduledEvent)e.nextElement();
	    	JMSL.out.println( ""+event.getPlayTime() );
	    }
	}

//=====================================================================
// Test methods follow

	synchronized void recordValue( double value )
	{
		// Throws ArrayIndexOutOfBoundsException once more values arrive than the test arrays were
		// sized for.
		System.out.println( ""+value+messages[10]+recordCount );
		recordedTimes[recordCount]= JMSL.realTime();
		recordedValues[recordCount]= value;
		recordCount++;
	}
	
	static final double kRandomDelay = 3.0;
	
	/**
	 * Returns a bit mask: 2 if fewer or more than 100 events played, 4 if any played early, 8 if
	 * any played over 0.1 s late, 16 if any played out of order; 0 means every check passed.
	 */
	public int runRandomTest()
	{
		double lastTime = 0.0;
		int err = 0;
		int tooEarly = 0;
		int tooLate = 0;
		int orderErrors = 0;


		recordedTimes = new double[100];
		recordedValues = new double[100];
		recordCount = 0;
		JMSL.clock.setAdvance( 0.0 );

		start();
		System.out.println( messages[7] );
		
		for( int i=0; i<100; i++ )
		{
			lastTime = JMSL.realTime();
			// Each event is scheduled up to kRandomDelay seconds after the current time; when
			// choose(4) returns 0 the loop also sleeps briefly, so later posts land between,
			// before or after earlier ones.
			double newTime = lastTime + JMSLRandom.choose( kRandomDelay );
			TestEvent event = new TestEvent( this, newTime );
			post( event );
			if( JMSLRandom.choose(4) == 0 )
			{
				try
				{
					JMSL.sleepUntil( lastTime + JMSLRandom.choose(0.2) );
				}
				catch( InterruptedException e ){ System.err.println( e ); }
			}
		}

		System.out.println( messages[0] );
		// Sleeps until kRandomDelay past the last posting time, by which point every event should
		// have been played.
		double fastForward = lastTime + kRandomDelay;
		System.out.println( messages[26] + JMSL.realTime() );
		System.out.println( messages[25]+ fastForward );
		try
		{
			JMSL.sleepUntil( fastForward );
		}
		catch( InterruptedException e ){ System.err.println( e ); }

		System.out.println( messages[6] + JMSL.realTime() );

		int countErrors = 0;
		if( recordCount != 100 )
		{
			System.out.println( messages[13]+ countErrors + messages[18] );
			err |= 2;
		}
		
		double lastValue = 0;
		for( int i=0; i<recordCount; i++ )
		{
			double actualTime = recordedTimes[i];
			// The loop treats each recorded value as the time that event asked to play at, and the
			// recorded time as when it actually played.
			double recordedTime = recordedValues[i];
			if( recordedTime < lastValue )
			{
				orderErrors++;
			}
			lastValue = recordedTime;
			if( actualTime < recordedTime )
			{
				tooEarly++;
			}
			else
			if( (actualTime - 0.1) > recordedTime )
			{
				System.err.println( messages[8] + i + messages[16] + recordedTime + messages[1] + actualTime );
				tooLate++;
			}
		}
		
		if( tooEarly > 0 )
		{
			System.out.println( messages[15] + tooEarly + messages[21] );
			err |= 4;
		}
		if( tooLate > 0 )
		{
				System.out.println( messages[14] + tooLate + messages[5] );
				err |= 8;
		}
		if( orderErrors > 0 )
		{
				System.out.println( messages[14] + orderErrors + messages[3] );
				err |= 16;
		}
		if( (tooEarly==0) && (tooLate==0) && (orderErrors==0))
		{
				System.out.println( messages[24] );
		}
		System.out.println( messages[11] );

		return err;
	}

	/** Test scheduler by scheduling events in the future.
	@return -1
	*/
	public int runSequentialTest()
	{
		double actualTime = 0.0;

		int numEvents = 10;
		recordedTimes = new double[numEvents];
		recordedValues = new double[numEvents];
		recordCount = 0;
		JMSL.clock.setAdvance( 0.0 );

		start();
		System.out.println( messages[7] );
		
		for( int i=0; i<numEvents; i++ )
		{
			// Times rise by one second per event, so each post appends to the tail and only the
			// first one wakes the thread.
			actualTime = JMSL.realTime()+ i;
			TestEvent event = new TestEvent( this, actualTime );
			System.out.println( messages[17] + actualTime );
			post( event );
		}
		return -1;
	}

	/** Test scheduler by scheduling events in reverse order in the future.
	@return -1
	*/
	public int runReverseTest()
	{
		double actualTime = 0.0;

		int numEvents = 10;
		recordedTimes = new double[numEvents];
		recordedValues = new double[numEvents];
		recordCount = 0;
		JMSL.clock.setAdvance( 0.0 );

		start();
		System.out.println( messages[7] );
		
		for( int i=0; i<numEvents; i++ )
		{
			// Times fall from now+12 to now+3, so each post inserts at the head and wakes the
			// thread to wait for the new, earlier event.
			actualTime = JMSL.realTime()+ 12.0 - i;
			TestEvent event = new TestEvent( this, actualTime );
			System.out.println( messages[17] + actualTime );
			post( event );
		}
		return -1;
	}

	/** Test scheduler by scheduling events in reverse order in the future,
	then posting one more event after a delay.
	@return -1
	*/
	public int runDelayedTest()
	{
		double actualTime = 0.0;

		int numEvents = 10;
		recordedTimes = new double[numEvents];
		recordedValues = new double[numEvents];
		recordCount = 0;
		JMSL.clock.setAdvance( 0.0 );

		start();
		System.out.println( messages[19] );
		
		for( int i=0; i<numEvents; i++ )
		{
			actualTime = JMSL.realTime()+ 12.0 - i;
			TestEvent event = new TestEvent( this, actualTime );
			System.out.println( messages[4] + actualTime );
			post( event );
		}
		try
		{
			// After 4.531 s the events at now+3 and now+4 have played, so the event posted at
			// about now+6.5 falls between those for now+6 and now+7 and does not wake the thread.
			Thread.sleep(4531);
			
			actualTime = JMSL.realTime()+ 2.0;
			TestEvent event = new TestEvent( this, actualTime );
			System.out.println( messages[9] + actualTime );
			post( event );
			Thread.sleep(5000);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		return -1;
	}

	public static int runDefaultTest()
	{
		EventScheduler sched = new EventScheduler();
		return sched.runDelayedTest();
	}
	
	public static void main( String[] args )
	{
		// Set before the scheduler is built so that its constructor opens evLog, which post()
		// needs once logBuffer fills.
		EventScheduler.log = true;
		EventScheduler.runDefaultTest();
	}

  	private static final String[] messages;

	static
	{
		// Decode the message table: two length-prefixed blocks, each character XOR-masked.
		String[] decoded = new String[28];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		int chunkLength = '.';
		int pos = -1;
		int seed = 77;
		boolean secondBlock = false;
		while( sourceLength > 0 )
		{
			pos++;
			char[] chars = source.substring( pos, pos + chunkLength ).toCharArray();
			for( int k = 0; k < chars.length; k++ )
			{
				int mask;
				switch( k % 7 )
				{
					case 0: mask = 110; break;
					case 1: mask = 28; break;
					case 2: mask = 1; break;
					case 3: mask = 20; break;
					case 4: mask = 20; break;
					case 5: mask = 8; break;
					default: mask = 29; break;
				}
				chars[k] = (char) ( chars[k] ^ ( seed ^ mask ) );
			}
			decoded[ count++ ] = new String( chars ).intern();
			pos += chunkLength;
			if( pos < sourceLength )
			{
				chunkLength = source.charAt( pos );
				continue;
			}
			if( secondBlock ) break;
			source = "";
			sourceLength = "".length();
			chunkLength = 22;
			pos = -1;
			seed = 110;
			secondBlock = true;
		}
		messages = decoded;

	  	// Holds 20 timing entries between flushes to evLog in post().
	  	logBuffer = new String[20];
	}

}
