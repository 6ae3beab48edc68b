package com.lorsarex.articulation;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.MusicList;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;
import com.softsynth.jmsl.jsyn2.SamplePlayingInstrument;

/**
 * Demo of two notes with pitch bend, the first also with amplitude modulation, plus one sustained
 * note.
 */
public class TestPitchBendingAmpMod {

    public static void main(String[] args) {
        JSynMusicDevice.instance().open();
        JMSL.clock.setAdvance(0.2);
        //create a sample player
        //first create the instrument

        
        SamplePlayingInstrument ins = new SamplePlayingInstrument("C:/Users/someuser/eclipse_projects/SAMPLES/");
        //add samples to use for notes
        ins.addSamplePitch("vcl_c444.wav",60);
        ins.buildFromAttributes();
        JMSLMixerContainer mixer = new JMSLMixerContainer();
        mixer.start();
        mixer.addInstrument(ins);
        
        // test the sustain mode
        double[] sustainTone = new double[]{1, 40, 0.40 , 20};
        // This note starts directly on the instrument, outside the MusicList, and its returned
        // token is not kept.
        ins.on(JMSL.now(), 1, sustainTone);  
        // create MusicList
        MusicList musicList = new MusicList();
        // set the instrument which needs to be used for playing the "InstrumentPlayable" classes of this MusicList.
        musicList.setInstrument(ins);
        
        // Sample playable-1
        PitchBendingAmpModSamplePlayable pitch_bend_sample_event = new PitchBendingAmpModSamplePlayable();
        
        // create a MusicShape for sine pitch bending
        MusicShape pitchbendMusicShape = new MusicShape(2);
        for(int i = 0; i < 200; i++){
            //create the pitch bend pattern in cents
            double pitchDeviationInCents = 250 * Math.sin((i * Math.PI)/100);
            // 200 steps of 0.05 make one sine cycle over 10 units, peaking at ±250 cents.
            pitchbendMusicShape.add(0.05, pitchDeviationInCents); // create a gesture for one cycle of the sine wave
        }
        pitch_bend_sample_event.setPitchBendShape(pitchbendMusicShape);
        // amplitude modulation shape
        MusicShape ampModMusicShape1 = new MusicShape(2);
        for(int i = 0; i < 200; i++){
            //create the amplitude pattern
            double ampScaler = Math.abs(Math.sin((i * Math.PI)/100));
            ampModMusicShape1.add(0.025, ampScaler);
        }
        pitch_bend_sample_event.setAmpModMusicShape(ampModMusicShape1);
        // Hold 11 exceeds duration 3, so this voice overlaps the second note.
        double[] data1 = new double[]{3, 60, 0.45, 11};
        // set the duration, pitch, amplitude and hold length.
        pitch_bend_sample_event.setData(data1); //{duration, pitch, amplitude, hold length}
        musicList.add(pitch_bend_sample_event);

        // Sample playable-2
        pitch_bend_sample_event = new PitchBendingAmpModSamplePlayable();
        // create a MusicShape for sine pitch bending
        MusicShape pitchbendMusicShape2 = new MusicShape(2);
        for(int i = 0; i < 200; i++){
            // create the pitch bend pattern in cents
            double pitchDeviationInCents = -150 * Math.sin((i * Math.PI)/100);
            pitchbendMusicShape2.add(0.05, pitchDeviationInCents); // create a gesture for one cycle of the sine wave
        }
        pitch_bend_sample_event.setPitchBendShape(pitchbendMusicShape2);
        // The second note has no amplitude shape, so only its pitch is modulated.
        double[] data2 = new double[]{3, 67, 0.45, 12};
        // set the duration, pitch, amplitude and hold length.
        pitch_bend_sample_event.setData(data2); //{duration, pitch, amplitude, hold length}
        musicList.add(pitch_bend_sample_event);
        
        
        // Events play in order: the second begins 3 units after the first.
        musicList.launch(JMSL.now());
    }
}
