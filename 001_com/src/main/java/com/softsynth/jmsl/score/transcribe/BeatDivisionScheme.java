package com.softsynth.jmsl.score.transcribe;

/**
* A hypothesis that the data could be (or, could be transcribed as) this time division scheme, ie., duplets, triplets, quarters, etc.
* This is a container for holding properties of the hypothesis.
* @see BeatDivisionList
*/
public class BeatDivisionScheme {
	private int numberOfDivisions;
	private int minRequired;
	private double timeSpan;
	private double minTimeSpan;
	private boolean conformToBeat = false;

	private static String[] messages;

	static {
		messages = new String[] {
			unscramble(""),
			unscramble(""),
			unscramble("")
		};
	}

	/* Message texts are stored scrambled with a repeating five-value XOR key. */
	private static String unscramble(String scrambled) {
		char[] chars = scrambled.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 45;
					break;
				case 1:
					key = 95;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 89;
					break;
				default:
					key = 64;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

/**
* Number of equal parts into which the data is to be divided (i.e., how many 'ticks', subdivisions, etc.) That is, how many notes the data might be transcribed as.
* @param numberOfDivisions
*/
	public void setNumberOfDivisions(int numberOfDivisions) {
		this.numberOfDivisions = numberOfDivisions;
	}

/**
* @see #setNumberOfDivisions(int)
*/
	public int getNumberOfDivisions() {
		return numberOfDivisions;
	}

	public void setConformToBeat(boolean conformToBeat) {
		this.conformToBeat = conformToBeat;
	}

	public boolean getConformToBeat() {
		return conformToBeat;
	}

/**
* The number of beats spanned by the division.
* @param timeSpan
*/
	public void setTimeSpan(double timeSpan) {
		this.timeSpan = timeSpan;
	}

/**
* @see #setTimeSpan(double)
*/
	public double getTimeSpan() {
		return timeSpan;
	}

/**
* The minimum amount of time that the division is allowed to transcribe.
*/
	public void setMinTimeSpan(double minTimeSpan) {
		this.minTimeSpan = minTimeSpan;
	}

/**
* @see #setMinTimeSpan(double)
*/
	public double getMinTimeSpan() {
		return minTimeSpan;
	}

/**
* The minimum number of data points required before the data is allowed to be divided by this scheme. For example, if there are three points in the data then that set of data could be divided into a triplet.
* @param minRequired
*/
	public void setMinRequired(int minRequired) {
		this.minRequired = minRequired;
	}

/**
* @see #setMinRequired(int)
*/
	public int getMinRequired() {
		return minRequired;
	}

	@Override
	public String toString() {
		return (messages[0]+getNumberOfDivisions()+messages[2]+getMinRequired()+messages[1]+getTimeSpan());
	}

/**
* Test drive the class.
*/
	public static void main(String[] args) {
		BeatDivisionScheme e = new BeatDivisionScheme();
		e.setMinRequired(3);
		e.setNumberOfDivisions(3);
		e.setTimeSpan(1.0);
	}
}
