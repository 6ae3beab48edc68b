package com.softsynth.jmsl.score;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVDialog;
import com.lorvolix.portview.PVPanel;
import com.softsynth.jmsl.JMSL;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScoreExitDialog implements ActionListener {
    ScoreFrame frame;

    Score score;

    boolean exitFlag = false;

    PVButton confirmButton, cancelButton, resumeButton;

    PVDialog dialog;

    public ScoreExitDialog(ScoreFrame frame, Score score) {
        dialog = JMSL.getViewFactory().createDialog((Frame) frame.getComponent(), true);
        dialog.setTitle(labels[0]);
        this.frame = frame;
        this.score = score;
        dialog.setFrameLayout(new BorderLayout());

        dialog.add(labels[6], JMSL.getViewFactory().createLabel(score.getName() + labels[1]).getComponent());

        PVPanel panel = JMSL.getViewFactory().createPanel();
        panel.setLayout(new FlowLayout());

        confirmButton = JMSL.getViewFactory().createButton(labels[4]);
        panel.add(confirmButton.getComponent());
        cancelButton = JMSL.getViewFactory().createButton(labels[2]);
        panel.add(cancelButton.getComponent());
        resumeButton = JMSL.getViewFactory().createButton(labels[5]);
        panel.add(resumeButton.getComponent());
        dialog.add(labels[3], panel.getComponent());

        confirmButton.addActionListener(this);
        cancelButton.addActionListener(this);
        resumeButton.addActionListener(this);

    }

    public void setVisible(boolean v) {
        dialog.setVisible(v);
    }

    public void pack() {
        dialog.pack();
    }

    void confirm() {
        frame.saveScore();
        exitFlag = true;
    }

    void abort() {
        exitFlag = true;
    }

    void resume() {
        exitFlag = false;
    }

    public boolean getExitFlag() {
        return exitFlag;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == confirmButton) confirm();
        if (source == cancelButton) abort();
        if (source == resumeButton) resume();

        dialog.setVisible(false);
        dialog.dispose();
    }

    private static final String[] labels;

    static {
        // Unpack the length-prefixed, XOR-encoded label strings
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\r';
        int pos = -1;
        int keyBase = 99;
        boolean lastBlock = false;
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (keyBase ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0006';
            pos = -1;
            keyBase = 69;
            lastBlock = true;
        }
        labels = decoded;
    }
}
