package melnovex;

/**
 * Linear time-invariant filter whose difference equation has only a few non-zero terms:
 * y[n] = sum of inCoefs[j] * x[n - inDelays[j]] + sum of outCoefs[j] * y[n - outDelays[j]].
 * Output delays must be at least 1.
 */
public class SparseLTIFilter extends Filter {

	int[] inDelays = {0};
	double[] inCoefs = {1.0};
	int[] outDelays = {};
	double[] outCoefs = {};

	// circular histories of input and output, long enough for the largest delay
	double[] xHistory = new double[1];
	double[] yHistory = new double[1];
	int pos;

	public void setData(int[] inDelays, double[] inCoefs, int[] outDelays, double[] outCoefs) {
		this.inDelays = inDelays;
		this.inCoefs = inCoefs;
		this.outDelays = outDelays;
		this.outCoefs = outCoefs;
		int max = 0;
		for (int i = 0; i < inDelays.length; i++) max = Math.max(max, inDelays[i]);
		for (int i = 0; i < outDelays.length; i++) max = Math.max(max, outDelays[i]);
		xHistory = new double[max + 1];
		yHistory = new double[max + 1];
		pos = 0;
	}

	public double getValue(double x) {
		int len = xHistory.length;
		xHistory[pos] = x;
		double y = 0;
		for (int i = 0; i < inDelays.length; i++)
			y += inCoefs[i] * xHistory[(pos - inDelays[i] + len) % len];
		for (int i = 0; i < outDelays.length; i++)
			y += outCoefs[i] * yHistory[(pos - outDelays[i] + len) % len];
		yHistory[pos] = y;
		pos = (pos + 1) % len;
		return y;
	}
}
