package com.softsynth.jmsl.score;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVTextField;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.view.PVDialogAdapter;
import com.softsynth.jmsl.view.PVLabelAdapter;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

public class NoteTextEditor extends PVDialogAdapter implements ActionListener {

    PVTextField textField;
    PVTextField offsetXField;
    PVTextField offsetYField;
    PVButton okButton; 
    PVButton cancelButton; 
    Note note;
    Vector notes; 
    String originalText;
    int originalOffsetX;
    int originalOffsetY;
    boolean multipleNotes = false;
    Score score; 
    private static final String[] labels;

    // Decode the labels from two packed strings of length-prefixed chunks.
    static  {
        String[] strings = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0002';
        int index = -1;
        int key = 54;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0: mask = 52; break;
                    case 1: mask = 64; break;
                    case 2: mask = 86; break;
                    case 3: mask = 2; break;
                    case 4: mask = 121; break;
                    case 5: mask = 23; break;
                    default: mask = 121; break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0006';
            index = -1;
            key = 105;
            lastPart = true;
        }
        labels = strings;
    }


    public NoteTextEditor(Frame frame, Score score, Vector notes) {
        super(frame, true);
        String[] l = labels;
        setTitle(l[4]); 
        this.notes = notes; 
        this.multipleNotes = true; 
        this.score = score;

        setFrameLayout(new GridLayout(0, 2));
        add(new PVLabelAdapter(l[3]).getComponent()); 

        String s = getNotesText();
        textField = JMSL.getViewFactory().createTextField(s, 25);
        add(textField.getComponent());
            
        okButton = JMSL.getViewFactory().createButton(l[0]);
        add(okButton.getComponent());
            
        cancelButton = JMSL.getViewFactory().createButton(l[8]);
        add(cancelButton.getComponent());
            
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
            
        pack();

    }

    private String getNotesText() {
        StringBuffer sb = new StringBuffer();
        for (Enumeration e = notes.elements(); e.hasMoreElements(); ) {
            Note note = (Note) e.nextElement(); 
            if (! note.isRest() && ! note.isInterval()) {
                String theText = note.getText();
                if (theText == null) theText = ""; 
                sb.append(theText + " ");
            }
        }
        return (sb.toString()); 
    }

    public NoteTextEditor(Frame frame, Score score, Note note) {
        super(frame, true);

        String[] l = labels;
        setTitle(l[5]); 
        this.note = note;
        this.score = score; 
        originalText = note.getText(); 
        originalOffsetX = note.getTextOffsetX(); 
        originalOffsetY = note.getTextOffsetY(); 
        setFrameLayout(new GridLayout(0, 2));
            
        add(new PVLabelAdapter(l[6]).getComponent()); 

        textField = JMSL.getViewFactory().createTextField(note.getText(), 25);
        add(textField.getComponent());
            
        add(new PVLabelAdapter(l[1]).getComponent()); 

        offsetXField = JMSL.getViewFactory().createTextField("" + note.getTextOffsetX(), 5);
        add(offsetXField.getComponent());
            
        add(new PVLabelAdapter(l[9]).getComponent()); 

        offsetYField = JMSL.getViewFactory().createTextField("" + note.getTextOffsetY(), 5);
        add(offsetYField.getComponent());

        okButton = JMSL.getViewFactory().createButton(l[7]);
        add(okButton.getComponent());
            
            
        cancelButton = JMSL.getViewFactory().createButton(l[2]);
        add(cancelButton.getComponent());
            
            
        textField.addActionListener(this);
        offsetXField.addActionListener(this);
        offsetYField.addActionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
            
        pack();

    }

    private void setDefaultTextOffsetY(Note note) {
        int offsetY = 30; 
        if (note.getLevel() >= 122) {
            offsetY = (note.getLevel() - 122 + 8) * 12/2; 
        }
        note.setTextOffsetY(offsetY);
    }

        
    boolean applyTextOffsetX() {
        try {
            Integer theX = new Integer(offsetXField.getText());
            note.setTextOffsetX(theX.intValue()); 
        } catch (NumberFormatException nfe) {
            offsetXField.setText("" + note.getTextOffsetX());
            return false;
        }
        return true; 
    }
        
    boolean applyTextOffsetY() {
        try {
            Integer theY = new Integer(offsetYField.getText());
            note.setTextOffsetY(theY.intValue()); 
        } catch (NumberFormatException nfe) {
            offsetYField.setText("" + note.getTextOffsetY());
            return false;
        }
        return true; 
    }

    void applyAndClose() {
        if (! multipleNotes) {
            if (applyTextOffsetX()) {
                if (applyTextOffsetY()) {
                    applyText();
                }
            }
        }
        else {
            distributeTextToNotes(); 
        }

        score.render();
        setVisible(false);
        dispose();
    }

    private void distributeTextToNotes() {
        String[] texts = textField.getText().split(" ");
        int i = 0;

        for (Enumeration e = notes.elements(); 
             i < texts.length && e.hasMoreElements(); ) {
            Note note = (Note) e.nextElement(); 
            while ( (note.isRest() || note.isInterval()) 
                    && e.hasMoreElements()) { 
                note = (Note) e.nextElement(); 
            }
            String text = texts[i++]; 
            if (! note.isRest()) {
                note.setText(text); 
                setDefaultTextOffsetY(note);
            }
        }
    }

    private void applyText() {
        note.setText(textField.getText());
    }

        
    void cancel() {
        if (! multipleNotes) {
            note.setText(originalText);
            note.setTextOffsetX(originalOffsetX); 
            note.setTextOffsetY(originalOffsetY); 
        }

        score.render();
        setVisible(false);
        dispose(); 
    }
        
    @Override
    public void actionPerformed(ActionEvent e) {
            
        Object source = e.getSource();
            
        if( source == offsetXField )  {
            if (applyTextOffsetX()) {
                note.getScore().render();
            }
        }
        if( source == offsetYField )  {
            if (applyTextOffsetY()) {
                note.getScore().render(); 
            }
        }
        if (source == textField) {
            if (! multipleNotes) {
                note.setText(textField.getText());
                note.getScore().render(); 
            }
        }
        if (source == okButton) {
            applyAndClose();
        }
        if (source == cancelButton) {
            cancel();
        }
    }
        
}
