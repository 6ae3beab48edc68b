/*
 * Frame that places a MusicShapeEditor above a row of four buttons and routes their clicks through
 * actionPerformed. Launch and finish act on the Composable passed in and are ignored when it is
 * null. Load and Save go to their own handlers.
 */
package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVPanel;
import com.softsynth.jmsl.Composable;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicShape;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class MusicShapeEditorFrame extends PVFrameAdapter implements ActionListener
{
	private MusicShapeEditor musicShapeEditor;
	private Composable composable;
	private PVButton launchButton;
	private PVButton finishButton;
	private PVButton loadButton;
	private PVButton saveButton;
	/**
	 * Starts as the JVM working directory, taken from the user.dir system property;
	 * setDefaultDirectory replaces it.
	 */
	private String defaultDir;
	
	public MusicShapeEditorFrame(MusicShapeEditor mse, Composable comp)
	{
		super();
		setMusicShapeEditor(mse);
		setComposable(comp);
		setFrameLayout(new BorderLayout());
		add("North",mse.getComponent());
		PVPanel p = new PVPanelAdapter();
		p.setLayout(new FlowLayout());
		p.add((launchButton = JMSL.getViewFactory().createButton("launch")).getComponent());
		p.add((finishButton=JMSL.getViewFactory().createButton("finish")).getComponent());
		p.add((loadButton=JMSL.getViewFactory().createButton("Load")).getComponent());
		p.add((saveButton=JMSL.getViewFactory().createButton("Save")).getComponent());		
		add("South",p.getComponent());

		launchButton.addActionListener(this);
		finishButton.addActionListener(this);
		loadButton.addActionListener(this);
		saveButton.addActionListener(this);
		
		defaultDir = System.getProperty("user.dir");
	}
	public void setDefaultDirectory(String dir)
	{
		defaultDir = dir;
	}
	private void setMusicShapeEditor(MusicShapeEditor mse)
	{
		musicShapeEditor = mse;
	}
	private void setComposable(Composable comp)
	{
		composable = comp;
	}
	private void handleLoad()
	{
		System.out.println("load unimplemented");
	}
	private void handleSave()
	{
		System.out.println("save unimplemented");
	}
	public void actionPerformed(ActionEvent ae)
	{
		Object o = ae.getSource();
		if(o == launchButton && composable != null)
		{
			// Starts the composable at the current JMSL time, with null as the second argument.
			composable.launch(JMSL.now(),null);
		}
		if(o == finishButton && composable != null)
		{
			composable.finishAll();
		}
		if(o == loadButton)
		{
			handleLoad();
		}
		if(o == saveButton)
		{
			handleSave();
		}
	}
	/**
	 * Demo that builds a five-dimension MusicShape of 20 elements. The first value alternates
	 * between 0.5 and 1.5 because i%2 is 0 or 1, and the other four values equal the index; for
	 * example, element 3 is 1.5, 3, 3, 3, 3.
	 */
	public static void main(String[] a)
	{
		MusicShape ms = new MusicShape(5);
		ms.setDimensionName(0,"aoogie");
		ms.setDimensionName(1,"boogie");
		ms.setDimensionName(2,"coogie");
		ms.setDimensionName(3,"doogie");
		ms.setDimensionName(4,"eoogie");
		for(int i = 0; i < 20; i++)
		{
			ms.add(0.5 + (double)(i%2),i,i,i,i);
		}
		MusicShapeEditor mse = new MusicShapeEditor();
		mse.addMusicShape(ms);
		MusicShapeEditorFrame msef = new MusicShapeEditorFrame(mse, ms);	
		msef.pack();
		msef.setVisible(true);
		
		// The close listener is attached after the frame is shown; closing the window exits the
		// JVM.
		msef.addWindowListener(
		new WindowAdapter()
		{
			public void windowClosing(WindowEvent ev)
			{
				System.exit(0);
			}
		});
	}
}
