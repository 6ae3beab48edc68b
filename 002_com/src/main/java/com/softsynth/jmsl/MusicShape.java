package com.softsynth.jmsl;

import com.softsynth.jmsl.util.ObjectArrayEnumerator;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * MusicShape stores a sequence of data vectors. Dimension data is also
 * stored for each dimension. A MusicShape can be transformed in
 * various ways.
 */
public class MusicShape extends MusicJob implements Cloneable, DimensionNameSpace
{
	DimAttributes dimAttributes[];
	private boolean statsComputed;
	private int numDimensions = 0;
	private boolean standardInvariants = true;
	private boolean safeOrdering = true;
	private static boolean clippingEnabled = true;
	private boolean constrainedToLimits = false;
	static int instanceCount2 = 1;

/**
 * Construct a MusicShape with the dimensions, names, limits and defaults of a DimensionNameSpace.
 */
	public MusicShape( DimensionNameSpace dns )
	{
		this( dns.dimension() );
		for( int i=0; i<dimension(); i++ )
		{
			setDimensionName( i,dns.getDimensionName( i ) );
			setLimits( i,dns.getLowLimit( i ),dns.getHighLimit( i ));
			setDefault( i,dns.getDefault( i ));
		}
	}
/**
 * Construct a MusicShape with a given number of dimensions and a default InstrumentAdapter.
 */
	public MusicShape( int numDimensions )
	{
		this( new InstrumentAdapter(), numDimensions );
	}
/**
 * Construct a MusicShape for instrument with a given number of dimensions.
 */
	public MusicShape (Instrument instrument, int numDimensions )
	{
		super();
		this.numDimensions = numDimensions;
		name = labels[26] + instanceCount2++;
		setInstrument( instrument );
		dimAttributes = new DimAttributes[ numDimensions ];
		for( int dim=0; dim<numDimensions; dim++ )
		{
			dimAttributes[ dim ] = new DimAttributes(labels[27] + dim);
			setLimits(dim, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY); // no constraints
		}
		statsComputed = false;
	}
/**
 * Returns the vector holding the data points.
 */
	public Vector getData() { return children; }
	
/**
 * Choose whether the first four dimensions are added as invariants when the data
 * is translated to the instrument's dimension name space.
 * @param set whether standard invariants are used or not
*/
	public void useStandardInvariants( boolean set )
	{
		standardInvariants = set;
	}
	public boolean usesStandardInvariants() { return standardInvariants; }
/**
 * Copy names, limits and defaults of the standard dimension name space into this MusicShape.
*/
	public void useStandardDimensionNameSpace()
	{
		DimensionNameSpace sdns = DefaultDimensionNameSpace.instance();
		for( int i=0, l=Math.min(dimension(), sdns.dimension()); i<l; i++ )
		{
			setDimensionName( i,sdns.getDimensionName( i ) );
			setLimits( i,sdns.getLowLimit( i ),sdns.getHighLimit( i ));
			setDefault( i,sdns.getDefault( i ));
		}
	}
/**
 * Returns an array of default values for each dimension.
 */
 	public double [] getDefaultArray() { return getDefaultArray( this ); }
 	public static double [] getDefaultArray( DimensionNameSpace dns )
 	{
 	    double [] def = new double[ dns.dimension()];
 	    for( int i=0, l=def.length; i<l; i++ )
 	    	def[i] = dns.getDefault( i );
 	    return def;
 	}
/**
 * Copy data from another MusicShape to this one replacing this shapes current data in the process.
 */
	public synchronized void copyDataFrom( MusicShape data )
	{
		numDimensions = data.dimension();
		widenDimAttributes();
		removeAll();
 		for( Enumeration e=data.elements(); e.hasMoreElements(); )
		{
			double[] temp = (double[]) e.nextElement();
			double data_data[] = new double [temp.length];
			System.arraycopy(temp,0,data_data,0,data_data.length);
			add( data_data );
		}
	}
/**
 * Copy data from a vector of double vectors replacing the data already in this MusicShape
 */
	public synchronized void copyDataFrom( Vector data )
	{
		removeAll();
		if( !data.isEmpty() ) numDimensions = ((double [])data.elementAt(0)).length;
		widenDimAttributes();
 		for( Enumeration e=data.elements(); e.hasMoreElements(); )
		{
			double[] temp = (double[]) e.nextElement();
			double data_data[] = new double [temp.length];
			System.arraycopy(temp,0,data_data,0,data_data.length);
			add( data_data );
		}
	}
/*
 * Give each dimension beyond the current attributes its own attributes, as the constructor does.
 */
	private void widenDimAttributes()
	{
		DimAttributes old[] = dimAttributes;
		if( old.length >= numDimensions ) return;
		dimAttributes = new DimAttributes[ numDimensions ];
		System.arraycopy( old, 0, dimAttributes, 0, old.length );
		for( int dim=old.length; dim<numDimensions; dim++ )
		{
			dimAttributes[ dim ] = new DimAttributes(labels[27] + dim);
			setLimits(dim, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY); // no constraints
		}
	}
/**
 * MusicShape is constructed with a number of dimensions.
 * @return the number of dimensions in this shape.
 */
	@Override
	public int dimension() { return numDimensions; }
/**
 * Copy the data shape into the shape at index.
 */
	public void set( double data_data[], int index )
	{
		double temp[] = new double [ data_data.length ];
		System.arraycopy( data_data, 0, temp, 0, data_data.length );
		if( isConstrainedToLimits() )
			for( int i=0; i<temp.length; i++ )
				temp[i] = Limits.clipTo(temp[i],getLowLimit(i),getHighLimit(i));
		children.setElementAt( temp, index );
	}
/**
 * Set a value at position index, dimension dim in this MusicShape.
 * If constrainedToLimits is true then it will be clipped into the ranges set by setLimits().
 */
	public void set( double datum, int index, int dim )
	{
		if( isConstrainedToLimits() )
			datum = Limits.clipTo(datum,getLowLimit(dim),getHighLimit(dim));
		((double[])children.elementAt( index ))[dim] = datum;
	}
	public void set( int datum, int index, int dim )
                                 { set( (double) datum, index, dim ); }
	public void set( long datum, int index, int dim )
                                 { set( (double) datum, index, dim ); }

/**
 * Fill dimension dim of this MusicShape from firstIndex to lastIndex with value.
 */
	public void fill( double value, int firstIndex, int lastIndex, int dim )
	{
		for( int i=firstIndex; i<=lastIndex; i++ )
			set( value, i, dim );
	}
/**
 * Add value to data already in this MusicShape.
 */
	public void sumSet( int value, int index, int dim )
	{
		set( value + getInt(index,dim), index, dim );
	}
/**
 * Add value to data already in this MusicShape.
 */
	public void sumSet( double value, int index, int dim )
	{
		set( value + get(index,dim), index, dim );
	}

	//================= DimensionNameSpace extended methods
/*
 * Set the name of a dimension with this MusicShape.
 * MusicShape is configured with the number of dimensions in its constructor.
 */
	public void setDimName( String dimensionName, int i )
	{
		if( i < dimension() ) dimAttributes[ i ].setName( dimensionName );
	}
	public void setDimName( int i, String dimensionName ) { setDimName( dimensionName, i ); }
	
/**
 * Insert data from an index value into the MusicShape.
 */
	public void insert( double datum[], int index )
	{
		children.insertElementAt( datum, index );
	}
/*
*	Remove the point at fromIndex
*/
	@Override
	public void remove( int fromIndex )
	{
		children.removeElementAt( fromIndex );
	}
/**
 * Removes toIndex - fromIndex points starting at fromIndex.
 */
	public void remove( int fromIndex, int toIndex )
	{
		for( int i=0, l=toIndex - fromIndex; i<l; i++ )
			if( Limits.within( fromIndex, 0, children.size() - 1 ) )
				remove( fromIndex );
	}
	/**
 * Add an entire data vector to this MusicShape.
 */
	public void add( double datum[] )
	{
		if( JMSL.isLicensed() )
		{
			checkDimension( datum );
			children.addElement( datum );
		}
	}
	void checkDimension( double a[] )
	{
		if( a.length != dimension() ) throw new MusicShapeDimensionException(
				labels[12] + a.length + labels[24] + dimension() );
	}

/**
 * Add a data vector of 12 dimensions to this MusicShape.
 */
	public void add( double d0,double d1,double d2,double d3,double d4,double d5, double d6,double d7,double d8,double d9,double d10,double d11 )
	{
		double datum[] = { d0,d1,d2,d3,d4,d5,d6,d7,d8,d9,d10,d11 };
		checkDimension( datum );
		add( datum );
	}

/**
 * Add a data vector of 11 dimensions to this MusicShape.
 */
	public void add( double d0,double d1,double d2,double d3,double d4,double d5, double d6,double d7,double d8,double d9,double d10 )
	{
		double datum[] = { d0,d1,d2,d3,d4,d5,d6,d7,d8,d9,d10 };
		checkDimension( datum );
		add( datum );
	}

/**
 * Add a data vector of 10 dimensions to this MusicShape.
 */
	public void add( double d0,double d1,double d2,double d3,double d4,double d5, double d6,double d7,double d8,double d9 )
	{
		double datum[] = { d0,d1,d2,d3,d4,d5,d6,d7,d8,d9 };
		checkDimension( datum );
		add( datum );
	}

/**
 * Add a data vector of 9 dimensions to this MusicShape.
 */
	public void add( double d0,double d1,double d2,double d3,double d4,double d5, double d6,double d7,double d8 )
	{
		double datum[] = { d0,d1,d2,d3,d4,d5,d6,d7,d8 };
		checkDimension( datum );
		add( datum );
	}

/**
 * Add a data vector of 8 dimensions to this MusicShape.
 */
	public void add( double d0,double d1,double d2,double d3,double d4,double d5, double d6,double d7 )
	{
		double datum[] = { d0,d1,d2,d3,d4,d5,d6,d7 };
		checkDimension( datum );
		add( datum );
	}

/**
 * Add a data vector of 7 dimensions to this MusicShape.
 */
	public void add( double d0,double d1,double d2,double d3,double d4,double d5, double d6 )
	{
		double datum[] = { d0,d1,d2,d3,d4,d5,d6 };
		checkDimension( datum );
		add( datum );
	}

/**
 * Add a data vector of 6 dimensions to this MusicShape.
 */
	public void add( double d0,double d1,double d2,double d3,double d4,double d5 )
	{
		double datum[] = {d0,d1,d2,d3,d4,d5};
		checkDimension( datum );
		add( datum );
	}

/**
 * Add a data vector of 5 dimensions to this MusicShape.
 */
	public void add( double d0,double d1,double d2,double d3,double d4 )
	{
		double datum[] = {d0,d1,d2,d3,d4};
		checkDimension( datum );
		add( datum );
	}

/**
 * Add a data vector of 4 dimensions to this MusicShape.
 */
	public void add( double d0,double d1,double d2,double d3 )
	{
		double datum[] = {d0,d1,d2,d3};
		checkDimension( datum );
		add( datum );
	}

/**
 * Add a data vector of 3 dimensions to this MusicShape.
 */
	public void add( double d0,double d1,double d2 )
	{
		double datum[] = {d0,d1,d2};
		checkDimension( datum );
		add( datum );
	}

/**
 * Add a data vector of 2 dimensions to this MusicShape.
 */
	public void add( double d0,double d1 )
	{
		double datum[] = {d0,d1};
		checkDimension( datum );
		add( datum );
	}
	public void add( double d0 )
	{
		double datum[] = {d0};
		checkDimension( datum );
		add( datum );
	}

//================= DimensionNameSpace Functions

/**
 * Copy DimensionNameSpace N dimension values to this MusicShape N dimension values.
 */
    public void copyDimensionNameSpace( DimensionNameSpace dns )
	{
		if( dimension() == dns.dimension() )
		{
			for( int i=0, l=dns.dimension(); i<l; i++ )
			{
				setDimensionName( i,dns.getDimensionName( i ));
				setLimits( i,dns.getLowLimit( i ),dns.getHighLimit( i ));
				setDefault( i,dns.getDefault(i) );
			}
		} else throw new ArrayIndexOutOfBoundsException(
			labels[3] + dns.dimension() +
				labels[33] + dimension() + labels[4] + getName() );
	}
/**
 * Returns the number of names in this DimensionNameSpace.
 */
	@Override
	public int getNumberOfNames() { return dimension(); }
/**
 * Get the name of the ith dimension, or null if there is no such dimension.
 */
	@Override
	public String getDimensionName( int i )
	{
		if( i < dimension() ) return dimAttributes[i].getName();
		else return null;
	}
/**
 * Return the index of the dimension with the given name, or -1 if none matches.
 */
	@Override
	public int getDimension( String name )
	{
		int dim = -1;
		for( int i=0, l=dimension(); i<l; i++ )
			if( getDimensionName( i ).equalsIgnoreCase( name ) )
				return i;
		return dim;
	}
/**
 * set the ith dimension name.
 */
	@Override
	public void setDimensionName( int i, String name )
	{
		if( i < dimension() ) dimAttributes[ i ].setName( name );
	}
/**
 * set the ith dimension default.
 */
	@Override
	public void setDefault( int i, double value )
	{
		if( i < dimension() ) dimAttributes[ i ].setDefault( value );
	}
/**
 * get the ith dimension default.
 */
	@Override
	public double getDefault( int i )
	{
		if( i < dimension() ) return dimAttributes[ i ].getDefault(  );
		return Double.NEGATIVE_INFINITY;
	}
	@Override
	public Enumeration dimensionNames()
	{
	    Object temp[] = new Object [dimAttributes.length];
	    for( int i=0, l=temp.length; i<l; i++)
	     	temp[i] = dimAttributes[i].getName();
		return new ObjectArrayEnumerator( temp );
	}
/**
 * Translates dimensions using a dimension name space translator.
 */
	public MusicShape translate( DimensionNameSpace dns )
	{
	    MusicShape newShape = new MusicShape( dns.dimension() );
	    DimensionNameSpaceTranslator dnst = new DimensionNameSpaceTranslator();
	    dnst.setDestinationDimensionNameSpace( dns );
	    dnst.setSourceDimensionNameSpace( this );
	    for( int i=0, l=size(); i<l; i++ )
			newShape.add( dnst.translate( get(i) ));
		return newShape;
	    
	}
/**
 * Get the name of the DIMth dimension.
 * @param dim index of the dimension.
 */
	public String getDimName( int dim )
	{
		return dimAttributes[dim].getName();
	}
/**
 * get a data datum.
 */
	public double [] get( int index )
	{
		double returnData [] = new double[ dimension() ];
		double objectData [] = (double[]) children.elementAt( index );
		System.arraycopy( objectData, 0, returnData, 0, objectData.length );
		return returnData;
	}
/**
 *	This get method is more efficient but the method above is safer.
 */
	public double get( int index, int dim )
	{
		return  ((double[]) children.elementAt( index ) )[ dim ];
	}
	public int getInt( int index, int dim )
	{
		double d = ((double[]) children.elementAt( index ) )[ dim ] + 0.5;
		return (int) d;
	}

/**
 * Get the minimum value in a dimension. DimAttributes are only updated if stats are computed via calcStats().
 */
	public double getMin( int dim ) { return dimAttributes[dim].getMin(); }
/**
 * Get the mean value in a dimension. DimAttributes are only updated if stats are computed via calcStats().
 */
	public double getMean( int dim ) { return dimAttributes[dim].getMean(); }
/**
 * Get the maximum value in a dimension. DimAttributes are only updated if stats are computed via calcStats().
 */
	public double getMax( int dim ) { return dimAttributes[dim].getMax(); }
/**
 * Get the sum of values of a dimension. DimAttributes are only updated if stats are computed via calcStats().
 */
	public double getSum( int dim ) { return dimAttributes[dim].getSum(); }

/**
 * Get the low limit of a dimension.
 */
	@Override
	public  double getLowLimit( int dimension ) { return dimAttributes[ dimension ].getLow(); }
/**
 * Get the high limit of a dimension.
 */
	@Override
	public  double getHighLimit( int dimension ) { return dimAttributes[ dimension ].getHigh(); }
/**
 * Set the low and high limits of a dimension
 */
	@Override
	public void setLimits( int dimension, double lowLimit, double highLimit )
	{
		dimAttributes[ dimension ].setLimits( lowLimit, highLimit );
	}

	public void calcDimStats( int dim )
	{
		int i;
		double sum;
		double high;
		double low;
		if( size() > 0 )
			{
				sum = 0;
				low = get( 0, dim );
				high = get( 0, dim );
				for( i=0; i<size(); i++ )
				{
				        double val = get( i, dim );
					if( val < low )
						low = get( i, dim );
					if( val > high)
						high = get( i, dim );
					sum += val;
				}
				dimAttributes[dim].setSum( sum );
				dimAttributes[dim].setMin( low );
				dimAttributes[dim].setMax( high );
				dimAttributes[dim].setMean( sum / size() );
			}
	}
/**
 * Calculate min, max, mean and sum for each dimension of the shape,
 * stepping through the points from first to last.
 */
	public void calcStats()
	{
		for( int dim=0; dim<dimension(); dim++ )
		{
			calcDimStats( dim );
		}
		statsComputed = true;
	}
	public boolean statsCalculated() { return statsComputed; }
/**
 * Return true if clipping is enabled.
 */
	public static boolean isClippingEnabled() { return clippingEnabled; }
/**
 * Enable or disable clipping for setClipped().
 */
	public static void setClippingEnabled( boolean set ) { clippingEnabled = set; }
/**
 * Set the value at an index and dimension. If clipping is enabled, the value is
 * clipped by the dimension's attributes first.
 */
	public void setClipped( double value, int index, int dim )
	{
		double clippedValue = ((double[]) children.elementAt( index ))[ dim ];
		if( isClippingEnabled() )
		    clippedValue = dimAttributes[dim].clip( value );
	    else
		    clippedValue = value;
		((double[]) children.elementAt( index ))[ dim ] = clippedValue;
	}
/**
 * Return a clipped to a dimension value for dim.
 * See setClipped() for more info on clipping.
 */
	public double clipValDim( double val, int dim )
	{
		return dimAttributes[dim].clip(val);
	}
/**
 * Scale one dimension of every point by toTimeBase / fromTimeBase.
 */
	public void convertTimeBaseDim( double fromTimeBase, double toTimeBase, int timeDimension )
	{
		double factor = toTimeBase / fromTimeBase;
		for( int i=0; i<size(); i++ )
			set( get( i, timeDimension ) * factor, i, timeDimension );
	}
/**
 * Replace each value with the running sum of the values before it; returns the total.
 */
	public double integrate( int integrateDimension )
	{
		double sum = 0;
		for( int i=0; i<size(); i++ )
		{
			double v = get( i, integrateDimension );
			set( sum, i, integrateDimension );
			sum += v;
		}
		return sum;
	}
/**
 * Replace each value with the difference to the next one; the last value wraps around using sampleRate.
 */
	public void differentiate( double sampleRate, int dim )
	{
	    if( size()!=0)
	    {
			double firstVal = get( 0, dim );
			for( int i=0; i<(size()-1); i++ )
				set( get( i+1, dim ) - get( i, dim ), i, dim );
			if( size() > 0)	// Set last value by wrapping around.
				set( (sampleRate - get( size()-1, dim ) + firstVal), size()-1, dim );
		}
	}
/**
 * Randomize between the upper and lower limits.
 */
	public void randomize( double lowLimit, double highLimit, int startIndex, int endIndex, int dim )
	{
		int index1 = startIndex;
		int index2 = endIndex;
		if( endIndex < startIndex )
		{
			index1 = endIndex;
			index2 = startIndex;
		}
		for( int i=index1; i<=index2; i++ )
			setClipped( JMSLRandom.choose(lowLimit,highLimit),i,dim );
	}
/**
 * Transpose by value from start to end in dimension dim.
 */
	public void transpose( double value, int index1, int index2, int dim )
	{
		if( index2 < index1 )
			if( isSafeOrdering() )
			{
				int temp = index2;
				index2 = index1;
				index1 = temp;
			}
		for( int i=index1; i<=index2; i++ )
			setClipped( get(i,dim)+value,i,dim );
	}
/**
 * Scale by value from start to end in dimension dim.
 */
	public void scale( double scale, int index1, int index2, int dim )
	{
		if( index2 < index1 )
			if( isSafeOrdering() )
			{
				int temp = index2;
				index2 = index1;
				index1 = temp;
			}
		for( int i=index1; i<=index2; i++ )
			setClipped( get(i,dim)*scale,i,dim );
	}
/**
 * Invert a segment of a shape around a given value.
 */
	public void invert( double invertOnVal, int index1, int index2, int invariantDimension )
	{
		double offset = 2 * invertOnVal;
		if( index2 < index1 )
			if( isSafeOrdering() )
			{
				int temp = index2;
				index2 = index1;
				index1 = temp;
			}
		for( int i=index1; i<=index2; i++ )
			setClipped( offset - get(i,invariantDimension), i, invariantDimension);
	}
/**
 * Reversing a shape from a start index to a stop index for invariantDim
 */
	public void reverse( int index1, int index2, int invariantDim)
	{
		if( index1 > index2 )
		{
			int temp = index2;
			index2 = index1;
			index1 = temp;
		}
		for( ; index1<index2; index1++, index2--)
		{
			if( invariantDim < 0 )	// Copy entire point
			{
				double thisPoint[] = get( index2 );
				double oldThisPoint[] = get( index1 );
				set( thisPoint, index1 );
				set( oldThisPoint, index2 );
			} else {
				double val = get( index2, invariantDim );
				double oldVal = get( index1, invariantDim );
				set( val, index1, invariantDim );
				set( oldVal, index2, invariantDim );
			}
		}
	}
	/*
*	Swap two points in the shape designated by their index values.
*/
	public void swap( int index1, int index2, int invariantDim)
	{
	   if( invariantDim < 0 )	// Copy entire point
		{
			double thisPoint[] = get( index1 );
			double oldThisPoint[] = get( index2 );
			set( thisPoint, index2 );
			set( oldThisPoint, index1 );
		} else {
			double val = get( index1, invariantDim );
			double oldVal = get( index2, invariantDim );
			set( val, index2, invariantDim );
			set( oldVal, index1, invariantDim );
		}
	}
/**
 * Scramble index1 to index2 for a given invariant dimension.
 */
	public void scramble( int index1, int index2, int invariantDim )
	{
		if( index2 < index1 )
			if( isSafeOrdering() )
			{
				int temp = index2;
				index2 = index1;
				index1 = temp;
			}
		for( int i=index1; i<=index2; i++ )
			swap( i, JMSLRandom.choose(index1,index2+1), invariantDim );
	}
/*
 * Bubble sort the points from beginIndex to endIndex on dimension dim using the comparator.
 */
	public void sort( int beginIndex, int endIndex, int dim, DimensionComparison comparator )
	{
		for( int last=endIndex; last>=beginIndex; last-- )
		{
			boolean notOrdered = false;
			int first = beginIndex;
			while( first < last )
			{
				if( 1 == comparator.compare(get(first),get(first+1),dim) )
				{
					swap( first, first+1, -1 );
					notOrdered = true;
				}
				first++;
			}
			if( !notOrdered )
				break;
		}
	}
/**
 * Sort all points in increasing order of a dimension.
 */
	public void sort( int dimension )
	{
		CompareDim ccf = new CompareDim();
		sort( 0, size()-1, dimension, ccf );
	}
	public void sort( int fromIndex, int toIndex, int dimension )
	{
		int index1 = fromIndex;
		int index2 = toIndex;
		if( toIndex < fromIndex )
			if( isSafeOrdering() )
			{
				int temp = index2;
				index2 = index1;
				index1 = temp;
			}
		CompareDim ccf = new CompareDim();
		sort( index1, index2, dimension, ccf );
	}
	public void sort()
	{
		sort( 0 );
	}
/**
 * print each MusicShape dimension name, calling getDimName().
 */
	public void printDimNames()
	{
		for( int i=0; i<dimension(); i++ )
		{
			JMSL.out.print(labels[7]+i+labels[23]+getDimName(i));
			if( i != (dimension() - 1)) JMSL.out.print(labels[22]);
		}
		JMSL.out.println();
	}

	public void printStats()
	{
		for( int stat=0;stat<dimension();stat++ ) dimAttributes[ stat ].printStats();
	}

	public void printDim( int dim )
	{
		JMSL.out.print(dim+labels[17]);
		JMSL.printDoubleArray( get( dim ) );
	}
/**
 * print a MusicShape to the JMSL.out stream.
 *
 */
	@Override
	public void print()
	{
		calcStats();
		JMSL.out.println( getName() );
		printDimNames();
		printStats();
		for( int i=0,length=size(); i<length; i++ )
			printDim( i );
		JMSL.out.println( labels[9] );
	}

	public void dumpSource(String fileName) throws IOException
	{
		PrintWriter pw = new PrintWriter(new FileOutputStream(fileName));
		dumpSource(pw);
		pw.close();
	}

	public void dumpSource(PrintWriter pw) throws IOException
	{
		pw.println(dumpSource());
	}

	public String dumpSource()

	{
		StringBuffer sb =  new StringBuffer();
		sb.append(labels[31]+getName()+labels[20]+dimension()+labels[32]);
		for (int i = 0; i< dimension(); i++)
		{
			sb.append(getName()+labels[5]+i+labels[25]+getDimensionName(i)+labels[30]);
			double lowLimit = getLowLimit(i);
			double highLimit = getHighLimit(i);
			double defaultVal = getDefault(i);
			sb.append(getName()+labels[6]+i+labels[4]
					+formatLimit(lowLimit)+labels[4]+formatLimit(highLimit)+labels[29]);
			sb.append(getName()+labels[21]+i+labels[4]+defaultVal+labels[29]);
		}
		for (int i2 = 0; i2 < size(); i2++)
		{
			sb.append(getName()+labels[18]);
			for (int j = 0; j < dimension(); j++)
			{
				sb.append(""+get(i2, j));
				if (j!= (dimension() - 1))
					sb.append(labels[4]);
			}
			sb.append(labels[2]);
		}
		return sb.toString();
	}

	private String formatLimit(double limit)
	{
	    if(limit == Double.NEGATIVE_INFINITY)
		return labels[8];
	    if(limit == Double.POSITIVE_INFINITY)
		return labels[15];
	    return "" + limit;
	}

/**
 * Returns a string representation of the MusicShape.
 *
 */
	@Override
	public String toString()
	{
		StringBuffer returnBuff = new StringBuffer();
		calcStats();
		returnBuff.append(getName() + "\n" );
		for( int i=0; i<dimension(); i++ )
		{
			returnBuff.append(labels[13]+i+labels[17]+getDimName(i));
                        if( i != (dimension() - 1)) returnBuff.append(labels[4]);
		}
		returnBuff.append("\n");
		for( int i=0, length=dimension(); i<length; i++ )
			returnBuff.append( dimAttributes[i].toString() + "\n");
		for( int i=0, length=size(); i<length; i++ )
		{
			returnBuff.append(i+labels[17]);
			for( int  j=0; j<dimension(); j++ )
			{
				returnBuff.append(get(i,j));
				if( j!= (dimension() - 1)) returnBuff.append(labels[4]);
			}
			returnBuff.append("\n");
		}
		returnBuff.append(labels[10]);
		return returnBuff.toString();
	}
/**
 * Opens the instrument, if any.
 * @param play_time_when the time at which playing begins.
 */
	@Override
	public double start(double play_time_when) throws InterruptedException
	{
		if( instrument != null )
			play_time_when = instrument.open( play_time_when );
		return play_time_when;
	}
/**
 *	This is called at the end of a MusicShape iteration. Closes the instrument, if any.
 */
	@Override
	public double stop(double play_time_when)throws InterruptedException
	{
		if( instrument != null )
			play_time_when= instrument.close( play_time_when );
		return play_time_when;
	}
	@Override
	public void finishAll() { finish(); }
/**
 * Iterates the MusicShape and calls the instrument's play method for each point.
 */
	@Override
	public double internalRepeat( double play_time_when ) throws InterruptedException
	{
	    double [] outgoingTranslatedData = null;
		DimensionNameSpaceTranslator instDNST = null;
	    if( instrument != null )
	    {
		    if( instrument.getDimensionNameSpace() != null )
		    {
// Translate from this shape's dimension name space to the instrument's.
				instDNST = new DimensionNameSpaceTranslator();
				instDNST.setSourceDimensionNameSpace( this );
				instDNST.setDestinationDimensionNameSpace( instrument.getDimensionNameSpace() );
			    outgoingTranslatedData = new double[instrument.getDimensionNameSpace().dimension()];
				if( standardInvariants )
				// the first four dimensions are kept as invariants
				for( int j=0; j<4; j++ )
					instDNST.addInvariant( j );
			}
		    for( Enumeration e=elements(); e.hasMoreElements(); ) // Playit
			{
				if( finished ) break;
				double[] currentData = (double[]) e.nextElement();
// Notify PlayLurkers of the point being played.
			    for( Enumeration lur=playLurkers.elements(); lur.hasMoreElements(); )
					((PlayLurker)lur.nextElement()).notifyPlayLurker(play_time_when,this,indexOf(currentData));
		    	double currentTranslatedData[] = currentData;
		    	if( getDataTranslator() != null )
		    		currentTranslatedData = getDataTranslator().translate( this, currentTranslatedData );
			    if( instrument.getDimensionNameSpace() != null )
			    {
			    	currentTranslatedData = instDNST.translate( currentTranslatedData, outgoingTranslatedData );
			    }
			    play_time_when = instrument.play( play_time_when, timeStretch(), currentTranslatedData );
				JMSL.sleepUntil( play_time_when );
			}
		}
		return play_time_when;
	}

	public void prefab()
	{
		prefab( 17 );
	}
/**
 * Prefab some random data.
 */
	public void prefab( int numPoints )
	{
		Limits pitch = new Limits(40, 78, 3);
		for( int i=0; i<numPoints; i++ )
		{
			pitch.randomStep();
			int currentPitch = pitch.getIntValue();
			double velocity = 0.25 * JMSLRandom.choose(5);
			double duration = 0.5 * JMSLRandom.choose(5) + 0.5;
			double rampUntil = dimension() > 2 ? JMSLRandom.choose( getLowLimit( 2 ), getHighLimit( 2 ) /2.0 ) : 0;
			double temp [] = new double[ dimension() ];
			temp[ 0 ] = velocity;
			if( temp.length>1)
				temp[ 1 ] = currentPitch;
			if( temp.length>2)
				temp[ 2 ] = rampUntil;
			if( temp.length>3)
				temp[ 3 ] = duration;
			for( int j=4; j<dimension(); j++ )
				temp[j] = JMSLRandom.choose( getLowLimit(j),getHighLimit(j));
			add( temp );
		}
	}
	@Override
	public synchronized Object clone()
	{
		try
		{
			MusicShape retShape = (MusicShape) super.clone();
			retShape.dimAttributes = new DimAttributes[ dimAttributes.length ];
			for( int i=0; i<dimAttributes.length; i++ )
				retShape.dimAttributes[i] = (DimAttributes) dimAttributes[i].clone();
			retShape.children = new Vector();
			for( int i=0, l=size(); i<l; i++  )
				retShape.add( get(i) );
			return retShape;
		}
		catch( CloneNotSupportedException e )
		{
			throw new InternalError(e.toString());
		}
	}
/*
*	Test sort ordering.
*	Create a shape with random values between 0 and 10, then sort.
*	Returns 1 if the sorted shape is not ascending, 2 if the reversed
*	shape is not descending, 0 otherwise.
*/
	public static int qa( )
	{
		MusicShape ps;

		ps = new MusicShape(2);
		for( int i=0; i<8; i++ )
		{
			ps.add( JMSLRandom.choose(10.0), JMSLRandom.choose(10.0) );
		}
		ps.sort();

		for( int i=0; i<(ps.size()-1); i++ )
		{
			if( ps.get(i,0) > ps.get(i+1,0) )
			{
				return 1;
			}
		}

		ps.reverse(0, ps.size()-1, 0); // reverse

		for( int i=0; i<(ps.size()-1); i++ )
		{
			if( ps.get(i,0) < ps.get(i+1,0) )
			{
				return 2;
			}
		}
		return 0;
	}

	/* Read a binary HMSL shape. */
	public static MusicShape readBinaryHMSLShape( DataInputStream in )
		throws IOException
	{
		int numPoints = in.readInt();
		final int numInputDimensions = in.readInt();
		final int numDimensions = in.readInt();
		MusicShape ms = new MusicShape( numInputDimensions );
		JMSL.out.println( labels[11] + numPoints + labels[0] + numInputDimensions +
										 labels[14]+  numDimensions );
		for( int i=0; i<numPoints; i++ )
		{
			double newPoint [] = new double [ numInputDimensions ];
			for( int j=0; j<numInputDimensions; j++ )
				newPoint[j] = in.readInt();
			ms.add( newPoint );
		}
		return ms;
	}
/*
*	Custom serialization of the data, the dimension attributes, the dimension count and the two ordering flags.
*/
	private void writeObject( ObjectOutputStream out ) throws IOException
	{
		out.writeObject(children);
		out.writeObject(dimAttributes);
		out.writeObject(new Integer(numDimensions));
		out.writeBoolean(standardInvariants);
		out.writeBoolean(safeOrdering);
	}
	
	private void readObject( ObjectInputStream in ) throws IOException,ClassNotFoundException
	{
		children = (Vector) in.readObject();
		dimAttributes = (DimAttributes []) in.readObject();
		numDimensions = (Integer) in.readObject();
		standardInvariants = in.readBoolean();
		safeOrdering = in.readBoolean();
	}
	public void save( PrintWriter pw )
		throws IOException
	{
		pw.println(""+numDimensions);
		for( int i=0, l=dimension(); i<l; i++ )
		{
			pw.println(getDimensionName(i));
		}
		for( int i=0, l=size(); i<l; i++ )
		{
			String temp = i + "\t";
			for( int j=0; j<numDimensions; j++ )
				temp += get(i,j) + "\t";
			pw.println( temp );
		}
	}
	public void load( BufferedReader br )
		throws IOException
	{
		String line = br.readLine();
		int inputDim = -1;
		try {
			inputDim = (new Integer(line)).intValue();
		} catch (NumberFormatException e) {
			throw new IOException(labels[19] + line + "\n" + e);
		}
		if (numDimensions != inputDim) throw new IOException(labels[28]
							+ numDimensions + labels[16] + inputDim);
		for (int i = 0; i < numDimensions; ++i) {
			line = br.readLine();
			if (line == null) throw new IOException(labels[1] + i); 
			else
				setDimensionName(i, line);
		}
		removeAll();
		line = br.readLine();
		while (line != null) {
			StringTokenizer st = new StringTokenizer(line,"\t");
			st.nextToken(); // skip the point index
			double[] datum = new double[inputDim];
			for (int i = 0; i < inputDim; ++i) {
				datum[i] = (new Double(st.nextToken())).doubleValue();
			}
			add(datum);
			line = br.readLine();
		}
	}
	public static void main( String args[] )
	{
		MusicShape ms1 = new MusicShape( 1 );
		ms1.add( 0 ); ms1.add(1); ms1.add(2);
		ms1.print(); ms1.differentiate(5.0,0); ms1.print();
		MusicShape ms2 = new MusicShape( 1 );
		ms2.add( 1 ); ms2.add(2); ms2.add(3);
		ms2.print(); ms2.differentiate(5.0,0); ms2.print();
	}
	
	public boolean isSafeOrdering()
	{
		return safeOrdering;
	}
	
	public void setSafeOrdering( boolean safeOrdering )
	{
		this.safeOrdering = safeOrdering;
	}
		
	public boolean isConstrainedToLimits()
	{
		return constrainedToLimits;
	}
	
	public void setConstrainedToLimits( boolean constrainedToLimits )
	{
		this.constrainedToLimits = constrainedToLimits;
	}
	private final static String labels[];
	static
	{
		String decoded[] = new String[ 34 ];
		int count = 0;
		String packed = "";
		int salt = 64;
		int chunkLength = '\r';
		for( int pass=0; pass<2; pass++ )
		{
			// each encoded chunk is followed by the length of the next one
			int pos = -1;
			while( packed.length() > 0 )
			{
				pos++;
				char chars[] = packed.substring( pos, pos + chunkLength ).toCharArray();
				for( int k=0; k<chars.length; k++ )
				{
					int key;
					switch( k % 7 )
					{
						case 0: key = 57; break;
						case 1: key = 39; break;
						case 2: key = 51; break;
						case 3: key = 49; break;
						case 4: key = 119; break;
						case 5: key = 33; break;
						default: key = 101; break;
					}
					chars[k] = (char)( chars[k] ^ ( salt ^ key ) );
				}
				decoded[ count++ ] = new String( chars ).intern();
				pos += chunkLength;
				if( pos >= packed.length() ) break;
				chunkLength = packed.charAt( pos );
			}
			packed = "";
			salt = 106;
			chunkLength = 3;
		}
		labels = decoded;
	}
}
