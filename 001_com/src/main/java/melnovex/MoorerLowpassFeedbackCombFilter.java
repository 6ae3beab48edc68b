package melnovex;

// y[n]=x[n ]+ d*y[n-1]+ f*(1-d)*y[n-n]
// Y(z)= y(n)z^(-n)
// Y(z)=  X(z) + d Y(z)(z^(1-n) + f (1-d) Y(z) z^(-n)
// Y(z) (1 -(dz^-1 + f(1-d) z^(-n)))= X(z)
// H(z) = 1/(1 -(dz^-1 + f(1-d) z^(-n)))
public    class  MoorerLowpassFeedbackCombFilter extends  SparseLTIFilter
	{
	
	public double f;
	public double d;
	public int n; // delay in samples
		
		
	/**
	 * Coefficients are computed once here from d, f and n; assigning the public fields afterwards
	 * leaves them unchanged.
	 */
	public MoorerLowpassFeedbackCombFilter(double ff, double dd, int nn)
		{
		super();
		
		f=ff;
		d=dd;
		n=nn;
		
		 int[] il=
			{0,1}; 
		double[] cl= 
			{1.0,-d};

		int[] iul=
			{1,n}; 
		double[] cul= 
			{d,f*(1-d)};
		
		setData(il,cl,iul,cul);
		}	
	}
