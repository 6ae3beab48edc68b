package com.softsynth.jmsl.score.util;

import com.softsynth.jmsl.view.Alert;
import com.softsynth.jsyn.Synth;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Vector;

/**

Uses the BeanInspector class to build a GUI by which a user can 
edit and test a set of properties on an object that responds
to property get/set methods.

Shows one edit panel per property, plus TEST, REVERT, OK and
CANCEL buttons.
    
*/

public class BeanEditor extends Dialog implements ActionListener {
    Object obj;
    BeanInspector inspector;
    Vector editPanels;
    Button okButton;
    Button testButton;
    Button revertButton;
    Button cancelButton;
    BeanEditorListener listener;
    boolean isAttributeBuildable;

    /**
     * Builds a non-modal editor.
     */
    public BeanEditor (Frame parent, BeanEditorListener bel, Object obj) throws ClassNotFoundException, IllegalAccessException, InvocationTargetException {
        this(parent, bel, obj, false);
    }
                                                                                                                             
    // optionally modal Bean editor
    public BeanEditor (Frame parent, BeanEditorListener bel, Object obj, boolean modal) throws ClassNotFoundException, IllegalAccessException, InvocationTargetException {
        super(parent, modal);

        setTitle("Object Editor");
        this.obj = obj;
        listener = bel;
    
        inspector = new BeanInspector();
        inspector.setClassName(obj.getClass().getName());

        // True when obj implements AttributeBuildable.
        isAttributeBuildable = Class.forName("com.softsynth.jmsl.score.util.AttributeBuildable").isInstance(obj);

        // Must come before pruneMethods, which reads the lists this call fills.
        inspector.buildAccessorsAndMutators();
        inspector.pruneMethods();
        setLayout(new GridLayout(0,1));
        
        editPanels = new Vector();

        // add an edit panel for each useable method
        for (Enumeration en = inspector.getAccMutHolders().elements(); en.hasMoreElements(); ) {
            // Each panel reads the current value now. That value is what REVERT and CANCEL
            // restore.
            AccMutHolder holder = (AccMutHolder) en.nextElement();
            EditPanel ep = new EditPanel(holder, obj, isAttributeBuildable);
            add(ep);
            editPanels.addElement(ep);
        }
        
        // add a panel with buttons for TEST, REVERT, OK, CANCEL
        Panel buttonPanel = new Panel();
        buttonPanel.setLayout(new FlowLayout());

        buttonPanel.add(testButton = new Button("TEST"));
        buttonPanel.add(revertButton = new Button("REVERT"));
        buttonPanel.add(okButton = new Button("OK"));
        buttonPanel.add(cancelButton = new Button("CANCEL"));

        add(buttonPanel);

        // pack(), aka resize the window based on the container requirements
        pack();

        // add listeners to all listenable elements
        okButton.addActionListener(this);
        testButton.addActionListener(this);
        revertButton.addActionListener(this);
        cancelButton.addActionListener(this);


        System.out.println("isAttributeBuildable? " + isAttributeBuildable);
    }

    void handleOk () {
        handleTest();
        this.setVisible(false);
        dispose();
    }
    
    /**
     * Each panel's setValue already calls buildFromAttributes, so a buildable object gets one call
     * per panel plus this one. If a panel throws, the later panels are not applied.
     */
    void handleTest () {
        for (Enumeration en = editPanels.elements(); en.hasMoreElements(); ) {
            EditPanel ep = (EditPanel) en.nextElement();
            ep.setValue();
        }
        
        // call build from attributes to bring side effects
        if (isAttributeBuildable) ((AttributeBuildable) obj).buildFromAttributes();
        
        // notify the listener
        if (listener != null) listener.objectEdited(this, obj);

        System.out.println(String.valueOf(obj));
    }

    /**
     * Restores the values captured when the dialog was built, not the ones from the last TEST.
     */
    void handleRollback () {
        for (Enumeration en = editPanels.elements(); en.hasMoreElements(); ) {
            EditPanel ep = (EditPanel) en.nextElement();
            ep.rollback();
        }

        // after roll back all values, test will deploy side effects
        handleTest();
    }

    /**
     * The listener is still notified, through handleRollback and then handleTest.
     */
    void handleCancel () {
        handleRollback();
        this.setVisible(false);
        dispose();
    }


    /**
     * Parse errors from bad field text, such as NumberFormatException, end up here as an alert.
     */
    public void actionPerformed (ActionEvent e) {
        try {
            Object o = e.getSource();
            if (o == okButton) handleOk();
            if (o == revertButton) handleRollback();
            if (o == cancelButton) handleCancel();
            if (o == testButton) handleTest();
        }
        catch (Exception err) {
            alert(String.valueOf(err));
        }
    }

    void alert (String m) {
        new Alert().alert("JMSL Alert", m);
    }

    public static void main (String [] args) {
        try {
            Synth.startEngine(0);
            FunkyBean fb = new FunkyBean();
            Frame f = new Frame();
            f.addWindowListener(new WindowAdapter() {
                    public void windowClosing (WindowEvent e) {
                        Synth.stopEngine();
                        System.exit(0);
                    }
                });
            f.setSize(300,200);
            f.setVisible(true);
            // A null listener is allowed because handleTest checks for it.
            BeanEditor be = new BeanEditor(f, null, fb);
            be.setVisible(true);
        }
        catch (Exception e) {
            System.out.println("ERR: " + e);
        }

    }
}
