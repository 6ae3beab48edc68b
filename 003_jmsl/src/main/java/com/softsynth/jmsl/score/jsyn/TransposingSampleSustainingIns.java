/*
 * Plays pitched sample notes, sustaining notes longer than their sample by chaining copies of its
 * sustain region with overlapping fades. One voice from allocator plays the attack and, at the
 * note's end, the release. Two voices from loopAllocator take turns on the sustain region. An
 * AddUnit sums both pools, and getOutput returns that mix. play picks the exact note's sample or a
 * semitone neighbour, schedules every voice in ticks up front, and returns the next event's time;
 * loadSample must be used so each sample gets a loop regioner.
 */
package com.softsynth.jmsl.score.jsyn;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.jsyn.SynthClock;
import com.softsynth.jmsl.util.SimpleXMLSaver;
import com.softsynth.jsyn.AddUnit;
import com.softsynth.jsyn.LineOut;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthDataQueue;
import com.softsynth.jsyn.SynthObject;
import com.softsynth.jsyn.SynthOutput;
import com.softsynth.jsyn.SynthSample;
import com.softsynth.jsyn.SynthVariable;
import com.softsynth.jsyn.util.BussedVoiceAllocator;
import com.softsynth.jsyn.util.VoiceAllocator;
import com.softsynth.jsyn.view11x.UsageDisplay;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import com.softsynth.jmsl.jsyn.SampleLoopRegioner;
import com.softsynth.jmsl.jsyn.circuits.VariableRateSampleReader;
import com.softsynth.jmsl.jsyn.circuits.VariableRateSampleReaderAllocator;

/**
 * Sample playing instrument that transposes the sample of a neighbouring note by a
 * semitone when no sample is loaded for the note, and sustains long notes by
 * crossfading repeated copies of the sample's sustain region.
 */
public class TransposingSampleSustainingIns extends SimpleSamplePlayingInstrument
{
	SampleLoopRegioner sampleRegioners[] = new SampleLoopRegioner[128];
	/**
	 * Separate pool for the sustain copies; each long note takes two of its voices, leaving
	 * allocator's voices for attacks and releases.
	 */
	VariableRateSampleReaderAllocator loopAllocator;
	AddUnit adder;
	/**
	 * Seconds of overlap between successive sustain copies; also the attack and release time of
	 * the loop voices.
	 */
	double crossfadeDuration = 0.05;
	
	public TransposingSampleSustainingIns()
	{
		super();
		allocator = new VariableRateSampleReaderAllocator(16);
		loopAllocator = new VariableRateSampleReaderAllocator(16);

		adder = new AddUnit();
		adder.start();

		// Main voices feed inputA and loop voices inputB, so only adder.output carries both.
		allocator.output.connect(adder.inputA);
		((BussedVoiceAllocator)loopAllocator).output.connect(adder.inputB);
	}
	
	public TransposingSampleSustainingIns(String samplePath)
	{
		this();
		setDirectory(samplePath);
	}
	
	public void loadSample(String s, int midiNumber) throws IOException
	{
		super.loadSample(s, midiNumber);
		SynthSample smp = synthSamples[midiNumber];
		SampleLoopRegioner sampleRegioner = new SampleLoopRegioner(smp);
		sampleRegioners[midiNumber] = sampleRegioner;
	}
	
	/**
	 * Returns the SynthOutput of this instrument.
	 */
	public SynthOutput getOutput()
	{
		return adder.output;
	}
	
	public double getCrossfadeDuration() {	return crossfadeDuration;	}
	public void setCrossfadeDuration(double dur) {	crossfadeDuration = dur;	}
	
	public double play(double time, double realTimeScaling, double []pdata)
	{
		double deltaTime = pdata[0];
		double duration = pdata[3];
		double amplitude = pdata[2];
		int note = (int)pdata[1];
		int startTick = (int)JMSL.clock.timeToNative(time);
		int endTick = startTick + (int)(JMSL.clock.getNativeRate()*duration*realTimeScaling);
		double rate = 44100.0;
		
		// Zero amplitude or note 0 is a rest: nothing is scheduled but time still advances.
		if(amplitude != 0.0 && note != 0)
		{
			SynthSample sample = null;
			SampleRegion sampleRegion = null;
			
			if(sampleRegioners[note] != null && synthSamples[note] != null) 
			{ 
				sampleRegion = sampleRegioners[note].getSampleRegion();
				sample = synthSamples[note];
			} 
			else
			{
				int noteIncre = note+1;
				int noteDecre = note-1;
				// Falls back to the note above, played at 44100 × 2^(-1/12) ≈ 41624 Hz, else the
				// note below at ≈ 46722 Hz; the bounds checks keep notes 127 and 0 inside the
				// arrays. In main only 60 is loaded, so 59 lowers it and 61 raises it.
				if(noteIncre < sampleRegioners.length && sampleRegioners[noteIncre] != null && synthSamples[noteIncre] != null) 
				{ 
					sampleRegion = sampleRegioners[noteIncre].getSampleRegion(); 
					sample = synthSamples[noteIncre]; 
					rate = 44100.0 * Math.pow(2.0, -(1.0/12.0));
				}
				else if(noteDecre >= 0 && sampleRegioners[noteDecre] != null && synthSamples[noteDecre] != null) 
				{ 
					sampleRegion = sampleRegioners[noteDecre].getSampleRegion(); 
					sample = synthSamples[noteDecre]; 
					rate = 44100.0 * Math.pow(2.0, (1.0/12.0));
				}
			}
			
			if(sample != null)
			{
				// ticks of the sample before its sustain region
				int sustainDurationTicks = (int)((sampleRegion.getNumFrames() - (sampleRegion.getReleaseLength()+sampleRegion.getSustainLength()))/rate * Synth.getTickRate());
				// ticks of one pass through the sustain region
				int sustainDuration = (int)(sampleRegion.getSustainLength()/rate * Synth.getTickRate());
				int adjTick2 = (int)(crossfadeDuration * Synth.getTickRate());
					
				// Sustain plus release in ticks at the playback rate; every voice is reserved this
				// long past endTick.
				int adjTime = (int)((sampleRegion.getReleaseLength()+sampleRegion.getSustainLength())/rate * Synth.getTickRate());
				VariableRateSampleReader vrs = (VariableRateSampleReader)((VoiceAllocator)allocator).steal(startTick, endTick+adjTime);
					
				double playTime = sample.getNumFrames()/rate;
					
				// An overlapping note gets a 0.25 s release; otherwise the release is half the gap
				// to the next onset, unscaled by realTimeScaling. For example, delta 0.1 and
				// duration 0.08 give 0.01 s. The looping branch overrides this with the crossfade.
				if(duration > deltaTime)
					vrs.setReleaseDuration1(0.25);
				else
					vrs.setReleaseDuration1((deltaTime-duration) / 2.0);

				((SynthDataQueue)vrs.samplePort).clear(startTick);
				((SynthVariable)vrs.amplitude).set(startTick, amplitude);
				((SynthVariable)vrs.rate).set(startTick, rate);
					
				// Plain playback is used when a sustain or release point is missing, or the sample
				// at this rate outlasts the scaled note. It is also used when one sustain pass is
				// no longer than two crossfades; with 0.05 s fades, a loop of 0.1 s or less is
				// never chained. That last test keeps the step below positive, so the while loop
				// ends.
				if(sampleRegion.getSustainStart() == -1 || sampleRegion.getReleaseStart() == -1 || playTime >= duration*realTimeScaling || sustainDuration <= adjTick2*2)
				{
				   // Plays a sample
					vrs.samplePort.queue(startTick, sample, 0, Math.min(sample.getNumFrames(), (int)((duration*realTimeScaling+vrs.getReleaseDuration1())*rate)), 16);
					// The queued frames are capped at the scaled note plus its release, and the
					// stages bracket the note from startTick to endTick.
					vrs.setStage(startTick, 0); 
					vrs.setStage(endTick, 1); 
				}
				else
			 	{
					// Both loop voices are held as long as the main voice and alternate passes, so
					// one fades in while the other fades out.
					VariableRateSampleReader vrs2 = (VariableRateSampleReader)((VoiceAllocator)loopAllocator).steal(startTick, endTick+adjTime);
					VariableRateSampleReader vrs3 = (VariableRateSampleReader)((VoiceAllocator)loopAllocator).steal(startTick, endTick+adjTime);

					((SynthDataQueue)vrs2.samplePort).clear(startTick);
					((SynthVariable)vrs2.amplitude).set(startTick, amplitude);
					((SynthVariable)vrs2.rate).set(startTick, rate);
					((SynthDataQueue)vrs3.samplePort).clear(startTick);
					((SynthVariable)vrs3.amplitude).set(startTick, amplitude);
					((SynthVariable)vrs3.rate).set(startTick, rate);
						
					vrs2.setAttackDuration1(crossfadeDuration);
					vrs2.setReleaseDuration1(crossfadeDuration);
					vrs3.setAttackDuration1(crossfadeDuration);
					vrs3.setReleaseDuration1(crossfadeDuration);

					vrs.setReleaseDuration1(crossfadeDuration);
					// The main voice reads the first getReleaseStart() frames, covering the attack
					// and the first sustain pass.
					vrs.samplePort.queue(startTick, sample, 0, sampleRegion.getReleaseStart());
					vrs.setStage(startTick, 0);
					// The main voice fades out one crossfade before that pass ends, where the
					// first copy begins. For example, 20 pre-sustain ticks, a 100-tick pass and a
					// 5-tick crossfade give st = startTick + 115.
					int st = startTick+sustainDurationTicks+sustainDuration-adjTick2; 
					vrs.setStage(st, 1);
					
					// alternate the sustain region between two readers, overlapping by the crossfade
					while(st < endTick)
					{
						((SynthDataQueue)vrs2.samplePort).queue(st, sample, sampleRegion.getSustainStart(), sampleRegion.getSustainLength(), 16);
						// Each copy fades in at st and starts fading one crossfade before its pass
						// ends. st then advances by the pass minus the crossfade, 95 ticks in the
						// example, so the other voice takes over during that fade.
						vrs2.setStage(st, 0);
						vrs2.setStage(st+sustainDuration-adjTick2, 1);
						st += sustainDuration - adjTick2;
						// The loop stops once a copy would begin at or after endTick, so the last
						// copy may fall on either voice.
						if(st >= endTick)
							break;
						
						((SynthDataQueue)vrs3.samplePort).queue(st, sample, sampleRegion.getSustainStart(), sampleRegion.getSustainLength(), 16);
						vrs3.setStage(st, 0);
						vrs3.setStage(st+sustainDuration-adjTick2, 1);
						st += sustainDuration - adjTick2;
					}
					
					// Both loop voices fade out at endTick, cutting short any copy still sounding.
					vrs2.setStage(endTick, 1);
					vrs3.setStage(endTick, 1);
					vrs.setAttackDuration2(crossfadeDuration);
					
					((SynthDataQueue)vrs.samplePort).queue(endTick, sample, sampleRegion.getReleaseStart(), sampleRegion.getReleaseLength(), 16);
					// At endTick the main voice reads the release region, entering stage 2 with a
					// one-crossfade attack so it overlaps the loop voices' fades.
					vrs.setStage(endTick, 2);
				}
			}
		}
		
		return time + pdata[0]*realTimeScaling;
	}
	
	/**
	 * This method is here so that we can consistently build our Instruments from XML text files.  An attribute list
	 * (attribs) is created when the XML is parsed and this method can be called to rebuild your instrument from
	 * those attributes.  Subclasses must implement it.
	 */
	public void buildFromAttributes()
	{
		System.out.println("You must implement buildFromAttributes in your subclass");
	}
	
	////////////////////////////////////////////////
	public static void main(String []argv)
	{
		Frame f = new Frame("TransposingSamplePlayingInstrument");
		f.setLayout(new BorderLayout());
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
		f.add("North", d);
		f.setVisible(true);
		
		Synth.startEngine(0);
		SynthObject.enableTracking(true);
		JMSL.clock = new SynthClock();

		LineOut lineout = new LineOut();
		lineout.start();
		
		JMSL.clock.setAdvance(1.0);
		
		// Construct a simple shape.
		MusicShape shp = new MusicShape(4);
		// Two 0.08 s notes 0.1 s apart get 0.01 s releases; the 1.5 s note can take the looping
		// path if the stretched sample is shorter.
		shp.add(0.1, 60.0, 0.5, 0.08);
		shp.add(0.1, 59.0, 0.5, 0.08);
		shp.add(2.0, 61.0, 0.5, 1.5);
		
		TransposingSampleSustainingIns ins = new TransposingSampleSustainingIns("H:/JMSLScoreSamples/");
		ins.setCrossfadeDuration(0.05);
		ins.getOutput().connect(0, lineout.input, 0);
	    ins.getOutput().connect(0, lineout.input, 1);

		try
		{
			ins.loadSample("sinetone.wav", 60);

			PrintWriter fos = new PrintWriter(new FileOutputStream("tssi.xml"));
			SimpleXMLSaver x = new SimpleXMLSaver(ins, "jmslscoreinstrument");
			x.writeXML(fos);
			fos.close();
			
			WAVRecorderPanel waver = new WAVRecorderPanel();
			waver.buildWAVRecorder("sustain_out.wav", 1);
			// The recorder taps getOutput, so it captures the main and loop voices together.
			ins.getOutput().connect(0, waver.getInput(), 0);
			
			f.add("South", waver);
			f.pack();
		}
		catch(IOException e) { System.out.println("ERR in main: "+e); }	

		shp.setInstrument(ins);
		shp.setRepeats(30);
		shp.launch(JMSL.now());
	}
}
