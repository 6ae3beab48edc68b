/*
 * Plays pitched sample notes like its parent instrument, adding a vibrato that fades in as a long
 * note reaches its sustain loop. play rebuilds note-keyed tables of the loaded samples and loop
 * regions on each call. It then picks the exact note or a semitone neighbour and steals a vibrato
 * reader voice. Amplitude, rate, the sample queue, vibrato and envelope stages are all scheduled
 * at the note's start and end ticks. setVibratoRateDepth replaces the default vibrato for a note.
 */
package com.softsynth.jmsl.score.jsyn;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.jsyn.SynthClock;
import com.softsynth.jsyn.LineOut;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthDataQueue;
import com.softsynth.jsyn.SynthObject;
import com.softsynth.jsyn.SynthSample;
import com.softsynth.jsyn.SynthVariable;
import com.softsynth.jsyn.util.VoiceAllocator;
import com.softsynth.jsyn.view11x.UsageDisplay;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Hashtable;
import com.softsynth.jmsl.jsyn.SampleLoopRegioner;
import com.softsynth.jmsl.jsyn.circuits.VariableRateSampleReader;

public class TransposingSampleInsVib extends TransposingSamplePlayingInstrument
{
	/**
	 * Vibrato settings keyed by the Integer MIDI note being played, not the note whose sample is
	 * borrowed; a later call for the same note replaces the earlier pair.
	 */
	Hashtable vibratoRateDepthPairs;
	
	public TransposingSampleInsVib()
	{
		super();
		// Replaces the allocator set by the parent constructor, since play casts every voice
		// stolen from it to VariableRateSampleReaderVib.
		allocator = new VariableRateSampleReaderVibAllocator(16);
		vibratoRateDepthPairs = new Hashtable();
	}
	
	public TransposingSampleInsVib(String samplePath)
	{
		super(samplePath);
		allocator = new VariableRateSampleReaderVibAllocator(16);
		vibratoRateDepthPairs = new Hashtable();
	}
	
	public void setVibratoRateDepth(int midiNote, double rate, double depth)
	{
		vibratoRateDepthPairs.put(new Integer(midiNote), new VibratoRateDepthPair(rate, depth));
	}
	
	/** The loaded entries of a note-indexed array, keyed by Integer note. */
	static Hashtable byNote(Object[] byIndex)
	{
		// Only non-null slots become entries, so containsKey in play is true only for loaded
		// notes, and an out-of-range note simply misses instead of throwing.
		Hashtable table = new Hashtable();
		for(int i = 0; i < byIndex.length; i++)
			if(byIndex[i] != null) table.put(new Integer(i), byIndex[i]);
		return table;
	}
	
	public double play(double time, double realTimeScaling, double []pdata)
	{
		double duration = pdata[3];
		double amplitude = pdata[2];
		int note = (int)pdata[1];
		
		int startTick = (int)JMSL.clock.timeToNative(time);
		int endTick = startTick + (int)(JMSL.clock.getNativeRate()*duration*realTimeScaling);
		// A note counts as loaded only when it has both a regioner and a sample.
		Hashtable sampleRegioners = byNote(this.sampleRegioners), synthSamples = byNote(this.synthSamples);
		
		// Zero amplitude schedules nothing but still advances time, acting as a rest.
		if(amplitude != 0.0)
		{
			SynthSample sample = null;
			SampleRegion sampleRegion = null;
			double rate = 44100.0;
			
			Integer midiNoteInt = new Integer(note);
			if(sampleRegioners.containsKey(midiNoteInt) && synthSamples.containsKey(midiNoteInt)) 
			{ 
				sampleRegion = ((SampleLoopRegioner)sampleRegioners.get(midiNoteInt)).getSampleRegion();
				sample = (SynthSample)synthSamples.get(midiNoteInt);
			} 
			else
			{
				// Tries the note above first, then the note below. A sample one semitone up plays
				// at 44100 × 2^(-1/12) ≈ 41624 Hz, and one below at ≈ 46722 Hz. For example, note
				// 55 with samples 56–59 uses the 56 sample at ≈ 41624 Hz. If neither neighbour is
				// loaded, sample stays null and nothing plays.
				Integer midiNoteIntPlusOne = new Integer(note+1);
				Integer midiNoteIntMinusOne = new Integer(note-1);
					
				if(sampleRegioners.containsKey(midiNoteIntPlusOne) && synthSamples.containsKey(midiNoteIntPlusOne)) 
				{ 
					sampleRegion = ((SampleLoopRegioner)sampleRegioners.get(midiNoteIntPlusOne)).getSampleRegion(); 
					sample = (SynthSample)synthSamples.get(midiNoteIntPlusOne); 
					rate = 44100.0 * Math.pow(2.0, -(1.0/12.0));
				} 
				else if(sampleRegioners.containsKey(midiNoteIntMinusOne) && synthSamples.containsKey(midiNoteIntMinusOne)) 
				{ 
					sampleRegion = ((SampleLoopRegioner)sampleRegioners.get(midiNoteIntMinusOne)).getSampleRegion(); 
					sample = (SynthSample)synthSamples.get(midiNoteIntMinusOne); 
					rate = 44100.0 * Math.pow(2.0, (1.0/12.0));
				}
			}
			
			if(sample != null)
			{
				// Sustain plus release frames, converted to ticks at 44100 Hz rather than at the
				// chosen rate; the voice is held this long past endTick.
				int releaseDur = (int)((sampleRegion.getReleaseLength()+sampleRegion.getSustainLength())/44100.0*Synth.getTickRate());
				double sampleDur = sampleRegion.getNumFrames()/44100.0;
				// Ticks before the sustain region, so vibrato reaches full depth at startTick plus
				// this value.
				int sampleDurNoRel = (int)(sampleDur*Synth.getTickRate()) - releaseDur;
				VariableRateSampleReaderVib vib = (VariableRateSampleReaderVib)((VoiceAllocator)allocator).steal(startTick, endTick+releaseDur);
				((VariableRateSampleReader)vib).setReleaseDuration1(0.25); 
				((SynthDataQueue)((VariableRateSampleReader)vib).samplePort).clear(startTick);
				((SynthVariable)((VariableRateSampleReader)vib).amplitude).set(startTick, amplitude); 
				((SynthVariable)((VariableRateSampleReader)vib).rate).set(startTick, rate);

				// Defaults for notes with no stored pair. Vibrato is only scheduled on the
				// sustain-loop path; whole-sample notes get no vibrato values in this call.
				double vibRate = 5.0;
				double vibDepth = 0.04;
				Integer midiNoteKey = new Integer(note);
				if(vibratoRateDepthPairs.containsKey(midiNoteKey))
				{
					VibratoRateDepthPair pair = (VibratoRateDepthPair)vibratoRateDepthPairs.get(midiNoteKey);
					vibRate =  pair.getRate();
					vibDepth =  pair.getDepth();
					System.out.println("Fetched vib rate/depth pair from hash");
				}
				
				// No sustain section is defined or the sample is at least as long as the note
				if(sampleRegion.getSustainStart() == -1 || sampleRegion.getReleaseStart() == -1 || sampleRegion.getNumFrames()/rate >= duration*realTimeScaling)
					((VariableRateSampleReader)vib).samplePort.queue(startTick, sample, 0, sampleRegion.getNumFrames()); 
				else
			 	{
					((SynthVariable)vib.vibratoDepth).set(startTick, 0.0);
					((SynthVariable)vib.vibratoDepth).set(startTick+sampleDurNoRel, vibDepth);
					((SynthVariable)vib.vibratoDepth).set(endTick, 0.0);
					((SynthVariable)vib.vibratoRate).set(startTick, 0.0);
					((SynthVariable)vib.vibratoRate).set(startTick+sampleDurNoRel, vibRate);
					((SynthVariable)vib.vibratoRate).set(endTick, 0.0);
					((VariableRateSampleReader)vib).samplePort.queue(startTick, sample, 0, sampleRegion.getSustainStart());
					((VariableRateSampleReader)vib).samplePort.queueLoop(startTick, sample, sampleRegion.getSustainStart(), sampleRegion.getSustainLength());
					((SynthDataQueue)((VariableRateSampleReader)vib).samplePort).queue(endTick, sample, sampleRegion.getReleaseStart(), sampleRegion.getReleaseLength(), 16);
				}

				((VariableRateSampleReader)vib).setStage(startTick, 0); 
				((VariableRateSampleReader)vib).setStage(endTick, 1);
			}
		}
		
		// Next event time is the delay in pdata[0] scaled like the duration; for example, delta
		// 6.0 at scaling 1 puts the next note 6 s later.
		return time + pdata[0]*realTimeScaling;
	}
	
	////////////////////////////////////////////////
	public static void main(String []argv)
	{
		Frame f = new Frame("TransposingSamplePlayingInstrument");
		f.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				Synth.stopEngine();
				System.exit(0);
			}
		});	
		f.setSize(300,200);
		UsageDisplay d = new UsageDisplay();
		f.add(d);
		f.setVisible(true);
		
		Synth.startEngine(0);
		SynthObject.enableTracking(true);

		// play converts times to synth ticks through JMSL.clock, so it must be a SynthClock before
		// the shape launches.
		JMSL.clock = new SynthClock();

		LineOut lineout = new LineOut();
		lineout.start();
		
		JMSL.clock.setAdvance(0.5);
		
		// Construct a simple shape.
		MusicShape shp = new MusicShape(4);
		// Dimensions are delay, note, amplitude and duration, matching pdata[0..3]; these 5.5 s
		// notes take the looping, vibrato path whenever a sample lasts less than that.
		shp.add(6.0, 59.0, 0.5, 5.5);
		shp.add(6.0, 58.0, 0.4, 5.5);
		shp.add(6.0, 57.0, 0.3, 5.5);
		shp.add(6.0, 56.0, 0.3, 5.5);
		
		shp.add(2.0, 59.0, 0.5, 5.5);
		shp.add(2.0, 58.0, 0.4, 5.5);
		shp.add(2.0, 57.0, 0.3, 5.5);
		shp.add(2.0, 56.0, 0.3, 5.5);
		
		TransposingSampleInsVib ins = new TransposingSampleInsVib("E:/JMSLScoreSamples/");
		ins.getOutput().connect(0, lineout.input, 0);
	    ins.getOutput().connect(0, lineout.input, 1);

		try
		{
			ins.loadSample("mums/violin_bowed/g3.wav", 56);
			ins.loadSample("mums/violin_bowed/gs3.wav", 57);
			ins.loadSample("mums/violin_bowed/a3.wav", 58);
			ins.loadSample("mums/violin_bowed/as3.wav", 59);
			// Only note 59 gets custom vibrato (5.9 Hz); notes 56–58 keep the 5.0 Hz, 0.04
			// defaults.
			ins.setVibratoRateDepth(59, 5.9, 0.04);
		}
		catch(IOException e) { System.out.println("ERR in main: "+e); }
		
		shp.setInstrument(ins);
		shp.setRepeats(3);
		shp.launch(JMSL.now()+0.5);
	}
}
