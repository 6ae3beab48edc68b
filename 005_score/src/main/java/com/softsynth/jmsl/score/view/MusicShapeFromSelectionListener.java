/*
 * On an action event, asks the ScoreMusicShapeEditor to add a music shape from the selection,
 * passing the flag true.
 */
package com.softsynth.jmsl.score.view;

class MusicShapeFromSelectionListener
    implements
        java.awt.event.ActionListener {

    final ScoreMusicShapeEditor editor;

    MusicShapeFromSelectionListener(ScoreMusicShapeEditor e) {
        editor = e;
    }
    
    @Override
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        // Does nothing while the editor has no score.
        if (ScoreMusicShapeEditor.accessScore(editor) != null) {
            editor.addMusicShapeFromSelection(true);
        }
    }

}
