package com.lorsarex.articulation;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.MusicList;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;

/**
 * Demo of two overlapping pitch-bent notes on one sample instrument.
 */
public class TestPitchBending {
    
    public static void main(String[] args) {
        JSynMusicDevice.instance().open();
        // The clock advance lets timestamped port changes be scheduled ahead of playback.
        JMSL.clock.setAdvance(0.2);
        //create a sample player
        //first create the instrument
        SamplePlayingInstrument ins = new SamplePlayingInstrument("C:/Users/someuser/eclipse_projects/SAMPLES/");
        //add samples to use for notes
        ins.addSamplePitch("vcl_c4.wav",60);
        // Called after addSamplePitch so the added sample is part of the build.
        ins.buildFromAttributes();
        JMSLMixerContainer mixer = new JMSLMixerContainer();
        mixer.start();
        // The instrument is added to a started mixer so its output is heard.
        mixer.addInstrument(ins);

        // create MusicList
        MusicList musicList = new MusicList();
        // set the instrument which needs to be used for playing the "InstrumentPlayable" classes of this MusicList.
        musicList.setInstrument(ins);
        
        // Sample playable-1
        PitchBendingSamplePlayable pitch_bend_sample_event = new PitchBendingSamplePlayable();
        
        // create a MusicShape for sine pitch bending
        MusicShape pitchbendMusicShape = new MusicShape(2);
        for(int i = 0; i < 200; i++){
            //create the pitch bend pattern in cents
            double pitchDeviationInCents = 250 * Math.sin((i * Math.PI)/100);
            pitchbendMusicShape.add(0.05, pitchDeviationInCents); // create a gesture for one cycle of the sine wave
        }
        pitch_bend_sample_event.setPitchBendShape(pitchbendMusicShape);
        
        // Duration 3 and hold 11: the second note starts at 3 while this one still sounds.
        double[] data = new double[]{3, 60, 0.45, 11};
        // set the duration, pitch, amplitude and hold length.
        pitch_bend_sample_event.setData(data); //{duration, pitch, amplitude, hold length}
        musicList.add(pitch_bend_sample_event);

        // Sample playable-2
        pitch_bend_sample_event = new PitchBendingSamplePlayable();
        // create a MusicShape for sine pitch bending
        pitchbendMusicShape = new MusicShape(2);
        for(int i = 0; i < 200; i++){
            // create the pitch bend pattern in cents
            double pitchDeviationInCents = -150 * Math.sin((i * Math.PI)/100);
            pitchbendMusicShape.add(0.05, pitchDeviationInCents); // create a gesture for one cycle of the sine wave
        }
        pitch_bend_sample_event.setPitchBendShape(pitchbendMusicShape);
        double[] data2 = new double[]{3, 67, 0.45, 12};
        // set the duration, pitch, amplitude and hold length.
        pitch_bend_sample_event.setData(data2); //{duration, pitch, amplitude, hold length}
        musicList.add(pitch_bend_sample_event);
        // Launching plays both events in order. Their holds overlap.
        musicList.launch(JMSL.now());
    }

}
