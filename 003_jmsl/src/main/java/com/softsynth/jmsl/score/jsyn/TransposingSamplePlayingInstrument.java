package com.softsynth.jmsl.score.jsyn;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.jsyn.SynthClock;
import com.softsynth.jmsl.util.SimpleXMLSaver;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import com.softsynth.jmsl.jsyn.SampleLoopRegioner;
import com.softsynth.jmsl.jsyn.circuits.VariableRateSampleReader;
import com.softsynth.jmsl.jsyn.circuits.VariableRateSampleReaderAllocator;

/**
 * Sample playing instrument that plays each note from the sample loaded for its
 * MIDI number, or transposes the sample of a neighbouring note by a semitone when
 * none is loaded.  The sustain loop of the sample's region is used when the note
 * outlasts the sample.
 */
public class TransposingSamplePlayingInstrument extends SimpleSamplePlayingInstrument
{
	public TransposingSamplePlayingInstrument()
	{
		super();
		allocator = new VariableRateSampleReaderAllocator(16);
	}
	
	/**
	 * Indexed by MIDI note, so note and sample numbers must lie in 0..127. An index outside that
	 * range throws when it is read or stored.
	 */
	SampleLoopRegioner sampleRegioners[] = new SampleLoopRegioner[128];
	
	public TransposingSamplePlayingInstrument(String samplePath)
	{
		// this() installs the allocator before the directory is set.
		this();
		setDirectory(samplePath);
	}
	
	public void loadSample(String s, int midiNumber) throws IOException
	{
		super.loadSample(s, midiNumber);
		SynthSample smp = synthSamples[midiNumber];
		SampleLoopRegioner sampleRegioner = new SampleLoopRegioner(smp);
		// Loading a second sample for the same note replaces both the sample and its region.
		sampleRegioners[midiNumber] = sampleRegioner;
	}
	
	public double play(double time, double realTimeScaling, double []pdata)
	{
		double duration = pdata[3];
		double amplitude = pdata[2];
		int note = (int)pdata[1];
		double releaseDuration = 0.25; // 250 millisecond release
		
		int startTick = (int)JMSL.clock.timeToNative(time);
		int endTick = startTick + (int)(JMSL.clock.getNativeRate()*duration*realTimeScaling);
		// Ticks the voice stays reserved past endTick, so the 250 ms release can finish before the
		// voice is reused.
		int adjTick = (int)(releaseDuration*JMSL.clock.getNativeRate());
		
		// Zero amplitude or note 0 is a rest. No voice is taken, but the time still advances.
		if(amplitude != 0.0 && note != 0)
		{
			SynthSample sample = null;
			SampleRegion sampleRegion = null;
			double rate = 44100.0;
			
			// Lookup order is the note itself, then the note above played a semitone down, then
			// the note below played a semitone up.
			if(sampleRegioners[note] != null && synthSamples[note] != null) 
			{ 
				sampleRegion = sampleRegioners[note].getSampleRegion();
				sample = synthSamples[note];
			} 
			else if(note+1 < sampleRegioners.length && sampleRegioners[note+1] != null && synthSamples[note+1] != null) 
			{ 
				sampleRegion = sampleRegioners[note+1].getSampleRegion(); 
				sample = synthSamples[note+1]; 
				// 44100 * 2^(-1/12) is about 41625 frames per second.
				rate = 44100.0 * Math.pow(2.0, -(1.0/12.0));
			} 
			else if(note-1 >= 0 && sampleRegioners[note-1] != null && synthSamples[note-1] != null) 
			{ 
				sampleRegion = sampleRegioners[note-1].getSampleRegion(); 
				sample = synthSamples[note-1]; 
				// 44100 * 2^(1/12) is about 46722 frames per second.
				rate = 44100.0 * Math.pow(2.0, (1.0/12.0));
			}
			
			// With no sample for the note or either neighbour, nothing sounds.
			if(sample != null)
			{
				VariableRateSampleReader vrs = (VariableRateSampleReader)((VoiceAllocator)allocator).steal(startTick, endTick+adjTick);
				vrs.setReleaseDuration1(releaseDuration); 
				
				((SynthVariable)vrs.amplitude).set(startTick, amplitude);
				((SynthVariable)vrs.rate).set(startTick, rate);
				
				// Whole sample length in seconds at the playback rate, compared with the scaled note.
				double playTime = sample.getNumFrames()/rate;
				((SynthDataQueue)vrs.samplePort).clear(startTick);
				
				// No sustain section is defined or the sample is at least as long as the note
				if(sampleRegion.getSustainStart() == -1 || sampleRegion.getReleaseStart() == -1 || playTime >= duration*realTimeScaling)
				{
					// Queue only what the note and its release can use. For example, 0.25 s held,
					// scaling 1, a 0.25 s release and rate 44100 give 22050 frames, or the whole
					// sample if it is shorter.
					int len = Math.min(sample.getNumFrames(), (int)((duration*realTimeScaling+vrs.getReleaseDuration1())*rate));
					vrs.samplePort.queue(startTick, sample, 0, len);
				}
				else
			 	{
					vrs.samplePort.queue(startTick, sample, 0, sampleRegion.getSustainStart());
					vrs.samplePort.queueLoop(startTick, sample, sampleRegion.getSustainStart(), sampleRegion.getSustainLength());
					vrs.samplePort.queue(endTick, sample, sampleRegion.getReleaseStart(), sampleRegion.getReleaseLength());
				}

				vrs.setStage(startTick, 0); 
				vrs.setStage(endTick, 4);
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
		// Only prints a reminder; nothing is rebuilt here.
		System.out.println("You must implement buildFromAttributes in your subclass");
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

		JMSL.clock = new SynthClock();

		LineOut lineout = new LineOut();
		lineout.start();
		
		JMSL.clock.setAdvance(0.5);
		
		// Construct a simple shape.
		MusicShape shp = new MusicShape(4);
		// Hold times range from 0.25 to 3.4 s, so whether a note loops or is truncated depends on
		// each sample's length.
		shp.add(6.0, 59.0, 0.5, 3.4);
		shp.add(1.0, 58.0, 0.4, 0.25);
		shp.add(1.0, 57.0, 0.3, 0.5);
		shp.add(1.0, 56.0, 0.5, 0.75);
		
		TransposingSamplePlayingInstrument ins = new TransposingSamplePlayingInstrument("H:/JMSLScoreSamples/");
		ins.getOutput().connect(0, lineout.input, 0);
	    ins.getOutput().connect(0, lineout.input, 1);

		try
		{
			ins.loadSample("mums/violin_bowed/g3.wav", 56);
			ins.loadSample("mums/violin_bowed/gs3.wav", 57);
			ins.loadSample("mums/violin_bowed/a3.wav", 58);
			ins.loadSample("mums/violin_bowed/as3.wav", 59);
						
			// Written only if every sample loaded. An IOException skips it, but the shape still
			// plays.
			PrintWriter fos = new PrintWriter(new FileOutputStream("tsp.xml"));
			SimpleXMLSaver x = new SimpleXMLSaver(ins, "jmslscoreinstrument");
			x.writeXML(fos);
			fos.close();
		}
		catch(IOException e) { System.out.println("ERR in main: "+e); }	

		shp.setInstrument(ins);
		shp.setRepeats(3);
		shp.launch(JMSL.now()+0.5);
	}
}
