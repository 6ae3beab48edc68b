/*
 * Shows the synthesizer's CPU usage as a button label. The button's listener refreshes the label
 * through updateUsageLabel, which reads getUsage from the shared JSynMusicDevice synthesizer, and
 * labels comes from a table filled in a static block.
 */
package com.softsynth.jmsl.jsyn2;

import com.lorvolix.portview.PVButton;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.view.PVPanelAdapter;

import java.awt.Font;

/** Shows usage of CPU
*/
public class JSynUsagePanel extends PVPanelAdapter {
	PVButton usageButton;
	
	public void setFont( Font font )
	{
		usageButton.setFont( font );
	}
	
	public JSynUsagePanel()
	{
		super();
		usageButton = JMSL.getViewFactory().createButton( labels[0] );
		
		add( usageButton.getComponent() );
		usageButton.addActionListener(new UsageRefreshListener( this ) );
	}
	
	void updateUsageLabel()
	{
		// The usage fraction is scaled and truncated to a whole percent; for example, 0.437
		// becomes 43.
		int usagePct = (int)(JSynMusicDevice.instance().getSynthesizer().getUsage()*100);
		usageButton.setLabel( labels[1] + Integer.toString(usagePct) + "" );
	}
	static private final String labels[];
	// Decodes the labels from an encoded block split into length-prefixed chunks.
	static
	{
		// Works like the other string tables, but with a single block, stopping once the position
		// reaches the block's end.
		String[] strings = new String[2];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\t';
		int key = 86;
		int pos = -1;
		while( length > 0 )
		{
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			for( int n = 0; n < chars.length; n++ )
			{
				int mask;
				switch( n % 7 )
				{
					case 0:
						mask = 49;
						break;
					case 1:
						mask = 4;
						break;
					case 2:
						mask = 6;
						break;
					case 3:
						mask = 115;
						break;
					case 4:
						mask = 110;
						break;
					case 5:
						mask = 102;
						break;
					default:
						mask = 88;
						break;
				}
				chars[n] = (char)(chars[n] ^ (key ^ mask));
			}
			strings[count++] = new String(chars).intern();
			pos += chunkLength;
			if( pos >= length )
			{
				break;
			}
			chunkLength = encoded.charAt(pos);
		}
		labels = strings;
	 }
}
