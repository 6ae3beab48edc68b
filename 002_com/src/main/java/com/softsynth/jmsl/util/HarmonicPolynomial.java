package com.softsynth.jmsl.util;

/**
 * Polynomials built by the recursion T(n) = T(n-1) * twoX - T(n-2);
 * the results for degrees 2 to 5 are precomputed.
 */
public class HarmonicPolynomial
{
	static final Polynomial twoX, chebyshevT0, chebyshevT1, chebyshevT2, 
							chebyshevT3, chebyshevT4, chebyshevT5;

	private static final String[] strings;

	static
	{
		// decodes the packed, XOR-encoded strings used by main()
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 2;
		int pos = -1;
		while (packed.length() > 0)
		{
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int j = 0;
			do
			{
				int mask;
				switch (j % 7)
				{
				case 0:
					mask = 25;
					break;
				case 1:
					mask = 97;
					break;
				case 2:
					mask = 12;
					break;
				case 3:
					mask = 111;
					break;
				case 4:
					mask = 92;
					break;
				case 5:
					mask = 127;
					break;
				default:
					mask = 39;
					break;
				}
				chars[j] = (char) (chars[j] ^ (120 ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += segmentLength) >= packedLength)
			{
				break;
			}
			segmentLength = packed.charAt(pos);
		}
		strings = decoded;
	}

	static
	{
		twoX = new Polynomial(2, 0);
		chebyshevT0 = new Polynomial(1);
		chebyshevT1 = new Polynomial(1, 0);
		chebyshevT2 = TRecurse(2);
		chebyshevT3 = TRecurse(3);
		chebyshevT4 = TRecurse(4);
		chebyshevT5 = TRecurse(5);
	}

	/**
	 * Returns the polynomial of the given degree, using the precomputed ones up to degree 5.
	 * @param degree precondition: {@code degree >= 0} 
	 * @return the polynomial of the given degree
	 */
	public static Polynomial T(int degree)
	{
		if (degree == 0) return chebyshevT0;
		if (degree == 1) return chebyshevT1;
		if (degree == 2) return chebyshevT2;
		if (degree == 3) return chebyshevT3;
		if (degree == 4) return chebyshevT4;
		if (degree == 5) return chebyshevT5;
		
		return Polynomial.minus(Polynomial.mult(T(degree-1), twoX), T(degree-2));
	}

	/**
	 * Computes the polynomial of the given degree recursively from degrees 0 and 1.
	 * @param n precondition: {@code n >= 0} 
	 * @return the polynomial of degree n
	 */
	public static Polynomial TRecurse(int n)
	{
		if (n == 0) return chebyshevT0;
		if (n == 1) return chebyshevT1;
		return Polynomial.minus(Polynomial.mult(TRecurse(n - 1), twoX), TRecurse(n - 2));
	}

	public static void main(String args[])
	{
		for (int ii = 0; ii < 20; ii++)
		{
			long t0 = System.currentTimeMillis();
			Polynomial pTest = HarmonicPolynomial.T(ii);
			long t1 = System.currentTimeMillis();
			System.out.println("" + ii + strings[0] + pTest + strings[2] + (t1 - t0) + strings[1]);
		}
	}

}
