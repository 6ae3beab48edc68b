/*
 * Evaluates Bessel functions of the first kind. bessj0 and bessj1 use a ratio of polynomials in x²
 * for |x| below 8, and beyond that an asymptotic form with amplitude sqrt(2/(pi·|x|)) and
 * phase-shifted cosine and sine terms. bessj builds any order n from those two results. When |x|
 * exceeds n it recurs upward; otherwise it recurs downward from a higher start order and
 * normalizes the result. main prints a table of the three functions using labels that the static
 * block decodes into the strings array.
 */
package com.softsynth.jmsl.util;

/**
 * Compute Bessel Functions j0, j1, and j.
 * 
 */
public class Bessel {
	/** Compute the Bessel function of order 0 */
	public static double bessj0(double x) {
		double ax, z;
		double xx, y, ans, ans1, ans2;

		// The branch test on |x| < 8 chooses between the rational approximation and the asymptotic
		// form, so accuracy near x = 8 depends on both branches.
		if ((ax = Math.abs(x)) < 8.0) {
			y = x * x;
			ans1 = 57568490574.0 + y
					* (-13362590354.0 + y
							* (651619640.7 + y
									* (-11214424.18 + y
											* (77392.33017 + y * (-184.9052456)))));
			ans2 = 57568490411.0 + y
					* (1029532985.0 + y
							* (9494680.718 + y
									* (59272.64853 + y
											* (267.8532712 + y * 1.0))));
			ans = ans1 / ans2;
		} else {
			// z = 8/ax lies in (0, 1], so the correction polynomials in y = z² stay small.
			z = 8.0 / ax;
			y = z * z;
			xx = ax - 0.785398164;
			ans1 = 1.0 + y
					* (-0.1098628627e-2 + y
							* (0.2734510407e-4 + y
									* (-0.2073370639e-5 + y * 0.2093887211e-6)));
			ans2 = -0.1562499995e-1 + y
					* (0.1430488765e-3 + y
							* (-0.6911147651e-5 + y
									* (0.7621095161e-6 - y * 0.934935152e-7)));
			ans = Math.sqrt(0.636619772 / ax) * (Math.cos(xx) * ans1 - z
					* Math.sin(xx) * ans2);
		}
		return ans;
	}

	/** Compute the Bessel function of order 1 */
	public static double bessj1(double x) {
		double ax, z;
		double xx, y, ans, ans1, ans2;

		if ((ax = Math.abs(x)) < 8.0) {
			y = x * x;
			// The leading factor x makes the small-x result odd in x with no extra sign handling;
			// for example, x = 0 gives 0.
			ans1 = x
					* (72362614232.0 + y
							* (-7895059235.0 + y
									* (242396853.1 + y
											* (-2972611.439 + y
													* (15704.48260 + y
															* (-30.16036606))))));
			ans2 = 144725228442.0 + y
					* (2300535178.0 + y
							* (18583304.74 + y
									* (99447.43394 + y
											* (376.9991397 + y * 1.0))));
			ans = ans1 / ans2;
		} else {
			z = 8.0 / ax;
			y = z * z;
			xx = ax - 2.356194491;
			ans1 = 1.0 + y
					* (0.183105e-2 + y
							* (-0.3516396496e-4 + y
									* (0.2457520174e-5 + y * (-0.240337019e-6))));
			ans2 = 0.04687499995 + y
					* (-0.2002690873e-3 + y
							* (0.8449199096e-5 + y
									* (-0.88228987e-6 + y * 0.105787412e-6)));
			ans = Math.sqrt(0.636619772 / ax) * (Math.cos(xx) * ans1 - z
					* Math.sin(xx) * ans2);
			// The asymptotic branch used |x|, so the sign is restored here because J1 is odd.
			if (x < 0.0)
				ans = -ans;
		}
		return ans;
	}

	private static final String[] strings;

	static {
		String[] decoded = new String[6];
		int count = 0;
		// Two packed blocks; the first entry length of each block is implicit,
		// every later entry is preceded by its length character.
		String packed = "";
		int length = 4;
		int pos = 0;
		while (packed.length() > 0) {
			decoded[count++] = decode(packed.substring(pos, pos + length), 107);
			pos += length;
			if (pos >= packed.length())
				break;
			length = packed.charAt(pos++);
		}
		packed = "";
		length = 3;
		pos = 0;
		while (packed.length() > 0) {
			decoded[count++] = decode(packed.substring(pos, pos + length), 10);
			pos += length;
			if (pos >= packed.length())
				break;
			length = packed.charAt(pos++);
		}
		strings = decoded;
	}

	/** Reverses the position-dependent XOR applied to a stored string. */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int j = 0;
		do {
			int mask;
			switch (j % 7) {
			case 0:
				mask = 93;
				break;
			case 1:
				mask = 18;
				break;
			case 2:
				mask = 107;
				break;
			case 3:
				mask = 33;
				break;
			case 4:
				mask = 64;
				break;
			case 5:
				mask = 125;
				break;
			default:
				mask = 27;
				break;
			}
			chars[j] = (char) (chars[j] ^ (key ^ mask));
			j++;
		} while (j < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Compute the Bessel function of arbitrary order.
	 */
	public static double bessj(int n, double x) {
		final double ACC = 40.0;
		final double BIGNO = 1.0e10;
		final double BIGNI = 1.0e-10;
		double bj, bjm, bjp, sum, tox, ans;
		int j, jsum, m;

		if (n < 2)
			System.out.println(strings[1]);
		if (n == 0)
			return bessj0(x);
		ans = 0.0;
		double ax = Math.abs(x);
		// For n ≥ 1, J_n(0) is 0, and n = 0 has already returned.
		if (ax == 0.0)
			return ans;
		else if (ax > n) {
			// Upward recurrence J_{j+1} = (2j/x)·J_j − J_{j−1} is used only when |x| > n. For
			// example, n = 2 and x = 3 take one step: (2/3)·J1(3) − J0(3).
			tox = 2.0 / ax;
			bjm = bessj0(ax);
			bj = bessj1(ax);
			for (j = 1; j < n; j++) {
				bjp = j * tox * bj - bjm;
				bjm = bj;
				bj = bjp;
			}
			ans = bj;
		} else {
			tox = 2.0 / ax;
			// m is an even start order above n by about sqrt(40n). For example, n = 2 gives
			// sqrt(80) → 8, then (2 + 8) / 2 · 2 = 10.
			m = 2 * ((n + (int) Math.sqrt(ACC * n)) / 2);
			bjp = ans = sum = 0.0;
			jsum = 0;
			bj = 1.0;
			// The downward recurrence starts from the arbitrary value bj = 1, so every value it
			// produces is proportional to the true J_j and not yet normalized.
			for (j = m; j > 0; j--) {
				bjm = j * tox * bj - bjp;
				bjp = bj;
				bj = bjm;
				// All running values are scaled by 1e-10 together, which keeps them from
				// overflowing while leaving the final ratio ans/sum unchanged.
				if (Math.abs(bj) > BIGNO) {
					bj *= BIGNI;
					bjp *= BIGNI;
					ans *= BIGNI;
					sum *= BIGNI;
				}
				// Because m is even, jsum is 1 exactly when j is odd, so sum collects the even
				// orders down to J0. That gives J0 + 2·ΣJ_2k = 2·sum − J0 for normalization.
				if (jsum == 1)
					sum += bj;
				jsum = (jsum != 0) ? 0 : 1;
				// After the shift, bjp holds the unnormalized J_n.
				if (j == n)
					ans = bjp;
			}
			sum = 2.0 * sum - bj;
			ans /= sum;
		}
		// J_n(−x) = (−1)^n·J_n(x), so only odd orders change sign for negative x.
		return (x < 0.0 && (n & 1) == 1) ? -ans : ans;
	}

	/**
	 * i runs from 0 to 199, so x covers 0 to 1.99 in steps of 0.01.
	 */
	public static void main(String s[]) {
		for (int i = 0; i < 200; i++) {
			double x = ((double) i) / 100.0;
			System.out.println(strings[4] + x + strings[3] + bessj0(x)
					+ strings[5] + x + strings[2] + bessj1(x) + strings[0] + x
					+ strings[2] + bessj(2, x));
		}
	}
}
