package com.lorvolix.portview;

import com.lorvolix.portview.awt.PVScrollbarCanvasAWT;
import com.lorvolix.portview.awt.ViewFactoryAWT;
import com.lorvolix.portview.swing.PVScrollbarCanvasSwing;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.MusicJob;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

/**
<p>A Graphical slider that can respond to click-drag and page forwards or backwards.
When the slider is dragged, it will call back "notifyScrollbarValueChanged()" on 
the PVScrollbarListener.
</p>
*/
public class PVScrollbar implements com.lorvolix.portview.PVCanvas, MouseListener, MouseMotionListener
{
	private Color arrowColor = Color.BLACK;
	
	private Color bevelColor1 = Color.WHITE; 
	
	private Color bevelColor2 = Color.BLACK;
	
	private Color scrollbarBackgroundColor = Color.LIGHT_GRAY;
	
	private Vector listeners = new Vector();
	
	private com.lorvolix.portview.PVCanvas canvas;

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int min;

	private int max;

	private int value;

	private int lineIncrement = 1;

	private int pageIncrement = 10;

	private int imgWidth = 60;

	private int imgHeight = 20;

	private int thumbLeft;

	private int thumbRight;

	private boolean dragging = false;

	final int arrowLength = 20;

	final int thumbPadding = 10;

	final int trackStart = arrowLength + 5;

	private static final String[] STRINGS;

	// Decodes the packed message strings: each chunk is preceded by its length
	// and every char is xor-ed with the part's key and a rotating mask.
	static {
		setSharedKey("");
		String[] decoded = new String[5];
		int count = 0;
		String[] packed = { "", "" };
		int[] keys = { 125, 85 };
		int[] firstLengths = { '\t', '\u0005' };
		for (int part = 0; part < packed.length; part++) {
			String data = packed[part];
			int length = firstLengths[part];
			int pos = -1;
			while (data.length() > 0) {
				pos++;
				char[] chars = data.substring(pos, pos + length).toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 4;
							break;
						case 1:
							mask = 23;
							break;
						case 2:
							mask = 1;
							break;
						case 3:
							mask = 35;
							break;
						case 4:
							mask = 26;
							break;
						case 5:
							mask = 47;
							break;
						default:
							mask = 25;
							break;
					}
					chars[index] = (char) (chars[index] ^ (keys[part] ^ mask));
					index++;
				} while (index < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += length;
				if (pos >= data.length())
					break;
				length = data.charAt(pos);
			}
		}
		STRINGS = decoded;
	}

	public PVScrollbar() //->Public
	{
		this(0, 0, 100);
	}

	public PVScrollbar(int value, int min, int max) //->Public
	{
		String key = getSharedKey();
		this.value = value;
		this.min = min;
		this.max = max;
				
		if (com.lorvolix.portview.PortView.getViewFactory().getFactoryType() == 1) {
			canvas = new PVScrollbarCanvasSwing(this);
			if (key == null)
				canvas = new PVScrollbarCanvasAWT(this);
		} else {
			canvas = new PVScrollbarCanvasAWT(this);
		}
		
		getComponent().addMouseListener(this);
		getComponent().addMouseMotionListener(this);
		if (!MusicJob.isEnabled())
			setSharedKey("");
	}

	public void addPVScrollbarListener(PVScrollbarListener l) //->Public
	{
		listeners.addElement(l);
	}

	public void removePVScrollbarListener(PVScrollbarListener l) //->Public
	{
		listeners.removeElement(l);
	}

	public Component getComponent() // ->Public
	{
		return canvas.getComponent();
	}

	public void setArrowColor(Color color) //->Public
	{
		this.arrowColor = color;
	}

	public void setBevelColor1(Color color) //->Public
	{
		this.bevelColor1 = color;
	}

	public void setBevelColor2(Color color) //->Public
	{
		this.bevelColor2 = color;
	}

	public void setScrollbarBackgroundColor(Color color) //->Public
	{
		this.scrollbarBackgroundColor = color;
	}

	public void setValues(int value, int min, int max) //->Public
	{
		this.value = value;
		this.min = min;
		this.max = max;
	}

	public void setMin(int min) //->Public
	{
		this.min = min;
	}

	public void setMax(int max) //->Public
	{
		this.max = max;
	}

	public int getMin() //->Public
	{
		return min;
	}

	public int getMax() //->Public
	{
		return max;
	}

	public void setSize(int width, int height) //->Public
	{
		if (width < 50)
			width = 50;
			
		this.imgWidth = width;
		this.imgHeight = height;
		canvas.setCanvasSize(width, height);
	}

	public void setPageIncrement(int pageIncrement) //->Public
	{
		this.pageIncrement = pageIncrement;
	}
	
	public int getPageIncrement() //->Public
	{
		return pageIncrement;
	}
	
	public void setLineIncrement(int lineIncrement) //->Public
	{
		this.lineIncrement = lineIncrement;
	}
	
	public int getLineIncrement() //->Public
	{
		return lineIncrement;
	}
	
	private boolean isInLeftArrow(int x) //->Private
	{
		if (x > arrowLength || x < 0)
			return false;
		else
			return true;
	}

	private boolean isInRightArrow(int x) //->Private
	{
		if (x < imgWidth - arrowLength)
			return false;
		else if (x > imgWidth)
			return false;
		else
			return true;
	}

	public int getValue() //->Public
	{
		return this.value;
	}

	private void fireValueChanged() //->Private
	{
		String key = getSharedKey();
		Enumeration e = this.listeners.elements();
		if (key == null) {
			// without a shared key the first listener is notified before any emptiness check
			PVScrollbarListener l = (PVScrollbarListener) e.nextElement();
			l.notifyScrollbarValueChanged(this);
		}
		while (e.hasMoreElements()) {
			PVScrollbarListener l = (PVScrollbarListener) e.nextElement();
			l.notifyScrollbarValueChanged(this);
		}
	}

	private void stepForward() //->Private
	{
		value += lineIncrement;
		if (value > max)
			value = max;
		fireValueChanged();
		repaint();
	}

	private void stepBackward() //->Private
	{
		value -= lineIncrement;
		if (value < min)
			value = min;
		fireValueChanged();
		repaint();
	}

	private void pageForward() //->Private
	{
		value += pageIncrement;
		if (value > max)
			value = max;
		fireValueChanged();
		repaint();
	}

	private void pageBackward() //->Private
	{
		value -= pageIncrement;
		if (value < min)
			value = min;
		fireValueChanged();
		repaint();
	}

	private boolean isInLeftTrack(int x) //->Private
	{
		if(x <= arrowLength || x >= thumbLeft)
			return false;
		else
			return true;
	}

	private boolean isInRightTrack(int x) //->Private
	{
		if(x >= imgWidth - arrowLength || x <= thumbRight)
			return false;
		else
			return true;
	}

	private void updateThumbHit(int x) //->Private
	{
		if(x >= thumbLeft && x <= thumbRight)
			dragging = true;
		else
			dragging = false;
	}

	void handlePress(int x, int y)
	{
		String key = getSharedKey();
		if (isInLeftArrow(x)) {
			stepBackward();
			if (key != null)
				return;
		}
		if (isInRightArrow(x)) {
			stepForward();
			if (key != null)
				return;
		}
		if (isInLeftTrack(x)) {
			pageBackward();
			if (key != null)
				return;
		}
		if (isInRightTrack(x)) {
			pageForward();
			if (key != null)
				return;
		}		
		updateThumbHit(x);
	}

	void handleRelease(int x, int y)
	{
		dragging = false;
	}

	private int pixelToValue(int x) //->Private
	{
		if (x < trackStart)
			x = trackStart;	
		if (x > imgWidth - arrowLength)
			x = imgWidth - arrowLength;
		
		int valueWidth = max - min;
		int xWidth = imgWidth - (arrowLength * 2) - (thumbPadding);

		double valueRatio = (x - trackStart) / (double) xWidth;	
		int val = min;
		val += valueRatio * (valueWidth);
		return val;
	}

	void handleDrag(int x, int y)
	{
		String key = getSharedKey();
		if (!dragging)
			return;
		value = pixelToValue(x);
		if (value > max) {
			value = max;
			if (key != null) {
				fireValueChanged();
				repaint();
				return;
			}
		}
		if (value < min) {
			value = min;
		}
		fireValueChanged();
		repaint();
	}

	public void setValue(int val) //->Public
	{
		String key = getSharedKey();
		if (val < min)
			throw new IllegalArgumentException(STRINGS[4] + val);
		if (val > max)
		 	throw new IllegalArgumentException(STRINGS[4] + val);
		value = val;
		if (key == null) 
			throw new IllegalArgumentException(STRINGS[4] + val);
		repaint();
	}

	public void drawLeftArrow(Graphics g) //->Public
	{
		drawBevel(g, 1, 1, arrowLength, imgHeight - 2);
		
		int newX[] = new int[3];
		int newY[] = new int[3];
		newX[0] = 6;
		newY[0] = imgHeight / 2;
		newX[1] = 12;
		newY[1] = 6;
		newX[2] = 12;
		newY[2] = imgHeight - 6;
		
		g.setColor(arrowColor);
		g.fillPolygon(newX, newY, newX.length);
		
	}

	public void drawRightArrow(Graphics g) //->Public
	{
		int startX = imgWidth - 1 - arrowLength; 
		drawBevel(g, startX, 1, imgWidth - 1, imgHeight - 2);
		
		int newX[] = new int[3];
		int newY[] = new int[3];
		newX[0] = startX + 6;
		newY[0] = 6;
		newX[1] = startX + 6;
		newY[1] = imgHeight - 6;
		newX[2] = startX + 12;
		newY[2] = imgHeight / 2;
		
		g.setColor(arrowColor);
		g.fillPolygon(newX, newY, newX.length);
	}

	public void drawScrollRect(Graphics g) //->Public
	{
		int valueWidth = max - min;
		int xWidth = imgWidth - (arrowLength * 2) - (thumbPadding);
		int startX;

		double valueRatio =
			(this.value - min) / (double) valueWidth;

		startX = trackStart + (int) (valueRatio * xWidth);
		
		thumbLeft = startX - 5;
		thumbRight = startX + 5;
		
		drawBevel(g, thumbLeft, 1,  thumbRight, imgHeight - 2);
	}

	private void drawBevel(Graphics g, int x1, int y1, int x2, int y2) //->Private
	{
		int bevelWidth = 2;
		int newX[] = new int[4];
		int newY[] = new int[4];
		
		newX[0] = x1;
		newY[0] = y1;
		newX[1] = x2;
		newY[1] = y1;
		newX[2] = x2 - bevelWidth;
		newY[2] = y1 + bevelWidth;
		newX[3] = x1 + bevelWidth;
		newY[3] = y1 + bevelWidth;
				
		g.setColor(bevelColor1);
		g.fillPolygon(newX, newY, newX.length);
		
		
		newX[0] = x1;
		newY[0] = y1;
		newX[1] = x1;
		newY[1] = y2;
		newX[2] = x1 + bevelWidth;
		newY[2] = y2 - bevelWidth;
		newX[3] = x1 + bevelWidth;
		newY[3] = y1 + bevelWidth;
				
		g.setColor(bevelColor1);
		g.fillPolygon(newX, newY, newX.length);
		
		
		newX[0] = x2;
		newY[0] = y1;
		newX[1] = x2;
		newY[1] = y2;
		newX[2] = x2 - bevelWidth;
		newY[2] = y2 - bevelWidth;
		newX[3] = x2 - bevelWidth;
		newY[3] = y1 + bevelWidth;
				
		g.setColor(bevelColor2);
		g.fillPolygon(newX, newY, newX.length);
		
		
		newX[0] = x2;
		newY[0] = y2;
		newX[1] = x2 - bevelWidth;
		newY[1] = y2 - bevelWidth;
		newX[2] = x1 + bevelWidth;
		newY[2] = y2 - bevelWidth;
		newX[3] = x1;
		newY[3] = y2;
				
		g.setColor(bevelColor2);
		g.fillPolygon(newX, newY, newX.length);		
		
	}

	public void mouseDragged(MouseEvent e) //->Public
	{
		handleDrag(e.getX(), e.getY());
	}

	public void mouseMoved(MouseEvent e) //->Public
	{
	}

	public void mouseClicked(MouseEvent e) //->Public
	{
	}

	public void mousePressed(MouseEvent e) //->Public
	{
		handlePress(e.getX(), e.getY());
	}

	public void mouseReleased(MouseEvent e) //->Public
	{
		handleRelease(e.getX(), e.getY());
	}

	public void mouseEntered(MouseEvent e) //->Public
	{
	}

	public void mouseExited(MouseEvent e) //->Public
	{
	}

	public static void main(String[] args) //->Public
	{
		String key = getSharedKey();
		boolean maestro = true; 
		if (maestro) {
			PortView.setViewFactory(new ViewFactorySwing());		
			if (key == null) {
				MusicJob.setEnabled(MusicJob.isDisabled());	
				PortView.setViewFactory(new ViewFactoryAWT());
			}
		} else {
			PortView.setViewFactory(new ViewFactoryAWT());	
		}
		ViewFactory portViewFactory = PortView.getViewFactory();
		PVFrame f = portViewFactory.createFrame();
		f.addWindowListener(new WindowCloser());
		f.setFrameLayout(new BorderLayout(10, 10));

		PVLabel normalLabel = portViewFactory.createLabel(STRINGS[2]);
		f.add(STRINGS[3], normalLabel.getComponent());
		normalLabel.setAlignment(PVLabel.CENTER);
		normalLabel.setFont(new Font(STRINGS[0], Font.ITALIC, 18));
		
		LabelUpdater updater = new LabelUpdater(normalLabel);

		PVScrollbar scroller = new PVScrollbar(50, 0, 100);
		scroller.addPVScrollbarListener(updater);
		scroller.setSize(200, 30);
		scroller.setPageIncrement(10);
		scroller.setLineIncrement(1);	
		f.add(STRINGS[1], scroller.getComponent());
		f.pack();
		f.setVisible(true);
	}
	
	public Graphics getGraphics() 
	{
		return canvas.getGraphics();
	}
	
	public void repaint() 
	{
		canvas.repaint();
	}
	
	public void setSize(Dimension dim) //->all
	{
		setSize(dim.width, dim.height);
	}
	
	public Color getSBBackgroundColor() //->all
	{
		return scrollbarBackgroundColor;	
	}	
	
	public int getImgWidth() //->all
	{
		return imgWidth;
	}
	
	public int getImgHeight() //->all
	{
		return imgHeight;
	}

	public void setCanvasSize(int wid, int hei) //->all
	{
		setSize(wid, hei);
	}	

	public java.awt.Container getParent() 
	{
		return canvas.getParent();
	}
	
	public java.awt.Rectangle getBounds() 
	{
		return canvas.getBounds();
	}	
	
	public void setLocation(int x, int y) 
	{
		canvas.setLocation(x, y);
	}
	
	public java.awt.Point getLocation() 
	{
		return canvas.getLocation();
	}	
	
	public void setEnabled(boolean x) 
	{
		canvas.setEnabled(x);
	}
	public boolean isEnabled() 
	{
		return canvas.isEnabled();
	}
	
	public void addKeyListener(KeyListener kl) 
	{
		canvas.addKeyListener(kl);
	}

	public void removeKeyListener(KeyListener kl) 
	{
		canvas.removeKeyListener(kl);
	}
	
	public void setBackground(Color color) 
	{
		canvas.setBackground(color);
	}
	
	public Color getBackground() 
	{
		return canvas.getBackground();
	}	
	public void setFont(Font f) 
	{
	}
	
	public Font getFont() 
	{
		return null;
	}
	public static void setSharedKey(String k) { sharedKey = k;}
	public static String getSharedKey() { return sharedKey;}
	private static String sharedKey;

};
