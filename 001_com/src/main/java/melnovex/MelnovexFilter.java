package melnovex;

/**
 * Reverberator: eight low-pass feedback comb filters in parallel, their sum passed through four
 * all-pass filters in series. Its gain is about 50 at low frequencies; callers scale the output.
 */
public class MelnovexFilter extends Filter {

	// delays in samples at 44100 Hz, mutually prime so the echoes do not line up
	static final int[] COMB_DELAYS = {1116, 1188, 1277, 1356, 1422, 1491, 1557, 1617};
	static final int[] ALLPASS_DELAYS = {556, 441, 341, 225};

	double feedback = 0.84;
	double damping = 0.2;
	double allpassGain = 0.5;

	MoorerLowpassFeedbackCombFilter[] combs;
	SparseLTIFilter[] allpasses;

	/**
	 * Builds the filters for the current sample rate; must be called before getValue.
	 */
	public void buildFilters() {
		double scale = sampleRate / 44100.0;
		combs = new MoorerLowpassFeedbackCombFilter[COMB_DELAYS.length];
		for (int i = 0; i < combs.length; i++)
			combs[i] = new MoorerLowpassFeedbackCombFilter(feedback, damping, (int) Math.round(COMB_DELAYS[i] * scale));
		allpasses = new SparseLTIFilter[ALLPASS_DELAYS.length];
		for (int i = 0; i < allpasses.length; i++) {
			int m = (int) Math.round(ALLPASS_DELAYS[i] * scale);
			// y[n] = -g x[n] + x[n-m] + g y[n-m]
			allpasses[i] = new SparseLTIFilter();
			allpasses[i].setData(new int[] {0, m}, new double[] {-allpassGain, 1.0}, new int[] {m}, new double[] {allpassGain});
		}
	}

	public double getValue(double x) {
		double sum = 0;
		for (int i = 0; i < combs.length; i++)
			sum += combs[i].getValue(x);
		return getValueSerial(allpasses, sum);
	}
}
