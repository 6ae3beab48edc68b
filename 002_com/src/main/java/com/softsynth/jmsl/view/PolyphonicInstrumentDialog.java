package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVFrame;
import com.lorvolix.portview.PVPanel;
import com.lorvolix.portview.PVTextField;
import com.softsynth.jmsl.JMSL;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog box for a user interface object to specify the name of an instrument
 * subclass and the number of voices (number of instances)
 * of that instrument to create
 * 
 */
public class PolyphonicInstrumentDialog extends PVDialogAdapter implements ActionListener {

	PVTextField classNameField;
	PVTextField voicesField;
	PVButton okButton;
	PVButton cancelButton;
	boolean accepted;

	public PolyphonicInstrumentDialog(Frame parent, String title, int numVoices) {
		super(parent,true);
		setTitle(title);
		setFrameLayout( new GridLayout(0,2) );
		{
			PVPanel controlsPanel = new PVPanelAdapter();
			controlsPanel.setLayout( new BorderLayout(5,5));
			{
				PVPanel choicePanel = new PVPanelAdapter();
				choicePanel.setLayout( new BorderLayout() );
				add( new PVLabelAdapter(strings[3]).getComponent() );
				classNameField = JMSL.getViewFactory().createTextField("", 40);
				add( classNameField.getComponent() );
				controlsPanel.add( strings[12], choicePanel.getComponent() );
			}
			{
				PVPanel numPanel = new PVPanelAdapter();
				numPanel.setLayout( new BorderLayout() );
				add( new PVLabelAdapter(strings[5]).getComponent() );
				voicesField = JMSL.getViewFactory().createTextField( ""+numVoices );
				add( voicesField.getComponent() );
				controlsPanel.add( strings[2], numPanel.getComponent() );
			}
		}
		{
			PVPanel okCancelPanel = new PVPanelAdapter();
			okCancelPanel.setLayout( new FlowLayout() );
			okButton = JMSL.getViewFactory().createButton(strings[0]);
			add( okButton.getComponent() );
			cancelButton = JMSL.getViewFactory().createButton(strings[10]);
			add( cancelButton.getComponent() );

			okButton.addActionListener(this);
			cancelButton.addActionListener(this);

			}
	}
	public PolyphonicInstrumentDialog(Frame parent, String title) {
		this( parent, title, 8);
	}
	public void setClassName(String s) {
		classNameField.setText(s);
	}
/**
  * Return the name of the class from the class name field.
 */
	public String getClassName() {
		return classNameField.getText();
	}
/**
 * Return the number of voices contained in the number of voices field.
 */
	public int getNumVoices() {
		int numVoices = 8;
		try {
			numVoices = ( new Integer( voicesField.getText() ) ).intValue();
		} catch( NumberFormatException nfe ) {
		}
		return numVoices;
	}
	void accept() {
		System.out.println(strings[7]);
		accepted = true;
		this.setVisible(false);
		this.dispose();
	}
	void reject() {
		System.out.println(strings[11]);
		accepted = false;
		this.setVisible(false);
		this.dispose();
	}
	public boolean ok() {
		return accepted;
	}
 public void actionPerformed(ActionEvent e) {
  	Object source = e.getSource();
	if (source == okButton) {
		accept();
	}
	if (source == cancelButton) {
		reject();
	}
}
public static void main( String [] args ) {
	PVFrame frame = new PVFrameAdapter();
		frame.setSize(320,200);
		frame.setVisible(true);
	frame.addWindowListener(new FrameDisposeListener());
	PolyphonicInstrumentDialog pid = new PolyphonicInstrumentDialog((Frame)frame.getComponent(),strings[4]);
	pid.setClassName(strings[6]);
	pid.pack();
	pid.setVisible(true);
	if (pid.ok()) {
		System.out.println(strings[9] + pid.getClassName() + strings[8] + pid.getNumVoices());
	} else {
		System.out.println(strings[1]);
	}
	
}

	private static final String[] strings;

	// Decodes the packed string table used by this class.
	static {
		String[] decoded = new String[13];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0002';
		int position = -1;
		if (encoded.length() == 0) strings = decoded; else
		nextChunk:
		while (true) {
			int key = 36;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			boolean secondPart = false;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 42;
						break;
					case 1:
						mask = 100;
						break;
					case 2:
						mask = 48;
						break;
					case 3:
						mask = 110;
						break;
					case 4:
						mask = 81;
						break;
					case 5:
						mask = 60;
						break;
					default:
						mask = 4;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				decoded[count++] = value;
				if ((position += chunkLength) < encodedLength) {
					chunkLength = encoded.charAt(position);
					if (!secondPart) {
						continue nextChunk;
					}
				} else if (secondPart) {
					strings = decoded;
					break nextChunk;
				} else {
					encoded = "";
					encodedLength = "".length();
					chunkLength = '\u0006';
					position = -1;
				}
				key = 112;
				position++;
				chunk = encoded.substring(position, position + chunkLength);
				secondPart = true;
			}
		}
	}
}
