package com.softsynth.jmsl.score;

import com.softsynth.jmsl.MusicJob;
import com.softsynth.jmsl.PlayLurker;
import com.softsynth.jmsl.score.midi.MidiScoreInstrument;

import java.util.Enumeration;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;

/**
 * NoteLurker class.<br>
 * Renders the Notes it is notified of into SMF MIDI tracks, one track per Staff.<br>
 * 
 */
class NoteLurker implements PlayLurker {
    /**
     * One SMF track per Staff, indexed by staff index. The last track also receives the single
     * tempo event.
     */
    javax.sound.midi.Track tracks[];
    int programs[];
    boolean tempoWritten;
    int totalnotes = 0;

	/** NoteLurker constructor. */
	public NoteLurker() {}

    /**
     * Set the SMF MIDI tracks to render to, one for each Staff.
     *@param tracks SMF MIDI tracks to render to.
     */
	void setTracks(javax.sound.midi.Track[] tracks) {
        this.tracks = tracks;
        // Every slot starts at -1, meaning no program has been seen yet for that staff.
        programs = new int[tracks.length];
        for (int t = 0; t < programs.length; t++) {
            programs[t] = -1;
        }
    }

	/**
	 * Writes a tempo meta event once, given:
	 *   <br>&nbsp;&nbsp;the ticks
	 *   <br>&nbsp;&nbsp;tempo (beats per minute or bpm)
	 */
    private void writeTempo(long tick, int tempoInBPM) {
        // tempoWritten is never cleared, so only the first call on this lurker writes a tempo,
        // even if setTracks is called again.
        if (!tempoWritten) {
            // tempo goes to the last track
            javax.sound.midi.Track tempoTr = tracks[tracks.length - 1];
            // A tempoInBPM of zero throws ArithmeticException. At 60 BPM this gives 1000000
            // microseconds per quarter, which is 0x0F4240.
            int tempoInMPQ = 60000000 / tempoInBPM; // per MIDI spec
            byte[] tmessage = new byte[3];
            // The three bytes are big-endian: 0x0F, 0x42, 0x40 for 60 BPM. Bits above 24 are
            // dropped, so tempos below about 3.58 BPM do not fit.
            tmessage[0] = (byte) ((tempoInMPQ & 0x00FF0000) >> 16);
            tmessage[1] = (byte) ((tempoInMPQ & 0x0000FF00) >> 8);
            tmessage[2] = (byte) (tempoInMPQ & 0x000000FF);
            MetaMessage mt = new MetaMessage();
            try {
                mt.setMessage(0x51, tmessage, tmessage.length);
            } catch (InvalidMidiDataException e) {
                System.out.println("Cannot write tempo: " + e);
            }
            MidiEvent me = new MidiEvent(mt, tick);
            tempoTr.add(me);
            tempoWritten = true;
        }
    }

	/**
	 * Writes a short message event given:
	 *   <br>&nbsp;&nbsp;command
	 *   <br>&nbsp;&nbsp;channel
	 *   <br>&nbsp;&nbsp;pitch
	 *   <br>&nbsp;&nbsp;velocity
	 *   <br>&nbsp;&nbsp;the ticks
	 */
	private void createEvent(javax.sound.midi.Track tr, int command, int channel, int pitch, int velocity, long tick) {
        ShortMessage sm = new ShortMessage();
        try {
            sm.setMessage(command, channel, pitch, velocity);
            MidiEvent me = new MidiEvent(sm, tick);
            tr.add(me);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 
     * Writes the note at "time" (and any intervals as chords) to the
     * SMF MIDI track of its Staff.
     *@param time offset of start of note.
     *@param mj task that calls notify (the track).
     *@param index index of the note to write.
     */
    public void notify(double time, MusicJob mj, int index) {
        Note note = ((Track) mj).getNote(index);
        double timeStretch = note.getTrack().getStaff().getMeasure().getTimeStretch();
        double pdata[] = note.getPerformanceData();
        // Time is scaled at 960 ticks per unit, so time 2.5 becomes tick 2400.
        long tick = (long)(time * JavaSoundMidiRenderer.SEQUENCER_RESOLUTION);
        double dur = pdata[0];
        int pitch = (int) pdata[1];
        // MIDI velocity is at most 127
        int vel = Math.min(127, (int) (128 * pdata[2]));
        // Hold is stretched by the measure's time stretch. Hold 0.8 at stretch 1.0 gives 768
        // ticks.
        long hold = (long)(pdata[3] * timeStretch * JavaSoundMidiRenderer.SEQUENCER_RESOLUTION);
        int staffnum = note.getTrack().getStaff().getStaffIndex();

            	MidiScoreInstrument inst = (MidiScoreInstrument)note.getTrack().getInstrument();
            	// The instrument channel is 1-based and the MIDI channel is 0-based. An instrument
            	// that is not a MidiScoreInstrument throws ClassCastException.
            	int channel = inst.getChannel()-1;
            	int program = inst.getProgram();

            	boolean writeProgramChange = false;
            	// A program change is written only when the staff's program differs from the last
            	// one recorded. A program of -1 is recorded but never written.
            	if( programs[staffnum] != program ) {
	        	    if( program != -1 ) {
	        	    	writeProgramChange = true;
	        	    }
	        	    programs[staffnum] = program;
            	}
                javax.sound.midi.Track tr = tracks[staffnum];
                // Tempo is fixed at 60 BPM and placed at the tick of the first note notified.
                writeTempo(tick, 60);
                if( writeProgramChange ) 
        	    	createEvent(tr, ShortMessage.PROGRAM_CHANGE, channel, program, 0, tick);

                // A zero pitch or zero velocity is treated as a rest: no events are written and
                // the note is not counted.
                if (vel != 0 && pitch != 0) {
                    createEvent(tr, ShortMessage.NOTE_ON, channel, pitch, vel, tick);
                    createEvent(tr, ShortMessage.NOTE_OFF, channel, pitch, 0, tick + hold);
        		    totalnotes++;
        		    if( (totalnotes % 100) == 0 ) 
        		    	System.out.println("Rendered "+totalnotes+ " total Midi notes so far");

                }
                // Intervals share the main note's tick and channel. Their hold is scaled by
                // the time stretch.
                Enumeration e = note.getIntervals().elements();
                while (e.hasMoreElements()) {
                    Note n = (Note) e.nextElement();
                    double pdataInt[] = n.getPerformanceData();
                    int pitchInt = (int) pdataInt[1];
                    int velInt = Math.min(127, (int) (128 * pdataInt[2]));
                    long holdInt= (long)(pdataInt[3] * timeStretch * JavaSoundMidiRenderer.SEQUENCER_RESOLUTION);

                    if (velInt != 0 && pitchInt != 0) {
                        createEvent(tr, ShortMessage.NOTE_ON, channel, pitchInt, velInt, tick);
                        createEvent(tr, ShortMessage.NOTE_OFF, channel, pitchInt, 0, tick + holdInt);
            		    totalnotes++;
            		    if( (totalnotes % 100) == 0 ) 
            		    	System.out.println("Rendered "+totalnotes+ " total Midi notes so far");
                    }
                }

    }
    
    /** Get total number of Midi notes written out. */
    int getTotalNotes() {
    	return totalnotes;
    }
}
