/*
 * Modal dialog for choosing a hold-to-duration ratio with a scrollbar counted in hundredths, so
 * position 80 means 0.80. The ratio is kept locally while the scrollbar moves. Only OK pushes
 * proceed=true and the ratio into the owning HoldTransform, while Cancel pushes proceed=false.
 * Either button hides and disposes the dialog.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.view.JMSLScrollbar;
import com.softsynth.jmsl.view.JMSLScrollbarProcessor;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HoldDialog  extends Dialog implements JMSLScrollbarProcessor, ActionListener  {
  HoldTransform myTransform;
  JMSLScrollbar scrollbar;
  Button ok, cancel;
  Label ratioLabel;
  double ratio;
  public HoldDialog (HoldTransform myTransform, Frame parent, double initialRatio) {
    super (parent, true);		// modal
    this.myTransform = myTransform;
    this.ratio = initialRatio;
    // The ratio is scaled by 100 and cast, so 0.8 starts the scrollbar at 80 and any finer
    // fraction is truncated.
    this.scrollbar = new JMSLScrollbar (this, (int)(initialRatio*100), 0, 100);
    scrollbar.setSize (100, 30);
    setTitle ("Set Ratio of Sustain to Duration (legato=1, stacc=0.2)");
    setLayout (new GridLayout (0, 2));
    add (ratioLabel = new Label ("Ratio: " + initialRatio));
    add (scrollbar);
    add (ok = new Button ("OK"));
    add (cancel = new Button ("CANCEL"));
    ok.addActionListener (this);
    cancel.addActionListener (this);
    setSize (250, 100);
  }
  double getRatio () { return ratio; }
  public void JMSLScrollbarValueChanged (JMSLScrollbar scr) {
    this.ratio = scr.getValue()/100.0;
    ratioLabel.setText ("Ratio: " + ratio);
  }
  void handleCancel () {
    // The transform's ratio is left as it was, so a later dialog opens at the last accepted value.
    myTransform.setProceed (false);
    setVisible (false);	
    dispose();
  } 
  void handleOk () {
    myTransform.setProceed (true);
    myTransform.setRatio (ratio);
    setVisible (false);		
    dispose();
  } 
  public void actionPerformed (ActionEvent e) {
    Object src = e.getSource ();
    if (src == ok)
      handleOk ();
    if (src == cancel)
      handleCancel ();
  }
}  // end of HoldDialog
