/*
 * Wraps Yin pitch detection in a JMSL MusicJob. start passes the stream given to
 * setMyJSynAudioFloatInputStream to Yin.processStream with this object as the handler, and each
 * callback records the latest pitch and its time and appends the pitch to a history list. Callers
 * poll getDetectedPitch or read the history, while killYin calls Yin.stop and stops the stream
 * writer. start uses whatever stream has been set, so the setter belongs before launch.
 */
package jsyn.ui;

import com.softsynth.jmsl.MusicJob;

import java.io.IOException;
import java.util.ArrayList;

import javax.sound.sampled.UnsupportedAudioFileException;

import ui.Yin;

public class YinMusicJob extends MusicJob implements Yin.DetectedPitchHandler {

	private float detectedPitch;
	private float detectedPitchTimeStamp;
	private JSynAudioFloatInputStream myJSynAudioFloatInputStream;
	public ArrayList<Double> pitchArrayList = new ArrayList<Double>();	

	@Override
	public void handleDetectedPitch(float time, float pitch) {
		detectedPitch = pitch;
		detectedPitchTimeStamp = time;
		// Every reported value is appended unfiltered, so the list grows for as long as detection
		// runs.
		pitchArrayList.add((double) pitch);
	}

	public void setMyJSynAudioFloatInputStream(JSynAudioFloatInputStream myJSynAudioFloatInputStream){
		this.myJSynAudioFloatInputStream = myJSynAudioFloatInputStream;
	}

	public float getDetectedPitch(){
		return detectedPitch;
	}
	
	public ArrayList<Double> getpitchArrayList(){
		return pitchArrayList;
	}
	
	/**
	 * Copies the history into a new array in list order; an empty history gives a zero-length
	 * array.
	 */
	public double[] getpitchArray(){
		double[] pitchArray = new double[pitchArrayList.size()];
		for (int i = 0; i < pitchArrayList.size(); i++) {
			pitchArray[i] = pitchArrayList.get(i).doubleValue();
		}
		return pitchArray;
	}

	public float getDetectedPitchTimeStamp(){
		return detectedPitchTimeStamp;
	}
	
	@Override
	public double start(double playTime) {
		try {
			Yin.processStream(myJSynAudioFloatInputStream, this);
		} catch (UnsupportedAudioFileException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns playTime only after Yin.processStream has returned.
		return playTime;
	}

	@Override
	public double stop(double playTime) {
		return playTime;
	}
	
	public void killYin(){
		Yin.stop();
		myJSynAudioFloatInputStream.stopStream();
		System.out.println("Killing pitch detector loop and stopping JSynAudioFloatInputStream");
	}
}
