/*
 * Edits one property of an object as a row holding a label and a text field. The constructor reads
 * the property's current value as a string through the AccMutHolder. Pressing Enter in the field
 * runs setValue, which writes the text back through the holder and, when the flag is set, rebuilds
 * the object from its attributes. rollback restores the string captured at construction.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.score.util.AttributeBuildable;

import com.lorvolix.portview.PVLabel;
import com.lorvolix.portview.PVTextField;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.view.Alert;
import com.softsynth.jmsl.view.PVLabelAdapter;
import com.softsynth.jmsl.view.PVPanelAdapter;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

class EditPanel extends PVPanelAdapter implements ActionListener
{
	AccMutHolder holder;
	Object obj;
	PVTextField valueField;
	String originalValue;
	/**
	 * When true, setValue casts obj to AttributeBuildable after each write, so obj must then
	 * implement that interface.
	 */
	boolean isAttributeBuildable;

	public EditPanel(AccMutHolder holder, Object obj, boolean b) throws IllegalAccessException, InvocationTargetException
	{
		super();
		this.obj = obj;
		this.holder = holder;
		this.isAttributeBuildable = b;
		setLayout(new GridLayout(1,2));
		PVLabel pvl = new PVLabelAdapter(holder.getProperty());
		pvl.setFont(BeanEditor.smallFont);
		add(pvl.getComponent());
		
		// Kept for rollback; later edits do not update it.
		originalValue = holder.getCurrentValueAsString(obj);
		valueField = JMSL.getViewFactory().createTextField(originalValue);
		add(valueField.getComponent());
		valueField.setFont(BeanEditor.smallFont);
		valueField.addActionListener(this);
	}

	
	/**
	 * Access and invocation failures are only printed. Any other exception from the holder or the
	 * rebuild reaches the caller, and actionPerformed turns it into an alert.
	 */
	public void setValue() throws Exception
	{
		try
		{
			holder.setCurrentValueFromString(obj, valueField.getText());			
			if(isAttributeBuildable) ((AttributeBuildable)obj).buildFromAttributes();
		}
		catch(IllegalAccessException e)
		{
			System.out.println("setValue() error: " + e);
		}
		catch (InvocationTargetException e)
		{
			System.out.println("setValue() error: " + e);			
		}
	}
	public void setValue(String s) throws Exception
	{
		valueField.setText(s);
		setValue();
	}
	public void rollback()
	{
		try
		{
			valueField.setText(originalValue);
			// Unlike setValue, this does not call buildFromAttributes after restoring the value.
			holder.setCurrentValueFromString(obj, originalValue);
		}
		catch(IllegalAccessException e)
		{
			System.err.println("rollback error: " + e);
		}
		catch(InvocationTargetException e)
		{
			System.err.println("rollback error: " + e);		
		}
	}

	
	public String getProperty()
	{
		return holder.getProperty();
	}
	public void actionPerformed(ActionEvent ae)
	{
		try
		{
			setValue();
		}
		catch(Exception e)
		{
			new Alert().alert("setValue() error", e.toString());			
		}
	}
}
