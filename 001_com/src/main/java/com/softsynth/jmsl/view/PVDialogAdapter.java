/*
 * Wraps a dialog obtained from JMSL's view factory and forwards each PVDialog call to it, so code
 * written against PVDialog works with whatever dialog the factory builds. Each constructor asks
 * the factory once for the wrapped dialog. All other methods pass their arguments straight through
 * and return its result unchanged. The wrapped dialog therefore holds all the window state, such
 * as size, location, listeners and menu bar.
 */
package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVDialog;
import com.lorvolix.portview.PVMenuBar;
import com.softsynth.jmsl.JMSL;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;

/** Dialog, modal by default */
public class PVDialogAdapter implements PVDialog {
    /**
     * Wrapped dialog that receives every call; it is set in the constructor and is the only state
     * the adapter keeps.
     */
    PVDialog dialogImpl;

/** Create a Modal PVDialog.  Requires a parent frame. */
    public PVDialogAdapter(Frame parent)
    {
        super();
        // Passes true as the modality, so this constructor always yields a modal dialog. The
        // factory is reached at construction time, so JMSL must supply it before any adapter is
        // built.
        dialogImpl = JMSL.getViewFactory().createDialog(parent,true);
    }
    public PVDialogAdapter(Frame parent, boolean modality)
    {
        super();
        // Same as the modal constructor, except the caller's flag decides modality, with false
        // giving a modeless dialog.
        dialogImpl = JMSL.getViewFactory().createDialog(parent,modality);
    }

    public Component	add(Component comp)  { return dialogImpl.add(comp); }

    public Component	add(String name, Component comp)  { return dialogImpl.add(name,comp); }

    public void		addWindowListener(WindowListener l)  { dialogImpl.addWindowListener(l); }

    public void		dispose()  { dialogImpl.dispose(); }

    /**
     * Equality, hash code and string form are the wrapped dialog's, not this adapter's own.
     */
    public boolean	equals(Object obj) { return dialogImpl.equals(obj); }

    public Rectangle	getBounds()  { return dialogImpl.getBounds(); }

    public Component	getComponent()  { return dialogImpl.getComponent(); }

    public FontMetrics	getFontMetrics(Font font)  { return dialogImpl.getFontMetrics(font); }

    public PVMenuBar	getPVMenuBar()  { return dialogImpl.getPVMenuBar(); }

    public Container	getParent()  { return dialogImpl.getParent(); }

    public int		hashCode()  { return dialogImpl.hashCode(); }

    public boolean	isEnabled()  { return dialogImpl.isEnabled(); }

    public boolean	isShowing()  { return dialogImpl.isShowing(); }

    public void		pack()  { dialogImpl.pack(); }

    public void		removeAll()  { dialogImpl.removeAll(); }

    public void		setEnabled(boolean b)  { dialogImpl.setEnabled(b); }

    public void		setFrameLayout(LayoutManager mgr)  { dialogImpl.setFrameLayout(mgr); }

    public void		setLocation(int x, int y) { dialogImpl.setLocation(x, y); }

    public void		setPVMenuBar(PVMenuBar mb) { dialogImpl.setPVMenuBar(mb); }

    public Point	getLocation() { return dialogImpl.getLocation(); }

    public void		setResizable(boolean b)  { dialogImpl.setResizable(b); }

    public void		setSize(Dimension d) { dialogImpl.setSize(d); }

    public void		setSize(int w, int h)  { dialogImpl.setSize(w, h); }

    public void		setTitle(String t)  { dialogImpl.setTitle(t); }

    public void		setVisible(boolean b)  { dialogImpl.setVisible(b); }

    public void		toBack()  { dialogImpl.toBack(); }

    public void		toFront()  { dialogImpl.toFront(); }

    public String	toString()  { return dialogImpl.toString(); }

    public void		validate()  { dialogImpl.validate(); }

    public void	addKeyListener(KeyListener l) { dialogImpl.addKeyListener(l); }

    public void	removeKeyListener(KeyListener l) { dialogImpl.removeKeyListener(l); }

    public Color	getBackground()  { return dialogImpl.getBackground(); }

    public void		setBackground(Color c)  { dialogImpl.setBackground(c); }

    public void		setFont(Font font) { dialogImpl.setFont(font); }

    public Font		getFont() { return dialogImpl.getFont(); }
}
