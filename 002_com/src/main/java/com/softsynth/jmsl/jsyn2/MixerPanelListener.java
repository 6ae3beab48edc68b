/*
 * Keeps a JSynMixer's controls in step with one WAVRecorderPanel's recording. On start it disables
 * the record button. On stop it removes the recorder panel from the mixer's control panel,
 * re-enables the button and revalidates the parent container so the layout shows the removal.
 */
package com.softsynth.jmsl.jsyn2;

import com.softsynth.jmsl.util.StartStopListener;

/**
Updates the JSynMixer controls when recording starts and stops.
*/
class MixerPanelListener implements StartStopListener
{
     final JSynMixer mixer;

    private final WAVRecorderPanel panel;

    MixerPanelListener( JSynMixer jsynMixer,
     WAVRecorderPanel recorderPanel )
    {
        mixer = jsynMixer;
        panel = recorderPanel;
    }

    @Override
    public void notifyStart( Object source )
    {
        mixer.recordButton.setEnabled( false );
    }

    @Override
    public void notifyStop( Object source )
    {
        mixer.controlPanel.remove( panel.getComponent() );
        mixer.recordButton.setEnabled( true );
        mixer.panel.getComponent().getParent().validate();
    }
}
