/*
 * Wraps a panel made by JMSL's view factory and forwards each PVPanel call to it, including
 * adding, removing and laying out child components. It also keeps one static four-slot int array
 * shared across all panels, separate from any wrapped panel.
 */
package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVPanel;
import com.softsynth.jmsl.JMSL;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;

/** Panel */
public class PVPanelAdapter implements PVPanel {
    /**
     * Wrapped panel, set when the adapter is built and returned to subclasses by the protected
     * accessor.
     */
    PVPanel panelImpl;

/** Create a Panel.   */
    public PVPanelAdapter()
    {
        super();
        panelImpl = JMSL.getViewFactory().createPanel();
    }

    protected PVPanel getImplementationPanel() { return panelImpl; }

    public Component	add(Component comp) { return panelImpl.add(comp); }

    public Component	add(String name, Component comp){ return panelImpl.add(name, comp); }

    /**
     * Equality, hash code and string form come from the wrapped panel.
     */
    public boolean	equals(Object obj){ return panelImpl.equals(obj); }

    public Rectangle	getBounds(){ return panelImpl.getBounds(); }

    public Component	getComponent(){ return panelImpl.getComponent(); }

    public Container	getParent(){ return panelImpl.getParent(); }

    public int		hashCode(){ return panelImpl.hashCode(); }

    /**
     * Removes one child through the wrapped panel, while removeAll below clears every child.
     */
    public void		remove(Component comp){ panelImpl.remove(comp); }

    public void		removeAll(){ panelImpl.removeAll(); }

    public void		setBackground(Color c){ panelImpl.setBackground(c); }

    public void		setLayout(LayoutManager mgr){ panelImpl.setLayout(mgr); }

    public void		setLocation(int x, int y) { panelImpl.setLocation(x, y); }

    public Point	getLocation() { return panelImpl.getLocation(); }

    public void		setVisible(boolean b){ panelImpl.setVisible(b); }

    public String	toString(){ return panelImpl.toString(); }

    public void		validate(){ panelImpl.validate(); }

    public boolean	isEnabled() { return panelImpl.isEnabled(); }

    public void		setEnabled(boolean b) { panelImpl.setEnabled(b); }

    public void	addKeyListener(KeyListener l) { panelImpl.addKeyListener(l); }

    public void	removeKeyListener(KeyListener l) { panelImpl.removeKeyListener(l); }

    public Color	getBackground()  { return panelImpl.getBackground(); }

    public void		setFont(Font font) { panelImpl.setFont(font); }

    public Font		getFont() { return panelImpl.getFont(); }

    /**
     * One array for the whole class, not one per panel. Its four ints start at zero, and
     * getFlagArray returns this same array, so a write through any caller is seen by every other
     * caller.
     */
    private static int[] flagArray = new int[4];

    /** Flags shared by the device panels. */
    public static int[] getFlagArray() { return flagArray; }
}
