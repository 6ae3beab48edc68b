/*
 * Wraps a frame built by JMSL's view factory and forwards each PVFrame call to it, letting callers
 * use PVFrame without knowing which frame class the factory produces. Construction is the only
 * point where the factory is consulted. After that, every method passes its arguments through and
 * returns the wrapped frame's result as is. Subclasses can reach the wrapped frame through the
 * protected accessor when they need more than the interface offers.
 */
package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVFrame;
import com.lorvolix.portview.PVMenuBar;
import com.softsynth.jmsl.JMSL;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;

/** Basic Frame */
public class PVFrameAdapter implements PVFrame{
    /**
     * Wrapped frame. It is private and assigned only in the constructors, so after construction it
     * stays the same object for the adapter's life.
     */
    private PVFrame frameImpl;

/** Create an untitled PVFrame. */
    public PVFrameAdapter()
    {
        super();
        // The no-argument form asks the factory for a frame without a title. The factory is
        // reached here, so it must be available before the adapter is created.
        frameImpl = JMSL.getViewFactory().createFrame();
    }

/** Create a PVFrame.  Requires a title for the frame. */
    public PVFrameAdapter(String title)
    {
        super();
        // The title goes to the factory at creation, and setTitle can change it later through the
        // same wrapped frame.
        frameImpl = JMSL.getViewFactory().createFrame(title);
    }

    public Component	add(Component comp) { return frameImpl.add(comp); }

    public Component	add(String name, Component comp) { return frameImpl.add(name,comp); }

    public void		addWindowListener(WindowListener l) { frameImpl.addWindowListener(l); }

    public void		dispose() { frameImpl.dispose(); }

    /**
     * Equality, hash code and string form are those of the wrapped frame rather than of this
     * adapter.
     */
    public boolean	equals(Object obj) { return frameImpl.equals(obj); }

    public Rectangle	getBounds(){ return frameImpl.getBounds(); }

    public Component	getComponent() { return frameImpl.getComponent(); }

    public FontMetrics	getFontMetrics(Font font){return frameImpl.getFontMetrics(font); }

    public PVMenuBar	getPVMenuBar(){ return frameImpl.getPVMenuBar(); }

    public Container	getParent() { return frameImpl.getParent(); }

    public int		hashCode() { return frameImpl.hashCode(); }

    public boolean	isShowing(){ return frameImpl.isShowing(); }

    public void		pack() { frameImpl.pack(); }

    public void		removeAll() { frameImpl.removeAll(); }

    public void		setPVMenuBar(PVMenuBar mb) { frameImpl.setPVMenuBar(mb); }

    public void		setLocation(int x, int y) { frameImpl.setLocation(x, y); }
    
	public Point	getLocation() { return frameImpl.getLocation(); }
    
	public void		setResizable(boolean b) { frameImpl.setResizable(b); }

    public void		setSize(Dimension d) { frameImpl.setSize(d); }

    public void		setSize(int w, int h) { frameImpl.setSize(w, h); }

    public void		setTitle(String t) { frameImpl.setTitle(t); }

    public void		setVisible(boolean b) { frameImpl.setVisible(b); }

    public void		setFrameLayout(LayoutManager mgr) { frameImpl.setFrameLayout(mgr); }

    public void		toBack() { frameImpl.toBack(); }

    public void		toFront() { frameImpl.toFront(); }

    public String	toString() { return frameImpl.toString(); }

    public void		validate() { frameImpl.validate(); }

    protected PVFrame	getImplementationFrame() { return frameImpl; }

    public boolean	isEnabled() { return frameImpl.isEnabled(); }

    public void		setEnabled(boolean b) { frameImpl.setEnabled(b); }
    public void	addKeyListener(KeyListener l) { frameImpl.addKeyListener(l); }

    public void	removeKeyListener(KeyListener l) { frameImpl.removeKeyListener(l); }

    public Color	getBackground()  { return frameImpl.getBackground(); }

    public void		setBackground(Color c)  { frameImpl.setBackground(c); }

    public void		setFont(Font font) { frameImpl.setFont(font); }

    public Font		getFont() { return frameImpl.getFont(); }
}
