/*
 * Hides the NoteDimensionNameSpaceEditor when its window is closing and, if the editor has a dirty
 * target, marks that target dirty with dirtyMessage, which a static block builds once at class
 * load.
 */
package com.softsynth.jmsl.score.view;

/** internal utility class */
class NoteDimensionEditorCloseListener extends java.awt.event.WindowAdapter {

    final NoteDimensionNameSpaceEditor editor;

    NoteDimensionEditorCloseListener(NoteDimensionNameSpaceEditor e) {
        super();
        editor = e;
    }
    
    @Override
    public void windowClosing(java.awt.event.WindowEvent e) {
        // Only hidden here, not disposed, unlike the justifier frame's close listener.
        editor.setVisible(false);
        if (NoteDimensionNameSpaceEditor.accessDirtyTarget(editor) != null) {
            NoteDimensionNameSpaceEditor.accessDirtyTarget(editor).setDirty(true, dirtyMessage);
        }
    }
    
    private static final String dirtyMessage;
    
    /* Decodes the xor-masked message; the first char is decoded
     * even for strings shorter than two chars.
     */
    static {
        char buffer[] = "".toCharArray();
        int pos = 0;
        while (pos < buffer.length) {
            char c = buffer[ pos ];
            // The xor key depends on pos mod 7 and repeats every seven chars; for instance pos 8
            // takes the case 1 key.
            switch ( pos % 7) {
                case 0:
                    c ^= (122 ^ 98);
                    break;
                case 1:
                    c ^= (122 ^ 63);
                    break;
                case 2:
                    c ^= (122 ^ 103);
                    break;
                case 3:
                    c ^= (122 ^ 2);
                    break;
                case 4:
                    c ^= (122 ^ 104);
                    break;
                case 5:
                    c ^= (122 ^ 47);
                    break;
                default:
                    c ^= (122 ^ 30);
                    break;
            }
            buffer[ pos ] = c;
            pos++;
        }
        // Interned so the message is the string pool's single instance.
        dirtyMessage = ( new String( buffer ) ).intern();
    }
}
