package com.softsynth.jmsl;

import java.util.Enumeration;

/** Players inherit behavior like SequentialCollections, but can produce their
  * own stochastic elements.
  * Without a Behavior, a Player plays its MusicShapes in order.  With a Behavior,
  * the Behavior chooses the next MusicShape, for example to produce a random walk
  * on a set of MusicShapes.
  * A Player plays the MusicShapes on its Instrument.  If the Instrument has a
  * DimensionNameSpace, the events are translated with a DimensionNameSpaceTranslator.
  * This allows MusicShapes with arbitrary DimensionNameSpaces to be played on an
  * Instrument.  It is only necessary to specify the <b>invariants</b> shared by the
  * MusicShapes, not the exact order of their <b>dimensions</b>.
  * <P>
  * @see    Behavior
  * @see    DimensionNameSpaceTranslator
  */
public class Player extends SequentialCollection    {
	private static int instanceCount;
	private static final String[] messages;
	static {
		// decode the string table: two blocks of length-prefixed chunks
		String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0007';
		int pos = -1;
		while (dataLength > 0) {
			pos++;
			decoded[count++] = decode(data.substring(pos, pos + chunkLength), 111);
			if ((pos += chunkLength) >= dataLength) {
				break;
			}
			chunkLength = data.charAt(pos);
		}
		data = "";
		dataLength = data.length();
		chunkLength = '\u0007';
		pos = -1;
		while (dataLength > 0) {
			pos++;
			decoded[count++] = decode(data.substring(pos, pos + chunkLength), 31);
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
				mask = 37;
				break;
			case 1:
				mask = 118;
				break;
			case 2:
				mask = 75;
				break;
			case 3:
				mask = 108;
				break;
			case 4:
				mask = 89;
				break;
			case 5:
				mask = 63;
				break;
			default:
				mask = 19;
				break;
			}
			chars[j] = (char) (chars[j] ^ (key ^ mask));
			j++;
		} while (j < chars.length);
		return new String(chars).intern();
	}
	private double playShape(double when, MusicShape shape) throws InterruptedException {
		boolean flag = ParallelCollection.checkFlag();
		if(getInstrument() != null) {
			double strans = timeStretch();
			double[] arb;
			Enumeration ee = shape.elements();
			// with the flag cleared, each loop runs its first pass without checking its condition
			for (boolean check = flag; !check || ee.hasMoreElements(); check = true) {
				if (finished && flag) {
					return when;
				}
				double[] rawEvent = (double[]) ee.nextElement();
				// Run playlurkers here if there is an instrument
				Enumeration peek = shape.getPlayLurkers().elements();
				for (boolean checkLurkers = flag; !checkLurkers || peek.hasMoreElements(); checkLurkers = true) {
					PlayLurker lurker = (PlayLurker) peek.nextElement();
					int index = indexOf(rawEvent);
					lurker.notifyPlayLurker(when, this, index);
				}

				if(getInstrument().getDimensionNameSpace() != null)  {
					DimensionNameSpaceTranslator trans = new DimensionNameSpaceTranslator();
					trans.setSourceDimensionNameSpace(shape);
					trans.setDestinationDimensionNameSpace(getInstrument().getDimensionNameSpace());
					arb = new double[instrument.getDimensionNameSpace().dimension()];
					// add invariants
					if(shape.usesStandardInvariants()) {
						int i = 0;
						for (boolean checkIndex = flag; !checkIndex || i < 4; checkIndex = true) {
							trans.addInvariant(i);
							i++;
						}
					}
					rawEvent = trans.translate(rawEvent,arb);
				}
				when = getInstrument().play(when,strans,rawEvent);
				JMSL.sleepUntil(when);
			}
			return when;
		}
		else {
			return when;
		}
	}
	public Player(Instrument inst) {
		super();
		name = messages[0]+instanceCount++;
		setInstrument(inst);
	}
	public Player() {
		this((Instrument) new InstrumentAdapter());
	}
	public double start(double now) throws InterruptedException {
		if(getInstrument() != null) {
			return getInstrument().open(now);
		}
		else {
			return now;
		}
	}
	public double stop(double now) throws InterruptedException {
		if(getInstrument() != null) {
			return getInstrument().close(now);
		}
		else {
			return now;
		}
	}
	public double internalRepeat(double now) throws InterruptedException {
		MusicShape shape;
		if(getBehavior() == null) {
			for (Enumeration e = elements(); e.hasMoreElements() ; ) {
				shape = (MusicShape) e.nextElement();
				now = playShape(now,shape);
				if(JMSL.verbosity >= 2) JMSL.out.println(getName() + messages[4] + shape.getName() + messages[2] + JMSL.doubleToString(now,3));
			}
		}
		else {
			shape = (MusicShape) behavior.choose(this);
			now = playShape(now,shape);
			if(JMSL.verbosity >= 2) JMSL.out.println(getName() + messages[3]+ shape.getName() + messages[1] + JMSL.doubleToString(now,3));
		}
		return now;
	}
	public static void main(String argv[]) {
		MusicShape shape0 = new MusicShape(4);
		shape0.add(1.0,10.0,20.0,30.0);
		shape0.add(1.0,11.0,20.0,30.0);

		MusicShape shape1 = new MusicShape(4);
		shape1.add(0.5,100.0,20.0,30.0);
		shape1.add(0.5,101.0,20.0,30.0);
		shape1.add(0.5,102.0,20.0,30.0);
		shape1.add(0.5,103.0,20.0,30.0);

		Player player = new Player();
		player.add(shape0);
		player.add(shape1);
		player.setRepeats(10);
		boolean flag22 = ParallelCollection.getFlag();
		player.addRepeatPlayable( new MessagePrinter(messages[5]));
		Behavior beh = new UniformRandomBehavior();
		player.setBehavior(beh);

		Player player2 = new Player();
		player2.add(shape0);
		player2.add(shape1);
		player2.setRepeats(5);
		player2.addRepeatPlayable( new MessagePrinter(messages[6]));

		player.launch(JMSL.now());
		player2.launch(JMSL.now());
		player.finishAll();


	if(flag22) MusicJob.setEnabled(MusicJob.isDisabled());
	}
}
