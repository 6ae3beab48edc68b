/*
 * A modal dialog that edits a tempo in beats per minute and reports the result to its parent. The
 * parent must implement TempoResultProcessor, or the cast in actionPerformed fails. The bpm field
 * starts as the old tempo and changes only when the text parses as a positive integer. Cancel
 * reports the last accepted bpm with false, and OK reports the entered value with true; both then
 * hide and dispose the dialog. Pressing Enter in the text field only validates the value.
 */
package com.softsynth.jmsl.score;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TempoDialog extends Dialog implements ActionListener
{
  Button yesButton, noButton;
  Label msgLabel;
  TextField bpmField;

  int bpm;
  
  public final static String copyright = "copyright (C) 2000 Sam Sample, all rights reserved";

  public TempoDialog(Frame parentFrame, Tempo oldTempo, String title, String msg)
  {
    // The second argument makes the dialog modal, so setVisible(true) blocks until the dialog is
    // hidden.
    super(parentFrame, true);
    
    bpm = oldTempo.getBPM();    
    
    setTitle(title);
    setLayout(new BorderLayout(30, 5));
    
    yesButton = new Button(" OK ");
    yesButton.setFont(new Font("Dialog", Font.BOLD, 12));
    noButton = new Button("  CANCEL  ");
    noButton.setFont(new Font("Dialog", Font.BOLD, 12));
    
    Container p = new Panel();
    p.add(yesButton);
    p.add(noButton);

    msgLabel = new Label(msg);
    
    yesButton.addActionListener(this);
    noButton.addActionListener(this);
    
    Container po = new Panel();
    po.setLayout(new GridLayout(1,2));
    po.add(new Label("tempo (bpm)"));
    po.add(bpmField = new TextField(String.valueOf(bpm)));
    bpmField.addActionListener(this);
        
    add("North", msgLabel);
    add("Center", po);
    add("South", p);
      
    pack();
  }
  
  public void setVisible(boolean show)
  {
    // Locate the dialog in the middle of the parent component.
    if (show)
    {
      // This centers the dialog on its parent. A parent 400 wide at x=100 and a dialog 200 wide
      // give x = 100 + (400-200)/2 = 200. A dialog larger than its parent gets a negative offset.
      Rectangle parentBounds = getParent().getBounds();
      Rectangle thisBounds = getBounds();
      
      setLocation(parentBounds.x + (parentBounds.width-thisBounds.width)/2,
          parentBounds.y + (parentBounds.height-thisBounds.height)/2);
    }
    
    super.setVisible(show);
    
  }
    
  boolean dataValid()
  {
    Integer testInteger;
    int num;
    
    try
    {
      // Text that is not a plain integer, including empty text or text with spaces, throws
      // NumberFormatException and is rejected. Zero and negative values are rejected as well.
      testInteger = new Integer(bpmField.getText());
      num = testInteger.intValue();
      
      if (num <= 0)
      {
        return false;
      }
      else
      {
        return true;
      }
    }
    catch (NumberFormatException e)
    {
      System.out.println("Bad number " + e);
      return false;
    }
  }
  
  // only call this if dataValid
  void harvestValidValues()
  {
    Integer testInteger;
    
    testInteger = new Integer(bpmField.getText());
    bpm = testInteger.intValue();
  }
  
  void handleInput()
  {
    if (!dataValid())
    {
      // Invalid text is replaced by the last accepted bpm, and the dialog stays open.
      bpmField.setText(String.valueOf(bpm));
      return;
    }
    else
      harvestValidValues();
  }
  
  public void actionPerformed(ActionEvent e)
  {
    Object sourceOfEvent = e.getSource();
    
    // Cancel still calls the parent, passing the old tempo unless Enter has already committed a
    // new value.
    if (sourceOfEvent == noButton)
    {
      ((TempoResultProcessor) getParent()).processTempoResult(bpm, false);
      setVisible(false);
      dispose();
    }

    // OK with invalid text does nothing, so the dialog stays open and keeps the text.
    if (sourceOfEvent == yesButton && dataValid())
    {
      harvestValidValues();
      ((TempoResultProcessor) getParent()).processTempoResult(bpm, true);
      setVisible(false);
      dispose();
    }

    if (sourceOfEvent == bpmField)
      handleInput();
  }
}
