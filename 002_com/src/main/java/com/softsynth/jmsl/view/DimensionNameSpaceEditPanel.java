/*
 * Shows one DimValueEditPanel row for each dimension of a DimensionNameSpace and keeps a list of
 * registered editables in step with it. Registering an editable translates its values into this
 * panel's name space, switches the editable to that space and refreshes the rows. After that, an
 * edited row pushes its value into the matching slot of every editable's array through
 * notifyValueChanged. setDimensionNameSpace rebuilds the rows, so editables should be registered
 * after the space is set.
 */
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

public class DimensionNameSpaceEditPanel extends PVPanelAdapter implements ActionListener
{
	DimensionNameSpace dimensionNameSpace;
	Vector editables;
	/**
	 * Holds the values translated by the most recent addDimensionNameSpaceEditable, one slot per
	 * dimension.
	 */
	double[] dar;
	PVButton ok;
	PVButton cancel;
	DimValueEditPanel[] dimPanels;
	boolean useStandardInvariants;
	
	public DimensionNameSpaceEditPanel(DimensionNameSpace dimensionNameSpace)
	{
		this.dimensionNameSpace = dimensionNameSpace;
		editables = new Vector();
		build();
	}
	private void build()
	{
		// Both arrays are reallocated on each build, so they match the current dimension count.
		// Each row starts at its dimension's default value.
		dar = new double[dimensionNameSpace.dimension()];
		dimPanels = new DimValueEditPanel[dimensionNameSpace.dimension()];
		// Clears the old rows so that a rebuild after setDimensionNameSpace does not append to
		// them.
		removeAll();
		setLayout(new GridLayout(0,1));
		for(int d = 0; d < dimensionNameSpace.dimension(); d++)
		{
			dimPanels[d] =
				new DimValueEditPanel(
					this,
					dimensionNameSpace,
					d, dimensionNameSpace.getDefault(d));
			add(dimPanels[d].getComponent());
		}
		PVPanel p = new PVPanelAdapter();
		p.add((ok = JMSL.getViewFactory().createButton("OK")).getComponent());
		p.add((cancel=JMSL.getViewFactory().createButton("CANCEL")).getComponent());
		ok.setEnabled(false);
		cancel.setEnabled(false);
	}
	/**
	 * Only forgets the registered editables; their arrays and name spaces keep what registration
	 * wrote.
	 */
	public void clearEditables()
	{
		editables.removeAllElements();
	}
	public void setDimensionNameSpace(DimensionNameSpace dimensionNameSpace)
	{
		this.dimensionNameSpace = dimensionNameSpace;
		build();
	}
	String dumpDimNameSpace(DimensionNameSpace dimensionNameSpace)
	{
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < dimensionNameSpace.dimension(); i++)
		{
			sb.append(i + ") " + dimensionNameSpace.getDimensionName(i) + "\t" + dimensionNameSpace.getLowLimit(i) + ", "
							+ dimensionNameSpace.getHighLimit(i) + ", " + dimensionNameSpace.getDefault(i) + "\n");		
		}
		return sb.toString();
	}
	public void addDimensionNameSpaceEditable(DimensionNameSpaceEditable dnse)
	{
		editables.addElement(dnse);
		// This local array holds the editable's values in its own name space; the field of the
		// same name receives them translated into this panel's space.
		double[] dar = dnse.getDoubleArray();
		DimensionNameSpaceTranslator dnst = new DimensionNameSpaceTranslator();
		dnst.setDestinationDimensionNameSpace(this.dimensionNameSpace);
		
		dnst.setSourceDimensionNameSpace(dnse.getDimensionNameSpace());
		// Off unless useStandardInvariants(true) was called, since the boolean field starts false.
		if(useStandardInvariants)
		{
			for(int i = 0; i < 4; i++)
			{
				dnst.addInvariant(i);
			}
		}
		dnst.translate(dar, this.dar);
		// Hands this panel's array to the editable, then switches it to this name space so the
		// index-based writes in notifyValueChanged line up with the rows.
		dnse.setDoubleArray(this.dar);
		dnse.setDimensionNameSpace(this.dimensionNameSpace);
		
		// Now make sure GUI values get updated to new translated values
		for(int i = 0; i < this.dar.length; i++)
		{
			dimPanels[i].setValue(this.dar[i]);
			dimPanels[i].update();
		}
	}
	public void useStandardInvariants(boolean tf)
	{
		useStandardInvariants = tf;
	}
	
	public void update()
	{	
		for(int d = 0; d < dimPanels.length; d++)
		{
			dimPanels[d].update();
		}
	}
	
	public void notifyValueChanged(DimValueEditPanel dimPan)
	{
		// Values from a row that is not in edit state are ignored. Otherwise the value is written
		// at the row's dimension index into the array each editable returns; for example, editing
		// dimension 2 to 60.0 sets index 2 in every registered array.
		if(dimPan.getEditState())
		{
			double value = dimPan.getValue();
			int d = dimPan.getDimension();
			Enumeration en = editables.elements();
			while(en.hasMoreElements())
			{
				DimensionNameSpaceEditable dnse = (DimensionNameSpaceEditable)en.nextElement();
				dnse.getDoubleArray()[d] = value;
			}
		}
	}
	public void actionPerformed(ActionEvent ae)
	{
		Object o = ae.getSource();
		// Copies every row's value into each editable's array and prints the array; the cancel
		// branch only prints.
		if(o == ok)
		{
			System.out.println("ok");
			Enumeration en = editables.elements();
			while(en.hasMoreElements())
			{
				DimensionNameSpaceEditable dnse = (DimensionNameSpaceEditable)en.nextElement();
				double[] doubles = dnse.getDoubleArray();
				for(int i = 0; i < dimPanels.length; i++)
				{
					doubles[i] = dimPanels[i].getValue();
				}
				JMSL.printDoubleArray(doubles);
			}
		}
		if(o == cancel)
		{
			System.out.println("cancel");		
		}
	}

	/**
	 * Demo that shows the panel for the default name space in a frame and exits the JVM when the
	 * window closes. The comparison printed first checks the space against itself.
	 */
	public static void main(String[] a)
	{
		JMSL.setViewFactory(new ViewFactorySwing());
		DefaultDimensionNameSpace dds = DefaultDimensionNameSpace.instance();
		System.out.println(DimensionNameSpaceComparison.equals(dds,dds));
		
		PVFrame pvf = new PVFrameAdapter("Close to exit editor");
		pvf.addWindowListener(
		new WindowAdapter()
		{
			public void windowClosing(WindowEvent ev)
			{
				System.exit(0);
			}
		});
		DimensionNameSpaceEditPanel dnsep = new DimensionNameSpaceEditPanel(dds);
		pvf.add(dnsep.getComponent());
		
		pvf.pack();
		pvf.setVisible(true);				
		
	}
}
