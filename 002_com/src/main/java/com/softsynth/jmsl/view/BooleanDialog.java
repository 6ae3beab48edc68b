package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVLabel;
import com.lorvolix.portview.PVPanel;
import com.softsynth.jmsl.JMSL;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class BooleanDialog extends PVDialogAdapter implements ActionListener
{
	PVButton yesButton;
	PVButton noButton;
	PVLabel messageLabel;
	boolean exitFlag = false;
	
	public BooleanDialog( java.awt.Frame parent, String title, String message )
	{
		super( parent, true );
		setTitle( title );
		setFrameLayout( new BorderLayout() );
		messageLabel = JMSL.getViewFactory().createLabel( message );
		add( stringTable[3], messageLabel.getComponent() );
		messageLabel.setAlignment( 0 );
		
		PVPanel panel = JMSL.getViewFactory().createPanel();
		panel.setLayout( new FlowLayout() );
		yesButton = JMSL.getViewFactory().createButton(stringTable[0] );
		panel.add( yesButton.getComponent() );
		noButton = JMSL.getViewFactory().createButton(stringTable[1] );
		panel.add( noButton.getComponent() );
		add( stringTable[2], panel.getComponent() );
		yesButton.addActionListener( this );
		noButton.addActionListener( this );
		pack();
	}
	
	void confirm()
	{
		exitFlag = true;
	}
	
	void cancel()
	{
		exitFlag = false;
	}
	
	public boolean getExitFlag()
	{
		return exitFlag;
	}
	
	public void actionPerformed( ActionEvent event )
	{
		if( event.getSource() == yesButton )
			confirm();
		if( event.getSource() == noButton )
			cancel();
		setVisible( false );
                        dispose();
	}
	
	public void setVisible( boolean b )
	{
		System.out.println( stringTable[4] + b );
		if( b )
		{
			FontMetrics fm = getFontMetrics( new Font( stringTable[5], Font.BOLD, 12 ) );
			int len = fm.stringWidth( messageLabel.getText() );
			System.out.println( messageLabel.getText() + " " + len );
			// set the width and height of the diaolog here
			this.setResizable( true );
			this.setSize( 50 + len, 150 );
			this.setResizable( false );
			// setting x and y
			java.awt.Rectangle outRect = getParent().getBounds(); // bounding Rectangle of the parent
			java.awt.Rectangle inRect = this.getBounds(); // bounding Rectangle of this dialog
			setLocation( Math.max( 0, outRect.x + (outRect.width - inRect.width )/2 ), Math.max( 0, outRect.y + (outRect.height - inRect.height )/2 ) );
		}
		super.setVisible( b );
	}

	private static final String[] stringTable;

	// the string table is stored encoded and decoded once at class load
	static
	{
		String[] table = new String[6];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = '\u0002';
		int key = 79;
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
					case 0: mask = 17; break;
					case 1: mask = 30; break;
					case 2: mask = 1; break;
					case 3: mask = 41; break;
					case 4: mask = 29; break;
					case 5: mask = 123; break;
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
				chunkLength = '\u001b';
				key = 48;
				secondPart = true;
				pos = -1;
			}
			else break;
		}
		stringTable = table;
	}
}
