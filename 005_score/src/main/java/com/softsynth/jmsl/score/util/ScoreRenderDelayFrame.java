package com.softsynth.jmsl.score.util;

import com.lorvolix.portview.PVLabel;
import com.lorvolix.portview.PVPanel;
import com.lorvolix.portview.PVScrollbar;
import com.lorvolix.portview.PVScrollbarListener;
import com.softsynth.jmsl.score.Score;
import com.softsynth.jmsl.view.PVFrameAdapter;
import com.softsynth.jmsl.view.PVLabelAdapter;
import com.softsynth.jmsl.view.PVPanelAdapter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

/** GUI for user to adjust delay added before rendering graphics.
*/

public class ScoreRenderDelayFrame extends PVFrameAdapter implements PVScrollbarListener {

PVScrollbar delayScrollbar;
PVLabel delayLabel;
int scale = 100;

public ScoreRenderDelayFrame() {
  super(strings[3]+Score.getRenderDelay());
  delayScrollbar = new PVScrollbar((int)(Score.getRenderDelay()*scale),0,scale);
  delayScrollbar.addPVScrollbarListener(this);
  delayScrollbar.setSize(scale,25);
  delayScrollbar.setPageIncrement(10);
  delayScrollbar.setLineIncrement(1);
  delayLabel = new PVLabelAdapter(Score.getRenderDelay()+strings[0],0);
  setFrameLayout(new BorderLayout(5,5));
  PVPanel panel = new PVPanelAdapter();
  panel.setLayout(new FlowLayout());
  panel.add(delayScrollbar.getComponent());
  panel.add(delayLabel.getComponent());
  add(strings[2],panel.getComponent());
  add(strings[1],new PVLabelAdapter(strings[4]).getComponent());
  addWindowListener(new ScoreRenderDelayWindowCloser(this));
  pack();
}

void updateRenderDelay() {
  double newDelay = (double)delayScrollbar.getValue()/(double)scale;
  Score.setRenderDelay(newDelay);
  String delayVal = "" + newDelay;
  if (delayVal.length()<4) delayVal = delayVal + "";
  delayLabel.setText(delayVal);
}

public static void main(String[] args) {
  ScoreRenderDelayFrame f = new ScoreRenderDelayFrame();
  f.pack();
  f.setVisible(true);
}

/**********************************************************
   Implementation of PVScrollbarListener interface
   ***********************************************************/

public void notifyScrollbarValueChanged(PVScrollbar scrollbar) {
  if(scrollbar == delayScrollbar) {
  updateRenderDelay();
  }
}
private static final String[] strings;
static {
  String[] decoded = new String[5];
  int count = 0;
  String packed = "";
  int packedLength = packed.length();
  char partLength = '\u0003';
  int position = -1;
  int key = 90;
  boolean secondBlock = false;
  // packed strings are stored in two blocks, each part prefixed by its length
  while (packedLength > 0) {
    position++;
    decoded[count++] = decode(packed.substring(position, position + partLength), key);
    position += partLength;
    if (position < packedLength) {
      partLength = packed.charAt(position);
    } else if (!secondBlock) {
      packed = "";
      packedLength = packed.length();
      partLength = '\u001e';
      position = -1;
      key = 67;
      secondBlock = true;
    } else {
      break;
    }
  }
  strings = decoded;
}

private static String decode(String part, int key) {
  char[] chars = part.toCharArray();
  int index = 0;
  do {
    int mask;
    switch (index % 7) {
      case 0: mask = 92; break;
      case 1: mask = 15; break;
      case 2: mask = 86; break;
      case 3: mask = 62; break;
      case 4: mask = 23; break;
      case 5: mask = 72; break;
      default: mask = 74; break;
    }
    chars[index] = (char)(chars[index] ^ (key ^ mask));
    index++;
  } while (index < chars.length);
  return new String(chars).intern();
}
}
