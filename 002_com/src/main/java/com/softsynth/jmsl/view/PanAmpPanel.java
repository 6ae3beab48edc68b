/*
 * A mixer-style fader strip with amplitude and pan sliders, a name label and two checkboxes, which
 * reports every change to registered PanAmpListeners tagged with this panel's index. Slider
 * positions run 0 to 100 and are divided by 100 to give pan and amp, while setPan and setAmp go
 * the other way by truncating value times 100. The slider callbacks and the setters both update
 * the field, refresh its label and then notify all listeners with index, pan and amp. Checkbox
 * events forward the mute or solo state instead. The index comes from a static counter at
 * construction time, so resetIndex and incIndex only affect panels built after they are called.
 */
package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVCheckbox;
import com.lorvolix.portview.PVFrame;
import com.lorvolix.portview.PVLabel;
import com.lorvolix.portview.PVPanel;
import com.lorvolix.portview.PVScrollbar;
import com.lorvolix.portview.PVScrollbarListener;
import com.lorvolix.portview.awt.ViewFactoryAWT;
import com.lorvolix.portview.swing.ViewFactorySwing;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.PanAmpListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Pan and Amplitude fader Panel.
 * 
 * @see PanAmpListener
 **/
public class PanAmpPanel extends PVPanelAdapter implements PVScrollbarListener, ItemListener {
    private PVScrollbar ampSlider;
    private PVScrollbar panSlider;
    private PVLabel ampLabel;
    private PVLabel panLabel;
    private double pan;
    private double amp;
    private Vector listeners;
    /**
     * Taken from instanceCount in the constructor and passed in every callback, so one listener
     * shared by many panels can tell them apart.
     */
    private int index;
    /**
     * Shared by all instances; each constructor takes the current value and then increments it.
     */
    private static int instanceCount;
    private PVLabel faderLabel;
    private PVCheckbox muteCheckbox;
    private PVCheckbox soloCheckbox;
    public static final int SUGGESTED_WIDTH_PER_PANEL = 100;
    public static final int SUGGESTED_HEIGHT_PER_PANEL = 150;
    private Font font;

    public PanAmpPanel(double pan, double amp, PanAmpListener l) {
        // Style 0 is Font.PLAIN at size 9, and this font is applied to every label and checkbox.
        font = new Font(texts[5], 0, 9);

        this.pan = pan;
        this.amp = amp;
        listeners = new Vector();
        addPanAmpListener(l);
        // After resetIndex, the first panel built gets index 0, the next gets 1, and so on.
        index = instanceCount++;

        setLayout(new BorderLayout());

        // =========== COMPONENTS ============

        PVPanel controlsPanel = new PVPanelAdapter();
        // A single column with as many rows as needed, so the label, slider, label, slider and
        // checkbox row stack vertically in the order they are added.
        controlsPanel.setLayout(new GridLayout(0, 1));

        add(texts[4], (faderLabel = JMSL.getViewFactory().createLabel(texts[6])).getComponent());
        faderLabel.setFont(font);
        faderLabel.setAlignment(0);

        PVPanel ampSliderPanel = JMSL.getViewFactory().createPanel();
        ampSliderPanel.setLayout(new GridLayout(0, 1));

        PVPanel ampLabelPanel = JMSL.getViewFactory().createPanel();
        ampLabelPanel.setLayout(new BorderLayout());

        controlsPanel.add((ampLabel = JMSL.getViewFactory().createLabel(getAmpText())).getComponent());
        ampLabel.setFont(font);

        // The initial position truncates amp times 100, so 0.25 gives 25 and 0.257 also gives 25.
        controlsPanel.add(
                (ampSlider = new PVScrollbar((int) (amp * 100), 0, 100))
                        .getComponent());
        ampSlider.setSize(100 /* SUGGESTED_WIDTH_PER_PANEL */, 10);

        PVPanel panLabelPanel = JMSL.getViewFactory().createPanel();
        panLabelPanel.setLayout(new BorderLayout());

        controlsPanel.add((panLabel = JMSL.getViewFactory().createLabel(getPanText())).getComponent());
        controlsPanel.add((panSlider = new PVScrollbar((int) (pan * 100), 0, 100)).getComponent());

        panSlider.setSize(100 /* SUGGESTED_WIDTH_PER_PANEL */, 10);
        panLabel.setFont(font);

        PVPanel panels = JMSL.getViewFactory().createPanel();
        panels.setLayout(new FlowLayout());
        panels.add((muteCheckbox = JMSL.getViewFactory().createCheckbox("", false)).getComponent());
        panels.add((soloCheckbox = JMSL.getViewFactory().createCheckbox("", false)).getComponent());
        muteCheckbox.setFont(font);
        soloCheckbox.setFont(font);

        controlsPanel.add(panels.getComponent());

        add(texts[1], controlsPanel.getComponent());

        // Listeners are attached only after every component field is assigned, because the
        // handlers dereference the sliders, labels and checkboxes.
        muteCheckbox.addItemListener(this);
        soloCheckbox.addItemListener(this);
        ampSlider.addPVScrollbarListener(this);
        panSlider.addPVScrollbarListener(this);
    }

    public void addPanAmpListener(PanAmpListener l) {
        listeners.addElement(l);
    }

    public void removePanAmpListener(PanAmpListener l) {
        // removeElement drops only the first match, so a listener added twice stays registered
        // once and is still notified.
        listeners.removeElement(l);
    }

    public void setFaderName(String name) {
        faderLabel.setText(name);
    }

    /**
     * Panels that already exist keep their index; only later constructions start again from 0.
     */
    public static void resetIndex() {
        instanceCount = 0;
    }

    /**
     * Skips one number; if the count is 3, the next panel gets 4.
     */
    public static void incIndex() {
        instanceCount++;
    }

    /**
     * The table prefix is followed by the double's default string form, for example 0.5.
     */
    String getPanText() {
        return new StringBuilder(texts[2]).append(pan).toString();
    }

    String getAmpText() {
        return new StringBuilder(texts[3]).append(amp).toString();
    }

    void onPanSliderChanged(int value) {
        // A slider value of 37 becomes pan 0.37.
        pan = value / 100.0;
        panLabel.setText(getPanText());
        notifyListeners();
    }

    void onAmpSliderChanged(int value) {
        amp = value / 100.0;
        ampLabel.setText(getAmpText());
        notifyListeners();
    }

    /**
     * Unlike the slider path, the value is stored as given; the slider shows it truncated, so
     * 0.999 moves the slider to 99.
     */
    public void setPan(double pan) {
        this.pan = pan;
        panLabel.setText(getPanText());
        panSlider.setValue((int) (pan * 100));
        notifyListeners();
    }

    public void setAmp(double amp) {
        this.amp = amp;
        ampLabel.setText(getAmpText());
        ampSlider.setValue((int) (amp * 100));
        notifyListeners();
    }

    public double getPan() {
        return pan;
    }

    public double getAmp() {
        return amp;
    }

    void notifyListeners() {
        // Listeners are called in registration order, and each receives both pan and amp even when
        // only one of them changed.
        for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
            PanAmpListener p = (PanAmpListener) e.nextElement();
            p.panAmpChange(index, pan, amp);
        }
    }

    @Override
    public void notifyScrollbarValueChanged(PVScrollbar scrollbar) {
        // Identity checks decide which handler runs; a scrollbar that is neither slider is
        // ignored.
        int i = scrollbar.getValue();
        if (scrollbar == panSlider)
            onPanSliderChanged(i);
        if (scrollbar == ampSlider)
            onAmpSliderChanged(i);
    }

    // ===== MAIN =====

    public static void main(String[] args) {
        if (true) {
            JMSL.setViewFactory(new ViewFactorySwing());
        } else {
            JMSL.setViewFactory(new ViewFactoryAWT());
        }
        PVFrame frame = JMSL.getViewFactory().createFrame();
        frame.addWindowListener(new ExitWindowListener());
        // One row with a 10-pixel horizontal gap, so the eight strips sit side by side.
        frame.setFrameLayout(new GridLayout(1, 0, 10, 0));
        // One listener is shared by all eight panels, and the index in each callback tells them
        // apart.
        PanAmpListener displayListener = new ConsolePanAmpListener();

        for (int i = 0; i < 8; i++) {
            // Each panel starts with pan 0.5 (slider at 50) and amp 0.25 (slider at 25).
            PanAmpPanel panel = new PanAmpPanel(0.5, .25, displayListener);
            frame.add(panel.getComponent());
        }

        frame.pack();
        frame.setVisible(true);
    }

    // ======== EVENT HANDLERS ========

    @Override
    public void itemStateChanged(ItemEvent e) {
        Object src = e.getSource();
        // Solo and mute are tested independently of each other, with no else between them.
        if (src == soloCheckbox) {
            notifySoloChanged();
        }
        if (src == muteCheckbox) {
            notifyMuteChanged();
        }
    }

    private void notifyMuteChanged() {
        // Prints a table prefix and the index to standard output before notifying listeners.
        System.out.println(new StringBuilder(texts[0]).append(index).toString());
        // The state is read from the checkbox itself rather than from the ItemEvent.
        boolean state = muteCheckbox.getState();
        for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
            PanAmpListener p = (PanAmpListener) e.nextElement();
            p.muteChange(index, state);
        }
    }

    private void notifySoloChanged() {
        boolean state = soloCheckbox.getState();
        for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
            PanAmpListener p = (PanAmpListener) e.nextElement();
            p.soloChange(index, state);
        }
    }

    /**
     * Filled once by the static initializer; the panel reads entries 0 through 6.
     */
    private static final String[] texts;
    static {// decodes the string table from two encoded blocks; each segment after the first is prefixed by its length
        // tempIndex is shared across both blocks, so the second block writes its entries after the
        // first block's.
        String[] temp = new String[7];
        int tempIndex = 0;
        {
            String element = "";
            int elementLength = element.length();
            int segmentLength = 31;
            int position = -1;
            while (position + 1 < elementLength) {
                position++;
                temp[tempIndex++] = decipherString(element.substring(position, position + segmentLength), 68).intern();
                position += segmentLength;
                if (position < elementLength)
                    segmentLength = element.charAt(position);
            }
        }
        {
            String element = "";
            int elementLength = element.length();
            int segmentLength = 10;
            int position = -1;
            while (position + 1 < elementLength) {
                position++;
                temp[tempIndex++] = decipherString(element.substring(position, position + segmentLength), 9).intern();
                position += segmentLength;
                if (position < elementLength)
                    segmentLength = element.charAt(position);
            }
        }
        texts = temp;
    }

    /**
     * Each character is XORed with key XOR a table entry chosen by position modulo the table
     * length of 7, so the entries repeat every seven characters; applying the same key twice
     * restores the input.
     */
    private static String decipherString(String input, int key) {
        int xorKeys[] = {30, 88, 78, 9, 116, 77, 17};
        char[] c = input.toCharArray();

        for (int i = 0; (i) < (c.length); i++)
            c[i] ^= ((key) ^ (xorKeys[(i) % xorKeys.length]));

        return new String(c);
    }
}
