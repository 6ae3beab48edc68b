/*
 * Builds one row of the editor: a label with the property name and a text field holding its value.
 * The value read at construction is kept as originalValue; setValue writes the field's text to the
 * object, and rollback writes the saved text back. BeanEditor calls these for TEST, OK, REVERT and
 * CANCEL, and pressing Enter in the field applies the value at once.
 */
package com.softsynth.jmsl.score.util;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

class EditPanel extends Panel implements ActionListener {
    AccMutHolder holder;
    Object obj;
    TextField valueField;
    String originalValue;
    boolean isAttributeBuildable;

    public EditPanel (AccMutHolder holder, Object obj, boolean isAttributeBuildable) throws IllegalAccessException, InvocationTargetException {
        this.obj = obj;
        this.holder = holder;
        this.isAttributeBuildable = isAttributeBuildable;

        setLayout(new GridLayout(1,2));
        
        // create a label (property)
        Label propertyLabel = new Label(holder.getProperty());
        add(propertyLabel);
        
        // create an editbox (value)
        originalValue = holder.getCurrentValueAsString(obj);
        valueField = new TextField(originalValue);

        add(valueField);
        valueField.addActionListener(this);
    }

    // called when a test or done is called
    public void setValue () {
        try {
            holder.setCurrentValueFromString(obj, valueField.getText());
            // With BeanEditor's TEST this runs once per panel, and BeanEditor then calls
            // buildFromAttributes once more itself.
            if (isAttributeBuildable) ((AttributeBuildable) obj).buildFromAttributes();
        }
        catch (IllegalAccessException e) {
            System.out.println("rollback error: " + e);
            // After a failed write the field is reset to what the property actually holds; a
            // NumberFormatException from bad text is not caught here and propagates instead.
            showCurrentValue();
        }
        catch (InvocationTargetException ie) {
            System.out.println("rollback error: " + ie);
            showCurrentValue();
        }
    }

    // shows the value the property actually holds
    private void showCurrentValue () {
        try {
            valueField.setText(holder.getCurrentValueAsString(obj));
        }
        catch (IllegalAccessException e) {
            System.out.println("rollback error: " + e);
        }
        catch (InvocationTargetException ie) {
            System.out.println("rollback error: " + ie);
        }
    }

    // called on cancel
    public void rollback () {
        try {
            valueField.setText(originalValue);
            // Rollback does not rebuild the object; BeanEditor follows it with a TEST pass, which
            // writes these restored values again and rebuilds.
            holder.setCurrentValueFromString(obj, originalValue);
        }
        catch (IllegalAccessException e) {
            System.out.println("rollback error: " + e);
        }
        catch (InvocationTargetException ie) {
            System.out.println("rollback error: " + ie);
        }
    }

    public void actionPerformed (ActionEvent e) {
        setValue();
    }
}
