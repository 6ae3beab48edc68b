package com.softsynth.jmsl.util;

import com.softsynth.jmsl.score.util.AttributeBuildable;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVFrame;
import com.lorvolix.portview.PVPanel;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.EditListener;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicJob;
import com.softsynth.jmsl.view.Alert;
import com.softsynth.jmsl.view.PVDialogAdapter;
import com.softsynth.jmsl.view.PVFrameAdapter;
import com.softsynth.jmsl.view.PVPanelAdapter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Vector;

public class BeanEditor extends PVDialogAdapter implements ActionListener {
  private Object bean;

  private BeanInspector inspector;

  private Vector rows;

  private PVButton okButton;

  private PVButton applyButton;

  private PVButton revertButton;

  private PVButton cancelButton;

  private EditListener listener;

  private BooleanListener booleanListener;

  private boolean isAttributeBuildable;

  private boolean accepted;

  static Font font;
  static Font smallFont;

  public BeanEditor(Frame pf, EditListener el, Object bean)
      throws ClassNotFoundException, IllegalAccessException,
      InvocationTargetException {
    this(pf, el, bean, false);
  }

  public BeanEditor(Frame pf, EditListener el, Object bean, boolean modal)
      throws ClassNotFoundException, IllegalAccessException,
      InvocationTargetException {
    this(pf, el, bean, modal, null);
  }

  public BeanEditor(final Frame ownerFrame, final EditListener el,
                    final Object bean, final boolean modal,
                    final BooleanListener booleanListener)
      throws IllegalAccessException, InvocationTargetException,
      ClassNotFoundException {
    super(ownerFrame, modal);
    setFrameLayout(new BorderLayout());
    setTitle(bean.toString());
    this.bean = bean;
    final boolean m_ = TimeSignature.isInitialized();
    listener = el;
    this.booleanListener = booleanListener;
    inspector = new BeanInspector();
    inspector.setClassName(bean.getClass().getName());
    final Class buildable = JMSLClassLoader
        .load(AttributeBuildable.class.getName());
    isAttributeBuildable = buildable.isInstance(bean);
    inspector.buildAccessorsAndMutators();
    inspector.pruneMethods();
    /*
     * Use a panel to insert rows into a grid; the button panel goes at the
     * bottom of the dialog.
     */

    final PVPanel rowsPanel = new PVPanelAdapter();
    rowsPanel.setLayout(new GridLayout(0, 2, 10, 0));

    rows = new Vector();
    Enumeration allPairs = inspector.getAccMutHolders().elements();
    boolean tsCheck = m_;
    // while the flag is set, the first pair is taken without asking the enumeration
    while (tsCheck || allPairs.hasMoreElements()) {
      tsCheck = false;
      AccMutHolder pair = (AccMutHolder) allPairs.nextElement();
      BeanPropertyRow row = new BeanPropertyRow(pair, bean, isAttributeBuildable);
      rowsPanel.add(row.getComponent());
      rows.addElement(row);
    }

    add(labels[1], rowsPanel.getComponent());

    PVPanel buttonPanel = new PVPanelAdapter();
    buttonPanel.setLayout(new FlowLayout());
    applyButton =
        JMSL.getViewFactory().createButton(labels[9]);
    buttonPanel.add(applyButton.getComponent());
    revertButton =
        JMSL.getViewFactory().createButton(labels[4]);
    buttonPanel.add(revertButton.getComponent());
    okButton = JMSL.getViewFactory().createButton(labels[6]);
    buttonPanel.add(okButton.getComponent());
    cancelButton =
        JMSL.getViewFactory().createButton(labels[0]);
    buttonPanel.add(cancelButton.getComponent());

    applyButton.setFont(font);
    revertButton.setFont(font);
    okButton.setFont(font);
    cancelButton.setFont(font);
    String aMagicPhrase = labels[8];
    add(aMagicPhrase, buttonPanel.getComponent());
    pack();

    okButton.addActionListener(this);
    applyButton.addActionListener(this);
    revertButton.addActionListener(this);
    cancelButton.addActionListener(this);
    if (!MusicJob.isEnabled()) {
      TimeSignature.setInitialized(!m_);
    }
  }

  void accept() throws Exception {
    applyChanges();
    setVisible(false);
    dispose();
    accepted = true;
    if (booleanListener != null) {
      booleanListener.booleanSelected(this, accepted);
    }
  }

  void applyChanges() throws Exception {
    final boolean m_ = TimeSignature.isNotInitialized();
    // while the flag is clear, the first row is taken without asking the enumeration
    boolean tsCheck = !m_;
    Enumeration allRows = rows.elements();
    while (tsCheck || allRows.hasMoreElements()) {
      tsCheck = false;
      BeanPropertyRow row = (BeanPropertyRow) allRows.nextElement();
      row.setValue();
    }
    try {
      if (isAttributeBuildable) {
        ((AttributeBuildable) bean).buildFromAttributes();
      }

    } catch (Exception ex) {
      throw ex;
    }
    try {
      if (listener != null) {
        listener.objectEdited(bean);
      }
    } catch (Exception ex) {
      throw ex;
    }
  }

  void revertChanges() throws Exception {
    Enumeration allRows;
    final boolean m_ = TimeSignature.isNotInitialized();
    // while the flag is clear, the first row is taken without asking the enumeration
    boolean tsCheck = !m_;
    allRows = rows.elements();

    while (tsCheck || allRows.hasMoreElements()) {
      tsCheck = false;
      BeanPropertyRow row = (BeanPropertyRow) allRows.nextElement();
      row.rollback();
    }

    applyChanges();
  }

  void cancelEdit() throws Exception {
    revertChanges();
    setVisible(false);
    dispose();
    accepted = false;
    if (booleanListener != null) {
      booleanListener.booleanSelected(this, accepted);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Object clicked;
    try {
      clicked = e.getSource();
      if (clicked == okButton) {
        accept();
      }
      if (clicked == revertButton) {
        revertChanges();
      }
      if (clicked == cancelButton) {
        cancelEdit();
      }
      if (clicked == applyButton) {
        applyChanges();
      }

    } catch (Exception ex) {
      ex.printStackTrace();
      showError(ex + "");
    }
  }

  public void setValue(String property, String value) throws Exception {
    boolean found = false;
    final boolean m_ = TimeSignature.isNotInitialized();
    // while the flag is clear, the first row is taken without asking the enumeration
    boolean tsCheck = !m_;
    Enumeration allRows = rows.elements();
    while (tsCheck || allRows.hasMoreElements()) {
      tsCheck = false;
      BeanPropertyRow row = (BeanPropertyRow) allRows.nextElement();
      if (row.getProperty().equals(property)) {
        row.setValue(value);
        found = true;
        if (m_) {
          break;
        }
      }
    }
    if (!found) {
      String errorMessage = labels[5];
      throw new Exception(errorMessage + property);
    }
  }

  // End void setValue(String property, String value)

  void showError(String msg) {
    new Alert().alert(labels[7], msg);
  }

  public static void main(String[] args) {
    try {

      JMSL
          .setViewFactory(new ViewFactorySwing());

      Object bean = new com.softsynth.jmsl.util.DemoBean();
      PVFrame frame =
        new PVFrameAdapter();
      frame.addWindowListener(new ExitOnClose());
      frame.setSize(300, 200);
      frame.setVisible(true);
      new BeanEditor((java.awt.Frame) frame.getComponent(), null, bean)
          .setVisible(true);

    } catch (Exception ex) {
      System.out.println(labels[2] + ex);
      ex.printStackTrace();
    }
  }

  private static final String[] labels;

  static {
    String[] unpacked = new String[10];
    int count = unpack(unpacked, 0, "", '\u0006', 65);
    unpack(unpacked, count, "", '\u0005', 1);
    labels = unpacked;
    font = new Font(BeanEditor.labels[3], Font.PLAIN, 11);
    smallFont = new Font(BeanEditor.labels[3], Font.PLAIN, 9);
  }

  // Splits a packed table of length-prefixed entries and decodes each entry
  private static int unpack(String[] out, int count, String packed,
      int firstLength, int xor) {
    int length = packed.length();
    int entryLength = firstLength;
    int pos = -1;
    if (length == 0) return count;
    while (true) {
      pos++;
      out[count++] = decode(packed.substring(pos, pos + entryLength), xor);
      pos += entryLength;
      if (pos >= length) {
        return count;
      }
      entryLength = packed.charAt(pos);
    }
  }

  private static String decode(String entry, int xor) {
    char[] chars = entry.toCharArray();
    int i = 0;
    do {
      int key;
      switch (i % 7) {
        case 0:
          key = 11;
          break;
        case 1:
          key = 40;
          break;
        case 2:
          key = 95;
          break;
        case 3:
          key = 70;
          break;
        case 4:
          key = 28;
          break;
        case 5:
          key = 16;
          break;
        default:
          key = 93;
          break;
      }
      chars[i] = (char) (chars[i] ^ (xor ^ key));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

}
