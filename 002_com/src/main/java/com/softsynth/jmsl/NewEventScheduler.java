/*
 * Runs a single background thread that plays ScheduledEvent objects when JMSL's real-time clock
 * reaches each one's play time, plus a few self-tests that post events and check when they fired.
 * post keeps eventQueue sorted by play time. run waits on that same queue's monitor until the head
 * event is due, then removes and plays it. post wakes the thread whenever a new event becomes the
 * head. Logging is opt-in through the static log flag: post writes its own duration into a small
 * ring of lines, and the ring is flushed to evLog whenever it fills.
 */
package com.softsynth.jmsl;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

public class NewEventScheduler implements Runnable
{

	private boolean stopped = false;
	private Thread thread;
	public static PrintWriter evLog;
	static String[] logLines;
	static int logIndex;
	public static boolean log;
	/**
	 * Kept in ascending play-time order by post; its monitor is the lock and wait/notify object
	 * shared by run and post.
	 */
	private LinkedList eventQueue;

	public NewEventScheduler()
	{
		super();

		eventQueue = new LinkedList();
		thread = new Thread(this);
		// log must already be true when the constructor runs, as main arranges, or evLog is never
		// opened.
		if (log)
		{
			try
			{
				evLog = new PrintWriter(new FileOutputStream(messages[21]), true);
			}
			catch (IOException ex)
			{
				System.out.println(messages[24] + ex);
			}
		}
	}

	/**
	 * Thread.start may be called only once per thread, so a second call throws
	 * IllegalThreadStateException.
	 */
	public synchronized void start()
	{
		stopped = false;
		thread.start();
	}

	/**
	 * Sets stopped before interrupting so the woken run loop sees the flag on its next pass, then
	 * waits up to one second for it to exit. The thread reference is dropped, so start cannot be
	 * used again on this instance.
	 */
	public synchronized void stop()
	{
		stopped = true;
		try
		{
			thread.interrupt();
			thread.join(1 * 1000);
		}
		catch (InterruptedException ex)
		{
			System.err.println(messages[12] + ex);
		}
		thread = null;
	}

	// Thread loop.
	public void run()
	{
		// An InterruptedException from either wait is caught inside the loop, so the loop goes
		// round again and reaches the stopped check.
		while (true)
		{
			if (stopped)
				return;
			try
			{
				synchronized(eventQueue)
				{
					if (eventQueue.size() == 0)
					{
						System.out.println(messages[11]);
						// Woken by notifyQueue; the size is tested again below because the wait
						// can also end through an interrupt.
						eventQueue.wait();
						System.out.println(messages[32]);
					}

					if (eventQueue.size() > 0)
					{
						ScheduledEvent event;

						event = (ScheduledEvent) eventQueue.firstElement();

						// Events are played while the queue lock is held, so post blocks until
						// play returns.
						if (JMSL.realTime() >= event.getPlayTime())
						{
							removeEvent(event);
							event.play();
						}
						else
						{
							long delayMillis;
							// Example: head due at 2.5 s with the clock at 2.0 s gives 500 ms. An
							// earlier event posted meanwhile ends this wait early through
							// notifyQueue, and the loop then re-reads the head.
							delayMillis = (long) ((event.getPlayTime() - JMSL.clock.realTime()) * 1000.0);
							System.out.println(messages[2] + delayMillis);
							/* wait(0) would block until notified, so wait at least one millisecond. */
							eventQueue.wait(Math.max(delayMillis, 1L));
							System.out.println(messages[18] + delayMillis);
						}
					}
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	synchronized void removeEvent(ScheduledEvent event)
	{
		double startTime;
		startTime = JMSL.realTime();

		eventQueue.removeElement(event);

		double duration;
		duration = JMSL.realTime() - startTime;
		// Reports removals that take longer than 0.1 seconds.
		if (duration > 0.1)
		{
			System.out.println(messages[36] + duration + messages[29] + JMSL.realTime());
		}
	}

	public void post(ScheduledEvent event)
	{
		synchronized(eventQueue)
		{
			double startTime = JMSL.realTime();
			boolean placed = false;
			boolean wasEmpty = false;
			// Scans from the tail, since new events usually belong near the end. Using >= puts an
			// event after any existing ones with an equal time, so ties play in posting order.
			int i = eventQueue.size() - 1;
			double playTime = event.getPlayTime();
			while (true)
			{
				if ((i == -1) || (playTime >= ((ScheduledEvent) eventQueue.elementAt(i)).getPlayTime()))
				{
					eventQueue.addElement(event);
					placed = true;
					wasEmpty = (i == -1);
					break;
				}
				i--;
				if (i < 0)
					break;
				else if (playTime >= ((ScheduledEvent) eventQueue.elementAt(i)).getPlayTime())
				{
					// Example: queue times 1, 3, 5 and new time 4. The check fails at index 2,
					// passes at index 1, and the event is inserted at index 2, giving 1, 3, 4, 5.
					eventQueue.insertElementAt(event, i + 1);
					placed = true;
					break;
				}
			}
			// Nothing in the queue plays no later than the new event, so it becomes the new head.
			// It is flagged so the sleeping thread recomputes its delay.
			if (!placed)
			{
				eventQueue.insertElementAt(event, 0);
				wasEmpty = true;
			}

			if (wasEmpty)
				notifyQueue();

			double endTime = JMSL.realTime();
			if (log)
			{
				logLines[logIndex++] = messages[3] + (endTime - startTime);
				// Example: the 20th post leaves logIndex at 20. That is a multiple of the ring
				// length, so all 20 lines are written and the index restarts at 0.
				if ((logIndex % logLines.length) == 0)
				{
					logIndex = 0;
					for (int j = 0; j < logLines.length; j++)
					{
						evLog.println(logLines[j]);
					}
				}
			}
		}
	}

	private void notifyQueue()
	{
		eventQueue.notifyAll();
	}

	public void printTimes()
	{
		Enumeration enumeration = eventQueue.elements();
		while (enumeration.hasMoreElements())
		{
			ScheduledEvent event;
			event = (ScheduledEvent) enumeration.nextElement();
			JMSL.out.println("" + event.getPlayTime());
		}
	}

	/* For debugging and testing. */
	double[] stamps;
	double[] amounts;

	int count = 0;

	/**
	 * Stores the time at which it was called next to the expected time, at slot count. The stamps
	 * and amounts arrays must be allocated by a test first.
	 */
	synchronized void recordTime(double time)
	{
		System.out.println(time + messages[10] + count);
		stamps[count] = JMSL.realTime();
		amounts[count] = time;
		count++;
	}

	public int runLoadTest()
	{
		// Error bits in the result: 0x02 means fewer or more records than posted events, 4 early,
		// 8 late, 16 out of order.
		double testTime = 0.0;
		int earlyErrors = 0;
		int lateErrors = 0;
		int ordinalErrors = 0;
		int missingErrors = 0;
		int errors = 0;
		int totalEvents = 100;

		stamps = new double[totalEvents];
		amounts = new double[totalEvents];
		count = 0;

		JMSL.clock.setAdvance(0.0);
		start();

		System.out.println(messages[6]);

		for (int seqCount = 0; seqCount < totalEvents; seqCount++)
		{

			testTime = JMSL.realTime();

			ExitWindowListener listener;
			// Each event's time is the current clock plus JMSLRandom.choose(3.0). Occasional
			// sleeps below make posting irregular.
			listener = new ExitWindowListener(this, testTime + JMSLRandom.choose(3.0));
			post(listener);
			/* Slow us down occasionally. */
			if (JMSLRandom.choose(4) == 0)
			{
				try
				{
					JMSL.sleepUntil(testTime + JMSLRandom.choose(.2));
				}
				catch (InterruptedException e)
				{
					System.err.println(e);
				}
			}
		}
		System.out.println(messages[31]);
		double testDuration = 3.0;
		// Waits 3 seconds past the last posting time before checking the records.
		double endTime = testTime + testDuration;
		/* Allow time for queue to completely empty. */
		System.out.println(messages[14] + JMSL.realTime());
		System.out.println(messages[28] + endTime);
		try
		{
			JMSL.sleepUntil(endTime);
		}
		catch (InterruptedException e)
		{
			System.err.println(e);
		}
		System.out.println(messages[35] + JMSL.realTime());

		if (count != totalEvents)
		{
			System.out.println(messages[26] + missingErrors + messages[20]);
			errors |= 0x02;
		}

		double lastTime = 0.0;

		for (int j = 0; j < count; j++)
		{
			double stamp = stamps[j];
			double amount = amounts[j];
			// An expected time below the previous record's means the events played out of order.
			if (amount < lastTime)
				ordinalErrors += 1;
			if (stamp < amount)
				earlyErrors += 1;
			// Example: expected 5.0 and recorded 5.15 gives 5.05 > 5.0, which counts as late. A
			// record at 5.08 would pass.
			if (stamp - 0.1 > amount)
			{ /* Tolerate up to 0.1 seconds of lateness. */
				System.err.println(messages[7] + j + messages[33] + amount + messages[8] + stamp);
				lateErrors += 1;
			}
			lastTime = amount;
		}

		if (earlyErrors > 0)
		{
			System.out.println(messages[15] + earlyErrors + messages[34]);
			errors |= 4;
		}
		if (lateErrors > 0)
		{
			System.out.println(messages[30] + lateErrors + messages[22]);
			errors |= 8;
		}
		if (ordinalErrors > 0)
		{
			System.out.println(messages[30] + ordinalErrors + messages[9]);
			errors |= 16;
		}

		if ((earlyErrors == 0) && (lateErrors == 0) && (ordinalErrors == 0))
		{
			System.out.println(messages[16]);
		}
		System.out.println(messages[4]);

		return errors;
	}

	public int runSequentialTest()
	{
		int seqCount;

		int totalEvents = 10;
		stamps = new double[totalEvents];
		amounts = new double[totalEvents];
		count = 0;
		JMSL.clock.setAdvance(0);
		start();
		System.out.println(messages[37]);
		for (seqCount = 0; seqCount < totalEvents; seqCount++)
		{
			double testTime = JMSL.realTime();
			testTime += seqCount;
			ExitWindowListener listener;
			listener = new ExitWindowListener(this, testTime);
			System.out.println(messages[27] + testTime);
			post(listener);
		}
		return -1;
	}

	public int runOffsetTest()
	{
		int seqCount;

		int totalEvents = 10;
		stamps = new double[totalEvents];
		amounts = new double[totalEvents];
		count = 0;
		JMSL.clock.setAdvance(0);
		start();
		System.out.println(messages[37]);
		for (seqCount = 0; seqCount < totalEvents; seqCount++)
		{
			double testTime = JMSL.realTime();
			// Times go from now+12 down to now+3, so each new event sorts ahead of all the others.
			// Every post after the first therefore reaches the insert-at-head branch.
			testTime += 12.0;
			testTime -= seqCount;
			ExitWindowListener listener;
			listener = new ExitWindowListener(this, testTime);
			System.out.println(messages[17] + testTime);
			post(listener);
		}
		return -1;
	}

	public int runDelayedTest()
	{
		int seqCount;

		int totalEvents = 10;
		stamps = new double[totalEvents];
		amounts = new double[totalEvents];
		count = 0;
		JMSL.clock.setAdvance(0);
		start();
		System.out.println(messages[37]);
		for (seqCount = 0; seqCount < totalEvents; seqCount++)
		{
			double testTime = JMSL.realTime();
			testTime += 12.0;
			testTime -= seqCount;
			ExitWindowListener listener;
			listener = new ExitWindowListener(this, testTime);
			System.out.println(messages[17] + testTime);
			post(listener);
		}

		try
		{
			// After about 4.5 seconds, one more event is posted at now+2. It lands in the middle
			// of the events still waiting rather than at either end.
			Thread.sleep(4531);
			double testTime = JMSL.realTime();
			testTime += 2;
			ExitWindowListener listener;
			listener = new ExitWindowListener(this, testTime);
			System.out.println(messages[19] + testTime);
			post(listener);
			Thread.sleep(5000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		return -1;
	}

	public static int runDemo()
	{
		NewEventScheduler eventScheduler;
		int result;

		eventScheduler = new NewEventScheduler();

		result = eventScheduler.runDelayedTest();

		return result;
	}

	public void testDebug()
	{
		double startTime;
		int totalEvents = 5;
		long startMillis;

		startTime = JMSL.realTime();
		start();

		startMillis = System.currentTimeMillis();

		for (int seqCount = 0; seqCount < totalEvents; seqCount++)
		{
			LurkerEvent ev = new LurkerEvent(seqCount);
			ev.setPlayTime(startTime + 2.0 + JMSLRandom.choose(10.0));
			post(ev);
		}
		// Elapsed posting time in seconds. The rates printed below are derived from this value and
		// totalEvents.
		double endTime = (System.currentTimeMillis() - startMillis) / 1000.0;
		System.out.println(totalEvents + messages[23] + endTime + messages[5]);
		System.out.println(messages[25] + (totalEvents / endTime) + messages[13]);
		System.out.println(messages[1] + (endTime / totalEvents) + messages[0]);

		try
		{
			Thread.sleep(30000);
		}
		catch (InterruptedException e)
		{
			System.err.println(e);
		}

		return;
	}

	public static void main(String args[])
	{
		// Set before runDemo constructs the scheduler, so its constructor opens evLog.
		log = true;
		runDemo();
	}

	private static final String[] messages;
	/**
	 * Fills messages from encoded text in two blocks, each with its own key. Each character is
	 * XORed with the key combined with one of seven masks cycling by position.
	 */
	static
	{
		String[] ss = new String[38];
		int j = 0;
		String s = "";
		int slen = s.length();
		char ch = '\n';
		int k = -1;
		int key = 121;
		int mode = -1;
		/* Each encoded string is preceded by its length; the first length is given in ch. */
		while (slen > 0)
		{
			k++;
			String s2 = s.substring(k, k + ch);
			char[] ac = s2.toCharArray();
			for (int n = 0; n < ac.length; n++)
			{
				int mask;
				switch (n % 7)
				{
					case 0:
						mask = 86;
						break;
					case 1:
						mask = 47;
						break;
					case 2:
						mask = 33;
						break;
					case 3:
						mask = 76;
						break;
					case 4:
						mask = 103;
						break;
					case 5:
						mask = 104;
						break;
					default:
						mask = 57;
						break;
				}
				ac[n] = (char) (ac[n] ^ (key ^ mask));
			}
			ss[j++] = (new String(ac)).intern();
			k += ch;
			if (k < slen)
			{
				ch = s.charAt(k);
				continue;
			}
			if (mode == 0)
				break;
			/* Continue with the second block of strings. */
			s = "";
			slen = s.length();
			ch = ',';
			k = -1;
			key = 66;
			mode = 0;
		}

		messages = ss;
		// The log ring holds 20 lines, and logging stays off unless log is set before a scheduler
		// is constructed.
		logLines = new String[20];
		logIndex = 0;
		log = false;
	}
}
