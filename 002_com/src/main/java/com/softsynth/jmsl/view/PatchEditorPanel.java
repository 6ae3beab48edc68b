package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVCheckbox;
import com.lorvolix.portview.PVFrame;
import com.lorvolix.portview.PVPanel;
import com.lorvolix.portview.PVRadioGroup;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.GenericNamable;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.Namable;
import com.softsynth.jmsl.util.Patch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
  * Visual editor for creating subsets of Patches. PatchEditorPanel
  * works by associating objects with Patch indices and presenting
  * them visually in a grid. Selecting subsets of objects
  * for "from" indices and "to" indices causes Patch objects to be
  * created with the corresponding "from" and "to" values. When
  * Patches are created or destroyed, the
  * <blockquote><i>patches</i></blockquote> Vector associated with
  * this PatchEditorPanel is updated. When this displays, check marks
  * represent Patches that exist between the selected "to" item and
  * the checked "from" items and uncheck marks represent combinations
  * that are not currently active. If you have a "to" item selected
  * and click on a "from" item that is currently checked, the Patch
  * between those items is removed. If the
  * item is not currently checked, a new Patch is created to associate
  * that "from" item with the "to" item that is selected. The
  * Patches must be set before building this PatchEditorPanel.
  */
public class PatchEditorPanel extends PVPanelAdapter implements ItemListener, ActionListener {

	String fromLabelText = strings[7];
	String toLabelText = strings[2];
	Vector patches;
	Vector listeners;

	String patchName;

	Hashtable fromIndices;
	Hashtable toIndices;
	Hashtable fromBoxes;
	Hashtable checkboxByFromIndex;
	Hashtable toBoxes;
	int selectedIndex = -1;

	PVButton okButton;
	private boolean listening = true;

	public PatchEditorPanel() {
		fromIndices = new Hashtable();
		toIndices = new Hashtable();
		fromBoxes = new Hashtable();
  		checkboxByFromIndex = new Hashtable();
		toBoxes = new Hashtable();
		listeners = new Vector();
	}
	public void addPatchEditorListener( PatchEditorListener pel ) {
		listeners.addElement(pel);
	}
	public void removePatchEditorListener( PatchEditorListener pel ) {
		listeners.removeElement(pel);
	}
	public void setPatches( Vector patches ) {
		this.patches = patches;
	}
/** Creates an association between a visible item and a Patch <i>from</i> index. */
	public void addFrom( Namable item, int fromIndex ) {
		fromIndices.put(item,new Integer(fromIndex) );
	}
/** Creates an association between a visible item and a Patch <i>to</i> index. */
	public void addTo( Namable item, int toIndex ) {
		toIndices.put(item,new Integer(toIndex) );
	}
/** Removes and returns the element of v whose index in ht is lowest. */
	Object removeLowest( Vector v, Hashtable ht ) {
		if (v == null) return null;
		if (v.size() == 0) return null;
		Object lowestObj = v.elementAt(0);
		int lowestIndex = ((Integer)ht.get(lowestObj)).intValue();
		Enumeration elist = v.elements();
		while (elist.hasMoreElements()) {
			Object current = elist.nextElement();
			int index = ((Integer)ht.get(current)).intValue();
			if (index < lowestIndex) {
				lowestObj = current;
				lowestIndex = index;
			}
		}
		v.removeElement(lowestObj);
		return lowestObj;
	}
/** Set the title of the column of checkboxes representing Patches <i>from</i> some set of Patches */
	public void setFromLabelText( String s ) {
		fromLabelText = s;
	}
/** Set the title of the panel of radio-button items representing Patches <i>to</i> some set of Patches */
	public void setToLabelText( String s ) {
		toLabelText = s;
	}
/** Populates visible checkbox items as a function of the set of <i>from</i> candidate items 
    added by the method addFrom() and the set of <i>to</i> candidate items added
    by addTo(). */
	public void build() {
		setLayout(new BorderLayout());
		PVPanel fromToPanel = new PVPanelAdapter();
			fromToPanel.setLayout( new FlowLayout() );
		Vector copyVector = new Vector();

		PVPanel fromPanel = new PVPanelAdapter();
			fromPanel.setBackground( new Color(220,220,255));
			fromPanel.setLayout( new GridLayout(0,1) );
			fromPanel.add( new PVLabelAdapter(fromLabelText).getComponent() );
		Enumeration fi = fromIndices.keys();
		while( fi.hasMoreElements() ) { copyVector.addElement(fi.nextElement() ); }


		for( int i = 0; i < fromIndices.size(); i++ ) { 
			Namable item = (Namable)(removeLowest( copyVector, fromIndices ));
			PVCheckbox cb = createFromCheckbox(item);
			fromPanel.add( cb.getComponent() );
		}

		fromToPanel.add( fromPanel.getComponent() );

		copyVector = new Vector();
		
		PVPanel toPanel = new PVPanelAdapter();
			toPanel.setBackground(new Color(255,220,220));
			toPanel.setLayout( new GridLayout(0,1) );
			toPanel.add( new PVLabelAdapter(toLabelText).getComponent() );
		Enumeration ti = toIndices.keys();
		while( ti.hasMoreElements() ) { copyVector.addElement(ti.nextElement() ); }

		PVRadioGroup rg = JMSL.getViewFactory().createRadioGroup();
		boolean first = true;

		for( int i = 0; i < toIndices.size(); i++ ) { 
			Namable item = (Namable)(removeLowest( copyVector, toIndices ));
			PVCheckbox cb = createToCheckbox(item,rg,first);
			toPanel.add( cb.getComponent() );
			if (first ) selectedIndex = ((Integer)toIndices.get(item)).intValue();
			first = false;
		}


		fromToPanel.add( toPanel.getComponent() );
		add( strings[8], fromToPanel.getComponent() );
		PVPanel okPanel = new PVPanelAdapter();
		okButton = JMSL.getViewFactory().createButton(strings[0]);
		okPanel.add( okButton.getComponent() );
		add( strings[5], okPanel.getComponent() );
		okButton.addActionListener(this);
		updateCheckStates();
	}
	PVCheckbox createFromCheckbox(Namable item) {
		PVCheckbox cb = JMSL.getViewFactory().createCheckbox(item.getName());
		cb.addItemListener(this);
		fromBoxes.put(cb,item);
		Object fromIndex = fromIndices.get(item);
		checkboxByFromIndex.put(fromIndex,cb);
		return cb;
	}
	PVCheckbox createToCheckbox(Namable item,PVRadioGroup rg,boolean state) {
		PVCheckbox cb = JMSL.getViewFactory().createCheckbox(item.getName(),rg,state);
		cb.addItemListener(this);
		toBoxes.put(cb,item);
		return cb;	
	}
	public void setPatchName(String name) {
		patchName = name;
	}
	public String getPatchName() {
		return patchName;
	}
	public void itemStateChanged(ItemEvent e) {
		if (listening) {
			handleCheckbox( e.getItemSelectable() );
		}
	}
	private void handleCheckbox(Object thing) {
		if (fromBoxes.containsKey(thing)) {
			Object item = fromBoxes.get(thing);
			int index = ((Integer)fromIndices.get(item)).intValue();
			boolean state = ((PVCheckbox)thing).getState();
			if (selectedIndex == -1)
				return;
	
			Patch patch = new Patch(index,selectedIndex);
			patch.setName(getPatchName());
			if (state) {
				patches.addElement(patch);
			} else if (patch != null) {
				patches.removeElement(patch);
			} else {
				System.err.println(strings[3] + index + strings[1] + selectedIndex);
			}
		} else {
			Object item = toBoxes.get(thing);
			int index = ((Integer)toIndices.get(item)).intValue();
			((PVCheckbox)thing).getState();
			selectedIndex = index;
			updateCheckStates();
		}
	}
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == okButton) {
			Enumeration pel = listeners.elements();
			while (pel.hasMoreElements()) {
				PatchEditorListener listener = (PatchEditorListener)pel.nextElement();
				listener.patchEditorOK(this);
			}
		}
	}
	void updateCheckStates() {
		listening = false;
		Enumeration crs = fromBoxes.keys();
		while( crs.hasMoreElements() )	{
			((PVCheckbox)crs.nextElement()).setState(false);
		}

		Enumeration ps = patches.elements();
		while (ps.hasMoreElements()) {
			Patch patch = (Patch)ps.nextElement();
			if (patch.getToIndex() == selectedIndex) {
				Integer key = new Integer(patch.getFromIndex());
				PVCheckbox check = (PVCheckbox)checkboxByFromIndex.get(key);
				check.setState( true );
			}
		}
		listening = true;
	}

public static void main( String [] args ) {
	
	JMSL.setViewFactory(new ViewFactorySwing());

	Vector patches = new Vector();
		patches.addElement(new Patch(0,2));
		patches.addElement(new Patch(1,2));
		patches.addElement(new Patch(7,2));
		patches.addElement(new Patch(8,3));
	PatchEditorPanel peb = new PatchEditorPanel();
	peb.setPatches( patches );

	for (int i = 0; i < 10; i++) {
		GenericNamable N = new GenericNamable();
		N.setName( strings[6] + i);
		peb.addFrom(N,i);
		if ((i >= 2)&&(i <= 5)) peb.addTo(N,i);
	}

	peb.build();
	PVFrame frame = new PVFrameAdapter(strings[4]);
	frame.addWindowListener(new FrameExitListener());
	frame.add(peb.getComponent());
	frame.pack();
	frame.setVisible(true);
}

	private static final String[] strings;

	// Decodes the packed string table used by this class.
	static {
		String[] decoded = new String[9];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0002';
		int position = -1;
		if (encoded.length() == 0) strings = decoded; else
		nextChunk:
		while (true) {
			int key = 103;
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
						mask = 117;
						break;
					case 1:
						mask = 27;
						break;
					case 2:
						mask = 93;
						break;
					case 3:
						mask = 47;
						break;
					case 4:
						mask = 23;
						break;
					case 5:
						mask = 4;
						break;
					default:
						mask = 6;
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
					chunkLength = '\u000e';
					position = -1;
				}
				key = 30;
				position++;
				chunk = encoded.substring(position, position + chunkLength);
				secondPart = true;
			}
		}
	}
}
