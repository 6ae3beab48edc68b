/*
 * Window whose scrollbar sets NoteFlasher's shared flash latency in seconds. handleMyScrollbar
 * divides the position by scrollbarWidth, so position 25 gives 0.25 seconds. Each change is
 * written straight to NoteFlasher and echoed in the label.
 */
package com.softsynth.jmsl.score;

import com.softsynth.jmsl.view.JMSLScrollbar;
import com.softsynth.jmsl.view.JMSLScrollbarProcessor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FlashLatencyControlFrame extends Frame implements JMSLScrollbarProcessor {
  JMSLScrollbar myScrollbar;
  Label valueLabel;
  public FlashLatencyControlFrame () {
    setTitle ("Set flash delay");
    // Multiplying the current latency by scrollbarWidth turns seconds into a position, the inverse
    // of handleMyScrollbar; 0.3 becomes 30.
    myScrollbar = new JMSLScrollbar (this, (int)(NoteFlasher.getFlashLatency()*scrollbarWidth), 0, scrollbarWidth);
    myScrollbar.setSize (scrollbarWidth, 25);
    myScrollbar.setPageIncrement (10);
    myScrollbar.setLineIncrement (1);
    valueLabel = new Label (""+NoteFlasher.getFlashLatency()+"   ");
    setLayout (new BorderLayout (5, 5));
    Panel p = new Panel ();
    p.setLayout (new FlowLayout ());
    p.add (myScrollbar);
    p.add (valueLabel);
    add ("North", p);
    add ("South", new Label ("Set flash delay in seconds to match audio delay"));
    addWindowListener (new WindowAdapter () {
	public void windowClosing (WindowEvent e) {
	  setVisible (false);
	  dispose ();
	}
      } );
  }
  /**
   * Field initializers run before the constructor body, so this is already 100 when the
   * constructor uses it.
   */
  int scrollbarWidth = 100;
  void handleMyScrollbar () {
    double latency = myScrollbar.getValue ()/(double)(scrollbarWidth);
    NoteFlasher.setFlashLatency (latency);
    valueLabel.setText (""+latency+"");
  }
  public void JMSLScrollbarValueChanged (JMSLScrollbar scr) {
    if (scr == myScrollbar)
      handleMyScrollbar ();
  }
}
