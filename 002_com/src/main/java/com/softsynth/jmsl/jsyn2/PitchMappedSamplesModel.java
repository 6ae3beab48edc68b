/*
 * Holds a pitch-keyed table of per-pitch sample records (file name and channel count) that can be
 * filled from a SamplePlayingInstrument or edited one pitch at a time, and answers channel-count
 * questions across all entries. All methods share one Hashtable, so a later put for a pitch
 * replaces the earlier record. build asks the instrument for each pitch's audio sample, so those
 * samples must exist when it is called. main shows the order: set directory, open device, add
 * pitches, build attributes, then build the model.
 */
package com.softsynth.jmsl.jsyn2;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * PitchMappedSampleModel is used to encapsulate all of the pitches that a
 * SamplePlayingInstrument uses. This class is used for batch operations on the
 * samples.
 */
public class PitchMappedSamplesModel {
	// key = Interger(pitch), Value = PitchMappedAudioSample
	private Hashtable<Integer, PitchMappedAudioSample> samples = new Hashtable<Integer, PitchMappedAudioSample>();

	public PitchMappedSamplesModel() {
		super();
	}
	
	/**
	 * Returns the count of whichever entry the enumeration yields first, or -1 when empty; it does
	 * not check that other entries agree.
	 */
	public int getNumChannels(){
		int numChannels = -1;
		
		if (!samples.isEmpty()){
			Enumeration<Integer> keys = samples.keys();
			if (keys.hasMoreElements()){
				Integer key = keys.nextElement();
				PitchMappedAudioSample audioSample = samples.get(key);
				numChannels = audioSample.getNumChannels();
			}
		}
		return numChannels;
	}

	/**
	 * Entries for pitches the instrument does not report are kept; reported pitches overwrite
	 * existing entries.
	 */
	public void build(SamplePlayingInstrument instrument) {
		int pitches[] = instrument.getPitches();
		for (int i = 0; i < pitches.length; i++) {
			int pitch = pitches[i];
			String filename = instrument.getSampleFilename(pitch);
			int number = instrument.getAudioSample(pitch).getChannelsPerFrame();
			PitchMappedAudioSample pas = new PitchMappedAudioSample(pitch, filename, number);
			samples.put(new Integer(pitch), pas);
		}
	}
	
	/**
	 * The first enumerated entry sets the reference count (-1 means unset) and the loop stops at
	 * the first mismatch; an empty model returns true. E.g. counts 2, 2, 1 give reference 2, then
	 * false at the third.
	 */
	public boolean allSamplesHaveSameNumberOfChannels(){
		boolean retval = true;
		Enumeration<Integer> keys = samples.keys();
		int numChannels = -1;
		while (keys.hasMoreElements()){
			Integer key = keys.nextElement();
			PitchMappedAudioSample audioSample = samples.get(key);
			numChannels = (numChannels == -1 ? audioSample.getNumChannels(): numChannels);
			if (numChannels != audioSample.getNumChannels()){
				retval = false;
				break;
			}
		}
		return retval;
	}

	/**
	 * Replaces any entry already stored at midiPitch.
	 */
	public void add(int midiPitch, String filename, int numChannels){
		samples.put(new Integer(midiPitch), new PitchMappedAudioSample(midiPitch, filename, numChannels));
	}
	
	/**
	 * Removing a pitch with no entry leaves the table unchanged.
	 */
	public void remove(int midiPitch){
		samples.remove(new Integer(midiPitch));
	}
	
	/**
	 * Registers seventeen sample pitches spaced three semitones apart, from 52 to 100, then prints
	 * whether their channel counts match.
	 */
	public static void main(String[] args) {
		SamplePlayingInstrument i = new SamplePlayingInstrument();
		i.setDirectory(new File(strings[19]));
		i.getMusicDevice().open();
		i.addSamplePitch(strings[17], 52);
		i.addSamplePitch(strings[0], 55);
		i.addSamplePitch(strings[10], 58);
		i.addSamplePitch(strings[18], 61);
		i.addSamplePitch(strings[1], 64);
		i.addSamplePitch(strings[13], 67);
		i.addSamplePitch(strings[11], 70);
		i.addSamplePitch(strings[14], 73);
		i.addSamplePitch(strings[4], 76);
		i.addSamplePitch(strings[12], 79);
		i.addSamplePitch(strings[8], 82);
		i.addSamplePitch(strings[3], 85);
		i.addSamplePitch(strings[5], 88);
		i.addSamplePitch(strings[6], 91);
		i.addSamplePitch(strings[7], 94);
		i.addSamplePitch(strings[2], 97);
		i.addSamplePitch(strings[9], 100);
		i.buildFromAttributes();
		
		PitchMappedSamplesModel model = new PitchMappedSamplesModel();
		model.build(i);
		System.out.println(strings[16] + model.allSamplesHaveSameNumberOfChannels());
		System.out.println(strings[15]);
	}
	
private static final String strings[];
// Decodes the string table used by main: two encoded blocks of
// length-prefixed segments, each XOR-ed with a per-block seed and a 7-value mask.
static{ 
  String[] decoded = new String[20];
  int count = 0;
  String data = "";
  int dataLength = ""
     .length();
  char segmentLength = '\u001a';
  int pos = -1;
  int seed = 37;
  boolean secondBlock = false;
  // Each pass reads segmentLength chars starting just after the current length char; the char
  // following the segment gives the next segment's length.
  while (dataLength > 0) {
    pos++;
    char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
    for (int j = 0; j < chars.length; j++) {
      int mask;
      switch (j % 7) {
        case 0: mask = 10; break;
        case 1: mask = 89; break;
        case 2: mask = 19; break;
        case 3: mask = 70; break;
        case 4: mask = 90; break;
        case 5: mask = 97; break;
        default: mask = 115; break;
      }
      // Each char is XORed with seed XOR the mask chosen by its position modulo 7.
      chars[j] = (char) (chars[j] ^ (seed ^ mask));
    }
    decoded[count++] = new String(chars).intern();
    pos += segmentLength;
    if (pos < dataLength) {
      segmentLength = data.charAt(pos);
      continue;
    }
    // Resetting pos to -1 makes the second block's first segment start at index 0 after the
    // increment.
    if (!secondBlock) {
      data = "";
      dataLength = ""
         .length();
      segmentLength = '\u001a';
      pos = -1;
      seed = 124;
      secondBlock = true;
      continue;
    }
    break;
  }
  // Slots of the 20-entry array that no segment filled stay null.
  strings = decoded;
}

} // end class
