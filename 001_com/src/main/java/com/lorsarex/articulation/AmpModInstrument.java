package com.lorsarex.articulation;

import com.belsavo.util.VoiceAllocator;
import com.softsynth.jmsl.InstrumentAdapter;
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;
import com.softsynth.shared.time.TimeStamp;

/**
 * A simple Instrument which sets the "amplitudeScaler" port of one voice of a
 * VoiceAllocator, using the second value of each played element.
 */
public class AmpModInstrument extends InstrumentAdapter {
    
    int voiceToken;
    VoiceAllocator voiceAllocator;
    
    public AmpModInstrument(int voiceToken, VoiceAllocator voiceAllocator){
        this.voiceToken = voiceToken;
        this.voiceAllocator = voiceAllocator;
    }

    @Override
    public double play(double playTime, double timeStretch, double[] dar) {
        if(voiceAllocator != null){
            double ampScaler = dar[1];
            // JMSL time is converted to JSyn time so the port change is timestamped on the synth
            // clock.
            TimeStamp ts = new TimeStamp(JSynMusicDevice.instance().jmslTimeToJSynTime(playTime));
            voiceAllocator.setPort(voiceToken, "amplitudeScaler", ampScaler, ts);
        }
        // The next play time is the element's duration times the time stretch, so elements run
        // back to back even when no allocator is set.
        return playTime + (dar[0]*timeStretch);
    }

}
