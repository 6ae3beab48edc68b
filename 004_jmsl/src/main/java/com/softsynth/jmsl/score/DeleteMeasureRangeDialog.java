/*
 * Modal dialog that asks how many measures to delete, starting at the score's selected measure.
 * The caller reads getNumMeasuresToDelete once the dialog closes. The value stays -1 after Cancel
 * or unparseable input.
 */
package com.softsynth.jmsl.score;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteMeasureRangeDialog extends Dialog implements ActionListener {
  ScoreFrame scoreFrame;
  Score score;
  Button okButton, cancelButton;
  TextField textField;
  /**
   * -1 means nothing to delete; both Cancel and a bad entry set it back to -1.
   */
  int numMeasures = -1;
  public DeleteMeasureRangeDialog (ScoreFrame frame, Score score) {
    super (frame, true);  // modal
    setTitle ("Warning: this operation cannot be undone");
    this.scoreFrame = frame;
    this.score = score;
    setLayout (new BorderLayout ());
    Panel innerPanel = new Panel ();

    innerPanel.setLayout (new FlowLayout ());
    innerPanel.add (okButton = new Button ("OK"));
    innerPanel.add (cancelButton = new Button ("CANCEL"));
    add ("South", innerPanel);

    innerPanel = new Panel ();
    innerPanel.setLayout (new FlowLayout ());
    // The score must have a selected measure here, or this throws; its zero-based index is shown
    // plus one.
    innerPanel.add (new Label ("Starting at measure " + (score.getSelectedMeasure().getMeasureIndex()+1) + 
			       ", delete how many measures?"));
    innerPanel.add (textField = new TextField ("1", 4));

    add ("North", innerPanel);

    okButton.addActionListener (this);
    cancelButton.addActionListener (this);
    pack ();
  }
  void handleOk () {
    try {
      // Text such as "3" parses to 3, while "three" or an empty field throws
      // NumberFormatException.
      numMeasures = (new Integer (textField.getText ())).intValue ();
      setVisible (true);
      dispose ();
    }
    catch (NumberFormatException einf) {
      // The dialog is not disposed here, so it stays open for the user to correct the entry.
      this.numMeasures = -1;
      System.out.println ("ERROR not a number: " + einf);
    }
  }
  int getNumMeasuresToDelete () {
    return numMeasures;
  }
  public void actionPerformed (ActionEvent e) {
    Object src = e.getSource ();
    if (src == okButton) {
      handleOk ();
    }
    if (src == cancelButton) {
      numMeasures = -1;
      setVisible (false);
      dispose ();
    }
  }
}  // end class
