package com.softsynth.jmsl.util;

/**
 * Represent  Chebyshev polynomials.
 * 
 */
public class ChebyshevPolynomial {
static
{
twoX = new Polynomial(2.,0.);
t0 = new Polynomial(1.);
t1 = new Polynomial(1.,0.) ;
t2 = TRecurse(2) ;
t3 = TRecurse(3) ;
t4 = TRecurse(4) ;
t5 = TRecurse(5) ;
}

	static final Polynomial t0, t1, t2, t3, t4, t5,twoX;


	/**
	 * Recursive algorithm for computing the nth Chebyshev polynomial Tn.
	 * 
	 * @param degree
	 *            - the degree of the polynomial being generated
	 * 
	 * @return the Chebyshev polynomial of the given degree
	 */
	public static Polynomial T(int degree) {
		if (degree == 0)
			return t0;
		if (degree == 1)
			return t1;
		if (degree == 2)
			return t2;
		if (degree == 3)
			return t3;
		if (degree == 4)
			return t4;
		if (degree == 5)
			return t5;
		return Polynomial.minus(Polynomial.mult(T(degree - 1), twoX), T(degree - 2));
	}

	public static Polynomial TRecurse(int n)
	{
		if(n==0)
			return t0;
		else if(n==1)
			return t1;

	return Polynomial.minus(Polynomial.mult(TRecurse(n-1),twoX),TRecurse(n-2));
	}

		public static void main(String args[])
	{
		for(int i=0;i<20;i++)
			{
			long t=System.currentTimeMillis();
			Polynomial p=T(i);
			long t1=System.currentTimeMillis();
			System.out.println(i+strings[2]+p+strings[0]+(t1-t)+strings[1]);
			}
	}

	private static final String []strings;
static
{
	String[] decoded = new String[3];
	int count = 0;
	// The first entry length is implicit, every later entry is preceded by its length character.
	String packed = "";
	int length = 9;
	int pos = 0;
	while (packed.length() > 0)
	{
		decoded[count++] = decode(packed.substring(pos, pos + length));
		pos += length;
		if (pos >= packed.length())
			break;
		length = packed.charAt(pos++);
	}
	strings = decoded;
}

	/** Reverses the position-dependent XOR applied to a stored string. */
	private static String decode(String chunk)
	{
		char[] chars = chunk.toCharArray();
		int j = 0;
		do
		{
			int mask;
			switch (j % 7)
			{
			case 0:
				mask = 23;
				break;
			case 1:
				mask = 26;
				break;
			case 2:
				mask = 105;
				break;
			case 3:
				mask = 26;
				break;
			case 4:
				mask = 21;
				break;
			case 5:
				mask = 106;
				break;
			default:
				mask = 38;
				break;
			}
			chars[j] = (char) (chars[j] ^ (52 ^ mask));
			j++;
		} while (j < chars.length);
		return new String(chars).intern();
	}
}
