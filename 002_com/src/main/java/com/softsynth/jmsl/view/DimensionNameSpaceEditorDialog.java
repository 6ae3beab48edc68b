/*
 * Shows a modal dialog that wraps a DimensionSpaceEditor panel with accept and dismiss buttons,
 * and records whether the user accepted. The constructor builds the layout, then registers the
 * dialog as listener on both buttons. actionPerformed either validates and applies the editor's
 * edits before closing, or closes without applying, setting the ok flag in both cases. Callers
 * show the dialog, then query isOk and getDimensionNameSpace, as main does with a sample space.
 * All user-visible text comes from a string table filled once by the static initializer.
 */
package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVFrame;
import com.lorvolix.portview.PVPanel;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.DimensionNameSpace;
import com.softsynth.jmsl.DimensionNameSpaceAdapter;
import com.softsynth.jmsl.JMSL;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DimensionNameSpaceEditorDialog extends PVDialogAdapter implements ActionListener
{
	private DimensionSpaceEditor dimensionPanel;
	/** Accepts the dialog */
	private PVButton okButton;
	/** Dismisses the dialog */
	private PVButton cancelButton;
	/** Set true if the user has accepted the dialog */
	private boolean ok = false;

	/**
	 * Shared by all instances; every index used below must fall within its 16 slots.
	 */
	private static final String strings[];

	static
	{
		String[] table = new String[16];
		// The second block is written from the index where the first block stopped, so table
		// indexes run across both blocks.
		int count = decodeStrings( "", 24, 62, table, 0 );
		decodeStrings( "", 14, 111, table, count );
		strings = table;
	}

	/**
	 * Decodes one packed block of length-prefixed, XOR-encoded strings
	 * into the table, starting at the given index.
	 * @return the index after the last decoded string
	 */
	private static int decodeStrings( String packed, int firstLength, int blockKey, String[] into, int count )
	{
		// Each block holds strings back to back: the first length is passed in, and each later
		// string is preceded by one char giving its length. Every char is XORed with blockKey
		// combined with a mask chosen by its position modulo 7, so positions 0, 7 and 14 share a
		// mask.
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
					case 0: mask = 71; break;
					case 1: mask = 118; break;
					case 2: mask = 54; break;
					case 3: mask = 1; break;
					case 4: mask = 85; break;
					case 5: mask = 64; break;
					default: mask = 41; break;
				}
				cs[k] = (char)(cs[k] ^ (blockKey ^ mask));
				k++;
			} while ( k < cs.length );
			into[count++] = new String( cs ).intern();
			pos += len;
			// When input remains, pos now points at the next string's length prefix.
			if ( pos >= packed.length() ) return count;
			len = packed.charAt( pos );
			pos++;
		}
	}

	public DimensionNameSpaceEditorDialog( Frame parent )
	{
		this( parent, null, true );
	}
	
	public DimensionNameSpaceEditorDialog( Frame parent, DimensionNameSpace dns )
	{
		this( parent, dns, true );
	}
	
	/**
	 * allowAdd is passed to the editor; the shorter constructors pass true, and the one-argument
	 * form also passes a null space.
	 */
	public DimensionNameSpaceEditorDialog( Frame parent, DimensionNameSpace dns, boolean allowAdd )
	{
		super( parent, true );			// Create the dialog in modal state
		setTitle( strings[4] );
		setFrameLayout( new BorderLayout() );
		dimensionPanel = new DimensionSpaceEditor( dns, allowAdd );
		add( strings[1],  dimensionPanel.getComponent() );
		
		// Create the accept and dismiss buttons
		PVPanel bp = new PVPanelAdapter();
		bp.setLayout( new FlowLayout( FlowLayout.CENTER ) );
		okButton = JMSL.getViewFactory().createButton( strings[8] );
		bp.add( okButton.getComponent() );
		cancelButton = JMSL.getViewFactory().createButton( strings[11] );
		bp.add( cancelButton.getComponent() );
		add( strings[10], bp.getComponent() );
		
		// Sizes the dialog to fit both panels, so it runs after they are added.
		pack();
		
		/* Connect up the callbacks */
		okButton.addActionListener( this );
		cancelButton.addActionListener( this );
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
        Object src = e.getSource();
        if ( src == okButton ) {
        	try {
				// If validateAndApply throws, the trace is printed and the dialog stays open with
				// ok unchanged, so the user can correct the input.
				dimensionPanel.validateAndApply();
				ok = true;
	            dispose();
        	} catch (Exception ex) {
				ex.printStackTrace();
        	}
        }
        if ( src == cancelButton ) {
			ok = false;
            dispose();
        }
	}

	/**
	 * @return the dimension name space the user has accepted
	 */
	public DimensionNameSpace getDimensionNameSpace()
	{
		// Returns the editor's space whether or not the user accepted, so callers should check
		// isOk first.
		return dimensionPanel.getDimensionNameSpace();
	}
	
	/**
	 * test
	 */
	public static void main( String args[] )
	{
		JMSL.setViewFactory( new ViewFactorySwing() );
		PVFrame frame = new PVFrameAdapter( strings[2] );
		
		frame.setVisible( true );
		frame.addWindowListener( new DialogWindowListener() );

		/* Create some dimension space to work with */
		DimensionNameSpace dimNS = new DimensionNameSpaceAdapter();
		// Dimensions 4 and 5 each get a default of 0.6 within limits 0.0 to 2.0.
		dimNS.setDimensionName( 4, strings[3] );
		dimNS.setDefault( 4, 0.6 );
		dimNS.setLimits( 4, 0.0 , 2.0 );
		dimNS.setDimensionName( 5, strings[6] );
		dimNS.setDefault( 5, 0.6 );
		dimNS.setLimits( 5, 0.0 , 2.0 );

		if ( frame.getComponent() == null ) System.err.println( strings[0] );
		if ( dimNS == null ) System.err.println( strings[5] );
		
		DimensionNameSpaceEditorDialog dnsEd = new DimensionNameSpaceEditorDialog( (Frame)frame.getComponent(), dimNS );
		dnsEd.setVisible( true );
		// ok is true only if the OK path finished without an exception.
		if ( dnsEd.isOk() )
		{
			DimensionNameSpace dns = dnsEd.getDimensionNameSpace();

			System.out.println( strings[12] );
			for ( int i = 0; i < dns.dimension(); i++ )
			{
				String name = dns.getDimensionName( i );
				double def = dns.getDefault( i );
				double max = dns.getHighLimit( i );
				double min = dns.getLowLimit( i );
				System.out.println( i + strings[13] + name + strings[7] + def + strings[9] + min + strings[15] + max );
			}
		}
		else
		{
			System.out.println( strings[14] );
		}

	}

	/**
	 * @return true if the user has accepted the new dimension name space
	 */
	public boolean isOk()
	{
		return ok;
	}
}
