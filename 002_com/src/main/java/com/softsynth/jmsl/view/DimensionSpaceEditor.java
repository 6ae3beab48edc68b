/*
 * Provides a panel for editing a dimension name space: one DimensionPanel row per user-defined
 * dimension, plus a read-only five-column table of every resulting dimension. Every change to the
 * list of panels calls rebuildNameSpace, which builds a new DimensionNameSpaceAdapter from the
 * defaults and the panels in list order, and then refreshTable, which redraws the table from that
 * object. The dimensions Vector is the single source of truth shared by these steps. All labels
 * and layout constraints come from the static strings table, which the static initializer fills in
 * when the class loads.
 */
package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVLabel;
import com.lorvolix.portview.PVPanel;
import com.softsynth.jmsl.DefaultDimensionNameSpace;
import com.softsynth.jmsl.DimensionNameSpace;
import com.softsynth.jmsl.DimensionNameSpaceAdapter;
import com.softsynth.jmsl.JMSL;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Edit a DimensionNameSpace through a list of DimensionPanels.
 */
class DimensionSpaceEditor extends PVPanelAdapter
	implements ActionListener
{
    private DimensionNameSpace nameSpace;
    private PVButton addButton;
    private PVPanel dimensionsPanel;
    private PVPanel tablePanel;
    private PVPanel controlPanel;
    private PVLabel messageLabel;
    private boolean loadDefaults = true;
    /**
     * Ordered list of DimensionPanel rows; their order sets which name-space indices they occupy
     * after a rebuild.
     */
    private Vector dimensions = new Vector();

    /* create the GUI.
     */
    public DimensionSpaceEditor( DimensionNameSpace d )
    {
        // The delegate constructor stores a freshly rebuilt adapter, so this line replaces it with
        // the caller's own object until the next rebuild.
        this( d, true );
        nameSpace = d;
    }

    public DimensionSpaceEditor()
    {
        this( null, true );
    }

    public DimensionSpaceEditor( DimensionNameSpace d, boolean loadDefault )
    {
        // Called before any DimensionPanel is created here.
        DimensionPanel.resetIndex();
        loadDefaults = loadDefault;
        dimensionsPanel = new PVPanelAdapter();
        // Runs before the loop so the header is the first row of the single-column dimensions
        // grid.
        buildHeader();
        if( (d != null) && loadDefaults )
        {
            // Copies only indices from 4 up; indices 0 to 3 are filled from
            // DefaultDimensionNameSpace in rebuildNameSpace when loadDefaults is set.
            for( int i=4; i< d.dimension(); i++ ) // skip global dimensions
            {
                double df = d.getDefault( i );
                double lo = d.getLowLimit( i );
                double hi = d.getHighLimit( i );
                String name = d.getDimensionName( i );
                DimensionPanel dim = new DimensionPanel( this, df, lo, hi,
                    name, strings[9] );
                dimensions.addElement( dim );
                dimensionsPanel.add( dim.getComponent() );
                packParentWindow();
            }
        }
        // Must precede layoutComponents, because refreshTable reads nameSpace.
        rebuildNameSpace();
        layoutComponents();
    }

    /* Make a new object containing default values for global dimensions and
     * the values for the user defined dimensions in the dimensions vector.
     */
    private void rebuildNameSpace()
    {
        // A new object on every rebuild, so a reference returned earlier by getDimensionNameSpace
        // does not see later edits.
        nameSpace = new DimensionNameSpaceAdapter();
        if( loadDefaults )
        {
        DimensionNameSpace defaultSpace =
            DefaultDimensionNameSpace.instance();
            for( int i=0; i<defaultSpace.dimension(); i++ )
            {
                nameSpace.setDimensionName( i, defaultSpace.getDimensionName(i) );
                nameSpace.setLimits( i, defaultSpace.getLowLimit(i), defaultSpace.getHighLimit(i) );
                nameSpace.setDefault( i, defaultSpace.getDefault(i) );
            }
        }
        // Appends panels in Vector order after any default entries.
        Enumeration e = dimensions.elements();
        while( e.hasMoreElements() )
        {
            DimensionPanel dim = (DimensionPanel)e.nextElement();
            copyDimension( dim );
        }
    }

    /**
     * Requires layoutComponents to have run, since messageLabel is created there.
     */
    protected void message(String s)
    {
        messageLabel.setText(s);
        packParentWindow();
    }

    private void layoutComponents()
    {
        setLayout(new BorderLayout());
        controlPanel = new PVPanelAdapter();
        controlPanel.setLayout(new BorderLayout());
        addButton = JMSL.getViewFactory().createButton(strings[15]);
        controlPanel.add(strings[2], addButton.getComponent());
        messageLabel = new PVLabelAdapter("");
        controlPanel.add(strings[4], messageLabel.getComponent());
        addButton.addActionListener(this);

        add(strings[11], controlPanel.getComponent());

        dimensionsPanel.setLayout(new GridLayout(0,1));
        add(strings[0], dimensionsPanel.getComponent());

        tablePanel = new PVPanelAdapter();
        // Five columns: index, name, default, low limit, high limit.
        tablePanel.setLayout(new GridLayout(0,5,10,0));
        add(strings[5], tablePanel.getComponent());
        refreshTable();
    }

    private void buildHeader()
    {
        PVPanel header = new PVPanelAdapter();
        header.setLayout(new GridLayout(1,5,10,2));
        header.add( new PVLabelAdapter("").getComponent() );
        header.add( new PVLabelAdapter(strings[10]).getComponent() );
        header.add( new PVLabelAdapter(strings[14]).getComponent() );
        header.add( new PVLabelAdapter(strings[18]).getComponent() );
        header.add( new PVLabelAdapter(strings[8]).getComponent() );
        dimensionsPanel.add( header.getComponent() );
    }

    private void refreshTable()
    {
        tablePanel.removeAll();
        tablePanel.add( new PVLabelAdapter(strings[7]).getComponent() );
        tablePanel.add( new PVLabelAdapter(strings[19]).getComponent() );
        tablePanel.add( new PVLabelAdapter(strings[1]).getComponent() );
        tablePanel.add( new PVLabelAdapter(strings[3]).getComponent() );
        tablePanel.add( new PVLabelAdapter(strings[16]).getComponent() );
        for( int i=0; i<nameSpace.dimension(); i++ )
        {
            tablePanel.add( new PVLabelAdapter(i+"").getComponent() );
            String name = nameSpace.getDimensionName(i);
            // An unnamed index still fills five cells, one name placeholder and three value
            // placeholders, so later rows stay aligned in the grid.
            if( name == null )
            {
                tablePanel.add( new PVLabelAdapter(strings[6]).getComponent() );
                for( int j=0; j<3; j++ ) // null default, lo, hi
                {
                    tablePanel.add( new PVLabelAdapter(strings[12]).getComponent() );
                }
            }
            else
            {
                tablePanel.add( new PVLabelAdapter(name).getComponent() );
                double x = nameSpace.getDefault(i);
                tablePanel.add( new PVLabelAdapter(x+"").getComponent() );
                x = nameSpace.getLowLimit(i);
                tablePanel.add( new PVLabelAdapter(x+"").getComponent() );
                x = nameSpace.getHighLimit(i);
                tablePanel.add( new PVLabelAdapter(x+"").getComponent() );
            }
        }
        packParentWindow();
    }

    private void copyDimension( DimensionPanel dim )
    {
        // Writes at the index equal to the current dimension() count, placing this panel after the
        // entries already present.
        int index = nameSpace.dimension();
        nameSpace.setDimensionName( index, dim.getDimensionName() );
        nameSpace.setDefault( index, dim.getDefaultValue() );
        nameSpace.setLimits( index, dim.getLowLimit(), dim.getHighLimit() );
    }

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if( source == addButton )
        {
            addNewDimension();
        }
    }

    /** Pack the nearest window enclosing the panel. */
    private void packParentWindow()
    {
        Component component = getParent();
        Component c = component;
        // The loop tests component rather than c. With panel P inside window W: component=P, c=P,
        // then component=P, c=W, then component=W, and the loop stops and packs W. With no parent,
        // nothing is packed.
        while( (c != null) && !(component instanceof Window) )
        {
            component = c;
            c = c.getParent();
        }
        if( component instanceof Window ) ((Window)component).pack();
    }

    /** Add a new panel for entering parameters.
     */
    private void addNewDimension()
    {
        DimensionPanel dim = new DimensionPanel(this);
        dimensionsPanel.add(dim.getComponent());
        // addDimension does not add the panel's component to dimensionsPanel, so a caller using
        // addDimension directly must add it itself, as this method does.
        addDimension(dim);
        packParentWindow();
    }

    public void addDimension(DimensionPanel dim)
    {
        dimensions.addElement(dim);
        rebuildNameSpace();
        refreshTable();
    }

    public void removeDimension(DimensionPanel dim)
    {
        // Removes the first matching element and then its component, so the table and grid drop
        // the row together.
        dimensions.remove(dim);
        dimensionsPanel.remove(dim.getComponent());
        rebuildNameSpace();
        refreshTable();
        packParentWindow();
    }

    public DimensionNameSpace getDimensionNameSpace()
    {
        return nameSpace;
    }

    public void update()
    {
        rebuildNameSpace();
        refreshTable();
    }

    /**
     * Validates and saves each panel in order and rebuilds after each one. The first failure stops
     * the loop, so panels before it keep their saved values.
     */
    void validateAndApply() throws Exception
    {
        Enumeration e = dimensions.elements();
        while( e.hasMoreElements() )
        {
            DimensionPanel dim = (DimensionPanel)e.nextElement();
            try
            {
                dim.testValidity();
                dim.saveValues();
                update();
            }
            catch( Throwable t )
            {
                // Any Throwable from testing or saving puts that panel's values back, rebuilds the
                // table, shows the error, and then reports the failure as a RuntimeException.
                dim.restoreValues();
                update();
                message( strings[17] + t );
                throw new RuntimeException( strings[13] + t);
            }
        }
    }
    private static final String strings[];

    /* Decode the string table: two encoded parts, each made of
     * length-prefixed chunks that are XORed with a key and a mask.
     */
    static
    {
        // Room for twenty entries, indexed 0 to 19 by the code above.
        String decoded[] = new String[20];
        int count = 0;
        int mask[] = { 107, 17, 5, 5, 24, 18, 117 };
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 5;
        int position = -1;
        int key = 120;
        boolean secondPart = false;
        while (encoded.length() > 0)
        {
            position++;
            // Takes the next chunk; position points at its length character, so the chunk starts
            // one past it.
            char chars[] = encoded.substring( position, position + chunkLength ).toCharArray();
            int index = 0;
            do
            {
                // Each character is XORed with key XOR mask[index % 7], so the mask repeats every
                // seven characters within a chunk.
                chars[index] = (char)(chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while( index < chars.length );
            decoded[count++] = new String( chars ).intern();
            position += chunkLength;
            if( position < encodedLength )
            {
                // The character after the chunk gives the length of the next chunk.
                chunkLength = encoded.charAt( position );
                continue;
            }
            if( secondPart )
            {
                break;
            }
            // After the first part ends, the loop switches to the second part, which uses its own
            // key and starting chunk length. The loop ends once the second part is consumed.
            encoded = "";
            encodedLength = "".length();
            chunkLength = 9;
            position = -1;
            key = 58;
            secondPart = true;
        }
        strings = decoded;
    }

}
