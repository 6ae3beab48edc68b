package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVFrame;
import com.lorvolix.portview.PVPanel;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.DefaultDimensionNameSpace;
import com.softsynth.jmsl.DimensionNameSpace;
import com.softsynth.jmsl.DimensionNameSpaceComparison;
import com.softsynth.jmsl.DimensionNameSpaceEditable;
import com.softsynth.jmsl.DimensionNameSpaceTranslator;
import com.softsynth.jmsl.JMSL;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Visual tool to edit the values of all registered
 * DimensionNameSpaceEditable objects. Each dimension of the
 * underlying dimension name space gets its own row.<p>
 *
 * DimensionNameSpaceEditable objects are added to this tool
 * using the {@link #addDimensionNameSpaceEditable
 * addDimensionNameSpaceEditable()} method, which translates
 * their values into the underlying dimension name space.</p>
 * 
 * @see com.softsynth.jmsl.DimensionNameSpaceEditable
 */

public class DimensionNameSpaceValuesEditorPanel extends PVPanelAdapter implements ActionListener
{
	private DimensionNameSpace dns;
	private Vector editables;
	private double[] values;
	private PVButton applyButton;
	private PVButton resetButton;
	private DimValueEditPanel[] dvep;
	private boolean standardInvariants;
	private static final String[] strings;

	static
	{
		String[] table = new String[5];
		int count = decodeStrings( "", 2, 127, table, 0 );
		decodeStrings( "", 6, 11, table, count );
		strings = table;
	}

	/**
	 * Decodes one packed block of length-prefixed, XOR-encoded strings
	 * into the table, starting at the given index.
	 * @return the index after the last decoded string
	 */
	private static int decodeStrings( String packed, int firstLength, int blockKey, String[] into, int count )
	{
		int pos = 0;
		int len = firstLength;
		if (packed.length() == 0) return count;
		while (true)
		{
			char[] cs = packed.substring( pos, pos + len ).toCharArray();
			int k = 0;
			do
			{
				int mask;
				switch ( k % 7 )
				{
					case 0: mask = 95; break;
					case 1: mask = 84; break;
					case 2: mask = 2; break;
					case 3: mask = 4; break;
					case 4: mask = 95; break;
					case 5: mask = 60; break;
					default: mask = 51; break;
				}
				cs[k] = (char)(cs[k] ^ (blockKey ^ mask));
				k++;
			} while ( k < cs.length );
			into[count++] = new String( cs ).intern();
			pos += len;
			if ( pos >= packed.length() ) return count;
			len = packed.charAt( pos );
			pos++;
		}
	}
	
	public DimensionNameSpaceValuesEditorPanel( DimensionNameSpace dns )
	{
		this.dns = dns;
		editables = new Vector();
		rebuild();
	}
	
	private void rebuild()
	{
		values = new double[dns.dimension()];
		dvep = new DimValueEditPanel[dns.dimension()];

		removeAll();
		setLayout( new GridLayout( 0, 1 ) );
		for ( int i = 0; i < dns.dimension(); i++ )
		{	
			dvep[i] = new DimValueEditPanel( this, dns, i, dns.getDefault( i ) );
			add( dvep[i].getComponent() );
		}
		
		/* set up the button panel */
		PVPanel p = new PVPanelAdapter();
		applyButton = JMSL.getViewFactory().createButton( strings[4] );
		p.add( applyButton.getComponent() );
		
		resetButton = JMSL.getViewFactory().createButton( strings[2] );
		p.add( resetButton.getComponent() );
		applyButton.setEnabled( false );
		resetButton.setEnabled( false );
	}

	public void clearEditables()
	{
		editables.removeAllElements();
	}
		
	/**
	 * Replaces the underlying dimension name space and rebuilds
	 * the editor panels.
	 */
	public void setDimensionNameSpace( DimensionNameSpace dns )
	{
		this.dns = dns;
		rebuild();
	}
	
	public void addDimensionNameSpaceEditable( DimensionNameSpaceEditable dnse )
	{
		editables.addElement( dnse );
		double[] src = dnse.getDoubleArray();		// the source data in wrong space
		DimensionNameSpaceTranslator dnst = new DimensionNameSpaceTranslator();
		dnst.setDestinationDimensionNameSpace( dns );
		dnst.setSourceDimensionNameSpace( dnse.getDimensionNameSpace() );
		if ( standardInvariants ) for ( int i = 0; i < 4; i++ ) dnst.addInvariant( i );
		dnst.translate( src, values );				// fill the values array with the translated values
		dnse.setDoubleArray( values );				// change destination values array to correct data
		dnse.setDimensionNameSpace( dns );			// move the editable object to the new name space
		
		for ( int i = 0; i < values.length; i++ )
		{	
			dvep[i].setValue( values[i] );
		}
	}
	
	/**
	 * If set, the first four dimensions are kept invariant when
	 * an editable object is translated into the underlying
	 * dimension name space.
	 */
	public void useStandardInvariants( boolean arg )
	{
		standardInvariants = arg;
	}
	
	/**
	 * update all components. Needed if the underlying data
	 * is changed externally.
	 */
	public void update()
	{
		for ( int i = 0; i < dvep.length; i++ )
		{
			dvep[i].update();
		}
	}
	
	public void notifyValueChanged( DimValueEditPanel sender )
	{
		if ( sender.isChecked() )
		{
			double v = sender.getValue();
			int di = sender.getDimension();
			for ( Enumeration e = editables.elements(); e.hasMoreElements(); )
			{
				((DimensionNameSpaceEditable)e.nextElement()).getDoubleArray()[di] = v;
			}
		}
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		Object src = e.getSource();
		if ( src == applyButton )
		{
			System.out.println( strings[0] );
			for ( Enumeration en = editables.elements(); en.hasMoreElements(); )
			{
				double[] dest = ((DimensionNameSpaceEditable)en.nextElement()).getDoubleArray();
				for ( int i = 0; i < dvep.length; i++ )
				{
					dest[i] = dvep[i].getValue();
				}
				JMSL.printDoubleArray( dest );
			}
		}

		if ( src == resetButton )
		{
			System.out.println( strings[3] );
		}
	}
	
	public static void main( String args[] )
	{
		JMSL.setViewFactory( new ViewFactorySwing() );
		DefaultDimensionNameSpace dns = DefaultDimensionNameSpace.instance();

		System.out.println( DimensionNameSpaceComparison.equals( dns, dns ) );
		PVFrame f = new PVFrameAdapter( strings[1] );
		f.addWindowListener( new PanelWindowListener() );
		
		f.add( new DimensionNameSpaceValuesEditorPanel( dns ).getComponent() );
		f.pack();
		f.setVisible( true );
	}
}
