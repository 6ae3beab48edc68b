/*
 * Wraps a label made by JMSL's view factory and forwards each PVLabel call to it, so text, font,
 * position and alignment are all held by the wrapped label. Callers that need the wrapped label
 * itself get it from the public accessor.
 */
package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVLabel;
import com.softsynth.jmsl.JMSL;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;

/** Basic Label */
public class PVLabelAdapter implements PVLabel {
    /**
     * Wrapped label, set by whichever constructor runs.
     */
    PVLabel labelImpl;

/** Create a Label.  Requires a string as a parameter. */
    public PVLabelAdapter(String s)
    {
        super();
        labelImpl = JMSL.getViewFactory().createLabel(s);
    }

/** Create a Label.  The first parameter is a string, the second
    is the alignment passed to setAlignment */
    public PVLabelAdapter(String s, int alignment)
    {
        super();
        labelImpl = JMSL.getViewFactory().createLabel(s);
        // The factory only takes the text, so alignment is applied afterwards on the wrapped
        // label. The value is handed to setAlignment as is, with no range check here.
        labelImpl.setAlignment(alignment);
    }

    /**
     * Returns the wrapped label itself, so changes made through it show in this adapter.
     */
    public PVLabel getImplementationLabel() { return labelImpl; }

    /**
     * Equality, hash code and string form come from the wrapped label.
     */
    public boolean	equals(Object obj) { return labelImpl.equals(obj); }

    public Rectangle	getBounds() { return labelImpl.getBounds(); }

    public Component	getComponent() { return labelImpl.getComponent(); }

    public Container	getParent() { return labelImpl.getParent(); }

    public String	getText()   { return labelImpl.getText(); }

    public int		hashCode()  { return labelImpl.hashCode(); }

    public void		setAlignment(int alignment)  { labelImpl.setAlignment(alignment); }

    public void		setFont(Font font) { labelImpl.setFont(font); }

    public void		setLocation(int x, int y) { labelImpl.setLocation(x, y); }

    public Point	getLocation() { return labelImpl.getLocation(); }

    public void		setText(String t)  { labelImpl.setText(t); }

    public void		setVisible(boolean visible) { labelImpl.setVisible(visible); }

    public String	toString()  { return labelImpl.toString(); }

    public boolean	isEnabled() { return labelImpl.isEnabled(); }

    public void		setEnabled(boolean b) { labelImpl.setEnabled(b); }

    public void	addKeyListener(KeyListener l) { labelImpl.addKeyListener(l); }

    public void	removeKeyListener(KeyListener l) { labelImpl.removeKeyListener(l); }

    public Color	getBackground()  { return labelImpl.getBackground(); }

    public void		setBackground(Color c)  { labelImpl.setBackground(c); }

    public Font		getFont() { return labelImpl.getFont(); }

}
