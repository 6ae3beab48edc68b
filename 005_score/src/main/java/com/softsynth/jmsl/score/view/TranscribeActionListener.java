/*
 * Runs transcription for a ScoreMusicShapeEditor's score when an action fires. actionPerformed
 * reads the selected measure and staff, and reportStaffSelection shows a status message and
 * returns true, stopping the work, when nothing is selected or the staff already has non-empty
 * tracks. Otherwise transcribeMeasures gives a new Transcriber the score, the time signatures from
 * the selected measure onward and a clone of the editor's shape, then transcribes and re-renders.
 * Text for all messages comes from labels.
 */
package com.softsynth.jmsl.score.view;

import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.score.Measure;
import com.softsynth.jmsl.score.ScoreDialog;
import com.softsynth.jmsl.score.Staff;
import com.softsynth.jmsl.score.transcribe.BeatDivisionSchemeList;
import com.softsynth.jmsl.score.transcribe.ElementMissedException;
import com.softsynth.jmsl.score.transcribe.SearchPathListExpansionException;
import com.softsynth.jmsl.score.transcribe.Transcriber;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

class TranscribeActionListener implements ActionListener {

    final ScoreMusicShapeEditor editor;

    TranscribeActionListener(ScoreMusicShapeEditor e) {
        editor = e;
    }
    
    @Override
    public void actionPerformed(ActionEvent evt) {
        
        if (ScoreMusicShapeEditor.accessScore(editor) != null) {
            
            System.out.println(labels[9] + ScoreMusicShapeEditor.accessScore(editor).getName());
            
            Measure m = ScoreMusicShapeEditor.accessScore(editor).getSelectedMeasure();
            Staff s = ScoreMusicShapeEditor.accessScore(editor).getSelectedStaff();
            // Left at -1 when either the measure or the staff is missing, since both are set
            // together otherwise.
            int mNum = -1;
            int sNum = -1;
            
            if (m != null && s != null) {
                mNum = m.getMeasureIndex();
                sNum = s.getStaffIndex();
            }
            
            System.out.println(labels[0] + mNum +
                    labels[3] + sNum);

            /* Transcribe only into an empty staff of a valid selection. */
            if (!reportStaffSelection(s, mNum, sNum)) 
            {
                // If transcribe throws, render is skipped and the exception text is shown in the
                // editor status under a matching label.
                try {
                    transcribeMeasures(mNum, sNum);
                } catch (SearchPathListExpansionException spee) {
                    spee.printStackTrace();
                    ScoreMusicShapeEditor.showStatus(editor, labels[2], spee + "");
                } catch (ElementMissedException eme) {
                    eme.printStackTrace();
                    ScoreMusicShapeEditor.showStatus(editor, labels[10], eme + "");
                }
            }
        }
    }

    /* Prepare transcription and send transcription request to editor's
     * score.
     */
    private void transcribeMeasures(int m, int s) 
            throws SearchPathListExpansionException, ElementMissedException {
        int transcribeAll = ScoreDialog.getControlFlag();
        BeatDivisionSchemeList.defaultSetup();

        Transcriber trnscbr = new Transcriber();

        trnscbr.setScore(ScoreMusicShapeEditor.accessScore(editor));
        ScoreMusicShapeEditor.accessScore(editor).setCurrentMeasureNumber(m);
        ScoreMusicShapeEditor.accessScore(editor).setCurrentStaffNumber(s);

        /* Time signatures from the selected measure to the end of the score. */
        Vector timeSignatures = new Vector();
        int i = m;
        // Either branch collects measures m through the last; e.g. m = 2 in a five-measure score
        // gives the signatures of measures 2, 3 and 4.
        if (transcribeAll == 0) {
            timeSignatures.addElement(ScoreMusicShapeEditor.accessScore(editor).getMeasure(i) .getTimeSig());
            i++;
        }
        for (; i < ScoreMusicShapeEditor.accessScore(editor).size(); i++) {
            timeSignatures.addElement(ScoreMusicShapeEditor.accessScore(editor).getMeasure(i) .getTimeSig());
        }

        trnscbr.setTimeSignatures(timeSignatures);

        // integrate(0) and print() act on the clone, which becomes the transcriber's source.
        MusicShape mshape = (MusicShape)editor.getMusicShape().clone();
        mshape.integrate(0);
        mshape.print();
        
        trnscbr.setSourceMusicShape(mshape);
        trnscbr.setScore(ScoreMusicShapeEditor.accessScore(editor));
        trnscbr.transcribe();
        ScoreMusicShapeEditor.accessScore(editor).render();
    }

    /* Reports to the editor status panel and returns true when no
     * measure/staff is selected or the selected staff already has
     * non-empty tracks.  Otherwise, return false.
     */
    private boolean reportStaffSelection(Staff s, int mNum, int sNum) {
        // Indices are shown one-based: measure index 2 and staff index 0 give 3 and 1 in the
        // message.
        String msg =  labels[5] +
            (mNum + 1) + labels[1] + 
            (sNum + 1) + labels[8];
        
        // Either index being -1 means no measure and staff pair was selected, and returning true
        // stops transcription.
        if (mNum == -1 || sNum == -1) {
            ScoreMusicShapeEditor.showStatus(editor, labels[11], msg + labels[7]);
            return true;
        }
        
        // Returning false lets actionPerformed transcribe into an absent or empty staff, while a
        // staff with tracks is reported and refused.
        if (s == null ||
                s.getNonEmptyTrackCount() == 0)
            return false;
        else {
            ScoreMusicShapeEditor.showStatus(editor, labels[4], msg + labels[6]);
            return true;
        }   
    }

    /**
     * Message texts built by the static block and picked by index above.
     */
    private static final String labels[];
    
    /* Decodes the packed string table: length-prefixed chunks of two
     * source strings, each xor-masked with its own key.
     */
    static {
    	String[] decoded = new String[12];
    	int strArrayIndex = 0;
    	String thisString = "";
    	int strLength = thisString.length();
    	char strLenChar = '\u0016';
    	int strIndex = -1;
    	int select = 100;
    	boolean lastPart = false;
    	// Each chunk's length is the char before it: the first, of length 0x16, spans indices 0 to
    	// 21, then the char at 22 gives the next length and that chunk starts at 23.
    	while (strLength > 0) {
    		strIndex++;
    		String strSubstring = thisString.substring(strIndex, strIndex + strLenChar);
    		char buffer[] = strSubstring.toCharArray();
    		int charIndex = 0;
    		/* The first char is decoded even for chunks shorter than two chars. */
    		do {
    			char xorchar = buffer[ charIndex ];
    			// Each char is xored with select ^ a constant chosen by its index mod 7, so the
    			// pattern repeats every seven chars, and select differs between the two sources.
    			switch (charIndex % 7) {
    				case 0:
    					xorchar ^= select ^ 78;
    					break;

    				case 1:
    					xorchar ^= select ^ 80;
    					break;

    				case 2:
    					xorchar ^= select ^ 109;
    					break;

    				case 3:
    					xorchar ^= select ^ 42;
    					break;

    				case 4:
    					xorchar ^= select ^ 125;
    					break;

    				case 5:
    					xorchar ^= select ^ 89;
    					break;

    				default:
    					xorchar ^= select ^ 26;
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
    		// With the first source used up, the second is read with its own first length and key,
    		// and lastPart ends the loop after it.
    		thisString = "";
    		strLength = thisString.length();
    		strLenChar = '\u0010';
    		strIndex = -1;
    		select = 90;
    		lastPart = true;
    	}
    	labels = decoded;
    }
    
}
