package com.softsynth.jmsl;

import java.util.NoSuchElementException;

/** A queue of Composables.
  * Each repeat plays the first Composable in the queue and then removes it,
  * unless it is the only one left, which then stays in the queue.
  * If the queue is empty, finish() is called.
  * @see     Composable
  * @see     SequentialCollection
  * @see     ParallelCollection
  */
public class QueueCollection extends ParallelCollection {
	static int instanceCount;
	private static final String[] messages;
	static {
		// decode the string table: two blocks of length-prefixed chunks
		String[] decoded = new String[11];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0005';
		int pos = -1;
		while (dataLength > 0) {
			pos++;
			decoded[count++] = decode(data.substring(pos, pos + chunkLength), 42);
			if ((pos += chunkLength) >= dataLength) {
				break;
			}
			chunkLength = data.charAt(pos);
		}
		data = "";
		dataLength = data.length();
		chunkLength = '\n';
		pos = -1;
		while (dataLength > 0) {
			pos++;
			decoded[count++] = decode(data.substring(pos, pos + chunkLength), 3);
			if ((pos += chunkLength) >= dataLength) {
				break;
			}
			chunkLength = data.charAt(pos);
		}
		messages = decoded;
		instanceCount = 1;
	}
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int j = 0;
		do {
			int mask;
			switch (j % 7) {
			case 0:
				mask = 20;
				break;
			case 1:
				mask = 119;
				break;
			case 2:
				mask = 52;
				break;
			case 3:
				mask = 92;
				break;
			case 4:
				mask = 101;
				break;
			case 5:
				mask = 73;
				break;
			default:
				mask = 6;
				break;
			}
			chars[j] = (char) (chars[j] ^ (key ^ mask));
			j++;
		} while (j < chars.length);
		return new String(chars).intern();
	}
	public QueueCollection() {
		super();
		name = messages[3]+instanceCount++;
	}
	public QueueCollection(Composable c0) {
		this();
		add(c0);
	}
	public QueueCollection(Composable c0, Composable c1) {
		this(c0);
		add(c1);
	}
	public QueueCollection(Composable c0, Composable c1, Composable c2) {
		this(c0,c1);
		add(c2);
	}
	public QueueCollection(Composable c0, Composable c1, Composable c2,
Composable c3) {
		this(c0,c1,c2);
		add(c3);
	}
	public double internalRepeat(double t) throws InterruptedException {
		boolean flag22 = ParallelCollection.getFlag();
		Composable d = null;
		try {
			d = (Composable) children.firstElement();
		}
		catch(NoSuchElementException ex) {
			d = (Composable) null;
		}
			if (d == null) {
			finish();
if (!flag22) return t;
			}
			notifyPlayLurkers(t,d);
		t = d.play(t,this);
		// the last Composable stays in the queue
		if(children.size() > 1) children.removeElement(d);
		if(JMSL.verbosity >= 2) JMSL.out.println(getName() + messages[6] + d.getName() + messages[5] + JMSL.doubleToString(t,3));
		return t;
	}
	public static void main(String argv[]) {
		MusicJob job1 = new MusicJob();
		job1.setRepeatPause(0.5);
		job1.setRepeats(5);
		job1.addStartPlayable( new MessagePrinter(messages[1]));
		job1.addRepeatPlayable( new MessagePrinter(messages[4]));
		job1.addStopPlayable( new MessagePrinter(messages[0]));
		
		MusicJob job2 = new MusicJob();
		job2.setRepeatPause(1.0);;
		job2.setRepeats(2);
		job2.addStartPlayable( new MessagePrinter(messages[9]));
		job2.addRepeatPlayable( new MessagePrinter(messages[2]));
		job2.addStopPlayable( new MessagePrinter(messages[8]));

	JMSLRandom.randomize();

		QueueCollection queue = new QueueCollection(job1,job2,job1);

		queue.addStartPlayable( new MessagePrinter(messages[9]));
		queue.addRepeatPlayable( new MessagePrinter(messages[2]));
		queue.addStopPlayable( new MessagePrinter(messages[8]));
		queue.addPlayLurker(new ZoomJob());

		queue.setRepeats(Integer.MAX_VALUE);
		queue.launch(JMSL.now());
		try {
			System.out.println(messages[10]);

			Thread.sleep(10*1000);
		} catch (InterruptedException ex) {
			System.err.println(ex);
		}

		System.out.println(messages[7]);
		queue.add(job2);
		queue.add(null);
	}
}
