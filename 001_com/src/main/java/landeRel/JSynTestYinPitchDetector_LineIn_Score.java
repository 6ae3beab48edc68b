/*
 * Records the line input into a sample list while a YinMusicJob detects pitches from the same
 * signal, then passes the pitches to ProcessPitchArray. The engine feeds three consumers: the
 * analysis stream, a MonoStreamWriter that fills an AudioFifo, and the speakers. main reads
 * samples one at a time from the fifo until the count limit is reached or stopRecording is set. It
 * then stops the job and the writer, converts both lists to arrays, and sets ProcessPitchArray's
 * static fields before calling its main.
 */
package landeRel;

import com.belsavo.io.AudioFifo;
import com.belsavo.unitgen.MonoStreamWriter;
import com.softsynth.jmsl.JMSL;

import java.util.ArrayList;

import jsyn.ui.JSynAudioFloatInputStream;
import jsyn.ui.YinMusicJob;

// Records the line input while a YinMusicJob detects its pitches, then hands
// the pitches to ProcessPitchArray.
public class JSynTestYinPitchDetector_LineIn_Score 
{
	static ArrayList<Double> pitchArrayList = new ArrayList<Double>();
	public static double[] pitchArray;
	static ArrayList<Short> improvisedShortArrayList = new ArrayList<Short>();
	static short [] improvisedShortArray;
	public static int blockNumber=0;
	/**
	 * A second way out of the recording loop, checked before every read.
	 */
	static boolean stopRecording=false;

	public static void main(String[] args) 
	{
		com.belsavo.engine.SynthesisEngine synth=
			new com.belsavo.engine.SynthesisEngine();
		int numInputChannels =2;
		int numOutputChannels =2;
		synth.start(44100,-1,numInputChannels,-1,numOutputChannels);

		com.belsavo.unitgen.LineIn lineIn;
		synth.add(lineIn=new com.belsavo.unitgen.LineIn());
		lineIn.start();
		System.out.println("Time when LineIn Starts= " + JMSL.now());
		JSynAudioFloatInputStream myJSynAudioFloatInputStream= new JSynAudioFloatInputStream(synth);  
		lineIn.output.connect(myJSynAudioFloatInputStream.getInput());


		MonoStreamWriter streamWriter;
		synth.add( streamWriter = new com.belsavo.unitgen.MonoStreamWriter());
		lineIn.output.connect(streamWriter.input);

		AudioFifo fifo=new AudioFifo();
		fifo.setReadWaitEnabled(true);
		// The fifo holds 32768 samples between the writer and the reading loop below.
		fifo.allocate(32768);
		streamWriter.setOutputStream(fifo);
		streamWriter.start();
		System.out.println("Time when streamwriter Starts= " + JMSL.now());

		com.belsavo.unitgen.LineOut lout;
		synth.add(lout = new com.belsavo.unitgen.LineOut());
		lineIn.output.connect(lout.input);
		lout.start();

		YinMusicJob pitchDetectingMusicJob = new YinMusicJob();
		pitchDetectingMusicJob.setMyJSynAudioFloatInputStream(myJSynAudioFloatInputStream);
		// Pitch detection starts now and runs alongside the recording loop.
		pitchDetectingMusicJob.launch(JMSL.now());

		System.out.println(" just before the while loop");
		int counter=0;
		// Each read returns one sample in -1..1, scaled to a short: 0.5 becomes 16383. The loop
		// ends once stopRecording becomes true or after 2646000 samples (60 s at 44100 Hz).
		while (!stopRecording && counter < 2646000) 
			{			
			// read the recorded samples from the fifo as shorts
			improvisedShortArrayList.add((short)(fifo.read()*Short.MAX_VALUE));


			counter++;
			} // end while
		System.out.println(" just after the while loop");

		// Detection is ended before its pitch list is fetched, so the list holds only what was
		// detected during recording.
		pitchDetectingMusicJob.killYin();
		pitchArrayList = pitchDetectingMusicJob.getpitchArrayList();
		streamWriter.stop();

		// Unboxes the recorded samples into a plain array, one short per fifo read.
		improvisedShortArray = new short[improvisedShortArrayList.size()];
		for(int i = 0; i < improvisedShortArrayList.size(); i++)
		{
			improvisedShortArray[i] = improvisedShortArrayList.get(i);

		}
		pitchArrayList = pitchDetectingMusicJob.getpitchArrayList();
		pitchArray = new double[pitchArrayList.size()];

		for(int i = 0; i < pitchArrayList.size(); i++)
		{
			pitchArray[i] = pitchArrayList.get(i);

		}

		// numberOfBlocks equals the number of detected pitches, which matches the length of
		// thePitchArray.
		ProcessPitchArray.numberOfBlocks = pitchArrayList.size();
		ProcessPitchArray.thePitchArray =pitchArray;
		ProcessPitchArray.main(null);

		
	}

}
