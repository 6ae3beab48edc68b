/*
 * Starts recording on the given JSynMixer when an action fires, disabling the mixer's record
 * button before calling startRecording.
 */
package com.softsynth.jmsl.jsyn2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MixerActionListener implements ActionListener
{
    final JSynMixer mixer;

    MixerActionListener( JSynMixer jsynMixer )
    {
        mixer = jsynMixer;
    }

    public void actionPerformed( ActionEvent e )
    {
        mixer.recordButton.setEnabled( false );
        mixer.startRecording();
    }
}
