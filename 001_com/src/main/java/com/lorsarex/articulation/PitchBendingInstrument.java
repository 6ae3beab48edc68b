package com.lorsarex.articulation;

import com.belsavo.util.VoiceAllocator;
import com.softsynth.jmsl.InstrumentAdapter;
import com.softsynth.jmsl.jsyn2.JSynMusicDevice;
import com.softsynth.shared.time.TimeStamp;

/**
 * A simple Instrument which sets the "centDeviation" port of one voice of a
 * VoiceAllocator, using the second value of each played element.
 */
public class PitchBendingInstrument extends InstrumentAdapter {
    
    private int voiceToken = -1;
    private VoiceAllocator voiceAllocator;

    public PitchBendingInstrument(int voiceToken, VoiceAllocator voiceAllocator){
        this.voiceToken = voiceToken;
        this.voiceAllocator = voiceAllocator;
    }

    @Override
    public double play(double playTime, double timeStretch, double[] dar) {
        // A token of -1 marks no voice. The port is then left alone, but timing still advances.
        if(voiceToken != -1 && voiceAllocator != null) {
            // set the cent deviation of the voice
            JSynMusicDevice jdev = JSynMusicDevice.instance();
            TimeStamp timeStamp = new TimeStamp(jdev.jmslTimeToJSynTime(playTime));
            double centDeviation = dar[1];
            // snap tiny values to zero
            if(Math.abs(centDeviation) < 1e-10) centDeviation = 0;
            voiceAllocator.setPort(voiceToken, "centDeviation",centDeviation, timeStamp);
           
        }
        // The next element follows after its stretched duration.
        return playTime + (dar[0]*timeStretch);
    }

}
