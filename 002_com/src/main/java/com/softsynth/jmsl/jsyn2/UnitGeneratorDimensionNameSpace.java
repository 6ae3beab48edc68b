package com.softsynth.jmsl.jsyn2;

import com.belsavo.instruments.DrumWoodFM;
import com.belsavo.instruments.NoiseHit;
import com.belsavo.instruments.SubtractiveSynthVoice;
import com.belsavo.instruments.WaveShapingVoice;
import com.belsavo.ports.UnitInputPort;
import com.belsavo.unitgen.UnitGenerator;
import com.belsavo.unitgen.UnitVoice;
import com.softsynth.jmsl.DimensionNameSpace;
import com.softsynth.jmsl.NamedDimension;
import com.softsynth.jmsl.jsyn2.unitvoices.VariableRateMonoReaderUnitVoice;
import com.softsynth.jmsl.util.JMSLClassLoader;
import com.softsynth.jmsl.util.ObjectArrayEnumerator;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 *	Provides access to Dimension names for a particular class of UnitGenerators. Designed to work with UnitVoice subclasses. Has special support for UnitVoices because of their "usePreset()" method. Can also be used with UnitGenerators by specifying the preset parameter as -1.
 *
 */
public class UnitGeneratorDimensionNameSpace implements DimensionNameSpace
{
	private Vector dimensions = new Vector();
	private boolean frequencyFound = false;
	private boolean amplitudeFound = false;

public UnitGeneratorDimensionNameSpace( String unitGeneratorClassName)
{
	this( unitGeneratorClassName, -1);
}

public UnitGeneratorDimensionNameSpace( String unitGeneratorClassName, int presetNumber )
{
	initDimensions(unitGeneratorClassName, presetNumber);
}
/** Returns the number of different names supported by this object.*/
public int getNumberOfNames()
{
	return dimensions.size();
}
/** Returns the number of dimensions in this Space. Same as getNumberOfNames().*/
public int dimension()
{
	return dimensions.size();
}
/** Returns the name of a single dimension.*/
public String getDimensionName(int dimension)
{
	if( dimension < dimensions.size() )
	{
		NamedDimension nd = (NamedDimension) dimensions.elementAt(dimension);
		return nd.getName();
	}
	return null;
}
/** Returns the dimension associated with this name. 
 *
 * @return dimension number or -1 if not found.
 */
public int getDimension(String name)
{
	int dimension = -1;
	for(int i=0; i<dimensions.size(); i++)
	{
		NamedDimension nd = (NamedDimension) dimensions.elementAt(i);
		if( nd.getName().equalsIgnoreCase( name ) )
		{
			dimension = i;
			break;
		}
	}
	return dimension;
}
/** Assign a name to a particular dimension.*/
public void setDimensionName(int dimension, String name)
{
	NamedDimension nd = (NamedDimension) dimensions.elementAt(dimension);
	nd.setName( name );
}
/** Returns the lowest value anticipated for this control.*/
public double getLowLimit(int dimension)
{
	NamedDimension nd = (NamedDimension) dimensions.elementAt(dimension);
	return nd.getMin();
}
/** Returns the highest value anticipated for this control.*/
public double getHighLimit(int dimension)
{
	NamedDimension nd = (NamedDimension) dimensions.elementAt(dimension);
	return nd.getMax();
}
/** Sets the lowest value anticipated for this control.*/
public void setLimits(int dimension, double min, double max)
{
	NamedDimension nd = (NamedDimension) dimensions.elementAt(dimension);
	nd.setMax( max );	
	nd.setMin( min );	
}
/** Sets the default value for this control.*/
public void setDefault(int dimension, double value)
{
	NamedDimension nd = (NamedDimension) dimensions.elementAt(dimension);
	nd.setDefault( value );
}
/** Gets the default value for this control.*/
public double getDefault(int dimension)
{
	NamedDimension nd = (NamedDimension) dimensions.elementAt(dimension);
	return nd.getDefault();
}
/** Returns an enumeration of the dimension names.*/
public Enumeration dimensionNames()
{
	String names[] = new String[dimensions.size()];
	for(int i=0; i<dimensions.size(); i++)
	{
		NamedDimension nd = (NamedDimension) dimensions.elementAt(i);
		names[i] = nd.getName();
	}
	return new ObjectArrayEnumerator( names );
}

public boolean hasFrequencyPort()
{
	return frequencyFound;
}

public boolean hasAmplitudePort()
{
	return amplitudeFound;
}

void initDimensions(String unitGeneratorClassName, int presetNumber)
{
	dimensions = new Vector();

	NamedDimension fnd;

	fnd = new NamedDimension();
	fnd.setDimension(0);
	fnd.setName(labels[8]);
	fnd.setMin(0.0);
	fnd.setMax(8.0);
	fnd.setDefault( (double) (1.0));
	dimensions.addElement(fnd);

	fnd = new NamedDimension();
	fnd.setDimension(1);
	fnd.setName(labels[7]);
	fnd.setMin(0.0);
	fnd.setMax(127.0);
	fnd.setDefault( (double) (60.0));
	dimensions.addElement(fnd);

	fnd = new NamedDimension();
	fnd.setDimension(2);
	fnd.setName(labels[0]);
	fnd.setMin(0.0);
	fnd.setMax(1.0);
	fnd.setDefault( (double) (.25));
	dimensions.addElement(fnd);

	fnd = new NamedDimension();
	fnd.setDimension(3);
	fnd.setName(labels[5]);
	fnd.setMin(0.0);
	fnd.setMax(8.0);
	fnd.setDefault( (double) (.5));
	dimensions.addElement(fnd);

	try
	{
		UnitGenerator synth;
		synth = (UnitGenerator) JMSLClassLoader.load(unitGeneratorClassName).newInstance();
		
		UnitInputPort port;
		int nextDimension = 4;
		Collection genPorts = synth.getPorts();
		boolean controlToUse = ((synth instanceof UnitVoice) && (presetNumber != -1));
		// Set preset controls if they exist in this UnitVoice.
		if(controlToUse)
		{
			((UnitVoice)synth).usePreset(presetNumber);
		}
		Iterator iterator = genPorts.iterator();
		while( iterator.hasNext() )
		{
			Object object = iterator.next();
			if( object instanceof UnitInputPort )
			{
				port = (UnitInputPort) object;
				String portName = port.getName();

				if (portName.equalsIgnoreCase(labels[12]))
				{
					frequencyFound = true;
				}
				if (portName.equalsIgnoreCase(labels[3]))
				{
					amplitudeFound = true;
				}

				// These ports get no dimension of their own.
				if ((portName.equalsIgnoreCase(labels[2]))
					|| (portName.equalsIgnoreCase(labels[3]))
					|| (portName.equalsIgnoreCase(labels[6]))
					|| (portName.equalsIgnoreCase(labels[1]))
					|| (portName.equalsIgnoreCase(labels[13]))
					)
				{
					
				} else {
					fnd = new NamedDimension();
					fnd.setDimension(nextDimension++);
					fnd.setName(portName);
					fnd.setMin(port.getMinimum());
					fnd.setMax(port.getMaximum());
					if( controlToUse ) {
						fnd.setDefault( port.get() );
					} else {
						fnd.setDefault( port.getDefault() );
					}
					dimensions.addElement(fnd);
				}
			}
		}
	} catch (Exception e)
	{
		throw new RuntimeException(labels[4] + e);
	}
}
	public static void main(String argv[])
	{
		String classNames[] = {

DrumWoodFM.class.getName(),
SubtractiveSynthVoice.class.getName(),
NoiseHit.class.getName(),
NoiseHit.class.getName(),
WaveShapingVoice.class.getName(),
VariableRateMonoReaderUnitVoice.class.getName()
		};

		for(int c=0; c<classNames.length; c++)
		{
			String className = classNames[c];
			UnitGeneratorDimensionNameSpace unitDimension =
				new UnitGeneratorDimensionNameSpace(className);
			System.out.println("\n" + className);
			int dimension = unitDimension.dimension();
			for (int i = 0; i < dimension; i++)
			{
				System.out.print(i + labels[14]);
				System.out.print(unitDimension.getDimensionName(i));
				System.out.print(labels[11]
					+ unitDimension.getLowLimit(i));
				System.out.print(labels[9]
					+ unitDimension.getHighLimit(i));
				System.out.println(labels[10]
					+ unitDimension.getDefault(i));
			}
		}
	}

	private static final int[] LABEL_MASK = {87, 31, 87, 27, 31, 25, 22};

	private static final String[] labels;

	static
	{
		String[] decoded = new String[15];
		int count = 0;
		count = unpackLabels("", 9, 6, decoded, count);
		unpackLabels("", 8, 54, decoded, count);
		labels = decoded;
	}

	/** Splits a packed block into length-prefixed chunks and decodes each one into out. Returns the next free index. */
	private static int unpackLabels(String packed, int firstLength, int key, String[] out, int count)
	{
		int length = packed.length();
		int chunkLength = firstLength;
		int index = -1;
		while (length > 0)
		{
			index++;
			out[count++] = decodeLabel(packed.substring(index, index + chunkLength), key);
			index += chunkLength;
			if (index >= length)
			{
				return count;
			}
			chunkLength = packed.charAt(index);
		}
		return count;
	}

	private static String decodeLabel(String chunk, int key)
	{
		char[] chars = chunk.toCharArray();
		for (int j = 0; j < chars.length; j++)
		{
			chars[j] = (char) (chars[j] ^ (key ^ LABEL_MASK[j % 7]));
		}
		return new String(chars).intern();
	}
}
