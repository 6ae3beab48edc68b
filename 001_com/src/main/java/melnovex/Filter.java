/*
 * Base filter that passes values through unchanged; getValues applies getValue element by element,
 * and getValueSerial chains filters so that each output feeds the next.
 */
package melnovex;

public class Filter {

	double sampleRate=44100;
	public double getValue(double x)
	{
		
		return x;
	}
	
	public void getValues(double[] x, double[] out)
	{
		int n=x.length;
		
		int nm1=n-1;
		for(int i=0;i<n;i++) out[i]= i==nm1 ? getValue(x[i]):getValue(x[i]); 
		 
	}
	
	public void setSampleRate(double rate)
	{
		sampleRate=rate;
	}
	
	/**
	 * An empty array returns x as given.
	 */
	public static double getValueSerial(Filter[] filter,double x)
	{
		
		int n=filter.length;
		double val=x;
		
		for(int i=0;i<n;i++)  val=filter[i].getValue(val);
		return val;
		
	}
}
