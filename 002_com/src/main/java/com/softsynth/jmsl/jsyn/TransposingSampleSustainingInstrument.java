package com.softsynth.jmsl.jsyn;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.JMSLMixerContainer;
import com.softsynth.jmsl.MusicShape;
import com.softsynth.jmsl.ParallelCollection;
import com.softsynth.jmsl.jsyn.circuits.VariableRateSampleReader;
import com.softsynth.jmsl.jsyn.circuits.VariableRateSampleReaderAllocator;
import com.softsynth.jmsl.util.Tuning;
import com.softsynth.jmsl.util.TuningET;
import com.softsynth.jsyn.AddUnit;
import com.softsynth.jsyn.CuePoint;
import com.softsynth.jsyn.Synth;
import com.softsynth.jsyn.SynthSample;
import com.softsynth.jsyn.circuits.FilteredSawtoothBL;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.IOException;
import java.util.Vector;
import com.softsynth.jmsl.score.jsyn.JSynInsFromClassName;
import com.softsynth.jmsl.score.jsyn.SampleRegion;

/**
 * Plays samples transposed to the requested pitch. Notes that last longer than
 * the sample keep sounding by crossfading between two readers that loop the
 * sustain region, then play the release region.
 */

public class TransposingSampleSustainingInstrument extends
		SimpleSamplePlayingInstrumentWithLoops {
	private VariableRateSampleReaderAllocator sustainAllocator;
	private AddUnit mixer;
	private double crossfadeDuration = .05;

	public TransposingSampleSustainingInstrument() {
		super();
	}

	public TransposingSampleSustainingInstrument(String name) {
		super(name);
	}

	public Object getOutput() {
		return mixer.output;
	}

	public Object getOutput(int index) {
		return mixer.output;
	}

	/**
	 * Plays one note. The data holds duration, pitch, amplitude and hold time.
	 */
	public double play(double time, double dt, double[] params) {
		double sampleFrameRate = Synth.getFrameRate();
		int usage = (int) (Synth.getUsage() * 100.0);
		double duration = params[0];
		int pitch = (int) params[1];
		double fundamentalPitch = params[1];
		double amp = params[2];
		double newSampleRate;

		double legato = params[3];

		// now start playing the sound
		// convert time to synth time
		int startTime = (int) JMSL.clock.timeToNative(time);
		int endTime = startTime + (int) (JMSL.clock.getNativeRate() * legato * dt);// set
																				// the
																				// envelopes
		newSampleRate = sampleFrameRate;
		if (amp != 0.0 && pitch != 0) {
			SampleRegion sampleRegion = null;
			SynthSample synthSample = null;
			int sampleIndex = getAlternativeSampleIndex(pitch, dt, params);
			if (!isWholeNumber(fundamentalPitch) || getSampleLoopRegioner(sampleIndex) == null
					|| getSynthSample(sampleIndex) == null) {// use the calculated
												// frequency rather than
												// the integervalue since
												// it results in something
												// besides a diatonic scale
				int newSampleIndex = findClosestSampleIndex(fundamentalPitch);
				if (newSampleIndex != -1) {
					sampleIndex = getAlternativeSampleIndex(newSampleIndex, dt,
							params);
				}
				double remainder = fundamentalPitch - newSampleIndex;
				if (newSampleIndex != -1) {
					SampleLoopRegioner sampleLoopRegioner = getSampleLoopRegioner(sampleIndex);
					if (sampleLoopRegioner != null) {
						sampleRegion = sampleLoopRegioner.getSampleRegion();
						synthSample = getSynthSample(sampleIndex);
						if (getTuning() != null) {
							newSampleRate = sampleFrameRate
									* Math.pow(getTuning().getOctaveRatio(),
											(remainder)
													/ getTuning()
															.getStepsPerOctave());
						} else {
							newSampleRate = sampleFrameRate
									* Math.pow(2.0, (remainder) / 12);
						}
					}
				}
			} else {
				sampleRegion = getSampleLoopRegioner(sampleIndex)
						.getSampleRegion();
				synthSample = getSynthSample(sampleIndex);
			}
			if (synthSample != null) {
				int releaseFramesInTicks;
				int sustainFramesInTicks;
				int crossFadeFramesInTicks;
				int firstPartFramesInTicks;
				firstPartFramesInTicks = (int) ((sampleRegion.getNumFrames() - (sampleRegion
						.getReleaseLength()+sampleRegion.getSustainLength())) / newSampleRate * Synth
								.getTickRate());// sus can be -1
				sustainFramesInTicks = (int) (sampleRegion.getSustainLength()/ newSampleRate *Synth.getTickRate());
				releaseFramesInTicks = (int) (sampleRegion.getReleaseLength()/ newSampleRate * Synth.getTickRate());
				crossFadeFramesInTicks = (int) (getCrossfadeDuration() * Synth
						.getTickRate());
				int releaseTimeInTicks = (int) ((sampleRegion.getReleaseLength() + sampleRegion.getSustainLength()) / newSampleRate * Synth
								.getTickRate());

				VariableRateSampleReader playerA = (VariableRateSampleReader) allocator
						.steal(startTime,
								endTime + releaseTimeInTicks);
				double releaseTimeInSeconds = (sampleRegion.getReleaseLength())/newSampleRate ;
				double sampleTimeInSeconds = synthSample.getNumFrames()/newSampleRate;
				playerA.samplePort.clear(startTime);
				playerA.envRate.set(startTime, 1.0);
				playerA.amplitude.set(startTime, amp);// set amplitude
				playerA.rate.set(startTime, newSampleRate);// set rate
				if (sampleRegion.getSustainStart() != -1&& sampleRegion.getReleaseStart() != -1&& 
					(sampleTimeInSeconds < legato*dt)  &&(sustainFramesInTicks > crossFadeFramesInTicks*2)   ) // sample has both loop points and is shorter than the note
					{
						VariableRateSampleReader playerOne = (VariableRateSampleReader) sustainAllocator.steal(startTime, endTime+ releaseTimeInTicks);
						VariableRateSampleReader playerTwo = (VariableRateSampleReader) sustainAllocator.steal(startTime, endTime + releaseTimeInTicks);
						playerOne.samplePort.clear(startTime);
						playerOne.amplitude.set(startTime, amp);// set amplitude
						playerOne.rate.set(startTime, newSampleRate);// set rate
						playerTwo.samplePort.clear(startTime);
						playerTwo.amplitude.set(startTime, amp);// set amplitude
						playerTwo.rate.set(startTime, newSampleRate);// set rate

						int crossFadeFrames;
						crossFadeFrames = (int) (getCrossfadeDuration()*newSampleRate);
						// queue first short part
						playerA.samplePort.queue(startTime,
								synthSample, 0, sampleRegion
										.getReleaseStart());
						playerA.setStage(startTime, 0 );
						// crossfade to arrive at the sustain
						int time2ch1 = startTime + firstPartFramesInTicks //first part
								+ sustainFramesInTicks - crossFadeFramesInTicks; // first change
						double delta 		= 		0.001	/ getCrossfadeDuration();
						playerA.envRate.set(time2ch1, delta);
						playerA.setStage(time2ch1,3);

						int t = endTime - releaseFramesInTicks;   // start of the release
						// alternate the two sustain readers until the release starts
						while (time2ch1 < t) {
							playerOne.envRate.set(time2ch1, delta);
							playerOne.samplePort.queue(time2ch1,
									synthSample, sampleRegion.getSustainStart(),	
									sampleRegion.getSustainLength(),
									16);// queue sample from sus start to release start
							playerOne.setStage(time2ch1, 2); // starts the sustain looping
							playerOne.setStage(time2ch1 + sustainFramesInTicks - crossFadeFramesInTicks, 3);

							int time2ch2 = time2ch1 + (sustainFramesInTicks-crossFadeFramesInTicks); //switch on second channel
							if (time2ch2 >= t)
								break;
							playerTwo.envRate.set(time2ch2, delta);
							playerTwo.samplePort.queue(time2ch2,
									synthSample, sampleRegion
											.getSustainStart(),	sampleRegion.getSustainLength(),
											16);// queue sample from sus start to release start
							playerTwo.setStage(time2ch2, 2); // starts the sustain looping
							playerTwo.setStage(time2ch2 + sustainFramesInTicks - crossFadeFramesInTicks, 3);

							time2ch1 = time2ch2 + (sustainFramesInTicks-crossFadeFramesInTicks); //next grain
						}

						playerOne.setStage(t, 3);
						playerTwo.setStage(t, 3);
						playerA.samplePort.queue(t,
								synthSample, sampleRegion.getReleaseStart(),
								sampleRegion.getReleaseLength(), // get the sample from the release
								16);// queue sample from release start
						playerA.setStage(t, 2); // starts the release	
						return time + dt * duration;

					} // without a usable sustain loop, play the start of the sample and fade out
				else //default (not using the region on/off)
				{
						double firstPartDuration;
						double releaseDuration;
						firstPartDuration = .2;
						if (legato*dt < .2)
							firstPartDuration = legato*dt;
						releaseDuration = .2 / firstPartDuration;
						playerA.samplePort
								.queue(
										startTime,
										synthSample,
										0,
										Math
										.min(
												synthSample.getNumFrames(),
												(int) ((legato*dt + firstPartDuration)
														* newSampleRate)));
						playerA.envRate.set(startTime, 1.0);
						playerA.setStage(startTime, 0);
						playerA.envRate.set(endTime,releaseDuration);
						playerA.setStage(endTime,	1);
						return time + duration * dt;

				}
			}
			// no sample could be found for this pitch
			System.err.println(strings[4]
					+ fundamentalPitch + strings[5] + sampleIndex + strings[0] + getName());
			}
		return time + duration * dt;
		}

	/**
	 * Builds the sample reader allocators and the mixer that sums them, then
	 * loads the samples.
	 */
	public void buildFromAttributes() {
		allocator = new BVAClassName(POLYPHONY, strings[3]);
		sustainAllocator = new VariableRateSampleReaderAllocator(POLYPHONY);
		mixer = new AddUnit();
		mixer.start();
		allocator.getOutput().connect(mixer.inputA);
		sustainAllocator.output.connect(mixer.inputB);
		try {
			super.loadSamples();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Return whether the value has no fractional part.
	* 
	*/
	private boolean isWholeNumber(double value) {
		int ival = (int) value;
		if (value == ival)
			return true;
		return false;
	}

	/**
	 * A small test for the sustain and sample playback instrument.
	 */
	public static void main(String[] argv) {
		Frame f = new Frame(strings[1]);
		f.setLayout(new BorderLayout());
		f.addWindowListener(new ExitOnCloseListener());
		JSynMusicDevice.instance().open();
		Tuning ts = new TuningET(24);
		JMSL.clock.setAdvance(.1);
		double A2Time = 16.5;

		MusicShape ms = new MusicShape(4); // start, pitch, amp, dur();
		ms.add(0, 65.0, .5, 4.8);
		ms.add(5.0, 65.0 + ts.getStepsPerOctave() - 1.0, .5,
				4.8);
		for (int j = 0; j < ts.getStepsPerOctave() + 1.0; j++) {
			ms.add(1.0, 65 + j, .5, .8);
		}
		TransposingSampleSustainingInstrument mfi = new TransposingSampleSustainingInstrument(
				strings[2]);
		short[] shbuf = new short[10240*4];
		int sign = 1;
		// fill the buffer with a square wave
		for (int j = 0; j < shbuf.length; j++) {
			if (j % 250 == 0)
				sign = 0 - sign;
			shbuf[j] = (short) (sign * 32000);
		}
		SynthSample ss = new SynthSample(shbuf.length);
		ss.write(shbuf);
		ss.cuePoints = new Vector<CuePoint>();
		// make sus region
		ss.cuePoints.addElement(new CuePoint(10, 1));
		// make rel region 
		ss.cuePoints.addElement(new CuePoint(14000, 2));
		mfi.addSamplePitch(ss, 60);
		mfi.setCrossfadeDuration(.05);
		mfi.buildFromAttributes();
		mfi.setTuning(ts);
		ms.setInstrument(mfi);

		JSynInsFromClassName fsw = new JSynInsFromClassName(8,
				FilteredSawtoothBL.class.getName());
		MusicShape ms2 = (MusicShape) ms.clone();
		ms2.setInstrument(fsw);
		fsw.setTuning(ts);

		JMSLMixerContainer fmc = new JMSLMixerContainer();
		fmc.start();
		fmc.addInstrument(mfi, 0.0, 0.7);
		fmc.addInstrument(fsw, 1.0, 0.5);

		f.add(fmc.getPanAmpControlPanel());

		f.pack();
		f.setVisible(true);

		ParallelCollection pc = new ParallelCollection(ms, ms2);
		pc.setRepeatPause(2.0);
		pc.setRepeats(10);
		pc.launch(JMSL.now());
	}

	public double getCrossfadeDuration() {return crossfadeDuration;}
	public void setCrossfadeDuration(double xFade) {crossfadeDuration = xFade;}

    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 5;
        int position = -1;
        int key = 4;
        boolean lastPart = false;
        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 88;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart)
                break;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 66;
            position = -1;
            key = 119;
            lastPart = true;
        }
        strings = decoded;
    }
}
