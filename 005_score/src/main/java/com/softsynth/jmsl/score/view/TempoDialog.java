package com.softsynth.jmsl.score.view;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVLabel;
import com.lorvolix.portview.PVPanel;
import com.lorvolix.portview.PVTextField;
import com.softsynth.jmsl.score.Tempo;
import com.softsynth.jmsl.score.TempoResultProcessor;
import com.softsynth.jmsl.view.PVDialogAdapter;
import com.softsynth.jmsl.view.PVLabelAdapter;
import com.softsynth.jmsl.view.PVPanelAdapter;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

public class TempoDialog extends PVDialogAdapter
    implements
        java.awt.event.ActionListener {

    private PVButton applyButton;
    private PVButton cancelButton;  
    private PVLabel tempoLabel;
    private PVTextField bpmField;
    private double bpm;
    
    private TempoResultProcessor resultProcessor;

    public static final String copyright;

    private static final String strings[];
    
    /**
    * Create a text-entry dialog for fetching a tempo from the
    * user.
    * 
    * @param frame a parent frame for the dialog
    * @param resultProc the tempo result processor for the dialog
    * @param t the starting value for the tempo
    * @param title the dialog title
    * @param msg contextual information for the tempo entry.
    */
    public TempoDialog(java.awt.Frame frame, TempoResultProcessor resultProc,
            Tempo t, String title, String msg) {
        super(frame, true);
        bpm = t.getBPM();
        resultProcessor = resultProc;
        setTitle(title);

        setFrameLayout(new java.awt.BorderLayout(30, 5));

        com.lorvolix.portview.ViewFactory viewFactory = com.softsynth.jmsl.JMSL.getViewFactory();
        applyButton = viewFactory.createButton(strings[7]);
        applyButton.setFont(new java.awt.Font(strings[0], 1, 12));

        cancelButton = com.softsynth.jmsl.JMSL.getViewFactory().createButton(strings[6]);
        cancelButton.setFont(new java.awt.Font(strings[1], 1, 12));

        PVPanel bp = new PVPanelAdapter();
        bp.add(applyButton.getComponent());
        bp.add(cancelButton.getComponent());

        tempoLabel = com.softsynth.jmsl.JMSL.getViewFactory().createLabel(msg);

        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);

        PVPanel sp = new PVPanelAdapter();
        sp.setLayout(new java.awt.GridLayout(1, 2));

        sp.add(new PVLabelAdapter(strings[3]).getComponent());
        bpmField = 
            com.softsynth.jmsl.JMSL.getViewFactory().createTextField( (new Double(bpm)).toString());

        sp.add(bpmField.getComponent());
        bpmField.addActionListener(this);

        add(strings[5], tempoLabel.getComponent());
        add(strings[8], sp.getComponent());
        add(strings[4], bp.getComponent());

        pack();
    }

    @Override
    public void setVisible(boolean flag) {
        if (flag) {
            Rectangle pb = getParent().getBounds();
            Rectangle cb = getBounds();
            setLocation(pb.x + (pb.width - cb.width) / 2, pb.y + (pb.height - cb.height) / 2);
        }
        super.setVisible(flag);
    }

    boolean isValidTempo() {
        try {
            double tmpBPM = Double.valueOf(bpmField.getText());
            
            if (tmpBPM > 0.0)
                return true;
            return false;
        } catch (NumberFormatException e) {
            System.out.println(strings[2] + e);
        }
        return false;
    }

    void storeBpm() {
        bpm = Double.valueOf(bpmField.getText());
        return;
    }
    
    void checkTempoField() {
        int controlFlag = com.softsynth.jmsl.score.ScoreDialog.getControlFlag();
        if (!isValidTempo()) {
            bpmField.setText( (new Double(bpm)).toString());
            if (controlFlag != 0) {
                return;
            }
        }
        storeBpm();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == cancelButton) {
            resultProcessor.processTempoResult(bpm, false);
            setVisible(false);
            dispose();
        }
        if (src == applyButton && isValidTempo()) {
            storeBpm();
            resultProcessor.processTempoResult(bpm, true);
            setVisible(false);
            dispose();
        }
        if (src == bpmField) {
            checkTempoField();
        }
    }

    /* Decodes the packed string table: length-prefixed chunks of two
     * source strings, each xor-masked with its own key.
     */
    static {
    	String[] decoded = new String[10];
    	int strArrayIndex = 0;
    	String thisString = "";
    	int strLength = thisString.length();
    	char strLenChar = '\u0006';
    	int strIndex = -1;
    	int select = 18;
    	boolean lastPart = false;
    	while (strLength > 0) {
    		strIndex++;
    		String strSubstring = thisString.substring(strIndex, strIndex + strLenChar);
    		char buffer[] = strSubstring.toCharArray();
    		int charIndex = 0;
    		/* The first char is decoded even for chunks shorter than two chars. */
    		do {
    			char xorchar = buffer[ charIndex ];
    			switch (charIndex % 7) {
    				case 0:
    					xorchar ^= select ^ 50;
    					break;

    				case 1:
    					xorchar ^= select ^ 25;
    					break;

    				case 2:
    					xorchar ^= select ^ 17;
    					break;

    				case 3:
    					xorchar ^= select ^ 12;
    					break;

    				case 4:
    					xorchar ^= select ^ 80;
    					break;

    				case 5:
    					xorchar ^= select ^ 106;
    					break;

    				default:
    					xorchar ^= select ^ 6;
    					break;
    			}

    			buffer[ charIndex ] = xorchar;
    			charIndex++;
    		} while (charIndex < buffer.length);
    		decoded[strArrayIndex++] = new String( buffer ).intern();
    		strIndex += strLenChar;
    		if (strIndex < strLength) {
    			strLenChar = thisString.charAt(strIndex);
    			continue;
    		}
    		if (lastPart) {
    			break;
    		}
    		thisString = "";
    		strLength = thisString.length();
    		strLenChar = '\u0006';
    		strIndex = -1;
    		select = 26;
    		lastPart = true;
    	}
    	strings = decoded;
    	copyright = strings[9];
    }
}
