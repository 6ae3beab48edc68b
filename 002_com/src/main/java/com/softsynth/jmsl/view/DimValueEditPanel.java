package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVCheckbox;
import com.lorvolix.portview.PVFrame;
import com.lorvolix.portview.PVLabel;
import com.lorvolix.portview.PVScrollbar;
import com.lorvolix.portview.PVScrollbarListener;
import com.lorvolix.portview.PVTextField;
import com.softsynth.jmsl.DefaultDimensionNameSpace;
import com.softsynth.jmsl.DimensionNameSpace;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.Limits;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class DimValueEditPanel extends PVPanelAdapter implements ActionListener, PVScrollbarListener, ItemListener
{
	PVScrollbar scrollbar;
	PVTextField valueField;
	PVLabel label;
	
	DimensionNameSpace nameSpace;
	DimensionNameSpaceValuesEditorPanel editorPanel;
	int dimension;
	double value;
	double lowLimit;
	double highLimit;
	PVCheckbox checkbox;
	DimensionNameSpaceEditPanel editPanel;
	
	/** Panel reporting its value changes to a DimensionNameSpaceEditPanel. */
	public DimValueEditPanel( DimensionNameSpaceEditPanel editPanel, DimensionNameSpace nameSpace, int dim, double value ) {
		this( (DimensionNameSpaceValuesEditorPanel) null, nameSpace, dim, value );
		this.editPanel = editPanel;
	}

	public DimValueEditPanel( DimensionNameSpaceValuesEditorPanel editorPanel, DimensionNameSpace nameSpace, int dim, double value ) {
		this.editorPanel = editorPanel;
		this.nameSpace = nameSpace;
		this.dimension = dim;
		this.value = value;
		lowLimit = nameSpace.getLowLimit( dim );
		highLimit = nameSpace.getHighLimit( dim );
                        setLayout( new GridLayout( 1, 0, 5, 0 ) );  
		label = new PVLabelAdapter( "" + dim + stringTable[4] + nameSpace.getDimensionName( dim ) );
		add( label.getComponent() );
		scrollbar = new PVScrollbar( (int) (( (value-lowLimit)  / (highLimit - lowLimit ))*100), 0, 100);
		scrollbar.addPVScrollbarListener(this);
		scrollbar.setSize( 100, 25 );
		scrollbar.setPageIncrement(10);
		scrollbar.setLineIncrement( 1 );
		add( scrollbar.getComponent() );
		valueField = JMSL.getViewFactory().createTextField( value+"" );
		add( valueField.getComponent() );
		boolean valBool = dim > 3 ? true : false;
		checkbox = JMSL.getViewFactory().createCheckbox(stringTable[1],valBool);
		add( checkbox.getComponent() );
		checkbox.addItemListener( this );
		valueField.setEnabled( valBool );
		scrollbar.setEnabled( valBool );
		                  	valueField.addActionListener( this );
	}
	
	public void actionPerformed( ActionEvent event)
	{
		if( event.getSource() == valueField )
		{
			try
			{
				double newVal = (new Double( valueField.getText() )) ;
				if( Limits.within( newVal,  lowLimit, highLimit ) )
				{
					value = newVal;
					scrollbar.setValue( (int) (( (value-lowLimit)  / (highLimit - lowLimit ))*100)  );
					if( editorPanel != null )
						editorPanel.notifyValueChanged( this );
					if( editPanel != null )
						editPanel.notifyValueChanged( this );
				}
				else valueField.setText( value + "" );
			}
			catch( NumberFormatException e )
			{
				valueField.setText( value + "" );
			}
		}
	}
	
	public void notifyScrollbarValueChanged( PVScrollbar scrollbar )
	{
		if( scrollbar == this.scrollbar )
		{
			value = (scrollbar.getValue() / 100.0)*( highLimit - lowLimit ) + lowLimit;
			valueField.setText( value + "" );
			if( editorPanel != null )
				editorPanel.notifyValueChanged( this );
			if( editPanel != null )
				editPanel.notifyValueChanged( this );
		}
	}
	
	public void setValue( double value )
	{
		this.value=value;
	}
	
	public double getValue()
	{
		return value;	
	}
	
	public int getDimension()
	{
		return dimension;	
	}
	
	boolean isChecked()
	{
		return checkbox.getState();	
	}

	/** True while the value may be edited (its checkbox is on). */
	public boolean getEditState()
	{
		return checkbox.getState();
	}
	
	public void update() {
  		try { 
  			scrollbar.setValue( (int) (( (value-lowLimit)  / (highLimit - lowLimit ))*100) );
  			valueField.setText( value+"" );
  		} catch ( IllegalArgumentException iae ) {
  			iae.printStackTrace();
  			System.err.println( stringTable[3]+value+stringTable[0]+dimension);
  		}
  	}
  	
  	public void itemStateChanged( ItemEvent event ) {
         		java.awt.ItemSelectable itemSelectable = event.getItemSelectable();         		
         		if( itemSelectable == checkbox ) {
         			updateEnabled();
         		}
         	}
  	
  	private void updateEnabled() {
        	 valueField.setEnabled( checkbox.getState());
        	 scrollbar.setEnabled( checkbox.getState() );
        }
        	
        public static void main( String args[] ) {
        	JMSL.setViewFactory( new com.lorvolix.portview.swing.ViewFactorySwing() );
         		DimensionNameSpace nameSpace = DefaultDimensionNameSpace.instance();
        	PVFrame frame = new PVFrameAdapter( stringTable[2] );
        	frame.setFrameLayout( new GridLayout( 0, 1 ) );
               	frame.addWindowListener( new WindowCloseListener() );
                        	double[] values = new double[] { 1.0, 60.0, 0.4, 2.0 };
        	for( int i = 0; i < nameSpace.dimension(); i++ ) {
        		DimValueEditPanel dvep = new DimValueEditPanel( (DimensionNameSpaceValuesEditorPanel) null, nameSpace, i, values[ i ] );
        		frame.add( dvep.getComponent() );
        	}
        	frame.pack();
        	frame.setVisible( true );
        }
        
	private static final String[] stringTable;

	// the string table is stored encoded and decoded once at class load
	static
	{
		String[] table = new String[5];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = '\u0006';
		int key = 52;
		boolean secondPart = false;
		int pos = -1;
		while (data.length() > 0)
		{
			pos++;
			char[] chars = data.substring( pos, pos + chunkLength ).toCharArray();
			int k = 0;
			do
			{
				int mask;
				switch( k % 7 )
				{
					case 0: mask = 119; break;
					case 1: mask = 79; break;
					case 2: mask = 66; break;
					case 3: mask = 33; break;
					case 4: mask = 100; break;
					case 5: mask = 7; break;
					default: mask = 42; break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while( k < chars.length );
			table[count++] = new String( chars ).intern();
			pos += chunkLength;
			if( pos < dataLength )
				chunkLength = data.charAt( pos );
			else if( !secondPart )
			{
				data = "";
				dataLength = data.length();
				chunkLength = '%';
				key = 5;
				secondPart = true;
				pos = -1;
			}
			else break;
		}
		stringTable = table;
	}
	
}
