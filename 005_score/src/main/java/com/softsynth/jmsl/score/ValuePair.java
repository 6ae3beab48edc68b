/*
 * Holds an int index together with a double value; getDimension returns that same index.
 */
package com.softsynth.jmsl.score;

/*package scope*/class ValuePair {
	int index;
	double value;

	public ValuePair(int index, double value) {
		this.index = index;
		this.value = value;
	}

	int getIndex() {
		return index;
	}

	int getDimension() {
		return index;
	}

	double getValue() {
		return value;
	}
}
